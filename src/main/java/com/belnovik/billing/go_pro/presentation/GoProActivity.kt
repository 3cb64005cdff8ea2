/*
 * Shows a paywall. It takes the GoProSetup passed in its Intent under GO_PRO_SETUP, hands it to a
 * GoProFragment, and then watches GoProViewModel state. When the state says it is finishing, the
 * activity sets its result and closes. A small factory builds the view model from the Application
 * and the tracker that BillingManager provides.
 */
package com.belnovik.billing.go_pro.presentation

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belnovik.billing.go_pro.model.GoProSetup
import com.belnovik.billing.utils.ViewBindingHolder
import com.belnovik.billing.BillingManager
import com.belnovik.billing.PaywallTracker
import databinding.ActivityGoProBinding
import kotlinx.coroutines.launch

class GoProActivity : AppCompatActivity() {
    companion object {
        const val GO_PRO_SETUP = "GO_PRO_SETUP"
        const val EARNED_REWARDED_PERIOD = "EARNED_REWARDED_PERIOD"
    }

    /**
     * This is lazy, so BillingManager.from runs only once the view model factory first needs the
     * tracker.
     */
    private val billingComponent by lazy { BillingManager.from(this) }

    private val viewModel by viewModels<GoProViewModel> {
        ViewModelFactory(
                application = application,
                tracker = billingComponent.tracker()
        )
    }

    private val bindingHolder = ViewBindingHolder<ActivityGoProBinding>()

    private val binding: ActivityGoProBinding
        get() = bindingHolder.getBinding()

    private fun getSetup(): GoProSetup {
        // The !! throws if the activity is started without a GoProSetup extra. This is read only
        // on first creation, when the fragment is added.
        return intent.getParcelableExtra<GoProSetup>(GO_PRO_SETUP)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is set up here, before the binding getter is used below to find the fragment
        // container.
        bindingHolder.inflate(this) {
            ActivityGoProBinding.inflate(layoutInflater).also {
                setContentView(it.root)
            }
        }


        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED. It is cancelled on stop
            // and starts again on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    if (it.finishing) {
                        // If isPro is true, it wins over a rewarded period. If neither applies, no
                        // result is set, so the caller gets the default RESULT_CANCELED.
                        when {
                            it.isPro -> setResult(Activity.RESULT_OK)
                            it.earnedRewardedPeriod != null -> setResult(
                                    Activity.RESULT_OK,
                                    Intent().putExtra(EARNED_REWARDED_PERIOD, it.earnedRewardedPeriod)
                            )
                        }
                        finish()
                    }
                }
            }
        }


        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding it again would make a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(
                            binding.fragmentContainer.id,
                            GoProFragment.newInstance(getSetup())
                    )
                    .commit()
        }
    }

    /**
     * Ignores modelClass and always builds a GoProViewModel. The unchecked cast holds only while
     * viewModels asks for that one type.
     */
    private class ViewModelFactory(
            private val application: Application,
            private val tracker: PaywallTracker
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return GoProViewModel(application, tracker) as T
        }
    }
}
