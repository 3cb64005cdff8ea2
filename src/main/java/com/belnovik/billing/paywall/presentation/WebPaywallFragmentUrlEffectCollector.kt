/*
 * Hands a state's url() to the session view model's openUrl; a null url returns early, so nothing
 * is opened for that state.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

class WebPaywallFragmentUrlEffectCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<PaywallViewModel.UiState> {
    override suspend fun emit(value: PaywallViewModel.UiState) {
        fragment.sessionViewModel.openUrl(value.url() ?: return)
    }
}
