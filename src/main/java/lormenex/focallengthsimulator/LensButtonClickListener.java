/*
 * Click listener holding the activity passed to its constructor and calling its showLensDialog on
 * each click of its view.
 */
package lormenex.focallengthsimulator;

import android.view.View;

/**
 * Opens the lens dialog when clicked.
 */
class LensButtonClickListener implements View.OnClickListener {
    private final MainActivity2 activity;

    LensButtonClickListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showLensDialog();
    }
}
