/*
 * Packages the line-art entry settings so they can be passed between screens as a Parcelable, or
 * copied into an instance that already exists. The Parcel constructor and writeToParcel mirror
 * each other field by field in declaration order, so the two must always change together. Here the
 * booleans and controlWeight are non-null and travel as raw bytes and floats, and only the string
 * fields can carry null.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.os.Parcel
import android.os.Parcelable

//线稿上色参数
data class LineartEnterParam(
    var demoType: Int = 0,
    var defaultPrompt: String? = null,
    var openOptimizeLineartFunc: Boolean = true,
    var openChooseStyleFunc: Boolean = true,
    var controlWeight: Float = 0.6f,
    var doodlePath: String? = null,
    var demoItem: String? = null,
    var albumBean: String? = null,
    var styleId: String? = null,
    var styleHueId: String? = null,
    var cropType: Int = 4
) : Parcelable {
    /**
     * Each boolean reads back as true for any nonzero byte; writeToParcel only ever writes 1 or 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(demoType)
        parcel.writeString(defaultPrompt)
        parcel.writeByte(if (openOptimizeLineartFunc) 1 else 0)
        parcel.writeByte(if (openChooseStyleFunc) 1 else 0)
        parcel.writeFloat(controlWeight)
        parcel.writeString(doodlePath)
        parcel.writeString(demoItem)
        parcel.writeString(albumBean)
        parcel.writeString(styleId)
        parcel.writeString(styleHueId)
        parcel.writeInt(cropType)
    }

    override fun describeContents(): Int {
        return 0
    }

    @com.fasterxml.jackson.annotation.JsonIgnore
    fun copyFrom(param: LineartEnterParam?) {
        param?.let {
            this.demoType = it.demoType
            this.defaultPrompt = it.defaultPrompt
            this.openOptimizeLineartFunc = it.openOptimizeLineartFunc
            this.openChooseStyleFunc = it.openChooseStyleFunc
            this.controlWeight = it.controlWeight
            this.doodlePath = it.doodlePath
            this.demoItem = it.demoItem
            this.albumBean = it.albumBean
            this.styleId = it.styleId
            this.styleHueId = it.styleHueId
            this.cropType = it.cropType
        }
    }

    /**
     * Android looks up this object by the name CREATOR when unparcelling; newArray only allocates
     * slots filled with null.
     */
    companion object CREATOR : Parcelable.Creator<LineartEnterParam> {
        override fun createFromParcel(parcel: Parcel): LineartEnterParam {
            return LineartEnterParam(parcel)
        }

        override fun newArray(size: Int): Array<LineartEnterParam?> {
            return arrayOfNulls(size)
        }
    }
}
