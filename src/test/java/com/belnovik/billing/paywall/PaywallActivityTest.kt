/*
 * Drives PaywallActivity under Robolectric from the intent that newIntent builds, with
 * remote-config defaults chosen per test, and checks which fragment the container shows and what
 * result the activity sets. start() seeds the paywall-type key, takes the activity to resumed and
 * drains the main looper, so each assertion sees the screen after posted work has run. shown() and
 * text() then read the fragment currently in R.id.container. Purchases and rewarded-ad fills are
 * arranged on BillingClient and RewardedAd before the click that a test observes.
 */
package com.belnovik.billing.paywall

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import com.belnovik.billing.R
import com.belnovik.billing.intro.model.IntroSetup
import com.belnovik.billing.intro.presentation.IntroPageFragment
import com.belnovik.billing.paywall.model.PaywallSetup
import com.belnovik.billing.paywall.presentation.NativePaywallFragment
import com.belnovik.billing.paywall.presentation.PagerPaywallFragment
import com.belnovik.billing.paywall.presentation.PaywallActivity
import com.belnovik.billing.paywall.presentation.PaywallViewModel.PaywallViewModelState
import com.belnovik.billing.paywall.presentation.RewardResultHandler
import com.belnovik.billing.paywall.presentation.WebPaywallFragment
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import domain.CheckPurchaseUseCase
import kotlinx.coroutines.runBlocking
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

@RunWith(RobolectricTestRunner::class)
class PaywallActivityTest {
    /**
     * The config keys these tests seed all start with the seventh argument, "test_paywall", as in
     * "test_paywall_type" and "test_paywall_button_mode". The assertions expect the product
     * "premium_yearly" to be priced at "$29.99".
     */
    private val setup = PaywallSetup("Unlock all", "No ads", 0, "premium_yearly", "premium_yearly", "test", "test_paywall",
        true, "pw", null, null, null, null, "https://tos", "https://pp")

    /**
     * Runs the main-looper tasks that are already due, so posted UI updates land before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(type: String = "", intro: IntroSetup? = null): PaywallActivity {
        // An empty type is the default, and it must yield the native paywall, which the first and
        // third tests rely on.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("test_paywall_type" to type))
        val intent = PaywallActivity.newIntent(RuntimeEnvironment.getApplication(), setup, intro)
        // setup() takes the activity through create, start and resume, and the extra idle lets
        // fragment transactions and posted work settle.
        return Robolectric.buildActivity(PaywallActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * The !! throws when the container holds no fragment, so a missing screen becomes a test
     * failure.
     */
    private fun PaywallActivity.shown(): Fragment = supportFragmentManager.findFragmentById(R.id.container)!!

    private fun PaywallActivity.text(id: Int) = shown().requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheIntroFirstThenThePaywallWithTheSetupsTextsAndPrice() {
        val activity = start(intro = IntroSetup("Page one", "Page two", "Page three", 0, 0, 0, "Next"))
        assertTrue(activity.shown() is IntroPageFragment)
        assertEquals("Page one", activity.text(R.id.title))
        // Two clicks on the continue button move the intro from page one to page three; the third
        // click below leaves the intro.
        repeat(2) { activity.shown().requireView().findViewById<View>(R.id.continueButton).performClick() }
        assertEquals("Page three", activity.text(R.id.title))
        activity.shown().requireView().findViewById<View>(R.id.continueButton).performClick()
        // The switch from the intro to the paywall is posted, so the looper must run before the
        // container holds the paywall.
        idle()
        assertTrue(activity.shown() is NativePaywallFragment)
        assertEquals("Unlock all", activity.text(R.id.title))
        assertEquals("No ads", activity.text(R.id.subtitle))
        // The price comes from the billing product "premium_yearly", not from the setup's texts.
        assertEquals("$29.99", activity.text(R.id.price))
    }

    @Test
    fun choosesThePaywallByConfigTypeIgnoringCaseAndFallsBackToNative() {
        // Types are matched ignoring case, as "WEB" and "Native" show, and an unknown type such as
        // "Carousel" falls back to the native fragment. Each start() relaunches the activity with
        // only that type.
        mapOf("pager" to PagerPaywallFragment::class.java, "WEB" to WebPaywallFragment::class.java,
            "Native" to NativePaywallFragment::class.java, "Carousel" to NativePaywallFragment::class.java)
            .forEach { (type, fragment) -> assertEquals(type, fragment, start(type).shown().javaClass) }
        // The pager paywall shows the same product price as the native one.
        assertEquals("$29.99", start("Pager").text(R.id.price))
    }

    @Test
    fun returnsThePurchasedSkuAfterAPurchase() {
        val activity = start()
        // Marking the product bought before the click lets the purchase flow complete.
        BillingClient.markBoughtForTest("premium_yearly")
        activity.shown().requireView().findViewById<View>(R.id.button).performClick()
        idle()
        assertTrue(activity.isFinishing)
        // A completed purchase finishes with RESULT_OK and puts the bought product id under
        // "PURCHASED_SKU".
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("premium_yearly", shadowOf(activity).resultIntent.getStringExtra("PURCHASED_SKU"))
    }

    @Test
    fun returnsTheRewardedPeriodAfterAnEarnedRewardAndNoResultOnClose() {
        // The rewarded-ad button needs both the mode and the ad-unit id. The fill rule below
        // serves an ad only for that id.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("test_paywall_button_mode" to "RewardedAd",
            "test_paywall_rewarded_ad_unit_id" to "reward-unit"))
        RewardedAd.setFillRuleForTest { it == "reward-unit" }
        val rewarded = start()
        rewarded.shown().requireView().findViewById<View>(R.id.button).performClick()
        idle()
        assertTrue(rewarded.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(rewarded).resultCode)
        // The earned period arrives as 86,400,000 under "EARNED_REWARDED_PERIOD"; the default of 0
        // would mean the extra is absent.
        assertEquals(86_400_000L, shadowOf(rewarded).resultIntent.getLongExtra("EARNED_REWARDED_PERIOD", 0))

        val closed = start()
        // Closing without a reward or a purchase finishes with RESULT_CANCELED and no result
        // intent at all.
        closed.shown().requireView().findViewById<View>(R.id.close).performClick()
        idle()
        assertTrue(closed.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)
        assertNull(shadowOf(closed).resultIntent)
    }

    @Test
    fun aPurchaseWinsOverARewardAndNothingFinishesBeforeShouldFinish() = runBlocking {
        val activity = start()
        // The handler is fed states directly, so the test controls shouldFinish, the purchase and
        // the reward together.
        val handler = RewardResultHandler(activity)
        // Without shouldFinish the state is held back: nothing finishes even though both a
        // purchase and a reward period of 5 are present.
        handler.emit(PaywallViewModelState(purchase = CheckPurchaseUseCase.Purchase("sku", true), earnedRewardPeriod = 5))
        assertFalse(activity.isFinishing)
        // Once shouldFinish is set, only the purchase is reported: the result carries the SKU and
        // no reward extra.
        handler.emit(PaywallViewModelState(shouldFinish = true, purchase = CheckPurchaseUseCase.Purchase("sku", true), earnedRewardPeriod = 5))
        assertEquals("sku", shadowOf(activity).resultIntent.getStringExtra("PURCHASED_SKU"))
        assertFalse(shadowOf(activity).resultIntent.hasExtra("EARNED_REWARDED_PERIOD"))
        assertTrue(activity.isFinishing)
    }
}
