/*
 * Lists coupons that HttpManager.getCoupons returns page by page for the stored userId and the
 * caller's useType and money extras, and sends the tapped coupon's id and money back to the caller
 * as the activity result. Pull-to-refresh resets page to 1 and replaces the list, while load-more
 * raises page and appends to it. The adapter holds the same coupons list, so each change to that
 * list is followed by notifyDataSetChanged. When a load-more fails, page is stepped back so the
 * next try asks for the same page.
 */
package com.calrador.user.ui.home

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import cn.sinata.xldutils.visible

import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.Coupon
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.home.adapter.ChooseCouponAdapter

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.find

import java.util.ArrayList

class ChooseCouponActivity : TransparentStatusBarActivity() {

    val swipeRefreshRecyclerLayout: SwipeRefreshRecyclerLayout by lazy {
        find<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
    }
    val emptyView: TextView by lazy {
        val tv = find<TextView>(R.id.tv_empty)
        tv.text = "暂无可用优惠券"
        tv
    }


    /**
     * The adapter reads this same list by reference, so changes show only after a notify call.
     */
    val coupons = ArrayList<Coupon>()
    val adapter = ChooseCouponAdapter(coupons)

    /**
     * Page number sent to getCoupons, starting at 1. When the current page is 1, a successful load
     * clears the list first.
     */
    var page = 1

    /**
     * Read once, on first use, so later changes to the stored value go unseen here.
     */
    @get:JvmName("userIdValue") private val userId by lazy {
        SPUtils.instance().getInt("userId")
    }

    private val useType by lazy {
        // Defaults to 1 when the caller sends no extra.
        intent.getIntExtra("useType", 1)
    }

    private val money by lazy {
        intent.getDoubleExtra("money", 0.00)
    }

    override fun setContentView(): Int {
        return R.layout.base_recyclerview_layout
    }

    override fun initClick() {
        // Here p indexes coupons, and the reply reuses the launching intent with the chosen
        // coupon's id and money added.
        adapter.onItemClickListener = { _, p ->
            setResult(RESULT_OK, intent.putExtra("id", coupons[p].id).putExtra("money", coupons[p].money))
            finish()
        }
    }

    override fun initView() {
        setTitle("选择优惠券")

        find<View>(R.id.rootFL).backgroundResource = R.color.colorBgCommon

        swipeRefreshRecyclerLayout.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        swipeRefreshRecyclerLayout.setAdapter(adapter)
        swipeRefreshRecyclerLayout.setMode(SwipeRefreshRecyclerLayout.Mode.Both)
        swipeRefreshRecyclerLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                // Raised before the fetch and undone in onError; for example, a failing page 3
                // drops back to 2.
                page++
                getData()
            }

        })

        getData()

    }

    private fun getData() {
        HttpManager.getCoupons(page, userId, useType, 1, money).defaultScheduler().subscribe(object : ResultDataSubscriber<ArrayList<Coupon>>(this) {
            override fun onSuccess(msg: String?, data: ArrayList<Coupon>?) {
                swipeRefreshRecyclerLayout.setRefreshing(false)
                data?.apply {
                    // Null data skips this whole block, leaving both the list and the empty view
                    // as they were.
                    if (page == 1) coupons.clear()
                    coupons.addAll(this)
                    adapter.notifyDataSetChanged()

                    if (coupons.isEmpty()) emptyView.visible() else emptyView.gone()
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                // Page 1 is never lowered, so page stays at 1 or above.
                if (page > 1) page--
                swipeRefreshRecyclerLayout.setRefreshing(false)
                dismissDialog()
            }
        })
    }
}
