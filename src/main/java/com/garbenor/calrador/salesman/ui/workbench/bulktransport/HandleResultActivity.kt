/*
 * Lets the user pick a handling result for one order, add a remark, confirm, and submit it to the
 * server. The picker dialog sets handleType. The confirm button checks that a choice was made,
 * then shows a confirmation dialog. Only that dialog's positive button sends the request, through
 * one of two endpoints chosen by the type extra. On success the activity returns RESULT_OK and
 * closes.
 */
package com.garbenor.calrador.salesman.ui.workbench.bulktransport

import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.TransportResultFragment
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

class HandleResultActivity : TitleActivity() {

    /**
     * A value of 0 means nothing has been chosen yet; a choice is stored as its picker index plus
     * one, so index 0 becomes 1.
     */
    var handleType: Int = 0
    /**
     * Both extras are read on first use; a missing orderId gives 0 and a missing type gives 1.
     */
    val orderId: Int by lazy { intent.getIntExtra("orderId", 0) }
    val type: Int by lazy { intent.getIntExtra("type", 1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_handle_result)

        find<LinearLayout>(R.id.ll_handle_result).setOnClickListener {
            val transportResultFragment = TransportResultFragment()
            transportResultFragment.show(supportFragmentManager, "transportResultFragment")
            transportResultFragment.setSelectUseTypeListener(object : OnDialogItemClickListener {
                override fun onItemSlect(type: Int, name: String) {
                    handleType = type + 1
                    find<TextView>(R.id.tv_handle_result).text = name
                }
            })
        }

        find<Button>(R.id.btn_define).setOnClickListener {
            // The remark is read when the button is tapped, so edits made while the confirmation
            // dialog is open are not sent.
            val handleRemark: String = find<EditText>(R.id.et_handle_remark).text.toString().trim()

            if (handleType == 0) {
                toast("请选择处理结果")
                return@setOnClickListener
            }

            CustomDialog.Builder(this@HandleResultActivity)
                    .setTitle("提示")
                    .setMessage("确认要处理该订单吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", DialogInterface.OnClickListener { _, _ ->
                        showDialog()
                        (if (type == 1) HttpManager.handleOrderSpe(orderId, handleType, handleRemark)
                        else HttpManager.handleAbroadOrderSpe(orderId, handleType, handleRemark))
                                .defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<JsonObject>(this@HandleResultActivity) {
                                    override fun isShowToast(): Boolean = true

                                    override fun onSuccess(msg: String?, data: JsonObject?) {
                                        val jsonObject = data
                                        toast("处理成功")
                                        // This is set before finish so the calling screen's
                                        // onActivityResult receives RESULT_OK.
                                        setResult(RESULT_OK)
                                        finish()
                                        dismissDialog()
                                    }

                                    override fun onError(code: Int, msg: String) {
                                        // The base handler runs first, then the progress dialog
                                        // opened by showDialog is closed; the screen stays open so
                                        // the user can try again.
                                        super.onError(code, msg)
                                        dismissDialog()
                                    }
                                })
                    })
                    .create().show(supportFragmentManager)
        }
    }
}
