/*
 * Saves the current screen as a photo. It captures the activity's root layout as a bitmap,
 * switches from the photo view back to the live camera preview, writes the bitmap as a JPEG into a
 * FLengthSim folder under the public Pictures directory and asks the media scanner to index it.
 * For users without the ad-free purchase it then counts the photo, may show an interstitial and
 * picks a longer toast when an ad is due.
 */
package lormenex.focallengthsimulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

class SavePhotoTask implements Runnable {
    final MainActivity2 activity;
    private final String fileName;
    private final Context context;

    SavePhotoTask(MainActivity2 targetActivity, String name, Context contextReference) {
        this.activity = targetActivity;
        this.fileName = name;
        this.context = contextReference;
    }

    @Override
    public void run() {
        try {
            activity.notifier.cancel();
            // Capturing comes before the views are switched back, so the bitmap is taken from the
            // layout as it was while the photo view was displayed.
            Bitmap pictureBitmap = activity.captureView(activity.rootLayout);
            activity.cameraView.setVisibility(View.VISIBLE);
            activity.photoView.setVisibility(View.GONE);
            activity.cameraView.camera.startPreview();
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File appFile = new File(file, "FLengthSim");
            File pictureFile = new File(appFile, fileName + ".jpg");
            // The folder is created before the stream is opened, because FileOutputStream fails
            // when the parent is missing; the mkdirs result is unchecked, so a failure surfaces as
            // an exception caught below.
            appFile.mkdirs();
            FileOutputStream output = new FileOutputStream(pictureFile);
            // The finally closes the stream even when compress or flush throws; quality 100 is the
            // JPEG maximum.
            try {
                pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
            } finally {
                output.close();
            }

            // The scan runs asynchronously and reports to ScanCompletedListener, which receives
            // this task.
            MediaScannerConnection.scanFile(context, new String[]{pictureFile.toString()}, null, new ScanCompletedListener(this));
            // Reached only when saving succeeded. The catch below clears this flag too.
            activity.photoInProgress = false;

            if(!activity.purchaseManager.isAdFree()) {
                activity.adCounter.incrementAdCount();
                // The interstitial is shown only when it exists, is loaded and the counter says it
                // is time; in every other case only a debug line is logged.
                if (activity.interstitialAd != null && activity.interstitialAd.isLoaded() && activity.adCounter.shouldShowAd()) {
                    activity.interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

                // When an ad is due, the toast adds a second line to the photo-taken text.
                if(activity.adCounter.isAdDue())
                    activity.notifier.showToast(activity.getApplicationContext(), activity.getResources().getText(R.string.photo_taken) + "\n" + activity.getResources().getText(R.string.ifYouLike), Toast.LENGTH_SHORT);
                else
                    activity.notifier.showToast(context.getApplicationContext(), activity.getResources().getText(R.string.photo_taken), Toast.LENGTH_SHORT);
            } else {
                activity.notifier.showToast(context.getApplicationContext(), activity.getResources().getText(R.string.photo_taken), Toast.LENGTH_SHORT);
            }

        } catch (Throwable tr) {
            // A failure is printed and told, and the next photo can be taken.
            tr.printStackTrace();
            activity.photoInProgress = false;
            activity.notifier.showToast(context.getApplicationContext(), activity.getResources().getText(R.string.errorSavingPhoto), Toast.LENGTH_SHORT);
        }
    }
}
