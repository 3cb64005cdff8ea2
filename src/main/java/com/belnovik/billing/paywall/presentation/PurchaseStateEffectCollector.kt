/*
 * Reacts to purchase-active flags: a false value opens the billing-unavailable dialog on the
 * fragment, and a true value does nothing.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

class PurchaseStateEffectCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            fragment.showDialog(config = fragment.billingUnavailableDialog)
        }
    }
}
