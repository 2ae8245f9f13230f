/*
 * Shows a bottom-anchored dialog where the user picks a delivery day (today, tomorrow or the day
 * after) and a two-hour slot, then reports a label with start and end epoch milliseconds.
 * onViewCreated fills the day wheel with getDays and then the time wheel with getTime, which
 * depends on the chosen day. It re-runs getTime whenever the day wheel changes. getTime trims
 * today's slots by the current hour and puts a "现在发货" entry first. The OK handler maps the chosen
 * strings back to offsets from the day boundary, passes them to the callback stored by setCallback
 * and dismisses.
 */
package com.calrador.user.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sinata.xldutils.utils.toTime
import cn.sinata.xldutils.view.WheelView
import com.calrador.user.R
import org.jetbrains.anko.find
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.wrapContent

/**
 * Day length in milliseconds, used both to floor timestamps to a day boundary and to push slot
 * starts forward by one or two days.
 */
private const val onDay = 86400000L
private const val oneHour = 3600000L
private const val offset = 28800000L

//选择时间段
class ChooseTimeDialog : DialogFragment() {
    interface DialogCallback {
        fun onOk(time: String, start: Long, end: Long)
    }

    /**
     * Holds the single listener from setCallback, so a later call replaces it. If none is set, OK
     * still dismisses without reporting anything.
     */
    private var callback: DialogCallback? = null
    /**
     * The OK handler maps these entries by index to start hours 9, 11, 13, 15 and 17, and getTime
     * slices them by index, so their order and text must match the wheel items exactly.
     */
    private val timeList = listOf("09:00~11:00", "11:00~13:00", "13:00~15:00", "15:00~17:00", "17:00~19:00")
    /**
     * Reused buffer for today's trimmed slot list, which getTime clears before each fill.
     */
    private val nowDayTime = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because it has to be in place before the fragment builds
        // its dialog.
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Width and gravity are set here, once the dialog window exists, so the sheet spans the
        // screen width and sits at the bottom.
        dialog?.window?.setLayout(matchParent, wrapContent)
        //从底部弹出
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_choose_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view!!.find<TextView>(R.id.tv_cancel).onClick {
            //取消
            dismiss()
        }
        this.view!!.find<TextView>(R.id.tv_ok).onClick {
            //确定
            val now = System.currentTimeMillis()
            // 28800000 ms is 8 hours, so this is the UTC+8 day boundary, which is
            // local midnight only in a UTC+8 zone. Example: 02:00 at UTC+8 is 18:00 UTC, so
            // adding 8 hours, flooring to midnight and subtracting 8 hours gives 00:00 local.
            val dayStart = (now + offset - (now + offset) % onDay - offset) //本地时间当天0点  更改了offset 时间可能会有偏差

            val start: Long
            val end: Long
            // "现在发货" is only offered in today's list from 9 o'clock on, and it yields a
            // zero-length window at the current time.
            if (this@ChooseTimeDialog.view!!.find<WheelView>(R.id.wheel_time).getSeletedItem() == "现在发货") {
                //现在发货
                start = now
                end = now
            } else {
                val day = this@ChooseTimeDialog.view!!.find<WheelView>(R.id.wheel_day).getSeletedItem()
                val time = this@ChooseTimeDialog.view!!.find<WheelView>(R.id.wheel_time).getSeletedItem()
                // The outer branch picks the day offset (0, 1 or 2 days, with any unmatched day
                // taking 2) and the inner one picks the slot hour, with any unmatched time taking
                // 17:00. Example: 明天 with 13:00~15:00 gives dayStart + 13 h + 24 h, and end adds 2
                // h.
                start = dayStart + when (day) {
                    "今天" -> {
                        when (time) {
                            timeList[0] -> 9 * oneHour
                            timeList[1] -> 11 * oneHour
                            timeList[2] -> 13 * oneHour
                            timeList[3] -> 15 * oneHour
                            else -> 17 * oneHour
                        }
                    }
                    "明天" -> {
                        when (time) {
                            timeList[0] -> 9 * oneHour + onDay
                            timeList[1] -> 11 * oneHour + onDay
                            timeList[2] -> 13 * oneHour + onDay
                            timeList[3] -> 15 * oneHour + onDay
                            else -> 17 * oneHour + onDay
                        }
                    }
                    else -> {
                        when (time) {
                            timeList[0] -> 9 * oneHour + 2 * onDay
                            timeList[1] -> 11 * oneHour + 2 * onDay
                            timeList[2] -> 13 * oneHour + 2 * onDay
                            timeList[3] -> 15 * oneHour + 2 * onDay
                            else -> 17 * oneHour + 2 * onDay
                        }
                    }
                }
                end = start + 2 * oneHour
            }
            // The label joins the two wheel texts with a space, e.g. "明天 13:00~15:00".
            callback?.onOk(this@ChooseTimeDialog.view!!.find<WheelView>(R.id.wheel_day).getSeletedItem() + " " + this@ChooseTimeDialog.view!!.find<WheelView>(R.id.wheel_time).getSeletedItem(), start, end)
            dismiss()
        }
        // getTime reads the selected day, so the day wheel must be filled and set to its first
        // item before the time wheel is built.
        getDays()
        this.view!!.find<WheelView>(R.id.wheel_day).setSeletion(0)
        getTime()
        this.view!!.find<WheelView>(R.id.wheel_time).setSeletion(0)
        // Changing the day rebuilds the time list, since today may offer fewer slots than the
        // other days.
        this.view!!.find<WheelView>(R.id.wheel_day).setOnWheelViewListener { _, _ ->
            getTime()
        }
    }

    //获取天数列表
    private fun getDays() {
        val now = System.currentTimeMillis()
        // Today stays selectable only while now is before the UTC+8 day boundary plus 19 hours. At
        // UTC+8, that is 19:00 local.
        val todayEnd = (now + offset - (now + offset) % onDay + 11 * oneHour) //当天可选的截止时间  更改了offset 时间可能会有偏差
        // Before the cutoff three days are offered. After it, today is dropped and the first item
        // becomes 明天.
        if (now - todayEnd < 0) { //截止时间之前
            view!!.find<WheelView>(R.id.wheel_day).setItems(listOf("今天", "明天", "后天"))
        } else {
            view!!.find<WheelView>(R.id.wheel_day).setItems(listOf("明天", "后天"))
        }
    }

    //获取当天有效的时间点
    private fun getTime() {
        if (view!!.find<WheelView>(R.id.wheel_day).getSeletedItem() == "今天") {
            // Uses the hour as formatted by toTime. Before 9 every slot is still ahead, so the
            // full list is shown without the "现在发货" entry.
            if (System.currentTimeMillis().toTime("HH").toInt() < 9) {
                //9点之前
                view!!.find<WheelView>(R.id.wheel_time).setItems(timeList)
            } else {
                nowDayTime.clear()
                nowDayTime.add("现在发货")
                // Looks two hours ahead and rounds an even hour down to the odd slot start.
                // Example: at 10:30, hour is 12 and validHour is 11, so slots from 11:00~13:00
                // remain. At 9:10, hour is 11, giving the same result.
                val hour = (System.currentTimeMillis() + oneHour * 2).toTime("HH").toInt()
                // 2点后的时间
                // 11点 现在发货、11:00~13:00、13:00~15:00、15:00~17:00、17:00~19:00
                // 13点 现在发货、13:00~15:00、15:00~17:00、17:00~19:00
                // 15点 现在发货、15:00~17:00、17:00~19:00
                // 17点 现在发货、17:00~19:00
                // 19点 现在发货
                val validHour = if (hour % 2 == 0) hour - 1 else hour

                // Any validHour other than 11, 13, 15 or 17 adds no slots, leaving only "现在发货".
                // For example, from 17:00 on, hour is 19 and so is validHour.
                when (validHour) {
                    11 -> nowDayTime.addAll(timeList.subList(1, timeList.size))
                    13 -> nowDayTime.addAll(timeList.subList(2, timeList.size))
                    15 -> nowDayTime.addAll(timeList.subList(3, timeList.size))
                    17 -> nowDayTime.addAll(timeList.subList(4, timeList.size))
                }

                view!!.find<WheelView>(R.id.wheel_time).setItems(nowDayTime)
            }
        } else {
            view!!.find<WheelView>(R.id.wheel_time).setItems(timeList)
        }
    }

    //用于接收回调
    fun setCallback(m: (String, Long, Long) -> Unit) {

        // Wraps the lambda in a DialogCallback so the OK handler can call it with the label, start
        // and end.
        callback = object : DialogCallback {
            override fun onOk(time: String, start: Long, end: Long) {
                m(time, start, end)
            }
        }
    }
}
