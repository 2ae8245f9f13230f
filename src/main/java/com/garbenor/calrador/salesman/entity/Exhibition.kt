/*
 * Carries one exhibition record, with its times, venue, contact phone, flags and ticket details,
 * between Android components as a Parcelable. The parcel constructor and writeToParcel list the
 * fourteen fields in the same order, and the two must stay aligned, since a parcel holds no field
 * names. Nullable numbers and the two ticket strings go through writeValue, which also records the
 * value's type, so nulls survive; phone, name and venueShopId use writeString.
 */
package com.garbenor.calrador.salesman.entity

import android.os.Parcel
import android.os.Parcelable

class Exhibition() : Parcelable {
    var developTime: Long? = 0
    var isMustFill: Int? = 0
    var exhibitionTime: Long? = 0
    var phone: String? = ""
    var venueId: Int? = 0
    var name: String? = ""
    var dismantlintTime: Long? = 0
    var typeId: Int? = 0
    var venueShopId: String? = ""
    var isCharge: Int? = 0
    var id: Int? = 0
    var status: Int? = 0
    var ticketAddress: String? = ""
    var ticketImgUrl: String? = ""

    constructor(parcel: Parcel) : this() {
        // Long values are read back with a safe cast, so a null written value leaves the field
        // null, and a value of another type also yields null instead of throwing.
        developTime = parcel.readValue(Long::class.java.classLoader) as? Long
        isMustFill = parcel.readValue(Int::class.java.classLoader) as? Int
        exhibitionTime = parcel.readValue(Long::class.java.classLoader) as? Long
        phone = parcel.readString()
        venueId = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        dismantlintTime = parcel.readValue(Long::class.java.classLoader) as? Long
        typeId = parcel.readValue(Int::class.java.classLoader) as? Int
        venueShopId = parcel.readString()
        isCharge = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        // ticketAddress and ticketImgUrl were written with writeValue, so they must be read with
        // readValue too; readString would not match the extra type tag writeValue stores.
        ticketAddress = parcel.readValue(String::class.java.classLoader) as? String
        ticketImgUrl = parcel.readValue(String::class.java.classLoader) as? String
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(developTime)
        parcel.writeValue(isMustFill)
        parcel.writeValue(exhibitionTime)
        parcel.writeString(phone)
        parcel.writeValue(venueId)
        parcel.writeString(name)
        parcel.writeValue(dismantlintTime)
        parcel.writeValue(typeId)
        parcel.writeString(venueShopId)
        parcel.writeValue(isCharge)
        parcel.writeValue(id)
        parcel.writeValue(status)
        parcel.writeValue(ticketAddress)
        parcel.writeValue(ticketImgUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Exhibition> {
        override fun createFromParcel(parcel: Parcel): Exhibition {
            return Exhibition(parcel)
        }

        override fun newArray(size: Int): Array<Exhibition?> {
            return arrayOfNulls(size)
        }
    }
}
