/*
 * Suspends until billing is connected, if it is not already, then returns the first loaded
 * product, or null when the list is empty.
 */
package usecase

import com.android.billingclient.api.SkuDetails
import com.belnovik.billing.BillingManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** The details of the app's first product (billing's product list), once billing is connected. */
class GetProduct(private val billingManager: BillingManager) {
    suspend operator fun invoke(): SkuDetails? {
        // The connect callback's result is not checked, so a failed connection also resumes the
        // call; it then usually returns null.
        if (!billingManager.isReady) suspendCancellableCoroutine { cont ->
            billingManager.connect { if (cont.isActive) cont.resume(Unit) }
        }
        return billingManager.products.firstOrNull()
    }
}
