/*
 * Fills a new bulk transport order and checks its validation, derived volume and stored record.
 * The hall goes in through the intent, and the exhibition name of the user signed in through
 * StaffSession is joined to it in the header. pick answers each address picker with a fixed
 * province, city, district and street. Submits check the contact, then the handling result, then
 * the weight, in that order. After confirming, the test waits for the screen to finish and reads
 * the last "speOrders" record.
 */
package com.garbenor.calrador.salesman.ui.workbench.bulktransport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.entity.region.Region
import com.garbenor.calrador.salesman.ui.workbench.StaffSession
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.confirm
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BulkTransportDetailsTest {

    /**
     * Clicks an address row, takes the request it started for a result and answers it with
     * Shanghai extras.
     */
    private fun Activity.pick(id: Int, city: String) {
        findViewById<View>(id).performClick()
        // The request is captured before the result is delivered, because receiveResult needs the
        // same intent to match the request code.
        val started = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, Intent()
                .putExtra("province", Region().apply { name = "上海市" }).putExtra("city", Region().apply { name = city })
                .putExtra("district", Region().apply { name = "青浦区"; code = "310118" }).putExtra("address", "崧泽大道333号"))
    }

    @Test
    fun newBulkOrderIsCheckedComputedAndStored() {
        StaffSession.signIn()
        val room = Room().apply { id = 1; name = "1号馆" }
        val activity = Robolectric.buildActivity(BulkTransportDetailsActivity::class.java, Intent().putExtra("room", room)).setup().get()
        // The header joins the signed-in user's exhibition name and the hall name with a hyphen.
        assertEquals("国际工业博览会-1号馆", activity.findViewById<TextView>(R.id.tv_exhibition).text.toString())
        val submit = activity.findViewById<View>(R.id.btn_handle)
        submit.performClick()
        // An empty form fails first on the contact.
        assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast())

        // a count typed over an earlier one replaces it
        activity.findViewById<EditText>(R.id.tv_cargo_count).setText("3")
        // The count is set again to "1", and the stored goodsNum of 1 below shows that the earlier
        // "3" was replaced.
        mapOf(R.id.tv_contact to "周九", R.id.tv_contact_phone to "13600007777", R.id.tv_cargo_name to "龙门吊",
                R.id.tv_cargo_count to "1", R.id.tv_cart_type to "平板车", R.id.et_volume_l to "6", R.id.et_volume_w to "2.5",
                R.id.et_volume_h to "1", R.id.tv_cargo_weight to "4000", R.id.tv_cargo_money to "80000")
                .forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        activity.pick(R.id.ll_start_address, "上海市")
        activity.pick(R.id.ll_end_address, "上海市")
        // Volume is 6 × 2.5 × 1 = 15, shown with two decimals as "15.00".
        assertEquals("15.00", activity.findViewById<TextView>(R.id.tv_cargo_volume).text.toString())
        submit.performClick()
        // With every field filled, only the missing handling result stops the submit.
        assertEquals("请选择处理结果", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.ll_handle_result).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.findFragmentByTag("transportResultFragment") as DialogFragment)
                .view!!.findViewById<View>(R.id.tv_valid_order).performClick()
        // Clearing the weight after the result was chosen shows that the weight is still checked
        // at the end, giving "请填写物品重量".
        activity.findViewById<EditText>(R.id.tv_cargo_weight).setText("")
        submit.performClick()
        assertEquals("请填写物品重量", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.tv_cargo_weight).setText("4000")
        submit.performClick()
        confirm(activity)
        // waitUntil throws if the screen has not finished after about 5 seconds.
        waitUntil { activity.isFinishing }

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        val stored = StaffSession.server().store.list("speOrders").last().asJsonObject
        assertEquals("龙门吊", stored["goodsName"].asString)
        // The stored volume is the same 15 computed from the dimensions.
        assertEquals(15.0, stored["volume"].asDouble, 1e-9)
        assertEquals(1, stored["goodsNum"].asInt)
        assertEquals(2, stored["state"].asInt)
        // exhibitionName comes from the user seeded by signIn, not from the hall.
        assertEquals("国际工业博览会", stored["exhibitionName"].asString)
    }
}
