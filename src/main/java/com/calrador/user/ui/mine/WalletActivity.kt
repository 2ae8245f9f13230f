/*
 * Shows the user's balance and a paged list of wallet records that can be filtered by type. The
 * tab clicks, pull-to-refresh and load-more callbacks only change the shared `page` and `state`
 * fields and then call `getData`. `getData` either replaces or extends the `data` list that backs
 * the adapter, depending on `page`. `onResume` reloads the first page and the balance every time
 * the screen becomes visible again.
 */
package com.calrador.user.ui.mine

import android.graphics.Typeface
import android.support.v7.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.Record
import com.calrador.user.network.entity.UserInfo
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.mine.adapter.WalletAdapter
import kotlinx.android.synthetic.main.activity_wallet.*
import org.jetbrains.anko.startActivity

class WalletActivity : TransparentStatusBarActivity() {

    override fun setContentView() = R.layout.activity_wallet

    // Record filter: 0 all, 1 income, 2 used
    private var state = 0

    /**
     * Each tab checks and bolds only itself, then resets `page` to 1 so that `onSuccess` clears
     * the old filter's records instead of appending to them.
     */
    override fun initClick() {
        tv_all.setOnClickListener {
            tv_all.isChecked = true
            tv_income.isChecked = false
            tv_used.isChecked = false
            tv_all.typeface = Typeface.DEFAULT_BOLD
            tv_income.typeface = Typeface.DEFAULT
            tv_used.typeface = Typeface.DEFAULT
            state = 0
            page = 1
            getData()
        }

        tv_income.setOnClickListener {
            tv_all.isChecked = false
            tv_income.isChecked = true
            tv_used.isChecked = false
            tv_all.typeface = Typeface.DEFAULT
            tv_income.typeface = Typeface.DEFAULT_BOLD
            tv_used.typeface = Typeface.DEFAULT
            state = 1
            page = 1
            getData()
        }

        tv_used.setOnClickListener {
            tv_all.isChecked = false
            tv_income.isChecked = false
            tv_used.isChecked = true
            tv_all.typeface = Typeface.DEFAULT
            tv_income.typeface = Typeface.DEFAULT
            tv_used.typeface = Typeface.DEFAULT_BOLD
            state = 2
            page = 1
            getData()
        }

        btn_action.setOnClickListener {
            startActivity<RechargeActivity>()
        }

        tv_withdraw.setOnClickListener {
            startActivity<WithdrawActivity>()
        }
    }

    /**
     * Mutated in place by `getData`, so the adapter holding this same list sees the changes once
     * `notifyDataSetChanged` runs.
     */
    internal val data = ArrayList<Record>()

    internal val adapter by lazy { WalletAdapter(data, 1) }

    /**
     * Read from SPUtils once and cached for the activity's lifetime, whereas `getBalance` reads
     * the id again on every call.
     */
    @get:JvmName("spUserId")
    private val userId by lazy { SPUtils.instance().getInt("userId") }
    /**
     * One-based page number, raised by load-more and lowered again when a request fails.
     */
    internal var page = 1

    override fun initView() {
        setTitle("钱包")

        // Both mode turns on the pull-to-refresh and the load-more callbacks.
        lv_list.mode = SwipeRefreshRecyclerLayout.Mode.Both
        lv_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        lv_list.adapter = adapter
        lv_list.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                // The page is incremented before the request; `onError` rolls it back so a retry
                // asks for the same page.
                page++
                getData()
            }

        })
    }

    /**
     * A request with page 1 replaces the list and any later page appends to it. A null body leaves
     * the list untouched but still stops the spinner.
     */
    private fun getData() {
        HttpManager.scoreWallet(page, userId, 1, state)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<Record>>(this) {
                    override fun isShowToast() = true

                    override fun onSuccess(msg: String?, body: ArrayList<Record>?) {
                        lv_list.isRefreshing = false
                        body?.let {
                            if (page == 1)
                                data.clear()
                            data.addAll(it)
                            adapter.notifyDataSetChanged()
                        }
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        // For example, if loading page 3 fails, page returns to 2. Page 1 is never
                        // decremented.
                        if (page > 1) page--
                        lv_list.isRefreshing = false
                        dismissDialog()
                    }

                })
    }

    private fun getBalance() {
        HttpManager.userInfo(SPUtils.instance().getInt("userId"))
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<UserInfo>(this) {
                    override fun isShowToast() = true

                    override fun onSuccess(msg: String?, body: UserInfo?) {
                        body?.let {
                            val money = "${it.balance}元"
                            // For "12.5元" the length is 5, so the span covers index 4 to 5 and
                            // only the trailing 元 is drawn at size 18.
                            tv_money.text = SpanBuilder(money).size(money.length - 1, money.length, 18).build()
                        }
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }

                })
    }

    /**
     * Runs on every return to this screen, so the list restarts at page 1 and the balance is
     * fetched fresh.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getData()
        getBalance()
    }
}
