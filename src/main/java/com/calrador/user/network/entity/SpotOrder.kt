package com.calrador.user.network.entity

import com.calrador.user.R

data class SpotOrder(
    val appointmentTime: Long = 0, // 预约时间
    val companyName: String = "", // 公司名称
    val contactNumber: String = "", // 联系电话
    val sceneServiceName: String = "", // 场所服务名称
    val contacts: String = "", // 联系人
    val couponMoney: Double = 0.0, // 优惠金额
    val createTime: Long = 0, // 订单创建时间
    val startTime: Long = 0, // 订单开始时间
    val endTime: Long = 0, // 订单结束时间
    val exhibitionId: Int = 0, // 订单展览ID
    val exhibitionName: String = "", // 订单展览名称
    val id: Int = 0, // 订单ID
    val orderMoney: Double = 0.0, // 订单金额
    val orderNum: String = "", // 订单编号
    val payMoney: Double = 0.0, // 订单支付金额
    val peopleMoney: Double = 0.0, // 人力费用
    val peopleNum: Int = 0, // 人员数量
    val userType: Int = 0, // 用户类型
    val userId: Int = 0, // 用户ID
    val venueShopName: String = "", // 订单所在商家名称
    val venueShopId: Int = 0, // 订单所在商家ID
    val weight: Double = 0.0, // 重量
    val volume: Double = 0.0, // 体积
    val state: Int = 0, // 订单状态(1待确认 2待支付 3待服务 4服务中 5已完成 6用户取消 7平台取消 8待支付人力)
    val serverList: ArrayList<SpotService> = ArrayList() // 服务列表
) {
    // 状态
    val status: String
        get() = when (state) {
            // Codes follow the state field's list; any other value gives an empty label, not an
            // error.
            1 -> "待确认"
            2 -> "待支付"
            3 -> "待服务"
            4 -> "服务中"
            5 -> "已完成"
            6 -> "用户取消"
            7 -> "平台取消"
            8 -> "待支付人力"
            else -> ""
        }
    // 状态颜色
    val statusColor: Int
        get() = when {
            // States 5, 6, 7 and any unknown value fall through to textColor99.
            state == 1 || state == 2 || state == 3 -> R.color.colorOrange
            state == 4 -> R.color.textColor
            // State 8 (awaiting labor payment) uses the same orange as states 1 to 3, though it is
            // listed separately.
            state == 8 -> R.color.colorOrange
            else -> R.color.textColor99
        }
}
