package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope

/** Collects the paywall UI state and reacts to timeout values. */
internal class TimeoutCoroutine(
    private val viewModelOwner: WebPaywallFragment,
    private val fragment: WebPaywallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Collection ends only when the flow completes or the calling scope is cancelled.
        viewModelOwner.paywallViewModel.uiState().collect(TimeoutCollector(fragment))
    }
}
