/*
 * Starts an autofocus on the activity's camera view at every touch and returns false, so the touch
 * is not consumed.
 */
package lormenex.focallengthsimulator;

import android.view.MotionEvent;
import android.view.View;

class CameraTouchListener implements View.OnTouchListener {
    private final MainActivity2 activity;

    CameraTouchListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.cameraView.triggerAutoFocus();
        return false;
    }
}
