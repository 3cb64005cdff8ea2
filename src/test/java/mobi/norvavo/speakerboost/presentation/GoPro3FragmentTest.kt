/*
 * Runs GoPro3Fragment inside NavTestHost, on top of goPro2Fragment, with remote config defaults
 * set first. The first test checks the price substitution, the title fallback, the default back
 * icon, the SVG WebView content, the intro animation, and that system back pops. The second checks
 * that restore is laid out and visible, and that the purchase button leaves the screen open until
 * a purchase is recorded, then pops to goPro2Fragment.
 */
package mobi.norvavo.speakerboost.presentation

import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import mobi.norvavo.SpeakerBoost.R
import mobi.norvavo.speakerboost.presentation.go_pro3.GoPro3Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoPro3FragmentTest {

    @Test
    fun showsRemoteConfigAndClosesByItsAction() {
        val svg = "<svg xmlns='http://www.w3.org/2000/svg'><circle r='5' fill='#f00'/></svg>"
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(
            "go_pro3_subtitle_text" to "Only {price}",
            "go_pro3_background_color" to "#000000",
            "go_pro3_image_svg" to svg,
            "go_pro3_show_intro" to "true",
        ))
        val nav = NavTestHost(R.id.goPro2Fragment, then = R.id.goPro3Fragment)
        val view = nav.fragment<GoPro3Fragment>().requireView()
        assertEquals(View.VISIBLE, view.visibility)
        // {price} in the subtitle becomes $2.99.
        assertEquals("Only $2.99", view.findViewById<TextView>(R.id.tvText).text.toString())
        val app = RuntimeEnvironment.getApplication()
        val title = view.findViewById<TextView>(R.id.tvTitle)
        // No title key is set, so text and colour come from resources, with tags stripped for the
        // text.
        assertEquals(app.getString(R.string.go_pro3_title).replace(Regex("<[^>]+>"), ""), title.text.toString())
        assertEquals(app.getColor(R.color.go_pro3_title), title.currentTextColor)
        val close = view.findViewById<ImageView>(R.id.btnClose)
        assertEquals(View.VISIBLE, close.visibility)
        // No nav icon is configured, and the default is the back arrow.
        assertEquals(R.drawable.ic_arrow_back_black_24dp, shadowOf(close.drawable).createdFromResId)
        // wvContent is a ViewGroup whose second child is the WebView.
        val web = view.findViewById<View>(R.id.wvContent).let { (it as android.view.ViewGroup).getChildAt(1) as WebView }
        // The SVG is loaded Base64-encoded with the DEFAULT flags, so the expected data is encoded
        // the same way.
        assertEquals(Base64.encodeToString(svg.toByteArray(), Base64.DEFAULT), shadowOf(web).lastLoadData.data)
        // ivImage8 stays invisible in this setup.
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.ivImage8).visibility)
        assertEquals("intro plays", 1, shadowOf(view).animations.size)

        // The system back path through the activity's dispatcher closes the screen.
        nav.activity.onBackPressedDispatcher.onBackPressed()
        nav.idle()
        assertEquals(R.id.goPro2Fragment, nav.navController.currentDestination!!.id)
    }

    @Test
    fun purchaseClosesOnceBoughtAndLeavesTheScreenOpenUnpaid() {
        val nav = NavTestHost(R.id.goPro2Fragment, then = R.id.goPro3Fragment)
        val view = nav.fragment<GoPro3Fragment>().requireView()
        val restore = view.findViewById<TextView>(R.id.restorePurchase)
        assertTrue(restore.isShown && restore.height > 0)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.billing_restore_title), restore.text.toString())
        val purchase = view.findViewById<View>(R.id.btnPurchase)
        purchase.performClick()
        nav.idle()
        // Without a purchase, the click leaves goPro3Fragment current.
        assertEquals(R.id.goPro3Fragment, nav.navController.currentDestination!!.id)

        // Records a purchase of premium_weekly, after which the same button pops back to
        // goPro2Fragment.
        BillingClient.markBoughtForTest("premium_weekly")
        purchase.performClick()
        nav.idle()
        assertEquals(R.id.goPro2Fragment, nav.navController.currentDestination!!.id)
    }
}
