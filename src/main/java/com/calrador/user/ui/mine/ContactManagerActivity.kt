/*
 * Shows a list of CommonListData loaded once for the exhibition ID kept in SPUtils, and dials an
 * entry's phone number when its row is tapped. initView sets up the layout and binds the adapter
 * to the shared datas list, then calls getData. On success, getData appends the results to that
 * list and refreshes the adapter. initClick reads the same list by row position, so each row maps
 * to the entry at that index.
 */
package com.calrador.user.ui.mine

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.sinata.xldutils.callPhone
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.calrador.user.R
import com.calrador.user.network.HttpManager
import com.calrador.user.network.entity.CommonListData
import com.calrador.user.ui.TransparentStatusBarActivity
import com.calrador.user.ui.mine.adapter.ManagerAdapter

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.find

class ContactManagerActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int {
        return R.layout.base_recyclerview_layout
    }

    private val datas = arrayListOf<CommonListData>()

    private val adapter by lazy {
        ManagerAdapter(datas)
    }

    override fun initClick() {
        adapter.setOnItemClickListener { _, position ->
            if (datas[position].phone.isNotEmpty())
                callPhone(this, datas[position].phone)
        }
    }

    override fun initView() {
        setTitle("联系馆长")
        val rootFL = find<View>(R.id.rootFL)
        rootFL.backgroundColorResource = R.color.colorBgCommon
        rootFL.setPadding(0, dip(1), 0, 0)
        val swipeRefreshLayout = find<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
        // Mode.None turns off pull-to-refresh and load-more, so the list is filled only by the
        // request made in initView.
        swipeRefreshLayout.setMode(SwipeRefreshRecyclerLayout.Mode.None)
        swipeRefreshLayout.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        swipeRefreshLayout.setAdapter(adapter)

        getData()
    }

    private fun getData() {
        HttpManager.getHomeExhibitionNums(SPUtils.instance().getInt("exhibitionID"))
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Any>(this) {
                override fun onSuccess(msg: String?, data: Any?) {
                    (data as? ArrayList<CommonListData>)?.let {
                        // Results are appended to the list the adapter already holds, so notifying
                        // it is enough to show them.
                        datas.addAll(it)
                        adapter.notifyDataSetChanged()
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
