/*
 * Holds the app's billing state around one Play Billing client. connect() chains the client setup,
 * the detail queries for subscriptions and then in-app products, and a purchase refresh, and only
 * then reports ready. setOwned is the only place the purchases change: it replaces the owned list,
 * saves the owned SKUs to SharedPreferences and publishes the premium state again. A purchase
 * started with purchase() ends in onPurchasesUpdated, which answers the one pending callback.
 * from() keeps one instance per application context.
 */
package com.belnovik.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray

/**
 * The app's single billing entry: connects the billing client, loads the details of the app's products
 * (assets/products.json) and the purchases, and starts purchases. Premium means an owned product; until billing
 * has answered with the purchases, it means a product owned when billing last answered (kept in SharedPreferences).
 */
class BillingManager(context: Context, private val tracker: PaywallTracker) : PurchasesUpdatedListener {

    /** Answer of an asynchronous billing call: true when billing is ready / the product was bought. */
    fun interface Callback {
        fun onResult(ok: Boolean)
    }

    private val appContext = context.applicationContext
    /**
     * The manager is its own PurchasesUpdatedListener, so every purchase update arrives in
     * onPurchasesUpdated.
     */
    private val client = BillingClient.newBuilder(appContext).enablePendingPurchases().setListener(this).build()
    /**
     * Keeps the owned SKU set across launches, so isPremium can answer before billing does.
     */
    private val saved = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * Stays false until a purchase query succeeds or a purchase arrives; while false, isPremium
     * reads the saved set.
     */
    private var purchasesLoaded = false
    /**
     * Keyed by SKU. A LinkedHashMap keeps insertion order, so products lists subscription details
     * before in-app ones.
     */
    private val details = LinkedHashMap<String, SkuDetails>()
    /**
     * setOwned drops duplicate entries by purchase token.
     */
    private val owned = ArrayList<Purchase>()
    /**
     * Declared after saved, purchasesLoaded and owned, which isPremium reads, so they are set by
     * the time it runs; its first value comes from the saved set.
     */
    private val premiumState = MutableStateFlow(isPremium)
    /**
     * Callback of the purchase in progress. purchase() sets it, and onPurchasesUpdated clears it
     * after calling it once.
     */
    private var purchaseCallback: Callback? = null

    /**
     * Set true only after details and purchases have loaded; a disconnect sets it back to false.
     */
    var isReady = false
        private set

    /**
     * Example: after a load with one PURCHASED and one PENDING purchase, it is true. Before any
     * load, a saved set such as {sku} makes it true, and an empty or absent set makes it false.
     */
    val isPremium: Boolean
        get() = if (purchasesLoaded) owned.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            else saved.getStringSet(KEY_OWNED_SKUS, null).orEmpty().isNotEmpty()

    val products: List<SkuDetails>
        get() = details.values.toList()

    val purchases: List<Purchase>
        get() = owned.toList()

    fun tracker(): PaywallTracker = tracker

    /** Emits isPremium, again whenever the purchases change. */
    fun observePremium(): StateFlow<Boolean> = premiumState

    /**
     * Null for a null or unknown SKU, and before the details have been queried.
     */
    fun getSkuDetails(sku: String?): SkuDetails? = details[sku]

    fun subscriptionCount(): Int = details.values.count { it.type == BillingClient.SkuType.SUBS }

