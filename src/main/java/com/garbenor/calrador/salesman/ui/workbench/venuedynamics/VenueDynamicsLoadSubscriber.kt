/*
 * Handles the room statistics response for VenueDynamicsActivity by writing four counts from
 * VenueDynamicsStatic into its text views with the R.string._liang format. When isDismissDialog is
 * set, the loading dialog opened by loadData is closed after both success and error.
 */
package com.garbenor.calrador.salesman.ui.workbench.venuedynamics

import android.widget.TextView

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.dynamic.VenueDynamicsStatic

open class VenueDynamicsLoadSubscriber(private val isDismissDialog:Boolean,
                                       private val activity:BaseActivity,
                                       private val showToast:Boolean,
                                       requestHelper: RequestHelper,
                                       private val venueActivity: VenueDynamicsActivity
): ResultDataSubscriber<VenueDynamicsStatic>(requestHelper){
    /**
     * Hands the constructor flag to ResultDataSubscriber.
     */
    override fun isShowToast(): Boolean {

        return showToast
    }

    override fun onSuccess(msg: String?, data: VenueDynamicsStatic?) {
        // A null body leaves the previous counts on screen, but the dialog below is still
        // dismissed.
        data?.let {
            venueActivity.findViewById<TextView>(R.id.tv_current_cart_venue).text= venueActivity.getString(R.string._liang,it.inMuseumNum)
            venueActivity.findViewById<TextView>(R.id.tv_current_un_enter_venue).text= venueActivity.getString(R.string._liang,it.alreadyPrintedNum)
            venueActivity.findViewById<TextView>(R.id.tv_current_un_print_cart).text= venueActivity.getString(R.string._liang,it.notPrintedNum)
            venueActivity.findViewById<TextView>(R.id.tv_declare_cart).text= venueActivity.getString(R.string._liang,it.declareNum)
        }
        if (isDismissDialog) {
            activity.dismissDialog()
        }
    }

    override fun onError(code: Int, msg: String) {
        // The base handling runs first, and then the dialog is closed so a failed request does not
        // leave it open.
        super.onError(code, msg)
        if (isDismissDialog) {
            activity.dismissDialog()
        }
    }
}
