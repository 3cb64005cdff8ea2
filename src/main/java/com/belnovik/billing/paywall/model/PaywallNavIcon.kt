/*
 * Enumerates navigation icon choices, each holding its own name as its string.
 */
package com.belnovik.billing.paywall.model

import androidx.annotation.Keep

@Keep
enum class PaywallNavIcon(val str: String) {
    Off("Off"),
    Back("Back"),
    Close("Close"),
}
