/*
 * Runs GoPro2Fragment inside NavTestHost, on top of goPro3Fragment, with remote config defaults
 * set before the host is built. The tests check how config text, colours, the nav icon and the
 * intro animation show, or fall back to resources. They also check that a legal link tap opens a
 * VIEW intent, and that back and restore pop to goPro3Fragment. Restore pops only once a purchase
 * is recorded.
 */
package mobi.norvavo.speakerboost.presentation

import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.text.Spanned
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import mobi.norvavo.SpeakerBoost.R
import mobi.norvavo.speakerboost.presentation.go_pro2.GoPro2Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GoPro2FragmentTest {

    private fun open(config: Map<String, Any>): NavTestHost {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config)
        // goPro3Fragment is the start destination, so a pop from goPro2Fragment has somewhere to
        // land.
        return NavTestHost(R.id.goPro3Fragment, then = R.id.goPro2Fragment)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsRemoteConfigThenFallsBackAndNavigatesBack() {
        val nav = open(mapOf(
            "go_pro2_title_text" to "Boost <b>now</b> for {price}",
            "go_pro2_title_text_color" to "#112233",
            "go_pro2_nav_icon" to "close",
            "go_pro2_show_intro" to "true",
        ))
        val view = nav.fragment<GoPro2Fragment>().requireView()
        assertEquals(View.VISIBLE, view.visibility)
        // The HTML tags are dropped and {price} becomes $2.99.
        assertEquals("Boost now for $2.99", view.text(R.id.title))
        assertEquals(Color.parseColor("#112233"), view.findViewById<TextView>(R.id.title).currentTextColor)
        val app = RuntimeEnvironment.getApplication()
        // No subtitle keys are set, so both text and colour come from resources.
        assertEquals(app.getString(R.string.go_pro2_subtitle), view.text(R.id.subtitle))
        assertEquals(app.getColor(R.color.go_pro2_subtitle), view.findViewById<TextView>(R.id.subtitle).currentTextColor)
        val back = view.findViewById<ImageView>(R.id.backButton)
        // The lowercase "close" still selects the close icon.
        assertEquals(R.drawable.ic_close_black_24dp, shadowOf(back.drawable).createdFromResId)
        assertEquals(R.drawable.go_pro2_image, shadowOf(view.findViewById<ImageView>(R.id.image).drawable).createdFromResId)
        // With go_pro2_show_intro set to "true", exactly one animation is attached to the root
        // view.
        assertEquals("intro plays", 1, shadowOf(view).animations.size)

        // a tap on the first legal link goes to the view model, which opens it
        val legal = view.findViewById<TextView>(R.id.legalText)
        // Pairs the first URLSpan with the text it sits in, so its bounds can be read.
        val span = (legal.text as Spanned).let { it.getSpans(0, it.length, URLSpan::class.java)[0] to it }
        // The middle offset of the link, so the tap lands inside it and not on an edge.
        val middle = (span.second.getSpanStart(span.first) + span.second.getSpanEnd(span.first)) / 2
        val line = legal.layout.getLineForOffset(middle)
        val x = legal.layout.getPrimaryHorizontal(middle) + legal.totalPaddingLeft
        // Layout coordinates exclude padding, so the total padding is added to get view
        // coordinates.
        val y = (legal.layout.getLineTop(line) + legal.layout.getLineBottom(line)) / 2f + legal.totalPaddingTop
        val now = SystemClock.uptimeMillis()
        legal.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        // A matching down and up at the same point make the link movement method treat it as a
        // click.
        legal.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0))
        // The intent is read from the application shadow, because the start does not go through
        // the host activity.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(span.first.url, opened.dataString)

        // Back is the view whose drawable was checked above, and clicking it pops to the screen
        // below.
        back.performClick()
        nav.idle()
        assertEquals(R.id.goPro3Fragment, nav.navController.currentDestination!!.id)
    }

    @Test
    fun offHidesTheNavIconAndNoIntroWithoutTheFlag() {
        val view = open(mapOf("go_pro2_nav_icon" to "OFF", "go_pro2_title_text" to ""))
            .fragment<GoPro2Fragment>().requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.backButton).visibility)
        // An empty title falls back to the resource string, with its tags removed by the regex
        // before comparing.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.go_pro2_title).replace(Regex("<[^>]+>"), ""), view.text(R.id.title))
        // Without go_pro2_show_intro, no animation is attached.
        assertTrue(shadowOf(view).animations.isEmpty())
    }

    @Test
    fun restoreClosesOnlyForAPremiumUser() {
        val nav = open(emptyMap())
        val restore = nav.fragment<GoPro2Fragment>().requireView().findViewById<TextView>(R.id.restorePurchase)
        assertTrue(restore.isShown && restore.height > 0)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.billing_restore_title), restore.text.toString())
        restore.performClick()
        nav.idle()
        // With no purchase recorded, restore leaves the screen open.
        assertEquals(R.id.goPro2Fragment, nav.navController.currentDestination!!.id)

        // The same view is clicked again after the purchase is recorded, and this time it closes
        // the screen.
        BillingClient.markBoughtForTest("premium_lifetime")
        restore.performClick()
        nav.idle()
        assertEquals(R.id.goPro3Fragment, nav.navController.currentDestination!!.id)
    }
}
