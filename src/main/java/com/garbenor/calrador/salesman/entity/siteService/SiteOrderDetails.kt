/*
 * Models an order's detail data, whose serverList holds child entries that Android can pass
 * through a Parcel. The outer class is a plain holder and is not itself Parcelable; only
 * OrderSceneChild implements it. That class writes each field with writeValue and reads them back
 * in the same order through its secondary constructor. The CREATOR companion hands unmarshalling
 * to that constructor, so any added field must go into both methods at the same position.
 */
package com.garbenor.calrador.salesman.entity.siteService

import android.os.Parcel
import android.os.Parcelable

class SiteOrderDetails {
    var appointmentTime: Long? = 0L
    var companyName: String? = ""
    var contactNumber: String? = ""
    var contacts: String? = ""
    var couponId = 0
    var couponMoney: Double? = 0.0
    var createTime: Long? = 0L
    var endTime: Long? = 0L
    var exhibitionId: Int?=0;
    var exhibitionName: String? = ""
    var id = 0
    var orderMoney: Double? = 0.0
    var orderNum: String? = ""
    var payMoney: Double? = 0.0
    var payType: Int? = 0
    var peopleMoney: Double? = 0.0
    var peopleNum: Int? = 0
    var startTime: Long? = 0L
    var state: Int? = 0
    var userId: Int? = 0
    var userType: Int? = 0
    var venueShopId: Int? = 0
    var venueShopName: String? = ""
    var volume: Double? = 0.0
    var weight: Double? = 0.0
    /**
     * Starts as an empty mutable list, though the nullable type lets a null be assigned.
     */
    var serverList: MutableList<OrderSceneChild>? = mutableListOf()

    class OrderSceneChild() : Parcelable {
        var id: Int? = 0
        var money: Double? = 0.0
        var orderId: Int? = 0
        var price: Double? = 0.0
        var sceneServiceName: String? = ""
        var state: Int? = 0
        var weight: Double? = 0.0
        var volume: Double? = 0.0
        var isSelect: Boolean? = false
        var weightOrVolume: Int? = 1

        // Every field is read with readValue and as?, so a null written for any field comes back
        // as null rather than failing.
        constructor(parcel: Parcel) : this() {
            id = parcel.readValue(Int::class.java.classLoader) as? Int
            money = parcel.readValue(Double::class.java.classLoader) as? Double
            orderId = parcel.readValue(Int::class.java.classLoader) as? Int
            price = parcel.readValue(Double::class.java.classLoader) as? Double
            sceneServiceName = parcel.readString()
            state = parcel.readValue(Int::class.java.classLoader) as? Int
            weight = parcel.readValue(Double::class.java.classLoader) as? Double
            volume = parcel.readValue(Double::class.java.classLoader) as? Double
            // The Boolean goes through writeValue and readValue like the numbers, which keeps a
            // null isSelect intact.
            isSelect = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
            weightOrVolume = parcel.readValue(Int::class.java.classLoader) as? Int
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(id)
            parcel.writeValue(money)
            parcel.writeValue(orderId)
            parcel.writeValue(price)
            parcel.writeString(sceneServiceName)
            parcel.writeValue(state)
            parcel.writeValue(weight)
            parcel.writeValue(volume)
            parcel.writeValue(isSelect)
            parcel.writeValue(weightOrVolume)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OrderSceneChild> {
            override fun createFromParcel(parcel: Parcel): OrderSceneChild {
                return OrderSceneChild(parcel)
            }

            /**
             * Slots start as null until the caller fills them.
             */
            override fun newArray(size: Int): Array<OrderSceneChild?> {
                return arrayOfNulls(size)
            }
        }
    }


}
