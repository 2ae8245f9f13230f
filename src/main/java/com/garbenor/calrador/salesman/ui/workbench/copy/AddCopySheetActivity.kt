/*
 * Lets the user either enter a new copy sheet by hand or view an existing one read-only, depending
 * on whether an orderId extra is present. In entry mode, picker screens return their results
 * through onActivityResult with request codes 111 to 115; the results are kept in fields and
 * echoed into the views. onConfirm validates those fields and the typed fields, then submits them
 * through HttpManager.addOrderCopy, and OnConfirmSubscriber closes the screen on success. In
 * detail mode, loadData fetches the sheet, and LoadDataSubscriber fills the views through
 * setViewData. Some picks depend on earlier ones: a room needs an exhibition, a new exhibition
 * clears the room, and a new logistics provider clears the cargo types.
 */
package com.garbenor.calrador.salesman.ui.workbench.copy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.CargoType
import com.garbenor.calrador.salesman.entity.Exhibition
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.copy.CopySheet
import com.garbenor.calrador.salesman.entity.region.Region
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.ui.dialog.LogisticsTypeFragment
import com.garbenor.calrador.salesman.ui.dialog.OnDialogItemClickListener
import com.garbenor.calrador.salesman.ui.publics.CargoTypeActivity
import com.garbenor.calrador.salesman.ui.publics.address.LogisticsAddressActivity
import com.garbenor.calrador.salesman.ui.publics.exhibition.RoomListActivity
import com.garbenor.calrador.salesman.ui.publics.exhibition.SelectExhibitionActivity
import com.garbenor.calrador.salesman.utils.FristNotInputFilter
import com.garbenor.calrador.salesman.utils.NumberInputFilter

import kotlinx.android.synthetic.main.activity_add_copy_sheet.*

import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/***
 * 新增副单
 **/
