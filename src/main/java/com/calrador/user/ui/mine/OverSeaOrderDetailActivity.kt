/*
 * Shows the details of one OverSeaOrder that the launching intent carries. When the view is set
 * up, the order's addresses, goods, HS code, contact, email, declaration method and company are
 * copied into the layout's text views.
 */
package com.calrador.user.ui.mine

import com.calrador.user.R
import com.calrador.user.network.entity.OverSeaOrder
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_over_sea_order.*

class OverSeaOrderDetailActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int = R.layout.activity_over_sea_order

    override fun initClick() {
    }
    // Read from the "order" extra the first time it is used, which is in initView. The extra must
    // hold an OverSeaOrder.
    private val order by lazy { intent.getSerializableExtra("order") as OverSeaOrder }

    override fun initView() {
        setTitle("订单详情")
        tv_start.text = order.mailingAddress
        tv_end.text = order.receiptAddress
        tv_name.text = order.goodsName
        tv_code.text = order.hsCode
        tv_contact_name.text = order.contacts
        tv_contact_phone.text = order.phone
        tv_email.text = order.mailbox
        tv_way.text = order.customsDeclarationMethod
        tv_company_name.text = order.companyName
    }
}
