package com.belnovik.billing.paywall.presentation

import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

class ToastMessageCollector<T>(
    private val fragment: WebPaywallFragment,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        Toast
            .makeText(
                fragment.requireContext(),
                value as String,
                Toast.LENGTH_LONG,
            ).show()
    }
}
