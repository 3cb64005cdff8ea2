/*
 * A Flow of toast texts drawn from UI states; collecting it collects the source and emits only the
 * states' non-null messages.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ToastMessageFlow(
    private val source: Flow<PaywallViewModel.UiState>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(ToastMessageFlowCollector(collector))
    }
}
