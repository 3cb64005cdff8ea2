/*
 * Collector that closes the paywall activity when a state has shouldFinish set. Before finishing,
 * it sets an OK result carrying either the purchased SKU or the earned reward period. If neither
 * is present, the activity finishes without this handler setting a result.
 */
package com.belnovik.billing.paywall.presentation

import android.app.Activity
import android.content.Intent
import com.belnovik.billing.paywall.presentation.PaywallViewModel.PaywallViewModelState
import kotlinx.coroutines.flow.FlowCollector

internal class RewardResultHandler(private val activity : PaywallActivity) : FlowCollector<PaywallViewModelState> {
    override suspend fun emit(value: PaywallViewModelState) {
        handleResult(value)
    }

    private fun handleResult(state : PaywallViewModelState) {
        if (state.shouldFinish) {
            val purchase = state.purchase
            val rewardedPeriod = state.earnedRewardPeriod

            // A completed purchase takes priority over a reward, so with both present only
            // PURCHASED_SKU is sent; a null purchase fails the == true check.
            when {
                purchase?.isPurchased == true -> activity.setResult(Activity.RESULT_OK, Intent().putExtra("PURCHASED_SKU", state.purchase?.sku))
                rewardedPeriod != null -> activity.setResult(Activity.RESULT_OK, Intent().putExtra("EARNED_REWARDED_PERIOD", rewardedPeriod))
            }

            activity.finish()
        }
    }
}
