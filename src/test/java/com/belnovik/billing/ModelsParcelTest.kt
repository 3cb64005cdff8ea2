/*
 * Checks that the billing library's setup, result and preload models survive being put in an
 * Intent and sent through a Parcel, as happens when they pass between activities. roundTrip writes
 * and reads the whole Intent. It then sets the extras class loader to the model's own, so the
 * typed getParcelableExtra can rebuild the object. Each test compares either whole objects with
 * equals, or lists of fields against its inputs.
 */
package com.belnovik.billing

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.belnovik.billing.go_pro.model.GoProSetup
import com.belnovik.billing.intro.model.IntroSetup
import com.belnovik.billing.paywall.model.PaywallPreloadConfig
import com.belnovik.billing.paywall.model.PaywallResult
import com.belnovik.billing.paywall.model.PaywallSetup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelsParcelTest {

    /** Puts the value in an Intent, sends the Intent through a Parcel and reads the extra back. */
    private fun <T : Parcelable> roundTrip(value: T, type: Class<T>): T {
        val parcel = Parcel.obtain()
        // The model goes through the Intent's extras rather than straight into the parcel, so
        // Bundle marshalling is covered too.
        Intent().putExtra("x", value).writeToParcel(parcel, 0)
        // Writing leaves the position at the end; it must be rewound before reading, or nothing
        // would be read.
        parcel.setDataPosition(0)
        val intent = Intent.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // Without the model's class loader, unmarshalling the extras could fail to find the model
        // class.
        intent.setExtrasClassLoader(type.classLoader)
        // The typed overload checks the class as well as the key, and !! fails the test if nothing
        // came back.
        return intent.getParcelableExtra("x", type)!!
    }

    /**
     * Builds a PaywallSetup with fixed values, so that only the placeholders differ between cases.
     */
    private fun setup(placeholders: Map<String, String>?) = PaywallSetup(
        "Title", "Sub", 7, "offer", "orig", "src", "go_pro2_", false, "ev_", null, "medium", null, "gclid",
        "https://tos", "https://pp", placeholders
    )

    @Test
    fun paywallSetupKeepsEveryFieldWithAndWithoutPlaceholders() {
        val with = setup(linkedMapOf("price" to "9.99", "period" to "week"))
        val back = roundTrip(with, PaywallSetup::class.java)
        assertEquals(with, back)
        // A LinkedHashMap goes in, so this also checks that the key order price, period comes back
        // unchanged.
        assertEquals(listOf("price", "period"), back.placeholders!!.keys.toList())
        // null and an empty map are checked separately, because each must come back as itself and
        // not as the other.
        assertNull(roundTrip(setup(null), PaywallSetup::class.java).placeholders)
        assertEquals(emptyMap<String, String>(), roundTrip(setup(emptyMap()), PaywallSetup::class.java).placeholders)
    }

    @Test
    fun goProAndIntroSetupsKeepTheirFields() {
        val goPro = roundTrip(
            GoProSetup("T", "S", 3, "offer", "src", null, "prefix_", false, "ev_", "tos", "pp"), GoProSetup::class.java
        )
        // Fields are compared as lists, so a failure shows every field side by side, including the
        // null ad unit id.
        assertEquals(
            listOf("T", "S", 3, "offer", "src", null, "prefix_", false, "ev_", "tos", "pp"),
            listOf(goPro.titleText, goPro.subtitleText, goPro.imageResId, goPro.offeringId, goPro.source, goPro.adUnitId,
                goPro.configPrefix, goPro.refreshConfig, goPro.eventsPrefix, goPro.termsOfServiceLink, goPro.privacyPolicyLink)
        )
        val intro = roundTrip(IntroSetup("one", "two", "three", 1, 2, 3, "Go"), IntroSetup::class.java)
        assertEquals(
            listOf("one", "two", "three", 1, 2, 3, "Go"),
            listOf(intro.page1Title, intro.page2Title, intro.page3Title, intro.page1ImageResId, intro.page2ImageResId,
                intro.page3ImageResId, intro.continueButtonText)
        )
    }

    @Test
    fun resultsAndPreloadConfigKeepTheirFields() {
        // Result classes are compared as whole objects; 86_400_000 ms is one day.
        assertEquals(PaywallResult.Purchased("sku.year"), roundTrip(PaywallResult.Purchased("sku.year"), PaywallResult.Purchased::class.java))
        assertEquals(
            PaywallResult.RewardedPeriodEarned(86_400_000L),
            roundTrip(PaywallResult.RewardedPeriodEarned(86_400_000L), PaywallResult.RewardedPeriodEarned::class.java)
        )
        // The second argument is null, so a null field in the preload config is exercised too.
        val config = PaywallPreloadConfig("web", null, "file:///page.html", "rewarded", "PT12H", "unit")
        assertEquals(config, roundTrip(config, PaywallPreloadConfig::class.java))
    }
}
