/*
 * Decides what happens after the take-goods check for an order. With state 2 and a charging user,
 * it asks the user to pay the remaining money first; otherwise it goes straight to stock-out. It
 * exposes activity and orderId publicly so PayTypeClickListener can start the payment flow.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.utils.AppConfig

class TakeGoodsSubscriber(private val isDismissDialog: Boolean,
                          private val baseActivity: BaseActivity,
                          private val showToast: Boolean,
                          requestHelper: RequestHelper,
                          val activity: CargoEntryActivity,
                          val orderId: Int) : ResultDataSubscriber<JsonObject>(requestHelper) {

    override fun onSuccess(msg: String?, data: JsonObject?) {
        val obj = data
        obj?.run {
            // get("state") returns null when the field is missing, so asInt would then throw a
            // NullPointerException.
            val paySate = get("state").asInt
            if (paySate == 2) {
                //判断是否需要支付经济
                val isCharge = AppConfig.instance.user.isCharge
                // Example: state 2 with isCharge 1 shows the payment dialog; isCharge null or 0,
                // or any state other than 2, calls outStock directly.
                if (isCharge != null && isCharge == 1) {
                    val money = get("money").asDouble
                    CustomDialog.Builder(activity).apply {
                        setMessage("该货物还有￥${money}费用未支付\n支付后方可出库")
                        setPositiveButton("确定", PayTypeClickListener(money, this@TakeGoodsSubscriber))
                    }.create().show(activity.supportFragmentManager)
                } else {
                    activity.outStock(orderId)
                }
            } else {
                activity.outStock(orderId)
            }

        }
        if (isDismissDialog) baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if (isDismissDialog) baseActivity.dismissDialog()
    }
}
