/*
 * Checks the data-count screens under Robolectric: the company list loads, and clicking a company
 * opens its monthly detail chart. The detail is built from a copy of the intent the list started,
 * so the companyId passed on is what the detail screen loads.
 */
package com.garbenor.calrador.salesman.ui.workbench.datacount

import android.content.Intent
import com.garbenor.calrador.salesman.ui.workbench.StaffSession
import com.garbenor.calrador.salesman.ui.workbench.StaffSession.waitUntil
import com.github.mikephil.charting.data.BarDataSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataCountTest {

    @Test
    fun companiesShowTheirOrdersAndOpenTheMonthlyChart() {
        StaffSession.signIn()
        val activity = Robolectric.buildActivity(DataCountActivity::class.java).setup().get()
        waitUntil { activity.companyInfoList.isNotEmpty() }
        val company = activity.companyInfoList.first { it.name == "华东机械有限公司" }
        // The chosen company is expected to report 5 orders.
        assertEquals(5, company.orderNum)

        // The adapter's click listener is called directly, with a null view and the company's
        // index, so no row has to be laid out.
        activity.dataCountAdapter.onItemClickListener!!.invoke(null, activity.companyInfoList.indexOf(company))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(company.id, next.getIntExtra("companyId", 0))

        val details = Robolectric.buildActivity(DataCountDetailsActivity::class.java, Intent(next)).setup().get()
        waitUntil { details.dataCountList.isNotEmpty() }
        // There must be one entry for each of months 1 to 12, in that order.
        assertEquals((1..12).toList(), details.dataCountList.map { it.month })
        val bars = (details.barChar!!.data.getDataSetByIndex(0) as BarDataSet).values
        // Each bar's height must equal that month's money as a float, in the same order as the
        // list.
        assertEquals(details.dataCountList.map { it.money!!.toFloat() }, bars.map { it.y })
    }
}
