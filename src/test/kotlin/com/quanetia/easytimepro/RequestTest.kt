/*
 * Exercises four request forms, which are opened from the menu at positions 1 to 4: leave,
 * overtime, manual punch and training. For each form the test picks rows with choose and times
 * with pickTime, then submits. Refusals are checked as a toast when nothing is picked, or as a
 * "Prompt: " dialog for a missing or reversed time. sent returns the stored request, and its
 * fields are compared with the expected codes and with epoch seconds built by secs.
 */
package com.quanetia.easytimepro

import android.view.View
import android.widget.TextView
import com.quanetia.easytimepro.activity.RequestActivity
import com.quanetia.easytimepro.utils.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import java.time.ZoneId

/** J11-J14: leave, overtime, manual punch and training requests from the Menu's Request arc. */
class RequestTest : MenuJobTest() {

    /**
     * Logs in and opens the menu again on every call; the leave test instead keeps one menu and
     * opens two forms from it.
     */
    private fun openRequest(pos: Int): RequestActivity = openRequest(openMenu(loginAs("emp1")), pos)

    /**
     * Turns a date and hour into epoch seconds in the default zone; for example, next year's first
     * day at 13 gives that day's 13:00 local time.
     */
    private fun secs(d: LocalDate, h: Int) = d.atTime(h, 0).atZone(ZoneId.systemDefault()).toEpochSecond()

    @Test
    fun leaveFormRefusesMissingOrReversedDaysAndSendsPaymentSpanAndHalf() {
        val menu = openMenu(loginAs("emp1"))
        val leave = openRequest(menu, 1)
        // An empty form is refused by a toast, while the later missing or reversed times are
        // refused by a dialog.
        leave.submit()
        assertEquals(leave.getString(R.string.NoApplyLeave), lastToast())
        leave.choose(R.id.lay_type, 1)
        assertEquals("Sick Leave", leave.view<TextView>(R.id.tvType).text.toString())
        leave.choose(R.id.paidUnpaidOptions, 1)
        leave.choose(R.id.layoutLeaveSpan, 2)
        assertEquals("Multiple Days", leave.view<TextView>(R.id.tv_leaveDay).text.toString())
        leave.submit()
        assertEquals("Prompt: " + leave.getString(R.string.NoApplyTimeStart), dialog())
        leave.pickTime(R.id.layTimeStart, -1)                // a day last year, and no end day
        leave.submit()
        assertEquals("Prompt: " + leave.getString(R.string.NoApplyTimeEnd), dialog())

        // On any day of this year, withDayOfYear(1) gives 1 January and plusYears(1) gives the
        // next 1 January.
        val nextYear = LocalDate.now().withDayOfYear(1).plusYears(1)
        leave.pickTime(R.id.layTimeStart, 1)                 // from the first of next year...
        leave.pickTime(R.id.layTimeEnd)                      // ...to today
        leave.submit()
        // A start on next 1 January with an end today is reversed, so the form refuses it.
        assertEquals("Prompt: " + leave.getString(R.string.ApplyLeave_TimeError), dialog())

        // Half a day instead, the afternoon of that first day.
        leave.choose(R.id.layoutLeaveSpan, 0)
        // Half Day hides the end picker, since the day's interval comes from the checked radio.
        assertEquals(View.GONE, leave.view<View>(R.id.layTimeEnd).visibility)
        click(leave.view(R.id.radioHalf2))
        assertEquals("13:00:00-17:00:00", leave.view<TextView>(R.id.radioHalf2).text.toString())
        leave.choose(R.id.layoutLeaveSpan, 0)                // Half Day picked again, the afternoon still checked
        leave.submit("Dentist")
        val a = leave.sent("Leave request submitted")
        // Expects category 1, type 2 for the second row of the type list, the afternoon's 13:00 to
        // 17:00 on next 1 January, payment 1, day type 3 and the remark.
        assertEquals(listOf<Any>(1, 2, secs(nextYear, 13), secs(nextYear, 17), 1, 3, "Dentist"),
                listOf(a.category, a.type, a.start, a.end, a.payment_type, a.day_type, a.remark))

        // A Single Day leave today carries the single-day interval its checked radio shows.
        val day = openRequest(menu, 1)
        // Row 1 of the span list is Single Day.
        for ((field, row) in listOf(R.id.lay_type to 1, R.id.paidUnpaidOptions to 1, R.id.layoutLeaveSpan to 1)) day.choose(field, row)
        day.pickTime(R.id.layTimeStart)
        day.submit("Flu")
        val b = day.sent("Leave request submitted")
        // A Single Day leave today runs from 08:00 to 17:00.
        assertEquals(listOf(secs(LocalDate.now(), 8), secs(LocalDate.now(), 17)), listOf(b.start, b.end))
    }

