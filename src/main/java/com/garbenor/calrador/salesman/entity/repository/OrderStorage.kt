/*
 * Holds one storage order: booth, goods, logistics, money, time and state fields, plus nested
 * OrderStorageChild entries and selection and read flags. The 32 fields from boothNumber to weight
 * are written to a Parcel in declaration order, and the Parcel constructor, which CREATOR calls,
 * reads them back in that same order, so any change must be made in both places.
 * orderStorageChild, isSelect and isRead are not written, so a copy rebuilt from a Parcel holds an
 * empty list, false and 1.
 */
package com.garbenor.calrador.salesman.entity.repository

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * 入库单列表 实体类
 */
class OrderStorage() : Parcelable {
    var boothNumber: String? = "" //展位编号
    var cargoType: String? = ""
    var createTime: Long? = 0
    var earnestMoney: Double? = 0.0
    /**
     * Not nullable, unlike the other numbers, so it is parceled with writeInt and readInt rather
     * than writeValue, and making it nullable means changing both calls.
     */
    var exhibitionId: Int = 0
    var exhibitionName: String? = "" //展会名称
    var goodsName: String? = "" //货物名称
    var goodsNum: Int? = 0 //货物数量/件
    var id: Int? = 0
    var imgUrl: String? = ""
    var logisticsName: String? = ""
    var logisticsNumber: String? = ""  //物流编号
    var merchantName: String? = ""
    var merchantPhone: String? = ""
    var money: Double? = 0.0
    var orderNum: String? = "" // 入库单编号
    var outStockTime: Long? = 0 //出库时间
    var payMoney: Double? = 0.0
    var payType: Int? = 1
    var remark: String? = ""
    var repairMoney: Double? = 0.0
    var requirement: String? = ""  //摆放要求
    var returnMoey: Double? = 0.0
    var state: Int? = 0
    var userId: Int? = 0
    var userType: Int? = 0
    var venueShopId: Int? = 0
    var venueShopName: String? = ""
    var volume: Double? = 0.0 //体积/m3
    var warehouseNum: String? = ""  //入库单编号
    var warehousingTime: Long? = 0 //入库时间
    var weight: Double? = 0.0 //重量/吨
    var orderStorageChild: ArrayList<OrderStorageChild> = ArrayList()
    var isSelect: Boolean? = false
    var isRead: Int? = 1

    /**
     * Four read-only values, each defaulting to zero; instances are not Parcelable and
     * writeToParcel never writes them.
     */
    class OrderStorageChild(
            val state: Int = 0,
            val outGoodsNum: Int = 0,
            val outVolume: Double = 0.0,
            val outWeight: Double = 0.0){

    }

    /**
     * True only when isRead equals 1: the default 1 gives true, while 0, any other number or null
     * gives false.
     */
    fun isReadFlag():Boolean{
        return 1==isRead
    }

    constructor(parcel: Parcel) : this() {
        boothNumber = parcel.readString()
        cargoType = parcel.readString()
        // A null written by writeValue reads back as null, and a value of another type also
        // becomes null through the safe cast instead of throwing.
        createTime = parcel.readValue(Long::class.java.classLoader) as? Long
        earnestMoney = parcel.readValue(Double::class.java.classLoader) as? Double
        // Must stay paired with writeInt in writeToParcel, because reading it with readValue would
        // shift every later field.
        exhibitionId = parcel.readInt()
        exhibitionName = parcel.readString()
        goodsName = parcel.readString()
        goodsNum = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        imgUrl = parcel.readString()
        logisticsName = parcel.readString()
        logisticsNumber = parcel.readString()
        merchantName = parcel.readString()
        merchantPhone = parcel.readString()
        money = parcel.readValue(Double::class.java.classLoader) as? Double
        orderNum = parcel.readString()
        outStockTime = parcel.readValue(Long::class.java.classLoader) as? Long
        payMoney = parcel.readValue(Double::class.java.classLoader) as? Double
        payType = parcel.readValue(Int::class.java.classLoader) as? Int
        remark = parcel.readString()
        repairMoney = parcel.readValue(Double::class.java.classLoader) as? Double
        requirement = parcel.readString()
        returnMoey = parcel.readValue(Double::class.java.classLoader) as? Double
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        userId = parcel.readValue(Int::class.java.classLoader) as? Int
        userType = parcel.readValue(Int::class.java.classLoader) as? Int
        venueShopId = parcel.readValue(Int::class.java.classLoader) as? Int
        venueShopName = parcel.readString()
        volume = parcel.readValue(Double::class.java.classLoader) as? Double
        warehouseNum = parcel.readString()
        warehousingTime = parcel.readValue(Long::class.java.classLoader) as? Long
        weight = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    /**
     * Strings use writeString and nullable numbers use writeValue, which records a type tag so
     * that null is kept; the flags argument is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(boothNumber)
        parcel.writeString(cargoType)
        parcel.writeValue(createTime)
        parcel.writeValue(earnestMoney)
        parcel.writeInt(exhibitionId)
        parcel.writeString(exhibitionName)
        parcel.writeString(goodsName)
        parcel.writeValue(goodsNum)
        parcel.writeValue(id)
        parcel.writeString(imgUrl)
        parcel.writeString(logisticsName)
        parcel.writeString(logisticsNumber)
        parcel.writeString(merchantName)
        parcel.writeString(merchantPhone)
        parcel.writeValue(money)
        parcel.writeString(orderNum)
        parcel.writeValue(outStockTime)
        parcel.writeValue(payMoney)
        parcel.writeValue(payType)
        parcel.writeString(remark)
        parcel.writeValue(repairMoney)
        parcel.writeString(requirement)
        parcel.writeValue(returnMoey)
        parcel.writeValue(state)
        parcel.writeValue(userId)
        parcel.writeValue(userType)
        parcel.writeValue(venueShopId)
        parcel.writeString(venueShopName)
        parcel.writeValue(volume)
        parcel.writeString(warehouseNum)
        parcel.writeValue(warehousingTime)
        parcel.writeValue(weight)
    }

    /**
     * Returning 0 declares that the parceled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it the static CREATOR field that Android looks up when it
     * rebuilds an OrderStorage.
     */
    companion object CREATOR : Parcelable.Creator<OrderStorage> {
        override fun createFromParcel(parcel: Parcel): OrderStorage {
            return OrderStorage(parcel)
        }

        override fun newArray(size: Int): Array<OrderStorage?> {
            return arrayOfNulls(size)
        }
    }
}
