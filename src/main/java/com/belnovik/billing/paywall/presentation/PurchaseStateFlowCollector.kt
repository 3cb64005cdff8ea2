/*
 * Forwards isPurchaseActive() of each UI state downstream, so every state yields exactly one
 * boolean, repeats included.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

class PurchaseStateFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<PaywallViewModel.UiState> {
    override suspend fun emit(value: PaywallViewModel.UiState) {
        collector.emit(value.isPurchaseActive())
    }
}
