package usecase

import android.graphics.Color
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import fc.ConfigField
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Fills the fields of [config] marked with [ConfigField] from remote config: strings as they are,
 * `Int` fields as `#RRGGBB` / `#AARRGGBB` colours, booleans as remote config reads them. An empty value
 * keeps the field's default when `defaultWhenEmpty` is set, and clears a nullable field otherwise.
 */
fun <T : Any> FirebaseRemoteConfig.readInto(config: T): T {
    for (field in config.javaClass.declaredFields) {
        val key = field.getAnnotation(ConfigField::class.java) ?: continue
        val value = getString(key.name)
        field.isAccessible = true
        when {
            value.isEmpty() -> if (!key.defaultWhenEmpty && !field.type.isPrimitive) field.set(config, null)
            field.type.kotlin.javaObjectType == Int::class.javaObjectType -> field.set(config, Color.parseColor(value))
            field.type.kotlin.javaObjectType == Boolean::class.javaObjectType -> field.set(config, getBoolean(key.name))
            else -> field.set(config, value)
        }
    }
    return config
}

/** Fetches and activates remote config, whatever the outcome; the values read next are the active ones. */
suspend fun FirebaseRemoteConfig.refresh() = suspendCancellableCoroutine<Unit> { cont ->
    fetchAndActivate().addOnCompleteListener { if (cont.isActive) cont.resume(Unit) }
}
