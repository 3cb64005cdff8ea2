/*
 * Lists the three paywall kinds, each with a matching string label.
 */
package com.belnovik.billing.paywall.model

import androidx.annotation.Keep

@Keep
enum class PaywallType(val str: String) {
    Native("Native"),
    Web("Web"),
    Pager("Pager")
}
