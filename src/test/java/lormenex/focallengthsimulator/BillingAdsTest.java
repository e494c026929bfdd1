/*
 * Robolectric tests of the activity's billing and advertising paths on a 640 by 360 dp landscape
 * screen. Each test starts the activity through Host with a saved brand and the camera permission,
 * then inspects the banner's visibility and tag, the interstitial, the purchase manager's flag and
 * the info dialog's buy section. Ownership is faked with markOwnedForTest on BillingClient, and a
 * purchase report is brought either by a pause and resume or by calling refreshPurchases directly.
 */
package lormenex.focallengthsimulator;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.measurement.a.a_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import c.b.b.a.c.e.b_2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9, 10, 11 and 15: the buy dialog, ads, billing and analytics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class BillingAdsTest {

    /**
     * Owned items are cleared after each test, so an item marked owned in one test cannot make a
     * later start ad-free.
     */
    @After
    public void forgetPurchases() {
        BillingClient.clearOwnedForTest();
    }

    @Test
    public void billingReportsThenTheBannerAndOneInterstitialLoad() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        View banner = activity.findViewById(R.id.adView);
        // The setup answer must already be in when start returns, and it must be success.
        assertEquals(0, activity.billing.getSetupResponseCode());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A TRUE tag marks a banner whose load succeeded; the next test expects FALSE after a
        // failed request.
        assertEquals(Boolean.TRUE, banner.getTag());
        assertTrue(activity.interstitialAd.isLoaded());
        Object interstitial = activity.interstitialAd;
        // A second report must keep the interstitial object that is already loaded instead of
        // building a new one.
        activity.loadAd();
        assertEquals(interstitial, activity.interstitialAd);
    }

    @Test
    public void aFailedBannerRequestIsRecordedInItsTag() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network set before start, the test expects both ad requests to fail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        assertEquals(Boolean.FALSE, activity.findViewById(R.id.adView).getTag());
        assertFalse(activity.interstitialAd.isLoaded());
    }

    @Test
    public void theInfoDialogOffersTheBuyAndItsOkStartsAPurchaseThatLeavesTheAds() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        AlertDialog dialog = Host.click(activity, R.id.informacion);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buynoads).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buynoadsexplain).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.buythanks).getVisibility());
        // OK starts a purchase flow, but nothing is marked owned, so the app keeps its ads.
        Host.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(activity.purchaseManager.isAdFree());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        dialog = Host.click(activity, R.id.informacion);
        // Reopened to check that the negative button only closes the dialog.
        Host.press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anOwnedRemoveAdsItemMakesTheAppAdFreeOnTheNextResume() {
        ActivityController<MainActivity2> controller = Host.start(true, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity2 activity = controller.get();
        // Marked after start, so only the report brought by the following pause and resume can set
        // the flag.
        BillingClient.markOwnedForTest("lormenex.focallengthsimulator.removeads");
        controller.pause().resume();
        Host.idle();

        assertTrue(activity.purchaseManager.isAdFree());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        AlertDialog dialog = Host.click(activity, R.id.informacion);
        // An ad-free user sees the thanks line in place of the buy offer and its explanation.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buythanks).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.buynoads).getVisibility());
        Host.press(dialog, AlertDialog.BUTTON_NEGATIVE);

        // With ads removed, the photo toast lacks the extra ifYouLike line that PhotoTest expects,
        // and adCount is never written.
        Host.click(activity, R.id.foto);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getText(R.string.photo_taken), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("adCount"));
    }

    @Test
    public void anOtherItemOrADestroyedConnectionLeavesTheAds() {
        ActivityController<MainActivity2> controller = Host.start(true, Manifest.permission.CAMERA);
        MainActivity2 activity = controller.get();
        // Only the remove-ads SKU counts, so owning another item leaves the flag false.
        BillingClient.markOwnedForTest("lormenex.focallengthsimulator.other");
        activity.billing.refreshPurchases();
        assertFalse(activity.purchaseManager.isAdFree());

        // Once the activity is destroyed, a refresh must not set the flag, even with the
        // remove-ads item owned.
        controller.destroy();
        BillingClient.markOwnedForTest("lormenex.focallengthsimulator.removeads");
        activity.billing.refreshPurchases();
        assertFalse(activity.purchaseManager.isAdFree());
    }

    @Test
    public void eachButtonLogsItsEventThroughTheMeasurementWrapper() {
        MainActivity2 activity = Host.start(true, Manifest.permission.CAMERA).get();
        // Two readings are taken before the clicks; each must grow by exactly one per button
        // clicked.
        a_2 measurement = b_2.a(activity, null, null, null, null).f();
        int before = measurement.c("select_content");
        long events = measurement.a();
        // One click each on camera, lens, info, grid and shutter; five buttons, so both readings
        // must rise by 5.
        int[] buttons = {R.id.camara, R.id.lente, R.id.informacion, R.id.grid, R.id.foto};
        for (int button : buttons) {
            Host.click(activity, button);
        }
        assertEquals(before + buttons.length, measurement.c("select_content"));
        assertEquals(events + buttons.length, measurement.a());
    }
}
