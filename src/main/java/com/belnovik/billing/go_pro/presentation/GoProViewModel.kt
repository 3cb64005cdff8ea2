/*
 * Keeps a go-pro screen's state in one flow: the price from billing's SKU details, and whether the
 * screen should finish after a purchase, an earned rewarded period or a plain close. Every path
 * that finishes sets finishing; isPro and earnedRewardedPeriod only say why.
 */
package com.belnovik.billing.go_pro.presentation

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.belnovik.billing.BillingManager
import com.belnovik.billing.PaywallTracker
import domain.CheckPurchaseUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class GoProViewModel(application: Application, private val tracker: PaywallTracker) : AndroidViewModel(application) {
    /** finishing ends GoProActivity with isPro / earnedRewardedPeriod as its result. */
    data class GoProState(
        val finishing: Boolean = false,
        val isPro: Boolean = false,
        val earnedRewardedPeriod: Long? = null,
        val price: String? = null,
    )

    private val billing = BillingManager.from(application)
    private val mutableState = MutableStateFlow(GoProState())
    val state: StateFlow<GoProState> = mutableState

    /**
     * Reads the price from billing's details after CheckPurchaseUseCase answers; an unknown SKU
     * leaves the price null.
     */
    fun loadPrice(sku: String) = CheckPurchaseUseCase(billing)(sku) {
        mutableState.update { it.copy(price = billing.getSkuDetails(sku)?.price) }
    }

    fun purchase(activity: Activity, sku: String) {
        tracker.track("go_pro_purchase_clicked")
        // isPro takes billing's overall premium state, not only this SKU's; a failed or cancelled
        // purchase changes nothing.
        billing.purchase(activity, sku) { bought ->
            if (bought) mutableState.update { it.copy(isPro = billing.isPremium, finishing = true) }
        }
    }

    /** A rewarded ad was watched to its end. */
    fun onRewardEarned(period: Long) {
        tracker.track("go_pro_reward_earned")
        mutableState.update { it.copy(earnedRewardedPeriod = period, finishing = true) }
    }

    fun onCloseClicked() {
        tracker.track("go_pro_closed")
        mutableState.update { it.copy(finishing = true) }
    }
}
