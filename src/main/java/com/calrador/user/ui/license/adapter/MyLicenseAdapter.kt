/*
 * Binds License orders into history rows showing date, status, plate, order number and estimated
 * admission time, and hands pay, edit and row clicks to the callback required by the constructor.
 * Which controls appear depends only on the entity's orderType and state values.
 */
package com.calrador.user.ui.license.adapter

import android.view.View

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime

import com.calrador.user.R
import com.calrador.user.network.entity.License

class MyLicenseAdapter(data: ArrayList<License>, private val callback: MyLicenseAdapter.OnClickCallback) : HFRecyclerAdapter<License>(data, R.layout.item_my_license) {

    override fun onBind(holder: ViewHolder, position: Int, data: License) {
        val edit = holder.bind<View>(R.id.iv_edit)
        val pay = holder.bind<View>(R.id.tv_pay)
        holder.setText(R.id.tv_date, data.createTime.toTime("yyyy-MM-dd"))
        holder.setText(R.id.tv_status, data.statusString)
        // The status view is enabled only when state is 2 and orderType is 1; for example, state 2
        // with orderType 0 stays disabled.
        holder.bind<View>(R.id.tv_status).isEnabled = data.state == 2 && data.orderType == 1
        holder.setText(R.id.tv_title, "展会名称：" + data.exhibitionName)
        holder.setText(R.id.tv_car_num, "车牌号：" + data.licensePlate)
        holder.setText(R.id.tv_num, "订单编号：" + data.orderNum)
        // A zero estimatedAdmissionTime is shown as "--" instead of being formatted as a date.
        holder.setText(R.id.tv_time, "预计进馆时间:" + (if (data.estimatedAdmissionTime == 0L) "--" else data.estimatedAdmissionTime.toTime("yyyy-MM-dd HH:mm")))

        edit.visibility = if (data.orderType == 1 && data.state == 1) View.VISIBLE else View.GONE
        // Pay shows for orderType 1 with state 1 or 6, while edit needs state 1, so state 6 offers
        // pay without edit.
        pay.visibility = if ((data.orderType == 1 && (data.state == 1 || data.state == 6))) View.VISIBLE else View.GONE


        pay.setOnClickListener {
            callback.onPay(position)
        }

        edit.setOnClickListener {
            callback.onEdit(data.id)
        }

        holder.itemView.setOnClickListener {
            callback.onItemClick(position)
        }
    }

    interface OnClickCallback {
        fun onPay(position: Int)
        fun onEdit(id: Int)
        fun onItemClick(position: Int)
    }
}
