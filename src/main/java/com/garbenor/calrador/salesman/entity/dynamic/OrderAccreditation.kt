/*
 * Carries one order record as mutable nullable fields, each starting from a non-null default, and
 * lets it travel between Android components through Parcel. writeToParcel writes the fields in a
 * fixed sequence, and the Parcel constructor reads them back in that same sequence. CREATOR hands
 * that constructor to the framework. isRead_2 and getStateStr turn the integer codes isRead and
 * state into a Boolean and a display label.
 */
package com.garbenor.calrador.salesman.entity.dynamic

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument primary constructor keeps every field at its default, so the Parcel constructor
 * calls it first and then overwrites each field.
 */
class OrderAccreditation() : Parcelable {
    var admissionMouth: String?  = "" //入馆口
    var admissionStaffId: Int? =  0 //入馆员工id
    var admissionTime: Long? =  0//入馆时间
    var attendanceTime: Long? =  0 //预计出馆时间
    var surplusTime: Double? = 0.0
    var boothNumber: String? = "" //展台编号
    var carColor: String? = "" //车颜色
    var carLong: String? = "" //车长
    var carType: String? = "" //车类型
    var couponMoney: Double? = 0.0 //优惠券金额
    var createTime: Long? = 0 //订单生成时间
    var departureStaffId: Int? = 0 //离馆员工id
    var departureTime: Long? = 0 //离馆时间
    var deposit: Double? = 0.0 //定金 1笔的金额
    var driverName: String? = "" //司机姓名
    var driverPhone: String? = "" //司机电话
    var exhibitionId: Int? = 0 //展馆id
    var exhibitionName: String? = "" //展馆名称
    var id: Int?= 0
    /**
     * Defaults to 2, unlike the other integer flags here, which start at 0.
     */
    var isCanPrinting: Int?= 2 //是否可以打印
    var isCharge: Int? = 0 //是否补缴
    var lat: Double? = 0.0 //车辆位置纬度
    var licensePlate: String? = "" //车牌号
    var lon: Double? = 0.0 //车辆位置经度
    var orderMaintenancePrice: Double? = 0.0 //主办方维护费
    var orderMoney: Double? = 0.0
    var orderNum: String?  = "" //订单号
    var overTimePrice: Double? = 0.0//超时费 1笔的金额 显示实际的
    var payMoney: Double? = 0.0 //1笔的实际费用
    var payType: Int? = 0
    var printingTime: Long? = 0
    /**
     * Starts at 1, so a new instance shows the first label in getStateStr.
     */
    var state: Int? = 1 //订单状态 1待支付 2待打印 3待入场 4待出馆 5已完成 6待支付超时费 7已取消 8平台作废
    var trafficGuide: String? = "" //特别说明
    var userId: Int? = 0 //添加人
    var vehicleOwner: String? = ""//车主
    var venueShopId: Int? = 0 //所属商家id
    var venueShopName: String? = ""  //所属商家名称
    var estimatedAdmissionTime: Long? = 0
    /**
     * Starts at 1, so isRead_2 is true for a freshly built instance.
     */
    var isRead: Int? = 1  //1表示是
    /**
     * Only exactly 1 counts as read; null, 0 or any other value returns false.
     */
    fun isRead_2() :Boolean{
        if(isRead ==null){
            return false
        }
        return isRead ==1
    }
   /**
    * Reads fields in the same sequence writeToParcel writes them. Adding, removing or reordering a
    * field in one method without the other shifts every later read. Strings come back through
    * readString, which returns null when null was written.
    */
   constructor(parcel: Parcel) : this() {
        admissionMouth = parcel.readString()
        // readValue returns the tagged value that was written, including null. as? turns a null or
        // a mismatched type into null rather than throwing, so a read that is out of step shows up
        // as silently nulled fields.
        admissionStaffId = parcel.readValue(Int::class.java.classLoader) as? Int
        admissionTime = parcel.readValue(Long::class.java.classLoader) as? Long
        attendanceTime = parcel.readValue(Long::class.java.classLoader) as? Long
        surplusTime = parcel.readValue(Double::class.java.classLoader) as? Double
        boothNumber = parcel.readString()
        carColor = parcel.readString()
        carLong = parcel.readString()
        carType = parcel.readString()
        couponMoney = parcel.readValue(Double::class.java.classLoader) as? Double
        createTime = parcel.readValue(Long::class.java.classLoader) as? Long
        departureStaffId = parcel.readValue(Int::class.java.classLoader) as? Int
        departureTime = parcel.readValue(Long::class.java.classLoader) as? Long
        deposit = parcel.readValue(Double::class.java.classLoader) as? Double
        driverName = parcel.readString()
        driverPhone = parcel.readString()
        exhibitionId = parcel.readValue(Int::class.java.classLoader) as? Int
        exhibitionName = parcel.readString()
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        isCanPrinting = parcel.readValue(Int::class.java.classLoader) as? Int
        isCharge = parcel.readValue(Int::class.java.classLoader) as? Int
        lat = parcel.readValue(Double::class.java.classLoader) as? Double
        licensePlate = parcel.readString()
        lon = parcel.readValue(Double::class.java.classLoader) as? Double
        orderMaintenancePrice = parcel.readValue(Double::class.java.classLoader) as? Double
        orderMoney = parcel.readValue(Double::class.java.classLoader) as? Double
        orderNum = parcel.readString()
        overTimePrice = parcel.readValue(Double::class.java.classLoader) as? Double
        payMoney = parcel.readValue(Double::class.java.classLoader) as? Double
        payType = parcel.readValue(Int::class.java.classLoader) as? Int
        printingTime = parcel.readValue(Long::class.java.classLoader) as? Long
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        trafficGuide = parcel.readString()
        userId = parcel.readValue(Int::class.java.classLoader) as? Int
        vehicleOwner = parcel.readString()
        venueShopId = parcel.readValue(Int::class.java.classLoader) as? Int
        venueShopName = parcel.readString()
        estimatedAdmissionTime = parcel.readValue(Long::class.java.classLoader) as? Long
        isRead = parcel.readValue(Int::class.java.classLoader) as? Int
    }
    /**
     * Maps the state code to its label. Null or any code outside 1 to 8 falls to the else branch
     * and yields an empty string. For example, state 6 gives the overtime-fee label and state 9
     * gives an empty string.
     */
    fun getStateStr() : String{
        return when(state){
            1 -> "待支付"
            2 -> "待打印"
            3 -> "待入场"
            4 -> "待出馆"
            5 -> "已完成"
            6 -> "待支付超时费"
            7 -> "已取消"
            8 -> "平台作废"
            else -> "" }
    }
    /**
     * Uses writeValue for numbers, so each entry carries a type tag and null survives the round
     * trip. The flags argument is not used. The order of writes here is the contract the Parcel
     * constructor depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(admissionMouth)
        parcel.writeValue(admissionStaffId)
        parcel.writeValue(admissionTime)
        parcel.writeValue(attendanceTime)
        parcel.writeValue(surplusTime)
        parcel.writeString(boothNumber)
        parcel.writeString(carColor)
        parcel.writeString(carLong)
        parcel.writeString(carType)
        parcel.writeValue(couponMoney)
        parcel.writeValue(createTime)
        parcel.writeValue(departureStaffId)
        parcel.writeValue(departureTime)
        parcel.writeValue(deposit)
        parcel.writeString(driverName)
        parcel.writeString(driverPhone)
        parcel.writeValue(exhibitionId)
        parcel.writeString(exhibitionName)
        parcel.writeValue(id)
        parcel.writeValue(isCanPrinting)
        parcel.writeValue(isCharge)
        parcel.writeValue(lat)
        parcel.writeString(licensePlate)
        parcel.writeValue(lon)
        parcel.writeValue(orderMaintenancePrice)
        parcel.writeValue(orderMoney)
        parcel.writeString(orderNum)
        parcel.writeValue(overTimePrice)
        parcel.writeValue(payMoney)
        parcel.writeValue(payType)
        parcel.writeValue(printingTime)
        parcel.writeValue(state)
        parcel.writeString(trafficGuide)
        parcel.writeValue(userId)
        parcel.writeString(vehicleOwner)
        parcel.writeValue(venueShopId)
        parcel.writeString(venueShopName)
        parcel.writeValue(estimatedAdmissionTime)
        parcel.writeValue(isRead)
    }

    /**
     * Returns 0 because only strings and boxed numbers are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * A companion object named CREATOR becomes the static CREATOR field that Android looks up to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<OrderAccreditation> {
        override fun createFromParcel(parcel: Parcel): OrderAccreditation {
            return OrderAccreditation(parcel)
        }
        /**
         * Returns an array of the requested size filled with null, for the framework to populate.
         */
        override fun newArray(size: Int): Array<OrderAccreditation?> {
            return arrayOfNulls(size)
        }
    }
}
