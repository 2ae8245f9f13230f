/*
 * Builds and submits a large-cargo transport order from a form. Company and exhibition defaults
 * come from SPUtils in initView. Address, exhibition and hall picks come back through
 * onActivityResult into the activity's fields, and the booth is chosen from a server list shown in
 * a dialog. Typing a length, width or height recomputes the volume field, and getData fetches the
 * service phone that is shown on screen and quoted after submission. createSpecialOrder validates
 * the form, posts the order and, on success, shows a dialog whose OK opens the main screen and
 * then the order list.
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
import cn.sinata.xldutils.utils.isValidPhone2
import cn.sinata.xldutils.utils.optString

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.utils.NumberInputFilter
import com.calrador.user.R
import com.calrador.user.dialog.ChooseExibitionNumDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.dialog.YesOrNoDialog
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.ExibitionNum
import com.calrador.user.ui.H5Activity
import com.calrador.user.ui.MainActivity
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.mine.OrderActivity

import kotlinx.android.synthetic.main.activity_make_special_order.*

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class MakeSpecialOrderActivity : TransparentStatusBarActivity(), TextWatcher {

    /**
     * exhibitionId picks the exhibition used for the phone lookup and the booth list.
     * exhibitionNumId is the chosen hall; 0 means none, and createSpecialOrder rejects it.
     */
    var exhibitionId = 0
    var exhibitionNumId = 0
    /**
     * Service phone, taken from getData or from a hall pick. It is quoted in the success message.
     */
    var phone = ""

    //    超长超宽超高提示对话框
    private val dialog: TipDialog by lazy {
        val dialog = TipDialog()
        val bundle = bundleOf(
                "isAlert" to true,
                "msg" to "超长超宽超高标准为12m³ ，3吨"
        )
        dialog.arguments = bundle
        dialog.setCallback(object : TipDialog.OnClickCallback {
            override fun onOk() {
                yesOrNoDialog.show(supportFragmentManager, "shape")
            }

            override fun onCancel() {

            }
        })
        dialog
    }

    //    判断是否超长超宽超高对话框
    internal val yesOrNoDialog: YesOrNoDialog by lazy {
        val dialog = YesOrNoDialog()
        dialog.setCallback {
            tv_shape.text = it
        }
        dialog
    }

    /**
     * Shared by all three size fields, so an edit to any of them recomputes the product into
     * et_total. Nothing changes until all three fields hold text, and a value that fails to parse
     * leaves the previous total in place.
     */
    override fun afterTextChanged(s: Editable?) {

        val length = et_goods_length.text.toString()
        val width = et_goods_width.text.toString()
        val height = et_goods_height.text.toString()

        if (length.isEmpty() || width.isEmpty() || height.isEmpty()) {
            return
        }

        var total: Double
        try {
            total = length.toDouble() * width.toDouble() * height.toDouble()
        } catch (e: Exception) {
            return
        }

        // 体积最小按0.01计
        if (total < 0.01) {
            total = 0.01
        }

        // The user can still edit et_total afterwards, and createSpecialOrder reads whatever it
        // holds as the volume.
        et_total.setText(total.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun setContentView() = R.layout.activity_make_special_order

    override fun initClick() {
        // The chosen origin and destination come back in onActivityResult branches 1 and 2.
        tv_origination.onClick {
            ChooseAddressActivity.startForResult(this@MakeSpecialOrderActivity, 1, 3)
        }

        tv_destination.onClick {
            ChooseAddressActivity.startForResult(this@MakeSpecialOrderActivity, 2, 4)
        }

        // Exhibition and hall picks come back through branches 4 and 5. The hall list is scoped by
        // the current exhibitionId.
        tv_exhibition.setOnClickListener {
            StringListActivity.startForResult(this, StringListActivity.TYPE_CITY, 0, 4, true)
        }
        tv_exhibition_num.setOnClickListener {
            StringListActivity.startForResult(this, StringListActivity.TYPE_EXHIBITION_NUM, exhibitionId, 5, true)
        }

        btn_action.onClick {

            // The agreement box must be ticked before any field validation runs.
            if (!iv_checked.isChecked) {
                Toast.makeText(this@MakeSpecialOrderActivity, "请阅读并同意服务协议", Toast.LENGTH_SHORT).show()
            } else {
                createSpecialOrder()
            }

        }

        tv_shape.onClick {
            dialog.show(supportFragmentManager, "tip")
        }

        tv_rule.onClick {
            startActivity<H5Activity>(
                    "url" to Apis.SPECIAL_RULE,
                    "title" to "服务协议"
            )
        }


        // Fetches the booths of the current exhibition and hall on every tap. An empty list gives
        // a toast and a null list shows nothing. Otherwise the booth numbers are offered in a
        // dialog, and the pick fills this field. The progress dialog is dismissed on both the
        // success and error paths.
        et_exhibition_num.setOnClickListener {

            HttpManager.getExibitionNum(exhibitionId, exhibitionNumId)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<ArrayList<ExibitionNum>>(this) {

                        override fun isShowToast() = true

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            dismissDialog()
                        }

                        override fun onSuccess(msg: String?, data: ArrayList<ExibitionNum>?) {

                            data?.let {
                                if (it.isEmpty()) {
                                    Toast.makeText(this@MakeSpecialOrderActivity, "暂无展位", Toast.LENGTH_SHORT).show()
                                } else {
                                    val dialog = ChooseExibitionNumDialog()
                                    dialog.arguments = bundleOf("num" to it.map { it.boothNumber })
                                    dialog.setCallback {
                                        et_exhibition_num.text = it
                                    }
                                    dialog.show(supportFragmentManager, "way")
                                }
                            }

                            dismissDialog()

                        }

                    })

        }

    }

    override fun initView() {
        setTitle("大件运输")

        // This activity is the watcher, so afterTextChanged fires for edits to any of the three
        // size fields.
        et_goods_length.addTextChangedListener(this)
        et_goods_width.addTextChangedListener(this)
        et_goods_height.addTextChangedListener(this)

        // One filter instance is shared by all three size fields.
        val numberInputFilter = NumberInputFilter(999999999.0)

        et_goods_length.filters = arrayOf(numberInputFilter)
        et_goods_width.filters = arrayOf(numberInputFilter)
        et_goods_height.filters = arrayOf(numberInputFilter)


        // Prefilled from stored preferences. The ids read here drive getData and the booth query
        // until the user picks something else.
        et_company_name.setText(SPUtils.instance().getString("company"))

        tv_exhibition.text = SPUtils.instance().getString("exhibitionName")
        tv_exhibition_num.text = SPUtils.instance().getString("exhibitionNum")

        exhibitionId = SPUtils.instance().getInt("exhibitionID")
        exhibitionNumId = SPUtils.instance().getInt("exhibitionNumId")

        // Loads the service phone for the stored exhibition right away.
        getData()


    }

    /**
     * Asks for the service contact of the current exhibitionId and stores its phone in phone and
     * tv_service_phone. A null payload leaves both as they were. This runs again whenever a new
     * exhibition is picked.
     */
    private fun getData() {
        HttpManager.getTransManager(3, exhibitionId)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {

                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }

                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        data?.let {
                            phone = it.optString("phone")
                            tv_service_phone.text = "大件运输业务联系电话：$phone"
                        }
                        dismissDialog()
                    }

                })
    }

    /**
     * Read from preferences once, on the first order submission, and kept for the activity's
     * lifetime. The getter is exposed to the JVM as userIdValue.
     */
    @get:JvmName("userIdValue") private val userId: Int by lazy {
        SPUtils.instance().getInt("userId")
    }

    /**
     * Checks run in form order, and each failure shows its own toast and returns, so only the
     * first problem is reported. The order is company, hall id, booth, both address codes, goods
     * name, count, weight, volume, value, contact and phone. Car type and remark are sent as
     * typed, even when empty.
     */
    private fun createSpecialOrder() {

        val companyName = et_company_name.text.toString()

        if (companyName.isEmpty()) {
            Toast.makeText(this, "请填写公司名称", Toast.LENGTH_SHORT).show()
            return
        }

        if (exhibitionNumId == 0) {
            Toast.makeText(this, "请选择展馆号", Toast.LENGTH_SHORT).show()
            return
        }

        val exbitionNum = et_exhibition_num.text.toString()
        if (exbitionNum.isEmpty()) {
            Toast.makeText(this, "请选择展位号", Toast.LENGTH_SHORT).show()
            return
        }

        if (originationCode.isEmpty()) {
            Toast.makeText(this, "请选择始发地址", Toast.LENGTH_SHORT).show()
            return
        }

        if (destinationCode.isEmpty()) {
            Toast.makeText(this, "请选择目的地址", Toast.LENGTH_SHORT).show()
            return
        }

        val goodsName = et_name.text.toString().trim()

        if (goodsName.isEmpty()) {
            Toast.makeText(this, "请输入货物名称", Toast.LENGTH_SHORT).show()
            return
        }

        val goodsCount: Int
        try {
            // Empty or non-numeric input throws and is reported as missing. A parsed count of 0 or
            // below is caught by the next check.
            goodsCount = et_goods_count.text.toString().toInt()
        } catch (e: Exception) {
            Toast.makeText(this, "请输入货物件数", Toast.LENGTH_SHORT).show()
            return
        }

        if (goodsCount < 1) {
            Toast.makeText(this, "请输入正确的货物件数", Toast.LENGTH_SHORT).show()
            return
        }


        val weight = et_goods_weight.text.toString()

        if (weight.isEmpty()) {
            Toast.makeText(this, "请输入预估重量", Toast.LENGTH_SHORT).show()
            return
        }
        // Example: "1.5" becomes 1.5, while "abc" shows the toast and aborts the submission.
        // Volume and value below are parsed the same way.
        val weightD = try {
            weight.toDouble()
        } catch (e: Exception) {
            Toast.makeText(this, "请输入正确的重量", Toast.LENGTH_SHORT).show()
            return
        }

        val total = et_total.text.toString()

        if (total.isEmpty()) {
            Toast.makeText(this, "请输入预估体积", Toast.LENGTH_SHORT).show()
            return
        }
        // The volume is sent as the user left it. The 0.01 minimum applies only when it was
        // computed from the three sizes.
        val bulk = try {
            total.toDouble()
        } catch (e: Exception) {
            Toast.makeText(this, "请输入正确的体积", Toast.LENGTH_SHORT).show()
            return
        }


        val value = et_goods_value.text.toString()
        if (value.isEmpty()) {
            Toast.makeText(this, "请输入货物价值", Toast.LENGTH_SHORT).show()
            return
        }
        val valueD = try {
            value.toDouble()
        } catch (e: Exception) {
            Toast.makeText(this, "请输入正确的货物价值", Toast.LENGTH_SHORT).show()
            return
        }

        val carType = tv_car_need.text.toString()

        val contact = et_contact_name.text.toString().trim()

        if (contact.isEmpty()) {
            Toast.makeText(this, "请输入联系人姓名", Toast.LENGTH_SHORT).show()
            return
        }

        val sendPhone = et_phone.text.toString().trim()

        // The number passes if either validator accepts it.
        if (!sendPhone.isValidPhone2() && !sendPhone.isValidPhone()) {
            Toast.makeText(this, "请输入正确的联系电话", Toast.LENGTH_SHORT).show()
            return
        }

        val remark = et_remark.text.toString()

        // Any label other than the yes label, including the untouched default, sends 2.
        val shape = if (tv_shape.text == "是") 1 else 2

        val exhibitionNumOrder = et_exhibition_num.text.toString()

        // Blocks repeat submissions. Only the error path re-enables the button, so it stays off
        // after a success.
        btn_action.isEnabled = false
        HttpManager.createSpecialOrder(
                userId,
                contact,
                sendPhone,
                province,
                city,
                region,
                originationCode,
                address,
                goodsName,
                province2,
                city2,
                region2,
                destinationCode,
                address2,
                carType,
                shape, goodsCount, weightD, valueD, bulk, remark, 1, companyName, exhibitionId, exhibitionNumId,
                exhibitionNumOrder
        )
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        btn_action.isEnabled = true
                        dismissDialog()
                    }

                    override fun onSuccess(msg: String?, data: JsonObject?) {

                        // The message quotes phone as it stands at this moment. OK starts
                        // MainActivity and then OrderActivity with index 5, so the order list ends
                        // up on top.
                        val dialog = TipDialog()
                        val bundle = bundleOf(
                                "isAlert" to true,
                                "msg" to "提交成功！\n我们的工作人员将尽快 与您取得联系\n联系电话：$phone"
                        )
                        dialog.arguments = bundle
                        dialog.setCallback(object : TipDialog.OnClickCallback {
                            override fun onOk() {
                                startActivity<MainActivity>()
                                startActivity<OrderActivity>("index" to 5)
                            }

                            override fun onCancel() {

                            }
                        })
                        dialog.show(supportFragmentManager, "ok")
                        dismissDialog()
                    }

                })

    }


    /**
     * Filled by onActivityResult. The codes stay empty until an address is picked, and
     * createSpecialOrder refuses to send while either is empty. Fields ending in 2 describe the
     * destination.
     */
    private var originationCode = ""
    private var destinationCode = ""
    private var province = ""
    private var city = ""
    private var region = ""
    private var address = ""
    private var province2 = ""
    private var city2 = ""
    private var region2 = ""
    private var address2 = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled picks change nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    if (data != null) {
                        province = data.getStringExtra("province")
                        city = data.getStringExtra("city")
                        region = data.getStringExtra("region")
                        address = data.getStringExtra("name")
                        // The shown address joins province, city, region and name with no
                        // separators. The parts are also sent separately with the order.
                        tv_origination.text = province + city + region + address
                        originationCode = data.getStringExtra("code")
                    }
                }
                2 -> {
                    if (data != null) {
                        province2 = data.getStringExtra("province")
                        city2 = data.getStringExtra("city")
                        region2 = data.getStringExtra("region")
                        address2 = data.getStringExtra("name")
                        tv_destination.text = province2 + city2 + region2 + address2
                        destinationCode = data.getStringExtra("code")
                    }
                }

                3 -> {
                    data?.getStringExtra("data")
                }

                // A new exhibition invalidates the hall and the booth. Both are cleared,
                // exhibitionNumId is reset to 0 and the phone is refetched for the new id. Without
                // data, the id falls back to 0.
                4 -> {
                    tv_exhibition.text = data?.getStringExtra("name")
                    exhibitionId = data?.getIntExtra("id", 0) ?: 0
                    tv_exhibition_num.text = ""
                    et_exhibition_num.text = ""
                    exhibitionNumId = 0

                    getData()

                }

                // A hall pick brings its own phone, which replaces the one from getData. The booth
                // is cleared because booths depend on the hall.
                5 -> {
                    tv_exhibition_num.text = data?.getStringExtra("name")
                    exhibitionNumId = data?.getIntExtra("id", 0) ?: 0
                    phone = data?.getStringExtra("phone") ?: ""
                    et_exhibition_num.text = ""

                }
            }

        }

    }

}
