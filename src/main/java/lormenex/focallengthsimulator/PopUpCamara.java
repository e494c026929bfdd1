/*
 * Plain Activity that only shows the popup_camara layout, with no logic of its own.
 */
package lormenex.focallengthsimulator;

import android.app.Activity;
import android.os.Bundle;

public class PopUpCamara extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_camara);
	}

}
