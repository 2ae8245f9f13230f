/*
 * Groups one booth's orders into four lists and flattens them into one list of DynamicModel rows
 * for display. Reading dynamicModelList calls getChildList when the stored list is null or empty
 * and keeps a non-empty result, so later edits to the four lists show up only after
 * dynamicModelList is set to null or emptied. getChildList walks the lists in a fixed order (in
 * museum, already printed, not printed, declares) and numbers them 1 to 4 in the second
 * DynamicModel argument.
 */
package com.garbenor.calrador.salesman.entity.dynamic

class WaitPrintModel {
    var boothNumber: String? = ""

    // 为空时按各列表重新生成
    var dynamicModelList: ArrayList<DynamicModel>? = null
        get() {
            // When every list is null or empty, the rebuilt list is empty too, so each read
            // rebuilds again; a non-empty result is stored and returned as is on later reads.
            if (field.isNullOrEmpty()) {
                field = getChildList()
            }
            return field
        }

    var isExpand = false

    /**
     * All four lists are nullable; isEmpty and getChildList treat null the same as an empty list,
     * so either one leaves that group out.
     */
    var inMuseumList: ArrayList<OrderAccreditation>? = ArrayList()
    var alreadyPrintedList: ArrayList<OrderAccreditation>? = ArrayList()
    var notPrintedList: ArrayList<OrderAccreditation>? = ArrayList()
    var orderDeclareList: ArrayList<OrderDeclare>? = ArrayList()

    /**
     * Uses the same null-or-empty test as getChildList, so true here means dynamicModelList would
     * hold no rows.
     */
    fun isEmpty(): Boolean {
        return inMuseumList.isNullOrEmpty()
            && alreadyPrintedList.isNullOrEmpty()
            && notPrintedList.isNullOrEmpty()
            && orderDeclareList.isNullOrEmpty()
    }

    // 每个非空列表生成一个标题项（childType 1），后跟其内容项（childType 2）
    private fun getChildList(): ArrayList<DynamicModel> {
        // Example: two in-museum orders and one not-printed order give five rows: a title (group
        // 1, count 2), two content rows, a title (group 3, count 1) and one content row.
        val mChildList = ArrayList<DynamicModel>()
        if (!inMuseumList.isNullOrEmpty()) {
            // The !! depends on the non-empty check just made; the property is a var, so Kotlin
            // will not smart-cast it.
            mChildList.add(
                DynamicModel(
                    "",
                    1,
                    childType = 1,
                    count = inMuseumList!!.size
                )
            )
            // Content rows pass the order's id as text in the first argument and carry the
            // OrderAccreditation itself.
            inMuseumList?.forEach {
                mChildList.add(
                    DynamicModel(
                        it.id.toString(),
                        1,
                        2,
                        orderAccreditation = it
                    )
                )
            }
        }
        if (!alreadyPrintedList.isNullOrEmpty()) {
            mChildList.add(
                DynamicModel(
                    "", 2, 1, count = alreadyPrintedList!!.size
                )
            )
            alreadyPrintedList?.forEach {
                mChildList.add(
                    DynamicModel(
                        it.id.toString(),
                        2,
                        2,
                        orderAccreditation = it
                    )
                )
            }
        }
        if (!notPrintedList.isNullOrEmpty()) {
            mChildList.add(
                DynamicModel(
                    "", 3, 1, count = notPrintedList!!.size
                )
            )
            notPrintedList?.forEach {
                mChildList.add(
                    DynamicModel(
                        it.id.toString(),
                        3,
                        2,
                        orderAccreditation = it
                    )
                )
            }
        }
        if (!orderDeclareList.isNullOrEmpty()) {
            mChildList.add(
                DynamicModel(
                    "", 4, 1, count = orderDeclareList!!.size
                )
            )
            orderDeclareList?.forEach {
                // Declares become OrderAccreditation so every content row carries the same data
                // type. Only plate and length are copied; isCanPrinting is fixed at 1 and
                // estimatedAdmissionTime at 0.
                val orderAccreditation = OrderAccreditation()
                orderAccreditation.licensePlate = it.licensePlate
                orderAccreditation.carLong = it.carLong
                orderAccreditation.isCanPrinting = 1
                orderAccreditation.estimatedAdmissionTime = 0
                // Rows keep the declare's own id; since OrderDeclare.id is String?, a null id
                // becomes the text "null".
                mChildList.add(
                    DynamicModel(
                        it.id.toString(),
                        4,
                        2,
                        orderAccreditation = orderAccreditation
                    )
                )
            }
        }
        return mChildList
    }

    /** 订单预约车信息 */
    class OrderDeclare {
        var boothNumber: String? = ""       // 展位
        var carColor: String? = ""          // 车辆颜色
        var carLong: String? = ""           // 车长
        var carType: String? = ""           // 车型
        var companyName: String? = ""       // 公司名称
        var createTime: String? = ""        // 创建时间
        var deposit: Double? = 0.00         // 定金
        var driverName: String? = ""        // 司机姓名
        var driverPhone: String? = ""       // 司机联系电话
        var id: String? = "0"                // 主键
        var exhibitionId: String? = "0"              // 展会Id
        var exhibitionName: String? = ""    // 展会名称
        var licensePlate: String? = ""      // 车牌号
        var orderMaintenancePrice: Double? = 0.00 // 维护金额
        var orderNum: String? = ""          // 订单号
        var orderType: Int? = 0
        var state: Int? = 1                 // 状态
        var userId: String? = "0"
        var vehicleOwner: String? = ""      // 车辆所有人
        var venueShopId: String? = ""       // 展位Id
        var venueShopName: String? = ""     // 展位名称
        var attendanceTime: Long? = 0       // 到场时间
        var isCharge: Int? = 1              // 是否收费
    }
}
