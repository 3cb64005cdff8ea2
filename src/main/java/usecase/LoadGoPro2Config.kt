/*
 * Takes a refresh flag and, when it is true, waits for fetch-and-activate. It then fills a new
 * GoPro2Config through readInto, reading strings from remote config.
 */
package usecase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import fc.readInto
import mobi.norvavo.speakerboost.domain.model.GoPro2Config

/** Reads the `go_pro2_*` values, fetching remote config first when asked to refresh. */
class LoadGoPro2Config(private val remoteConfig: FirebaseRemoteConfig) : suspend (Boolean) -> GoPro2Config {
    override suspend fun invoke(refresh: Boolean): GoPro2Config {
        if (refresh) remoteConfig.refresh()
        return readInto(GoPro2Config(), remoteConfig::getString)
    }
}
