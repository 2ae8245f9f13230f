/*
 * Shows a letter-indexed, searchable list of staff contacts loaded from the server. The first time
 * the fragment is visible, the adapter is wired to adapterFriendContacts and the first load
 * starts. A successful load fills mFriendContacts. query and onSuccess both rebuild
 * adapterFriendContacts from it in place, then refresh the adapter and the empty view.
 */
package com.garbenor.calrador.salesman.ui.contact

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.inputmethod.EditorInfo
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.visible
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.ContactAdapter
import com.garbenor.calrador.salesman.entity.User
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.AppConfig
import com.garbenor.calrador.salesman.utils.SimpleTextWatcher
import kotlinx.android.synthetic.main.fragment_list_contact.*
import me.yokeyword.indexablerv.IndexableAdapter
import org.jetbrains.anko.support.v4.startActivityForResult

class ContactListFragment : BaseFragment() {
    /**
     * Holds the full result of the last successful load, used as the source for every search.
     */
    private val mFriendContacts = arrayListOf<User>()

    /**
     * This same instance goes to setDatas once. After that it is only cleared and refilled,
     * followed by notifyDataSetChanged.
     */
    private val adapterFriendContacts = arrayListOf<User>()

    /**
     * context!! throws if the adapter is first touched while the fragment is detached. Its first
     * use is in onFirstVisibleToUser.
     */
    private val contactAdapter by lazy { ContactAdapter(context!!) }

    override fun contentViewId(): Int {
        return R.layout.fragment_list_contact
    }

    override fun onFirstVisibleToUser() {
        indexableLayout.setLayoutManager(LinearLayoutManager(context))
        // 设置Material主题风格效果
        indexableLayout.setOverlayStyle_MaterialDesign(Color.RED)
        // The adapter gets the list before loadData runs, so loaded users land in the list it
        // already holds.
        indexableLayout.setAdapter(contactAdapter)
        contactAdapter.setDatas(adapterFriendContacts)
        contactAdapter.setOnItemContentClickListener(
                IndexableAdapter.OnItemContentClickListener<User>//设置内容的点击事件
                { v, originalPosition, currentPosition, entity ->
                    //点击事件
                    startActivityForResult<ContactInfoActivity>(
                            21,
                            "userId" to entity.userId,
                            "userName" to entity.name
                    )
                })
        loadData()

        mSwipeRefreshLayout.setOnRefreshListener { loadData() }
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                query(v.text.toString().trim())
            }
            // Returning false leaves the action unconsumed, so the editor still does its default
            // handling.
            false
        }

        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // This filters on every keystroke without trimming, so a trailing space narrows
                // the match.
                query(text)
            }
        })
    }

    /**
     * Null or empty text restores the whole list. Otherwise the match is a case-sensitive
     * substring test, so "Li" matches "Lina" but not "lina". A user with a null name throws.
     */
    fun query(text: CharSequence?) {
        adapterFriendContacts.clear()
        if (text.isNullOrEmpty()) {
            adapterFriendContacts.addAll(mFriendContacts)
        } else {
            mFriendContacts.filter { it.name!!.contains(text) }
                .map { adapterFriendContacts.add(it) }
        }

        contactAdapter.notifyDataSetChanged()
        if (adapterFriendContacts.isEmpty()) {
            tv_empty_view.visible()
        } else {
            tv_empty_view.gone()
        }
    }

    private fun loadData() {
        // Clearing the box fires the text watcher with empty text, which shows the full current
        // list while the request runs.
        et_search.setText("")
        HttpManager.getStaffList().defaultScheduler()
            .subscribe(object : ResultDataSubscriber<MutableList<User>>(this@ContactListFragment) {
                override fun isShowToast(): Boolean {
                    return true
                }

                // On error both lists are left as they were, and only the refresh spinner stops.
                override fun onError(code: Int, msg: String) {
                    dismissDialog()
                    super.onError(code, msg)
                    mSwipeRefreshLayout.isRefreshing = false
                }

                override fun onSuccess(msg: String?, data: MutableList<User>?) {
                    dismissDialog()
                    mSwipeRefreshLayout.isRefreshing = false
                    // If data is null, both lists stay empty and the empty view is shown.
                    mFriendContacts.clear()
                    adapterFriendContacts.clear()
                    if (data != null) {
                        // Leave the logged-in user out of the contact list
                        val filter = data.filter {
                            it.userId != AppConfig.instance.user.userId
                        }
                        mFriendContacts.addAll(filter)
                    }
                    adapterFriendContacts.addAll(mFriendContacts)
                    contactAdapter.notifyDataSetChanged()
                    if (adapterFriendContacts.isEmpty()) {
                        tv_empty_view.visible()
                    } else {
                        tv_empty_view.gone()
                    }
                }

            })
    }
}
