/*
 * Shows a bottom-anchored dialog with three wheels (year, month, day) for picking a date. In start
 * mode the range runs from today into the next year; in end mode it is bounded below by the
 * startTime argument. onViewCreated fills the wheels in the order year, month, day, because each
 * later wheel reads the earlier one's selection. Scrolling the year refills the month and day
 * wheels, and scrolling the month refills the day wheel. OK joins the three selected labels,
 * parses them into millis for the callback registered through setCallback, and then dismisses.
 */
package com.calrador.user.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sinata.xldutils.utils.parserTime
import cn.sinata.xldutils.utils.toTime
import cn.sinata.xldutils.view.WheelView
import com.calrador.user.R
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import java.util.Calendar

class SaveTimeDialog : DialogFragment() {
    //是否为开始
    private val isStart: Boolean by lazy {
        // Falls back to true (start mode) when there are no arguments or the key is absent.
        arguments?.getBoolean("isStart", true) ?: true
    }
    private val startTime: Long by lazy {
        // Falls back to 0 when missing. Only the end-mode branches read it.
        arguments?.getLong("startTime", 0L) ?: 0L
    }

    /**
     * Stays null until setCallback is called; with no callback, OK only dismisses.
     */
    private var callBack: OnOkCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets full width, wrapped height and bottom gravity on the dialog's window here, once the
        // dialog has been created.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_save_time, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This order is required: setMonth reads the year wheel, and setDay reads both the year
        // and month wheels.
        setYear()
        setMonth()
        setDay()
        view!!.findViewById<WheelView>(R.id.wheel_year).onWheelViewListener = { selectedIndex: Int, item: String ->
            setMonth()
            setDay()
        }
        view!!.findViewById<WheelView>(R.id.wheel_month).onWheelViewListener = { selectedIndex: Int, item: String ->
            setDay()
        }

        view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // Labels such as "YYYY年", "MM月" and "DD日" concatenate into exactly the shape the
            // pattern expects. This depends on the zero padding applied when the month and day
            // items are built.
            callBack?.onOk(parserTime("${view!!.findViewById<WheelView>(R.id.wheel_year).seletedItem}${view!!.findViewById<WheelView>(R.id.wheel_month).seletedItem}${view!!.findViewById<WheelView>(R.id.wheel_day).seletedItem}", "yyyy年MM月dd日"))
            dismiss()
        }
    }

    fun setCallback(callBack: OnOkCallBack) {
        this.callBack = callBack
    }

    private fun setYear() {
        if (isStart) {
            val year = Calendar.getInstance().get(Calendar.YEAR)
            // Offers the current year and the next one, so the year index also serves as an offset
            // from now.
            view!!.findViewById<WheelView>(R.id.wheel_year).setItems(listOf("${year}年", "${year + 1}年"))
        } else {
            val nowyear = Calendar.getInstance()
            val year = nowyear.get(Calendar.YEAR)
            nowyear.timeInMillis = startTime

            val yearStart = nowyear.get(Calendar.YEAR)

            // If the start falls in the current year, both years are offered; otherwise only the
            // start's year is shown.
            view!!.findViewById<WheelView>(R.id.wheel_year).setItems(if (year == yearStart) listOf("${year}年", "${year + 1}年") else listOf("${yearStart}年"))
        }
        // Each refill resets the selection to the first item, and the month and day wheels do the
        // same.
        view!!.findViewById<WheelView>(R.id.wheel_year).setSeletion(0)

    }

    private fun setMonth() {
        // Calendar.MONTH is zero-based, so adding 1 gives 1..12.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        if (isStart) {

            if (view!!.findViewById<WheelView>(R.id.wheel_year).seletedIndex == 0) {
                // Each label is padded to two digits plus 月, so setDay can take substring(0, 2).
                // For example, with current month 5, index 0 gives 05月..12月, and index 1 gives
                // 01月..05月.
                view!!.findViewById<WheelView>(R.id.wheel_month).setItems((month..12).map { "${if (it > 9) "" else "0"}${it}月" })
            } else {
                view!!.findViewById<WheelView>(R.id.wheel_month).setItems((1..month).map { "${if (it > 9) "" else "0"}${it}月" })
            }
        } else {
            // Counts only the non-empty year items; exactly one means the end must fall within the
            // start's year.
            if (view!!.findViewById<WheelView>(R.id.wheel_year).items!!.filter { it.isNotEmpty() }.size == 1) {
                // Runs from the start's month up to the current month.
                view!!.findViewById<WheelView>(R.id.wheel_month).setItems((toTime(startTime, "MM").toInt()..month).map { "${if (it > 9) "" else "0"}${it}月" })
            } else {
                if (view!!.findViewById<WheelView>(R.id.wheel_year).seletedIndex == 0) {

                    // Runs from the start's month through December of the first offered year.
                    view!!.findViewById<WheelView>(R.id.wheel_month).setItems((toTime(startTime, "MM").toInt()..12).map { "${if (it > 9) "" else "0"}${it}月" })

                } else {
                    view!!.findViewById<WheelView>(R.id.wheel_month).setItems((1..month).map { "${if (it > 9) "" else "0"}${it}月" })
                }
            }
        }

        view!!.findViewById<WheelView>(R.id.wheel_month).setSeletion(0)
    }

    private fun setDay() {
        if (isStart) {
            // Today's month in the current year begins at today's day rather than at 1.
            if (view!!.findViewById<WheelView>(R.id.wheel_year).seletedIndex == 0 && view!!.findViewById<WheelView>(R.id.wheel_month).seletedIndex == 0) {
                val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                val maxDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
                view!!.findViewById<WheelView>(R.id.wheel_day).setItems((day..maxDay).map { "${if (it > 9) "" else "0"}${it}日" })
            } else {
                val calendar = Calendar.getInstance()
                // Adds the selected year index as an offset to the current year, which matches the
                // two items built in setYear.
                calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) + view!!.findViewById<WheelView>(R.id.wheel_year).seletedIndex)
                val month = view!!.findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2)

                // keep the day valid so the month does not roll over
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.MONTH, month.toInt() - 1)
                // Uses the true month length for that year, so for February it gives 28 or 29.
                val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                //设置对应的日
                view!!.findViewById<WheelView>(R.id.wheel_day).setItems((1..maxDay).map { if (it < 10) "0${it}日" else "${it}日" })

            }
        } else {
            val calendar = Calendar.getInstance()

            if (view!!.findViewById<WheelView>(R.id.wheel_year).seletedIndex == 0 && view!!.findViewById<WheelView>(R.id.wheel_month).seletedIndex == 0) {
                // With the first year and first month selected, the days run from the start's day
                // to the end of the start's month.
                calendar.timeInMillis = startTime
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                view!!.findViewById<WheelView>(R.id.wheel_day).setItems((day..maxDay).map { if (it < 10) "0${it}日" else "${it}日" })
            } else {
                // Reads the year straight from the label's first four digits.
                calendar.set(Calendar.YEAR, view!!.findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt())
                val month = view!!.findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2)

                // keep the day valid so the month does not roll over
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.MONTH, month.toInt() - 1)
                val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                //设置对应的日
                view!!.findViewById<WheelView>(R.id.wheel_day).setItems((1..maxDay).map { if (it < 10) "0${it}日" else "${it}日" })

            }
        }
        view!!.findViewById<WheelView>(R.id.wheel_day).setSeletion(0)
    }

    /**
     * Receives the chosen date as epoch millis that parserTime produced from the wheel labels.
     */
    interface OnOkCallBack {
        fun onOk(time: Long)
    }
}
