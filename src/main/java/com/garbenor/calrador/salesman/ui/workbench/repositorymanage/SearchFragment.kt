/*
 * Wraps a search box and, when the keyboard's search action fires, passes the trimmed text to a
 * listener. The caller must register that listener with setQueryListener, or searches are dropped.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.view.inputmethod.EditorInfo
import cn.sinata.xldutils.fragment.BaseFragment
import com.garbenor.calrador.salesman.R
import kotlinx.android.synthetic.main.fragment_search.*

class SearchFragment : BaseFragment() {

    // The editor listener is attached on first visibility rather than at view creation.
    override fun onFirstVisibleToUser() {
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (onQueryListener != null) {
                    onQueryListener!!.query(v.text.toString().trim())
                }
            }
            // Returning false leaves the action to the default handling.
            return@setOnEditorActionListener false
        }
    }

    override fun contentViewId(): Int = R.layout.fragment_search

    private var onQueryListener: OnQueryListener? = null
    fun setQueryListener(queryListener: OnQueryListener) {
        this.onQueryListener = queryListener
    }

    interface OnQueryListener {
        fun query(text: String)
    }
}
