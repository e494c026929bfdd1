/*
 * Keeps the range dialog's positive button disabled while the minimum picker's value is above the
 * maximum picker's, and enabled otherwise; it runs on each change of a picker it is attached to.
 */
package lormenex.focallengthsimulator;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.NumberPicker;

class RangeValueChangeListener implements NumberPicker.OnValueChangeListener {
    private final MainActivity2 activity;
    private final AlertDialog dialog;
    private final NumberPicker minPicker;
    private final NumberPicker maxPicker;
    RangeValueChangeListener(MainActivity2 targetActivity, AlertDialog dialogReference, NumberPicker min, NumberPicker max) {
        this.activity = targetActivity;
        this.dialog = dialogReference;
        this.minPicker = min;
        this.maxPicker = max;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // getButton can return null before the dialog is shown, and in that case the change is
        // ignored.
        Button buttonOK = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if(minPicker.getValue() > maxPicker.getValue()) {
            if(buttonOK == null) return;
            buttonOK.setEnabled(false);
        } else {
            if(buttonOK == null) return;
            buttonOK.setEnabled(true);
        }
    }
}
