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

    operator fun invoke(setup: PaywallSetup, onLoaded: (PaywallPreloadConfig) -> Unit) {
        val read = {
            val remote = { name: String -> remoteConfig.getString("${setup.configPrefix}_$name") }
            val json = readInto(PaywallJsonConfig(), remote).json
            onLoaded(readInto(PaywallPreloadConfig(), if (json == null) remote else JSONObject(json)::optString))
        }
        if (setup.refreshConfig) remoteConfig.fetchAndActivate().addOnCompleteListener { read() } else read()
    }
}
