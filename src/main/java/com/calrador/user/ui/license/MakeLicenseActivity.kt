/*
 * A form for applying for, or editing, a vehicle admission permit for an exhibition. The `id`
 * extra picks the mode: 0 starts a new application, and any other value loads an existing permit
 * for editing through `getData`. A new application is pre-filled from a passed `CarReport`, else
 * from the last `CarReport` saved with LitePal, else from SharedPreferences. Pick-list fields open
 * `StringListActivity` for a result, and `onActivityResult` writes the chosen value back according
 * to the request code. `onDestroy` replaces the stored `CarReport` with the current form, which is
 * what the next new application pre-fills from.
 */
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

    /**
     * 0 means no exhibition has been chosen yet; the exhibition-number picker refuses to open
     * while it is 0, and the value is appended to the rule page URL.
     */
    var exhibitionId = 0
    /**
     * Reset to 0 whenever a different exhibition is picked, because a position belongs to one
     * exhibition.
     */
    var positionId = 0
    /**
     * Attendance time in epoch milliseconds; it is saved with the draft in `onDestroy` even when
     * the label is left blank.
     */
    var time = 0L
    /**
     * Here this only chooses between the optional and required hint texts for the booth-number
     * field.
     */
    var needNum = false

    /**
     * 0 selects the new-application branch in `initView`; any other value is the permit loaded by
     * `getData`.
     */
    val id by lazy { intent.getIntExtra("id", 0) }

    /**
     * Read only in new-application mode, where it is cast to `CarReport` whenever it is non-null.
     */
    val report by lazy { intent.getSerializableExtra("report") }

    val successDialog: SuccessDialog by lazy(SuccessDialogProvider(this))

    /**
     * Passed unchanged, together with `inMessage`, to `InRuleDialog` as "isFirst" and "msg" in
     * `createOrder`.
     */
    var isFirst = true

    var inMessage = ""

    /**
     * Lazy, so the keyboard is built on first use in `initView`, after the layout exists.
     */
    private val mPopupKeyboard by lazy { PopupKeyboard(this) }

    /**
     * Plate text from the keyboard or from a pre-fill; it is empty until a plate is completed.
     */
    var carNum = ""

    val userId_2 by lazy(UserIdProvider)

    override fun setContentView(): Int = R.layout.activity_make_license

    override fun initClick() {
        // Every picker uses its own request code, which `onActivityResult` switches on: 1 colour,
        // 2 length, 3 exhibition, 4 exhibition number, 5 car type.
        tv_car_color.setOnClickListener {
            StringListActivity.startForResult(this, StringListActivity.TYPE_COLOR, 0, 1)
        }
        tv_exhibition.setOnClickListener {
            StringListActivity.startForResult(this, StringListActivity.TYPE_CITY, 0, 3, true)
        }
        tv_exhibition_num.setOnClickListener {
            if (exhibitionId == 0) {
                toast("请先选择展会")
                return@setOnClickListener
            }
            StringListActivity.startForResult(this, StringListActivity.TYPE_EXHIBITION_NUM, exhibitionId, 4, true)
        }
        tv_car_length.setOnClickListener(CarLengthClickListener(this))
        tv_time.setOnClickListener(AttendanceTimeClickListener(this))
        tv_rule.setOnClickListener {
            startActivity<H5Activity>("title" to "车辆进馆承诺书", "url" to Apis.IN_EXHIBITION_RULE + exhibitionId)
        }
        // The submit button is enabled only while the agreement box is checked, so unchecking it
        // blocks submission again.
        tv_agree.setOnClickListener {
            tv_agree.isChecked = !tv_agree.isChecked
            tv_action.isEnabled = tv_agree.isChecked
        }
        et_car_type.setOnClickListener {
            StringListActivity.startForResult(this, StringListActivity.TYPE_CAR_TYPE, 0, 5)
        }
        tv_car_type.setOnClickListener(CarTypeClickListener(this))
        et_exhibition_num.setOnClickListener(ExhibitionNumClickListener(this))
        tv_action.setOnClickListener(ApplyLicenseClickListener(this))
    }

    /**
     * Shows the admission notice with the current `inMessage` and `isFirst` values;
     * `CreateOrderOnClickCallback` receives the dialog's result.
     */
    fun createOrder() {
        InRuleDialog().apply {
            arguments = bundleOf(
                "msg" to inMessage,
                "isFirst" to isFirst
            )
            setCallback(CreateOrderOnClickCallback(this@MakeLicenseActivity))
        }.show(supportFragmentManager, "tip")
    }

    override fun initView() {
        // No permit id means a new application. The pre-fill source is checked in order: the
        // passed report, then the last local draft, then the exhibition saved in preferences.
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
                // A plate of 8 characters is treated as new-energy, so "ABC12345" ticks the box
                // and a 7-character plate clears it.
                cb_new_energy.isChecked = (carReport.licensePlate.length == 8)
                input_view.updateNumber(carReport.licensePlate)
                carNum = carReport.licensePlate
                // The fee and deposit rows are hidden in every pre-fill branch.
                ll_money.gone()
                ll_yajin.gone()
            } else {
                // `onDestroy` clears this table before saving, so the last row is normally the
                // form as it was last left.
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
                    // `needNum` in preferences is used only when the draft's exhibition matches
                    // the one stored in preferences; otherwise it keeps its default.
                    if (exhibitionId == SPUtils.instance().getInt("exhibitionID")) {
                        needNum = SPUtils.instance().getBoolean("needNum")
                        et_exhibition_num.hint = if (!needNum) "填写展位号（选填）" else "填写展位号"
                    }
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
            // Edit mode: the right-hand button cancels the permit, and the form's fields are
            // filled by `getData`.
            setTitle("修改")
            titleBar.addRightButton("取消订单", onClickListener = CancelLicenseClickListener(this))
            tv_action.text = "确认"
            getData()
        }

        mPopupKeyboard.attach(input_view, this);
        mPopupKeyboard.controller
            .addOnInputChangedListener(object : OnInputChangedListener {
                // A null number is stored as an empty string.
                override fun onCompleted(number: String?, isAutoCompleted: Boolean) {
                    carNum = number ?: ""
                    mPopupKeyboard.dismiss(this@MakeLicenseActivity)
                }

                // Intermediate input is ignored; only a completed plate is recorded, and the
                // keyboard then closes.
                override fun onChanged(number: String, isCompleted: Boolean) {
                    if (isCompleted) {
                        carNum = number
                        mPopupKeyboard.dismiss(this@MakeLicenseActivity)
                    }
                }

            })
        // Focuses the first plate cell and then closes the keyboard, so the screen opens with it
        // hidden.
        input_view.performFirstFieldView()
        mPopupKeyboard.dismiss(this)
        // The bottom padding equals the navigation bar height, so the last row of keys is not
        // covered.
        mPopupKeyboard.keyboardView.setPadding(0, 15, 0, StatusBarUtil.getNavigationHeight(this))
        mPopupKeyboard.controller.setSwitchVerify(false)
        mPopupKeyboard.controller
            .setDebugEnabled(true)
            .bindLockTypeProxy(object : KeyboardInputController.ButtonProxyImpl(cb_new_energy) {
                override fun onNumberTypeChanged(isNewEnergyType: Boolean) {
                }
            })
            .setMessageHandler(EmptyMessageHandler())

        // The admission notice is requested in both modes.
        getMsg()
    }

    private fun getMsg() {
        HttpManager.getAdmissionNotice()
            .defaultScheduler()
            .subscribe(GetMsgSubscriber(this, true, this, this))
    }

    private fun getData() {
        HttpManager.licenseDetail(id)
            .defaultScheduler()
            .subscribe(GetDataSubscriber(this, true, this, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled picks, or results without data, leave the form unchanged.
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
                // A new exhibition invalidates the booth number and position, so both are cleared
                // and `positionId` returns to 0. The hint is set again, for example to the
                // optional text when "needNum" is false.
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
                    // Choosing a new position clears the booth number typed for the previous one.
                    et_exhibition_num.setText("")
                    tv_exhibition_num.text = data.getStringExtra("name")
                    positionId = data.getIntExtra("id", 0)
                }
            }
        }
    }

    override fun onDestroy() {
        // Deleting every row first keeps a single draft. The fee type is saved as 1 when the fee
        // row is visible and 2 otherwise. Each amount label loses its first character before
        // parsing, so "¥30" becomes 30.0.
        LitePal.deleteAll(CarReport::class.java)
        CarReport(
            time, et_exhibition_num.text.toString(), tv_car_color.text.toString(), tv_car_length.text.toString(),
            et_car_type.text.toString(), et_driver.text.toString(), et_company_name.text.toString(),
            et_driver_phone.text.toString(), exhibitionId, tv_exhibition.text.toString(), 0, carNum,
            et_car_owner.text.toString(), positionId,
            if (ll_money.visibility == View.VISIBLE) 1 else 2, tv_money.text.toString().substring(1).toDouble(),
            tv_yajin.text.toString().substring(1).toDouble(), tv_exhibition_num.text.toString()
        ).save()
        // Called after the views have been read into the draft.
        super.onDestroy()
    }
}
