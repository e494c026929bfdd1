/*
 * Simulates how a lens of a chosen focal length on a chosen camera body would frame a scene, by
 * magnifying the phone's live camera preview. onCreate wires the views, listeners, analytics,
 * billing and ads. Each onResume fits a 3:2 box into the root layout, builds a fresh PreviewView
 * in it and reloads the saved camera settings. Those settings yield a crop value and a base focal
 * length for which the magnification is exactly 1. updateZoom turns the current focal length into
 * a magnification and applyZoom applies it as one matrix to both the live preview and the frozen
 * photo view. focalLength, minFocalLength and the zoom bar's progress are kept in step as progress
 * = focalLength - minFocalLength, and pinch gestures move the bar.
 */
package lormenex.focallengthsimulator;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lormenex.focallengthsimulator.billing.ActionListener;
import lormenex.focallengthsimulator.billing.BillingManager;
import lormenex.focallengthsimulator.billing.PurchaseManager;

public class MainActivity2 extends AppCompatActivity implements ActionListener
{
    /**
     * Simulated focal length in millimetres, shown as "N mm". Zero means not yet known: onResume
     * then reads the saved value, and loadCameraSettings falls back to baseFocalLength.
     */
    int focalLength;
    /**
     * Upper cap from resources; loadCameraSettings lowers maxFocalLength to it.
     */
    private int maxFocalLimit;
    /**
     * Lower end of the user's focal range. loadCameraSettings raises it to at least
     * baseFocalLength, and the zoom bar's progress counts from it.
     */
    int minFocalLength;
    int maxFocalLength;
    /**
     * Set by updateFieldOfView to horizontalAngle / 1.5 and used in degrees in updateZoom. It is
     * the angle for which the magnification is 1.
     */
    private float fieldOfView;
    private float horizontalAngle;
    /**
     * Views currently drawn for the active overlay. applyOverlay detaches each from its parent
     * before drawing a new set, so this list must hold every overlay view that was added.
     */
    private List<View> overlayViews;
    /**
     * Overlay mode from 0 (none) to 5; applyOverlay wraps any value above 5 back to 0 and saves it
     * to preferences.
     */
    int overlayIndex;
    /**
     * True while a runtime permission request is outstanding. It blocks a second request and makes
     * onResume skip camera setup until onRequestPermissionsResult clears it.
     */
    boolean permissionPending;
    /**
     * Null between onPause and the next onResume, which builds a new one through setupCameraView.
     */
    PreviewView cameraView;
    ImageView photoView;
    /**
     * Largest 3:2 box that fits the root layout, set by computePreviewSize. The camera view, the
     * photo view and the overlays are all sized from it.
     */
    Dimensions previewSize;
    private ScaleGestureDetector scaleDetector;
    /**
     * Value from getCropFactor, used as the numerator when a focal length is turned into an angle.
     * 1558 is only in effect until loadCameraSettings runs.
     */
    private double cropFactor = 1558.0;
    /**
     * Read only on API 16, where onResume schedules the overlay restore once while this is still
     * true.
     */
    private boolean firstLaunch = true;
    protected TextView zoomLabel;
    protected SeekBar zoomBar;
    RelativeLayout rootLayout;
    private ImageView shutterButton;
    /**
     * Set while the camera dialog is shown, so that showCameraDialog does not open a second copy.
     */
    boolean cameraPopupOpen = false;
    /**
     * Set by takePhoto when a capture starts; while it is true, further shutter taps return early.
     */
    boolean photoInProgress = false;
    View leftBar;
    View rightBar;
    private FirebaseAnalytics mFirebaseAnalytics;

    ToastHelper notifier = new ToastHelper();

    /**
     * Focal length whose angle equals the bare preview's, so updateZoom gives magnification 1. It
     * is the floor for the focal range and for both range pickers.
     */
    private int baseFocalLength;

    /**
     * Created and loaded once, on the first loadAd call that finds it null.
     */
    InterstitialAd interstitialAd;
    AdCounter adCounter;
    AppEventsLogger eventLogger;
    PurchaseManager purchaseManager;
    BillingManager billing;

    /**
     * Asks for the camera permission with request code 1, only on API 23 and later, only if it is
     * not granted yet and only if no other request is outstanding. The answer arrives in
     * onRequestPermissionsResult.
     */
    @TargetApi(23)
    private void requestCameraPermission()
    {
        if(Build.VERSION.SDK_INT >= 23)
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                if(!permissionPending)
                {
                    permissionPending = true;
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                }
    }

    /**
     * Maps a brand and sensor name from the camera dialog to an integer resource. "Custom" instead
     * reads the user's saved value, defaulting to 1500. An unknown brand, or an unknown lens for a
     * known brand, falls back to the Nikon DX value.
     */
    int getCropFactor(String brand, String lens)
    {
        // Default for any combination that the branches below do not match.
        int factor = getResources().getInteger(R.integer.nikonDX_Factor);
        if(brand.equals("Nikon"))
        {
            if(lens.equals("DX"))
                factor = getResources().getInteger(R.integer.nikonDX_Factor);
            else if(lens.equals("FX"))
                factor = getResources().getInteger(R.integer.nikonFX_Factor);
        }
        else if(brand.equals("Canon"))
        {
            if(lens.equals("APS-C"))
                factor = getResources().getInteger(R.integer.canonAPSC_Factor);
            else if(lens.equals("APS-H"))
                factor = getResources().getInteger(R.integer.canonAPSH_Factor);
            else if(lens.equals("Full Frame"))
                factor = getResources().getInteger(R.integer.canonFF_Factor);
        }
        else if(brand.equals("Custom"))
            factor = getPreferences(MODE_PRIVATE)
                    .getInt(getResources().getString(R.string.currentCustomLensValue), 1500);
        return factor;
    }

