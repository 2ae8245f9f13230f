/*
 * Lets a user edit a return shipment's tracking number and amount, prefilled from the launching
 * intent's extras. On commit, both trimmed values are checked, sent through
 * HttpManager.updateOrderReturnL when an order id was passed, and returned to the caller as a
 * RESULT_OK result before the screen closes.
 */
package com.garbenor.calrador.salesman.ui.workbench.returnlogistics

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import android.content.Intent

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.NumberInputFilter

import kotlinx.android.synthetic.main.activity_edit_logistics_info.*

class EditLogisticsInfoActivity :TitleActivity() {
    // A missing extra yields 0, which the commit handler takes as no order to update on the
    // server.
    private val orderId by lazy { intent.getIntExtra("orderId",0) }
    private val orderNum by lazy { intent.getStringExtra("orderNum")?:"" }
    private val orderMoney  by lazy { intent.getStringExtra("orderMoney")?:"" }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_logistics_info)
        // The amount field gets an input filter built with the limit 99999999.0.
        val numberInputFilter = NumberInputFilter(99999999.0)
        order_money.filters = arrayOf(numberInputFilter)
        order_money.setText(orderMoney)
        order_num.setText(orderNum)
        btn_commit.setOnClickListener {
            // This local shadows the view of the same name, so later lines in this lambda see the
            // string.
            val order_num = order_num.text.toString().trim()

            if (order_num.isEmpty()){
                Toast.makeText(this,"请输入运单号",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val order_money = order_money.text.toString().trim()

            // Only the exact text "0.0" is rejected here; "0" or "0.00" pass.
            if (order_money.isEmpty() || order_money =="0.0"){
                Toast.makeText(this,"请输入金额",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (orderId!=0){
                 // The request runs asynchronously; its callbacks only show a toast and dismiss
                 // the dialog.
                 HttpManager.updateOrderReturnL(orderId,order_num,order_money).defaultScheduler().subscribe(object :ResultDataSubscriber<JsonObject>(this){
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        Toast.makeText(this@EditLogisticsInfoActivity,"修改成功",Toast.LENGTH_SHORT).show()
                        this@EditLogisticsInfoActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        this@EditLogisticsInfoActivity.dismissDialog()
                    }

                })
            }

            // Runs right after the request starts, so the caller gets the edited values before the
            // server answers, even if the request later fails.
            val intent = Intent()
            intent.putExtra("orderNum",order_num).putExtra("orderMoney",order_money)
            setResult(Activity.RESULT_OK,intent)
            finish()


        }

    }
}
