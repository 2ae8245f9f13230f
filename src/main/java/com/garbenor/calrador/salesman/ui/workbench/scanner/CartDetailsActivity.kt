/*
 * Shows one vehicle order, fetched by the id passed in the intent, and lets staff confirm that the
 * vehicle has entered or left the venue. onCreate reads the id and calls loadData. loadData fills
 * the text views from the response, keeps the result in orderAccreditation, and then calls
 * initView, which chooses the title, button text and visible rows from the order state. btnConfirm
 * is checked against a flag on the current exhibition post, then sends the entry request or the
 * exit request. After either request succeeds, loadData runs again so the screen shows the new
 * state.
 */
package com.garbenor.calrador.salesman.ui.workbench.scanner

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Toast
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.visible
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.dynamic.OrderAccreditation
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_cart_details.*
import java.text.SimpleDateFormat
import java.util.Locale

class CartDetailsActivity : TitleActivity() {

    /**
     * Set from getIntExtra in onCreate with 0 as the default, so it is never null and the !! in
     * loadData holds.
     */
    private var orderId: Int? = 0
    private var isDumpTruck: Int? = 0

    /**
     * Read once, on first use, and false when the extra is absent. Only state 3 in initView reads
     * it, to decide whether the entrance field can be edited and what the button says.
     */
    private val isOutVenue: Boolean by lazy { intent.getBooleanExtra("isOutVenue",false) }

