/*
 * Holds the texts, image resource, offering, source, optional ad unit, config and event prefixes,
 * and legal links that set up one paywall screen. It implements Parcelable by hand, so it can
 * travel as an Intent extra and be rebuilt on the other side. The write order and the read order
 * must match field for field.
 */
package com.belnovik.billing.go_pro.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class GoProSetup(
        var titleText: String,
        var subtitleText: String,
        var imageResId: Int,
        var offeringId: String,
        var source: String,
        var adUnitId: String? = null,
        var configPrefix: String,
        var refreshConfig: Boolean = true,
        var eventsPrefix: String,
        var termsOfServiceLink: String,
        var privacyPolicyLink: String
) : Parcelable {
    /**
     * Reads values back in the same order that writeToParcel writes them, so adding or moving a
     * field means changing both places together. Each non-null string is read with !!, so a
     * missing value throws, while adUnitId is the only nullable one.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readByte() != 0.toByte(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(titleText)
        parcel.writeString(subtitleText)
        parcel.writeInt(imageResId)
        parcel.writeString(offeringId)
        parcel.writeString(source)
        parcel.writeString(adUnitId)
        parcel.writeString(configPrefix)
        // Stores the Boolean as a byte, writing 1 for true and 0 for false. On reading, any
        // nonzero byte counts as true.
        parcel.writeByte(if (refreshConfig) 1 else 0)
        parcel.writeString(eventsPrefix)
        parcel.writeString(termsOfServiceLink)
        parcel.writeString(privacyPolicyLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this CREATOR to rebuild instances from a Parcel. newArray returns an array of
     * the requested size that is filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<GoProSetup> {
        override fun createFromParcel(parcel: Parcel): GoProSetup {
            return GoProSetup(parcel)
        }

        override fun newArray(size: Int): Array<GoProSetup?> {
            return arrayOfNulls(size)
        }
    }
}
