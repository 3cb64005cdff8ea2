/*
 * Works the same way as the GoPro2 loader, but fills a GoPro3Config from remote config strings
 * after an optional fetch-and-activate.
 */
package usecase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import fc.readInto
import mobi.norvavo.speakerboost.domain.model.GoPro3Config

/** Reads the `go_pro3_*` values, fetching remote config first when asked to refresh. */
class LoadGoPro3Config(private val remoteConfig: FirebaseRemoteConfig) : suspend (Boolean) -> GoPro3Config {
    /**
     * Example: invoke(false) reads the currently active values at once, with no network wait;
     * invoke(true) first suspends until fetch-and-activate completes.
     */
    override suspend fun invoke(refresh: Boolean): GoPro3Config {
        if (refresh) remoteConfig.refresh()
        return readInto(GoPro3Config(), remoteConfig::getString)
    }
}
