/*
 * Reapplies the saved overlay whenever the watched view's bounds change. It reads
 * currentOverlayIndex from the activity's private preferences and calls applyOverlay only for an
 * index above 0, so a stored or default 0 applies nothing.
 */
package lormenex.focallengthsimulator;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class OverlayLayoutListener implements View.OnLayoutChangeListener {

    final MainActivity2 activity;

    OverlayLayoutListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            int currentOverlayIndex = prefs.getInt(activity.getResources().getString(R.string.currentOverlayIndex),0);
            if (currentOverlayIndex > 0) {
                activity.applyOverlay(currentOverlayIndex);
            }
        }
    }
}
