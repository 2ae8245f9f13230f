/*
 * Shows a bottom-anchored dialog with five wheels for year, month, day, hour and minute, and
 * passes the picked moment as a Long to a callback the caller supplies. When the view is created,
 * the wheels are filled from top to bottom. After that, each wheel's listener refills every wheel
 * below it, because a lower wheel's range depends on whether all wheels above it sit at index 0,
 * which is the current period. Pressing OK joins the five selected labels and parses them with a
 * pattern that matches their suffixes.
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
import cn.sinata.xldutils.view.WheelView
import com.calrador.user.R
import java.util.Calendar
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

class ChooseDateTimeDialog : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style with the app's Dialog theme. Window size and position are set later, in
        // onActivityCreated, once the dialog window exists.
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Makes a full-width, content-height sheet pinned to the bottom of the screen.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_choose_datetime, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view!!.findViewById<TextView>(R.id.tv_cancel).onClick { dismiss() }
        this.view!!.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // The labels' zero-padded numbers and unit suffixes line up with this pattern, so the
            // joined string parses as one timestamp. If no callback was set, OK only closes the
            // dialog.
            callback?.onOk(parserTime(
                    "${this.view!!.findViewById<WheelView>(R.id.wheel_year).getSeletedItem()}${this.view!!.findViewById<WheelView>(R.id.wheel_month).getSeletedItem()}${this.view!!.findViewById<WheelView>(R.id.wheel_day).getSeletedItem()}" +
                            "${this.view!!.findViewById<WheelView>(R.id.wheel_hour).getSeletedItem()}${this.view!!.findViewById<WheelView>(R.id.wheel_time).getSeletedItem()}",
                    "yyyy年MM月dd日HH时mm分"))
            dismiss()
        }
        // The order matters: each fill reads the selected indices of the wheels filled before it.
        getYear()
        getMonth()
        getDays()
        getHour()
        getMinute()
        // changing a wheel rebuilds every wheel below it
        this.view!!.findViewById<WheelView>(R.id.wheel_year).setOnWheelViewListener { _, _ -> getMonth();getDays();getHour();getMinute() }
        this.view!!.findViewById<WheelView>(R.id.wheel_month).setOnWheelViewListener { _, _ ->getDays();getHour();getMinute() }
        this.view!!.findViewById<WheelView>(R.id.wheel_day).setOnWheelViewListener { _, _ ->getHour();getMinute() }
        this.view!!.findViewById<WheelView>(R.id.wheel_hour).setOnWheelViewListener { _, _ -> getMinute() }

    }

    private fun getYear() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Lists the current year plus the next three, four entries in all, so index 0 is always
        // this year.
        view!!.findViewById<WheelView>(R.id.wheel_year).setItems((0..3).map { "${year + it}年" })
        view!!.findViewById<WheelView>(R.id.wheel_year).setSeletion(0)
    }
    private fun getMonth() {
        // Index 0 of the year wheel is the current year, so months already past are left out. For
        // example, in September (MONTH 8, plus 1 gives 9) the list is 09 to 12, four items.
        if (view!!.findViewById<WheelView>(R.id.wheel_year).getSeletedIndex() == 0){
            val month = Calendar.getInstance().get(Calendar.MONTH)+1
            view!!.findViewById<WheelView>(R.id.wheel_month).setItems((month..12).map { (if (it < 10) "0" else "") + "${it}月" })
        }else{
            view!!.findViewById<WheelView>(R.id.wheel_month).setItems((1..12).map { (if (it < 10) "0" else "") + "${it}月" })
        }
        view!!.findViewById<WheelView>(R.id.wheel_month).setSeletion(0)
    }

    private fun getDays() {
        // Both wheels at index 0 means the current year and month. For example, on the 20th of a
        // 30-day month the list runs from day 20 to 30, eleven items.
        if (view!!.findViewById<WheelView>(R.id.wheel_year).getSeletedIndex() == 0 && view!!.findViewById<WheelView>(R.id.wheel_month).getSeletedIndex() == 0){
            val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            val maxDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
            view!!.findViewById<WheelView>(R.id.wheel_day).setItems((day..maxDay).map { (if (it < 10) "0" else "") + "${it}日" })
        }else{
            val cal = Calendar.getInstance()
            // Setting day 1 before changing year and month keeps a lenient Calendar from rolling
            // over. Without it, the 31st moved to February would land in March.
            cal.set(Calendar.DAY_OF_MONTH, 1)
            cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR)+view!!.findViewById<WheelView>(R.id.wheel_year).getSeletedIndex())
            // the month list starts at the current month only in the current year
            val monthOffset = if (view!!.findViewById<WheelView>(R.id.wheel_year).getSeletedIndex() == 0) Calendar.getInstance().get(Calendar.MONTH) else 0
            // Example: year index 1 and month index 1 give offset 0 and MONTH 1, which is February
            // of next year, so maxDay is 28 or 29.
            cal.set(Calendar.MONTH, monthOffset+view!!.findViewById<WheelView>(R.id.wheel_month).getSeletedIndex())
            val maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            view!!.findViewById<WheelView>(R.id.wheel_day).setItems((1..maxDay).map { (if (it < 10) "0" else "") + "${it}日" })
        }
        view!!.findViewById<WheelView>(R.id.wheel_day).setSeletion(0)

    }

    private fun getHour() {
        // Hours start at the current hour only when the year, month and day wheels all point at
        // today. Otherwise the full 00 to 23 range is shown.
        if (view!!.findViewById<WheelView>(R.id.wheel_year).getSeletedIndex() == 0
                && view!!.findViewById<WheelView>(R.id.wheel_month).getSeletedIndex() == 0 &&
                view!!.findViewById<WheelView>(R.id.wheel_day).getSeletedIndex() == 0){
            val time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            view!!.findViewById<WheelView>(R.id.wheel_hour).setItems((time..23).map { (if (it < 10) "0" else "") + "${it}时" })
        }else {
            view!!.findViewById<WheelView>(R.id.wheel_hour).setItems((0..23).map { (if (it < 10) "0" else "") + "${it}时" })
        }
        view!!.findViewById<WheelView>(R.id.wheel_hour).setSeletion(0)

    }

    private fun getMinute() {
        // The same rule one level down: minutes start at the current minute only within the
        // current hour of today.
        if (view!!.findViewById<WheelView>(R.id.wheel_year).getSeletedIndex() == 0
                && view!!.findViewById<WheelView>(R.id.wheel_month).getSeletedIndex() == 0 &&
                view!!.findViewById<WheelView>(R.id.wheel_day).getSeletedIndex() == 0 &&
                view!!.findViewById<WheelView>(R.id.wheel_hour).getSeletedIndex() == 0){
            val minute = Calendar.getInstance().get(Calendar.MINUTE)
            view!!.findViewById<WheelView>(R.id.wheel_time).setItems((minute..59).map { (if (it < 10) "0" else "") + "${it}分" })
        }else {
            view!!.findViewById<WheelView>(R.id.wheel_time).setItems((0..59).map { (if (it < 10) "0" else "") + "${it}分" })
        }
        view!!.findViewById<WheelView>(R.id.wheel_time).setSeletion(0)
    }

    /**
     * Null until setCallback is called.
     */
    private var callback: DialogCallback? = null

    /**
     * Wraps the lambda in a DialogCallback so the OK handler can pass it the parsed time.
     */
    fun setCallback(m: (Long) -> Unit) {
        this.callback = object : DialogCallback {
            override fun onOk(time: Long) {
                m(time)
            }
        }
    }

    interface DialogCallback {
        fun onOk(time: Long)
    }
}
