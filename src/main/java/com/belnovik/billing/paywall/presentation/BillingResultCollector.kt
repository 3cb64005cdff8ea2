package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards successful billing results from the UI state to the session view model.
 */
internal class BillingResultCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<PaywallViewModel.UiState> {
    override suspend fun emit(value: PaywallViewModel.UiState) {
        handleBillingResult(value)
    }

    private fun handleBillingResult(state: PaywallViewModel.UiState) {
        val purchase = state.billingResult()
        // Missing or unsuccessful results are dropped; only successful purchases reach the session
        // view model.
        if (purchase != null && purchase.isSuccessful()) {
            // The result is not consumed here, so an identical later emission forwards it again.
            fragment.sessionViewModel.onBillingResult(purchase)
        }
    }
}
