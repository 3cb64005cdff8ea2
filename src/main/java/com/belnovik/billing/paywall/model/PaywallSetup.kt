/*
 * Holds the settings for one paywall screen, from title text and image resource through offering
 * ids, config and event prefixes, install attribution fields and legal links, and moves them
 * across an Android Parcel. writeToParcel writes each field in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so any added, removed or reordered
 * field must be changed in both places. The optional placeholders map travels as a presence flag,
 * then a count, then key and value pairs.
 */
package com.belnovik.billing.paywall.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.LinkedHashMap

@Keep
data class PaywallSetup(
    var titleText: String,
    var subtitleText: String,
    var imageResId: Int,
    var offeringId: String,
    var originalOfferingId: String,
    var source: String,
    var configPrefix: String,
    var refreshConfig: Boolean = true,
    var eventsPrefix: String,
    var installSource: String?,
    var installMedium: String?,
    var installCampaign: String?,
    var installGclid: String?,
    var termsOfServiceLink: String,
    var privacyPolicyLink: String,
    var placeholders: Map<String, String>? = null
): Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(titleText)
        out.writeString(subtitleText)
        out.writeInt(imageResId)
        out.writeString(offeringId)
        out.writeString(originalOfferingId)
        out.writeString(source)
        out.writeString(configPrefix)
        // The flag is written as the int 1 or 0, and createFromParcel treats any nonzero int as
        // true.
        out.writeInt(if (refreshConfig) 1 else 0)
        out.writeString(eventsPrefix)
        out.writeString(installSource)
        out.writeString(installMedium)
        out.writeString(installCampaign)
        out.writeString(installGclid)
        out.writeString(termsOfServiceLink)
        out.writeString(privacyPolicyLink)

        // A leading int keeps null apart from empty: null writes just 0, an empty map writes 1
        // then 0, and a map with two entries writes 1, 2, then four strings.
        if (placeholders == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(placeholders!!.size)
            for (entry in placeholders!!) {
                out.writeString(entry.key)
                out.writeString(entry.value)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaywallSetup> {

        override fun createFromParcel(parcel: Parcel): PaywallSetup {

            // Each !! asserts that a non-null string was written in this slot, so a null here
            // throws instead of building a half-filled setup.
            val titleText = parcel.readString()!!
            val subtitleText = parcel.readString()!!
            val imageResId = parcel.readInt()
            val offeringId = parcel.readString()
            val originalOfferingId = parcel.readString()
            val source = parcel.readString()
            val configPrefix = parcel.readString()!!
            val refreshConfig = parcel.readInt() != 0
            val eventsPrefix = parcel.readString()!!
            val installSource = parcel.readString()
            val installMedium = parcel.readString()
            val installCampaign = parcel.readString()
            val installGclid = parcel.readString()
            val termsOfServiceLink = parcel.readString()!!
            val privacyPolicyLink = parcel.readString()!!

            val placeholders = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // LinkedHashMap keeps the entries in the order they were written, and size only
                // sets its initial capacity.
                val temp = LinkedHashMap<String, String>(size)
                for (i in 0 until size) {
                    temp[parcel.readString()!!] = parcel.readString()!!
                }
                temp
            }

            return PaywallSetup(
                titleText,
                subtitleText,
                imageResId,
                offeringId!!,
                originalOfferingId!!,
                source!!,
                configPrefix,
                refreshConfig,
                eventsPrefix,
                installSource,
                installMedium,
                installCampaign,
                installGclid,
                termsOfServiceLink,
                privacyPolicyLink,
                placeholders
            )
        }

        override fun newArray(size: Int): Array<PaywallSetup?> {
            return arrayOfNulls(size)
        }
    }
}
