/*
 * Maps a UI state to protector visibility: the flag is true when any of purchasing, restoring,
 * verifying or confirming holds, so a restoring-only state gives true, and false when none holds.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

class ProtectorVisibilityFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<PaywallViewModel.UiState> {
    override suspend fun emit(uiState: PaywallViewModel.UiState) {
        val isVisible = uiState.isPurchasing() ||
            uiState.isRestoring() ||
            uiState.isVerifying() ||
            uiState.isConfirming()
        collector.emit(isVisible)
    }
}
