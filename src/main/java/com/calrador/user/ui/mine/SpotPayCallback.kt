/*
 * Opens PayActivity for a spot order instead of paying in place, passing the order's number, id,
 * time range and amounts as extras.
 */
package com.calrador.user.ui.mine

import com.calrador.user.network.entity.SpotOrder
import com.calrador.user.ui.mine.adapter.SpotOrderAdapter
import com.calrador.user.ui.service.PayActivity
import org.jetbrains.anko.support.v4.startActivity

class SpotPayCallback(private val outer: OrderFragment) : SpotOrderAdapter.OnPayCallback {
    override fun onDoPay(position: Int) {
        // The item at position must be a SpotOrder, and its orderMoney is sent under the price
        // key.
        val data = outer.orders[position] as SpotOrder
        outer.startActivity<PayActivity>(
            "orderNum" to data.orderNum,
            "id" to data.id,
            "startTime" to data.startTime,
            "endTime" to data.endTime,
            "price" to data.orderMoney,
            "payMoney" to data.payMoney
        )
    }
}
