package lormenex.focallengthsimulator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Stores in the ad view's tag whether the last ad request loaded: true on success, false on
 * failure.
 */
class AdViewListener extends AdListener {
    private final MainActivity2 activity;
    private final AdView adView;
    AdViewListener(MainActivity2 targetActivity, AdView adView) {
        this.activity = targetActivity;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // Code to be executed when an ad request fails.
        adView.setTag(false);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Code to be executed when an ad finishes loading.
        adView.setTag(true);
    }
}
