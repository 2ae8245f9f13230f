/*
 * Accepting the cancel confirmation shows the activity's progress dialog and sends the cancel
 * request for that activity's order.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.content.DialogInterface
import cn.sinata.xldutils.defaultScheduler
import com.garbenor.calrador.salesman.http.HttpManager

class CancelOrderClickListener(val owner: CancelButtonClickListener) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        owner.activity.showDialog()
        // orderId!! throws if the activity has no order id.
        HttpManager.canleRepositoryOrder(owner.activity.orderId!!).defaultScheduler()
                .subscribe(CancelOrderSubscriber(true, owner.activity, true, owner.activity, this))
    }

}
