package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

class PurchaseStateEffectCollector<T>(
    private val fragment: WebPaywallFragment,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only a false value, meaning the purchase is not active, shows the dialog.
        if (!(value as Boolean)) {
            fragment.showDialog(config = fragment.configFor)
        }
    }
}
