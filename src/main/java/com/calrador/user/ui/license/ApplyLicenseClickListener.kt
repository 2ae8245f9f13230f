/*
 * Checks the license application form on the MakeLicenseActivity screen and, once every field
 * passes, either creates a new order or sends an edit request. The checks run in a fixed order,
 * and the first one that fails shows a toast and returns, so each click shows at most one message
 * and a failed check sends nothing. The selected ids, car number and time are filled in on the
 * activity by other pickers, and this listener only reads them.
 */
package com.calrador.user.ui.license

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.isValidPhone
import com.calrador.user.R
import com.calrador.user.network.HttpManager

/**
 * 申请证件
 */
class ApplyLicenseClickListener(val activity: MakeLicenseActivity) : View.OnClickListener {

    override fun onClick(it: View) {

        val companyName = activity.findViewById<EditText>(R.id.et_company_name).text.toString()

        if (companyName.isEmpty()) {
            Toast.makeText(activity, "请填写公司名称", Toast.LENGTH_SHORT).show()
            return
        }

        // An id of 0 means no exhibition has been picked yet, and the position id below works the
        // same way. For example, with a company name entered but exhibitionId still 0, the click
        // stops here with the exhibition toast.
        if (activity.exhibitionId == 0) {
            Toast.makeText(activity, "请选择展会", Toast.LENGTH_SHORT).show()
            return
        }

        if (activity.positionId == 0) {
            Toast.makeText(activity, "请选择展馆号", Toast.LENGTH_SHORT).show()
            return
        }

        val exhibi = activity.findViewById<TextView>(R.id.et_exhibition_num).text.toString().trim()
        // The booth number is required only when the activity's needNum flag is set; otherwise an
        // empty value passes.
        if (exhibi.isEmpty() && activity.needNum) {
            Toast.makeText(activity, "请填写展位号", Toast.LENGTH_SHORT).show()
            return
        }

        val carType = activity.findViewById<TextView>(R.id.et_car_type).text.toString()
        // The cargo type, car length and plate color fields show placeholder prompt text, and a
        // field still showing that prompt counts as not chosen. The cargo type is trimmed before
        // the comparison, but the length and color are not.
        if (carType.trim() == "请选择货物类型") {
            Toast.makeText(activity, "请选择货物类型", Toast.LENGTH_SHORT).show()
            return
        }

        val type = activity.findViewById<TextView>(R.id.tv_car_type).text.toString().trim()
        if (type.isEmpty()) {
            Toast.makeText(activity, "请选择车辆类型", Toast.LENGTH_SHORT).show()
            return
        }

        val length = activity.findViewById<TextView>(R.id.tv_car_length).text.toString()
        if (length == "请选择") {
            Toast.makeText(activity, "请选择车长", Toast.LENGTH_SHORT).show()
            return
        }

        if (activity.carNum.isEmpty()) {
            Toast.makeText(activity, "请填写车牌号", Toast.LENGTH_SHORT).show()
            return
        }

        val carColor = activity.findViewById<TextView>(R.id.tv_car_color).text.toString()
        if (carColor == "请选择") {
            Toast.makeText(activity, "请选择车牌颜色", Toast.LENGTH_SHORT).show()
            return
        }

        val carOwner = activity.findViewById<EditText>(R.id.et_car_owner).text.toString().trim()
        if (carOwner.isEmpty()) {
            Toast.makeText(activity, "请填写车辆所有人", Toast.LENGTH_SHORT).show()
            return
        }

        val driver = activity.findViewById<EditText>(R.id.et_driver).text.toString().trim()
        if (driver.isEmpty()) {
            Toast.makeText(activity, "请填写司机姓名", Toast.LENGTH_SHORT).show()
            return
        }

        val driverPhone = activity.findViewById<EditText>(R.id.et_driver_phone).text.toString().trim()
        // The phone number must pass isValidPhone, not just be non-empty.
        if (!driverPhone.isValidPhone()) {
            Toast.makeText(activity, "请填写正确的司机电话", Toast.LENGTH_SHORT).show()
            return
        }

        if (activity.findViewById<TextView>(R.id.tv_time).text == "请选择") {
            Toast.makeText(activity, "请选择到场时间", Toast.LENGTH_SHORT).show()
            return
        }


        // An id of 0 means a new application, which is handed to the activity's createOrder. Any
        // other id edits the existing order: the request sends the activity's stored ids, user,
        // time and car number with the current text of each field, and ModifyLicenseSubscriber
        // handles the reply.
        if (activity.id == 0) {
            activity.createOrder()
        } else {
            //这里代表编辑订单
            HttpManager.createLicense(
                    activity.id,
                    activity.userId_2,
                    activity.exhibitionId,
                    activity.positionId,
                    activity.time,
                    activity.findViewById<TextView>(R.id.et_exhibition_num).text.toString(),
                    activity.findViewById<TextView>(R.id.et_car_type).text.toString(),
                    activity.findViewById<TextView>(R.id.tv_car_type).text.toString(),
                    activity.findViewById<TextView>(R.id.tv_car_length).text.toString(),
                    activity.carNum,
                    activity.findViewById<EditText>(R.id.et_driver).text.toString(),
                    activity.findViewById<EditText>(R.id.et_driver_phone).text.toString(),
                    activity.findViewById<EditText>(R.id.et_car_owner).text.toString(),
                    activity.findViewById<TextView>(R.id.tv_car_color).text.toString(),
                    companyName
            )
                    .defaultScheduler()
                    .subscribe(ModifyLicenseSubscriber(activity, true, activity, this))

        }

    }

}
