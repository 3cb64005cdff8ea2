/*
 * Carries paywall preload settings read from configuration fields as plain strings, with type
 * defaulting to the Native paywall type and button mode to GoPro, and moves them through Android
 * parcels. writeToParcel writes the six fields in declaration order, and PreloadConfigCreator
 * reads them back positionally in that same order, so both methods must be changed together.
 */
package com.belnovik.billing.paywall.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import fc.ConfigField

@Keep
data class PaywallPreloadConfig(
    @ConfigField(name = "type", defaultWhenEmpty = true)
    var type: String = PaywallType.Native.str,
    @ConfigField(name = "revenue_cat_offering")
    var revenueCatOffering: String? = null,

    @ConfigField(name = "url")
    var url: String? = null,

    // Button mode
    @ConfigField(name = "button_mode", defaultWhenEmpty = true)
    var buttonMode: String = PaywallButtonMode.GoPro.str,

    @ConfigField(name = "rewarded_period_length", defaultWhenEmpty = true)
    var rewardedPeriodLength: String = "PT24H",

    @ConfigField(name = "rewarded_ad_unit_id")
    var rewardedAdUnitId: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * rewardedPeriodLength defaults to PT24H, an ISO-8601 duration of twenty-four hours.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(revenueCatOffering)
        out.writeString(url)
        out.writeString(buttonMode)
        out.writeString(rewardedPeriodLength)
        out.writeString(rewardedAdUnitId)
    }

    class PreloadConfigCreator : Parcelable.Creator<PaywallPreloadConfig> {
        override fun createFromParcel(parcel: Parcel): PaywallPreloadConfig {
            // The non-null assertions on type, buttonMode and rewardedPeriodLength hold because
            // those fields are non-nullable, so writeToParcel never writes null for them.
            return PaywallPreloadConfig(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<PaywallPreloadConfig?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Android finds the restoring creator through this static CREATOR field by name, and JvmField
     * exposes it as a plain Java field.
     */
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PaywallPreloadConfig> = PreloadConfigCreator()
    }
}
