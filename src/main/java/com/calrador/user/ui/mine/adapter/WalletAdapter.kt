/*
 * Shows wallet records as a remark, a date and a signed amount, formatting the amount by the type
 * passed to the constructor.
 */
package com.calrador.user.ui.mine.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.toTime
import com.calrador.user.R
import com.calrador.user.network.entity.Record

/**
 * des: 我的钱包充值列表
 * @param type 为 1 时金额显示小数，否则取整显示
 */
class WalletAdapter(data: ArrayList<Record>, private val type: Int) : HFRecyclerAdapter<Record>(data, R.layout.item_wallet) {
    override fun onBind(holder: ViewHolder, position: Int, data: Record) {
        holder.setText(R.id.tv_title, data.remark)
        holder.setText(R.id.tv_date, data.createTime.toTime("yyyy-MM-dd"))
        // State 1 gets a + and any other state gets a -; when type is not 1, toInt() drops the
        // fraction, so 12.9 shows as 12.
        holder.setText(R.id.tv_money, (if (data.state == 1) "+" else "-") +
                if (type == 1) data.money.toString() else data.money.toInt().toString())
    }
}
