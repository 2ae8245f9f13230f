package com.garbenor.calrador.salesman.entity

/**
 * 系统消息实体
 */
class SystemMessage {
    ///id
    var id: Int? = 0

    //用户id
    var userId: Int? = 0

    //用户类型
    var userType: Int? = 0

    //类型
    var type: Int? = 0

    //是否已读
    var isRead: Int? = 0

    //内容
    var content: String? = ""

    //标题
    var title: String? = ""

    //创建日期
    var createTime:Long? = 0L

    //订单id
    var orderId: Int? = 0
}
