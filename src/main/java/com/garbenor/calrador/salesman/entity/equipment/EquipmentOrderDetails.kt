/*
 * Holds the full details of one equipment order, with its individual child units kept in
 * equipmentList. The outer class is not Parcelable. Only the nested ChildEquipment is, and it
 * writes and reads its six fields in the same order on both sides. getStateStr gives the same
 * state labels as EquipmentOrder, but switches with when over a state that here cannot be null.
 */
package com.garbenor.calrador.salesman.entity.equipment

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class EquipmentOrderDetails {
    // 预约时间 时间戳
    var appointmentTime:Long? = 0
    // 联系方式
    var contactNumber:String? = ""
    // 联系人
    var contacts:String? = ""
    // 服务费
    var costMoney:Double? = 0.0
    // 结束时间 时间戳
    var endTime:Long? = 0
    // 设备id
    var equipmentId:Int? = 0
    // 设备列表
    var equipmentList:ArrayList<ChildEquipment>? = ArrayList()
    // 设备名称
    var equipmentName:String? = ""
    // 设备编号
    var equipmentNum:String? = ""
    // 展会id
    var exhibitionId:Int? = 0
    // 展会名称
    var exhibitionName:String? = ""
    // 订单id
    var id:Int? = 0
    // 设备照片地址
    var imgUrl:String? = ""
    // 订单金额
    var orderMoney:Double? = 0.0
    //  订单编号
    var orderNum:String? = ""
    // 订单类型
    var orderType:Int? = 0
    // 设备价格(单价)
    var price:Double? = 0.0
    // 应退金额
    var returnMoey:Double? = 0.0
    // 开始时间 时间戳
    var startTime:Long? = 0

    // 用户类型
    var userType:Int? = 1
    // 订单状态
    var state:Int = 1
    // 展位商家名称
    var venueShopName:String? = ""
    // 预约倍数
    var times:Double? = 0.0
    // 使用倍数
    var useTimes:Double? = 0.0
    // 补差价
    var repairMoney:Double? = 0.0

    /**
     * One unit inside equipmentList. Its three ids are nullable and travel through writeValue so
     * that a null survives the round trip. purpose and state are non-null Ints sent as plain ints.
     */
    class ChildEquipment() : Parcelable {
        // 设备id
        var equipmentId:Int? = 0
        // 展会id
        var exhibitionId:Int? = 0
        // 子设备 id
        var id:Int? = 0
        // 设备编号
        var number:String? = ""
        // 设备用途
        var purpose:Int = 1
        // 子设备状态
        var state:Int = 1

        /**
         * Reads in the order writeToParcel writes: three tagged ids, then the number string, then
         * purpose and state as raw ints. Any mismatch between the two methods would shift all
         * later fields.
         */
        constructor(parcel: Parcel) : this() {
            equipmentId = parcel.readValue(Int::class.java.classLoader) as? Int
            exhibitionId = parcel.readValue(Int::class.java.classLoader) as? Int
            id = parcel.readValue(Int::class.java.classLoader) as? Int
            number = parcel.readString()
            purpose = parcel.readInt()
            state = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(equipmentId)
            parcel.writeValue(exhibitionId)
            parcel.writeValue(id)
            parcel.writeString(number)
            parcel.writeInt(purpose)
            parcel.writeInt(state)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android looks up CREATOR to rebuild a ChildEquipment; newArray returns an array of nulls
         * of the requested size.
         */
        companion object CREATOR : Parcelable.Creator<ChildEquipment> {
            override fun createFromParcel(parcel: Parcel): ChildEquipment {
                return ChildEquipment(parcel)
            }

            override fun newArray(size: Int): Array<ChildEquipment?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Uses the same mapping as EquipmentOrder.getStateStr, for example 5 gives 归还中. Because state
     * is a non-null Int here, only out-of-range codes such as 0 or 11 give an empty string.
     */
    fun getStateStr(): String {
        return when (state) {
            1 -> "待确认"
            2 -> "待支付"
            3 -> "待服务"
            4 -> "使用中"
            5 -> "归还中"
            6 -> "已完成"
            7 -> "用户取消"
            8 -> "平台取消"
            9 -> "补差价待支付"
            10 -> "服务员取消"
            else -> ""
        }
    }
}
