/*
 * Builds a tabbed pager of OneStopFragment pages, one per entry in tabNames, and passes each page
 * its entry's id as the "type" argument. The adapter is attached while mFragmentArrays is still
 * empty. addCustomTab then fills that list and adds a custom tab view for each entry, and
 * notifyDataSetChanged makes the pager show the new pages. Tabs and fragments are both appended in
 * tabNames order, so tab position and page position stay aligned.
 */
package com.garbenor.calrador.salesman.ui.workbench.onestop

import android.os.Bundle
import android.widget.TextView

import cn.sinata.xldutils.activity.TitleActivity

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.TabAdapter
import com.garbenor.calrador.salesman.entity.NameModel

import kotlinx.android.synthetic.main.activity_equipment_manage.*

import org.jetbrains.anko.bundleOf

class OneStopActivity : TitleActivity() {
    private var tabNames: ArrayList<NameModel>? = null
    private val mFragmentArrays = ArrayList<OneStopFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equipment_manage)
        // The ids 2, 3 and 4 become each fragment's "type" argument, and this list order sets the
        // tab order.
        tabNames = arrayListOf(
                NameModel(2, "服务中"),
                NameModel(3, "已完成"),
                NameModel(4, "已取消")
        )
        // Matches the tab count, three here, so every page stays loaded while switching tabs.
        view_pager.offscreenPageLimit = tabNames!!.size
        // mFragmentArrays is still empty at this point and is filled later in addCustomTab.
        val mTabAdapter = TabAdapter(supportFragmentManager, mFragmentArrays, null)
        view_pager.adapter = mTabAdapter
        tabs.setupWithViewPager(view_pager)
        tabs.setTabsFromPagerAdapter(mTabAdapter)
        addCustomTab()
    }

    private fun addCustomTab() {
        tabNames?.forEach {
            val fragment = OneStopFragment()
            fragment.arguments = bundleOf("type" to it.id)
            mFragmentArrays.add(fragment)
            val customViews = layoutInflater.inflate(R.layout.item_top_tab, tabs, false)
            val mTextView = customViews.findViewById<TextView>(R.id.tab_item)
            mTextView.text = it.name
            tabs.addTab(tabs.newTab().setCustomView(customViews).setTag(it.id))
        }
        // Runs after all fragments are added, so the pager picks them up.
        view_pager.adapter?.notifyDataSetChanged()
    }
}
