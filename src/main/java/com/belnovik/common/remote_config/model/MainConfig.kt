package com.belnovik.common.remote_config.model

import androidx.annotation.Keep
import remoteconfig.Json

@Keep
abstract class MainConfig(
    @field:Json(name = "revenue_cat_offering") var revenueCatOffering: String?,
    @field:Json(name = "ads_engine", defaultWhenEmpty = true) var adsEngine: String,
    @field:Json(name = "show_ad_screen_on_start") var showAdScreenOnStart: Boolean,
    @field:Json(name = "smart_segmented_ad_or_paywall") var smartSegmentedAdOrPaywall: Boolean,
    @field:Json(name = "paywall_to_show") var paywallToShow: String,
    @field:Json(name = "paywall_to_show_on_first_start") var paywallToShowOnFirstStart: String,
    @field:Json(name = "paywall_to_show_on_occasional_opens") var paywallToShowOnOccasionalOpens: String,
    @field:Json(name = "paywall_occasional_opens_pattern") var paywallOccasionalOpensPattern: String,
    @field:Json(name = "events_to_trigger_paywall") var eventsToTriggerPaywall: String,
    @field:Json(name = "ratings_reviews_begins_to_show", defaultWhenEmpty = true) var ratingsReviewsBeginsToShow: String,
    @field:Json(name = "track_performance") var trackPerformance: Boolean,
    @field:Json(name = "self_check") var selfCheck: String? = null
)
