package usecase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Fetches and activates remote config, whatever the outcome; the values read next are the active ones. */
suspend fun FirebaseRemoteConfig.refresh() = suspendCancellableCoroutine<Unit> { cont ->
    fetchAndActivate().addOnCompleteListener { if (cont.isActive) cont.resume(Unit) }
}
