/*
 * Hosts a scrollable tab bar over a ViewPager, with one EquipmentManageFragment per status in
 * `tabNames`. Each fragment gets that status id as its "type" argument. The add button first
 * checks a permission flag, then chains RoomListActivity (request 131) into MechanicsUseActivity
 * (request 132) with the chosen room. When request 132 comes back, the fragments at positions 0, 1
 * and 5 refresh. The pager adapter receives the still-empty fragment list before addCustomTab
 * fills it, so addCustomTab must end by notifying the adapter.
 */
package com.garbenor.calrador.salesman.ui.workbench.equipmentmanage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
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
import kotlinx.android.synthetic.main.activity_equipment_manage.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivityForResult

class EquipmentManageActivity : TitleActivity() {
    private var tabNames: ArrayList<NameModel>? = null
    private val mFragmentArrays = ArrayList<EquipmentManageFragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equipment_manage)
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
        titleBar.addRightButton(getString(R.string.add_order), onClickListener = View.OnClickListener {
            // If exhibitionPost is null or equipmentAdd is anything but 1, the permission dialog
            // is shown instead.
            if (AppConfig.instance.exhibitionPost?.equipmentAdd == 1) {
                startActivityForResult<RoomListActivity>(131, "isAddAllRoom" to false)
            } else {
                UIUtils.showPermissionDialog(this)
            }

        })
        // Ids run 0 to 6 in list order, so a fragment's index in mFragmentArrays equals its status
        // id.
        tabNames = arrayListOf(NameModel(0,"全部"), NameModel(1,"待服务"), NameModel(2,"服务中"),
                NameModel(3,"已完成"), NameModel(4,"已取消"),NameModel(5,"待支付"),NameModel(6,"待确认"))
           // The limit equals the tab count (7), so every page stays retained and is not rebuilt
           // while swiping.
           view_pager.offscreenPageLimit=tabNames!!.size
        // mFragmentArrays is still empty here; fragments are appended later in addCustomTab.
        val tabAdapter = TabAdapter(supportFragmentManager, mFragmentArrays, null)
        view_pager.adapter = tabAdapter
        tabs.setupWithViewPager(view_pager)
        tabs.setTabsFromPagerAdapter(tabAdapter)
        addCustomTab()

    }

    /**
     * 添加自定义tab
     */
    private fun addCustomTab() {
        if (tabNames != null) {
            for (i in tabNames!!) {
                // Each fragment is created with its status id under the "type" key.
                mFragmentArrays.add(EquipmentManageFragment().apply {
                    arguments = bundleOf("type" to i.id)
                })
                val inflate = layoutInflater.inflate(R.layout.item_top_tab, tabs, false)
                val tvTab = inflate.findViewById<TextView>(R.id.tab_item)
                tvTab.text = i.name
                // Each tab's tag holds the status id.
                tabs.addTab(tabs.newTab().setCustomView(inflate).setTag(i.id))
            }
        }
        view_pager.adapter?.notifyDataSetChanged()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 131) {
            // A null result intent means no MechanicsUseActivity is started.
            if (data != null) {
                val room = data.getParcelableExtra<Room>("room")
                startActivityForResult<MechanicsUseActivity>(132,"room" to room)
            }
        }else if (requestCode == 132) {
            mFragmentArrays.get(0).refresh()
            mFragmentArrays.get(1).refresh()
            mFragmentArrays.get(5).refresh()

        }
    }
}
