/*
 * Hosts three status tabs ("待处理", "有效订单", "无效订单"), each with a BulkTransportFragment whose "type"
 * argument is the tab id 1, 2 or 3. The title-bar button opens a room picker with request 191, but
 * only if the exhibition permission allows entry. A picked room is passed on to the details screen
 * with request 190. Returning from that screen refreshes every tab fragment.
 */
package com.garbenor.calrador.salesman.ui.workbench.bulktransport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.activity.TitleActivity
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.TabAdapter
import com.garbenor.calrador.salesman.entity.NameModel
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.ui.publics.exhibition.RoomListActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import kotlinx.android.synthetic.main.activity_bulk_transport.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivityForResult

/**
 * 托运
 */
class BulkTransportActivity : TitleActivity() {


    private var tabNames: ArrayList<NameModel>? = null
    private val mFragmentArrays = ArrayList<BulkTransportFragment>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bulk_transport)

        titleBar.addRightButton(getString(R.string.entry), 0, View.OnClickListener {
            //跳转展会录入
            val exhibitionPost = AppConfig.instance.exhibitionPost
            // Entry is allowed only when exhibitionPost exists and speAdd equals 1; otherwise a
            // permission dialog is shown.
            if (exhibitionPost != null && exhibitionPost.speAdd == 1) {
                startActivityForResult<RoomListActivity>(191,"isAddAllRoom" to false)
            } else {
                UIUtils.showPermissionDialog(this)
            }
        })

        tabNames = arrayListOf(NameModel(1, "待处理"), NameModel(2, "有效订单"), NameModel(3, "无效订单"))

        // Sets the limit to the tab count (3), which keeps every tab's fragment alive so refresh()
        // can reach each one.
        view_pager.offscreenPageLimit = tabNames!!.size

        // The adapter is built over the still-empty mFragmentArrays. addCustomTab fills that list
        // and then calls notifyDataSetChanged.
        val adapter = TabAdapter(supportFragmentManager, mFragmentArrays, null)
        view_pager.adapter = adapter
        tabs.setupWithViewPager(view_pager)
        tabs.setTabsFromPagerAdapter(adapter)

        addCustomTab()
    }

    private fun addCustomTab() {
        tabNames?.forEach {
            val fragment = BulkTransportFragment()
            // The fragment reads the tab id as its "type" and uses it for its request.
            fragment.arguments = bundleOf("type" to it.id)
            mFragmentArrays.add(fragment)
            val customView = layoutInflater.inflate(R.layout.item_top_tab, tabs, false)
            val textView = customView.findViewById<TextView>(R.id.tab_item)
            textView.text = it.name
            val tab = tabs.newTab()
            tab.setCustomView(customView)
            // Tags each tab with its status id.
            tabs.addTab(tab.setTag(it.id))
        }
        view_pager.adapter?.notifyDataSetChanged()


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from details with request 190 refreshes all tabs whatever resultCode is.
        if(requestCode == 190){
            mFragmentArrays.forEach {
                it.refresh()
            }

        }
        // Only a successful pick that returns data moves on to the details screen.
        if (requestCode == 191 && resultCode == Activity.RESULT_OK && data != null) {
            val room = data.getParcelableExtra<Room>("room")
            startActivityForResult<BulkTransportDetailsActivity>(190,"room" to room)
        }
    }
}
