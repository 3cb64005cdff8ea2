package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope

/** Collects the paywall UI state and reacts to dialog messages. */
internal class DialogMessageCoroutine(
    private val viewModelOwner: WebPaywallFragment,
    private val fragment: WebPaywallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Collection lasts until the flow completes or the scope is cancelled.
        viewModelOwner.paywallViewModel.uiState().collect(DialogMessageCollector(fragment))
    }
}