class AddCopySheetActivity : TitleActivity() {
    /**
     * The value falls back to 0 when the extra is absent, and 0 selects manual-entry mode in
     * onCreate; any other value is used as the id for the detail request.
     */
    private val orderId by lazy { intent.getIntExtra("orderId", 0) }
    /**
     * This is shown in the order-number field only in manual-entry mode; detail mode overwrites
     * that field with the fetched mailNo.
     */
    private val logisticsOrderId by lazy { intent.getStringExtra("logisticsOrderId") }
    private var exhibition: Exhibition? = null
    private var room: Room? = null
    /**
     * A value of 0 means no provider has been chosen yet, and onConfirm rejects it. The value is
     * also handed to CargoTypeActivity, so the cargo types offered follow this choice.
     */
    private var logisticsType: Int? = 0
    /**
     * This is used only to display the chosen provider's name.
     */
    private var logisticsName: String = ""
    /**
     * The start region parts and free-text address are kept as picked, but onConfirm sends the
     * joined text from tv_start_address, not these separate fields.
     */
    private var startProvince: Region? = null
    private var startCity: Region? = null
    private var startDistrict: Region? = null
    private var startAddress: String? = null
    private var endProvince: Region? = null
    private var endCity: Region? = null
    private var endDistrict: Region? = null
    private var endAddress: String? = null
    /**
     * This holds the picked cargo type names joined with "、". A null or empty value means nothing
     * is picked, and onConfirm rejects that.
     */
    private var selectCargoType: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_copy_sheet)

        // Only the cargo count field gets this filter; weight, volume and money share the numeric
        // filter below.
        val fristNotInputFilter = FristNotInputFilter()
        // 货物数量
        tv_cargo_count.filters = arrayOf(fristNotInputFilter)

        // 重量、体积、金额
        val numberInputFilter = NumberInputFilter(999999999.0)
        // One filter instance is shared by all three fields.
        tv_cargo_weight.filters = arrayOf(numberInputFilter)
        tv_cargo_volume.filters = arrayOf(numberInputFilter)
        tv_order_money.filters = arrayOf(numberInputFilter)

        // Every field is switched in both branches: enabled with the ic_more arrow in entry mode,
        // disabled with no drawable in detail mode. A field added to the layout needs handling in
        // both branches.
        if (orderId == 0) {
            setTitle("手动录入")
            tv_exhibit_name.isEnabled = true
            tv_exhibit_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_more, 0)

            tv_select_venue.isEnabled = true
            tv_select_venue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_more, 0)

            tv_order_num.isEnabled = true
            tv_order_num.setText(logisticsOrderId)

            tv_logistics_business.isEnabled = true
            tv_logistics_business.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_more, 0)

            tv_order_money.isEnabled = true

            tv_start_address.isEnabled = true
            tv_start_address.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_more, 0)

            tv_end_address.isEnabled = true
            tv_end_address.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_more, 0)

            tv_cargo_type.isEnabled = true
            tv_cargo_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_more, 0)

            tv_cargo_count.isEnabled = true
            tv_cargo_weight.isEnabled = true
            tv_cargo_volume.isEnabled = true

            confirm_btn.visibility = View.VISIBLE
        } else {
            setTitle("运单详情")
            tv_exhibit_name.isEnabled = false
            tv_exhibit_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            tv_select_venue.isEnabled = false
            tv_select_venue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            tv_order_num.isEnabled = false

            tv_logistics_business.isEnabled = false
            tv_logistics_business.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            tv_order_money.isEnabled = false

            tv_start_address.isEnabled = false
            tv_start_address.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            tv_end_address.isEnabled = false
            tv_end_address.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            tv_cargo_type.isEnabled = false
            tv_cargo_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            tv_cargo_count.isEnabled = false
            tv_cargo_weight.isEnabled = false
            tv_cargo_volume.isEnabled = false

            confirm_btn.visibility = View.GONE
            // The fetch runs only in detail mode, because only then is there a nonzero orderId to
            // look up.
            loadData()
        }

    }

    /**
     * The progress dialog opened here is closed by LoadDataSubscriber on both success and error,
     * since it is built with isDismissDialog true.
     */
    private fun loadData() {
        showDialog()
        HttpManager.getOrderCopysheetDetails(orderId)
            .defaultScheduler()
            .subscribe(LoadDataSubscriber(true, this, true, this, this))
    }

    /**
     * This is internal so that LoadDataSubscriber, in the same module, can call it with the
     * fetched sheet. It only writes views; the selection fields stay unset, because the confirm
     * button is hidden in this mode.
     */
    internal fun setViewData(copaySheet: CopySheet) {
        //展会名称
        tv_exhibit_name.text = copaySheet.exhibitionName
        //展馆 暂无
        tv_select_venue.text = copaySheet.venueShopName.isNullOrEmpty().let {

            // A null or empty venue name is shown as "--" instead of a blank field.
            if (it) "--" else copaySheet.venueShopName
        }
        //运输单号
        tv_order_num.setText(copaySheet.mailNo)
        //物流商
        tv_logistics_business.text = copaySheet.getLogisticsBusiness()
        //运单金额
        tv_order_money.setText(copaySheet.orderMoney.toString())
        //起点地址
        tv_start_address.text = copaySheet.startAddress
        //终点地址
        tv_end_address.text = copaySheet.endAddress
        //货物类型
        tv_cargo_type.text = copaySheet.cargoType
        //货物数量
        tv_cargo_count.setText(copaySheet.goodsNum.toString())
        //货物重量
        tv_cargo_weight.setText(copaySheet.weight.toString())
        //货物体积
        tv_cargo_volume.setText(copaySheet.volume.toString())
    }

    /**
     * 确定按钮
     */
    fun onConfirm(view: View) {
        // The checks run in a fixed order: exhibition, room, provider, count, weight, volume,
        // cargo type, order number, start, end, money. Only the first failure is toasted. For
        // example, with everything set except the weight, the user sees the weight message and no
        // request is sent.
        if (exhibition == null) {
            toast("请选择展会")
            return
        }
        if (room == null) {
            toast("请选择展馆")
            return
        }
        if (logisticsType == 0) {
            toast("请选择物流商")
            return
        }

        val cargoCount = tv_cargo_count.text.toString().trim()//货物数量
        // The text is trimmed first, so input made only of spaces counts as empty.
        if (cargoCount == "0" || cargoCount.isNullOrEmpty()) {
            toast("请选择填写货物数量")
            return
        }

        val cargoWeight = tv_cargo_weight.text.toString().trim()//货物重量
        if (cargoWeight.isNullOrEmpty() || cargoWeight == "0") {
            toast("请选择填写货物重量")
            return
        }

        val cargoVolume = tv_cargo_volume.text.toString().trim()//货物体积
        if (cargoVolume.isNullOrEmpty() || cargoVolume == "0") {
            toast("请选择填写货物体积")
            return
        }

        if (selectCargoType.isNullOrEmpty()) {
            toast("请选择选择货物类型")
            return
        }

        // The order number is read from the editable field, which may still hold the prefilled
        // logisticsOrderId.
        val orderNum = tv_order_num.text.toString().trim()
        if (orderNum.isEmpty()) {
            toast("请填写运单号")
            return
        }


        // This sends the display string that onActivityResult built by joining the region names
        // and the address.
        val startAddress = tv_start_address.text.toString().trim()
        if (startAddress.isEmpty()) {
            toast("请选择起点")
            return
        }

        val endAddress = tv_end_address.text.toString().trim()
        if (endAddress.isEmpty()) {
            toast("请选择终点")
            return
        }
        val orderMoney = tv_order_money.text.toString().trim()
        if (orderMoney.isEmpty()) {
            toast("请填写订单金额")
            return
        }

        // The dialog is closed by OnConfirmSubscriber. Arguments go in the order provider type,
        // count, weight, volume, cargo types, order number, start, end, exhibition id, room id,
        // money. Count is parsed as Int, while weight, volume and money are parsed as Double.
        showDialog()
        HttpManager.addOrderCopy(
            logisticsType!!, cargoCount.toInt(), cargoWeight.toDouble(), cargoVolume.toDouble(),
            selectCargoType!!, orderNum, startAddress, endAddress, exhibition!!.id!!, room!!.id!!, orderMoney.toDouble()
        )
            .defaultScheduler()
            .subscribe(OnConfirmSubscriber(true, this, true, this, this))
    }

    /***
     * 选择展会
     */
    fun selectExhibit(view: View) {
        // The result returns under code 111, where it replaces the exhibition and clears the room.
        startActivityForResult<SelectExhibitionActivity>(111, "isSelectRoom" to false)
    }

    /***
     * 选择展馆
     */
    fun selectVenue(view: View) {
        // The room list is loaded by exhibition id, so the picker stays blocked until an
        // exhibition is chosen.
        if (exhibition == null) {
            toast("请先选择展会")
            return
        }
        startActivityForResult<RoomListActivity>(112, "exhibitionId" to exhibition!!.id, "isAddAllRoom" to false)
    }

    /***
     * 运输商
     */
    fun selectLogistics(view: View) {
        val logisticsTypeFragment = LogisticsTypeFragment()
        logisticsTypeFragment.show(supportFragmentManager, "LogisticsTypeFragment")
        // The listener is attached after show(); the dialog calls it back when the user picks an
        // item.
        logisticsTypeFragment.setSelectLogisticsTypeListener(object : OnDialogItemClickListener {
            override fun onItemSlect(type: Int, name: String) {
                logisticsType = type
                logisticsName = name
                //选择物流商需要 重新选择物品类型
                tv_logistics_business.text = logisticsName

                // Cargo types offered depend on the provider type, so a previous selection is
                // dropped and must be picked again before onConfirm passes.
                selectCargoType = ""
                tv_cargo_type.text = selectCargoType

            }
        })
    }

    /***
     * 起点地址
     */
    fun selectStartAddress(view: View) {
        // Both address pickers open the same screen; the start and end results are told apart by
        // request code 113 versus 114, and different "from" values are passed.
        startActivityForResult<LogisticsAddressActivity>(113, "from" to 3)
    }

    /***
     * 终点地址
     */
    fun selectEndAddress(view: View) {
        startActivityForResult<LogisticsAddressActivity>(114, "from" to 4)
    }

    /***
     * 货物类型
     */
    fun selectCargoType(view: View) {
        // The current provider type and the earlier selection string are passed so that the picker
        // can work from them.
        startActivityForResult<CargoTypeActivity>(115, "logisticsType" to logisticsType, "selectCargoType" to selectCargoType)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick leaves all stored choices and views unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
        //选择展会
            111 -> {
                data?.let {
                    exhibition = it.getParcelableExtra<Exhibition>("exhibition")
                    // A room belongs to the exhibition it was listed under, so changing the
                    // exhibition forces a new room pick.
                    room = null
                    tv_exhibit_name.text = exhibition!!.name
                    tv_select_venue.text = ""
                }
            }

        //选择展馆
            112 -> {
                data?.let {
                    room = it.getParcelableExtra<Room>("room")
                    tv_select_venue.text = room!!.name
                }
            }

        // 起点地址
            113 -> {
                data?.let {
                    startProvince = it.getParcelableExtra<Region>("province")
                    startCity = it.getParcelableExtra<Region>("city")
                    startDistrict = it.getParcelableExtra<Region>("district")
                    startAddress = it.getStringExtra("address")
                    // A null part adds nothing to the joined address.
                    tv_start_address.text = startProvince?.name.orEmpty() + startCity?.name.orEmpty() + startDistrict?.name.orEmpty() + startAddress.orEmpty()
                }
            }

        // 终点地址
            114 -> {
                data?.let {
                    endProvince = it.getParcelableExtra<Region>("province")
                    endCity = it.getParcelableExtra<Region>("city")
                    endDistrict = it.getParcelableExtra<Region>("district")
                    endAddress = it.getStringExtra("address")
                    // Parts are joined with no separator; for example, names "P", "C", "D" and
                    // address "X" give "PCDX".
                    tv_end_address.text = endProvince?.name.orEmpty() + endCity?.name.orEmpty() + endDistrict?.name.orEmpty() + endAddress.orEmpty()
                }
            }

        // 货物类型
            115 -> {
                data?.let {
                    val cargoTypeList = it.getParcelableArrayListExtra<CargoType>("cargoTypeList")
                    cargoTypeList?.let {
                        val stringBuilder = StringBuilder()
                        for (cargoType in cargoTypeList) {
                            stringBuilder.append(cargoType.name)
                            stringBuilder.append("、")
                        }
                        // Each name is followed by "、", so the last character is a surplus
                        // separator. For example, [A, B] builds "A、B、", which becomes "A、B". An
                        // empty list stays "", which onConfirm then rejects.
                        if (stringBuilder.isNotEmpty()) {
                            stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
                        }
                        selectCargoType = stringBuilder.toString()
                        tv_cargo_type.text = stringBuilder
                    }
                }
            }
        }
    }

}
