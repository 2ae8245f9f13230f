/*
 * Binds License entries into rows that switch between a normal mode, with edit and pay controls,
 * and a selection mode that shows a checkbox instead. The editable flag given at construction is
 * flipped by changeEditable, which rebinds every row. Row, pay and edit clicks go to an optional
 * OnClickCallback set through setOnClick, and clicks made before it is set do nothing.
 */
package com.calrador.user.ui.license.adapter

import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.calrador.user.R
import com.calrador.user.network.entity.License

class LicensePayAdapter(data: ArrayList<License>, private var editable: Boolean = false, private var isFromPay: Boolean = false) : HFRecyclerAdapter<License>(data, R.layout.item_license_pay) {


    override fun onBind(holder: ViewHolder, position: Int, data: License) {
        val edit = holder.bind<View>(R.id.iv_edit)
        val pay = holder.bind<TextView>(R.id.tv_pay)

        holder.setText(R.id.tv_title, data.exhibitionName)
        holder.setText(R.id.tv_car_num, data.licensePlate)
        holder.setText(R.id.tv_car_type,data.carType)
        holder.setText(R.id.tv_money,"￥${data.deposit}")
        holder.setText(R.id.tv_weihu_money,"￥${data.orderMaintenancePrice}")
        // The isFromPay flag only swaps this button's label between cancelling the order and
        // paying; both labels still report onPay.
        pay.text = if (isFromPay) "取消订单" else "去支付"

        val cb = holder.bind<CheckedTextView>(R.id.checkbox)
        // In selection mode the checkbox mirrors the entity's isChecked flag, and edit and pay are
        // hidden so only row clicks act.
        if (editable) {
            cb.visible()
            cb.isChecked = data.isChecked
            edit.gone()
            pay.gone()

        } else {
            edit.visible()
            pay.visible()
            cb.gone()
        }

        // Row clicks are ignored outside selection mode, and the position reported is the one
        // captured when this row was bound.
        holder.itemView.setOnClickListener {
            if (editable) {
                callback?.onItemClick(position)
            }
        }

        pay.setOnClickListener {
            callback?.onPay(position)
        }

        edit.setOnClickListener {
            callback?.onEdit(data.id)
        }

    }

    fun changeEditable() {
        editable = !editable
        notifyDataSetChanged()
    }

    interface OnClickCallback {
        fun onPay(position: Int)
        fun onEdit(id: Int)
        fun onItemClick(position: Int)
    }

    private var callback: OnClickCallback? = null

    fun setOnClick(callback: OnClickCallback) {
        this.callback = callback
    }
}
