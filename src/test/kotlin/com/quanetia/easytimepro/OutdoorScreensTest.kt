/*
 * Drives the outdoor arc's screens as an admin or an employee: the client grid and its detail
 * dialog, schedules and planners with their maps, the paged employee-schedule list, and the visit
 * reports. outdoor opens an item of the lay_outdoor arc, and the screen each position opens
 * depends on the signed-in role. visit writes visits and their PNG photos straight into the server
 * store before or during a test. Each report then queries the store for the picked date range.
 * Markers and the marker-click listener are read from the map by reflection, so a marker tap is
 * simulated without a touch.
 */
package com.quanetia.easytimepro

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.lib.WheelView
import com.google.android.gms.maps.GoogleMap
import com.quanetia.easytimepro.activity.MenuActivity
import com.quanetia.easytimepro.activity.outdoor.ClientListActivity
import com.quanetia.easytimepro.activity.outdoor.MyReportActivity
import com.quanetia.easytimepro.activity.outdoor.OutdoorTrackReportActivity
import com.quanetia.easytimepro.activity.outdoor.ScheduleEmployeeListActivity
import com.quanetia.easytimepro.activity.outdoor.SchedulePlannerEmployeeDetailActivity
import com.quanetia.easytimepro.activity.outdoor.SchedulePlannerMyScheduleActivity
import easytimeserver.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar

class OutdoorScreensTest : MenuJobTest() {

    /**
     * pos counts the arc's children, with 0 its head. For admin, 1 opens the client list; for
     * emp1, 1 opens My Schedule.
     */
    private fun <A : android.app.Activity> outdoor(menu: MenuActivity, pos: Int, cls: Class<A>): A = openArc(menu, R.id.lay_outdoor, pos, cls)

    /** Taps the map's first marker: the map hands it to its marker-click listener. Returns the marker's title. */
    private fun tapFirstMarker(activity: FragmentActivity, id: Int): String {
        // first() throws on an empty map, so callers wait until the markers are there before
        // tapping.
        val marker = markers(activity, id).first()
        (mapField(activity, id, "onMarkerClickListener") as GoogleMap.OnMarkerClickListener).onMarkerClick(marker)
        return marker.title
    }

    /**
     * The visit rows are plain children of a LinearLayout, not RecyclerView items, so they are
     * read in child order.
     */
    private fun rowsOf(container: LinearLayout) = (0 until container.childCount).map { container.getChildAt(it) }

    /** J24: the client grid (logo, name) from customers, searched on the server; a tap shows the detail dialog. */
    @Test
    fun clientListSearchAndDetailDialog() {
        val clients = outdoor(openMenu(loginAs("admin")), 1, ClientListActivity::class.java)
        val grid = clients.view<RecyclerView>(R.id.customerRecyclerview)
        // Waits for all four seeded clients before reading the names.
        idleUntil("the clients") { grid.adapter!!.itemCount == 4 }
        assertEquals(listOf("Acme Trading", "Blue Harbour Foods", "Cedar Office Supplies", "Delta Logistics"),
            rowViews(grid).map { it.text(R.id.textHeading) })

        // Setting the search text sends the query to the server. The grid then narrows to the one
        // client that matches.
        clients.view<EditText>(R.id.et_search_contact).setText("harbour")
        idleUntil("the search result") { grid.adapter!!.itemCount == 1 }
        // rowViews lays the grid out first, so row 0 exists when its root view is clicked.
        click(rowViews(grid)[0].findViewById(R.id.root))
        val dialog = ShadowDialog.getLatestDialog() as ClientListActivity.CustomerDetailDialog
        // The dialog opens before its fields fill, so the test waits for the contact field to get
        // text.
        idleUntil("the client's details") { dialog.findViewById<EditText>(R.id.contactPersonEditText).text.isNotEmpty() }
        assertEquals(listOf("Jack King", "+1 555 0202", "500.0"), listOf(R.id.contactPersonEditText, R.id.portEditText, R.id.punchAllowedEdit)
            .map { dialog.findViewById<EditText>(it).text.toString() })
        // The dialog's map is a fragment of the activity, found through its fragment manager, and
        // it is shown while the dialog is open.
        val map = clients.supportFragmentManager.findFragmentById(R.id.mMapView)!!
        assertTrue(map.view!!.isShown)
        click(dialog.findViewById(R.id.okButton))
        assertTrue(!dialog.isShowing)
    }

