/*
 * Suspending block that routes each paywall view model state into a RewardResultHandler for the
 * activity.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope

internal class RewardResultCollector(private val activity: PaywallActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.vmPaywall.state.collect(RewardResultHandler(activity))
    }
}
