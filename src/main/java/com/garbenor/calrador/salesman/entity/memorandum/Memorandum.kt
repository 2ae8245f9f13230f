/*
 * Holds one memo's fields and makes it a Parcelable: writeToParcel flattens the six fields, and
 * CREATOR rebuilds them through the parcel constructor in the same order.
 */
package com.garbenor.calrador.salesman.entity.memorandum

import android.os.Parcel
import android.os.Parcelable

class Memorandum() : Parcelable {
    var content: String? = ""
    var createTime: Long? = 0
    var id: Int? = 0
    var staffId: String? = ""
    var state: Int? = 0
    var title: String? = ""

    /**
     * Reads must match writeToParcel's order, since a parcel stores no field names.
     */
    constructor(parcel: Parcel) : this() {
        content = parcel.readString()
        // writeValue tags the type, so a null createTime comes back null; as? also gives null for
        // a non-Long value.
        createTime = parcel.readValue(Int::class.java.classLoader) as? Long
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        staffId = parcel.readString()
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeValue(createTime)
        parcel.writeValue(id)
        parcel.writeString(staffId)
        parcel.writeValue(state)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Memorandum> {
        override fun createFromParcel(parcel: Parcel): Memorandum {
            return Memorandum(parcel)
        }

        override fun newArray(size: Int): Array<Memorandum?> {
            return arrayOfNulls(size)
        }
    }
}
