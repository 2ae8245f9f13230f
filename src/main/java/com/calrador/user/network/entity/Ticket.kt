package com.calrador.user.network.entity

/**
 * 发票记录
 */
data class Ticket(
    val address: String = "",  //注册地址
    val bankAccount: String = "", //开户账户
    val bankDeposit: String = "", //开户银行
    val createTime: Long = 0, //创建时间
    val exhibitionId: Int = 0, //展会id
    val id: Int = 0, //id
    val imgUrl: String = "", //图片url
    val invoiceRise: String = "", //发票抬头
    val invoiceType: Int = 0, //发票类型
    val invoiceTypes: Int = 0, //发票抬头类型
    val mailbox: String = "", //邮箱
    val money: Double = 0.0, //发票金额
    val moreInformation: String = "", //更多信息（备注）
    val orderId: String = "", //订单id
    val orderType: Int = 0, //订单类型（1物流订单、2机力订单、3现场操作订单，其余为证件订单）
    val phone: String = "", //电话
    val receivingMode: Int = 0,  //拿票方式
    val socialUnificationCode: String = "", //识别号
    val state: Int = 0, //1待开票、2已被拒，其余为已开票
    val unitAddress: String = "", //单位地址
    val unitTelephoneNumber: String = "", //单位电话
    val userId: Int = 0, //发票所有者id
    val userName: String = "" //用户名
) {

    /**
     * Every state other than 1 or 2, including the default 0, reads as issued, so a Ticket built
     * without a state shows as already invoiced.
     */
    val statusStr: String
        get() = when (state) {
            1 -> "待开票"
            2 -> "已被拒"
            else -> "已开票"
        }

    /**
     * Any orderType outside 1 to 3, the default 0 included, gets the certificate-order label.
     */
    val orderTypeStr: String
        get() = when (orderType) {
            1 -> "物流订单"
            2 -> "机力订单"
            3 -> "现场操作订单"
            else -> "证件订单"
        }
}
