/*
 * Shows one company's monthly figures as a bar chart placed above a list of the same months.
 * onCreate inflates the chart layout and sets it as the adapter's header. It then configures the
 * chart in drawBarChar and only after that sends the request in loadData. The subscriber turns the
 * months into bar entries for setData and appends the same rows to dataCountList. Pull-up loading
 * is switched off through mode().
 */
package com.garbenor.calrador.salesman.ui.workbench.datacount

import android.graphics.RectF
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import cn.sinata.xldutils.activity.RecyclerActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.garbenor.calrador.salesman.R
import com.garbenor.calrador.salesman.adapter.count.CountMonthAdapter
import com.garbenor.calrador.salesman.entity.count.DataCountMonth
import com.garbenor.calrador.salesman.http.HttpManager
import com.garbenor.calrador.salesman.utils.MonthValueFormatter
import com.garbenor.calrador.salesman.utils.MyValueFormatter
import com.garbenor.calrador.salesman.utils.XYMarkerView

class DataCountDetailsActivity : RecyclerActivity(), OnChartValueSelectedListener {

    /**
     * Set in onCreate from the inflated header; drawBarChar and setData reach it through safe
     * calls, and the subscriber reads it to redraw.
     */
    internal var barChar: BarChart? = null
    internal val dataCountList = ArrayList<DataCountMonth>()
    internal val countMonthAdapter by lazy {
        CountMonthAdapter(dataCountList)
    }

    private val companyId by lazy {
        // Read lazily from the launching intent; it is 0 when the extra is absent.
        intent.getIntExtra("companyId", 0)
    }

    override fun adapter(): RecyclerView.Adapter<*> = countMonthAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootFl.setBackgroundColor(resources.getColor(R.color.colorBgCommon))

        //添加图表头部
        val barCharView =
                layoutInflater.inflate(R.layout.activity_datacount_details, null, false)
        // RecyclerView.LayoutParams are used because the view becomes an item of the RecyclerView;
        // width fills the list and height follows the chart layout.
        barCharView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        barChar = barCharView.findViewById<View>(R.id.barChar) as BarChart

        countMonthAdapter.setHeaderView(barCharView)

        // The axes, formatters and marker are set up before the request is sent, so they are
        // already in place when data arrives.
        drawBarChar()
        loadData()

    }

    override fun mode(): SwipeRefreshRecyclerLayout.Mode {
        //去掉上拉加载
        return SwipeRefreshRecyclerLayout.Mode.None
    }


    private fun drawBarChar() {
        barChar?.run {
            setTouchEnabled(false)
            barChar!!.setOnChartValueSelectedListener(this@DataCountDetailsActivity)

            setDrawBarShadow(false)
            setDrawValueAboveBar(true)

            description.isEnabled = false

            // if more than 12 entries are displayed in the chart, no values will be
            // drawn
            setMaxVisibleValueCount(12)

            // scaling can now only be done on x- and y-axis separately
            setPinchZoom(false)

            setDrawGridBackground(false)

            // One month formatter is shared by the x axis and the marker, so axis labels and
            // marker text format x values the same way.
            val mv = MonthValueFormatter(this)


            val xAxis = xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            // Entries use the month number as x, so a granularity of 1 keeps labels on whole
            // months.
            xAxis.granularity = 1f
            xAxis.labelCount = 7
            xAxis.valueFormatter = mv


            val custom = MyValueFormatter()

            val leftAxis = axisLeft
            // Asks for about 8 labels without forcing that exact count.
            leftAxis.setLabelCount(8, false)
            leftAxis.valueFormatter = custom
            leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            // Leaves 15 percent headroom above the tallest bar for the value text drawn above it.
            leftAxis.spaceTop = 15f
            leftAxis.axisMinimum = 0f // this replaces setStartAtZero(true)

            val rightAxis = axisRight
            rightAxis.isEnabled = false

            val l = legend
            l.isEnabled = false

            val mv2 = XYMarkerView(this@DataCountDetailsActivity, mv)
            mv2.chartView = this
            marker = mv2

        }

    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        if (e == null)
            return
    }

    override fun onNothingSelected() {

    }

    /**
     * If the chart already has a data set, setData swaps the values of the first set and notifies
     * the chart, keeping its styling. Otherwise it builds a new single set. It does not redraw;
     * the subscriber calls invalidate afterwards.
     */
    fun setData(values: ArrayList<BarEntry>) {


        if (barChar?.data != null && barChar!!.data.dataSetCount > 0) {
            val set1 = barChar!!.data.getDataSetByIndex(0) as BarDataSet
            set1.values = values
            barChar!!.data.notifyDataChanged()
            barChar!!.notifyDataSetChanged()
        } else {

            val set1 = BarDataSet(values, null)
            set1.setDrawIcons(false)

            // The same colour is used at both ends of the gradient, so the bars are solid.
            set1.setGradientColor(resources.getColor(R.color.theme_color), resources.getColor(R.color.theme_color))

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)

            val data = BarData(dataSets)
            data.setValueTextSize(10f)
            // Bar width is in x units, so with one month per unit a width of 0.9 leaves a 0.1 gap
            // between bars.
            data.barWidth = 0.9f

            barChar?.data = data

        }
    }

    private val onValueSelectedRectF = RectF()


    fun loadData() {
        // The subscriber is built with isDismissDialog true, so it closes this dialog on both
        // success and error.
        showDialog()

        HttpManager.getEveryMonth(companyId)
                .defaultScheduler()
                .subscribe(DataCountDetailsActivityLoadDataSubscriber(true, this, true, this, this))
    }

}
