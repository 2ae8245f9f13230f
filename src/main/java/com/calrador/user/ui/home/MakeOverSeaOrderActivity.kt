/*
 * A form that collects company, origin, destination, goods, contact and customs declaration way,
 * checks them in order, and submits them. Origin and destination come back from
 * InputAddressActivity under request codes 1 and 2 as the "address" extra. A successful submit
 * returns RESULT_OK and closes the screen. The company field is prefilled from the stored
 * "company" value.
 */
package com.calrador.user.ui.home

import android.app.Activity
import android.content.Intent
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidEmail
import cn.sinata.xldutils.utils.isValidPhone
import com.calrador.user.R
import com.calrador.user.dialog.ChooseGateWayDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.ui.TransparentStatusBarActivity
import cn.sinata.xldutils.rxutils.request
import kotlinx.android.synthetic.main.activity_make_over_sea_order.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * The overseas transport order ("境外运输"): origin and destination typed in InputAddressActivity,
 * the customs declaration way picked in ChooseGateWayDialog, sent to abroad/addOrder.
 */
class MakeOverSeaOrderActivity : TransparentStatusBarActivity() {

    /**
     * The same list feeds both the dialog and its callback. The dialog receives it as "names", and
     * the callback maps the chosen index back into it.
     */
    private val ways = arrayListOf("一般贸易报关", "ATA单证册报关", "暂时进出境报关")

    override fun setContentView(): Int = R.layout.activity_make_over_sea_order

    override fun initView() {
        title = "境外运输"
        et_company_name.setText(SPUtils.instance().getString("company"))
    }

    override fun initClick() {
        tv_start.onClick { startActivityForResult<InputAddressActivity>(1, "isStart" to true) }
        tv_end.onClick { startActivityForResult<InputAddressActivity>(2, "isStart" to false) }
        tv_way.onClick {
            ChooseGateWayDialog().apply {
                arguments = bundleOf("names" to ways)
                // The callback receives an index into ways. For example, 1 puts "ATA单证册报关" into
                // tv_way.
                setCallback { this@MakeOverSeaOrderActivity.tv_way.text = ways[it] }
            }.show(supportFragmentManager, "way")
        }
        btn_action.onClick { commit() }
    }

    private fun commit() {
        val companyName = et_company_name.text.toString().trim()
        val start = tv_start.text.toString()
        val end = tv_end.text.toString()
        val goodsName = et_goods_name.text.toString().trim()
        val contact = et_contact_name.text.toString().trim()
        val phone = et_phone.text.toString().trim()
        val email = et_email.text.toString().trim()
        val way = tv_way.text.toString()
        // The checks run top to bottom, and only the first failing one shows its toast. For
        // example, with both company and origin empty, only "请输入公司名称" appears.
        when {
            companyName.isEmpty() -> toast("请输入公司名称")
            start.isEmpty() -> toast("请填写始发地")
            end.isEmpty() -> toast("请填写目的地")
            goodsName.isEmpty() -> toast("请填写货物名称")
            contact.isEmpty() -> toast("请输入联系人")
            !phone.isValidPhone() -> toast("请输入正确的手机号")
            !email.isValidEmail() -> toast("请输入正确的邮箱")
            way.isEmpty() -> toast("请选择报关方式")
            else -> {
                // The button is disabled to block repeated submits. The error handler turns it
                // back on, and on success the screen finishes.
                btn_action.isEnabled = false
                // The HS code field is sent without any check, so it may be empty.
                HttpManager.createOverSeaOrder(
                    SPUtils.instance().getInt("userId"), 1, start, end, goodsName,
                    et_hs_code.text.toString().trim(), contact, phone, email, way, companyName
                ).request(this, true, { _, _ -> btn_action.isEnabled = true }) { _, _ ->
                    toast("下单成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or missing data leaves the earlier address text in place.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            1 -> tv_start.text = data.getStringExtra("address")
            2 -> tv_end.text = data.getStringExtra("address")
        }
    }
}
