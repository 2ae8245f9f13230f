/*
 * Collects and submits an on-site order. On creation it loads the service types and a per-person
 * rate, shows the services in a list and keeps a running price label up to date while the user
 * selects services and edits weight, volume or manpower. sceneOrderId picks the mode. When it is
 * zero, the form asks for a reservation time and may ask for a pay type. When it is non-zero, the
 * form asks for start and end times, and the screen returns the created id. After a confirmed
 * submit in zero mode for a charging user, getPayInfo opens either a QR payment screen or a remark
 * screen, and an OK result from either one closes this screen with OK.
 */
package com.garbenor.calrador.salesman.ui.workbench.siteoperation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.view.View
import android.widget.Toast

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.visible

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.siteService.AddOrderServiceTypeAdapter
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.siteService.OrderServiceType
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.ChooseDateTimeDialog
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.PayTypeFragment
import com.garbenor.calrador.salesman.ui.publics.pay.CommitSuccessRemarkActivity
import com.garbenor.calrador.salesman.ui.publics.pay.PayOrderCommitActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.FristNotInputFilter
import com.garbenor.calrador.salesman.utils.NumberInputFilter
import com.garbenor.calrador.salesman.utils.RealNameInputFilter
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher
import com.garbenor.calrador.salesman.utils.observer.Observer
import com.garbenor.calrador.salesman.utils.observer.ObserverManager

import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_add_site_order.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 添加现场订单
 */
class AddSiteOrderActivity : TitleActivity() {

    /**
     * Shared with the adapter, which sets selection and per-item cargo on these same objects;
     * calculatePrice, getServiceTypeIds and getServiceInfo read only the items whose isSelect is
     * true.
     */
    private val orderServiceTypeList = ArrayList<OrderServiceType>()
    private val serviceTypeAdapter by lazy {
        AddOrderServiceTypeAdapter(orderServiceTypeList)
    }
    /**
     * Read from the "room" extra; commitOrder dereferences its id with !!, so a caller that omits
     * it or gives a null id makes submission throw.
     */
    private val room by lazy {
        intent.getParcelableExtra<Room>("room")
    }

    /**
     * Defaults to 0 when the extra is absent; 0 selects the reservation-time mode, and any other
     * value selects the start/end-time mode.
     */
    private val sceneOrderId by lazy {
        intent.getIntExtra("sceneOrderId", 0)
    }

