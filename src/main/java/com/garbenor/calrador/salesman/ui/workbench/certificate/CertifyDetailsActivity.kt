/*
 * Shows one accreditation record passed in the intent, reloads it from the server, and lets the
 * user switch its printing on or off. onCreate reads the record and starts loadData. loadData
 * picks an endpoint by the type extra, replaces the cached record with the server's copy, fills
 * the text views, and calls initView to set the print button. btnPrint checks the configured
 * permission, asks for confirmation, sends a stop or open request, and then calls loadData again.
 * All of these read and replace the shared orderAccreditation field.
 */
package com.garbenor.calrador.salesman.ui.workbench.certificate

import android.Manifest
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
import kotlinx.android.synthetic.main.activity_certify_details.*
import java.text.SimpleDateFormat
import java.util.Locale

class CertifyDetailsActivity : TitleActivity() {

    /**
     * Starts as the intent's copy and is replaced by the server's copy after each successful load;
     * initView and btnPrint always act on whichever copy is current.
     */
    private var orderAccreditation: OrderAccreditation? = null
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    /**
     * Read lazily on first use in loadData; a missing extra gives 0, which takes the staff-order
     * branch.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certify_details)
        orderAccreditation = intent.getParcelableExtra("orderAccreditation")
        loadData()
        // Sets the button from the intent's copy right away, because loadData only answers
        // asynchronously.
        initView()
        tv_driver_phone.setOnClickListener {
            // Permission is requested on every tap; if it is refused, nothing happens.
            RxPermissions(this)
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe { granted ->
                        if (granted) {
                            val phone = tv_driver_phone.text.toString().trim()
                            // An empty number shows a short toast instead of dialing.
                            if (phone.isEmpty()) {
                                Toast.makeText(this, "电话号码为空", Toast.LENGTH_SHORT).show()
                                return@subscribe
                            }
                            UIUtils.callPhone(this, phone)
                        }
                    }
        }
    }

    private fun loadData() {
        showDialog()
        // A type of 5 uses the declaration-detail endpoint; any other value, including the default
        // 0, uses staff order details. Both results are handled as an OrderAccreditation.
        val flowable = if (type==5){
            HttpManager.getOrderDeclareDetail(orderAccreditation?.id!!)
        }else{
            HttpManager.getStaffOrderDetails(orderAccreditation!!.id!!)
        }
        flowable.defaultScheduler()
                .subscribe(object : ResultDataSubscriber<OrderAccreditation>(this) {
                    override fun onSuccess(msg: String?, data: OrderAccreditation?) {
                        // A null payload leaves the previous values on screen but still closes the
                        // loading dialog.
                        if (data != null) {
                            orderAccreditation = data
                            tv_create_certify_time.text = dateFormat.format(data.createTime)
                            tv_certify_status.text = data.getStateStr()
                            tv_exhibition.text = data.exhibitionName
                            tv_pavilion_number.text = data.venueShopName
                            tv_exhibit_number.text = data.boothNumber
                            tv_cart_type.text = data.carType
                            tv_cart_length.text = data.carLong
                            tv_cart_number.text = data.licensePlate
                            tv_cart_plate_color.text = data.carColor
                            tv_driver_name.text = data.driverName
                            tv_driver_phone.text = data.driverPhone
                            // A time of 0 or below counts as unset and shows "--". A positive
                            // value is formatted as epoch milliseconds with the yyyy-MM-dd HH:mm
                            // pattern; for example, 0 gives "--".
                            tv_expected_arrival_time.text = if (data.attendanceTime!! > 0) dateFormat.format(data.attendanceTime) else "--"
                            tv_enter_pavilion_time.text = if (data.admissionTime!! > 0) dateFormat.format(data.admissionTime) else "--"
                            tv_exit_venue_time.text = if (data.departureTime!! > 0) dateFormat.format(data.departureTime) else "--"
                            // Runs again so the button reflects the refreshed state and printing
                            // flag.
                            initView()
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        // The base error handling runs first, then the loading dialog closes so it
                        // does not stay open after a failure.
                        super.onError(code, msg)
                        dismissDialog()
                    }
                }
                )
    }

    private fun initView() {
        orderAccreditation?.let {
            // Only state 2 shows the button. The label depends on isCanPrinting: exactly 1 gets
            // one text and any other value the other, matching the two branches in btnPrint.
            if (it.state != 2) {
                btn_print.gone()
            } else {
                btn_print.visible()
                if (it.isCanPrinting != 1) {
                    btn_print.text = "停止打印"
                } else {
                    btn_print.text = "允许打印"
                }
            }
        }
    }

    /**
     * Toggles printing for the current record after a confirmation dialog. The dialog message and
     * the request both use the same test: isCanPrinting of exactly 1 opens, and anything else,
     * such as 0 or 2, stops.
     */
    fun btnPrint(view: View) {
        val exhibitionPost = AppConfig.getInstance().exhibitionPost
        // A missing exhibitionPost, or certificatesUpdate other than 1, shows the permission
        // dialog and sends no request.
        if (exhibitionPost == null || exhibitionPost.certificatesUpdate != 1) {
            UIUtils.showPermissionDialog(this)
            return
        }
        // With no record loaded, the tap does nothing.
        orderAccreditation?.let {
            CustomDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确认要${if (it.isCanPrinting != 1) "关闭" else "开启"}打印？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认") { _, _ ->
                        if (it.isCanPrinting != 1) {
                            // Printing is currently allowed, so this branch sends the stop
                            // request.
                            showDialog()
                            HttpManager.stopPrinting(it.id!!)
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            Toast.makeText(this@CertifyDetailsActivity, "已关闭打印", Toast.LENGTH_SHORT).show()
                                            // Reloads so the cached record, and with it the button
                                            // label, picks up the new printing flag.
                                            loadData()
                                            dismissDialog()
                                        }

                                        override fun isShowToast(): Boolean = true

                                        override fun onError(code: Int, msg: String) {
                                            super.onError(code, msg)
                                            dismissDialog()
                                        }
                                    })
                        } else {
                            // Printing is currently off (isCanPrinting is exactly 1), so this
                            // branch sends the open request.
                            showDialog()
                            HttpManager.openPrinting(it.id!!)
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            Toast.makeText(this@CertifyDetailsActivity, "已开启打印", Toast.LENGTH_SHORT).show()
                                            // Reloads after opening so initView sets the label
                                            // from the server's new flag.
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
                    .create().show(supportFragmentManager)
        }
    }
}
