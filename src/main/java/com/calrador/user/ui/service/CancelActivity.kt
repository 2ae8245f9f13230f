/*
 * Lists the services passed in the "data" intent extra as checkboxes and cancels them through
 * HttpManager.cancelSpotOrder. initView adds one row to ll_service per list entry, in list order,
 * so child index i matches list[i], and both click handlers rely on that match. The action button
 * sends only the checked services, while the title-bar button sends every one. Both build a
 * comma-joined id string in the shared serviceIds builder, drop the trailing comma, and on success
 * set RESULT_OK and finish.
 */
package com.calrador.user.ui.service

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.SpotService
import com.calrador.user.ui.H5Activity
import com.calrador.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_cancel.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class CancelActivity : TransparentStatusBarActivity() {
    /**
     * Shared by both handlers, so each handler clears it before building a new id list.
     */
    val serviceIds = StringBuilder()
    /**
     * Read lazily on first use; the cast expects the extra to hold an ArrayList of SpotService.
     */
    val list by lazy { intent.getSerializableExtra("data") as ArrayList<SpotService> }
    override fun initClick() {

        btn_action.onClick {
            serviceIds.clear()
            var ll_service = findViewById<LinearLayout>(R.id.ll_service)
            var childCount = ll_service.childCount

            // Collect the ids of the checked services, one row per list entry
            for (i in 0..childCount - 1) {
                var child = ll_service.getChildAt(i)
                // The row's tv_name view is a CheckBox, and its checked state marks the service
                // for cancelling.
                var checkBox: CheckBox = child.findViewById<CheckBox>(R.id.tv_name)
                if (checkBox.isChecked) {
                    // For example, if the rows with ids 5 and 9 are checked, the builder holds
                    // "5,9,", which becomes "5,9" once the last character is deleted below.
                    serviceIds.append("${list[i].id},")
                }
            }
            // Nothing checked means the builder is still empty, so a toast is shown and no request
            // is sent; this also keeps deleteCharAt from running on an empty builder.
            if(serviceIds.isEmpty()){
                Toast.makeText(this@CancelActivity, "请选择要取消的服务", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            val cancel = HttpManager.cancelSpotOrder(serviceIds.deleteCharAt(serviceIds.lastIndex).toString())
            cancel.defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this@CancelActivity) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    val message = data
                    Toast.makeText(this@CancelActivity, "取消成功", Toast.LENGTH_SHORT).show()
                    setResult(RESULT_OK)
                    finish()
                    // The dialog is dismissed on both the success path and the error path.
                    this@CancelActivity.dismissDialog()

                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    this@CancelActivity.dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }


            })
        }
        // Opens the cancellation rules page at Apis.CANCEL_RULE in H5Activity.
        tv_remark.onClick {
            startActivity<H5Activity>("title" to "订单取消说明", "url" to Apis.CANCEL_RULE)
        }
    }

    override fun setContentView(): Int = R.layout.activity_cancel

    override fun initView() {
        setTitle("取消订单")
        list.forEach {
            var inflate = LayoutInflater.from(this@CancelActivity).inflate(R.layout.item_service_content, null)
            inflate.findViewById<CheckBox>(R.id.tv_name).text = it.sceneServiceName
            ll_service.addView(inflate)
        }
        titleBar.addRightButton("全部取消", onClickListener = object : View.OnClickListener {
            override fun onClick(p0: View?) {
                serviceIds.clear()
                var ll_service = findViewById<LinearLayout>(R.id.ll_service)
                var childCount = ll_service.childCount

                // Adds every entry's id whether or not its checkbox is ticked.
                for (i in 0..childCount - 1) {
                    serviceIds.append("${list[i].id},")
                }

                val cancel = HttpManager.cancelSpotOrder(serviceIds.deleteCharAt(serviceIds.lastIndex).toString())
                cancel.defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this@CancelActivity) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        val message = data
                        Toast.makeText(this@CancelActivity, "取消成功", Toast.LENGTH_SHORT).show()
                        setResult(RESULT_OK)
                        finish()
                        this@CancelActivity.dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        this@CancelActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }


                })
            }
        })
    }


}
