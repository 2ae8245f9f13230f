/*
 * Collects a non-empty remark for an order, asks for confirmation in a dialog, then sends it with
 * the order id, payType and type through HttpManager.otherPay. On success it shows a toast,
 * notifies "pay" observers with the type and opens ReceiptInfoActivity with the price, type, id
 * and ticket details. It then finishes itself. A payType of 6 switches every hint, label, dialog
 * and toast text to a second wording. The logic runs in one click listener, and the request is
 * sent only from the dialog's confirm button.
 */
package com.garbenor.calrador.salesman.ui.publics.pay

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import com.garbenor.calrador.salesman.utils.observer.ObserverManager
import kotlinx.android.synthetic.main.activity_commit_success_remark.*
import org.jetbrains.anko.startActivity

class CommitSuccessRemarkActivity : TitleActivity() {
    /**
     * A missing extra gives 0.0; price is never sent in the request and is only passed on to
     * ReceiptInfoActivity.
     */
    private val price by lazy { intent.getDoubleExtra("price", 0.0) }
    private val type by lazy { intent.getIntExtra("type", 0) }
    private val id by lazy { intent.getIntExtra("id", 0) }
    private val payType by lazy { intent.getIntExtra("payType", 0) }
    /**
     * A null or empty extra falls back to the logged-in user's ticketAddress from AppConfig; being
     * lazy, it is first read on success.
     */
    private val ticketAddress by lazy {
        intent.getStringExtra("ticketAddress").let {
            if (it.isNullOrEmpty()) {
                AppConfig.getInstance().user.ticketAddress
            } else it
        }
    }
    private val ticketImgUrl by lazy {
        intent.getStringExtra("ticketImgUrl").let {
            if (it.isNullOrEmpty()) {
                AppConfig.getInstance().user.ticketImgUrl
            } else it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commit_success_remark)

        // Only payType 6 changes the hint and button text; every other value keeps the layout's
        // defaults.
        if (payType == 6) {
            et_content.hint = "请输入代支付备注"
            btn_collect_money.text = "确认"
        }

        btn_collect_money.setOnClickListener {
            val content = et_content.text.toString().trim()
            // The remark is trimmed first, so whitespace-only input counts as empty and gets a
            // toast instead of a dialog or request.
            if (!content.isEmpty()) {
                UIUtils.showDialog(this, message = if (payType == 6) {
                    "确认代支付该订单"
                } else {
                    "您要确认收款吗？"
                }, confirmClickListener = DialogInterface.OnClickListener { _, _ ->
                    HttpManager.otherPay(id, payType, type, content)
                            .defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    if (payType == 6) {
                                        Toast.makeText(this@CommitSuccessRemarkActivity, "确认代支付成功", Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(this@CommitSuccessRemarkActivity, "确认收款成功", Toast.LENGTH_SHORT).show()
                                    }
                                    // Observers are notified before finish so screens listening on
                                    // "pay" can refresh for this type.
                                    ObserverManager.getInstance().notifyObserver("pay", type)
                                    startActivity<ReceiptInfoActivity>("price" to price, "type" to type, "id" to id, "ticketAddress" to ticketAddress, "ticketImgUrl" to ticketImgUrl)
                                    finish()
                                    // Both the success and error paths call dismissDialog.
                                    dismissDialog()
                                }

                                override fun isShowToast(): Boolean = true

                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    dismissDialog()
                                }
                            })
                })
            } else {
                if (payType == 6) {
                    Toast.makeText(this, "请输入备注", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "请输入支付备注", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back always reports RESULT_OK, whether or not a payment was confirmed.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
}
