/*
 * Turns a user's move of the zoom bar into a focal length, saves it in the activity's private
 * preferences and asks the activity to update the zoom.
 */
package lormenex.focallengthsimulator;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

class FocalLengthSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final MainActivity2 activity;

    FocalLengthSeekListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Progress is an offset from minFocalLength: with a minimum of 18 and progress 32 the focal
      // length becomes 50. Changes made in code, such as setProgress, are skipped.
      if(fromUser) {
        activity.focalLength = progress + activity.minFocalLength;
        SharedPreferences currentPreferences =  activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = currentPreferences.edit();
        editor.putInt(activity.getResources().getString(R.string.currentFocalLength), activity.focalLength);
        editor.apply();
        activity.updateZoom();
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
