/*
 * Robolectric test against the application's own billing manager. connect registers a callback,
 * drains the main looper so the connection can complete, and asserts that it reported ready. The
 * test then checks that a product marked bought for testing shows up both as premium and as the
 * only purchased SKU.
 */
package com.belnovik.billing

import android.os.Looper
import com.android.billingclient.api.BillingClient
import mobi.norvavo.speakerboost.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    private val billing = (RuntimeEnvironment.getApplication() as App).billingManager

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun connect() {
        var ready = false
        billing.connect { ready = it }
        // Drains the main looper so the queued connection callback runs before ready is checked.
        idle()
        assertTrue(ready)
    }

    @Test
    fun aProductMarkedBoughtIsOwnedOnConnect() {
        BillingClient.markBoughtForTest("premium_lifetime")
        connect()
        assertTrue(billing.isPremium)
        // Flattens the SKUs of all purchases, so any extra purchase or SKU would fail the check.
        assertEquals(listOf("premium_lifetime"), billing.purchases.flatMap { it.skus })
    }
}
