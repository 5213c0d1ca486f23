/*
 * Drives the report screen end to end as the admin: Reports is opened from the menu, and the field
 * list, search box, date pickers or department chooser are set. Then the report is sent and
 * followed into BaseWebView. The URL loaded there is fetched from the test server, and the checks
 * run on that HTML rather than on the WebView. openReports must come first and view last in each
 * flow, because view follows the activity that the send starts.
 */
package com.quanetia.easytimepro

import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanetia.easytimepro.activity.BaseWebView
import com.quanetia.easytimepro.activity.DepartmentListActivity
import com.quanetia.easytimepro.activity.ReportActivity
import com.quanetia.easytimepro.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar

class ReportsTest : MenuJobTest() {

    /**
     * Waits for the field label to fill in, so the checks that follow never see the label before
     * the report fields arrive.
     */
    private fun openReports(): ReportActivity {
        val menu = openMenu(loginAs("admin"))
        click(menu.view(R.id.lay_Reports))
        val report = follow(menu, ReportActivity::class.java)
        idleUntil("the report fields") { report.view<TextView>(R.id.tv_type_mr).text.isNotEmpty() }
        return report
    }

    /** View sends display; BaseWebView is given the server's report URL, which the server serves. */
    private fun view(report: ReportActivity, send: () -> Unit = { click(report.view(R.id.bt_view_report)) }): String {
        // By default the send clicks the View button, but a caller may pass any trigger, such as
        // an Enter key in the search box.
        send()
        waitStarted(report)
        val web = follow(report, BaseWebView::class.java)
        // Reads the URL last loaded into the WebView through its Robolectric shadow.
        val url = shadowOf(web.view<WebView>(R.id.webView)).lastLoadedUrl
        // The URL itself is the assertion message, so a failure shows what was loaded.
        assertTrue(url, url.startsWith(PreferencesUtils.getString("IPImgAddress") + "/files/report/"))
        // Fetches the page over HTTP, so the HTML is what the server serves for that URL.
        return URL(url).readText()
    }

    /**
     * daysAgo(0) is now; daysAgo(3) on the 2nd of a month falls three days back in the previous
     * month, because Calendar rolls the month.
     */
    private fun daysAgo(n: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -n) }

    /** J23, my report: the fields from Report.fields, narrowed in their dialog, and a search by employee. */
    @Test
    fun myReportWithChosenFieldsAndSearchOpensTheServersHtmlReport() {
        val report = openReports()
        // With nothing chosen yet, the label lists all fourteen fields, joined by commas.
        assertEquals("Employee ID,Name,Department,Date,Weekday,Shift,Clock In,Clock Out,Work Time,Late,Early Leave,Absent,Leave,Overtime",
            report.view<TextView>(R.id.tv_type_mr).text.toString())

        click(report.view(R.id.lay_type_mr))
        val fields = ShadowDialog.getLatestDialog()
        val list = fields.findViewById<RecyclerView>(R.id.rlv_dialog_r)
        // Takes every row name except the three kept and clicks each of those rows to untick it,
        // looking the row up again by name before each click.
        for (name in rowViews(list).map { it.text(R.id.tv_name_itemsdr) } - setOf("Name", "Date", "Clock In")) {
            click(rowViews(list).first { it.text(R.id.tv_name_itemsdr) == name })
        }
        // Confirming closes the dialog, and the label then holds only the names still ticked, in
        // list order.
        click(fields.findViewById(R.id.btn_sb))
        assertFalse(fields.isShowing)
        assertEquals("Name,Date,Clock In", report.view<TextView>(R.id.tv_type_mr).text.toString())

        // Searching "emp1" must return Alice Brown's rows and none of Ben Carter's.
        report.view<EditText>(R.id.et_search_mr).setText("emp1")
        val html = view(report)
        // The header row ends after the three chosen columns, so unchosen columns such as
        // Department are left out.
        assertTrue(html.contains("<th>Name</th><th>Date</th><th>Clock In</th></tr>"))
        assertTrue(html.contains("<td>Alice Brown</td><td>${SimpleDateFormat("yyyy-MM-dd").format(daysAgo(0).time)}</td>"))
        assertFalse(html.contains("Ben Carter"))
        assertFalse(html.contains("<th>Department</th>"))

        click(report.view(R.id.rb_mr))                  // My report again, its box emptied: the admin's own rows only
        view(report).let { assertTrue(it.contains("Carol Diaz") && !it.contains("Alice Brown")) }
        val box = report.view<EditText>(R.id.et_search_mr).apply { setText("Hana") }
        // Enter in the search box is the send here, so the key must trigger the report just as the
        // button does.
        assertTrue(view(report) { box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)) }.contains("Hana Ito"))
    }

    /** J23, staff report: a date range from the pickers and a department chosen in DepartmentListActivity. */
    @Test
    fun staffReportForADateRangeAndDepartment() {
        val report = openReports()
        // The staff radio shows the staff panel and hides the my-report panel.
        click(report.view(R.id.rb_sr))
        assertEquals(View.VISIBLE, report.view<View>(R.id.lay_sr).visibility)
        assertEquals(View.GONE, report.view<View>(R.id.lay_mr).visibility)

        val day = SimpleDateFormat("yyyy-MM-dd")
        // Each triple is the clickable row, its label and how many days back to pick: the range
        // runs from 3 days ago to 1 day ago.
        for ((label, text, n) in listOf(Triple(R.id.lay_time1_sr, R.id.tv_time1_sr, 3), Triple(R.id.lay_time2_sr, R.id.tv_time2_sr, 1))) {
            click(report.view(label))
            pickDay(report, daysAgo(n))
            // Takes the last btnSubmit in the window's view tree, the confirm button of the picker
            // just opened.
            click(all(report.window.decorView).last { it.id == R.id.btnSubmit })
            assertEquals(day.format(daysAgo(n).time), report.view<TextView>(text).text.toString())
        }

        click(report.view(R.id.tv_depart_sr))
        val departments = follow(report, DepartmentListActivity::class.java)
        val tree = departments.view<RecyclerView>(R.id.rlv_sd)
        // Waits until both department rows have loaded before it taps one.
        idleUntil("the departments") { tree.adapter!!.itemCount == 2 }
        // Ticking Operations alone leaves the label reading "Operations,Warehouse", as the next
        // assertion expects.
        click(rowViews(tree).first { it.text(R.id.txt_data) == "Operations" }.findViewById(R.id.checkbox))
        click(departments.view(R.id.lay_ok_sd))
        assertEquals("Operations,Warehouse", report.view<TextView>(R.id.tv_depart_sr).text.toString())

        val html = view(report)
        // The heading echoes the chosen range exactly as yyyy-MM-dd dates.
        assertTrue(html.contains("<p>${day.format(daysAgo(3).time)} to ${day.format(daysAgo(1).time)}</p>"))
        // Ben Carter's row for yesterday shows up under Warehouse, and Alice Brown's rows are
        // filtered out.
        assertTrue(html.contains("<td>emp2</td><td>Ben Carter</td><td>Warehouse</td><td>${day.format(daysAgo(1).time)}</td>"))
        assertTrue(html.contains("<td>Fatima Green</td>"))
        assertFalse(html.contains("Alice Brown"))
        // The filter served that one report: the label no longer shows the departments.
        assertEquals(report.getString(R.string.select_dep), report.view<TextView>(R.id.tv_depart_sr).text.toString())
    }
}
