/*
 * Watches whether a purchase is active: it maps UI states to isPurchaseActive() and keeps only
 * changes, so a run of identical states reaches the owner fragment once.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

class PurchaseStateEffect(
    private val fragment: WebPaywallFragment,
    private val owner: WebPaywallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PurchaseStateFlow(fragment.paywallViewModel.uiState())
            .distinctUntilChanged()
            .collect(collector = PurchaseStateEffectCollector(owner))
    }
}
