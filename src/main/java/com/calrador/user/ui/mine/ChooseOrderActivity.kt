/*
 * Shows a paged list of ticket orders of the kind passed in the intent's "type" extra, lets the
 * user check orders one by one or all at once, and opens MakeTicketActivity with the checked
 * orders. Each server page from HttpManager.getTicketOrders fills datas, which backs the adapter.
 * Every check change updates three things together: the order's isChecked flag, the chooseData
 * list and the money total. After each change, calculate refreshes the summary text and the action
 * button.
 */
package com.calrador.user.ui.mine

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.TicketOrder
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.mine.adapter.ChooseMachineOrderAdapter
import com.calrador.user.ui.mine.adapter.ChooseOtherOrderAdapter
import kotlinx.android.synthetic.main.activity_choose_order.*
import org.jetbrains.anko.startActivity

class ChooseOrderActivity : TransparentStatusBarActivity() {
    /**
     * Order kind codes compared with the "type" extra; here only TYPE_MACHINE picks a different
     * adapter.
     */
    companion object {
        const val TYPE_TRANS = 1
        const val TYPE_MACHINE = 2
        const val TYPE_SPOT = 3
        const val TYPE_LICENSE = 4
    }

    /**
     * Positions in this list match adapter positions; page 1 replaces its contents and later pages
     * append to it.
     */
    val datas = ArrayList<TicketOrder>()
    /**
     * Checked orders in the order they were picked; the first one supplies the companyName sent to
     * the next screen.
     */
    private val chooseData = ArrayList<TicketOrder>()
    /**
     * Lazy so that type is read from the intent only on first use, and the adapter is picked once.
     */
    private val adapter: HFRecyclerAdapter<TicketOrder> by lazy {
        if (type == TYPE_MACHINE)
            ChooseMachineOrderAdapter(datas)
        else
            ChooseOtherOrderAdapter(datas, type)
    }
    @get:JvmName("spUserId")
    private val userId by lazy { SPUtils.instance().getInt("userId") }
    private val exhibitionId by lazy { SPUtils.instance().getInt("exhibitionID") }
    /**
     * One-based page index sent to the server; raised before a load-more and lowered again if it
     * fails.
     */
    private var page = 1
    private val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * Kept in step with chooseData: checking orders worth 10.5 and 4.5 gives 15.0, and unchecking
     * the first leaves 4.5.
     */
    private var money = 0.0


    override fun setContentView(): Int {
        return R.layout.activity_choose_order
    }

    override fun initClick() {
        tv_action.setOnClickListener {
            val sb = StringBuilder()
            // Each id is followed by a comma and the last comma is then removed, so ids 3 and 7
            // become "3,7". This relies on chooseData being non-empty, and calculate disables the
            // button when it is empty.
            chooseData.forEach { sb.append(it.id).append(",") }
            startActivity<MakeTicketActivity>(
                    "type" to type,
                    "name" to chooseData[0].companyName,
                    "money" to money,
                    "orderIds" to sb.deleteCharAt(sb.lastIndex).toString())
        }
        adapter.setOnItemClickListener { _, position ->
            datas[position].isChecked = !datas[position].isChecked
            adapter.notifyItemChanged(position)
            if (datas[position].isChecked) {
                chooseData.add(datas[position])
                money += datas[position].invoiceMoney
            } else {
                chooseData.remove(datas[position])
                money -= datas[position].invoiceMoney
            }
            calculate()
        }
    }

    private fun calculate() {
        if (chooseData.isEmpty()) {
            tv_money.text = ""
            tv_action.isEnabled = false
            tv_action.alpha = 0.5F
        } else {
            // For example, two orders totalling 15 show a count of 2 and an amount of 15.00.
            tv_money.text = String.format("%d笔订单，合计￥%.2f", chooseData.size, money)
            tv_action.isEnabled = true
            tv_action.alpha = 1F
        }
    }

    override fun initView() {
        title = "选择订单"
        titleBar.addRightButton("全选", 0, View.OnClickListener {
            if (datas.isEmpty())
                return@OnClickListener
            // The button label also serves as the select-all state, so this check of the text
            // decides the branch.
            if (titleBar.getRightButton(0)!!.text == "全选") {
                titleBar.getRightButton(0)!!.text = "取消全选"
                // Clearing before addAll avoids adding orders that were already picked twice, and
                // money is rebuilt from zero.
                chooseData.clear()
                money = 0.0
                chooseData.addAll(datas)
                datas.forEach {
                    it.isChecked = true
                    money += it.invoiceMoney
                }
                adapter.notifyDataSetChanged()
            } else {
                titleBar.getRightButton(0)!!.text = "全选"
                chooseData.clear()
                money = 0.0
                datas.forEach { it.isChecked = false }
                adapter.notifyDataSetChanged()

            }
            calculate()
        })
        // Only load-more from the bottom is enabled in this mode.
        lv_order.setMode(SwipeRefreshRecyclerLayout.Mode.Bottom)
        lv_order.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        lv_order.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }

        })
        lv_order.setAdapter(adapter)
        getData()
    }

    private fun getData() {
        HttpManager.getTicketOrders(type, page, userId, exhibitionId).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<TicketOrder>>(this) {
                    override fun onSuccess(msg: String?, data: ArrayList<TicketOrder>?) {
                        lv_order.setRefreshing(false)
                        data?.let {
                            // A refresh sets page back to 1, so the old rows are replaced instead
                            // of being appended.
                            if (page == 1)
                                datas.clear()
                            datas.addAll(it)
                            adapter.notifyDataSetChanged()
                        }
                        this@ChooseOrderActivity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        // Rolling back the increment makes the next load-more ask for the same
                        // page again, and page never drops below 1.
                        if (page > 1) page--
                        lv_order.setRefreshing(false)
                        this@ChooseOrderActivity.dismissDialog()
                    }
                })
    }
}
