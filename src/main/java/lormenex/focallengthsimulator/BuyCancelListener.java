/*
 * Handles a dialog button by logging a "Buy" event through the activity's event logger and then
 * cancelling the dialog.
 */
package lormenex.focallengthsimulator;

import android.content.DialogInterface;

class BuyCancelListener implements DialogInterface.OnClickListener {
    private final MainActivity2 activity;

    BuyCancelListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.eventLogger.logEvent("Buy");
        dialog.cancel();
    }
}