    /**
     * Per-person rate filled by getSystemPerson; until that response arrives it stays 0.0, so the
     * manpower part of the price counts as zero.
     */
    private var money: Double = 0.0
    /**
     * 0 means no pay type chosen yet; PayTypeFragment sets it, and getPayInfo handles 1 and 2 as
     * QR payment and 3 through 7 as remark.
     */
    private var payType: Int = 0
    /**
     * These times hold epoch millis from the dialog callbacks, and 0L means not chosen yet;
     * commitOrder checks startTime and endTime against 0L.
     */
    private var appointmentTime = 0L
    private var startTime = 0L
    private var endTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_site_order)
        // Formats the picked millis into the time labels, for example "2024-05-01 14:30" style
        // text.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        // One filter instance is shared by the volume and weight fields.
        val input = NumberInputFilter(999999999.0)
        val filter = FristNotInputFilter()
        val realNameInputFilter = RealNameInputFilter()
        //监听输入内容字数
        val wordlenGth = InputFilter.LengthFilter(20)
        val nameLength = InputFilter.LengthFilter(8)
        // The adapter is attached before any data exists; loadServiceType fills the list later and
        // notifies the adapter.
        rv_service_type.setHasFixedSize(true)
        rv_service_type.layoutManager = LinearLayoutManager(this)
        rv_service_type.adapter = serviceTypeAdapter
        // Per-row weight or volume edits in the adapter recompute the whole total rather than
        // adjusting it incrementally.
        serviceTypeAdapter.setOnWeightChangeListener(object : AddOrderServiceTypeAdapter.OnWeightChangeListener {
            override fun volumeChange(position: Int, volume: BigDecimal) {
                tv_price_.text = getString(R.string.yuan_, calculatePrice())
            }

            override fun weightChange(position: Int, weight: BigDecimal) {
                tv_price_.text = getString(R.string.yuan_, calculatePrice())
            }

        })
        et_manpower_use.filters = arrayOf<InputFilter>(filter)
        et_cargo_volume.filters = arrayOf<InputFilter>(input)
        et_cargo_weight.filters = arrayOf<InputFilter>(input)
        et_company_name.filters = arrayOf<InputFilter>(wordlenGth, realNameInputFilter)
        et_input_contact_person.filters = arrayOf<InputFilter>(nameLength, realNameInputFilter)
        // A single dialog serves both the start row and the end row; each click re-registers the
        // callback, so a picked time lands in the row that was tapped.
        val startEndDateTimeDialog = ChooseDateTimeDialog()
        // Only the rows for the current mode are shown, which matches the time checks that
        // commitOrder applies per mode.
        if (sceneOrderId == 0) {
            ll_reservation_time.visible()
            ll_start_time.gone()
            ll_end_time.gone()
        } else {
            ll_reservation_time.gone()
            ll_start_time.visible()
            ll_end_time.visible()
        }
        // Calendar.MONTH is zero-based, so +1 passes a 1–12 month; the start default is reset to
        // now on every click.
        ll_start_time.setOnClickListener {
            //设置默认展示
            startEndDateTimeDialog.setStartTime(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1,
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE)
            )
            startEndDateTimeDialog.show(supportFragmentManager, "tv_start_time")
            // The callback is set after show() and fires only once the user confirms, so
            // registering it here still catches the result.
            startEndDateTimeDialog.setCallback {
                    tv_start_time.text = sdf.format(it)
                    startTime = it
            }
            // If an end time was already picked, it is handed to the dialog as its end time, e.g.
            // endTime for 2024-06-10 18:00 passes (2024, 6, 10, 18, 0).
            if (endTime != 0L) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = endTime
                startEndDateTimeDialog.setEndTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)
                )
            }

        }
        // Mirrors the start handler: any picked start time is passed to the dialog, but the end
        // default is not reset to now.
        ll_end_time.setOnClickListener {
            startEndDateTimeDialog.show(supportFragmentManager, "tv_end_time")
            startEndDateTimeDialog.setCallback {
                    tv_end_time.text = sdf.format(it)
                    endTime = it
            }
            if (startTime != 0L) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = startTime
                startEndDateTimeDialog.setStartTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)
                )
            }
        }
        // Separate dialog instance so the reservation callback never overwrites the start/end
        // callbacks.
        val chooseDateTimeDialog = ChooseDateTimeDialog()
        ll_reservation_time.setOnClickListener {
            chooseDateTimeDialog.show(supportFragmentManager, "ChooseDateTimeDialog")
            chooseDateTimeDialog.setCallback {
                appointmentTime = it
                tv_reservation_time.text = sdf.format(it)
            }
        }
        val payTypeFragment = PayTypeFragment()
        ll_pay_type.setOnClickListener {
            payTypeFragment.show(supportFragmentManager, "PayTypeFragment")
            payTypeFragment.setSelectPayTypeListener(object : OnDialogItemClickListener {
                override fun onItemSlect(type: Int, name: String) {
                    payType = type
                    tv_pay_type.text = name
                }
            })
        }
        // The requests run on the default scheduler, so the click, text and observer listeners
        // below are attached before any response is delivered.
        loadServiceType()
        //监听用户选择
        serviceTypeAdapter.setOnItemClickListener { _, _ ->
            //重新计算价格
            tv_price_.text = getString(R.string.yuan_, calculatePrice())
        }
        //监听总物品重量
        et_cargo_weight.addTextChangedListener(object : SimpleTextWatcher() {
            // Empty text maps to zero because BigDecimal("") would throw NumberFormatException.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    serviceTypeAdapter.setTotalCargoWeight(BigDecimal(0.00.toString()))
                } else {
                    serviceTypeAdapter.setTotalCargoWeight(BigDecimal(s.toString()))
                }
                tv_price_.text = getString(R.string.yuan_, calculatePrice())
            }
        })
        //监听总物品体积
        et_cargo_volume.addTextChangedListener(object : SimpleTextWatcher() {
            // Only pushes the total into the adapter; unlike the weight watcher, it does not
            // refresh the price label itself.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    serviceTypeAdapter.setTotalCargoVolume(BigDecimal(0.00.toString()))
                } else {
                    serviceTypeAdapter.setTotalCargoVolume(BigDecimal(s.toString()))
                }
            }
        })
        //监听人力使用
        et_manpower_use.addTextChangedListener(object : SimpleTextWatcher() {
            // Manpower affects only the person-rate term of calculatePrice, which reads this field
            // directly.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tv_price_.text = getString(R.string.yuan_, calculatePrice())
            }
        })
        // A "pay" event with the value 3 closes this screen while it lives; the observer holds it
        // weakly, so a screen already gone is neither kept nor finished again.
        val activityRef = WeakReference(this)
        // Registered under the key "pay"; other events on that key with values other than 3 are
        // ignored.
        ObserverManager.getInstance().registerObserver("pay", object : Observer<Any> {
            override fun onEvent(key: String, value: Any?) {
                // value is Any?, so this is an equals check on the boxed value; only an Int 3
                // matches.
                if (value == 3) {
                    val activity = activityRef.get()
                    if (activity != null && !activity.isDestroyed) {
                        activity.finish()
                    }
                }
            }

        }
        )
    }

    /**
     * Starts two independent requests that share one loading dialog; whichever finishes first
     * dismisses it.
     */
    private fun loadServiceType() {
        showDialog()
        //加载服务类型
        HttpManager.getSceneServiceList()
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<MutableList<OrderServiceType>>(this) {
                    override fun onSuccess(msg: String?, data: MutableList<OrderServiceType>?) {
                        if (data != null) {
                            val serviceTypeList = data
                            // The first item alone decides whether the form asks for weight or
                            // volume; any value other than 1 or 2 leaves both rows as the layout
                            // defines them.
                            if (serviceTypeList.isNotEmpty()) {//有数据
                                val orderServiceType = serviceTypeList[0]
                                //由第一个确定重量或体积使用哪个
                                val weightOrVolume = orderServiceType.weightOrVolume
                                if (weightOrVolume == 1) {//使用重量
                                    ll_cargo_volume.gone()//隐藏体积
                                    ll_cargo_weight.visible()//显示重量
                                } else if (weightOrVolume == 2) {//使用体积
                                    ll_cargo_volume.visible()//显示体积
                                    ll_cargo_weight.gone()//隐藏重量
                                }
                            }
                            // Appends instead of replacing; this is safe because loadServiceType
                            // is only called once, from onCreate.
                            orderServiceTypeList.addAll(serviceTypeList)
                            serviceTypeAdapter.notifyDataSetChanged()
                        }
                        this@AddSiteOrderActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    // super shows the error toast because isShowToast returns true.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
        //获取人员金额
        HttpManager.getSystemPerson()
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        if (data != null) {
                            val jsonObject = data
                            if (jsonObject.has("money")) {
                                // A "money" key with an unusable value falls back to 0.0 through
                                // optDouble's default.
                                money = jsonObject.optDouble("money", 0.0)
                            }
                        }
                        this@AddSiteOrderActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    // Without the per-person rate the price cannot be computed, so a failed
                    // request closes the screen.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        finish()
                        this@AddSiteOrderActivity.dismissDialog()
                    }
                })
    }

    /**
     *  计算价格
     */
    private fun calculatePrice(): BigDecimal {
        // Sums price × volume for selected items with weightOrVolume 2 and price × weight for the
        // others, then adds persons × money; e.g. 10×3 + 5×2 + 4 persons × 50.0 = 240.
        var totalPrice = BigDecimal(0.00.toString())
        for (item in orderServiceTypeList.filter {
            it.isSelect
        }) {
            // A selected item with a null price throws here.
            val price = item.price!!
            val weightOrVolume = item.weightOrVolume
            //使用什么作为基准
            totalPrice = totalPrice.add(
                    price.multiply(if (weightOrVolume == 2) {
                        item.cargoVolume
                    } else {
                        item.cargoWeight
                    })
            )
        }
        //加上人力费用
        val trim = et_manpower_use.text.toString().trim()
        // An empty manpower field counts as zero persons; BigDecimal of "0.0" keeps the addition
        // below valid.
        val personNum = BigDecimal(if (trim.isEmpty()) {
            0.00.toString()
        } else {
            trim
        })
        // money goes through toString so that 50.0 becomes exactly 50.0, not the binary expansion
        // that BigDecimal(Double) would give.
        return totalPrice.add(personNum.multiply(BigDecimal(money.toString())))
    }

    /**
     * 所需要的服务id
     */
    private fun getServiceTypeIds(): String {
        // Joins the selected ids with commas and drops the trailing one, e.g. ids 3 and 7 give
        // "3,7", and no selection gives an empty string.
        val serviceTypeIds = StringBuilder()
        for (item in orderServiceTypeList.filter {
            it.isSelect
        }) {
            serviceTypeIds.append(item.id).append(",")
        }
        if (serviceTypeIds.isNotEmpty()) {
            serviceTypeIds.deleteCharAt(serviceTypeIds.length - 1)
        }
        return serviceTypeIds.toString()
    }

    /**
     * 提交订单
     */
    fun commitOrder(view: View) {
        // Checks run in form order, and the first failure shows a toast and returns, so at most
        // one message appears per tap.
        val manpowerUse = et_manpower_use.text.toString().trim()
        val cargoVolume = et_cargo_volume.text.toString().trim()
        val cargoWeight = et_cargo_weight.text.toString().trim()
        val companyName = et_company_name.text.toString().trim()
        val contactPerson = et_input_contact_person.text.toString().trim()
        val contactPhone = et_contact_phone.text.toString().trim()
        val reservationTime = tv_reservation_time.text.toString().trim()
        // Only the row made visible by the first service type is required; the hidden field may
        // stay empty and is sent as 0.0.
        if (ll_cargo_volume.visibility == View.VISIBLE) {
            if (cargoVolume.isEmpty()) {
                Toast.makeText(this, getString(R.string.input_cargo_volume), Toast.LENGTH_SHORT).show()
                return
            }
        }
        if (ll_cargo_weight.visibility == View.VISIBLE) {
            if (cargoWeight.isEmpty()) {
                Toast.makeText(this, getString(R.string.input_cargo_weight), Toast.LENGTH_SHORT).show()
                return
            }
        }

        if (companyName.isEmpty()) {
            Toast.makeText(this, getString(R.string.input_company_name), Toast.LENGTH_SHORT).show()
            return
        }
        if (contactPerson.isEmpty()) {
            Toast.makeText(this, getString(R.string.input_contact), Toast.LENGTH_SHORT).show()
            return
        }
        if (contactPhone.isEmpty()) {
            Toast.makeText(this, getString(R.string.input_contact_phone), Toast.LENGTH_SHORT).show()
            return
        }
        // The reservation is checked through its label text, which only the dialog callback fills,
        // and only in zero mode.
        if (reservationTime.isEmpty() && sceneOrderId == 0) {
            Toast.makeText(this, getString(R.string.select_time), Toast.LENGTH_SHORT).show()
            return
        }
        val isCharge = AppConfig.getInstance().user.isCharge
        // A pay type is required only for a user whose isCharge is 1, and only in zero mode.
        if (isCharge != null && isCharge == 1 && payType == 0 && sceneOrderId == 0) {
            Toast.makeText(this, getString(R.string.select_pay_type), Toast.LENGTH_SHORT).show()
            return
        }
        // In non-zero mode both start and end times must have been picked through the dialog.
        if (startTime == 0L && sceneOrderId != 0) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
            return
        }
        if (endTime == 0L && sceneOrderId != 0) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show()
            return
        }
        //提交
        val user = AppConfig.getInstance().user
        // Nothing is sent until the user confirms; cancelling leaves the form as it is.
        CustomDialog.Builder(this)
                .setMessage("确定要添加该订单吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { p0, p1 ->
                    showDialog()
                    // exhibitionId!! throws if the user has none; type is always 0, and
                    // appointmentTime is sent even in non-zero mode, where it stays 0L.
                    HttpManager.addSceneOrder(getServiceTypeIds(), getServiceInfo(), exhibitionId = user.exhibitionId!!, roomId = room.id!!,
                            contactPerson = contactPerson, contactPhone = contactPhone, appointmentTime = appointmentTime, type = 0,
                            companyName = companyName, cargoWeight = let {
                        if (cargoWeight.isEmpty()) {
                            0.0
                        } else {
                            cargoWeight.toDouble()
                        }
                    }, cargoVolume = let {
                        if (cargoVolume.isEmpty()) {
                            0.0
                        } else {
                            cargoVolume.toDouble()
                        }
                    }, sceneOrderId = sceneOrderId, startTime = startTime, endTime = endTime)
                            .defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                                // The success toast appears even when data is null, in which case
                                // the screen stays open.
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    val jsonObject = data
                                    Toast.makeText(this@AddSiteOrderActivity, "提交成功", Toast.LENGTH_SHORT).show()
                                    if (jsonObject != null) {
                                        val hasPrice = jsonObject.has("price")
                                        val hasId = jsonObject.has("id")
                                        // Non-zero mode hands the new id back to the caller only
                                        // when the response contains "id"; otherwise the screen
                                        // stays open.
                                        if (sceneOrderId != 0) {
                                            if (hasId) {
                                                val id = jsonObject.get("id").asInt
                                                setResult(Activity.RESULT_OK, Intent().putExtra("id", id))
                                                finish()
                                            }
                                        } else {
                                            // Payment is started only when the response has both
                                            // price and id and the user charges; every other case
                                            // finishes with OK.
                                            if (hasPrice && hasId) {
                                                val isCharge = AppConfig.getInstance().user.isCharge
                                                if (isCharge != null && isCharge == 1) {
                                                    val price = jsonObject.get("price").asDouble
                                                    val id = jsonObject.get("id").asInt
                                                    getPayInfo(price, id)
                                                } else {
                                                    setResult(Activity.RESULT_OK)
                                                    finish()
                                                }
                                            } else {
                                                setResult(Activity.RESULT_OK)
                                                finish()
                                            }
                                        }
                                    }
                                    // In the payment path this dismisses the loading dialog while
                                    // getPayInfo's request may still be running.
                                    this@AddSiteOrderActivity.dismissDialog()
                                }

                                // Unlike the loading requests, this subscriber returns false here.
                                override fun isShowToast(): Boolean = false

                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    this@AddSiteOrderActivity.dismissDialog()
                                    this@AddSiteOrderActivity.dismissDialog()
                                }
                            })
                }.create().show(supportFragmentManager)
    }

    /**
     *  物品信息
     */
    private fun getServiceInfo(): String {
        // Builds a JSON array with one object per selected item, with keys in insertion order,
        // e.g. [{"id":"3","weight":"2.5","volume":"0"}].
        val serviceList = ArrayList<Map<String, String>>()
        orderServiceTypeList.filter {
            it.isSelect
        }.forEach {
            val params = LinkedHashMap<String, String>()
            params["id"] = it.id.toString()
            params["weight"] = it.cargoWeight.toString()
            params["volume"] = it.cargoVolume.toString()
            serviceList.add(params)
        }
        return Gson().toJson(serviceList)
    }

    /**
     * payType 1 sends 2 and payType 2 sends 1 as the second argument, and both send 3; any payType
     * outside 1–7 does nothing, leaving the screen open.
     */
    internal fun getPayInfo(price: Double, id: Int) {
        when (payType) {
            1, 2 -> {//扫码支付
                HttpManager.staffGetPayInfo(id, if (payType == 1) 2 else 1, 3)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                val jsonObject = data
                                if (jsonObject != null) {
                                    // A response without "QrCode" opens nothing, so the user stays
                                    // on this screen with the order already created.
                                    if (jsonObject.has("QrCode")) {
                                        val qrCode = jsonObject.get("QrCode").asString
                                        // Request code 1 is the one that onActivityResult watches
                                        // for the QR screen.
                                        AnkoInternals.internalStartActivityForResult(this@AddSiteOrderActivity, PayOrderCommitActivity::class.java, 1,
                                                arrayOf("qrCode" to qrCode, "price" to price, "type" to 3, "id" to id))
                                    }
                                }
                                this@AddSiteOrderActivity.dismissDialog()
                            }

                            override fun isShowToast(): Boolean = true

                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                this@AddSiteOrderActivity.dismissDialog()
                            }
                        })
            }
            // Request code 2 is used for the remark screen, which receives the pay type, price,
            // type 3 and the order id.
            3, 4, 5, 6, 7 -> {//备注
                AnkoInternals.internalStartActivityForResult(this, CommitSuccessRemarkActivity::class.java, 2,
                        arrayOf("payType" to payType, "price" to price, "type" to 3, "id" to id))
            }
        }
    }

    /**
     * Only an OK result from request code 1 or 2 closes this screen with OK, passing success up to
     * its caller; cancelled results keep it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 1 || requestCode == 2) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
