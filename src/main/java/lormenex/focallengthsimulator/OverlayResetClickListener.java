package lormenex.focallengthsimulator;

import android.view.View;

/**
 * Calls applyOverlay with -1 when clicked.
 */
class OverlayResetClickListener implements View.OnClickListener {
    private final MainActivity2 activity;

    OverlayResetClickListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }
    @Override
    public void onClick(View v) {
        activity.applyOverlay(-1);
    }
}
