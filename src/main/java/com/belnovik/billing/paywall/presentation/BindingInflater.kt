package com.belnovik.billing.paywall.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.PaywallBinding

/**
 * Inflates the paywall view binding without attaching it to the container.
 */
internal class BindingInflater(
    private val inflater: LayoutInflater,
    private val container: ViewGroup?,
) : () -> PaywallBinding {
    /**
     * Passing false leaves attaching the root to the caller; the container only supplies layout
     * params, and may be null.
     */
    override fun invoke(): PaywallBinding =
        PaywallBinding.inflate(inflater, container, false)
}
