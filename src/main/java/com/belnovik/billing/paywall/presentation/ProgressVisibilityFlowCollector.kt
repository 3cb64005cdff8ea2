package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

class ProgressVisibilityFlowCollector<T>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Emits isLoading for every state, duplicates included; callers filter repeats themselves.
        collector.emit((value as PaywallViewModel.UiState).isLoading())
    }
}
