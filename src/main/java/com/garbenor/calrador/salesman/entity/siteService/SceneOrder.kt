/*
 * Holds one order record as mutable fields and lets Android pass it between components through a
 * Parcel. The secondary constructor rebuilds an instance by reading values in exactly the order
 * writeToParcel writes them. The CREATOR companion routes unmarshalling to that constructor. Only
 * twelve fields take part: payMoney, volume, weight and isRead are not written, so a copy read
 * back keeps their initializer values.
 */
package com.garbenor.calrador.salesman.entity.siteService

import android.os.Parcel
import android.os.Parcelable

class SceneOrder() : Parcelable {
    var createTime: Long? = 0L
    var endTime: Long? = 0L
    var id = 0
    var orderMoney: Double? = 0.0
    var orderNum: String? = ""
    var payMoney: Number? = 0.0
    var peopleNum: Int? = 0
    var sceneServiceName: String? = ""
    var startTime: Long? = 0
    var state: Int? = 1
    var userType = 2
    var volume: Number = 0.0
    var weight: Number = 0.0
    var boothNumber: String? = ""
    var venueShopName: String? = ""
    var isRead: Int? = 1
    /**
     * True only when isRead is exactly 1; a null or any other number yields false.
     */
    val isRead2:Boolean
    get(){
       return isRead==1
    }
    constructor(parcel: Parcel) : this() {
        // readValue returns what writeValue stored, including null, and as? turns a value of
        // another type into null instead of throwing.
        createTime = parcel.readValue(Long::class.java.classLoader) as? Long
        endTime = parcel.readValue(Long::class.java.classLoader) as? Long
        id = parcel.readInt()
        orderMoney = parcel.readValue(Double::class.java.classLoader) as? Double
        orderNum = parcel.readString()
        peopleNum = parcel.readValue(Int::class.java.classLoader) as? Int
        sceneServiceName = parcel.readString()
        startTime = parcel.readValue(Long::class.java.classLoader) as? Long
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        userType = parcel.readInt()
        boothNumber = parcel.readString()
        venueShopName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(createTime)
        parcel.writeValue(endTime)
        parcel.writeInt(id)
        parcel.writeValue(orderMoney)
        parcel.writeString(orderNum)
        parcel.writeValue(peopleNum)
        parcel.writeString(sceneServiceName)
        parcel.writeValue(startTime)
        parcel.writeValue(state)
        parcel.writeInt(userType)
        parcel.writeString(boothNumber)
        parcel.writeString(venueShopName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unmarshalling.
     */
    companion object CREATOR : Parcelable.Creator<SceneOrder> {
        override fun createFromParcel(parcel: Parcel): SceneOrder {
            return SceneOrder(parcel)
        }

        override fun newArray(size: Int): Array<SceneOrder?> {
            return arrayOfNulls(size)
        }
    }


}
