/*
 * Wraps one ad object built from up to three unit ids (the second and third may be null) and a
 * callback. Its load outcome reaches the listener's onAdLoaded as true or false, and its close
 * reaches onAdClosed, always with false. destroy() only sets a flag that mutes all three
 * callbacks, so the listener hears nothing after it.
 */
package ads

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import f.e.a.b

/** One interstitial: loads on creation, reports to its listener until destroyed. */
class AdLoader(activity: Activity, unit1: String, unit2: String?, unit3: String?, private val listener: Listener) {

    interface Listener {
        fun onAdClosed(showRatingsAndReviews: Boolean)
        fun onAdLoaded(isLoaded: Boolean)
    }

    /**
     * Read by every callback; nothing resets it, so once true it stays true.
     */
    private var destroyed = false

    private val ad = b(activity, unit1, unit2, unit3, object : AdListener() {
        override fun onAdLoaded() {
            if (!destroyed) listener.onAdLoaded(true)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            if (!destroyed) listener.onAdLoaded(false)
        }

        override fun onAdClosed() {
            if (!destroyed) listener.onAdClosed(false)
        }
    })

    init {
        ad.e()
    }

    fun show(activity: Activity) {
        ad.g()
    }

    fun destroy() {
        destroyed = true
    }
}
