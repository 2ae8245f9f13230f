/*
 * Shows one paged list of the user's orders, with the order kind fixed by the "type" argument that
 * newInstance stores. On first visibility the fragment wires the swipe layout, the adapter and
 * click routing, registers for payment results for three kinds, and loads page 1. getData picks
 * the HTTP call by type, replaces the shared orders list on page 1 or appends to it on later
 * pages, then notifies the adapter. Pull-to-refresh, load-more, refresh() and a successful payment
 * all reload through the shared page counter.
 */
package com.calrador.user.ui.mine

import android.widget.Toast
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.View
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.requestByF
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.garbenor.calrador.salesman.entity.logistics.ReturnLogistics
import com.garbenor.calrador.salesman.ui.workbench.returnlogistics.ReturnTransportActivity
import com.calrador.user.ExhibitionApp
import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.License
import com.calrador.user.network.entity.MachineOrder
import com.calrador.user.network.entity.OneStopOrder
import com.calrador.user.network.entity.OverSeaOrder
import com.calrador.user.network.entity.SpecialOrder
import com.calrador.user.network.entity.SpotOrder
import com.calrador.user.network.entity.TransOrder
import com.calrador.user.ui.home.OneStopPayActivity
import com.calrador.user.ui.service.MachineOrderDetailActivity
import com.calrador.user.ui.service.SpotOperationOrderActivity
import com.calrador.user.utils.PayListener
import com.calrador.user.utils.PayUtil
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.support.v4.find
import org.jetbrains.anko.support.v4.startActivity

class OrderFragment : BaseFragment(),PayListener {
    /**
     * A successful payment resets page to 1, so getData replaces the whole list and shows the
     * orders' new states.
     */
    override fun onPaySuccess() {
        Toast.makeText(activity,"支付成功",Toast.LENGTH_SHORT).show()
        page = 1
        getData()
    }

    /**
     * Cancelling leaves the list as it is.
     */
    override fun onPayCancel() {
    }


    override fun contentViewId() = R.layout.base_recyclerview_layout
    /**
     * These values select the request, the item class and the click target. Any other value gives
     * a String list that no request fills, so the list stays empty.
     */
    companion object {
        const val TYPE_TRANS = 1
        const val TYPE_CURRENT = 2
        const val TYPE_MACHINE = 3
        const val TYPE_LICENSE = 4
        const val TYPE_ONE_STOP = 5
        const val TYPE_BIG = 6
        const val TYPE_OVER_SEA = 7
        const val TYPE_RETURN = 8

        /**
         * The type goes into the arguments bundle under "type", which is the key the lazy type
         * property reads back.
         */
        fun newInstance(type: Int) = OrderFragment().apply {
            arguments = bundleOf("type" to type)
        }
    }

    internal val mRecyclerLayout by lazy {
        find<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
    }

    /**
     * The element class is fixed by type on first access; getData and the click handler cast to
     * the same ArrayList class, so both must change together when a kind is added.
     */
    internal val orders by lazy {
        when (type) {
            TYPE_TRANS -> arrayListOf<TransOrder>()
            TYPE_CURRENT -> arrayListOf<SpotOrder>()
            TYPE_MACHINE -> arrayListOf<MachineOrder>()
            TYPE_LICENSE -> arrayListOf<License>()
            TYPE_ONE_STOP -> arrayListOf<OneStopOrder>()
            TYPE_BIG -> arrayListOf<SpecialOrder>()
            TYPE_OVER_SEA -> arrayListOf<OverSeaOrder>()
            TYPE_RETURN -> arrayListOf<ReturnLogistics>()
            else -> arrayListOf<String>()
        }
    }

    /**
     * Pages start at 1. Refresh and payment success reset the counter to 1, while load-more
     * increments it before requesting, e.g. page 2 appends the second page to the items already
     * shown.
     */
    var page = 1
    internal val type by lazy {
        // Without arguments the type is 0, which matches no constant, so nothing loads and clicks
        // do nothing.
        arguments?.getInt("type") ?: 0
    }

    private val userId by lazy { ExhibitionApp.INSTANCE.mUserId }

    var payWay = 1
    internal var payOrderId = 0

    /**
     * Built on first use, which is the setAdapter call during first visibility.
     */
    internal val adapter by lazy { AdapterCreator(this)() }

