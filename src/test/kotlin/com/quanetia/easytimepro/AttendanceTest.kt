/*
 * Drives the attendance screens through their UI against the in-process server that JobTest
 * starts. Each test logs in, taps the menu's attendance entry, and checks the day list as the
 * period changes. Every wait goes through idleUntil, because list data reaches the main looper
 * from the SOAP thread. The first test covers an employee's own days for preset periods, a single
 * calendar day and a custom range. The second covers an admin's staff list, filtering by
 * department, and one employee's detail screen. Expected dates come from TimeUtils.timedate2 on
 * start-of-day epoch seconds, so they follow the test machine's clock and zone.
 */
package com.quanetia.easytimepro

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.lib.WheelView
import com.quanetia.easytimepro.activity.AttendanceActivity
import com.quanetia.easytimepro.activity.AttendanceDetailActivity
import com.quanetia.easytimepro.activity.DepartmentListActivity
import com.quanetia.easytimepro.activity.UserDefinedActivity
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.widget.calendarView.RobotoCalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.ZoneId

/** J9: attendance, own and staff, by period, custom range and department. */
class AttendanceTest : MenuJobTest() {

    /**
     * follow asserts that the last activity the menu started is AttendanceActivity before starting
     * it, so this fails if the tap opened anything else.
     */
    private fun openAttendance(user: String): AttendanceActivity {
        val menu = openMenu(loginAs(user))
        click(menu.view(R.id.lay_Attendance))
        return follow(menu, AttendanceActivity::class.java)
    }

    private fun list(a: android.app.Activity) = a.view<RecyclerView>(R.id.rlv_attendance)

