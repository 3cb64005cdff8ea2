/*
 * Suspending block that collects the activity's paywall view model state with a
 * PaywallStateCollector bound to the same activity.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope

internal class PurchaseResultCollector(private val activity: PaywallActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.vmPaywall.state.collect(PaywallStateCollector(activity))
    }
}
