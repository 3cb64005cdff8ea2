/*
 * Gives the app's concrete configuration: it adds app-specific ConfigField fields and passes fixed
 * starting values for every MainConfig field except selfCheck, which stays null. Every constructor
 * parameter has a default, so AppConfig() builds a complete config with no arguments. Because it
 * is a data class, the generated equals, hashCode, copy and toString cover only its own
 * constructor properties, not the inherited MainConfig fields.
 */
package mobi.norvavo.speakerboost.domain.model

import androidx.annotation.Keep
import com.belnovik.common.remote_config.model.MainConfig
import com.belnovik.common.remote_config.model.RatingsReviewsBeginsToShow
import fc.ConfigField
import ads.AdsEngine

/**
 * adsEngine stores the AdsEngine constant's name as text, and ratingsReviewsBeginsToShow stores
 * the enum's str, so both inherited fields hold strings rather than enum values.
 */
@Keep
data class AppConfig(
    @field:ConfigField(name = "show_main_native_ad") var showMainNativeAd: Boolean = true,
    @field:ConfigField(name = "show_ad_screen_before_settings") var showAdScreenBeforeSettings: Boolean = true,
    @field:ConfigField(name = "show_settings_native_ad") var showSettingsNativeAd: Boolean = true,
    @field:ConfigField(name = "main_native_ad_unit") var mainNativeAdUnit: String = "",
    @field:ConfigField(name = "paywall_to_show_on_equalizer") var paywallToShowOnEqualizer: String = "",
    @field:ConfigField(name = "new_design_for_new_users") var newDesignForNewUsers: Boolean = true,
    @field:ConfigField(name = "show_equalizer_callout") var showEqualizerCallout: Boolean = false,
    @field:ConfigField(name = "equalizer_callout_color", defaultWhenEmpty = true) var equalizerCalloutColor: String = "#119900",
    @field:ConfigField(name = "equalizer_callout_text") var equalizerCalloutText: String? = null,
    @field:ConfigField(name = "equalizer_callout_text_color", defaultWhenEmpty = true) var equalizerCalloutTextColor: String = "#FFFFFF",
    @field:ConfigField(name = "rate_share_on_toolbar") var rateShareOnToolbar: Boolean = false,
    @field:ConfigField(name = "allow_floating_layout") var allowFloatingLayout: Boolean = true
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
