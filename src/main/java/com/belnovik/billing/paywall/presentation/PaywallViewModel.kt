package com.belnovik.billing.paywall.presentation

import android.app.Activity
import android.app.Application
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

typealias PaywallViewModelState = PaywallViewModel.PaywallViewModelState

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

    private val mutableState = MutableStateFlow(PaywallViewModelState(introSetup = introSetup))
    val state: StateFlow<PaywallViewModelState> = mutableState

    private var introFinished = introSetup == null
    private var config: PaywallPreloadConfig? = null
    private var billingChecked = false

    init {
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
        if (config == null || !billingChecked) return
        mutableState.update { it.copy(isLoading = false, paywallConfig = config) }
        showPaywallIfReady(false)
    }

    private fun showPaywallIfReady(resetFragments: Boolean) {
        if (introFinished && config != null) {
            mutableState.update { it.copy(paywallSetup = paywallSetup, resetFragments = resetFragments) }
        }
    }

    fun onFragmentsCleared() = mutableState.update { it.copy(resetFragments = false) }

    fun onIntroShown() = mutableState.update { it.copy(introSetup = null) }

    fun onIntroFinished() {
        if (introFinished) return
        introFinished = true
        tracker.track("${paywallSetup.eventsPrefix}_intro_finished")
        showPaywallIfReady(true)
    }

    fun onPaywallShown() {
        tracker.track("${paywallSetup.eventsPrefix}_shown")
        mutableState.update { it.copy(paywallSetup = null) }
    }

    /** Starts billing's purchase flow for the offering; finishes with it once billing owns it. */
    fun purchase(activity: Activity) {
        tracker.track("${paywallSetup.eventsPrefix}_purchase_clicked")
        BillingManager.from(activity).purchase(activity, paywallSetup.offeringId) {
            checkPurchase(paywallSetup.offeringId) { purchase ->
                if (purchase.isPurchased) mutableState.update { it.copy(purchase = purchase, shouldFinish = true) }
            }
        }
    }

    /** A rewarded ad was watched to its end: finish with the config's rewarded period. */
    fun onRewardEarned() {
        val period = Duration.parse(config?.rewardedPeriodLength ?: return).toMillis()
        tracker.track("${paywallSetup.eventsPrefix}_reward_earned")
        mutableState.update { it.copy(earnedRewardPeriod = period, shouldFinish = true) }
    }

    fun onCloseClicked() {
        tracker.track("${paywallSetup.eventsPrefix}_closed")
        mutableState.update { it.copy(shouldFinish = true) }
    }
}
