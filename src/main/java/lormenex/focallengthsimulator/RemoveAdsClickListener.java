/*
 * On a dialog click, starts an in-app purchase of the fixed product id through the activity's
 * billing object, but only when the purchase manager reports that the app is not yet ad-free.
 */
package lormenex.focallengthsimulator;

import android.content.DialogInterface;

class RemoveAdsClickListener implements DialogInterface.OnClickListener {
    private final MainActivity2 activity;

    RemoveAdsClickListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!activity.purchaseManager.isAdFree()) {
            activity.billing.purchase("lormenex.focallengthsimulator.removeads", "inapp");
        }
    }
}
