package com.garbenor.calrador.salesman.utils

import android.content.Context
import android.widget.TextView
import com.garbenor.calrador.salesman.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight

/**
 * The marker of the monthly chart: the selected bar's month, through the x-axis formatter, and its
 * value.
 */
class XYMarkerView(context: Context, private val xAxisValueFormatter: ValueFormatter) :
    MarkerView(context, R.layout.layout_xy_marker_view) {

    private val tvContent: TextView = findViewById(R.id.tvContent)

    override fun refreshContent(e: Entry, highlight: Highlight?) {
        tvContent.text = "${xAxisValueFormatter.getFormattedValue(e.x)}月：${e.y.toInt()}"
        super.refreshContent(e, highlight)
    }
}