    /**
     * Stays true until the layout is wired, so refresh() cannot touch the list before then.
     */
    private var isFirstIn = true
    override fun onFirstVisibleToUser() {
        isFirstIn = false
        find<View>(R.id.rootFL).backgroundResource = R.color.colorBgCommon
        // Both turns on pull-to-refresh at the top and load-more at the bottom.
        mRecyclerLayout.setMode(SwipeRefreshRecyclerLayout.Mode.Both)
        mRecyclerLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }
        })
        mRecyclerLayout.setLayoutManager(LinearLayoutManager(activity, OrientationHelper.VERTICAL, false))
        mRecyclerLayout.setAdapter(adapter)
        getData()

        // The position indexes orders directly, and each item is cast to its kind's class. The
        // license kind has no branch, so tapping a license does nothing.
        adapter.setOnItemClickListener { _, position ->
            when (type) {
                TYPE_TRANS -> startActivity<TransOrderDetailActivity>("id" to (orders[position] as TransOrder).id)
                TYPE_CURRENT -> startActivity<SpotOperationOrderActivity>("id" to (orders[position] as SpotOrder).id)
                TYPE_MACHINE -> startActivity<MachineOrderDetailActivity>("id" to (orders[position] as MachineOrder).id)
                // Orders in any other state open the detail screen by id.
                TYPE_ONE_STOP -> {
                    // unpaid one-stop orders go straight to payment
                    if ((orders[position] as OneStopOrder).state == 1) {
                        startActivity<OneStopPayActivity>("order" to (orders[position] as OneStopOrder),"isFromList" to true)
                    } else {
                        startActivity<OneStopOrderDetailActivity>("id" to (orders[position] as OneStopOrder).id)
                    }
                }
                TYPE_BIG -> startActivity<SpecialOrderDetailActivity>("id" to (orders[position] as SpecialOrder).id)
                // Over-sea orders hand the whole order object to the detail screen instead of an
                // id.
                TYPE_OVER_SEA -> startActivity<OverSeaOrderDetailActivity>("order" to (orders[position] as OverSeaOrder))
                TYPE_RETURN -> startActivity<ReturnTransportActivity>("isUser" to true, "logisticsId" to (orders[position] as ReturnLogistics).id)
            }
        }

        // Only these three kinds register with PayUtil, so onPaySuccess reloads only these lists.
        if (type == TYPE_MACHINE || type == TYPE_LICENSE || type == TYPE_ONE_STOP)
            PayUtil.addPayListener(this)
    }

    /**
     * The listener is removed and the app unregistered for every kind, including kinds that never
     * registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
    }

    /**
     * Lets outside code reload the list. Before first visibility it returns, because
     * onFirstVisibleToUser loads page 1 itself. Otherwise it shows the spinner and reloads from
     * page 1.
     */
    fun refresh() {
        if (isFirstIn) {
            return
        }
        mRecyclerLayout.setRefreshing(true)
        page = 1
        getData()
    }

    /**
     * Every branch follows the same steps: stop the spinner, clear on page 1, append non-null data
     * and redraw. When data is null, page 1 ends empty and later pages leave the list unchanged.
     */
    private fun getData() {
        // requestByF receives true for every kind.
        val showToast = true
        when (type) {
            TYPE_TRANS -> HttpManager.getTransOrders(page, userId)
                    .requestByF(this, showToast) { _, data ->
                        mRecyclerLayout.setRefreshing(false)
                        // The list is cleared inside the callback, not before the request, so old
                        // items stay visible until the response arrives.
                        if (page == 1) orders.clear()
                        data?.let { (orders as ArrayList<TransOrder>).addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
            TYPE_CURRENT -> HttpManager.getSpotOrders(page, userId)
                    .requestByF(this, showToast) { _, data ->
                        mRecyclerLayout.setRefreshing(false)
                        if (page == 1) orders.clear()
                        data?.let { (orders as ArrayList<SpotOrder>).addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
            TYPE_MACHINE -> HttpManager.getMachineOrders(page, userId)
                    .requestByF(this, showToast) { _, data ->
                        mRecyclerLayout.setRefreshing(false)
                        if (page == 1) orders.clear()
                        data?.let { (orders as ArrayList<MachineOrder>).addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
            TYPE_LICENSE -> HttpManager.licenseOrders(page, userId, -1)
                    .requestByF(this, showToast) { _, data ->
                        mRecyclerLayout.setRefreshing(false)
                        if (page == 1) orders.clear()
                        data?.let { (orders as ArrayList<License>).addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
            TYPE_ONE_STOP -> HttpManager.oneStopOrders(page, userId)
                    .requestByF(this, showToast) { _, data ->
                        mRecyclerLayout.setRefreshing(false)
                        if (page == 1) orders.clear()
                        data?.let { (orders as ArrayList<OneStopOrder>).addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
            TYPE_BIG -> HttpManager.getSpecialOrders(page, userId)
                    .requestByF(this, showToast) { _, data ->
                        mRecyclerLayout.setRefreshing(false)
                        if (page == 1) orders.clear()
                        data?.let { (orders as ArrayList<SpecialOrder>).addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
            TYPE_OVER_SEA -> HttpManager.getOverSeaOrders(page, userId)
                    .requestByF(this, showToast) { _, data ->
                        mRecyclerLayout.setRefreshing(false)
                        if (page == 1) orders.clear()
                        data?.let { (orders as ArrayList<OverSeaOrder>).addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
            // Return orders follow the same pattern, cast to ReturnLogistics to match the list
            // built for TYPE_RETURN.
            TYPE_RETURN -> HttpManager.getReturnOrders(page, userId)
                    .requestByF(this, showToast) { _, data ->
                        mRecyclerLayout.setRefreshing(false)
                        if (page == 1) orders.clear()
                        data?.let { (orders as ArrayList<ReturnLogistics>).addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
        }
    }
}