    /** Connects, then loads product details and purchases; reports false when billing is unavailable. */
    fun connect(callback: Callback) {
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    tracker.track("billing_unavailable_" + billingResult.responseCode)
                    callback.onResult(false)
                    return
                }
                // The calls are nested so that each step starts only after the previous one has
                // answered: subscription details, then in-app details, then purchases.
                queryDetails(BillingClient.SkuType.SUBS) {
                    queryDetails(BillingClient.SkuType.INAPP) {
                        refreshPurchases {
                            isReady = true
                            callback.onResult(true)
                        }
                    }
                }
            }

            // A later disconnect calls the same callback again with false, so a caller can hear
            // true first and false afterwards.
            override fun onBillingServiceDisconnected() {
                isReady = false
                callback.onResult(false)
            }
        })
    }

    fun refreshPurchases(callback: Callback) {
        // Both types are collected before anything is judged. owned is replaced only when both
        // queries answered OK; otherwise the earlier purchases and the saved SKUs stay as they
        // were.
        val found = ArrayList<Purchase>()
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS) { subsResult, subs ->
            found.addAll(subs)
            // Queried inside the subscription callback, so both answers go into one list in a
            // fixed order.
            client.queryPurchasesAsync(BillingClient.SkuType.INAPP) { inappResult, inapps ->
                found.addAll(inapps)
                val ok = subsResult.responseCode == BillingClient.BillingResponseCode.OK &&
                    inappResult.responseCode == BillingClient.BillingResponseCode.OK
                if (ok) setOwned(found)
                callback.onResult(ok)
            }
        }
    }

    /** Starts the purchase of a product; the callback tells whether it was bought. */
    fun purchase(activity: Activity, sku: String?, callback: Callback) {
        // details[null] is null, so a null or unknown SKU fails at once without opening the
        // purchase flow.
        val skuDetails = details[sku]
        if (skuDetails == null) {
            callback.onResult(false)
            return
        }
        tracker.track("purchase_started_$sku")
        // Stored before the launch because the outcome comes later, through onPurchasesUpdated.
        purchaseCallback = callback
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        val result = client.launchBillingFlow(activity, params)
        // When the flow cannot start, no update will follow, so the callback is cleared and
        // answered here.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            purchaseCallback = null
            callback.onResult(false)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A cancelled flow and an OK answer with no purchases both count as not bought.
        val bought = billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()
        if (bought) {
            // Added to the known purchases. setOwned drops duplicates by token, so a repeated
            // update does not count twice. Pending purchases are kept but do not make isPremium
            // true.
            setOwned(owned + purchases!!)
            purchases.flatMap { it.skus }.forEach { tracker.track("purchased_$it") }
        } else {
            tracker.track("purchase_not_completed_" + billingResult.responseCode)
        }
        // The callback is taken and cleared before it is called, so it runs once even if it starts
        // another purchase.
        val callback = purchaseCallback
        purchaseCallback = null
        callback?.onResult(bought)
    }

    private fun queryDetails(type: String, then: () -> Unit) {
        val params = SkuDetailsParams.newBuilder().setSkusList(productIds(type)).setType(type).build()
        // Details are keyed by SKU, so a later query replaces older entries; a null list adds
        // nothing.
        client.querySkuDetailsAsync(params) { _, list ->
            list?.forEach { details[it.sku] = it }
            // Runs whatever the query answered, so a failed detail query does not stop the connect
            // chain; it only leaves those SKUs without details.
            then()
        }
    }

    private fun productIds(type: String): List<String> {
        // Reads the whole asset as UTF-8 and parses it as a JSON array, once for each type
        // queried; a missing file or invalid JSON throws.
        val json = appContext.assets.open(PRODUCTS_ASSET).use { JSONArray(it.readBytes().toString(Charsets.UTF_8)) }
        // Example: [{"productId":"a","type":"subs"},{"productId":"b","type":"inapp"}] gives [a]
        // for SUBS and [b] for INAPP. An entry without a type matches neither, and a matching
        // entry without productId throws.
        return (0 until json.length()).map { json.getJSONObject(it) }
            .filter { it.optString("type") == type }
            .map { it.getString("productId") }
    }

    private fun setOwned(purchases: List<Purchase>) {
        owned.clear()
        // distinctBy keeps the first purchase for each token.
        owned.addAll(purchases.distinctBy { it.purchaseToken })
        purchasesLoaded = true
        // Only PURCHASED entries are saved, so pending purchases do not count as premium after a
        // restart.
        val ownedSkus = owned.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.flatMap { it.skus }.toSet()
        // apply() writes in the background; the in-memory state is already up to date.
        saved.edit().putStringSet(KEY_OWNED_SKUS, ownedSkus).apply()
        // Emitted after purchasesLoaded is set, so the value reflects the loaded purchases, not
        // the saved set.
        premiumState.value = isPremium
    }

    companion object {
        /**
         * Read and written only inside the synchronized from().
         */
        private var instance: BillingManager? = null

        /** The app's product list: entries in the store's SkuDetails JSON form, each with its type. */
        private const val PRODUCTS_ASSET = "products.json"
        private const val PREFS = "billing"
        private const val KEY_OWNED_SKUS = "owned_skus"

        /** The app's single instance (one per Application). */
        @JvmStatic
        @Synchronized
        fun from(context: Context): BillingManager {
            val current = instance
            // A call with a different application context builds a new instance and replaces the
            // stored one.
            if (current != null && current.appContext === context.applicationContext) return current
            // Every new instance gets its own new PaywallTracker.
            return BillingManager(context, PaywallTracker()).also { instance = it }
        }
    }
}
