/*
 * Carries the options for the image-to-image entry screen across an Intent or Bundle as a
 * Parcelable. writeToParcel writes the eleven fields in declaration order, and the Parcel
 * constructor reads them back in exactly that order. Any field that is added, removed or reordered
 * must change on both sides together, or every later field is read at the wrong offset. Nullable
 * boxed fields go through writeValue and readValue so that null survives the round trip, while
 * enterType and cropType use plain ints.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.os.Parcel
import android.os.Parcelable

data class ImgToImgEnterParam(
    var artworkTopicFunc: String? = null,
    var enterType: Int = 0,
    var defaultStyleId: String? = null,
    var imagePath: String? = null,
    var prompt: String? = null,
    var isAdetaillerUse: Boolean? = null,
    var detailEnhanceLevelCode: Int? = null,
    var controlWeight: Float? = null,
    var denoising: Float?= null,
    var controlMode: Int? = null,
    var cropType: Int = 4,
) : Parcelable {
    /**
     * Reads must follow the write order in writeToParcel. readValue returns null for a written
     * null, and each as? cast turns a value of an unexpected type into null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(artworkTopicFunc)
        parcel.writeInt(enterType)
        parcel.writeString(defaultStyleId)
        parcel.writeString(imagePath)
        parcel.writeString(prompt)
        // writeValue stores a type tag with each value, which lets readValue restore either null
        // or the boxed Boolean, Int or Float.
        parcel.writeValue(isAdetaillerUse)
        parcel.writeValue(detailEnhanceLevelCode)
        parcel.writeValue(controlWeight)
        parcel.writeValue(denoising)
        parcel.writeValue(controlMode)
        parcel.writeInt(cropType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImgToImgEnterParam> {
        override fun createFromParcel(parcel: Parcel): ImgToImgEnterParam {
            return ImgToImgEnterParam(parcel)
        }

        override fun newArray(size: Int): Array<ImgToImgEnterParam?> {
            return arrayOfNulls(size)
        }
    }

}
