package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

class ProtectorVisibilityFlowCollector<T>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val uiState = value as PaywallViewModel.UiState
        // The protector shows while any of purchasing, restoring, verifying or confirming is true;
        // all false hides it.
        val isVisible = uiState.isPurchasing() ||
            uiState.isRestoring() ||
            uiState.isVerifying() ||
            uiState.isConfirming()
        collector.emit(isVisible)
    }
}
