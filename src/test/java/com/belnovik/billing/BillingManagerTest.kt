package com.belnovik.billing

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import mobi.norvavo.speakerboost.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        idle()
        assertTrue(ready)
    }

    @Test
    fun answersUnpaidUntilTheTestMarksAProductBought() {
        connect()
        assertFalse(billing.isPremium)
        assertEquals("$29.99", billing.getSkuDetails("premium_yearly")!!.price)
        assertEquals(3, billing.subscriptionCount())

        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        var bought: Boolean? = null
        billing.purchase(activity, "premium_yearly") { bought = it }
        idle()
        assertEquals(false, bought)
        assertFalse(billing.isPremium)

        BillingClient.markBoughtForTest("premium_yearly")
        billing.purchase(activity, "premium_yearly") { bought = it }
        idle()
        assertEquals(true, bought)
        assertTrue(billing.isPremium)
        assertTrue(billing.observePremium().value)
    }

    @Test
    fun aProductMarkedBoughtIsOwnedOnConnect() {
        BillingClient.markBoughtForTest("premium_lifetime")
        connect()
        assertTrue(billing.isPremium)
        assertEquals(listOf("premium_lifetime"), billing.purchases.flatMap { it.skus })
    }
}
