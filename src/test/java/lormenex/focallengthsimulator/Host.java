/*
 * Helpers shared by the tests. prepareDevice gives Robolectric a camera feature, camera 0
 * parameters and the Facebook init provider; start seeds preferences, grants permissions and runs
 * the activity through setup; click and press perform a click on a view or on a dialog button.
 * start, click and press each idle the main looper afterwards, so posted work is done before the
 * test asserts.
 */
package lormenex.focallengthsimulator;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start under Robolectric: a device with a camera and Facebook's init
 * provider, which Robolectric does not start from the manifest.
 */
final class Host {
    private Host() {
    }

    static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Parameters are set on camera 0, which is then released; the tests later read these same
        // values through the activity's camera, and the 60 degree horizontal angle drives the zoom
        // label.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("horizontal-view-angle", "60");
        parameters.set("vertical-view-angle", "45");
        // Two preview sizes, two picture sizes and an effect list with mono, which the black and
        // white checkbox needs.
        parameters.set("preview-size-values", "640x480,320x240");
        parameters.set("picture-size-values", "2048x1536,640x480");
        parameters.set("effect-values", "none,mono");
        camera.release();
        Robolectric.setupContentProvider(FacebookInitProvider.class,
                "lormenex.focallengthsimulator.FacebookInitProvider");
    }

    /** The preferences that MainActivity2 keeps with getPreferences. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity2", Context.MODE_PRIVATE);
    }

    /** A start with these permissions already granted and, for a saved brand, no first-run dialog. */
    static ActivityController<MainActivity2> start(boolean savedBrand, String... granted) {
        prepareDevice();
        if (savedBrand) {
            prefs().edit().putString("currentBrand", "Nikon").putString("currentLens", "DX").commit();
        }
        // Granted before the activity is built, so its first permission checks already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        // setup runs the activity through create, start, resume and becoming visible.
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static AlertDialog click(MainActivity2 activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // This is the latest dialog shown at any time, so a click that opens none returns an older
        // dialog or null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }
}
