/*
 * Shows a paged list of company statistics. loadData requests the current page and passes the
 * result to DataCountActivityLoadDataSubscriber, which writes back into page, companyInfoList and
 * the adapter. Pull-down sets page to 1 before requesting, so the subscriber replaces the rows.
 * Load-more requests the current page, which the subscriber has already advanced. Tapping a row
 * opens DataCountDetailsActivity with that row's id.
 */
package com.garbenor.calrador.salesman.ui.workbench.datacount

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.count.DataCountAdapter
import com.garbenor.calrador.salesman.entity.count.CompanyInfo
import com.garbenor.calrador.salesman.http.HttpManager
import org.jetbrains.anko.startActivity

/**
 * 数据统计
 */
class DataCountActivity : RecyclerActivity() {

    /**
     * Next page to request, starting at 1; the subscriber increments it only after a non-empty
     * page and clears the list when it equals 1.
     */
    internal var page = 1

    //全数据
    internal var companyInfoList = ArrayList<CompanyInfo>()

    /**
     * The adapter holds this same list instance, so the subscriber's clear and addAll show up
     * after notifyDataSetChanged without handing over a new list.
     */
    internal val dataCountAdapter by lazy {
        DataCountAdapter(companyInfoList)
    }

    override fun adapter(): RecyclerView.Adapter<*> = dataCountAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))

        loadData()

        // The id goes out under "companyId", the key DataCountDetailsActivity reads, where a
        // missing value becomes 0.
        dataCountAdapter.setOnItemClickListener { _, position ->
            startActivity<DataCountDetailsActivity>("companyId" to companyInfoList[position].id)
        }

    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        // Resetting to 1 makes the subscriber clear the old rows before it adds the first page.
        page = 1
        loadData()
    }

    override fun loadMore() {
        super.loadMore()

        // The page is not changed here because the subscriber already advanced it after the last
        // non-empty result.
        loadData()
    }

    private fun loadData() {

        HttpManager.getDataStatic(page)
                .defaultScheduler()
                .subscribe(DataCountActivityLoadDataSubscriber(true, this, true, this, this, this))
    }


}
