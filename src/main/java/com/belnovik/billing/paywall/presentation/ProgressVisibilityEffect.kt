/*
 * Drives the progress indicator: it maps the view model's UI states to their loading flag and
 * drops consecutive repeats, so the owner fragment's views change only when the flag flips.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

class ProgressVisibilityEffect(
    private val fragment: WebPaywallFragment,
    private val owner: WebPaywallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val progressVisibilityFlow = ProgressVisibilityFlow(fragment.paywallViewModel.uiState())
            .distinctUntilChanged()
        progressVisibilityFlow.collect(ProgressVisibilityCollector(owner))
    }
}
