package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope

/** Collects the paywall UI state and reacts to retry requests. */
internal class RetryCoroutine(
    private val viewModelOwner: WebPaywallFragment,
    private val fragment: WebPaywallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Shares the UI state flow with the other collectors; each collects independently.
        viewModelOwner.paywallViewModel.uiState().collect(RetryCollector(fragment))
    }
}
