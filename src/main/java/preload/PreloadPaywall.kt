/*
 * Runs as a suspend function over a PreloadRequest and reads only refreshConfig. When that flag is
 * set, it suspends until remote config's fetch-and-activate has completed. productId and setup are
 * carried along but unused here.
 */
package preload

import com.belnovik.billing.paywall.model.PaywallSetup
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import usecase.refresh

class PreloadRequest(val productId: String, val setup: PaywallSetup, val refreshConfig: Boolean)

/** Gets the paywall's remote config fetched and active before the paywall opens. */
class PreloadPaywall(private val remoteConfig: FirebaseRemoteConfig) : suspend (PreloadRequest) -> Unit {
    override suspend fun invoke(input: PreloadRequest) {
        if (input.refreshConfig) remoteConfig.refresh()
    }
}
