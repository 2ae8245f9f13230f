/*
 * Hosts a tabbed pager of RepositoryListFragment instances for one room, with five tabs whose type
 * ids 0 to 4 are passed along with the room and state read from the launching intent. The fragment
 * list starts empty and is handed to TabAdapter. addCustomTab fills it after the tabs are wired to
 * the pager, then calls notifyDataSetChanged. A title-bar button opens the batch outbound list
 * only when the stored post's warehouseOutUpdate equals 1, and otherwise shows the permission
 * dialog.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.activity.TitleActivity
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.TabAdapter
import com.garbenor.calrador.salesman.entity.NameModel
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.UIUtils
import kotlinx.android.synthetic.main.activity_repository_count.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity

class RepositoryCountActivity : TitleActivity() {

    private val room: Room? by lazy {
        intent.getParcelableExtra<Room>("room")
    }
    private val state: Int by lazy {
        intent.getIntExtra("state", 0)
    }
    private var tabNames: ArrayList<NameModel>? = null
    private val mFragmentArrays = ArrayList<RepositoryListFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repository_count)
        titleBar.addRightButton("批量出库", 0, View.OnClickListener {
            val exhibitionPost = AppConfig.getInstance().exhibitionPost
            // Any value other than 1, including a null post, is treated as lacking permission.
            if (exhibitionPost?.warehouseOutUpdate != 1) {
                UIUtils.showPermissionDialog(this)
                return@OnClickListener
            }
            startActivity<BatchOutRepositoryListActivity>("room" to room)
        })
        tabNames = arrayListOf(
                NameModel(0, "全部"),
                NameModel(1, "待入库"),
                NameModel(2, "已入库"),
                NameModel(3, "出库中"),
                NameModel(4, "已出库")
        )
        // Keeps all five tab fragments alive, so switching tabs does not recreate them.
        view_pager.offscreenPageLimit = tabNames!!.size
        // The adapter keeps a reference to mFragmentArrays, which is still empty here, and
        // addCustomTab fills it afterwards.
        val tabAdapter = TabAdapter(supportFragmentManager, mFragmentArrays, null)
        view_pager.adapter = tabAdapter
        tabs.setupWithViewPager(view_pager)
        tabs.setTabsFromPagerAdapter(tabAdapter)
        addCustomTab()
    }

    private fun addCustomTab() {
        tabNames?.forEach {
            val fragment = RepositoryListFragment()
            // Each NameModel id becomes both the fragment's type argument and the tab tag, which
            // keeps tab order and type ids aligned.
            fragment.arguments = bundleOf("room" to room, "state" to state, "type" to it.id)
            mFragmentArrays.add(fragment)
            val view = layoutInflater.inflate(R.layout.item_top_tab, tabs, false)
            val textView = view.findViewById<TextView>(R.id.tab_item)
            textView.text = it.name
            tabs.addTab(tabs.newTab().setCustomView(view).setTag(it.id))
        }
        // Tells the pager that the fragment list it shares has grown from empty to one fragment
        // per tab.
        view_pager.adapter?.notifyDataSetChanged()
    }

}
