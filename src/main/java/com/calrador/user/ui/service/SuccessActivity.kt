/*
 * Confirms a submitted order. The "type" extra picks the flow: 1 means on-site operation, and any
 * other value, including the default 0 when the extra is absent, means machine use. That choice
 * sets the message text, where "continue" leads, and which detail screen opens.
 */
package com.calrador.user.ui.service

import com.calrador.user.R
import com.calrador.user.ui.MainActivity
import com.calrador.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_success.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class SuccessActivity : TransparentStatusBarActivity() {
    private val type by lazy { intent.getIntExtra("type", 0) }
    private val orderId by lazy { intent.getIntExtra("orderId", 0) }
    private val exhibitionNum by lazy { intent.getStringExtra("exhibitionNum") }
    override fun setContentView(): Int {
        return R.layout.activity_success
    }

    override fun initClick() {
        btn_go_on.onClick {//继续预约
            // MainActivity is started first and SpotServiceActivity second, so the service screen
            // sits on top of the main screen.
            if (type == 1) {
                startActivity<MainActivity>()
                startActivity<SpotServiceActivity>()
            } else {
                startActivity<MachineUseActivity>()
            }
        }
        btn_detail.onClick {//预约详情
            if (type == 1) {
                startActivity<SpotOperationOrderActivity>("id" to orderId)
            } else {
                startActivity<MachineOrderDetailActivity>("id" to orderId)
            }
            // Only the detail button closes this screen, so going back from the detail screen
            // skips it.
            finish()
        }
    }

    override fun initView() {
        title = "提交成功"
        // Both messages show orderId as the operation number and exhibitionNum as the service
        // station. Type 1 says to collect the operation there, and other types say to collect the
        // device.
        if (type == 1) {
            tv_msg.text =
                "我们已经收到您提交的订单，您的操作编号为：${orderId}，请您到${exhibitionNum}的服务站凭操作编号获取现场操作"
        } else {
            tv_msg.text =
                "我们已经收到您提交的订单，您的操作编号为：${orderId}，请您到${exhibitionNum}的服务站凭操作编号，领取您需要的设备"
        }
    }
}
