/*
 * Watches each paywall UI state and, when it holds a dialog message pair, clears that message in
 * the paywall view model, then asks the view model to show the pair's two parts.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Consumes a pending dialog message and lets the paywall view model show it.
 */
internal class DialogMessageCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<PaywallViewModel.UiState> {
    override suspend fun emit(value: PaywallViewModel.UiState) {
        showDialogMessage(value)
    }

    private fun showDialogMessage(state: PaywallViewModel.UiState) {
        val message = state.dialogMessage()
        if (message != null) {
            fragment.paywallViewModel.consumeDialogMessage()
            // requireActivity throws if the fragment has no activity attached.
            fragment.paywallViewModel.showMessage(fragment.requireActivity(), message.first, message.second)
        }
    }
}
