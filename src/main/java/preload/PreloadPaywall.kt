package preload

import com.belnovik.billing.paywall.model.PaywallSetup
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class PreloadRequest(val productId: String, val setup: PaywallSetup, val refreshConfig: Boolean)

/** Gets the paywall's remote config fetched and active before the paywall opens. */
class PreloadPaywall(private val remoteConfig: FirebaseRemoteConfig) : suspend (PreloadRequest) -> Unit {
    override suspend fun invoke(input: PreloadRequest) {
        if (!input.refreshConfig) return
        suspendCancellableCoroutine { continuation ->
            remoteConfig.fetchAndActivate().addOnCompleteListener { continuation.resume(Unit) }
        }
    }
}
