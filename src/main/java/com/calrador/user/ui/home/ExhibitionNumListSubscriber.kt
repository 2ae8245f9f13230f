/*
 * Turns the booth-number response into a choice for the user. Null data does nothing, and an empty
 * list shows a short toast. Otherwise the booth numbers are passed to ChooseExibitionNumDialog
 * under "num", and the picked value is written into et_exhibition_num, which createOrder requires
 * to be non-empty.
 */
package com.calrador.user.ui.home

import android.widget.Toast

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.calrador.user.dialog.ChooseExibitionNumDialog
import com.calrador.user.network.entity.ExibitionNum

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_make_return_order.*

import org.jetbrains.anko.bundleOf

class ExhibitionNumListSubscriber(
    private val baseActivity: BaseActivity,
    private val showToast: Boolean, requestHelper: RequestHelper,
    private val activity: MakeReturnOrderActivity
) : ResultDataSubscriber<ArrayList<ExibitionNum>>(requestHelper) {
    override fun onSuccess(msg: String?, data: ArrayList<ExibitionNum>?) {
        data?.let {
            if (it.isEmpty()) {
                Toast.makeText(activity, "暂无展位", Toast.LENGTH_SHORT).show()
            } else {
                ChooseExibitionNumDialog().apply {
                    arguments = bundleOf(
                        "num" to it.map { num -> num.boothNumber }
                    )
                    setCallback {
                        // The label makes activity mean this subscriber's field; inside apply, a
                        // bare name could resolve to a member of the dialog instead.
                        this@ExhibitionNumListSubscriber.activity.et_exhibition_num.text = it
                    }
                }.show(activity.supportFragmentManager, "way")
            }
        }
        // This is reached on every success path, including null and empty data.
        baseActivity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        baseActivity.dismissDialog()
    }
}
