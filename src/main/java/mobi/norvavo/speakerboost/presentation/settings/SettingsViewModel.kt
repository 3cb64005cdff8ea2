/*
 * Loads a native ad for the settings screen and publishes it with its loaded payload through
 * adState. adState holds null when nothing should be shown. loadAd and the load listener publish
 * only for non-premium users with ads enabled, while the ads-enabled observer checks only the
 * enabled flag. The view model keeps the current ad until a later loadAd or onCleared releases it.
 */
package mobi.norvavo.speakerboost.presentation.settings

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import adbinding.AdContext
import adbinding.AdError
import adbinding.AdPayload
import adbinding.AdUtils
import com.belnovik.billing.PaywallTracker
import core.AdsHelper
import repository.PreferencesRepository
import kotlinx.coroutines.launch
import viewmodel.BaseViewModel

class SettingsViewModel(
    application: Application,
    tracker: PaywallTracker,
    private val preferences: PreferencesRepository,
    private val adsHelper: AdsHelper,
) : BaseViewModel(application, tracker) {
    private var activity: Activity? = null
    private var currentAd: AdContext? = null

    private val adListener = object : AdContext.Listener {
        override fun onNativeAdLoaded() {
            if (!preferences.isPremium() && preferences.isAdsEnabled())
                // The callback carries no ad, so this publishes whatever currentAd holds.
                updateAdState(currentAd!!)
            else
                adStateLive.value = null
        }
        // A failure leaves adState as it was.
        override fun onAdFailed(error: AdError) {}
    }

    private val adStateLive = MutableLiveData<Pair<AdContext, AdPayload>?>()
    val adState: LiveData<Pair<AdContext, AdPayload>?> = adStateLive

    /**
     * Publishes a pair only when the ad has a payload, so observers never receive an ad without
     * one.
     */
    private fun updateAdState(ad: AdContext) {
        val alreadyLoadedPayload = ad.payload
        if (alreadyLoadedPayload != null)
            adStateLive.value = Pair(ad, alreadyLoadedPayload)
        else
            adStateLive.value = null
    }

    init {
        tracker.track("settings_activity_created")
        viewModelScope.launch {
            preferences.observeAdsEnabled().collect {
                // Reacts to each emission; while ads are enabled the current ad is re-checked, and
                // every other case clears the state.
                if (it && preferences.isAdsEnabled()) {
                    currentAd?.let {
                        if (!AdUtils.isLoaded(it))
                            updateAdState(it)
                    }
                } else {
                    adStateLive.value = null
                }
            }
        }
    }

    /**
     * Releases the ad held at clearing time and drops the activity reference.
     */
    override fun onCleared() {
        super.onCleared()
        activity = null
        adStateLive.value = null
        currentAd?.release()
    }

    fun loadAd(activity: Activity) {
        this.activity = activity
        val ad = adsHelper.load(activity, adListener)
        // Set before the state check runs.
        ad.autoLoad = true
        if (!preferences.isPremium() && preferences.isAdsEnabled()) {
            if (!AdUtils.isLoaded(ad))
                updateAdState(ad)
        } else {
            adStateLive.value = null
        }
        // Assigned after the initial state check, so that check uses the local ad rather than this
        // field; an ad from an earlier call is released.
        currentAd?.release()
        currentAd = ad
    }
}
