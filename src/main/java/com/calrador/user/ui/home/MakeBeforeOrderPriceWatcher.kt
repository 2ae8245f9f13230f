/*
 * Requests a shipping type whenever a price field's text changes, but only while the activity's
 * type is 1. The reply goes to a transport subscriber that updates the activity.
 */
package com.calrador.user.ui.home

import android.text.Editable
import android.text.TextWatcher
import cn.sinata.xldutils.defaultScheduler
import com.calrador.user.network.HttpManager

class MakeBeforeOrderPriceWatcher(val activity: MakeBeforeOrderActivity): TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        if(activity.type == 1){
            val price = s?.toString()?.toDoubleOrNull()
            // Empty, non-numeric or non-positive text, such as "abc" or "0", sends no request.
            if(price != null && price > 0){
                HttpManager.getShippingType(activity.type, price).defaultScheduler()
                        .subscribe(MakeBeforeOrderTransportSubscriber(activity, true, activity, this))
            }
        }

    }
}
