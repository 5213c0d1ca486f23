/*
 * Shows a month calendar of attendance schedule entries fetched over SOAP, plus a detail panel for
 * one day. initView sets the current month's bounds in lStart and lEnd, so it has to run before
 * getData, which posts them to pull_schedule. On success the callback replaces mListData, and
 * showCalendar marks each day, then fills the panel for today through showBottom. Tapping a day
 * sets dateSelect and refills the panel. The month arrows clear dateSelect, recompute the bounds
 * from the calendar's shown month and fetch again.
 */
package com.quanetia.easytimepro.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.ScheduleM
import com.quanetia.easytimepro.utils.CircularAnimUtil
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.widget.calendarView.RobotoCalendarViewNew
import org.ksoap2.serialization.SoapSerializationEnvelope
import kotlinx.android.synthetic.main.activity_schedule.*
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.Calendar
import java.util.Date

class ScheduleActivity : BaseActivity(), RobotoCalendarViewNew.RobotoCalendarListener {

    /**
     * Holds only the entries of the latest successful fetch, because onSuccess clears it before
     * adding the parsed list.
     */
    private var mListData = mutableListOf<ScheduleM>()
    /**
     * Range bounds from TimeUtils, sent as start_date and end_date on every fetch.
     */
    private var lStart: Long = 0

    private var lEnd: Long = 0

