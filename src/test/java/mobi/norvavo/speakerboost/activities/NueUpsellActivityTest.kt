/*
 * Tests NueUpsellActivity's three-page onboarding pager, its trial button and what it does when it
 * is left. The activity is built lazily on first access, so remote-config defaults set at the top
 * of a test are already in place when the activity is created. page() selects a pager position,
 * drains the looper and finds the page fragment by its pager tag. Events and sent tags are read
 * back as ShadowLog messages.
 */
package mobi.norvavo.speakerboost.activities

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import mobi.norvavo.SpeakerBoost.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NueUpsellActivityTest {
    /**
     * Lazy, so each test can seed config or billing before the activity is created.
     */
    private val controller by lazy { Robolectric.buildActivity(NueUpsellActivity::class.java).setup().also { idle() } }
    private val activity by lazy { controller.get() }

    /**
     * Runs queued tasks, including delayed ones, and advances the clock as needed.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).runToEndOfTasks()
    private fun logged(text: String) = ShadowLog.getLogs().any { it.msg == text }
    private fun page(position: Int): View {
        activity.mPager.currentItem = position
        idle()
        // The tag has the form "android:switcher:<pager id>:<position>" that FragmentPagerAdapter
        // uses. The page must be selected first so that its fragment exists.
        return activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:$position")!!.requireView()
    }
    private fun text(page: View, id: Int) = page.findViewById<TextView>(id)
    private fun startedMain() = shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name

    @Test
    fun showsThreeRemoteStyledPagesStepsBackAndClosesToMainOnTheLast() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("nue_title_p1" to "Louder now", "nue_title_color" to "#FF0000", "nue_button_text" to "Try it"))

        assertEquals(View.VISIBLE, activity.mContentElements.visibility)
        assertEquals(View.GONE, activity.mProgressBar.visibility)
        assertEquals("Try it", activity.mStartTrialButton.text.toString())
        assertEquals(3, activity.mPager.adapter!!.count)
        val first = page(0)
        assertEquals("Louder now", text(first, R.id.primaryText).text.toString())
        // The "#FF0000" set in config parses to Color.RED.
        assertEquals(Color.RED, text(first, R.id.primaryText).currentTextColor)
        // Keys that config leaves unset fall back to the string resources.
        assertEquals(activity.getString(R.string.nue_slide_1_text), text(first, R.id.secondaryText).text.toString())
        // The first page has no close button; the last page has one.
        assertEquals(View.GONE, first.findViewById<View>(R.id.closeButton).visibility)
        assertEquals(activity.getString(R.string.nue_slide_2_title), text(page(1), R.id.primaryText).text.toString())
        // Visiting page 2 logs its event exactly once.
        assertEquals(1, ShadowLog.getLogs().count { it.msg == "nue_saw_screen_2" })

        val last = page(2)
        // Back on the last page steps to the previous page instead of leaving the activity.
        activity.onBackPressed()
        assertEquals(1, activity.mPager.currentItem)
        assertFalse(activity.isFinishing)

        // Returns to the last page so that its close button acts as the final page's close.
        activity.mPager.currentItem = 2
        last.findViewById<View>(R.id.closeButton).performClick()
        assertTrue(logged("nue_clicked_close_button"))
        assertTrue(startedMain())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun trialStaysUnpaidAndLeavingTagsAndFinishes() {
        // Without a bought product the trial flow starts but does not complete.
        activity.mStartTrialButton.performClick()
        idle()
        assertTrue(logged("purchase_started_premium_weekly"))
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Stopping while still on the onboarding sends the tag and finishes the activity.
        controller.pause().stop()
        assertTrue(logged("sendTag ClosedWithoutLeavingNue=true"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anActiveSubscriptionLeadsToMain() {
        // The button is read first, so the lazy activity exists before the purchase is marked.
        val button = activity.mStartTrialButton
        BillingClient.markBoughtForTest("premium_weekly")
        button.performClick()
        idle()
        assertTrue(logged("started_free_trial_from_nue_page_1"))
        assertTrue(startedMain())
        controller.pause().stop()
        // Once the activity has left for the main screen, stopping no longer sends the tag.
        assertFalse(logged("sendTag ClosedWithoutLeavingNue=true"))
    }
}
