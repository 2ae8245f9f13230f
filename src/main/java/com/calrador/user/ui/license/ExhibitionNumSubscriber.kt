/*
 * Turns the fetched booth list into a choice for the user. An empty list only shows a short toast.
 * Otherwise a ChooseExibitionNumDialog lists the booth numbers, and the picked one is written back
 * into the form.
 */
package com.calrador.user.ui.license

import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.R
import com.calrador.user.dialog.ChooseExibitionNumDialog
import com.calrador.user.network.entity.ExibitionNum
import org.jetbrains.anko.bundleOf

class ExhibitionNumSubscriber(private val baseActivity: BaseActivity,
                              private val showToast: Boolean,
                              requestHelper: RequestHelper?,
                              private val callback: ExhibitionNumClickListener) : ResultDataSubscriber<ArrayList<ExibitionNum>>(requestHelper) {
    override fun onSuccess(msg: String?, data: ArrayList<ExibitionNum>?) {
        data?.let {
            val exhibitionNums = it
            if (exhibitionNums.isEmpty()) {
                Toast.makeText(callback.activity, "暂无展位", Toast.LENGTH_SHORT).show()
            } else {
                val chooseGateWayDialog = ChooseExibitionNumDialog()
                // The dialog receives only the boothNumber strings, under the key num.
                chooseGateWayDialog.arguments = bundleOf("num" to exhibitionNums.map { it.boothNumber })
                chooseGateWayDialog.setCallback {
                    // Writes into the same et_exhibition_num view that CreateOrderOnClickCallback
                    // reads when the order is sent.
                    callback.activity.findViewById<TextView>(R.id.et_exhibition_num).text = it
                }
                chooseGateWayDialog.show(callback.activity.supportFragmentManager, "way")
            }
        }
        // Runs after either branch and also when data is null, closing the loading dialog.
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        baseActivity.dismissDialog()
    }
}
