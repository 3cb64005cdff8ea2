package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the error dialog once the UI state reports the checkout result.
 */
internal class CheckoutResultCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<PaywallViewModel.UiState> {
    override suspend fun emit(value: PaywallViewModel.UiState) {
        onCheckoutDone(value)
    }

    /**
     * States without a finished checkout pass through with no effect.
     */
    private fun onCheckoutDone(state: PaywallViewModel.UiState) {
        if (state.isCheckoutDone()) {
            // Consuming first keeps a repeated checkout-done state from showing the error dialog
            // twice.
            fragment.paywallViewModel.consumeDialogEvent()
            fragment.triggerErrorDialog()
        }
    }
}
