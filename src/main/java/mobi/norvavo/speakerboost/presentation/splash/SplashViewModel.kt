/*
 * Drives the splash screen by chaining a ratings check, paywall selection, ad loading and paywall
 * preloading, and reports each outcome to the UI as a SplashEvent. Three flags (started,
 * onboarding seen, paywall loaded) each flip at most once, and whichever flips last starts the
 * chain with a BeforePaywall ratings check. The ratingsTiming field records which stage produced a
 * ratings result, so handleRatings can choose between fetching the paywall, running a later check,
 * or stopping. Once a paywall is selected, a secondary ad and a preload run side by side, and
 * readyToProceed lets whichever finishes second emit the paywall event. An Activity must be
 * attached before any ad is loaded.
 */
package mobi.norvavo.speakerboost.presentation.splash

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.belnovik.billing.intro.model.IntroSetup
import com.belnovik.billing.paywall.model.PaywallSetup
import com.belnovik.common.remote_config.model.RatingsReviewsBeginsToShow
import common.SingleLiveEvent
import common.buildPaywallSetup
import common.introSetupFor
import common.isForcedPaywall
import common.paywallSource
import ads.AdLoader
import com.belnovik.billing.PaywallTracker
import core.AdsHelper
import repository.PreferencesRepository
import usecases.IsTimeToShowRatingsAndReviews
import usecases.GetPaywallToShow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import base.SessionViewModel
import preload.PreloadPaywall
import preload.PreloadRequest
import processor.ProcessorResult
import processor.onComplete
import processor.onFailure
import processor.onSuccess
import network.isOnline

