/*
 * Launches MainActivity in three situations and follows the activities it starts: a first run, a
 * free user whose onboarding was already seen, and a user who already owns a product. Preferences
 * and remote-config defaults are written before launch, because the launch picks its route from
 * them. settle() then gives background work time to post back, and started activities are read one
 * at a time from the shadow's queue.
 */
package mobi.norvavo.speakerboost.activities

import android.content.Intent
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.belnovik.billing.paywall.model.PaywallSetup
import com.belnovik.billing.paywall.presentation.PaywallActivity
import f.e.a.b
import java.time.Duration
import mobi.norvavo.speakerboost.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The launch: MainActivity runs the splash flow to the onboarding, the paywall or an ad, and the main screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication() as App

    /**
     * Ten rounds of draining the looper, with 20 ms real sleeps in between, let work done off the
     * main thread post its results back.
     */
    private fun settle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    /**
     * Each call removes the intent it returns, so a null from a second call shows that only one
     * activity was started.
     */
    private fun MainActivity.started(): Intent? = shadowOf(this).nextStartedActivity

    private fun onboardingSeen() {
        // Both markers are set: the NueUpsellActivity preference file and the app's own flag.
        app.getSharedPreferences("NueUpsellActivity", 0).edit().putBoolean("PREFS_KEY_HAS_SEEN", true).commit()
        app.preferences.setOnboardingSeen(true)
    }

    @Test
    fun aFirstLaunchEndsOnTheOnboardingScreen() {
        val activity = launch()

        assertEquals("mobi.norvavo.speakerboost.activities.NueUpsellActivity", activity.started()!!.component!!.className)
        assertNull(activity.started())
        // The first launch records the onboarding as seen.
        assertTrue(app.preferences.hasSeenOnboarding())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aFreeUserGetsRatingsAndThePaywallThenTheMainScreen() {
        onboardingSeen()
        // The paywall's offering comes from "paywall_to_show". Setting ratings to "BeforePaywall"
        // makes the rating attempt happen on the way to the paywall.
        app.remoteConfig.setDefaultsAsync(mapOf("paywall_to_show" to "premium_monthly", "ratings_reviews_begins_to_show" to "BeforePaywall"))
        val activity = launch()

        val paywall = activity.started()!!
        assertEquals(PaywallActivity::class.java.name, paywall.component!!.className)
        assertEquals("premium_monthly", paywall.getParcelableExtra<PaywallSetup>("PAYWALL_SETUP")!!.offeringId)
        assertTrue(ShadowLog.getLogsForTag("PaywallTracker").any { it.msg == "attempted_to_show_rating_dialog" })

        // Five seconds of looper time pass before the main screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        settle()
        assertEquals(OldMainActivity::class.java.name, activity.started()!!.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPremiumUserGoesStraightToTheMainScreen() {
        onboardingSeen()
        // With a bought product, the launch skips the paywall.
        BillingClient.markBoughtForTest("premium_yearly")
        b.setLoadsForTest(true)
        app.remoteConfig.setDefaultsAsync(mapOf("paywall_to_show" to "premium_monthly"))
        val activity = launch()

        assertEquals(OldMainActivity::class.java.name, activity.started()!!.component!!.className)
        assertNull(activity.started())
        // Nothing was logged under the "Ads" tag on this path.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty())
    }
}
