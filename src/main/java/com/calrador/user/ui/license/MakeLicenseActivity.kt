package com.calrador.user.ui.license

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.StatusBarUtil
import cn.sinata.xldutils.utils.toTime

import com.parkingwang.keyboard.KeyboardInputController
import com.parkingwang.keyboard.MessageHandler
import com.parkingwang.keyboard.OnInputChangedListener
import com.parkingwang.keyboard.PopupKeyboard
import com.calrador.user.R
import com.calrador.user.dialog.InRuleDialog
import com.calrador.user.dialog.SuccessDialog
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.CarReport
import com.calrador.user.ui.H5Activity
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.home.StringListActivity

import kotlinx.android.synthetic.main.activity_make_license.*

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import org.litepal.LitePal

class MakeLicenseActivity : TransparentStatusBarActivity() {

    var exhibitionId = 0
    var positionId = 0
    var time = 0L
    private var needNum = false

    val id by lazy { intent.getIntExtra("id", 0) }

    val report by lazy { intent.getSerializableExtra("report") }

    /**
     * The success dialog is created lazily, and one instance serves both the create and edit
     * results.
     */
    val successDialog: SuccessDialog by lazy { SuccessDialog(this) }

    private var isFirst = true

    private var inMessage = ""

    private val mPopupKeyboard by lazy { PopupKeyboard(this) }

    var carNum = ""

    val userId by lazy { SPUtils.instance().getInt("id") }

    override fun setContentView(): Int = R.layout.activity_make_license

    override fun initClick() {
        tv_car_color.setOnClickListener {
            StringListActivity.startForResult(this, 13, 0, 1)
        }
        tv_exhibition.setOnClickListener {
            StringListActivity.startForResult(this, 1, 0, 3, true)
        }
        tv_exhibition_num.setOnClickListener {
            // Position choices depend on the exhibition, so a position can't be picked while
            // `exhibitionId` is 0.
            if (exhibitionId == 0) {
                toast("请先选择展会")
                return@setOnClickListener
            }
            StringListActivity.startForResult(this, 3, exhibitionId, 4, true)
        }
        tv_car_length.setOnClickListener(CarLengthClickListener())
        tv_time.setOnClickListener(TimeClickListener())
        tv_rule.setOnClickListener {
            startActivity<H5Activity>("title" to "车辆进馆承诺书", "url" to Apis.IN_EXHIBITION_RULE + exhibitionId)
        }
        tv_agree.setOnClickListener {
            // The checkbox is toggled by hand, and the submit button is enabled only while it is
            // checked. `onConfirm` checks the same box again before sending anything.
            tv_agree.isChecked = !tv_agree.isChecked
            tv_action.isEnabled = tv_agree.isChecked
        }
        et_car_type.setOnClickListener {
            StringListActivity.startForResult(this, 6, 0, 5)
        }
        tv_car_type.setOnClickListener(CarTypeClickListener())
        et_exhibition_num.setOnClickListener(ExhibitionNumClickListener())
        tv_action.setOnClickListener(ActionClickListener())
    }

