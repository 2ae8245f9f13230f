/*
 * Holds one vehicle order with a default for every field, so it can be built with any field left
 * out, and turns orderType and state into a Chinese status label for display.
 */
package com.calrador.user.network.entity

data class License(
    val attendanceTime: Long = 0L,
    val estimatedAdmissionTime: Long = 0L,
    val admissionTime: Long = 0L,
    val boothNumber: String = "",
    val carColor: String = "",
    val carLong: String = "",
    val carType: String = "",
    val createTime: Long = 0L,
    val deposit: Double = 0.0,
    val driverName: String = "",
    val driverPhone: String = "",
    val exhibitionId: Int = 0,
    val exhibitionName: String = "",
    val companyName: String = "",
    val id: Int = 0,
    val orderType: Int = 0,
    val isCanPrinting: Int = 0,
    val isCharge: Int = 0,
    val licensePlate: String = "",
    val orderMaintenancePrice: Double = 0.0,
    val orderMoney: Int = 0,
    val orderNum: String = "",
    val payMoney: Double = 0.0,
    val state: Int = 0,
    val trafficGuide: String = "",
    val userId: Int = 0,
    val vehicleOwner: String = "",
    val venueShopId: Int = 0,
    val lon: Double = 0.0,
    val lat: Double = 0.0,
    val venueShopName: String = "",
    var isChecked: Boolean = false
) {
    /**
     * Recomputed on every read from the current field values, so it never goes stale.
     */
    val statusString: String get() {
        // Branches are tried in order and the first match wins; a state outside 1 to 8, including
        // the default 0, yields an empty string.
        return when {
            // Checked before state, so orderType 2 with state 1 shows the declared label rather
            // than the awaiting-payment label.
            orderType == 2 -> "已申报"
            state == 1 -> "待支付"
            state == 2 -> "待打印"
            state == 3 -> "待入场"
            state == 4 -> "待出馆"
            state == 5 -> "已完成"
            state == 6 -> "待支付超时费"
            state == 7 -> "已取消"
            state == 8 -> "平台作废"
            else -> ""
        }
    }
}
