/*
 * Recharge screen where the user picks or types an amount, then pays through either the aliPay
 * route (payWay 1) or the WeChat route (payWay 2). Tapping a payment option sets payWay and asks
 * the server for order data. The success callback then hands that data to the matching PayUtil
 * method. The activity registers itself as a PayListener in initView and removes itself in
 * onDestroy. While registered, onPaySuccess shows a toast and closes the screen.
 */
package com.calrador.user.ui.mine

import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.utils.PayListener
import com.calrador.user.utils.PayUtil
import kotlinx.android.synthetic.main.activity_recharge.*

class RechargeActivity : TransparentStatusBarActivity(), PayListener {

    // Chooses the payment route read in onSuccess: 1 goes to PayUtil.aliPay, any other value to
    // the WeChat calls.
    var payWay = 1

    // Read from SPUtils once, on first use; the getter is exposed to the JVM as spUserId.
    @get:JvmName("spUserId")
    private val userId by lazy { SPUtils.instance().getInt("userId") }

    override fun setContentView() = R.layout.activity_recharge

    override fun initClick() {
        // The preset buttons only fill the amount field; payment starts from the payment buttons
        // below.
        tv_100.setOnClickListener { et_money.setText("100") }
        tv_200.setOnClickListener { et_money.setText("200") }
        tv_500.setOnClickListener { et_money.setText("500") }
        // payWay is set before the request so that the success callback follows the route that was
        // just tapped.
        tv_wechat.setOnClickListener { payWay = 2;getPayInfo() }
        tv_ali.setOnClickListener { payWay = 1;getPayInfo() }
    }

    override fun initView() {
        setTitle("充值")
        // This registration is paired with removePayListener in onDestroy.
        PayUtil.addPayListener(this)
        PayUtil.initWeChatPay(this, "YOUR_WECHAT_APP_ID")
    }

    private fun getPayInfo() {
        var s = et_money.text.toString()
        // An empty amount falls back to 100
        if (s.isEmpty())
            s = "100"
        // "12.5" parses to 12.5; "abc" gives null, which shows a toast and returns before any
        // request is sent.
        val amount = s.toDoubleOrNull()
        if (amount == null) {
            Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show()
            return
        }
        HttpManager.getRechargeInfo(userId, payWay, amount)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<PayInfo>(this) {
                    override fun onSuccess(msg: String?, data: PayInfo?) {
                        if (data != null) {
                            // payWay is read when the response arrives, so if the other button was
                            // tapped meanwhile, the latest tap decides the route.
                            if (payWay == 1) {
                                PayUtil.aliPay(this@RechargeActivity, data.orderInfo)
                            } else {
                                PayUtil.initWeChatPay(this@RechargeActivity, "YOUR_WECHAT_APP_ID")
                                PayUtil.weChatPay(data)
                            }
                        }
                        // Runs whether or not data was null, so the loading dialog never stays
                        // open after a reply.
                        dismissDialog()
                    }

                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
    }

    override fun onPayCancel() {
    }

    // Reached through the PayListener registered in initView.
    override fun onPaySuccess() {
        Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }
}
