/*
 * Describes one equipment order entry, using the same Parcelable round trip. writeToParcel writes
 * twelve fields in a fixed sequence, and the Parcel constructor, reached through CREATOR, reads
 * them back in that sequence. getStateStr turns the numeric state into a Chinese status label.
 * isRead_2 turns the nullable isRead code into a Boolean.
 */
package com.garbenor.calrador.salesman.entity.equipment

import android.os.Parcel
import android.os.Parcelable

class EquipmentOrder() : Parcelable {
    //公司名称
    var companyName: String? = ""
    //创建时间
    var createTime: Long? = 0
    //结束时间
    var endTime: Long? = 0
    //设备名称
    var equipmentName: String? = ""
    //订单id
    var id: Int = 0
    //发票金额
    var invoiceMoney: Double? = 0.0
    //订单编号
    var orderNum: String? = ""
    //订单类型
    var orderType: Int? = 1
    //开始时间
    var startTime: Long? = 0
    //订单状态
    var state: Int? = 1
    //用户类型
    var userType: Int? = 2
    // 消息是否已读
    var isRead: Int? = 1

    /**
     * Reads in exactly the order writeToParcel writes. id is the only field read with readInt,
     * matching its writeInt. A tagged value of an unexpected type becomes null through as?.
     */
    constructor(parcel: Parcel) : this() {
        companyName = parcel.readString()
        createTime = parcel.readValue(Long::class.java.classLoader) as? Long
        endTime = parcel.readValue(Long::class.java.classLoader) as? Long
        equipmentName = parcel.readString()
        id = parcel.readInt()
        invoiceMoney = parcel.readValue(Double::class.java.classLoader) as? Double
        orderNum = parcel.readString()
        orderType = parcel.readValue(Int::class.java.classLoader) as? Int
        startTime = parcel.readValue(Long::class.java.classLoader) as? Long
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        userType = parcel.readValue(Int::class.java.classLoader) as? Int
        isRead = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * Returns true only when isRead is 1; null, 0 or any other number counts as unread.
     */
    fun isRead_2(): Boolean {
        return isRead != null && isRead == 1
    }

    /**
     * Each of the states 1 to 10 has its own label, for example state 9 gives 补差价待支付. A null state
     * or any number outside 1..10 falls through to an empty string, so an unknown code never
     * raises an error.
     */
    fun getStateStr(): String {
        return if (state == 1) {
            "待确认"
        } else if (state == 2) {
            "待支付"
        } else if (state == 3) {
            "待服务"
        } else if (state == 4) {
            "使用中"
        } else if (state == 5) {
            "归还中"
        } else if (state == 6) {
            "已完成"
        } else if (state == 7) {
            "用户取消"
        } else if (state == 8) {
            "平台取消"
        } else if (state == 9) {
            "补差价待支付"
        } else if (state == 10) {
            "服务员取消"
        } else {
            ""
        }
    }

    /**
     * This sequence fixes the layout that the Parcel constructor reads. A new field has to be
     * added at the same position in both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(companyName)
        parcel.writeValue(createTime)
        parcel.writeValue(endTime)
        parcel.writeString(equipmentName)
        parcel.writeInt(id)
        parcel.writeValue(invoiceMoney)
        parcel.writeString(orderNum)
        parcel.writeValue(orderType)
        parcel.writeValue(startTime)
        parcel.writeValue(state)
        parcel.writeValue(userType)
        parcel.writeValue(isRead)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up CREATOR to rebuild an EquipmentOrder; newArray returns an array of nulls of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<EquipmentOrder> {
        override fun createFromParcel(parcel: Parcel): EquipmentOrder {
            return EquipmentOrder(parcel)
        }

        override fun newArray(size: Int): Array<EquipmentOrder?> {
            return arrayOfNulls(size)
        }
    }


}
