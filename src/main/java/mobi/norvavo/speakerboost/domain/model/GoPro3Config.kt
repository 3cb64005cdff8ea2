/*
 * Holds the settings for one screen layout: texts, their colors as Int values, a main button, an
 * image given as a URL or SVG string, and a background color. Each property carries a ConfigField
 * annotation on its backing field, naming a key that starts with go_pro3_. Every property is a var
 * with a default, so an instance can be built empty and filled in later. The nullable properties
 * start as null, showIntro starts as false, and navIcon starts as the str of PaywallNavIcon.Back.
 */
package mobi.norvavo.speakerboost.domain.model

import androidx.annotation.Keep

import com.belnovik.billing.paywall.model.PaywallNavIcon

import fc.ConfigField

/**
 * Keep stops code shrinking from removing or renaming this class and its members. That preserves
 * the fields that carry the ConfigField annotations.
 */
@Keep
data class GoPro3Config(
    @field:ConfigField(name = "go_pro3_back_button_color")
    var backButtonColor: Int? = null,

    @field:ConfigField(name = "go_pro3_title_text")
    var titleText: String? = null,
    @field:ConfigField(name = "go_pro3_title_text_color")
    var titleTextColor: Int? = null,

    @field:ConfigField(name = "go_pro3_subtitle_text")
    var subtitleText: String? = null,
    @field:ConfigField(name = "go_pro3_subtitle_text_color")
    var subtitleTextColor: Int? = null,

    @field:ConfigField(name = "go_pro3_button_color")
    var buttonColor: Int? = null,
    @field:ConfigField(name = "go_pro3_button_title_text")
    var buttonTitleText: String? = null,
    @field:ConfigField(name = "go_pro3_button_title_text_color")
    var buttonTitleTextColor: Int? = null,
    @field:ConfigField(name = "go_pro3_button_subtitle_text")
    var buttonSubtitleText: String? = null,
    @field:ConfigField(name = "go_pro3_button_subtitle_text_color")
    var buttonSubtitleTextColor: Int? = null,

    @field:ConfigField(name = "go_pro3_below_button_text")
    var belowButtonText: String? = null,
    @field:ConfigField(name = "go_pro3_below_button_text_color")
    var belowButtonTextColor: Int? = null,

    @field:ConfigField(name = "go_pro3_legal_text")
    var legalText: String? = null,
    @field:ConfigField(name = "go_pro3_legal_text_color")
    var legalTextColor: Int? = null,

    @field:ConfigField(name = "go_pro3_image_url")
    var imageUrl: String? = null,
    @field:ConfigField(name = "go_pro3_image_svg")
    var imageSvg: String? = null,

    @field:ConfigField(name = "go_pro3_background_color")
    var backgroundColor: Int? = null,

    @field:ConfigField(defaultWhenEmpty = true, name = "go_pro3_show_intro")
    var showIntro: Boolean = false,

    @field:ConfigField(defaultWhenEmpty = true, name = "go_pro3_nav_icon")
    var navIcon: String = PaywallNavIcon.Back.str,
)
