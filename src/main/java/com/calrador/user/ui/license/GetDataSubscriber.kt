/*
 * Fills the MakeLicenseActivity form from an existing License so it can be edited or sent again.
 * Besides setting view text, it stores exhibitionId, positionId, carNum and time on the activity.
 * The booth lookup and the order request read those values from these fields, not from the views.
 */
package com.calrador.user.ui.license

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.toTime
import com.parkingwang.keyboard.view.InputView
import com.calrador.user.R
import com.calrador.user.network.entity.License

class GetDataSubscriber(private val baseActivity: BaseActivity,
                        private val showToast: Boolean,
                        requestHelper: RequestHelper?,
                        private val makeLicenseActivity: MakeLicenseActivity) : ResultDataSubscriber<License>(requestHelper) {
    override fun onSuccess(msg: String?, data: License?) {
        data?.let {
            val license = it
            makeLicenseActivity.findViewById<TextView>(R.id.tv_exhibition).text = license.exhibitionName
            makeLicenseActivity.exhibitionId = license.exhibitionId
            // This view shows the venue shop name, while its id goes into positionId.
            makeLicenseActivity.findViewById<TextView>(R.id.tv_exhibition_num).text = license.venueShopName
            makeLicenseActivity.positionId = license.venueShopId
            // The booth number lands in the field that ExhibitionNumSubscriber overwrites when the
            // user picks another booth.
            makeLicenseActivity.findViewById<TextView>(R.id.et_exhibition_num).text = license.boothNumber
            makeLicenseActivity.findViewById<TextView>(R.id.et_car_type).text = license.carType
            makeLicenseActivity.findViewById<TextView>(R.id.tv_car_length).text = license.carLong
            // An 8-character plate marks a new-energy vehicle
            makeLicenseActivity.findViewById<CheckBox>(R.id.cb_new_energy).isChecked = license.licensePlate.length == 8
            // The eighth plate slot is switched with the same length test before the plate is
            // written into the input view.
            makeLicenseActivity.findViewById<InputView>(R.id.input_view).set8thVisibility(license.licensePlate.length == 8)
            makeLicenseActivity.findViewById<InputView>(R.id.input_view).updateNumber(license.licensePlate)
            // carNum keeps the raw plate string, which the order request sends.
            makeLicenseActivity.carNum = license.licensePlate
            makeLicenseActivity.findViewById<TextView>(R.id.tv_car_color).text = license.carColor
            makeLicenseActivity.findViewById<EditText>(R.id.et_car_owner).setText(license.vehicleOwner)
            makeLicenseActivity.findViewById<EditText>(R.id.et_driver).setText(license.driverName)
            makeLicenseActivity.findViewById<EditText>(R.id.et_driver_phone).setText(license.driverPhone)
            // The view shows the attendance time formatted to the minute, while time keeps the raw
            // value for the request.
            makeLicenseActivity.findViewById<TextView>(R.id.tv_time).text = license.attendanceTime.toTime("yyyy-MM-dd HH:mm")
            makeLicenseActivity.time = license.attendanceTime
        }
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        baseActivity.dismissDialog()
    }
}
