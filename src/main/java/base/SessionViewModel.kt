/*
 * Lets view models run suspend use cases on their viewModelScope through StateProcessor. The
 * processor counts runs in flight and turns each outcome into a ProcessorResult for a callback.
 * Failures are also passed to the tracker. Cancellation is rethrown, so a cleared view model's
 * work ends without a callback.
 */
package base

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.belnovik.billing.PaywallTracker
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import processor.ProcessorResult
import viewmodel.BaseViewModel

/** A view model that runs use cases on its scope and hands each result to a callback. */
abstract class SessionViewModel(application: Application, private val sessionTracker: PaywallTracker) :
    BaseViewModel(application, sessionTracker) {

    /**
     * Each call makes a new processor with its own count of runs; all processors share this view
     * model's scope and tracker.
     */
    fun <I, O> observeState(useCase: suspend (I) -> O, onResult: (ProcessorResult<O>) -> Unit) =
        StateProcessor(viewModelScope, useCase, onResult, sessionTracker)

    class StateProcessor<I, O>(
        private val scope: CoroutineScope,
        private val useCase: suspend (I) -> O,
        private val onResult: (ProcessorResult<O>) -> Unit,
        private val tracker: PaywallTracker,
    ) {
        // Counts launched runs that have not ended; for example, two process calls give 2, and
        // isLoading stays true until both end.
        private var running = 0

        fun isLoading() = running > 0

        fun process(input: I) {
            running++
            scope.launch {
                val result = try {
                    ProcessorResult.Success(useCase(input))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    tracker.trackException(e)
                    ProcessorResult.Failure(e)
                }
                running--
                onResult(result)
            }
        }
    }
}
