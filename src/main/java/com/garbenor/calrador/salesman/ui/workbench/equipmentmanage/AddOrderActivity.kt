/*
 * Builds an order for one piece of equipment in a chosen exhibition room. The Equipment and Room
 * arrive by intent, and the equipment is refreshed from the server. The layout then shows or hides
 * the timed-use fields according to the equipment type. The date picker sets startTime and the
 * duration dialog sets useTime, and once both are set calculatedPrice asks the server for the
 * order price. btnCommit checks the form, asks for confirmation and posts the order. When the
 * reply carries a price and an id and isCharge is 1, getPayInfo opens a payment screen (request 1
 * or 2), and a RESULT_OK from either screen, or a "pay" event of 2, closes this screen.
 */
package com.garbenor.calrador.salesman.ui.workbench.equipmentmanage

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
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.utils.isValidPhone

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Exhibition
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.equipment.Equipment
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.ChooseDateTimeDialog
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.PayTypeFragment
import com.garbenor.calrador.salesman.ui.dialog.UseTimeDialog
import com.garbenor.calrador.salesman.ui.publics.exhibition.SelectExhibitionActivity
import com.garbenor.calrador.salesman.ui.publics.pay.CommitSuccessRemarkActivity
import com.garbenor.calrador.salesman.ui.publics.pay.PayOrderCommitActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.RealNameInputFilter
import com.garbenor.calrador.salesman.utils.observer.Observer
import com.garbenor.calrador.salesman.utils.observer.ObserverManager

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_add_order.*

import org.jetbrains.anko.startActivityForResult

/**
 * Implements OnDialogItemClickListener so that PayTypeFragment can report the chosen pay type
 * through onItemSlect.
 */
class AddOrderActivity : TitleActivity(), OnDialogItemClickListener {

    /**
     * Starts as the intent extra and is replaced by the server copy in loadData. loadData
     * force-unwraps it, so the intent must always carry "equipment".
     */
    var equipment: Equipment? = null

    /**
     * Stays 0 until a pay type is picked. getPayInfo only acts on 1 to 7, so with 0 nothing opens
     * after the order is created.
     */
    private var payType: Int = 0
    /**
     * Starts from the intent and is replaced when another exhibition is chosen. Its id is
     * force-unwrapped when the order is sent.
     */
    var room: Room? = null

    /**
     * Milliseconds from the date picker, with 0 meaning not chosen yet. calculatedPrice does
     * nothing until both this and useTime are non-zero.
     */
    var startTime: Long = 0
    /**
     * Duration from UseTimeDialog, shown with an hour suffix. A value of 0 means not chosen.
     */
    var useTime = 0
    /**
     * Nullable, but btnCommit force-unwraps it, so it must be set before an order is sent.
     */
    var exhibitionId: Int? = 0
    /**
     * Passed to both payment screens. Nulls from the profile or the exhibition are turned into
     * empty strings so the extras are never null.
     */
    var ticketAddress = ""
    var ticketImgUrl = ""

