package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards retry requests from the UI state to the session view model.
 */
internal class RetryCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<PaywallViewModel.UiState> {
    override suspend fun emit(value: PaywallViewModel.UiState) {
        onRetryRequested(value)
    }

    private fun onRetryRequested(state: PaywallViewModel.UiState) {
        if (state.isRetryRequested()) {
            // Nothing here clears the retry flag, so each emission still flagged requests another
            // retry.
            fragment.sessionViewModel.retry()
        }
    }
}
