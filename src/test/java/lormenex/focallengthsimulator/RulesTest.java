/*
 * Checks the arithmetic behind MainActivity2, PreviewView and AdCounter under Robolectric in a
 * landscape 640 by 360 dp configuration. Each test starts the activity through Host and then calls
 * a rule directly with chosen inputs, or sets the fields a method reads (previewSize, layoutSize,
 * focalLength, the supported size lists, continuousFocus) before calling it. It then compares
 * exact numbers, so a change to any rounding or ordering in those methods shows up here.
 */
package lormenex.focallengthsimulator;

import android.Manifest;
import android.graphics.Matrix;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class RulesTest {

    /**
     * Starts MainActivity2 through Host with the camera permission passed along and returns the
     * running activity.
     */
    private static MainActivity2 started() {
        return Host.start(true, Manifest.permission.CAMERA).get();
    }

    @Test
    public void cropFactorsByBrandAndLensFallBackToNikonDx() {
        MainActivity2 activity = started();
        // Nikon with FX gives 2063, while Canon with FX and the lowercase nikon both give 1352, so
        // brand names match case-sensitively and any pair that misses falls back to one shared
        // value.
        assertEquals(2063, activity.getCropFactor("Nikon", "FX"));
        assertEquals(1278, activity.getCropFactor("Canon", "APS-C"));
        assertEquals(2063, activity.getCropFactor("Canon", "Full Frame"));
        assertEquals(1352, activity.getCropFactor("Canon", "FX"));
        assertEquals(1352, activity.getCropFactor("nikon", "FX"));
        // Custom reads the preference currentCustomLensValue, 1500 when none is stored; commit
        // writes synchronously, so the 1800 stored next is seen by the very next call.
        assertEquals(1500, activity.getCropFactor("Custom", ""));
        Host.prefs().edit().putInt("currentCustomLensValue", 1800).commit();
        assertEquals(1800, activity.getCropFactor("Custom", ""));
    }

    @Test
    public void thePreviewIsTheLargestThreeByTwoBoxInTheRoot() {
        MainActivity2 activity = started();
        // At 300 by 400 the width is the limit: the largest 3:2 box is 300 wide and 300 * 2 / 3 =
        // 200 high, leaving the extra height unused.
        activity.rootLayout.layout(0, 0, 300, 400);
        activity.computePreviewSize();
        assertEquals(300, activity.previewSize.width);
        assertEquals(200, activity.previewSize.height);
    }

    /** The preview transform at zoom 1 (a focal length under the base snaps back) is the fit scale. */
    private static float[] fitScale(MainActivity2 activity, int previewWidth, int previewHeight, int width, int height) {
        // Sets the preview and layout sizes directly, so the transform is built from them without
        // a real layout pass.
        activity.previewSize = new Dimensions(previewWidth, previewHeight);
        activity.cameraView.layoutSize = new Dimensions(width, height);
        activity.focalLength = 20;
        activity.updateZoom();
        assertEquals(23, activity.focalLength);
        float[] values = new float[9];
        // Reads the view's current transform and keeps only its two scale entries; the translation
        // is not checked.
        activity.cameraView.getTransform(null).getValues(values);
        return new float[]{values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]};
    }

    @Test
    public void theFitScaleStretchesThePreviewOverItsLayout() {
        MainActivity2 activity = started();
        // A square 100 by 100 preview in a 200 by 300 layout gets scales 2 and 3, so each axis is
        // stretched separately rather than kept in proportion.
        assertArrayEquals(new float[]{2, 3}, fitScale(activity, 100, 100, 200, 300), 1e-6f);
        assertArrayEquals(new float[]{3, 2}, fitScale(activity, 200, 300, 100, 100), 1e-6f);
        // A 540 by 360 preview in a 480 by 360 layout keeps x at 1 and gets y = 540 / 480 = 1.125;
        // a 480 by 400 preview in 480 by 360 gets x = 400 / 360 and y = 1; a zero preview size
        // gives the identity scale.
        assertArrayEquals(new float[]{1, 1.125f}, fitScale(activity, 540, 360, 480, 360), 1e-6f);
        assertArrayEquals(new float[]{400f / 360, 1}, fitScale(activity, 480, 400, 480, 360), 1e-6f);
        assertArrayEquals(new float[]{1, 1}, fitScale(activity, 0, 0, 480, 360), 1e-6f);
    }

    @Test
    public void savedRangesAreClampedToTheBaseAndTheLimitAndTheFocalLengthIntoThem() {
        // No maximum is stored, so it is 600; the stored minimum 10 is raised to the base 23 and
        // the stored focal length 700 lowered to 600.
        Host.prefs().edit().putInt("currentMinimumFocalLengthKey", 10).putInt("currentFocalLength", 700).commit();
        MainActivity2 activity = started();
        assertEquals(23, activity.minFocalLength);
        assertEquals(600, activity.maxFocalLength);
        assertEquals(600, activity.focalLength);

        // With a minimum of 300 above a maximum of 200, loadCameraSettings(true) re-reads the
        // preferences and the focal length ends at the maximum of 200.
        Host.prefs().edit().putInt("currentMinimumFocalLengthKey", 300).putInt("currentMaximumFocalLengthKey", 200).commit();
        activity.loadCameraSettings(true);
        assertEquals(200, activity.focalLength);
    }

    @Test
    public void theAdCounterCyclesOneToTwentyWithAdsEveryFourthAndRatingsWhenDue() {
        AdCounter counter = new AdCounter(started());
        StringBuilder ads = new StringBuilder();
        StringBuilder ratings = new StringBuilder();
        // Twenty-one photos cover one full cycle of twenty plus one more, which shows the count
        // wrapping back to 1.
        for (int photo = 1; photo <= 21; photo++) {
            counter.incrementAdCount();
            ads.append(counter.shouldShowAd() ? 'A' : '.');
            ratings.append(counter.isAdDue() ? 'R' : '.');
        }
        // Ads come on counts 4, 8, 12, 16 and 20; the 21st photo is count 1 again and shows none.
        assertEquals("...A...A...A...A...A.", ads.toString());
        // isAdDue is true on counts 1, 3, 6, 9, 12, 15 and 18, and again on the 21st photo, which
        // is count 1 once more.
        assertEquals("R.R..R..R..R..R..R..R", ratings.toString());
    }

    @Test
    public void previewAndPictureSizesFollowTheAspectRatio() {
        PreviewView view = started().cameraView;
        Camera camera = view.camera;
        Camera.Size vga = camera.new Size(640, 480);
        Camera.Size hd = camera.new Size(1280, 720);
        // Replacing the supported list controls exactly which sizes the search may return.
        view.supportedPreviewSizes = Arrays.asList(vga, hd);
        // 1600 by 900 is 16:9 and picks 1280 by 720; with the flag true the swapped 900 by 1600
        // still picks it; 400 by 300 is 4:3 and picks 640 by 480.
        assertEquals(hd, view.findPreviewSize(false, 1600, 900));
        assertEquals(hd, view.findPreviewSize(true, 900, 1600));
        assertEquals(vga, view.findPreviewSize(false, 400, 300));

        view.supportedPictureSizes = Arrays.asList(camera.new Size(2048, 1536), camera.new Size(1920, 1080), vga);
        // For vga the picture search returns vga itself rather than the larger 4:3 size 2048 by
        // 1536, and for hd it returns the 16:9 size 1920 by 1080.
        assertEquals(vga, view.findPictureSize(vga));
        assertEquals(view.supportedPictureSizes.get(1), view.findPictureSize(hd));
    }

    @Test
    public void theLayoutFitsOrFillsTheView() {
        MainActivity2 activity = started();
        Camera.Size vga = activity.cameraView.camera.new Size(640, 480);
        // A 4:3 size in a 540 by 360 area in the default mode keeps the height of 360 and takes
        // width 360 * 4 / 3 = 480, fitting inside.
        activity.cameraView.layoutPreview(vga, false, 540, 360);
        assertEquals(480, activity.cameraView.layoutSize.width);
        assertEquals(360, activity.cameraView.layoutSize.height);
        activity.cameraView.releaseCamera();

        // NoBlank fills instead: width 540 and height 540 * 3 / 4 = 405, which overflows the 360
        // high area.
        PreviewView filling = new PreviewView(activity, 0, CameraPreview.ScaleMode.NoBlank);
        filling.layoutPreview(vga, false, 540, 360);
        assertEquals(540, filling.layoutSize.width);
        assertEquals(405, filling.layoutSize.height);
    }

    private static String focusMode(PreviewView view, String supported, boolean continuous) {
        // Overrides the focus-mode-values list the camera reports, sets continuousFocus, runs
        // configureParameters, and reads back the focus mode the camera was given.
        Camera.Parameters parameters = view.camera.getParameters();
        parameters.set("focus-mode-values", supported);
        view.continuousFocus = continuous;
        view.configureParameters(parameters, false);
        return view.camera.getParameters().getFocusMode();
    }

    @Test
    public void focusModesArePreferredInOrder() {
        PreviewView view = started().cameraView;
        // The order is continuous-picture only when continuous focus is on and offered, then auto,
        // then fixed, then infinity; the third case shows fixed beats infinity whatever the list
        // order.
        assertEquals("continuous-picture", focusMode(view, "auto,continuous-picture", true));
        assertEquals("auto", focusMode(view, "fixed,auto,continuous-picture", false));
        assertEquals("fixed", focusMode(view, "infinity,fixed", true));
        assertEquals("infinity", focusMode(view, "infinity", true));
    }
}
