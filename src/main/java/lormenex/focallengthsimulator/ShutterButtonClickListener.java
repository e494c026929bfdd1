/*
 * Click listener that keeps the activity from its constructor and asks it to take a photo on each
 * click.
 */
package lormenex.focallengthsimulator;

import android.view.View;

/**
 * Takes a photo when clicked.
 */
class ShutterButtonClickListener implements View.OnClickListener {
    private final MainActivity2 activity;

    ShutterButtonClickListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }

    @Override
    public void onClick(View v) {
        activity.takePhoto();
    }
}
