/*
 * Handles the shipping-type reply started by MakeBeforeOrderPriceWatcher. On success it writes the
 * returned name into the transport-way view and stores the returned id as the activity's transId.
 * On success or error it dismisses the activity's loading dialog, and the constructor flag decides
 * whether errors show a toast.
 */
package com.calrador.user.ui.home

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.calrador.user.R

class MakeBeforeOrderTransportSubscriber(private val activity: BaseActivity,
                                         private val showToast: Boolean,
                                         requestHelper: RequestHelper,
                                         private val watcher: MakeBeforeOrderPriceWatcher) : ResultDataSubscriber<JsonObject>(requestHelper) {

    override fun onSuccess(msg: String?, data: JsonObject?) {
        // A null body leaves both the label and transId as they were.
        data?.let {
            watcher.activity.findViewById<TextView>(R.id.tv_transport_way).text = it.optString("name")
            watcher.activity.transId = it.optInt("id")
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.dismissDialog()
    }
}
