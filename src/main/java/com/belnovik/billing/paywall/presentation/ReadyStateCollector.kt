/*
 * Watches each paywall UI state and, when it reports ready, consumes the pending dialog event in
 * the paywall view model, then has the fragment open the restore dialog.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the restore dialog once the UI state reports ready.
 */
internal class ReadyStateCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<PaywallViewModel.UiState> {
    override suspend fun emit(value: PaywallViewModel.UiState) {
        onSubscriptionReady(value)
    }

    private fun onSubscriptionReady(state: PaywallViewModel.UiState) {
        if (state.isReady()) {
            fragment.paywallViewModel.consumeDialogEvent()
            fragment.triggerRestoreDialog()
        }
    }
}
