/*
 * Runs one screen that either records a new cargo entry into a warehouse or shows an existing
 * storage order and offers the next step for its state. With no order id, the form starts
 * editable, and btnCommit validates the fields, uploads any picked photos, then creates the
 * storage order. Whenever orderStorage is set, initView locks the form and picks the title, rows
 * and button text from orderStorage.state; btnCommit reads the same state to confirm storage,
 * start an out-stock or pay, each gated by a permission flag from AppConfig. mImages is shared by
 * the photo grid, the picker result in onActivityResult and the upload paths, and it holds the
 * placeholder cell while the form is editable. A "pay" observer closes the screen once an event
 * with value 4 arrives.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sinata.xldutils.activity.SelectPhotoActivity
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.utils.isValidPhone
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.AddImageAdapter
import com.garbenor.calrador.salesman.entity.Album
import com.garbenor.calrador.salesman.entity.CargoType
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.repository.OrderStorage
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.http.UploadFileUtils
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.PayTypeFragment
import com.garbenor.calrador.salesman.ui.publics.CargoTypeActivity
import com.garbenor.calrador.salesman.ui.publics.exhibition.RoomListActivity
import com.garbenor.calrador.salesman.ui.publics.pay.CommitSuccessRemarkActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.FristNotInputFilter
import com.garbenor.calrador.salesman.utils.NumberInputFilter
import com.garbenor.calrador.salesman.utils.UIUtils
import com.garbenor.calrador.salesman.utils.observer.Observer
import com.garbenor.calrador.salesman.utils.observer.ObserverManager
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class CargoEntryActivity : TitleActivity() {

    /**
     * Hall for a new entry. It is read from the launching intent, replaced by the RoomListActivity
     * result (request code 1), and its id is asserted non-null when btnCommit creates a new order.
     */
    private var room: Room? = null
    /**
     * Grid adapter over mImages. onCreate creates it before initRecycleView attaches it, because
     * every later use goes through a safe call that would silently do nothing on null.
     */
    internal var addImageAdapter: AddImageAdapter? = null
    /**
     * Items in the picture grid. Picked photos have type 2, and the placeholder is also in the
     * list while editing, so mImages.size > 1 and the max in selectPhoto both count the
     * placeholder.
     */
    internal val mImages = ArrayList<Album>()
    /**
     * The loaded order. Null means new-entry mode, and both initView and btnCommit branch on that.
     */
    internal var orderStorage: OrderStorage? = null
    /**
     * 0 when the intent carries no orderId, which is the new-entry case; any other value leads to
     * getOrderDetails.
     */
    internal var orderId: Int? = null
    /**
     * Formatter with minute precision. It is internal, so it can be reached from outside this
     * class within the module.
     */
    internal val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    // Placeholder item that shows the "add picture" cell
    private val add by lazy(AddPlaceholderAlbum)

    /**
     * Reads the extras, builds the adapter, wires the grid and form, then registers for pay
     * events. The order matters: initRecycleView needs the adapter, and initViewEnable needs the
     * grid so that addOrSubNoth can notify it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activtiy_cargo_entry)
        room = intent.getParcelableExtra("room")
        // A missing extra gives 0, which the rest of the screen treats as a new entry.
        orderId = intent.getIntExtra("orderId",0)
        addImageAdapter = AddImageAdapter(mImages, true)
        if (orderId==0) setTitle("商品入库")
        initRecycleView()
        initViewEnable()
        // Held weakly so the registered observer does not keep a strong reference to this screen.
        val activityRef = WeakReference(this)
        ObserverManager.getInstance().registerObserver("pay",
            object : Observer<Any> {
                override fun onEvent(key: String?, value: Any?) {
                    // Only a "pay" event whose value is 4 closes this screen, while it lives: the
                    // observer holds it weakly. 4 is also the type this screen passes in getPayInfo.
                    if (value==4){
                        val activity = activityRef.get()
                        // Finishing is skipped when the screen is already gone or destroyed.
                        if (activity != null && !activity.isDestroyed) {
                            activity.finish()
                        }
                    }
                }

            })
        // The cancel-order button is added once and hidden at once. Only the state-0 branch of
        // initView shows it again, and every initView call hides it first.
        titleBar.addRightButton("取消订单", 0, CancelButtonClickListener(this))
        titleBar.hideAllRightButton()
    }

    @SuppressLint("SetTextI18n")
    private fun initViewEnable() {
        // initView runs while orderStorage is still null, so the form always starts in new-entry
        // mode; for an existing order the detail request follows.
        initView()
        if (orderId != 0)
            getOrderDetails(orderId!!)
        // The picked hall comes back under request code 1, where onActivityResult replaces room
        // and shows its name.
        findViewById<LinearLayout>(R.id.ll_pavilion_number).setOnClickListener {
            startActivityForResult<RoomListActivity>(1,"isAddAllRoom" to false)
        }

        findViewById<RelativeLayout>(R.id.ll_cargo_type).setOnClickListener {
            // The current type text is trimmed and passed to the picker as selectCargoType; the
            // picker's result returns under request code 2.
            val msg=findViewById<TextView>(R.id.tv_cargo_type).text.toString()
            startActivityForResult<CargoTypeActivity>(2,"selectCargoType" to msg.trim())
        }
    }

    /**
     * Shows a progress dialog unless isShowDialog is false, then fetches the order;
     * OrderDetailsSubscriber handles the response.
     */
    internal fun getOrderDetails(id:Int,isShowDialog:Boolean=true){
        if (isShowDialog)showDialog()
        HttpManager.getOrderDetail(id)
                .defaultScheduler()
                .subscribe(OrderDetailsSubscriber(true,this,true,this,this))
    }

    /**
     * Sets enabled state and visibility for every form row from orderStorage. It can run again
     * safely: it hides the right buttons first and adds or removes the placeholder each time, so
     * the grid's edit state follows the current mode.
     */
    internal fun initView() {
        titleBar.hideAllRightButton()
        if (orderStorage == null) {
            addImageAdapter?.setEdit(true)
            // The count field gets FristNotInputFilter. One NumberInputFilter instance, with a
            // 999999999.0 limit, is shared by the volume and weight fields.
            val fristNotInputFilter = FristNotInputFilter()
            val numberInputFilter = NumberInputFilter(999999999.0)
            findViewById<EditText>(R.id.tv_cargo_count).filters = arrayOf<InputFilter>(fristNotInputFilter)
            findViewById<EditText>(R.id.tv_cargo_volume).filters = arrayOf<InputFilter>(numberInputFilter)
            findViewById<EditText>(R.id.tv_cargo_weight).filters = arrayOf<InputFilter>(numberInputFilter)
            findViewById<EditText>(R.id.tv_cargo_name).isEnabled = true
            findViewById<TextView>(R.id.tv_cargo_type).isEnabled = true
            findViewById<RelativeLayout>(R.id.ll_cargo_type).isEnabled = true
            findViewById<EditText>(R.id.tv_cargo_count).isEnabled = true
            findViewById<EditText>(R.id.tv_cargo_volume).isEnabled = true
            findViewById<EditText>(R.id.tv_cargo_weight).isEnabled = true
            findViewById<EditText>(R.id.tv_logistics_business).isEnabled = true
            findViewById<EditText>(R.id.tv_logistics_order_number).isEnabled = true
            findViewById<EditText>(R.id.tv_exhibit_business_name).isEnabled = true
            findViewById<EditText>(R.id.tv_contact_phone).isEnabled = true
            findViewById<TextView>(R.id.tv_pavilion_number).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_pavilion_number).isEnabled = true
            findViewById<EditText>(R.id.tv_exhibit_number).isEnabled = true
            findViewById<EditText>(R.id.et_repository_number).isEnabled = true
            findViewById<EditText>(R.id.tv_remark).isEnabled = true
            findViewById<EditText>(R.id.et_remark_1).isEnabled = true
            findViewById<Button>(R.id.btn_commit).visible()
            findViewById<Button>(R.id.btn_commit).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_in_repository_time).gone()
            findViewById<LinearLayout>(R.id.ll_out_repository_time).gone()
            findViewById<LinearLayout>(R.id.ll_pay_state).gone()
            findViewById<LinearLayout>(R.id.ll_order_cash).gone()
            findViewById<LinearLayout>(R.id.ll_estimate_in_repository_time).gone()
            findViewById<LinearLayout>(R.id.ll_estimate_out_repository_time).gone()
            // The form is editable, so the add-picture cell is shown.
            addOrSubNoth(true)
        } else {
            findViewById<EditText>(R.id.tv_cargo_name).isEnabled = false
            findViewById<TextView>(R.id.tv_cargo_type).isEnabled = false
            findViewById<RelativeLayout>(R.id.ll_cargo_type).isEnabled = false
            findViewById<EditText>(R.id.tv_cargo_count).isEnabled = false
            findViewById<EditText>(R.id.tv_cargo_volume).isEnabled = false
            findViewById<EditText>(R.id.tv_cargo_weight).isEnabled = false
            findViewById<EditText>(R.id.tv_logistics_business).isEnabled = false
            findViewById<EditText>(R.id.tv_logistics_order_number).isEnabled = false
            findViewById<EditText>(R.id.tv_exhibit_business_name).isEnabled = false
            findViewById<EditText>(R.id.tv_contact_phone).isEnabled = false
            findViewById<TextView>(R.id.tv_pavilion_number).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_pavilion_number).isEnabled = false
            findViewById<EditText>(R.id.tv_exhibit_number).isEnabled = false
            findViewById<EditText>(R.id.et_repository_number).isEnabled = false
            findViewById<EditText>(R.id.tv_remark).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_estimate_in_repository_time).gone()
            findViewById<LinearLayout>(R.id.ll_estimate_out_repository_time).gone()
            findViewById<LinearLayout>(R.id.ll_estimate_in_repository_time).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_in_repository_time).visible()
            findViewById<LinearLayout>(R.id.ll_out_repository_time).visible()
            findViewById<LinearLayout>(R.id.ll_pay_state).visible()
            findViewById<LinearLayout>(R.id.ll_order_cash).visible()
            // States handled here: 1 waiting for storage, 2 stored, 3 out-stock in progress, 4
            // out-stocked, and 5 and 0 with a pay button. Any other value leaves only the common
            // locked layout above. btnCommit acts on states 0, 1, 2 and 3.
            when (orderStorage!!.state) {
                1 -> {
                    // Only the repository number, quantities, second remark and photos stay
                    // editable, because confirming storage in btnCommit sends just those values.
                    findViewById<EditText>(R.id.et_remark_1).isEnabled = true
                    addImageAdapter?.setEdit(true)
                    findViewById<EditText>(R.id.et_repository_number).isEnabled = true
                    findViewById<Button>(R.id.btn_commit).visible()
                    findViewById<Button>(R.id.btn_commit).text = "确认入库"
                    findViewById<Button>(R.id.btn_commit).isEnabled = true
                    findViewById<EditText>(R.id.tv_cargo_count).isEnabled = true
                    findViewById<EditText>(R.id.tv_cargo_volume).isEnabled = true
                    findViewById<EditText>(R.id.tv_cargo_weight).isEnabled = true
                    setTitle("待入库")
                    addOrSubNoth(true)
                    findViewById<LinearLayout>(R.id.ll_estimate_in_repository_time).visible()
                    findViewById<LinearLayout>(R.id.ll_estimate_out_repository_time).visible()
                    // Dashes stand in the actual-time rows, which have no value in this state.
                    findViewById<TextView>(R.id.tv_in_repository_time).text = "--"
                    findViewById<TextView>(R.id.tv_out_repository_time).text ="--"
                }
                2 -> {
                    setTitle("已入库")
                    // Photos become read-only and the placeholder is removed. The button text
                    // shown here leads to batchOutStock in btnCommit.
                    findViewById<LinearLayout>(R.id.ll_instructions_signature).visible()
                    findViewById<LinearLayout>(R.id.ll_repository_number).visible()
                    findViewById<EditText>(R.id.et_remark_1).isEnabled = false
                    addImageAdapter?.setEdit(false)
                    findViewById<Button>(R.id.btn_commit).visible()
                    findViewById<Button>(R.id.btn_commit).text = "出库"
                    findViewById<Button>(R.id.btn_commit).isEnabled = true
                    addOrSubNoth(false)
                    findViewById<LinearLayout>(R.id.ll_estimate_in_repository_time).gone()
                    findViewById<LinearLayout>(R.id.ll_estimate_out_repository_time).visible()
                    findViewById<TextView>(R.id.tv_out_repository_time).text = "--"
                }
                3 -> {
                    // Same layout as state 2, but btnCommit sends a direct outStock and checks a
                    // different permission flag.
                    setTitle("出库中")
                    findViewById<LinearLayout>(R.id.ll_instructions_signature).visible()
                    findViewById<LinearLayout>(R.id.ll_repository_number).visible()
                    findViewById<EditText>(R.id.et_remark_1).isEnabled = false
                    addImageAdapter?.setEdit(false)
                    findViewById<Button>(R.id.btn_commit).visible()
                    findViewById<Button>(R.id.btn_commit).text = "出库"
                    findViewById<Button>(R.id.btn_commit).isEnabled = true
                    addOrSubNoth(false)
                    findViewById<LinearLayout>(R.id.ll_estimate_in_repository_time).gone()
                    findViewById<LinearLayout>(R.id.ll_estimate_out_repository_time).visible()
                    findViewById<TextView>(R.id.tv_out_repository_time).text = "--"
                }
                4 -> {
                    setTitle("货物详情")
                    findViewById<LinearLayout>(R.id.ll_instructions_signature).visible()
                    findViewById<LinearLayout>(R.id.ll_repository_number).visible()
                    findViewById<EditText>(R.id.et_remark_1).isEnabled = false
                    addImageAdapter?.setEdit(false)
                    findViewById<Button>(R.id.btn_commit).visible()
                    findViewById<Button>(R.id.btn_commit).text = "已出库"
                    // Finished order: the button is restyled and disabled, so nothing can be
                    // submitted.
                    findViewById<Button>(R.id.btn_commit).setBackgroundResource(R.drawable.shape_enable_btn_bg)
                    findViewById<Button>(R.id.btn_commit).isEnabled = false
                    addOrSubNoth(false)
                    findViewById<LinearLayout>(R.id.ll_estimate_in_repository_time).gone()
                    findViewById<LinearLayout>(R.id.ll_estimate_out_repository_time).gone()
                }
                5 -> {
                    findViewById<Button>(R.id.btn_commit).visible()
                    findViewById<Button>(R.id.btn_commit).text = "去支付"
                    findViewById<Button>(R.id.btn_commit).isEnabled = true
                    findViewById<EditText>(R.id.et_remark_1).isEnabled = false
                    addImageAdapter?.setEdit(false)
                    findViewById<LinearLayout>(R.id.ll_instructions_signature).gone()
                    findViewById<LinearLayout>(R.id.ll_repository_number).gone()
                    setTitle("已取消")
                    findViewById<LinearLayout>(R.id.ll_estimate_in_repository_time).visible()
                    findViewById<LinearLayout>(R.id.ll_estimate_out_repository_time).visible()
                    findViewById<TextView>(R.id.tv_in_repository_time).text = "--"
                    findViewById<TextView>(R.id.tv_out_repository_time).text ="--"
                }
                // Awaiting payment: in btnCommit the pay button opens PayTypeFragment, and this is
                // the only state that shows the cancel-order button.
                0 -> {
                    findViewById<Button>(R.id.btn_commit).visible()
                    findViewById<Button>(R.id.btn_commit).text = "去支付"
                    findViewById<Button>(R.id.btn_commit).isEnabled = true
                    findViewById<EditText>(R.id.et_remark_1).isEnabled = false
                    addImageAdapter?.setEdit(false)
                    findViewById<LinearLayout>(R.id.ll_instructions_signature).gone()
                    findViewById<LinearLayout>(R.id.ll_repository_number).gone()
                    setTitle("待支付")
                    findViewById<LinearLayout>(R.id.ll_estimate_in_repository_time).visible()
                    findViewById<LinearLayout>(R.id.ll_estimate_out_repository_time).visible()
                    findViewById<TextView>(R.id.tv_in_repository_time).text = "--"
                    findViewById<TextView>(R.id.tv_out_repository_time).text ="--"
                    titleBar.showAllRightButton()
                }
            }
        }
    }

    /**
     * Builds a four-column picture grid with nested scrolling off. A tap on the placeholder cell,
     * recognized by its type, opens the picker; taps on pictures are ignored here.
     */
    private fun initRecycleView() {
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = addImageAdapter
        addImageAdapter?.setOnItemClickListener { _, position ->
            if (mImages[position].type == add.type) {
                selectPhoto()
            }
        }
    }

    /**
     * Adds the placeholder when isAdd is true and it is absent, and removes it otherwise, so
     * repeated calls never duplicate it. The membership check relies on Album equality.
     */
    private fun addOrSubNoth(isAdd: Boolean) {
        if (isAdd) {
            if (!mImages.contains(add))
                mImages.add(add)
        } else {
            if (mImages.contains(add))
                mImages.remove(add)
        }
        addImageAdapter?.notifyDataSetChanged()
    }

    /**
     * Uploads the picked pictures and then confirms storage with their URLs. A null or empty
     * upload result shows a toast and dismisses the dialog, and warehousing is not called.
     */
    private fun uploadFile(
            orderId: Int,
            warehouseNum: String,
            remark: String,
            path: List<String>,
            cargoCount: String,
            cargoVolume: String,
            cargoWeight: String
            ) {
        showDialog("上传中...", false)
        UploadFileUtils(this, path) {
            if (it == null || it.isEmpty()) {
                toast("图片上传失败")
                dismissDialog()
            } else {
                // On success the whole list, placeholder included, is emptied before the request
                // is sent.
                mImages.clear()
                addImageAdapter?.notifyDataSetChanged()
                // Joins the URLs with commas and drops the trailing one. For example, URLs a and b
                // build "a,b,", and deleting the last character leaves "a,b".
                val path = StringBuilder()
                for (s in it) {
                    path.append(s).append(",")
                }
                if (path.isNotEmpty()) {
                    path.delete(path.lastIndex, path.length)
                }
                warehousing(orderId, warehouseNum, path.toString(), remark, cargoCount, cargoVolume, cargoWeight)
            }
        }
    }

    /**
     * Returns the local paths of picked pictures only (type 2), which skips the placeholder. Each
     * path is asserted non-null.
     */
    internal fun getPathList(): ArrayList<String> {
        val picPaths = ArrayList<String>()
        for (item in mImages.filter { item -> item.type == 2 }) {
            picPaths.add(item.path!!)
        }
        return picPaths
    }

    private fun getPathStr(): String {
        val path = StringBuilder()
        for (item in mImages.filter { item -> item.type == 2 }) {
            path.append(item).append(",")
        }
        if (path.isNotEmpty()) {
            path.delete(path.lastIndex, path.length)
        }
        return path.toString()
    }

    /**
     * A single submit action whose meaning depends on mode and state: a new entry is validated and
     * created, and an existing order goes through the branch for its state. Each branch first
     * checks its permission flag and shows the permission dialog when the flag is not 1, which
     * includes the case where exhibitionPost is null.
     */
    fun btnCommit(view: View) {
        if (orderStorage == null) {
            if (AppConfig.getInstance().exhibitionPost?.warehouseAdd != 1) {
                UIUtils.showPermissionDialog(this)
                return
            }
            val cargoName = findViewById<EditText>(R.id.tv_cargo_name).text.toString().trim()
            val cargoType = findViewById<TextView>(R.id.tv_cargo_type).text.toString().trim()
            val cargoCount = findViewById<EditText>(R.id.tv_cargo_count).text.toString().trim()
            val cargoVolume = findViewById<EditText>(R.id.tv_cargo_volume).text.toString().trim()
            val cargoWeight = findViewById<EditText>(R.id.tv_cargo_weight).text.toString().trim()
            val logisticsBusiness = findViewById<EditText>(R.id.tv_logistics_business).text.toString().trim()
            val logisticsOrderNumber = findViewById<EditText>(R.id.tv_logistics_order_number).text.toString().trim()
            val exhibitBusinessName = findViewById<EditText>(R.id.tv_exhibit_business_name).text.toString().trim()
            val contactPhone = findViewById<EditText>(R.id.tv_contact_phone).text.toString().trim()
            val pavilionNumber = findViewById<TextView>(R.id.tv_pavilion_number).text.toString().trim()
            val exhibitNumber = findViewById<EditText>(R.id.tv_exhibit_number).text.toString().trim()
            val payCash = findViewById<TextView>(R.id.tv_pay_cash).text.toString().trim()
            val orderCash = findViewById<TextView>(R.id.tv_order_cash).text.toString().trim()
            val repositoryNumber = findViewById<EditText>(R.id.et_repository_number).text.toString().trim()
            val remark1 = findViewById<EditText>(R.id.et_remark_1).text.toString().trim()
            val remark = findViewById<EditText>(R.id.tv_remark).text.toString().trim()
            // The checks run in this order and stop at the first failure with a toast. The phone
            // number must pass isValidPhone, not just be non-empty.
            if (cargoName.isEmpty()) {
                toast("请填写货物名称")
                return
            }
            if (cargoCount.isEmpty()) {
                toast("请填写货物数量")
                return
            }
            if (cargoVolume.isEmpty()) {
                toast("请填写货物体积")
                return
            }
            if (cargoWeight.isEmpty()) {
                toast("请填写货物重量")
                return
            }
            if (logisticsBusiness.isEmpty()) {
                toast("请填写物流商")
                return
            }
            if (logisticsOrderNumber.isEmpty()) {
                toast("请填写物流单号")
                return
            }
            if (exhibitBusinessName.isEmpty()) {
                toast("请填写展商名称")
                return
            }
            if (!contactPhone.isValidPhone()) {
                toast("请填写正确的电话号码")
                return
            }
            if (pavilionNumber.isEmpty()) {
                toast("请选择展馆")
                return
            }
            if (exhibitNumber.isEmpty()) {
                toast("请填写展位号")
                return
            }
            if (repositoryNumber.isEmpty()) {
                toast("请填写仓库编码")
                return
            }
            // Stays empty when no picture was picked, so the order is then created with an empty
            // image string.
            val path = StringBuilder()
            // A size above 1 means at least one picture besides the placeholder, which is present
            // in new-entry mode.
            if (mImages.size > 1) {
                showDialog()
                UploadFileUtils(this, this.getPathList()) {

                    if (it == null || it.isEmpty()) {
                        toast("图片上传失败")
                        dismissDialog()
                    } else {
                        mImages.clear()
                        addImageAdapter?.notifyDataSetChanged()
                        for (s in it) {
                            path.append(s).append(",")
                        }
                        if (path.isNotEmpty()) {
                            path.delete(path.lastIndex, path.length)
                        }
                        // room and its id are asserted non-null here. The count is parsed as an
                        // Int, and the weight and volume as Doubles.
                        addStorageOrder(room!!.id!!,
                                cargoCount.toInt(),
                                exhibitBusinessName,
                                cargoName,
                                cargoType,
                                contactPhone,
                                cargoWeight.toDouble(),
                                cargoVolume.toDouble(),
                                logisticsBusiness,
                                logisticsOrderNumber,
                                remark,
                                exhibitNumber,
                                repositoryNumber,
                                path.toString(),
                                remark1
                        )
                    }
                }
            } else {
                addStorageOrder(room!!.id!!,
                        cargoCount.toInt(),
                        exhibitBusinessName,
                        cargoName,
                        cargoType,
                        contactPhone,
                        cargoWeight.toDouble(),
                        cargoVolume.toDouble(),
                        logisticsBusiness,
                        logisticsOrderNumber,
                        remark,
                        exhibitNumber,
                        repositoryNumber,
                        path.toString(),
                        remark1
                )
            }
        } else {
            // Existing order: the branch follows orderStorage.state, and a state without a branch
            // does nothing.
            when (orderStorage?.state) {
                1 -> {
                    if (AppConfig.getInstance().exhibitionPost?.warehouseUpdate != 1) {
                        UIUtils.showPermissionDialog(this)
                        return
                    }
                    val repositoryNumber = findViewById<EditText>(R.id.et_repository_number).text.toString().trim()
                    if (repositoryNumber.isEmpty()) {
                        toast("请输入仓库编号")
                        return
                    }
                    val remark1 = findViewById<EditText>(R.id.et_remark_1).text.toString().trim()
                    val cargoCount = findViewById<EditText>(R.id.tv_cargo_count).text.toString().trim()
                    val cargoVolume = findViewById<EditText>(R.id.tv_cargo_volume).text.toString().trim()
                    val cargoWeight = findViewById<EditText>(R.id.tv_cargo_weight).text.toString().trim()
                    // Unlike a new entry, quantities here must also be nonzero, so "0" or "0.0" is
                    // refused.
                    if (TextUtils.isEmpty(cargoCount) || cargoCount.toInt() == 0) {
                        toast("请输入货物件数")
                        return
                    }
                    if (TextUtils.isEmpty(cargoVolume) || cargoVolume.toDouble() == 0.0) {
                        toast("请输入货物体积")
                        return
                    }
                    if (TextUtils.isEmpty(cargoWeight) || cargoWeight.toDouble() == 0.0) {
                        toast("请输入货物重量")
                        return
                    }
                    // Uses the same placeholder count rule as a new entry. With no pictures, the
                    // image URL is sent as an empty string.
                    if (mImages.size > 1) {
                        uploadFile(orderStorage!!.id!!, repositoryNumber, remark1, this.getPathList(), cargoCount, cargoVolume, cargoWeight)
                    } else {
                        warehousing(orderStorage!!.id!!, repositoryNumber, "", remark1, cargoCount, cargoVolume, cargoWeight)
                    }
                }
                2 -> {
                    if (AppConfig.getInstance().exhibitionPost?.warehouseUpdate != 1) {
                        UIUtils.showPermissionDialog(this)
                        return
                    }
                    // Stored goods: a dialog first lets the user choose a batch out-stock or a
                    // full one.
                    batchOutStock(orderStorage!!.id!!)
                }
                3 -> {
                    // Checks the separate out-stock permission flag instead of warehouseUpdate.
                    if (AppConfig.getInstance().exhibitionPost?.warehouseOutUpdate != 1) {
                        UIUtils.showPermissionDialog(this)
                        return
                    }
                    outStock(orderStorage!!.id!!)
                }
                0 -> {
                    // An order awaiting payment is paid, with the pay type picked here, for what
                    // is due on it.
                    val payTypeFragment = PayTypeFragment()
                    payTypeFragment.setSelectPayTypeListener(object : OnDialogItemClickListener {
                        override fun onItemSlect(type: Int, name: String) {
                            getPayInfo(orderStorage!!.id!!, orderStorage!!.payMoney!!, type)
                        }
                    })
                    payTypeFragment.show(supportFragmentManager, "payTypeFragment")
                }
            }
        }
    }

    /**
     * Shows the progress dialog and sends the storage confirmation. WarehousingSubscriber receives
     * the result along with the order id.
     */
    private fun warehousing(
            orderId: Int,
            warehouseNum: String?,
            imgUrl: String?,
            remark: String?,
            cargoCount: String?,
            cargoVolume: String?,
            cargoWeight: String?
            ) {
        showDialog()
        HttpManager.warehousing(orderId, warehouseNum, imgUrl, remark, cargoCount, cargoVolume, cargoWeight)
            .defaultScheduler()
            .subscribe(WarehousingSubscriber(true,this,true,this,this,orderId))
    }

    /**
     * Full out-stock request, reached from the negative button of the batchOutStock dialog.
     */
    private fun takeGoods(orderId: Int) {
        showDialog()
        HttpManager.takeGoods(orderId)
            .defaultScheduler()
            .subscribe(TakeGoodsSubscriber(true,this,true,this,this,orderId))
    }

    /**
     * Turns the chosen pay type into a payment. Types 1 and 2 request payment info from the server
     * with the two codes swapped (1 sends 2, and 2 sends 1) and a fixed 4. Types 3 to 7 open
     * CommitSuccessRemarkActivity with the amount, the pay type, type 4 and the id. Any other type
     * does nothing.
     */
    internal fun getPayInfo(id: Int, money: Double, type: Int) {
        when (type) {
            1, 2 -> {
                HttpManager.staffGetPayInfo(id,
                        if (type == 1) 2 else 1,
                        4
                )
                        .defaultScheduler()
                        .subscribe(PayInfoSubscriber(true,this,true,this,this,money,id))
            }
            3, 4, 5, 6, 7 -> {
                startActivity<CommitSuccessRemarkActivity>(
                        "payType" to type,
                        "price"  to money,
                        "type" to 4,
                        "id" to id
                )
            }
        }
    }

    /**
     * Direct out-stock, used for an order in state 3.
     */
    internal fun outStock(orderId: Int) {
        showDialog()
        HttpManager.outStock(orderId)
            .defaultScheduler()
            .subscribe(OutStockSubscriber(true,this,true,this,this,orderId))
    }

    private fun batchOutStock(orderId: Int) {
        // The positive button starts a batch out-stock through BatchOutStockClickListener, and the
        // negative button takes out all the goods through takeGoods.
        CustomDialog
                .Builder(this)
                .setMessage("确定要出库？")
                .setPositiveButton("分批次出库", BatchOutStockClickListener(this,orderId))
                .setNegativeButtonBgResource(R.drawable.left_blue_btn_select)
                .setNegativeButtonTextColorResource(R.color.white)
                .setNegativeButton("出库") { _, _ ->
                    takeGoods(orderId)
                }
                .create()
                .show(supportFragmentManager)
    }

    /**
     * Creates the new storage order and passes every argument to HttpManager in the same order.
     * From btnCommit, the form's main remark arrives as requirement and the second remark arrives
     * as remark.
     */
    private fun addStorageOrder(
            venueShopId: Int,
            goodsNum: Int,
            merchantName: String?,
            goodsName: String?,
            cargoType: String?,
            merchantPhone: String?,
            weight: Double,
            volume: Double,
            logisticsName: String?,
            logisticsNumber: String?,
            requirement: String?,
            boothNumber: String?,
            warehouseNum: String?,
            imgUrl: String?,
            remark: String?
            ) {
        showDialog()
        HttpManager.addStorageOrder(
                venueShopId,
                goodsNum,
                merchantName,
                goodsName,
                cargoType,
                merchantPhone,
                weight,
                volume,
                logisticsName,
                logisticsNumber,
                requirement,
                boothNumber,
                warehouseNum,
                imgUrl,
                remark
        )
            .defaultScheduler()
            .subscribe(AddStorageOrderSubscriber(true,this,true,this,this))
    }

    /**
     * Limits the total to 20 pictures. The list size includes the placeholder, so with 5 pictures
     * (size 6) max is 20 - (6 - 1) = 15.
     */
    internal fun selectPhoto() {
        val max = 20 - (mImages.size - 1)
        startActivityForResult<SelectPhotoActivity>(0,"max" to max)
    }

    /**
     * Ignores any result that is not RESULT_OK. Request codes 0, 1 and 2 come from selectPhoto,
     * the hall row and the cargo type row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK)
            return
        when (requestCode) {
            0 -> {
                if (data != null) {
                    val pictureList = data.getStringArrayListExtra("selectList")
                    // Picked paths are appended as type 2 items after the existing entries, so
                    // getPathList and the upload paths include them.
                    for (path in pictureList) {
                        val album = Album()
                        album.path = path
                        album.type = 2
                        mImages.add(album)
                    }
                    addImageAdapter?.notifyDataSetChanged()
                }
            }
            1 -> {
                if (data != null) {
                    room = data.getParcelableExtra("room")
                    findViewById<TextView>(R.id.tv_pavilion_number).text = room?.name
                }
            }
            2 -> {
                if (data != null) {
                    val cargoList = data.getParcelableArrayListExtra<CargoType>("cargoTypeList")
                    // Joins the names with "、" and drops the trailing separator, so A and B give
                    // "A、B". Without a list, the field is set to an empty string.
                    val stringBuilder = StringBuilder()
                    cargoList?.let {
                        it.forEach {
                            stringBuilder.append(it.name).append("、")
                        }
                        if (stringBuilder.isNotEmpty()) {
                            stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
                        }
                    }
                    findViewById<TextView>(R.id.tv_cargo_type).text = stringBuilder.toString()
                }
            }
        }
    }

    companion object {
        const val HAND_INPUT = 2
        const val CARGO_DETAILS = 3
        const val CARGO_ENTRY = 1
    }
}
