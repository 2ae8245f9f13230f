/*
 * Shows a two-tab contact screen: one tab hosts the contact list and the other the conversation
 * list. The tabs are built only when the fragment first becomes visible. Four parallel arrays
 * describe the tabs, and each index picks one tab's fragment class, tag, label and background.
 */
package com.garbenor.calrador.salesman.ui.contact

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.fragment.BaseFragment

import com.garbenor.calrador.salesman.R

import kotlinx.android.synthetic.main.fragment_contact.*

class ContactFragment : BaseFragment() {

    // All four arrays must stay the same length and order, because the loop in
    // onFirstVisibleToUser reads the same index i from each of them.
    private val fragmentArray: Array<Class<out Fragment>> =
        arrayOf<Class<out Fragment>>(ContactListFragment::class.java, MConversationListFragment::class.java)
    private val fragmentTags = arrayOf("ContactListFragment", "MConversationListFragment")
    private val fragmentNames = arrayOf<String>("通讯录", "聊天")
    private val textBgs = arrayOf(R.drawable.selector_contact_left_bg, R.drawable.selector_contact_right_bg)


    override fun contentViewId() = R.layout.fragment_contact

    override fun onFirstVisibleToUser() {
        // setup must run before any addTab call so the tab host knows the child fragment manager
        // and the content container.
        tabhost.setup(context, childFragmentManager, android.R.id.tabcontent)
        fragmentArray.forEachIndexed { i, aClass ->
            val newTabSpec = tabhost.newTabSpec(fragmentTags[i]).setIndicator(getTabItemView(i))

            tabhost.addTab(newTabSpec, aClass, null)
            // This clears the dividers between tab indicators, so the tabs look joined.
            tabhost.tabWidget.setDividerDrawable(null)
        }

    }


    private fun getTabItemView(i: Int): View {
        // Each indicator is a fresh TextView inflated with no parent. Tab 0 gets the left-side
        // background and tab 1 the right-side one.
        val textView = layoutInflater.inflate(R.layout.contact_tab_layout, null, false) as TextView
        textView.text = fragmentNames[i]
        textView.setBackgroundResource(textBgs[i])
        return textView
    }

}
