/*
 * Returns the host activity's ViewModelStore, so view models obtained through it live in the
 * activity's scope, not the fragment's.
 */
package com.belnovik.billing.paywall.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
