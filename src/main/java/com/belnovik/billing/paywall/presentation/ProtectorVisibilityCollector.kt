/*
 * Shows or hides the purchasing protector view by passing each incoming boolean straight to
 * setDisplayed on the fragment's binding.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector
import views.setDisplayed

class ProtectorVisibilityCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.binding.purchasingProtector.setDisplayed(value)
    }
}
