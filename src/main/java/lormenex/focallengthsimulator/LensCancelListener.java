/*
 * Handles a dialog button by logging the "PopUpLente" event, the same name FocalRangeSaveListener
 * logs, and then cancelling the dialog.
 */
package lormenex.focallengthsimulator;

import android.content.DialogInterface;

class LensCancelListener implements DialogInterface.OnClickListener {
    private final MainActivity2 activity;

    LensCancelListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.eventLogger.logEvent("PopUpLente");
        dialog.cancel();
    }
}
