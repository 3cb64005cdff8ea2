/*
 * Lists the in-app review modes, each paired with a matching string.
 */
package com.belnovik.common.remote_config.model

import androidx.annotation.Keep

@Keep
enum class InAppReviewVariant(val str: String) {
    Off("Off"),
    GooglePlay("GooglePlay"),
    Custom("Custom");
}
