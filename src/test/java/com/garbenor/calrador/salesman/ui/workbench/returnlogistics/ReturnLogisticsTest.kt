/*
 * Covers the return-logistics screens under Robolectric, signed in first. The tests cover the
 * exhibition's list, a new shipment entered by hand, the order in which checks refuse the form,
 * handling an existing order unchanged, and editing a waybill and amount. Picker rows are answered
 * by pick, which hands a prepared RESULT_OK intent back to the activity the click started. Stored
 * results are read from the server store or through record.
 */
package com.garbenor.calrador.salesman.ui.workbench.returnlogistics

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.CargoType
import com.garbenor.calrador.salesman.entity.region.Region
import com.garbenor.calrador.salesman.ui.workbench.StaffSession
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.confirm
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.record
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReturnLogisticsTest {

    @Before
    fun signIn() {
        StaffSession.signIn()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Clicks a picker row and hands back what the picker returns. */
    private fun Activity.pick(id: Int, result: Intent) {
        findViewById<android.view.View>(id).performClick()
        val started = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, result)
    }

    /**
     * Builds the intent an address picker returns. Only the district carries a code, next to the
     * three region names and the detail line.
     */
    private fun address(province: String, city: String, district: String, code: String, detail: String) = Intent()
            .putExtra("province", Region().apply { name = province })
            .putExtra("city", Region().apply { name = city })
            .putExtra("district", Region().apply { name = district; this.code = code })
            .putExtra("address", detail)

    @Test
    fun listShowsTheExhibitionsReturnOrders() {
        val activity = Robolectric.buildActivity(ReturnLogisticsActivity::class.java).setup().get()
        waitUntil { activity.logisticsList.isNotEmpty() }
        // The list fills after setup, so the test waits before reading the last booth number.
        assertEquals("A101", activity.logisticsList.last().boothNumber)
    }

    @Test
    fun newShipmentByHandIsStoredHandled() {
        val activity = Robolectric.buildActivity(ReturnTransportActivity::class.java).setup().get()
        activity.type(R.id.et_sender_name, "赵六")
        activity.type(R.id.et_sender_contact_phone, "13811112222")
        activity.pick(R.id.tv_sender_address, address("上海市", "上海市", "青浦区", "310118", "崧泽大道333号"))
        activity.type(R.id.et_consignee_name, "钱七")
        activity.type(R.id.et_consignee_contact_phone, "13933334444")
        activity.pick(R.id.tv_consignee_address, address("浙江省", "杭州市", "西湖区", "330106", "文三路1号"))
        // Two cargo types are returned; they must be stored joined by "、" in the order picked.
        activity.pick(R.id.tv_cargo_type, Intent().putParcelableArrayListExtra("cargoTypeList",
                arrayListOf(CargoType().apply { name = "展架" }, CargoType().apply { name = "展品" })))
        activity.type(R.id.et_cargo_count, "2")
        activity.type(R.id.et_estimated_weight, "30")
        activity.type(R.id.et_volume_l, "1")
        activity.type(R.id.et_volume_w, "0.5")
        activity.type(R.id.et_volume_h, "0.4")
        activity.findViewById<android.view.View>(R.id.btn_confirm_dispose).performClick()
        // A new shipment needs the confirm dialog before it is saved.
        confirm(activity)
        waitUntil { activity.isFinishing }

        assertEquals("处理成功", ShadowToast.getTextOfLatestToast())
        val stored = StaffSession.server().store.list("returnOrders").last().asJsonObject
        assertEquals("赵六", stored["mailingName"].asString)
        assertEquals("展架、展品", stored["cargoType"].asString)
        // The volume is the product of the three edges: 1 × 0.5 × 0.4 = 0.2.
        assertEquals(0.2, stored["volume"].asDouble, 1e-9)
        // A hand-entered shipment is stored as handled (state 2) under exhibition 1.
        assertEquals(2, stored["state"].asInt)
        assertEquals(1, stored["exhibitionId"].asInt)
    }

    @Test
    fun checksStopAtTheFirstEmptyOrWrongField() {
        val activity = Robolectric.buildActivity(ReturnTransportActivity::class.java).setup().get()
        val confirmButton = activity.findViewById<android.view.View>(R.id.btn_confirm_dispose)
        confirmButton.performClick()
        assertEquals("请输入寄件人姓名", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.et_sender_name, "赵六")
        // A seven-digit phone is refused with the wrong-phone toast, which shows the check runs
        // before the address check.
        activity.type(R.id.et_sender_contact_phone, "1381111")
        confirmButton.performClick()
        assertEquals("请输入正确寄件人电话", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.et_sender_contact_phone, "13811112222")
        confirmButton.performClick()
        assertEquals("请选择寄件人地址", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unchangedWaitingOrderIsMarkedHandled() {
        // logisticsId 1 loads an existing order into the form; the test waits for the sender name
        // to appear before confirming.
        val intent = Intent().putExtra("logisticsId", 1)
        val activity = Robolectric.buildActivity(ReturnTransportActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<EditText>(R.id.et_sender_name).text.toString() == "张三" }
        // No confirm dialog is answered here; the press alone is expected to finish the screen and
        // store state 2.
        activity.findViewById<android.view.View>(R.id.btn_confirm_dispose).performClick()
        waitUntil { activity.isFinishing }

        assertEquals("处理成功", ShadowToast.getTextOfLatestToast())
        assertEquals(2, record("returnOrders", 1)["state"].asInt)
    }

    @Test
    fun waybillAndAmountAreRequiredThenSaved() {
        // Empty number and amount extras give an empty form, so both required checks fire in turn.
        val intent = Intent().putExtra("orderId", 1).putExtra("orderNum", "").putExtra("orderMoney", "")
        val activity = Robolectric.buildActivity(EditLogisticsInfoActivity::class.java, intent).setup().get()
        val commit = activity.findViewById<android.view.View>(R.id.btn_commit)
        commit.performClick()
        assertEquals("请输入运单号", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.order_num, "SF2000001")
        commit.performClick()
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.order_money, "25.5")
        commit.performClick()

        // The saved waybill number comes back to the caller in the result intent.
        assertEquals("SF2000001", shadowOf(activity).resultIntent.getStringExtra("orderNum"))
        // The store is updated after the result is set, so the test waits for the mailNo and then
        // checks the amount.
        waitUntil { record("returnOrders", 1)["mailNo"].asString == "SF2000001" }
        assertEquals(25.5, record("returnOrders", 1)["orderMoney"].asDouble, 1e-9)
    }
}
