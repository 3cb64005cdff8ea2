/*
 * Displays each incoming string as a long toast; requireContext() throws when the fragment is not
 * attached, so messages must arrive only while it is attached.
 */
package com.belnovik.billing.paywall.presentation

import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

class ToastMessageCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Toast
            .makeText(
                fragment.requireContext(),
                value,
                Toast.LENGTH_LONG,
            ).show()
    }
}
