/*
 * A screen that either takes a new bulk-cargo order or shows an existing one read-only, chosen by
 * the "orderId" extra. In entry mode, initView runs with no loaded order and unlocks the form. In
 * detail mode, loadData fetches the order into mBulkTransport and then calls initView, which locks
 * the form and fills it through setViewData. Rows open picker screens under request codes
 * 1911–1916, or open dialogs; onActivityResult stores the picked regions, addresses, exhibition,
 * room and booth number in fields and echoes them into the views. The handle button first checks
 * exhibitionPost, then either validates and posts a new order through addOrder or opens
 * HandleResultActivity for an unhandled order.
 */
package com.garbenor.calrador.salesman.ui.workbench.bulktransport

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.utils.isValidPhone

import com.google.gson.JsonObject
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.BoothNumber
import com.garbenor.calrador.salesman.entity.CarType
import com.garbenor.calrador.salesman.entity.Exhibition
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.bulk.BulkTransport
import com.garbenor.calrador.salesman.entity.region.Region
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.BooleanFragment
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.TransportResultFragment
import com.garbenor.calrador.salesman.ui.publics.address.LogisticsAddressActivity
import com.garbenor.calrador.salesman.ui.publics.exhibition.BoothNumberListActivity
import com.garbenor.calrador.salesman.ui.publics.exhibition.SelectExhibitionActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.FristNotInputFilter
import com.garbenor.calrador.salesman.utils.NumberInputFilter
import com.garbenor.calrador.salesman.utils.RealNameInputFilter
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher
import com.garbenor.calrador.salesman.utils.UIUtils

import org.jetbrains.anko.startActivityForResult

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

//散货
class BulkTransportDetailsActivity : TitleActivity() {


