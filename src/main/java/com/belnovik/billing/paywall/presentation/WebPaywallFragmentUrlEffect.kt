/*
 * Opens URLs from UI state: every state whose url() is non-null goes to the session view model
 * with no deduplication, so an unchanged url is passed again on each state.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope

class WebPaywallFragmentUrlEffect(
    private val fragment: WebPaywallFragment,
    private val owner: WebPaywallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.paywallViewModel.uiState().collect(
            collector = WebPaywallFragmentUrlEffectCollector(owner),
        )
    }
}
