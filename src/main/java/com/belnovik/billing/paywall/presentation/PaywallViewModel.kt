/*
 * Drives a paywall flow through two state flows. state tells the activity what to show or do:
 * loading ends only after the config has loaded and the purchase check has answered, and the intro
 * setup is offered first when there is one. The paywall setup follows once the intro is finished,
 * and finishing carries a purchase or a reward period. ui serves a web paywall: page loading,
 * checkout steps, restore and messages, each set by a request method and cleared by a consume call
 * or the next step.
 */
package com.belnovik.billing.paywall.presentation

import android.app.Activity
import android.app.Application
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import com.belnovik.billing.BillingManager
import com.belnovik.billing.PaywallTracker
import com.belnovik.billing.intro.model.IntroSetup
import com.belnovik.billing.paywall.model.PaywallPreloadConfig
import com.belnovik.billing.paywall.model.PaywallSetup
import domain.CheckPurchaseUseCase
import domain.LoadPaywallConfigUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import java.time.Duration

/**
 * Drives PaywallActivity: the intro first when one is given, then the paywall of the loaded config;
 * finishes with the purchase or the earned reward.
 */
class PaywallViewModel(
    application: Application,
    private val paywallSetup: PaywallSetup,
    introSetup: IntroSetup?,
    private val tracker: PaywallTracker,
    private val checkPurchase: CheckPurchaseUseCase,
    loadPaywallConfig: LoadPaywallConfigUseCase,
) : AndroidViewModel(application) {

    /** introSetup / paywallSetup are set while that screen is still to be shown. */
    data class PaywallViewModelState(
        val isLoading: Boolean = true,
        val resetFragments: Boolean = false,
        val introSetup: IntroSetup? = null,
        val paywallSetup: PaywallSetup? = null,
        val paywallConfig: PaywallPreloadConfig? = null,
        val shouldFinish: Boolean = false,
        val purchase: CheckPurchaseUseCase.Purchase? = null,
        val earnedRewardPeriod: Long? = null,
    )

    /** What the web paywall shows and asks for; each query is read by one of its collectors. */
    data class UiState(
        private val loading: Boolean = true,
        private val url: String? = null,
        private val timeout: Int? = PRODUCT_TIMEOUT_MS,
        private val purchaseActive: Boolean = true,
        private val confirming: Boolean = false,
        private val purchasing: Boolean = false,
        private val verifying: Boolean = false,
        private val restoring: Boolean = false,
        private val externalFlow: ExternalFlow? = null,
        private val billingResult: BillingAnswer? = null,
        private val checkoutDone: Boolean = false,
        private val ready: Boolean = false,
        private val retryRequested: Boolean = false,
        private val dialogMessage: Pair<String, String>? = null,
        private val toastMessage: String? = null,
    ) {
        /**
         * Read-only access to the private fields; changes go through copy in the view model.
         */
        fun isLoading() = loading
        fun url() = url
        /**
         * Starts at PRODUCT_TIMEOUT_MS, and nothing in this class changes it.
         */
        fun timeout() = timeout
        fun isPurchaseActive() = purchaseActive
        fun isConfirming() = confirming
        fun isPurchasing() = purchasing
        fun isVerifying() = verifying
        fun isRestoring() = restoring
        /**
         * Set by onPurchaseRequested and cleared by consumeExternalFlow, so each request is
         * launched once.
         */
        fun externalFlow() = externalFlow
        fun billingResult() = billingResult
        /**
         * True after billing answered a checkout with false; consumeDialogEvent clears it.
         */
        fun isCheckoutDone() = checkoutDone
        /**
         * True after a restore found no purchase; consumeDialogEvent clears it as well.
         */
        fun isReady() = ready
        fun isRetryRequested() = retryRequested
        fun dialogMessage() = dialogMessage
        fun toastMessage() = toastMessage
    }

    /** Something to start from the hosting activity, e.g. billing's checkout. */
    fun interface ExternalFlow {
        fun launch(activity: FragmentActivity)
    }

    /** Billing's answer to a checkout. */
    class BillingAnswer(private val successful: Boolean) {
        fun isSuccessful() = successful
    }

    /**
     * introSetup is set from the start, so the intro can be shown while the config and billing are
     * still loading.
     */
    private val mutableState = MutableStateFlow(PaywallViewModelState(introSetup = introSetup))
    val state: StateFlow<PaywallViewModelState> = mutableState
    /**
     * Starts as loading, with no url, purchases active and the default timeout.
     */
    private val ui = MutableStateFlow(UiState())

    /**
     * With no intro, the paywall can show as soon as loading is done.
     */
    private var introFinished = introSetup == null
    private var config: PaywallPreloadConfig? = null
    /**
     * Set once the first purchase check has answered.
     */
    private var billingChecked = false

    init {
        // Logged once per view model, so an activity recreated with the same view model does not
        // log it again.
        tracker.track("${paywallSetup.eventsPrefix}_opened")
        loadPaywallConfig(paywallSetup) { loaded ->
            config = loaded
            onLoaded()
        }
        // Connects billing, so the paywall can show the product's price.
        checkPurchase(paywallSetup.offeringId) {
            billingChecked = true
            onLoaded()
        }
    }

    private fun onLoaded() {
        // Whichever answer arrives second completes loading. Example: billing answers first, this
        // returns because config is still null, and the config's arrival later passes the check.
        if (config == null || !billingChecked) return
        mutableState.update { it.copy(isLoading = false, paywallConfig = config) }
        // The web paywall's url comes from the config; it is null when the config has none.
        ui.update { it.copy(url = config?.url) }
        // Passes false because this is the first showing, so no reset of the fragments is asked
        // for.
        showPaywallIfReady(false)
    }

    private fun showPaywallIfReady(resetFragments: Boolean) {
        // Both conditions must hold. Calls from the loading side and from the intro side therefore
        // show the paywall only once the intro is done and the config is loaded.
        if (introFinished && config != null) {
            mutableState.update { it.copy(paywallSetup = paywallSetup, resetFragments = resetFragments) }
        }
    }

    /**
     * Turns resetFragments off so the next emission does not ask for the reset again.
     */
    fun onFragmentsCleared() = mutableState.update { it.copy(resetFragments = false) }

    /**
     * Clears introSetup so a later emission does not show the intro again.
     */
    fun onIntroShown() = mutableState.update { it.copy(introSetup = null) }

    fun onIntroFinished() {
        // Repeated calls are ignored, so the event is logged and the paywall is set only once.
        if (introFinished) return
        introFinished = true
        tracker.track("${paywallSetup.eventsPrefix}_intro_finished")
        // Passes true because an intro was on screen; the first-load path passes false.
        showPaywallIfReady(true)
    }

    fun onPaywallShown() {
        tracker.track("${paywallSetup.eventsPrefix}_shown")
        // Clearing paywallSetup keeps the paywall from being shown again on the next emission.
        mutableState.update { it.copy(paywallSetup = null) }
    }

    /** Starts billing's purchase flow for the offering; finishes with it once billing owns it. */
    fun purchase(activity: Activity) {
        tracker.track("${paywallSetup.eventsPrefix}_purchase_clicked")
        // Billing's own answer is not used; the purchase check decides. A purchase that the check
        // does not see as bought leaves the screen open.
        BillingManager.from(activity).purchase(activity, paywallSetup.offeringId) {
            checkPurchase(paywallSetup.offeringId) { purchase ->
                if (purchase.isPurchased) mutableState.update { it.copy(purchase = purchase, shouldFinish = true) }
            }
        }
    }

    /** A rewarded ad was watched to its end: finish with the config's rewarded period. */
    fun onRewardEarned() {
        // Without a loaded config the reward is dropped: nothing is logged and the screen does not
        // finish. Example: PT72H gives 259200000 ms.
        val period = Duration.parse(config?.rewardedPeriodLength ?: return).toMillis()
        tracker.track("${paywallSetup.eventsPrefix}_reward_earned")
        mutableState.update { it.copy(earnedRewardPeriod = period, shouldFinish = true) }
    }

    fun onCloseClicked() {
        tracker.track("${paywallSetup.eventsPrefix}_closed")
        mutableState.update { it.copy(shouldFinish = true) }
    }

    // region [Web paywall]
    fun uiState(): StateFlow<UiState> = ui

    fun onPageLoaded() = ui.update { it.copy(loading = false) }

    /** The page asks to buy: billing's checkout is launched from the activity by the external flow. */
    fun onPurchaseRequested() {
        tracker.track("${paywallSetup.eventsPrefix}_purchase_clicked")
        // billingResult is cleared so that the answer from an earlier checkout cannot count for
        // this one; the flow runs launchCheckout with the activity that takes it.
        ui.update { it.copy(confirming = true, billingResult = null, externalFlow = ExternalFlow(::launchCheckout)) }
    }

    /**
     * true moves the ui to verifying, where updateProduct waits for the product to be bought;
     * false sets checkoutDone, which stays until consumeDialogEvent.
     */
    private fun launchCheckout(activity: FragmentActivity) =
        BillingManager.from(activity).purchase(activity, paywallSetup.offeringId) { ok ->
            ui.update { it.copy(purchasing = false, verifying = ok, checkoutDone = !ok, billingResult = BillingAnswer(ok)) }
        }

    /**
     * Called when the flow is taken, so it cannot be launched twice; the ui moves from confirming
     * to purchasing.
     */
    fun consumeExternalFlow() = ui.update { it.copy(externalFlow = null, confirming = false, purchasing = true) }

    /** The page asks to restore: finishes with the purchase billing owns, else the restore dialog shows. */
    fun onRestoreRequested() {
        ui.update { it.copy(restoring = true) }
        checkPurchase(paywallSetup.offeringId) { purchase ->
            if (purchase.isPurchased) mutableState.update { it.copy(purchase = purchase, shouldFinish = true) }
            // ready is true only when nothing was found, and consumeDialogEvent clears it;
            // restoring ends in both cases.
            ui.update { it.copy(restoring = false, ready = !purchase.isPurchased) }
        }
    }

    /** The session's product: finishes with it once it is bought after a successful checkout. */
    fun updateProduct(product: SessionViewModel.Product) {
        // A product without a price turns purchasing off; every update also clears a pending retry
        // request.
        ui.update { it.copy(purchaseActive = product.price != null, retryRequested = false) }
        // Both must hold. A product bought before any checkout, or while billingResult is null or
        // false, does not finish the screen here.
        if (product.isPurchased && ui.value.billingResult()?.isSuccessful() == true) {
            ui.update { it.copy(verifying = false) }
            mutableState.update { it.copy(purchase = CheckPurchaseUseCase.Purchase(product.sku, true), shouldFinish = true) }
        }
    }

    /**
     * Cleared by the next updateProduct call.
     */
    fun onRetryClicked() = ui.update { it.copy(retryRequested = true) }

    fun consumeDialogEvent() = ui.update { it.copy(checkoutDone = false, ready = false) }

    /**
     * Stored as a title and message pair; consumeDialogMessage clears it after it has been shown.
     */
    fun onMessageRequested(title: String, message: String) = ui.update { it.copy(dialogMessage = title to message) }

    fun consumeDialogMessage() = ui.update { it.copy(dialogMessage = null) }

    /**
     * Does not change any state; the caller supplies the activity that hosts the dialog.
     */
    fun showMessage(activity: FragmentActivity, title: String, message: String) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    fun onToastRequested(message: String) = ui.update { it.copy(toastMessage = message) }
    // endregion

    companion object {
        /** How long billing gets to answer with the web paywall's product. */
        const val PRODUCT_TIMEOUT_MS = 10_000
    }
}
