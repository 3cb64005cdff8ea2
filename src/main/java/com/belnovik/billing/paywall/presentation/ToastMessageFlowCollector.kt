/*
 * Passes a state's toast message downstream; a null message returns early, so that state emits
 * nothing at all.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

class ToastMessageFlowCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<PaywallViewModel.UiState> {
    override suspend fun emit(value: PaywallViewModel.UiState) {
        collector.emit(value.toastMessage() ?: return)
    }
}