    @Test
    fun overtimeFormRefusesAMissingEndAndIsSent() {
        val ot = openRequest(2)
        ot.choose(R.id.lay_type, 0)
        ot.pickTime(R.id.layTimeStart)                       // from now...
        ot.submit()
        assertEquals("Prompt: " + ot.getString(R.string.NoApplyTimeEnd), dialog())
        ot.pickTime(R.id.layTimeEnd, 1)                      // ...to next year
        ot.submit("Stock count")
        val a = ot.sent("Overtime request submitted")
        assertEquals(listOf<Any>(2, 1, "Stock count", 1), listOf(a.category, a.type, a.remark, a.approve_status))
        // With no offset, pickTime takes the present moment, so the start must fall within the
        // last 120 seconds, and the end, a year ahead, must follow it.
        assertTrue(a.start in (System.currentTimeMillis() / 1000 - 120)..(System.currentTimeMillis() / 1000) && a.end > a.start)
    }

    @Test
    fun manualPunchNeedsATypeTheServerRefusesAFutureTimeAndTakesAPastOne() {
        val punch = openRequest(3)
        punch.submit()
        assertEquals(punch.getString(R.string.NoApplyPunch), lastToast())
        // In this form layTimeStart holds the punch type, layTimeEnd the work code and lay_type
        // the time.
        punch.choose(R.id.layTimeStart, 1)
        assertEquals("Check Out", punch.view<TextView>(R.id.tvStartTime).text.toString())
        // Picks the row again on each idle pass, since the work codes load later, until row 2
        // reads "Remote Work".
        idleUntil("the work codes") { punch.choose(R.id.layTimeEnd, 2); punch.view<TextView>(R.id.tvEndTime).text == "Remote Work" }
        // An offset of 1 puts the punch in the future, which the server refuses with a toast.
        punch.pickTime(R.id.lay_type, 1)
        punch.submit("Forgot to punch")
        idleUntil("the server's refusal") { lastToast() == "A manual punch cannot be in the future" }

        punch.pickTime(R.id.lay_type, -1)
        val shown = punch.view<TextView>(R.id.tvType).text.toString()
        // The submit carries no new remark, yet the stored remark is still the one typed before.
        punch.submit()
        val a = punch.sent("Manual punch request submitted")
        // Row 1 (Check Out) is stored as type 1 and row 2 as work code 3; the stored time,
        // formatted by timedate with 1, must equal the text shown.
        assertEquals(listOf<Any>(3, 1, 3, "Forgot to punch", shown),
                listOf(a.category, a.type, a.work_code, a.remark, TimeUtils.timedate(a.punch_time, 1)))
    }

    @Test
    fun trainingRequestIsSent() {
        val training = openRequest(4)
        training.choose(R.id.lay_type, 2)
        training.pickTime(R.id.layTimeStart)
        training.pickTime(R.id.layTimeEnd, 1)
        training.submit("Negotiation course")
        val a = training.sent("Training request submitted")
        // Row 2 of the type list is stored as type 3.
        assertEquals(listOf<Any>(4, 3, "Negotiation course"), listOf(a.category, a.type, a.remark))
    }
}
