/*
 * Opens the booth-number picker: each tap requests the booth list for the activity's exhibitionId
 * and exhibitionNumId as they are at that moment, and passes the response to
 * ExhibitionNumListSubscriber.
 */
package com.calrador.user.ui.home

import android.view.View

import cn.sinata.xldutils.defaultScheduler

import com.calrador.user.network.HttpManager

class ExhibitionNumClickListener(private val activity: MakeReturnOrderActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        HttpManager
            .getExibitionNum(activity.exhibitionId, activity.exhibitionNumId)
            .defaultScheduler()
            .subscribe(
                ExhibitionNumListSubscriber(
                    activity,
                    true,
                    activity,
                    activity
                )
            )
    }
}
