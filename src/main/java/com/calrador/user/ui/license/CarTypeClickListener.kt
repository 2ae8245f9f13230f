/*
 * On tap, fetches car types for the activity's exhibitionId; CarTypeSubscriber gets the result,
 * the activity as request helper, and this listener.
 */
package com.calrador.user.ui.license

import android.view.View
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import com.calrador.user.network.HttpManager

internal class CarTypeClickListener(val activity: MakeLicenseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        HttpManager.carTypeList(activity.exhibitionId)
            .defaultScheduler()
            .subscribe(CarTypeSubscriber(activity as BaseActivity, true, activity, this))
    }

}
