/*
 * Supplier that returns the given activity's ViewModelStore each time it is invoked.
 */
package com.belnovik.billing.paywall.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Provides the ViewModelStore.
 */
internal class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
