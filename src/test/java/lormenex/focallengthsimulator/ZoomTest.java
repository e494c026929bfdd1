/*
 * Drives the focal length controls of MainActivity2 as a user would: taps on the zoom SeekBar,
 * two-finger pinches passed to the activity's onTouchEvent, and picks in the lens range dialog's
 * NumberPickers. Each test then checks the focal length field, the saved preference, the label,
 * the bar's max and progress, and the horizontal scale of the preview's transform. The helpers
 * build multi-pointer events at a fixed y of 180. They also make picks through the picker's
 * internal setter, so its change listener fires.
 */
package lormenex.focallengthsimulator;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: the focal length bar, the pinch, and the lens range dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ZoomTest {

    /**
     * Returns only the horizontal scale entry of the preview's transform, which the tests compare
     * with the expected zoom.
     */
    private static float scaleX(MainActivity2 activity) {
        float[] values = new float[9];
        activity.cameraView.getTransform(null).getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Each x becomes one pointer whose id is its index, all at y 180; the long obtain overload is
     * the one that takes several pointers.
     */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 180;
        }
        long now = SystemClock.uptimeMillis();
        // The down and event times are both now, and the pointer count is the number of xs; x and
        // y precision are 1, and meta state, buttons, device, edge flags, source and flags are all
        // 0.
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers that start 200 px apart and move to each span in turn, centred on x = 320. */
    private static void pinch(MainActivity2 activity, float... spans) {
        // A second touch soon after a first is a double tap, which scales another way.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first finger goes down at 220, then a second at 420 as pointer index 1, giving a
        // span of 200 centred on 320.
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 220));
        // The pointer index is packed into the action by shifting it by
        // ACTION_POINTER_INDEX_SHIFT.
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 220, 420));
        for (float span : spans) {
            // Each move places the fingers symmetrically about 320, so only the span changes.
            activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 320 - span / 2, 320 + span / 2));
        }
        activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 320));
    }

    /** What a NumberPicker does when the user picks a value. */
    private static void pick(NumberPicker picker, int value) {
        // Unlike setValue, this internal setter with notify true calls the picker's value change
        // listener, as a user's pick does.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    @Test
    public void draggingTheBarSetsSavesShowsAndZoomsTheFocalLength() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        SeekBar bar = activity.zoomBar;
        float y = bar.getHeight() / 2f;
        // A tap a tenth of the way along the bar at mid height, with down and up 10 ms apart,
        // moves the progress to that spot.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 10f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, bar.getWidth() / 10f, y, 0));

        // The progress counts millimetres above the 23 mm base, so the focal length is 23 +
        // progress.
        int focal = 23 + bar.getProgress();
        assertTrue(focal > 23);
        assertEquals(focal, activity.focalLength);
        assertEquals(focal, Host.prefs().getInt("currentFocalLength", 0));
        assertEquals(focal + " mm", activity.zoomLabel.getText().toString());
        // Nikon DX at a 60 degree view angle: tan(40) / tan(1352 / focal / 1.5).
        double zoom = Math.tan(Math.toRadians(40)) / Math.tan(Math.toRadians(1352.0 / focal / 1.5));
        assertEquals(zoom, scaleX(activity), 1e-4);
    }

    @Test
    public void aPinchChangesTheFocalLengthByItsStepsWithinTheBar() {
        Host.prefs().edit().putInt("currentFocalLength", 50).commit();
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        // Widening the span from 200 to 240 and then 264 raises the focal length from 50 to 60,
        // and the bar shows 60 - 23 = 37.
        pinch(activity, 240, 264);
        assertEquals(60, activity.focalLength);
        assertEquals(37, activity.zoomBar.getProgress());

        // A pinch out to the start of the bar zooms as the bar does there; a further one stays.
        pinch(activity, 600, 300);
        pinch(activity, 600, 300);
        // Each pinch goes from 200 to 600 and then 300; after two, the focal length rests at its
        // lowest value, 23, with progress 0.
        assertEquals(23, activity.focalLength);
        assertEquals(0, activity.zoomBar.getProgress());
        assertEquals("23 mm", activity.zoomLabel.getText().toString());
        assertEquals(Math.tan(Math.toRadians(40)) / Math.tan(Math.toRadians(1352.0 / 23 / 1.5)), scaleX(activity), 1e-4);
    }

    @Test
    public void theLensRangeDialogKeepsOkOffWhileMinIsAboveMaxThenSavesAndClamps() {
        // A stored focal length of 300, inside the default range of 23 to 600.
        Host.prefs().edit().putInt("currentFocalLength", 300).commit();
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        AlertDialog dialog = Host.click(activity, R.id.lente);
        NumberPicker min = dialog.findViewById(R.id.Min);
        NumberPicker max = dialog.findViewById(R.id.Max);
        // The pickers span the full range of 23 to 600, and Max starts at the default maximum of
        // 600.
        assertEquals(23, min.getMinValue());
        assertEquals(600, max.getMaxValue());
        assertEquals(600, max.getValue());

        // Max 50 and then Min 100 put the minimum above the maximum, which disables OK; moving Min
        // to 35 enables it again.
        pick(max, 50);
        pick(min, 100);
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        pick(min, 35);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        Host.press(dialog, AlertDialog.BUTTON_POSITIVE);

        // OK saves 35 and 50, lowers the focal length from 300 to 50, and sets the bar's max to 50
        // - 35 = 15 with progress 15 at its end.
        assertEquals(35, Host.prefs().getInt("currentMinimumFocalLengthKey", 0));
        assertEquals(50, Host.prefs().getInt("currentMaximumFocalLengthKey", 0));
        assertEquals(50, activity.focalLength);
        assertEquals(15, activity.zoomBar.getMax());
        assertEquals(15, activity.zoomBar.getProgress());
        assertEquals("50 mm", activity.zoomLabel.getText().toString());
    }

    @Test
    public void aRangeWithMaxBelowMinCollapsesToMin() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        AlertDialog dialog = Host.click(activity, R.id.lente);
        ((NumberPicker) dialog.findViewById(R.id.Min)).setValue(100);
        ((NumberPicker) dialog.findViewById(R.id.Max)).setValue(50);
        Host.press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The range collapses to 100 to 100, so the focal length is 100 and the bar's max is 0.
        assertEquals(100, activity.maxFocalLength);
        assertEquals(100, activity.focalLength);
        assertEquals(0, activity.zoomBar.getMax());
    }

    @Test
    public void cancelLeavesTheRange() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        AlertDialog dialog = Host.click(activity, R.id.lente);
        pick((NumberPicker) dialog.findViewById(R.id.Min), 100);
        // Cancel closes the dialog, leaves the minimum at 23, and writes no minimum key to the
        // preferences.
        Host.press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(23, activity.minFocalLength);
        assertFalse(Host.prefs().contains("currentMinimumFocalLengthKey"));
    }
}
