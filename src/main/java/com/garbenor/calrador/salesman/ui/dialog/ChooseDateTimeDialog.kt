/*
 * Shows a dialog pinned to the bottom of the screen with five wheels for year, month, day, hour
 * and minute, and passes the chosen moment to a callback as a Long. The startYear..startMinute and
 * endYear..endMinute fields bound the wheels. The month, day, hour and minute refill methods read
 * the wheels above their own and narrow their list only when all of those sit on the start
 * boundary or the end boundary. onViewCreated fills the wheels top-down and makes each wheel's
 * listener refill every wheel below it. That year, month, day, hour, minute order must be kept,
 * because each step parses the selected labels of the earlier wheels. Half a second later the
 * wheels are positioned from the current date and time, and OK joins the five selected labels and
 * parses them with the pattern yyyy年MM月dd日HH时mm分.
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
 * 选择年月日时分的Dialog
 */
class ChooseDateTimeDialog : DialogFragment() {

    /**
     * Null until setCallback is called; the OK button then reports nothing but still dismisses the
     * dialog.
     */
    private var callback:DialogCallback? = null


    /**
     * Receives the Long that parserTime returns for the joined wheel labels.
     */
    interface DialogCallback {
        fun onOk(time: Long)
    }

    /**
     * Lower bound of the selectable range. Month and day are 1-based and hour is 0-23, since each
     * is compared with the number parsed from a label such as 01月 or 00时. Years need exactly four
     * digits because labels are cut with substring(0, 4).
     */
    var startYear = 1969
    var startMonth = 1
    var startDay = 1
    var startHour = 0
    var startMinute = 0

    /**
     * Upper bound. With these defaults the last day, 2068-12-31, offers only 00时 and 00分 because
     * endHour and endMinute are 0. When a range such as startYear..endYear has its start above its
     * end, the Kotlin range is empty and that wheel gets no items.
     */
    var endYear = 2068
    var endMonth = 12
    var endDay = 31
    var endHour = 0
    var endMinute = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the Dialog is created, for the frameless style and the
        // R.style.Dialog theme to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the dialog window exists: full width, height of its content, anchored to the
        // bottom edge.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // A tap outside cancels the dialog without invoking the callback.
        dialog.setCanceledOnTouchOutside(true)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching; the layout must contain tv_cancel, tv_ok and the wheels
        // wheel_year, wheel_month, wheel_day, wheel_hour and wheel_time, which are looked up by id
        // throughout.
        val v = inflater.inflate(R.layout.dialog_choose_staff_datetime, container, false)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cancel only dismisses; no time is reported.
        requireView().findViewById<TextView>(R.id.tv_cancel).onClick {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // Joins the selected labels, e.g. 2024年 + 03月 + 05日 + 09时 + 07分 = 2024年03月05日09时07分,
            // which the pattern reads back field by field. This relies on every label except the
            // four-digit year being zero-padded to two digits.
            callback?.onOk(parserTime( requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem+requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem+requireView().findViewById<WheelView>(R.id.wheel_day).seletedItem+requireView().findViewById<WheelView>(R.id.wheel_hour).seletedItem+requireView().findViewById<WheelView>(R.id.wheel_time).seletedItem,"yyyy年MM月dd日HH时mm分"))
            dismiss()
        }

        // The first fill runs top-down because each later method parses the selections of the
        // wheels before it. Each method resets its wheel to index 0, so the first pass shows
        // startYear with its first month, day, hour and minute.
        getYear()
        getMonth()
        getDays()
        getHour()
        getMinute()
        // A change rebuilds only the wheels below the one that moved, again top-down. Each rebuild
        // resets to index 0, so picking a new year also sends month, day, hour and minute back to
        // their first entries.
        requireView().findViewById<WheelView>(R.id.wheel_year).setOnWheelViewListener { _, _ ->
            getMonth()
            getDays()
            getHour()
            getMinute()
        }
        requireView().findViewById<WheelView>(R.id.wheel_month).setOnWheelViewListener { _, _ ->
            getDays()
            getHour()
            getMinute()
        }
       requireView().findViewById<WheelView>(R.id.wheel_day).setOnWheelViewListener { _, _ ->
            getHour()
            getMinute()
        }
        requireView().findViewById<WheelView>(R.id.wheel_hour).setOnWheelViewListener { _, _ ->
            getMinute()
        }



