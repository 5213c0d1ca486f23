/*
 * Checks the schedule calendar and a shift-change request. A day's cell is found by its number
 * text: the cell's second child holds the shift note, and the first child's background colour is
 * the attendance mark. The test steps months with "<" and ">", waits for each month's notes to
 * load, and taps cells to read the punch details. It then follows the change button into
 * ApplyScheduleActivity and reads the stored application under the store's lock. The second test
 * removes the network, so no month is loaded.
 */
package com.quanetia.easytimepro

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.quanetia.easytimepro.activity.ApplyScheduleActivity
import com.quanetia.easytimepro.activity.ScheduleActivity
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.widget.calendarView.RobotoCalendarViewNew
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/** J10: the month's shifts and marks, a day's punches, and a shift-change request. */
class ScheduleTest : MenuJobTest() {

    /**
     * Looks the day up by its number text and takes the parent layout that holds the mark and the
     * note.
     */
    private fun cell(calendar: RobotoCalendarViewNew, day: LocalDate) = findText(calendar, day.dayOfMonth.toString())!!.parent as LinearLayout

    private fun note(calendar: RobotoCalendarViewNew, day: LocalDate) = (cell(calendar, day).getChildAt(1) as TextView).text.toString()

    /**
     * Gives null when the mark's background is not a GradientDrawable or has no colour.
     */
    private fun mark(calendar: RobotoCalendarViewNew, day: LocalDate) =
        ((cell(calendar, day).getChildAt(0) as TextView).background as? GradientDrawable)?.color?.defaultColor

    /** The second Wednesday of the month of [d]: a workday in the middle of that month. */
    private fun wednesday(d: LocalDate) = d.withDayOfMonth(8).with(TemporalAdjusters.nextOrSame(DayOfWeek.WEDNESDAY))

    @Test
    fun monthShowsShiftsAndMarksADayItsPunchesAndAShiftChangeIsRequested() {
        val menu = openMenu(loginAs("emp1"))
        click(menu.view(R.id.lay_Schedule))
        val schedule = follow(menu, ScheduleActivity::class.java)
        val calendar = schedule.view<RobotoCalendarViewNew>(R.id.calend_schedule)
        val today = LocalDate.now()
        idleUntil("this month's shifts") { note(calendar, today).isNotEmpty() }
        // Reads the in, out, shift and type labels, trimmed.
        fun shown() = listOf(R.id.tv_intime_schedule, R.id.tv_outtime_schedule, R.id.tv_work_schedule,
                R.id.tv_type_schedule).map { schedule.view<TextView>(it).text.toString().trim() }

        // Yesterday's punches (seed: in 08:02, out 17:05), on its shift or a rest day.
        val yesterday = today.minusDays(1)
        // Formats yesterday at h:m with timedate mode 2, which must match the format the screen
        // uses.
        val at = { h: Int, m: Int -> TimeUtils.timedate(yesterday.atTime(h, m).atZone(ZoneId.systemDefault()).toEpochSecond(), 2) }
        // Expects "Day" on Monday to Friday (dayOfWeek values 1 to 5) and "Rest" on weekends.
        val punched = {
            click(cell(calendar, yesterday))
            assertEquals(listOf(at(8, 2), at(17, 5), if (yesterday.dayOfWeek.value <= 5) "Day" else "Rest"), shown().take(3))
        }
        // On the 1st of a month, yesterday lies in last month, so that check waits until last
        // month is shown.
        if (yesterday.month == today.month) punched()

        // Last month: a workday without punches is marked absent, and its tap shows so.
        click(findText(calendar, "<")!!)
        // Starting from the 8th, nextOrSame lands on the 8th to the 14th; if the 8th is a Friday,
        // the day is Wednesday the 13th.
        val absent = wednesday(today.minusMonths(1))
        idleUntil("last month's shifts") { note(calendar, absent) == "Day" }
        if (yesterday.month != today.month) punched()
        // A past workday with no punches carries this blue mark.
        assertEquals(Color.parseColor("#0494E3"), mark(calendar, absent))
        click(cell(calendar, absent))
        assertEquals(listOf("N/A", "N/A", "Day", "Absent"), shown())

        // Next month: a day to come, unmarked, whose shift is changed.
        click(findText(calendar, ">")!!)
        click(findText(calendar, ">")!!)
        val day = wednesday(today.plusMonths(1))
        idleUntil("next month's shifts") { note(calendar, day) == "Day" }
        // A future day carries no mark yet.
        assertEquals(null, mark(calendar, day))
        // Three days after a Wednesday is a Saturday, a rest day.
        assertEquals("Rest", note(calendar, day.plusDays(3)))
        click(cell(calendar, day))
        assertEquals(View.VISIBLE, schedule.view<View>(R.id.btn_schedule).visibility)
        click(schedule.view(R.id.btn_schedule))
        settle()
        val apply = follow(schedule, ApplyScheduleActivity::class.java)
        val daySecs = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        // The date label is the day's start in seconds, formatted with timedate2 mode 3.
        assertEquals(TimeUtils.timedate2(daySecs, 3), apply.view<TextView>(R.id.tv_date_ar).text.toString())

        // Applying before a shift is chosen is refused by a toast.
        click(apply.view(R.id.bt_apply_ar))
        assertEquals(apply.getString(R.string.NoAT), lastToast())
        idleUntil("the shifts") { loaded(apply) }
        click(apply.view(R.id.lay_select_ar))
        // Row 0 is the Morning shift; fl_finish_dialog confirms the pick.
        pickRow(apply.view(R.id.options1), 0)
        click(apply.view(R.id.fl_finish_dialog))
        assertEquals("Morning(07:00-15:00)", apply.view<TextView>(R.id.tv_select_ar).text.toString())
        // The padded reason with its trailing newline is stored trimmed.
        apply.view<EditText>(R.id.reasonEditText).setText("  Doctor's visit in the afternoon \n")
        click(apply.view(R.id.bt_apply_ar))
        idleUntil("the request sent") { apply.isFinishing }
        assertEquals("Schedule change request submitted", lastToast())
        // Reads the applications while holding the store's monitor, so the read cannot interleave
        // with other code that locks the same object.
        synchronized(server.store()) {
            val a = server.store().applications.single()
            // Expects category 5, the previous shift "Day", type 2 and approve status 1.
            assertEquals(listOf<Any>(5, "emp1", daySecs, "Day", 2, "Doctor's visit in the afternoon", 1),
                    listOf(a.category, a.pin, a.att_date, a.previous_shift, a.type, a.remark, a.approve_status))
        }
    }

    /** Offline, no month is loaded: a tapped day shows no shift to change. */
    @Test
    fun aDayOfAMonthNotLoadedOffersNoShiftChange() {
        val menu = openMenu(loginAs("emp1"))
        // Clears the active network before the schedule opens, so the device reports no
        // connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        click(menu.view(R.id.lay_Schedule))
        val schedule = follow(menu, ScheduleActivity::class.java)
        click(cell(schedule.view(R.id.calend_schedule), LocalDate.now()))
        // The button stays INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, schedule.view<View>(R.id.btn_schedule).visibility)
    }
}
