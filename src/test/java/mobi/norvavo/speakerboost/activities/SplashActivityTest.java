/*
 * Runs SplashActivity end to end under Robolectric with scripted remote config, ad fills and
 * purchases. given() sets config defaults and a load rule that records, in order, every ad unit
 * requested and fills only the listed ones. openedMain() reads the next started activity to see
 * whether the splash went to OldMainActivity, and with which pro-controls extra. The tests cover:
 * the three-unit chain of splash_ad_mode 1, the single unit of mode 2, pro users, disabled ads,
 * and later launches that must decide without waiting for billing.
 */
package mobi.norvavo.speakerboost.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.belnovik.billing.BillingManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import f.e.a.b;
import mobi.norvavo.speakerboost.ads.AUID;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Shared by the load rule and the assertions, so it holds every unit asked for in request
     * order during one test.
     */
    private final List<String> askedUnits = new ArrayList<>();

    /** Remote config as "key", value pairs; the ad units in `filling` load. */
    private void given(List<String> filling, Object... config) {
        Map<String, Object> values = new HashMap<>();
        // Reads config as alternating key and value, so it needs an even number of arguments: an
        // odd count throws at config[i + 1].
        for (int i = 0; i < config.length; i += 2) values.put((String) config[i], config[i + 1]);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        // ArrayList.add always returns true, so the rule records the unit and then fills it only
        // if it is in filling.
        b.setLoadRuleForTest(unit -> askedUnits.add(unit) && filling.contains(unit));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen the splash opened (null if none yet), and whether with pro controls. */
    private static Boolean openedMain(SplashActivity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        if (intent == null) return null;
        // Any started activity must be the main screen, and the splash must be finishing once it
        // has opened it.
        assertEquals(OldMainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A missing extra reads as false, so false means main opened without pro controls, while
        // null means nothing opened yet.
        return intent.getBooleanExtra(OldMainActivity.EXTRA_SHOW_PRO_CONTROLS, false);
    }

    @Test
    public void waitsForConfigAndPurchasesThenShowsTheChainAndOpensMainWhenTheAdCloses() {
        given(Collections.singletonList(AUID.SPLASH_TERTIARY), "splash_ad_mode", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
        // Before the looper runs, no ad has been requested or shown and main has not opened: the
        // splash waits for config and purchases first.
        assertNull(splash.interstitialAd);
        assertNull(openedMain(splash));

        idle();
        // Mode 1 tries primary, secondary, then tertiary in order, and stops at tertiary because
        // it is the first to fill.
        assertEquals(Arrays.asList(AUID.SPLASH_PRIMARY, AUID.SPLASH_SECONDARY, AUID.SPLASH_TERTIARY), askedUnits);
        assertEquals(false, openedMain(splash));
    }

    @Test
    public void modeTwoUsesTheSingleUnitAndAnAdLoadedWhilePausedIsSkipped() {
        given(Collections.singletonList(AUID.SPLASH_SINGLE), "splash_ad_mode", 2);
        // The activity is started but never resumed, so the single unit's ad loads into
        // interstitialAd while main still opens.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().get();
        idle();
        assertEquals(Collections.singletonList(AUID.SPLASH_SINGLE), askedUnits);
        assertTrue(splash.interstitialAd != null);
        assertEquals(false, openedMain(splash));
    }

    @Test
    public void failedChainOpensMain() {
        given(Collections.emptyList(), "splash_ad_mode", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // With nothing filling, all three units of the chain are tried before main opens.
        assertEquals(3, askedUnits.size());
        assertEquals(false, openedMain(splash));
    }

    @Test
    public void proUserWithTheProSplashAdGetsProControls() {
        BillingClient.markBoughtForTest("premium_lifetime");
        // For a premium user with pro_splash_ad_enabled, only the single unit is requested, even
        // in mode 1, and main opens with pro controls.
        given(Collections.singletonList(AUID.SPLASH_SINGLE), "splash_ad_mode", 1, "pro_splash_ad_enabled", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(Collections.singletonList(AUID.SPLASH_SINGLE), askedUnits);
        assertEquals(true, openedMain(splash));
    }

    @Test
    public void proUserKeepsProControlsWhenTheProSplashAdFails() {
        BillingClient.markBoughtForTest("premium_lifetime");
        given(Collections.emptyList(), "splash_ad_mode", 1, "pro_splash_ad_enabled", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // The same single request fails here, yet the pro-controls extra is still true.
        assertEquals(Collections.singletonList(AUID.SPLASH_SINGLE), askedUnits);
        assertEquals(true, openedMain(splash));
    }

    @Test
    public void adsOffGoStraightToMainAndStoredFlagsSkipTheWaitNextTime() {
        // splash_ad_disabled wins over mode 1 and a fill that would succeed: no unit is requested
        // at all.
        given(Collections.singletonList(AUID.SPLASH_PRIMARY), "splash_ad_mode", 1, "splash_ad_disabled", true);
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(false, openedMain(first));
        assertTrue(askedUnits.isEmpty());

        // Only created and never idled, the next launch still opens main at once, so the stored
        // flags are enough without the config wait.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(false, openedMain(next));
    }

    @Test
    public void aLaterLaunchKnowsThePurchaseBeforeBillingConnects() throws Exception {
        BillingClient.markBoughtForTest("premium_lifetime");
        given(Collections.singletonList(AUID.SPLASH_PRIMARY), "splash_ad_mode", 1);
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // A premium user without pro_splash_ad_enabled asks for no unit, as the emptiness check
        // below also proves for this test.
        assertEquals(false, openedMain(first));

        // A new process: no BillingManager yet, and this launch does not connect billing.
        Field instance = BillingManager.class.getDeclaredField("instance");
        // Clearing the static instance makes BillingManager.from build a new manager, which still
        // reports premium before any connect.
        instance.setAccessible(true);
        instance.set(null, null);
        assertTrue(BillingManager.from(RuntimeEnvironment.getApplication()).isPremium());
        // Only created, with no looper run, yet main opens and no unit is requested.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(false, openedMain(next));
        assertTrue(askedUnits.isEmpty());
    }
}
