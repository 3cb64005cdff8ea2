package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope

/** Collects the paywall UI state and reacts to the checkout result. */
internal class CheckoutResultCoroutine(
    private val viewModelOwner: WebPaywallFragment,
    private val fragment: WebPaywallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs until the UI state flow ends or the launching scope is cancelled.
        viewModelOwner.paywallViewModel.uiState().collect(CheckoutResultCollector(fragment))
    }
}