    /**
     * Sent as-is by addOrder; it starts at 1 and is replaced by the type chosen in BooleanFragment
     * after the size-limit dialog is confirmed.
     */
    private var isIrregularCarg = 1 //是否是异形货(1,是)
    /**
     * Not reassigned in this class, so addOrder sends 1 for every new order.
     */
    private var isBeforeExhibition = 1
    /**
     * 0 means nothing picked yet and makes addOrder stop with a toast; the result picker stores
     * its type plus one, so its first option becomes 1.
     */
    private var handleType = 0      //处理结果
    /**
     * The start* fields are filled from request 1911. addOrder requires province, city, district
     * and a non-empty address, and sends each region's name plus the district code.
     */
    private var startProvince: Region? = null
    private var startCity: Region? = null
    private var startDistrict: Region? = null
    private var startAddress: String? = null    //始发地详细地址
    /**
     * Mirrors the start* fields for the destination, filled from request 1912 and checked the same
     * way in addOrder.
     */
    private var endProvince: Region? = null
    private var endCity: Region? = null
    private var endDistrict: Region? = null
    private var endAddress: String? = null    //目的地详细地址
    /**
     * Replaced in onCreate by the logged-in user's exhibition id and later by a picked exhibition;
     * passed to the booth list and to createOrderSpe.
     */
    private var exhibitionId:Int? = 0
    /**
     * First read from the "room" intent extra, then replaced by the room returned with request
     * 1915; its id filters the booth list and is sent as a string with a new order.
     */
    private  var room: Room? = null
    /**
     * Holds the booth picked under request 1916; addOrder sends the text of tv_exhibit_num, not
     * this object.
     */
    private var boothNumber: BoothNumber? = null
    /**
     * Lazily read once; a missing extra gives 0, which selects entry mode in onCreate and the
     * create path in btnHandle.
     */
    private  val orderId by lazy { intent.getIntExtra("orderId",0) }
    /**
     * Stays null until loadData succeeds; once set, initView takes the read-only branch and
     * btnHandle looks at its state.
     */
    private var mBulkTransport: BulkTransport? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bulk_transport_details)
        // Takes the user's exhibition first so the booth list can be opened before any exhibition
        // is picked.
        exhibitionId =  AppConfig.getInstance().user.exhibitionId
        room =  intent.getParcelableExtra("room")

        val fristNotInputFilter = FristNotInputFilter()
        val realNameInputFilter = RealNameInputFilter()
        // One filter instance is shared by the weight, the three dimension fields and the goods
        // value.
        val numberInputFilter = NumberInputFilter(999999999.0)
        // The contact name is capped at 8 characters on top of the real-name filter.
        val userNumberInputFilter = InputFilter.LengthFilter(8)


        findViewById<EditText>(R.id.tv_cargo_count).filters = arrayOf(fristNotInputFilter)
        findViewById<EditText>(R.id.tv_contact).filters = arrayOf(realNameInputFilter,userNumberInputFilter)
        findViewById<EditText>(R.id.tv_cargo_weight).filters = arrayOf(numberInputFilter)
        findViewById<EditText>(R.id.et_volume_l).filters = arrayOf(numberInputFilter)
        findViewById<EditText>(R.id.et_volume_w).filters = arrayOf(numberInputFilter)
        findViewById<EditText>(R.id.et_volume_h).filters = arrayOf(numberInputFilter)
        findViewById<EditText>(R.id.tv_cargo_money).filters = arrayOf(numberInputFilter)


        // Each dimension field triggers calculateVolume on every edit, so the volume label always
        // follows the current length, width and height.
        findViewById<EditText>(R.id.et_volume_l).addTextChangedListener(volumeTextWatcher)
        findViewById<EditText>(R.id.et_volume_w).addTextChangedListener(volumeTextWatcher)
        findViewById<EditText>(R.id.et_volume_h).addTextChangedListener(volumeTextWatcher)


        // Request codes 1911 and 1912 tell onActivityResult whether the returned address is the
        // origin or the destination; "from" is 3 for origin and 4 for destination.
        findViewById<RelativeLayout>(R.id.ll_start_address).setOnClickListener {
            startActivityForResult<LogisticsAddressActivity>(1911, "from" to 3)
        }
        findViewById<RelativeLayout>(R.id.ll_end_address).setOnClickListener {
            startActivityForResult<LogisticsAddressActivity>(1912, "from" to 4)
        }

        findViewById<LinearLayout>(R.id.ll_dysmorphism_cargo).setOnClickListener {

            // The size-limit notice comes first; the yes/no picker opens only after the positive
            // button, and its choice sets both the label and isIrregularCarg.
            CustomDialog.Builder(this)
                .setTitle("提示")
                .setMessage("超长超宽超高标准为12m³ ，3吨")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { dialogInterface, i ->
                    val booleanFragment = BooleanFragment()
                    booleanFragment.show(supportFragmentManager, "booleanFragment")
                    booleanFragment.setSelectUseTypeListener(object :
                        OnDialogItemClickListener {
                        override fun onItemSlect(type: Int, name: String) {
                            findViewById<TextView>(R.id.tv_dysmorphism_cargo).text = name
                            isIrregularCarg = type
                        }
                    })
                }
                .create()
                .show(supportFragmentManager)
        }

        // The picked type is stored plus one, so picking the first option still moves handleType
        // off the "unset" value 0.
        findViewById<LinearLayout>(R.id.ll_handle_result).setOnClickListener {
            val transportResultFragment = TransportResultFragment()
            transportResultFragment.show(supportFragmentManager, "transportResultFragment")
            transportResultFragment.setSelectUseTypeListener(object :
                OnDialogItemClickListener {
                override fun onItemSlect(type: Int, name: String) {
                    findViewById<TextView>(R.id.tv_handle_result).text = name
                    handleType = type+1
                }
            })
        }


        // isSelectRoom asks the picker to return a room with the exhibition; both are read back
        // under request 1915.
        findViewById<LinearLayout>(R.id.ll_exhibition_layout).setOnClickListener {
            startActivityForResult<SelectExhibitionActivity>(1915,"isSelectRoom" to true)
        }

        // The booth list is scoped to the current exhibitionId and room; roomId is null when no
        // room is held.
        findViewById<LinearLayout>(R.id.exhibit_num_layout).setOnClickListener {
            startActivityForResult<BoothNumberListActivity>(
                1916,
                "exhibitionId" to exhibitionId,
                "roomId" to room?.id
            )
        }


        // Entry mode builds the editable form at once; detail mode waits for loadData, whose
        // success callback calls initView.
        if (orderId ==0){
            titleBar.titleView.text = "录入"
            initView()
        }else{
            loadData()
        }


    }


    /**
     * As a property initializer, this runs at construction, before onCreate attaches it to the
     * three dimension fields.
     */
    private val volumeTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            calculateVolume()
        }
    }


    /**
     * Fills tv_cargo_volume with length × width × height to two decimals, or clears it while any
     * dimension is blank, which later makes addOrder ask for a volume. For example, 2 × 3 × 1.5
     * gives "9.00", and 1.2 × 0.5 × 0.01 = 0.006 is raised to 0.01 and shown as "0.01".
     */
    private fun calculateVolume(){
        val et_volume_l = findViewById<EditText>(R.id.et_volume_l).text.toString().trim()
        val et_volume_w = findViewById<EditText>(R.id.et_volume_w).text.toString().trim()
        val et_volume_h = findViewById<EditText>(R.id.et_volume_h).text.toString().trim()


        if ( et_volume_l.isEmpty()  || et_volume_w.isEmpty() || et_volume_h.isEmpty() ){
            findViewById<TextView>(R.id.tv_cargo_volume).text = ""
        }else{

            var volume = et_volume_l.toDouble() * et_volume_w.toDouble() * et_volume_h.toDouble()
            if (volume < 0.01){
                volume = 0.01
            }
            val df = DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT))
            val str = df.format(volume)
            findViewById<TextView>(R.id.tv_cargo_volume).text = str
        }
    }

    /**
     * Switches the form between read-only (an order is loaded) and editable (entry mode), by
     * toggling enabled state, the trailing arrow icons and section visibility.
     */
    fun initView(){
        if (mBulkTransport != null){
            if (mBulkTransport != null){
                // In read-only mode, removing the arrow icon and disabling each row stops the
                // pickers and dialogs from opening.
                findViewById<TextView>(R.id.tv_start_address).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
                findViewById<RelativeLayout>(R.id.ll_start_address).isEnabled = false
                findViewById<TextView>(R.id.tv_end_address).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
                findViewById<RelativeLayout>(R.id.ll_end_address).isEnabled = false
                findViewById<TextView>(R.id.tv_dysmorphism_cargo).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
                findViewById<LinearLayout>(R.id.ll_dysmorphism_cargo).isEnabled = false
                findViewById<LinearLayout>(R.id.ll_cart_type).isEnabled = false
                findViewById<EditText>(R.id.tv_cart_type).isEnabled = false
                findViewById<TextView>(R.id.tv_handle_result).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
                findViewById<TextView>(R.id.tv_handle_result).isEnabled = false
                findViewById<EditText>(R.id.et_handle_remark).isEnabled = false
                findViewById<EditText>(R.id.tv_cargo_name).isEnabled = false
                findViewById<EditText>(R.id.tv_cargo_count).isEnabled = false
                findViewById<EditText>(R.id.tv_cargo_weight).isEnabled = false
                findViewById<EditText>(R.id.tv_cargo_money).isEnabled = false
                findViewById<EditText>(R.id.tv_contact).isEnabled = false
                findViewById<EditText>(R.id.tv_contact_phone).isEnabled = false
                findViewById<EditText>(R.id.special_requirements).isEnabled = false
                findViewById<EditText>(R.id.tv_company_name).isEnabled = false

                // The length/width/height inputs are hidden because a loaded order shows only the
                // stored volume.
                findViewById<LinearLayout>(R.id.et_lwh_volume).gone()
                //展位号
                findViewById<LinearLayout>(R.id.exhibit_num_layout).isEnabled = false
                findViewById<LinearLayout>(R.id.exhibit_num_layout).visible()
                findViewById<View>(R.id.exhibit_num_line).visible()
                //展会
                findViewById<LinearLayout>(R.id.ll_exhibition_layout).isEnabled = false
                findViewById<LinearLayout>(R.id.ll_exhibition_layout).visible()
                findViewById<TextView>(R.id.tv_exhibition).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)

                findViewById<View>(R.id.exhibition_line).visible()
                // Filled only after the views are locked, so the loaded values appear in disabled
                // fields.
                setViewData()

            }

        }else{

            // In entry mode, the handling section and submit button are shown, and each picker row
            // gets the ic_more arrow and is enabled.
            findViewById<LinearLayout>(R.id.ll_handle).visible()
            findViewById<Button>(R.id.btn_handle).visible()

            findViewById<TextView>(R.id.tv_start_address).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.ic_more,0)
            findViewById<RelativeLayout>(R.id.ll_start_address).isEnabled = true
            findViewById<TextView>(R.id.tv_end_address).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.ic_more,0)
            findViewById<RelativeLayout>(R.id.ll_end_address).isEnabled = true
            findViewById<TextView>(R.id.tv_dysmorphism_cargo).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.ic_more,0)
            findViewById<LinearLayout>(R.id.ll_dysmorphism_cargo).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_cart_type).isEnabled = true
            findViewById<EditText>(R.id.tv_cart_type).isEnabled = true
            findViewById<TextView>(R.id.tv_handle_result).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.ic_more,0)
            findViewById<TextView>(R.id.tv_handle_result).isEnabled = true
            findViewById<EditText>(R.id.et_handle_remark).isEnabled = true
            findViewById<EditText>(R.id.tv_cargo_name).isEnabled = true
            findViewById<EditText>(R.id.tv_cargo_count).isEnabled = true
            findViewById<EditText>(R.id.tv_cargo_weight).isEnabled = true
            findViewById<EditText>(R.id.tv_cargo_money).isEnabled = true
            findViewById<EditText>(R.id.tv_contact).isEnabled = true
            findViewById<EditText>(R.id.tv_contact_phone).isEnabled = true
            findViewById<EditText>(R.id.special_requirements).isEnabled = true
            findViewById<EditText>(R.id.tv_company_name).isEnabled = true

            findViewById<LinearLayout>(R.id.et_lwh_volume).visible()
            //展位号
            findViewById<LinearLayout>(R.id.exhibit_num_layout).isEnabled = true
            findViewById<LinearLayout>(R.id.exhibit_num_layout).visible()
            findViewById<View>(R.id.exhibit_num_line).visible()
            //展会
            findViewById<LinearLayout>(R.id.ll_exhibition_layout).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_exhibition_layout).visible()

            findViewById<TextView>(R.id.tv_exhibition).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.ic_more,0)

            findViewById<View>(R.id.exhibition_line).visible()

            // The header joins the user's exhibition name and the intent room name with "-"; entry
            // mode therefore needs the "room" extra, since room is dereferenced with !! here.
            findViewById<TextView>(R.id.tv_exhibition).text = AppConfig.getInstance().user.exhibitionName+"-"+room!!.name
        }

    }


    /**
     * Copies the loaded order into the views. Empty text becomes "--", or "无" for the requirement
     * and remark fields. Each address is the concatenation of province, city, area and detail,
     * with nulls taken as empty.
     */
    private fun setViewData() {
        mBulkTransport?.let {
            findViewById<TextView>(R.id.tv_start_address).text =
                if ((it.mailingProvince.orEmpty() + it.mailingCity.orEmpty() + it.mailingArea.orEmpty() + it.mailingAddress.orEmpty()).isEmpty())
                    "--"
                else
                    it.mailingProvince.orEmpty() + it.mailingCity.orEmpty() + it.mailingArea.orEmpty() + it.mailingAddress.orEmpty()


            findViewById<TextView>(R.id.tv_end_address).text =
                if ((it.receiptProvince.orEmpty() + it.receiptCity.orEmpty() + it.receiptArea.orEmpty() + it.receiptAddress.orEmpty()).isEmpty())
                    "--"
                else
                    it.receiptProvince.orEmpty() + it.receiptCity.orEmpty() + it.receiptArea.orEmpty() + it.receiptAddress.orEmpty()

            findViewById<EditText>(R.id.tv_cargo_name).setText(if (it.goodsName.isNullOrEmpty()) "--" else it.goodsName)

            // Only 1 shows the "yes" label; every other value, null included, shows "no".
            findViewById<TextView>(R.id.tv_dysmorphism_cargo).text =
                when (it.isIrregularCargo) {
                    1 -> "是"
                    else -> "否"
                }

            findViewById<EditText>(R.id.tv_cargo_count).setText(
                if (it.goodsNum.toString().isNullOrEmpty()) "--" else it.goodsNum.toString())

            findViewById<EditText>(R.id.tv_cargo_weight).setText(if (it.weight.toString().isNullOrEmpty()) "--" else it.weight.toString())

            findViewById<TextView>(R.id.tv_cargo_volume).text =
                if (it.volume.toString().isNullOrEmpty()) "--" else it.volume.toString()

            findViewById<EditText>(R.id.tv_cargo_money).setText(
                if (it.goodsValue.toString().isNullOrEmpty()) "--" else it.goodsValue.toString())

            findViewById<EditText>(R.id.tv_cart_type).setText(if (it.vehicleType.isNullOrEmpty()) "--" else it.vehicleType)

             findViewById<EditText>(R.id.tv_contact).setText(if (it.mailingName.isNullOrEmpty()) "--" else it.mailingName)

             findViewById<EditText>(R.id.tv_contact_phone).setText(if (it.mailingPhone.isNullOrEmpty()) "--" else it.mailingPhone)

             findViewById<EditText>(R.id.special_requirements).setText(if (it.requirement.isNullOrEmpty()) "无" else it.requirement)

             findViewById<EditText>(R.id.et_handle_remark).setText(if (it.remark.isNullOrEmpty()) "无" else it.remark)

             findViewById<EditText>(R.id.tv_company_name).setText(if (it.companyName.isNullOrEmpty()) "--" else it.companyName)

            //展会
            findViewById<TextView>(R.id.tv_exhibition).text =
                if (it.exhibitionName.isNullOrEmpty()) "--" else it.exhibitionName
            //展位号
            findViewById<TextView>(R.id.tv_exhibit_num).text =
                if (it.boothNumber.isNullOrEmpty()) "--" else it.boothNumber



            // State 1 hides the handling section and shows the "立即处理" button. States 2 and 3 show
            // the handling section locked, with the valid- or invalid-order label and the stored
            // remark. Any other state leaves those views as initView set them.
            when (it.state) {
                1 -> {
                    findViewById<LinearLayout>(R.id.ll_handle).gone()

                    findViewById<Button>(R.id.btn_handle).text = "立即处理"
                    findViewById<Button>(R.id.btn_handle).visible()
                }
                2 -> {
                    findViewById<LinearLayout>(R.id.ll_handle).visible()

                    findViewById<Button>(R.id.btn_handle).gone()
                    findViewById<TextView>(R.id.tv_handle_result).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
                    findViewById<TextView>(R.id.tv_handle_result).isEnabled = false
                    findViewById<EditText>(R.id.et_handle_remark).isEnabled = false

                    findViewById<TextView>(R.id.tv_handle_result).text = "有效订单"
                    findViewById<EditText>(R.id.et_handle_remark).setText(it.remark)

                }
                3 -> {
                    findViewById<LinearLayout>(R.id.ll_handle).visible()

                    findViewById<Button>(R.id.btn_handle).gone()
                    findViewById<TextView>(R.id.tv_handle_result).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
                    findViewById<TextView>(R.id.tv_handle_result).isEnabled = false
                    findViewById<EditText>(R.id.et_handle_remark).isEnabled = false
                    findViewById<TextView>(R.id.tv_handle_result).text = "无效订单"
                    findViewById<EditText>(R.id.et_handle_remark).setText(it.remark)
                }
            }
        }
    }




    /**
     * Its View parameter matches the signature of an XML onClick handler. Without an
     * exhibitionPost, or when its speUpdate is not 1, only the permission dialog appears.
     */
    fun btnHandle(view: View) {
        var isConnect = AppConfig.getInstance().exhibitionPost

        if (isConnect != null){
            if (isConnect.speUpdate != 1){
                UIUtils.showPermissionDialog(this)
            }else{
                // orderId 0 means a new order is being entered, so the form is validated and
                // submitted.
                if (orderId ==0){
                    addOrder()
                }else{
                    if (mBulkTransport != null){
                        // Only an unhandled order (state 1) reacts. Other states, or a click
                        // before loadData has set mBulkTransport, do nothing.
                        when(mBulkTransport!!.state){
                            1->{//未处理
                                // The answer to 1914 in onActivityResult passes RESULT_OK back to
                                // this screen's caller and closes it.
                                startActivityForResult<HandleResultActivity>(1914,"orderId" to orderId,"type" to 1)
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
     * Shows the progress dialog and fetches the order by orderId. A non-null result is stored and
     * rendered through initView. A null result or an error only dismisses the dialog, and
     * isShowToast returning true lets the subscriber show messages.
     */
    fun loadData() {
        showDialog()
        HttpManager.getOrderSpeDetail(orderId)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<BulkTransport>(this) {
                override fun onSuccess(msg: String?, data: BulkTransport?) {
                    data?.let {
                        mBulkTransport =it
                        initView()
                    }
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    dismissDialog()
                }
            })
    }



    /**
     * Reads every field, then checks them in a fixed order: contact, phone, origin, destination,
     * count, volume, weight, name, vehicle type, value, handling result. The first failure shows
     * its toast and stops. Only if all pass does a confirmation dialog appear, and only its
     * positive button posts the order.
     */
    private fun addOrder(){
        val et_contact = findViewById<EditText>(R.id.tv_contact).text.toString().trim()
        val et_phone = findViewById<EditText>(R.id.tv_contact_phone).text.toString().trim()
        val et_cargo_count = findViewById<EditText>(R.id.tv_cargo_count).text.toString().trim()
        val et_cargo_volume = findViewById<TextView>(R.id.tv_cargo_volume).text.toString().trim()
        val et_cargo_weight = findViewById<EditText>(R.id.tv_cargo_weight).text.toString().trim()
        val et_special_requirements = findViewById<EditText>(R.id.special_requirements).text.toString().trim()
        val et_cargo_name = findViewById<EditText>(R.id.tv_cargo_name).text.toString().trim()
        val et_cart_type = findViewById<EditText>(R.id.tv_cart_type).text.toString().trim()
        val tv_cargo_money = findViewById<EditText>(R.id.tv_cargo_money).text.toString().trim()
        val tv_handle_remark = findViewById<EditText>(R.id.et_handle_remark).text.toString().trim()
        val tv_company_name = findViewById<EditText>(R.id.tv_company_name).text.toString().trim()
        // The booth number is taken from the label text, so it is whatever onActivityResult last
        // put there.
        var tv_exhibit_num = findViewById<TextView>(R.id.tv_exhibit_num).text.toString().trim()


        if (et_contact.isEmpty()){
            Toast.makeText(this,"请填写联系人",Toast.LENGTH_SHORT).show()
        }else if (!et_phone.isValidPhone()){
            Toast.makeText(this,"请填写正确的电话号码",Toast.LENGTH_SHORT).show()
        }else if (startProvince == null || startCity == null || startDistrict == null || startAddress.isNullOrEmpty()){
            Toast.makeText(this,"请选择始发地",Toast.LENGTH_SHORT).show()
        }else if (endProvince == null || endCity == null || endDistrict == null || endAddress.isNullOrEmpty()){
            Toast.makeText(this,"请选择目的地",Toast.LENGTH_SHORT).show()
        }else if (et_cargo_count.isEmpty()){
            Toast.makeText(this,"请填写物品数量",Toast.LENGTH_SHORT).show()
        }else if (et_cargo_volume.isEmpty()){
            Toast.makeText(this,"请填写物品体积",Toast.LENGTH_SHORT).show()
        }else if (et_cargo_weight.isEmpty()){
            Toast.makeText(this,"请填写物品重量",Toast.LENGTH_SHORT).show()
        }else if (et_cargo_name.isEmpty()){
            Toast.makeText(this,"请填写物品名称",Toast.LENGTH_SHORT).show()
        }else if (et_cart_type.isEmpty()){
            Toast.makeText(this,"请选着车型",Toast.LENGTH_SHORT).show()
        }else if (tv_cargo_money.isEmpty()){
            Toast.makeText(this,"请填写货物价值",Toast.LENGTH_SHORT).show()
        }else if (handleType == 0){
            Toast.makeText(this,"请选择处理结果",Toast.LENGTH_SHORT).show()
        }else{
            CustomDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认要添加该订单吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { dialogInterface, i ->
                    showDialog()
                    // Each place is sent as province, city and district names, district code and
                    // detail address. Count is parsed as Int; volume, weight and value as Double.
                    // The room id goes as a string alongside the booth text.
                    HttpManager.createOrderSpe(et_contact,et_phone,
                        startProvince?.name!!, startCity?.name!!, startDistrict?.name!!,startDistrict?.code!!, startAddress!!,
                        endProvince?.name!!, endCity?.name!!, endDistrict?.name!!,endDistrict?.code!!, endAddress!!,
                        et_cargo_count.toInt(),
                        et_cargo_volume.toDouble(),
                        et_cargo_weight.toDouble(),
                        et_special_requirements, et_cargo_name, et_cart_type, isIrregularCarg,
                        tv_cargo_money.toDouble(),
                        isBeforeExhibition, handleType, tv_handle_remark,tv_company_name,exhibitionId,room?.id.toString(),tv_exhibit_num
                    ).defaultScheduler().subscribe(object :ResultDataSubscriber<JsonObject>(this){
                        // On success, a toast is shown and the screen finishes before the progress
                        // dialog is dismissed.
                        override fun onSuccess(msg: String?, data: JsonObject?) {
                            Toast.makeText(this@BulkTransportDetailsActivity,"添加成功", Toast.LENGTH_SHORT).show()
                            finish()
                            dismissDialog()
                        }

                        override fun isShowToast(): Boolean {
                            return true
                        }

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            dismissDialog()
                        }
                    })
                }
                .create()
                .show(supportFragmentManager)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed pickers change nothing; only RESULT_OK data is applied.
        if (resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            1911 -> {
                data?.let {
                    startProvince = it.getParcelableExtra("province")
                    startCity = it.getParcelableExtra("city")
                    startDistrict = it.getParcelableExtra("district")
                    startAddress = it.getStringExtra("address")

                    // The label joins the four parts with no separator, for example a province,
                    // city and district name followed by the street text.
                    findViewById<TextView>(R.id.tv_start_address).text =
                        "${startProvince?.name}${startCity?.name}${startDistrict?.name}${startAddress}"
                }
            }
            1912 -> {
                data?.let {
                    endProvince = it.getParcelableExtra("province")
                    endCity = it.getParcelableExtra("city")
                    endDistrict = it.getParcelableExtra("district")
                    endAddress = it.getStringExtra("address")

                    findViewById<TextView>(R.id.tv_end_address).text =
                        "${endProvince?.name}${endCity?.name}${endDistrict?.name}${endAddress}"
                }
            }
            // Joins the returned car type names with "、" and then deletes the single trailing
            // separator, so ["A", "B"] becomes "A、B", and an empty or missing list gives "".
            1913 -> {
                data?.let {
                    val sb = StringBuilder()
                    it.getParcelableArrayListExtra<CarType>("carTypeList")?.map { carType ->
                        sb.append(carType.name)
                        sb.append("、")
                    }
                    if (sb.isNotEmpty())
                        sb.delete(sb.length - 1, sb.length)

                    findViewById<EditText>(R.id.tv_cart_type).setText(sb.toString())
                }
            }
            // The handling screen reported success, so this screen passes RESULT_OK on to its
            // caller and closes.
            1914->{
                setResult(Activity.RESULT_OK)
                finish()
            }
            // Replaces room and exhibitionId together so that later booth lookups and a new order
            // use the picked exhibition; the label reads "exhibition-room".
            1915->{
                data?.let {
                    var exhibition = it.getParcelableExtra<Exhibition>("exhibition")
                    room = it.getParcelableExtra<Room?>("room")
                    exhibitionId = exhibition.id

                    exhibition?.let {
                        findViewById<TextView>(R.id.tv_exhibition).text =  it.name+ "-" + room?.name
                    }
                }
            }
            // Only the label text is used by addOrder, so it must be updated here for the picked
            // booth to be sent.
            1916->{
                data?.let {
                     boothNumber = it.getParcelableExtra<BoothNumber?>("boothNumber")
                    boothNumber?.let {
                        findViewById<TextView>(R.id.tv_exhibit_num).text =  it.boothNumber
                    }
                }
            }
        }
    }







}
