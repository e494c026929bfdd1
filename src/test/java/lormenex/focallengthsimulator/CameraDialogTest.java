/*
 * Robolectric tests of the camera settings dialog opened from the camara button. The spinners are
 * driven through select, which idles after each choice so the dialog's listeners have updated the
 * lens list, description, picker and visibilities before the asserts run. OK is checked for what
 * it writes to the activity's preferences and applies to the live camera, including a restart when
 * the focus mode changes; Cancel is checked for restoring the saved state; black and white is
 * checked against the camera's effect list.
 */
package lormenex.focallengthsimulator;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 12: the camera settings dialog, and black and white. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class CameraDialogTest {

    /**
     * Returns the latest AlertDialog, which is the one this click just showed.
     */
    private static AlertDialog openDialog(MainActivity2 activity) {
        return Host.click(activity, R.id.camara);
    }

    private static void select(Spinner spinner, int position) {
        // Idling runs the selection callback and anything it posts before the test reads the
        // results.
        spinner.setSelection(position);
        Host.idle();
    }

    @Test
    public void theBrandSwitchesTheLensListOrTheCustomPickerAndALensSetsItsFactor() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        AlertDialog dialog = openDialog(activity);
        Spinner brand = dialog.findViewById(R.id.spinner);
        Spinner lens = dialog.findViewById(R.id.spinner2);
        NumberPicker picker = dialog.findViewById(R.id.customPicker);
        TextView description = dialog.findViewById(R.id.cameraDesc);
        // The Nikon brand saved by Host.start gives a lens list of two entries.
        assertEquals(2, lens.getAdapter().getCount());

        // Brand positions: 0 is Nikon, 1 Canon, 2 the custom entry; picking Canon selects APS-C
        // first.
        select(brand, 1);
        assertEquals("APS-C", lens.getSelectedItem());
        assertEquals(activity.getText(R.string.canonAPSC_description), description.getText());
        // Each lens sets the picker's factor: 1278 for APS-C, 1644 for APS-H, and 2063 for full
        // frame in the next test.
        assertEquals(1278, picker.getValue());
        select(lens, 1);
        assertEquals(activity.getText(R.string.canonAPSH_description), description.getText());
        assertEquals(1644, picker.getValue());

        select(brand, 2);
        // The custom brand swaps the lens list and model label for the number picker.
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(View.GONE, lens.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.modelText).getVisibility());
        assertEquals(activity.getText(R.string.custom_description), description.getText());

        select(brand, 0);
        assertEquals("DX", lens.getSelectedItem());
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals(activity.getText(R.string.nikonDX_description), description.getText());
    }

    @Test
    public void okSavesAndAppliesTheSettingsAndRestartsWhenTheFocusModeChanged() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        // A non-zero minimum is stored so that OK's reset to 0 can be seen.
        Host.prefs().edit().putInt("currentMinimumFocalLengthKey", 40).commit();
        AlertDialog dialog = openDialog(activity);
        select((Spinner) dialog.findViewById(R.id.spinner), 1);
        // Position 2 of the Canon list is Full Frame, the lens expected in the preferences below.
        select((Spinner) dialog.findViewById(R.id.spinner2), 2);
        CheckBox blackWhite = dialog.findViewById(R.id.black_white);
        assertEquals(View.VISIBLE, blackWhite.getVisibility());
        blackWhite.setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.continuous_focus)).setChecked(false);
        // The continuous focus box was just unchecked, a change of focus mode, which is what makes
        // OK restart the activity.
        Host.press(dialog, AlertDialog.BUTTON_POSITIVE);

        SharedPreferences prefs = Host.prefs();
        assertEquals("Canon", prefs.getString("currentBrand", null));
        assertEquals("Full Frame", prefs.getString("currentLens", null));
        assertTrue(prefs.getBoolean("currentUseBlackWhite", false));
        assertFalse(prefs.getBoolean("currentContinuousfocus", true));
        assertEquals(2063, prefs.getInt("currentCustomLensValue", 0));
        // OK also resets the saved zoom limits to 0 and 9999.
        assertEquals(0, prefs.getInt("currentMinimumFocalLengthKey", -1));
        assertEquals(9999, prefs.getInt("currentMaximumFocalLengthKey", -1));
        // Full frame: base focal length round(2063 / 60) = 34.
        assertEquals("34 mm", activity.zoomLabel.getText().toString());
        // Black and white reaches the live camera as the mono color effect.
        assertEquals(Camera.Parameters.EFFECT_MONO, activity.cameraView.camera.getParameters().getColorEffect());
        assertFalse(activity.cameraPopupOpen);
        // The changed focus mode makes OK finish this activity and start a new one.
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void okWithTheSameFocusModeDoesNotRestart() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        // OK on an untouched dialog keeps the focus mode, so there is no finish and no new
        // activity.
        Host.press(openDialog(activity), AlertDialog.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelClosesTheDialogAndReloadsTheSettings() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        AlertDialog dialog = openDialog(activity);
        select((Spinner) dialog.findViewById(R.id.spinner), 1);
        // Changes to brand and focal length that Cancel must discard: the label returns to 23 mm
        // from the saved Nikon DX.
        activity.focalLength = 5;
        Host.press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.cameraPopupOpen);
        assertEquals("Nikon", Host.prefs().getString("currentBrand", null));
        assertEquals("23 mm", activity.zoomLabel.getText().toString());
    }

    @Test
    public void theBlackAndWhiteBoxIsHiddenWhenTheCameraHasNoMono() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        // The effect list is cut to none before the dialog opens, so the checkbox must be hidden.
        activity.cameraView.camera.getParameters().set("effect-values", "none");
        assertEquals(View.GONE, openDialog(activity).findViewById(R.id.black_white).getVisibility());
    }

    @Test
    public void theSavedBlackAndWhiteSetsMonoAndAFailureSaysSoAndClearsIt() {
        Host.prefs().edit().putBoolean("currentUseBlackWhite", true).commit();
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        assertEquals(Camera.Parameters.EFFECT_MONO, activity.cameraView.camera.getParameters().getColorEffect());

        // With the camera released, applying mono fails; the test expects the error toast and the
        // saved choice cleared.
        activity.cameraView.releaseCamera();
        activity.loadCameraSettings(true);
        assertEquals(activity.getText(R.string.errorBlackAndWhite), ShadowToast.getTextOfLatestToast());
        assertFalse(Host.prefs().getBoolean("currentUseBlackWhite", true));
    }
}
