/*
 * Shows the user's points balance and a paged list of point records, with a title-bar link to an
 * H5 page and a button that opens ExchangeCouponActivity. Each onResume resets to page 1 and
 * reloads both the list and the balance. Pull-to-refresh also resets the page, and load-more
 * advances it. getData replaces the shared datas list on page 1 and appends to it on later pages.
 * On failure it rolls back a load-more page step.
 */
package com.calrador.user.ui.mine

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.calrador.user.R
import com.calrador.user.network.Apis
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.Record
import com.calrador.user.network.entity.UserInfo
import com.calrador.user.ui.H5Activity
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.mine.adapter.WalletAdapter
import kotlinx.android.synthetic.main.activity_score.*
import org.jetbrains.anko.startActivity

class ScoreActivity : TransparentStatusBarActivity() {

    /**
     * The backing list is given to the adapter and changed in place, so the adapter sees new rows
     * after notifyDataSetChanged.
     */
    val datas = ArrayList<Record>()
    val adapter by lazy { WalletAdapter(datas, 2) }
    /**
     * A page index starting at 1; it is set before each getData call, which reads it both when
     * sending and when the reply arrives.
     */
    var page = 1
    @get:JvmName("spUserId")
    private val userId by lazy { SPUtils.instance().getInt("userId") }

    override fun setContentView() = R.layout.activity_score

    override fun initClick() {
        btn_action.setOnClickListener { startActivity<ExchangeCouponActivity>() }
    }

    override fun initView() {
        setTitle("我的积分")
        titleBar.addRightButton("积分说明", 0, View.OnClickListener { startActivity<H5Activity>("title" to "积分说明", "url" to Apis.SCORE) })
        lv_score.setLayoutManager(LinearLayoutManager(this))
        // Both enables pull-to-refresh and load-more, which go to onRefresh and onLoadMore below.
        lv_score.setMode(SwipeRefreshRecyclerLayout.Mode.Both)
        lv_score.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                // The page is advanced before the request; onError steps it back if the request
                // fails.
                page++
                getData()
            }
        })
        lv_score.setAdapter(adapter)
    }

    /**
     * Runs on every return to the screen, such as after ExchangeCouponActivity, so the list and
     * balance are fetched fresh from page 1.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getData()
        getScore()
    }

    private fun getData() {
        HttpManager.scoreWallet(page, userId, 2, 0)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<Record>>(this) {
                    override fun onSuccess(msg: String?, data: ArrayList<Record>?) {
                        // The refresh indicator is stopped even when data is null.
                        lv_score.isRefreshing = false
                        if (data != null) {
                            // Page 1 clears the old rows before adding; page 3, for example,
                            // appends to pages 1 and 2.
                            if (page == 1) {
                                datas.clear()
                            }
                            datas.addAll(data)
                            adapter.notifyDataSetChanged()
                        }
                        dismissDialog()
                    }

                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        // If load-more moved page from 2 to 3 and the request fails, page returns
                        // to 2, so the next load-more asks for 3 again. Page 1 is never lowered.
                        if (page > 1) page--
                        lv_score.isRefreshing = false
                        dismissDialog()
                    }
                })
        adapter.notifyDataSetChanged()
    }

    private fun getScore() {
        HttpManager.userInfo(SPUtils.instance().getInt("userId"))
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<UserInfo>(this) {
                    override fun onSuccess(msg: String?, data: UserInfo?) {
                        if (data != null) {
                            // The integral field is shown as text.
                            tv_score.text = data.integral.toString()
                        }
                        dismissDialog()
                    }

                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        dismissDialog()
                    }
                })
    }
}
