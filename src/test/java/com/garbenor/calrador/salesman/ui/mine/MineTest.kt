/*
 * Drives the staff app's personal-area screens in Robolectric against the in-process TestServer,
 * with staff member 1 logged in by StaffSession before each test. Most tests follow one path: open
 * a screen with `start`, submit it empty or malformed and read the validation toast, then fill it,
 * press the CustomDialog confirm button through `S.confirm`, and wait for the success toast. Each
 * test then checks both what the screen did and the record the server store now holds, read back
 * through `records` or `S.staff`. The store and login are shared, so the expectations assume the
 * fixture records TestServer provides.
 */
package com.garbenor.calrador.salesman.ui.mine

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.widget.TextView
import com.calrador.testing.TestServer
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.equipment.Equipment
import com.garbenor.calrador.salesman.ui.account.StaffLoginActivity
import com.garbenor.calrador.salesman.ui.mine.booth.AddBoothActivity
import com.garbenor.calrador.salesman.ui.mine.equipment.AddExhibitionCartActivity
import com.garbenor.calrador.salesman.ui.mine.feedback.FeedBackActivity
import com.garbenor.calrador.salesman.ui.mine.memorandum.AddMemorandumActivity
import com.garbenor.calrador.salesman.ui.mine.memorandum.MemorandumActivity
import com.garbenor.calrador.salesman.ui.mine.notice.SystemMessageActivity
import com.garbenor.calrador.salesman.ui.mine.setting.SettingActivity
import com.garbenor.calrador.salesman.ui.mine.suppliers.SuppliersActivity
import com.garbenor.calrador.salesman.ui.mine.userinfo.EmailActivity
import com.garbenor.calrador.salesman.ui.mine.userinfo.MobilePhoneActivity
import com.garbenor.calrador.salesman.ui.mine.userinfo.ModifyOrAddPhoneActivity
import com.garbenor.calrador.salesman.ui.mine.userinfo.UserInfoActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.google.gson.JsonObject
import io.rong.imlib.RongIMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import com.garbenor.calrador.salesman.ui.mine.StaffSession as S

@RunWith(RobolectricTestRunner::class)
class MineTest {

    @Before
    fun setUp() = S.login()

    /**
     * Builds the activity with the given intent and runs `setup()`, which takes it through create,
     * start, resume and visible, so its views exist and its first requests have been issued when
     * it returns.
     */
    private inline fun <reified T : Activity> start(intent: Intent = Intent()): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /**
     * Returns every record of a store collection as JSON objects, read fresh on each call, so
     * sizes and contents reflect the server's state at that moment.
     */
    private fun records(collection: String) = TestServer.server.store.list(collection).map { it.asJsonObject }

    @Test
    fun meTabShowsTheStaffMemberAndOpensTheProfile() {
        // Hosts the fragment in a bare FragmentActivity; `host` commits it synchronously and idles
        // the main looper, so `view` is non-null here.
        val mine = S.host(MineFragment())
        // The logged-in staff member's name must appear among the visible texts once the fragment
        // has laid out.
        assertTrue("王晓明" in S.texts(mine.view!!))
        mine.view!!.findViewById<android.view.View>(R.id.ll_head).performClick()
        // The header row opens the profile screen; Robolectric records the started intent instead
        // of launching it, so its component class is compared.
        assertEquals(UserInfoActivity::class.java.name, shadowOf(mine.activity).nextStartedActivity.component!!.className)
        // the operational guide is a page the server serves
        mine.view!!.findViewById<android.view.View>(R.id.ll_operational_guide).performClick()
        // The guide row passes its page address in the `url` extra; `!!` fails the test if it is
        // missing.
        val guide = shadowOf(mine.activity).nextStartedActivity.getStringExtra("url")!!
        // The address must sit under the test server's base URL, and fetching it over HTTP must
        // return a page with the expected title.
        assertTrue(guide.startsWith(TestServer.server.baseUrl()) && URL(guide).readText().contains("<title>使用帮助</title>"))
    }

    @Test
    fun emailIsCheckedThenSaved() {
        val screen = start<EmailActivity>()
        // A value with no domain part is rejected on the device, before any dialog or request, so
        // the toast can be read at once.
        S.type(screen, R.id.tv_email, "wang@")
        S.click(screen, R.id.btn_commit)
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast())

