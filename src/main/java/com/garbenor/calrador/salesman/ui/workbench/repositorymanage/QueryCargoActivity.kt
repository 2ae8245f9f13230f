/*
 * Runs a two-step cargo lookup in one container: SearchFragment is shown first. Each submitted
 * query hides the keyboard, passes room, query text and state to a single QueryResultFragment
 * through its arguments, and adds it to the same container via MFragmentManager.
 */
package com.garbenor.calrador.salesman.ui.workbench.repositorymanage

import android.os.Bundle

import cn.sinata.xldutils.activity.TitleActivity

import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.entity.Room
import com.garbenor.calrador.salesman.utils.MFragmentManager

import org.jetbrains.anko.bundleOf

/**
 * 查货界面
 */
class QueryCargoActivity : TitleActivity() {

    private val room by lazy { intent.getParcelableExtra<Room>("room") }

    private val state by lazy { intent.getIntExtra("state", 0) }

    private var mFragmentManager: MFragmentManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_cargo)

        mFragmentManager = MFragmentManager(this)
        val searchFragment = SearchFragment()
        val queryResultFragment = QueryResultFragment()
        mFragmentManager?.addFragment(searchFragment, R.id.fl_container)

        searchFragment.setQueryListener(object : SearchFragment.OnQueryListener {
            override fun query(text: String) {
                hideInputMethod()
                queryResultFragment.arguments = bundleOf("room" to room, "query" to text, "state" to state)
                mFragmentManager?.addFragment(queryResultFragment, R.id.fl_container)
            }
        })
    }

    /**
     * Back presses go only to MFragmentManager, and super is not called, so closing the activity
     * depends on that manager.
     */
    override fun onBackPressed() {
        mFragmentManager?.onBackPressed()
    }
}
