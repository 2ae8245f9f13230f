/*
 * Room record passed between Android components as a Parcelable; the Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.garbenor.calrador.salesman.entity

import android.os.Parcel
import android.os.Parcelable

class Room() : Parcelable{
    var createTime:Long? =0
    var venueId:Int? =0
    var name:String? =""
    var id:Int?=0
    var status:Int?=0

    /**
     * Reads createTime, venueId, name, id and status in write order; the as? casts turn a null or
     * mismatched value into null instead of throwing.
     */
    constructor(parcel: Parcel) : this() {
        createTime = parcel.readValue(Long::class.java.classLoader) as? Long
        venueId = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        status = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * writeValue stores the nullable numbers so a null round-trips; keep this order matched to the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(createTime)
        parcel.writeValue(venueId)
        parcel.writeString(name)
        parcel.writeValue(id)
        parcel.writeValue(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Room> {
        override fun createFromParcel(parcel: Parcel): Room {
            return Room(parcel)
        }

        override fun newArray(size: Int): Array<Room?> {
            return arrayOfNulls(size)
        }
    }

}
