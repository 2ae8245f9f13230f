package com.calrador.user.ui.home

import android.app.Activity
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.SPUtils
import com.calrador.testing.TestServer
import com.calrador.user.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WarehouseTest {

    @Before
    fun startServer() {
        TestServer.start()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Opens the day picker from the view and takes the day it offers first. */
    private fun FragmentActivity.pickDay(id: Int) {
        findViewById<TextView>(id).performClick()
        waitFor { supportFragmentManager.findFragmentByTag("time")?.view != null }
        (supportFragmentManager.findFragmentByTag("time") as DialogFragment).view!!.findViewById<TextView>(R.id.tv_ok).performClick()
        waitFor { supportFragmentManager.findFragmentByTag("time") == null }
    }

    /** A storage order placed from the warehouse menu, as a user fills it in. */
    private fun storeGoods(goods: String): Pair<Int, CreateSaveOrderActivity> {
        val user = chooseExhibition()
        // exhibition 2 charges nothing (isCharge 0), as needPay false says
        SPUtils.instance().put("exhibitionID", 2).put("exhibitionName", "进出口商品交易会").apply()
        val menu = Robolectric.buildActivity(WarehouseServiceActivity::class.java).setup().get()
        menu.findViewById<ImageView>(R.id.iv_pick_up).performClick()
        val form = Robolectric.buildActivity(CreateSaveOrderActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        form.type(R.id.et_company_name, "星火展览")
        form.type(R.id.et_name, goods)
        form.type(R.id.et_count, "4")
        form.type(R.id.et_goods_weight, "80")
        form.type(R.id.et_name_2, "王五")
        form.type(R.id.et_phone, "13912345678")
        form.pickDay(R.id.tv_start_time)
        form.pickDay(R.id.tv_end_time)
        form.type(R.id.et_goods_bulk, "2")
        return user to form
    }

    @Test
    fun storageOrderIsPricedStoredAndListed() {
        val (user, form) = storeGoods("展台板材")
        // a free exhibition shows no price on the form
        assertEquals("--", form.findViewById<TextView>(R.id.tv_money).text.toString())
        form.findViewById<TextView>(R.id.tv_action).performClick()

        waitForToast("下单成功")
        val list = Robolectric.buildActivity(PickUpActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        waitFor { list.window.decorView.recycler().adapter!!.itemCount == 1 }
        val order = stored("storageOrders", user).single()
        assertEquals(1, order["state"].asInt)
        // one day × 2 m³ × 15 a day
        assertEquals(30.0, order["money"].asDouble, 0.001)
    }

    @Test
    fun searchFindsGoodsAndRefusesAnEmptyQuery() {
        val (user, form) = storeGoods("灯箱")
        form.findViewById<TextView>(R.id.tv_action).performClick()
        waitForToast("下单成功")
        val search = Robolectric.buildActivity(SearchGoodsActivity::class.java).setup().get()
        search.findViewById<TextView>(R.id.btn_action).performClick()
        assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast())
        search.type(R.id.et_search, "灯箱")
        search.findViewById<TextView>(R.id.btn_action).performClick()
        waitFor { search.window.decorView.recycler().adapter!!.itemCount == 1 }
    }

    @Test
    fun goodsDetailShowsTheOrderAndStoredGoodsGoOut() {
        val (user, form) = storeGoods("样品柜")
        form.findViewById<TextView>(R.id.tv_action).performClick()
        waitForToast("下单成功")
        val order = stored("storageOrders", user).single()
        order.addProperty("state", 2)
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java,
            android.content.Intent().putExtra("id", order["id"].asInt)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.btn_action).text.toString() == "申请出库" }
        detail.findViewById<TextView>(R.id.btn_action).performClick()
        waitFor { detail.supportFragmentManager.findFragmentByTag("out")?.view != null }
        detail.supportFragmentManager.findFragmentByTag("out")!!.view!!.findViewById<TextView>(R.id.tv_cancel).performClick()
        waitForToast("提交成功")
    }
}