    /** Opens the screen's period dialog and taps the entry named [name]. */
    private fun pickPeriod(row: View, name: String) {
        click(row)
        // The dialog can show before its list has rows, and a tap then would find no row named
        // name. So this waits for a showing dialog whose rlv_td adapter has more than zero items;
        // a missing list or adapter counts as zero.
        idleUntil("the period dialog") { ShadowDialog.getLatestDialog()?.isShowing == true &&
                ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rlv_td)?.adapter?.itemCount ?: 0 > 0 }
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rlv_td), name)
    }

    /**
     * Gives midnight at the start of d in the system zone, as epoch seconds. For example,
     * yesterday's value plus 8*3600+2*60 is 08:02 on that day.
     */
    private fun secs(d: LocalDate) = d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()

    @Test
    fun ownDaysByPeriodAndByADayOrRangeOfTheUserDefinedPicker() {
        val att = openAttendance("emp1")
        // The radio group is hidden for emp1, so only the admin test uses rb_r_attendance.
        assertEquals(View.GONE, att.view<View>(R.id.rbg_attendance).visibility)
        val today = LocalDate.now()
        // This week (the screen's first period): one row per day from Monday, newest first.
        idleUntil("this week's days") { list(att).adapter!!.itemCount == today.dayOfWeek.value }
        // Row 0 is today: the capitalised day name, such as "Wednesday", then "|", then today's
        // date in timedate2 format 3.
        assertTrue(rows(att.view(R.id.rlv_attendance))[0].startsWith(today.dayOfWeek.name.lowercase().replaceFirstChar { it.uppercase() } +
                "|" + TimeUtils.timedate2(secs(today), 3)))

        pickPeriod(att.view(R.id.lay_refresh_attendance), "Last Week")
        // Last week always has 7 rows, and newest-first order puts its Sunday in row 0.
        idleUntil("last week's days") { list(att).adapter!!.itemCount == 7 && rows(list(att))[0].startsWith("Sunday|") }
        assertEquals("Last Week", att.view<TextView>(R.id.tv_date_attendance).text.toString())

        // One day of the calendar: yesterday, punched in 08:02 and out 17:05 (seed).
        pickPeriod(att.view(R.id.lay_refresh_attendance), "User Defined")
        var picker = follow(att, UserDefinedActivity::class.java)
        val yesterday = today.minusDays(1)
        val calendar = picker.view<RobotoCalendarView>(R.id.calend_ud)
        // On the 1st of a month, yesterday falls in the previous month, so the calendar is moved
        // back with "<" before the day number is searched for.
        if (yesterday.month != today.month) click(findText(calendar, "<")!!)
        click(findText(calendar, yesterday.dayOfMonth.toString())!!.parent as View)
        assertTrue(picker.isFinishing)
        val day = TimeUtils.timedate2(secs(yesterday), 3)
        // Fields are separated by "|", so "|$day|" matches the date as a whole field.
        idleUntil("yesterday alone") { list(att).adapter!!.itemCount == 1 && rows(list(att))[0].contains("|$day|") }
        assertEquals(day, att.view<TextView>(R.id.tv_date_attendance).text.toString())
        // drop(2) leaves the in time, out time and worked time. From 08:02 to 17:05 is 9 h 3 min,
        // shown as "9:03", and both times use timedate2 format 2.
        assertEquals(listOf(TimeUtils.timedate2(secs(yesterday) + 8 * 3600 + 2 * 60, 2),
                TimeUtils.timedate2(secs(yesterday) + 17 * 3600 + 5 * 60, 2), "9:03"), rows(list(att))[0].split("|").drop(2))

        // A range: an end before the start is refused, a good one reloads the list for it.
        pickPeriod(att.view(R.id.lay_refresh_attendance), "User Defined")
        picker = follow(att, UserDefinedActivity::class.java)
        click(picker.view(R.id.lay_right_ud))
        click(picker.view(R.id.tvEndTime))                  // end: a year back
        // Moves the year wheel one row back from its current item, so the end lands a year before
        // today.
        pickRow(picker.view(R.id.year), picker.view<WheelView>(R.id.year).currentItem - 1)
        click(picker.view(R.id.tvBright))
        click(picker.view(R.id.lay_time_start))             // start: today
        click(picker.view(R.id.tvBright))
        // A start of today with an end a year back is refused with a toast, and the picker stays
        // open.
        click(picker.view(R.id.tv_Save))
        assertEquals("End Date should be greater than Start Date", lastToast())
        assertFalse(picker.isFinishing)
        click(picker.view(R.id.lay_time_start))             // start: two years back
        // Two rows back puts the start two years back, before the end, so this save is accepted.
        pickRow(picker.view(R.id.year), picker.view<WheelView>(R.id.year).currentItem - 2)
        click(picker.view(R.id.tvBright))
        click(picker.view(R.id.tv_Save))
        assertTrue(picker.isFinishing)
        val end = TimeUtils.timedate2(secs(today.minusYears(1)), 3)
        // The period label reads start, then " - ", then end, both in timedate2 format 3.
        assertEquals(TimeUtils.timedate2(secs(today.minusYears(2)), 3) + " - " + end,
                att.view<TextView>(R.id.tv_date_attendance).text.toString())
        // The wait expects exactly 31 rows for this year-long range, with the range's end date in
        // row 0.
        idleUntil("the range's days, its last day first") { list(att).adapter!!.itemCount == 31 && rows(list(att))[0].contains("|$end|") }
    }

    @Test
    fun staffByDepartmentAndOneEmployeesDaysWithItsOwnPeriod() {
        val att = openAttendance("admin")
        // The admin first sees their own days, and the staff view is tried only after these have
        // loaded.
        idleUntil("the admin's own days") { list(att).adapter!!.itemCount > 0 }
        click(att.view(R.id.rb_r_attendance))
        // Six staff rows are expected, and none of them may contain "admin".
        idleUntil("the staff list") { list(att).adapter!!.itemCount == 6 }
        assertFalse(rows(list(att)).any { it.contains("admin") })
        click(att.view(R.id.rb_r_attendance))               // staff again: the period list offers Department once
        click(att.view(R.id.lay_refresh_attendance))
        // Exactly one row of the period dialog may read "Department" after the staff button has
        // been pressed twice.
        assertEquals(1, rowViews(ShadowDialog.getLatestDialog().findViewById(R.id.rlv_td)).count { it.text(R.id.tv_itemtd) == "Department" })
        ShadowDialog.getLatestDialog().dismiss()

        // Operations (with its Warehouse) chosen in the department tree filters the staff.
        click(att.view(R.id.lay_dm_attendance))
        val depts = follow(att, DepartmentListActivity::class.java)
        idleUntil("the department tree") { depts.view<RecyclerView>(R.id.rlv_sd).adapter!!.itemCount == 2 }
        settle(50)
        // The checkbox is in the row view that holds the "Operations" text, so the text view's
        // parent is searched for R.id.checkbox.
        val operations = (findText(depts.view(R.id.rlv_sd), "Operations")!!.parent as View)
        click(operations.findViewById(R.id.checkbox))
        click(depts.view(R.id.lay_ok_sd))
        assertTrue(depts.isFinishing)
        idleUntil("the staff of Operations") { list(att).adapter!!.itemCount == 2 }
        // Rows read name, then "|", then work number, in this order.
        assertEquals(listOf("Ben Carter|emp2", "Fatima Green|emp3"), rows(list(att)))

        clickRow(list(att), "Ben Carter")
        val detail = follow(att, AttendanceDetailActivity::class.java)
        val days = detail.view<RecyclerView>(R.id.rlv_attendance)
        // The detail list has one row more than the days of the week so far; on a Wednesday that
        // is 1 + 3 = 4. Row 0 is not a day, which is why the last-week check reads row 1.
        idleUntil("Ben's days") { days.adapter!!.itemCount == 1 + LocalDate.now().dayOfWeek.value }
        assertEquals("Ben Carter", detail.view<TextView>(R.id.tv_name_lha).text.toString())
        // On this screen, the period dialog is opened from the parent view of tv_date_attendance.
        pickPeriod(detail.view<View>(R.id.tv_date_attendance).parent as View, "Last Week")
        idleUntil("Ben's last week") { days.adapter!!.itemCount == 1 + 7 && rows(days)[1].startsWith("Sunday|") }
    }
}
