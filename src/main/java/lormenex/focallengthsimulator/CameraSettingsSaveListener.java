/*
 * Saves the camera settings dialog when its button is pressed. It logs an event, writes the chosen
 * brand, lens, black-and-white flag, focus mode and custom lens value to the activity's private
 * preferences, and resets the stored focal range to 0 and 9999. It then pushes the focus mode into
 * the camera view and has the activity reload its settings. When the continuous-focus choice
 * differs from the stored one, the activity is finished and started again with its own intent.
 */
package lormenex.focallengthsimulator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;

class CameraSettingsSaveListener implements DialogInterface.OnClickListener {
    private final MainActivity2 activity;
    private final CheckBox continuousFocusBox;
    private final Spinner lensSpinner;
    private final CheckBox useBlackWhiteBox;
    private final NumberPicker customLensPicker;
    private final Spinner brandSpinner;

    CameraSettingsSaveListener(MainActivity2 targetActivity, CheckBox focusBox, Spinner brandSpin, Spinner lensSpin,
                               CheckBox bwBox, NumberPicker customPicker) {
        this.activity = targetActivity;
        this.continuousFocusBox = focusBox;
        this.brandSpinner = brandSpin;
        this.lensSpinner = lensSpin;
        this.useBlackWhiteBox = bwBox;
        this.customLensPicker = customPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.eventLogger.logEvent("PopUpCamara");
        SharedPreferences currentPreferences =  activity.getPreferences(Context.MODE_PRIVATE);

        // Changing the focus mode requires the activity to be restarted
        boolean resetNeeded = (continuousFocusBox.isChecked() != currentPreferences.getBoolean(activity.getResources().getString(R.string.currentContinuousfocus), true));

        SharedPreferences.Editor editor = currentPreferences.edit();
        // Both casts assume the spinners hold String items; the lens spinner's current item is
        // stored even when that spinner is hidden for the custom brand.
        editor.putString(activity.getResources().getString(R.string.currentBrand), (String) brandSpinner.getSelectedItem());
        editor.putString(activity.getResources().getString(R.string.currentLens), (String) lensSpinner.getSelectedItem());
        editor.putBoolean(activity.getResources().getString(R.string.currentUseBlackWhite), useBlackWhiteBox.isChecked());
        editor.putBoolean(activity.getResources().getString(R.string.currentContinuousfocus), continuousFocusBox.isChecked());
        editor.putInt(activity.getResources().getString(R.string.currentCustomLensValue), customLensPicker.getValue());
        // The focal range keys are overwritten with 0 and 9999 on every save, so a range chosen
        // earlier does not survive a camera change.
        editor.putInt(activity.getResources().getString(R.string.currentMinimumFocalLengthKey), 0);
        editor.putInt(activity.getResources().getString(R.string.currentMaximumFocalLengthKey), 9999);
        // apply updates the in-memory preferences at once, so loadCameraSettings below already
        // reads the new values even though the disk write may still be pending.
        editor.apply();

        activity.cameraView.continuousFocus = continuousFocusBox.isChecked();
        activity.loadCameraSettings(true);
        activity.cameraPopupOpen = false;

        // The comparison was taken before the editor wrote the new focus value; made afterwards it
        // would always find the two equal and never restart.
        if(resetNeeded) {
            Intent restartIntent = activity.getIntent();
            activity.finish();
            activity.startActivity(restartIntent);
        }
    }
}
