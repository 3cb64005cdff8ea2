/*
 * Tests the splash decision rules on a SplashViewModel built by the app's own factory. splash()
 * sets remote config defaults and both onboarding flags, then builds the model. It attaches an
 * unstarted activity and collects every navigation event into events. The tests cover three
 * things: the ratings dialog waiting for three marks, the forced and regular paywalls with and
 * without an ad, and the helpers for the open pattern and the ratings delay. Log output is read
 * back through ShadowLog tags.
 */
package mobi.norvavo.speakerboost.presentation.splash

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.viewmodel.CreationExtras
import com.belnovik.common.remote_config.model.RatingsReviewsBeginsToShow
import f.e.a.b
import kotlinx.coroutines.runBlocking
import mobi.norvavo.speakerboost.App
import mobi.norvavo.speakerboost.presentation.splash.SplashViewModel.SplashEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import usecases.IsTimeToShowRatingsAndReviews
import usecases.GetPaywallToShow

/** The splash decision rules, on the view model the app's factory builds. */
@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Filled by an observer that is never removed, so it holds every event the model emits in
     * order.
     */
    private val events = mutableListOf<SplashEvent>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun splash(config: Map<String, Any> = emptyMap(), onboardingSeen: Boolean = true): SplashViewModel {
        app.remoteConfig.setDefaultsAsync(config)
        app.preferences.setOnboardingSeen(onboardingSeen)
        // Writes the same onboarding flag that NueUpsellActivity stores, so both sources agree.
        app.getSharedPreferences("NueUpsellActivity", 0).edit().putBoolean("PREFS_KEY_HAS_SEEN", onboardingSeen).commit()
        return app.viewModelFactory.create(SplashViewModel::class.java, CreationExtras.Empty).apply {
            attachActivity(Robolectric.buildActivity(Activity::class.java).get())
            // observeForever needs no lifecycle owner, so events are collected even though the
            // attached activity is never started.
            getNavigationEvents().observeForever { events += it }
        }
    }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun theThreeMarksStartTheRatingsCheckOnceWhicheverComesLast() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network for this test.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val model = splash(mapOf("ratings_reviews_begins_to_show" to "BeforePaywall"), onboardingSeen = false)

        model.markStarted()
        model.markOnboardingSeen()
        idle()
        // The started and onboarding marks alone emit nothing, but marking onboarding seen is
        // already stored.
        assertEquals(emptyList<SplashEvent>(), events)
        assertTrue(app.preferences.hasSeenOnboarding())

        model.markPaywallLoaded()
        // The paywall mark is the last of the three, and repeating any mark still yields one
        // dialog event and one log line.
        model.markPaywallLoaded()
        model.markStarted()
        model.markOnboardingSeen()
        idle()
        assertEquals(listOf(SplashEvent.RatingsDialogEvent), events)
        assertEquals(listOf("attempted_to_show_rating_dialog"), logs("PaywallTracker"))
    }

    @Test
    fun aForcedPaywallTakesNoAdAndOpensOnceItIsPreloaded() {
        b.setLoadsForTest(true)
        val model = splash(mapOf("paywall_to_show_on_first_start" to "premium_yearly"))
        model.markStarted()
        // Nothing is emitted before the looper runs, so the decision is made asynchronously.
        assertEquals(emptyList<SplashEvent>(), events)
        idle()

        val setup = (events.single() as SplashEvent.GotoPaywall).paywallSetup
        assertEquals("premium_yearly", setup.offeringId)
        assertEquals("forced_popup", setup.source)
        // A forced paywall passes "false" for can_manage_subscription, while a regular one without
        // an ad passes "true".
        assertEquals("false", setup.placeholders!!["can_manage_subscription"])
        assertEquals(listOf("preload_paywall_on_open"), logs("PaywallTracker"))
        // The forced paywall logs nothing under Ads, so no ad was requested.
        assertEquals(emptyList<String>(), logs("Ads"))
    }

    @Test
    fun aRegularPaywallOpensOnceTheLoadedAdBeforeItCloses() {
        b.setLoadsForTest(true)
        val model = splash(mapOf("paywall_to_show" to "premium_weekly"))
        model.markStarted()
        idle()

        // With a loaded ad, the first event is ShowAd and not the paywall.
        val ad = events.single() as SplashEvent.ShowAd
        ad.adLoader.show(Robolectric.buildActivity(Activity::class.java).get())
        idle()
        assertEquals("app_open", (events.last() as SplashEvent.GotoPaywall).paywallSetup.source)
        // Showing the ad adds exactly one GotoPaywall, which has the app_open source.
        assertEquals(2, events.size)
        // A later call to emitInitialEvent emits MainEvent.
        model.emitInitialEvent()
        assertEquals(SplashEvent.MainEvent, events.last())
    }

    @Test
    fun aRegularPaywallOpensWhenNoAdLoads() {
        val model = splash(mapOf("paywall_to_show" to "premium_weekly"))
        model.markStarted()
        idle()

        val setup = (events.single() as SplashEvent.GotoPaywall).paywallSetup
        assertEquals("app_open", setup.source)
        assertEquals("true", setup.placeholders!!["can_manage_subscription"])
        // setLoadsForTest is not called here, so the interstitial fails and the paywall opens
        // straight away.
        assertEquals(listOf("interstitial failed to load"), logs("Ads"))
    }

    @Test
    fun occasionalOpensFollowThePattern() {
        val opens = (1..45).filter { GetPaywallToShow.isPatternOpen(it, "3,7,10,20..") }
        // After the listed opens, ".." continues every 10 past 20, which up to 45 adds 30 and 40.
        assertEquals(listOf(3, 7, 10, 20, 30, 40), opens)
        // Without "..", only the listed opens match.
        assertEquals(listOf(2, 5), (1..9).filter { GetPaywallToShow.isPatternOpen(it, "2,5") })
    }

    @Test
    fun ratingsAfterTheFirstOpenWaitADay() = runBlocking {
        val ratings = IsTimeToShowRatingsAndReviews(app, app.remoteConfig)
        assertFalse(ratings(RatingsReviewsBeginsToShow.DayAfterFirstOpen))
        assertFalse(ratings(RatingsReviewsBeginsToShow.BeforePaywall))
        app.getSharedPreferences("ratings_reviews", Context.MODE_PRIVATE).edit()
            .putLong(IsTimeToShowRatingsAndReviews.KEY_FIRST_OPEN, System.currentTimeMillis() - 25 * 3600_000L).commit()
        assertTrue(ratings(RatingsReviewsBeginsToShow.DayAfterFirstOpen))
    }
}
