/*
 * Receipt screen that reads the order extras sent by PayOrderCommitActivity.paySuccess and shows
 * the ticket image from the ticketImgUrl extra in its Fresco view.
 */
package com.garbenor.calrador.salesman.ui.publics.pay

import android.os.Bundle

import cn.sinata.xldutils.activity.TitleActivity

import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.calrador.salesman.R

class ReceiptInfoActivity: TitleActivity() {

    private val ticketAddress by lazy { intent.getStringExtra("ticketAddress") }
    private val ticketImgUrl by lazy { intent.getStringExtra("ticketImgUrl") }
    private val price by lazy { intent.getDoubleExtra("price",0.0) }
    private val type by lazy { intent.getIntExtra("type",0) }
    private val id by lazy { intent.getIntExtra("id",0) }
    /**
     * paySuccess passes no "payType" extra, so when the screen is opened from there this is the
     * default 0.
     */
    private val payType by lazy { intent.getIntExtra("payType",0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receipt_info)
        findViewById<SimpleDraweeView>(R.id.iv_pay_qr_code).setImageURI(ticketImgUrl)
    }
}
