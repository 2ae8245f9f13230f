/*
 * Carries a car type option, including whether it is selected, as a Parcelable. Fields are read
 * back in the same order they are written, so adding a field means changing both methods at the
 * same position.
 */
package com.garbenor.calrador.salesman.entity

import android.os.Parcel
import android.os.Parcelable

class CarType() : Parcelable {
    var createTime: String? = ""
    var id: Int? = 0
    var name: String? = ""
    var remark: String? = ""
    var status: Int? = 1
    var isSelect: Boolean = false

    constructor(parcel: Parcel) : this() {
        createTime = parcel.readString()
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        remark = parcel.readString()
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        // isSelect is sent as one byte, 1 for true and 0 for false, so any nonzero byte reads back
        // as selected.
        isSelect = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createTime)
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(remark)
        parcel.writeValue(status)
        parcel.writeByte(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarType> {
        override fun createFromParcel(parcel: Parcel): CarType {
            return CarType(parcel)
        }

        override fun newArray(size: Int): Array<CarType?> {
            return arrayOfNulls(size)
        }
    }
}
