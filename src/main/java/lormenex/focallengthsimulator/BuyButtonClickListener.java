/*
 * Click listener that keeps the activity passed to its constructor and, on every click, has it
 * show the buy dialog.
 */
package lormenex.focallengthsimulator;

import android.view.View;

/**
 * Opens the buy dialog when clicked.
 */
class BuyButtonClickListener implements View.OnClickListener {
    private final MainActivity2 activity;

    BuyButtonClickListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showBuyDialog();
    }
}