    /** J25, employee: My Schedule (my_schedule), and its detail with dates, assigner, map markers and numbered visits. */
    @Test
    fun employeeSeesOwnScheduleWithVisitsOnMapAndList() {
        // For emp1 the arc's item 1 is My Schedule, which lists only this employee's one schedule.
        val mine = outdoor(openMenu(loginAs("emp1")), 1, SchedulePlannerMyScheduleActivity::class.java)
        val grid = mine.view<RecyclerView>(R.id.rlv_contact)
        idleUntil("my schedules") { grid.adapter!!.itemCount == 1 }
        click(rowViews(grid)[0].findViewById(R.id.root))
        val detail = follow(mine, SchedulePlannerEmployeeDetailActivity::class.java)
        // The expected dates are relative to today: the seeded schedule runs from seven days ago
        // to thirty days ahead.
        val today = LocalDate.now()
        assertEquals(listOf("Downtown Route", today.minusDays(7).toString(), today.plusDays(30).toString(), "Carol Diaz"),
            listOf(R.id.scheduleNameEditText, R.id.startDate, R.id.endDate, R.id.assignedByEdit).map { detail.view<EditText>(it).text.toString() })
        // Each marker's title is the client's name followed by the place of the visit.
        assertEquals(listOf("Acme Trading Downtown", "Cedar Office Supplies Uptown"), markers(detail, R.id.map).map { it.title })

        // Switching to the text mode shows the visits container and fills one row per visit,
        // numbered in order.
        click(detail.view(R.id.textViewRadio))
        val visits = detail.view<LinearLayout>(R.id.textViewContainer)
        assertEquals(View.VISIBLE, visits.visibility)
        assertEquals(listOf("Visit 1 Acme Trading Time (09:00 - 11:00)", "Visit 2 Cedar Office Supplies Time (13:00 - 15:00)"),
            rowsOf(visits).map { "${it.text(R.id.tv_time_itemad)} ${it.text(R.id.tv_name_itemad)} ${it.text(R.id.tv_approve_itemad)}" })
    }

    /** J25, admin: the planners (schedule_planner) and the employees' schedules (schedule_employee), each searched. */
    @Test
    fun adminSeesPlannersAndEmployeeSchedules() {
        // The same Dashboard opens the menu twice: once for the planners and once for the
        // employees' schedules.
        val dashboard = loginAs("admin")
        val planners = outdoor(openMenu(dashboard), 2, SchedulePlannerMyScheduleActivity::class.java)
        val grid = planners.view<RecyclerView>(R.id.rlv_contact)
        idleUntil("the planners") { grid.adapter!!.itemCount == 2 }
        planners.view<EditText>(R.id.et_search_contact).setText("coastal")
        idleUntil("the searched planner") { grid.adapter!!.itemCount == 1 }
        click(rowViews(grid)[0].findViewById(R.id.root))
        val plan = follow(planners, SchedulePlannerEmployeeDetailActivity::class.java)
        assertEquals("Coastal Plan", plan.view<EditText>(R.id.scheduleNameEditText).text.toString())
        // A planner has no assigner, so the assigned-by row is gone.
        assertEquals(View.GONE, plan.view<View>(R.id.assignedByLayout).visibility)
        assertEquals(listOf("Blue Harbour Foods Harbour", "Delta Logistics Airport"), markers(plan, R.id.map).map { it.title })

        // Admin's arc item 3 is the list of employees' schedules.
        val employees = outdoor(openMenu(dashboard), 3, ScheduleEmployeeListActivity::class.java)
        val people = employees.view<RecyclerView>(R.id.rlv_contact)
        idleUntil("the employees' schedules") { people.adapter!!.itemCount == 2 }
        assertEquals(listOf("Alice Brown", "George Hill"), rowViews(people).map { it.text(R.id.textHeading) })
        employees.view<EditText>(R.id.et_search_contact).setText("hill")
        idleUntil("the searched employee") { people.adapter!!.itemCount == 1 }
        click(rowViews(people)[0].findViewById(R.id.root))
        val detail = follow(employees, SchedulePlannerEmployeeDetailActivity::class.java)
        assertEquals(listOf("Harbour Route", "David Evans"),
            listOf(R.id.scheduleNameEditText, R.id.assignedByEdit).map { detail.view<EditText>(it).text.toString() })
        click(detail.view(R.id.textViewRadio))
        assertEquals(listOf("Visit 1", "Visit 2"), rowsOf(detail.view(R.id.textViewContainer)).map { it.text(R.id.tv_time_itemad) })
    }

