/*
 * Runs a single order form for a shipping service tied to an exhibition, collecting sender,
 * receiver and optional return addresses, parcel size and weight, carrier and transport way.
 * Address and list pickers are opened for a result, and onActivityResult writes each reply into
 * the matching address fields, picked values and on-screen text, keyed by request code. On start
 * the form is filled from the last saved OneStopDB row and shared preferences, and onDestroy
 * writes that row again, so the values carry over to the next visit. Exhibition details are loaded
 * over HTTP after setup and again whenever a new exhibition is picked.
 */
package com.calrador.user.ui.home

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText

import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.calrador.salesman.utils.NumberInputFilter
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.OneStopDB
import com.calrador.user.network.entity.OneStopOrder
import com.calrador.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_one_stop_service.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import org.litepal.LitePal

/**
 * The activity is its own key listener, so a delete key release clears contact fields. It is also
 * the text watcher that recomputes the volume from the three dimension fields.
 */
class OneStopServiceActivity : TransparentStatusBarActivity(), View.OnKeyListener, TextWatcher {

    /**
     * Read from preferences once, on first access.
     */
    @get:JvmName("userIdValue") val userId by lazy { SPUtils.instance().getInt("userId") }

    override fun setContentView(): Int {
        return R.layout.activity_one_stop_service
    }

    /**
     * Region codes that go with the sender, receiver and return address sets below, filled from
     * the address picker's "code" extra.
     */
    var addCode = ""
    var addCode2 = ""
    var addCode3 = ""

    /**
     * Starts at 1, so the carrier check in the transport way click passes before any carrier is
     * chosen.
     */
    var transCompany = 1

    // sender address
    var province = ""
    var city = ""
    var region = ""
    var address = ""

    // receiver address
    var province2 = ""
    var city2 = ""
    var region2 = ""
    var address2 = ""

    // return address
    var province3 = ""
    var city3 = ""
    var region3 = ""
    var address3 = ""

    /**
     * exhibitionId is loaded from preferences in initView and again after request code 3, and
     * getData sends it. transId holds the "id" extra from request code 6, or 0 if it is absent.
     */
    var exhibitionId = 0
    var id = 0
    var transId = 0
    var order: OneStopOrder? = null
    var startTime = 0L
    var endTime = 0L
    override fun initClick() {
        iv_del.setOnClickListener {
            et_name_return.setText("")
        }

        tv_address.onClick {
            ChooseAddressActivity.startForResult(
                this@OneStopServiceActivity,
                1,
                1,
                province,
                city,
                region,
                address,
                addCode
            )
        }
        tv_address_return.onClick {
            // With no return address chosen yet, the picker opens with the sender address. The
            // reply still arrives under request code 7, so only the return fields change.
            if (addCode3.isEmpty()) ChooseAddressActivity.startForResult(
                this@OneStopServiceActivity, 7, 5, province, city, region, address, addCode
            ) else ChooseAddressActivity.startForResult(
                this@OneStopServiceActivity, 7, 5, province3, city3, region3, address3, addCode3
            )

        }
        tv_receive_address.onClick {
            // The 5 here matches the branch in onActivityResult that fills the receiver fields.
            ChooseAddressActivity.startForResult(
                this@OneStopServiceActivity,
                5,
                2,
                province2,
                city2,
                region2,
                address2,
                addCode2
            )
        }
        tv_goods_type.onClick {
            StringListActivity.startForResult(
                this@OneStopServiceActivity,
                StringListActivity.TYPE_GOODS_TYPE,
                5,
                2
            )
        }

        tv_exhibition.onClick {
            StringListActivity.startForResult(
                this@OneStopServiceActivity, StringListActivity.TYPE_CITY, 0, 3
            )
        }
        // hasReturn starts true. Each tap flips it and shows or hides the return contact block.
        // The clear icon reappears only if a return name is already typed.
        tv_close.setOnClickListener {
            hasReturn = !hasReturn
            if (!hasReturn) {
                gone(tv_name_title)
                gone(et_name_return)
                gone(tv_phone_title)
                gone(et_phone_return)
                gone(tv_add_title)
                gone(tv_address_return)
                gone(iv_del)
                tv_close.text = "开启"
            } else {
                visible(tv_name_title)
                visible(et_name_return)
                visible(tv_phone_title)
                visible(et_phone_return)
                visible(tv_add_title)
                if (et_name_return.text.isNotEmpty()) {
                    visible(iv_del)
                }
                visible(tv_address_return)
                tv_close.text = "关闭"
            }
        }

        tv_change_company.setOnClickListener(ChangeCompanyClick(this))
        tv_package_type.setOnClickListener(PackageTypeClickListener(this))

        // The object built from this activity is invoked directly with the click scope and view.
        tv_time.onClick { OneStopTimeClick(this@OneStopServiceActivity)(this, it) }

        tv_transport_way.onClick {

            // Transport ways are listed per carrier, so the list is opened with transCompany as
            // its argument.
            if (transCompany == 0) {
                toast("请先选择物流商")
                return@onClick
            }
            StringListActivity.startForResult(
                this@OneStopServiceActivity, StringListActivity.TYPE_TRANSPORT_WAY, transCompany, 6
            )
        }


        btn_action.onClick { submitOrder() }

    }

