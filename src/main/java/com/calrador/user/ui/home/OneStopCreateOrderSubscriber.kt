/*
 * Handles the server reply to creating a one-stop order on behalf of the submit handler's outer
 * service activity. Both success and error re-enable the action button and dismiss the loading
 * dialog. Only a non-null order is saved on the activity and sent on to the pay screen.
 */
package com.calrador.user.ui.home

import android.widget.Button

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.calrador.user.R
import com.calrador.user.network.entity.OneStopOrder

import org.jetbrains.anko.startActivityForResult

class OneStopCreateOrderSubscriber(private val baseActivity: BaseActivity, private val showToast: Boolean, request: RequestHelper?, private val owner: OneStopServiceActivity.SubmitTap, receiver: OneStopServiceActivity.SubmitTap) : ResultDataSubscriber<OneStopOrder>(request) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: OneStopOrder?) {
        with(owner.outer) { 
                    findViewById<Button>(R.id.btn_action).isEnabled = true
        }
        // A null order still unlocks the button and closes the dialog, but no pay screen opens.
        data?.let { created ->
            owner.outer.apply {
                        id = created.id
                        order = created
                    }
            // Request code 4 comes back to the activity's onActivityResult when the pay screen
            // returns, and the order travels under the "order" extra.
            owner.outer.startActivityForResult<OneStopPayActivity>(4, "order" to owner.outer.order)
        }
        baseActivity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        with(owner.outer) { 
                    findViewById<Button>(R.id.btn_action).isEnabled = true
        }
        baseActivity.dismissDialog()
    }
}
