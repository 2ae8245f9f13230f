/*
 * After the user confirms an unpaid balance, shows PayTypeFragment. Once a payment type is picked,
 * it asks the activity for payment info using the order id from the TakeGoodsSubscriber owner, the
 * stored amount and that type.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.content.DialogInterface
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.PayTypeFragment

class PayTypeClickListener(private val money: Double,
                           private val owner: TakeGoodsSubscriber) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val payTypeFragment = PayTypeFragment()
        payTypeFragment.show(owner.activity.supportFragmentManager,"payTypeFragment")
        payTypeFragment.setSelectPayTypeListener(object :OnDialogItemClickListener{
            override fun onItemSlect(type: Int, name: String) {
                owner.activity.getPayInfo(owner.orderId,money, type)
            }

        })
    }

}
