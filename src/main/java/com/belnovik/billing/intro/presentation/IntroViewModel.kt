/*
 * Steps the intro through three pages: continue on pages 0 and 1 moves to the next page, and
 * continue on page 2 marks the intro finished instead.
 */
package com.belnovik.billing.intro.presentation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.belnovik.billing.PaywallTracker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/** page is the shown page (0..2); isFinished once continue was pressed on the last page. */
data class IntroState(val page: Int = 0, val isFinished: Boolean = false) {
    fun shouldFinish() = isFinished
}

class IntroViewModel(application: Application, private val tracker: PaywallTracker) : AndroidViewModel(application) {
    private val mutableState = MutableStateFlow(IntroState())
    val state: StateFlow<IntroState> = mutableState

    fun onContinueClicked() {
        val page = mutableState.value.page
        // Events are numbered from one: continue on page 0 is logged as intro_continue_1.
        tracker.track("intro_continue_${page + 1}")
        // page is read before the update. Another continue on the last page keeps page 2, sets
        // isFinished again and logs intro_continue_3 again.
        mutableState.update { if (page < 2) it.copy(page = page + 1) else it.copy(isFinished = true) }
    }
}
