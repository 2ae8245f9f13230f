/*
 * Screen for viewing, creating and editing a return shipment with sender, consignee and cargo
 * details. onCreate reads a logistics id; when it is non-zero, loadData fetches the record into
 * returnLogistics and the form. initView then uses that record to choose between a direct volume
 * field and length/width/height inputs, and to decide which fields can be edited. Address and
 * cargo pickers report back through onActivityResult into the region, address and cargo-type
 * fields. confirm checks a permission flag before commit validates the form. commit then either
 * submits the record unchanged or goes through modifyOrder's confirmation dialog to send the
 * edited or new order.
 */
package com.garbenor.calrador.salesman.ui.workbench.returnlogistics

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Toast

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.visible

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.CargoType
import com.garbenor.calrador.salesman.entity.ExhibitionPost
import com.garbenor.calrador.salesman.entity.logistics.ReturnLogistics
import com.garbenor.calrador.salesman.entity.region.Region
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.ui.publics.CargoTypeActivity
import com.garbenor.calrador.salesman.ui.publics.address.LogisticsAddressActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.FristNotInputFilter
import com.garbenor.calrador.salesman.utils.NumberInputFilter
import com.garbenor.calrador.salesman.utils.RealNameInputFilter
import com.garbenor.calrador.salesman.utils.UIUtils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_return_transport.*

import org.jetbrains.anko.startActivityForResult

/**
 * The request codes below are only compared against each other in onActivityResult, so each one
 * only needs to be distinct from the others.
 */
