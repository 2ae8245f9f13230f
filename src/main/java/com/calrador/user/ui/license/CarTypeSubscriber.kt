/*
 * Handles the reply to a car type list request: an empty list shows a toast. Otherwise a
 * ChooseExibitionNumDialog lists each motorcycle_type and writes the picked one into tv_car_type,
 * the field that ApplyLicenseClickListener checks. The loading dialog on the given activity is
 * dismissed after both success and error.
 */
package com.calrador.user.ui.license

import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.calrador.user.R
import com.calrador.user.dialog.ChooseExibitionNumDialog
import com.calrador.user.network.entity.CommonListData
import org.jetbrains.anko.bundleOf

internal class CarTypeSubscriber(
        private val activity: BaseActivity,
    private val showToast: Boolean,
    requestHelper: RequestHelper,
    private val parent1: CarTypeClickListener
) : ResultDataSubscriber<ArrayList<CommonListData>>(requestHelper) {
    override fun onSuccess(msg: String?, data: ArrayList<CommonListData>?) {
        // A null list skips both branches but still dismisses the loading dialog.
        data?.run {
            if (isEmpty()) {
                Toast.makeText(parent1.activity, "暂无可用车型", Toast.LENGTH_SHORT).show()
            } else {
                val dialog = ChooseExibitionNumDialog()
                dialog.arguments = bundleOf("num" to map { it.motorcycle_type })
                dialog.setCallback {
                    parent1.activity.findViewById<TextView>(R.id.tv_car_type).text = it
                }
                dialog.show(parent1.activity.supportFragmentManager, "type")
            }
        }
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.dismissDialog()
    }

    /**
     * Returns the showToast flag given at construction, for the base subscriber to consult.
     */
    override fun isShowToast(): Boolean {
        return showToast
    }
}
