/*
 * Shows a paged list of coupons from the server with pull-to-refresh and load-more, alongside the
 * user's points total, and exchanges a tapped coupon once the user confirms. initView sets up the
 * list and starts the first fetch, and onResume fetches the points again and reloads from page 1.
 * getData and the refresh listeners share the mutable page counter: a page-1 response replaces
 * datas and later pages append to it. The adapter draws from that same datas list. A successful
 * exchange fetches the points again and shows a success dialog.
 */
package com.calrador.user.ui.mine

import android.support.v7.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.google.gson.JsonObject
import com.calrador.user.R
import com.calrador.user.dialog.TipDialog
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.Coupon
import com.calrador.user.network.entity.UserInfo
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.mine.adapter.CouponAdapter
import kotlinx.android.synthetic.main.activity_exchange_counpon.*
import org.jetbrains.anko.bundleOf

class ExchangeCouponActivity : TransparentStatusBarActivity() {
    override fun setContentView(): Int = R.layout.activity_exchange_counpon

    private val successDialog by lazy {
        TipDialog().apply {
            arguments = bundleOf("msg" to "兑换成功！", "isAlert" to true)
        }
    }
    private val tipDialog by lazy {
        TipDialog().apply {
            arguments = bundleOf("msg" to "是否确认兑换该优惠券？")
        }
    }
    /**
     * Read from SPUtils once, on first use, so later changes to the stored userId are not seen
     * here; getScore reads SPUtils again on every call. The getter is compiled under the name
     * spUserId.
     */
    @get:JvmName("spUserId")
    private val userId by lazy {
        SPUtils.instance().getInt("userId")
    }

    override fun initClick() {

    }

    /**
     * Backing list shared with the adapter; getData changes it in place and then calls
     * notifyDataSetChanged.
     */
    val datas = ArrayList<Coupon>()

    // Clicking a coupon asks for confirmation, then exchanges it and refreshes the score
    private val adapter by lazy {
        CouponAdapter(datas, object : CouponAdapter.OnClickCallback {
            override fun onClick(position: Int) {
                // The callback is replaced on every click, so the single shared tipDialog always
                // acts on the position tapped most recently.
                tipDialog.setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        // Sends the id of the coupon at the tapped position, read when OK is
                        // pressed, together with the cached userId.
                        HttpManager.getCoupon(datas[position].id, userId).defaultScheduler()
                                .subscribe(object : ResultDataSubscriber<JsonObject>(this@ExchangeCouponActivity) {
                                    override fun onSuccess(msg: String?, data: JsonObject?) {
                                        getScore()
                                        successDialog.show(supportFragmentManager, "tip")
                                        dismissDialog()
                                    }

                                    override fun isShowToast(): Boolean = true

                                    override fun onError(code: Int, msg: String) {
                                        super.onError(code, msg)
                                        dismissDialog()
                                    }
                                })
                    }

                    override fun onCancel() {
                    }

                })

                tipDialog.show(supportFragmentManager, "tip")
            }

        })
    }

    override fun initView() {
        setTitle("我的积分")
        lv_score.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        lv_score.mode = SwipeRefreshRecyclerLayout.Mode.Both
        lv_score.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                // The page is raised before the fetch, so the request asks for the next page. A
                // failed load steps it back.
                page++
                getData()
            }


        })
        lv_score.setAdapter(adapter)
        getData()

    }

    var page = 1

    private fun getData() {
        // Captures the page this request was made for, so onError steps the counter back only if
        // nothing else has changed it since.
        val requestedPage = page
        HttpManager.scoreCoupons(page).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<Coupon>>(this) {
                    override fun onSuccess(msg: String?, data: ArrayList<Coupon>?) {
                        lv_score.isRefreshing = false
                        // A null list leaves datas untouched, but the refresh spinner has already
                        // been stopped above.
                        data?.run {
                            // Page 1 replaces the whole list, while any later page, for example 2,
                            // is appended after the rows already shown.
                            if (page == 1) {
                                datas.clear()
                            }
                            datas.addAll(this)
                            adapter.notifyDataSetChanged()
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        lv_score.isRefreshing = false
                        // Example: a failed load of page 3 while page is still 3 sets it to 2, so
                        // the next load-more asks for 3 again. If a refresh has set page to 1 in
                        // the meantime, it is left alone.
                        if (page == requestedPage && page > 1) {
                            page--
                        }
                        dismissDialog()

                    }
                })
    }


    override fun onResume() {
        super.onResume()
        getScore()
        // Resets to page 1 so the reload replaces the list rather than appending to it.
        page = 1
        getData()

    }

    fun getScore() {
        HttpManager.userInfo(SPUtils.instance().getInt("userId")).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<UserInfo>(this) {
                    override fun onSuccess(msg: String?, data: UserInfo?) {
                        data?.run {
                            // Shows the user's integral value as the points total.
                            tv_score.text = this.integral.toString()
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
    }
}
