/*
 * Runs the form for creating a warehouse storage order: goods details, exhibition, hall, booth and
 * storage dates are collected, a price estimate is fetched, and the order is submitted through
 * HttpManager. The exhibition and hall ids, the two dates and the needPay and needNum flags start
 * from the launching intent in initView and change through pickers and onActivityResult. Each of
 * them gates validation in createOrder. When payment is needed, the user picks a pay way before
 * the order is created. Payment then runs by wallet balance or through PayUtil, and the
 * PayListener callbacks send the user to PickUpActivity. initView registers with PayUtil and
 * onDestroy unregisters.
 */
package com.calrador.user.ui.home

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.toTime
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.dialog.ChooseExibitionNumDialog
import com.calrador.user.dialog.ChoosePayWayDialog
import com.calrador.user.dialog.SaveTimeDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.ExibitionNum
import com.calrador.user.network.entity.PayInfo
import com.calrador.user.ui.H5Activity
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.utils.PayListener
import com.calrador.user.utils.PayUtil
import kotlinx.android.synthetic.main.activity_create_save_order.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class CreateSaveOrderActivity : TransparentStatusBarActivity(), PayListener {

    /**
     * Read from SPUtils on first access, which in practice is when an order request is built.
     */
    @get:JvmName("userIdValue") private val userId by lazy {
        SPUtils.instance().getInt("userId")
    }

    /**
     * Comes from intent extras and is replaced by the exhibition picker (request 3). 0 means none
     * is chosen. It scopes the hall picker, the booth list and the price query.
     */
    var exhibitionId = 0
    /**
     * Hall id. createOrder refuses to submit while it is 0, and picking a new exhibition resets it
     * to 0.
     */
    var exhibitionNumId = 0
    /**
     * Whether a booth number is mandatory. It starts from SPUtils and is overwritten by the
     * exhibition picker result, which defaults to false.
     */
    private var needNum = false
    /**
     * startTime and endTime are dates returned by SaveTimeDialog, with 0 meaning not chosen yet.
     * Both must be non-zero before any price lookup runs.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    /**
     * Id from the "id" field of the creation response, or 0 if absent. Both payment paths send it.
     */
    var orderId = 0
    /**
     * 1, 2 or 3, derived from the chosen pay-way label. 3 goes to the balance path, 1 to
     * PayUtil.aliPay and 2 to PayUtil.weChatPay.
     */
    var payWay = 0
    /**
     * When false, getPrice shows "--" and createOrder creates the order directly without any
     * payment step.
     */
    private var needPay = true

    /**
     * Also reached when the user declines the balance confirmation, after the order already
     * exists. It navigates exactly like success, just without the toast.
     */
    override fun onPayCancel() {
        startActivity<PickUpActivity>("exhibitionId" to 0, "exhibitionNumId" to 0)
        finish()
    }

    override fun onPaySuccess() {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
        startActivity<PickUpActivity>("exhibitionId" to 0, "exhibitionNumId" to 0)
        finish()
    }

    override fun setContentView() = R.layout.activity_create_save_order

    /**
     * Request codes 2, 3 and 4 passed here must match the branches in onActivityResult.
     */
    override fun initClick() {
        tv_goods_type.setOnClickListener {
            StringListActivity.startForResult(this, StringListActivity.TYPE_GOODS_TYPE, 5, 2)
        }

        tv_exhibition.setOnClickListener {
            StringListActivity.startForResult(this, StringListActivity.TYPE_CITY, 0, 3, true)
        }

        // Passes the current exhibitionId so the hall list belongs to the chosen exhibition.
        tv_exhibition_num.setOnClickListener {
            StringListActivity.startForResult(this, StringListActivity.TYPE_EXHIBITION_NUM, exhibitionId, 4, true)
        }

        // The start date is not compared with the end date here; createOrder rejects start after
        // end at submit time. The price is refreshed only if a volume is typed and an end date
        // already exists.
        tv_start_time.setOnClickListener {
            val dialog = SaveTimeDialog()
            dialog.setCallback(object : SaveTimeDialog.OnOkCallBack {
                override fun onOk(date: Long) {
                    tv_start_time.text = date.toTime("yyyy-MM-dd")
                    startTime = date
                    if (et_goods_bulk.text.isNotEmpty() && endTime != 0L) getPrice()
                }
            })
            dialog.show(supportFragmentManager, "time")
        }

        // An end date can only be picked after a start date, which is passed to the dialog
        // together with isStart = false.
        tv_end_time.setOnClickListener {
            if (startTime == 0L) {
                toast("请先选择入库时间")
                return@setOnClickListener
            }
            val dialog = SaveTimeDialog()
            dialog.arguments = bundleOf("startTime" to startTime, "isStart" to false)
            dialog.setCallback(object : SaveTimeDialog.OnOkCallBack {
                override fun onOk(date: Long) {
                    tv_end_time.text = date.toTime("yyyy-MM-dd")
                    endTime = date
                    if (et_goods_bulk.text.isNotEmpty() && startTime != 0L) getPrice()
                }
            })
            dialog.show(supportFragmentManager, "time")
        }

        tv_action.setOnClickListener {
            createOrder()
        }

        tv_rule.onClick {
            startActivity<H5Activity>(
                "url" to Apis.WAREHOUSE_PAY_RULE,
                "title" to "收费说明"
            )
        }

        // Fetches the booth list for the current exhibition and hall on every tap. An empty list
        // shows a toast, null data shows nothing, and a chosen boothNumber is written into the
        // field.
        et_exhibition_num.setOnClickListener {
            HttpManager.getExibitionNum(exhibitionId, exhibitionNumId)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<ExibitionNum>>(this) {
                    override fun onSuccess(msg: String?, data: ArrayList<ExibitionNum>?) {
                        val list = data
                        if (list != null) {
                            if (list.isEmpty()) toast("暂无展位")
                            else {
                                val dialog = ChooseExibitionNumDialog()
                                dialog.arguments = bundleOf("num" to list.map { it.boothNumber })
                                dialog.setCallback {
                                    et_exhibition_num.text = it
                                }
                                dialog.show(supportFragmentManager, "way")
                            }
                        }
                        // Called after the null, empty and non-empty branches alike, so the dialog
                        // is dismissed in every success case.
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
        }
    }

    /**
     * Missing int extras default to 0 and needPay defaults to true, so a screen opened without
     * extras must have exhibition and hall picked by the user.
     */
    override fun initView() {
        setTitle("我要存货")
        needNum = SPUtils.instance().getBoolean("needNum")
        val exhibition = intent.getStringExtra("exhibition")
        tv_exhibition.text = exhibition
        val exhibitionNum = intent.getStringExtra("exhibitionNum")
        tv_exhibition_num.text = exhibitionNum
        exhibitionId = intent.getIntExtra("exhibitionId", 0)
        exhibitionNumId = intent.getIntExtra("exhibitionNumId", 0)
        needPay = intent.getBooleanExtra("needPay", true)

        et_company_name.setText(SPUtils.instance().getString("company"))
        // Recomputes the price on each volume edit, but only once both dates are set. Clearing the
        // field resets the displayed money to "--". getPrice itself also shows "--" for text that
        // does not parse as a number.
        et_goods_bulk.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty() && startTime != 0L && endTime != 0L) {
                    getPrice()
                } else tv_money.text = "--"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        PayUtil.initWeChatPay(this, "YOUR_WECHAT_APP_ID")
        // Paired with removePayListener in onDestroy, so the callbacks stop once the screen is
        // gone.
        PayUtil.addPayListener(this)
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. Goods type,
     * logistics company, warehouse phone and remark are not checked. After validation it branches
     * on needPay.
     */
    private fun createOrder() {
        val companyName = et_company_name.text.toString()
        if (companyName.isEmpty()) {
            toast("请输入公司名称")
            return
        }
        val goodsName = et_name.text.toString()
        if (goodsName.isEmpty()) {
            toast("请输入货物名称")
            return
        }
        val type = tv_goods_type.text.toString()
        val number = et_count.text.toString()
        if (number.isEmpty()) {
            toast("请输入货物件数")
            return
        }
        val bulk = et_goods_bulk.text.toString()
        // Volume and weight must parse as doubles. For example, "1.5" passes while "" or "abc"
        // stop the submit.
        if (bulk.toDoubleOrNull() == null) {
            toast("请输入货物体积")
            return
        }
        val weight = et_goods_weight.text.toString()
        if (weight.toDoubleOrNull() == null) {
            toast("请输入货物重量")
            return
        }
        val whComName = et_company.text.toString()
        val warehousePhone = et_number.text.toString()

        val exhibitionLaunchName = et_name_2.text.toString()
        if (exhibitionLaunchName.isEmpty()) {
            toast("请输入展商名称")
            return
        }
        val exhibitionLaunchPhone = et_phone.text.toString()
        if (!exhibitionLaunchPhone.isValidPhone()) {
            toast("请输入正确的联系电话")
            return
        }

        // Only the hall picker sets this id, via request 4 in onActivityResult.
        if (exhibitionNumId == 0) {
            toast("请选择展馆号")
            return
        }

        val boothNum = et_exhibition_num.text.toString()
        // An empty booth number is accepted unless the chosen exhibition requires one.
        if (boothNum.isEmpty() && needNum) {
            toast("请输入展位号")
            return
        }

        if (startTime == 0L) {
            toast("请选择入库时间")
            return
        }

        if (endTime == 0L) {
            toast("请选择出库时间")
            return
        }

        // Equal dates pass, so a same-day storage period is allowed.
        if (startTime > endTime) {
            toast("出库时间必须大于或等于入库时间")
            return
        }

        // In this branch, the order is only created after a pay way is chosen. The callback's `it`
        // is the chosen label, which is later mapped to payWay.
        if (needPay) {
            val dialog = ChoosePayWayDialog()
            dialog.setCallback {
                HttpManager.createWarehouseOrder(
                    userId,
                    exhibitionId,
                    exhibitionNumId,
                    number.toInt(),
                    exhibitionLaunchName,
                    goodsName,
                    type,
                    exhibitionLaunchPhone,
                    endTime,
                    startTime,
                    logisticsName = whComName,
                    logisticsNumber = warehousePhone,
                    requirement = et_remark.text.toString(),
                    boothNumber = boothNum,
                    weight = weight.toDouble(),
                    volume = bulk.toDouble(),
                    companyName = companyName
                ).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        orderId = data?.optInt("id") ?: 0
                        // Example: "微信支付" gives 2, "余额支付" gives 3, and any other label gives 1,
                        // which leads to the Alipay call.
                        payWay = when (it) {
                            "微信支付" -> 2
                            "余额支付" -> 3
                            else -> 1
                        }
                        // Balance payment asks for confirmation first, showing payMoney with two
                        // decimals. For example, 12.5 is shown as "12.50", and a missing field is
                        // shown as 0.00.
                        if (payWay == 3) {
                            val tip = TipDialog()
                            tip.arguments = bundleOf(
                                "msg" to String.format(
                                    "将扣除您的钱包余额%.2f元，您确定要支付吗？",
                                    data?.optDouble("payMoney") ?: 0.0
                                )
                            )
                            tip.setCallback(object : TipDialog.OnClickCallback {
                                override fun onOk() {
                                    // On success it reuses onPaySuccess, so balance payments end
                                    // with the same toast and navigation as third-party payments.
                                    HttpManager.payByBalance(orderId, 4)
                                        .defaultScheduler()
                                        .subscribe(object :
                                            ResultDataSubscriber<JsonObject>(this@CreateSaveOrderActivity) {
                                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                                onPaySuccess()
                                                dismissDialog()
                                            }

                                            override fun isShowToast(): Boolean = true

                                            override fun onError(code: Int, msg: String) {
                                                super.onError(code, msg)
                                                dismissDialog()
                                            }
                                        })
                                }

                                override fun onCancel() {
                                    onPayCancel()
                                }
                            })
                            tip.show(supportFragmentManager, "tip")
                        } else {
                            // Fetches payment parameters for the new order and payWay. payWay 1
                            // passes the orderInfo string, or "" if it is absent, to aliPay.
                            // Otherwise the whole PayInfo goes to weChatPay. The outcome comes
                            // back through the PayListener callbacks.
                            HttpManager.getPayInfo(orderId, payWay, 4)
                                .defaultScheduler()
                                .subscribe(object :
                                    ResultDataSubscriber<PayInfo>(this@CreateSaveOrderActivity) {
                                    override fun onSuccess(msg: String?, data: PayInfo?) {
                                        val payInfo = data
                                        if (payWay == 1) {
                                            PayUtil.aliPay(this@CreateSaveOrderActivity, payInfo?.orderInfo?:"")
                                        } else {
                                            PayUtil.weChatPay(payInfo!!)
                                        }
                                        dismissDialog()
                                    }

                                    override fun isShowToast(): Boolean = true

                                    override fun onError(code: Int, msg: String) {
                                        super.onError(code, msg)
                                        dismissDialog()
                                    }
                                })
                        }
                        // Runs right after the balance dialog or the pay-info request is started,
                        // without waiting for either to finish.
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
            }
            dialog.show(supportFragmentManager, "pay")
        } else {
            // Sends the same creation request without payment. Success shows a toast and navigates
            // directly, and no PayListener callback is involved.
            val remarkStr = et_remark.text.toString()
            HttpManager.createWarehouseOrder(
                userId,
                exhibitionId,
                exhibitionNumId,
                number.toInt(),
                exhibitionLaunchName,
                goodsName,
                type,
                exhibitionLaunchPhone,
                endTime,
                startTime,
                logisticsName = whComName,
                logisticsNumber = warehousePhone,
                requirement = remarkStr,
                boothNumber = boothNum,
                weight = weight.toDouble(),
                volume = bulk.toDouble(),
                companyName = companyName
            ).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    toast("下单成功")
                    startActivity<PickUpActivity>("exhibitionId" to 0, "exhibitionNumId" to 0)
                    finish()
                    dismissDialog()
                }

                override fun isShowToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
        }

    }

    /**
     * Queries the price only when needPay is true and the volume parses. The answer is shown as
     * "￥" plus the Double's toString. For example, money 12.5 shows "￥12.5", and a missing field
     * shows "￥0.0". Otherwise "--" is displayed.
     */
    fun getPrice() {
        val volume = et_goods_bulk.text.toString().toDoubleOrNull()
        if (needPay && volume != null) {
            HttpManager.getWarehousePrice(
                exhibitionId,
                startTime,
                endTime,
                volume
            )
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        tv_money.text = "￥${(data?.optDouble("money", 0.0) ?: 0.0).toString()}"
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
        } else tv_money.text = "--"

    }

    /**
     * Ignores cancelled results and results with null data. Request 2 sets the goods type from the
     * "data" extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                2 -> {
                    val result = data.getStringExtra("data")
                    tv_goods_type.text = result
                }
                // A new exhibition replaces the id and both flags, with needPay defaulting to true
                // and needNum to false. It also clears the hall and booth, since they belonged to
                // the previous exhibition.
                3 -> {
                    tv_exhibition.text = data.getStringExtra("name")
                    exhibitionId = data.getIntExtra("id", 0)
                    needPay = data.getBooleanExtra("needPay", true)
                    needNum = data.getBooleanExtra("needNum", false)
                    tv_exhibition_num.text = ""
                    exhibitionNumId = 0
                    et_exhibition_num.text = ""
                }
                // A new hall clears the booth number, which was tied to the previous hall.
                4 -> {
                    et_exhibition_num.text = ""
                    tv_exhibition_num.text = data.getStringExtra("name")
                    exhibitionNumId = data.getIntExtra("id", 0)
                }
            }
        }


    }

    /**
     * Undoes the PayUtil setup from initView by removing the listener and unregistering the app.
     */
    override fun onDestroy() {
        super.onDestroy()
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }

}
