/*
 * Wraps one BillingClient for an activity: the constructor builds the client with the given
 * purchases listener and connects at once, and a successful setup immediately queries the owned
 * in-app items. Purchase-flow results from the client and the answers of refreshPurchases reach
 * the same listener, so it sees every report in one place. setupResponseCode mirrors the
 * connection state for callers to read, and destroy ends the connection.
 */
package lormenex.focallengthsimulator.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * Connects to the billing client when created, reports the owned purchases to the listener and
 * starts purchase flows.
 */
public class BillingManager {
    private final Activity activity;
    private final PurchasesUpdatedListener purchasesListener;
    private final BillingClient billingClient;
    // -1 until setup answers; 0 (BillingResponse.OK) once it succeeded.
    private int setupResponseCode = -1;

    public BillingManager(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.purchasesListener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(listener).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Stored before the OK check, so a failed setup leaves its error code readable
                // instead of -1.
                setupResponseCode = responseCode;
                if (responseCode == BillingClient.BillingResponse.OK) {
                    refreshPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                setupResponseCode = -1;
            }
        });
    }

    public int getSetupResponseCode() {
        return setupResponseCode;
    }

    public void refreshPurchases() {
        // Queries synchronously and forwards the code and list unchanged; a failed query still
        // reaches the listener, carrying its error code.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        purchasesListener.onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
    }

    public void purchase(String sku, String type) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(type).build();
        billingClient.launchBillingFlow(activity, params);
    }

    public void destroy() {
        billingClient.endConnection();
    }
}
