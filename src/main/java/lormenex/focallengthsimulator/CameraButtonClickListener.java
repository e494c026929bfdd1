/*
 * Click listener holding the activity it was built with; every click on its view calls that
 * activity's showCameraDialog.
 */
package lormenex.focallengthsimulator;

import android.view.View;

/**
 * Opens the camera settings dialog when clicked.
 */
class CameraButtonClickListener implements View.OnClickListener {
    private final MainActivity2 activity;

    CameraButtonClickListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showCameraDialog();
    }
}
