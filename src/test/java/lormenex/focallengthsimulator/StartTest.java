/*
 * Covers starting MainActivity2: the camera permission request and its answers, a device without a
 * camera, and the layout of the preview between black side bars with the saved settings restored.
 * It also covers the first-run dialog, pause and resume, and the layouts of the three PopUp
 * activities. Most tests start the activity through Host and then call its callbacks directly.
 * They check its fields, Robolectric's latest toast and dialog, and the shared preferences.
 */
package lormenex.focallengthsimulator;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 13 and 14: the start, the first run, pause and resume, the PopUp activities. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartTest {
    /**
     * The one permission the activity asks for, reused as the permissions array of each simulated
     * answer.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void cameraPermissionIsAskedAndADenialFinishes() {
        // Started without passing the permission, the activity requests it with code 1 and has not
        // built cameraView yet.
        MainActivity2 activity = Host.start(true).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertNull(activity.cameraView);

        // A denial shows the request_permission toast and finishes the activity.
        activity.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getText(R.string.request_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInterruptedRequestCountsAsADenialAndOtherCodesAreIgnored() {
        MainActivity2 activity = Host.start(true).get();
        // An empty results array, as an interrupted request delivers, is ignored under code 7 but
        // finishes under code 1, so only request code 1 is handled.
        activity.onRequestPermissionsResult(7, CAMERA, new int[0]);
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(1, CAMERA, new int[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGrantedPermissionBuildsThePreview() {
        MainActivity2 activity = Host.start(true).get();
        // The permission is granted in the shadow before the callback, so the activity's later
        // permission checks pass.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle();
        assertNotNull(activity.cameraView);
        // After idling, the preview is 540 wide, the 3:2 width for a 360 high root, and the label
        // shows the base focal length of 23 mm.
        assertEquals(540, activity.cameraView.getLayoutParams().width);
        assertEquals("23 mm", activity.zoomLabel.getText().toString());

        // The system's own resume after the answer: the first preview's camera is let go.
        PreviewView first = activity.cameraView;
        activity.onResume();
        assertNull(first.camera);
    }

    @Test
    public void withoutACameraTheAppSaysSoAndFinishes() {
        Host.prepareDevice();
        // The device has no camera feature although the permission is already granted, and the
        // same toast and finish follow.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertEquals(activity.getText(R.string.request_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePreviewIsACentredThreeByTwoBoxWithBlackBarsAndTheSavedStateComesBack() {
        // The stored values are written before the start so the activity reads them while it is
        // being created.
        Host.prefs().edit().putInt("currentFocalLength", 50).putInt("currentOverlayIndex", 3).commit();
        MainActivity2 activity = Host.start(true, CAMERA).get();

        // In a 640 by 360 root the 3:2 preview is 540 by 360, centred with (640 - 540) / 2 = 50 px
        // black bars on each side, the right one starting at 50 + 540 = 590.
        assertEquals(640, activity.rootLayout.getWidth());
        assertEquals(540, activity.cameraView.getWidth());
        assertEquals(360, activity.cameraView.getHeight());
        assertEquals(50, activity.cameraView.getLeft());
        assertEquals(50, activity.leftBar.getWidth());
        assertEquals(590, activity.rightBar.getLeft());
        assertEquals(50, activity.rightBar.getWidth());
        assertEquals(Color.BLACK, ((ColorDrawable) activity.leftBar.getBackground()).getColor());
        assertEquals("50 mm", activity.zoomLabel.getText().toString());
        assertEquals(3, activity.overlayIndex);
        // Started with true, no alert dialog appears, unlike the start with false in the next
        // test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theFirstRunOpensTheCameraSettingsDialog() {
        // Started with false, the activity shows the camera settings dialog with its spinner and
        // sets cameraPopupOpen.
        MainActivity2 activity = Host.start(false, CAMERA).get();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.spinner));
        assertTrue(activity.cameraPopupOpen);
    }

    @Test
    public void pauseReleasesTheCameraAndResumeRebuildsThePreview() {
        ActivityController<MainActivity2> controller = Host.start(true, CAMERA);
        MainActivity2 activity = controller.get();
        PreviewView first = activity.cameraView;
        Camera camera = first.camera;
        // The focal length is set only on the field, and after resume the label shows it.
        activity.focalLength = 70;

        // Pause drops the preview: cameraView becomes null, the old view's camera is released, and
        // the view leaves the root.
        controller.pause();
        assertNull(activity.cameraView);
        assertNull(first.camera);
        assertEquals(-1, activity.rootLayout.indexOfChild(first));

        // Resume builds a new view with a new camera and adds it at index 0, below the root's
        // other children, with the label showing the 70 mm held in the field.
        controller.resume();
        Host.idle();
        assertNotSame(first, activity.cameraView);
        assertNotSame(camera, activity.cameraView.camera);
        assertEquals(0, activity.rootLayout.indexOfChild(activity.cameraView));
        assertEquals("70 mm", activity.zoomLabel.getText().toString());
    }

    @Test
    public void popUpActivitiesShowTheirLayouts() {
        // Each PopUp activity is created on its own and checked only for one view from its layout.
        assertNotNull(Robolectric.setupActivity(PopUpInfo.class).findViewById(R.id.buythanks));
        assertNotNull(Robolectric.setupActivity(PopUpLente.class).findViewById(R.id.Max));
        assertNotNull(Robolectric.setupActivity(PopUpCamara.class).findViewById(R.id.customPicker));
    }
}
