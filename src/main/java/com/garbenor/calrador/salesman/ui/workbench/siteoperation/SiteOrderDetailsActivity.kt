/*
 * Shows one on-site service order and moves it through its states. The order id comes from intent
 * extras. loadData fetches the details through HttpManager, and setViewData fills the header
 * fields, rebuilds one row per service item, stores the details in siteOrderDetails and calls
 * initView to set the title and action button for the state. onBtnClick works from those stored
 * details, so it does nothing until a load has succeeded; then, by state, it confirms the order
 * after sending edited per-item weights and volumes, picks a payment type, starts the service or
 * opens the completion screen. A value of 3 on the "pay" observer key and a RESULT_OK from the
 * completion screen both reload the details.
 */
package com.garbenor.calrador.salesman.ui.workbench.siteoperation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.rxutils.ResultDataSubscriber

import com.google.gson.Gson
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.siteService.SceneOrder
import com.garbenor.calrador.salesman.entity.siteService.SiteOrderDetails
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.CustomDialog
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.dialog.PayTypeFragment
import com.garbenor.calrador.salesman.ui.publics.pay.CommitSuccessRemarkActivity
import com.garbenor.calrador.salesman.ui.publics.pay.PayOrderCommitActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.NumberInputFilter
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher
import com.garbenor.calrador.salesman.utils.UIUtils
import com.garbenor.calrador.salesman.utils.observer.Observer
import com.garbenor.calrador.salesman.utils.observer.ObserverManager

import io.reactivex.Flowable

