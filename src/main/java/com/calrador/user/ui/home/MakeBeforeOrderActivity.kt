/*
 * Collects a pickup-and-delivery order form, validates it in checkData and sends it through
 * HttpManager along one of three paths. Address, goods-type and transport choices come back
 * through onActivityResult under request codes 1 to 4, and the date picker sets a one-day time
 * window. The three dimension fields feed afterTextChanged, which fills the volume field. Heavy or
 * bulky goods always create a special order. Otherwise the order is created at once, or, when the
 * "needPay" preference is set, a price is fetched, the form is copied into the Holder fields and
 * PayActivity opens with request code 5, whose OK result lets onBackPressed reopen payment and
 * restore the form.
 */
package com.calrador.user.ui.home

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.request
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.isValidPhone2
import cn.sinata.xldutils.visible

import com.garbenor.calrador.salesman.utils.NumberInputFilter
import com.calrador.user.R
import com.calrador.user.dialog.YesOrNoDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_make_before_order.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The activity is its own TextWatcher, but initView registers it only on the length, width and
 * height fields, so only those edits recompute the volume.
 */
class MakeBeforeOrderActivity : TransparentStatusBarActivity(), TextWatcher {
    /**
     * Passed to both StringListActivity lists and to createBeforeOrder; checkData asks for an
     * insured amount only when it is 3 or 4.
     */
    var type = 1

    override fun setContentView(): Int {
        return R.layout.activity_make_before_order
    }

