/*
 * Recomputes the camera preview size whenever the watched view's bounds change. It then
 * reconfigures the camera view, centres it horizontally between a left and a right bar that share
 * the leftover width, reloads the camera settings and reapplies the saved overlay.
 */
package lormenex.focallengthsimulator;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

class PreviewLayoutChangeListener implements View.OnLayoutChangeListener {
    private final MainActivity2 activity;

    PreviewLayoutChangeListener(MainActivity2 targetActivity) {
        this.activity = targetActivity;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout passes that leave all four bounds unchanged do nothing, so the preview is not
        // rebuilt on every pass.
        if((left != oldLeft) || (top != oldTop) || (right != oldRight) || (bottom != oldBottom)) {
            // While a permission is pending, nothing is computed or resized.
            if(activity.permissionPending) return;

            activity.computePreviewSize();

            if(activity.cameraView != null) {
                activity.cameraView.configurePreview(0, activity.previewSize.width, activity.previewSize.height);

                // Example: a root 1920 wide and a preview 1440 wide leave 480, so each bar is 240
                // wide and the right bar starts at 240 + 1440 = 1680.
                int marginLeft = (activity.rootLayout.getWidth() - activity.previewSize.width) / 2;

                activity.leftBar.getLayoutParams().width = (activity.rootLayout.getWidth() - activity.previewSize.width) / 2;
                RelativeLayout.LayoutParams rightBarParams = new RelativeLayout.LayoutParams((activity.rootLayout.getWidth() - activity.previewSize.width) / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
                rightBarParams.setMargins(marginLeft + activity.previewSize.width, 0, 0, 0);
                rightBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                activity.rightBar.setLayoutParams(rightBarParams);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(activity.previewSize.width, activity.previewSize.height);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                activity.cameraView.setLayoutParams(params);

                activity.loadCameraSettings(true);

                // If there is a camera overlay to be displayed
                activity.overlayIndex = 0;
                int currentOverlayIndex = activity.getPreferences(Context.MODE_PRIVATE).getInt(
                        activity.getResources().getString(R.string.currentOverlayIndex), 0);
                // A stored index of 0, also the default, means no overlay is applied and
                // overlayIndex stays 0.
                if(currentOverlayIndex > 0) {
                    activity.applyOverlay(currentOverlayIndex);
                }
            }
        }
    }
}
