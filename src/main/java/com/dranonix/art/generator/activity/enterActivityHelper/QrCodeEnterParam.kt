/*
 * Wraps one optional QrCodeEditMessageType so it can travel between screens as a Parcelable.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.os.Parcel
import android.os.Parcelable
import com.dranonix.art.generator.bean.aidream.QrCodeEditMessageType

data class QrCodeEnterParam(
    var qrCodeEditMessageType: QrCodeEditMessageType? = null,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(QrCodeEditMessageType::class.java.classLoader) as? QrCodeEditMessageType
    )

    /**
     * writeValue and readValue carry null as well as any type Parcel can marshal, and writeValue
     * throws for any other type. On reading, as? yields null if the value is not a
     * QrCodeEditMessageType.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(qrCodeEditMessageType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QrCodeEnterParam> {
        override fun createFromParcel(parcel: Parcel): QrCodeEnterParam {
            return QrCodeEnterParam(parcel)
        }

        override fun newArray(size: Int): Array<QrCodeEnterParam?> {
            return arrayOfNulls(size)
        }
    }
}
