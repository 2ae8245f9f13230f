/*
 * Holds one piece of equipment as a Parcelable so it can be passed between Android components.
 * writeToParcel flattens the fields in a fixed sequence. The Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence. The nullable numbers go through writeValue and
 * readValue, which carry a type tag and can carry null, while id uses writeInt because it is a
 * non-null Int.
 */
package com.garbenor.calrador.salesman.entity.equipment

import android.os.Parcel
import android.os.Parcelable

class Equipment() : Parcelable {
    // 创建时间
    var createTime: Long? = 0
    // 押金
    var deposit: Double? = 0.0
    // 设备编号
    var equipmentNumber: String? = ""
    // 设备id
    var id: Int = 0
    // 照片地址
    var imgUrl: String? = ""
    // 设备名称
    var name: String? = ""
    // 设备价格
    var price: Double? = 0.0
    // 备注
    var remark: String? = ""
    // 状态
    var status: Int? = 0
    // 预约倍数
    var times: Double? = 0.0
    // 设备类型
    var type: Int? = 1

    /**
     * Every read must mirror writeToParcel field for field, because reordering either side shifts
     * every later value. Each as? cast turns a value of an unexpected type into null instead of
     * throwing.
     */
    constructor(parcel: Parcel) : this() {
        createTime = parcel.readValue(Long::class.java.classLoader) as? Long
        deposit = parcel.readValue(Double::class.java.classLoader) as? Double
        equipmentNumber = parcel.readString()
        id = parcel.readInt()
        imgUrl = parcel.readString()
        name = parcel.readString()
        price = parcel.readValue(Double::class.java.classLoader) as? Double
        remark = parcel.readString()
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        times = parcel.readValue(Int::class.java.classLoader) as? Double
        type = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(createTime)
        parcel.writeValue(deposit)
        parcel.writeString(equipmentNumber)
        parcel.writeInt(id)
        parcel.writeString(imgUrl)
        parcel.writeString(name)
        parcel.writeValue(price)
        parcel.writeString(remark)
        parcel.writeValue(status)
        parcel.writeValue(times)
        parcel.writeValue(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up CREATOR to rebuild an Equipment from a Parcel; newArray only allocates an
     * array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<Equipment> {
        override fun createFromParcel(parcel: Parcel): Equipment {
            return Equipment(parcel)
        }

        override fun newArray(size: Int): Array<Equipment?> {
            return arrayOfNulls(size)
        }
    }
}
