/*
 * Collects a vehicle's exhibition entry declaration, checks it field by field and submits it
 * through HttpManager.carReport. Pickers are opened through StringListActivity with request codes
 * 1 to 5, and onActivityResult writes each answer back into the matching view and into the shared
 * exhibitionId and positionId. The form is filled in initView from the last CarReport row stored
 * with LitePal, or from SPUtils values if no row exists. onDestroy stores the current form as that
 * row, so the next visit starts from it. Each onResume reloads the badge showing how many reports
 * exist.
 */
package com.calrador.user.ui.home

import com.google.gson.JsonObject
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.StatusBarUtil
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.toTime
import cn.sinata.xldutils.visible
import com.parkingwang.keyboard.KeyboardInputController
import com.parkingwang.keyboard.MessageHandler
import com.parkingwang.keyboard.OnInputChangedListener
import com.parkingwang.keyboard.PopupKeyboard
import com.calrador.user.R
import com.calrador.user.dialog.ChooseExibitionNumDialog
import com.calrador.user.dialog.LicenseTimeDialog
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.CarReport
import com.calrador.user.network.entity.ExibitionNum
import com.calrador.user.network.entity.ReportList
import com.calrador.user.ui.H5Activity
import com.calrador.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_make_license.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

class CarReportActivity:TransparentStatusBarActivity(){

    /**
     * Set from SPUtils or from the exhibition picker result. It decides whether an empty booth
     * number blocks submission and which hint the booth field shows.
     */
    private var needNum=false//是否需要填写展位号
    /**
     * Zero means nothing chosen yet. The hall picker, the car length picker and submission all
     * refuse to go on while exhibitionId is 0, and submission also refuses while positionId is 0.
     */
    var exhibitionId=0 //展会id
    var positionId=0 //展馆id
    /**
     * Epoch milliseconds from LicenseTimeDialog or from the restored draft. It is sent unchanged
     * by createOrder.
     */
    var time=0L //到场时间

    private val mPopupKeyboard : PopupKeyboard by lazy { PopupKeyboard(this) }
    /**
     * Filled only by the plate keyboard listeners and by the restored draft. Submission requires
     * it to be non-empty.
     */
    private var carNum=""
    /**
     * Read once from SPUtils on first use. It is then reused for both the submit request and the
     * report count request.
     */
    @get:JvmName("userIdValue") private val userId:Int by lazy { SPUtils.instance().getInt("userId") }

    override fun setContentView()= R.layout.activity_make_license