class SplashViewModel(
    application: Application,
    private val tracker: PaywallTracker,
    private val preferences: PreferencesRepository,
    private val adsHelper: AdsHelper,
    isTimeToShowRatingsAndReviews: IsTimeToShowRatingsAndReviews,
    getPaywallToShow: GetPaywallToShow,
    preloadPaywall: PreloadPaywall,
) : SessionViewModel(application, tracker) {

    /**
     * Used only to create ad loaders, so attachActivity must run before either loadPrimaryAd or
     * loadSecondaryAd; onCleared drops it.
     */
    private var activity: Activity? = null
    private var isStarted = false

    /**
     * Each loader is kept so its listener can put it into a ShowAd event and onCleared can destroy
     * it.
     */
    private var primaryAdLoader: AdLoader? = null
    private var secondaryAdLoader: AdLoader? = null
    /**
     * Set when the paywall may be emitted but the preload may still be running;
     * PreloadResultHandler then emits the paywall when the preload completes.
     */
    private var readyToProceed = false
    /**
     * Set by PaywallSelectedHandler before any secondary ad or preload starts; preloadPaywall and
     * emitPaywallEvent read it with !!.
     */
    private var selectedPaywall: GetPaywallToShow.UiState? = null

    // last timing passed to the ratings check
    private var ratingsTiming: RatingsReviewsBeginsToShow? = null

    /**
     * A true result shows the rating dialog, while a false result or an error falls through to
     * handleRatings, which picks the next step from ratingsTiming.
     */
    private val ratingsState =
        observeState(isTimeToShowRatingsAndReviews) {
            it.onSuccess(RatingsResultHandler(this))
            it.onFailure(RatingsErrorHandler(this))
        }

    /**
     * Success branches to ads or a preload, and an error skips straight to proceedAfterAds.
     */
    private val paywallState =
        observeState(getPaywallToShow) {
            it.onSuccess(PaywallSelectedHandler(this))
            it.onFailure(PaywallErrorHandler(this))
        }

    /**
     * Only completion is observed, and the handler ignores the result value.
     */
    private val preloadState =
        observeState(preloadPaywall) {
            it.onComplete(PreloadResultHandler(this))
        }

    sealed class SplashEvent {
        object NoEvent : SplashEvent()
        object OnboardingEvent : SplashEvent()
        data class GotoPaywall(
            val paywallSetup: PaywallSetup,
            val introSetup: IntroSetup,
        ) : SplashEvent()

        object MainEvent : SplashEvent()
        object RatingsDialogEvent : SplashEvent()
        data class ShowAd(val adLoader: AdLoader) : SplashEvent()
    }

    /**
     * Every outcome of the chain reaches the UI through this; getNavigationEvents exposes it as
     * read-only LiveData.
     */
    private val navigationEvents = SingleLiveEvent<SplashEvent>()

    private var onboardingSeen = preferences.hasSeenOnboarding()
    /**
     * Initialised from isOnline at creation; when that is false, the chain waits for
     * markPaywallLoaded.
     */
    private var paywallLoaded = isOnline(getApplication())

    init {
        if (isStarted && onboardingSeen && paywallLoaded) {
            showRatingsBeforePaywall()
        }
    }

    /**
     * Used on the path with no paywall to show. A loaded ad is shown only to non-premium users,
     * and both a failed load and closing the ad move on to the after-paywall ratings check.
     */
    private val primaryAdListener =
        object : AdLoader.Listener {

            override fun onAdClosed(showRatingsAndReviews: Boolean) {
                showRatingsAfterPaywall()
            }

            override fun onAdLoaded(isLoaded: Boolean) {
                if (isLoaded && !preferences.isPremium) {
                    navigationEvents.post(SplashEvent.ShowAd(primaryAdLoader!!))
                } else {
                    showRatingsAfterPaywall()
                }
            }
        }

    /**
     * Used after a non-forced paywall was selected. Once the ad is done or fails to load, the
     * paywall is emitted at once if the preload has finished, or later through readyToProceed.
     */
    private val secondaryAdListener =
        object : AdLoader.Listener {
            override fun onAdClosed(showRatingsAndReviews: Boolean) {
                // the paywall follows the ad, once the preload completes
                if (!preloadState.isLoading()) emitPaywallEvent() else readyToProceed = true
            }

            // Premium is checked first, so a user who has become premium skips both the ad and the
            // paywall.
            override fun onAdLoaded(isLoaded: Boolean) {
                if (preferences.isPremium) {
                    showRatingsAfterPaywall()
                } else if (isLoaded) {
                    navigationEvents.post(SplashEvent.ShowAd(secondaryAdLoader!!))
                } else if (!preloadState.isLoading()) {
                    emitPaywallEvent()
                } else {
                    // the paywall is shown once the preload completes
                    readyToProceed = true
                }
            }
        }

    fun getNavigationEvents(): LiveData<SplashEvent> {
        return navigationEvents
    }

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Each mark* method acts only on its first call, and the one that completes the trio of flags
     * starts the chain. For example, if onboarding was already seen and the device was online at
     * creation, markStarted alone starts it.
     */
    fun markOnboardingSeen() {

        if (!onboardingSeen) {
            onboardingSeen = true
            preferences.setOnboardingSeen(true)

            if (isStarted && paywallLoaded) {
                showRatingsBeforePaywall()
            }
        }
    }

    fun markStarted() {
        if (!isStarted) {
            isStarted = true

            if (onboardingSeen && paywallLoaded) {
                showRatingsBeforePaywall()
            }
        }
    }

    /**
     * Not gated by the three flags; it posts whatever initialEvent returns at the time of the
     * call.
     */
    fun emitInitialEvent() {
        navigationEvents.post(initialEvent)
    }

    fun markPaywallLoaded() {
        if (!paywallLoaded) {
            paywallLoaded = true

            if (isStarted && onboardingSeen) {
                showRatingsBeforePaywall()
            }
        }
    }

    /**
     * Waits 5000 ms before the after-paywall ratings check; because the coroutine runs in
     * viewModelScope, clearing the view model cancels it.
     */
    fun onPaywallWent() {
        viewModelScope.launch {
            delay(5000)
            showRatingsAfterPaywall()
        }
    }


    /**
     * Reached when there is no paywall to show or paywall selection failed. Ads are loaded only
     * for non-premium users who should see them; otherwise the chain goes straight to the
     * after-paywall ratings check.
     */
    private fun proceedAfterAds() {
        if (!preferences.isPremium && preferences.shouldShowAds()) {
            loadPrimaryAd()
        } else {
            showRatingsAfterPaywall()
        }
    }

    /**
     * On the first launch this is onboarding; on later launches it is the main screen.
     */
    private val initialEvent: SplashEvent
        get() =
            if (preferences.isFirstLaunch) SplashEvent.OnboardingEvent else SplashEvent.MainEvent

    private fun requestDefaultPaywall() {
        paywallState.process(GetPaywallToShow.Command.LoadDefault)
    }

    /**
     * The timing is stored before processing so that handleRatings, called from the result
     * handlers, knows which stage produced the result.
     */
    private fun publishRatingsTiming(timing: RatingsReviewsBeginsToShow) {
        ratingsTiming = timing
        ratingsState.process(timing)
    }

    private fun loadPrimaryAd() {
        primaryAdLoader = adsHelper.createPrimaryLoader(activity!!, primaryAdListener)
    }

    private fun loadSecondaryAd() {
        secondaryAdLoader = adsHelper.createSecondaryLoader(activity!!, secondaryAdListener)
    }

    /**
     * The setup uses the preload source with subscription management off and serves only to warm
     * up the paywall for the selected product.
     */
    private fun preloadPaywall() {
        tracker.track("preload_paywall_on_open")
        val paywall = selectedPaywall!!
        val setup = buildPaywallSetup(getApplication(), "preload", paywall.productId, preferences, false)
        preloadState.process(PreloadRequest(paywall.productId, setup, true))
    }

    /**
     * Either loader may still be null if its path never ran.
     */
    override fun onCleared() {
        super.onCleared()
        activity = null
        primaryAdLoader?.destroy()
        secondaryAdLoader?.destroy()
    }

    /**
     * Lets the UI continue after the rating step, using the same branching as a negative ratings
     * result.
     */
    fun onRatingsRequested() {
        handleRatings()
    }

    /**
     * After a BeforePaywall check, the paywall is fetched. After an AfterPaywall check, a
     * DayAfterFirstOpen check runs next. After that check, or with no timing yet, NoEvent ends the
     * chain.
     */
    private fun handleRatings() {
        when (ratingsTiming) {
            RatingsReviewsBeginsToShow.BeforePaywall -> requestDefaultPaywall()
            RatingsReviewsBeginsToShow.AfterPaywall ->
                publishRatingsTiming(RatingsReviewsBeginsToShow.DayAfterFirstOpen)
            else -> navigationEvents.post(SplashEvent.NoEvent)
        }
    }

    private fun showRatingsAfterPaywall() {
        publishRatingsTiming(RatingsReviewsBeginsToShow.AfterPaywall)
    }

    private fun showRatingsBeforePaywall() {
        publishRatingsTiming(RatingsReviewsBeginsToShow.BeforePaywall)
    }

    private fun emitPaywallEvent() {
        val paywall = selectedPaywall!!
        // Only a Forced paywall turns off subscription management; every other selected paywall
        // allows it.
        val canManageSubscription = paywall !is GetPaywallToShow.UiState.Forced
        val source =
            paywallSource(paywall, "forced_popup")
        val setup =
            buildPaywallSetup(
                getApplication(),
                source,
                paywall.productId,
                preferences,
                canManageSubscription,
            )
        navigationEvents.post(
            SplashEvent.GotoPaywall(setup, introSetupFor(getApplication())),
        )
    }


    private class RatingsResultHandler(private val model: SplashViewModel) :
        (Boolean) -> Unit {

        /**
         * A true result means the dialog is shown now; otherwise handleRatings advances the chain
         * as if the rating step were skipped.
         */
        override fun invoke(isEnough: Boolean) {
            if (!isEnough) {
                model.handleRatings()
            } else {
                model.tracker.track("attempted_to_show_rating_dialog")
                model.navigationEvents.post(SplashEvent.RatingsDialogEvent)
            }
        }
    }

    private class RatingsErrorHandler(private val model: SplashViewModel) :
        (Exception) -> Unit {
        /**
         * Errors are handled like a negative result, so a failed check still moves the chain on.
         */
        override fun invoke(cause: Exception) {
            model.handleRatings()
        }
    }

    private class PaywallSelectedHandler(private val model: SplashViewModel) :
        (GetPaywallToShow.UiState) -> Unit {
        override fun invoke(paywall: GetPaywallToShow.UiState) {
            // Premium users and an Empty state skip the paywall. Otherwise the paywall is stored
            // and preloaded, with a secondary ad shown first unless the paywall is forced or ads
            // are not allowed. In that case readyToProceed is set, so the preload's completion
            // emits the paywall directly.
            if (model.preferences.isPremium || paywall == GetPaywallToShow.UiState.Empty) {
                model.proceedAfterAds()
            } else {
                model.selectedPaywall = paywall
                if (!paywall.isForcedPaywall && model.preferences.canShowAds()) {
                    model.loadSecondaryAd()
                } else {
                    model.readyToProceed = true
                }
                // Runs after selectedPaywall is set, which preloadPaywall requires.
                model.preloadPaywall()
            }
        }
    }

    private class PaywallErrorHandler(private val model: SplashViewModel) :
        (Exception) -> Unit {
        override fun invoke(it: Exception) {
            model.proceedAfterAds()
        }
    }

    private class PreloadResultHandler(private val model: SplashViewModel) :
        (ProcessorResult<Unit>) -> Unit {
        override fun invoke(it: ProcessorResult<Unit>) {
            // Premium users go to the after-paywall ratings check, and a pending paywall is
            // emitted. If neither applies, nothing happens here because the secondary ad listener
            // emits the paywall once its ad is done.
            when {
                model.preferences.isPremium -> {
                    model.showRatingsAfterPaywall()
                }
                model.readyToProceed -> {
                    model.emitPaywallEvent()
                }
            }
        }
    }
}
