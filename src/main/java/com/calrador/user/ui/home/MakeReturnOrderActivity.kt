/*
 * Collects and submits a return-transport order. initView fills defaults from SPUtils and starts
 * getData, whose subscriber presets the sender address. Picker screens report back through
 * onActivityResult by request code and update the address, goods-type, exhibition and hall fields,
 * while the three dimension fields drive afterTextChanged, which writes the volume into et_total.
 * createOrder validates the form and sends the order, and CreateReturnOrderSubscriber handles the
 * outcome.
 */
package com.calrador.user.ui.home

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.Toast

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.isValidPhone2

import com.garbenor.calrador.salesman.utils.NumberInputFilter
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_make_return_order.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class MakeReturnOrderActivity : TransparentStatusBarActivity(), TextWatcher {

    /**
     * Read once from SPUtils on first use and sent as the order's user id.
     */
    @get:JvmName("userIdValue") private val userId: Int by lazy { SPUtils.instance().getInt("userId") }

    /**
     * Set from SPUtils in initView and replaced when an exhibition is picked (request 4); it is
     * also used for the booth lookup and the success screen.
     */
    var exhibitionId = 0

    /**
     * Zero means no hall is chosen; createOrder refuses to submit while it is 0, and picking a new
     * exhibition resets it to 0.
     */
    var exhibitionNumId = 0

    /**
     * Sender address code, filled by ExhibitionInfoSubscriber or by request 1; while it is empty,
     * createOrder blocks submission.
     */
    var originationCode = ""

    /**
     * Receiver address code from request 2; createOrder does not check it, so it may be sent
     * empty.
     */
    private var destinationCode = ""

    var province = ""

    var city = ""

    var region = ""

    var address = ""

    private var province2 = ""

    private var city2 = ""


    private var region2 = ""


    private var address2 = ""


    private var phone = ""

    override fun setContentView(): Int {
        return R.layout.activity_make_return_order
    }

    /**
     * The last int passed to each start call is the request code that onActivityResult switches
     * on: 1 sender, 2 receiver, 3 goods type, 4 exhibition, 5 hall.
     */
    override fun initClick() {

        tv_origination.onClick {
            ChooseAddressActivity.startForResult(this@MakeReturnOrderActivity, 1, 1)
        }

        tv_destination.onClick {
            ChooseAddressActivity.startForResult(this@MakeReturnOrderActivity, 2, 2)
        }

        tv_goods_type.onClick {
            StringListActivity.startForResult(this@MakeReturnOrderActivity, StringListActivity.TYPE_GOODS_TYPE, 5, 3)
        }

        btn_action.onClick {
            createOrder()
        }

        tv_exhibition.setOnClickListener {
            StringListActivity.startForResult(this, StringListActivity.TYPE_CITY, 0, 4, true)
        }

        tv_exhibition_num.setOnClickListener {
            StringListActivity.startForResult(this, StringListActivity.TYPE_EXHIBITION_NUM, exhibitionId, 5, true)
        }

        // Booth numbers come from the server through ExhibitionNumClickListener, which reads
        // exhibitionId and exhibitionNumId at each tap.
        et_exhibition_num.setOnClickListener(ExhibitionNumClickListener(this))

    }

    override fun initView() {
        setTitle("回程运输")
        // This starts before exhibitionId is read into the field below, so getData reads the id
        // from SPUtils itself.
        getData()
        et_phone.setText(SPUtils.instance().getString("userPhone"))

        tv_exhibition.text = SPUtils.instance().getString("exhibitionName")
        tv_exhibition_num.text = SPUtils.instance().getString("exhibitionNum")
        exhibitionId = SPUtils.instance().getInt("exhibitionID")
        exhibitionNumId = SPUtils.instance().getInt("exhibitionNumId")

        phone = SPUtils.instance().getString("returnPhone")

        et_goods_length.addTextChangedListener(this)
        et_goods_width.addTextChangedListener(this)
        et_goods_height.addTextChangedListener(this)
        val filter = arrayOf<InputFilter>(NumberInputFilter(999999999.0))
        et_goods_length.filters = filter
        et_goods_width.filters = filter
        et_goods_height.filters = filter


        et_company_name.setText(SPUtils.instance().getString("company"))


    }

    /**
     * Checks run in this order, and the first failure shows a toast and returns without sending:
     * company, sender name, sender phone, sender address, hall, booth number, then a negative
     * count. Receiver name, phone, address and goods type are not checked.
     */
    private fun createOrder() {
        val companyName = et_company_name.text.toString()
        if (companyName.isEmpty()) {
            Toast.makeText(this, "请输入公司名称", Toast.LENGTH_SHORT).show()
            return
        }


        val sendName = et_name.text.toString().trim()
        if (sendName.isEmpty()) {
            Toast.makeText(this, "请输入寄件人姓名", Toast.LENGTH_SHORT).show()
            return
        }
        val sendPhone = et_phone.text.toString().trim()
        // The phone passes if either validator accepts it.
        if (!isValidPhone2(sendPhone) && !isValidPhone(sendPhone)) {
            Toast.makeText(this, "请输入正确的寄件人电话", Toast.LENGTH_SHORT).show()
            return
        }
        if (originationCode.isEmpty()) {
            Toast.makeText(this, "请选择寄件地址", Toast.LENGTH_SHORT).show()
            return
        }
        if (exhibitionNumId == 0) {
            Toast.makeText(this, "请选择展馆号", Toast.LENGTH_SHORT).show()
            return
        }

        val exbitionNum = et_exhibition_num.text.toString()
        if (exbitionNum.isEmpty()) {
            Toast.makeText(this, "请填写展位号", Toast.LENGTH_SHORT).show()
            return
        }

        val receiveName = et_name_2.text.toString().trim()
        val receivePhone = et_phone_2.text.toString().trim()
        val goodsType = tv_goods_type.text.toString()
        // A blank or non-numeric count becomes 0 and is accepted; only an entry that parses to a
        // negative number, such as -2, is rejected below.
        val count = try {
            et_goods_count.text?.toString()?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
        if (count < 0) {
            Toast.makeText(this, "请输入正确的货物件数", Toast.LENGTH_SHORT).show()
            return
        }
        val weight = et_goods_weight.text?.toString()
        // Weight and volume fall back to 0.0 when blank or not a number; for example, "abc" is
        // sent as 0.0.
        val weightD = try {
            weight?.toDouble() ?: 0.0
        } catch (e: Exception) {
            0.0
        }
        val bulk = try {
            et_total.text?.toString()?.toDouble() ?: 0.0
        } catch (e: Exception) {
            0.0
        }
        val remark = et_remark.text.toString()

        // Disabled so a second tap cannot send a duplicate order while this request runs;
        // CreateReturnOrderSubscriber re-enables it only on error, since success closes the
        // screen.
        btn_action.isEnabled = false

        HttpManager
            .createReturnOrder(
                userId,
                sendName,
                sendPhone,
                province,
                city,
                region,
                originationCode,
                address,
                receiveName,
                receivePhone,
                province2,
                city2,
                region2,
                destinationCode,
                address2,
                goodsType,
                count,
                weightD,
                bulk,
                remark,
                exhibitionId,
                exhibitionNumId,
                exbitionNum,
                companyName
            )
            .defaultScheduler()
            .subscribe(
                CreateReturnOrderSubscriber(
                    this,
                    true,
                    this,
                    this,
                    this
                )
            )
    }

    /**
     * Reads the exhibition id directly from SPUtils and lets ExhibitionInfoSubscriber fill the
     * sender address and originationCode.
     */
    private fun getData() {
        HttpManager
            .getExhibitionInfo(SPUtils.instance().getInt("exhibitionID"))
            .defaultScheduler()
            .subscribe(
                ExhibitionInfoSubscriber(
                    this,
                    true,
                    this,
                    this
                )
            )
    }

    // Volume is length × width × height, never below 0.01
    override fun afterTextChanged(s: Editable?) {
        val length = et_goods_length.text?.toString() ?: ""
        val width = et_goods_width.text?.toString() ?: ""
        val height = et_goods_height.text?.toString() ?: ""
        // If any dimension is blank, et_total keeps whatever it holds. For example, 2, 3 and 4
        // give 24.0, while 0.1, 0.2 and 0.3 give about 0.006, which is shown as 0.01.
        if (length.isNotEmpty() && width.isNotEmpty() && height.isNotEmpty()) {
            val bulk = try {
                (length.toDouble() * width.toDouble() * height.toDouble())
            } catch (e: Exception) {
                // A value that does not parse as a number leaves et_total unchanged.
                return
            }
            et_total.setText(
                if (bulk < 0.01) {
                    0.01
                } else {
                    bulk
                }.toString()
            )
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // Request 1 replaces the sender address, including any default set by
                    // ExhibitionInfoSubscriber.
                    if (data != null) {
                        province = data.getStringExtra("province")
                        city = data.getStringExtra("city")
                        region = data.getStringExtra("region")
                        address = data.getStringExtra("name")

                        tv_origination.text = "$province$city$region$address"

                        originationCode = data.getStringExtra("code")
                    }
                }
                2 -> {
                    if (data != null) {
                        province2 = data.getStringExtra("province")
                        city2 = data.getStringExtra("city")
                        region2 = data.getStringExtra("region")
                        address2 = data.getStringExtra("name")

                        tv_destination.text = "$province2$city2$region2$address2"
                        destinationCode = data.getStringExtra("code")
                    }
                }
                3 -> {
                    tv_goods_type.text = data?.getStringExtra("data")
                }
                // A new exhibition invalidates the hall and booth, so both are cleared and
                // exhibitionNumId returns to 0; createOrder then rejects the form until a hall is
                // picked again.
                4 -> {
                    tv_exhibition.text = data?.getStringExtra("name")
                    exhibitionId = data?.getIntExtra("id", 0) ?: 0
                    tv_exhibition_num.text = ""
                    et_exhibition_num.text = ""
                    exhibitionNumId = 0//重新选择展馆
                }
                5 -> {
                    tv_exhibition_num.text = data?.getStringExtra("name")
                    exhibitionNumId = data?.getIntExtra("id", 0) ?: 0
                    phone = data?.getStringExtra("phone") ?: ""
                    // A new hall clears the booth number, so a booth must be picked again for this
                    // hall.
                    et_exhibition_num.text = ""
                }

            }
        }
    }
}
