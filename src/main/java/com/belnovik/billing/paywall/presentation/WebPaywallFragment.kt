/*
 * Shows the paywall as a web page: onViewCreated builds a JavaScript-enabled WebView, adds it to
 * the binding's content frame, and loads each new url from the SessionViewModel's state. The page
 * calls back through PageBridge into PaywallViewModel, which also hears when a page finishes
 * loading. Every collector block in the list, each handed this fragment, runs in its own coroutine
 * under the view's lifecycle. Each block is cancelled below STARTED and restarted on return.
 * SessionViewModel is built here from the setup's offeringId, and showDialog turns a DialogConfig
 * into an alert.
 */
package com.belnovik.billing.paywall.presentation

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.belnovik.billing.R
import com.belnovik.billing.paywall.model.PaywallPreloadConfig
import com.belnovik.billing.paywall.model.PaywallSetup
import com.belnovik.billing.paywall.presentation.NativePaywallFragment.Companion.withArguments
import com.belnovik.billing.utils.ViewBindingHolder
import common.PaywallComponent
import databinding.PaywallBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The paywall as a web page (the config's url) in a WebView: the page asks through the "Paywall"
 * JavaScript interface; the collectors show its state and pass billing's answers on.
 */
class WebPaywallFragment : Fragment() {
    companion object {
        fun newInstance(paywallSetup: PaywallSetup, paywallConfig: PaywallPreloadConfig): Fragment =
            WebPaywallFragment().withArguments(paywallSetup, paywallConfig)
    }

    /**
     * With onRetry set, showDialog adds a retry button beside OK; without it the dialog only
     * informs.
     */
    class DialogConfig(@StringRes val title: Int, @StringRes val message: Int, val onRetry: (() -> Unit)? = null)

    private val activityOwned = ViewModelLazy(
        PaywallViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityViewModelFactoryProvider(this),
        ActivityCreationExtrasProvider(null, this),
    )
    private val owner = lazy(ViewModelStoreOwnerProvider(FragmentProvider(this)))
    private val session = ViewModelLazy(
        SessionViewModel::class,
        OwnerViewModelStoreProvider(owner),
        {
            /**
             * Runs only when the owner's store has no SessionViewModel yet, on the first read of
             * sessionViewModel; it reads arguments, activity and context, so the fragment must be
             * attached by then.
             */
            viewModelFactory {
                initializer {
                    // requireArguments and !! throw when the arguments or their "PAYWALL_SETUP"
                    // entry are missing, instead of starting a session with no sku.
                    val setup = requireArguments().getParcelable<PaywallSetup>("PAYWALL_SETUP")!!
                    SessionViewModel(requireActivity().application, setup.offeringId, PaywallComponent.from(requireContext()).checkPurchase())
                }
            }
        },
        OwnerCreationExtrasProvider(null, owner),
    )
    private val bindingHolder = ViewBindingHolder<PaywallBinding>()

    val binding: PaywallBinding get() = bindingHolder.getBinding()

    /** The dialog shown when billing has nothing to sell. */
    val billingUnavailableDialog get() = DialogConfig(R.string.billing_unavailable_title, R.string.billing_unavailable_message)

    val paywallViewModel: PaywallViewModel get() = activityOwned.value

    val sessionViewModel: SessionViewModel get() = session.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        bindingHolder.inflate(viewLifecycleOwner, BindingInflater(inflater, container))

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        // The page reaches PageBridge as the global object Paywall; only its @JavascriptInterface
        // methods can be called from script.
        webView.addJavascriptInterface(PageBridge(), "Paywall")
        webView.webViewClient = object : WebViewClient() {
            // Fires after every finished load, including each reload caused by a new url.
            override fun onPageFinished(view: WebView, url: String) = paywallViewModel.onPageLoaded()
        }
        binding.content.addView(webView)
        // filterNotNull skips the initial null url, and distinctUntilChanged keeps a product
        // update from reloading the page: a state with url "a" that then gains a product still
        // maps to "a", so loadUrl runs once.
        val pageLoader: suspend (CoroutineScope) -> Unit = {
            sessionViewModel.state().map { it.url }.filterNotNull().distinctUntilChanged().collect { webView.loadUrl(it) }
        }
        listOf<suspend (CoroutineScope) -> Unit>(
            pageLoader,
            WebPaywallFragmentUrlEffect(this, this),
            ProgressVisibilityEffect(this, this),
            ProtectorVisibilityEffect(this, this),
            PurchaseStateEffect(this, this),
            BillingResultCoroutine(this, this),
            CheckoutResultCoroutine(this, this),
            DialogMessageCoroutine(this, this),
            ExternalFlowCoroutine(this, this),
            ProductUpdateCoroutine(this, this),
            ReadyStateCoroutine(this, this),
            RetryCoroutine(this, this),
            TimeoutCoroutine(this, this),
            { UiStateCollector(this, this).collect() },
        ).forEach { block ->
            viewLifecycleOwner.lifecycleScope.launch {
                // Each block has its own coroutine, so one endless collect cannot hold back the
                // rest; below STARTED the block is cancelled, and on return it runs again from the
                // start with the current state.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, block)
            }
        }
    }

    fun showDialog(config: DialogConfig) {
        val builder = AlertDialog.Builder(requireContext()).setTitle(config.title).setMessage(config.message)
        // Like OK, the retry button also closes the dialog.
        config.onRetry?.let { retry -> builder.setNegativeButton(R.string.billing_retry) { _, _ -> retry() } }
        builder.setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * The only dialog built here with a retry button.
     */
    fun triggerErrorDialog() = showDialog(
        config = DialogConfig(R.string.billing_error_title, R.string.billing_error_message, paywallViewModel::onRetryClicked)
    )

    fun triggerRestoreDialog() = showDialog(config = DialogConfig(R.string.billing_restore_title, R.string.billing_restore_message))

    /** What the page may ask for (JavaScript: Paywall.purchase() and so on). */
    inner class PageBridge {
        // WebView calls these methods on its own background thread, not the main thread, so each
        // PaywallViewModel handler is reached off the main thread.
        @JavascriptInterface
        fun purchase() = paywallViewModel.onPurchaseRequested()

        @JavascriptInterface
        fun restore() = paywallViewModel.onRestoreRequested()

        @JavascriptInterface
        fun close() = paywallViewModel.onCloseClicked()

        @JavascriptInterface
        fun toast(message: String) = paywallViewModel.onToastRequested(message)

        @JavascriptInterface
        fun message(title: String, text: String) = paywallViewModel.onMessageRequested(title, text)
    }
}
