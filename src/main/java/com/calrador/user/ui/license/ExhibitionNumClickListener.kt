/*
 * When the booth field is tapped, fetches the booth numbers for the activity's current exhibition
 * and position and hands the list to ExhibitionNumSubscriber.
 */
package com.calrador.user.ui.license

import android.view.View
import cn.sinata.xldutils.defaultScheduler
import com.calrador.user.network.HttpManager

class ExhibitionNumClickListener(val activity: MakeLicenseActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        HttpManager.getExibitionNum(activity.exhibitionId, activity.positionId)
                .defaultScheduler()
                .subscribe(ExhibitionNumSubscriber(activity, true, activity, this))
    }
}
