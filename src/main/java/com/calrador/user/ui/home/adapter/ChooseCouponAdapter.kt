/*
 * Binds each coupon row: its amount, a threshold line and its expiry date.
 */
package com.calrador.user.ui.home.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime

import com.calrador.user.R
import com.calrador.user.network.entity.Coupon

class ChooseCouponAdapter(data: ArrayList<Coupon>) : HFRecyclerAdapter<Coupon>(data, R.layout.item_choose_coupon) {
    override fun onBind(holder: ViewHolder, position: Int, data: Coupon) {
        holder.setText(R.id.tv_money, "${data.money}")
        // Both amounts use two decimals, so fullMoney 100 and money 10 give 满100.00元减10.00元.
        holder.setText(R.id.tv_title, String.format("全场满%.2f元减%.2f元(不可抵扣押金)", data.fullMoney, data.money))
        // Expiry shows the date only.
        holder.setText(R.id.tv_time, String.format("有效期至%s", data.expiryTime.toTime("yyyy-MM-dd")))
    }
}
