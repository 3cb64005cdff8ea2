/*
 * Names the values that AppConfig's ratingsReviewsBeginsToShow default is drawn from; every str
 * equals its constant's name.
 */
package com.belnovik.common.remote_config.model

import androidx.annotation.Keep

@Keep
enum class RatingsReviewsBeginsToShow(val str: String) {
    Never("Never"),
    DayAfterFirstOpen("DayAfterFirstOpen"),
    BeforeNue("BeforeNue"),
    AfterNue("AfterNue"),
    BeforePaywall("BeforePaywall"),
    AfterPaywall("AfterPaywall"),
}
