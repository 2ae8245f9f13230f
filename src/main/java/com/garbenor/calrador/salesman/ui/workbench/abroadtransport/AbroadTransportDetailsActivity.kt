/*
 * Records a new abroad transport order or shows an existing one, depending on the "orderId" intent
 * extra, where 0 means a new entry. For an existing order, loadData fetches it into mOrderAbroad,
 * and initView then fills the fields and locks them; with no order, initView unlocks the fields
 * for input. btnCommit first checks the abroadUpdate permission. It then either validates and
 * submits a new order through addOrder, or opens HandleResultActivity for an order in state 1. A
 * RESULT_OK from that screen is passed back to this screen's caller before this screen closes.
 */
package com.garbenor.calrador.salesman.ui.workbench.abroadtransport

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.visible
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.abroad.OrderAbroad
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.BaoguanFragment
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.TransportResultFragment
import com.garbenor.calrador.salesman.ui.workbench.bulktransport.HandleResultActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import kotlinx.android.synthetic.main.activity_abroad_transport_details.*
import org.jetbrains.anko.startActivityForResult

class AbroadTransportDetailsActivity : TitleActivity() {
    /**
     * Stays 0 until a handling result is picked, then holds the dialog's type plus one, so every
     * pick is nonzero (type 0 becomes 1); addOrder treats 0 as "not chosen".
     */
    var handleType = 0
    /**
     * Read lazily from the launching intent; a missing extra gives 0, which selects entry mode in
     * onCreate and btnCommit.
     */
    private val orderId by lazy { intent.getIntExtra("orderId", 0) }

