package core

import adbinding.AdContext
import ads.AdLoader
import android.app.Activity
import mobi.norvavo.speakerboost.ads.AUID

/** Creates the app's ads. */
class AdsHelper {

    /** The start ad: the three-unit chain. */
    fun createPrimaryLoader(activity: Activity, listener: AdLoader.Listener): AdLoader =
        AdLoader(activity, AUID.SPLASH_PRIMARY, AUID.SPLASH_SECONDARY, AUID.SPLASH_TERTIARY, listener)

    /** The ad before a paywall: the single unit. */
    fun createSecondaryLoader(activity: Activity, listener: AdLoader.Listener): AdLoader =
        AdLoader(activity, AUID.SPLASH_SINGLE, null, null, listener)

    /** A native ad (by default the settings screen's): loads at once and reports to the listener. */
    fun load(activity: Activity, listener: AdContext.Listener, adUnitId: String = AUID.SETTINGS_NATIVE): AdContext =
        AdContext(activity, adUnitId, listener)
}
