/*
 * Checks IntroActivity's three-slide pager. Each test starts it to resumed and reads analytics
 * events back as ShadowLog messages. Every exit path (returning from the share slide, skip and
 * done) is expected to start MainActivity and finish.
 */
package mobi.norvavo.speakerboost.activities

import android.content.Intent
import android.os.Looper
import mobi.norvavo.SpeakerBoost.R
import mobi.norvavo.speakerboost.fragments.ShareSlideFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Matches whole log messages exactly, across all tags.
     */
    private fun logged(text: String) = ShadowLog.getLogs().any { it.msg == text }
    private fun start() = Robolectric.buildActivity(IntroActivity::class.java).setup().also { idle() }
    private fun endsInMain(activity: IntroActivity) {
        // Each read of nextStartedActivity removes that intent from the queue, so earlier starts
        // must already be consumed.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showsThreeSlidesAndReturnFromSharingLeadsToMain() {
        val controller = start()
        val activity = controller.get()
        // The intro counts as seen as soon as it starts, before any slide is passed.
        assertTrue(IntroActivity.hasSeenIntro(activity))
        assertEquals(3, activity.slides.size)
        assertTrue(logged("started_intro"))
        assertTrue(logged("intro_saw_slide_1"))

        // Tapping a slide advances the pager by one.
        activity.slides[0].requireView().performClick()
        idle()
        assertEquals(1, activity.pager.currentItem)
        assertTrue(logged("intro_saw_slide_2"))

        activity.pager.currentItem = 2
        idle()
        assertTrue(logged("intro_saw_slide_3"))
        (activity.slides[2] as ShareSlideFragment).requireView().findViewById<android.view.View>(R.id.shareButton).performClick()
        // Sharing opens a chooser, and this read also consumes it, so endsInMain sees the next
        // start.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        // Pausing and then resuming the activity, as on return from the share sheet, ends the
        // intro.
        controller.pause().resume()
        assertTrue(logged("reached_end_of_intro"))
        endsInMain(activity)
    }

    @Test
    fun skipAndDoneLeadToMain() {
        val skipped = start().get()
        skipped.findViewById<android.view.View>(R.id.skip).performClick()
        assertTrue(logged("skipped_intro"))
        endsInMain(skipped)

        val done = start().get()
        // The done button is clicked only after the pager has moved to the last slide.
        done.pager.currentItem = 2
        idle()
        done.findViewById<android.view.View>(R.id.done).performClick()
        assertTrue(logged("reached_end_of_intro"))
        endsInMain(done)
    }
}
