/*
 * Robolectric tests of taking a photo, with native graphics so the saved JPEG holds the real
 * screen pixels. shoot clicks the shutter and advances the main looper by a second, which lets the
 * save, the media scan and the preview restart finish; photos lists what landed in
 * Pictures/FLengthSim. The tests cover the storage permission request, the freeze and restore of
 * the views, the saved image, a failed save, the ad counter and the interstitial shown when due.
 */
package lormenex.focallengthsimulator;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: taking a photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    /**
     * The storage permission as the one-element array passed to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static File[] photos() {
        File[] photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FLengthSim").listFiles();
        // listFiles gives null when the folder is missing or is a plain file, which here counts as
        // no photos.
        return photos == null ? new File[0] : photos;
    }

    private static File[] shoot(MainActivity2 activity) {
        Host.click(activity, R.id.foto);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return photos();
    }

    @Test
    public void withoutStorageTheShutterIsTintedAndAsksAndOnlyAGrantUntintsIt() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        View shutter = activity.findViewById(R.id.foto);
        // Without storage permission the shutter is multiplied by a dark red; after a grant it is
        // multiplied by white, which leaves its colours unchanged.
        assertEquals(new PorterDuffColorFilter(0xFF820000, PorterDuff.Mode.MULTIPLY), shutter.getBackground().getColorFilter());

        // A shot without storage saves nothing and asks for the permission with request code 2.
        assertEquals(0, shoot(activity).length);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denial shows the request toast and clears the pending flag.
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getText(R.string.request_file_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.permissionPending);

        // The permission is granted to the shadow before the callback reports it, as a real grant
        // would leave it, and the grant must not restart the activity.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY), shutter.getBackground().getColorFilter());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePhotoFreezesThenSavesTheScreenRestartsThePreviewAndIsCounted() throws Exception {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA, STORAGE[0]).get();
        Host.click(activity, R.id.foto);
        // Straight after the click the still photo view replaces the live preview; the second of
        // looper time then swaps them back.
        assertEquals(View.VISIBLE, activity.photoView.getVisibility());
        assertEquals(View.GONE, activity.cameraView.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        File[] photos = photos();
        assertEquals(1, photos.length);
        // The file name is four digits, then five space-separated pairs of digits, ending in .jpg.
        assertTrue(photos[0].getName().matches("\\d{4}( \\d\\d){5}\\.jpg"));
        byte[] jpeg = java.nio.file.Files.readAllBytes(photos[0].toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The image matches the screen: 640 by 360 dp at the default density is 640 by 360 pixels.
        assertEquals(640, photo.getWidth());
        assertEquals(360, photo.getHeight());
        // The camera settings button, blue, 40 px square at the top of the right-hand column.
        int button = photo.getPixel(activity.findViewById(R.id.camara).getLeft() + 600, 24);
        assertEquals(0x15, Color.red(button), 8);
        assertEquals(0xC0, Color.blue(button), 8);
        // The first path given to the media scanner is this saved file.
        assertEquals(photos[0].getPath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());

        assertEquals(View.VISIBLE, activity.cameraView.getVisibility());
        assertEquals(View.GONE, activity.photoView.getVisibility());
        assertFalse(activity.photoInProgress);
        // A counted photo gets the extra ifYouLike line and raises adCount from 0 to 1.
        assertEquals(activity.getText(R.string.photo_taken) + "\n" + activity.getText(R.string.ifYouLike),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("adCount", 0));
    }

    @Test
    public void aFailedSaveSaysSoAndLetsTheNextPhotoBeTaken() throws Exception {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA, STORAGE[0]).get();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A file where the folder should be: the folder can't be made and the save fails.
        new File(pictures, "FLengthSim").createNewFile();
        shoot(activity);
        // A failed save must still clear photoInProgress, so the shutter works again.
        assertFalse(activity.photoInProgress);
        assertEquals(activity.getText(R.string.errorSavingPhoto), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInterstitialIsShownWhenDueAndTheNextOneLoads() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA, STORAGE[0]).get();
        // A stored count of 3 makes the interstitial due on the next photo.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("adCount", 3).commit();
        final boolean[] closed = {false};
        final InterstitialAdListener appListener = new InterstitialAdListener(activity);
        // Records the close and still passes it on to the app's InterstitialAdListener.
        activity.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0] = true;
                appListener.onAdClosed();
            }
        });
        assertTrue(activity.interstitialAd.isLoaded());
        shoot(activity);
        // The ad was shown and closed, a new one is loaded, and the toast has no ifYouLike line.
        assertTrue(closed[0]);
        assertTrue(activity.interstitialAd.isLoaded());
        assertEquals(activity.getText(R.string.photo_taken), ShadowToast.getTextOfLatestToast());

        closed[0] = false;
        // Right after an ad, the next photo must not show another.
        shoot(activity);
        assertFalse(closed[0]);
    }
}
