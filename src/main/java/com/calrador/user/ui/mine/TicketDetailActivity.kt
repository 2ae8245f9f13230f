/*
 * Loads a single invoice by the id carried in the launching intent and fills a read-only detail
 * form with it. initView sets the title and starts the request at once. onSuccess writes every
 * invoice field, then reveals the receiving section only when receivingMode is not 1, picking
 * either the post rows or the pickup rows. The loading dialog is dismissed on both the success
 * path and the error path.
 */
package com.calrador.user.ui.mine

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.visible
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.Ticket
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_ticket_detail.*

class TicketDetailActivity : TransparentStatusBarActivity() {

    private val id by lazy {
        // A missing extra gives 0, and that 0 is still sent to ticketDetail.
        intent.getIntExtra("id", 0)
    }

    override fun setContentView(): Int {
        return R.layout.activity_ticket_detail
    }

    override fun initClick() {

    }

    override fun initView() {
        setTitle("发票详情")

        getData()
    }

    private fun getData() {
        HttpManager.ticketDetail(id).defaultScheduler().subscribe(object : ResultDataSubscriber<Ticket>(this) {
            override fun onSuccess(msg: String?, data: Ticket?) {
                if (data != null) {
                    // Only invoiceTypes 1 picks the first label; any other value, 0 included,
                    // shows the second.
                    tv_type.text = if (data.invoiceTypes == 1) "增值税专用发票" else "增值税普通发票"
                    et_title.text = data.invoiceRise
                    et_social_code.text = data.socialUnificationCode
                    et_company_addr.text = data.unitAddress
                    et_company_phone.text = data.unitTelephoneNumber
                    et_company_bank.text = data.bankDeposit
                    et_bank_num.text = data.bankAccount
                    tv_content.text = data.orderTypeStr
                    // Formatted to two decimals, so 12.5 shows as ￥12.50.
                    tv_money.text = String.format("￥%.2f", data.money)
                    et_more.text = data.moreInformation
                    et_email.text = data.mailbox

                    iv_up_photo.setImageURI(data.imgUrl)

                    // With receivingMode 1 the receiving rows keep whatever visibility the layout
                    // gives them.
                    if (data.receivingMode != 1) {
                        // 2 = by post, any other value = self pickup
                        ll_way.visible()
                        tv_type_title.text = "接收方式"
                        // The post rows are shown here so the post branch needs no further
                        // visibility changes; the pickup branch hides them again.
                        ll_post.visible()
                        if (data.receivingMode == 2) {
                            tv_way.text = "邮寄（邮费自理）"
                            et_name.text = data.userName
                            et_phone.text = data.phone
                            et_addr_detail.text = data.address
                        } else {
                            tv_way.text = "自取"
                            ll_get_self.visible()
                            ll_post.gone()
                            ll_email.gone()
                            tv_get_addr.text = data.address
                        }
                    }
                }
                // This runs even when data is null, so the dialog never stays open after a
                // response.
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                // The base handling runs first, and only then is the dialog closed.
                super.onError(code, msg)
                dismissDialog()
            }
        })
    }
}