    override fun initView() {

        title = "一站式服务"

        // Each of these fields is emptied completely on a delete key release; see onKey.
        et_company_name.setOnKeyListener(this)
        et_name.setOnKeyListener(this)
        et_phone.setOnKeyListener(this)

        // Shows the clear icon only while the return name holds text. It reacts to typing and to
        // the setText calls below.
        et_name_return.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    gone(iv_del)
                } else {
                    visible(iv_del)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        et_phone_return.setOnKeyListener(this)

        et_receive_phone.setOnKeyListener(this)
        et_receive_name.setOnKeyListener(this)

        et_goods_length.addTextChangedListener(this)
        et_goods_width.addTextChangedListener(this)
        et_goods_height.addTextChangedListener(this)

        // One filter array is shared by all three dimension fields.
        val filters = arrayOf<InputFilter>(
            NumberInputFilter(999999999.0)
        )
        et_goods_length.filters = filters
        et_goods_width.filters = filters
        et_goods_height.filters = filters

        et_goods_weight.addTextChangedListener(WeightTextWatcher(this))


        // The insurance field starts disabled and shows the notice text.
        changeSafeState(false)

        tv_exhibition.text = SPUtils.instance().getString("exhibitionName")
        exhibitionId = SPUtils.instance().getInt("exhibitionID")

        et_company_name.setText(SPUtils.instance().getString("company"))


        // Prefills from the single row onDestroy saved last time. The return name, phone and
        // address start as copies of the sender's, so by default goods come back to the sender.
        LitePal.findLast(OneStopDB::class.java)?.let {

            et_name.setText(it.sendName)
            et_name_return.setText(it.sendName)
            et_phone_return.setText(it.sendPhone)
            et_phone.setText(it.sendPhone)


            province = it.sendProvince
            city = it.sendCity
            region = it.sendRegion
            address = it.sendAddress
            addCode = it.sendCode
            tv_address.text = "${province}${city}${region}$address"

            province3 = it.sendProvince
            city3 = it.sendCity
            region3 = it.sendRegion
            address3 = it.sendAddress
            addCode3 = it.sendCode
            tv_address_return.text = "${province3}${city3}${region3}$address3"

            et_receive_name.setText(it.receiptName)
            et_receive_phone.setText(it.receiptPhone)

        }

        // Runs after exhibitionId is loaded from preferences above, so the request uses the saved
        // exhibition.
        getData()
    }

    // Releasing the delete key clears the whole field
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

