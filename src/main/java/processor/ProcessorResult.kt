/*
 * Callback helpers over the sealed result. onSuccess and onFailure run their block only for the
 * matching case, while onComplete always runs its block with the result itself.
 */
package processor

/** What one run of a use case gave: its value or the exception it threw. */
sealed class ProcessorResult<out T> {
    class Success<T>(val value: T) : ProcessorResult<T>()
    class Failure(val error: Exception) : ProcessorResult<Nothing>()
}

fun <T> ProcessorResult<T>.onSuccess(block: (T) -> Unit) {
    if (this is ProcessorResult.Success) block(value)
}

fun <T> ProcessorResult<T>.onFailure(block: (Exception) -> Unit) {
    if (this is ProcessorResult.Failure) block(error)
}

fun <T> ProcessorResult<T>.onComplete(block: (ProcessorResult<T>) -> Unit) = block(this)
