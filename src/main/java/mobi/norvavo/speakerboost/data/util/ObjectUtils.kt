/*
 * Identity helper that returns its argument unchanged.
 */
package mobi.norvavo.speakerboost.data.util

object ObjectUtils {
    /** Makes a `when` an expression, so the compiler checks that it covers every case. */
    fun exhaustive(any: Any?) = any
}
