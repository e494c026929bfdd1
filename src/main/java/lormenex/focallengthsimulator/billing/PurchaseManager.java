/*
 * Turns purchase reports into an ad-free flag: the listener returned by getBillingListener is
 * handed to billing, and each report it gets is scanned for the remove-ads item before the action
 * listener is told to load or hide ads.
 */
package lormenex.focallengthsimulator.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Keeps what the user owns: an owned remove-ads item makes the app ad-free.
 */
public class PurchaseManager {
    static final String REMOVE_ADS_SKU = "lormenex.focallengthsimulator.removeads";

    private final ActionListener actionListener;
    private boolean adFree = false;

    private final PurchasesUpdatedListener billingListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (REMOVE_ADS_SKU.equals(purchase.getSku())) {
                        // adFree only ever moves from false to true here; a later report without
                        // the item, or a failed one, leaves it set.
                        adFree = true;
                    }
                }
            }
            actionListener.loadAd();
        }
    };

    public PurchaseManager(ActionListener listener) {
        this.actionListener = listener;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public PurchasesUpdatedListener getBillingListener() {
        return billingListener;
    }
}