    override fun initClick(){
        iv_back.setOnClickListener { finish() }

        tv_list.setOnClickListener {
            startActivity<ReportedListActivity>()
        }

        tv_car_color.setOnClickListener {
            // Request code 1, so onActivityResult writes the chosen colour into tv_car_color.
            StringListActivity.startForResult(this,StringListActivity.TYPE_COLOR,0,1)
        }

        tv_exhibition.setOnClickListener {
            // Request code 3. Its result also clears the hall and booth, because those belong to
            // the previous exhibition.
            StringListActivity.startForResult(this,StringListActivity.TYPE_CITY,0,3,true)
        }

        tv_exhibition_num.setOnClickListener {
            // The hall list is loaded for exhibitionId, so it cannot be opened before an
            // exhibition is chosen.
            if(exhibitionId==0){
                Toast.makeText(this,"请先选择展会",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            StringListActivity.startForResult(this,StringListActivity.TYPE_EXHIBITION_NUM,exhibitionId,4,true)
        }

        tv_car_length.setOnClickListener {
            if(exhibitionId==0){
                Toast.makeText(this,"请先选择展会",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // A one-button notice appears first. Only onOk opens the length picker, with request
            // code 2; cancelling leaves the length unchanged.
            TipDialog().apply {
                arguments= bundleOf("msg" to "车长包含车头！","oneBtn" to true)
                setCallback(object : TipDialog.OnClickCallback{
                    override fun onOk() {
                        StringListActivity.startForResult(this@CarReportActivity,StringListActivity.TYPE_CAR_LENGTH,exhibitionId,2)
                    }

                    override fun onCancel() {

                    }

                })
                show(supportFragmentManager,"tip")
            }


        }

        tv_time.setOnClickListener {
            LicenseTimeDialog().apply {
                setCallback(object : LicenseTimeDialog.OnOkCallBack{
                    override fun onOk(time: Long) {
                        // The raw millisecond value is stored, while the label shows it rounded to
                        // the minute.
                        this@CarReportActivity.time=time
                        this@CarReportActivity.tv_time.text=time.toTime("yyyy-MM-dd HH:mm")
                    }

                })
                show(supportFragmentManager,"time")
            }


        }

        tv_rule.setOnClickListener {
            // The page address is the rule URL with exhibitionId appended. If no exhibition is
            // chosen, that id is 0.
            startActivity<H5Activity>("title" to "车辆进馆承诺书","url" to Apis.IN_EXHIBITION_RULE+exhibitionId)
        }

        tv_agree.setOnClickListener {
            // The agreement box is the only thing that enables tv_action, so submission is
            // possible only while it is ticked.
            tv_agree.isChecked=!tv_agree.isChecked
            tv_action.isEnabled=tv_agree.isChecked
        }

        et_car_type.setOnClickListener {
            StringListActivity.startForResult(this,StringListActivity.TYPE_CAR_TYPE,0,5)
        }

        et_exhibition_num.setOnClickListener {
            // Booths are requested for the current exhibition and hall pair. An empty list shows a
            // toast; otherwise the dialog lists each boothNumber and writes the chosen one into
            // et_exhibition_num.
            HttpManager.getExibitionNum(exhibitionId,positionId)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<ExibitionNum>>(this){
                    override fun onSuccess(msg: String?, data: ArrayList<ExibitionNum>?) {
                        data?.let {
                            if(it.isEmpty())Toast.makeText(this@CarReportActivity,"暂无展位",Toast.LENGTH_SHORT).show()
                            else{
                                ChooseExibitionNumDialog().apply {
                                    arguments= bundleOf("num" to it.map {  it.boothNumber })

                                    setCallback { text ->
                                        this@CarReportActivity.et_exhibition_num.setText(text)
                                    }
                                    show(this@CarReportActivity.supportFragmentManager,"way")

                                }
                            }
                        }
                        // dismissDialog runs on both the success and the error path, so the
                        // loading state is cleared either way.
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }

                    override fun isShowToast()=true
                })
        }

        //确认提交
        tv_action.setOnClickListener {
            //企业名称
            val companyName=et_company_name.text.toString()
            // The checks run in screen order, and the first failure shows a toast and returns.
            // Only one message appears per tap, and createOrder runs only when every check passes.
            if(companyName.isEmpty()){
                Toast.makeText(this,"请填写公司名称",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if(exhibitionId==0){
                Toast.makeText(this,"请选择展会",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if(positionId==0){
                Toast.makeText(this,"请选择展馆号",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val exibitionNum=et_exhibition_num.text.toString().trim()
            // An empty booth number is accepted unless needNum is true.
            if(exibitionNum.isEmpty()&&needNum){
                Toast.makeText(this,"请填写展位号",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val carType=et_car_type.text.toString()
            // The picker's prompt text counts as no choice. The value is compared after trimming.
            if(carType.trim()=="请选择车辆类型"){
                Toast.makeText(this,"请选择车辆类型",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val carLength=tv_car_length.text.toString()
            if(carLength=="请选择"){
                Toast.makeText(this,"请选择车长",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }


            if(carNum.isEmpty()){
                Toast.makeText(this,"请填写车牌号",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val carColor=tv_car_color.text.toString()
            if(carColor=="请选择"){
                Toast.makeText(this,"请选择车牌颜色",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val carOwner=et_car_owner.text.toString().trim()
            if(carOwner.isEmpty()){
                Toast.makeText(this,"请填写车辆所有人",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val driver=et_driver.text.toString().trim()
            if(driver.isEmpty()){
                Toast.makeText(this,"请填写司机姓名",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val phone=et_driver_phone.text.toString().trim()
            // An empty or malformed phone fails here, because isValidPhone is checked rather than
            // emptiness.
            if(!phone.isValidPhone()){
                Toast.makeText(this,"请填写正确的司机电话",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The label is checked, not time. A restored past arrival time leaves the prompt in
            // place, so the user must pick a new time even though time still holds the old value.
            if(tv_time.text=="请选择"){
                Toast.makeText(this,"请选择到场时间",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            createOrder()

        }

    }

    /**
     * Reads the views again without trimming. The trimmed values used during validation are not
     * what gets sent.
     */
    private fun createOrder(){
        val num=et_exhibition_num.text.toString()
        val carType=et_car_type.text.toString()
        val carLength=tv_car_length.text.toString()
        val driver=et_driver.text.toString()
        val phone=et_driver_phone.text.toString()
        val carOwner=et_car_owner.text.toString()
        val color=tv_car_color.text.toString()
        val companyName=et_company_name.text.toString()
        HttpManager.carReport(userId, exhibitionId, positionId, time, num, carType, carLength, carNum, driver, phone, carOwner,color,companyName)
                    .defaultScheduler()
                    .subscribe(object :ResultDataSubscriber<JsonObject>(this){
                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            Toast.makeText(this@CarReportActivity,"申报成功",Toast.LENGTH_SHORT).show()
                            // After finish, onDestroy runs and saves these fields as the draft for
                            // the next visit.
                            finish()
                            dismissDialog()
                        }

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            dismissDialog()
                        }

                        override fun isShowToast()=true
                    })
    }

    override fun initView(){
        titleBar.gone()

        cl_title.visible()

        ll_type.gone()

        // The company name is prefilled from SPUtils on every start, and a restored draft does not
        // replace it.
        et_company_name.setText(SPUtils.instance().getString("company"))

        mPopupKeyboard.attach(input_view, this)
        mPopupKeyboard.controller
            .addOnInputChangedListener(object : OnInputChangedListener{
                // A completed plate may arrive as null, which is stored as an empty string so the
                // submit check still rejects it.
                override fun onCompleted(number: String?, isAutoCompleted: Boolean) {
                    carNum=number?:""
                    mPopupKeyboard.dismiss(this@CarReportActivity)
                }

                // Partial input is not stored. carNum keeps its previous value until the plate is
                // complete.
                override fun onChanged(number: String, isCompleted: Boolean) {
                    if(isCompleted){
                        carNum=number
                        mPopupKeyboard.dismiss(this@CarReportActivity)
                    }
                }

            })
        // The first plate cell is focused and the keyboard is then hidden at once, so the screen
        // does not open with the keyboard up.
        input_view.performFirstFieldView()
        mPopupKeyboard.dismiss(this)
        // The bottom padding equals the navigation bar height, which keeps the keys above it.
        mPopupKeyboard.keyboardView.setPadding(0, 15, 0, StatusBarUtil.getNavigationHeight(this))
        // Plate format checking in the keyboard controller is turned off.
        mPopupKeyboard.controller.switchVerify=false
        mPopupKeyboard.controller
            .setDebugEnabled(true)
            // 绑定新能源车辆切换按钮
            .bindLockTypeProxy(object : KeyboardInputController.ButtonProxyImpl(cb_new_energy) {
                override fun onNumberTypeChanged(isNewEnergyType: Boolean) {

                }
            }).setMessageHandler(object : MessageHandler{
            override fun onMessageTip(message: Int) {

            }

            override fun onMessageError(message: Int) {

            }

        })//无提示

        // onDestroy deletes every row before saving one, so there is at most one draft and
        // findLast returns it.
        LitePal.findLast(CarReport::class.java)?.let {
            //恢复上次保存的数据
            tv_exhibition.text=it.exhibitionName
            exhibitionId=it.exhibitionId
            tv_exhibition_num.text=it.venueShopName
            positionId=it.venueShopId
            et_exhibition_num.setText(it.boothNumber)
            et_car_type.setText(it.carType)
            tv_car_length.text=it.carLong
            tv_car_color.text=it.carColor
            et_car_owner.setText(it.vehicleOwner)
            et_driver.setText(it.driverName)
            et_driver_phone.setText(it.driverPhone)
            time=it.attendanceTime
            // needNum is restored only when the draft's exhibition matches the one stored in
            // SPUtils. Otherwise it stays false and the hint is not updated.
            if(exhibitionId==SPUtils.instance().getInt("exhibitionID")){
                needNum=SPUtils.instance().getBoolean("needNum")
                et_exhibition_num.hint= if(needNum)"填写展位号" else "填写展位号（选填）"
            }

            // Only a future arrival time is shown. A zero or past time leaves the label at its
            // prompt.
            if(it.attendanceTime!=0L&&it.attendanceTime>System.currentTimeMillis()){
                tv_time.text= it.attendanceTime.toTime("yyyy-MM-dd HH:mm")
            }

            //设置车牌
            cb_new_energy.isChecked=it.licensePlate.length==8

            // An 8-character plate ticks the new-energy box above; a 7-character plate leaves it
            // unticked. carNum is also assigned here, so a restored plate passes the submit check
            // without being typed again.
            input_view.updateNumber(it.licensePlate)
            carNum=it.licensePlate
        }?:apply {
            // With no draft, the exhibition, hall, needNum and their labels come from the values
            // held in SPUtils.
            exhibitionId=SPUtils.instance().getInt("exhibitionID")
            positionId=SPUtils.instance().getInt("exhibitionNumId")
            needNum=SPUtils.instance().getBoolean("needNum")
            et_exhibition_num.hint= if(needNum)"填写展位号" else "填写展位号（选填）"

            tv_exhibition.text=SPUtils.instance().getString("exhibitionName")
            tv_exhibition_num.text=SPUtils.instance().getString("exhibitionNum")
        }


    }

    override fun onResume() {
        super.onResume()
        // This runs on every return to the screen, including coming back from
        // ReportedListActivity, so the count stays current.
        getData()
    }

    private fun getData(){
        HttpManager.reportList(userId,1)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<ReportList>(this){
                override fun onSuccess(msg: String?, data: ReportList?) {
                    data?.let {
                        tv_count.text= it.total.toString()
                        // The badge is hidden when the total is zero.
                        if(it.total>0)tv_count.visible()
                        else tv_count.gone()
                    }
                    dismissDialog()
                }

                override fun isShowToast()=true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and results without data are ignored, so the views keep their old
        // values.
        if(resultCode == Activity.RESULT_OK&&data!=null){
            when(requestCode){
                1->{
                    tv_car_color.text=data.getStringExtra("data")
                }

                2->{
                    tv_car_length.text=data.getStringExtra("data")
                }

                5->{
                    et_car_type.setText(data.getStringExtra("data"))
                }

                // Request code 4 is a new hall. The booth is cleared because it belonged to the
                // old hall, and a missing id falls back to 0, which blocks submission.
                4->{
                    tv_exhibition_num.text=data.getStringExtra("name")
                    positionId=data.getIntExtra("id",0)
                    et_exhibition_num.setText("")
                }

                // Request code 3 is a new exhibition. The hall and booth are reset and positionId
                // goes back to 0. needNum comes from the result and defaults to false when
                // missing.
                3->{
                    tv_exhibition.text=data.getStringExtra("name")
                    exhibitionId=data.getIntExtra("id",0)
                    tv_exhibition_num.text=""
                    positionId=0
                    et_exhibition_num.setText("")

                    needNum=data.getBooleanExtra("needNum",false)
                    et_exhibition_num.hint= if(needNum)"填写展位号" else "填写展位号（选填）"
                }


            }
        }
    }


    override fun onDestroy() {
        // Old rows are removed first, so only the row saved below remains for initView to restore.
        LitePal.deleteAll(CarReport::class.java)
        val num=et_exhibition_num.text.toString()
        val carColor=tv_car_color.text.toString()
        val carLength=tv_car_length.text.toString()
        val carType=et_car_type.text.toString()
        val driver=et_driver.text.toString()
        val company=et_company_name.text.toString()
        val phone=et_driver_phone.text.toString()
        val exibition=tv_exhibition.text.toString()
        val owner=et_car_owner.text.toString()
        // The payment type is 1 when ll_money is visible and 2 otherwise.
        val paymentType=if(ll_money.visibility==View.VISIBLE)1 else 2
        // The first character of each label is dropped before parsing, so a label like X12.5
        // becomes 12.5.
        val money=tv_money.text.toString().substring(1).toDouble()
        val yajin=tv_yajin.text.toString().substring(1).toDouble()
        val position=tv_exhibition_num.text.toString()
        // positionId and the hall label are stored together, so a restored hall keeps both its id
        // and its name.
        CarReport(time, num, carColor, carLength, carType, driver, company, phone, exhibitionId
            , exibition, 0, carNum, owner,positionId,paymentType,money,yajin,position).save()
        super.onDestroy()
    }
}
