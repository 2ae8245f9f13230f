/*
 * Goods is one storage order, with every field defaulted so Goods() can be built with no
 * arguments. Its four methods map the integer state, from 0 to 5, to display text and Android
 * color resource ids.
 */
package com.calrador.user.network.entity

import com.calrador.user.R

import java.util.ArrayList

data class Goods (
    val boothNumber: String = "",
    val cargoType: String = "",
    val createTime: Long = 0,
    val earnestMoney: Double = 0.0,
    val money: Double = 0.0,
    val exhibitionId: Int = 0,
    val goodsName: String = "",
    val exhibitionName: String = "",
    val warehouseNum: String = "--",   // 入库单号
    val goodsNum: Int = 0,
    val id: Int = 0,
    val outGoodsNum: Int = 0,
    val logisticsName: String = "--",  // 物流公司
    val logisticsNumber: String = "",  // 物流单号
    val merchantName: String = "",
    val merchantPhone: String = "",
    val orderNum: String = "",
    val venueShopName: String = "",
    val outStockTime: Long = 0,
    val payMoney: Double = 0.0,
    val repairMoney: Double = 0.0,
    val requirement: String = "",
    val remark: String = "--",  //备注
    val imgUrl: String = "",
    val returnMoey: Double = 0.0,
    val state: Int = 0,
    val userId: Int = 0,
    val userType: Int = 0,
    val venueShopId: Int = 0,
    val volume: Double = 0.0,
    val outWeight: Double = 0.0,
    val outVolume: Double = 0.0,
    val warehousingTime: Long = 0,
    val orderStorageChild: ArrayList<OrderStorageChild> = ArrayList(),
    val weight: Double = 0.0
){
    /**
     * States 0 to 5 mean pending payment, awaiting warehousing, warehoused, leaving stock, shipped
     * out and cancelled; any other state gives an empty string.
     */
    fun getStatusStr(): String {
        return when (state){
            0 -> "待支付"
            1 -> "待入库"
            2 -> "已入库"
            3 -> "出库中"
            4 -> "已出库"
            5 -> "已取消"
            else -> ""
        }
    }

    /**
     * Matches getStatusStr except at state 0 ("pay") and state 2 ("apply for outbound"), the two
     * states with an action.
     */
    fun getBtnStr(): String {
        return when (state){
            0 -> "支付"
            1 -> "待入库"
            2 -> "申请出库"
            3 -> "出库中"
            4 -> "已出库"
            5 -> "已取消"
            else -> ""
        }
    }

    /**
     * Returns a resource id, not a resolved color; state 2 gives colorRed, while state 1 falls
     * through to colorGrey.
     */
    fun getBtnColor(): Int {
        return when (state){
            0 -> R.color.colorRed
            2 -> R.color.colorRed
            3 -> R.color.colorOrange
            else -> R.color.colorGrey
        }
    }

    /**
     * Unknown states, like 0, 1 and 3, fall through to colorOrange.
     */
    fun getStatusColor(): Int {
        return when (state){
            2 -> R.color.colorPrimary
            4 -> R.color.colorPrimary
            5 -> R.color.colorGrey
            else -> R.color.colorOrange
        }
    }

}