class ReturnTransportActivity : TitleActivity() {
    companion object {
        const val SENDER_ADDRESS = 0x6AF
        const val CONSIGNEE_ADDRESS = 0x6B0
        const val CARGO_TYPE = 0x6B1
        const val EDIT_LOGISTICS_INFO = 0x6B2
    }
    /**
     * When true, initView makes every field read-only even for a state 1 record, and it hides both
     * action buttons.
     */
    private val isUser by lazy { intent.getBooleanExtra("isUser", false) }
    /**
     * A value of 0 means a new order: no details are loaded and returnLogistics stays null.
     */
    private var logisticsId: Int? = 0
    /**
     * These six Region fields stay null until an address picker returns. commit falls back to the
     * loaded record's names and codes when they are null for an edit, but it requires them for a
     * new order.
     */
    private var mailingProvince: Region? = null
    private var mailingCity: Region? = null
    private var mailingDistrict: Region? = null
    private var receiptProvince: Region? = null
    private var receiptCity: Region? = null
    private var receiptDistrict: Region? = null
    /**
     * Street detail from the picker or the loaded record. commit passes it with a non-null
     * assertion.
     */
    private var receiptAddress: String? = null
    private var mailingAddress: String? = null
    /**
     * These hold the values from the loaded record or the EditLogisticsInfoActivity result, and
     * both are sent with createOrderReturn.
     */
    private var mailNo: String? = null
    private var orderMoney:String? = null
    /**
     * Holds the current cargo names joined with "、". It is handed to CargoTypeActivity when the
     * picker opens.
     */
    var selectCargoType: String? = ""
    /**
     * Non-null only after a successful load. It controls initView's layout and the edit-versus-new
     * branch in commit.
     */
    private var returnLogistics: ReturnLogistics? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_transport)
        // getIntExtra returns 0 when the extra is absent, so logisticsId is never null here, and
        // the check below reduces to a non-zero id.
        logisticsId = intent.getIntExtra("logisticsId", 0)
        val fristNotInputFilter = FristNotInputFilter()
        val realNameInputFilter = RealNameInputFilter()
        val lengthFilter = InputFilter.LengthFilter(8)
        // One filter instance, built with an upper bound of 999999999.0, is shared by the weight,
        // volume and three dimension fields.
        val numberInputFilter = NumberInputFilter(999999999.0)
        et_cargo_count.filters = arrayOf(fristNotInputFilter)
        // Both name fields also get an 8-character length cap.
        et_sender_name.filters = arrayOf(realNameInputFilter, lengthFilter)
        et_consignee_name.filters = arrayOf(realNameInputFilter, lengthFilter)
        et_cargo_count.filters = arrayOf(fristNotInputFilter)
        et_estimated_weight.filters = arrayOf(numberInputFilter)
        et_estimated_volume.filters = arrayOf(numberInputFilter)
        et_volume_l.filters = arrayOf(numberInputFilter)
        et_volume_w.filters = arrayOf(numberInputFilter)
        et_volume_h.filters = arrayOf(numberInputFilter)
        tv_sender_address.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // "from" 1 tags the sender picker and 2 the consignee picker. The result is routed
                // by request code, not by this tag.
                startActivityForResult<LogisticsAddressActivity>(SENDER_ADDRESS, "from" to 1/*来自寄件人*/)
            }
        })
        tv_consignee_address.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult<LogisticsAddressActivity>(CONSIGNEE_ADDRESS, "from" to 2/*来自收件人*/)
            }
        })
        tv_cargo_type.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Passes the current selection so the picker can start from it.
                startActivityForResult<CargoTypeActivity>(CARGO_TYPE, "selectCargoType" to selectCargoType)
            }
        })
        // Runs before any load, so a new order shows the length/width/height inputs. loadData
        // calls initView again once a record arrives.
        initView()
        if (logisticsId == null || logisticsId != 0) {
            loadData()
        }
    }

    /**
     * Sets up the form layout from returnLogistics. With no record, only the dimension inputs are
     * shown. With a record, the single volume field is shown and the fields are enabled or
     * disabled by state.
     */
    fun initView() {
        if (returnLogistics != null) {
            et_lwh_volume.gone()
            et_estimated_volume.visible()
            // For state 1 without isUser, contact and address fields are locked but cargo type,
            // count, weight, volume and remark stay editable, and both buttons are shown. Any
            // other state, or isUser, locks everything and hides the buttons.
            if (returnLogistics!!.state == 1 && !isUser) {
                et_sender_name.isEnabled = false
                et_sender_contact_phone.isEnabled = false
                tv_sender_address.isEnabled = false
                et_consignee_name.isEnabled = false
                et_consignee_contact_phone.isEnabled = false
                tv_consignee_address.isEnabled = false
                tv_cargo_type.isEnabled = true
                et_cargo_count.isEnabled = true
                et_estimated_weight.isEnabled = true
                et_estimated_volume.isEnabled = true
                et_remark.isEnabled = true
                btn_confirm_dispose.visible()
                btn_input_log.visible()
            } else {
                et_sender_name.isEnabled = false
                et_sender_contact_phone.isEnabled = false
                tv_sender_address.isEnabled = false
                et_consignee_name.isEnabled = false
                et_consignee_contact_phone.isEnabled = false
                tv_consignee_address.isEnabled = false
                tv_cargo_type.isEnabled = false
                et_cargo_count.isEnabled = false
                et_estimated_weight.isEnabled  = false
                et_estimated_volume.isEnabled = false
                et_remark.isEnabled = false
                btn_confirm_dispose.gone()
                btn_input_log.gone()
            }
        } else {
            et_lwh_volume.visible()
            et_estimated_volume.gone()
        }

    }


    @SuppressLint("SetTextI18n")
    private fun loadData() {
        // The progress dialog is dismissed in both onSuccess and onError.
        showDialog()
        HttpManager.getOrderReturnDetails(logisticsId!!)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<ReturnLogistics>(this@ReturnTransportActivity) {
                override fun onSuccess(msg: String?, data: ReturnLogistics?) {
                    val returnLogistics = data
                    if (returnLogistics != null) {
                        // Copies the server values into the fields that commit and inputLog read
                        // later.
                        this@ReturnTransportActivity.returnLogistics = returnLogistics
                        mailNo =  returnLogistics.mailNo.toString()
                        orderMoney =  returnLogistics.orderMoney.toString()
                        selectCargoType = returnLogistics.cargoType
                        mailingAddress = returnLogistics.mailingAddress
                        receiptAddress = returnLogistics.receiptAddress
                        et_sender_name.setText(returnLogistics.mailingName)
                        et_sender_contact_phone.setText(returnLogistics.mailingPhone)
                        // Displayed address text is province + city + area + street. commit
                        // rebuilds the same concatenation to detect whether anything was edited.
                        tv_sender_address.setText(returnLogistics.mailingProvince + returnLogistics.mailingCity + returnLogistics.mailingArea + returnLogistics.mailingAddress)
                        et_consignee_name.setText(returnLogistics.receiptName)
                        et_consignee_contact_phone.setText(returnLogistics.receiptPhone)
                        tv_consignee_address.setText(returnLogistics.receiptProvince + returnLogistics.receiptCity + returnLogistics.receiptArea + returnLogistics.receiptAddress)
                        tv_cargo_type.setText(returnLogistics.cargoType)
                        et_cargo_count.setText(returnLogistics.goodsNum.toString())
                        et_estimated_weight.setText("${returnLogistics.weight}")
                        et_estimated_volume.setText("${returnLogistics.volume}")
                        et_remark.setText(returnLogistics.requirement)
                        // Re-runs the layout now that returnLogistics is set, which switches to
                        // the single volume field and applies the state rules.
                        initView()
                    }
                    // Runs even when data is null, which leaves the form empty and keeps the
                    // new-order layout.
                    dismissDialog()
                }

                override fun isShowToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }

    /**
     * Submission is only allowed when the app config's exhibitionPost has returnTripUpdate equal
     * to 1. A null config or any other value shows the permission dialog instead.
     */
    fun confirm(view: View) {
        val companion: AppConfig.Companion = AppConfig.Companion
        val mainConfig: ExhibitionPost? = companion.getInstance().exhibitionPost
        if (mainConfig?.returnTripUpdate == 1) {
            commit()
        } else {
            UIUtils.showPermissionDialog(this@ReturnTransportActivity)
        }
    }

    /**
     * Sends the order id, mailNo and orderMoney. The values edited there come back under
     * EDIT_LOGISTICS_INFO and replace the two fields.
     */
    fun inputLog(view: View) {
       startActivityForResult<EditLogisticsInfoActivity>(EDIT_LOGISTICS_INFO , "orderId" to logisticsId, "orderNum" to mailNo, "orderMoney" to orderMoney)
    }

    /**
     * Reads every field trimmed and validates them in a fixed order, stopping at the first failure
     * with a toast. An existing record goes to the unchanged or modified path, and a new order
     * computes volume from its dimensions.
     */
    private fun commit() {
        val senderName = et_sender_name.text.toString().trim()
        val senderPhone = et_sender_contact_phone.text.toString().trim()
        val senderAddress = tv_sender_address.text.toString().trim()

        val consigneeName = et_consignee_name.text.toString().trim()
        val consigneePhone = et_consignee_contact_phone.text.toString().trim()
        val consigneeAddress = tv_consignee_address.text.toString().trim()

        val cargoType = tv_cargo_type.text.toString().trim()
        val cargoCount = et_cargo_count.text.toString().trim()
        val weight = et_estimated_weight.text.toString().trim()
        //长宽高体积数据
        val volumeH = et_volume_h.text.toString().trim()
        val volumeW = et_volume_w.text.toString().trim()
        val volumeL = et_volume_l.text.toString().trim()

        val volume = et_estimated_volume.text.toString().trim()
        val remark = et_remark.text.toString().trim()

        if (senderName.isEmpty()) {
            Toast.makeText(this@ReturnTransportActivity, "请输入寄件人姓名", Toast.LENGTH_SHORT).show()
            return
        }

        // Both phone numbers must pass isValidPhone, so an empty field also fails here.
        if (!senderPhone.isValidPhone()) {
            Toast.makeText(this@ReturnTransportActivity, "请输入正确寄件人电话", Toast.LENGTH_SHORT).show()
            return
        }

        if (senderAddress.isEmpty()) {
            Toast.makeText(this@ReturnTransportActivity, "请选择寄件人地址", Toast.LENGTH_SHORT).show()
            return
        }

        if (consigneeName.isEmpty()) {
            Toast.makeText(this@ReturnTransportActivity, "请输入收件人姓名", Toast.LENGTH_SHORT).show()
            return
        }

        if (!consigneePhone.isValidPhone()) {
            Toast.makeText(this@ReturnTransportActivity, "请输入收件人电话", Toast.LENGTH_SHORT).show()
            return
        }

        if (consigneeAddress.isEmpty()) {
            Toast.makeText(this@ReturnTransportActivity, "请选择收件人地址", Toast.LENGTH_SHORT).show()
            return
        }

        if (cargoType.isEmpty()) {
            Toast.makeText(this@ReturnTransportActivity, "请选择货物类型", Toast.LENGTH_SHORT).show()
            return
        }

        if (cargoCount.isEmpty()) {
            Toast.makeText(this@ReturnTransportActivity, "请输入货物数量", Toast.LENGTH_SHORT).show()
            return
        }

        if (weight.isEmpty()) {
            Toast.makeText(this@ReturnTransportActivity, "请输入货物重量", Toast.LENGTH_SHORT).show()
            return
        }
        //已有订单数据
        if (returnLogistics != null) {
            // Existing orders use the single volume field, so only that field is checked, not the
            // dimensions.
            if (volume.isEmpty()) {
                Toast.makeText(this@ReturnTransportActivity, "请输入货物体积", Toast.LENGTH_SHORT).show()
                return
            } else {
                // The unchanged check compares the text fields with the record's own string forms.
                // For example, if the record's weight prints as 2.0, typing 2 counts as a change
                // and takes the modify path.
                val logistics: ReturnLogistics = returnLogistics!!
                //判断是否没有修改
                if (senderName == logistics.mailingName
                    && senderPhone == logistics.mailingPhone
                    && senderAddress == (logistics.mailingProvince + logistics.mailingCity + logistics.mailingArea + logistics.mailingAddress)
                    && consigneeName == logistics.receiptName
                    && consigneePhone == logistics.receiptPhone
                    && consigneeAddress == (logistics.receiptProvince + logistics.receiptCity + logistics.receiptArea + logistics.receiptAddress)
                    && cargoType == logistics.cargoType
                    && cargoCount == logistics.goodsNum.toString()
                    && weight == "${logistics.weight}"
                    && volume == "${logistics.volume}"
                    && remark == logistics.requirement
                ) {
                    //无修改，直接提交处理
                    showDialog()
                    // With no edits, the order is only marked as handled by id. The non-null
                    // assertion throws if the record has no id.
                    HttpManager.handleOrderReturn(logistics.id!!)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<JsonObject>(this@ReturnTransportActivity) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                val jsonObject: JsonObject? = data
                                Toast.makeText(
                                    this@ReturnTransportActivity, "处理成功", Toast.LENGTH_SHORT
                                ).show()
                                // The activity finishes before the dialog is dismissed, and the
                                // success toast is shown first.
                                finish()
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean = true

                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                dismissDialog()
                            }
                        })
                } else {
                    //有修改
                    //选中地址的省市区为空,提交原来的
                    val province = if (mailingProvince == null) logistics.mailingProvince!! else mailingProvince!!.name!!
                    val city = if (mailingCity == null) logistics.mailingCity!! else mailingCity!!.name!!
                    val area = if (mailingDistrict == null) logistics.mailingArea!! else mailingDistrict!!.name!!
                    val areaCode = if (mailingDistrict == null) logistics.mailingAreaCode!! else mailingDistrict!!.code!!
                    val rProvince = if (receiptProvince == null) logistics.receiptProvince!! else receiptProvince!!.name!!
                    val rCity = if (receiptCity == null) logistics.receiptCity!! else receiptCity!!.name!!
                    val rArea = if (receiptDistrict == null) logistics.receiptArea!! else receiptDistrict!!.name!!
                    val rAreaCode = if (receiptDistrict == null) logistics.receiptAreaCode!! else receiptDistrict!!.code!!
                    // Street detail comes from the last picker result or, if none, the loaded
                    // record.
                    val mailingAddress = mailingAddress
                    val rAddress = receiptAddress

                    modifyOrder(
                        senderName, senderPhone, province, city, area, areaCode, mailingAddress!!,
                        consigneeName, consigneePhone, rProvince, rCity, rArea, rAreaCode,
                        rAddress!!, cargoType, cargoCount.toInt(), weight.toDouble(), volume.toDouble(), remark
                    )
                }
            }
        } else {
            //新订单，按长宽高计算体积
            if (volumeH.isEmpty() || volumeL.isEmpty() || volumeW.isEmpty()) {
                Toast.makeText(this@ReturnTransportActivity, "请输入货物体积", Toast.LENGTH_SHORT).show()
                return
            } else {
                // For a new order the address text is set only by the pickers, which also set
                // these Regions. The earlier non-empty address checks therefore mean a picker has
                // returned, though a null Region or name still throws here.
                val province = mailingProvince!!.name!!
                val city = mailingCity!!.name!!
                val area = mailingDistrict!!.name!!
                val areaCode = mailingDistrict!!.code!!
                val mailingAddress = mailingAddress
                val rProvince = receiptProvince!!.name!!
                val rCity = receiptCity!!.name!!
                val rArea = receiptDistrict!!.name!!
                val rAreaCode = receiptDistrict!!.code!!
                val rAddress = receiptAddress
                val value =
                    DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(volumeH.toDouble() * volumeL.toDouble() * volumeW.toDouble())
                modifyOrder(
                    senderName, senderPhone, province, city, area, areaCode, mailingAddress!!,
                    consigneeName, consigneePhone, rProvince, rCity, rArea, rAreaCode,
                    rAddress!!, cargoType, cargoCount.toInt(), weight.toDouble(), value.toDouble(), remark
                )
            }
        }
    }

    /**
     * Shows a confirmation dialog; only its positive button sends the order. The negative button
     * has no listener and just closes. The id is 0 when no record was loaded, so the same call
     * serves both new and edited orders.
     */
    private fun modifyOrder(
        mailingName: String, mailingPhone: String, mailingProvince: String,
        mailingCity: String, mailingArea: String, mailingAreaCode: String, mailingAddress: String,
        receiptName: String, receiptPhone: String, receiptProvince: String, receiptCity: String,
        receiptArea: String, receiptAreaCode: String, receiptAddress: String, cargoType: String,
        goodsNum: Int, weight: Double, volume: Double, requirement: String
    ) {
        CustomDialog.Builder(this@ReturnTransportActivity)
            .setMessage("确定要处理该订单吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    showDialog()
                    // orderMoney and mailNo go along as the current field values, which may have
                    // been replaced by the EditLogisticsInfoActivity result.
                    HttpManager.createOrderReturn(returnLogistics?.id?:0, mailingName, mailingPhone,
                        mailingProvince, mailingCity, mailingArea, mailingAreaCode,
                        mailingAddress, receiptName, receiptPhone, receiptProvince,
                        receiptCity, receiptArea, receiptAreaCode, receiptAddress,
                        cargoType, goodsNum, weight, volume, requirement,orderMoney, mailNo)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<JsonObject>(this@ReturnTransportActivity) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                val jsonObject: JsonObject? = data
                                Toast.makeText(
                                    this@ReturnTransportActivity, "处理成功", Toast.LENGTH_SHORT
                                ).show()
                                // As in the unchanged path, success closes the screen.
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
            }).create().show(supportFragmentManager)

    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picker results leave all state untouched.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            SENDER_ADDRESS -> {
                if (data != null) {
                    // Stores the Regions for commit and rebuilds the sender text in the same
                    // province+city+district+street order that loadData uses.
                    mailingProvince = data.getParcelableExtra("province")
                    mailingCity = data.getParcelableExtra("city")
                    mailingDistrict = data.getParcelableExtra("district")
                    mailingAddress = data.getStringExtra("address")
                    tv_sender_address.text = "${mailingProvince?.name}${mailingCity?.name}${mailingDistrict?.name}$mailingAddress"
                }
            }
            CONSIGNEE_ADDRESS -> {
                if (data != null) {
                    // Same handling for the consignee side, feeding the receipt* fields used by
                    // commit.
                    receiptProvince = data.getParcelableExtra("province")
                    receiptCity = data.getParcelableExtra("city")
                    receiptDistrict = data.getParcelableExtra("district")
                    receiptAddress = data.getStringExtra("address")
                    tv_consignee_address.text = "${receiptProvince?.name}${receiptCity?.name}${receiptDistrict?.name}$receiptAddress"
                }
            }
            CARGO_TYPE -> {
                if (data != null) {
                    // Joins the chosen names with "、" and deletes the trailing separator. For
                    // example, [A, B] becomes "A、B". An empty list leaves the builder empty, so
                    // nothing is deleted and both selectCargoType and the label become "".
                    val cargoTypeList: List<CargoType>? = data.getParcelableArrayListExtra("cargoTypeList")
                    if (cargoTypeList != null) {
                        val stringBuilder = StringBuilder()
                        for (bean in cargoTypeList) {
                            stringBuilder.append(bean.name).append("、")
                        }
                        if (stringBuilder.isNotEmpty())
                            stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
                        selectCargoType = stringBuilder.toString()
                        tv_cargo_type.text = stringBuilder
                    }
                }
            }
            // Keeps the order number and money entered on the logistics screen. getStringExtra
            // yields null for a missing key, which overwrites the previous value.
            EDIT_LOGISTICS_INFO ->
                if (data != null) {
                    mailNo = data.getStringExtra("orderNum")
                    orderMoney = data.getStringExtra("orderMoney")
                }
        }
    }

}
