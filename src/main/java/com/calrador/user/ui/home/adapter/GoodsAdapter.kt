/*
 * Binds each stored-goods row with status text and colour, date, name, warehouse number and size.
 * Pay and cancel actions go through the OnPayCallback supplied by the owner.
 */
package com.calrador.user.ui.home.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime

import com.calrador.user.R
import com.calrador.user.network.entity.Goods

import org.jetbrains.anko.textColorResource

class GoodsAdapter(data: ArrayList<Goods>,private val callback:OnPayCallback) : HFRecyclerAdapter<Goods>(data, R.layout.item_goods) {
    override fun onBind(holder: ViewHolder, position: Int, data: Goods) {
        holder.setText(R.id.tv_status, data.getStatusStr())
        holder.bind<TextView>(R.id.tv_status).textColorResource = data.getStatusColor()
        holder.setText(R.id.tv_time, data.createTime.toTime("yyyy-MM-dd"))
        holder.setText(R.id.tv_name, "货物名称：" + data.goodsName)
        holder.setText(R.id.tv_num, "仓库编号：" + data.warehouseNum)
        holder.setText(R.id.tv_goods_info, "体积：" + data.volume + "m³ 质量：" + data.weight + "Kg")
        val pay = holder.bind<TextView>(R.id.tv_pay)
        val cancel = holder.bind<TextView>(R.id.tv_cancel)
        // Pay and cancel appear only for state 0, and every other state hides both.
        pay.visibility = if (data.state == 0) View.VISIBLE else View.GONE
        cancel.visibility = if (data.state == 0) View.VISIBLE else View.GONE
        // Listeners are set on every bind so a recycled row never keeps a previous item's handler.
        // Pay reports the row position, while cancel reports the goods id.
        pay.setOnClickListener {
            callback.onPay(position)
        }
        cancel.setOnClickListener {
            callback.onCancel(data.id)
        }
    }

    interface OnPayCallback {
        fun onPay(position: Int)
        fun onCancel(id:Int)
    }
}
