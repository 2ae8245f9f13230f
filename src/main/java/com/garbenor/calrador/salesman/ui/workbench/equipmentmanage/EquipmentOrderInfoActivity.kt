/*
 * Shows one equipment order fetched by its id and lets staff act on it: pay, start service, add
 * duration, end service or confirm return, and cancel. loadData fetches the details into
 * equipmentOrderDetails and then calls setViewData, which picks the visible rows, the commit
 * button label and the cancel button from orderType, state and userType. Each action first
 * requires the exhibition post from AppConfig to have equipmentUpdate equal to 1, and shows a
 * permission dialog otherwise. After adding duration, cancelling, starting service or ending
 * service, loadData runs again, so the screen redraws from the server's latest details rather than
 * from local edits. A "pay" observer event with value 2 also triggers a reload without a progress
 * dialog.
 */
package com.garbenor.calrador.salesman.ui.workbench.equipmentmanage

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.equipment.EquipmentOrderDetails
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.AddDiscountFragment
import com.garbenor.calrador.salesman.ui.dialog.ChooseDateTimeDialog
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.PayTypeFragment
import com.garbenor.calrador.salesman.ui.dialog.UseTimeDialog
import com.garbenor.calrador.salesman.ui.publics.pay.CommitSuccessRemarkActivity
import com.garbenor.calrador.salesman.ui.publics.pay.PayOrderCommitActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import com.garbenor.calrador.salesman.utils.observer.Observer
import com.garbenor.calrador.salesman.utils.observer.ObserverManager

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_equipment_order_info.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class EquipmentOrderInfoActivity:TitleActivity() {

    /**
     * Read from the launching intent with a default of 0, so it is already non-null when loadData
     * dereferences it.
     */
    private var equipmentOrderId:Int? = null
    /**
     * Formats millisecond timestamps as yyyy-MM-dd HH:mm for the start, end and appointment rows.
     */
    private val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    /**
     * Latest details from the server, null until the first successful load; while it is null the
     * click handlers do nothing beyond the permission check.
     */
    var equipmentOrderDetails:EquipmentOrderDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equipment_order_info)
        equipmentOrderId = intent.getIntExtra("equipmentOrderId",0)
        loadData()

        // Opens SelectEquipmentActivity with request code 0 and the order's equipment list; a null
        // or empty list gives a toast instead, and the chosen item comes back through
        // onActivityResult.
        findViewById<TextView>(R.id.et_equipment_number).setOnClickListener {
            if(equipmentOrderDetails != null){
                if(equipmentOrderDetails!!.equipmentList == null || equipmentOrderDetails!!.equipmentList!!.isEmpty()){
                    Toast.makeText(this,"暂无可选设备",Toast.LENGTH_SHORT).show()
                }else{
                    startActivityForResult<SelectEquipmentActivity>(0,"equipmentList" to equipmentOrderDetails!!.equipmentList)
                }
            }
        }

        // Flow for adding duration: permission check, then UseTimeDialog collects a value, then a
        // confirmation dialog, and only its positive button sends the request.
        findViewById<TextView>(R.id.tv_add_use_time).setOnClickListener {
            val exhibitionPost = AppConfig.getInstance().exhibitionPost
            if(exhibitionPost != null && exhibitionPost.equipmentUpdate==1){
                val details = equipmentOrderDetails
                if(details!=null){
                    val useTimeDialog = UseTimeDialog()
                    useTimeDialog.show(supportFragmentManager,"useTimeDialog")
                    useTimeDialog.setCallback {
                        // In this callback, it is the value from UseTimeDialog; the positive
                        // button's lambda names its own parameters dialog and which, so it inside
                        // still refers to that value.
                        CustomDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("确定要为该订单增加时长吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定",DialogInterface.OnClickListener { dialog, which ->

                                    showDialog()
                                    // details is a local snapshot taken at click time, so a reload
                                    // that replaces equipmentOrderDetails before confirmation does
                                    // not change which order id is sent.
                                    HttpManager.addEquipmentOrderDuration(details.id!!,it)
                                            .defaultScheduler()
                                            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                                    Toast.makeText(this@EquipmentOrderInfoActivity,"时长增加成功",Toast.LENGTH_SHORT).show()
                                                    loadData()
                                                    dismissDialog()
                                                }

                                                override fun onError(code: Int, msg: String) {
                                                    super.onError(code, msg)
                                                    dismissDialog()
                                                }
                                            })

                                })
                                .create().show(supportFragmentManager)
                    }
                }
            }else{
                UIUtils.showPermissionDialog(this)
            }
        }

        // The button is added with empty text at index 0; setViewData hides it on every redraw and
        // only labels and shows it for the states that allow cancelling.
        titleBar.addRightButton("",0,View.OnClickListener {
            val exhibitionPost = AppConfig.getInstance().exhibitionPost
            if(exhibitionPost != null && exhibitionPost.equipmentUpdate==1){
                val details = equipmentOrderDetails
                if(details!=null){
                    CustomDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("确定要取消该订单？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定",DialogInterface.OnClickListener { dialog, which ->
                                showDialog()
                                // On success the order is reloaded, so the title, rows and buttons
                                // redraw for the new state.
                                HttpManager.cancleEquipmentOrder(details.id!!)
                                        .defaultScheduler()
                                        .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                                Toast.makeText(this@EquipmentOrderInfoActivity,"取消成功",Toast.LENGTH_SHORT).show()
                                                loadData()
                                                dismissDialog()
                                            }

                                            override fun onError(code: Int, msg: String) {
                                                super.onError(code, msg)
                                                dismissDialog()
                                            }
                                        })

                            })
                            .create().show(supportFragmentManager)
                }
            }else{
                UIUtils.showPermissionDialog(this)
            }
        })

        // The observer holds the activity only through a weak reference, so the registration does
        // not keep it reachable; the isDestroyed check skips reloads for a closed screen.
        val activityRef = WeakReference(this)
        ObserverManager.getInstance().registerObserver("pay",object :Observer<Any>{
            override fun onEvent(key: String, value: Any?) {
                // Only the value 2 causes a reload, and it passes false so no progress dialog
                // appears; null or any other value is ignored.
                if(value == 2){
                    val activity = activityRef.get()
                    if(activity != null && !activity.isDestroyed){
                        activity.loadData(false)
                    }
                }
            }
        })
    }

    /**
     * isShowDialog only controls the progress dialog; dismissDialog runs on both success and
     * error. A success with null data keeps the previous details and views unchanged.
     */
    private fun loadData(isShowDialog:Boolean = true){
        if(isShowDialog){
            showDialog()
        }
        HttpManager.getEquipmentOrderDetail(equipmentOrderId!!)
                .defaultScheduler()
                .subscribe(object :ResultDataSubscriber<EquipmentOrderDetails>(this){
                    override fun onSuccess(msg: String?, data: EquipmentOrderDetails?) {
                        if (data != null){
                            equipmentOrderDetails = data
                            setViewData()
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
     * Redraws every field from equipmentOrderDetails and does nothing while it is null; loadData
     * calls it after each successful fetch.
     */
    fun setViewData(){
        equipmentOrderDetails?.let{data ->
            setTitle(data.getStateStr())
            findViewById<SimpleDraweeView>(R.id.iv_cover).setImageURI(data.imgUrl)
            findViewById<TextView>(R.id.tv_equipment_name).text = data.equipmentName
            // The price and the times value fill the two placeholders of price_min_.
            findViewById<TextView>(R.id.tv_price).text = getString(R.string.price_min_,"${data.price}",data.times)
            findViewById<TextView>(R.id.tv_exhibition).text = "${data.exhibitionName}-${data.venueShopName}"
            findViewById<TextView>(R.id.tv_use_user).text = data.contacts
            findViewById<TextView>(R.id.tv_contact_phone).text = data.contactNumber
            findViewById<TextView>(R.id._tv_order_number).text = getString(R.string.order_number_,data.orderNum)
            findViewById<TextView>(R.id.tv_operation_number).text = getString(R.string.operation_number_,"${data.id}")
            // An order without an equipment number shows "--" in place of an empty value.
            val num = data.equipmentNum
            findViewById<TextView>(R.id.tv_equipment_number).text = getString(R.string.equipment_number_,
                    if (num.isNullOrEmpty()) "--" else num)
            // Only a start or end time of exactly 0 shows "--"; any other value goes through
            // dataFormat.
            val startTimeStr = if(data.startTime!=null && data.startTime==0L ) "--" else dataFormat.format(data.startTime)
            findViewById<TextView>(R.id.tv_start_time).text = getString(R.string.start_time_,startTimeStr)
            val endTimeStr = if(data.endTime!=null &&  data.endTime==0L) "--" else dataFormat.format(data.endTime)
            findViewById<TextView>(R.id.tv_end_time).text = getString(R.string.end_time_,endTimeStr)
            // These three are hidden on every redraw and shown again only by the state branch
            // below, so a reload after a state change leaves no stale button or row visible.
            ll_equipment_number.gone()
            btn_commit.gone()
            tv_add_use_time.gone()
            // orderType 1 shows deposit, cost and refund rows; orderType 2 hides those and the
            // equipment number text and shows order amount, appointment time and use hours. Any
            // other orderType leaves these rows as they were.
            when(data.orderType){
                1 -> {
                    tv_order_cash.gone()
                    tv_appointment_use_time.gone()
                    tv_use_time.gone()
                    tv_refunds.visible()
                    tv_pay_deposit.visible()
                    tv_costs_incurred.visible()
                    tv_pay_deposit.text = getString(R.string.pay_deposit_,"￥${data.orderMoney}")
                    tv_costs_incurred.text = getString(R.string.costs_incurred_,"￥${data.costMoney}")
                    tv_refunds.text = getString(R.string.refunds_,"￥${data.returnMoey}")
                }
                2 -> {
                    tv_equipment_number.gone()
                    tv_order_cash.visible()
                    tv_appointment_use_time.visible()
                    tv_use_time.visible()
                    tv_refunds.gone()
                    tv_pay_deposit.gone()
                    tv_costs_incurred.gone()
                    tv_order_cash.text = getString(R.string.order_cash_s,"￥${data.orderMoney}")
                    // The appointment time shows "--" when it is null or 0.
                    tv_appointment_use_time.text = getString(R.string.appointment_use_time_,
                            if(data.appointmentTime==null || data.appointmentTime==0L) "--" else dataFormat.format(data.appointmentTime))
                    // Use hours get an "h" suffix, so useTimes 3 shows as "3h".
                    tv_use_time.text = getString(R.string.use_time_length_,"${data.useTimes}h")
                }
            }

            // The cancel button in the title bar is only offered for states 2 and 3
            titleBar.hideRightButton(0,true)
            // State 2 shows the cancel button only when userType is 2, and state 9 never shows it.
            when(data.state){
                // The equipment number row appears only for orderType 1; btnCommit then requires a
                // number before starting service.
                3 -> {
                    btn_commit.visible()
                    btn_commit.text = "开始服务"
                    if(data.orderType==1){
                        ll_equipment_number.visible()
                    }
                    titleBar.hideRightButton(0,false)
                    titleBar.setRightButton(0,"取消订单")
                }
                // The add-duration link appears only for orderType 2 orders in state 4.
                4 -> {
                    btn_commit.visible()
                    btn_commit.text = "完成服务"
                    if(data.orderType==2){
                        tv_add_use_time.visible()
                    }
                }
                5 -> {
                    btn_commit.visible()
                    btn_commit.text = "确认归还"
                }
                // States 1 and 2 overwrite the deposit row set by the orderType branch with ￥0.0;
                // state 1 leaves the commit button hidden.
                1 -> {
                    tv_pay_deposit.text = getString(R.string.pay_deposit_,"￥0.0")
                }
                // The pay button appears in states 2 and 9 only for userType 2; for other user
                // types both states show no commit button.
                2,9 -> {
                    if(data.state==2){
                        tv_pay_deposit.text = getString(R.string.pay_deposit_,"￥0.0")
                    }
                    if(data.userType == 2 ){
                        btn_commit.visible()
                        btn_commit.text = "去支付"
                        if(data.state == 2){
                            titleBar.hideRightButton(0,false)
                            titleBar.setRightButton(0,"取消订单")
                        }
                    }else{
                        btn_commit.gone()
                    }
                }
            }
        }
    }

    /**
     * Only RESULT_OK with a non-null intent for request code 0, the equipment picker started on
     * tap, is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                0->{
                    if(data != null){
                        // The number goes into et_equipment_number, where btnCommit reads it in
                        // state 3 when the order has no equipment number yet.
                        val child = data.getParcelableExtra<EquipmentOrderDetails.ChildEquipment>("equipment")
                        et_equipment_number.text = child.number
                    }
                }
            }
        }
    }

    /**
     * payType comes from PayTypeFragment. Types 1 and 2 request pay info before opening
     * PayOrderCommitActivity; types 3 to 7 open CommitSuccessRemarkActivity directly; both pass
     * type 2 and the order id, and any other payType does nothing.
     */
    fun getPayInfo(payType:Int,price:Double,id:Int){
        when (payType) {
            // Pay types 1 and 2 are paid via a QR code; the others are recorded with a remark
            1 ,2 -> {
                // The second argument swaps the pay type, so payType 1 sends 2 and payType 2 sends
                // 1; the third argument is always 2.
                HttpManager.staffGetPayInfo(id,if(payType == 1) 2 else 1,2)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                if(data!=null){
                                    // When data is null or has no QrCode member, no screen opens
                                    // and only the progress dialog is dismissed.
                                    if(data.has("QrCode")){
                                        val qrCode = data.get("QrCode").asString
                                        startActivity<PayOrderCommitActivity>("qrCode" to qrCode,"price" to price,"type" to 2,"id" to id)
                                    }
                                }
                                dismissDialog()
                            }

                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                dismissDialog()
                            }
                        })
            }
            3 ,4,5,6,7 -> {
                startActivity<CommitSuccessRemarkActivity>("payType" to payType,"price" to price,"type" to 2,"id" to id)
            }
        }
    }

    /**
     * Commit button handler; the View is not used, and the action depends on details.state, with
     * states other than 1 to 5 and 9 doing nothing.
     */
    fun btnCommit(view: View) {
        val exhibitionPost = AppConfig.getInstance().exhibitionPost
        if(exhibitionPost != null && exhibitionPost.equipmentUpdate==1){
            val details = equipmentOrderDetails
            if(details != null){
                when(details.state){
                    1,2 ,9->{
                        val payTypeFragment = PayTypeFragment()
                        payTypeFragment.setSelectPayTypeListener(object : OnDialogItemClickListener{
                            override fun onItemSlect(type: Int, name: String) {
                                // State 9 charges repairMoney and states 1 and 2 charge
                                // orderMoney; both price and id are asserted non-null.
                                val price = if(details.state == 9) details.repairMoney
                                else details.orderMoney
                                getPayInfo(type,price!!,details.id!!)
                            }

                        })
                        payTypeFragment.show(supportFragmentManager,"payTypeFragment")
                    }
                    3 ->{
                        // The order's own equipment number takes precedence; the typed or picked
                        // text is only a fallback.
                        var equipmentNumber = details.equipmentNum
                        if(details.equipmentNum.isNullOrEmpty()){
                            equipmentNumber = et_equipment_number.text.toString().trim()
                        }
                        // A number is required only while the row is visible, which setViewData
                        // allows only for state 3 with orderType 1; otherwise a null or empty
                        // number becomes "" so the request always gets a string.
                        if(ll_equipment_number.visibility==View.VISIBLE&&equipmentNumber.isNullOrEmpty()){
                            Toast.makeText(this,"请输入设备编号",Toast.LENGTH_SHORT).show()
                        }else{
                            if(equipmentNumber.isNullOrEmpty()){
                                equipmentNumber = ""
                            }
                            val chooseDateTimeDialog = ChooseDateTimeDialog()
                            // Calendar.MONTH is zero-based, hence the +1: in March MONTH is 2 and
                            // 3 is passed. Here the current time goes through setEndTime, while
                            // states 4 and 5 use setStartTime.
                            chooseDateTimeDialog.setEndTime(
                                    Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH)+1,
                                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                                    Calendar.getInstance().get(Calendar.MINUTE))
                            chooseDateTimeDialog.show(supportFragmentManager,"chooseDateTimeDialog")
                            chooseDateTimeDialog.setCallback {
                                showDialog()
                                // it is the time chosen in the dialog, sent with the order id and
                                // the resolved equipment number.
                                HttpManager.startEquipmentService(details.id!!,equipmentNumber,it)
                                        .defaultScheduler()
                                        .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                                Toast.makeText(this@EquipmentOrderInfoActivity,"已开始服务",Toast.LENGTH_SHORT).show()
                                                loadData()
                                                dismissDialog()
                                            }

                                            override fun onError(code: Int, msg: String) {
                                                super.onError(code, msg)
                                                dismissDialog()
                                            }
                                        })
                            }

                        }
                    }
                    // States 4 and 5 both pick a time and then end the service; only orderType 1
                    // first asks whether to add a discount.
                    4,5 -> {
                        val chooseDateTimeDialog = ChooseDateTimeDialog()
                        chooseDateTimeDialog.setStartTime(
                                Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH)+1,
                                Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                                Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                                Calendar.getInstance().get(Calendar.MINUTE))
                        chooseDateTimeDialog.show(supportFragmentManager,"chooseDateTimeDialog")
                        chooseDateTimeDialog.setCallback {chooseTime ->
                            if(details.orderType ==1){
                                CustomDialog.Builder(this)
                                        .setTitle("提示")
                                        .setMessage("是否要给该订单添加优惠？")
                                        .setPositiveButton(if(details.state==4) "完成服务" else "归还设备",DialogInterface.OnClickListener { dialog, which ->
                                            completeService(details.state,details.id!!,endTime = chooseTime)
                                        })
                                        .setNegativeButton("添加优惠", DialogInterface.OnClickListener { dialog, which ->
                                            val discountFragment = AddDiscountFragment()
                                            // Opens the discount form with discountType 3; on
                                            // confirm its time, money and remark go to
                                            // completeService with addCoupon set to true.
                                            discountFragment.arguments = bundleOf("discountType" to 3)
                                            discountFragment.show(supportFragmentManager,"addDiscountFragment" )
                                            discountFragment.setOnConfirmClickListener(object :AddDiscountFragment.OnConfirmClickListener{
                                                override fun onConfirmClick(time: String, money: String, remark: String) {
                                                    completeService(details.state,details.id!!,true,
                                                            time,money,remark,chooseTime)

                                                }
                                            })

                                        })
                                        .create().show(supportFragmentManager)
                            }else{
                                // Orders with any other orderType end the service directly without
                                // a discount prompt.
                                completeService(details.state,details.id!!,endTime = chooseTime)
                            }
                        }
                    }

                }
            }
        }else{
            UIUtils.showPermissionDialog(this)
        }
    }

    /**
     * type receives the order state: 4 gives the completed-service toast and anything else the
     * return toast. The coupon defaults apply when no discount is added; each caller here passes
     * endTime from the date dialog.
     */
    fun completeService(type:Int,orderId:Int,addCoupon:Boolean= false,couponTime:String = "0",
                           couponMoney:String = "0.0",remark:String = "",endTime:Long? = 0){
        showDialog()
        if(addCoupon){
            // The coupon is saved first, then the service is ended
            HttpManager.addSiteCoupon(orderId,couponTime,couponMoney,remark)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                        // endEquipmentService runs only after the coupon is saved; if
                        // addSiteCoupon fails, the service is not ended and only the progress
                        // dialog is dismissed.
                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            HttpManager.endEquipmentService(orderId,endTime)
                                    .defaultScheduler()
                                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@EquipmentOrderInfoActivity) {
                                        override fun onSuccess(msg: String?, data: JsonObject?) {
                                            if (type == 4) {
                                                Toast.makeText(this@EquipmentOrderInfoActivity, "已完成服务", Toast.LENGTH_SHORT).show()
                                            } else {
                                                Toast.makeText(this@EquipmentOrderInfoActivity, "已确认归还", Toast.LENGTH_SHORT).show()
                                            }
                                            loadData()
                                            dismissDialog()
                                        }

                                        override fun onError(code: Int, msg: String) {
                                            super.onError(code, msg)
                                            dismissDialog()
                                        }
                                    })
                        }

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            dismissDialog()
                        }
                    })

        }else{
            // Without a coupon, the same end request, toasts and reload run directly.
            HttpManager.endEquipmentService(orderId,endTime)
                    .defaultScheduler()
                    .subscribe(object : ResultDataSubscriber<JsonObject>(this@EquipmentOrderInfoActivity) {
                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            if (type == 4) {
                                Toast.makeText(this@EquipmentOrderInfoActivity, "已完成服务", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@EquipmentOrderInfoActivity, "已确认归还", Toast.LENGTH_SHORT).show()
                            }
                            loadData()
                            dismissDialog()
                        }

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            dismissDialog()
                        }
                    })
        }
    }
}
