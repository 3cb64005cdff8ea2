package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

class PurchaseStateFlowCollector<T>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Throws ClassCastException if the source emits anything other than
        // PaywallViewModel.UiState.
        collector.emit((value as PaywallViewModel.UiState).isPurchaseActive())
    }
}
