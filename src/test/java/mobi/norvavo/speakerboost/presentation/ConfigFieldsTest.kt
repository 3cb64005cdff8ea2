/*
 * Reads paywall and app settings from remote config defaults and checks parsing and fallbacks. The
 * loaders are invoked with false inside runBlocking. AppConfig is filled field by field through
 * readInto with getString as its source.
 */
package mobi.norvavo.speakerboost.presentation

import com.belnovik.billing.paywall.model.PaywallNavIcon
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import fc.readInto
import kotlinx.coroutines.runBlocking
import mobi.norvavo.speakerboost.domain.model.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import usecase.LoadGoPro2Config
import usecase.LoadGoPro3Config

@RunWith(RobolectricTestRunner::class)
class ConfigFieldsTest {

    @Test
    fun coloursParseAndEmptyValuesFallBack() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(mapOf(
            "go_pro2_title_text" to "Hi",
            "go_pro2_button_color" to "#FF8800",
            "go_pro2_legal_text_color" to "#80FFFFFF",
            "go_pro2_subtitle_text" to "",
            "go_pro2_nav_icon" to "",
            "go_pro2_show_intro" to "true",
            "go_pro2_title_text_color" to "red-ish",
        ))
        // The loader is called with false; the test covers only that argument.
        val config = runBlocking { LoadGoPro2Config(remoteConfig)(false) }
        assertEquals("Hi", config.titleText)
        // A six-digit colour gains full alpha, giving 0xFFFF8800, while the eight-digit legal
        // colour keeps its own 0x80 alpha.
        assertEquals(0xFFFF8800.toInt(), config.buttonColor)
        assertEquals(0x80FFFFFF.toInt(), config.legalTextColor)
        // Both an empty string and an unparseable colour come back as null rather than as an
        // error.
        assertNull(config.subtitleText)
        assertNull(config.titleTextColor)
        // An empty nav icon falls back to Back.
        assertEquals(PaywallNavIcon.Back.str, config.navIcon)
        assertTrue(config.showIntro)

        remoteConfig.setDefaultsAsync(mapOf("go_pro3_nav_icon" to "Close", "go_pro3_show_intro" to ""))
        val config3 = runBlocking { LoadGoPro3Config(remoteConfig)(false) }
        assertEquals("Close", config3.navIcon)
        // An empty show_intro reads as false, and an image_svg that was never set is null.
        assertFalse(config3.showIntro)
        assertNull(config3.imageSvg)

        remoteConfig.setDefaultsAsync(mapOf("show_main_native_ad" to "false", "paywall_to_show" to "premium_weekly", "main_native_ad_unit" to ""))
        // Keys left unset keep the AppConfig defaults, which is how the pattern below ends up as
        // "3,7,10,20..".
        val appConfig = readInto(AppConfig(), remoteConfig::getString)
        assertFalse(appConfig.showMainNativeAd)
        assertEquals("premium_weekly", appConfig.paywallToShow)
        // Unlike the paywall texts, an empty ad unit stays an empty string instead of becoming
        // null.
        assertEquals("", appConfig.mainNativeAdUnit)
        assertEquals("3,7,10,20..", appConfig.paywallOccasionalOpensPattern)
    }
}
