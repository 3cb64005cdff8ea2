/*
 * Reads remote config values into annotated fields by reflection. readInto walks the object's
 * class chain, asks the value lambda for each annotated key, converts the text to the field's type
 * and writes it. The object is changed in place and returned, so the call can be chained.
 */
package fc

import android.graphics.Color
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.javaField

/**
 * Names the remote config key that fills the annotated field; with defaultWhenEmpty an empty
 * value keeps the field's default.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigField(val name: String, val defaultWhenEmpty: Boolean = false)

/**
 * Fills the fields of [config] (and of its superclasses) marked with [ConfigField] with the values [value] gives
 * for their names: strings as they are, `Int` fields as `#RRGGBB` / `#AARRGGBB` colours, booleans from "true".
 * An empty value, or a colour that is none, keeps the field's default; an empty value clears a nullable field
 * unless `defaultWhenEmpty` is set.
 */
fun <T : Any> readInto(config: T, value: (String) -> String): T {
    /**
     * Maps each backing field to whether its Kotlin property is nullable; a field with no matching
     * property maps to null, so it counts as non-nullable.
     */
    val nullable = config::class.memberProperties.associate { it.javaField to it.returnType.isMarkedNullable }
    /**
     * Walks from the runtime class up through every superclass, so inherited annotated fields are
     * filled too.
     */
    for (field in generateSequence<Class<*>>(config.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }) {
        val key = field.getAnnotation(ConfigField::class.java) ?: continue
        val text = value(key.name)
        field.isAccessible = true
        when {
            // Empty text writes null only to a nullable field without defaultWhenEmpty; every
            // other field keeps its current value.
            text.isEmpty() -> if (!key.defaultWhenEmpty && nullable[field] == true) field.set(config, null)
            // Comparing boxed types matches both int and Integer fields; "#FF0000" becomes
            // 0xFFFF0000, and text parseColor rejects throws inside runCatching, leaving the
            // default.
            field.type.kotlin.javaObjectType == Int::class.javaObjectType ->
                runCatching { Color.parseColor(text) }.onSuccess { field.set(config, it) }
            // toBoolean is true only for "true" in any case, so "1" or "yes" writes false.
            field.type.kotlin.javaObjectType == Boolean::class.javaObjectType -> field.set(config, text.toBoolean())
            else -> field.set(config, text)
        }
    }
    return config
}