import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_site_order_details.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class SiteOrderDetailsActivity : TitleActivity() {

    /**
     * Order passed in the "sceneOrder" extra; when present, onCreate uses its state and userType
     * to lay out the title and button before the network details arrive.
     */
    private val sceneOrder: SceneOrder? by lazy { intent.getParcelableExtra("sceneOrder") as SceneOrder? }

    /**
     * Prefers the "sceneOrderId" int extra, with 0 meaning absent, and then falls back to the
     * passed order's id, so callers must supply one of the two extras.
     */
    val sceneOrderId: Int by lazy {
        val id = intent.getIntExtra("sceneOrderId", 0)
        if (id == 0) {
            sceneOrder!!.id
        } else id
    }

    /**
     * Latest details from setViewData; onBtnClick and getServiceInfo read it, and the row text
     * watchers write edited values into its service items so that getServiceInfo sends them.
     */
    private var siteOrderDetails: SiteOrderDetails? = null

    companion object {
        /**
         * Request code for SiteDoneServiceActivity, matched in onActivityResult.
         */
        const val DONE_SERVICE = 1534
    }

    /**
     * Formats the epoch-millisecond start and end times in setViewData.
     */
    private val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA) }
    /**
     * One filter capping input at 999999999.0, shared by the header fields and every service row;
     * it is assigned in onCreate before loadData, so it is ready when the rows are built.
     */
    private lateinit var numberInputFilter: NumberInputFilter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_order_details)
        // The modify links unlock read-only header fields; initView disables both fields and hides
        // both links in every state, so each layout locks them again.
        tv_cargo_volume_modify.setOnClickListener {
            et_cargo_volume.isEnabled = true
            et_cargo_volume.requestFocus()
        }
        tv_cargo_weight_modify.setOnClickListener {
            et_cargo_weight.isEnabled = true
            et_cargo_weight.requestFocus()
        }

        numberInputFilter = NumberInputFilter(999999999.0)
        et_cargo_volume.filters = arrayOf(numberInputFilter)
        et_cargo_weight.filters = arrayOf(numberInputFilter)
        // The passed order must carry a non-null state; this early layout is replaced once
        // setViewData calls initView with the server's values.
        sceneOrder?.run {
            val state = state!!
            initView(state, userType)
        }
        loadData()
        // The weak reference keeps the registered observer from holding a destroyed activity; a
        // value of 3 reloads without the loading dialog, and only while the activity is alive.
        val activityRef = WeakReference(this)
        ObserverManager.getInstance().registerObserver("pay", object : Observer<Any> {
            override fun onEvent(key: String, value: Any?) {
                if (value == 3) {
                    val activity = activityRef.get()
                    if (activity != null && !activity.isDestroyed) {
                        activity.loadData(false)
                    }
                }

            }
        })
    }

    /**
     * Subscribes with a [ResultDataSubscriber] that shows toasts and, if [isDismissDialog] is set,
     * dismisses the loading dialog after success or error.
     */
    private fun <T> Flowable<ResultData<T>>.request(isDismissDialog: Boolean = true, success: (T?) -> Unit) {
        defaultScheduler().subscribe(object : ResultDataSubscriber<T>(this@SiteOrderDetailsActivity) {
            override fun onSuccess(msg: String?, data: T?) {
                success(data)
                // The success callback runs before the dialog is dismissed, so a chained call that
                // passes false keeps the dialog up until the inner request finishes.
                if (isDismissDialog) {
                    this@SiteOrderDetailsActivity.dismissDialog()
                }
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                if (isDismissDialog) {
                    this@SiteOrderDetailsActivity.dismissDialog()
                }
            }
        })
    }

    /**
     * The dialog shown here is closed by the request helper's default isDismissDialog, after
     * success or error.
     */
    private fun loadData(isShowDialog: Boolean = true) {
        if (isShowDialog) {
            showDialog()
        }
        HttpManager.getSceneOrderDetail(sceneOrderId)
                .request { data ->
                    setViewData(data)
                }
    }


    /**
     * Both header fields start disabled. States 2 and 8 share the payment layout, and only
     * userType 2 sees its button, so state 8 with userType 1 shows no button. States 5, 6, 7 and
     * unknown values hide the button; unknown values also clear the title.
     */
    private fun initView(state: Int, userType: Int) {
        et_cargo_volume.isEnabled = false
        et_cargo_weight.isEnabled = false
        when (state) {
            1 -> {
                tv_cargo_volume_modify.gone()
                tv_cargo_weight_modify.gone()
                btn_commit.visible()
                btn_commit.text = "确认"
                setTitle("待确认")
            }
            2, 8 -> {
                tv_cargo_volume_modify.gone()
                tv_cargo_weight_modify.gone()
                if (userType == 2) {
                    btn_commit.visible()
                    btn_commit.text = "去支付"
                } else {
                    btn_commit.gone()
                }
                setTitle("待支付")
            }
            3 -> {
                tv_cargo_volume_modify.gone()
                tv_cargo_weight_modify.gone()
                btn_commit.visible()
                btn_commit.text = "开始服务"
                setTitle("待服务")
            }
            4 -> {
                tv_cargo_volume_modify.gone()
                tv_cargo_weight_modify.gone()
                btn_commit.visible()
                btn_commit.text = "完成服务"
                setTitle("服务中")
            }
            5 -> {
                tv_cargo_volume_modify.gone()
                tv_cargo_weight_modify.gone()
                btn_commit.gone()
                setTitle("已完成")
            }
            6 -> {
                tv_cargo_volume_modify.gone()
                tv_cargo_weight_modify.gone()
                btn_commit.gone()
                setTitle("用户取消")
            }
            7 -> {
                tv_cargo_volume_modify.gone()
                tv_cargo_weight_modify.gone()
                btn_commit.gone()
                setTitle("平台取消")
            }
            else -> {
                tv_cargo_volume_modify.gone()
                tv_cargo_weight_modify.gone()
                btn_commit.gone()
                setTitle("")
            }
        }
    }

    /**
     * Every action first requires the exhibition post's dataStatisticsUpdate to be 1; otherwise
     * only the permission dialog appears.
     */
    fun onBtnClick(view: View) {
        val exhibitionPost = AppConfig.instance.exhibitionPost
        if (exhibitionPost == null || exhibitionPost.dataStatisticsUpdate != 1) {
            UIUtils.showPermissionDialog(this)
            return
        }
        siteOrderDetails ?: return

        val orderData = siteOrderDetails!!
        // The branch follows the state from the latest server details, not the intent's order.
        when (orderData.state) {
            1 -> {
                confirmOrderScene(orderData)
            }
            2, 8 -> {
                // The chosen payment type and the order's orderMoney, which must be non-null, go
                // to getPayInfo.
                val payTypeFragment = PayTypeFragment()
                payTypeFragment.setSelectPayTypeListener(object : OnDialogItemClickListener {
                    override fun onItemSlect(type: Int, name: String) {
                        val price = orderData.orderMoney!!
                        getPayInfo(type, price, orderData.id)
                    }
                })
                payTypeFragment.show(supportFragmentManager, "payTypeFragment")
            }
            3 -> {
                CustomDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定要开始该服务吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // After the start request succeeds, loadData shows the dialog
                                // again and refreshes the layout for the new state.
                                showDialog()
                                HttpManager.startOrderScene(sceneOrderId)
                                        .request {
                                            loadData()
                                        }
                            }

                        }).create().show(supportFragmentManager)
            }
            4 -> {
                // Only items with state 1 are passed on; for items in states 2, 1 and 3, one item
                // is sent. With none left, a toast shows and nothing opens.
                val serverList = orderData.serverList
                val serviceList = serverList?.filter {
                    it.state == 1
                }
                if (!serviceList.isNullOrEmpty()) {
                    startActivityForResult<SiteDoneServiceActivity>(DONE_SERVICE, "orderId" to orderData.id, "serviceList" to serviceList)
                } else toast("没有待服务项")
            }
            5 -> {
            }
            6 -> {
            }
            7 -> {

            }
        }

    }

    /**
     * When the service info is not empty, the item update runs first with isDismissDialog false,
     * so the dialog stays up through the chained confirm and reload. The confirm is sent only
     * after the update succeeds.
     */
    private fun confirmOrderScene(siteOrderDetails: SiteOrderDetails) {
        //保存输入 请求接口
        val cargoVolumeStr = et_cargo_volume.text.toString()
        var cargoVolume = 0.0
        if (!TextUtils.isEmpty(cargoVolumeStr)) {
            cargoVolume = cargoVolumeStr.toDouble()
        }
        val cargoWeightStr = et_cargo_weight.text.toString()
        var cargoWeight = 0.0
        if (!TextUtils.isEmpty(cargoWeightStr)) {
            cargoWeight = cargoWeightStr.toDouble()
        }

        showDialog()
        val serviceInfo = getServiceInfo()
        if (serviceInfo.isNotEmpty()) {
            HttpManager.updateOrderServerInfo(sceneOrderId, serviceInfo)
                    .request(isDismissDialog = false) {
                        HttpManager.confirmOrderScene(sceneOrderId)
                                .request {
                                    loadData()
                                }
                    }


        } else {
            HttpManager.confirmOrderScene(sceneOrderId)
                    .request {
                        loadData()
                    }
        }

    }

    /**
     * Serialises every service item as a map of strings, for example id 5, weight 2.0 and volume
     * 1.5 give [{"id":"5","weight":"2.0","volume":"1.5"}]. An empty list gives "[]", which still
     * triggers the update, while a missing list gives "" and skips it.
     */
    private fun getServiceInfo(): String {
        val serverList = siteOrderDetails?.serverList
        return if (serverList != null) {
            val serviceInfoList = ArrayList<Map<String, String>>()
            serverList.forEach {
                val serviceInfo = mutableMapOf<String, String>()
                serviceInfo["id"] = "${it.id}"
                serviceInfo["weight"] = "${it.weight}"
                serviceInfo["volume"] = "${it.volume}"
                serviceInfoList.add(serviceInfo)
            }
            Gson().toJson(serviceInfoList)
        } else ""
    }

    /**
     * Null data is ignored and leaves the screen and the stored details unchanged.
     */
    @SuppressLint("SetTextI18n")
    fun setViewData(siteOrderDetails: SiteOrderDetails?) {
        siteOrderDetails ?: return
        val item = siteOrderDetails
        this.siteOrderDetails = siteOrderDetails
        tv_exhibition.text = item.exhibitionName + "—" + item.venueShopName
        tv_use_user.text = item.contacts
        tv_contact_phone.text = item.contactNumber
        tv_manpower_use.text = getString(R.string.manpower_use_, "${item.peopleNum}人" + "  ￥" + item.peopleMoney)
        et_cargo_volume.setText("${item.volume}")
        et_cargo_weight.setText("${item.weight}")
        tv_order_number.text = getString(R.string.order_number_, item.orderNum)
        tv_operation_number.text = getString(R.string.operation_number_, "${item.id}")
        // A null or zero timestamp shows "-".
        tv_start_time.text = getString(R.string.start_time_, if (item.startTime != null && item.startTime != 0L)
            dateFormat.format(item.startTime) else "-")
        tv_end_time.text = getString(R.string.end_time_, if (item.endTime != null && item.endTime != 0L)
            dateFormat.format(item.endTime) else "-")
        tv_order_cash.text = getString(R.string.order_cash_, item.orderMoney)
        // Clearing the rows first keeps a reload from adding a duplicate row for each item.
        ll_service_type.removeAllViews()
        item.serverList?.forEach { child ->
            val view = layoutInflater.inflate(R.layout.item_site_service_type, null)
            val serviceNameTv = view.findViewById<TextView>(R.id.tv_service_name)
            val serviceTypeTv = view.findViewById<TextView>(R.id.tv_service_type)
            val cargoVolumeEt = view.findViewById<EditText>(R.id.et_cargo_volume)
            val cargoWeightEt = view.findViewById<EditText>(R.id.et_cargo_weight)
            val tvCargoModify = view.findViewById<TextView>(R.id.tv_cargo_modify)
            // The per-row modify link appears only when the order itself is in state 1.
            val state = siteOrderDetails.state
            if (state?.equals(1) == true) {
                tvCargoModify.visible()
            } else {
                tvCargoModify.gone()
            }
            //设置不可编辑
            cargoVolumeEt.isEnabled = false
            // The rows share the header's input filter and start read-only, like the header
            // fields.
            cargoVolumeEt.filters = arrayOf(numberInputFilter)
            cargoVolumeEt.setText("${child.volume}")
            cargoWeightEt.isEnabled = false
            cargoWeightEt.filters = arrayOf(numberInputFilter)
            cargoWeightEt.setText("${child.weight}")
            // One link unlocks both fields of the row and focuses the volume field.
            tvCargoModify.setOnClickListener {
                cargoVolumeEt.isEnabled = true
                cargoWeightEt.isEnabled = true
                cargoVolumeEt.requestFocus()
            }

            // The watchers are attached after the initial setText calls, so filling the fields
            // does not fire them; the starting total is set separately below.
            cargoVolumeEt.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Empty text stores 0.0 in the item, and getServiceInfo later sends the stored
                    // value.
                    child.volume = if (TextUtils.isEmpty(s)) 0.0 else "$s".toDouble()
                    serviceNameTv.text = "${child.sceneServiceName}：￥" + BigDecimal.valueOf(child.price ?: 0.0).multiply(
                            BigDecimal.valueOf(if (child.weightOrVolume == 2) child.volume ?: 0.0 else child.weight ?: 0.0))
                }

            })
            cargoWeightEt.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    child.weight = if (TextUtils.isEmpty(s)) 0.0 else "$s".toDouble()
                    // The line total uses volume when weightOrVolume is 2 and weight otherwise.
                    // Price 3.5 and weight 2.0 show "7.00". BigDecimal.valueOf uses each Double's
                    // decimal form, so a price like 0.1 prints as 0.1.
                    serviceNameTv.text = "${child.sceneServiceName}：￥" + BigDecimal.valueOf(child.price
                            ?: 0.0).multiply(
                            BigDecimal.valueOf(if (child.weightOrVolume == 2) child.volume ?: 0.0 else child.weight
                                    ?: 0.0))
                }
            })

            // Starting line total, using the same rule as the watchers: weightOrVolume 2, price
            // 4.0 and volume 1.5 give 6.00, and a null price or amount counts as 0.0.
            serviceNameTv.text = "${child.sceneServiceName}：￥" + BigDecimal.valueOf(child.price
                    ?: 0.0).multiply(BigDecimal.valueOf(
                    if (child.weightOrVolume == 2) child.volume
                            ?: 0.0 else child.weight
                            ?: 0.0))
            // Item state 1 hides the status label, states 2 and 3 set its text and colour, and
            // other values leave the label as inflated.
            when (child.state) {
                1 -> {
                    serviceTypeTv.gone()
                }
                2 -> {
                    serviceTypeTv.text = "已服务"
                    serviceTypeTv.setTextColor(resources.getColor(R.color.theme_color))
                }
                3 -> {
                    serviceTypeTv.text = "已取消"
                    serviceTypeTv.setTextColor(resources.getColor(R.color.textColor66))
                }
                else -> {
                }
            }
            ll_service_type.addView(view)
        }

        //state userType 控制 展示
        val state = item.state!!
        val userType = item.userType!!
        initView(state, userType)
    }

    /**
     * Types 1 and 2 are swapped, 1 to 2 and 2 to 1, before the request, and open
     * PayOrderCommitActivity only if the response has a "QrCode" field. Types 3 to 7 open
     * CommitSuccessRemarkActivity with the unchanged type, and any other type does nothing.
     */
    fun getPayInfo(payType: Int, price: Double, id: Int) {
        when (payType) {
            1, 2 -> {
                val payType = if (payType == 1) 2 else 1
                HttpManager.staffGetPayInfo(id, payType, 3)
                        .request { data ->
                            val asJsonObject = data
                            if (asJsonObject != null && asJsonObject.has("QrCode")) {
                                val qrCode = asJsonObject.get("QrCode").asString
                                startActivity<PayOrderCommitActivity>("qrCode" to qrCode, "price" to price, "type" to 3, "id" to id)
                            }
                        }
            }
            4 -> {
                startActivity<CommitSuccessRemarkActivity>(
                        "payType" to payType,
                        "price" to price,
                        "type" to 3,
                        "id" to id)
            }
            3, 5, 6, 7 -> {
                startActivity<CommitSuccessRemarkActivity>(
                        "payType" to payType,
                        "price" to price,
                        "type" to 3,
                        "id" to id)
            }

        }
    }

    /**
     * Only a RESULT_OK for DONE_SERVICE reloads; cancelled or unrelated results leave the screen
     * as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == DONE_SERVICE) {
            loadData()
        }
    }


}
