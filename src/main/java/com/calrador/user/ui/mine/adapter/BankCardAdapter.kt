/*
 * Binds bank cards into rows, marks the row at position checked and passes long presses on any
 * row, by position, to the callback.
 */
package com.calrador.user.ui.mine.adapter

import android.view.View

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.calrador.user.R
import com.calrador.user.network.entity.BankCard

class BankCardAdapter(data: ArrayList<BankCard>,
                      private val onLongClickCallback: OnLongClickCallback) :
        HFRecyclerAdapter<BankCard>(data, R.layout.item_bank_card) {
    /**
     * -1 matches no row, so no mark shows; the setter redraws every row so the previously marked
     * row clears.
     */
    var checked = -1
        set(position) {
            field = position
            notifyDataSetChanged()
        }


    override fun onBind(holder: ViewHolder, position: Int, data: BankCard) {
        // The last row shows only bankName; other rows append the last four characters of bankNum,
        // which must be at least four long or substring throws.
        val bankName = if (position == itemCount - 1)
            data.bankName
        else
            "${data.bankName}（${data.bankNum.substring(data.bankNum.length - 4)}）"
        holder.setText(R.id.tv_name, bankName)
        holder.bind<View>(R.id.iv_check).visibility = if (position == checked) View.VISIBLE else View.GONE
        holder.itemView.setOnLongClickListener {
            onLongClickCallback.onLongClick(position)
            true
        }
    }

    interface OnLongClickCallback {
        fun onLongClick(position: Int)
    }
}
