package com.quanetia.easytimepro.utils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date and time text for the screens. Times from the server are Unix seconds. Shown dates and
 * times follow the formats saved on the Setting screen ("DateFormat", "Time_Format"); the text
 * sent to the server or parsed back uses fixed yyyy-MM-dd patterns.
 */
class TimeUtils {

    companion object {

        /**
         * The date pattern for "DateFormat" YMD, DMY, MDY or YDM; empty or unknown means YMD, as
         * the Setting screen shows it.
         */
        fun getDateFormat(): String {
            return when (PreferencesUtils.getString("DateFormat")) {
                "DMY" -> "dd/MM/yyyy"
                "MDY" -> "MM/dd/yyyy"
                "YDM" -> "yyyy/dd/MM"
                else -> "yyyy/MM/dd"
            }
        }

        /**
         * "Time_Format" "24" gives a 24-hour clock; "12" or empty (the Setting screen's default)
         * a 12-hour one.
         */
        private fun getTimeFormat(): String {
            return if (PreferencesUtils.getString("Time_Format") == "24") "HH:mm" else "hh:mm a"
        }

        private fun format(pattern: String, date: Date): String {
            return SimpleDateFormat(pattern, Locale.ENGLISH).format(date)
        }

        private fun parse(pattern: String, text: String?): Date? {
            if (text.isNullOrEmpty()) return null
            return SimpleDateFormat(pattern, Locale.ENGLISH).parse(text, ParsePosition(0))
        }

        /**
         * Seconds as text. Type 1 is date and time, 2 time only, 3 date only.
         */
        fun timedate(time: Long, type: Int): String {
            val pattern = when (type) {
                2 -> getTimeFormat()
                3 -> getDateFormat()
                else -> getDateFormat() + " " + getTimeFormat()
            }
            return format(pattern, Date(time * 1000))
        }

        fun timedate(time: Long): String = timedate(time, 1)

        fun timedate(time: Int): String = timedate(time.toLong(), 1)

        fun timedate(time: Int, type: Int): String = timedate(time.toLong(), type)

        /**
         * Seconds carried as text (intent extras); text that is not a number is returned as is.
         */
        fun timedate(time: String, type: Int): String = time.trim().toLongOrNull()?.let { timedate(it, type) } ?: time

        fun timedate2(time: Long, type: Int): String = timedate(time, type)

        /**
         * yyyy-MM-dd, the day that RequestActivity later joins with a clock time and parses.
         */
        fun timedateExcludeMins(time: Long): String = format("yyyy-MM-dd", Date(time * 1000))

        fun getDateToString(milliseconds: Long): String = format(getDateFormat(), Date(milliseconds))

        fun getNowTime(pattern: String): String = format(pattern, Date())

        fun getFirstDayOfMonth(): String = format(getDateFormat(), Date(getFirstDayOfMonthL() * 1000))

        fun getFirstDayOfMonthL(): Long = MonthLongS_E(Calendar.getInstance(), 1)

        fun getLastDayOfMonthL(): Long = MonthLongS_E(Calendar.getInstance(), 2)

        /**
         * Seconds of the calendar's month: type 1 its first day at 00:00:00, type 2 its last day
         * at 23:59:59.
         */
        fun MonthLongS_E(calendar: Calendar, type: Int): Long {
            val cal = calendar.clone() as Calendar
            if (type == 1) {
                cal.set(Calendar.DAY_OF_MONTH, 1)
                cal.set(Calendar.HOUR_OF_DAY, 0)
                cal.set(Calendar.MINUTE, 0)
                cal.set(Calendar.SECOND, 0)
            } else {
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
                cal.set(Calendar.HOUR_OF_DAY, 23)
                cal.set(Calendar.MINUTE, 59)
                cal.set(Calendar.SECOND, 59)
            }
            cal.set(Calendar.MILLISECOND, 0)
            return cal.timeInMillis / 1000
        }

        /**
         * yyyy-MM-dd, the date text the report requests send.
         */
        fun getTimeOnlyDate(date: Date): String = format("yyyy-MM-dd", date)

        /**
         * True when start is not after end.
         */
        fun comPareToPreTime(start: Date, end: Date): Boolean = !start.after(end)

        fun getStringOnlyDate(date: String?): Date? = parse("yyyy-MM-dd", date)

        fun inSameDay(date: Date, milliseconds: Long): Boolean {
            return format("yyyy-MM-dd", date) == format("yyyy-MM-dd", Date(milliseconds))
        }

        /**
         * Seconds of the text read with pattern; null when it does not parse.
         */
        fun getStringToDate(date: String?, pattern: String): Long? = parse(pattern, date)?.let { it.time / 1000 }

        fun strToDate(date: String?): Date? = parse("yyyy-MM-dd", date)

        /**
         * yyyy-MM-dd HH:mm:ss, or a bare yyyy-MM-dd; text that parses as neither gives 0.
         */
        fun strToDateLong(date: String?): Date = parse("yyyy-MM-dd HH:mm:ss", date) ?: strToDate(date) ?: Date(0)
    }
}