    fun createOrder() {
        // Submission goes through the rule dialog, and the request starts only from its callback.
        // `msg` and `isFirst` are read when the dialog is built.
        InRuleDialog().apply {
            arguments = bundleOf(
                "msg" to inMessage,
                "isFirst" to isFirst
            )
            setCallback {
                // An `id` of 0 means a new application and calls create; any other `id` edits that
                // order. The two HttpManager calls take their arguments in different orders, so
                // each list must follow its own signature.
                if (this@MakeLicenseActivity.id == 0) {
                    HttpManager.createLicense(
                        et_car_type.text.toString(),
                        et_car_owner.text.toString(),
                        carNum,
                        tv_exhibition_num.text.toString(),
                        et_exhibition_num.text.toString(),
                        tv_car_color.text.toString(),
                        et_driver.text.toString(),
                        et_company_name.text.toString(),
                        et_driver_phone.text.toString(),
                        exhibitionId,
                        tv_exhibition.text.toString(),
                        positionId,
                        time,
                        tv_car_length.text.toString()
                    ).defaultScheduler()
                        .subscribe(requestSubscriber {
                            onSuccess {
                                ShowDialogUtils.delayDismiss()
                                successDialog.apply {
                                    setMessage("订单已提交，请等待审核")
                                    setButtonText("确定", "再次报名")
                                }.setCallback {
                                    setLeftListener {
                                        if (lastEvent == 2) {
                                            startActivity<MyLicenseActivity>()
                                            easyFinish(MyLicenseActivity::class.java)
                                        } else {
                                            easyFinish()
                                        }
                                    }
                                }.show()
                            }
                        })
                } else {
                    HttpManager.alterLicense(
                        this@MakeLicenseActivity.id,
                        et_car_type.text.toString(),
                        et_car_owner.text.toString(),
                        carNum,
                        et_exhibition_num.text.toString(),
                        tv_car_color.text.toString(),
                        et_driver.text.toString(),
                        et_company_name.text.toString(),
                        et_driver_phone.text.toString(),
                        exhibitionId,
                        tv_exhibition.text.toString(),
                        positionId,
                        tv_exhibition_num.text.toString(),
                        tv_car_length.text.toString()
                    ).defaultScheduler()
                        .subscribe(requestSubscriber {
                            onSuccess {
                                ShowDialogUtils.delayDismiss()
                                successDialog.apply {
                                    setMessage("订单修改成功")
                                    setButtonText("再次修改", "确定")
                                }.setCallback {
                                    setLeftListener {
                                        if (lastEvent == 2) {
                                            startActivity<MyLicenseActivity>()
                                            easyFinish(MyLicenseActivity::class.java)
                                        } else {
                                            easyFinish()
                                        }
                                    }
                                }.show()
                            }
                        })
                }
            }
        }.show(supportFragmentManager, "tip")
    }

