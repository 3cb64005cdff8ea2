/*
 * Turns each UI state into its isLoading() value and hands it downstream, one boolean per state
 * with nothing filtered.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

class ProgressVisibilityFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<PaywallViewModel.UiState> {
    override suspend fun emit(value: PaywallViewModel.UiState) {
        collector.emit(value.isLoading())
    }
}
