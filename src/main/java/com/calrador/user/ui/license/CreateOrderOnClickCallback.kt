/*
 * Sends the license order once the in-rule dialog is confirmed, taking the stored ids, plate and
 * time from MakeLicenseActivity and the text currently in its form views. The request runs on the
 * default scheduler, and CreateOrderSubscriber gets the result. That subscriber also receives this
 * callback so it can reach the same activity.
 */
package com.calrador.user.ui.license

import cn.sinata.xldutils.defaultScheduler
import com.calrador.user.R
import com.calrador.user.dialog.InRuleDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.CarReport
import android.widget.EditText
import android.widget.TextView

class CreateOrderOnClickCallback(val activity: MakeLicenseActivity) : InRuleDialog.OnClickCallback {
    override fun onOk() {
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
                activity.findViewById<EditText>(R.id.et_company_name).text.toString(),
                if (activity.report != null) (activity.report as CarReport).id else 0
        ).defaultScheduler()
                .subscribe(CreateOrderSubscriber(activity, true, activity, this))
    }
}
