/*
 * Drives SettingsActivity under Robolectric to check its native ad block. start() sets the ad the
 * next load returns, sets the activity up and drains the main looper. The tests then read the
 * visibility and text of the ad views. Premium status and the ads_enabled remote config flag must
 * each hide the container, even when an ad would fill.
 */
package mobi.norvavo.speakerboost.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.App;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Every test goes through here, so the fill is always set before the activity exists and asks
     * for an ad.
     */
    private SettingsActivity start(NativeAd ad) {
        // Set before setupActivity, so the load the activity starts while being created returns
        // this ad.
        NativeAd.setFillForTest(ad);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Runs posted main-thread work, so ad load and bind callbacks have finished before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(SettingsActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheAdsHeadlineAdvertiserOrStarsAndCallToAction() {
        // The fourth constructor argument is a star rating. When it is null, the advertiser line
        // shows and the stars are gone.
        SettingsActivity activity = start(new NativeAd("Louder calls", "Acme", "Open", null, null));
        assertEquals(View.VISIBLE, activity.mNativeAdViewContainer.getVisibility());
        assertEquals("Louder calls", text(activity, R.id.native_ad_headline));
        assertEquals("Acme", text(activity, R.id.native_ad_advertiser));
        assertEquals(View.GONE, visibility(activity, R.id.native_ad_app_stars));
        assertEquals("Open", text(activity, R.id.native_ad_call_to_action));

        // With a rating of 4.0 the layout swaps: the stars show and the advertiser line is gone,
        // while the call to action still binds.
        activity = start(new NativeAd("Boost app", "Acme", "Install", 4.0, null));
        assertEquals(View.VISIBLE, visibility(activity, R.id.native_ad_app_stars));
        assertEquals(View.GONE, visibility(activity, R.id.native_ad_advertiser));
        assertEquals("Install", text(activity, R.id.native_ad_call_to_action));
    }

    @Test
    public void premiumUserSeesNoAd() {
        // The purchase is recorded and billing connected and drained before the screen opens, so
        // the activity already sees a premium user when it decides on the ad.
        BillingClient.markBoughtForTest("premium_lifetime");
        ((App) RuntimeEnvironment.getApplication()).getBillingManager().connect(ok -> { });
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity activity = start(new NativeAd("Louder calls", "Acme", "Open", null, null));
        assertEquals(View.GONE, activity.mNativeAdViewContainer.getVisibility());
        assertEquals(View.GONE, activity.mAdViewShadow.getVisibility());
    }

    @Test
    public void noAdWithAdsOff() {
        // Only the remote config default changes here: an ad is still supplied, so the hidden
        // container comes from the flag alone.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("ads_enabled", false));
        SettingsActivity activity = start(new NativeAd("Louder calls", "Acme", "Open", null, null));
        assertEquals(View.GONE, activity.mNativeAdViewContainer.getVisibility());
    }
}
