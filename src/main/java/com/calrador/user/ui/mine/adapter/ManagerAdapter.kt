/*
 * Binds list entries into rows joining name and userName under a label, with phone after a contact
 * label.
 */
package com.calrador.user.ui.mine.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.calrador.user.R
import com.calrador.user.network.entity.CommonListData

class ManagerAdapter(data: ArrayList<CommonListData>) : HFRecyclerAdapter<CommonListData>(data, R.layout.item_manager) {

    override fun onBind(holder: ViewHolder, position: Int, data: CommonListData) {
        holder.setText(R.id.tv_name, "${data.name}馆长:${data.userName}")
        holder.setText(R.id.tv_phone, "联系方式:${data.phone}")
    }
}
