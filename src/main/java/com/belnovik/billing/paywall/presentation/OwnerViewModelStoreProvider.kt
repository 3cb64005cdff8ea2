/*
 * Returns the ViewModelStore of a lazily resolved owner; the Lazy is forced on the first invoke,
 * not at construction.
 */
package com.belnovik.billing.paywall.presentation

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStoreProvider(
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
