/*
 * Shows a payment QR code and amount taken from intent extras, then polls the server for the
 * order's state until it returns something other than 0. One main-looper handler carries the poll
 * chain: onCreate schedules the first check, each zero reply schedules the next, and onDestroy
 * clears whatever is still queued. A nonzero code notifies "pay" observers with the order type and
 * opens a dialog whose confirm button starts ReceiptInfoActivity with the same extras and closes
 * this screen.
 */
package com.garbenor.calrador.salesman.ui.publics.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.zxing.utils.EncodingUtils
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import com.garbenor.calrador.salesman.utils.observer.ObserverManager

import org.jetbrains.anko.startActivity

class PayOrderCommitActivity: TitleActivity() {

    private val qrCode by lazy { intent.getStringExtra("qrCode") }
    private val price by lazy { intent.getDoubleExtra("price", 0.0) }
    val type by lazy { intent.getIntExtra("type", 0) }
    val id by lazy { intent.getIntExtra("id", 0) }
    /**
     * Uses the logged-in user's ticket address when the extra is null or empty, so the receipt
     * screen always receives a value; ticketImgUrl below follows the same rule.
     */
    private val ticketAddress by lazy { val t = intent.getStringExtra("ticketAddress");if (t.isNullOrEmpty()) AppConfig.getInstance().user.ticketAddress else t }
    private val ticketImgUrl by lazy { val t = intent.getStringExtra("ticketImgUrl");if (t.isNullOrEmpty()) AppConfig.getInstance().user.ticketImgUrl else t }

    val handler = Handler(Looper.getMainLooper())

    @SuppressLint("StringFormatMatches")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_order_commit)

        // The QR bitmap is drawn at 400 by 400 pixels from the qrCode extra.
        val bitmapQrCode = EncodingUtils.createQRCode(qrCode, 400, 400, null)
        findViewById<ImageView>(R.id.iv_pay_qr_code).setImageBitmap(bitmapQrCode)
        findViewById<TextView>(R.id.tv_pay_price).text =
                getString(R.string.pay_price_, price.toString())

        checkPayResult()
    }

    // Polls the order state every 5 seconds while the returned code is 0
    fun checkPayResult() {
        // Each call queues one request 5000 ms ahead, so the first check runs 5 seconds after
        // onCreate.
        handler.postDelayed({
            HttpManager.staffGetOrderState(id, type)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this) {

                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            // A null body, or one without "code", neither reschedules nor reports
                            // success, so polling ends there; onError likewise does not
                            // reschedule.
                            data
                                    ?.takeIf {
                                        it.has("code")
                                    }
                                    ?.run {
                                        val code = get("code").asInt
                                        if (code == 0) {
                                            // isFinishing stops a new poll from being queued once
                                            // the screen is closing.
                                            if (!isFinishing) checkPayResult()
                                        } else {
                                            ObserverManager.getInstance().notifyObserver("pay", type)
                                            if (!isFinishing) paySuccess()
                                        }
                                    }
                            this@PayOrderCommitActivity.dismissDialog()
                        }

                        // Returning false keeps the subscriber from showing a toast on every
                        // background poll.
                        override fun isShowToast(): Boolean = false

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            this@PayOrderCommitActivity.dismissDialog()
                        }
                    })

        }, 5000)
    }

    fun paySuccess(){
        UIUtils.showDialog(this, title = "支付成功", confirmClickListener = DialogInterface.OnClickListener { _, _ ->
            startActivity<ReceiptInfoActivity>(
                    "qrCode" to qrCode,
                    "price" to price,
                    "type" to type,
                    "id" to id,
                    "ticketAddress" to ticketAddress,
                    "ticketImgUrl" to ticketImgUrl)
            finish()
        })
    }

    override fun onBackPressed() {
        // Going back reports RESULT_OK to the caller whether or not the payment finished.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Passing null removes every pending callback and message on this handler, so no queued
        // poll fires after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
