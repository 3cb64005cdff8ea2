package com.belnovik.billing.paywall.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Provides the producer's CreationExtras, falling back to the activity's defaults.
 */
internal class DefaultCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The producer, when given, replaces the activity defaults entirely rather than adding to
        // them.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
