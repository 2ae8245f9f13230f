/*
 * Requests the shipping type again each time the goods weight text changes, but only for transport
 * company 1.
 */
package com.calrador.user.ui.home

import android.text.Editable
import android.text.TextWatcher
import cn.sinata.xldutils.defaultScheduler
import com.calrador.user.network.HttpManager

class WeightTextWatcher(val activity: OneStopServiceActivity) : TextWatcher {
    override fun afterTextChanged(text: Editable?) {
        if (activity.transCompany == 1 && !text.isNullOrEmpty() && (text.toString().toDoubleOrNull() ?: 0.0) > 0)
            HttpManager.getShippingType(activity.transCompany, text.toString().toDouble())
                .defaultScheduler()
                .subscribe(
                    WeightShippingTypeSubscriber(
                        activity,
                        true,
                        activity,
                        this
                    )
                )
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
