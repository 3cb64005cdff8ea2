/*
 * A Flow of purchase-active flags; each collection subscribes to the UI state source and emits one
 * boolean per state through PurchaseStateFlowCollector.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PurchaseStateFlow(
    private val source: Flow<PaywallViewModel.UiState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PurchaseStateFlowCollector(collector))
    }
}
