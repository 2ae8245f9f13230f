/*
 * Binds MineEquipment items to item_exhibition_cart rows, showing the item number and a status.
 * The status is chosen first by purpose and, for purpose 1, by state. Both the row body and its
 * delete view report clicks through the same item-click listener. The listener must therefore tell
 * them apart by the view it receives.
 */
package com.garbenor.calrador.salesman.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.mine.MineEquipment

import java.util.ArrayList

import org.jetbrains.anko.textColor

class ExhibitionCartAdapter(var equipmentList: ArrayList<MineEquipment>) : HFRecyclerAdapter<MineEquipment>(equipmentList, R.layout.item_exhibition_cart) {
    override fun onBind(holder: ViewHolder, position: Int, data: MineEquipment) {
        holder.setText(R.id.tv_cart_number, data.number)
        val tvCartStatus = holder.bind<TextView>(R.id.tv_cart_status)
        // With purpose 1, state 1 gets an orange label and any other state a grey one. Purpose 2
        // always shows its own grey label.
        when (data.purpose) {
            1 -> {
                when (data.state) {
                    1 -> {
                        tvCartStatus.text = "空闲"
                        tvCartStatus.textColor = context.resources.getColor(R.color.colorOrange)
                    }
                    else -> {
                        tvCartStatus.text = "出租中"
                        tvCartStatus.textColor = context.resources.getColor(R.color.textColor99)
                    }
                }

            }
            2 -> {
                tvCartStatus.text = "自用"
                tvCartStatus.textColor = context.resources.getColor(R.color.textColor99)
            }
        }

        holder.setOnClickListener(R.id.rl_main, View.OnClickListener {
            // The listener gets the clicked view and the position captured at bind time, and is
            // called only when mOnItemClickListener is set.
            mOnItemClickListener?.onItemClick(it, position)
        })
        holder.setOnClickListener(R.id.tv_delete, View.OnClickListener {
            mOnItemClickListener?.onItemClick(it, position)
        })
    }

}
