/*
 * Shows one level of regions as a list, fetched with HttpManager.getListByPid using the parent id
 * from the "pid" argument. The fetch runs once, when the fragment first becomes visible to the
 * user. On success, regionList is replaced and regionAdapter is notified. On failure, the refresh
 * indicator stops and the message is shown as the load-more text. Item taps reach the caller's
 * listener as the Region at the tapped position.
 */
package com.garbenor.calrador.salesman.ui.publics.address

import android.support.v7.widget.RecyclerView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.RecyclerFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.garbenor.calrador.salesman.adapter.region.RegionAdapter
import com.garbenor.calrador.salesman.entity.region.Region
import com.garbenor.calrador.salesman.http.HttpManager

class RegionFragment : RecyclerFragment() {

    val regionList = ArrayList<Region>()
    private var pid = "0"
    /**
     * The adapter is created lazily over regionList, so setOnItemClickListener works even before
     * the fragment is added or has views.
     */
    internal val regionAdapter by lazy { RegionAdapter(regionList) }
    override fun onFirstVisibleToUser() {
        // Missing arguments or a missing key both fall back to "0", the id used for the top level.
        pid = arguments?.getString("pid", "0") ?: "0"
        HttpManager.getListByPid(pid)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<Region>?>(this) {

                    override fun onSuccess(msg: String?, data: List<Region>?) {
                        this@RegionFragment.dismissDialog()
                        mSwipeRefreshLayout.isRefreshing = false
                        // The list is cleared before adding, so it holds only the latest response.
                        // A null data value leaves the list empty.
                        regionList.clear()
                        data?.let { regionList.addAll(it) }
                        regionAdapter.notifyDataSetChanged()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        this@RegionFragment.dismissDialog()
                        super.onError(code, msg)
                        mSwipeRefreshLayout.isRefreshing = false
                        mSwipeRefreshLayout.setLoadMoreText(msg)
                    }
                })
    }

    override fun setAdapter(): RecyclerView.Adapter<*> {
        return regionAdapter
    }

    /**
     * Mode None is returned, so the list offers no pull-to-refresh or load-more, and the one load
     * in onFirstVisibleToUser is its only data source.
     */
    override fun getMode(): SwipeRefreshRecyclerLayout.Mode {
        return SwipeRefreshRecyclerLayout.Mode.None
    }

    fun setOnItemClickListener(listener: (Region) -> Unit) {
        // The position indexes regionList, the same list the adapter was built on, so the tapped
        // row and the Region passed on stay aligned.
        regionAdapter.setOnItemClickListener { _, position ->
            listener(regionList[position])
        }
    }
}
