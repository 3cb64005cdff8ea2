/*
 * Collector for intro states that calls the paywall view model's onIntroFinished whenever an
 * emitted state reports the intro as finished; any other state is ignored.
 */
package com.belnovik.billing.paywall.presentation

import com.belnovik.billing.intro.presentation.IntroState
import kotlinx.coroutines.flow.FlowCollector

internal class IntroFinishHandler(private val activity : PaywallActivity) : FlowCollector<IntroState> {
    override suspend fun emit(value: IntroState) {
        handleIntroState(value)
    }

    private fun handleIntroState(state : IntroState) {
        if (!state.isFinished) return

        activity.vmPaywall.onIntroFinished()
    }
}
