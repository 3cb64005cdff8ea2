/*
 * Declares the remote-configuration fields shared by apps: each constructor property is a mutable
 * field whose ConfigField name gives its remote key, and @field: places that annotation on the JVM
 * backing field, not the parameter or getter. Only selfCheck has a default, so subclasses like
 * AppConfig supply every other starting value.
 */
package com.belnovik.common.remote_config.model

import androidx.annotation.Keep
import fc.ConfigField

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
abstract class MainConfig(
    @field:ConfigField(name = "revenue_cat_offering") var revenueCatOffering: String?,
    @field:ConfigField(name = "ads_engine", defaultWhenEmpty = true) var adsEngine: String,
    @field:ConfigField(name = "show_ad_screen_on_start") var showAdScreenOnStart: Boolean,
    @field:ConfigField(name = "smart_segmented_ad_or_paywall") var smartSegmentedAdOrPaywall: Boolean,
    @field:ConfigField(name = "paywall_to_show") var paywallToShow: String,
    @field:ConfigField(name = "paywall_to_show_on_first_start") var paywallToShowOnFirstStart: String,
    @field:ConfigField(name = "paywall_to_show_on_occasional_opens") var paywallToShowOnOccasionalOpens: String,
    @field:ConfigField(name = "paywall_occasional_opens_pattern") var paywallOccasionalOpensPattern: String,
    @field:ConfigField(name = "events_to_trigger_paywall") var eventsToTriggerPaywall: String,
    @field:ConfigField(name = "ratings_reviews_begins_to_show", defaultWhenEmpty = true) var ratingsReviewsBeginsToShow: String,
    @field:ConfigField(name = "track_performance") var trackPerformance: Boolean,
    @field:ConfigField(name = "self_check") var selfCheck: String? = null
)