    /**
     * Returns per-axis stretch factors that make the preview fill the view's laid-out size. If any
     * of the four sizes is zero, it returns (1, 1), and the axis a branch does not set stays at 1.
     */
    private Dimensions computeFitScale(int previewWidth, int previewHeight, int width, int height)
    {
        float scaleX = 1.0F;
        // Each branch below assigns this before the return.
        float scaleY;

        if(previewHeight != 0 && previewWidth != 0 && width != 0 && height != 0)
        {
            // Layout larger on both axes: each axis stretches by its own ratio; for example
            // 1620x1080 into 1800x1200 gives (1.111, 1.111).
            if(width > previewWidth && height > previewHeight)
            {
                scaleX = (float) width / (float) previewWidth;
                scaleY = (float) height / (float) previewHeight;
            }
            else if(width < previewWidth && height < previewHeight)
            {
                scaleX = (float) previewHeight / (float) height;
                scaleY = (float) previewWidth / (float) width;
            }
            else if(previewWidth > width)
            {
                scaleY = (float) previewWidth / (float) width;
                scaleY = scaleY / ((float) previewHeight / (float) height);
            }
            else
            {
                if(previewHeight > height)
                    scaleX = (float) previewHeight / (float) height / ((float) previewWidth / (float) width);

                scaleY = 1.0F;
            }

            return new Dimensions(scaleX, scaleY);
        }

        return new Dimensions(1.0F, 1.0F);
    }

    /**
     * Turns a magnification from updateZoom into a Matrix. The matrix is set on both the
     * TextureView and the photo ImageView, so a frozen photo keeps the framing of the live
     * preview. It does nothing until cameraView and previewSize exist.
     */
    private void applyZoom(float magnification)
    {
        if(cameraView != null)
        {
            if(previewSize != null)
            {
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                Matrix matrix = new Matrix();
                RectF viewRect = new RectF(0.0F, 0.0F, previewSize.getWidth(), previewSize.getHeight());
                RectF bufferRect = new RectF(0.0F, 0.0F, previewSize.getWidth(), previewSize.getHeight());
                float centerX = viewRect.centerX();
                float centerY = viewRect.centerY();
                // Extra stretch needed because the preview box and the view's actual layout size
                // can differ.
                Dimensions pScale = computeFitScale(previewSize.getWidth(), previewSize.getHeight(),
                        cameraView.layoutSize.width, cameraView.layoutSize.height);

                // Only ROTATION_90 and ROTATION_270 apply the magnification. ROTATION_0 leaves the
                // identity matrix, and ROTATION_180 only rotates about the centre.
                if(Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation)
                {
                    bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                    matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
                    // Scaling is about the centre of the preview box, so magnification crops
                    // equally from every edge. Each axis also carries its fit factor from
                    // computeFitScale.
                    matrix.postScale(magnification * pScale.getFloatWidth(), magnification * pScale.getFloatHeight() , centerX, centerY);
                }
                else if(Surface.ROTATION_180 == rotation)
                {
                    matrix.postRotate(180.0F, centerX, centerY);
                }

                cameraView.setTransform(matrix);
                photoView.setImageMatrix(matrix);
            }
        }
    }

    /**
     * Derives the crop value, the base focal length and the focal range from preferences and the
     * camera's angle, then clamps focalLength and syncs the zoom bar. It runs when forced or when
     * focalLength is still 0, and needs cameraView and zoomBar to be set.
     */
    void loadCameraSettings(boolean forceUpdate)
    {
        if(focalLength == 0 || forceUpdate)
        {
            // The field of view must be fresh here, because baseFocalLength below is computed from
            // it.
            updateFieldOfView();
            SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
            // "XX" marks a value that was never saved, so the check below can tell a first run
            // apart from a saved choice.
            String brand = prefs.getString(this.getResources().getString(R.string.currentBrand), "XX");
            String lens = prefs.getString(this.getResources().getString(R.string.currentLens), "XX");

            // With no saved brand, or no saved lens for a non-custom brand, Nikon DX is assumed
            // for this pass and the camera dialog opens to ask. A saved "Custom" brand needs no
            // lens.
            if(brand == "XX" || !brand.equals("Custom") && lens == "XX")
            {
                if(brand == "XX")
                    brand = "Nikon";

                if(lens == "XX")
                    lens = "DX";

                showCameraDialog();
            }

            cropFactor = getCropFactor(brand, lens);
            cameraView.setMonochrome(prefs.getBoolean(getResources().getString(R.string.currentUseBlackWhite), false));
            // Equal to cropFactor / horizontalAngle, since fieldOfView is horizontalAngle / 1.5.
            // With 1500 and a 60° angle this gives 25 mm, and in updateZoom 1500 / 25 / 1.5 = 40 =
            // fieldOfView, so magnification is 1.
            baseFocalLength = (int) Math.round(cropFactor / (fieldOfView * 1.5));

            if(focalLength == 0)
                focalLength = baseFocalLength;

            maxFocalLimit = this.getResources().getInteger(R.integer.maxFocalLength);
            minFocalLength = prefs.getInt(this.getResources().getString(R.string.currentMinimumFocalLengthKey), 0);
            maxFocalLength = prefs.getInt(this.getResources().getString(R.string.currentMaximumFocalLengthKey), 9999);

            // Clamping order: min is raised to the base, max is cut to the cap, then focalLength
            // is forced into [min, max]. A saved min of 10 with base 25 becomes 25, and a focal
            // length of 20 then becomes 25.
            if(minFocalLength < baseFocalLength)
                minFocalLength = baseFocalLength;

            if(maxFocalLength > maxFocalLimit)
                maxFocalLength = maxFocalLimit;

            if(focalLength < minFocalLength)
                focalLength = minFocalLength;

            if(focalLength > maxFocalLength)
                focalLength = maxFocalLength;

            // The bar spans the focal range as an offset from min. With range 25..300 and focal
            // 50, max is 275 and progress is 25.
            zoomBar.setMax(maxFocalLength - minFocalLength);
            zoomBar.setProgress(focalLength - minFocalLength);
            updateZoom();
        }
    }

