package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the timeout value from the UI state to the session view model.
 */
internal class TimeoutCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<PaywallViewModel.UiState> {
    override suspend fun emit(value: PaywallViewModel.UiState) {
        applyCountdown(value)
    }

    private fun applyCountdown(state: PaywallViewModel.UiState) {
        // A null timeout is ignored; any other value is widened to Long before forwarding, for
        // example 30 becomes 30L.
        state.timeout()?.let { value ->
            fragment.sessionViewModel.onTimeout(value.toLong())
        }
    }
}