        // Only the release of the delete key counts. Otherwise the press and the release would
        // each fire, and a press-and-hold would fire again.
        if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_UP) {
            (v as EditText).setText("")
        }
        // Returning false leaves the event unconsumed, so the field still handles the key itself.
        return false
    }

    /**
     * True after the pay screen (request 4) returns RESULT_OK. Back then reopens the pay screen
     * instead of leaving. Any non-OK result from any picker resets it to false.
     */
    private var isEdit = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {

                1 -> {
                    data?.let {
                        province = it.getStringExtra("province")
                        city = it.getStringExtra("city")
                        region = it.getStringExtra("region")
                        address = it.getStringExtra("name")
                        tv_address.text = "${province}${city}${region}$address"
                        addCode = it.getStringExtra("code")
                    }
                }
                2 -> {

                    // A null data leaves the label empty, because null is set as the text.
                    val type = data?.getStringExtra("data")

                    tv_goods_type.text = type

                }

                // The picker's reply is not read here. The exhibition is read again from
                // preferences and then reloaded.
                3 -> {

                    tv_exhibition.text = SPUtils.instance().getString("exhibitionName")
                    exhibitionId = SPUtils.instance().getInt("exhibitionID")

                    getData()

                }

                4 -> {
                    isEdit = true
                }

                5 -> {
                    data?.let {
                        province2 = it.getStringExtra("province")
                        city2 = it.getStringExtra("city")
                        region2 = it.getStringExtra("region")
                        address2 = it.getStringExtra("name")
                        addCode2 = it.getStringExtra("code")
                        tv_receive_address.text = "${province2}${city2}${region2}$address2"
                    }
                }

                6 -> {

                    val trans = data?.getStringExtra("data")

                    tv_transport_way.text = trans

                    // Falls back to 0 when data is null or carries no "id".
                    transId = data?.getIntExtra("id", 0) ?: 0
                }

                7 -> {
                    data?.let {
                        province3 = it.getStringExtra("province")
                        city3 = it.getStringExtra("city")
                        region3 = it.getStringExtra("region")
                        address3 = it.getStringExtra("name")
                        tv_address_return.text = "${province3}${city3}${region3}$address3"
                        addCode3 = it.getStringExtra("code")
                    }
                }

            }

        } else {
            isEdit = false
        }
    }

    /**
     * Enabling clears the field for typing and shows the unit label. Disabling hides the unit and
     * fills the field with a notice string.
     */
    fun changeSafeState(isEnable: Boolean) {

        et_safe_money.isEnabled = isEnable

        if (isEnable) {
            visible(tv_unit_safe)
        } else {
            gone(tv_unit_safe)
        }

        et_safe_money.setText(if (isEnable) "" else "投保需要在上门提货时确认,需单独支付费用")
    }

    /**
     * The reply goes to a subscriber that receives this activity in three of its arguments. The
     * request runs on the scheduler set by defaultScheduler.
     */
    private fun getData() {
        HttpManager.getExhibitionInfo(exhibitionId).defaultScheduler()
            .subscribe(OneStopServiceActivityGetDataSubscriber(this, true, this, this))
    }


    /**
     * Read and flipped by the tv_close click; true means the return block is shown.
     */
    var hasReturn = true

    /** One submit tap, as its answer subscribers see it: the screen it came from. */
    class SubmitTap(val outer: OneStopServiceActivity)

    /**
     * Uses request code 4, so the pay screen's result sets or clears isEdit again.
     */
    override fun onBackPressed() {

        if (isEdit) {
            startActivityForResult<OneStopPayActivity>(4, "order" to order)
        } else {
            super.onBackPressed()
        }

    }

    /**
     * Fires after any change to length, width or height and multiplies all three. For example, 0.1
     * × 0.05 × 1 = 0.005 is raised to 0.01. 2 × 3 × 4 gives "24.0".
     */
    override fun afterTextChanged(s: Editable?) {
        var length = et_goods_length.text.toString()
        var width = et_goods_width.text.toString()
        var height = et_goods_height.text.toString()

        // While any dimension is empty, the previous total stays as it is rather than being
        // cleared.
        if (length.isEmpty() || width.isEmpty() || height.isEmpty()) return

        // Input that is not a number leaves the total unchanged
        var total = try {
            length.toDouble() * width.toDouble() * height.toDouble()
        } catch (e: Exception) {
            return
        }
        // Any product below 0.01, including 0 or a negative value, is shown as 0.01.
        if (total < 0.01) {
            total = 0.01
        }
        et_total.setText(total.toString())


    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs before super.onDestroy, while the views still hold the typed values.
     */
    override fun onDestroy() {
        // All rows are deleted first, so after save the table holds just this one. That row is the
        // one findLast in initView reads back.
        LitePal.deleteAll(OneStopDB::class.java)

        val sendName = et_name.text.toString()
        val sendPhone = et_phone.text.toString()
        val sendProvince = province
        val sendCity = city
        val sendRegion = region
        val sendAddress = address
        val sendCode = addCode

        val receiptName = et_receive_name.text.toString()
        val receiptPhone = et_receive_phone.text.toString()
        OneStopDB(
            sendName, sendPhone, sendProvince, sendCity, sendRegion, sendAddress, sendCode,
            receiptName, receiptPhone
        ).save()

        // The company name is kept in preferences, not in OneStopDB. initView reads it back into
        // et_company_name.
        SPUtils.instance().put("company", et_company_name.text.toString()).apply()

        super.onDestroy()
    }

}