    /**
     * Draws the composition guide for overlayIndex as thin semi-transparent child views of the
     * root layout. A negative index advances to the next mode (the overlay button path) and logs
     * the tap and toasts its name. A non-negative index restores that mode silently.
     */
    void applyOverlay(int index)
    {
        float scale = this.getResources().getDisplayMetrics().density;
        boolean showMessage = false;

        if(index < 0)
        {
            overlayIndex++;
            showMessage = true;
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ChangeOverlay");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ChangeOverlay");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            eventLogger.logEvent("ChangeOverlay");
        }
        else
            overlayIndex = index;

        if(overlayIndex > 5)
            overlayIndex = 0;

        // The previous overlay's views are detached first, so switching modes never stacks guides.
        for(View viewChild : overlayViews)
        {
            ViewManager parent = (ViewManager)viewChild.getParent();
            parent.removeView(viewChild);
        }

        overlayViews = new ArrayList<>();
        RelativeLayout layout = findViewById(R.id.relativeLayout);
        // Horizontal offset of the centred preview inside the root. Every x position below adds it
        // so the lines land over the preview and not over the black side bars.
        int leftMargin = (rootLayout.getWidth() - cameraView.getWidth()) / 2;

        switch (overlayIndex)
        {
            case 0:
                // Mode 0 draws nothing, so only the toast is needed.
                if(showMessage)
                    this.notifier.showToastWithGravity(getApplicationContext(), R.string.nothing, Toast.LENGTH_SHORT, leftMargin, scale);
                break;
            case 1:
            {
                // Rule of thirds: two vertical lines at 1/3 and 2/3 of the camera view's width and
                // two horizontal lines at 1/3 and 2/3 of the preview height. Each line is 2 dp
                // thick and moved back 1 dp so it is centred on its position. For width 1620 the
                // verticals sit at 540 and 1080 past leftMargin.
                View lineRule = new View(this);
                RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams((int)(2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                lineParam.setMargins(((cameraView.getWidth() / 3) + leftMargin) - (int)scale, 0, 0, 0);
                lineRule.setLayoutParams(lineParam);
                lineRule.setBackgroundColor(Color.argb(80, 255, 255, 255));
                layout.addView(lineRule);
                overlayViews.add(lineRule);
                lineRule = new View(this);
                lineParam = new RelativeLayout.LayoutParams((int)(2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                lineParam.setMargins(((cameraView.getWidth() / 3) * 2 + leftMargin) - (int)scale, 0, 0, 0);
                lineRule.setLayoutParams(lineParam);
                lineRule.setBackgroundColor(Color.argb(80, 255, 255, 255));
                layout.addView(lineRule);
                overlayViews.add(lineRule);
                lineRule = new View(this);
                lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(2 * scale));
                lineParam.setMargins(leftMargin, (previewSize.getHeight() / 3) - (int)scale, leftMargin, 0);
                lineRule.setLayoutParams(lineParam);
                lineRule.setBackgroundColor(Color.argb(80, 255, 255, 255));
                layout.addView(lineRule);
                overlayViews.add(lineRule);
                lineRule = new View(this);
                lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(2 * scale));
                lineParam.setMargins(leftMargin, (previewSize.getHeight() / 3) * 2 - (int)scale, leftMargin, 0);
                lineRule.setLayoutParams(lineParam);
                lineRule.setBackgroundColor(Color.argb(80, 255, 255, 255));
                layout.addView(lineRule);
                overlayViews.add(lineRule);

                if(showMessage)
                    this.notifier.showToastWithGravity(getApplicationContext(), R.string.thirds, Toast.LENGTH_SHORT, leftMargin, scale);
                break;
            }
            case 2:
            {
                // One step, a ninth of the preview width, is used on both axes so the cells stay
                // square. With width 1620 the step is 180: vertical lines at 180..1440 from the
                // preview's left edge, and for height 1080, horizontal lines at 180..900.
                int step = previewSize.getWidth() / 9;
                int i = 1;
                int line = leftMargin + step * i;

                while (line < leftMargin + previewSize.getWidth())
                {
                    View lineRule = new View(this);
                    RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams((int)(2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                    lineParam.setMargins(line - (int)scale, 0, 0, 0);
                    lineRule.setLayoutParams(lineParam);
                    lineRule.setBackgroundColor(Color.argb(80, 255, 255, 255));
                    layout.addView(lineRule);
                    overlayViews.add(lineRule);
                    i++;
                    line = leftMargin + step * i;
                }

                i = 1;
                line = step * i;

                while(line < previewSize.getHeight())
                {
                    View lineRule = new View(this);
                    RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(2 * scale));
                    lineParam.setMargins(leftMargin, line - (int)scale, leftMargin, 0);
                    lineRule.setLayoutParams(lineParam);
                    lineRule.setBackgroundColor(Color.argb(80, 255, 255, 255));
                    layout.addView(lineRule);
                    overlayViews.add(lineRule);
                    i++;
                    line = step * i;
                }

                if(showMessage)
                    this.notifier.showToastWithGravity(getApplicationContext(), R.string.gridText, Toast.LENGTH_SHORT, leftMargin, scale);
                break;
            }
            case 3:
            {
                View lineRule = new View(this);
                // Square frame: two vertical lines cut the width down to the height. For
                // 1620x1080, cutOut is 270, so the lines sit 270 and 1350 past leftMargin.
                int cutOut = (previewSize.getWidth() - previewSize.getHeight()) / 2;
                RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams((int)(2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                lineParam.setMargins(cutOut - (int)scale + leftMargin, 0, 0, 0);
                lineRule.setLayoutParams(lineParam);
                lineRule.setBackgroundColor(Color.argb(80, 255, 255, 255));
                layout.addView(lineRule);
                overlayViews.add(lineRule);

                lineRule = new View(this);
                lineParam = new RelativeLayout.LayoutParams((int)(2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                lineParam.setMargins(previewSize.getWidth() - cutOut + (int)scale + leftMargin, 0, 0, 0);
                lineRule.setLayoutParams(lineParam);
                lineRule.setBackgroundColor(Color.argb(80, 255, 255, 255));
                layout.addView(lineRule);
                overlayViews.add(lineRule);

                if(showMessage)
                    this.notifier.showToastWithGravity(getApplicationContext(), R.string.square, Toast.LENGTH_SHORT, leftMargin, scale);
                break;
            }
            case 4:
            {
                View lineRule = new View(this);
                // 16:9 frame: the band a 16:9 picture of the preview's width would fill is width /
                // 1.7777778 tall, and the lines are centred on the camera view's height. For width
                // 1620 and height 1080 the band is 911 high, so cutOut is 84 and the lines sit at
                // 84 and 996.
                int cutOut = (cameraView.getHeight() - Math.round(previewSize.getWidth() / 1.7777778F)) / 2;
                RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(2 * scale));
                lineParam.setMargins(leftMargin, cutOut, leftMargin, 0);
                lineRule.setLayoutParams(lineParam);
                lineRule.setBackgroundColor(Color.argb(80, 255, 255, 255));
                layout.addView(lineRule);
                overlayViews.add(lineRule);

                lineRule = new View(this);
                lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(2 * scale));
                lineParam.setMargins(leftMargin, cameraView.getHeight() - cutOut, leftMargin, 0);
                lineRule.setLayoutParams(lineParam);
                lineRule.setBackgroundColor(Color.argb(80, 255, 255, 255));
                layout.addView(lineRule);
                overlayViews.add(lineRule);

                if(showMessage)
                    this.notifier.showToastWithGravity(getApplicationContext(), R.string.video, Toast.LENGTH_SHORT, leftMargin, scale);
                break;
            }
            case 5:
            {
                // Centre cross: an 80 dp horizontal bar and an 80 dp vertical bar, both centred in
                // the parent layout and not offset by leftMargin.
                View lineRule = new View(this);
                RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams((int)(80 * scale), (int)(2 * scale));
                lineParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                lineRule.setLayoutParams(lineParam);
                lineRule.setBackgroundColor(Color.argb(80, 255, 255, 255));
                layout.addView(lineRule);
                overlayViews.add(lineRule);
                lineRule = new View(this);
                lineParam = new RelativeLayout.LayoutParams((int)(2 * scale), (int)(80 * scale));
                lineParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                lineRule.setLayoutParams(lineParam);
                lineRule.setBackgroundColor(Color.argb(80, 255, 255, 255));
                layout.addView(lineRule);
                overlayViews.add(lineRule);

                if(showMessage)
                    this.notifier.showToastWithGravity(getApplicationContext(), R.string.center, Toast.LENGTH_SHORT, leftMargin, scale);

                break;
            }
        }

        // Saved so that onResume can restore the same mode next time.
        SharedPreferences.Editor editor = this.getPreferences(MODE_PRIVATE).edit();
        editor.putInt(this.getResources().getString(R.string.currentOverlayIndex), overlayIndex);
        editor.apply();
    }

    /**
     * Freezes the current preview frame into photoView, hides the live view and schedules
     * SavePhotoTask one second later with a timestamp string. The tap is logged even when the
     * capture is refused.
     */
    final void takePhoto()
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "TakeFoto");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TakeFoto");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        eventLogger.logEvent("TakeFoto");

        // Only one capture at a time; photoInProgress is set below before any work starts.
        if(photoInProgress)
            return;

        // Without storage permission the capture is dropped, not queued; the user must tap again
        // after granting.
        if(!hasStoragePermission())
        {
            requestStoragePermission();
            return;
        }

        try
        {
            photoInProgress = true;
            Handler handler = new Handler();
            String time = new SimpleDateFormat("yyyy MM dd hh mm ss").format(new Date());
            Bitmap bitmap = cameraView.getBitmap();
            photoView.setImageBitmap(bitmap);
            photoView.setVisibility(View.VISIBLE);
            cameraView.setVisibility(View.GONE);
            // The photo view takes the preview's size and horizontal centring, so the matrix from
            // applyZoom frames it the same way.
            RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(previewSize.width, previewSize.height);
            lineParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            photoView.setLayoutParams(lineParam);
            // The Handler is bound to this thread's Looper, so SavePhotoTask runs on it after 1000
            // ms.
            handler.postDelayed(new SavePhotoTask(this, time, this), 1000);
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }

    public void onPhotoDone()
    {

    }

    /**
     * Reads the camera's horizontal angle and stores a third of it as fieldOfView, since it is
     * divided by 1.5. If cameraView is null, both fields keep their previous values.
     */
    private void updateFieldOfView()
    {
        if(cameraView != null)
        {
            horizontalAngle = cameraView.getHorizontalAngle();
            fieldOfView = horizontalAngle / 1.5F;
        }
    }

    /**
     * Hooks the five toolbar buttons to their listeners. It also creates the empty overlayViews
     * list that applyOverlay iterates, so it must run before any overlay is drawn.
     */
    private void bindButtons()
    {
        ImageView imageButton = this.findViewById(R.id.camara);
        imageButton.setOnClickListener(new CameraButtonClickListener(this));
        imageButton = this.findViewById(R.id.lente);
        imageButton.setOnClickListener(new LensButtonClickListener(this));
        imageButton = this.findViewById(R.id.informacion);
        imageButton.setOnClickListener(new BuyButtonClickListener(this));
        overlayIndex = 0;
        overlayViews = new ArrayList<View>();
        imageButton = this.findViewById(R.id.grid);
        imageButton.setOnClickListener(new OverlayButtonClickListener(this));
        shutterButton = this.findViewById(R.id.foto);
        shutterButton.setOnClickListener(new ShutterButtonClickListener(this));

        // On API 16 and later, the shutter background is tinted while storage permission is
        // missing. onRequestPermissionsResult puts a white filter back once it is granted.
        if(Build.VERSION.SDK_INT >= 16)
            if(!hasStoragePermission())
            {
                Drawable buttonImage = shutterButton.getBackground();
                buttonImage.setColorFilter(0xFF820000, PorterDuff.Mode.MULTIPLY);
                shutterButton.setBackground(buttonImage);
            }
    }

    /**
     * Builds a new PreviewView in the previewSize box, centred horizontally, with black bars
     * filling the root's width on each side. previewSize must be computed first, and the
     * continuous-focus preference is applied even when the camera failed to open.
     */
    private void setupCameraView()
    {
        // A view still here, as after the resume run from the permission answer, lets its camera
        // go, so that the new view can open it.
        if(cameraView != null)
        {
            cameraView.releaseCamera();
            rootLayout.removeView(cameraView);
        }

        cameraView = new PreviewView(this, 0, CameraPreview.ScaleMode.FitToParent);

        // Only an opened camera gets configured and laid out; otherwise the view is never added to
        // the layout.
        if (cameraView.cameraOk)
        {
            cameraView.configurePreview(0, previewSize.width, previewSize.height);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(previewSize.width, previewSize.height);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Index 0 puts the preview under every other child, so buttons and overlay lines draw
            // on top of it.
            rootLayout.addView(cameraView, 0, layoutParams);
            leftBar = new View(this);
            // Each bar is half the unused width; a root 1920 wide with a 1620 preview gives two
            // 150-pixel bars.
            layoutParams = new RelativeLayout.LayoutParams((rootLayout.getWidth() - previewSize.width) / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            leftBar.setBackgroundColor(Color.BLACK);
            rootLayout.addView(leftBar, layoutParams);
            rightBar = new View(this);
            layoutParams = new RelativeLayout.LayoutParams((rootLayout.getWidth() - previewSize.width) / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins((rootLayout.getWidth() - previewSize.width) / 2 + previewSize.width, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rightBar.setBackgroundColor(Color.BLACK);
            rootLayout.addView(rightBar, layoutParams);
        }

        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
        cameraView.continuousFocus = prefs.getBoolean(this.getResources().getString(R.string.currentContinuousfocus), true);
        cameraView.addOnLayoutChangeListener(new OverlayLayoutListener(this));
    }

    /**
     * Looks up the root layout and photo view and removes the layout's TextureView; a PreviewView
     * takes its place in onResume. It also attaches the touch and layout-change listeners to the
     * root.
     */
    private void setupLayout()
    {
        rootLayout = this.findViewById(R.id.relativeLayout);
        TextureView oldView = this.findViewById(R.id.textureView);
        photoView = this.findViewById(R.id.imageView);
        rootLayout.removeView(oldView);

        if(cameraView != null)
        {
            rootLayout.removeView(cameraView);
            cameraView = null;
        }

        rootLayout.setOnTouchListener(new CameraTouchListener(this));
        rootLayout.addOnLayoutChangeListener(new PreviewLayoutChangeListener(this));
    }

    /**
     * Pinch gestures go to ZoomScaleListener, which moves this same bar, so the bar is the one
     * place where focal-length steps meet.
     */
    private void setupZoomBar()
    {
        zoomBar = this.findViewById(R.id.rangeZoom);
        zoomBar.setOnSeekBarChangeListener(new FocalLengthSeekListener(this));
        scaleDetector = new ScaleGestureDetector(this, new ZoomScaleListener(zoomBar));
    }

    /**
     * Converts focalLength into a magnification and applies it, then updates the "N mm" label. A
     * focal length of 0 or below returns early, which also avoids a division by zero.
     */
    final void updateZoom()
    {
        if(focalLength <= 0)
            return;

        updateFieldOfView();

        double lensAngle = cropFactor / focalLength;
        // Zoom is the ratio of tangents: the preview's half-angle over the half-angle a lens of
        // this focal length would see. With cropFactor 1500 and fieldOfView 40, focal 50 gives
        // lensAngle 30, so tan(40°)/tan(20°) ≈ 0.839/0.364 ≈ 2.31.
        float zoom = (float) (Math.tan(Math.toRadians(fieldOfView)) / Math.tan(Math.toRadians(lensAngle / 1.5)));

        // A magnification below 1 would need a wider view than the camera gives. It is held at 1
        // and focalLength is reset to the base. With the numbers above, focal 20 gives
        // tan(40°)/tan(50°) ≈ 0.70, so it snaps to 25 mm.
        if(zoom < 1.0F)
        {
            zoom = 1.0F;
            focalLength = baseFocalLength;
        }

        applyZoom(zoom);
        this.zoomLabel.setText(String.format("%d mm", focalLength));
    }

    /**
     * Before API 23, permissions are granted at install time, so the method reports true.
     */
    @TargetApi(23)
    private boolean hasStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= 23)
            return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        else
            return true;
    }

    /**
     * Fits the largest 3:2 landscape box into the root layout. A root of 2000x1080 gives 1620x1080
     * because 1080 × 1.5 < 2000. A root of 1080x1920 gives 1080x720. Before the root is laid out,
     * both sizes are 0 and the box is 0x0.
     */
    final void computePreviewSize()
    {
        double aspectRatio = 1.5;
        int ANCHO = rootLayout.getWidth();
        int ALTO = rootLayout.getHeight();
        double ANCHO_EJE_Y = ALTO * aspectRatio;
        double ALTO_EJE_X = ANCHO / aspectRatio;
        int anchoPreview;
        int largoPreview;

        if(ANCHO_EJE_Y < ANCHO)
        {
            anchoPreview = (int)Math.round(ANCHO_EJE_Y);
            largoPreview = ALTO;
        }
        else
        {
            anchoPreview = ANCHO;
            largoPreview = (int)Math.round(ALTO_EJE_X);
        }

        previewSize = new Dimensions(anchoPreview, largoPreview);
    }

    /**
     * Same guards as requestCameraPermission, but for storage, with request code 2.
     */
    @TargetApi(23)
    private void requestStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= 23)
            if(!hasStoragePermission())
                if(!permissionPending)
                {
                    permissionPending = true;
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
    }

    /**
     * Builds a bitmap from the view's drawing cache and switches the cache off again afterwards.
     */
    public Bitmap captureView(View view)
    {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * Opens the camera-body dialog: brand spinner, model spinner, custom value picker, and
     * monochrome and continuous-focus boxes, all preset from preferences. The open is logged even
     * when the guard below returns early.
     */
    public void showCameraDialog()
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "PopUpCamara");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PopUpCamara");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        eventLogger.logEvent("PopUpCamara");

        if(cameraPopupOpen)
            return;

        cameraPopupOpen = true;
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_camara, null);
        String[] brands = {"Nikon", "Canon", "Custom"};
        String[] nikonModels = {"DX", "FX"};
        String[] canonModels = {"APS-C", "APS-H", "Full Frame"};
        Spinner brandSpinner = popupView.findViewById(R.id.spinner);
        brandSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, brands));
        TextView modelText = popupView.findViewById(R.id.modelText);
        Spinner modelSpinner = popupView.findViewById(R.id.spinner2);
        TextView customText = popupView.findViewById(R.id.customText);
        NumberPicker customPicker = popupView.findViewById(R.id.customPicker);
        // The custom value can range from 1 to 10000.
        customPicker.setMinValue(1);
        customPicker.setMaxValue(10000);
        TextView cameraDesc = popupView.findViewById(R.id.cameraDesc);
        cameraDesc.setText(getResources().getText(R.string.nikonDX_description));
        CheckBox blackWhiteBox = popupView.findViewById(R.id.black_white);
        CheckBox continuousFocusBox = popupView.findViewById(R.id.continuous_focus);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(popupView);
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.accept),
                        new CameraSettingsSaveListener(this, continuousFocusBox, brandSpinner, modelSpinner, blackWhiteBox, customPicker))
                .setNegativeButton(getResources().getString(R.string.cancel), new CameraCancelListener(this));
        brandSpinner.setOnItemSelectedListener(new BrandSelectedListener(this, brands, customText, customPicker, modelText,
                modelSpinner, nikonModels, canonModels, cameraDesc, brandSpinner));
        modelSpinner.setOnItemSelectedListener(new LensSelectedListener(this, brandSpinner, nikonModels, cameraDesc, canonModels, customPicker));

        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
        String brand = prefs.getString(this.getResources().getString(R.string.currentBrand), "Nikon");
        String lens = prefs.getString(this.getResources().getString(R.string.currentLens), "DX");
        customPicker.setValue(prefs.getInt(this.getResources().getString(R.string.currentCustomLensValue), 1500));
        blackWhiteBox.setChecked(prefs.getBoolean(this.getResources().getString(R.string.currentUseBlackWhite), false));
        continuousFocusBox.setChecked(prefs.getBoolean(this.getResources().getString(R.string.currentContinuousfocus), true));

        // The black-and-white option is offered only when the preview reports monochrome support.
        if(cameraView.getMonochromeSupport())
            blackWhiteBox.setVisibility(View.VISIBLE);
        else
            blackWhiteBox.setVisibility(View.GONE);

        // Brand and model are matched ignoring case, and an unmatched saved value leaves the
        // spinner at its first entry.
        for(int i = 0; i < brands.length; i++)
            if(brands[i].equalsIgnoreCase(brand))
                brandSpinner.setSelection(i);

        // Models offered for the selected brand; the custom brand has none
        String[] models = new String[0];

        // The brand spinner's selection was just set above, so the model list matches the saved
        // brand and not the spinner's default.
        if(brandSpinner.getSelectedItem().equals("Nikon"))
            models = nikonModels;

        if(brandSpinner.getSelectedItem().equals("Canon"))
            models = canonModels;

        for(int i = 0; i < models.length; i++)
            if(models[i].equalsIgnoreCase(lens))
                modelSpinner.setSelection(i);

        builder.create().show();
    }

    /**
     * Shows the purchase dialog. An ad-free user sees only the thanks text; everyone else sees the
     * buy offer and its explanation.
     */
    public void showBuyDialog()
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Buy");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Buy");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        eventLogger.logEvent("Buy");

        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(popupView);

        if(purchaseManager.isAdFree())
        {
            popupView.findViewById(R.id.buynoadsexplain).setVisibility(View.GONE);
            popupView.findViewById(R.id.buynoads).setVisibility(View.GONE);
        }
        else
            popupView.findViewById(R.id.buythanks).setVisibility(View.GONE);

        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.accept), new RemoveAdsClickListener(this))
                .setNegativeButton(getResources().getString(R.string.cancel), new BuyCancelListener(this));
        builder.create().show();
    }

    /**
     * Shows the focal-range dialog. Both pickers span baseFocalLength up to the resource maximum
     * and start at the current min and max. FocalRangeSaveListener receives them when the user
     * accepts.
     */
    public void showLensDialog()
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "PopUpLente");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PopUpLente");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        eventLogger.logEvent("PopUpLente");

        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_lente, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(popupView);
        NumberPicker minPicker = popupView.findViewById(R.id.Min);
        minPicker.setMinValue(baseFocalLength);
        minPicker.setMaxValue(getResources().getInteger(R.integer.maxFocalLength));
        minPicker.setValue(minFocalLength);
        NumberPicker maxPicker = popupView.findViewById(R.id.Max);
        maxPicker.setMinValue(baseFocalLength);
        maxPicker.setMaxValue(getResources().getInteger(R.integer.maxFocalLength));
        maxPicker.setValue(maxFocalLength);
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.accept),
                        new FocalRangeSaveListener(this, minPicker, maxPicker))
                .setNegativeButton(getResources().getString(R.string.cancel), new LensCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        // One listener instance serves both pickers and gets the dialog object, so it is created
        // only after the dialog exists.
        RangeValueChangeListener rangeListener = new RangeValueChangeListener(this, dialog, minPicker, maxPicker);
        minPicker.setOnValueChangedListener(rangeListener);
        maxPicker.setOnValueChangedListener(rangeListener);
    }

    /**
     * The layout must be set before any findViewById call. The camera request here sets
     * permissionPending on first run, so the following onResume skips camera setup until the
     * answer arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adCounter = new AdCounter(this);
        setContentView(R.layout.activity_main);
        permissionPending = false;
        requestCameraPermission();
        maxFocalLimit = this.getResources().getInteger(R.integer.maxFocalLength);
        zoomLabel = this.findViewById(R.id.zoom);
        setupZoomBar();
        bindButtons();
        setupLayout();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AppEventsLogger.activateApp(getApplication());
        eventLogger = AppEventsLogger.newLogger(this);
        // The billing manager reports to the purchase manager's listener, which is how isAdFree is
        // kept current.
        purchaseManager = new PurchaseManager(this);
        billing = new BillingManager(this, purchaseManager.getBillingListener());
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        AdView adView = this.findViewById(R.id.adView);
        adView.setAdListener(new AdViewListener(this, adView));
    }

    @Override
    public void onDestroy()
    {
        // Billing is torn down before the superclass destroy.
        if(billing != null)
            billing.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // The camera is released on every pause, and cameraView is cleared so that onResume builds
        // a fresh one.
        super.onPause();

        if(cameraView != null)
        {
            cameraView.releaseCamera();
            rootLayout.removeView(cameraView);
            cameraView = null;
        }
    }

    /**
     * Code 1 (camera): on denial, shows a toast and finishes the activity. Code 2 (storage): on
     * denial, shows a toast and returns without resuming; on a grant, restores the shutter
     * button's look. Any other code goes to the superclass. For codes 1 and 2 permissionPending is
     * cleared, and after a grant onResume is called directly so setup runs now.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                permissionPending = false;
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    notifier.showToast(getApplicationContext(), this.getResources().getText(R.string.request_permission), Toast.LENGTH_LONG);
                    finish();
                    return;
                }

                break;
            case 2:
                permissionPending = false;

                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    notifier.showToast(getApplicationContext(), this.getResources().getText(R.string.request_file_permission), Toast.LENGTH_LONG);
                    return;
                }
                else if (Build.VERSION.SDK_INT >= 16)
                {
                    // A white MULTIPLY filter leaves the drawable's colours as they are, which
                    // undoes the tint from bindButtons.
                    Drawable buttonImage = ResourcesCompat.getDrawable(getResources(), R.drawable.foto, null);
                    buttonImage.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    shutterButton.setBackground(buttonImage);
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }

        this.onResume();
    }

    /**
     * Sets up the camera on each resume: preview box, new camera view, settings, zoom and the
     * saved overlay. It then repeats zoom updates over the next few seconds, refreshes purchases
     * and hides the banner for ad-free users. While a permission request is outstanding,
     * everything after the feature check is skipped.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            notifier.showToast(getApplicationContext(), this.getResources().getText(R.string.request_permission), Toast.LENGTH_LONG);
            finish();
        }

        if(permissionPending)
            return;

        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);

        // A focal length already held in memory wins over the saved one.
        if(focalLength == 0)
            focalLength = prefs.getInt(this.getResources().getString(R.string.currentFocalLength), 0);

        // The preview box must exist before setupCameraView, which sizes the camera view and side
        // bars from it.
        computePreviewSize();
        setupCameraView();
        int savedOverlayIndex = prefs.getInt(this.getResources().getString(R.string.currentOverlayIndex), 0);

        if (cameraView.cameraOk)
        {
            this.loadCameraSettings(true);
            this.updateZoom();

            // Overlay 0 needs no drawing, and a 0x0 box means the root has not been laid out, so
            // the overlay would have no size to work with.
            if (savedOverlayIndex > 0)
                if (previewSize.width > 0 && previewSize.height > 0)
                    this.applyOverlay(savedOverlayIndex);
        }

        // On API 16 only, and once per activity, the overlay restore is posted ten times at 0,
        // 500, … 4500 ms.
        if(firstLaunch && Build.VERSION.SDK_INT == 16)
        {
            firstLaunch = false;
            Handler handler = new Handler();
            OverlayIndexRunnable runnable = new OverlayIndexRunnable(this, this, savedOverlayIndex);

            for (int i = 0; i < 10; i++)
                handler.postDelayed(runnable, 500 * i);
        }

        // Ten zoom updates at 0, 500, … 4500 ms, on every resume.
        Handler handler = new Handler();
        UpdateZoomRunnable runnable = new UpdateZoomRunnable(this);

        for (int i = 0; i < 10; i++)
            handler.postDelayed(runnable, 500 * i);

        // Purchases are refreshed only when billing setup reported response code 0.
        if(billing != null)
            if(billing.getSetupResponseCode() == 0)
                billing.refreshPurchases();

        if(purchaseManager.isAdFree())
            findViewById(R.id.adView).setVisibility(View.GONE);
    }

    /**
     * Every touch the activity receives goes to the pinch detector, and the event is always
     * reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        scaleDetector.onTouchEvent(event);
        return true;
    }

    /**
     * For ad-free users, hides the banner. Otherwise it requests a banner unless one is already
     * marked loaded, and creates and loads the interstitial on first use. Failures in either step
     * are swallowed so the ads never break the camera screen.
     */
    public void loadAd()
    {
        AdView mAdView = findViewById(R.id.adView);

        if(purchaseManager.isAdFree())
            mAdView.setVisibility(View.GONE);
        else
        {
            try
            {
                // The banner is re-requested unless it is visible and its tag is Boolean true.
                if(mAdView.getVisibility() == View.GONE || mAdView.getTag() == null || !(mAdView.getTag() instanceof Boolean) || !(Boolean)mAdView.getTag())
                {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
            }
            catch (Exception exc)
            {
                // ad loading failures are ignored
            }

            try
            {
                if(interstitialAd == null)
                {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new InterstitialAdListener(this));
                }
            }
            catch (Exception exc)
            {
                // ad loading failures are ignored
            }
        }
    }

    /**
     * Turns pinch scale factors into zoom bar steps: one step for each hundredth of change.
     */
    private class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        SeekBar zoomBar;

        public ZoomScaleListener(SeekBar seekBar)
        {
            zoomBar = seekBar;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Each factor is relative to the last handled event, because onScale returns true
            // below.
            float scale = detector.getScaleFactor();

            if(scale != 1.0F)
            {
                // Both branches yield scale minus one, the signed change. A factor of 1.05 gives
                // +0.05 and 5 steps; 0.97 gives -0.03 and -3 steps.
                if(scale < 1.0F)
                    scale = (1.0F - scale) * -1.0F;
                else
                    scale -= 1.0F;

                // Truncation drops changes under one hundredth: a factor of 1.004 gives 0, and the
                // event is ignored.
                int intScale = (int)(scale * 100.0F);

                if(intScale != 0)
                {
                    // The SeekBar keeps its progress within 0..max, and the focal length is taken
                    // from it, so both stay in step and in the range.
                    zoomBar.setProgress(zoomBar.getProgress() + intScale);
                    focalLength = minFocalLength + zoomBar.getProgress();
                    updateZoom();
                }
            }

            // Returning true marks the event handled, so the detector restarts its factor from
            // here.
            return true;
        }
    }
}
