/*
 * Models a paywall outcome as either a purchase of a named sku or an earned rewarded period, each
 * of which can be written to and read from an Android Parcel. Each subclass writes only its single
 * value, and its own creator reads that value back. The sealed parent writes no type marker, so a
 * reader must already know which subclass it is restoring.
 */
package com.belnovik.billing.paywall.model

import android.os.Parcel
import android.os.Parcelable

sealed class PaywallResult : Parcelable {
    data class Purchased(val sku: String) : PaywallResult() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(sku)
        }

        class PurchasedCreator : Parcelable.Creator<Purchased> {
            override fun createFromParcel(parcel: Parcel): Purchased {
                // The non-null assertion matches the non-nullable sku that writeToParcel wrote.
                return Purchased(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Purchased?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Purchased> = PurchasedCreator()
        }
    }

    data class RewardedPeriodEarned(val earnedPeriod: Long) : PaywallResult() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(earnedPeriod)
        }

        class RewardedPeriodEarnedCreator : Parcelable.Creator<RewardedPeriodEarned> {
            override fun createFromParcel(parcel: Parcel): RewardedPeriodEarned {
                return RewardedPeriodEarned(parcel.readLong())
            }

            override fun newArray(size: Int): Array<RewardedPeriodEarned?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * This subclass needs its own CREATOR because the parcel holds only the long value and no
         * marker of which result it is.
         */
        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<RewardedPeriodEarned> = RewardedPeriodEarnedCreator()
        }
    }
}
