/*
 * Stand-in for the in-house xldutils library: a TitleActivity showing one list. Below the
 * title bar, rootFl holds the SwipeRefreshRecyclerLayout and mBottomLayout sits under it;
 * subclasses give the adapter and, if they like, the mode, layout manager and the
 * pull-down and load-more actions.
 */
package cn.sinata.xldutils.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

abstract class RecyclerActivity : TitleActivity() {
    val rootFl: FrameLayout by lazy { FrameLayout(this) }
    val mSwipeRefreshLayout: SwipeRefreshRecyclerLayout by lazy { SwipeRefreshRecyclerLayout(this) }
    val mBottomLayout: LinearLayout by lazy {
        LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootFl.addView(mSwipeRefreshLayout, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(rootFl)
        rootLayout.addView(mBottomLayout, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        mSwipeRefreshLayout.setLayoutManager(layoutManager())
        mSwipeRefreshLayout.setMode(mode())
        mSwipeRefreshLayout.setAdapter(adapter())
        mSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                pullDownRefresh()
            }

            override fun onLoadMore() {
                loadMore()
            }
        })
    }

    abstract fun adapter(): RecyclerView.Adapter<*>

    open fun mode(): SwipeRefreshRecyclerLayout.Mode = SwipeRefreshRecyclerLayout.Mode.Both

    open fun layoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    open fun pullDownRefresh() {
    }

    open fun loadMore() {
    }
}
