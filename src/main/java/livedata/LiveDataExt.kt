/*
 * Adds a lambda-style observe to LiveData that forwards each value, bound to the owner's
 * lifecycle.
 */
package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Observes every value while the owner is started. */
fun <T> LiveData<T>.observeEvent(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner) { observer(it) }
}
