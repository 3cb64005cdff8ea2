/*
 * Turns each paywall view-model state into fragment transactions on the host activity. An optional
 * reset first removes every attached fragment. Then either the intro page or a paywall fragment
 * chosen by the config type is placed into the binding's container. Each step is reported back to
 * the view model.
 */
package com.belnovik.billing.paywall.presentation

import com.belnovik.billing.intro.presentation.IntroPageFragment
import com.belnovik.billing.paywall.model.PaywallType
import com.belnovik.billing.paywall.presentation.PaywallViewModel.PaywallViewModelState
import kotlinx.coroutines.flow.FlowCollector

/** This class observes paywall view model state changes. */
internal class PaywallStateCollector(
	private val parent: PaywallActivity
) : FlowCollector<PaywallViewModelState> {
	override suspend fun emit(value: PaywallViewModelState) {
		handleState(value)
	}

	//region [Methods]
	private fun handleState(state: PaywallViewModelState) {
		// Remove all attached fragments
		if (state.resetFragments) {
			// The transaction is skipped when no fragments are attached, but onFragmentsCleared is
			// reported either way.
			val fragments = parent.supportFragmentManager.fragments
			if (fragments.size > 0) {
				val transaction = parent.supportFragmentManager.beginTransaction()

				fragments.forEach { fragment -> transaction.remove(fragment) }

				// commit only schedules the removal; replace transactions committed later in this
				// call are queued after it.
				transaction.commit()
			}

			parent.vmPaywall.onFragmentsCleared()
		}

		// An intro setup takes precedence: while it is set, no paywall fragment is placed in this
		// pass, even if both setup and config are present.
		state.introSetup?.run {
			parent.supportFragmentManager.beginTransaction()
				.replace(
					parent.getBinding().container.id,
					IntroPageFragment.newInstance(this)
				)
				.commit()

			parent.vmPaywall.onIntroShown()
		} ?: run {
			// If both values exist, show a paywall fragment
			val paywallSetup = state.paywallSetup
			val paywallConfig = state.paywallConfig
			// If either value is null, nothing is shown and onPaywallShown is not called.
			if (paywallSetup != null && paywallConfig != null) {
				// The match ignores case, so "WEB" and "web" both pick the web fragment. Any other
				// type, including an unrecognised one, falls through to the native fragment.
				if (PaywallType.Web.str.equals(paywallConfig.type, true)) {
					parent.supportFragmentManager.beginTransaction()
						.replace(
							parent.getBinding().container.id,
							WebPaywallFragment.newInstance(paywallSetup, paywallConfig)
						)
						.commit()
				} else if (PaywallType.Pager.str.equals(paywallConfig.type, true)) {
					parent.supportFragmentManager.beginTransaction()
						.replace(
							parent.getBinding().container.id,
							PagerPaywallFragment.newInstance(paywallSetup, paywallConfig)
						)
						.commit()
				} else {
					parent.supportFragmentManager.beginTransaction()
						.replace(
							parent.getBinding().container.id,
							NativePaywallFragment.newInstance(paywallSetup, paywallConfig)
						)
						.commit()
				}

				parent.vmPaywall.onPaywallShown()
			}
		}
	}
	//endregion
}
