/*
 * Fills item_home_exhibition rows from HomePermission entries. Each row gets an icon from
 * data.image, a caption from data.text, and an unread-count badge.
 */
package com.garbenor.calrador.salesman.adapter

import android.widget.ImageView
import android.widget.TextView

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.BaseRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.HomePermission

import java.util.ArrayList

class HomePermissionAdapter(var dataList: ArrayList<HomePermission>) : BaseRecyclerAdapter<HomePermission>(dataList, R.layout.item_home_exhibition) {
    override fun onBind(holder: ViewHolder, position: Int, data: HomePermission) {
        val tvHomeExhibi = holder.bind<TextView>(R.id.tv_home_exhibi)
        val ivIcon = holder.bind<ImageView>(R.id.iv_icon)
        val tvUnreadCount = holder.bind<TextView>(R.id.tv_unread_count)
        // The badge shows only for a positive count; for example, 3 shows "3", while zero or a
        // negative count hides it.
        if (data.unread > 0) {
            tvUnreadCount.visible()
            tvUnreadCount.text = "${data.unread}"
        } else {
            tvUnreadCount.gone()
        }
        // data.image is passed as a drawable resource id.
        ivIcon.setImageResource(data.image)
        tvHomeExhibi.setText(data.text)

    }
}
