/*
 * Handles an order submission that ends at a plain confirmation. On success it shows a short
 * toast, starts MainActivity and then OrderActivity from the order screen, and dismisses the
 * dialog. It neither touches btn_action nor finishes the order screen, and on error it only lets
 * the base class report and dismisses the dialog.
 */
package com.calrador.user.ui.home

import android.widget.Toast
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.ui.MainActivity
import com.calrador.user.ui.mine.OrderActivity
import org.jetbrains.anko.startActivity

class CheckDataToastSubscriber(
    private val baseActivity: BaseActivity,
    private val showToast: Boolean,
    requestHelper: RequestHelper,
    private val orderActivity: MakeBeforeOrderActivity
) : ResultDataSubscriber<Any>(requestHelper) {
    override fun onSuccess(msg: String?, data: Any?) {
        Toast.makeText(orderActivity, "订单提交成功", Toast.LENGTH_SHORT).show()
        // The two starts run in sequence, so OrderActivity is launched last and lands above
        // MainActivity.
        orderActivity.startActivity<MainActivity>()
        orderActivity.startActivity<OrderActivity>()

        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        baseActivity.dismissDialog()
    }
}
