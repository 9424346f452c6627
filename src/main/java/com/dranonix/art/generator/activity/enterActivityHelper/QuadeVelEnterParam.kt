/*
 * Carries the QuadeVel entry inputs between screens as a Parcelable: image and mask paths, style
 * and prompt choices, hairColor, and whether the screen was entered from mask editing.
 * writeToParcel and the Parcel constructor keep the same eight-field order, so both must change
 * together.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.os.Parcel
import android.os.Parcelable

//quadeVel
data class QuadeVelEnterParam(
    var imagePath: String? = null,
    var maskPath: String? = null,
    var styleId: Int = -1,
    var inpaintMode: String? = "general",
    var stylePromptItemId: String? = null,
    var userPrompt: String? = null,
    var hairColor: Int = -1,
    var enterMaskEditFirst: Boolean = false,  //判定是否从遮罩编辑页面进来
    ): Parcelable{

    /**
     * The -1 and "general" defaults apply only when an instance is built in Kotlin; parcelling
     * copies whatever is set, including a null inpaintMode. The boolean is written as an int, and
     * only 1 reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() == 1
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imagePath)
        parcel.writeString(maskPath)
        parcel.writeInt(styleId)
        parcel.writeString(inpaintMode)
        parcel.writeString(stylePromptItemId)
        parcel.writeString(userPrompt)
        parcel.writeInt(hairColor)
        parcel.writeInt(if (enterMaskEditFirst) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuadeVelEnterParam> {
        override fun createFromParcel(parcel: Parcel): QuadeVelEnterParam {
            return QuadeVelEnterParam(parcel)
        }

        override fun newArray(size: Int): Array<QuadeVelEnterParam?> {
            return arrayOfNulls(size)
        }
    }
}
