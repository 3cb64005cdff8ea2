/*
 * Answers through onResult, after a purchase refresh when billing is ready and after connecting
 * otherwise. The product counts as purchased when any held purchase lists the sku among its skus.
 */
package domain

import com.belnovik.billing.BillingManager

/** Tells whether billing owns a product, connecting billing first when it is not ready yet. */
class CheckPurchaseUseCase(private val billing: BillingManager) {
    class Purchase(val sku: String?, val isPurchased: Boolean)

    operator fun invoke(sku: String, onResult: (Purchase) -> Unit) {
        val answer = BillingManager.Callback {
            onResult(Purchase(sku, billing.purchases.any { sku in it.skus }))
        }
        if (billing.isReady) billing.refreshPurchases(answer) else billing.connect(answer)
    }
}
