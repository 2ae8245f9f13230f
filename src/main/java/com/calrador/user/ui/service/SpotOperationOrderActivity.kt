/*
 * Shows one on-site service order, loaded by the "id" extra, and lets the user pay for it or
 * cancel it. initView starts getData, which fetches the order, fills the labels and the
 * per-service rows, and picks from the order state whether the pay button and the title-bar cancel
 * button appear. Paying opens PayActivity with request code 1, and cancelling asks for
 * confirmation before opening CancelActivity with code 2. Any RESULT_OK that comes back calls
 * getData again, so the screen is rebuilt from fresh server data.
 */
package com.calrador.user.ui.service

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.toTime
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.SpotOrder
import com.calrador.user.network.entity.SpotService
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.dialog.TipDialog
import kotlinx.android.synthetic.main.activity_spot_operation_order.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class SpotOperationOrderActivity:TransparentStatusBarActivity() {
    /**
     * Falls back to 0 when the launching intent carries no "id" extra.
     */
    private val id by lazy { intent.getIntExtra("id",0) }
    /**
     * The latest loaded order. The cancel button is added only once, so its callback reads this
     * field rather than the order it first captured.
     */
    private var currentOrder: SpotOrder? = null
    override fun setContentView(): Int {
        return R.layout.activity_spot_operation_order
    }

    override fun initClick() {

    }

    override fun initView() {
        getData()
    }

    private fun getData() {
        HttpManager.getSpotOrder(id)
                .defaultScheduler().subscribe(object : ResultDataSubscriber<SpotOrder>(this){
                    override fun onSuccess(msg: String?, data: SpotOrder?) {
                        val order = data
                        if (order != null) {
                            currentOrder = order
                            title = order.status
                            val text = "${order.exhibitionName}-${order.venueShopName}"
                            tv_exhibition.text = text
                            tv_name.text = order.contacts
                            tv_company.text = order.companyName
                            tv_phone.text = order.contactNumber
                            // Clears the rows from the previous load so that reloading after a
                            // result does not duplicate the service list.
                            ll_service.removeAllViews()
                            for (service in order.serverList){
                                val v = LayoutInflater.from(this@SpotOperationOrderActivity).inflate(R.layout.item_service_status, null)
                                // Each row reads like "name:￥12.50". "%.2f" pads or rounds the
                                // amount to two decimals, so 12.5 becomes 12.50.
                                v.findViewById<TextView>(R.id.tv_name).text = "${service.sceneServiceName}:￥${"%.2f".format(service.money)}"
                                v.find<TextView>(R.id.finished).text = service.getStatusStr()
                                ll_service.addView(v)
                            }
                            tv_person.text = "人力使用:${order.peopleNum}人 ￥${"%.2f".format(order.peopleMoney)}"
                            tv_goods_bulk.text = "货物体积：${"%.2f".format(order.volume)}m³"
                            tv_goods_weight.text = "货物重量：${"%.2f".format(order.weight)}Kg"
                            tv_order_num.text = "订单编号：${order.orderNum}"
                            tv_operate_num.text = "操作号：${order.id}"
                            // A start time of 0 is treated as unset and shown as "--" instead of a
                            // formatted date.
                            tv_start_time.text = "开始时间：${if (order.startTime==0L) "--" else order.startTime.toTime("yyyy-MM-dd HH:mm")}"
                            tv_end_time.text = "结束时间：${if (order.endTime==0L) "--" else order.endTime.toTime("yyyy-MM-dd HH:mm")}"
                            tv_money.text = "订单金额：￥${"%.2f".format(order.orderMoney)}"

                            // Payment is offered only in states 2 and 8. The click handler below
                            // passes canUseCoupon as true only when the state is 2.
                            btn_action.visibility = (if (order.state == 2 || order.state == 8) View.VISIBLE else View.GONE)
                            // Each load sets a new listener, which replaces the old one, so the
                            // launch arguments come from the newest order.
                            btn_action.onClick {
                                //支付
                                startActivityForResult<PayActivity>(1,"orderNum" to order.orderNum,"id" to order.id,
                                        "startTime" to order.startTime,"endTime" to order.endTime,"canUseCoupon" to (order.state == 2),"price" to order.orderMoney,
                                        "payMoney" to order.payMoney)
                            }

                            // Cancelling is offered only while the state is 1 or 2.
                            if (order.state in 1..2){
                                // Skips adding the button when one already sits at index 0, so
                                // repeated loads do not stack extra cancel buttons.
                                if (titleBar.getRightButton(0)==null){
                                    titleBar.addRightButton("取消订单",0,object : View.OnClickListener{
                                        override fun onClick(p0: View?) {
                                            //取消订单
                                            val tipDialog = TipDialog()
                                            tipDialog.arguments = bundleOf("msg" to "您确定要取消订单吗？")
                                            tipDialog.setCallback(object : TipDialog.OnClickCallback{
                                                override fun onOk() {
                                                    val list = ArrayList<SpotService>()
                                                    for (service in (currentOrder ?: order).serverList){
                                                        // Only services whose state is 1 are handed to
                                                        // CancelActivity. If none match, it receives an
                                                        // empty list.
                                                        if (service.state==1){
                                                            list.add(service)
                                                        }
                                                    }
                                                    startActivityForResult<CancelActivity>(2,"data" to list)
                                                }

                                                override fun onCancel() {
                                                }
                                            })
                                            tipDialog.show(supportFragmentManager,"cancel")
                                        }
                                    })
                                }
                            }else{
                                // Hides the title-bar buttons once the order leaves the
                                // cancellable states.
                                titleBar.hideAllRightButton()
                            }
                        }
                        // Runs even when the response data is null, so the loading dialog is
                        // dismissed in every success case.
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Checks only the result code, not the request code, so a successful payment and a
        // successful cancellation both trigger a reload.
        when(resultCode){
            Activity.RESULT_OK->{
                getData()
            }
        }
    }
}
