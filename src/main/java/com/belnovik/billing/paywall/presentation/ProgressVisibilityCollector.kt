/*
 * Applies a loading flag to the paywall views: true hides the content as INVISIBLE, which keeps
 * its layout space, and passes true to the progress bar.
 */
package com.belnovik.billing.paywall.presentation

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import views.setVisible

class ProgressVisibilityCollector(
    private val fragment: WebPaywallFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(loading: Boolean) {
        fragment.binding.content.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        fragment.binding.progressBar.setVisible(loading)
    }
}
