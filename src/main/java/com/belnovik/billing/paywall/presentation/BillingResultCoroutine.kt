package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope

/** Collects the paywall UI state and reacts to billing results. */
internal class BillingResultCoroutine(
    private val viewModelOwner: WebPaywallFragment,
    private val fragment: WebPaywallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends while the UI state flow emits; stops when the calling scope is cancelled.
        viewModelOwner.paywallViewModel.uiState().collect(BillingResultCollector(fragment))
    }
}
