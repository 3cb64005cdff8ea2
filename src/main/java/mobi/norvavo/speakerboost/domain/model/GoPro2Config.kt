/*
 * Holds the settings for one screen: texts and their colors, button and background colors, an
 * image URL, an intro flag and a navigation icon name. Each property is a mutable var with a
 * default. Its @field:ConfigField annotation puts a key name on the backing Java field, not on the
 * constructor parameter. Texts and colors are nullable, so an unset value stays null. Only
 * showIntro and navIcon are non-null, defaulting to false and PaywallNavIcon.Back's string, and
 * only these two set defaultWhenEmpty.
 */
package mobi.norvavo.speakerboost.domain.model

import androidx.annotation.Keep

import com.belnovik.billing.paywall.model.PaywallNavIcon

import fc.ConfigField

@Keep
data class GoPro2Config(
    @field:ConfigField(name = "go_pro2_back_button_color")
    var backButtonColor: Int? = null,

    @field:ConfigField(name = "go_pro2_title_text")
    var titleText: String? = null,

    @field:ConfigField(name = "go_pro2_title_text_color")
    var titleTextColor: Int? = null,

    @field:ConfigField(name = "go_pro2_subtitle_text")
    var subtitleText: String? = null,

    @field:ConfigField(name = "go_pro2_subtitle_text_color")
    var subtitleTextColor: Int? = null,

    @field:ConfigField(name = "go_pro2_button_color")
    var buttonColor: Int? = null,

    @field:ConfigField(name = "go_pro2_button_title_text")
    var buttonTitleText: String? = null,

    @field:ConfigField(name = "go_pro2_button_title_text_color")
    var buttonTitleTextColor: Int? = null,

    @field:ConfigField(name = "go_pro2_button_subtitle_text")
    var buttonSubtitleText: String? = null,

    @field:ConfigField(name = "go_pro2_button_subtitle_text_color")
    var buttonSubtitleTextColor: Int? = null,

    @field:ConfigField(name = "go_pro2_below_button_text")
    var belowButtonText: String? = null,

    @field:ConfigField(name = "go_pro2_below_button_text_color")
    var belowButtonTextColor: Int? = null,

    @field:ConfigField(name = "go_pro2_legal_text")
    var legalText: String? = null,

    @field:ConfigField(name = "go_pro2_legal_text_color")
    var legalTextColor: Int? = null,

    @field:ConfigField(name = "go_pro2_image_url")
    var imageUrl: String? = null,

    @field:ConfigField(name = "go_pro2_background_color")
    var backgroundColor: Int? = null,

    @field:ConfigField(name = "go_pro2_show_intro", defaultWhenEmpty = true)
    var showIntro: Boolean = false,

    @field:ConfigField(name = "go_pro2_nav_icon", defaultWhenEmpty = true)
    var navIcon: String = PaywallNavIcon.Back.str,
)
