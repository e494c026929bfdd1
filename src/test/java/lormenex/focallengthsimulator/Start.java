/*
 * Runs MainActivity2 once under Robolectric with native graphics and reports what a user would
 * see, asserting nothing. It prepares the device through Host, builds the activity through setup,
 * answers its last permission request as granted, and lets the main looper run for five seconds.
 * It then prints the zoom label, the visible controls, any dialog still open with its two buttons,
 * and the last toast. Finally it draws the decor view into a bitmap saved as a PNG.
 */
package lormenex.focallengthsimulator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: runs MainActivity2 under Robolectric, answers its permission requests as a user
 * who allows them, then prints what the screen shows and saves it as target/screen.png.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.prepareDevice();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // A null request means the activity asked for nothing, and then nothing is answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // Granting in the shadow application first makes the activity's own permission checks
            // agree with the granted result passed to the callback.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Five seconds of looper time let posted and delayed work run before the screen is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));

        System.out.println("== Screen of " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("zoom label: " + activity.zoomLabel.getText());
        System.out.println("visible controls: " + visibleIds(activity.rootLayout, new StringBuilder()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may return a dialog that has already been dismissed, so only one still
        // showing is reported.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("open dialog: " + visibleIds(dialog.getWindow().getDecorView(), new StringBuilder()));
            // Only an AlertDialog has positive and negative buttons to read.
            if (dialog instanceof AlertDialog) {
                System.out.println("dialog buttons: " + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText()
                        + ", " + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).getText());
            }
        }
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());

        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap throws on a zero width or
        // height.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // try-with-resources closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    /**
     * Walks the tree depth first, appending each visible view's entry name, plus the text of a
     * non-empty TextView. A view that is not VISIBLE cuts off its whole subtree. Every call
     * returns the builder's full text, but only the outermost result is used.
     */
    private static String visibleIds(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out.toString();
        }
        // Ids above 0x7f000000 lie in the app's own resource package, so framework views are left
        // out of the list.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            out.append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            }
            out.append("; ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleIds(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out.toString();
    }
}
