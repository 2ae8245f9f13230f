/*
 * Puts one fragment per MainTab into fl_staff_content, each tagged with the entry's name, and
 * builds a matching tab bar in ll_main_tab. Switching tabs shows one fragment and hides the
 * others. Fragments are created only on a fresh start; after recreation select finds the restored
 * ones by tag. The unread observer writes into badges, so it is registered only after addTab has
 * filled that map.
 */
package com.garbenor.calrador.salesman.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.activity.BaseActivity
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.ui.account.StaffLoginActivity
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.Badger
import com.garbenor.calrador.salesman.utils.Const
import com.garbenor.calrador.salesman.utils.MainTab
import com.garbenor.calrador.salesman.utils.ReminderId
import com.garbenor.calrador.salesman.utils.observer.Observer
import com.garbenor.calrador.salesman.utils.observer.ObserverManager
import kotlinx.android.synthetic.main.activity_staff_main.*
import org.jetbrains.anko.dip

/**
 * The staff home: the tabs MainTab sets out (workbench, contacts, me). A staff member who is not
 * logged in is sent to the staff login. The unread count notified under
 * Const.ObserverKey.UN_READ_CHANGE shows on the contacts tab and on the launcher icon.
 */
class MainActivity : BaseActivity() {

    /**
     * Read once; this order sets both the fragment order and the tab bar order.
     */
    private val tabs = MainTab.values()
    /**
     * Keyed by each tab's reminderId; if two tabs shared an id, the later tab's badge would
     * replace the earlier one.
     */
    private val badges = HashMap<Int, TextView>()

    private val unReadObserver = object : Observer<Any> {
        override fun onEvent(event: String, args: Any?) {
            // A null or non-Int argument counts as zero, which hides the badge.
            val count = args as? Int ?: 0
            badges[ReminderId.CONTACT]?.let {
                // For example, 150 shows "99+" and 7 shows "7".
                it.text = if (count > 99) "99+" else count.toString()
                it.visibility = if (count > 0) android.view.View.VISIBLE else android.view.View.GONE
            }
            // The launcher icon gets the raw count, which is not capped at 99.
            Badger.updateBadgerCount(count)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A userId of 0 means nobody is logged in, so the activity finishes before any layout, tab
        // or observer is set up.
        if (AppConfig.instance.user.userId == 0) {
            StaffLoginActivity.start(this)
            finish()
            return
        }
        setContentView(R.layout.activity_staff_main)
        // After recreation the FragmentManager restores the fragments itself, and adding them
        // again would duplicate them.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            tabs.forEach {
                // Each tab's clz must be a support Fragment with a no-argument constructor, or
                // this line throws.
                val fragment = it.clz.newInstance() as Fragment
                transaction.add(R.id.fl_staff_content, fragment, it.name)
                if (it.reminderId != ReminderId.WORKBENCH) transaction.hide(fragment)
            }
            // commitNow makes the fragments findable by tag before select runs below.
            transaction.commitNow()
        }
        tabs.forEach { addTab(it) }
        // Opens on CHAT even though the workbench was the fragment left visible above; select
        // hides the rest.
        select(MainTab.CHAT)
        ObserverManager.getInstance().registerObserver(Const.ObserverKey.UN_READ_CHANGE, unReadObserver)
    }

    private fun addTab(tab: MainTab) {
        val item = FrameLayout(this)
        val title = TextView(this).apply {
            text = tab.resName
            textSize = 12f
            gravity = Gravity.CENTER
            setCompoundDrawablesWithIntrinsicBounds(0, tab.resIcon, 0, 0)
            setTextColor(resources.getColorStateList(R.color.staff_tab_text))
        }
        item.addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val badge = TextView(this).apply {
            textSize = 10f
            setTextColor(resources.getColor(android.R.color.white))
            setBackgroundResource(R.drawable.ic_unread)
            gravity = Gravity.CENTER
            visibility = android.view.View.GONE
        }
        // Centred at the top, then pushed 20dp right so the badge sits beside the icon.
        item.addView(badge, FrameLayout.LayoutParams(dip(18), dip(18), Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
            leftMargin = dip(20)
            topMargin = dip(2)
        })
        badges[tab.reminderId] = badge
        item.setOnClickListener { select(tab) }
        // select compares this tag to decide which item is selected.
        item.tag = tab
        // Zero width with weight 1 gives every tab an equal share of the bar.
        ll_main_tab.addView(item, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
    }

    private fun select(tab: MainTab) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEach {
            // A tab whose fragment cannot be found is skipped.
            val fragment = supportFragmentManager.findFragmentByTag(it.name) ?: return@forEach
            if (it == tab) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commit()
        for (i in 0 until ll_main_tab.childCount) {
            val item = ll_main_tab.getChildAt(i)
            // The selected state lets the title's staff_tab_text colour list show the current tab.
            item.isSelected = item.tag == tab
            (item as ViewGroup).getChildAt(0).isSelected = item.tag == tab
        }
    }

    private var firstTime: Long = 0

    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // The first press only shows a toast and records the time, and a second press within 2000
        // ms exits. For example, presses at 5000 and 6500 exit, while presses at 5000 and 7200
        // only toast again.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        ObserverManager.getInstance().unregisterObserver(Const.ObserverKey.UN_READ_CHANGE, unReadObserver)
        super.onDestroy()
    }
}
