/*
 * Handles the reply to submitting a special one-stop order. On success it opens the commit-success
 * screen with type 3 and the activity's exhibition id, then finishes the service activity. The
 * reply body is not read.
 */
package com.calrador.user.ui.home

import android.widget.Button

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.calrador.user.R
import com.google.gson.JsonObject

class OneStopSpecialOrderSubscriber(private val baseActivity: BaseActivity, private val showToast: Boolean, request: RequestHelper?, private val owner: OneStopServiceActivity.SubmitTap, receiver: OneStopServiceActivity.SubmitTap) : ResultDataSubscriber<JsonObject>(request) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: JsonObject?) {
        CommitSuccessActivity.start(owner.outer, 3, owner.outer.exhibitionId)
        owner.outer.finish()
        baseActivity.dismissDialog()
    }

    /**
     * Only this path re-enables the action button, because on success the activity is finished
     * instead.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        with(owner.outer) { 
                    findViewById<Button>(R.id.btn_action).isEnabled = true
        }
        baseActivity.dismissDialog()
    }
}
