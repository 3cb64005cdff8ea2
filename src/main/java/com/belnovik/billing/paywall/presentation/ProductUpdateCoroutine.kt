package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope

/** Collects the session state and forwards product updates to the paywall view model. */
internal class ProductUpdateCoroutine(
    private val viewModelOwner: WebPaywallFragment,
    private val fragment: WebPaywallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the state flow completes or the calling scope is cancelled; the scope
        // argument itself is unused.
        viewModelOwner.sessionViewModel.state().collect(ProductUpdateCollector(fragment))
    }
}
