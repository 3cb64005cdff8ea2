/*
 * Supplies CreationExtras for a view model from a lazily resolved owner, preferring the caller's
 * producer whenever one is given.
 */
package com.belnovik.billing.paywall.presentation

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class OwnerCreationExtrasProvider(
    private val creationExtrasProducer: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The owner is forced only on this fallback path, and an owner without a default factory
        // yields CreationExtras.Empty instead of failing.
        return creationExtrasProducer?.invoke()
            ?: owner.value.let { storeOwner ->
                (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            }
    }
}
