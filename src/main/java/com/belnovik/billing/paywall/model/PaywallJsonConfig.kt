package com.belnovik.billing.paywall.model

import androidx.annotation.Keep
import config.ConfigKey

/**
 * json stays null when the "config" key is absent; callers must handle that.
 */
@Keep
data class PaywallJsonConfig(
    @ConfigKey(name = "config")
    var json: String? = null,
)
