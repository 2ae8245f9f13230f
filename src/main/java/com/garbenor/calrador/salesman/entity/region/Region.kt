/*
 * Holds a region record of string codes, names and a numeric parent id. It carries the record
 * across a Parcel by writing six fields in a fixed order, and the Parcel constructor, which
 * CREATOR calls, reads them back in that same order.
 */
package com.garbenor.calrador.salesman.entity.region

import android.os.Parcel
import android.os.Parcelable

/**
 * 地区
 */
class Region() : Parcelable {
    var citycode: String? = ""
    var code: String? = ""
    var english: String? = ""
    var id: String? = ""
    var name: String? = ""
    var parentId: Int? = 0

    constructor(parcel: Parcel) : this() {
        citycode = parcel.readString()
        code = parcel.readString()
        english = parcel.readString()
        id = parcel.readString()
        name = parcel.readString()
        // writeValue stores a type tag, so a null parentId survives the round trip, and the safe
        // cast gives null instead of throwing.
        parentId = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(citycode)
        parcel.writeString(code)
        parcel.writeString(english)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeValue(parentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Region> {
        override fun createFromParcel(parcel: Parcel): Region {
            return Region(parcel)
        }

        override fun newArray(size: Int): Array<Region?> {
            return arrayOfNulls(size)
        }
    }
}
