/*
 * Checks OldMainActivity's main native-ad slot for a free user and for a premium one. start()
 * installs the ad that loading will return, launches the activity and drains the main looper. The
 * premium case first marks a lifetime product bought and connects BillingManager, then launches
 * the activity a second time.
 */
package mobi.norvavo.speakerboost.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.belnovik.billing.BillingManager;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.norvavo.SpeakerBoost.R;

@RunWith(RobolectricTestRunner.class)
public class OldMainActivityTest {

    private static OldMainActivity start(NativeAd fill) {
        NativeAd.setFillForTest(fill);
        OldMainActivity activity = Robolectric.setupActivity(OldMainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheMainNativeAdToAFreeUserAndNoneToAPremiumOne() {
        // A complete ad: headline, advertiser, call to action, a rating of 4.5 and an icon.
        OldMainActivity activity = start(new NativeAd("Louder calls", "Acme", "Install", 4.5, new ColorDrawable()));
        View adView = activity.findViewById(R.id.mainNativeAd);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("Louder calls", ((TextView) activity.findViewById(R.id.native_ad_app_headline)).getText().toString());
        View callToAction = activity.findViewById(R.id.native_ad_call_to_action);
        int laidOut = callToAction.getHeight();
        // Re-measuring at the laid-out width with unbounded height gives the button's natural
        // height. Equal heights mean the layout did not clip it.
        callToAction.measure(View.MeasureSpec.makeMeasureSpec(callToAction.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals("the call to action shows at full height", callToAction.getMeasuredHeight(), laidOut);

        BillingClient.markBoughtForTest("premium_lifetime");
        // Connecting loads the new purchase before the activity is launched again.
        BillingManager.from(RuntimeEnvironment.getApplication()).connect(ok -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // This ad lacks a rating and an icon, but the assertion is that the slot stays GONE for
        // the premium user.
        activity = start(new NativeAd("Louder calls", "Acme", "Install", null, null));
        assertEquals(View.GONE, activity.findViewById(R.id.mainNativeAd).getVisibility());
    }
}
