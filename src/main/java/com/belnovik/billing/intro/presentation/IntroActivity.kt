/*
 * Hosts the intro flow: reads an IntroSetup from its Intent, inflates the layout through
 * ViewBindingHolder and, on first creation, puts an IntroPageFragment built from that setup into
 * the container. An IntroViewModel, built by a private factory from the application and the
 * BillingManager tracker, exposes a state flow. The activity finishes once that state reports
 * shouldFinish(), and back presses are swallowed, so only that state ends the screen.
 */
package com.belnovik.billing.intro.presentation

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.belnovik.billing.BillingManager
import com.belnovik.billing.PaywallTracker
import com.belnovik.billing.intro.databinding.ActivityIntroBinding
import com.belnovik.billing.intro.model.IntroSetup
import com.belnovik.billing.utils.ViewBindingHolder

import kotlinx.coroutines.launch

class IntroActivity : AppCompatActivity() {

    companion object {

        private const val EXTRA_INTRO_SETUP = "INTRO_SETUP"

        /**
         * Launch through this, since introSetup's !! throws if the extra is missing.
         */
        fun createIntent(context: Context, introSetup: IntroSetup): Intent {
            return Intent(context, IntroActivity::class.java).apply {
                putExtra(EXTRA_INTRO_SETUP, introSetup)
            }
        }
    }

    private class ViewModelFactory(
        private val application: Application,
        private val tracker: PaywallTracker
    ) : ViewModelProvider.NewInstanceFactory() {

        /**
         * Ignores modelClass and always builds an IntroViewModel, so the factory only suits that
         * type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>) = IntroViewModel(application, tracker) as T
    }

    private val billing by lazy { BillingManager.from(this) }
    private val viewModel by viewModels<IntroViewModel> { createFactory() }

    private val bindingHolder = ViewBindingHolder<ActivityIntroBinding>()
    private val binding get() = bindingHolder.getBinding()

    private val introSetup get() = intent.getParcelableExtra<IntroSetup>(EXTRA_INTRO_SETUP)!!

    private fun createFactory() = ViewModelFactory(application, billing.tracker())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingHolder.inflate(this) {
            ActivityIntroBinding.inflate(layoutInflater)
                .apply { setContentView(root) }
        }
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so finish() runs only while
            // the activity is started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    if (state.shouldFinish()) {
                        finish()
                    }
                }
            }
        }
        onBackPressedDispatcher.addCallback(this) {
            // do nothing
        }
        // Skipped on recreation because the fragment manager restores the earlier fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, IntroPageFragment.newInstance(introSetup))
                .commit()
        }
    }
}
