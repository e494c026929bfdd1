/*
 * Runnable that calls applyOverlay on the given activity with an overlay index fixed at
 * construction, so whatever runs it can defer the call.
 */
package lormenex.focallengthsimulator;

class OverlayIndexRunnable implements Runnable {

    final int overlayIndex;
    final MainActivity2 activity;
    final MainActivity2 ownerActivity;

    OverlayIndexRunnable(MainActivity2 ownerActivity, MainActivity2 activity, int overlayIndex) {
        this.ownerActivity = ownerActivity;
        this.activity = activity;
        this.overlayIndex = overlayIndex;
    }

    @Override
    public void run() {
        activity.applyOverlay(overlayIndex);
    }
}
