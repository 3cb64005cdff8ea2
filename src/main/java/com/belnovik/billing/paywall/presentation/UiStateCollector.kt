/*
 * Suspends while feeding the paywall view model's UI states through ToastMessageFlow, dropping
 * consecutive equal values, into a ToastMessageCollector bound to the toast fragment.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.distinctUntilChanged

internal class UiStateCollector(
    private val paywallFragment: WebPaywallFragment,
    private val toastFragment: WebPaywallFragment
) {

    suspend fun collect() {
        val paywallViewModel = paywallFragment.paywallViewModel
        val uiStates = paywallViewModel.uiState()

        val toastMessageFlow = ToastMessageFlow(uiStates)

        toastMessageFlow.distinctUntilChanged().collect(ToastMessageCollector(toastFragment))
    }

}