    override fun initView() {
        // For a new application the form is prefilled from one of three sources. A `report` passed
        // in the intent comes first, then the last saved draft, then the exhibition defaults
        // stored in SPUtils.
        if (id == 0) {
            et_company_name.setText(SPUtils.instance().getString("company"))
            setTitle("办证入场")
            titleBar.addRightButton("我的证件") {
                startActivity<MyLicenseActivity>()
            }
            if (report != null) {
                val carReport = report as CarReport
                tv_exhibition.setText(carReport.exhibitionName)
                exhibitionId = carReport.exhibitionId
                tv_exhibition_num.setText(carReport.venueShopName)
                positionId = carReport.venueShopId
                et_company_name.setText(carReport.companyName)
                et_exhibition_num.setText(carReport.boothNumber)
                et_car_type.setText(carReport.carType)
                tv_car_length.setText(carReport.carLong)
                tv_car_color.setText(carReport.carColor)
                et_car_owner.setText(carReport.vehicleOwner)
                et_driver.setText(carReport.driverName)
                et_driver_phone.setText(carReport.driverPhone)
                time = carReport.attendanceTime
                tv_time.setText(carReport.attendanceTime.toTime("yyyy-MM-dd HH:mm"))
                // New-energy plates have 8 characters and ordinary plates have 7, so the plate
                // length alone sets the new-energy checkbox. The same rule is used in the draft
                // and detail branches.
                cb_new_energy.isChecked = (carReport.licensePlate.length == 8)
                input_view.updateNumber(carReport.licensePlate)
                carNum = carReport.licensePlate
                ll_money.gone()
                ll_yajin.gone()
            } else {
                val lastCarReport = LitePal.findLast(CarReport::class.java)
                if (lastCarReport == null) {
                    tv_exhibition.setText(SPUtils.instance().getString("exhibitionName"))
                    exhibitionId = SPUtils.instance().getInt("exhibitionID")
                    tv_exhibition_num.setText(SPUtils.instance().getString("exhibitionNum"))
                    positionId = SPUtils.instance().getInt("exhibitionNumId")
                    needNum = SPUtils.instance().getBoolean("needNum")
                    ll_money.gone()
                    ll_yajin.gone()
                } else {
                    tv_exhibition.setText(lastCarReport.exhibitionName)
                    exhibitionId = lastCarReport.exhibitionId
                    tv_exhibition_num.setText(lastCarReport.venueShopName)
                    positionId = lastCarReport.venueShopId
                    et_exhibition_num.setText(lastCarReport.boothNumber)
                    et_car_type.setText(lastCarReport.carType)
                    tv_car_length.setText(lastCarReport.carLong)
                    tv_car_color.setText(lastCarReport.carColor)
                    et_car_owner.setText(lastCarReport.vehicleOwner)
                    et_driver.setText(lastCarReport.driverName)
                    et_driver_phone.setText(lastCarReport.driverPhone)
                    time = lastCarReport.attendanceTime
                    // The saved time is still copied into `time`, but the label is filled only for
                    // a future time. A stale draft therefore leaves `tv_time` empty, and
                    // submission is blocked until a new time is picked.
                    if (lastCarReport.attendanceTime != 0L && lastCarReport.attendanceTime > System.currentTimeMillis())
                        tv_time.setText(lastCarReport.attendanceTime.toTime("yyyy-MM-dd HH:mm"))
                    cb_new_energy.isChecked = (lastCarReport.licensePlate.length == 8)
                    input_view.updateNumber(lastCarReport.licensePlate)
                    carNum = lastCarReport.licensePlate
                    ll_money.gone()
                    ll_yajin.gone()
                }
            }
        } else {
            setTitle("修改")
            // In edit mode the form is filled from the server by `getData`, not from a draft or
            // from SPUtils.
            titleBar.addRightButton("取消订单", listener = CancelOrderClickListener())
            tv_action.text = "确认"
            getData()
        }

        mPopupKeyboard.attach(input_view, this);
        mPopupKeyboard.controller
            .addOnInputChangedListener(object : OnInputChangedListener {
                override fun onCompleted(number: String?, isAutoCompleted: Boolean) {
                    // `carNum` changes only when the plate is complete. Partial input keeps the
                    // previous value, and an empty `carNum` blocks submission.
                    carNum = number ?: ""
                    mPopupKeyboard.dismiss(this@MakeLicenseActivity)
                }

                override fun onChanged(number: String, isCompleted: Boolean) {
                    if (isCompleted) {
                        carNum = number
                        mPopupKeyboard.dismiss(this@MakeLicenseActivity)
                    }
                }

            })
        // The first plate field is selected, then the keyboard is dismissed at once, so the screen
        // opens with it hidden.
        input_view.performFirstFieldView()
        mPopupKeyboard.dismiss(this)
        // The bottom padding equals the navigation bar height, so the bottom row of keys stays
        // above the system bar.
        mPopupKeyboard.keyboardView.setPadding(0, 15, 0, StatusBarUtil.getNavigationHeight(this))
        mPopupKeyboard.controller.setSwitchVerify(false)
        mPopupKeyboard.controller
            .setDebugEnabled(true)
            .bindLockTypeProxy(object : KeyboardInputController.ButtonProxyImpl(cb_new_energy) {
                override fun onNumberTypeChanged(isNewEnergyType: Boolean) {
                }
            })
            .setMessageHandler(InitViewMessageHandler())

        getMsg()
    }

    private fun getMsg() {
        HttpManager.getAdmissionNotice()
            .defaultScheduler()
            .subscribe(requestSubscriber {
                onSuccess {
                    tv_msg.text = it["message"].asString
                }
            })
    }

