package mobi.norvavo.speakerboost.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields through the SerializedName keys, and Keep stops shrinking from renaming
 * or removing them. A key missing from the JSON gets no value from these default arguments,
 * because Gson skips the Kotlin constructor when the class has no no-arg constructor. Only
 * nullable fields are typed to allow null, yet the others may still come out null or zero. The
 * inAppReviewVariant default equals InAppReviewVariant.GooglePlay.str.
 */
@Keep
data class MainConfig(

    //RevenueCat offering
    @SerializedName("revenue_cat_offering")
    var revenueCatOffering : String? = null,

    //Ads on start screen
    @SerializedName("show_ad_screen_on_start")
    var showAdScreenOnStart: Boolean = true,
    @SerializedName("show_main_native_ad")
    var showMainNativeAd: Boolean = true,

    //Ads before settings
    @SerializedName("show_ad_screen_before_settings")
    var showAdScreenBeforeSettings: Boolean = true,
    @SerializedName("show_settings_native_ad")
    var showSettingsNativeAd: Boolean = true,

    //Smart flag
    @SerializedName("smart_segmented_ad_or_go_pro")
    var smartSegmentedAdOrGoPro: Boolean = true,

    //Ad unit IDs
    @SerializedName("main_native_ad_unit")
    var mainNativeAdUnit : String = "",

    //Go pro screen variant
    @SerializedName("go_pro_variant")
    var goProVariant: Int = 3,

    //Go pro screen variant on first start
    @SerializedName("go_pro_variant_on_first_start")
    var goProVariantOnFirstStart : Int = 2,

    @SerializedName("go_pro_variant_on_equalizer")
    var goProVariantOnEqualizer : Int = 3,

    //Inapp review variant
    @SerializedName("in_app_review_variant")
    var inAppReviewVariant : String = "GooglePlay",

    //New design for new users
    @SerializedName("new_design_for_new_users")
    var newDesignForNewUsers : Boolean = true,

    //Equalizer Callout
    @SerializedName("show_equalizer_callout")
    var showEqualizerCallout : Boolean = false,

    @SerializedName("equalizer_callout_color")
    var equalizerCalloutColor : String = "#119900",

    @SerializedName("equalizer_callout_text")
    var equalizerCalloutText : String? = null,

    @SerializedName("equalizer_callout_text_color")
    var equalizerCalloutTextColor : String = "#FFFFFF",

    //Show rate share buttons
    @SerializedName("rate_share_on_toolbar")
    var rateShareOnToolbar : Boolean = false,

    //Allow floating layout
    @SerializedName("allow_floating_layout")
    var allowFloatingLayout : Boolean = true,
)
