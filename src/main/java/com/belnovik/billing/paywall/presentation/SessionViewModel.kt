/*
 * Holds the paywall session in one StateFlow: construction starts a purchase check for the sku,
 * whose answer becomes a Product with billing's price and ownership, and openUrl sets the page to
 * load. The loading flag stops a second check while one is pending; retry and onBillingResult run
 * it again. onTimeout fills in a not-for-sale product if no answer has arrived in time.
 */
package com.belnovik.billing.paywall.presentation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.belnovik.billing.BillingManager
import domain.CheckPurchaseUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The web paywall's billing session: the offering's product as billing answers, and the page to show. */
class SessionViewModel(
    application: Application,
    private val sku: String,
    private val checkPurchase: CheckPurchaseUseCase,
) : AndroidViewModel(application) {

    /** price is null when billing has no product to sell. */
    class Product(val sku: String, val price: String?, val isPurchased: Boolean)

    data class PaywallViewModelState(private val product: Product? = null, val url: String? = null) {
        fun product() = product
    }

    private val billing = BillingManager.from(application)
    private val mutableState = MutableStateFlow(PaywallViewModelState())
    private var loading = false
    private var timeout: Job? = null
    private var verified: PaywallViewModel.BillingAnswer? = null

    init {
        loadProduct()
    }

    fun state(): StateFlow<PaywallViewModelState> = mutableState

    private fun loadProduct() {
        if (loading) return
        loading = true
        checkPurchase(sku) { purchase ->
            loading = false
            // Missing sku details leave price null, which is the not-for-sale case.
            mutableState.update { it.copy(product = Product(sku, billing.getSkuDetails(sku)?.price, purchase.isPurchased)) }
        }
    }

    fun openUrl(url: String) = mutableState.update { it.copy(url = url) }

    /** Without a product within the time, the product counts as not for sale. */
    fun onTimeout(ms: Long) {
        // timeout is never cleared, so only the first call's delay counts.
        if (timeout != null) return
        timeout = viewModelScope.launch {
            delay(ms)
            // A product set by the check is kept; only an empty state is filled.
            if (mutableState.value.product() == null) mutableState.update { it.copy(product = Product(sku, null, false)) }
        }
    }

    fun retry() = loadProduct()

    /** A successful checkout: verifies once that billing now owns the product. */
    fun onBillingResult(result: PaywallViewModel.BillingAnswer) {
        // Compared by identity: the same answer object seen again does not start another check.
        if (result === verified) return
        verified = result
        loading = false
        loadProduct()
    }
}
