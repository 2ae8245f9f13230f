/*
 * Shows a bottom-anchored dialog of five linked wheels (year, month, day, hour, minute) for
 * picking a moment no earlier than now. When the isStart argument is false, the earliest moment is
 * the startTime argument instead. Each wheel's items are rebuilt from the selections of the wheels
 * above it, so the setters must run in the order year, month, day, hour, minute, and each one
 * resets its wheel to index 0. The wheels share state only through their selected indexes and
 * items, which the setters read back through the fragment's view. On OK the five selected labels
 * are joined and parsed into a Long time, which goes to the registered OnOkCallBack.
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

class LicenseTimeDialog : DialogFragment() {
    /**
     * Defaults to true when arguments are missing, so a dialog created without arguments acts as a
     * start-time picker.
     */
    private val isStart by lazy {
        arguments?.getBoolean("isStart", true) ?: true
    }
    /**
     * Millisecond time that bounds the end-time choices from below; it is read only in the
     * branches where isStart is false.
     */
    private val startTime by lazy {
        arguments?.getLong("startTime", 0L) ?: 0L
    }
    /**
     * Stays null until setCallback is called; OK then still dismisses the dialog but reports
     * nothing.
     */
    private var callBack: OnOkCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stretches the dialog across the screen width at content height and pins it to the bottom
        // edge.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Tapping outside the dialog dismisses it without invoking the callback.
        dialog!!.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_license_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: each setter reads the selected index or item of the wheels set before it.
        setYear()
        setMonth()
        setDay()
        setHour()
        setMin()
        // A change to any wheel rebuilds only the wheels below it, and each rebuilt wheel snaps
        // back to its first item.
        view.findViewById<WheelView>(R.id.wheel_year).setOnWheelViewListener { selectedIndex, item ->
            setMonth()
            setDay()
            setHour()
            setMin()
        }
        view.findViewById<WheelView>(R.id.wheel_month).setOnWheelViewListener { selectedIndex, item ->
            setDay()
            setHour()
            setMin()
        }
        view.findViewById<WheelView>(R.id.wheel_day).setOnWheelViewListener { selectedIndex, item ->
            setHour()
            setMin()
        }
        view.findViewById<WheelView>(R.id.wheel_hour).setOnWheelViewListener { selectedIndex, item ->
            setMin()
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // The labels join without separators, for example into "…年10月15日14时30分". This matches
            // the parse pattern because the year is four digits and every month, day, hour and
            // minute label is zero-padded to two.
            callBack?.onOk(("${view.findViewById<WheelView>(R.id.wheel_year).seletedItem}${view.findViewById<WheelView>(R.id.wheel_month).seletedItem}${view.findViewById<WheelView>(R.id.wheel_day).seletedItem}${view.findViewById<WheelView>(R.id.wheel_hour).seletedItem}${view.findViewById<WheelView>(R.id.wheel_min).seletedItem}").parserTime("yyyy年MM月dd日HH时mm分"))
            dismiss()
        }
    }

    /**
     * Start mode offers the current and the next year. End mode offers that same pair when
     * startTime falls in the current year, and otherwise only startTime's year.
     */
    private fun setYear() {
        if (isStart) {
            val year = Calendar.getInstance()[Calendar.YEAR]
            view!!.findViewById<WheelView>(R.id.wheel_year).setItems(listOf("${year}年", "${year + 1}年"))
        } else {
            val calendar = Calendar.getInstance()
            val nowYear = calendar[Calendar.YEAR]
            calendar.timeInMillis = startTime
            val year = calendar[Calendar.YEAR]
            view!!.findViewById<WheelView>(R.id.wheel_year).setItems(if (nowYear == year) listOf("${nowYear}年", "${nowYear + 1}年") else listOf("${year}年"))
        }
        view!!.findViewById<WheelView>(R.id.wheel_year).setSeletion(0)
    }

    /**
     * Example in start mode during October: year index 0 gives 10月 to 12月, and year index 1 gives
     * 01月 to 10月. In end mode the first month comes from startTime's month instead.
     */
    private fun setMonth() {
        val month = Calendar.getInstance()[Calendar.MONTH] + 1
        if (isStart) {
            if (view!!.findViewById<WheelView>(R.id.wheel_year).seletedIndex == 0) {
                view!!.findViewById<WheelView>(R.id.wheel_month).setItems((month..12).map {
                    "${if (it > 9) "" else "0"}${it}月"
                })
            } else {
                view!!.findViewById<WheelView>(R.id.wheel_month).setItems((1..month).map {
                    "${if (it > 9) "" else "0"}${it}月"
                })
            }
        } else {
            // These are the year wheel's items as set by setYear; their count tells which end-mode
            // case applies.
            val items = view!!.findViewById<WheelView>(R.id.wheel_year).items
            // A single year item means the start time falls in a different year from now, so
            // months begin at the start time's month.
            if (items.filter { it.isNotEmpty() }.count() == 1) {
                view!!.findViewById<WheelView>(R.id.wheel_month).setItems((startTime.toTime("MM").toInt()..month).map {
                    "${if (it > 9) "" else "0"}${it}月"
                })
            } else {
                if (view!!.findViewById<WheelView>(R.id.wheel_year).seletedIndex == 0) {
                    view!!.findViewById<WheelView>(R.id.wheel_month).setItems((startTime.toTime("MM").toInt()..12).map {
                        "${if (it > 9) "" else "0"}${it}月"
                    })
                } else {
                    view!!.findViewById<WheelView>(R.id.wheel_month).setItems((1..month).map {
                        "${if (it > 9) "" else "0"}${it}月"
                    })
                }
            }
        }
        view!!.findViewById<WheelView>(R.id.wheel_month).setSeletion(0)
    }

    private fun setDay() {
        if (isStart) {
            // Index 0 on both the year and month wheels means the current month, so days begin at
            // today; any other choice lists the full length of the chosen month.
            if (view!!.findViewById<WheelView>(R.id.wheel_year).seletedIndex == 0 && view!!.findViewById<WheelView>(R.id.wheel_month).seletedIndex == 0) {
                val nowDay = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
                // This is the length of today's month. For example, on October 15 the items run
                // from 15日 to 31日.
                val maxDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
                view!!.findViewById<WheelView>(R.id.wheel_day).setItems((nowDay..maxDay).map {
                    "${if (it > 9) "" else "0"}${it}日"
                })
            } else {
                val calendar = Calendar.getInstance()
                // start from the first day so changing the month cannot roll over into the next one
                calendar[Calendar.DAY_OF_MONTH] = 1
                // The year is the current year plus the wheel index, because start mode lists
                // consecutive years beginning with now.
                calendar[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR] + view!!.findViewById<WheelView>(R.id.wheel_year).seletedIndex
                // The first two characters of a label such as "02月" give the month number, which
                // relies on the zero padding.
                val month = view!!.findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt()
                calendar[Calendar.MONTH] = month - 1
                // Leap years come out right here: February gives 29 days in a leap year and 28
                // otherwise.
                val max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                view!!.findViewById<WheelView>(R.id.wheel_day).setItems((1..max).map {
                    "${if (it < 10) "0$it" else {
                        it
                    }}日"
                })
            }
        } else {
            val calendar = Calendar.getInstance()
            // In end mode, index 0 on year and month is startTime's month, so days begin at
            // startTime's day of month.
            if (view!!.findViewById<WheelView>(R.id.wheel_year).seletedIndex == 0 && view!!.findViewById<WheelView>(R.id.wheel_month).seletedIndex == 0) {
                calendar.timeInMillis = startTime
                val day = calendar[Calendar.DAY_OF_MONTH]
                val actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                view!!.findViewById<WheelView>(R.id.wheel_day).setItems((day..actualMaximum).map {
                    "${if (it < 10) "0$it" else {
                        it
                    }}日"
                })
            } else {
                // start from the first day so changing the month cannot roll over into the next one
                calendar[Calendar.DAY_OF_MONTH] = 1
                // The year is parsed from the label rather than derived from the index, because
                // end mode may list a single year that is not the current one.
                val year = view!!.findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt()
                calendar[Calendar.YEAR] = year
                val month = view!!.findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt()
                calendar[Calendar.MONTH] = month - 1
                val actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                view!!.findViewById<WheelView>(R.id.wheel_day).setItems((1..actualMaximum).map {
                    "${if (it < 10) "0$it" else {
                        it
                    }}日"
                })
            }
        }

        view!!.findViewById<WheelView>(R.id.wheel_day).setSeletion(0)
    }

    private fun setHour() {
        // Index 0 on every wheel above is the earliest day offered, so the hours begin at the
        // current hour, or at the start time's hour when choosing an end time.
        if (view!!.findViewById<WheelView>(R.id.wheel_year).seletedIndex == 0 && view!!.findViewById<WheelView>(R.id.wheel_month).seletedIndex == 0 && view!!.findViewById<WheelView>(R.id.wheel_day).seletedIndex == 0) {
            // Example: when picking a start time at 14:xx on the earliest day, the items run from
            // 14时 to 23时.
            view!!.findViewById<WheelView>(R.id.wheel_hour).setItems(((if (isStart) Calendar.getInstance()[Calendar.HOUR_OF_DAY] else startTime.toTime("HH").toInt())..23).map {
                "${if (it > 9) "" else "0"}${it}时"
            })
        } else {
            view!!.findViewById<WheelView>(R.id.wheel_hour).setItems((0..23).map {
                "${if (it > 9) "" else "0"}${it}时"
            })
        }
        view!!.findViewById<WheelView>(R.id.wheel_hour).setSeletion(0)
    }

    private fun setMin() {
        // Minutes are limited only when all four wheels above sit at index 0, meaning the earliest
        // hour offered. For example, at 14:30 the items run from 30分 to 59分.
        if (view!!.findViewById<WheelView>(R.id.wheel_year).seletedIndex == 0 && view!!.findViewById<WheelView>(R.id.wheel_month).seletedIndex == 0 && view!!.findViewById<WheelView>(R.id.wheel_day).seletedIndex == 0 && view!!.findViewById<WheelView>(R.id.wheel_hour).seletedIndex == 0) {
            view!!.findViewById<WheelView>(R.id.wheel_min).setItems(((if (isStart) Calendar.getInstance()[Calendar.MINUTE] else startTime.toTime("mm").toInt())..59).map {
                "${if (it > 9) "" else "0"}${it}分"
            })
        } else {
            view!!.findViewById<WheelView>(R.id.wheel_min).setItems((0..59).map {
                "${if (it > 9) "" else "0"}${it}分"
            })
        }
        view!!.findViewById<WheelView>(R.id.wheel_min).setSeletion(0)
    }

    /**
     * Registers the listener that receives the parsed time when OK is tapped; a later call
     * replaces the earlier listener.
     */
    fun setCallback(callBack: OnOkCallBack) {
        this.callBack = callBack
    }

    /**
     * Receives the chosen time as the Long that parserTime produces from the joined wheel labels.
     */
    interface OnOkCallBack {
        fun onOk(time: Long)
    }
}
