/*
 * Carries a cargo type option and its selection state as a Parcelable; it matches CarType field by
 * field, plus a string type written between status and isSelect.
 */
package com.garbenor.calrador.salesman.entity

import android.os.Parcel
import android.os.Parcelable

class CargoType() : Parcelable {
    var createTime: String? = ""
    var id: Int? = 0
    var name: String? = ""
    var remark: String? = ""
    var status: Int? = 1
    var type: String? = ""
    var isSelect: Boolean = false

    constructor(parcel: Parcel) : this() {
        createTime = parcel.readString()
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        remark = parcel.readString()
        // status uses writeValue and readValue, so a null status stays null here instead of
        // reverting to the default of 1 set by this().
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        // type must be read after status and before the selection byte, matching writeToParcel, or
        // every later read shifts.
        type = parcel.readString()
        isSelect = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createTime)
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(remark)
        parcel.writeValue(status)
        parcel.writeString(type)
        parcel.writeByte(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CargoType> {
        override fun createFromParcel(parcel: Parcel): CargoType {
            return CargoType(parcel)
        }

        override fun newArray(size: Int): Array<CargoType?> {
            return arrayOfNulls(size)
        }
    }
}
