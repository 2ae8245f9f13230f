/*
 * Lets the user order on-site services for an exhibition and submit the order. initView reads the
 * exhibition from the launch extras and calls getData, which loads the service items and builds
 * one row per item in ll_service, in the same order as list. That shared index order is what the
 * submit handler and the goods weight and volume watchers rely on. Check boxes and number fields
 * write into the SpotService objects and call updatePrice to show a running total. tv_action
 * checks the form, posts createSpotOrder and opens SuccessActivity, while a new exhibition picked
 * in StringListActivity replaces the current one and reloads the data.
 */
package com.calrador.user.ui.service

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.isValidPhone2
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.toTime
import cn.sinata.xldutils.visible

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher
import com.calrador.user.R
import com.calrador.user.dialog.ChooseDateTimeDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.SpotService
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.home.StringListActivity

import kotlinx.android.synthetic.main.activity_spot_operation.*
import kotlinx.android.synthetic.main.item_service_content.view.*

import org.jetbrains.anko.forEachChildWithIndex
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class SpotOperationActivity : TransparentStatusBarActivity() {
    /**
     * Read from SPUtils once, on first use, which in the shown code is the order submit.
     */
    @get:JvmName("spUserId") private val userId: Int by lazy { SPUtils.instance().getInt("userId") }

    /**
     * Set from the launch extras or from the picker result; it selects the service list and is
     * sent with the order.
     */
    private var exhibitionId: Int = 0

    /**
     * Comes from the "exhibitionNumId" launch extra, but from the "id" extra of a picker result.
     */
    private var exhibitionNumId: Int = 0

    /**
     * Rebuilt on each submit as a comma-terminated id string such as "5,9,"; the trailing comma is
     * cut off when the order is sent.
     */
    val serviceIds = StringBuilder()

    /**
     * Index i here always matches child i of ll_service, because getData clears and refills both
     * together.
     */
    val list = ArrayList<SpotService>()

    /**
     * Holds the raw value from the date-time dialog callback, and stays 0 until a time is picked.
     */
    var time = 0L
    //1为重量  2为方量
    var weightOrVolume = 0

    /**
     * Filled from the "money" field of the getManPrice response.
     */
    private var manPrice = 0.0

    override fun setContentView() = R.layout.activity_spot_operation

    override fun initClick() {
        // The result comes back in onActivityResult, which only handles request code 1 with
        // RESULT_OK.
        tv_change.onClick {
            StringListActivity.startForResult(this@SpotOperationActivity, StringListActivity.TYPE_CITY, 0, 1, false, "", false)
        }
        tv_action.onClick {
            // Cleared first, so that ids from an earlier tap are not appended a second time.
            serviceIds.clear()
            // Maps a checked row to its item by position; for example, checked rows 0 and 2 with
            // ids 5 and 9 give "5,9,".
            ll_service.forEachChildWithIndex { index, child ->
                if (child.tv_name.isChecked) {
                    serviceIds.append("${list[index].id},")
                }
            }
            if (serviceIds.isEmpty()) {
                Toast.makeText(this@SpotOperationActivity, "请选择服务内容", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            val bulk = et_goods_bulk.text.toString()
            // Only the quantity that matches the current mode is required, so a blank volume
            // passes in weight mode (1).
            if ((bulk.isEmpty()) && weightOrVolume == 2) {
                Toast.makeText(this@SpotOperationActivity, "请填货物方量", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            val weight = et_goods_weight.text.toString()
            if ((weight.isEmpty()) && weightOrVolume == 1) {
                Toast.makeText(this@SpotOperationActivity, "请填货物重量", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            val company = et_company.text.toString()
            if (company.isEmpty()) {
                Toast.makeText(this@SpotOperationActivity, "请填写公司名称", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            val name = et_name.text.toString()
            if (name.isEmpty()) {
                Toast.makeText(this@SpotOperationActivity, "请填写联系人", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            val phone = et_phone.text.toString()
            // The number is accepted if either validator passes.
            if (!phone.isValidPhone() && !phone.isValidPhone2()) {
                Toast.makeText(this@SpotOperationActivity, "请填写正确的联系电话", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // The label is compared with this literal, and only the time dialog callback below
            // overwrites the label.
            if ((tv_time.text == "请选择")) {
                Toast.makeText(this@SpotOperationActivity, "请选择预约时间", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // Builds the JSON array by hand. For example, two checked items give
            // [{"id":5,"weight":2.5,"volume":0.0},{...}]. The empty check above ensures at least
            // one entry, so the character deleted before "]" is a comma and not the "[".
            val sb = StringBuilder("[")
            list.filter { it.isChecked }.map {
                sb.append("""{"id":${it.id},"weight":${it.weight},"volume":${it.bulk}},""")
            }
            sb.deleteCharAt(sb.length - 1).append("]")
            Log.e("mmp", sb.toString())
            // Disabled to block a second submit while the request runs. It is re-enabled in
            // onError, or on success without data, since otherwise success finishes the activity.
            tv_action.isEnabled = false
            HttpManager
                .createSpotOrder(
                    serviceIds.deleteCharAt(serviceIds.length - 1).toString(),
                    sb.toString(),
                    userId,
                    1,
                    exhibitionId,
                    exhibitionNumId,
                    name,
                    phone,
                    time,
                    0,
                    company,
                    if (weight.isEmpty() || weight == ".") {
                        0.0
                    } else {
                        weight.toDouble()
                    },
                    if (bulk.isEmpty() || bulk == ".") {
                        0.0
                    } else {
                        bulk.toDouble()
                    }
                ).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this@SpotOperationActivity) {
                    override fun isShowToast() = true
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        // The exhibitionNum extra may have been replaced by onActivityResult after
                        // a new exhibition was picked.
                        data?.let { json ->
                            startActivity<SuccessActivity>(
                                "orderId" to json.optInt("id"),
                                "type" to 1,
                                "exhibitionNum" to intent.getStringExtra("exhibitionNum")
                            )
                            finish()
                        } ?: run { tv_action.isEnabled = true }
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        tv_action.isEnabled = true
                        dismissDialog()
                    }
                })
        }
        // The callback stores the raw value for the request and shows it formatted as "yyyy-MM-dd
        // HH:mm".
        tv_time.setOnClickListener {
            val dialog = ChooseDateTimeDialog()
            dialog.setCallback {
                time = it
                tv_time.text = it.toTime("yyyy-MM-dd HH:mm")
            }
            dialog.show(supportFragmentManager, "time")
        }
    }

    override fun initView() {

        setTitle("现场操作")

        // Pre-fills the company name saved in preferences; the user can still edit it.
        et_company.setText(SPUtils.instance().getString("company"))

        // The first three characters get the textColor colour, and "--" stands in until an item is
        // checked.
        tv_money.text = SpanBuilder("价格：￥--")
            .color(this, 0, 3, R.color.textColor)
            .build()

        tv_exhibition.text = intent.getStringExtra("fullName")
        exhibitionId = intent.getIntExtra("exhibitionId", 0)
        exhibitionNumId = intent.getIntExtra("exhibitionNumId", 0)

        getData()

        // Each edit of the person count recalculates the total shown.
        et_person_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updatePrice()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // The overall weight is copied into every item, not only the checked ones. Checked rows
        // also get it shown in their own field, whose watcher then sets the same value again. For
        // example, typing "2.5" sets weight 2.5 on all items.
        et_goods_weight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                list.forEachIndexed { index, item ->
                    if (s.isNullOrEmpty() || (s.toString() == ".")) {
                        item.weight = 0.0
                    } else {
                        item.weight = s.toString().toDouble()
                    }
                    if (item.isChecked) {
                        val lowView = ll_service.getChildAt(index)
                        lowView.findViewById<EditText>(R.id.et_weight).setText(item.weight.toString())
                    }
                    updatePrice()
                }
            }
        })

        // Does the same as the weight watcher, but for volume, writing into each item's bulk and
        // the row's et_bulk.
        et_goods_bulk.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                list.forEachIndexed { index, item ->
                    if (s.isNullOrEmpty() || (s.toString() == ".")) {
                        item.bulk = 0.0
                    } else {
                        item.bulk = s.toString().toDouble()
                    }
                    if (item.isChecked) {
                        val lowView = ll_service.getChildAt(index)
                        lowView.findViewById<EditText>(R.id.et_bulk).setText(item.bulk.toString())
                    }
                    updatePrice()
                }
            }
        })
    }

    /**
     * Sends two independent requests, one for the service items and one for the price, and each
     * dismisses the dialog when it finishes.
     */
    private fun getData() {
        //内容列表
        HttpManager.getServiceList(exhibitionId)
            .defaultScheduler().subscribe(object : ResultDataSubscriber<ArrayList<SpotService>>(this) {
                override fun isShowToast() = true

                override fun onSuccess(msg: String?, data: ArrayList<SpotService>?) {
                    data?.let {
                        if (it.isNotEmpty()) {
                            // The mode decides which overall quantity inputs become visible; here
                            // they are only ever made visible.
                            weightOrVolume = it[0].weightOrVolume
                            if (weightOrVolume == 1) {
                                tv_weight_title.visible()
                                tv_weight_unit.visible()
                                et_goods_weight.visible()
                            } else {
                                tv_bulk_title.visible()
                                tv_bulk_unit.visible()
                                et_goods_bulk.visible()
                            }
                        }
                        // Clearing both before refilling keeps list and the rows index-aligned,
                        // including on a reload after another exhibition is chosen.
                        list.clear()
                        ll_service.removeAllViews()
                        list.addAll(it)
                        list.forEach { service ->
                            val view =
                                LayoutInflater.from(this@SpotOperationActivity).inflate(R.layout.item_service_content, null)
                            // The label shows name, price and unit, for example "Lift¥3/kg" in
                            // weight mode and "m³" otherwise.
                            view.tv_name.text =
                                service.name + "¥" + service.price + "/" + (if (service.weightOrVolume == 1) "kg" else {
                                    "m³"
                                })
                            // The checked state is copied into service.isChecked, which
                            // updatePrice and the submit JSON filter read. Checking shows only the
                            // field for the item's own mode, filled with its current value, and
                            // unchecking hides every field.
                            view.tv_name.setOnCheckedChangeListener { _, isChecked ->
                                service.isChecked = isChecked
                                if (isChecked) {
                                    if (service.weightOrVolume == 1) {
                                        view.tv_title.visible()
                                        view.et_weight.visible()
                                        view.et_weight.setText(service.weight.toString())
                                    } else {
                                        view.tv_title_1.visible()
                                        view.et_bulk.visible()
                                        view.et_bulk.setText(service.bulk.toString())
                                    }

                                    view.view_line.visible()
                                } else {
                                    view.tv_title.gone()
                                    view.tv_title_1.gone()
                                    view.et_bulk.gone()
                                    view.et_weight.gone()
                                    view.view_line.gone()
                                }
                                updatePrice()
                            }

                            view.et_weight.addTextChangedListener(object : SimpleTextWatcher() {
                                override fun afterTextChanged(s: Editable?) {
                                    // A lone "." is rewritten to "0.", which fires this watcher
                                    // again and then parses as 0.0.
                                    if (s.isNullOrEmpty()) {
                                        service.weight = 0.0
                                    } else if (s.toString() == ".") {
                                        view.et_weight.setText("0.")
                                    } else {
                                        service.weight = s.toString().toDouble()
                                    }
                                    // The total is only recalculated when weight is the quantity
                                    // this item is priced by.
                                    if (service.weightOrVolume == 1) {
                                        updatePrice()
                                    }
                                }
                            })

                            view.et_bulk.addTextChangedListener(object : SimpleTextWatcher() {
                                override fun afterTextChanged(s: Editable?) {
                                    // A blank field sets bulk to 0.0, and a lone "." is turned
                                    // into "0.", as in the weight field.
                                    if (s.isNullOrEmpty()) {
                                        service.bulk = 0.0
                                    } else if (s.toString() == ".") {
                                        view.et_bulk.setText("0.")
                                    } else {
                                        service.bulk = s.toString().toDouble()
                                    }
                                    // Only volume-priced items recalculate the total on a volume
                                    // edit.
                                    if (service.weightOrVolume == 2) {
                                        updatePrice()
                                    }
                                }
                            })
                            ll_service.addView(view)
                        }
                    }
                    dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })

        // Runs in parallel with the service list request, so the two responses can arrive in
        // either order.
        HttpManager.getManPrice()
            .defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                override fun isShowToast() = true

                override fun onSuccess(msg: String?, data: JsonObject?) {
                    data?.apply {
                        manPrice = optDouble("money")
                    }
                    dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }

    private var price = 0.0

    /**
     * Multiplies each checked item's price by its weight or its volume, chosen by the item's own
     * mode. For example, 3 × 2.5 kg plus 10 × 0.4 m³ shows "价格：￥11.50". With nothing checked, the
     * label goes back to "--".
     */
    fun updatePrice() {
        // Reset first, because the loop below only adds to it.
        price = 0.0
        list.filter { it.isChecked }.run {
            if (this.isEmpty()) {
                tv_money.text = SpanBuilder("价格：￥--")
                    .color(this@SpotOperationActivity, 0, 3, R.color.textColor)
                    .build()
            } else {
                forEach {
                    price += if (it.weightOrVolume == 1) {
                        it.weight * it.price
                    } else it.bulk * it.price
                }
                tv_money.text =
                    SpanBuilder(String.format("价格：￥%.2f", price))
                        .color(this@SpotOperationActivity, 0, 3, R.color.textColor)
                        .build()
            }
        }
    }

    /**
     * The picker returns fullName, exhibitionId, id and name. The name is stored in this
     * activity's own intent, so a later success screen gets the new exhibitionNum. getData then
     * rebuilds the rows for the new exhibition.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            data?.let {
                tv_exhibition.setText(it.getStringExtra("fullName"))
                exhibitionId = it.getIntExtra("exhibitionId", 0)
                exhibitionNumId = it.getIntExtra("id", 0)
                intent.putExtra("exhibitionNum", it.getStringExtra("name"))
                getData()
            }
        }
    }
}
