/*
 * Shows one vehicle entry application handed in through the intent, refreshes it from the server
 * and lets the user act on it. onCreate stores the parcelable and calls loadData, then initView.
 * loadData's success callback replaces orderAccreditation with the server copy, fills the text
 * views and calls initView again, so the button follows the refreshed state. btnConfirm first
 * checks a config flag, then either toggles printing or adds a discount, and calls loadData after
 * each successful request. Every request shows the progress dialog first and dismisses it on both
 * success and error.
 */
package com.garbenor.calrador.salesman.ui.workbench.venuedynamics

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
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
import com.garbenor.calrador.salesman.ui.dialog.AddDiscountFragment
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_enter_cart.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Both the displayed fields and the button's behaviour come from orderAccreditation, which starts
 * as the intent copy and is later replaced by each successful detail response.
 */
class EnterCartDetailsActivity : TitleActivity() {
    //进场申请信息
    var orderAccreditation: OrderAccreditation? = null
    //时间格式化
    val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    /**
     * Read lazily on first use, when the intent is available; it defaults to 0 when the extra is
     * missing. The value 4 marks a declared vehicle, which switches the detail endpoint, the
     * status text and the button.
     */
    private val declareState by lazy {//申报状态
        intent.getIntExtra("state",0)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_cart)
        // This must be set before loadData, because loadData dereferences its id with !!.
        orderAccreditation = intent.getParcelableExtra("orderAccreditation")
        loadData()
        // Running initView here sets the button from the intent copy before the network reply
        // arrives. The reply then runs initView again.
        initView()
        //拨打电话
        tv_driver_phone.setOnClickListener {
            // The call permission is requested on every tap. The number is dialled only when
            // permission is granted and the trimmed text is not empty; an empty number shows a
            // toast instead.
            RxPermissions(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe {
                    if (it){
                        val phone = tv_driver_phone.text.toString().trim()
                        if (phone.isEmpty()){
                            Toast.makeText(this,"电话号码为空",Toast.LENGTH_SHORT).show()
                            return@subscribe
                        }
                        UIUtils.callPhone(this, phone)
                    }
                }

        }
    }

