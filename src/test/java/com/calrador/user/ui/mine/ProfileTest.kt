/*
 * Walks the profile screen, MineActivity, through its three edit flows: the nickname, the car
 * details and the avatar. Each flow clicks a row, takes the intent the activity started, builds
 * the child screen from it and drives that screen. For the nickname and avatar, the child's result
 * intent is then fed back with receiveResult so MineActivity handles it as if the child had
 * finished, and the stored user object is read to confirm the change was saved. The car flow stops
 * at checking the values the car screen hands back.
 */
package com.calrador.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.activity.SelectPhotoDialog
import com.calrador.testing.Gallery
import com.calrador.testing.Looks
import com.calrador.testing.TestServer
import com.calrador.user.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @Test
    fun nicknameEditedOnItsScreenIsStoredAndShown() {
        val user = loggedInUser()
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        // Waits for the loaded profile to show the existing nickname before clicking the name row.
        waitFor { mine.findViewById<TextView>(R.id.tv_name).text == "小明" }
        mine.findViewById<TextView>(R.id.tv_name).performClick()
        // The nickname screen is started for a result, so its request is read from
        // nextStartedActivityForResult and reused when the answer is delivered.
        val asked = shadowOf(mine).nextStartedActivityForResult
        assertEquals(NicknameActivity::class.java.name, asked.intent.component!!.className)

        val edit = Robolectric.buildActivity(NicknameActivity::class.java, asked.intent).setup().get()
        val ok = edit.window.decorView.withText("确定")!!
        assertEquals("请输入内容", edit.findViewById<EditText>(R.id.et_name).hint.toString())
        // An empty name raises the 请输入内容 toast; once a real name is entered the screen sets
        // RESULT_OK.
        edit.findViewById<EditText>(R.id.et_name).setText("")
        ok.performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        edit.findViewById<EditText>(R.id.et_name).setText("新昵称")
        ok.performClick()
        val answer = shadowOf(edit).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        // The answer is copied into a new Intent before delivery; the wait then lasts until the
        // name row shows it.
        shadowOf(mine).receiveResult(asked.intent, Activity.RESULT_OK, Intent(answer))
        waitFor { mine.findViewById<TextView>(R.id.tv_name).text == "新昵称" }
        assertEquals("新昵称", user.get("nickName").asString)
        assertEquals("新昵称", mine.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun carTypeAndPlateEnteredOnTheirScreenAreHandedBack() {
        loggedInUser()
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        mine.findViewById<TextView>(R.id.tv_car).performClick()
        // The car screen is started without a result request, so its intent comes from
        // nextStartedActivity.
        val car = Robolectric.buildActivity(CarInfoActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        assertEquals("请输入车牌号", car.findViewById<EditText>(R.id.et_car_num).hint.toString())
        assertEquals("请选择车辆类型", car.findViewById<TextView>(R.id.tv_type).hint.toString())
        car.findViewById<TextView>(R.id.tv_type).performClick()
        // Tapping the type row starts a chooser; its answer is replayed with the data extra
        // holding the chosen type.
        shadowOf(car).receiveResult(shadowOf(car).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("data", "厢式货车"))
        car.findViewById<EditText>(R.id.et_car_num).setText("沪A12345")
        car.window.decorView.withText("确定")!!.performClick()
        // The car screen hands both values back in its result intent under the type and num
        // extras.
        assertEquals("厢式货车", shadowOf(car).resultIntent.getStringExtra("type"))
        assertEquals("沪A12345", shadowOf(car).resultIntent.getStringExtra("num"))
    }

    @Test
    fun avatarPickedIsUploadedAndStored() {
        val user = loggedInUser()
        Gallery.install()
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        // with nothing set yet, each row shows its word and the avatar a shape
        assertEquals(listOf("车辆信息", "联系电话", "常用地址"), listOf(R.id.tv_car, R.id.tv_phone, R.id.tv_add).map { mine.findViewById<TextView>(it).hint.toString() })
        assertTrue(Looks.placeholder(mine.findViewById(R.id.iv_head)))
        mine.window.decorView.withText("头像")!!.performClick()
        val asked = shadowOf(mine).nextStartedActivityForResult
        // The photo chooser is itself an activity built from the requested intent; its result
        // intent carries the picked image back to MineActivity.
        val photo = Robolectric.buildActivity(SelectPhotoDialog::class.java, asked.intent).setup().get()
        photo.window.decorView.withText("从相册选择")!!.performClick()
        // picture holds the bytes taken from the gallery, which must match what the stored imgUrl
        // serves at the end.
        val picture = Gallery.pick(photo)

        shadowOf(mine).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(photo).resultIntent)
        // The wait ends when the stored profile's imgUrl is set, which follows the upload.
        waitFor { user.get("imgUrl").asString.isNotEmpty() }
        // the server serves the stored picture back at the address the profile keeps
        assertTrue(user.get("imgUrl").asString.startsWith(TestServer.server.baseUrl()))
        assertArrayEquals(picture, URL(user.get("imgUrl").asString).readBytes())
    }
}
