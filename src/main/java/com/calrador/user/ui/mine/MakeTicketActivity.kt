/*
 * Collects invoice details for an order, checks them and sends them to the server through
 * HttpManager.createTicket. The order type, amount, order ids and a default company name come from
 * the launching intent, while the user and exhibition ids come from SPUtils. A radio group and a
 * way dialog switch receivingMode between electronic delivery, post and self pickup, and they show
 * the matching form sections. A type dialog sets invoiceTypes. The user must first pick a photo,
 * which onActivityResult compresses with Luban and uploads so that the returned imgUrl can be sent
 * with the form; a region picked in StringListActivity comes back through the same callback.
 */
package com.calrador.user.ui.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.content.Intent

import cn.sinata.xldutils.activity.SelectPhotoDialog
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidEmail
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.isValidPhone2
import cn.sinata.xldutils.utils.optString
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.dialog.ChooseTicketTypeDialog
import com.calrador.user.dialog.ChooseTicketWayDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.home.StringListActivity

import java.io.File

import kotlinx.android.synthetic.main.activity_make_ticket.*

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class MakeTicketActivity : TransparentStatusBarActivity() {

    /**
     * The JVM getter is named spUserId instead of the default getUserId. The value is read from
     * the SPUtils key "userId" once, on first use, and reused for every submission.
     */
    @get:JvmName("spUserId")
    private val userId by lazy { SPUtils.instance().getInt("userId") }
    private val exhibitionId by lazy { SPUtils.instance().getInt("exhibitionID") }
    /**
     * Falls back to 1 when the extra is absent, which initView shows as a logistics order.
     */
    private val orderType by lazy { intent.getIntExtra("type", 1) }
    /**
     * Falls back to 0.0 when the extra is absent. It is only displayed and passed to createTicket,
     * never edited here.
     */
    private val money by lazy { intent.getDoubleExtra("money", 0.0) }
    private val orderIds by lazy { intent.getStringExtra("orderIds") }
    // 1: e-mail, 2: post, 3: pick up in person
    var receivingMode = 1
    /**
     * 2 stands for the ordinary VAT invoice and 1 for any other choice. The default of 2 holds
     * until the type dialog reports another label.
     */
    var invoiceTypes = 2
    /**
     * Built lazily once, so the same dialog instance is reused on each tap. Its callback writes
     * the chosen label into tv_type and maps it to invoiceTypes: the ordinary VAT label gives 2
     * and any other label gives 1.
     */
    private val ticketTypeDialog by lazy {
        ChooseTicketTypeDialog().apply {
            callback = {
                this@MakeTicketActivity.tv_type.text = it
                invoiceTypes = if (it == "增值税普通发票") 2 else 1
            }
        }
    }

    override fun setContentView() = R.layout.activity_make_ticket

    override fun initClick() {
        // The electronic button hides the way, post and pickup sections and sets mode 1. Any other
        // checked button shows the post and email sections, resets the way text to post and sets
        // mode 2, so pickup can only be reached afterwards through the way dialog.
        rg_top.setOnCheckedChangeListener { _, checkId: Int ->
            if (checkId == R.id.rb_electric) {
                ll_way.gone()
                ll_post.gone()
                ll_get_self.gone()
                ll_email.visible()
                tv_type_title.text = "订单信息"
                receivingMode = 1
            } else {
                ll_way.visible()
                tv_type_title.text = "接收方式"
                ll_post.visible()
                ll_email.visible()
                tv_way.text = "邮寄（邮费自理）"
                receivingMode = 2
            }
        }
        tv_way.setOnClickListener {
            // A new dialog is created on each tap. Choosing the pickup label switches to mode 3
            // and shows only the pickup section, while any other label returns to mode 2 with the
            // post and email sections visible.
            ChooseTicketWayDialog()
                    .apply {
                        callback = { with(this@MakeTicketActivity) {
                            tv_way.text = it
                            if (it == "自取") {
                                ll_post.gone()
                                ll_get_self.visible()
                                ll_email.gone()
                                receivingMode = 3
                            } else {
                                ll_post.visible()
                                ll_get_self.gone()
                                ll_email.visible()
                                receivingMode = 2
                            }
                        } }
                    }.show(supportFragmentManager, "way")
        }
        tv_type.setOnClickListener {
            ticketTypeDialog.show(supportFragmentManager, "type")
        }
        iv_up_photo.setOnClickListener {
            // Request code 1 sends the picked photo into the compress-and-upload branch of
            // onActivityResult.
            startActivityForResult<SelectPhotoDialog>(1)
        }
        tv_region.setOnClickListener {
            // The chosen province comes back in onActivityResult under request code 2, where its
            // spaces are stripped before it fills tv_region.
            StringListActivity.startForResult(this, StringListActivity.TYPE_PROVINCE_RECEIVE, 0, 2)
        }
        // The checks run in a fixed order and stop at the first failure with a toast, so each tap
        // shows at most one message. The company fields are required in every mode, and the
        // delivery fields depend on receivingMode.
        tv_action.setOnClickListener {
            val title = et_title.text.toString()
            if (title.isEmpty()) {
                toast("请填写公司名称")
                return@setOnClickListener
            }
            val socialCode = et_social_code.text.toString()
            if (socialCode.isEmpty()) {
                toast("请填写公司社会统一代码")
                return@setOnClickListener
            }
            val addr = et_company_addr.text.toString()
            if (addr.isEmpty()) {
                toast("请填写单位地址")
                return@setOnClickListener
            }
            val phone = et_company_phone.text.toString()
            // The company phone is accepted if either phone validator passes, so it can match
            // either format.
            if (!phone.isValidPhone() && !phone.isValidPhone2()) {
                toast("请填写正确的电话号码")
                return@setOnClickListener
            }
            val bank = et_company_bank.text.toString()
            if (bank.isEmpty()) {
                toast("请填写开户银行")
                return@setOnClickListener
            }
            val bankNum = et_bank_num.text.toString()
            if (bankNum.isEmpty()) {
                toast("请填写银行账号")
                return@setOnClickListener
            }
            val more = et_more.text.toString()

            val email = et_email.text.toString()
            val name = et_name.text.toString()
            val phone1 = et_phone.text.toString()
            val region = tv_region.text.toString()
            val detailAddr = et_addr_detail.text.toString()

            // Mode 1 needs only a valid email, and mode 3 skips all recipient checks here.
            if (receivingMode == 1) {
                if (!email.isValidEmail()) {
                    toast("请输入正确的电子邮箱")
                    return@setOnClickListener
                }
            }

            // Post needs a recipient name, a contact phone that passes isValidPhone, a region, a
            // street address and a valid email.
            if (receivingMode == 2) {
                if (name.isEmpty()) {
                    toast("请填写收件人")
                    return@setOnClickListener
                }
                if (!phone1.isValidPhone()) {
                    toast("请填写正确的联系电话")
                    return@setOnClickListener
                }
                if (region.isEmpty()) {
                    toast("请选择地区")
                    return@setOnClickListener
                }
                if (detailAddr.isEmpty()) {
                    toast("请填写详细收件地址")
                    return@setOnClickListener
                }
                if (!email.isValidEmail()) {
                    toast("请输入正确的电子邮箱")
                    return@setOnClickListener
                }
            }
            // imgUrl stays empty until an upload in onActivityResult succeeds, so the form cannot
            // be sent before then.
            if (imgUrl.isEmpty()) {
                toast("请上传开票二维码")
                return@setOnClickListener
            }
            // Disabled to block repeat submissions while the request runs. Both onSuccess and
            // onError enable it again.
            tv_action.isEnabled = false
            // The sixth argument folds the mode into 1 for electronic and 2 for post or pickup,
            // while receivingMode itself is also sent unchanged. Region and detail address are
            // joined without a separator, so "North" + "12 Road" becomes "North12 Road".
            HttpManager
                    .createTicket(userId, exhibitionId, orderType, money, orderIds, if (receivingMode == 1) 1 else 2, invoiceTypes, title, socialCode, addr, phone, bank, bankNum, more, receivingMode, email, name, phone1, region + detailAddr, imgUrl)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<Any>(this) {
                        override fun onSuccess(msg: String?, data: Any?) {
                            val json = data as JsonObject?
                            tv_action.isEnabled = true
                            TipDialog()
                                    .apply {
                                        // The dialog is given the success message and isAlert set
                                        // to true. Pressing OK opens TicketTypeActivity, and
                                        // cancel does nothing.
                                        arguments = bundleOf("msg" to "提交成功", "isAlert" to true)
                                        callback = object : TipDialog.OnClickCallback {
                                            override fun onOk() {
                                                startActivity<TicketTypeActivity>()
                                            }

                                            override fun onCancel() {

                                            }

                                        }
                                    }.show(supportFragmentManager, "ok")
                            dismissDialog()
                        }

                        override fun isShowToast(): Boolean {
                            return true
                        }

                        // Calls super first so the base subscriber handles the error, then
                        // re-enables the submit button and closes the loading dialog.
                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            tv_action.isEnabled = true
                            dismissDialog()
                        }
                    })
        }
    }

    override fun initView() {
        title = "开具发票"
        et_title.setText(intent.getStringExtra("name"))
        // Any type other than 1, 2 or 3 is labelled as a certificate order.
        tv_content.text = when (orderType) {
            1 -> "物流订单"
            2 -> "机力订单"
            3 -> "现场操作订单"
            else -> "证件订单"
        }
        // Always shows two decimals, so a money value of 12.5 appears as ￥12.50.
        tv_money.text = String.format("￥%.2f", money)
        // The pickup section shows the exhibition address stored under the SPUtils key
        // "exhibitionAddr".
        tv_get_addr.text = SPUtils.instance().getString("exhibitionAddr")
    }

    /**
     * Holds the server URL of the uploaded photo. An empty value means no upload has succeeded
     * yet.
     */
    var imgUrl: String = ""
    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and results without data are ignored, which leaves imgUrl and the
        // region unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                1 -> {
                    // With ignoreBy(200), Luban leaves files under 200 KB uncompressed and writes
                    // its output into cacheDir. The filter lets only non-empty, non-GIF paths
                    // through to compression.
                    Luban
                            .with(this)
                            .load(File(data.getStringExtra("path")))
                            .ignoreBy(200)
                            .setTargetDir(cacheDir.path)
                            .filter { path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif") }
                            .setCompressListener(object : OnCompressListener {
                                // The loading dialog cannot be cancelled and stays up through both
                                // compression and upload. Each way these steps end calls
                                // dismissDialog.
                                override fun onStart() {
                                    showDialog(canCancel = false)
                                }

                                // The compressed file is uploaded, and the imgUrl field of the
                                // returned JSON is stored for submission and shown in the preview.
                                override fun onSuccess(file: File) {
                                    HttpManager
                                            .uploadFile(file)
                                            .defaultScheduler()
                                            .subscribe(object : ResultDataSubscriber<Any>(this@MakeTicketActivity) {

                                                override fun onSuccess(msg: String?, data: Any?) {
                                                    val json: JsonObject? = data as JsonObject?
                                                    json?.let {
                                                        imgUrl = it.optString("imgUrl")
                                                        iv_up_photo.setImageURI(imgUrl)
                                                        dismissDialog()
                                                    }
                                                    dismissDialog()
                                                }

                                                override fun isShowToast(): Boolean {
                                                    return true
                                                }

                                                // Calls super first so the base subscriber handles
                                                // the error, then only closes the loading dialog,
                                                // leaving any earlier imgUrl in place.
                                                override fun onError(code: Int, msg: String) {
                                                    super.onError(code, msg)
                                                    dismissDialog()

                                                }
                                            })
                                }

                                // A compression failure only closes the dialog. imgUrl keeps
                                // whatever value it had before.
                                override fun onError(e: Throwable) {
                                    dismissDialog()
                                }
                            }).launch()
                }
                // Spaces are removed from the returned name, so "A B" becomes "AB" before it is
                // shown and later joined with the detail address.
                2 -> tv_region.text = data.getStringExtra("name").replace(" ", "")
            }
        }
    }

}
