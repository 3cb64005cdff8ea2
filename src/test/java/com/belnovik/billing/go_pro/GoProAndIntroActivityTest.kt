/*
 * Drives GoProActivity and IntroActivity under Robolectric through their buttons and checks how
 * each one finishes. startGoPro builds the activity from a GoProSetup for the premium_lifetime
 * product. It drains the main looper so that asynchronous loading settles before any assertion.
 * The tests cover a purchase ending in RESULT_OK with no data and a rewarded ad returning the
 * earned period. They also cover a close ending in RESULT_CANCELED, and an intro that ignores back
 * and ends after its third page.
 */
package com.belnovik.billing.go_pro

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.belnovik.billing.R
import com.belnovik.billing.go_pro.model.GoProSetup
import com.belnovik.billing.go_pro.presentation.GoProActivity
import com.belnovik.billing.intro.model.IntroSetup
import com.belnovik.billing.intro.presentation.IntroActivity
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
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
class GoProAndIntroActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startGoPro(adUnitId: String? = null): GoProActivity {
        val setup = GoProSetup("Go Pro", "Louder", 0, "premium_lifetime", "test", adUnitId, "go_pro", true, "gp", "https://tos", "https://pp")
        val intent = Intent(RuntimeEnvironment.getApplication(), GoProActivity::class.java).putExtra(GoProActivity.GO_PRO_SETUP, setup)
        // Looper work is drained after setup, so product details and config are loaded before the
        // views are read.
        return Robolectric.buildActivity(GoProActivity::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun goProShowsTheSetupAndPriceAndReturnsOkOnceBought() {
        val activity = startGoPro()
        assertEquals("Louder", activity.findViewById<TextView>(R.id.subtitle).text.toString())
        assertEquals("$49.99", activity.findViewById<TextView>(R.id.price).text.toString())
        BillingClient.markBoughtForTest("premium_lifetime")
        // The product is marked bought before the tap, so the purchase flow finds it owned.
        activity.findViewById<View>(R.id.button).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The purchase path returns only a result code and no data Intent.
        assertNull(shadowOf(activity).resultIntent)
    }

    @Test
    fun goProReturnsTheEarnedPeriodAndNothingWhenClosed() {
        // These config defaults switch the button to the rewarded ad and set a period of PT1H.
        // That is one hour in ISO-8601, so 3,600,000 ms is expected back.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("go_pro_button_mode" to "RewardedAd", "go_pro_rewarded_period_length" to "PT1H"))
        // Only the ad unit id passed to startGoPro gets an ad filled.
        RewardedAd.setFillRuleForTest { it == "go-pro-reward" }
        val rewarded = startGoPro("go-pro-reward")
        rewarded.findViewById<View>(R.id.button).performClick()
        idle()
        assertTrue(rewarded.isFinishing)
        assertEquals(3_600_000L, shadowOf(rewarded).resultIntent.getLongExtra(GoProActivity.EARNED_REWARDED_PERIOD, 0))

        // A second activity with no ad unit covers the close button, which must cancel with no
        // result.
        val closed = startGoPro()
        closed.findViewById<View>(R.id.close).performClick()
        idle()
        assertTrue(closed.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)
    }

    @Test
    fun introIgnoresBackAndFinishesAfterItsLastPage() {
        val intro = IntroSetup("One", "Two", "Three", 0, 0, 0, "Continue")
        val activity = Robolectric.buildActivity(IntroActivity::class.java,
            IntroActivity.createIntent(RuntimeEnvironment.getApplication(), intro)).setup().get()
        // Back is pressed first, and the assertFalse below shows that it did not finish the intro.
        activity.onBackPressedDispatcher.onBackPressed()
        val button = activity.findViewById<TextView>(R.id.continueButton)
        assertEquals("Continue", button.text.toString())
        // Two taps move from page one to page three. The title then reads "Three", and the
        // activity stays open until the third tap.
        repeat(2) { button.performClick() }
        assertEquals("Three", activity.findViewById<TextView>(R.id.title).text.toString())
        assertFalse(activity.isFinishing)
        button.performClick()
        idle()
        assertTrue(activity.isFinishing)
    }
}
