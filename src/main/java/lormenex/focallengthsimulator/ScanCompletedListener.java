package lormenex.focallengthsimulator;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Tells the activity that a saved photo has been scanned into the media store.
 */
class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    private final SavePhotoTask task;

    ScanCompletedListener(SavePhotoTask savePhotoTask) {
        this.task = savePhotoTask;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        task.activity.onPhotoDone();
    }
}
