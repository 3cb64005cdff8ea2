/*
 * Shows a splash animation while SplashViewModel decides where the app goes next, and carries out
 * each navigation event it emits: starting the old main activity, opening a paywall through the
 * activity-wide MainViewModel, showing an ad, asking for a Play in-app review, briefly connecting
 * to billing, or navigating to onboarding. Events from MainViewModel are forwarded into
 * SplashViewModel so it can move forward. The review and billing helpers take a completion
 * callback. When they fail, they report the exception to the tracker and still call that callback,
 * so the view model gets its signal to continue.
 */
package mobi.norvavo.speakerboost.presentation.splash

import com.belnovik.billing.PaywallTracker
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieCompositionFactory
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.InAppMessageParams
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentSplashBinding
import mobi.norvavo.speakerboost.utils.navigateSafe
import javax.inject.Inject
import livedata.observeEvent
import mobi.norvavo.SpeakerBoost.R
import mobi.norvavo.speakerboost.App
import mobi.norvavo.speakerboost.activities.OldMainActivity
import com.belnovik.billing.utils.ViewBindingHolder
import mobi.norvavo.speakerboost.presentation.main.MainViewModel

@AndroidEntryPoint
class SplashFragment : Fragment() {
    @Inject
    lateinit var tracker: PaywallTracker

    /**
     * Scoped to this fragment, while mainViewModel below is scoped to the hosting activity and
     * shared with its other screens; both come from the App's factory.
     */
    private val splashViewModel: SplashViewModel by viewModels { App.from(requireContext()).viewModelFactory }
    private val mainViewModel: MainViewModel by activityViewModels { App.from(requireContext()).viewModelFactory }
    /**
     * The binding is set by inflate in onCreateView and read back through this holder, so the
     * getter is only usable after that call.
     */
    private val bindingHolder = ViewBindingHolder<FragmentSplashBinding>()

    private val binding
        get() = bindingHolder.getBinding()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = bindingHolder.inflate(viewLifecycleOwner) {
        DataBindingUtil.inflate<FragmentSplashBinding>(inflater, R.layout.fragment_splash, container, false)
    }.also {
        // Setting the lifecycle owner lets LiveData bound in the layout update and stop together
        // with the fragment's view.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = splashViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so the view model gets the current activity again after the
        // view is recreated.
        splashViewModel.attachActivity(requireActivity())

        // Propagate MainViewModel LiveData to SplashViewModel
        mainViewModel.startedEvent.observeEvent(viewLifecycleOwner) { splashViewModel.markStarted() }
        mainViewModel.onboardingSeenEvent.observeEvent(viewLifecycleOwner) { splashViewModel.markOnboardingSeen() }
        mainViewModel.paywallLoadedEvent.observeEvent(viewLifecycleOwner) { splashViewModel.markPaywallLoaded() }

        // Observe SplashViewModel events
        splashViewModel.getNavigationEvents().observe(viewLifecycleOwner) { event: SplashViewModel.SplashEvent ->
            when (event) {
                // Finishing the host activity takes the splash off the back stack, so Back from
                // the main screen does not return here.
                SplashViewModel.SplashEvent.MainEvent -> {
                    startActivity(OldMainActivity.createIntent(requireContext()))
                    requireActivity().finish()
                }

                is SplashViewModel.SplashEvent.GotoPaywall -> {
                    // The paywall is opened by the activity-scoped model; onPaywallWent then tells
                    // the splash model that this step is done.
                    mainViewModel.openPaywall(event.paywallSetup, event.introSetup)
                    splashViewModel.onPaywallWent()
                }

                is SplashViewModel.SplashEvent.ShowAd -> {
                    event.adLoader.show(requireActivity())
                }

                is SplashViewModel.SplashEvent.RatingsDialogEvent -> {
                    requestReview { splashViewModel.onRatingsRequested() }
                }

                is SplashViewModel.SplashEvent.NoEvent -> {
                    // Billing is connected first, and emitInitialEvent runs only once
                    // connectBilling calls back.
                    connectBilling { splashViewModel.emitInitialEvent() }
                }

                SplashViewModel.SplashEvent.OnboardingEvent -> {
                    findNavController().navigateSafe(SplashFragmentDirections.actionSplashToOnboarding())
                }
            }
        }

        // Load animation
        LottieCompositionFactory.fromRawRes(requireContext(), R.raw.loading_animation)
            .addListener { composition ->
                if (!isAdded || isDetached || isRemoving) return@addListener
                // The composition loads asynchronously, so the guard above drops the result if the
                // fragment left its activity in the meantime; the background changes together with
                // the animation.
                binding.animationView.setComposition(composition)
                binding.splashContainer.setBackgroundResource(R.color.splash_bg)
            }
    }

    /**
     * The callback runs after the review flow finishes, after it fails to be requested, or after
     * any exception. It does not run if the activity is finishing or destroyed when the request
     * completes.
     */
    private fun requestReview(onComplete: () -> Unit) {
        try {
            val activity = requireActivity()
            val manager = ReviewManagerFactory.create(activity)

            manager.requestReviewFlow().addOnCompleteListener { task ->
                if (activity.isFinishing || activity.isDestroyed) return@addOnCompleteListener

                if (task.isSuccessful) {
                    val reviewInfo: ReviewInfo = task.result
                    try {
                        // Completion of the launch task does not tell whether a review was
                        // actually shown, so onComplete runs either way.
                        manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener { onComplete() }
                    } catch (e: Exception) {
                        tracker.trackException(e)
                        onComplete()
                    }
                } else {
                    onComplete()
                }
            }
        } catch (e: Exception) {
            tracker.trackException(e)
            onComplete()
        }
    }

    /**
     * Shows any pending transactional billing messages; the result passed to the callback is
     * ignored and only completion is signalled.
     */
    private fun showInAppMessages(billingClient: BillingClient, onComplete: () -> Unit) {
        try {
            val params = InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
                .build()

            billingClient.showInAppMessages(requireActivity(), params) { onComplete() }
        } catch (e: Exception) {
            tracker.trackException(e)
            onComplete()
        }
    }

    private fun connectBilling(onComplete: () -> Unit) {
        // Connects to billing to show pending transactional messages; always continues afterwards.
        try {
            val activity = requireActivity()

            // Purchase updates are not handled on this screen, so the purchases listener is empty.
            val billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener { _, _ -> }
                .build()

            // Billing state callbacks are not guaranteed to arrive on the main thread, so each one
            // posts its work, including onComplete, through this main-looper handler.
            val handler = Handler(activity.mainLooper)

            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    handler.post {
                        try {
                            // On OK the connection stays open until the in-app message callback
                            // ends it. Any other response code ends it at once and falls through
                            // to onComplete.
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                showInAppMessages(billingClient) {
                                    billingClient.endConnection()
                                    onComplete()
                                }
                                return@post
                            }
                            billingClient.endConnection()
                        } catch (e: Exception) {
                        }
                        onComplete()
                    }
                }

                // A lost connection is treated as finished: the client is closed and the flow
                // continues.
                override fun onBillingServiceDisconnected() {
                    handler.post {
                        try {
                            billingClient.endConnection()
                        } catch (e: Exception) {
                        }
                        onComplete()
                    }
                }
            })
        } catch (e: Exception) {
            tracker.trackException(e)
            onComplete()
        }
    }
}