    /**
     * Null until a day is tapped and reset on each month change; it gates the apply button and is
     * force-unwrapped in onViewClicked.
     */
    private var dateSelect: Date? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule) // 布局
        TAG = ScheduleActivity::class.java.simpleName
        initView()
        getData()
    }

    private fun getData() {
        // The service path is appended directly to the stored IPAddress preference, so that value
        // must already end in a separator.
        val url = PreferencesUtils.getString("IPAddress") + "BioTimeAppSchedule/soap"
        val params = SoapParams()
        params.put("end_date", lEnd)
        params.put("start_date", lStart)
        LogUtil.d(TAG, "l_start:" + lStart + "  end_date: " + lEnd)
        val scheduleCallback: SoapClient.ISoapUtilCallback = object : SoapClient.ISoapUtilCallback {

            override fun onSuccess(data: Any?, response: SoapSerializationEnvelope?, msg: String?) {
                LogUtil.d(TAG, "BioTimeAppSchedule $data")
                mListData.clear()
                // ScheduleListType supplies the full generic List<ScheduleM> type, which a plain
                // class literal would lose to erasure; the payload is parsed from its string form.
                val scheduleList = Gson().fromJson<List<ScheduleM>>("$data", ScheduleListType().type)
                mListData.addAll(scheduleList)

                showCalendar(mListData)
            }

            // Failures are only printed, so the calendar and panel keep whatever the previous load
            // showed.
            override fun onFailure(e: Exception?, url: String?) {
                e?.printStackTrace()
            }

            override fun onFinish(key: String?, method: String?) {
            }

        }
        SoapUtil.getInstance(context).call(url, "pull_schedule", params, true, null, scheduleCallback)

    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.btn_schedule -> {
                val intent = Intent(context, ApplyScheduleActivity::class.java)
                // Passes the selected day in seconds, e.g. 1700000000000 ms becomes 1700000000,
                // together with the trimmed shift text and an empty ID.
                intent.putExtra("TAG_Time", dateSelect!!.time / 1000)
                intent.putExtra("TAG_Name", tv_work_schedule.text.toString().trim { it <= ' ' })
                intent.putExtra("TAG_ID", "")
                CircularAnimUtil.startActivity(context, intent, btn_schedule, R.color.main)

            }
        }
    }

    private fun initView() {
        changeTitle(resources.getString(R.string.Schedule))
        initBaseMenuView()
        calend_schedule.setRobotoCalendarListener(this)
        calend_schedule.setShortWeekDays(false)
        calend_schedule.showDateTitle(true)
        calend_schedule.updateView()
        // The first load covers the month containing the current date.
        lStart = TimeUtils.getFirstDayOfMonthL()
        lEnd = TimeUtils.getLastDayOfMonthL()
        LogUtil.d(TAG, lStart.toString() + " " + lEnd)

        base_menu.setOnClickListener {
            finish()
        }

    }

    /**
     * Finds the first entry on the same day as rbdate by linear search. Each entry checked before
     * the match resets the panel fields, so an empty list leaves them untouched. Only a match
     * fills them.
     */
    private fun showBottom(rbdate: Date) {
        var schedule: ScheduleM? = null
        for (i in mListData.indices) {
            val date = mListData[i].date
            val dDate = TimeUtils.getStringOnlyDate(date)
            // Entries whose date string fails to parse can never match.
            if (dDate != null && TimeUtils.inSameDay(rbdate, dDate.time)) {
                schedule = mListData[i]
                break
            } else {
                tv_intime_schedule.text = "--:--"
                tv_outtime_schedule.text = "--:--"
                tv_work_schedule.text = ""
                tv_type_schedule.text = ""
            }
        }
        schedule?.let {
            var checkIn: String? = null
            var checkOut: String? = null
            val date = it.date
            if (!TextUtils.isEmpty(date)) {
                // Parse failure here throws, because the result is force-unwrapped.
                val dateToday = TimeUtils.getStringToDate(date, "yyyy-MM-dd")
                val showDate = TimeUtils.timedate(dateToday!!, 3)
                tv_date_schedule.text = showDate
            }
            checkIn = it.check_in
            checkOut = it.check_out
            if (!TextUtils.isEmpty(checkIn)) {
                // A value containing 1900-01-01 00:00:00, or the literal None, is treated as no
                // punch and shows N/A.
                if (checkIn!!.contains("1900-01-01 00:00:00") || checkIn == "None") {
                    tv_intime_schedule.text = "N/A"
                } else {
                    val checkInD = TimeUtils.getStringToDate(checkIn, "yyyy-MM-dd HH:mm:ss")
                    val checkInStr = TimeUtils.timedate(checkInD!!, 2)
                    tv_intime_schedule.text = checkInStr
                }
            } else {
                tv_intime_schedule.text = "N/A"
            }
            if (!TextUtils.isEmpty(checkOut)) {
                if (checkOut!!.contains("1900-01-01 00:00:00") || checkOut == "None") {
                    tv_outtime_schedule.text = "N/A"
                } else {
                    val checkOutD = TimeUtils.getStringToDate(checkOut, "yyyy-MM-dd HH:mm:ss")
                    val checkOutStr = TimeUtils.timedate(checkOutD!!, 2)
                    tv_outtime_schedule.text = checkOutStr
                }
            } else {
                tv_outtime_schedule.text = "N/A"
            }

            tv_work_schedule.text = it.shift
            // Every status field is force-unwrapped, so an entry missing any of them throws here.
            val late = it.late!!
            val early_leave = it.early_leave!!
            val absent = it.absent!!
            val leave = it.leave!!
            val overtime = it.overtime!!
            val strLate = resources.getString(R.string.late)
            val strEarlyLeave = resources.getString(R.string.earlyleave)
            val strAbsent = resources.getString(R.string.absent)
            val strLeave = resources.getString(R.string.Leave)
            val strOverTime = resources.getString(R.string.Overtime)
            // Builds an HTML label with one coloured word per non-empty, non-zero status. For
            // example, late "2" and leave "1" produce a Late label and a Leave label.
            var typeShow = ""
            if (!TextUtils.isEmpty(late) && late != "0") {
                typeShow = "<small><font  size='1' color ='#ff3366'>" + strLate + "&nbsp;&nbsp;&nbsp;</font>"
            }
            if (!TextUtils.isEmpty(early_leave) && early_leave != "0") {
                typeShow += "<font  size='1' color ='#a2cb3c'>" + strEarlyLeave + "&nbsp;&nbsp;&nbsp;</font>"
            }
            if (!TextUtils.isEmpty(absent) && absent != "0") {
                typeShow += "<font  size='1' color ='#0494e3'>" + strAbsent + "&nbsp;&nbsp;&nbsp;</font>"
            }
            if (!TextUtils.isEmpty(leave) && leave != "0") {
                typeShow += "<font  size='1' color ='#f6b621'>" + strLeave + "&nbsp;&nbsp;&nbsp;</font>"
            }
            if (!TextUtils.isEmpty(overtime) && overtime != "0") {
                typeShow += "<font  size='1' color ='#5bd7a3'>" + strOverTime + "&nbsp;&nbsp;&nbsp;</font>"
            }

            // Flag 0 is HtmlCompat's legacy parsing mode.
            tv_type_schedule.text = HtmlCompat.fromHtml(typeShow, 0)
        }
        // Visible only when a day is selected and the shift text is non-blank. After a fresh load
        // dateSelect is null, so the button stays hidden until a tap.
        btn_schedule.visibility = if (dateSelect != null) {
            val workScheduleTxt = tv_work_schedule.text.toString()
            if (workScheduleTxt.trim().isNotEmpty()) View.VISIBLE else View.INVISIBLE
        } else View.INVISIBLE

    }

    /**
     * Draws the shift note and one status circle for each entry with a parseable date, then
     * refreshes the panel.
     */
    private fun showCalendar(mListData: List<ScheduleM>) {
        for (i in mListData.indices) {
            val date = mListData[i].date
            val dDate = TimeUtils.getStringOnlyDate(date)
            if (dDate == null) continue
            calend_schedule.ShowDayofMonthNote(dDate, mListData[i].shift)
            // These force-unwraps throw for an entry lacking a status field, stopping the
            // remaining marks.
            val late = mListData[i].late!!
            val early_leave = mListData[i].early_leave!!
            val absent = mListData[i].absent!!
            val leave = mListData[i].leave!!
            val overtime = mListData[i].overtime!!
            // Only the first matching status is marked on the calendar day
            when {
                late.isNotEmpty() && late != "0" -> calend_schedule.markLateCircle(dDate)
                early_leave.isNotEmpty() && early_leave != "0" -> calend_schedule.markEarlyLeaveCircle(dDate)
                absent.isNotEmpty() && absent != "0" -> calend_schedule.markAbsentCircle(dDate)
                leave.isNotEmpty() && leave != "0" -> calend_schedule.markLeaveCircle(dDate)
                overtime.isNotEmpty() && overtime != "0" -> calend_schedule.markOvertimeCircle(dDate)
            }
        }
        // Always refreshes for the current date, even after navigating to another month; for a
        // month not containing today no entry matches.
        showBottom(Date())
    }

    override fun onDayClick(daySelect: Calendar?) {
        dateSelect = daySelect?.time
        // The header is formatted from seconds, derived from the tapped day's milliseconds.
        tv_date_schedule.text = TimeUtils.timedate2(dateSelect!!.time / 1000, 3)
        // These placeholders are cleared by showBottom only when a loaded entry fails to match.
        // The shift text starts blank, so with no data loaded the button stays hidden.
        tv_intime_schedule.text = "--:--"
        tv_outtime_schedule.text = "--:--"
        tv_work_schedule.text = ""
        tv_type_schedule.text = "--:--"
        // Runs after the placeholders so a matching entry overwrites them.
        showBottom(dateSelect!!)


    }

    override fun onDayLongClick(day: Calendar?) {

    }

    override fun onLeftButtonClick() {
        // Clearing the selection first keeps the button hidden for the month about to load.
        dateSelect = null
        btn_schedule.visibility = View.INVISIBLE
        // Bounds come from the calendar's current month, so this relies on the calendar having
        // moved before the callback.
        var cal = calend_schedule.currentCalendar
        lStart = TimeUtils.MonthLongS_E(cal, 1)
        lEnd = TimeUtils.MonthLongS_E(cal, 2)
        LogUtil.d(TAG, "onLeftButtonClick $lStart --- $lEnd")
        getData()
    }

    /**
     * Same steps as onLeftButtonClick; the direction is carried only by
     * calend_schedule.currentCalendar.
     */
    override fun onRightButtonClick() {
        dateSelect = null
        btn_schedule.visibility = View.INVISIBLE
        var cal = calend_schedule.currentCalendar
        lStart = TimeUtils.MonthLongS_E(cal, 1)
        lEnd = TimeUtils.MonthLongS_E(cal, 2)
        LogUtil.d(TAG, "$lStart --- $lEnd")
        getData()
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with ViewPump so view inflation passes through its interceptors;
        // a null context throws.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase!!))
    }

}
