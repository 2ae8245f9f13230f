/*
 * Lists abroad transport orders in three tabs, each an AbroadTransportFragment whose "type"
 * argument is the tab id 1, 2 or 3. An entry button opens AbroadTransportDetailsActivity only when
 * the stored exhibition post has abroadAdd equal to 1. Returning from that screen with request
 * code 1000 makes every tab fragment refresh.
 */
package com.garbenor.calrador.salesman.ui.workbench.abroadtransport

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.activity.TitleActivity
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.TabAdapter
import com.garbenor.calrador.salesman.entity.NameModel
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import kotlinx.android.synthetic.main.activity_abroad_transport.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivityForResult

class AbroadTransportActivity : TitleActivity() {
    private var tabNames: ArrayList<NameModel>? = null
    private val mFragmentArrays = ArrayList<AbroadTransportFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_abroad_transport)
        titleBar.addRightButton(getString(R.string.entry), onClickListener = View.OnClickListener {
            val exhibitionPost = AppConfig.getInstance().exhibitionPost
            // A null exhibitionPost is treated like a missing permission and shows the permission
            // dialog.
            if (exhibitionPost != null && exhibitionPost.abroadAdd == 1) {
                startActivityForResult<AbroadTransportDetailsActivity>(1000)
            } else {
                UIUtils.showPermissionDialog(this)
            }

        })
        tabNames = arrayListOf(NameModel(1, "待处理"),NameModel(2, "有效订单"), NameModel(3, "无效订单"))
        // The limit equals the tab count (3), so no page is destroyed when the user switches tabs.
        view_pager.offscreenPageLimit = tabNames!!.size
        // The adapter is created while mFragmentArrays is still empty; addCustomTab fills it
        // afterwards and then notifies the adapter.
        val tabAdapter = TabAdapter(supportFragmentManager, mFragmentArrays, null)
        view_pager.adapter = tabAdapter
        tabs.setupWithViewPager(view_pager)
        tabs.setTabsFromPagerAdapter(tabAdapter)
        addCustomTab()
    }

    private fun addCustomTab() {
        tabNames?.forEach {
            val abroadTransportFragment = AbroadTransportFragment()
            abroadTransportFragment.arguments = bundleOf("type" to it.id)
            mFragmentArrays.add(abroadTransportFragment)
            val view = layoutInflater.inflate(R.layout.item_top_tab, tabs, false)
            val view1: TextView = view.findViewById(R.id.tab_item)
            view1.text = it.name
            // Tabs are added by hand, one per NameModel, with a custom view and the tab id as tag,
            // in the same order as the fragments.
            tabs.addTab(tabs.newTab().setCustomView(view).setTag(it.id))
        }
        view_pager.adapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked, so the tabs refresh even when the details screen
        // returns without saving.
        if (requestCode == 1000 ) {
            mFragmentArrays.forEach {
                it.refresh()
            }
        }
    }
}
