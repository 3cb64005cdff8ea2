/*
 * Hands out a new use case on each call, all sharing the billing and remote-config instances given
 * here; from takes the context's BillingManager and the default remote-config instance.
 */
package common

import android.content.Context
import com.belnovik.billing.BillingManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import domain.CheckPurchaseUseCase
import domain.LoadPaywallConfigUseCase

/** The paywall's use cases over the app's billing and remote config. */
class PaywallComponent(private val billing: BillingManager, private val remoteConfig: FirebaseRemoteConfig) {
    fun checkPurchase() = CheckPurchaseUseCase(billing)

    fun loadPaywallConfig() = LoadPaywallConfigUseCase(remoteConfig)

    companion object {
        fun from(context: Context) = PaywallComponent(BillingManager.from(context), FirebaseRemoteConfig.getInstance())
    }
}