    /** J25, admin: scrolled to its end, the employees' schedules add the next page under the first. */
    @Test
    fun employeeSchedulesLoadPageByPage() {
        // With the two seeded schedules, these 19 make 21. That is one more than the 20 rows of
        // the first page, so the next page holds exactly one row.
        repeat(19) { n -> server.store().outdoor_schedules.add(Store.OutdoorSchedule().apply { id = "p$n"; schedule_name = "Route $n"; employee = "emp1" }) }
        val people = outdoor(openMenu(loginAs("admin")), 3, ScheduleEmployeeListActivity::class.java).view<RecyclerView>(R.id.rlv_contact)
        idleUntil("the first page") { people.adapter!!.itemCount == 20 }
        // Scrolling far past the end reaches the list's bottom and triggers loading the next page.
        people.scrollBy(0, 1_000_000)
        idleUntil("the next page under it") { people.adapter!!.itemCount == 21 }
    }

    /** An outdoor check-in or check-out as OutDoor.apply stores it, with its photo. */
    private fun visit(pin: String, daysAgo: Long, time: String, scheduled: Boolean, checkOut: Boolean, client: Int, name: String,
                      summary: String, photoWidth: Int) {
        val s = server.store()
        // The visit and its photo file are written while the store's lock is held.
        synchronized(s) {
            val v = Store.Visit()
            // newId gives the visit its id, which also names its photo file.
            v.id = s.newId()
            v.pin = pin
            v.date = LocalDate.now().minusDays(daysAgo).toString()
            v.punch_time = time
            // Epoch seconds now, less 86400 for each day back. For example, daysAgo 2 goes back
            // 172800 seconds.
            v.time = System.currentTimeMillis() / 1000 - daysAgo * 86400
            // A scheduled visit gets schedule_type 0 and schedule_id "1"; an unscheduled one gets
            // type 1 and an empty id. punch_type is 1 for a check-out and 0 for a check-in.
            v.schedule_type = if (scheduled) 0 else 1
            v.schedule_id = if (scheduled) "1" else ""
            v.punch_type = if (checkOut) 1 else 0
            v.client_id = client
            v.client_name = name
            v.summary = summary
            v.latitude = "3.139"
            v.longitude = "101.6869"
            // The photo is a PNG photoWidth pixels wide and 20 high. The tests tell visits' photos
            // apart by the decoded bitmap's width.
            s.writeFile("capture/visit${v.id}.png", Store.png(photoWidth, 20, 0x43A047))
            v.photo = "/files/capture/visit${v.id}.png"
            s.visits.add(v)
        }
    }

    private fun seedVisits() {
        // A check-in and a check-out at the same client one day ago, with photos 30 and 40 wide,
        // and one unscheduled check-in two days ago with client id -1.
        visit("emp1", 1, "09:05:00", true, false, 1, "Acme Trading", "Delivered samples", 30)
        visit("emp1", 1, "10:40:00", true, true, 1, "Acme Trading", "", 40)
        visit("emp1", 2, "15:00:00", false, false, -1, "Corner Cafe", "Met a new lead", 30)
    }

