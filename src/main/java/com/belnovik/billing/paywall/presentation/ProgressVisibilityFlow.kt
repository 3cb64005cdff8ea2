/*
 * A Flow of loading flags built on UI states; each collection subscribes to the source again and
 * forwards one flag per state.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProgressVisibilityFlow(
    private val source: Flow<PaywallViewModel.UiState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ProgressVisibilityFlowCollector(collector))
    }
}
