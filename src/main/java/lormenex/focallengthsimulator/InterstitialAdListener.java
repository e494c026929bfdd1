/*
 * Requests a new interstitial ad each time the shown one is closed, so the activity's interstitial
 * is reloaded right after every close.
 */
package lormenex.focallengthsimulator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class InterstitialAdListener extends AdListener {
    private final MainActivity2 activity;

    InterstitialAdListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }

    @Override
    public void onAdClosed() {
        // Load the next interstitial.
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
