/*
 * Plain data holder for one system message sent to a user, with an optional order ID.
 */
package com.calrador.user.network.entity

/**
 * Every field has a default, so the class can be built with no arguments; read state, message type
 * and user type are kept as Int codes, and createTime is a Long.
 */
data class SystemMsg(
        /**
         * 内容
         */
        val content: String = "",

        /**
         * 创建时间
         */
        val createTime: Long = 0,

        /**
         * 主键
         */
        val id: Int = 0,

        /**
         * 是否已读
         */
        val isRead: Int = 0,

        /**
         * 订单ID
         */
        val orderId: Int = 0,

        /**
         * 消息标题
         */
        val title: String = "",

        /**
         * 消息类型
         */
        val type: Int = 0,

        /**
         * 用户ID
         */
        val userId: Int = 0,

        /**
         * 用户类型
         */
        val userType: Int = 0
)
