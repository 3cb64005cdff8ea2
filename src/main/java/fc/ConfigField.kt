package fc

import android.graphics.Color

/**
 * Names the remote config key that fills the annotated field; with defaultWhenEmpty an empty
 * value keeps the field's default.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigField(val name: String, val defaultWhenEmpty: Boolean = false)

/**
 * Fills the fields of [config] marked with [ConfigField] with the values [value] gives for their names: strings as
 * they are, `Int` fields as `#RRGGBB` / `#AARRGGBB` colours, booleans from "true". An empty value
 * keeps the field's default when `defaultWhenEmpty` is set, and clears a nullable field otherwise.
 */
fun <T : Any> readInto(config: T, value: (String) -> String): T {
    for (field in config.javaClass.declaredFields) {
        val key = field.getAnnotation(ConfigField::class.java) ?: continue
        val text = value(key.name)
        field.isAccessible = true
        when {
            text.isEmpty() -> if (!key.defaultWhenEmpty && !field.type.isPrimitive) field.set(config, null)
            field.type.kotlin.javaObjectType == Int::class.javaObjectType -> field.set(config, Color.parseColor(text))
            field.type.kotlin.javaObjectType == Boolean::class.javaObjectType -> field.set(config, text.toBoolean())
            else -> field.set(config, text)
        }
    }
    return config
}
