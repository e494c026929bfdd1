/*
 * Shows a live camera preview on a TextureView using the legacy android.hardware.Camera API. The
 * constructor opens the camera and caches its supported sizes and view angles. When the texture
 * becomes available it is attached to the camera, and each size callback runs handleSurfaceSize,
 * which stops the preview, picks sizes by aspect ratio, resizes the view, applies rotation, focus
 * and sizes, then restarts the preview and notifies the PreviewReadyListener. The camera is
 * released when the texture is destroyed. If opening fails, camera stays null and the activity is
 * finished, which callers can detect through cameraOk.
 */
package lormenex.focallengthsimulator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraPreview extends TextureView implements TextureView.SurfaceTextureListener {

  public enum ScaleMode {
    FitToParent, NoBlank
  }

  /**
   * Set to false only when the constructor cannot open the camera; in that case the size lists and
   * angles are never filled.
   */
  public boolean cameraOk = true;
  public interface PreviewReadyListener {
    void onPreviewReady();
  }
  protected Activity activity;
  private SurfaceTexture surfaceTexture;
  /**
   * When true, configureParameters prefers continuous-picture focus and triggerAutoFocus does
   * nothing.
   */
  public boolean continuousFocus = true;
  private static boolean debugLogging = false;
  private ScaleMode scaleMode;
  /**
   * Nesting depth of handleSurfaceSize calls: 1 for a surface callback and 2 or more for the retry
   * inside restartPreview, which lets restartPreview tell the two apart.
   */
  private int resizeDepth = 0;
  /**
   * True after layoutPreview resized the view; the next restartPreview then skips size selection
   * and goes straight to configuring and starting the preview.
   */
  protected boolean layoutChanged = false;
  /**
   * A negative value makes layoutPreview leave the margins untouched; otherwise centerX and
   * centerY are where the resized view is centered.
   */
  private int centerX = -1;
  private int centerY;
  protected Camera camera;
  private int cameraId;
  protected Camera.Size previewSize;
  protected Camera.Size pictureSize;
  protected Dimensions layoutSize;
  PreviewReadyListener previewReadyListener = null;
  protected float horizontalAngle;
  protected float verticalAngle;
  /**
   * Ratio of horizontal to vertical view angle; for example, 60 and 45 degrees give about 1.33.
   */
  protected float aspectRatio;
  protected List<Size> supportedPreviewSizes;
  protected List<Size> supportedPictureSizes;

  public CameraPreview(Activity activity, int cameraId, ScaleMode scaleMode) {
    super(activity);
    this.activity = activity;
    this.scaleMode = scaleMode;
    setSurfaceTextureListener(this);
    surfaceTexture = getSurfaceTexture();

    // Camera.getNumberOfCameras and Camera.open(int) need API 9, so older devices and out-of-range
    // ids fall back to camera 0.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Camera.getNumberOfCameras() > cameraId) {
      this.cameraId = cameraId;
    } else {
      this.cameraId = 0;
    }

    // On failure the constructor shows a toast, finishes the activity and returns early, leaving
    // camera null and the size lists unset.
    try {
      camera = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ? Camera.open(this.cameraId) : Camera.open();

    } catch (Exception exception) {
      cameraOk = false;
      Toast.makeText(getContext(), getResources().getText(R.string.timeOutLockCamera), Toast.LENGTH_LONG).show();
      activity.finish();
      return;
    }

    Camera.Parameters parameters = camera.getParameters();

    supportedPreviewSizes = parameters.getSupportedPreviewSizes();
    supportedPictureSizes = parameters.getSupportedPictureSizes();
    verticalAngle = parameters.getVerticalViewAngle();
    horizontalAngle = parameters.getHorizontalViewAngle();
    aspectRatio = horizontalAngle / verticalAngle;
  }

  /**
   * Does nothing without an open camera. Otherwise it stops the preview and either chooses new
   * sizes or, when a resize is pending, configures and starts the preview.
   */
  private void restartPreview(int width, int height) {
   
	 if (null == camera) {
	      return;
	    }
	 camera.stopPreview();
	 Log.d("Cam1","Stop doSurfaceChanged");
    boolean isPortrait = isPortrait();

    // On a direct surface callback (depth 1), a resize ends this call early and leaves configuring
    // to the later size callback. At depth 2 or more it continues straight through.
    if (!layoutChanged) {
      Size previewSize = findPreviewSize(isPortrait, width, height);
      Size pictureSize = findPictureSize(previewSize);

      if (debugLogging) {
        Log.v("CameraPreviewSample", "Desired Preview Size - w: " + width + ", h: " + height);
      }

      this.previewSize = previewSize;
      this.pictureSize = pictureSize;
      layoutChanged = layoutPreview(previewSize, isPortrait, width, height);

      if (layoutChanged && resizeDepth <= 1) {
        return;
      }
    }

    // layoutChanged is cleared only after configuring, so the next size change chooses sizes
    // again.
    configureParameters(null, isPortrait);
    layoutChanged = false;

    try {
      camera.startPreview();
      Log.d("Cam1","Start doSurfaceChanged");
    } catch (Exception e) {
      Log.w("CameraPreviewSample", "Failed to start preview: " + e.getMessage());
      // Remove failed size
      supportedPreviewSizes.remove(this.previewSize);

      // Recursing through handleSurfaceSize raises the depth, so the nested pass configures and
      // starts right after resizing. Each failure shortens the list until a size starts or none
      // remain.
      this.previewSize = null;
      // Try to find an alternative size
      if (supportedPreviewSizes.size() > 0) {
        handleSurfaceSize(null, 0, width, height);
      } else {
        Toast.makeText(activity, "Can't start preview", Toast.LENGTH_LONG).show();
        Log.w("CameraPreviewSample", "Gave up starting preview");
      }
    }
    // Also reached after a failed start, and a nested retry notifies as well, so the listener can
    // run more than once for one size change.
    if (null != this.previewReadyListener) {
      this.previewReadyListener.onPreviewReady();
    }
  }

  /**
   * Returns the picture size equal to the preview size if one exists. Otherwise it returns the
   * size whose width/height ratio is closest, with the first winning ties and null for an empty
   * list. For example, preview 1280x720 (1.78) with 1600x1200 (1.33) and 1920x1080 (1.78) picks
   * 1920x1080.
   */
  protected Size findPictureSize(Size previewSize) {
    for (Size size : supportedPictureSizes) {
      if (size.equals(previewSize)) {
        return size;
      }
    }

    if (debugLogging) {
      Log.v("CameraPreviewSample", "Same picture size not found.");
    }

    // if the preview size is not supported as a picture size
    float reqRatio = ((float) previewSize.width) / previewSize.height;
    float curRatio, deltaRatio;
    float deltaRatioMin = Float.MAX_VALUE;
    Size retSize = null;

    for (Size size : supportedPictureSizes) {
      curRatio = ((float) size.width) / size.height;
      deltaRatio = Math.abs(reqRatio - curRatio);

      if (deltaRatio < deltaRatioMin) {
        deltaRatioMin = deltaRatio;
        retSize = size;
      }
    }

    return retSize;
  }

  /**
   * In portrait the requested sides are swapped, so the ratio is compared with the sizes in their
   * own width/height order; for example, a 1080x1920 view becomes 1920x1080, ratio 1.78.
   */
  protected Size findPreviewSize(boolean isPortrait, int desiredWidth, int desiredHeight) {
    if (isPortrait) {
      // Swap width and height
      int temp = desiredHeight;
      desiredHeight = desiredWidth;
      desiredWidth = temp;
    }

    if (debugLogging) {
      Log.v("CameraPreviewSample", "Listing all supported preview sizes");
      for (Size size : supportedPreviewSizes) {
        Log.v("CameraPreviewSample", "  w: " + size.width + ", h: " + size.height);
      }

      Log.v("CameraPreviewSample", "Listing all supported picture sizes");
      for (Size size : supportedPictureSizes) {
        Log.v("CameraPreviewSample", "  w: " + size.width + ", h: " + size.height);
      }
    }

    // Adjust surface size with the closest aspect-ratio
    float reqRatio = ((float) desiredWidth) / desiredHeight;
    // Keeps the first supported size with the smallest ratio difference, whatever its pixel count;
    // an empty list yields null.
    float curRatio, deltaRatio;
    float deltaRatioMin = Float.MAX_VALUE;
    Size retSize = null;
    for (Size size : supportedPreviewSizes) {
      curRatio = ((float) size.width) / size.height;
      deltaRatio = Math.abs(reqRatio - curRatio);
      if (deltaRatio < deltaRatioMin) {
        deltaRatioMin = deltaRatio;
        retSize = size;
      }
    }

    return retSize;
  }

  /**
   * In non-continuous mode, cancels any running focus and starts one autofocus pass without a
   * callback, ignoring any exception, including one from a null camera.
   */
  public void triggerAutoFocus() {
    if (!continuousFocus) {
      try {
        camera.cancelAutoFocus();
      } catch (Exception ignored) {
      }
      try {
        camera.autoFocus(null);
      } catch (Exception ignored) {
      }
    }
  }

  public void attachPreviewTexture(SurfaceTexture surfaceTexture) {
    try {
      camera.setPreviewTexture(surfaceTexture);
    } catch (IOException t) {
      camera.release();
      camera = null;
    }
  }

  /**
   * Wraps restartPreview in the resizeDepth counter so that nested calls from the retry path can
   * be told apart from surface callbacks.
   */
  public void handleSurfaceSize(SurfaceTexture surface, int format, int width, int height) {
    resizeDepth++;

    restartPreview(width, height);

    resizeDepth--;
  }

  protected void configureParameters(Camera.Parameters p, boolean isPortrait) {

    if (null == p) {
      p = camera.getParameters();
    }

    // Before Froyo the orientation is set as a raw parameter. From Froyo on, the display
    // orientation is (90 - rotation + 360) % 360; for example, ROTATION_180 gives 270.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
      p.set("orientation", isPortrait ? "portrait" : "landscape");
    } else {
      int angle;
      Display display = activity.getWindowManager().getDefaultDisplay();
      switch (display.getRotation()) {
        case Surface.ROTATION_0:
          angle = 90;
          break;
        case Surface.ROTATION_90:
          angle = 0;
          break;
        case Surface.ROTATION_180:
          angle = 270;
          break;
        case Surface.ROTATION_270:
          angle = 180;
          break;
        default:
          angle = 90;
          break;
      }
      Log.v("CameraPreviewSample", "angle: " + angle);

      camera.setDisplayOrientation(angle);
    }

    // Takes the first focus mode the camera lists, in this order: continuous-picture (only if
    // continuousFocus is set), auto, fixed, infinity. With none of them, the mode is left
    // unchanged.
    List<String> supportedFocusModes = p.getSupportedFocusModes();
    if (continuousFocus && supportedFocusModes != null
        && supportedFocusModes
        .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
      p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    } else if (supportedFocusModes != null
        && supportedFocusModes
        .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
      p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    } else if (supportedFocusModes != null
        && supportedFocusModes
        .contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
      p.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
    } else if (supportedFocusModes != null
        && supportedFocusModes
        .contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
      p.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
    }

    // Requires restartPreview to have chosen previewSize and pictureSize beforehand.
    if (p.getSupportedPreviewSizes() != null) {
      p.setPreviewSize(previewSize.width, previewSize.height);
    }

    if (p.getSupportedPictureSizes() != null) {
      p.setPictureSize(pictureSize.width, pictureSize.height);
    }

    if (debugLogging) {
      Log.v("CameraPreviewSample", "Preview Actual Size - w: " + previewSize.width + ", h: " + previewSize.height);
      Log.v("CameraPreviewSample", "Picture Actual Size - w: " + pictureSize.width + ", h: " + pictureSize.height);
    }

    try {
      camera.setParameters(p);
    } catch (Exception e) {
      // Retry with the size closest to the rejected one, which is already in camera orientation
      supportedPreviewSizes.remove(this.previewSize);
      // If the retry also throws, only a warning is logged, and the retried sizes are not stored
      // in the fields.
      try {
        Size previewSize = findPreviewSize(false, this.previewSize.width, this.previewSize.height);
        Size pictureSize = findPictureSize(previewSize);

        p.setPreviewSize(previewSize.width, previewSize.height);
        p.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(p);
      } catch (Exception retryException) {
        Log.w("CameraPreviewSample", "Failed to set parameters: " + retryException.getMessage());
      }
    }
  }

  /**
   * Scales the preview by a single factor, the smaller of the two view/preview ratios for
   * FitToParent or the larger for NoBlank; previewWidth here is the side laid along the view
   * height. For example, a 1440x1080 preview in a 1080x1920 portrait view has factors 1.33 and 1:
   * FitToParent gives 1080x1440, while NoBlank gives 1440x1920.
   */
  @SuppressLint("NewApi")
  protected boolean layoutPreview(Size previewSize, boolean isPortrait, int viewWidth, int viewHeight) {

    float previewHeight;
    float previewWidth;
    if (isPortrait) {
      previewWidth = previewSize.width;
      previewHeight = previewSize.height;
    } else {
      previewWidth = previewSize.height;
      previewHeight = previewSize.width;
    }

    float factorHeight = viewHeight / previewWidth;
    float factorWidth = viewWidth / previewHeight;
    float factor = (scaleMode == ScaleMode.FitToParent) ? (factorHeight < factorWidth) ? factorHeight : factorWidth
                                                        : (factorHeight < factorWidth) ? factorWidth : factorHeight;

    // The parent must be a RelativeLayout, or this cast throws.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

    int newHeight = (int) (previewWidth * factor);
    int newWidth = (int) (previewHeight * factor);

    layoutSize = new Dimensions(newWidth, newHeight);

    if (debugLogging) {
      Log.v("CameraPreviewSample", "Preview Layout Size - w: " + newWidth + ", h: " + newHeight);
      Log.v("CameraPreviewSample", "Scale factor: " + factor);
    }

    boolean layoutChanged = false;
    // Resizes only when the computed size differs from the current one and layout params exist;
    // returning true tells restartPreview a resize is pending.
    if ((newWidth != getWidth() || newHeight != getHeight()) && layoutParams != null) {
      layoutParams.height = newHeight;
      layoutParams.width = newWidth;

      if (centerX >= 0) {
        layoutParams.topMargin = centerY - (newHeight / 2);
        layoutParams.leftMargin = centerX - (newWidth / 2);
      }

      setLayoutParams(layoutParams); // this will trigger another surfaceChanged invocation.
      layoutChanged = true;
    }

    return layoutChanged;
  }

  public void handleSurfaceDestroyed(SurfaceTexture surfaceTexture) {
	    releaseCamera();
	  }

  public boolean isPortrait() {
    return (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
  }
  

  /**
   * Returns at once when camera is already null, so calls after destruction or a failed attach do
   * nothing.
   */
  public void releaseCamera() {
	    if (null == camera) {
	      return;
	    }
	    

	    camera.stopPreview();
	    Log.d("Cam1","Stop stop");
	    camera.release();
	    camera = null;
	  }


	public float getHorizontalAngle() {
		return horizontalAngle;
	}


	/**
	 * Reports whether the camera lists the mono color effect. Any exception, such as a null list
	 * or camera, is logged and yields false.
	 */
	public boolean getMonochromeSupport() {
	    try {
	      List<String> colorEffects = camera.getParameters().getSupportedColorEffects();
	      for (String effect : colorEffects) {
	        if (effect.equals(Camera.Parameters.EFFECT_MONO)) {
	          return true;
	        }
	      }

	    } catch (Exception e) {
	      Log.w("CameraPreviewSample", "Failed to get Monochrome Support: " + e.getMessage());
	    }

	    return false;
	  }

	public Size getPreviewSize() {
		return previewSize;
	}

	public float getVerticalAngle() {
		return verticalAngle;
	}


	@Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
    attachPreviewTexture(surfaceTexture);
    handleSurfaceSize(surfaceTexture, 0, width, height);
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    handleSurfaceSize(surfaceTexture, 0, width, height);
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
    handleSurfaceDestroyed(surfaceTexture);
    // Returning true lets the TextureView release the texture, since the camera has already been
    // released.
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
  }

  /**
   * Changes the color effect only when it differs from the current one. If setting mono fails, the
   * saved currentUseBlackWhite preference in the activity's private preferences is reset to false.
   */
  @SuppressLint("NewApi")
  public void setMonochrome(boolean isCheckedMono) {

    try {
      String effect = isCheckedMono ? Camera.Parameters.EFFECT_MONO : Camera.Parameters.EFFECT_NONE;

      Camera.Parameters p = camera.getParameters();
      String currentEffect = p.getColorEffect();

      if (!effect.equals(currentEffect)) {
        p.setColorEffect(effect);
        camera.setParameters(p);
      }

    } catch (Exception e) {
      Log.w("CameraPreviewSample", "Failed to set Monochrome: " + isCheckedMono + " - " + e.getMessage());
      Toast.makeText(activity, getResources().getText(R.string.errorBlackAndWhite), Toast.LENGTH_SHORT).show();

      if (isCheckedMono) { // failed to set monochrome
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getResources().getString(R.string.currentUseBlackWhite), false);
        editor.apply();
      }
    }
  }

  public void setOnPreviewReady(PreviewReadyListener p) {
    this.previewReadyListener = p;
  }

  /**
   * Both callback setters return without doing anything when the camera was never opened or has
   * been released.
   */
  public void setOneShotPreviewCallback(Camera.PreviewCallback previewCallback) {
    if (null == camera) {
      return;
    }
    camera.setOneShotPreviewCallback(previewCallback);
  }

  public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
    if (null == camera) {
      return;
    }
    camera.setPreviewCallback(previewCallback);
  }
}