        S.type(screen, R.id.tv_email, "wang@calrador.com")
        S.click(screen, R.id.btn_commit)
        // The confirm dialog must be answered before the request is sent.
        S.confirm(screen)
        S.waitForToast("修改成功")
        // The new address is checked in two places: in the server's staff record and in the
        // locally held user of AppConfig.
        assertEquals("wang@calrador.com", S.staff(1).get("mailbox").asString)
        assertEquals("wang@calrador.com", AppConfig.instance.user.mailbox)
    }

    @Test
    fun phoneIsAddedThenDeleted() {
        val phones = start<MobilePhoneActivity>()
        // Called only for its side effect of measuring and laying out the window before the add
        // button is pressed.
        S.texts(phones.window.decorView)
        S.click(phones, R.id.add_phone)
        // The add button starts the form for a result; that recorded intent is used to build the
        // form, so it gets the same extras.
        val form = start<ModifyOrAddPhoneActivity>(shadowOf(phones).nextStartedActivityForResult.intent)
        S.type(form, R.id.tv_phone, "12345")
        S.click(form, R.id.btn_commit)
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast())
        S.type(form, R.id.tv_phone, "13911112222")
        S.click(form, R.id.btn_commit)
        S.confirm(form)
        // The form finishes after a successful save; `waitFor` pumps the looper until it does, and
        // the result code must be RESULT_OK.
        S.waitFor { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)

        // Robolectric does not route the form's result back by itself, so the list is handed a
        // RESULT_OK result here, which should make it reload.
        shadowOf(phones).receiveResult(Intent(phones, ModifyOrAddPhoneActivity::class.java), Activity.RESULT_OK, null)
        // The reloaded list must show the new number before its delete button is pressed.
        S.waitFor { "13911112222" in S.texts(phones.window.decorView) }
        S.click(phones, R.id.tv_delete)
        S.confirm(phones)
        S.waitForToast("删除成功")
        assertTrue(S.staff(1).getAsJsonArray("phoneList").none { it.asJsonObject.get("phone").asString == "13911112222" })
    }

    @Test
    fun messagesAreListedMarkedReadAndDeleted() {
        val screen = start<SystemMessageActivity>()
        // The list has loaded once a fixture message's title is visible.
        S.waitFor { "证件待打印" in S.texts(screen.window.decorView) }
        // Opening the list marks fixture message 101 as read on the server, which stores 1 in
        // `isRead`.
        S.waitFor { TestServer.server.store.find("messages", 101).get("isRead").asInt == 1 }
        // The count is taken before deleting, so the check below depends only on one record going
        // away.
        val before = records("messages").size
        // A long press on the first row asks to delete it. The RecyclerView is read from inside
        // the activity's swipe layout, and `!!` fails if row 0 has not been bound yet.
        screen.mSwipeRefreshLayout.mRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        S.confirm(screen)
        // Exactly one message record must be removed.
        S.waitFor { records("messages").size == before - 1 }
    }

    @Test
    fun memoNeedsATitleAndIsAddedThenDeleted() {
        val add = start<AddMemorandumActivity>()
        S.click(add, R.id.btn_save)
        // The title is required; content alone is not checked at this point.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        S.type(add, R.id.ed_title, "检查叉车")
        S.type(add, R.id.ed_content, "开展前检查电量")
        S.click(add, R.id.btn_save)
        S.waitForToast("添加成功")
        // The saved memo is matched by its title in the server's `memorandums` collection.
        assertTrue(records("memorandums").any { it.get("title").asString == "检查叉车" })

        val list = start<MemorandumActivity>()
        S.waitFor { "检查叉车" in S.texts(list.window.decorView) }
        // The list is opened fresh, so the memo is shown from the server, not from the add screen.
        S.click(list, R.id.tv_delete)
        S.confirm(list)
        S.waitForToast("删除成功")
        assertFalse(records("memorandums").any { it.get("title").asString == "检查叉车" })
    }

    @Test
    fun boothNumberIsCheckedAndAHallHoldsEachOnce() {
        // The exhibition and hall come in as extras; the duplicate check below applies within hall
        // 1 of exhibition 1.
        val add = start<AddBoothActivity>(Intent().putExtra("exhibitionId", 1).putExtra("roomId", 1))
        S.click(add, R.id.btn_add)
        assertEquals("请输入展位号", ShadowToast.getTextOfLatestToast())
        S.type(add, R.id.et_booth_number, "1A01")
        S.click(add, R.id.btn_add)
        S.confirm(add)
        // The fixture data already holds this booth number in that hall, so the server refuses it
        // only after the confirm dialog.
        S.waitForToast("展位号已存在")
        S.type(add, R.id.et_booth_number, "1A09")
        S.click(add, R.id.btn_add)
        S.confirm(add)
        // An unused number is accepted: the screen finishes and the store gains a record for it.
        S.waitFor { add.isFinishing }
        assertTrue(records("boothNumbers").any { it.get("boothNumber").asString == "1A09" })
    }

    @Test
    fun supplierIsLoadedAndChanged() {
        val screen = start<SuppliersActivity>(Intent().putExtra("exhibitionId", 1).putExtra("roomId", 1))
        // The screen loads the exhibition's return-logistics record; the contact name field is
        // filled once that request completes.
        S.waitFor { screen.findViewById<TextView>(R.id.tv_name).text.toString() == "张强" }
        assertEquals("顺丰", screen.findViewById<TextView>(R.id.tv_logistics_business).text.toString())
        S.type(screen, R.id.tv_name, "")
        // The click handler is invoked directly with the button view, so the empty-name validation
        // runs at once.
        screen.define(screen.findViewById(R.id.btn_define))
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        S.type(screen, R.id.tv_name, "赵六")
        S.click(screen, R.id.btn_define)
        S.waitForToast("修改成功")
        // The new contact name lands in record 1 of `exhibitionReturns` as `logisticsName`.
        assertEquals("赵六", TestServer.server.store.find("exhibitionReturns", 1).get("logisticsName").asString)
    }

    @Test
    fun equipmentUnitNeedsANumberAndAUse() {
        val add = start<AddExhibitionCartActivity>(Intent().putExtra("exhibitionId", 1).putExtra("roomId", 1)
            .putExtra("equipment", Equipment().apply { id = 1 }))
        S.click(add, R.id.btn_add)
        // Validation runs in order: the equipment number is checked first, then the use.
        assertEquals("请输入设备编号", ShadowToast.getTextOfLatestToast())
        S.type(add, R.id.et_equipment_number, "CC-009")
        S.click(add, R.id.btn_add)
        assertEquals("请选择用途", ShadowToast.getTextOfLatestToast())
        S.click(add, R.id.tv_use)
        // Tapping the use field shows the EquipmentUseFragment; idling commits it, so the tag
        // lookup below finds it with a view.
        S.idle()
        (add as FragmentActivity).supportFragmentManager.findFragmentByTag("EquipmentUseFragment")!!
            .view!!.findViewById<TextView>(R.id.tv_lease).performClick()
        S.click(add, R.id.btn_add)
        S.confirm(add)
        S.waitForToast("添加成功")
        // Choosing the lease option stores `purpose` 1, and `single` also requires that exactly
        // one record holds this equipment number.
        assertEquals(1, records("staffEquipments").single { it.get("number").asString == "CC-009" }.get("purpose").asInt)
    }

    @Test
    fun feedbackNeedsContentAndIsStored() {
        val screen = start<FeedBackActivity>()
        S.click(screen, R.id.btn_commit)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        S.type(screen, R.id.et_content, "扫码入馆太慢")
        S.click(screen, R.id.btn_commit)
        S.confirm(screen)
        S.waitForToast("提交成功")
        // `single` fails if the feedback was stored twice or not at all.
        val stored: JsonObject = records("feedbacks").single { it.get("content").asString == "扫码入馆太慢" }
        // Feedback sent from this app is stored with `userType` 1.
        assertEquals(1, stored.get("userType").asInt)
    }

    @Test
    fun settingsCheckTheVersionAndLogOut() {
        val screen = start<SettingActivity>()
        S.click(screen, R.id.ll_version_update)
        // The version check asks the server and, when there is nothing newer, only shows a toast.
        S.waitForToast("暂无新版本")

        S.click(screen, R.id.btn_exit)
        S.confirm(screen)
        // Logging out after confirming opens the staff login screen, clears the stored user so its
        // `userId` reads 0, and disconnects the IM client.
        assertEquals(StaffLoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(0, AppConfig.instance.user.userId)
        assertFalse(RongIMClient.getInstance().isConnected)
    }
}
