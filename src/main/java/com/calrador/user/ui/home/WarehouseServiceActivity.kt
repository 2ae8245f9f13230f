/*
 * Hub screen that opens one of three screens from image buttons, and an orders screen from a
 * title-bar button. The order-creating screen gets its exhibition name, ids, number and payment
 * flag from values already saved in SPUtils, read at the moment of the click.
 */
package com.calrador.user.ui.home

import android.view.View

import cn.sinata.xldutils.utils.SPUtils

import com.calrador.user.R
import com.calrador.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_warehouse_service.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class WarehouseServiceActivity : TransparentStatusBarActivity() {
    override fun setContentView() = R.layout.activity_warehouse_service

    override fun initClick() {
        iv_save.onClick {
            startActivity<PickUpActivity>("isPickup" to true)
        }
        iv_pick_up.onClick {
            // Values are read on each click, so anything saved after this screen opened is still
            // picked up.
            startActivity<CreateSaveOrderActivity>("exhibition" to SPUtils.instance().getString("exhibitionName"), "exhibitionId" to SPUtils.instance().getInt("exhibitionID"), "needPay" to SPUtils.instance().getBoolean("needPay"), "exhibitionNum" to SPUtils.instance().getString("exhibitionNum"), "exhibitionNumId" to SPUtils.instance().getInt("exhibitionNumId"))
        }
        iv_search.onClick {
            startActivity<SearchGoodsActivity>()
        }
    }

    override fun initView() {
        setTitle("仓库服务")
        titleBar.addRightButton("我的订单", onClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity<PickUpActivity>("exhibitionId" to 0, "exhibitionNumId" to 0)
            }
        })
    }
}
