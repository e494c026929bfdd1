/*
 * Robolectric tests of the overlays drawn over the preview and of tap to focus. Overlay lines are
 * found by their translucent white ColorDrawable backgrounds among the root layout's children, so
 * the counts hold whatever else the layout holds. Focus is checked by whether a touch on the root
 * layout makes the camera request auto focus, under each saved focus mode.
 */
package lormenex.focallengthsimulator;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 8: the overlays, and tap to focus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class OverlayAndFocusTest {

    /**
     * Counts root children whose background is the overlay's white at alpha 80; any other child is
     * ignored.
     */
    private static int overlayLines(MainActivity2 activity) {
        int lines = 0;
        for (int i = 0; i < activity.rootLayout.getChildCount(); i++) {
            View child = activity.rootLayout.getChildAt(i);
            if (child.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) child.getBackground()).getColor() == Color.argb(80, 255, 255, 255)) {
                lines++;
            }
        }
        return lines;
    }

    @Test
    public void theGridButtonStepsThroughTheOverlaysSayingAndSavingEach() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        // With no saved index, the first click brings thirds and the sixth returns to nothing.
        int[] names = {R.string.thirds, R.string.gridText, R.string.square, R.string.video, R.string.center, R.string.nothing};
        // Thirds: 4 lines; grid at 60 px steps: 8 vertical from x = 50 + 60 and 5 horizontal; 2 each after.
        int[] lines = {4, 13, 2, 2, 2, 0};
        for (int i = 0; i < names.length; i++) {
            Host.click(activity, R.id.grid);
            assertEquals(activity.getText(names[i]), ShadowToast.getTextOfLatestToast());
            // The index of each overlay is saved: thirds is 1, and nothing wraps to (5 + 1) % 6 =
            // 0.
            assertEquals((i + 1) % 6, Host.prefs().getInt("currentOverlayIndex", -1));
            assertEquals(lines[i], overlayLines(activity));
            if (i == 1) {
                // The 13 grid lines are taken to be the last children, and the first of them must
                // sit at a left margin of 109.
                View first = activity.rootLayout.getChildAt(activity.rootLayout.getChildCount() - 13);
                assertEquals(109, ((RelativeLayout.LayoutParams) first.getLayoutParams()).leftMargin);
            }
        }
    }

    @Test
    public void theSavedOverlayIsRedrawnAfterLayoutChangesAndOnResume() {
        // Index 1 is thirds, so 4 lines are expected right after start.
        Host.prefs().edit().putInt("currentOverlayIndex", 1).commit();
        ActivityController<MainActivity2> controller = Host.start(true, Manifest.permission.CAMERA);
        MainActivity2 activity = controller.get();
        assertEquals(4, overlayLines(activity));

        // A new layout must redraw the overlay rather than add a second set, and must keep the
        // index.
        activity.rootLayout.layout(0, 0, 600, 360);
        assertEquals(4, overlayLines(activity));
        assertEquals(1, activity.overlayIndex);

        // The same after resume: still 4 lines, not 8.
        controller.pause().resume();
        Host.idle();
        assertEquals(4, overlayLines(activity));
        assertEquals(1, activity.overlayIndex);
    }

    private static boolean touchFocuses(boolean continuousFocus) {
        // Each call starts a new activity after saving the focus mode.
        Host.prefs().edit().putBoolean("currentContinuousfocus", continuousFocus).commit();
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        Camera camera = activity.cameraView.camera;
        // A down event near the middle of the 640 by 360 screen.
        activity.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 180, 0));
        // True once autoFocus has been called on this camera.
        return shadowOf(camera).hasRequestedAutoFocus();
    }

    @Test
    public void touchingTheViewFocusesOnlyWithoutContinuousFocus() {
        assertTrue(touchFocuses(false));
    }

    @Test
    public void touchingTheViewLeavesContinuousFocusAlone() {
        assertFalse(touchFocuses(true));
    }
}
