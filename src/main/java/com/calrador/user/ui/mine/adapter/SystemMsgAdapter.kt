/*
 * Lists system messages with time, title and body, marks unread ones with an icon, and on a long
 * press asks for confirmation before passing the row position to OnDelCallback.
 */
package com.calrador.user.ui.mine.adapter

import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.intervalTime
import cn.sinata.xldutils.utils.toTime
import com.calrador.user.R
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.entity.SystemMsg
import com.calrador.user.ui.mine.SystemMsgActivity
import org.jetbrains.anko.bundleOf

/**
 * des: 系统消息适配器
 */
class SystemMsgAdapter(data: ArrayList<SystemMsg>, private val callback: OnDelCallback) : HFRecyclerAdapter<SystemMsg>(data, R.layout.item_system_msg) {
    override fun onBind(holder: ViewHolder, position: Int, data: SystemMsg) {
        // When intervalTime() returns 0, only HH:mm is shown; any other result shows the full
        // year, month, day and time.
        holder.setText(R.id.tv_date, if (data.createTime.intervalTime() == 0) {
            data.createTime.toTime("HH:mm")
        } else {
            data.createTime.toTime("yyyy年MM月dd日 HH:mm")
        }
        )

        holder.setText(R.id.tv_title, data.title)
        // An isRead value of 0 puts ic_unread at the end of the title; any other value passes 0,
        // which clears the drawable so a recycled row loses the mark.
        holder.bind<TextView>(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, if (data.isRead == 0) R.drawable.ic_unread else 0, 0)

        holder.setText(R.id.tv_content, data.content)

        holder.itemView.setOnLongClickListener {
            val tipDialog = TipDialog()
            tipDialog.arguments = bundleOf("msg" to "是否确定删除该消息？")
            tipDialog.setCallback(object : TipDialog.OnClickCallback {
                override fun onOk() {
                    callback.onDel(position)
                }

                override fun onCancel() {}
            })
            // The context must be a SystemMsgActivity, or this cast throws when the user
            // long-presses a row.
            tipDialog.show((context as SystemMsgActivity).supportFragmentManager, "del")
            // Returning true consumes the long press, so no normal click follows it.
            true
        }
    }

    interface OnDelCallback {
        fun onDel(position: Int)
    }
}
