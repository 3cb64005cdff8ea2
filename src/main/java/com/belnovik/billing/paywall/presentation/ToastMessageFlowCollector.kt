package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

class ToastMessageFlowCollector<T>(
    private val collector: FlowCollector<String>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // States without a toast message are skipped, so downstream only ever receives non-null
        // strings.
        collector.emit((value as PaywallViewModel.UiState).toastMessage() ?: return)
    }
}
