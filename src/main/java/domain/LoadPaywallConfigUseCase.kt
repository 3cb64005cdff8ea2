/*
 * Turns remote-config strings into a PaywallPreloadConfig through readInto. It reads at once, or
 * after a fetch-and-activate when a refresh is asked for; either way the result arrives through
 * onLoaded.
 */
package domain

import com.belnovik.billing.paywall.model.PaywallJsonConfig
import com.belnovik.billing.paywall.model.PaywallPreloadConfig
import com.belnovik.billing.paywall.model.PaywallSetup
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import fc.readInto
import org.json.JSONObject

/**
 * Reads a paywall's config from remote config under the setup's configPrefix: the JSON object of
 * "<prefix>_config" when set, else the keys "<prefix>_<name>" of PaywallPreloadConfig's fields.
 */
class LoadPaywallConfigUseCase(private val remoteConfig: FirebaseRemoteConfig) {

    operator fun invoke(setup: PaywallSetup, onLoaded: (PaywallPreloadConfig) -> Unit) =
        invoke(setup.configPrefix, setup.refreshConfig, onLoaded)

    /** The same for a screen that names its prefix itself; with [refreshConfig] remote config is fetched first. */
    operator fun invoke(configPrefix: String, refreshConfig: Boolean, onLoaded: (PaywallPreloadConfig) -> Unit) {
        // A set "_config" key switches every field to the JSON object; a field missing there reads
        // as an empty string through optString, not from its separate key.
        val read = {
            val remote = { name: String -> remoteConfig.getString("${configPrefix}_$name") }
            val json = readInto(PaywallJsonConfig(), remote).json
            onLoaded(readInto(PaywallPreloadConfig(), if (json == null) remote else JSONObject(json)::optString))
        }
        // The completion listener runs on failure too, so onLoaded still fires, with the values
        // already active.
        if (refreshConfig) remoteConfig.fetchAndActivate().addOnCompleteListener { read() } else read()
    }
}
