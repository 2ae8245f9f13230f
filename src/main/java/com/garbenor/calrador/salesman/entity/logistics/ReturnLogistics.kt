/*
 * Holds one return-shipment record (sender and recipient address fields, cargo size and weight,
 * order number, status codes and a read marker) as mutable properties, and lets Android pass it
 * between components as a Parcelable. writeToParcel writes the fields in a fixed sequence, and the
 * Parcel constructor reads them back in that same sequence, so the two must always change
 * together. The CREATOR companion hands each incoming parcel to that constructor. isRead is not
 * carried across, so every restored copy starts with isRead = 1.
 */
package com.garbenor.calrador.salesman.entity.logistics

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @Package:        com.garbenor.calrador.salesman.entity.logistics
 * @ClassName:      ReturnLogistics
 */
class ReturnLogistics() : Parcelable {
    var cargoType: String? = ""
    var createTime: Long? = 0
    var goodsNum: Int? = 0
    /**
     * id is the only non-null number here, so it uses writeInt/readInt; the nullable numbers go
     * through writeValue/readValue so a null survives the round trip.
     */
    var id = 0
    var mailingAddress: String? = ""
    var mailingArea: String? = ""
    var mailingAreaCode: String? = ""
    var mailingCity: String? = ""
    var mailingName: String? = ""
    var mailingPhone: String? = ""
    var mailingProvince: String? = ""
    var orderNum: String? = ""
    var platDel: Int? = 0
    var receiptAddress: String? = ""
    var receiptArea: String? = ""
    var receiptAreaCode: String? = ""
    var receiptCity: String? = ""
    var receiptName: String? = ""
    var receiptPhone: String? = ""
    var receiptProvince: String? = ""
    var remark: String? = ""
    var requirement: String? = ""
    /**
     * A fresh instance gets state 1 and userType 2, but a parcel restore overwrites both with
     * whatever was written, including null.
     */
    var state : Int ?= 1
    var userId: Int? = 0
    var userType: Int?= 2
    var volume: Double? = 0.0
    var weight: Double? = 0.0
    var boothNumber: String? = ""
    var orderMoney: Double?=0.00
    var mailNo: String?=""
    var venueShopName: String?=""

    // Not written to the parcel
    var isRead: Int? = 1
    // True only when isRead equals 1
    val isReadFlag:Boolean
      get() {
        // Example: an isRead of null or 0 gives false, and 1 gives true.
        return if (isRead==null){
            false
        }else{
            isRead == 1
        }
    }



    /**
     * Runs this() first, so every default applies, then overwrites each parcelled field. Reading
     * even one field out of order or with the wrong type shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        cargoType = parcel.readString()
        // The safe cast turns a null slot into null rather than throwing; a Long written by
        // writeValue(createTime) comes back as a Long.
        createTime = parcel.readValue(Long::class.java.classLoader) as? Long
        goodsNum = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readInt()
        mailingAddress = parcel.readString()
        mailingArea = parcel.readString()
        mailingAreaCode = parcel.readString()
        mailingCity = parcel.readString()
        mailingName = parcel.readString()
        mailingPhone = parcel.readString()
        mailingProvince = parcel.readString()
        orderNum = parcel.readString()
        platDel = parcel.readValue(Int::class.java.classLoader) as? Int
        receiptAddress = parcel.readString()
        receiptArea = parcel.readString()
        receiptAreaCode = parcel.readString()
        receiptCity = parcel.readString()
        receiptName = parcel.readString()
        receiptPhone = parcel.readString()
        receiptProvince = parcel.readString()
        remark = parcel.readString()
        requirement = parcel.readString()
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        userId = parcel.readValue(Int::class.java.classLoader) as? Int
        userType = parcel.readValue(Int::class.java.classLoader) as? Int
        volume = parcel.readValue(Double::class.java.classLoader) as? Double
        weight = parcel.readValue(Double::class.java.classLoader) as? Double
        boothNumber = parcel.readString()
        orderMoney = parcel.readValue(Double::class.java.classLoader) as? Double
        mailNo = parcel.readString()
        venueShopName = parcel.readString()
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * flags is ignored, and each writeValue here must match a readValue at the same position in
     * the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cargoType)
        parcel.writeValue(createTime)
        parcel.writeValue(goodsNum)
        parcel.writeInt(id)
        parcel.writeString(mailingAddress)
        parcel.writeString(mailingArea)
        parcel.writeString(mailingAreaCode)
        parcel.writeString(mailingCity)
        parcel.writeString(mailingName)
        parcel.writeString(mailingPhone)
        parcel.writeString(mailingProvince)
        parcel.writeString(orderNum)
        parcel.writeValue(platDel)
        parcel.writeString(receiptAddress)
        parcel.writeString(receiptArea)
        parcel.writeString(receiptAreaCode)
        parcel.writeString(receiptCity)
        parcel.writeString(receiptName)
        parcel.writeString(receiptPhone)
        parcel.writeString(receiptProvince)
        parcel.writeString(remark)
        parcel.writeString(requirement)
        parcel.writeValue(state)
        parcel.writeValue(userId)
        parcel.writeValue(userType)
        parcel.writeValue(volume)
        parcel.writeValue(weight)
        parcel.writeString(boothNumber)
        parcel.writeValue(orderMoney)
        parcel.writeString(mailNo)
        parcel.writeString(venueShopName)
    }

    /**
     * Android looks for a static field named CREATOR when it unparcels, which this named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<ReturnLogistics> {
        override fun createFromParcel(parcel: Parcel): ReturnLogistics {
            return ReturnLogistics(parcel)
        }

        override fun newArray(size: Int): Array<ReturnLogistics?> {
            // Every slot starts null for the caller to fill.
            return arrayOfNulls(size)
        }
    }
}
