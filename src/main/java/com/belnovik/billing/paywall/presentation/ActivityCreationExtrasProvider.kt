/*
 * Supplies CreationExtras for a view model: the caller's producer wins when given, otherwise the
 * fragment's host activity provides its default extras.
 */
package com.belnovik.billing.paywall.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProvider(
    private val creationExtrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The activity is read only on invoke, and requireActivity throws if the fragment is not
        // attached then.
        return creationExtrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
