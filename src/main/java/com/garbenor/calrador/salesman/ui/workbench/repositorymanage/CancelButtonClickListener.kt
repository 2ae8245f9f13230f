/*
 * Asks the user to confirm cancelling the current order before any request is sent; only the
 * positive button continues, through CancelOrderClickListener.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.view.View
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog

class CancelButtonClickListener(val activity: CargoEntryActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        CustomDialog.Builder(activity).apply {
            setTitle("提示")
            setMessage("您确定要取消该订单？")
            setNegativeButton("取消", null)
            // Passes this listener so the next step can reach the activity.
            setPositiveButton("确定", CancelOrderClickListener(this@CancelButtonClickListener))
        }.create().show(activity.supportFragmentManager)
    }

}
