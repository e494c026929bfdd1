/*
 * Cancel handler for the camera settings dialog: it logs a PopUpCamara event, cancels the dialog,
 * marks the popup closed on the activity and reloads the saved camera settings, so choices made in
 * the dialog but not saved are dropped.
 */
package lormenex.focallengthsimulator;

import android.content.DialogInterface;

class CameraCancelListener implements DialogInterface.OnClickListener {

    final MainActivity2 activity;

    CameraCancelListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.eventLogger.logEvent("PopUpCamara");
        // Dismisses the dialog and clears cameraPopupOpen before reloading camera settings.
        dialog.cancel();
        activity.cameraPopupOpen =false;
        activity.loadCameraSettings(true);
    }
}
