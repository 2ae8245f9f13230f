/*
 * Lists memoranda as a title plus a formatted creation time in item_memorandum rows, and forwards
 * taps to the adapter's mOnItemClickListener.
 */
package com.garbenor.calrador.salesman.adapter.mine

import android.view.View

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.memorandum.Memorandum

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class MemorandumAdapter(memorandumList: ArrayList<Memorandum>) :
        HFRecyclerAdapter<Memorandum>(memorandumList, R.layout.item_memorandum) {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun onBind(holder: ViewHolder, position: Int, data: Memorandum) {
        holder.setText(R.id.tv_title, data.title)
        holder.setText(R.id.tv_time, dateFormat.format(data.createTime))
        // The row body and the delete button report to the same listener with the same position,
        // so the listener must tell them apart by the view it receives; taps do nothing while no
        // listener is set.
        holder.setOnClickListener(R.id.rl_main, View.OnClickListener { mOnItemClickListener?.onItemClick(it, position) })
        holder.setOnClickListener(R.id.tv_delete, View.OnClickListener { mOnItemClickListener?.onItemClick(it, position) })

    }

}
