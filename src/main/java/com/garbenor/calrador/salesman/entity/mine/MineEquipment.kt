/*
 * Holds one equipment record's fields and makes it a Parcelable so Android can pass it between
 * components; writeToParcel writes the six fields in order and CREATOR rebuilds the object by
 * reading them back in that same order.
 */
package com.garbenor.calrador.salesman.entity.mine

import android.os.Parcel
import android.os.Parcelable

class MineEquipment() : Parcelable {

    var equipmentId: Int? = 0
    var exhibitionId: Int? = 0
    var id: Int? = 0
    var number: String? = ""
    var purpose: Int? = 0
    var state: Int? = 0

    /**
     * Each read pairs with the write at the same position in writeToParcel; number is the only
     * field read with readString.
     */
    constructor(parcel: Parcel) : this() {
        equipmentId = parcel.readValue(Int::class.java.classLoader) as? Int
        exhibitionId = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        number = parcel.readString()
        purpose = parcel.readValue(Int::class.java.classLoader) as? Int
        state = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(equipmentId)
        parcel.writeValue(exhibitionId)
        parcel.writeValue(id)
        parcel.writeString(number)
        parcel.writeValue(purpose)
        parcel.writeValue(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this static CREATOR to unparcel instances.
     */
    companion object CREATOR : Parcelable.Creator<MineEquipment> {
        override fun createFromParcel(parcel: Parcel): MineEquipment {
            return MineEquipment(parcel)
        }

        override fun newArray(size: Int): Array<MineEquipment?> {
            return arrayOfNulls(size)
        }
    }
}