    /**
     * Holds the last successful load and stays null until then. initView and btnConfirm skip their
     * order logic while it is null.
     */
    var orderAccreditation: OrderAccreditation? = null
    /**
     * DateFormat.format accepts a Number and reads it as epoch milliseconds, so the Long time
     * fields can be passed to it directly.
     */
    val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart_details)
        orderId = intent.getIntExtra("orderId", 0)
        loadData()
        //打电话
        tv_driver_phone.setOnClickListener {
            // Permission is requested on every tap. A denial does nothing, and a grant places the
            // call.
            RxPermissions(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe {
                    if (it) {//申请成功
                        // The number comes from the text view, so it is whatever loadData last
                        // displayed, and it is empty before the first load.
                        val phone = tv_driver_phone.text.toString().trim()
                        if (phone.isEmpty()) {
                            Toast.makeText(this, "电话号码为空", Toast.LENGTH_SHORT).show()
                            return@subscribe
                        }
                        UIUtils.callPhone(this, phone)
                    }
                }
        }
    }
    fun loadData(){
        showDialog()
        // The progress dialog opened here is closed in onSuccess and in onError, so it closes on
        // both outcomes.
        HttpManager.getCatrDetail(orderId!!)
                .defaultScheduler()
                .subscribe(object :ResultDataSubscriber<OrderAccreditation>(this){
                    override fun onSuccess(msg: String?, data: OrderAccreditation?) {
                        // A null payload leaves the views as they were and skips initView, but the
                        // dialog is still dismissed below.
                        data?.let { it ->
                            orderAccreditation =it
                            tv_exhibition.text = it.exhibitionName
                            tv_pavilion_number.text = it.venueShopName
                            tv_booth_number.text = it.boothNumber
                            tv_cart_type.text = it.carType
                            tv_cart_number.text = it.licensePlate
                            tv_cart_color.text = it.carColor
                            tv_cart_length.text = it.carLong
                            tv_enter_entrance.setText( it.admissionMouth)
                            tv_status.text = it.getStateStr()
                            tv_driver_name.text = it.driverName
                            tv_driver_phone.text = it.driverPhone
                            // A value of 0 means no time is set and is shown as "--", for example
                            // attendanceTime = 0L gives "--".
                            tv_expected_arrival_time.text = if(it.attendanceTime==0L)"--" else dataFormat.format(it.attendanceTime)
                            tv_enter_time.text = if(it.admissionTime!=0L)dataFormat.format(it.admissionTime) else "--"
                            // Negative values are shown as 0, so -5 gives "0" and 12 gives "12". A
                            // null surplusTime throws here.
                            tv_remaining_time.text = it.surplusTime!!.run { if(it.surplusTime!!>0) it.surplusTime.toString() else "0" }
                            // Only a positive departure time is formatted, and anything else shows
                            // "--". departureTime must be non-null.
                            tv_out_time.text = if(it.departureTime!!>0) dataFormat.format(it.departureTime) else "--"
                            // Runs after the fields are filled, because initView may replace the
                            // entrance text with "--".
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

    fun initView(){
        orderAccreditation?.let {
            val state = it.state
            val admissionMouth = it.admissionMouth
            // Any state code other than 3, 1, 2 or 4 falls into the else branch and is shown as
            // departed.
            when (state) {
                //未入场
                3 -> {
                    setTitle("车辆详情")
                    // When this screen was opened for the exit flow, a vehicle that has not
                    // entered cannot have its entrance edited.
                    if (isOutVenue) {
                        tv_enter_entrance.isEnabled = false
                        btn_confirm.text = "该车未入场"
                    } else {
                        tv_enter_entrance.isEnabled = true
                        btn_confirm.text = "确认入馆"
                    }

                    btn_confirm.visible()
                    ll_remaining_time.visible()
                    // The departure time row is hidden in every state except the else branch.
                    ll_out_time.gone()

                }
                //已确认入场
                1,2 -> {
                    setTitle("车辆详情")
                    tv_enter_entrance.isEnabled = false
                    btn_confirm.gone()
                    // States 1, 2 and 4 show the entrance as read-only, so a blank value is shown
                    // as "--". State 3 keeps it blank because staff must type it there.
                    if (admissionMouth==null||admissionMouth.isEmpty()) {
                        tv_enter_entrance.setText("--")
                    }
                    ll_remaining_time.visible()
                    ll_out_time.gone()
                }
                //进场中
                4 -> {
                    setTitle("车辆详情")
                    tv_enter_entrance.isEnabled = false
                    btn_confirm.text = "确认出馆"
                    if (admissionMouth==null||admissionMouth.isEmpty()) {
                        tv_enter_entrance.setText("--")
                    }
                    btn_confirm.visible()
                    ll_remaining_time.visible()
                    ll_out_time.gone()
                }
                 //已出场

                else -> {
                    // Uses a different title from the other branches and is the only branch that
                    // shows the departure time and hides the remaining time.
                    setTitle("车辆信息")
                    tv_enter_entrance.isEnabled = false
                    if (admissionMouth==null||admissionMouth.isEmpty()) {
                        tv_enter_entrance.setText("--")
                    }
                    btn_confirm.gone()
                    ll_remaining_time.gone()
                    ll_out_time.visible()
                }
            }
        }
    }

    fun btnConfirm(view:View){
        // Actions happen only when the exhibition post exists and enterLibraryUpdate equals 1. In
        // every other case the permission dialog is shown.
        AppConfig.instance.exhibitionPost?.let {
            val enterLibraryUpdate = it.enterLibraryUpdate
            if(enterLibraryUpdate==1){
                orderAccreditation?.let {
                    // States other than 3 and 4 match neither branch, so nothing is sent, and the
                    // return below still skips the permission dialog.
                    when(it.state){
                        //未入场【状态是未入场允许填写入馆口】
                        3->{
                            // The entrance is read when the button is tapped and captured by the
                            // confirm lambda, so later edits made while the dialog is open are not
                            // sent.
                            val enterEntrance = tv_enter_entrance.text.toString().trim()
                            if(enterEntrance.isEmpty()){
                                Toast.makeText(this, "请填写进馆口", Toast.LENGTH_SHORT).show()
                                return
                            }
                            CustomDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("确认入馆该车辆？")
                                    .setNegativeButton("取消",null)
                                    .setPositiveButton("确认", DialogInterface.OnClickListener { dialog, which ->
                                        showDialog()
                                        // Assumes the loaded order has a non-null id, otherwise
                                        // this throws.
                                        HttpManager.enterVenue(orderAccreditation!!.id!!,enterEntrance)
                                                .defaultScheduler()
                                                .subscribe(object :ResultDataSubscriber<JsonObject>(this){
                                                    override fun onSuccess(msg: String?, data: JsonObject?) {
                                                        Toast.makeText(this@CartDetailsActivity,"入馆成功",Toast.LENGTH_SHORT).show()
                                                        // Reloading brings in the server's new state, so
                                                        // initView redraws the button and rows for it.
                                                        loadData()
                                                        dismissDialog()
                                                    }

                                                    override fun isShowToast(): Boolean = true

                                                    override fun onError(code: Int, msg: String) {
                                                        super.onError(code, msg)
                                                        dismissDialog()
                                                    }

                                                })
                                    })
                                    .create()
                                    .show(supportFragmentManager)
                        }
                        //【状态是进场中弹出 是否自卸车，用户选择后调用出馆接口】
                        4->{
                            // The answer becomes the dump-truck flag: "否" sends 0 and "是" sends 1.
                            CustomDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("是否是自卸车？")
                                    .setNegativeButton("否",DialogInterface.OnClickListener { dialog, which ->
                                        outVenue(0)
                                    })
                                    .setPositiveButton("是",DialogInterface.OnClickListener { dialog, which ->
                                        outVenue(1)
                                    })
                                    .create()
                                    .show(supportFragmentManager)
                        }
                    }
                }
                // Stops here so that a handled action does not fall through to the permission
                // dialog.
                return
            }
        }
        // Reached when there is no exhibition post or its enterLibraryUpdate is not 1.
        UIUtils.showPermissionDialog(this)
    }

    //调用出馆接口，成功提示 出馆成功
    private fun outVenue(isDumpTruck:Int){
        showDialog()
        // Like the entry request, this assumes orderAccreditation and its id are non-null. Only
        // btnConfirm's state 4 branch calls it, after a load.
        HttpManager.outVenue(orderAccreditation!!.id!!,isDumpTruck)
                .defaultScheduler()
                .subscribe(object :ResultDataSubscriber<JsonObject>(this){
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        Toast.makeText(this@CartDetailsActivity,"出馆成功",Toast.LENGTH_SHORT).show()
                        // Reloads so that a successful exit moves the screen into the departed
                        // layout if the server reports a new state.
                        loadData()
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
