/*
 * Adapts a producer lambda to a function type; each invoke calls the producer again, so nothing is
 * cached.
 */
package com.belnovik.billing.paywall.presentation

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProvider(
    private val producer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return producer()
    }
}
