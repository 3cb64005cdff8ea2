/*
 * Launcher view model that turns the billing connection, network availability and the onboarding
 * step into one-shot events for the host and splash. It also posts paywall intents. It registers a
 * default network callback when created and unregisters it in onCleared.
 */
package mobi.norvavo.speakerboost.presentation.main

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import com.belnovik.billing.BillingManager
import com.belnovik.billing.intro.model.IntroSetup
import com.belnovik.billing.paywall.model.PaywallSetup
import com.belnovik.billing.paywall.presentation.PaywallActivity
import common.SingleLiveEvent

/** The launcher's view model: tells the splash what happened to the host and opens the paywall. */
class MainViewModel(application: Application, billingManager: BillingManager) : AndroidViewModel(application) {
    val startedEvent = SingleLiveEvent<Unit>()
    val onboardingSeenEvent = SingleLiveEvent<Unit>()
    val paywallLoadedEvent = SingleLiveEvent<Unit>()
    val paywallIntentEvent = SingleLiveEvent<Intent>()

    private val connectivity = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Fires paywallLoadedEvent whenever a default network becomes available. That includes right
     * after registering if one is already up, and again when the connection comes back.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            paywallLoadedEvent.post(Unit)
        }
    }

    init {
        // The start is done once billing has answered, so the splash knows a premium user from the outset.
        billingManager.connect { startedEvent.post(Unit) }
        // The handler makes the network callbacks run on the main thread.
        connectivity.registerDefaultNetworkCallback(networkCallback, Handler(Looper.getMainLooper()))
    }

    fun onOnboardingSeen() = onboardingSeenEvent.post(Unit)

    fun openPaywall(paywallSetup: PaywallSetup, introSetup: IntroSetup) {
        paywallIntentEvent.post(PaywallActivity.newIntent(getApplication(), paywallSetup, introSetup))
    }

    override fun onCleared() {
        // Unregistering stops the system from keeping the callback, and with it this view model,
        // after it is cleared.
        connectivity.unregisterNetworkCallback(networkCallback)
    }
}
