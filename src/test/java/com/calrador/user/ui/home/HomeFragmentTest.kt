/*
 * Exercises the home tab of MainActivity against the shared test server. It covers the notices,
 * banners and title the tab loads, navigation to the venue and the transport menu. It also covers
 * the login and exhibition gates on the tiles, the city-to-hall picker, and the 30-day expiry of a
 * chosen exhibition. Each test puts the user and exhibition into SPUtils before starting
 * MainActivity, because the tab reads them as it starts. Server answers arrive on another thread
 * and are awaited with the package's waitFor, which fails with the latest toast on timeout.
 */
package com.calrador.user.ui.home

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import cn.sinata.amaplib.GPSNaviActivity
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.TitleBar
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.NaviLatLng
import com.calrador.testing.TestServer
import com.calrador.user.ExhibitionApp
import com.calrador.user.R
import com.calrador.user.ui.H5Activity
import com.calrador.user.ui.MainActivity
import com.calrador.user.ui.service.SpotServiceActivity
import com.calrador.user.ui.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Before
    fun startServer() {
        TestServer.start()
    }

    /**
     * setup() runs the activity through create, start and resume, so the home tab has sent its
     * requests by the time this returns.
     */
    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun homeShowsNoticesBannersAndTheChosenExhibition() {
        chooseExhibition()
        val main = startMain()

        waitFor { main.findViewById<ViewFlipper>(R.id.vf_news).childCount == 2 }
        assertEquals("通知：展馆布展时间调整", (main.findViewById<ViewFlipper>(R.id.vf_news).getChildAt(0) as TextView).text)
        assertEquals(2, main.findViewById<ViewPager>(R.id.vp_banner).adapter!!.count)
        // The indicator row holds as many children as there are banners.
        assertEquals(2, main.findViewById<LinearLayout>(R.id.ll_indicator).childCount)
        // The title's left text is the exhibition name that chooseExhibition stored.
        assertEquals("国际工业博览会", main.findViewById<TitleBar>(R.id.titleBar).getLeftView().text)

        // a notice opens its page; the first banner (jump type 2) its link in the app
        main.findViewById<ViewFlipper>(R.id.vf_news).getChildAt(0).performClick()
        // The notice's url comes from the server fixture, so the first notice opens /notice/1.
        assertEquals("http://127.0.0.1/notice/1", shadowOf(main).nextStartedActivity.getStringExtra("url"))
        // Banner pages are fragments the pager adds later, so they are awaited before the tap.
        waitFor { main.supportFragmentManager.fragments.filterIsInstance<BannerFragment>().isNotEmpty() }
        main.supportFragmentManager.fragments.filterIsInstance<BannerFragment>().first().view!!.findViewById<View>(R.id.iv_img).performClick()
        // peek leaves the intent queued, so nextStartedActivity below can still read its url.
        assertEquals(H5Activity::class.java.name, shadowOf(main).peekNextStartedActivity().component!!.className)
        assertEquals("http://127.0.0.1/banner/1", shadowOf(main).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun navigationGoesStraightToTheExhibitionOrAlongAChosenLine() {
        chooseExhibition()
        // lat and lon are stored as strings and become the end of the straight route, as the
        // latitude check below shows.
        SPUtils.instance().put("lat", "31.19").put("lon", "121.3").apply()
        val main = startMain()
        main.findViewById<TextView>(R.id.tv_navigation).performClick()
        // The route starts only after an asynchronous step, so the started intent is polled for.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val straight = shadowOf(main).nextStartedActivity
        assertEquals(GPSNaviActivity::class.java.name, straight.component!!.className)
        assertEquals(31.19, straight.getParcelableExtra<LatLng>("end")!!.latitude, 1e-9)
        // from where the location service last placed the user
        ExhibitionApp.INSTANCE.onLocationChanged(AMapLocation("").apply { latitude = 31.23; longitude = 121.47 })
        main.findViewById<TextView>(R.id.tv_navigation).performClick()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        // The start is now 121.47, the longitude just reported, so the route follows the latest
        // location callback.
        assertEquals(121.47, shadowOf(main).nextStartedActivity.getParcelableExtra<LatLng>("start")!!.longitude, 1e-9)

        // exhibition 2's venue has a freight line: its last point is the end, the others waypoints
        SPUtils.instance().put("exhibitionID", 2).apply()
        main.findViewById<TextView>(R.id.tv_navigation).performClick()
        // The line dialog lists the venue's freight lines by name, and tapping one starts
        // navigation along it.
        main.dialog("line").withText("北门货运通道").performClick()
        val line = shadowOf(main).nextStartedActivity
        assertEquals(113.36, line.getParcelableExtra<LatLng>("end")!!.longitude, 1e-9)
        assertEquals(23.11, line.getParcelableArrayListExtra<NaviLatLng>("through")!!.single().latitude, 1e-9)
    }

    @Test
    fun transportMenuOpensEachService() {
        chooseExhibition()
        val main = startMain()
        main.findViewById<TextView>(R.id.tv_transportation).performClick()
        // The menu is built from the intent the tile started, so it gets the same extras.
        val menu = Robolectric.buildActivity(ServiceTabActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // nextStartedActivity consumes each intent, so every check sees only the screen its own
        // button started.
        mapOf(R.id.iv_before to MakeBeforeOrderActivity::class.java, R.id.iv_return to MakeReturnOrderActivity::class.java,
            R.id.iv_oversea to MakeOverSeaOrderActivity::class.java, R.id.iv_special to MakeSpecialOrderActivity::class.java,
            R.id.tv_one_stop to OneStopServiceActivity::class.java, R.id.tv_current_place to SpotServiceActivity::class.java,
            R.id.tv_store to WarehouseServiceActivity::class.java, R.id.tv_car_navigation to CarReportActivity::class.java
        ).forEach { (button, screen) ->
            menu.findViewById<View>(button).performClick()
            assertEquals(screen.name, shadowOf(menu).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun tilesAskForLoginThenForAnExhibition() {
        // A userId of -1 is refused as logged out, and the fresh time keeps the 30-day expiry out
        // of the way.
        SPUtils.instance().put("userId", -1).put("time", System.currentTimeMillis()).apply()
        val main = startMain()
        main.findViewById<TextView>(R.id.tv_warehouse).performClick()
        waitForToast("请先登录")
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Logged in but with no exhibition, the tile shows the tip dialog and starts nothing, as
        // the null below checks.
        SPUtils.instance().put("userId", 7).remove("exhibitionID").apply()
        main.findViewById<TextView>(R.id.tv_warehouse).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag("tip") != null }
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun pickingCityVenueExhibitionAndHallStoresTheChoiceAndRetitlesHome() {
        // No exhibition is chosen, so tapping the title's left view starts the city picker.
        SPUtils.instance().put("userId", 7).remove("exhibitionID").put("time", System.currentTimeMillis()).apply()
        val main = startMain()
        main.findViewById<TitleBar>(R.id.titleBar).getLeftView().performClick()
        val pick = shadowOf(main).nextStartedActivity
        val cities = Robolectric.buildActivity(StringListActivity::class.java, pick).setup().get()
        // The server gives two cities, and typing in the search box filters them to one.
        waitFor { cities.data.size == 2 }
        cities.findViewById<EditText>(R.id.et_search).setText("广州")
        waitFor { cities.data.map { it.name } == listOf("广州") }
        cities.tapRow(0)
        // A city's child rows appear only after the list is laid out, so layout is forced on each
        // poll.
        waitFor { cities.window.decorView.recycler().run { layout(0, 0, 1080, 4000) }; cities.findViewById<LinearLayout>(R.id.ll_child).childCount == 1 }
        cities.findViewById<LinearLayout>(R.id.ll_child).getChildAt(0).performClick()

        val exhibitions = Robolectric.buildActivity(StringListActivity::class.java, shadowOf(cities).nextStartedActivity).setup().get()
        exhibitions.tapRow(0)
        // Picking the exhibition stores its address at once, before any hall is chosen.
        assertEquals("广州市海珠区阅江中路380号", SPUtils.instance().getString("exhibitionAddr"))
        val halls = Robolectric.buildActivity(StringListActivity::class.java, shadowOf(exhibitions).nextStartedActivity).setup().get()
        // The second hall is chosen; the assertions below show what choosing it stores.
        halls.tapRow(1)

        assertEquals(2, SPUtils.instance().getInt("exhibitionID"))
        assertEquals("A馆", SPUtils.instance().getString("exhibitionNum"))
        assertEquals(false, SPUtils.instance().getBoolean("needPay"))
        assertEquals(Activity.RESULT_OK, shadowOf(halls).resultCode)
        // The picker's OK result makes the home tab retitle itself from the stored choice.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null)
        assertEquals("进出口商品交易会", main.findViewById<TitleBar>(R.id.titleBar).getLeftView().text)
    }

    @Test
    fun aChoiceOlderThan30DaysIsCleared() {
        chooseExhibition()
        // 31 × 24 × 3600 × 1000 = 2,678,400,000 ms, one day past the 30-day limit. The Long
        // literal keeps the product from overflowing Int, whose maximum is 2,147,483,647.
        SPUtils.instance().put("time", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).apply()
        val main = startMain()
        waitFor { main.supportFragmentManager.findFragmentByTag("tip") != null }
        // The expired choice is reset to -1 and the tip dialog appears.
        assertEquals(-1, SPUtils.instance().getInt("exhibitionID"))
    }
}