    /**
     * 获取详情
     */
    fun loadData() {
        showDialog()
        // A declared vehicle (state 4) uses getOrderDeclareDetail; any other value uses
        // getCatrDetail. Both are keyed by the same id.
        val request = if (declareState == 4)
            HttpManager.getOrderDeclareDetail(orderAccreditation?.id!!)
        else
            HttpManager.getCatrDetail(orderAccreditation?.id!!)
        request
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<OrderAccreditation>(this){
                override fun onSuccess(msg: String?, data: OrderAccreditation?) {
                    // When data is null the views and the field keep their old values, but the
                    // dialog is still dismissed below.
                    data?.apply {
                        // The field is swapped so that btnConfirm reads the server's latest state,
                        // isCanPrinting and id.
                        this@EnterCartDetailsActivity.orderAccreditation = this
                        tv_exhibition.text = this.exhibitionName
                        tv_pavilion_number.text = this.venueShopName
                        tv_booth_number.text = this.boothNumber
                        tv_cart_type.text = this.carType
                        tv_cart_number.text = this.licensePlate
                        tv_cart_color.text = this.carColor
                        tv_cart_length.text = this.carLong
                        tv_enter_entrance.text = if (TextUtils.isEmpty(this.admissionMouth)) "--" else this.admissionMouth
                        tv_driver_name.text = this.driverName
                        tv_driver_phone.text = this.driverPhone
                        // A zero timestamp shows "--". Any other value is passed to
                        // DateFormat.format as a Number, which treats it as epoch milliseconds and
                        // prints it in the yyyy-MM-dd HH:mm pattern.
                        tv_expected_arrival_time.text = if (this.attendanceTime == 0L) "--" else dataFormat.format(this.attendanceTime)
                        tv_enter_time.text = if (this.admissionTime == 0L) "--" else dataFormat.format(this.admissionTime)
                        // Declared vehicles show a fixed status and no remaining time. Other
                        // vehicles use the entity's state string.
                        if (declareState == 4){
                            tv_status.text = "已申报"
                            tv_remaining_time.text = "--"
                        }else{
                            tv_status.text = this.getStateStr()
                            // Non-positive values are clamped for display: a surplusTime of -5
                            // shows "0", while 12 shows "12".
                            tv_remaining_time.text = if (this.surplusTime!! > 0) "${this.surplusTime}" else "0"
                        }
                        // Re-run so the button label and visibility match the refreshed state.
                        initView()
                    }
                    dismissDialog()
                }
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })

    }

    /**
     * 初始化按钮状态
     */
    fun initView(){
        setTitle("车辆详情")
        // Declared vehicles never get the action button, whatever their state.
        if (declareState == 4){//申报车辆
            btn_confirm.gone()
        }else{//非申报车辆
            orderAccreditation?.let {
                // If orderAccreditation is null, the button is left as it is. State 2 shows the
                // print toggle and state 4 shows the discount action; any other state hides the
                // button.
                when(it.state){
                    2 ->{//展示是否允许打印
                        btn_confirm.visible()
                        // An isCanPrinting of 1 gives the "allow" label. Any other value,
                        // including null, gives the "stop" label.
                        if (it.isCanPrinting == 1){
                            btn_confirm.text = "允许打印"
                        }else{
                            btn_confirm.text = "停止打印"
                        }
                    }
                    4 ->{//添加优惠
                        btn_confirm.text = "添加优惠"
                        btn_confirm.visible()
                    }
                    else ->{//其它状态不允许操作按钮
                        btn_confirm.gone()
                    }
                }
            }
        }
    }

    /**
     * 确认按钮
     */
    fun btnConfirm(view: View){
        // Actions run only when the exhibition post's dynamicUpdate equals 1. A null post, or any
        // other value, falls through to the permission dialog.
        if (AppConfig.getInstance().exhibitionPost?.dynamicUpdate == 1){//点击事件操作
            orderAccreditation?.apply {
                // These state values match the ones initView uses to decide which label the button
                // shows.
                if (state == 2){//打印车辆操作弹窗
                    CustomDialog.Builder(this@EnterCartDetailsActivity)
                        .setTitle("提示")
                        .setMessage("确认要${if (isCanPrinting == 1) "开启" else "关闭"}打印？")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("确认",DialogInterface.OnClickListener { _, _ ->
                            if (isCanPrinting != 1){//请求关闭
                                showDialog()
                                HttpManager.stopPrinting(id!!)
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@EnterCartDetailsActivity){
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            Toast.makeText(this@EnterCartDetailsActivity, "已关闭打印", Toast.LENGTH_SHORT).show()
                                            // Reloading replaces orderAccreditation, so the button
                                            // label and the next click reflect the new printing
                                            // flag.
                                            loadData()
                                            dismissDialog()
                                        }
                                        override fun onError(code: Int, msg: String) {
                                            super.onError(code, msg)
                                            dismissDialog()
                                        }
                                    })
                            }else{//请求开启
                                showDialog()
                                HttpManager.openPrinting(id!!)
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@EnterCartDetailsActivity){
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            Toast.makeText(this@EnterCartDetailsActivity, "已开启打印", Toast.LENGTH_SHORT).show()
                                            // Refresh after opening, for the same reason as after
                                            // closing.
                                            loadData()
                                            dismissDialog()
                                        }
                                        override fun onError(code: Int, msg: String) {
                                            super.onError(code, msg)
                                            dismissDialog()
                                        }
                                    })
                            }
                        })
                        .create().show(supportFragmentManager)
                }else if(state == 4){//添加优惠
                    // The listener is attached right after show, and it fires only when the
                    // fragment's confirm is pressed.
                    val dialogFragment = AddDiscountFragment()
                    dialogFragment.show(supportFragmentManager, "addDiscountFragment")
                    dialogFragment.setOnConfirmClickListener(object : AddDiscountFragment.OnConfirmClickListener {
                        override fun onConfirmClick(time: String, money: String,remark:String) {
                            // A second yes/no confirmation is shown before the request is sent.
                            // Cancelling it sends nothing.
                            UIUtils.showDialog(this@EnterCartDetailsActivity, null, "您确定要给该车辆添加优惠？", "取消", "确定", null, DialogInterface.OnClickListener { dialog, which ->
                                showDialog()
                                // Only the id, time and remark are sent; the money value received
                                // by this callback is not included in the request.
                                HttpManager.addCoupon(id!!, time, remark)
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@EnterCartDetailsActivity){
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            Toast.makeText(this@EnterCartDetailsActivity, "添加成功", Toast.LENGTH_SHORT).show()
                                            // Reload so the displayed fields reflect the vehicle
                                            // after the discount is added.
                                            loadData()
                                            dismissDialog()
                                        }
                                        override fun onError(code: Int, msg: String) {
                                            super.onError(code, msg)
                                            dismissDialog()
                                        }
                                    })
                            })
                        }
                    })
                }
            }
        }else{
            // Shown whenever the dynamicUpdate check fails, so no dialog or request is started.
            UIUtils.showPermissionDialog(this)
        }

    }
}
