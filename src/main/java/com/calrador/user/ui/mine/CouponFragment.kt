/*
 * Shows a paged, pull-to-refresh list of coupons for the stored user, filtered by a type that
 * newInstance puts into the arguments, and lets a coupon be deleted from its row. Setup waits
 * until the fragment first becomes visible. Refresh resets page to 1 and load-more increments it,
 * and both then call getData, which replaces the list on page 1 and appends to it on later pages.
 * A failed load-more steps page back by one. A successful delete reloads from page 1.
 */
package com.calrador.user.ui.mine

import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.Coupon
import com.calrador.user.ui.mine.adapter.CouponAdapter

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.support.v4.find

class CouponFragment : BaseFragment() {


    override fun contentViewId(): Int {
        return R.layout.base_recyclerview_layout
    }

    private val datas = arrayListOf<Coupon>()

    /**
     * The adapter holds the same datas list, so changes to it show after a notify. Its callback
     * turns a row position into that coupon's id for del, and it reads the lazy type from the
     * arguments.
     */
    private val adapter by lazy {
        CouponAdapter(
            datas,
            object : CouponAdapter.OnClickCallback {
                override fun onClick(position: Int) {
                    del(datas[position].id)
                }
            },
            type
        )
    }

    private val swipeRefreshRecyclerLayout by lazy {
        find<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
    }

    private val userId by lazy {
        SPUtils.instance().getInt("userId")
    }

    override fun onFirstVisibleToUser() {
        swipeRefreshRecyclerLayout.setLayoutManager(
            LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        swipeRefreshRecyclerLayout.setMode(SwipeRefreshRecyclerLayout.Mode.Both)
        swipeRefreshRecyclerLayout.setOnRefreshListener(object :
            SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }
        })
        swipeRefreshRecyclerLayout.setAdapter(adapter)

        getData()
    }

    /**
     * The 1-based page to request next. The refresh listeners, getData and del all share it.
     */
    var page = 1

    private val type by lazy {
        // Falls back to TYPE_UNUSED only when the fragment has no arguments bundle.
        arguments?.getInt("type") ?: TYPE_UNUSED
    }

    private fun getData() {

        // The two null arguments leave those filters unset, and only page, user and type narrow
        // the query.
        HttpManager.getCoupons(page, userId, null, type, null)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Any>(this) {
                override fun onSuccess(msg: String?, data: Any?) {
                    dismissDialog()
                    // This local shadows the field, which is why the field is reached through
                    // this@CouponFragment below.
                    val datas = (data as? ArrayList<Coupon>)
                    swipeRefreshRecyclerLayout.setRefreshing(false)
                    datas?.let {
                        // For example, a refresh sets page to 1 and the list is replaced, while a
                        // load-more to page 2 adds to the current rows.
                        if (page == 1) this@CouponFragment.datas.clear()
                        this@CouponFragment.datas.addAll(it)
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun isShowToast() = true
                override fun onError(code: Int, msg: String) {
                    dismissDialog()
                    super.onError(code, msg)
                    // This undoes the increment from onLoadMore. For example, if page 3 fails,
                    // page goes back to 2, so the next load-more asks for page 3 again.
                    if (page > 1) page--
                    swipeRefreshRecyclerLayout.setRefreshing(false)
                }
            })
        adapter.notifyDataSetChanged()
    }

    private fun del(id: Int) {
        HttpManager.delCoupon(id)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Any>(this) {
                override fun onSuccess(msg: String?, data: Any?) {
                    dismissDialog()
                    val datas = (data as? JsonObject)
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
                    // Reloading from the first page drops the deleted coupon and restarts paging.
                    page = 1
                    getData()
                }

                override fun isShowToast() = true
                override fun onError(code: Int, msg: String) {
                    dismissDialog()
                    super.onError(code, msg)
                }
            })
    }

    companion object {
        /**
         * Type codes passed to getCoupons as the coupon-state filter.
         */
        const val TYPE_UNUSED = 1
        const val TYPE_USED = 2
        const val TYPE_DISABLE = 3

        /**
         * Stores the type under the "type" key, which the lazy type property reads back.
         */
        fun newInstance(type: Int): CouponFragment {
            val couponFragment = CouponFragment()
            couponFragment.arguments = bundleOf(
                "type" to type
            )
            return couponFragment
        }

    }
}
