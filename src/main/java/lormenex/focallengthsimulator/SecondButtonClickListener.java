package lormenex.focallengthsimulator;

import android.view.View;

/**
 * Opens the lens dialog when clicked.
 */
class SecondButtonClickListener implements View.OnClickListener {
    private final MainActivity2 activity;

    SecondButtonClickListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showLensDialog();
    }
}
