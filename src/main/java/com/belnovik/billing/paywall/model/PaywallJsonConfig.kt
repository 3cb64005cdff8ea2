/*
 * Holds one nullable config string, filled from the field named config.
 */
package com.belnovik.billing.paywall.model

import androidx.annotation.Keep
import fc.ConfigField

@Keep
data class PaywallJsonConfig(
    @ConfigField(name = "config")
    var json: String? = null,
)
