/*
 * Drives the purchasing protector: it derives a busy flag from each UI state, drops consecutive
 * repeats and applies the result to the owner fragment's protector view, so the view changes only
 * on transitions.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

class ProtectorVisibilityEffect(
    private val fragment: WebPaywallFragment,
    private val owner: WebPaywallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val protectorVisibilityFlow = ProtectorVisibilityFlow(fragment.paywallViewModel.uiState())
            .distinctUntilChanged()
        protectorVisibilityFlow.collect(ProtectorVisibilityCollector(owner))
    }
}
