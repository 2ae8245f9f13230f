/*
 * Turns the monthly response for DataCountDetailsActivity into chart entries and list rows. On
 * non-null data it fills the chart through setData, redraws, appends the rows and refreshes the
 * adapter. The dialog is dismissed on success and on error.
 */
package com.garbenor.calrador.salesman.ui.workbench.datacount

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import com.github.mikephil.charting.data.BarEntry
import com.garbenor.calrador.salesman.entity.count.DataCountMonth

internal class DataCountDetailsActivityLoadDataSubscriber(private val isDismissDialog: Boolean, private val baseActivity: BaseActivity, private val showToast: Boolean, requestHelper: RequestHelper, private val owner: DataCountDetailsActivity) : ResultDataSubscriber<List<DataCountMonth>>(requestHelper) {
    override fun onSuccess(msg: String?, data: List<DataCountMonth>?) {
        val temp = data
        temp?.let {
            val values = ArrayList<BarEntry>()
            // map is used only for its side effect of filling values.
            it.map {
                // x is the month number and y is the money, e.g. month 3 with money 1200 gives
                // BarEntry(3f, 1200f); a month with null money throws here.
                values.add(BarEntry(it.month.toFloat(), it.money!!.toFloat()))
            }
            owner.setData(values)
            // setData only updates the chart data, so invalidate is needed to redraw the bars.
            owner.barChar?.invalidate()

            // The rows are appended without clearing, which relies on dataCountList being empty
            // before this response.
            owner.dataCountList.addAll(it)
            owner.countMonthAdapter.notifyDataSetChanged()
        }

        // Reached for null data too, so the dialog closes even when nothing is drawn.
        if (isDismissDialog) baseActivity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        if (isDismissDialog) baseActivity.dismissDialog()
    }
}