    /**
     * Null in entry mode and until loadData succeeds; initView decides between the editable and
     * read-only layouts from this value alone.
     */
    var mOrderAbroad: OrderAbroad? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_abroad_transport_details)

        // Only the chosen name is kept, as the label text; addOrder later reads that text back as
        // the customs declaration method.
        findViewById<LinearLayout>(R.id.ll_baoguan).setOnClickListener {
            BaoguanFragment().apply {
                show(supportFragmentManager, "baoguanFragment")
                setSelectUseTypeListener(object : OnDialogItemClickListener {
                    override fun onItemSlect(type: Int, name: String) {
                        this@AbroadTransportDetailsActivity.tv_baoguan_type.text = name
                    }
                })
            }
        }

        // The picked type feeds handleType, and the name is only displayed.
        findViewById<LinearLayout>(R.id.ll_handle_result).setOnClickListener {
            TransportResultFragment().apply {
                show(supportFragmentManager, "transportResultFragment")
                setSelectUseTypeListener(object : OnDialogItemClickListener {
                    override fun onItemSlect(type: Int, name: String) {
                        this@AbroadTransportDetailsActivity.tv_select_handle_result.text = name
                        handleType = type + 1
                    }
                })
            }
        }


        // Entry mode has nothing to fetch, so initView runs at once; otherwise it runs from
        // loadData's success callback.
        if (orderId == 0) {
            titleBar.titleView.text = "录入"
            initView()
        } else {
            loadData()
        }
    }

    /**
     * Shows the progress dialog and requests the order detail. On success with null data, initView
     * is skipped and the views keep their layout defaults. The dialog is dismissed on both success
     * and error.
     */
    fun loadData() {
        showDialog()
        HttpManager.getAbroadOrderDetail(orderId)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<OrderAbroad>(this) {
                    override fun onSuccess(msg: String?, data: OrderAbroad?) {
                        data?.let {
                            mOrderAbroad = it
                            initView()
                        }
                        dismissDialog()

                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
    }

    fun initView() {
        // Entry mode: enables every input, shows the dropdown arrow on the customs field and shows
        // the handling-result row for selection.
        if (mOrderAbroad == null) {
            tv_baoguan_type.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_more, 0)
            tv_start_address.isEnabled = true
            tv_end_address.isEnabled = true
            tv_cargo_name.isEnabled = true
            tv_hs_number.isEnabled = true
            tv_contact.isEnabled = true
            tv_contact_phone.isEnabled = true
            tv_contact_email.isEnabled = true
            ll_baoguan.isEnabled = true
            et_handle_remark.isEnabled = true
            ll_handle.gone()
            ll_result.visible()
            tv_handle_label.text = "处理结果"
            btn_commit.visible()
            btn_commit.text = "提交"
        } else {
            // Safe to force-unwrap here because the null case is handled by the branch above.
            mOrderAbroad!!.apply {
                // Null or empty values show as "--", except the remark, which shows "无".
                tv_start_address.setText(if (mailingAddress.isNullOrEmpty()) "--" else mailingAddress)
                tv_end_address.setText(if (receiptAddress.isNullOrEmpty()) "--" else receiptAddress)
                tv_cargo_name.setText(if (goodsName.isNullOrEmpty()) "--" else goodsName)
                tv_hs_number.setText(if (hsCode.isNullOrEmpty()) "--" else hsCode)
                tv_contact.setText(if (contacts.isNullOrEmpty()) "--" else contacts)
                tv_contact_phone.setText(if (phone.isNullOrEmpty()) "--" else phone)
                tv_contact_email.setText(if (mailbox.isNullOrEmpty()) "--" else mailbox)
                tv_baoguan_type.text = if (customsDeclarationMethod.isNullOrEmpty()) "--" else customsDeclarationMethod
                et_handle_remark.setText(if (remark.isNullOrEmpty()) "无" else remark)

                // Clearing the end drawable removes the arrow, because the customs field cannot be
                // picked in read-only mode.
                tv_baoguan_type.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tv_start_address.isEnabled = false
                tv_end_address.isEnabled = false
                tv_cargo_name.isEnabled = false
                tv_hs_number.isEnabled = false
                tv_contact.isEnabled = false
                tv_contact_phone.isEnabled = false
                tv_contact_email.isEnabled = false

                ll_baoguan.isEnabled = false

                // State 1 shows only the commit button, relabelled for handling. States 2 and 3
                // show the result and remark read-only. Any other state leaves the row visibility
                // as the layout defines it.
                when (state) {
                    1 -> {
                        ll_result.gone()
                        ll_handle.gone()
                        btn_commit.visible()
                        btn_commit.text = "立即处理"
                    }
                    2 -> {
                        ll_handle.visible()
                        ll_handle_result.gone()
                        ll_result.visible()
                        tv_handle_label.text = "处理备注"
                        btn_commit.gone()
                        // Inside the state 2 branch this condition is false, so the text is always
                        // "有效订单".
                        tv_handle_result.text = if (state == 3) "无效订单" else "有效订单"
                        et_handle_remark.isEnabled = false
                    }
                    3 -> {
                        ll_handle.visible()
                        ll_handle_result.gone()
                        ll_result.visible()
                        tv_handle_label.text = "处理备注"
                        btn_commit.gone()
                        // Inside the state 3 branch this condition is true, so the text is always
                        // "无效订单".
                        tv_handle_result.text = if (state == 3) "无效订单" else "有效订单"
                        et_handle_remark.isEnabled = false

                    }
                }

            }
        }
    }

    fun btnCommit(view: View) {
        // Any value other than 1, including a null exhibitionPost, shows the permission dialog and
        // stops here.
        if (AppConfig.instance.exhibitionPost?.abroadUpdate != 1) {
            UIUtils.showPermissionDialog(this)
            return
        }
        if (orderId == 0) {
            addOrder()
        } else {
            // For an existing order only state 1 leads anywhere; in other states, or with no
            // loaded order, the tap does nothing.
            mOrderAbroad?.let {
                if (it.state == 1) {
                    // Request code 11011 is the one onActivityResult matches on to finish this
                    // screen.
                    startActivityForResult<HandleResultActivity>(11011, "orderId" to orderId, "type" to 2)
                }
            }
        }
    }

    private fun addOrder() {
        // All fields are read as text first, then checked in a fixed order; the first failing
        // check shows its toast and returns, so only one message appears per tap.
        val startAddress = tv_start_address.text.toString()
        val endAddress = tv_end_address.text.toString()
        val cargoName = tv_cargo_name.text.toString()
        val hsNumber = tv_hs_number.text.toString()
        val contact = tv_contact.text.toString()
        val contactPhone = tv_contact_phone.text.toString()
        val contactEmail = tv_contact_email.text.toString()
        val baoguanType = tv_baoguan_type.text.toString()
        val remark = et_handle_remark.text.toString()
        if (startAddress.isEmpty()) {
            Toast.makeText(this, "请输入起始地", Toast.LENGTH_SHORT).show()
            return
        }
        if (endAddress.isEmpty()) {
            Toast.makeText(this, "请输入目的地", Toast.LENGTH_SHORT).show()
            return
        }
        if (cargoName.isEmpty()) {
            Toast.makeText(this, "请输入货物名字", Toast.LENGTH_SHORT).show()
            return
        }
        if (hsNumber.isEmpty()) {
            Toast.makeText(this, "请输入HS编码", Toast.LENGTH_SHORT).show()
            return
        }
        if (contact.isEmpty()) {
            Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show()
            return
        }
        // The phone is checked with isValidPhone, not just for emptiness, so a filled but
        // malformed number is rejected.
        if (contactPhone.isValidPhone().not()) {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show()
            return
        }
        if (contactEmail.isEmpty()) {
            Toast.makeText(this, "请输入联系邮箱", Toast.LENGTH_SHORT).show()
            return
        }
        // This checks the label text, so it passes once BaoguanFragment has written a name into
        // it.
        if (baoguanType.isEmpty()) {
            Toast.makeText(this, "请选择报关方式", Toast.LENGTH_SHORT).show()
            return
        }
        if (handleType == 0) {
            Toast.makeText(this, "请选择处理结果", Toast.LENGTH_SHORT).show()
            return
        }
        // Nothing is sent until the positive button is tapped; cancelling leaves the form as it
        // is.
        CustomDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认要添加该订单吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", DialogInterface.OnClickListener { dialogInterface, i ->
                    showDialog()
                    // Sends the values captured before the dialog opened, so edits made while the
                    // dialog is showing are not included.
                    HttpManager.createAbroadOrderSpe(startAddress, endAddress, cargoName,
                            hsNumber, contact, contactPhone, contactEmail, baoguanType, handleType, remark)
                            .defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    Toast.makeText(this@AbroadTransportDetailsActivity, "添加成功", Toast.LENGTH_SHORT).show()
                                    // The screen closes on success without setting a result,
                                    // unlike the handling path in onActivityResult.
                                    finish()
                                    dismissDialog()
                                }

                                override fun isShowToast(): Boolean {
                                    return true
                                }

                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    dismissDialog()
                                }
                            })
                }).create()
                .show(supportFragmentManager)
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed returns are ignored, and this screen stays open.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            11011 -> {
                // Reports RESULT_OK to whichever screen started this one, then closes it, once the
                // handling screen confirms.
                setResult(Activity.RESULT_OK)
                finish()
            }

        }
    }
}
