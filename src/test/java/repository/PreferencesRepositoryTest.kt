/*
 * Robolectric tests of the App's preferences repository: the first-launch and onboarding flags,
 * the two ad checks and premium status. The ad checks follow remote-config defaults and billing.
 * Each test runs in a fresh Application, so stored preferences and the stub billing client's
 * bought marks start empty.
 */
package repository

import android.os.Looper
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import mobi.norvavo.speakerboost.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreferencesRepositoryTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val prefs = app.preferences

    @Test
    fun firstLaunchLastsUntilTheOnboardingIsSeen() {
        assertTrue(prefs.isFirstLaunch)
        assertFalse(prefs.hasSeenOnboarding())
        prefs.setOnboardingSeen(true)
        assertTrue(app.preferences.isFirstLaunch)
        // The test expects first launch to end only once this key is written to this preferences
        // file, not after setOnboardingSeen. commit makes the write land before the next read.
        app.getSharedPreferences("NueUpsellActivity", 0).edit().putBoolean("PREFS_KEY_HAS_SEEN", true).commit()
        assertFalse(app.preferences.isFirstLaunch)
        assertTrue(PreferencesRepository(app, app.billingManager, app.remoteConfig).hasSeenOnboarding())
    }

    @Test
    fun adsFollowRemoteConfigDefaults() {
        assertTrue(prefs.shouldShowAds())
        assertTrue(prefs.canShowAds())

        // Only the start ad screen is switched off: shouldShowAds follows this default while
        // canShowAds stays true.
        app.remoteConfig.setDefaultsAsync(mapOf("show_ad_screen_on_start" to false))
        assertFalse(prefs.shouldShowAds())
        assertTrue(prefs.canShowAds())
    }

    @Test
    fun premiumComesFromBillingAndTurnsAdsOff() {
        assertFalse(prefs.isPremium)
        // The mark must come before connecting, because the stub client reads marks when it
        // answers purchase queries.
        BillingClient.markBoughtForTest("premium_weekly")
        app.billingManager.connect { }
        // The stub billing client posts its answers to the main looper, so idling it delivers them
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(prefs.isPremium())
        assertFalse(prefs.shouldShowAds())
        assertFalse(prefs.canShowAds())
        // The flow's first emitted value already reflects premium once the billing answers are in.
        assertEquals(false, runBlocking { prefs.observeAdsEnabled().first() })
    }
}
