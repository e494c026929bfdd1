/*
 * Runnable that only calls updateZoom on the activity it was given, so the update can run later.
 */
package lormenex.focallengthsimulator;

class UpdateZoomRunnable implements Runnable {

    final MainActivity2 activity;

    UpdateZoomRunnable(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateZoom();
    }
}
