package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope

/** Collects the paywall UI state and reacts to the ready flag. */
internal class ReadyStateCoroutine(
    private val viewModelOwner: WebPaywallFragment,
    private val fragment: WebPaywallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends for as long as the UI state flow emits; cancellation comes from the calling
        // scope.
        viewModelOwner.paywallViewModel.uiState().collect(ReadyStateCollector(fragment))
    }
}
