package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

class WebPaywallFragmentUrlEffectCollector<T>(
    private val fragment: WebPaywallFragment,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A state with no URL returns before openUrl, so only states carrying a URL open anything.
        fragment.getSessionViewModelFor().openUrl((value as PaywallViewModel.UiState).url() ?: return)
    }
}
