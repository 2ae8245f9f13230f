/*
 * Shows a bottom dialog with three linked wheels for year, month and day, limited by a start and
 * end date that can be set, and reports the chosen day through a callback. onViewCreated fills the
 * year wheel once. getMonth then rebuilds the month labels from the selected year, and getDays
 * rebuilds the day labels from the selected year and month, so the three must run in that order.
 * Wheel listeners repeat this chain when the user scrolls, and a delayed task moves the wheels to
 * today's date. Pressing OK joins the three labels and parses them into a Long for the callback.
 */
package com.garbenor.calrador.salesman.ui.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sinata.xldutils.utils.parserTime
import cn.sinata.xldutils.view.WheelView
import com.garbenor.calrador.salesman.R
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.wrapContent
import java.util.Calendar

// support-fragment 28 has no Fragment.requireView()
private fun DialogFragment.requireView(): View = view!!

/**
 *精确到天的时间选择器
 */
class ChooseDateDayTimeDialog : DialogFragment() {


    /**
     * Inclusive lower bound of the selectable range; months are 1-based to match the numbers in
     * the month labels.
     */
    var startYear = 1969
    var startMonth = 1
    var startDay = 1

    /**
     * Inclusive upper bound; the wheels are built from these fields in onViewCreated, so changes
     * take effect only if made before the view is created.
     */
    var endYear = 2068
    var endMonth = 12
    var endDay = 31

    /**
     * Stores the lower bound as given, with no check that it comes before the end bound.
     */
    fun setStartTime(year: Int, month: Int, day: Int) {
        startYear = year
        startMonth = month
        startDay = day
    }

