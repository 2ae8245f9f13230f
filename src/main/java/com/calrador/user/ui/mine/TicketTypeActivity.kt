/*
 * Entry screen for choosing the kind of invoice to issue. Each of the four options opens
 * ChooseOrderActivity with a different "type" value from 1 to 4. The title-bar button opens the
 * invoice record list instead.
 */
package com.calrador.user.ui.mine

import android.view.View
import com.calrador.user.R
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_ticket_type.*
import org.jetbrains.anko.startActivity

class TicketTypeActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int {
        return R.layout.activity_ticket_type
    }

    override fun initClick() {
        // The integer under "type" is the only thing that tells the four entries apart in
        // ChooseOrderActivity.
        tv_transport.setOnClickListener {
            startActivity<ChooseOrderActivity>("type" to 1)
        }
        tv_machine.setOnClickListener {
            startActivity<ChooseOrderActivity>("type" to 2)
        }
        tv_spot_operate.setOnClickListener {
            startActivity<ChooseOrderActivity>("type" to 3)
        }
        tv_license.setOnClickListener {
            startActivity<ChooseOrderActivity>("type" to 4)
        }
    }

    override fun initView() {
        setTitle("开发票")
        titleBar.addRightButton("开票记录", 0, View.OnClickListener {
            startActivity<TicketRecordActivity>()
        })
    }

}
