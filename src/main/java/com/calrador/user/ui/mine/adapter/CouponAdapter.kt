/*
 * Binds coupons into rows whose layout depends on type: type 0 shows the points cost and an
 * exchange button, while the other types hide both and show a validity line from getUseType_2. The
 * delete icon and the exchange button both report to the same callback with only the row position,
 * so the receiver cannot tell which was pressed from the call alone.
 */
package com.calrador.user.ui.mine.adapter

import android.view.View
import android.widget.ImageView

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.calrador.user.R
import com.calrador.user.network.entity.Coupon

/**
 * @param type 0：显示积分兑换，1：显示使用期限，2：显示使用期限和状态 3：显示使用期限和不可用状态
 */
class CouponAdapter(data: ArrayList<Coupon>, private val callback: OnClickCallback, private val type: Int = 0) : HFRecyclerAdapter<Coupon>(data, R.layout.item_coupon) {

    override fun onBind(holder: ViewHolder, position: Int, data: Coupon) {
        // Type 0 titles the row with getTitle; other types show the money amount followed by a
        // unit suffix.
        holder.setText(R.id.tv_money, if (type == 0) data.getTitle() else "${data.money}元")
        holder.setText(R.id.tv_condition, "全场满${data.fullMoney}减${data.money}元(不可抵扣押金)")
        // The delete listener is attached for every type, but only types 2 and 3 make iv_delete
        // visible here.
        holder.bind<ImageView>(R.id.iv_delete).setOnClickListener { callback.onClick(position) }
        when (type) {
            0 -> {
                holder.bind<View>(R.id.btn_change).setOnClickListener { callback.onClick(position) }
                holder.setText(R.id.tv_cost, "${data.integral}积分")
            }
            1 -> {
                holder.bind<View>(R.id.tv_cost).gone()
                holder.bind<View>(R.id.btn_change).gone()
                holder.bind<View>(R.id.tv_end).visible()
                holder.setText(R.id.tv_end, data.getUseType_2())
            }
            2 -> {
                holder.bind<View>(R.id.iv_delete).visible()
                // Types 2 and 3 differ only in iv_status.isEnabled, true in this branch and false
                // in type 3; both disable bg_coupon.
                holder.bind<ImageView>(R.id.bg_coupon).isEnabled = false
                holder.bind<View>(R.id.tv_cost).gone()
                holder.bind<View>(R.id.btn_change).gone()
                holder.bind<View>(R.id.tv_end).visible()
                holder.bind<ImageView>(R.id.iv_status).visible()
                holder.bind<ImageView>(R.id.iv_status).isEnabled = true
                holder.setText(R.id.tv_end, data.getUseType_2())
            }
            3 -> {
                holder.bind<View>(R.id.iv_delete).visible()
                holder.bind<ImageView>(R.id.bg_coupon).isEnabled = false
                holder.bind<View>(R.id.tv_cost).gone()
                holder.bind<View>(R.id.btn_change).gone()
                holder.bind<View>(R.id.tv_end).visible()
                holder.bind<ImageView>(R.id.iv_status).visible()
                holder.bind<ImageView>(R.id.iv_status).isEnabled = false
                holder.setText(R.id.tv_end, data.getUseType_2())
            }
        }
    }

    interface OnClickCallback {
        fun onClick(position: Int)
    }
}
