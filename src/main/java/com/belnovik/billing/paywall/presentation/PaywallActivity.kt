/*
 * Hosts the paywall screen and wires its view models. Launch arguments travel as parcelable
 * extras, are read back through the getters, and are passed to hand-written factories that build
 * the paywall and intro view models with the billing tracker and use cases. onCreate inflates the
 * binding, creates the paywall view model, then starts four coroutines that each run only while
 * the activity is at least STARTED. One of them toggles the loading UI from the state's isLoading
 * flag; the other three run collector objects that are given this activity.
 */
package com.belnovik.billing.paywall.presentation

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belnovik.billing.intro.model.IntroSetup
import com.belnovik.billing.intro.presentation.IntroViewModel
import com.belnovik.billing.paywall.model.PaywallSetup
import com.belnovik.billing.utils.ViewBindingHolder
import common.PaywallComponent
import com.belnovik.billing.BillingManager
import views.setVisible
import databinding.PaywallBinding
import domain.CheckPurchaseUseCase
import domain.LoadPaywallConfigUseCase
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import com.belnovik.billing.PaywallTracker

class PaywallActivity : AppCompatActivity() {
	companion object {
		/** Creates an intent for starting this activity. */
		fun newIntent(
			context: Context,
			paywallSetup: PaywallSetup,
			introSetup: IntroSetup?
		): Intent {
			// PAYWALL_SETUP is always written, so intents built here satisfy the paywallSetup
			// getter's non-null assertion; INTRO_SETUP is added only when introSetup is non-null.
			val intent = Intent(context, PaywallActivity::class.java)
			intent.putExtra("PAYWALL_SETUP", paywallSetup)
			introSetup?.let {
				intent.putExtra("INTRO_SETUP", it)
			}
			return intent
		}
	}

	/**
	 * Both are lazy, so they are resolved from this activity on first use, when a factory is
	 * built, not at construction.
	 */
	private val billingManager by lazy { BillingManager.from(this) }
	private val paywallComponent by lazy { PaywallComponent.from(this) }

	/**
	 * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException. It
	 * is internal so collectors holding this activity can call it.
	 */
	internal lateinit var vmPaywall: PaywallViewModel
	internal val introViewModel: IntroViewModel by viewModels { createIntroFactory() }

	private val bindingHolder = ViewBindingHolder<PaywallBinding>()

	internal fun getBinding() = bindingHolder.getBinding()

	// region [Properties]
	private val paywallSetup: PaywallSetup get() {
		// Throws NullPointerException if the extra is absent, which happens when the activity is
		// started with an intent not built by newIntent.
		return intent.getParcelableExtra<PaywallSetup>("PAYWALL_SETUP")!!
	}

	private val introSetup: IntroSetup? get() {
		return intent.getParcelableExtra<IntroSetup>("INTRO_SETUP")
	}

	// endregion
	// region [Creators]
	private fun createIntroFactory(): IntroViewModelFactory {
		return IntroViewModelFactory(application, billingManager.tracker())
	}

	private fun createPaywallFactory(): PaywallViewModelFactory {
		// The extras are read on each call. ViewModelProvider only calls create when no model is
		// stored yet, so after a configuration change the existing model is kept.
		return PaywallViewModelFactory(
			application,
			paywallSetup,
			introSetup,
			billingManager.tracker(),
			paywallComponent.checkPurchase(),
			paywallComponent.loadPaywallConfig()
		)
	}

	// endregion

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Lay out the content behind the system bars
		this.window.decorView.systemUiVisibility =
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

		// Inflate the layout and keep its binding
		bindingHolder.inflate(this) { PaywallBinding.inflate(layoutInflater).also {
			setContentView(it.root)
		} }

		// This is launched before vmPaywall is assigned. The order works because repeatOnLifecycle
		// suspends until STARTED, which is reached only after onCreate returns.
		// distinctUntilChanged limits updates to real changes: isLoading values true, true, false
		// give two updates.
		this.lifecycleScope.launch {
			this@PaywallActivity.repeatOnLifecycle(Lifecycle.State.STARTED) {
				this@PaywallActivity.vmPaywall
					.state
					.map { it.isLoading }
					.distinctUntilChanged()
					.collect { isLoading ->
						val binding = this@PaywallActivity.getBinding()

						// Hide container while loading
						binding.container.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE

						// Show loading indicator
						binding.progressBar.setVisible(isLoading)
					}
			}
		}

		// Create paywall view model
		this.vmPaywall = ViewModelProvider(this, this.createPaywallFactory()).get(PaywallViewModel::class.java)

		// Each collector runs in its own coroutine, so one suspended collection cannot hold up the
		// others. The collector object is the block that is restarted on every return to STARTED
		// and cancelled on STOP.
		this.lifecycleScope.launch {
			this@PaywallActivity.repeatOnLifecycle(
				Lifecycle.State.STARTED,
				PurchaseResultCollector(this@PaywallActivity)
			)
		}

		this.lifecycleScope.launch {
			this@PaywallActivity.repeatOnLifecycle(
				Lifecycle.State.STARTED,
				RewardResultCollector(this@PaywallActivity)
			)
		}

		this.lifecycleScope.launch {
			this@PaywallActivity.repeatOnLifecycle(
				Lifecycle.State.STARTED,
				IntroFinishCollector(this@PaywallActivity)
			)
		}
	}

	//region [Inner Classes]
	private class IntroViewModelFactory(
		private val application: Application,
		private val tracker: PaywallTracker
	) : ViewModelProvider.NewInstanceFactory() {
		/**
		 * modelClass is ignored and an IntroViewModel is always returned; the unchecked cast holds
		 * because this factory only backs the introViewModel delegate.
		 */
		override fun <T : ViewModel> create(modelClass: Class<T>): T =
			IntroViewModel(this.application, this.tracker) as T
	}

	private class PaywallViewModelFactory(
		private val application: Application,
		private val paywallSetup: PaywallSetup,
		private val introSetup: IntroSetup?,
		private val tracker: PaywallTracker,
		private val checkPurchase: CheckPurchaseUseCase,
		private val loadPaywallConfig: LoadPaywallConfigUseCase
	) : ViewModelProvider.NewInstanceFactory() {
		override fun <T : ViewModel> create(modelClass: Class<T>): T =
			PaywallViewModel(
				this.application,
				this.paywallSetup,
				this.introSetup,
				this.tracker,
				this.checkPurchase,
				this.loadPaywallConfig
			) as T
	}
	//endregion
}
