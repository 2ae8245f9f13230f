package com.garbenor.calrador.salesman.entity.onestop

import java.util.ArrayList

/**
 * Every field is nullable yet starts non-null, so null appears only when it is assigned.
 */
class OneStopOrder {

    var venueShopId: Int? = 0//场馆仓库Id
    var exhibitionId: Int? = 0//展会Id
    var exhibitionName: String? = ""//展会名称
    var createTime: String? = ""//创建时间
    var orderNum: String? = ""//订单编号
    var id: Int? = 0//订单id
    var valueInsured: Double? = 0.0//价值险
    var logisticsNumber: String? = ""//物流号
    var mailNo: String? = ""//快递单号--发货
    var mailNoReturn: String? = ""//快递单号--回仓
    var weight: Double? = 0.0//重量
    var volume: Double? = 0.0//体积
    var boothNumber: String? = ""//展台号
    var cargoType: String? = ""//货品型号
    var receiptProvince: String? = ""//收货省
    var receiptCity: String? = ""//市
    var receiptArea: String? = ""//区
    var receiptAreaCode: String? = ""//区Code
    var receiptAddress: String? = ""//详细地址
    var receiptName: String? = ""//收货人
    var receiptPhone: String? = ""//联系电话
    var mailingProvince: String? = ""//邮寄省
    var mailingCity: String? = ""//市
    var mailingArea: String? = ""//区
    var mailingAreaCode: String? = ""//区Code
    var mailingAddress: String? = ""//地址
    var mailingName: String? = ""//收件人
    var mailingPhone: String? = ""//联系电话
    var requirement: String? = ""//特殊要求
    var packagingType: String? = ""//包装类型
    var shipingType: Int? = 0//发货类型
    var shipingTypeName: String? = ""//发货类型名
    var sendStartTime: String? = ""//发货时间
    var sendEndTime: String? = ""//结束时间
    var pickingTime: String? = ""//提货时间
    var state: Int? = 0//状态
    var payType: Int? = 0//支付类型
    var userId: Int? = 0//user_id
    var logisticsState: String? = ""//发货单信息
    var logisticsNumberReturn: String? = ""//回仓物流单号信息
    var goodsName: String? = ""//货物名字
    var goodsNum: Int? = 0//货物数量
    var type: Int? = 0//类型
    /**
     * Starts as an empty list, so callers see no children rather than null unless null is set.
     */
    var childList: ArrayList<OrderOnestopChild>? = ArrayList()
    var orderMoney: Double? = 0.0
    var platDel: Int? = 0

    /**
     * 是否已读（0未读 1已读）
     */
    private var isRead: Int? = 1

    /**
     * The flag is reached through functions, not a public property. It defaults to 1, so an order
     * whose flag is never set counts as read.
     */
    fun isRead(): Int? {
        return isRead
    }

    fun setRead(isRead: Int?) {
        this.isRead = isRead
    }

    /**
     * True only when isRead is exactly 1. Null, 0 or any other value counts as unread.
     */
    fun isRead_2(): Boolean {
        return this.isRead != null && isRead == 1
    }

    class OrderOnestopChild{
        var orderId:Int? = 0//orderId
        var state:Int? = 0 //状态
        var money:Double? = 0.0 //费用
        var price:Double? = 0.0//单价
        var type:Int? = 0//类型
        var sceneServiceName:String? = ""//名字
        var id:Int? = 0//id
    }
}
