/*
 * Binds system messages to rows that show the creation time, title, content and an unread marker.
 */
package com.garbenor.calrador.salesman.adapter

import android.view.View

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.SystemMessage

import java.text.SimpleDateFormat
import java.util.Locale

class SystemMessageAdapter(sysMsgList:ArrayList<SystemMessage>): HFRecyclerAdapter<SystemMessage>(sysMsgList, R.layout.item_sys_msg) {
    /**
     * One formatter is kept per adapter and reused on every bind, and its pattern gives minute
     * precision on a 24-hour clock.
     */
    private val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    override fun onBind(holder: ViewHolder, position: Int, data: SystemMessage) {
        holder.run {
            setText(R.id.tv_time,dataFormat.format(data.createTime))
            setText(R.id.tv_sys_title,data.title)
            setText(R.id.tv_content,data.content)
            val unreadView:View = bind(R.id.view_unread)
            val isRead = data.isRead
            // Only an isRead of exactly 1 hides the marker, while null, 0 or any other value shows
            // it.
            if (isRead == null||isRead!=1){
                unreadView.visible()
            }else{
                unreadView.gone()
            }
        }
    }

}
