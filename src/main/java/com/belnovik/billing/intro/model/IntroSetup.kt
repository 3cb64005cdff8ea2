/*
 * Holds the three page titles, three image resource ids and button text for the intro flow so they
 * can travel inside an Intent as a Parcelable.
 */
package com.belnovik.billing.intro.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class IntroSetup(
    var page1Title: String,
    var page2Title: String,
    var page3Title: String,
    var page1ImageResId: Int,
    var page2ImageResId: Int,
    var page3ImageResId: Int,
    var continueButtonText: String
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<IntroSetup> {
            // Reads values in exactly the order writeToParcel writes them: strings 1–3, ints 1–3,
            // then the button text. Reordering either side shifts every later value, and a null
            // string fails the !! check.
            override fun createFromParcel(parcel: Parcel) = IntroSetup(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<IntroSetup>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(page1Title)
        out.writeString(page2Title)
        out.writeString(page3Title)
        out.writeInt(page1ImageResId)
        out.writeInt(page2ImageResId)
        out.writeInt(page3ImageResId)
        out.writeString(continueButtonText)
    }

}
