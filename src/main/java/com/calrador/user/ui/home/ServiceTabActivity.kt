/*
 * Sets up the exhibit-transport screen: a tab strip over a pager showing one transport fragment,
 * plus shortcut buttons that open other service screens. The page to show first comes from the
 * intent's "index" extra.
 */
package com.calrador.user.ui.home

import android.support.v4.app.Fragment
import com.calrador.user.R
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.service.SpotServiceActivity
import kotlinx.android.synthetic.main.activity_service_tab.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

class ServiceTabActivity : TransparentStatusBarActivity() {
    private val titles = arrayOf("展品运输")
    private val fragments = arrayListOf<Fragment>()
    /**
     * Read once, on first use in initView; defaults to 0 when the extra is missing.
     */
    private val index by lazy {
        intent.getIntExtra("index", 0)
    }

    override fun setContentView(): Int = R.layout.activity_service_tab

    override fun initClick() {
        //一站式服务
        tv_one_stop.onClick {
            startActivity<OneStopServiceActivity>()
        }
        //现场服务
        tv_current_place.onClick {
            startActivity<SpotServiceActivity>()
        }
        //仓储服务
        tv_store.onClick {
            startActivity<WarehouseServiceActivity>()
        }
        //航运报告
        tv_navigation.onClick {
            // Opens the city list for a result in navigation mode.
            StringListActivity.startForResult(this@ServiceTabActivity, StringListActivity.TYPE_CITY, 0, 3, isNavigation = true)
        }
        //车况报告
        tv_car_navigation.onClick {
            startActivity<CarReportActivity>()
        }
    }

    override fun initView() {
        title = "展品运输"
        fragments.add(PreTransportFragment())
        // Titles and fragments pair by position, one of each.
        tab_top.setViewPager(vp_content, titles, this, fragments)
        // Set after the adapter is bound so the pager has pages to select.
        vp_content.currentItem = index
    }
}
