/*
 * Stand-in for the in-house xldutils library: a BaseFragment showing one list, built in
 * code. rootLayout is a vertical LinearLayout holding rootFl, which holds the
 * SwipeRefreshRecyclerLayout; subclasses give the adapter and, if they like, the mode and
 * the pull-down and load-more actions.
 */
package cn.sinata.xldutils.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

abstract class RecyclerFragment : BaseFragment() {
    lateinit var rootLayout: LinearLayout
    lateinit var rootFl: FrameLayout
    lateinit var mSwipeRefreshLayout: SwipeRefreshRecyclerLayout

    final override fun contentViewId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        rootLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        rootFl = FrameLayout(context)
        mSwipeRefreshLayout = SwipeRefreshRecyclerLayout(context)
        rootFl.addView(mSwipeRefreshLayout, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        rootLayout.addView(rootFl, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        mSwipeRefreshLayout.setLayoutManager(LinearLayoutManager(context))
        mSwipeRefreshLayout.setMode(getMode())
        mSwipeRefreshLayout.setAdapter(setAdapter())
        mSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                pullDownRefresh()
            }

            override fun onLoadMore() {
                loadMore()
            }
        })
        return rootLayout
    }

    abstract fun setAdapter(): RecyclerView.Adapter<*>

    open fun getMode(): SwipeRefreshRecyclerLayout.Mode = SwipeRefreshRecyclerLayout.Mode.Both

    open fun pullDownRefresh() {
    }

    open fun loadMore() {
    }
}
