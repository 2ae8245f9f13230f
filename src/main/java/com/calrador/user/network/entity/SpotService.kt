/*
 * Holds one service entry on an order (name, price, amount, weight and bulk) as a Serializable
 * data class. The mutable isChecked, weight and bulk fields can change after creation, and
 * getStatusStr turns the state code into a label.
 */
package com.calrador.user.network.entity

import java.io.Serializable

data class SpotService(
        val createTime: Long = 0,
        val id: Int = 0,
        val orderId: Int = 0,
        val dayOrOther: Int = 0,
        val weightOrVolume: Int = 0,
        /**
         * 服务名称
         */
        val name: String = "",

        val sceneServiceName: String = "",

        val price: Double = 0.0,

        val money: Double = 0.0,

        val remark: String = "",

        val status: Int = 0,

        var isChecked: Boolean = false,

        var weight: Double = 0.0,

        var bulk: Double = 0.0,

        //1 待服务 2 已完成 3 已取消
        val state: Int = 0,

        val type: Int = 0


) : Serializable {
       /**
        * Reads state, not the separate status field. Codes 1, 2 and 3 map to the labels in the
        * state comment; 0 (the default) or any other value gives an empty string.
        */
       fun getStatusStr(): String {
           return when (state) {
               1 -> "待服务"
               2 -> "已完成"
               3 -> "已取消"
               else -> ""
           }
       }

}
