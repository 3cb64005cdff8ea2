/*
 * Binds native ads into the inflated main_native_ad layout through MainNativeAdConfigurator and
 * checks which view groups show. It also checks the height caps applied once the views are
 * measured. bind() attaches the ad view as the activity content, binds a payload and drains the
 * looper. The resize callback increments resized, so the tests can count how often the
 * configurator reports a size change.
 */
package mobi.norvavo.speakerboost.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adpayload.NativeAdPayload;
import mobi.norvavo.SpeakerBoost.R;

@RunWith(RobolectricTestRunner.class)
public class MainNativeAdConfiguratorTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Inflated without a parent, so it has no layout until bind() makes it the content view.
     */
    private final NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.main_native_ad, null);
    /**
     * Counts calls to the resize callback handed to the configurator.
     */
    private int resized;

    private void bind(NativeAd ad) {
        // Attaching first lets the view be measured, which the height caps depend on.
        activity.setContentView(adView);
        new MainNativeAdConfigurator(adView, () -> resized++).bind(null, new NativeAdPayload(ad));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return adView.findViewById(id).getVisibility();
    }

    @Test
    public void appAdShowsTheAppGroupWithStars() {
        // A rating and an icon make this an app ad: the app group shows with stars and icon, and
        // the site group and native_ad_main are gone.
        bind(new NativeAd("Boost", "Acme", "Install", 4.5, new ColorDrawable()));
        assertEquals(View.VISIBLE, visibility(R.id.native_ad_app_group));
        assertEquals(View.GONE, visibility(R.id.native_ad_site_group));
        assertEquals(View.VISIBLE, visibility(R.id.native_ad_app_stars));
        assertEquals(View.VISIBLE, visibility(R.id.native_ad_app_icon));
        assertEquals(View.GONE, visibility(R.id.native_ad_main));
        assertEquals("Boost", ((android.widget.TextView) adView.findViewById(R.id.native_ad_app_headline)).getText().toString());
    }

    @Test
    public void siteAdShowsTheSiteGroupAndHidesAMissingIcon() {
        // No rating and no icon select the site group, and the null icon is hidden rather than
        // left blank.
        bind(new NativeAd("Read more", "example.org", "Open", null, null));
        assertEquals(View.GONE, visibility(R.id.native_ad_app_group));
        assertEquals(View.VISIBLE, visibility(R.id.native_ad_site_group));
        assertEquals(View.GONE, visibility(R.id.native_ad_icon));
        assertEquals("Read more", ((android.widget.TextView) adView.findViewById(R.id.native_ad_headline)).getText().toString());
    }

    @Test
    public void contentAndContainerAreCappedOnceMeasured() {
        // These minimum heights force the content taller than its cap, so the cap has to apply.
        adView.findViewById(R.id.native_ad_media).setMinimumHeight(5000);
        adView.findViewById(R.id.native_ad_call_to_action).setMinimumHeight(500);
        bind(new NativeAd("Boost", "Acme", "Install", null, null));
        View content = adView.findViewById(R.id.native_ad_content);
        int contentCap = activity.getResources().getDimensionPixelSize(R.dimen.main_native_ad_content_max_height);
        int extra = activity.getResources().getDimensionPixelSize(R.dimen.main_native_ad_container_max_height_extra);
        // Both the layout param and the measured height equal the content cap, so the cap was
        // applied and took effect in layout.
        assertEquals(contentCap, content.getLayoutParams().height);
        assertEquals(contentCap, content.getHeight());
        // The container gets the content cap plus the extra dimension.
        assertEquals(contentCap + extra, adView.getLayoutParams().height);
        // Capping reports a resize at least four times over one bind.
        assertTrue(resized >= 4);
    }

    @Test
    public void aRepeatedBindCapsAsOftenAsTheFirst() {
        adView.findViewById(R.id.native_ad_media).setMinimumHeight(5000);
        activity.setContentView(adView);
        MainNativeAdConfigurator configurator = new MainNativeAdConfigurator(adView, () -> resized++);
        NativeAdPayload payload = new NativeAdPayload(new NativeAd("Boost", "Acme", "Install", null, null));
        configurator.bind(null, payload);
        shadowOf(Looper.getMainLooper()).idle();
        int first = resized;
        // Resetting between binds lets the second bind's calls be counted on their own.
        resized = 0;
        configurator.bind(null, payload);
        shadowOf(Looper.getMainLooper()).idle();
        // A second bind of the same payload reports as many resizes as the first, so it repeats
        // the capping instead of skipping it.
        assertEquals(first, resized);
    }
}