    /**
     * A Calendar n days before now; pickDay turns the picker's wheels to its year, month and day.
     */
    private fun daysAgo(n: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -n) }

    /** Opens the date picker from [layout], turns it to [n] days ago and presses OK. */
    private fun pick(activity: android.app.Activity, layout: Int, n: Int) {
        click(activity.view(layout))
        pickDay(activity, daysAgo(n))
        // last() takes the latest OK button in the window's tree when more than one matches.
        click(all(activity.window.decorView).last { it.id == R.id.lay_ok_dialog })
    }

    /** J26, employee: My Report refuses a range ending before it starts, then shows scheduled, then unscheduled visits. */
    @Test
    fun myOutdoorReportScheduledAndUnscheduledWithDecodedPhotos() {
        seedVisits()
        val report = outdoor(openMenu(loginAs("emp1")), 2, MyReportActivity::class.java)
        // Start today and end two days ago: the end falls before the start, so the report refuses
        // it with a toast and keeps the results hidden.
        pick(report, R.id.startTimeLayout, 0)
        pick(report, R.id.endTimeLayout, 2)
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(daysAgo(2).time), report.view<TextView>(R.id.endTimeText).text.toString())
        click(report.view(R.id.viewMyReport))
        assertEquals("The Start Date must be before the End Date", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, report.view<View>(R.id.mapTextViewContainer).visibility)

        // A valid range, from three days ago through today.
        pick(report, R.id.startTimeLayout, 3)
        pick(report, R.id.endTimeLayout, 0)
        click(report.view(R.id.myScheduleRadio)) // the mode already shown: its dates stay
        click(report.view(R.id.viewMyReport))
        idleUntil("the scheduled visits") { report.view<View>(R.id.mapTextViewContainer).visibility == View.VISIBLE }
        // Only the scheduled check-in and check-out at one client fall into scheduled mode, so the
        // map shows one marker.
        assertEquals(listOf("Acme Trading"), markers(report, R.id.map).map { it.title })
        click(report.view(R.id.textViewRadio))
        val row = rowsOf(report.view(R.id.textViewContainer)).single()
        assertEquals(listOf("Acme Trading", "Downtown Route", "Delivered samples"),
            listOf(R.id.clientName, R.id.scheduleNameTextView, R.id.summaryText).map { row.text(it) })
        // The check-in and check-out of the same client on the same day are merged into one row.
        assertEquals("Check-In at :09:05:00 Check-Out at :10:40:00 ${LocalDate.now().minusDays(1)}", row.text(R.id.checkinOutText))
        // A width of 40 is the check-out's photo, so the merged row shows the check-out visit's
        // image.
        assertEquals(40, (row.findViewById<ImageView>(R.id.visitorImage).drawable as BitmapDrawable).bitmap.width)

        // a longer range holds two visits: tapping the first marker shows that visit
        visit("emp1", 5, "11:00:00", true, false, 3, "Cedar Office Supplies", "Left the price list", 30)
        server.store().visits.last().photo = "" // a visit without a photo
        // A start six days back reaches the visit five days ago, and the end stays today.
        pick(report, R.id.startTimeLayout, 6)
        click(report.view(R.id.viewMyReport))
        idleUntil("two visits") { markers(report, R.id.map).size == 2 }
        // The marker tap fills the detail panel with that visit's client.
        assertEquals(tapFirstMarker(report, R.id.map), report.view<TextView>(R.id.clientName).text.toString())
        assertEquals(View.VISIBLE, report.view<View>(R.id.mapDataLayout).visibility)

        // Unscheduled mode has its own date fields and its own report button, separate from
        // scheduled mode's.
        click(report.view(R.id.outdoorPunchRadio))
        pick(report, R.id.unSchedulestartTimeLayout, 3)
        pick(report, R.id.unScheduleEndTimeLayout, 0)
        click(report.view(R.id.unScheduleReport))
        idleUntil("the unscheduled visits") { rowsOf(report.view(R.id.textViewContainer)).singleOrNull()?.text(R.id.clientName) == "Corner Cafe" }
        val other = rowsOf(report.view(R.id.textViewContainer)).single()
        assertEquals("Met a new lead", other.text(R.id.summaryText))
        assertEquals(listOf("Corner Cafe"), markers(report, R.id.map).map { it.title })
        // In unscheduled mode there is no marker detail panel.
        assertEquals(View.GONE, report.view<View>(R.id.mapDataLayout).visibility)
        // A width of 30 here is the unscheduled check-in's photo.
        assertEquals(30, (other.findViewById<ImageView>(R.id.visitorImage).drawable as BitmapDrawable).bitmap.width)
    }

    /** J26, admin: the staff report for an employee chosen from outdoor_schedule_employee. */
    @Test
    fun staffOutdoorReportForAnEmployeeFromThePicker() {
        seedVisits()
        visit("emp1", 5, "11:00:00", true, false, 3, "Cedar Office Supplies", "Left the price list", 30)
        // The rename lets the picker's entry be checked as name-pin.
        server.store().employee("emp1").name = "Alice Brown-Smith"
        val report = outdoor(openMenu(loginAs("admin")), 4, OutdoorTrackReportActivity::class.java)
        // dates picked for My Report, then Staff Report's schedule type changed: My Report asks for its dates again
        pick(report, R.id.startTimeLayout, 3)
        pick(report, R.id.endTimeLayout, 0)
        click(report.view(R.id.staffRadio))
        click(report.view(R.id.unScheduledRadio))
        click(report.view(R.id.myRadio))
        click(report.view(R.id.viewMyReport))
        assertEquals("Please Select Start Date", lastToast())
        click(report.view(R.id.staffRadio))
        assertEquals(View.VISIBLE, report.view<View>(R.id.staffReportLayout).visibility)
        // The click is repeated inside the wait until the picker's wheel appears, since the staff
        // list has to load first.
        idleUntil("the staff picker") {
            click(report.view(R.id.personnelNoLayout))
            all(report.window.decorView).any { it.id == R.id.options1 }
        }
        val wheel = all(report.window.decorView).last { it.id == R.id.options1 } as WheelView
        // Row 0 is set directly on the wheel rather than tapped.
        wheel.setCurrentItem(0)
        click(all(report.window.decorView).last { it.id == R.id.lay_ok_dialog })
        // The chosen employee is shown as name, a hyphen, then pin.
        assertEquals("Alice Brown-Smith-emp1", report.view<TextView>(R.id.personnelNoText).text.toString())

        pick(report, R.id.staffStartTimeLayout, 3)
        pick(report, R.id.staffEndTimeLayout, 0)
        click(report.view(R.id.viewStaffReport))
        idleUntil("Alice's visits") { report.view<View>(R.id.mapTextViewContainer).visibility == View.VISIBLE }
        // The staff report draws its markers on the mapViewContainer fragment, not on map.
        assertEquals(listOf("Acme Trading"), markers(report, R.id.mapViewContainer).map { it.title })
        click(report.view(R.id.textViewRadio))
        assertEquals("Acme Trading", rowsOf(report.view(R.id.textViewContainer)).single().text(R.id.clientName))

        // another range: the map shows only its own visits
        pick(report, R.id.staffStartTimeLayout, 6)
        click(report.view(R.id.viewStaffReport))
        idleUntil("the new range's visits alone") {
            // The titles are sorted, so the check does not depend on marker order.
            markers(report, R.id.mapViewContainer).map { it.title }.sorted() == listOf("Acme Trading", "Cedar Office Supplies") }
        assertEquals(tapFirstMarker(report, R.id.mapViewContainer), report.view<TextView>(R.id.clientName).text.toString())
    }
}