    private fun getData() {
        HttpManager.licenseDetail(id)
            .defaultScheduler()
            .subscribe(requestSubscriber {
                onSuccess {
                    tv_exhibition.text = it.exhibition
                    exhibitionId = it.exhibitionId
                    tv_exhibition_num.text = it.shopNo
                    positionId = it.boothId
                    if (!it.carTypeValue.isNullOrEmpty()) {
                        // The last character of `carTypeValue` is dropped before display. The
                        // non-empty check keeps the substring end from going negative; for
                        // example, "abc" shows as "ab".
                        var s = it.carTypeValue.substring(0, it.carTypeValue.length - 1)
                        et_car_type.setText(s)
                    } else {
                        tv_car_type.text = ""
                    }
                    tv_car_length.setText(it.carAge)
                    tv_car_color.setText(it.carColor)
                    et_car_owner.setText(it.owner)
                    et_driver.setText(it.driver)
                    et_driver_phone.setText(it.mobileTel)
                    tv_time.setText(it.inhallTime.toTime("yyyy-MM-dd HH:mm"))
                    time = it.inhallTime
                    cb_new_energy.isChecked = (it.plateNo.length == 8)
                    input_view.updateNumber(it.plateNo)
                    carNum = it.plateNo
                    et_company_name.setText(it.companyName)
                    et_exhibition_num.setText(it.boothNo)

                    // A `devositValue` of "1" shows the deposit row; any other value shows the
                    // paid-amount row. Both amounts get the "￥" prefix that `onDestroy` later
                    // strips.
                    if (it.devositValue == "1") {
                        ll_yajin.visible()
                        ll_money.gone()
                    } else {
                        ll_money.visible()
                        ll_yajin.gone()
                    }

                    tv_money.setText("￥${it.paidinSum}")
                    tv_yajin.setText("￥${it.devositSum}")
                    tv_net_worth.text = it.devositDesc

                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                2 -> {
                    tv_car_length.setText(data.getStringExtra("data"))
                }
                1 -> {
                    tv_car_color.setText(data.getStringExtra("data"))
                }
                5 -> {
                    et_car_type.setText(data.getStringExtra("data"))
                }
                // A new exhibition invalidates the earlier position, so the position name,
                // `positionId` and the booth number are cleared here. `needNum` also switches the
                // booth hint between optional and required.
                3 -> {
                    tv_exhibition.text = data.getStringExtra("name")
                    exhibitionId = data.getIntExtra("id", 0)
                    needNum = data.getBooleanExtra("needNum", false)
                    et_exhibition_num.hint = if (!needNum) "填写展位号（选填）" else "填写展位号"
                    et_exhibition_num.setText("")
                    ll_money.gone()
                    ll_yajin.gone()
                    tv_exhibition_num.setText("")
                    positionId = 0
                }
                4 -> {
                    // Picking a new position clears the typed booth number, because it belonged to
                    // the previous position.
                    et_exhibition_num.setText("")
                    tv_exhibition_num.text = data.getStringExtra("name")
                    positionId = data.getIntExtra("id", 0)
                }
            }
        }
    }

    override fun onDestroy() {
        // Only one draft row is kept: all rows are deleted before this snapshot is saved, so
        // `LitePal.findLast` in `initView` returns the form as it was when the screen was last
        // closed.
        LitePal.deleteAll(CarReport::class.java)
        CarReport(
            time, et_exhibition_num.text.toString(), tv_car_color.text.toString(), tv_car_length.text.toString(),
            et_car_type.text.toString(), et_driver.text.toString(), et_company_name.text.toString(),
            et_driver_phone.text.toString(), exhibitionId, tv_exhibition.text.toString(), 0, carNum,
            et_car_owner.text.toString(), positionId,
            if (ll_money.visibility == View.VISIBLE) 1 else 2, tv_money.text.toString().substring(1).toDouble(),
            tv_yajin.text.toString().substring(1).toDouble(), tv_exhibition_num.text.toString()
        ).save()
        super.onDestroy()
    }

    // 车长
    private inner class CarLengthClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            StringListActivity.startForResult(this@MakeLicenseActivity, 2)
        }
    }

    // 入场时间
    private inner class TimeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            DateTimeDialog().apply {
                arguments = bundleOf(
                    "max" to (System.currentTimeMillis() + 86400000L * 50),
                    "min" to (System.currentTimeMillis() + 86400000),
                    "time" to if (time == 0L) System.currentTimeMillis() else time
                )
                setCallback {
                    time = it
                    tv_time.setText(it.toTime("yyyy-MM-dd HH:mm"))
                }
            }.show(supportFragmentManager, "")
        }
    }

    // 取消订单
    private inner class CancelOrderClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            CommonDialog().apply {
                setMessage("是否确认取消订单？")
                setCallback(object : CommonDialog.CallBack {
                    override fun clickLeft() {

                    }

                    override fun clickRight() {
                        // The order id is read from the intent with the same key and default as
                        // `id`.
                        HttpManager.updateOrder(intent.getIntExtra("id", 0), 2)
                            .defaultScheduler()
                            .subscribe(requestSubscriber {
                                onSuccess {
                                    toast("订单已取消")
                                    easyFinish()
                                }
                            })
                    }
                })
            }.show(supportFragmentManager, "")
        }
    }

    // 展位号
    private inner class ExhibitionNumClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            StringListActivity.startForResult(
                this@MakeLicenseActivity,
                3,
                extId = exhibitionId,
                msgType = 7,
                needNum = needNum
            )
        }
    }

    private inner class CarTypeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            startActivityForResult<MultiSelectStringActivity>(
                5,
                "data" to et_car_type.text.toString()
            )
        }
    }

    // 提交
    private inner class ActionClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val map = mutableMapOf<String, Any?>(
                "exhibitionId" to exhibitionId,
                "shopId" to positionId,
                "carType" to et_car_type.text.toString(),
                "carAge" to tv_car_length.text.toString(),
                "carColor" to tv_car_color.text.toString(),
                "inhallTime" to time,
                "exhibition" to tv_exhibition.text.toString(),
                "shopNo" to tv_exhibition_num.text.toString(),
                "owner" to et_car_owner.text.toString(),
                "driver" to et_driver.text.toString(),
                "mobileTel" to et_driver_phone.text.toString(),
                "plateNo" to carNum,
                "companyName" to et_company_name.text.toString(),
                "boothNo" to et_exhibition_num.text.toString()
            )
            // The map is used here only to read the booth number. A booth number is required only
            // when the chosen exhibition sets `needNum`.
            if (needNum) {
                if (map["boothNo"]?.toString().isNullOrEmpty()) {
                    toast("请输入展位号")
                    return
                }
            }
            KeyboardUtil.hideKeyboard(v)
            if (et_car_type.text.isNullOrEmpty()) {
                toast("请选择车型")
                return
            }
            if (et_car_owner.text.isNullOrEmpty()) {
                toast("请输入车牌号的车主")
                return
            }
            if (!RegexUtils.isMobleNO(et_driver_phone.text.toString())) {
                toast("请输入正确的手机号")
                return
            }
            if (tv_car_length.text.isNullOrEmpty()) {
                toast("请选择车长")
                return
            }
            if (tv_car_color.text.isNullOrEmpty()) {
                toast("请选择车辆颜色")
                return
            }
            if (et_driver.text.isNullOrEmpty()) {
                toast("请输入司机姓名")
                return
            }
            if (et_driver_phone.text.isNullOrEmpty()) {
                toast("请输入司机电话")
                return
            }
            if (et_company_name.text.isNullOrEmpty()) {
                toast("请输入企业名称")
                return
            }
            if (tv_time.text.isNullOrEmpty()) {
                toast("请输入入场时间")
                return
            }
            if (carNum.isEmpty()) {
                toast("请输入合法车牌号")
                return
            }
            Pay.newBuilder(this@MakeLicenseActivity)
                .likeStyle()
                .setStringList(
                    "确认车辆信息无误并继续提交？",
                    "车牌号：${carNum}",
                    "展会：${tv_exhibition.text}",
                    "企业名称：${et_company_name.text}",
                    "车主：${et_car_owner.text}",
                    "车型：${et_car_type.text}",
                    "车辆颜色：${tv_car_color.text}",
                    "司机：${et_driver.text}",
                    "司机电话：${et_driver_phone.text}"
                )
                .setListener {
                    onConfirm {
                        if (tv_agree.isChecked) {
                            // When `checkCarNum` returns code 1, its message is passed to
                            // `InRuleDialog` through `inMessage`. Any other code just closes the
                            // loading indicator, and no order is created.
                            if (isFirst) {
                                ShowDialogUtils.show()
                                HttpManager.checkCarNum(carNum)
                                    .defaultScheduler()
                                    .subscribe(requestSubscriber {
                                        onSuccess {
                                            toast(it.message)
                                            if (it.code == 1) {
                                                inMessage = it.message
                                                isFirst = true
                                                createOrder()
                                            } else {
                                                ShowDialogUtils.delayDismiss()
                                            }
                                        }
                                    })
                            }else{
                                createOrder()
                            }
                        } else {
                            toast("请先同意车辆进馆承诺书")
                        }
                    }
                    onCancel {

                    }
                }
                .create()
                .show()
        }
    }

    /**
     * The handlers have empty bodies, so error and tip messages from the keyboard are dropped.
     */
    private class InitViewMessageHandler : MessageHandler {
        override fun onMessageError(message: Int) {
        }

        override fun onMessageTip(message: Int) {
        }
    }

}
