/*
 * Receives the report detail request and fills ReportDetailActivity. The report is kept on the
 * activity for the action button, each field goes into its TextView, and the dialog is dismissed
 * on success or error.
 */
package com.calrador.user.ui.license

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.toTime
import com.calrador.user.network.entity.CarReport
import kotlinx.android.synthetic.main.activity_report_detail.*

internal class ReportDetailSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?, private val reportActivity: ReportDetailActivity) :
        ResultDataSubscriber<CarReport>(helper){
    override fun onSuccess(msg: String?, data: CarReport?) {
        // A null body leaves the views unchanged but still dismisses the dialog below.
        data?.let {
            reportActivity.let { activity ->
                activity.report = it
                activity.tv_company_name.text = it.companyName
                activity.tv_exhibition.text = it.exhibitionName
                activity.tv_exhibition_num.text = it.venueShopName
                activity.tv_exhibition_position.text = it.boothNumber
                activity.tv_car_type.text = it.carType
                activity.tv_length.text = it.carLong
                activity.tv_car_num.text = it.licensePlate
                activity.tv_color.text = it.carColor
                activity.tv_car_owner.text = it.vehicleOwner
                activity.tv_driver.text = it.driverName
                activity.tv_driver_phone.text = it.driverPhone
                // The attendance timestamp is formatted with the yyyy-MM-dd HH:mm pattern.
                activity.tv_time.text = it.attendanceTime.toTime("yyyy-MM-dd HH:mm")

            }
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    // super handles the error first; the dialog is then dismissed, as on success.
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.dismissDialog()
    }

}