    override fun initClick() {
        // Clears the company name that initView prefills from preferences and focuses the field so
        // another name can be typed.
        tv_change_company.setOnClickListener {
            et_company_name.setText("")
            et_company_name.requestFocus()
        }
        tv_origination.onClick {
            // The current origin values are handed over with the request; the picked address comes
            // back to onActivityResult under request code 1.
            ChooseAddressActivity.startForResult(
                this@MakeBeforeOrderActivity,
                1,
                1,
                province,
                city,
                region,
                address,
                originationCode
            )
        }
        tv_destination.onClick {
            // Same as the origin picker, but for the destination fields; onActivityResult handles
            // it under request code 2.
            ChooseAddressActivity.startForResult(
                this@MakeBeforeOrderActivity,
                2,
                2,
                province2,
                city2,
                region2,
                address2,
                destinationCode
            )
        }
        tv_time.onClick {
            val calendar = Calendar.getInstance()
            // Picking a day sets startTime to local midnight of that day and endTime to one
            // millisecond before the next midnight, so on a 24-hour day the window spans
            // 86,399,999 ms.
            DatePickerDialog(this@MakeBeforeOrderActivity, { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth, 0, 0, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                startTime = calendar.timeInMillis
                // Adding a calendar day instead of a fixed 86,400,000 ms keeps endTime at the next
                // midnight on days with a daylight-saving shift.
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                endTime = calendar.timeInMillis - 1
                tv_time.text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(startTime))
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        tv_goods_type.onClick {
            // The result returns under request code 3 and only replaces the goods-type text.
            StringListActivity.startForResult(this@MakeBeforeOrderActivity, StringListActivity.TYPE_GOODS_TYPE, type, 3)
        }
        tv_transport_way.onClick {
            // The result returns under request code 4, which also sets transId and clears the
            // goods type, so the goods type has to be chosen again afterwards.
            StringListActivity.startForResult(this@MakeBeforeOrderActivity, StringListActivity.TYPE_TRANSPORT_WAY, type, 4)
        }
        tv_trans_company.setOnClickListener(TransCompanyClickListener(this))
        tv_is_help.onClick {
            // checkData reads only tv_is_help's text: exactly "是" gives isHelp 1, any other text
            // gives 2.
            yesOrNoDialog.show(supportFragmentManager, "help")
        }
        tv_change.onClick {
            // The button's own label holds the toggle state. Switching to receiptType 2 empties
            // the receiver and destination so they must be entered again. Switching back to 1
            // restores the exhibition defaults that getData loaded; if that request has not
            // finished, they are still empty strings.
            if (tv_change.text.toString() == "切换非展会业务") {
                tv_change.text = "切换展会业务"
                receiptType = 2

                et_name_2.setText("")
                et_phone_2.setText("")
                tv_destination.text = ""
                // An empty destinationCode makes checkData refuse to submit until a new
                // destination is picked.
                destinationCode = ""
            } else {
                tv_change.text = "切换非展会业务"
                receiptType = 1
                et_name_2.setText(defaultName)
                et_phone_2.setText(defaultPhone)
                province2 = defaultProvince2
                city2 = defaultCity2
                region2 = defaultRegion2
                address2 = defaultAddress2
                tv_destination.text = province2 + city2 + region2 + address2
                destinationCode = defaultDestinationCode
            }
        }
        btn_action.onClick {
            // Passing false means this button never takes the direct-create branch with a coupon
            // or callback. Small orders go to the price and payment path when needPay is set, or
            // are created directly when it is not.
            checkData(false)
        }
    }

    /**
     * Sent only by createBeforeOrder; tv_change sets it to 1 with the exhibition defaults and to 2
     * without them.
     */
    private var receiptType = 1

    /**
     * Read from preferences once, on first use; getData reads the same key again on its own.
     */
    val exhibitionId by lazy {
        SPUtils.instance().getInt("exhibitionID")
    }

    override fun initView() {
        setTitle("展前运输")
        getData()
        et_goods_length.addTextChangedListener(this)
        et_goods_width.addTextChangedListener(this)
        et_goods_height.addTextChangedListener(this)
        // One filter instance is shared by all three dimension fields.
        val filter = NumberInputFilter(999999999.0)
        et_goods_length.filters = arrayOf<InputFilter>(filter)
        et_goods_width.filters = arrayOf<InputFilter>(filter)
        et_goods_height.filters = arrayOf<InputFilter>(filter)
        et_goods_weight.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A weight typed as ".5" becomes "0.5". The insert fires this watcher again, but
                // the text then starts with "0", so it does not repeat.
                if (s != null && s.startsWith(".")) {
                    s.insert(0, "0")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        changeSafeState(false)
        et_company_name.setText(SPUtils.instance().getString("company"))
    }

    private val yesOrNoDialog by lazy {
        MakeBeforeOrderYesOrNoDialogFactory(this)()
    }
    /**
     * 0 means no transport way chosen; it is set from the request-code-4 result, and checkData
     * rejects 0.
     */
    var transId = 0
    /**
     * Taken from the "price" field of the getBeforePrice response, or 0.0 if it is missing;
     * onBackPressed passes it to PayActivity again.
     */
    var priceHolder = 0.0

    /**
     * startTime 0 means no pickup date was picked, and checkData stops there.
     */
    var endTime = 0L
    var startTime = 0L

    /**
     * The JvmName annotation renames only the generated JVM getter; Kotlin code in this class
     * still reads it as userId.
     */
    @get:JvmName("userIdValue") private val userId by lazy {
        SPUtils.instance().getInt("userId")
    }
    /**
     * The Holder fields are a copy of the form, filled in checkData's price callback just before
     * PayActivity opens and written back by onBackPressed. originationHolder and destinationHolder
     * hold the joined address strings.
     */
    var transIdHolder = 0
    var sendNameHolder = ""
    var sendPhoneHolder = ""

    var provinceHolder = ""
    var cityHolder = ""
    var regionHolder = ""
    var addressHolder = ""

    var originationCodeHolder = ""
    var province2Holder = ""
    var city2Holder = ""
    var region2Holder = ""
    var address2Holder = ""
    var destinationCodeHolder = ""

    var receiveNameHolder = ""
    var receivePhoneHolder = ""

    var originationHolder = ""
    var destinationHolder = ""


    var goodsNameHolder = ""
    var goodsTypeHolder = ""
    var goodsNumHolder = 0
    var goodsWeightHolder = ""
    var totalHolder = ""
    var startTimeHolder = 0L
    var endTimeHolder = 0L
    var timeHolder = ""
    var safeHolder = ""
    var transHolder = ""
    var remarkHolder = ""

    /**
     * Filled by getData. A receiver name equal to defaultName is sent to createBeforeOrder as an
     * empty string.
     */
    var defaultName = ""
    private var defaultPhone = ""

    /**
     * Empty until an address is picked or getData fills the destination; checkData rejects either
     * one while empty.
     */
    var originationCode = ""
    var destinationCode = ""

    var province = ""
    var city = ""
    var region = ""
    var address = ""

    /**
     * Set to the exhibition address by getData and by tv_change, or to a picked address by request
     * code 2.
     */
    var province2 = ""
    var city2 = ""
    var region2 = ""
    var address2 = ""

    var defaultProvince2 = ""
    var defaultCity2 = ""
    var defaultRegion2 = ""
    var defaultAddress2 = ""
    var defaultDestinationCode = ""

    /**
     * true clears the field for typing and shows the unit label; false disables the field, hides
     * the label and fills it with a notice text.
     */
    fun changeSafeState(isEnable: Boolean) {
        et_safe_money.isEnabled = isEnable
        if (isEnable) {
            tv_unit_safe.visible()
        } else {
            tv_unit_safe.gone()
        }
        et_safe_money.setText(if (isEnable) "" else "投保需要在上门提货时确认,需单独支付费用")
    }


    /**
     * Called only from the direct-create branch, with the parsed order id, before the activity
     * finishes.
     */
    interface Callback {
        fun onOrderCreate(id: Int)
    }


    /**
     * The checks run in form order, and the first failure shows a toast and returns before the
     * button is disabled. After that, the weight and volume choose between a special order and the
     * normal paths.
     */
    fun checkData(
        isCreateOrder: Boolean,
        couponId: Int = 0, callback: Callback? = null
    ) {
        val companyName = et_company_name.text.toString()
        if (companyName.isEmpty()) {
            toast("请输入公司名称");return
        }

        val sendName = et_name.text.toString().trim()
        if (sendName.isEmpty()) {
            toast("请输入寄件人姓名");return
        }
        val sendPhone = et_phone.text.toString().trim()
        // A phone is accepted if either of the two checks passes.
        if (!sendPhone.isValidPhone2() && !sendPhone.isValidPhone()) {
            toast("请输入正确的寄件人电话");return
        }
        if (originationCode.isEmpty()) {
            toast("请选择寄件地址");return
        }

        val receiveName = et_name_2.text.toString().trim()
        if (receiveName.isEmpty()) {
            toast("请输入收件人姓名");return
        }
        val receivePhone = et_phone_2.text.toString().trim()
        if (!receivePhone.isValidPhone2() && !receivePhone.isValidPhone()) {
            toast("请输入正确的收件人电话");return
        }
        if (destinationCode.isEmpty()) {
            toast("请选择收件地址");return
        }
        val goodsName = et_goods_name.text.toString()
        if (goodsName.isEmpty()) {
            toast("请填写货物名称");return
        }
        val goodsType = tv_goods_type.text.toString()
        if (goodsType.isEmpty()) {
            toast("请选择货物类型");return
        }
        // An empty or non-numeric count makes toInt throw and shows the "enter count" toast; "0"
        // parses and is then rejected by the next check.
        val count = try {
            et_goods_count.text.toString().toInt()
        } catch (e: Exception) {
            toast("请输入货物件数");return
        }
        if (count < 1) {
            toast("请输入正确的货物件数");return
        }
        val weight = et_goods_weight.text.toString()
        if (weight.isEmpty()) {
            toast("请输入预估重量");return
        }
        val weightD = try {
            weight.toDouble()
        } catch (e: Exception) {
            toast("请输入正确的重量");return
        }
        val total = et_total.text.toString()
        if (total.isEmpty()) {
            toast("请输入预估体积");return
        }
        val totalD = try {
            total.toDouble()
        } catch (e: Exception) {
            toast("请输入正确的体积");return
        }

        if (startTime == 0L) {
            toast("请选择上门取件时间");return
        }
        var safeD = 0.0
        // Types 3 and 4 require an insured amount
        if (type in 3..4) {
            val safe = et_safe_money.text.toString()
            if (safe.isEmpty()) {
                toast("请填写保额");return
            }
            safeD = try {
                safe.toDouble()
            } catch (e: Exception) {
                toast("请填写正确的保额");return
            }
        }
        if (transId == 0) {
            toast("请选择运输方式");return
        }
        val remark = et_remark.text.toString()
        val isHelp = if (tv_is_help.text == "是") 1 else 2
        // Disabled only after every check has passed, to block a second submit. Each request path
        // turns it back on when the request fails.
        btn_action.isEnabled = false
        // Weight above 1000 or volume above 5 always creates a special order, whatever
        // isCreateOrder, needPay, couponId or callback say, and the callback is never called here.
        // For example, weight 1000 and volume 5 stay on the normal path, while 1000.5 goes here.
        if (weightD > 1000 || totalD > 5) {
            HttpManager.createSpecialOrder(
                userId, sendName, sendPhone, province, city, region, originationCode,
                address, goodsName,
                province2,
                city2,
                region2,
                destinationCode,
                address2, "", 2, count, weightD, 0.0, totalD, remark, 2, companyName, exhibitionId, 0, ""
            ).request(this, true, { _, _ ->
                btn_action.isEnabled = true
            }) { _, _ ->
                toast("下单成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {
            if (isCreateOrder) {
                //下单
                HttpManager.createBeforeOrder(
                    userId, sendName, sendPhone, province, city, region, originationCode,
                    address, if (receiveName == defaultName) "" else receiveName, receivePhone, province2, city2, region2, destinationCode,
                    address2, type, count, weightD, totalD, remark, goodsName, isHelp,
                    safeD, goodsType, transId, couponId, startTime, endTime, exhibitionId,
                    receiptType, companyName
                ).request(this, true, { _, _ ->
                    btn_action.isEnabled = true
                }) { _, data ->
                    val orderId = data?.getAsJsonObject("info")?.get("id")?.asInt ?: 0

                    toast("下单成功")

                    callback?.onOrderCreate(orderId)

                    setResult(Activity.RESULT_OK, Intent().putExtra("id", orderId))
                    finish()
                }
            } else {
                // The preference is read on every submit, so changing it takes effect on the next
                // tap.
                if (SPUtils.instance().getBoolean("needPay")) {
                    HttpManager.getBeforePrice(
                        province,
                        city,
                        region,
                        province2,
                        city2,
                        region2,
                        weightD,
                        totalD,
                        transId,
                        startTime,
                        address, address2
                    ).request(this, true, { _, _ ->
                        btn_action.isEnabled = true
                    }) { _, data ->
                        btn_action.isEnabled = true
                        sendNameHolder = sendName
                        sendPhoneHolder = sendPhone
                        receiveNameHolder = receiveName
                        receivePhoneHolder = receivePhone

                        provinceHolder = province
                        cityHolder = city
                        regionHolder = region
                        addressHolder = address
                        originationCodeHolder = originationCode

                        province2Holder = province2
                        city2Holder = city2
                        region2Holder = region2
                        address2Holder = address2
                        destinationCodeHolder = destinationCode

                        originationHolder = province + city + region + address
                        destinationHolder = province2 + city2 + region2 + address2

                        goodsNameHolder = goodsName
                        goodsTypeHolder = goodsType
                        goodsNumHolder = count
                        // Weight, volume, insured amount and remark are stored as the raw field
                        // text so onBackPressed can put them back exactly as typed.
                        goodsWeightHolder = weight
                        totalHolder = total
                        startTimeHolder = startTime
                        endTimeHolder = endTime
                        timeHolder = tv_time.text.toString()
                        safeHolder = et_safe_money.text.toString()
                        transIdHolder = transId
                        transHolder = tv_transport_way.text.toString()
                        remarkHolder = et_remark.text.toString()

                        priceHolder = data?.get("price")?.asDouble ?: 0.0
                        // Request code 5 links to onActivityResult, where RESULT_OK sets isEdit.
                        PayActivity.start(
                            this,
                            sendName,
                            originationHolder,
                            receiveName,
                            destinationHolder,
                            priceHolder,
                            companyName,
                            requestCode = 5
                        )
                    }
                } else {
                    HttpManager.createBeforeOrder(
                        userId, sendName, sendPhone, province, city, region, originationCode,
                        address, if (receiveName == defaultName) "" else receiveName, receivePhone, province2, city2, region2, destinationCode,
                        address2, type, count, weightD, totalD, remark, goodsName, isHelp,
                        safeD, goodsType, transId, couponId, startTime, endTime, exhibitionId,
                        receiptType, companyName
                    ).request(this, true, { _, _ ->
                        btn_action.isEnabled = true
                    }) { _, _ ->
                        toast("下单成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }

    }

    /**
     * Reads the same preference key as the exhibitionId property. If the response has no "info"
     * object, it returns silently and the defaults stay empty.
     */
    private fun getData() {
        val exhibitionId = SPUtils.instance().getInt("exhibitionID")
        HttpManager.getExhibitionInfo(exhibitionId)
            .request(this) { _, data ->
                val info = data?.getAsJsonObject("info") ?: return@request
                defaultName = info.get("name")?.asString ?: ""
                defaultPhone = info.get("phone")?.asString ?: ""
                defaultProvince2 = info.get("province")?.asString ?: ""
                defaultCity2 = info.get("city")?.asString ?: ""
                defaultRegion2 = info.get("district")?.asString ?: ""
                defaultAddress2 = info.get("address")?.asString ?: ""
                defaultDestinationCode = info.get("code")?.asString ?: ""

                // The receiver fields and destination are overwritten with the defaults whenever
                // this response arrives.
                et_name_2.setText(defaultName)
                et_phone_2.setText(defaultPhone)
                province2 = defaultProvince2
                city2 = defaultCity2
                region2 = defaultRegion2
                address2 = defaultAddress2
                destinationCode = defaultDestinationCode
                tv_destination.text = province2 + city2 + region2 + address2
            }
    }

    private var isEdit = false
    /**
     * Only RESULT_OK and RESULT_CANCELED are handled. A cancel from any request code, including
     * the pickers 1 to 4, clears isEdit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    1 -> {
                        if (data != null) {
                            //地址
                            province = data.getStringExtra("province")
                            city = data.getStringExtra("city")
                            region = data.getStringExtra("region")
                            address = data.getStringExtra("name")
                            tv_origination.text = province + city + region + address
                            originationCode = data.getStringExtra("code")
                        }
                    }
                    2 -> {
                        if (data != null) {
                            //地址
                            province2 = data.getStringExtra("province")
                            city2 = data.getStringExtra("city")
                            region2 = data.getStringExtra("region")
                            address2 = data.getStringExtra("name")
                            destinationCode = data.getStringExtra("code")
                            tv_destination.text = province2 + city2 + region2 + address2
                        }
                    }
                    3 -> {
                        // If data is null, str is null and the goods-type text is set to null.
                        val str = data?.getStringExtra("data")
                        tv_goods_type.text = str
                    }
                    4 -> {
                        val str = data?.getStringExtra("data")
                        tv_transport_way.text = str
                        // A missing id gives 0, which checkData treats as no transport way chosen.
                        transId = data?.getIntExtra("id", 0) ?: 0
                        tv_goods_type.text = ""
                    }
                    5 -> {
                        // isEdit becomes true only when PayActivity returns OK, and it makes the
                        // next back press reopen payment instead of closing.
                        isEdit = true
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                isEdit = false
            }

        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Recomputes the volume only when all three dimensions are non-empty; otherwise et_total keeps
     * its old value. For example, 2 × 3 × 1 gives "6.0", which is over 5 and sends checkData to
     * the special order.
     */
    override fun afterTextChanged(s: Editable?) {
        val length = et_goods_length.text.toString()
        val width = et_goods_width.text.toString()
        val height = et_goods_height.text.toString()
        if (length.isNotEmpty() && width.isNotEmpty() && height.isNotEmpty()) {
            var total: Double
            try {
                total = length.toDouble() * width.toDouble() * height.toDouble()
            } catch (e: Exception) {
                // Text that does not parse leaves the previous volume in place instead of clearing
                // it.
                return
            }
            // Small products are raised to 0.01. For example, 0.1 × 0.2 × 0.3 is about 0.006, so
            // 0.01 is shown.
            if (total < 0.01) {
                total = 0.01
            }
            // The Double's own toString is written, so a product can show floating-point digits
            // such as 0.006000000000000001 when it is not clamped.
            et_total.setText(total.toString())
        }
    }

    override fun onBackPressed() {
        if (isEdit) {
            // PayActivity is opened again with the saved price before the form is restored. The
            // activity does not finish on this path.
            PayActivity.start(
                this,
                sendNameHolder,
                originationHolder,
                receiveNameHolder,
                destinationHolder,
                priceHolder,
                et_company_name.text.toString(), requestCode = 5
            )
            et_name.setText(sendNameHolder)
            et_phone.setText(sendPhoneHolder)
            et_name_2.setText(receiveNameHolder)
            et_phone_2.setText(receivePhoneHolder)

            province = provinceHolder
            city = cityHolder
            region = regionHolder
            address = addressHolder
            originationCode = originationCodeHolder

            province2 = province2Holder
            city2 = city2Holder
            region2 = region2Holder
            address2 = address2Holder
            destinationCode = destinationCodeHolder

            tv_origination.text = province + city + region + address
            tv_destination.text = province2 + city2 + region2 + address2

            et_goods_name.setText(goodsNameHolder)
            tv_goods_type.text = goodsTypeHolder
            et_goods_count.setText(goodsNumHolder.toString())
            et_goods_weight.setText(goodsWeightHolder)
            et_total.setText(totalHolder)
            // startTime, endTime and transId must be restored as well, because checkData reads
            // these fields and not the texts shown beside them.
            startTime = startTimeHolder
            endTime = endTimeHolder
            tv_time.text = timeHolder
            et_safe_money.setText(safeHolder)
            transId = transIdHolder
            tv_transport_way.text = transHolder
            et_remark.setText(remarkHolder)
        } else {
            // Back closes the screen only while isEdit is false, which is the state before any
            // payment returned OK or after any cancelled result.
            finish()
        }
    }
}
