/*
 * Application subclass that builds the app-wide billing manager, paywall tracker, remote config,
 * preferences and ads helper in onCreate. Screens reach it through from(context). Their view
 * models come from viewModelFactory, which passes these shared objects into each constructor. The
 * use cases are lazy, so each is built on first use, after onCreate has set remoteConfig.
 */
package mobi.norvavo.speakerboost

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.belnovik.billing.BillingManager
import com.belnovik.billing.PaywallTracker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import core.AdsHelper
import mobi.norvavo.speakerboost.presentation.settings.SettingsViewModel
import mobi.norvavo.speakerboost.presentation.main.MainViewModel
import mobi.norvavo.speakerboost.presentation.splash.SplashViewModel
import mobi.norvavo.speakerboost.presentation.go_pro2.GoPro2ViewModel
import mobi.norvavo.speakerboost.presentation.go_pro3.GoPro3ViewModel
import mobi.norvavo.speakerboost.utils.AppHolder
import preload.PreloadPaywall
import repository.PreferencesRepository
import usecases.IsTimeToShowRatingsAndReviews
import usecases.GetPaywallToShow
import usecase.GetProduct
import usecase.LoadGoPro2Config
import usecase.LoadGoPro3Config

/** Holds the app's single instances and builds its view models. */
class App : Application() {

    /**
     * Set once in onCreate and read-only outside; reading any of these lateinit properties before
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var billingManager: BillingManager
        private set
    lateinit var tracker: PaywallTracker
        private set
    lateinit var remoteConfig: FirebaseRemoteConfig
        private set
    lateinit var preferences: PreferencesRepository
        private set
    lateinit var adsHelper: AdsHelper
        private set

    /**
     * Lazy because remoteConfig exists only after onCreate; once built, each instance is reused by
     * every SplashViewModel the factory creates.
     */
    val isTimeToShowRatingsAndReviews by lazy { IsTimeToShowRatingsAndReviews(this, remoteConfig) }
    val getPaywallToShow by lazy { GetPaywallToShow(this, remoteConfig) }
    val preloadPaywall by lazy { PreloadPaywall(remoteConfig) }

    /** The one factory for every view model with collaborators: each screen adds its line. */
    val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // The cast holds because each branch builds exactly the class that modelClass names.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            when (modelClass) {
                // A class with no branch here throws IllegalArgumentException, so every new view
                // model needs its own line.
                SettingsViewModel::class.java -> SettingsViewModel(this@App, tracker, preferences, adsHelper)
                SplashViewModel::class.java -> SplashViewModel(this@App, tracker, preferences, adsHelper,
                    isTimeToShowRatingsAndReviews, getPaywallToShow, preloadPaywall)
                MainViewModel::class.java -> MainViewModel(this@App, billingManager)
                // Each GoPro view model gets a SavedStateHandle from the creation extras, plus
                // product and config use cases built fresh for that view model.
                GoPro2ViewModel::class.java -> GoPro2ViewModel(this@App, extras.createSavedStateHandle(), tracker, GetProduct(billingManager), preferences, LoadGoPro2Config(remoteConfig))
                GoPro3ViewModel::class.java -> GoPro3ViewModel(this@App, extras.createSavedStateHandle(), tracker, GetProduct(billingManager), preferences, LoadGoPro3Config(remoteConfig))
                else -> throw IllegalArgumentException("No factory line for $modelClass")
            } as T
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the collaborators are built, so code run from their constructors can already
        // read AppHolder.instance.
        AppHolder.instance = this
        billingManager = BillingManager.from(this)
        // The order matters: the tracker comes from the billing manager, and preferences need both
        // billing and remote config.
        tracker = billingManager.tracker()
        remoteConfig = FirebaseRemoteConfig.getInstance()
        preferences = PreferencesRepository(this, billingManager, remoteConfig)
        adsHelper = AdsHelper()
    }

    companion object {
        @JvmStatic
        fun from(context: Context): App = context.applicationContext as App
    }
}
