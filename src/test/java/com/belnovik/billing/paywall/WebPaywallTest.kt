/*
 * Exercises the web paywall. The "web_paywall_type" config makes PaywallActivity pick
 * WebPaywallFragment, which loads the page named by "web_paywall_url", and the page answers back
 * through the JavaScript interface registered as "Paywall". The first test walks that bridge
 * through toasts, a failing checkout, a restore, a page message and a successful purchase. It
 * reads dialogs from ShadowDialog and toasts from ShadowToast, so dialog counts add up over the
 * whole test. The second test checks the flow that maps UI state to the purchasing protector's
 * visibility.
 */
package com.belnovik.billing.paywall

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.belnovik.billing.R
import com.belnovik.billing.paywall.model.PaywallSetup
import com.belnovik.billing.paywall.presentation.PaywallActivity
import com.belnovik.billing.paywall.presentation.PaywallViewModel.UiState
import com.belnovik.billing.paywall.presentation.ProtectorVisibilityFlow
import com.belnovik.billing.paywall.presentation.WebPaywallFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebPaywallTest {
    /**
     * A bundled asset URL, so the load needs no network.
     */
    private val page = "file:///android_asset/billing_paywall.html"

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Reads the message view of the most recent dialog; it throws if no dialog has been shown yet.
     */
    private fun lastDialogMessage() =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun showsTheConfigsPageAndAnswersWhatThePageAsksFor() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("web_paywall_type" to "Web", "web_paywall_url" to page))
        val setup = PaywallSetup("T", "S", 0, "premium_weekly", "premium_weekly", "test", "web_paywall", true, "web",
            null, null, null, null, "https://tos", "https://pp")
        val intent = PaywallActivity.newIntent(RuntimeEnvironment.getApplication(), setup, null)
        val activity = Robolectric.buildActivity(PaywallActivity::class.java, intent).setup().get()
        idle()
        // The cast fails unless the "Web" type selected the web fragment.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as WebPaywallFragment
        val binding = fragment.binding
        // The WebView is added at runtime as the first child of the content container.
        val webView = binding.content.getChildAt(0) as WebView
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
        // Until the page finishes loading, the spinner shows and the content is INVISIBLE rather
        // than GONE, so the content keeps its layout.
        assertEquals(View.VISIBLE, binding.progressBar.visibility)
        assertEquals(View.INVISIBLE, binding.content.visibility)
        // Robolectric does not load pages, so the finished callback is invoked by hand.
        shadowOf(webView).webViewClient.onPageFinished(webView, page)
        assertEquals(View.GONE, binding.progressBar.visibility)
        assertEquals(View.VISIBLE, binding.content.visibility)

        val bridge = shadowOf(webView).getJavascriptInterface("Paywall") as WebPaywallFragment.PageBridge
        // Three calls raise only two toasts, because the repeated "Hi" is not shown again.
        listOf("Hi", "Hi", "Bye").forEach(bridge::toast)
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("Bye", ShadowToast.getTextOfLatestToast())

        // Unpaid: the checkout fails; the protector shows while it runs, then the error dialog, once.
        bridge.purchase()
        // The protector becomes visible synchronously inside purchase(), before any queued work
        // runs.
        assertEquals(View.VISIBLE, binding.purchasingProtector.visibility)
        idle()
        assertEquals(View.INVISIBLE, binding.purchasingProtector.visibility)
        assertEquals(activity.getString(R.string.billing_error_message), lastDialogMessage())
        bridge.toast("Again")
        // A toast adds no dialog, and the failed checkout produced exactly one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        bridge.restore()
        idle()
        assertEquals(activity.getString(R.string.billing_restore_message), lastDialogMessage())
        bridge.message("Note", "Read this")
        bridge.toast("Once more")
        assertEquals("Read this", lastDialogMessage())
        // Three dialogs so far: the error, the restore notice and the page message.
        assertEquals(3, ShadowDialog.getShownDialogs().size)

        BillingClient.markBoughtForTest("premium_weekly")
        bridge.purchase()
        idle()
        // With the product marked bought, the same bridge call completes and closes the activity
        // with the SKU as its result.
        assertTrue(activity.isFinishing)
        assertEquals("premium_weekly", shadowOf(activity).resultIntent.getStringExtra("PURCHASED_SKU"))
    }

    @Test
    fun theProtectorShowsWhileConfirmingPurchasingVerifyingOrRestoring() = runBlocking {
        // Each state sets a single flag; the default state and the one with loading=false both map
        // to hidden.
        val states = flowOf(UiState(), UiState(confirming = true), UiState(purchasing = true),
            UiState(verifying = true), UiState(restoring = true), UiState(loading = false))
        assertEquals(listOf(false, true, true, true, true, false), ProtectorVisibilityFlow(states).toList())
    }
}
