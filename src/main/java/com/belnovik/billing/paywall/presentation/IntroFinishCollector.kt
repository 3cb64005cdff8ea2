/*
 * Suspending block that passes each state from the activity's intro view model to an
 * IntroFinishHandler.
 */
package com.belnovik.billing.paywall.presentation

import kotlinx.coroutines.CoroutineScope

internal class IntroFinishCollector(private val activity: PaywallActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.introViewModel.state.collect(IntroFinishHandler(activity))
    }
}
