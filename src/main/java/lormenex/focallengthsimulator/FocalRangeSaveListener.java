/*
 * Applies the minimum and maximum focal length chosen in the range dialog. It stores them on the
 * activity, resizes the zoom bar to their span, clamps the current focal length into the range,
 * moves the bar and updates the zoom, then saves the range to private preferences.
 */
package lormenex.focallengthsimulator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.NumberPicker;

class FocalRangeSaveListener implements DialogInterface.OnClickListener {
    private final MainActivity2 activity;
    private final NumberPicker minPicker;
    private final NumberPicker maxPicker;

    FocalRangeSaveListener(MainActivity2 targetActivity, NumberPicker min, NumberPicker max) {
        this.activity = targetActivity;
        this.minPicker = min;
        this.maxPicker = max;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.eventLogger.logEvent("PopUpLente");
        activity.minFocalLength = minPicker.getValue();
        activity.maxFocalLength = maxPicker.getValue();
        // A maximum below the minimum is raised to it, so the bar's max is never negative.
        if(activity.maxFocalLength < activity.minFocalLength) {
            activity.maxFocalLength = activity.minFocalLength;
        }
        // The bar counts from zero, so a range of 18 to 55 gives a max of 37.
        activity.zoomBar.setMax(activity.maxFocalLength-activity.minFocalLength);
        // Example: with a range of 24 to 70 and a focal length of 100, the length is clamped to 70
        // and the progress becomes 46.
        if(activity.focalLength < activity.minFocalLength) {
            activity.focalLength = activity.minFocalLength;
        }
        if(activity.focalLength > activity.maxFocalLength) {
            activity.focalLength = activity.maxFocalLength;
        }
        activity.zoomBar.setProgress(activity.focalLength-activity.minFocalLength);
        activity.updateZoom();
        SharedPreferences currentPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = currentPreferences.edit();
        editor.putInt(activity.getResources().getString(R.string.currentMinimumFocalLengthKey), activity.minFocalLength);
        editor.putInt(activity.getResources().getString(R.string.currentMaximumFocalLengthKey), activity.maxFocalLength);
        editor.apply();
    }
}
