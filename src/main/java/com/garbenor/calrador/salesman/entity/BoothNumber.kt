/*
 * Carries one booth record between Android components as a Parcelable. The parcel constructor must
 * read fields in exactly the order writeToParcel writes them; id travels through writeValue so a
 * null id survives the round trip, while the strings use writeString.
 */
package com.garbenor.calrador.salesman.entity

import android.os.Parcel
import android.os.Parcelable

class BoothNumber() : Parcelable{
    var boothNumber: String? = ""
    var createTime: String? = ""
    var exhibitionId: String? = ""
    var id: Int? = 0
    var venueShopId: String? = ""
    var venueShopName: String? = ""

    constructor(parcel: Parcel) : this() {
        boothNumber = parcel.readString()
        createTime = parcel.readString()
        exhibitionId = parcel.readString()
        // readValue returns a boxed Integer or null, and the safe cast leaves id null if anything
        // else comes back.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        venueShopId = parcel.readString()
        venueShopName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(boothNumber)
        parcel.writeString(createTime)
        parcel.writeString(exhibitionId)
        parcel.writeValue(id)
        parcel.writeString(venueShopId)
        parcel.writeString(venueShopName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BoothNumber> {
        override fun createFromParcel(parcel: Parcel): BoothNumber {
            return BoothNumber(parcel)
        }

        override fun newArray(size: Int): Array<BoothNumber?> {
            return arrayOfNulls(size)
        }
    }
}
