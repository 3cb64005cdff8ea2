package mobi.norvavo.speakerboost

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.belnovik.billing.BillingManager
import com.belnovik.billing.PaywallTracker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import core.AdsHelper
import mobi.norvavo.speakerboost.presentation.settings.SettingsViewModel
import mobi.norvavo.speakerboost.utils.AppHolder
import repository.PreferencesRepository

/** Holds the app's single instances and builds its view models. */
class App : Application() {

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

    /** The one factory for every view model with collaborators: each screen adds its line. */
    val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            when (modelClass) {
                SettingsViewModel::class.java -> SettingsViewModel(this@App, tracker, preferences, adsHelper)
                else -> throw IllegalArgumentException("No factory line for $modelClass")
            } as T
    }

    override fun onCreate() {
        super.onCreate()
        AppHolder.instance = this
        billingManager = BillingManager.getInstance(this)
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
