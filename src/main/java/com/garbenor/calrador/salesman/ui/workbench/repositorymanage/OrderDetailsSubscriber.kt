/*
 * Fills the cargo entry screen from an OrderStorage response. It stores the order on the activity
 * and then writes each field into its view. Missing text falls back to "--" or "无". It rebuilds
 * the out-stock record list and appends the order's images to the activity's image list. It
 * finishes by calling the activity's initView. The loading dialog is dismissed only when
 * isDismissDialog is set, whether data arrived, was null or the request failed.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.visible
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Album
import com.garbenor.calrador.salesman.entity.repository.OrderStorage

class OrderDetailsSubscriber(private val isDismissDialog: Boolean,
                             private val baseActivity: BaseActivity,
                             private val showToast: Boolean,
                             requestHelper: RequestHelper,
                             private val cargoActivity: CargoEntryActivity) : ResultDataSubscriber<OrderStorage>(requestHelper) {
    override fun onSuccess(msg: String?, data: OrderStorage?) {
        // A null payload skips every view update, including initView, but still reaches the
        // dismiss step below.
        data?.let {
            // The order is stored before any view is touched, so the activity holds the new order
            // even if a later step throws.
            cargoActivity.orderStorage = it
            //货品名称
            cargoActivity.findViewById<EditText>(R.id.tv_cargo_name).setText(it.goodsName)
            //货品类型
            cargoActivity.findViewById<TextView>(R.id.tv_cargo_type).text = if (it.cargoType.isNullOrEmpty()) "--" else it.cargoType
            //货品件数
            cargoActivity.findViewById<EditText>(R.id.tv_cargo_count).setText(it.goodsNum.toString())
            //货品体积
            cargoActivity.findViewById<EditText>(R.id.tv_cargo_volume).setText(it.volume.toString())
            //货品重量
            cargoActivity.findViewById<EditText>(R.id.tv_cargo_weight).setText(it.weight.toString())
            //物流商
            cargoActivity.findViewById<EditText>(R.id.tv_logistics_business).setText(if (it.logisticsName.isNullOrEmpty()) "--" else it.logisticsName)
            //物流单号
            cargoActivity.findViewById<EditText>(R.id.tv_logistics_order_number).setText(if (it.logisticsNumber.isNullOrEmpty()) "--" else it.logisticsNumber)
            //展品商名称
            cargoActivity.findViewById<EditText>(R.id.tv_exhibit_business_name).setText(it.merchantName)
            //联系电话
            cargoActivity.findViewById<EditText>(R.id.tv_contact_phone).setText(it.merchantPhone)
            //展馆编号
            cargoActivity.findViewById<TextView>(R.id.tv_pavilion_number).text = it.venueShopName
            //展位编号
            cargoActivity.findViewById<EditText>(R.id.tv_exhibit_number).setText(it.boothNumber)
            //入库时间
            cargoActivity.findViewById<TextView>(R.id.tv_in_repository_time).text = if (it.warehousingTime!! > 0) {
                // Only times above 0 are formatted with the activity's dataFormat, and 0 or a
                // negative value shows "--". A null time fails at the !! check.
                cargoActivity.dataFormat.format(it.warehousingTime)
            } else {
                "--"
            }
            //出库时间
            cargoActivity.findViewById<TextView>(R.id.tv_out_repository_time).text = if (it.outStockTime!! > 0) {
                // Uses the same rule as the in-storage time: a positive outStockTime is formatted,
                // and anything else shows "--".
                cargoActivity.dataFormat.format(it.outStockTime)
            } else {
                "--"
            }

            //预计入库时间
            cargoActivity.findViewById<TextView>(R.id.tv_estimate_in_repository_time).text = if (it.warehousingTime!! > 0) {
                // The estimated in-storage time reads the same warehousingTime, so it always shows
                // the same text as the actual in-storage time.
                cargoActivity.dataFormat.format(it.warehousingTime)
            } else {
                "--"
            }
            //预计出库时间
            cargoActivity.findViewById<TextView>(R.id.tv_estimate_out_repository_time).text = if (it.outStockTime!! > 0) {
                // The estimated out-stock time likewise repeats outStockTime.
                cargoActivity.dataFormat.format(it.outStockTime)
            } else {
                "--"
            }
            //需要现金支付
            cargoActivity.findViewById<TextView>(R.id.tv_pay_cash).text = cargoActivity.getString(R.string.yuan_, it.earnestMoney!! + it.repairMoney!!)
            //订单支付现金
            cargoActivity.findViewById<TextView>(R.id.tv_order_cash).text = cargoActivity.getString(R.string.yuan_, it.money)
            //仓库编号
            cargoActivity.findViewById<EditText>(R.id.et_repository_number).setText(it.warehouseNum)

            // The out-stock heading is hidden when the order has no child records.
            cargoActivity.findViewById<TextView>(R.id.tv_title_out).visibility = if (it.orderStorageChild.isEmpty()) View.GONE else View.VISIBLE
            val llOut = cargoActivity.findViewById<LinearLayout>(R.id.ll_out_info)
            // Clearing first keeps a reload from stacking a second copy of the out-stock rows.
            llOut.removeAllViews()
            it.orderStorageChild.forEach { edge ->
                val item = cargoActivity.layoutInflater.inflate(R.layout.item_out_info, null)
                item.findViewById<TextView>(R.id.tv_count).text = "${edge.outGoodsNum}件"
                // Volume and weight are shown with two decimals, so an outVolume of 1.5 appears as
                // "1.50m³".
                item.findViewById<TextView>(R.id.tv_bulk).text = "%.2fm³".format(edge.outVolume)
                item.findViewById<TextView>(R.id.tv_weight).text = "%.2fkg".format(edge.outWeight)
                // A state of 1 shows "待出库", and any other value shows "已出库".
                item.findViewById<TextView>(R.id.tv_out_state).text = if (edge.state == 1) "待出库" else "已出库"
                item.findViewById<TextView>(R.id.tv_out_state).visible()
                llOut.addView(item)
            }
            //图片
            val imgUrl = it.imgUrl
            // imgUrl must be non-null. A blank string adds no images and skips the adapter
            // refresh.
            if (imgUrl!!.trim().isNotEmpty()) {
                // A value such as "a.jpg,b.jpg" produces two type-2 albums, appended after
                // whatever mImages already holds.
                val images = imgUrl.split(",")
                for (image in images) {
                    val album = Album()
                    album.path = image
                    album.type = 2
                    cargoActivity.mImages.add(album)
                }
                // If addImageAdapter is still null, the list changes but no refresh is sent.
                cargoActivity.addImageAdapter?.notifyDataSetChanged()
            }
            // A blank requirement shows "无". Otherwise the original, untrimmed text is shown.
            cargoActivity.findViewById<EditText>(R.id.tv_remark).setText(if (it.requirement!!.trim().isEmpty()) "无" else it.requirement)
            cargoActivity.findViewById<EditText>(R.id.et_remark_1).setText(if (it.remark!!.trim().isNotEmpty()) it.remark else "无")
            // initView runs only after every field and the image list have been filled.
            cargoActivity.initView()
        }
        if (isDismissDialog) baseActivity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if (isDismissDialog) baseActivity.dismissDialog()
    }
}