        // Deferred 500 ms after the wheels are wired. The block repeats the cascade by hand,
        // positioning each wheel before rebuilding the next one so that the next list matches the
        // newly chosen parent.
        view.postDelayed({
            // Skips everything if the view is gone by then, e.g. after a quick dismiss, because
            // requireView would throw on a null view.
            if (this@ChooseDateTimeDialog.view == null) return@postDelayed
            val year = Calendar.getInstance().get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so 1 is added to match the 01月..12月 labels.
            val month = Calendar.getInstance().get(Calendar.MONTH)+1
            val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            val minute = Calendar.getInstance().get(Calendar.MINUTE)

            val yearPosition = requireView().findViewById<WheelView>(R.id.wheel_year).items!!.indexOf("${year}年")
            // The value passed is the label's index minus 2; -1 is first turned into 2, so an
            // absent label yields 0. Example: with startYear 1969, 2024年 sits at index 55 and
            // setSeletion receives 53.
            requireView().findViewById<WheelView>(R.id.wheel_year).setSeletion((if (yearPosition==-1) 2 else yearPosition)-2)
            // The month list is rebuilt for the year just set, before the month label is searched
            // in it.
            getMonth()
            // Builds the same padded form as getMonth, e.g. month 3 becomes 03月; a label that is
            // not in the list gives -1 and so selection 0.
            val monthPosition = requireView().findViewById<WheelView>(R.id.wheel_month).items!!.indexOf("${if (month < 10) "0" else ""}${month}月")

            if (month>=10) {
                requireView().findViewById<WheelView>(R.id.wheel_month).setSeletion((if (monthPosition==-1) 2 else monthPosition)-2)
            } else {
                requireView().findViewById<WheelView>(R.id.wheel_month).setSeletion((if (monthPosition==-1) 2 else monthPosition)-2)
            }
            // The day list now follows the chosen year and month, e.g. 29 entries for February
            // 2024.
            getDays()
            val dayPosition = requireView().findViewById<WheelView>(R.id.wheel_day).items!!.indexOf("${if (day < 10) "0" else ""}${day}日")

            if (day>=10) {
                requireView().findViewById<WheelView>(R.id.wheel_day).setSeletion((if (dayPosition==-1) 2 else dayPosition)-2)
            } else {
                requireView().findViewById<WheelView>(R.id.wheel_day).setSeletion((if (dayPosition==-1) 2 else dayPosition)-2)
            }
            getHour()
            val hourPosition = requireView().findViewById<WheelView>(R.id.wheel_hour).items!!.indexOf("${if (hour < 10) "0" else ""}${hour}时")

            if (hour>=10) {
                requireView().findViewById<WheelView>(R.id.wheel_hour).setSeletion((if (hourPosition==-1) 2 else hourPosition)-2)
            } else {
                requireView().findViewById<WheelView>(R.id.wheel_hour).setSeletion((if (hourPosition==-1) 2 else hourPosition)-2)
            }
            getMinute()
            // Padded like the minute labels, e.g. minute 7 is searched as 07分.
            val minutePosition = requireView().findViewById<WheelView>(R.id.wheel_time).items!!.indexOf("${if (minute < 10) "0" else ""}${minute}分")

            if (minute>=10) {
                requireView().findViewById<WheelView>(R.id.wheel_time).setSeletion((if (minutePosition==-1) 2 else minutePosition)-2)
            } else {
                requireView().findViewById<WheelView>(R.id.wheel_time).setSeletion((if (minutePosition==-1) 2 else minutePosition)-2)
            }
        }, 500)

    }

    /**
     * 年
     */
    private fun getYear() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Labels are the number plus 年, e.g. 1969年; the other methods read the year back from the
        // first four characters.
        requireView().findViewById<WheelView>(R.id.wheel_year).items = (startYear..endYear).map { "$it" }.map {
            "${it}年"
        }
        // Index 0 leaves startYear selected, which the following getMonth call reads.
        requireView().findViewById<WheelView>(R.id.wheel_year).setSeletion(0)
    }
    /**
     * 获取月份
     */
    private fun getMonth() {
        // Parses the year from the label's first four characters.
        val selectedYear = requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0,4).toInt()
        // Four cases: a year equal to both startYear and endYear gives startMonth..endMonth,
        // startYear alone gives startMonth..12, endYear alone gives 1..endMonth, and any other
        // year gives 1..12.
        if (selectedYear==startYear) {
            val selectedYear1 = requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt()
            if (selectedYear1==endYear) {
                // Zero-padded to two digits, e.g. 3 becomes 03月, so the later methods can parse
                // the month with substring(0, 2).
                requireView().findViewById<WheelView>(R.id.wheel_month).items = (startMonth..endMonth).map { "$it" }.map {
                    "${if(it.toInt()<10) "0" else ""}${it}月"
                }
            } else {
                requireView().findViewById<WheelView>(R.id.wheel_month).items = (startMonth..12).map { "$it" }.map {
                    "${if(it.toInt()<10) "0" else ""}${it}月"
                }
            }
        } else {
            val selectedYear1 = requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt()
            if (selectedYear1==endYear) {
                requireView().findViewById<WheelView>(R.id.wheel_month).items = (1..endMonth).map { "$it" }.map {
                    "${if(it.toInt()<10) "0" else ""}${it}月"
                }
            } else {
                requireView().findViewById<WheelView>(R.id.wheel_month).items = (1..12).map { "$it" }.map {
                    "${if(it.toInt()<10) "0" else ""}${it}月"
                }
    }
}



        // Resets to the first month of the new list, so the earlier month choice is not kept.
        requireView().findViewById<WheelView>(R.id.wheel_month).setSeletion(0)

    }

    /**
     * 获取天数
     */
    private fun getDays() {
        // The first branch covers a year and month that both equal their start values; its day
        // list begins at startDay.
        val selectedYear = requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0,4).toInt()
        if (selectedYear==startYear) {
            val selectedMonth = requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt()
            if (selectedMonth==startMonth) {
                val cal = Calendar.getInstance()
                // Calendar months are zero-based, hence the minus 1. Day 1 gives a valid date, so
                // getActualMaximum returns the real length of that month, e.g. 30 for April.
                cal.set(selectedYear, selectedMonth - 1, 1)
                val selectedYear1 = requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt()
                // If the start month is also the end month, the list is startDay..endDay.
                if (selectedYear1==endYear) {
                    val selectedMonth1 = requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt()
                    if (selectedMonth1==endMonth) {
                        val dayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
                        requireView().findViewById<WheelView>(R.id.wheel_day).items = (startDay..endDay).map { "$it" }.map { "${if(it.toInt()<10) "0" else ""}$it" }.map {
                            "${it}日"
                        }
                        requireView().findViewById<WheelView>(R.id.wheel_day).setSeletion(0)

            return
        }
                }
                val dayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
                // Otherwise the list runs from startDay to the month's last day, e.g. startDay 15
                // in February 2023 gives 15日..28日.
                requireView().findViewById<WheelView>(R.id.wheel_day).items = (startDay..dayOfMonth).map { "$it" }.map { "${if(it.toInt()<10) "0" else ""}$it"
                }.map {
                    "${it}日"
                }
                requireView().findViewById<WheelView>(R.id.wheel_day).setSeletion(0)

                return
            }
        }
        // Reached when year and month are not both on the start boundary. If both equal their end
        // values, the list is 01日..endDay.
        val selectedYear1 = requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt()
        if (selectedYear1==endYear) {
            val selectedMonth1 = requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt()
            if (selectedMonth1==endMonth) {
                requireView().findViewById<WheelView>(R.id.wheel_day).items = (1..endDay).map { "$it" }.map { "${if(it.toInt()<10) "0" else ""}$it" }.map {
                    "${it}日"
                }
                requireView().findViewById<WheelView>(R.id.wheel_day).setSeletion(0)

                return
            }
        }

        val cal = Calendar.getInstance()
        // The same month-length lookup on the selected year and zero-based month with day 1, e.g.
        // 28 entries for February 2023.
        cal.set(selectedYear1, requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt() - 1, 1)

        val dayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        requireView().findViewById<WheelView>(R.id.wheel_day).items = (1..dayOfMonth).map { "$it" }.map { "${if(it.toInt()<10) "0" else ""}$it" }.map {
            "${it}日"
        }
        // Resets to the first day so that the hour wheel rebuilt next reads a day that exists.
        requireView().findViewById<WheelView>(R.id.wheel_day).setSeletion(0)
    }

    /**
     * 获取小时
     */
    private fun getHour() {
        // Narrows to startHour only when the year, month and day labels all equal their start
        // values, and to endHour only when they all equal their end values.
        val selectedYear = requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0,4).toInt()
        if (selectedYear==startYear) {
            val selectedMonth = requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt()
            if (selectedMonth==startMonth) {
                val selectedDay = requireView().findViewById<WheelView>(R.id.wheel_day).seletedItem.substring(0, 2).toInt()
                if (selectedDay==startDay) {
                    val cal = Calendar.getInstance()
                    cal.set(Calendar.YEAR, requireView().findViewById<WheelView>(R.id.wheel_year).seletedIndex +Calendar.getInstance().get(Calendar.YEAR))
                    cal.set(Calendar.MONTH,requireView().findViewById<WheelView>(R.id.wheel_month).seletedIndex + Calendar.getInstance().get(Calendar.MONTH))
                    cal.set(Calendar.DAY_OF_MONTH,requireView().findViewById<WheelView>(R.id.wheel_day).seletedIndex + Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                    val selectedYear1 = requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt()
                    if (selectedYear1==endYear) {
                        val selectedMonth1 = requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt()
                        if (selectedMonth1==endMonth) {
                            val selectedDay1 = requireView().findViewById<WheelView>(R.id.wheel_day).seletedItem.substring(0, 2).toInt()
                            if (selectedDay1==endDay) {
                                // When the day is both the start day and the end day, the hours
                                // run startHour..endHour.
                                val dayOfMonth = cal.getActualMaximum(Calendar.HOUR_OF_DAY)
                                requireView().findViewById<WheelView>(R.id.wheel_hour).items = (startHour..endHour).map { "${if(it<10) "0" else ""}$it" }.map {
                                    "${it}时"
                                }
                                requireView().findViewById<WheelView>(R.id.wheel_hour).setSeletion(0)

                                return
                            }
                        }
                    }
                    // The upper bound is getActualMaximum(HOUR_OF_DAY) of the calendar built
                    // above, which is 23 for a Gregorian calendar, giving startHour..23.
                    val dayOfMonth = cal.getActualMaximum(Calendar.HOUR_OF_DAY)
                    requireView().findViewById<WheelView>(R.id.wheel_hour).items = (startHour..dayOfMonth).map { "${if(it<10) "0" else ""}$it" }.map {
                        "${it}时"
                    }
                    requireView().findViewById<WheelView>(R.id.wheel_hour).setSeletion(0)

                    return
                }
            }
        }
        val selectedYear1 = requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt()
        if (selectedYear1==endYear) {
            val selectedMonth1 = requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt()
            if (selectedMonth1==endMonth) {
                val selectedDay1 = requireView().findViewById<WheelView>(R.id.wheel_day).seletedItem.substring(0, 2).toInt()
                if (selectedDay1==endDay) {
                    // End day only: 00时..endHour, which with the default endHour of 0 is 00时
                    // alone.
                    requireView().findViewById<WheelView>(R.id.wheel_hour).items = (0..endHour).map { "${if(it<10) "0" else ""}$it" }.map {
                        "${it}时"
                    }
                    requireView().findViewById<WheelView>(R.id.wheel_hour).setSeletion(0)
                    return
                }
            }
        }
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, requireView().findViewById<WheelView>(R.id.wheel_year).seletedIndex +Calendar.getInstance().get(Calendar.YEAR))
        cal.set(Calendar.MONTH,requireView().findViewById<WheelView>(R.id.wheel_month).seletedIndex + Calendar.getInstance().get(Calendar.MONTH))
        cal.set(Calendar.DAY_OF_MONTH,requireView().findViewById<WheelView>(R.id.wheel_day).seletedIndex + Calendar.getInstance().get(Calendar.DAY_OF_MONTH))

        // No boundary applies: 00时 up to the Gregorian maximum of 23.
        val dayOfMonth = cal.getActualMaximum(Calendar.HOUR_OF_DAY)
        requireView().findViewById<WheelView>(R.id.wheel_hour).items = (0..dayOfMonth).map { "${if(it<10) "0" else ""}$it" }.map {
            "${it}时"
        }
        requireView().findViewById<WheelView>(R.id.wheel_hour).setSeletion(0)

    }

    /**
     * 获取分钟
     */
    private fun getMinute() {
        // Same scheme as getHour, one level deeper: all four upper wheels must match their start
        // values to begin at startMinute, or their end values to stop at endMinute.
        val selectedYear = requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0,4).toInt()
        if (selectedYear==startYear) {
            val selectedMonth = requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt()
            if (selectedMonth==startMonth) {
                val selectedDay = requireView().findViewById<WheelView>(R.id.wheel_day).seletedItem.substring(0, 2).toInt()
                if (selectedDay==startDay) {
                    val selectedHour = requireView().findViewById<WheelView>(R.id.wheel_hour).seletedItem.substring(0, 2).toInt()
                    if (selectedHour==startHour) {
                        val cal = Calendar.getInstance()
                        cal.set(Calendar.YEAR, requireView().findViewById<WheelView>(R.id.wheel_year).seletedIndex +Calendar.getInstance().get(Calendar.YEAR))
                        cal.set(Calendar.MONTH,requireView().findViewById<WheelView>(R.id.wheel_month).seletedIndex + Calendar.getInstance().get(Calendar.MONTH))
                        cal.set(Calendar.DAY_OF_MONTH,requireView().findViewById<WheelView>(R.id.wheel_day).seletedIndex + Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                        cal.set(Calendar.HOUR_OF_DAY,requireView().findViewById<WheelView>(R.id.wheel_hour).seletedIndex + Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
                        val selectedYear1 = requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt()
                        if (selectedYear1==endYear) {
                            val selectedMonth1 = requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt()
                            if (selectedMonth1==endMonth) {
                                val selectedDay1 = requireView().findViewById<WheelView>(R.id.wheel_day).seletedItem.substring(0, 2).toInt()
                                if (selectedDay1==endDay) {
                                    val selectedHour1 = requireView().findViewById<WheelView>(R.id.wheel_hour).seletedItem.substring(0, 2).toInt()
                                    if (selectedHour1==endHour) {
                                        val dayOfMonth = cal.getActualMaximum(Calendar.MINUTE)
                                        requireView().findViewById<WheelView>(R.id.wheel_time).items = (startMinute..endMinute).map { "${if(it<10) "0" else ""}$it" }.map {
                                            "${it}分"
                                        }
                                        requireView().findViewById<WheelView>(R.id.wheel_time).setSeletion(0)
                                        return
                                    }
                                }
                            }
                        }
                        // The upper bound comes from getActualMaximum(MINUTE), which is 59 for a
                        // Gregorian calendar, so the list is startMinute..59.
                        val dayOfMonth = cal.getActualMaximum(Calendar.MINUTE)
                        requireView().findViewById<WheelView>(R.id.wheel_time).items = (startMinute..dayOfMonth).map { "${if(it<10) "0" else ""}$it" }.map {
                            "${it}分"
                        }
                        requireView().findViewById<WheelView>(R.id.wheel_time).setSeletion(0)

                        return
                    }
                }
            }
        }

        val selectedYear1 = requireView().findViewById<WheelView>(R.id.wheel_year).seletedItem.substring(0, 4).toInt()
        if (selectedYear1==endYear) {
            val selectedMonth1 = requireView().findViewById<WheelView>(R.id.wheel_month).seletedItem.substring(0, 2).toInt()
            if (selectedMonth1==endMonth) {
                val selectedDay1 = requireView().findViewById<WheelView>(R.id.wheel_day).seletedItem.substring(0, 2).toInt()
                if (selectedDay1==endDay) {
                    val selectedHour1 = requireView().findViewById<WheelView>(R.id.wheel_hour).seletedItem.substring(0, 2).toInt()
                    if (selectedHour1==endHour) {
                        // End hour only: 00分..endMinute.
                        requireView().findViewById<WheelView>(R.id.wheel_time).items = (0..endMinute).map { "${if(it<10) "0" else ""}$it" }.map {
                            "${it}分"
                        }
                        requireView().findViewById<WheelView>(R.id.wheel_time).setSeletion(0)
                        return
                    }
                }
            }
        }
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, requireView().findViewById<WheelView>(R.id.wheel_year).seletedIndex +Calendar.getInstance().get(Calendar.YEAR))
        cal.set(Calendar.MONTH,requireView().findViewById<WheelView>(R.id.wheel_month).seletedIndex + Calendar.getInstance().get(Calendar.MONTH))
        cal.set(Calendar.DAY_OF_MONTH,requireView().findViewById<WheelView>(R.id.wheel_day).seletedIndex + Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        cal.set(Calendar.HOUR_OF_DAY,requireView().findViewById<WheelView>(R.id.wheel_hour).seletedIndex + Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
        val dayOfMonth = cal.getActualMaximum(Calendar.MINUTE)
        // No boundary applies: 00分..59分.
        requireView().findViewById<WheelView>(R.id.wheel_time).items = (0..dayOfMonth).map { "${if(it<10) "0" else ""}$it" }.map {
            "${it}分"
        }
        // Resets to the first minute so that a later OK click reads a valid label.
        requireView().findViewById<WheelView>(R.id.wheel_time).setSeletion(0)

    }


    fun setCallback(m: (Long) -> Unit) {
        // Wraps the lambda in a DialogCallback. A second call replaces the first, and only the
        // most recent lambda receives the time.
        callback = object : DialogCallback {
            override fun onOk(time: Long) {
                m(time)
            }

        }
    }

    /**
     * 设置开始时间
     */
    fun setStartTime(startYear: Int, startMonth: Int, startDay: Int, startHour: Int, startMinute: Int) {
        // Only stores the values. The year list is built only in onViewCreated, so values set
        // after the view exists reach the lower wheels on their next rebuild but leave the years
        // unchanged; call this before the dialog is shown.
        this.startYear = startYear
        this.startMonth = startMonth
        this.startDay = startDay
        this.startHour = startHour
        this.startMinute = startMinute
    }
    /**
     * 设置结束时间
     */
    fun setEndTime(endYear: Int, endMonth: Int, endDay: Int, endHour: Int, endMinute: Int) {
        // The same timing rule as setStartTime applies; without a call the range ends at
        // 2068-12-31 00:00.
        this.endYear = endYear
        this.endMonth = endMonth
        this.endDay = endDay
        this.endHour = endHour
        this.endMinute = endMinute
    }
}
