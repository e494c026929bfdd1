package lormenex.focallengthsimulator;

import android.app.Activity;
import android.hardware.Camera.Size;

/**
 * The camera preview that MainActivity2 shows: it sets the preview up from a chosen entry of the
 * camera's supported preview sizes, so it also works before the first layout, at 0 x 0, where the
 * aspect-ratio search of CameraPreview finds no size.
 */
class PreviewView extends CameraPreview {

    PreviewView(Activity activity, int cameraId, ScaleMode scaleMode) {
        super(activity, cameraId, scaleMode);
    }

    /**
     * Takes the supported preview size at sizeIndex, lays it out in width x height, then
     * configures and restarts the preview as restartPreview does.
     */
    void configurePreview(int sizeIndex, int width, int height) {
        if (null == camera) {
            return;
        }

        camera.stopPreview();
        Size size = supportedPreviewSizes.get(sizeIndex);
        previewSize = size;
        pictureSize = findPictureSize(size);
        layoutChanged = layoutPreview(size, isPortrait(), width, height);
        configureParameters(null, isPortrait());
        layoutChanged = false;
        camera.startPreview();
    }
}
