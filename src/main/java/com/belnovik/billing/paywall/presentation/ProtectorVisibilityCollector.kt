package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.flow.FlowCollector
import views.setDisplayed

class ProtectorVisibilityCollector<T>(
    private val fragment: WebPaywallFragment,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Applies the Boolean directly; true displays the protector, false hides it.
        fragment.binding.purchasingProtector.setDisplayed(value as Boolean)
    }
}
