/*
 * Enumerates paywall button modes, each carrying its own name as its string.
 */
package com.belnovik.billing.paywall.model

import androidx.annotation.Keep

@Keep
enum class PaywallButtonMode(val str: String) {
    GoPro("GoPro"),
    RewardedAd("RewardedAd"),
    Start("Start"),
}
