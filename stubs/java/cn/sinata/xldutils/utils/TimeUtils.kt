/*
 * Stand-in for the in-house xldutils library: formatting and parsing of millisecond times.
 */
package cn.sinata.xldutils.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** This time (in milliseconds) written with the SimpleDateFormat pattern. */
fun Long.toTime(format: String): String = SimpleDateFormat(format, Locale.CHINA).format(this)

/** toTime called as a plain function: toTime(time, "MM"). */
@JvmName("formatTime")
fun toTime(time: Long, format: String): String = time.toTime(format)

/** This text read with the SimpleDateFormat pattern, in milliseconds; 0 if it does not parse. */
fun String.parserTime(format: String): Long = try {
    SimpleDateFormat(format, Locale.CHINA).parse(this)?.time ?: 0L
} catch (e: ParseException) {
    0L
}

/** parserTime called as a plain function: parserTime(text, "yyyy年MM月dd日"). */
@JvmName("parseTime")
fun parserTime(text: String, format: String): Long = text.parserTime(format)

/** How many calendar days lie between this time and today: 0 for today, 1 for yesterday. */
fun Long.intervalTime(): Int {
    val day = Calendar.getInstance().apply { timeInMillis = this@intervalTime }
    val today = Calendar.getInstance()
    listOf(day, today).forEach {
        it.set(Calendar.HOUR_OF_DAY, 0)
        it.set(Calendar.MINUTE, 0)
        it.set(Calendar.SECOND, 0)
        it.set(Calendar.MILLISECOND, 0)
    }
    return ((today.timeInMillis - day.timeInMillis) / (24 * 60 * 60 * 1000L)).toInt()
}