    /**
     * Formats the picked millis for display only, to minute precision. The raw startTime, not this
     * text, is what gets sent.
     */
    private val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_order)
        equipment = intent.getParcelableExtra("equipment")
        room = intent.getParcelableExtra("room")
        // The user's current exhibition is the default until tvReplace picks another one.
        exhibitionId = AppConfig.instance.user.exhibitionId
        ticketAddress = AppConfig.instance.user.ticketAddress ?: ""
        ticketImgUrl = AppConfig.instance.user.ticketImgUrl ?: ""
        val realNameInputFilter = RealNameInputFilter()
        // Input runs through RealNameInputFilter and is then capped at 8 characters.
        val filterArray = arrayOf(realNameInputFilter,InputFilter.LengthFilter(8))
        tv_use_user.filters = filterArray
        // Hides the pay-type row only when isCharge is exactly 2. A null or any other value shows
        // it.
        if(AppConfig.instance.user.isCharge==null || AppConfig.instance.user.isCharge != 2){
            visible(ll_pay_type)
        }else{
            gone(ll_pay_type)
        }
        ll_pay_type.setOnClickListener {
            PayTypeFragment().apply {
                setSelectPayTypeListener(this@AddOrderActivity)
            }.show(supportFragmentManager, "payTypeFragment")
        }
        ll_start_time.setOnClickListener {
            ChooseDateTimeDialog().apply {
                // The picker range runs from now to the same moment two years later.
                // Calendar.MONTH counts from zero, so January (0) is passed as 1.
                setStartTime(
                    Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH) + 1,
                    Calendar.getInstance().get(Calendar.DATE),
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    Calendar.getInstance().get(Calendar.MINUTE)
                )
                setEndTime(
                    Calendar.getInstance().get(Calendar.YEAR) + 2,
                    Calendar.getInstance().get(Calendar.MONTH) + 1,
                    Calendar.getInstance().get(Calendar.DATE),
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    Calendar.getInstance().get(Calendar.MINUTE)
                )
            }.apply {
                show(supportFragmentManager, "chooseDateTimeDialog")
                // The callback receives the picked time in milliseconds, stores it, shows it
                // formatted and tries to price the order.
                setCallback {
                    startTime = it
                    this@AddOrderActivity.tv_start_time.text = dataFormat.format(it)
                    calculatedPrice()
                }
            }
        }
        ll_use_time.setOnClickListener {
            UseTimeDialog().apply {
                show(supportFragmentManager, "useTimeDialog")
                // Stores the chosen duration, shows it and re-prices. Pricing only runs once a
                // start time also exists.
                setCallback {
                    useTime = it
                    this@AddOrderActivity.tv_use_time.text = "${it}小时"
                    calculatedPrice()
                }
            }
        }
        // loadData calls initView again on success. This call lays out the screen from the
        // intent's equipment before the reply arrives.
        loadData()
        initView()
        // A "pay" event with value 2 closes this screen while it lives; the observer holds it
        // weakly, so a screen already gone is neither kept nor finished again.
        val activityRef = WeakReference(this)
        ObserverManager.getInstance().registerObserver("pay", object : Observer<Any> {
            override fun onEvent(key: String?, value: Any?) {
                if (value == 2) {
                    val activity = activityRef.get()
                    if (activity != null && !activity.isDestroyed) {
                        activity.finish()
                    }
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun loadData() {
        showDialog()
        // Requires the "equipment" extra. A missing extra fails here before any request is made.
        HttpManager.getSceneEquipmentDetail(equipment!!.id)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Equipment>(this) {
                override fun onSuccess(msg: String?, data: Equipment?) {
                    // A null payload leaves the intent's equipment in place, but the loading
                    // dialog is still dismissed.
                    data?.also { equipment ->
                        this@AddOrderActivity.equipment = equipment
                        iv_cover.setImageURI(equipment.imgUrl)
                        tv_equipment_name.text = equipment.name
                        tv_price.text =
                            getString(R.string.price_min_, equipment.price.toString(), equipment.times)
                        tv_desc.text = equipment.remark
                        tv_exhibition.text =
                            "${AppConfig.instance.user.exhibitionName}-${room!!.name}"
                        // Re-runs initView because the server copy may carry a different type.
                        initView()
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

    /**
     * 初始化界面 设备分类 1不限时 2限时
     * */
    fun initView() {
        // Only type 1 hides the timed-use fields. Any other value, including null, shows them.
        equipment?.also {
            if (it.type == 1) {
                //不限时
                gone(line3)
                gone(line4)
                gone(ll_start_time)
                gone(ll_use_time)
                // The price line is hidden for type 1, because calculatedPrice is only reached
                // through the hidden time pickers.
                gone(tv_order_cash)
            } else {
                //限时
                visible(line3)
                visible(line4)
                visible(ll_start_time)
                visible(tv_order_cash)
                visible(ll_use_time)
            }
        }
    }

    /**
     * 更換展會
     * */
    fun tvReplace(view: View) {
        // Request code 0 is handled in onActivityResult, which swaps the exhibition and the room.
        startActivityForResult<SelectExhibitionActivity>(0, Pair("isSelectRoom", true))
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK are ignored, so leaving a payment screen without success keeps
        // this order screen open.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            0 -> {
                data?.also {
                    val exhibition = it.getParcelableExtra<Exhibition>("exhibition")
                    // Room and ticket data are all replaced together, so the later order and
                    // payment extras match the newly chosen exhibition.
                    room = it.getParcelableExtra("room")
                    exhibitionId = exhibition.id
                    ticketAddress = exhibition.ticketAddress ?: ""
                    ticketImgUrl = exhibition.ticketImgUrl ?: ""
                    exhibition?.run {
                        tv_exhibition.text = "${this.name}-${this@AddOrderActivity.room?.name}"
                    }
                }
            }
        }
        // Codes 1 and 2 are the payment screens opened by getPayInfo. Success there is passed up
        // to the caller and this screen closes.
        if (requestCode == 1 || requestCode == 2) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * 添加设备订单
     * */
    fun btnCommit(view: View) {
        equipment?.also {
            // Values are trimmed, so input made only of spaces counts as empty.
            val userUser = tv_use_user.text.toString().trim()
            val contactPhone = tv_contact_phone.text.toString().trim()
            val payTypeText = tv_pay_type.text.toString().trim()
            if (userUser.isEmpty()) {
                Toast.makeText(this, "请输入使用人", Toast.LENGTH_SHORT).show()
                return
            }
            if (!contactPhone.isValidPhone()) {
                Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show()
                return
            }
            // A pay type is required only when isCharge is 1. Other users may submit without one.
            if(AppConfig.instance.user.isCharge!=null && AppConfig.instance.user.isCharge == 1){
                if (payTypeText.isEmpty()) {
                    Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
                    return
                }
            }

            // Start time and duration are checked only for type 2. The check reads the shown text,
            // which stays empty until a picker callback fills it.
            it.type?.also { type ->
                if (type == 2) {
                    val startTimeText = tv_start_time.text.toString().trim()
                    val useTimeText = tv_use_time.text.toString().trim()
                    if (startTimeText.isEmpty()) {
                        Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (useTimeText.isEmpty()) {
                        Toast.makeText(this, "请选择使用时长", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
            }
            CustomDialog.Builder(this)
                .setMessage("确定要添加该订单吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定",
                    DialogInterface.OnClickListener { dialog, which ->
                        showDialog()
                        // startTime and useTime are sent as stored. For type 1 their rows are
                        // hidden, so they stay 0 unless set earlier.
                        HttpManager.addEquipmentOrder(
                            it.id,
                            exhibitionId!!,
                            room!!.id!!,
                            userUser,
                            contactPhone,
                            startTime,
                            useTime
                        )
                            .defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    data?.also { jsonObject ->
                                        if (jsonObject.has("price") && jsonObject.has("id") && AppConfig.instance.user.isCharge ==1) {
                                            getPayInfo(
                                                jsonObject.get("price").asDouble,
                                                jsonObject["id"].asInt
                                            )
                                        } else {
                                            Toast.makeText(
                                                this@AddOrderActivity,
                                                "订单添加成功",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            finish()
                                        }
                                    }
                                    dismissDialog()
                                }

                                // The default toast is turned off, and onError shows the server
                                // message itself instead.
                                override fun isShowToast(): Boolean = false

                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    Toast.makeText(this@AddOrderActivity, msg, Toast.LENGTH_SHORT)
                                        .show()
                                    dismissDialog()
                                    dismissDialog()
                                }
                            })
                    }).create()
                .show(supportFragmentManager)
        }
    }

    /**
     * 获取支付信息 并跳转
     * */
    fun getPayInfo(price: Double, id: Int) {
        // Pay types 1 and 2 first fetch a QR code, while 3 to 7 go straight to the remark screen.
        // A payType of 0 or any other value opens nothing.
        when (payType) {
            1, 2 -> {
                // The second argument swaps the codes: payType 1 sends 2 and payType 2 sends 1.
                // The last argument is the same 2 that is passed on as the "type" extra.
                HttpManager.staffGetPayInfo(id, if (payType == 1) 2 else 1, 2)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            data?.also {
                                // Without a "QrCode" field nothing opens, and the user stays on
                                // this screen.
                                if (it.has("QrCode")) {
                                    // Request code 1 makes onActivityResult close this screen once
                                    // payment returns OK.
                                    startActivityForResult<PayOrderCommitActivity>(
                                        1, Pair("qrCode", it.get("QrCode").asString),
                                        Pair("price", price),
                                        Pair("type", 2),
                                        Pair("id", id),
                                        Pair(
                                            "ticketAddress",
                                            ticketAddress
                                        ),
                                        Pair("ticketImgUrl", ticketImgUrl)
                                    )
                                }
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

            3, 4, 5, 6, 7 -> {
                // Request code 2 makes onActivityResult close this screen once the remark screen
                // returns OK.
                startActivityForResult<CommitSuccessRemarkActivity>(
                    2,
                    Pair("payType", payType),
                    Pair("price", price),
                    Pair("type", 2),
                    Pair("id", id),
                    Pair("ticketAddress", ticketAddress),
                    Pair("ticketImgUrl", ticketImgUrl)
                )
            }
        }
    }

    fun calculatedPrice() {
        // Prices only after both pickers have been used. Each later change to either one sends a
        // new request.
        if (startTime == 0L || useTime == 0) return
        equipment?.also {
            showDialog()
            HttpManager
                .calculatedPrice(it.price!!, it.times!!, useTime)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        data?.also { jsonObject ->
                            if (jsonObject.has("price")) {
                                // If the reply has no "price" field, the previous total stays on
                                // screen.
                                tv_order_cash.text =
                                    getString(
                                        R.string.order_price_yuan_,
                                        jsonObject.get("price").asDouble
                                    )
                            }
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
    }

    /**
     * Called by PayTypeFragment. payType drives getPayInfo, and the name fills tv_pay_type, which
     * btnCommit checks is not empty.
     */
    override fun onItemSlect(type: Int, name: String) {
        payType = type
        tv_pay_type.text = name
    }
}
