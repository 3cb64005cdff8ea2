package mobi.norvavo.speakerboost.domain.model

import androidx.annotation.Keep
import com.belnovik.common.remote_config.model.MainConfig
import com.belnovik.common.remote_config.model.RatingsReviewsBeginsToShow
import remoteconfig.Json
import ads.AdsEngine

@Keep
data class AppConfig(
    @field:Json(name = "show_main_native_ad") var showMainNativeAd: Boolean = true,
    @field:Json(name = "show_ad_screen_before_settings") var showAdScreenBeforeSettings: Boolean = true,
    @field:Json(name = "show_settings_native_ad") var showSettingsNativeAd: Boolean = true,
    @field:Json(name = "main_native_ad_unit") var mainNativeAdUnit: String = "",
    @field:Json(name = "paywall_to_show_on_equalizer") var paywallToShowOnEqualizer: String = "",
    @field:Json(name = "new_design_for_new_users") var newDesignForNewUsers: Boolean = true,
    @field:Json(name = "show_equalizer_callout") var showEqualizerCallout: Boolean = false,
    @field:Json(name = "equalizer_callout_color", defaultWhenEmpty = true) var equalizerCalloutColor: String = "#119900",
    @field:Json(name = "equalizer_callout_text") var equalizerCalloutText: String? = null,
    @field:Json(name = "equalizer_callout_text_color", defaultWhenEmpty = true) var equalizerCalloutTextColor: String = "#FFFFFF",
    @field:Json(name = "rate_share_on_toolbar") var rateShareOnToolbar: Boolean = false,
    @field:Json(name = "allow_floating_layout") var allowFloatingLayout: Boolean = true
) : MainConfig(
    revenueCatOffering = null,
    adsEngine = AdsEngine.AdMob.name,
    showAdScreenOnStart = true,
    smartSegmentedAdOrPaywall = true,
    paywallToShow = "",
    paywallToShowOnFirstStart = "",
    paywallToShowOnOccasionalOpens = "",
    paywallOccasionalOpensPattern = "3,7,10,20..",
    eventsToTriggerPaywall = "",
    ratingsReviewsBeginsToShow = RatingsReviewsBeginsToShow.DayAfterFirstOpen.str,
    trackPerformance = true
)
