/*
 * Reads each session view model state and, whenever it holds a product, passes that product to the
 * paywall view model; states without a product cause no call.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the product from the session state to the paywall view model.
 */
internal class ProductUpdateCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<SessionViewModel.PaywallViewModelState> {
    /**
     * Runs once for every state the session flow emits.
     */
    override suspend fun emit(value: SessionViewModel.PaywallViewModelState) {
        handleProductUpdate(value)
    }

    private fun handleProductUpdate(state: SessionViewModel.PaywallViewModelState) {
        val product = state.product()
        if (product != null) {
            fragment.paywallViewModel.updateProduct(product)
        }
    }
}
