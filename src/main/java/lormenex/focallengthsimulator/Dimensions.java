/*
 * Holder for a width and height, as ints or floats. Each constructor fills only its own pair and
 * leaves the other pair at zero.
 */
package lormenex.focallengthsimulator;

public class Dimensions{
	
	public int width;
	public int height;
	
	public float floatWidth;
	public float floatHeight;
	
	public Dimensions (float width, float height){
		floatWidth = width;
		floatHeight = height;
	}
	public Dimensions (int width, int height){
		this.width = width;
		this.height = height;
	}
	public int getHeight() {
		return height;
	}
	public float getFloatHeight() {
		return floatHeight;
	}
	public int getWidth() {
		return width;
	}
	public float getFloatWidth() {
		return floatWidth;
	}

}
