/*
 * Watches each paywall UI state and, when it carries an external flow launcher, clears it in the
 * paywall view model before launching it from the fragment's activity.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Consumes a pending external flow and launches it from the hosting activity.
 */
internal class ExternalFlowCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<PaywallViewModel.UiState> {
    override suspend fun emit(value: PaywallViewModel.UiState) {
        launchExternalFlow(value)
    }

    private fun launchExternalFlow(state: PaywallViewModel.UiState) {
        val launcher = state.externalFlow()
        if (launcher != null) {
            fragment.paywallViewModel.consumeExternalFlow()
            // requireActivity throws if the fragment has no activity attached.
            launcher.launch(fragment.requireActivity())
        }
    }
}
