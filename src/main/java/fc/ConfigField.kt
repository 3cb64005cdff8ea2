package fc

/**
 * Names the remote config key that fills the annotated field; with defaultWhenEmpty an empty
 * value keeps the field's default.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigField(val name: String, val defaultWhenEmpty: Boolean = false)
