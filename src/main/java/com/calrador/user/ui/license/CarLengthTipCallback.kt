/*
 * When the car length tip is confirmed, opens StringListActivity for a result with the car-length
 * list type and the chosen exhibition id; cancelling does nothing.
 */
package com.calrador.user.ui.license

import com.calrador.user.dialog.TipDialog
import com.calrador.user.ui.home.StringListActivity

class CarLengthTipCallback(private val parent: CarLengthClickListener) : TipDialog.OnClickCallback {
    override fun onOk() {
        StringListActivity.startForResult(
                parent.activity,
                StringListActivity.TYPE_CAR_LENGTH,
                parent.activity.exhibitionId,
                2
        )
    }

    override fun onCancel() {
    }
}
