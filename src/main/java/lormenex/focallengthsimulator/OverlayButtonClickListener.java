package lormenex.focallengthsimulator;

import android.view.View;

/**
 * Steps to the next overlay when clicked (applyOverlay with -1).
 */
class OverlayButtonClickListener implements View.OnClickListener {
    private final MainActivity2 activity;

    OverlayButtonClickListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }
    @Override
    public void onClick(View v) {
        activity.applyOverlay(-1);
    }
}