    fun setEndTime(year: Int, month: Int, day: Int) {
        endYear = year
        endMonth = month
        endDay = day
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stretches the window to full width and content height and pins it to the bottom edge of
        // the screen; a tap outside it cancels the dialog.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_choose_day_datetime, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_cancel).onClick { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // The labels join into a string such as "1969年01月01日", which fits the pattern because
            // months and days are always zero-padded to two digits; if no callback was set, OK
            // only dismisses.
            callback?.onOk("${requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem}${requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem}${requireView().findViewById<WheelView>(R.id.wheel_day).seletedItem}".parserTime("yyyy年MM月dd日"))
            dismiss()
        }
        getYear()
        getMonth()
        getDays()
        // A change of year can narrow or widen the allowed months, so months are rebuilt before
        // days.
        requireView().findViewById<WheelView>(R.id.wheel_year).setOnWheelViewListener { int, item ->
            getMonth()
            getDays()
        }
        requireView().findViewById<WheelView>(R.id.wheel_month).setOnWheelViewListener { int, item ->
            getDays()
        }
        // Runs half a second after the view is created and returns early if the dialog's view is
        // already gone by then.
        view.postDelayed({
            if (this@ChooseDateDayTimeDialog.view == null) return@postDelayed
            val nowYear = Calendar.getInstance().get(Calendar.YEAR)
            val nowMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
            val nowDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            val currentYearIndex = requireView().findViewById<WheelView>(R.id.wheel_year).items!!.indexOf("${nowYear}年")
            // Passes the index of today's year minus 2, or 0 when that year is not in the list;
            // for example, index 5 gives a selection of 3.
            requireView().findViewById<WheelView>(R.id.wheel_year).setSeletion((if (currentYearIndex == -1) 2 else currentYearIndex) - 2)
            // Rebuilds the months for the year just selected, so today's month is looked up in the
            // matching list.
            getMonth()
            // month and day items are zero-padded below 10
            val currentMonthIndex = requireView().findViewById<WheelView>(R.id.wheel_month).items!!.indexOf("${if (nowMonth < 10) "0" else ""}${nowMonth}月")
            if (nowMonth >= 10) {
                requireView().findViewById<WheelView>(R.id.wheel_month).setSeletion((if (currentMonthIndex == -1) 2 else currentMonthIndex) - 2)
            } else {
                requireView().findViewById<WheelView>(R.id.wheel_month).setSeletion((if (currentMonthIndex == -1) 2 else currentMonthIndex) - 2)
            }
            // Rebuilds the days for the year and month just selected before today's day is looked
            // up.
            getDays()
            val currentDayIndex = requireView().findViewById<WheelView>(R.id.wheel_day).items!!.indexOf("${if (nowDay < 10) "0" else ""}${nowDay}日")
            if (nowDay >= 10) {
                requireView().findViewById<WheelView>(R.id.wheel_day).setSeletion((if (currentDayIndex == -1) 2 else currentDayIndex) - 2)
            } else {
                requireView().findViewById<WheelView>(R.id.wheel_day).setSeletion((if (currentDayIndex == -1) 2 else currentDayIndex) - 2)
            }
        }, 500)

    }

    /**
     * Builds one label per year from startYear to endYear inclusive, so the defaults give 100
     * labels, and selects the first; the list is empty if startYear is greater than endYear.
     */
    private fun getYear() {
        val nowYear = Calendar.getInstance().get(Calendar.YEAR)
        val yearArray = (startYear..endYear).map {
            "${it}年"
        }
        requireView().findViewById<WheelView>(R.id.wheel_year).items = yearArray
        requireView().findViewById<WheelView>(R.id.wheel_year).setSeletion(0)
    }


    /**
     * Reads the year from the first four characters of the selected label and picks the month
     * range. It uses startMonth..endMonth when that year is both bounds, startMonth..12 when it is
     * only the start, 1..endMonth when it is only the end, and 1..12 otherwise. Labels are two
     * digits, so 3 becomes "03月", and the selection resets to the first entry.
     */
    private fun getMonth() {
        if (requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt() == startYear) {
            if (requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt() == endYear) {
                requireView().findViewById<WheelView>(R.id.wheel_month).apply {
                    items = (startMonth..endMonth).map {
                        "${if (it < 10) "0" else ""}${it}月"
                    }
                }
            } else {
                requireView().findViewById<WheelView>(R.id.wheel_month).apply {
                    items = (startMonth..12).map {
                        "${if (it < 10) "0" else ""}${it}月"
                    }
                }
            }
        } else {
            if (requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt() == endYear) {
                requireView().findViewById<WheelView>(R.id.wheel_month).apply {
                    items = (1..endMonth).map {
                        "${if (it < 10) "0" else ""}${it}月"
                    }
                }
            } else {
                requireView().findViewById<WheelView>(R.id.wheel_month).apply {
                    items = (1..12).map {
                        "${if (it < 10) "0" else ""}${it}月"
                    }
                }
            }
        }
        requireView().findViewById<WheelView>(R.id.wheel_month).setSeletion(0)
    }

    /**
     * Reads the year and the two-digit month prefix from the selected labels and picks the day
     * range in four cases that mirror getMonth. It uses startDay..endDay when the month is both
     * bounds, startDay up to the month's length when it is only the start, 1..endDay when it is
     * only the end, and 1 up to the month's length otherwise.
     */
    private fun getDays() {
        if (requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt() == startYear && requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt() == startMonth) {
            // The day is set to 1 before the year and month, so a current day such as 31 cannot
            // push a shorter month forward when the calendar resolves its fields.
            val calendar = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.YEAR, requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt())
                set(Calendar.MONTH, requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt() - 1)
            }
            if (requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt() == endYear && requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt() == endMonth) {
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                requireView().findViewById<WheelView>(R.id.wheel_day).apply {
                    items = (startDay..endDay).map {
                        "${if (it < 10) "0" else ""}${it}日"
                    }
                }
                requireView().findViewById<WheelView>(R.id.wheel_day).setSeletion(0)
            } else {
                //得到是这一个月有几天
                val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                requireView().findViewById<WheelView>(R.id.wheel_day).apply {
                    items = (startDay..days).map {
                        "${if (it < 10) "0" else ""}${it}日"
                    }
                }
                // Every branch resets the day selection to the first entry, so a day picked
                // earlier is not kept after a change of year or month.
                requireView().findViewById<WheelView>(R.id.wheel_day).setSeletion(0)
            }

        } else {
            if (requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt() == endYear && requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt() == endMonth) {
                requireView().findViewById<WheelView>(R.id.wheel_day).apply {
                    items = (1..endDay).map {
                        "${if (it < 10) "0" else ""}${it}日"
                    }
                }
                requireView().findViewById<WheelView>(R.id.wheel_day).setSeletion(0)
            } else {
                val calendar = Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_MONTH, 1)
                    set(Calendar.YEAR, requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt())
                    set(Calendar.MONTH, requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt() - 1)
                }
                //得到是这一个月有几天
                val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                // The length comes from the calendar, so February of a leap year gives 29 labels,
                // from "01日" to "29日".
                requireView().findViewById<WheelView>(R.id.wheel_day).apply {
                    items = (1..days).map {
                        "${if (it < 10) "0" else ""}${it}日"
                    }
                }
                requireView().findViewById<WheelView>(R.id.wheel_day).setSeletion(0)
            }

        }
    }


    /**
     * Stays null until setCallback is called.
     */
    private var callback: DialogCallback? = null
    /**
     * Wraps the lambda in a DialogCallback; a later call replaces the one stored before it.
     */
    fun setCallback(m: (time:Long) -> Unit) {
        this.callback = object : DialogCallback {
            override fun onOk(time: Long) {
                m(time)
            }
        }
    }

    /**
     * Receives the parsed value of the selected date when OK is pressed.
     */
    interface DialogCallback {
        fun onOk(time: Long)
    }
}
