/*
 * Command carries one run's outcome. The handled flag makes getContentIfNotHandled a one-shot read
 * while peekContent repeats, and onSuccess passes the Command itself to its block only when error
 * is null.
 */
package command

/**
 * One result of a command run: the payload when it succeeded, or the exception that ended it.
 * [getContentIfNotHandled] hands the payload out once; [peekContent] every time.
 */
class Command<out T>(val payload: T?, val error: Exception? = null) {
    private var handled = false

    fun peekContent(): T? = payload

    fun getContentIfNotHandled(): T? = if (handled) null else payload.also { handled = true }
}

fun <T> Command<T>.isSuccess(): Boolean = error == null

fun <T> Command<T>.onSuccess(block: (Command<T>) -> Unit) {
    if (isSuccess()) block(this)
}
