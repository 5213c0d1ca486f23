/*
 * Drives the app's dashboard, Menu, main, map and recent-punch screens under Robolectric and
 * checks what they send to the in-process server store and what they read from it. Each test first
 * seeds the store with storePunch or require, and the device's position with locate, and only then
 * logs in, because the screens load settings, punches and the first fix when they open.
 * StreetNames answers every address lookup with text built from the coordinates, so a punch's
 * address shows which fix it came from. The app calls the store from its own threads, so every
 * read or write here holds the store's lock. Waits go through idleUntil, whose block is run again
 * until it holds.
 */
package com.quanetia.easytimepro

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.activity.DashboardActivity
import com.quanetia.easytimepro.activity.MainActivity
import com.quanetia.easytimepro.activity.MapsActivity
import com.quanetia.easytimepro.activity.MenuActivity
import com.quanetia.easytimepro.activity.RecentPunchesActivity
import com.quanetia.easytimepro.activity.RecentPunchesPerson
import com.quanetia.easytimepro.utils.PreferencesUtils
import easytimeserver.Store
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale

/** The device's geocoder (Robolectric's has no backend): names a position by its coordinates. */
@Implements(Geocoder::class)
class StreetNames {
    /**
     * Returns a single address whatever maxResults asks for, so a screen always gets an answer and
     * never an empty list.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.ENGLISH).apply {
            // Locale.ENGLISH keeps a dot as the decimal mark under any default locale, and four
            // decimals pad the numbers. A fix at 3.139, 101.6869 yields a line starting "3.1390,
            // 101.6869", which the punch tests compare in full.
            setAddressLine(0, "%.4f, %.4f Jalan Ampang, Kuala Lumpur".format(Locale.ENGLISH, latitude, longitude))
            countryCode = "MY"
            countryName = "Malaysia"
            // The address carries the queried coordinates back, so a screen that reads them from
            // it gets the position it asked about.
            this.latitude = latitude
            this.longitude = longitude
        })
}

/** J5-J8: the home dashboard, clocking in and out, outdoor visits and the recent-punch lists. */
@Config(shadows = [StreetNames::class])
class PunchJobsTest : MenuJobTest() {

    /** The device's position, as the location service reports it. */
    private fun locate(lat: Double, lng: Double, mock: Boolean = false, radius: Float = 10f) {
        // Location and the GPS provider are switched on first, so the screens find the provider
        // available and the fix below reaches its listeners.
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            // The accuracy radius in metres. A test passes 500 to give a fix too coarse for a
            // punch to be sent on it.
            accuracy = radius
            // Both clocks are set to now, so the fix reads as fresh whether a screen checks wall
            // time or elapsed time since boot.
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            // For a fix flagged this way, the dashboard shows its proxy warning and disables the
            // punch button.
            isMock = mock
        })
    }

    /** Where the pins on the map screen's map stand (the map stand-in keeps them). */
    private fun pins(maps: MapsActivity): List<LatLng> = markers(maps, R.id.map).map { it.position }

    /** Waits until no screen's address lookup (each runs on its own thread) is still to write its answer. */
    private fun awaitLookups() = idleUntil("the address lookups") {
        // Looks through the stack of every live thread for a frame of a class ending in
        // GeocodeTask or a method starting with getAddress. The wait ends once no thread is inside
        // either, so a late lookup cannot overwrite the address that a later step checks.
        Thread.getAllStackTraces().values.none { trace -> trace.any { it.className.endsWith("GeocodeTask") || it.methodName.startsWith("getAddress") } }
    }

    /**
     * Adds a punch for [pin] straight to the store, as if it had been made elsewhere. The store's
     * lock is held because the app's calls read the punches from other threads.
     */
    private fun storePunch(pin: String, secondsAgo: Long, where: String) = synchronized(server.store()) {
        server.store().punches.add(Store.Punch().apply {
            // Ids come from the store, so a seeded punch never clashes with one the app sends.
            id = server.store().newId()
            // For example, a run at 00:01 with secondsAgo 120 counts back from 01:00 and stores
            // 00:58 today instead of 23:59 yesterday. From one hour past midnight onward, the
            // current time is used.
            this.pin = pin
            // counted back from an hour into today at the earliest, so a run just after midnight keeps today's punches on today
            punch_time = maxOf(System.currentTimeMillis() / 1000,
                LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + 3600) - secondsAgo
            punch_type_name = "Check In"
            address = where
            // Source 1 keeps seeded punches out of punchesOf, which counts only source 3, so
            // reading back the app's own punch never picks up a seeded one.
            source = 1
        })
    }

    /** The text of view [id] in every row, the list laid out tall enough (5000 px) for all of them. */
    private fun RecyclerView.laidOutTexts(id: Int): List<String> {
        // The width is fixed at 1000 px and the height capped at 5000 px. The texts come only from
        // laid-out children, not from the adapter, so rows beyond that height would be missing.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, measuredHeight)
        // Children are read in layout order, which is the order the rows show on screen.
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /** A day's group title in the recent-punch lists, e.g. "2024-05-06 Monday". */
    private fun dayTitle(daysAgo: Long) = LocalDate.now().minusDays(daysAgo).let {
        "$it " + it.dayOfWeek.getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH)
    }

    /** Scrolls a list (laid out 1000 x [height] px) down to its end, as a finger does. */
    private fun RecyclerView.scrollToEnd(height: Int = 1500) {
        // An exact height lays out only the rows that fit, so the list has room to scroll.
        // RecyclerView clamps the huge offset to the end, which fires the screen's load-more
        // listener, and idling the main looper runs what that listener posts.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, height)
        scrollBy(0, 1_000_000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sends a press and a release 50 ms apart at the same point straight to the view, which its
     * click handling takes as a tap. It then runs the main looper, so any screen or marker the tap
     * opens is in place afterwards.
     */
    private fun tap(v: View, x: Float, y: Float) {
        // MotionEvent times are uptime milliseconds, so the tap is stamped on the clock the view
        // compares against.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets [ms] of time pass on the main looper (animations, delayed posts). */

    private fun require(capture: String, workCode: String, functionKey: String) = synchronized(server.store()) {
        // Writes the three punch-dialog settings into the store as strings, under its lock. Call
        // it before loginAs so the screens load these values when they start.
        server.store().settings.addProperty("enable_capture", capture)
        server.store().settings.addProperty("enable_workcode", workCode)
        server.store().settings.addProperty("enable_funckey", functionKey)
    }

    /**
     * Only punches with source 3 count, which leaves out those storePunch adds with source 1.
     * filter builds a new list inside the lock, so the result stays fixed while the app adds more.
     */
    private fun punchesOf(pin: String) = synchronized(server.store()) { server.store().punches.filter { it.pin == pin && it.source == 3 } }

    /** Opens the punch dialog, again until it shows the lists the screen loads (function keys, work codes...). */
    private fun openPunchDialog(screen: Activity, button: Int, vararg lists: Int = intArrayOf(R.id.spinner_function, R.id.spinner_wordcode)): android.app.Dialog {
        // Kept outside the block so each retry dismisses the previous round's dialog before a new
        // one opens; without this, dialogs would pile up.
        var dialog: android.app.Dialog? = null
        idleUntil("a punch dialog with its lists") {
            dialog?.dismiss()
            click(screen.view(button))
            dialog = ShadowDialog.getLatestDialog()
            // The dialog counts as ready once every list view asked for shows text, that is, once
            // the screen's loaded entries are filled in. By default these are the function key and
            // work code lists.
            lists.all { dialog!!.findViewById<TextView>(it).text.isNotEmpty() }
        }
        return dialog!!
    }

    /** Picks an entry of a spinner's drop-down list. */
    private fun choose(spinner: View, position: Int) {
        // The click opens the spinner's drop-down as a ListPopupWindow. performItemClick returns
        // false when no item handled the click, which fails the test here rather than later.
        click(spinner)
        assertTrue(shadowOf(app).latestListPopupWindow.performItemClick(position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the dialog's camera; the camera app answers with a thumbnail, which the dialog then shows. */
    private fun takePhoto(screen: Activity, dialog: android.app.Dialog, camera: Int, preview: Int) {
        // The drawable shown before the photo is kept so the wait below can compare by identity: a
        // new drawable object means the dialog now shows the thumbnail.
        val image = dialog.findViewById<ImageView>(preview)
        val noPhoto = image.drawable
        click(dialog.findViewById(camera))
        // The camera request must be the next activity the screen started for a result, so nothing
        // else may be started between the click and this read.
        val capture = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The result carries a 16 x 16 bitmap under the "data" extra, the thumbnail form of an
        // image-capture answer, so the dialog gets a picture without any file.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)))
        idleUntil("the photo in the dialog") { image.drawable !== noPhoto }
    }

    @Test
    fun dashboardShowsTodaysPunchesTheExceptionChartAndThePositionAndOpensTheMap() {
        // Seeds one punch two minutes old, then clears the employee's workdays and every other
        // punch of theirs at a different address. This leaves exactly one punch today and no shift
        // for the weekly chart.
        storePunch("emp2", 120, "Main Gate")
        synchronized(server.store()) {
            server.store().employee("emp2").workdays.clear()
            server.store().punches.removeIf { it.pin == "emp2" && it.address != "Main Gate" }
        }
        locate(3.1390, 101.6869)
        val dash = loginAs("emp2")
        val list = dash.view<RecyclerView>(R.id.rlvRecordMain)
        idleUntil("today's punch") { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Main Gate"), list.laidOutTexts(R.id.tv_ads_itemmain))
        // The stored latitude is the number's plain text, so 3.1390 is kept as "3.139" without the
        // trailing zero.
        idleUntil("the position") { PreferencesUtils.getString("location_lat") == "3.139" }
        assertEquals("101.6869", PreferencesUtils.getString("location_lng"))
        // The fix is not flagged as mocked, so the proxy warning stays hidden.
        assertEquals(View.GONE, dash.view<View>(R.id.tvMockLocation).visibility)
        // no shift, no leave, no work done: the weekly chart has nothing to show
        idleUntil("the weekly chart") { dash.view<View>(R.id.noData).visibility == View.VISIBLE }

        // a leave approved today shows once the period is switched (the chart is reloaded)
        synchronized(server.store()) {
            // Adds a category-1 application with approve_status 2 that started a minute ago and
            // ends an hour after its start, so it covers the current time.
            server.store().applications.add(Store.Application().apply {
                code = server.store().newId(); category = 1; pin = "emp2"; approve_status = 2; type_name = "Annual Leave"
                start = System.currentTimeMillis() / 1000 - 60; end = start + 3600
            })
        }
        // Switching the period reloads the chart, which then picks up the leave added after the
        // screen opened.
        click(dash.view(R.id.radioMonthly))
        idleUntil("the monthly chart") { dash.view<View>(R.id.legendsLabel).visibility == View.VISIBLE }
        assertEquals(View.GONE, dash.view<View>(R.id.noData).visibility)

        // pull to refresh brings a punch made meanwhile
        storePunch("emp2", 30, "Side Door")
        dash.view<TwinklingRefreshLayout>(R.id.twinklingRefreshLayout).startRefresh()
        // The refresh reloads today's punches, so the count moves from one to two.
        idleUntil("the refreshed punches") { list.adapter!!.itemCount == 2 }
        // Sorting and reversing makes the check independent of the order in which the list shows
        // the two punches.
        assertEquals(listOf("Side Door", "Main Gate"), list.laidOutTexts(R.id.tv_ads_itemmain).sorted().reversed())

        // the map shows the position: a tap on its pin opens the pin, a tap elsewhere opens the map screen
        val map = dash.supportFragmentManager.findFragmentById(R.id.map)!!.view!!
        // Offsets are given in dp and turned into pixels with the screen density, so the taps land
        // in the same place at any density.
        val density = app.resources.displayMetrics.density
        // This tap falls 20 dp above the map's centre, where the position's pin is drawn. Opening
        // a pin starts no screen, hence the check for no started activity.
        tap(map, map.width / 2f, map.height / 2f - 20 * density)
        assertNull(shadowOf(dash).nextStartedActivity)
        // Near the bottom-left corner, 10 dp in from both edges, the tap hits no pin and opens the
        // map screen.
        tap(map, 10 * density, map.height - 10 * density)
        // The dashboard is paused before the new fix so that the fix is taken up by the map
        // screen, as in the Menu test below.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dash)
        locate(3.1579, 101.7123)
        val maps = follow(dash, MapsActivity::class.java)
        // The map screen stores the new position under the same preference keys the dashboard
        // uses.
        idleUntil("the map screen's position") { PreferencesUtils.getString("location_lat") == "3.1579" }
        assertEquals("101.7123", PreferencesUtils.getString("location_lng"))
        awaitLookups()  // the lookups of this fix end before the next one starts
        locate(3.1601, 101.7150)  // the pin follows a new fix
        // Exactly one pin must remain, at the new fix; a pin left at the old position would fail
        // the comparison.
        idleUntil("the pin at the new fix") { pins(maps) == listOf(LatLng(3.1601, 101.7150)) }
        // The new fix's address is looked up again, and StreetNames puts its coordinates into the
        // text.
        idleUntil("the map screen's address") { PreferencesUtils.getString("location_address").contains("3.1601") }
        maps.finish()
        dash.finish()
        // onDestroy is invoked directly, so the dashboard's teardown has run before the event bus
        // check.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(dash)
        assertFalse(EventBus.getDefault().isRegistered(dash))  // a closed dashboard is sent no more events
    }

    @Test
    fun dashboardPunchSendsTimeFunctionKeyWorkCodeLocationAndPhotoAndShowsOnTheDashboard() {
        // Photo, work code and function key are all required, and they are set before login so the
        // dashboard loads them.
        require(capture = "1", workCode = "1", functionKey = "1")
        locate(3.1390, 101.6869)
        val dash = loginAs("emp2")
        // ISPhoto holds the photo setting as the app saved it, and a non-empty address means the
        // first fix has been looked up.
        idleUntil("the punch settings") { PreferencesUtils.getString("ISPhoto") == "1" && PreferencesUtils.getString("location_address").isNotEmpty() }
        locate(3.1390, 101.6869, radius = 500f)  // too coarse: the punch waits for the next fix
        val dialog = openPunchDialog(dash, R.id.img_click) as DashboardActivity.Photo
        // This label is shown because the settings require a work code.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_isforce_wc).visibility)

        // the photo the settings require is missing: nothing is sent
        click(dialog.findViewById(R.id.bt_ok))
        // Without a photo, the dialog only shows a toast and stays open.
        assertEquals(app.getString(R.string.NophotoTip), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        takePhoto(dash, dialog, R.id.lay_camera_pp, R.id.img_camera_pp)
        // The punch is confirmed while the only fix is too coarse; it is sent once the accurate
        // fix below arrives.
        click(dialog.findViewById(R.id.bt_ok))
        locate(3.1390, 101.6869)
        idleUntil("the stored punch") { punchesOf("emp2").isNotEmpty() }
        val punch = punchesOf("emp2").single()
        // The punch time is the moment of punching, within a minute of now.
        assertTrue(Math.abs(punch.punch_time - System.currentTimeMillis() / 1000) < 60)
        assertEquals("0", punch.punch_type)      // first function key: Check In
        assertEquals("3", punch.work_code)       // work code preselected: the last one
        // The latitude is stored as text, with the trailing zero dropped as in the preferences.
        assertEquals("3.139", punch.latitude)
        assertEquals("101.6869", punch.longitude)
        assertEquals("3.1390, 101.6869 Jalan Ampang, Kuala Lumpur", punch.address)
        // The photo reaches the store as a non-empty value.
        assertTrue(punch.photo.isNotEmpty())
        val list = dash.view<RecyclerView>(R.id.rlvRecordMain)
        idleUntil("the punch on the dashboard") { list.adapter!!.itemCount == 1 }
        // The dashboard list shows the punch by its address.
        assertEquals(listOf(punch.address), list.laidOutTexts(R.id.tv_ads_itemmain))
    }

    @Test
    fun menuPunchIsStoredAndShowsOnTheDashboardOnReturn() {
        // This entry is inserted first, yet the stored punch_type "0" below shows it is not the
        // dialog's first choice.
        synchronized(server.store()) { server.store().punch_states.add(0, Store.Item().apply { code = 9; name = "" }) }  // not offered
        locate(3.1390, 101.6869)
        val dash = loginAs("emp2")
        idleUntil("the position's address") { PreferencesUtils.getString("location_address").isNotEmpty() }
        // Waits for the dashboard's lookup of the first fix to end, so it cannot write its address
        // after the Menu's and spoil the check below.
        awaitLookups()
        val menu = openMenu(dash)
        // Pausing the dashboard stops it following the position, so the next fix is read by the
        // Menu alone.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dash)
        locate(3.1579, 101.7123)  // only the Menu follows the position now
        val dialog = openPunchDialog(menu, R.id.centerView) as MenuActivity.Photo
        // The Menu stores its own lookup's address, which carries the new coordinates, under the
        // same key.
        idleUntil("the Menu's own address") { PreferencesUtils.getString("location_address").contains("3.1579") }
        click(dialog.findViewById(R.id.bt_ok))
        idleUntil("the stored punch") { punchesOf("emp2").isNotEmpty() }
        val punch = punchesOf("emp2").single()
        assertEquals("0", punch.punch_type)
        assertEquals("3", punch.work_code)
        // The punch carries the Menu's address, not the dashboard's earlier one.
        assertEquals("3.1579, 101.7123 Jalan Ampang, Kuala Lumpur", punch.address)
        // The Menu closes some time after a punch, so each round lets 500 ms pass before checking.
        idleUntil("the menu closing") { settle(500); menu.isFinishing }
        // Resuming the dashboard makes it load today's punches again, including the Menu's.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dash)
        val list = dash.view<RecyclerView>(R.id.rlvRecordMain)
        idleUntil("the punch on the dashboard") { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun aMockedLocationRefusesThePunch() {
        // The fix is flagged as mocked from the start.
        locate(3.1390, 101.6869, mock = true)
        val dash = loginAs("emp2")
        idleUntil("the proxy warning") { dash.view<View>(R.id.tvMockLocation).visibility == View.VISIBLE }
        // The button is disabled, yet the click below still produces the toast.
        assertFalse(dash.view<View>(R.id.img_click).isEnabled)
        click(dash.view(R.id.img_click))
        assertEquals("Proxy location in use, Punch disabled", ShadowToast.getTextOfLatestToast())
        // No punch dialog was opened; an earlier dialog of another type may still be the latest.
        assertFalse(ShadowDialog.getLatestDialog() is DashboardActivity.Photo)
    }

    @Test
    fun mainActivityStartsAndPunchesTheSameWay() {
        require(capture = "1", workCode = "1", functionKey = "1")
        locate(3.1579, 101.7123, mock = true)  // the punch waits for a true fix
        // Login creates the session; MainActivity is then started on its own rather than followed
        // from the dashboard.
        loginAs("emp2")
        val main = start(MainActivity::class.java)
        val dialog = openPunchDialog(main, R.id.img_click) as MainActivity.Photo
        takePhoto(main, dialog, R.id.lay_camera_pp, R.id.img_camera_pp)  // sent once the punch has its address
        click(dialog.findViewById(R.id.bt_ok))
        // Only this true fix lets the waiting punch go out, with this fix's address.
        locate(3.1390, 101.6869)
        idleUntil("the stored punch") { punchesOf("emp2").isNotEmpty() }
        // Exactly one punch is sent, even though the mocked fix came first.
        val punch = punchesOf("emp2").single()
        assertEquals("5", punch.punch_type)      // preselected here: the last function key
        assertEquals("3", punch.work_code)
        assertEquals("3.1390, 101.6869 Jalan Ampang, Kuala Lumpur", punch.address)
        val list = main.view<RecyclerView>(R.id.rlvRecordMain)
        idleUntil("the punch in the list") { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun outdoorTabChecksInAtAScheduledClientAndOutAtAnUnscheduledOne() {
        locate(3.1579, 101.7123)  // at Cedar Office Supplies
        val dash = loginAs("emp1")
        idleUntil("the position's address") { PreferencesUtils.getString("location_address").isNotEmpty() }
        // The outdoor lists are loaded as well, so the dialog is ready only once the schedule and
        // company names show.
        var dialog = openPunchDialog(dash, R.id.img_click, R.id.scheduleNameSpinner, R.id.companyNameSpinner)
        click(dialog.findViewById(R.id.outdoorPunchRadio))
        // Choosing the outdoor radio reveals the outdoor part of the dialog.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.outdoorPunchLayout).visibility)
        // Entry 1 of the schedule type list is Scheduled, which fills in the employee's schedule,
        // its client and the first function key.
        choose(dialog.findViewById(R.id.scheduleTypeSpinner), 1)
        assertEquals("Scheduled", dialog.findViewById<TextView>(R.id.scheduleTypeSpinner).text.toString())
        assertEquals("Downtown Route", dialog.findViewById<TextView>(R.id.scheduleNameSpinner).text.toString())
        assertEquals("Cedar Office Supplies", dialog.findViewById<TextView>(R.id.companyNameSpinner).text.toString())
        assertEquals("Check In", dialog.findViewById<TextView>(R.id.outdoor_spinner_function).text.toString())

        // a photo and a summary are required
        val error = dialog.findViewById<TextView>(R.id.errorText)
        click(dialog.findViewById(R.id.out_bt_ok))
        // Errors appear in the dialog's text with a " **" prefix, and the photo is checked before
        // the summary.
        assertEquals(" **" + app.getString(R.string.outdoor_no_photo), error.text.toString())
        takePhoto(dash, dialog, R.id.out_lay_camera_pp, R.id.outdoor_img_camera_pp)
        click(dialog.findViewById(R.id.out_bt_ok))
        assertEquals(" ** Please add Summary", error.text.toString())
        // Neither refused attempt stored a visit.
        assertTrue(synchronized(server.store()) { server.store().visits.isEmpty() })

        dialog.findViewById<EditText>(R.id.summary).setText("Delivered the new catalogue")
        click(dialog.findViewById(R.id.out_bt_ok))
        // The check-in is the first visit stored for anyone.
        idleUntil("the stored check-in") { synchronized(server.store()) { server.store().visits.isNotEmpty() } }
        val checkIn = synchronized(server.store()) { server.store().visits.single() }
        assertEquals("emp1", checkIn.pin)
        // Scheduled is stored as schedule_type 0 with schedule id "1" and client 3, and the first
        // function key as punch_type 0.
        assertEquals(0, checkIn.schedule_type)
        assertEquals("1", checkIn.schedule_id)
        assertEquals(3, checkIn.client_id)
        assertEquals(0, checkIn.punch_type)
        assertEquals("Delivered the new catalogue", checkIn.summary)
        assertEquals("3.1579", checkIn.latitude)
        assertTrue(checkIn.photo.isNotEmpty())

        // unscheduled, at a client picked from the suggestions
        dialog = openPunchDialog(dash, R.id.img_click, R.id.scheduleNameSpinner)
        locate(3.0050, 101.3920)  // at Blue Harbour Foods
        // Waiting for "3.005" confirms the dashboard has the new fix before the outdoor part is
        // used.
        idleUntil("the new position") { PreferencesUtils.getString("location_lat") == "3.005" }
        click(dialog.findViewById(R.id.outdoorPunchRadio))
        // This dialog starts at UnScheduled without any pick.
        assertEquals("UnScheduled", dialog.findViewById<TextView>(R.id.scheduleTypeSpinner).text.toString())
        // Function key entry 1 is stored below as punch_type 1.
        choose(dialog.findViewById(R.id.outdoor_spinner_function), 1)
        val client = dialog.findViewById<AutoCompleteTextView>(R.id.companyNameEt)
        client.setText("Blue")
        // The suggestions are filtered as the text changes, so the test waits for a single match.
        idleUntil("the client suggestions") { client.adapter.count == 1 }
        client.showDropDown()
        shadowOf(Looper.getMainLooper()).idle()
        // Selecting row 0 and completing copies the suggestion's full client name into the field.
        client.listSelection = 0
        client.performCompletion()
        assertEquals("Blue Harbour Foods", client.text.toString())
        takePhoto(dash, dialog, R.id.out_lay_camera_pp, R.id.outdoor_img_camera_pp)
        dialog.findViewById<EditText>(R.id.summary).setText("Collected the order")
        click(dialog.findViewById(R.id.out_bt_ok))
        idleUntil("the stored check-out") { synchronized(server.store()) { server.store().visits.size == 2 } }
        val checkOut = synchronized(server.store()) { server.store().visits[1] }
        // Unscheduled is stored as schedule_type 1 with an empty schedule id, and the picked
        // client keeps id 2 and its name.
        assertEquals(1, checkOut.schedule_type)
        assertEquals("", checkOut.schedule_id)
        assertEquals(2, checkOut.client_id)
        assertEquals("Blue Harbour Foods", checkOut.client_name)
        assertEquals(1, checkOut.punch_type)
        assertEquals("Collected the order", checkOut.summary)
    }

    @Test
    fun anEmployeeSeesOwnPunchesByDayPageByPage() {
        // Seeds ten days of punches, 3 to 12 days back, each whole days before storePunch's base
        // time.
        for (day in 3L..12L) storePunch("emp1", day * 86400, "Main Gate")
        val dash = loginAs("emp1")
        click(dash.view(R.id.ll_recent))
        val person = follow(dash, RecentPunchesPerson::class.java)
        val days = person.view<RecyclerView>(R.id.lv_rencent_m)
        idleUntil("the first page of days") { days.adapter!!.itemCount == 10 }
        // The first day group is yesterday, which the seeded punches do not cover, so it comes
        // from punches the store already holds for this employee.
        assertEquals(dayTitle(1), days.laidOutTexts(R.id.tv_title_item_mpunches)[0])
        // Each day row holds its own list of that day's punches.
        val yesterday = days.getChildAt(0).findViewById<RecyclerView>(R.id.rlv_item_mpunches)
        assertEquals(listOf("Check Out", "Check In"), yesterday.laidOutTexts(R.id.tv_type_detail))
        val address = PreferencesUtils.getString("IPAddress")!!
        PreferencesUtils.putString("IPAddress", "http://127.0.0.1:1/webservice/rpc/")  // the network fails one load-more
        days.scrollToEnd()
        // Waits for the failed call to finish before the address is put back.
        awaitCalls()
        PreferencesUtils.putString("IPAddress", address)
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)                  // offline, a load-more fails at once and ends
        // Scrolling back up a little before scrolling to the end again makes the list reach its
        // end anew, which is what fires load-more.
        days.scrollBy(0, -100)
        days.scrollToEnd()
        network.setActiveNetworkInfo(online)
        days.scrollBy(0, -100)
        days.scrollToEnd()
        // The next page brings the count to 12, and its last group is 12 days back.
        idleUntil("the next page") { days.adapter!!.itemCount == 12 }
        assertEquals(dayTitle(12), days.laidOutTexts(R.id.tv_title_item_mpunches).last())
    }

    @Test
    fun anAdminSeesOwnPunchesAndAnyEmployeesFoundBySearch() {
        // Seeds eleven days, from today back to 10 days ago, each a minute earlier than
        // storePunch's base time.
        for (day in 0L..10L) storePunch("admin", day * 86400 + 60, "Main Gate")
        val dash = loginAs("admin")
        click(dash.view(R.id.ll_recent))
        val recent = follow(dash, RecentPunchesActivity::class.java)
        val mine = recent.view<RecyclerView>(R.id.lv_rencent_m)
        // Own punches come ten days to a page.
        idleUntil("own punches") { mine.adapter!!.itemCount == 10 }
        assertEquals(dayTitle(0), mine.laidOutTexts(R.id.tv_title_item_mpunches)[0])
        mine.scrollToEnd()                                  // a second page of own days; the staff tab still starts at its first
        idleUntil("own punches' next page") { mine.adapter!!.itemCount == 11 }

        click(recent.view(R.id.rb_house_check_2))
        val staff = recent.view<RecyclerView>(R.id.lv_rencent_e)
        idleUntil("the employee list") { staff.adapter!!.itemCount == 6 }
        // The admin does not appear among the staff.
        assertFalse(staff.laidOutTexts(R.id.tv_workno_iteme).contains("admin"))
        // 21 found, without photos: a page of 20, and the next page of the same search
        synchronized(server.store()) { for (i in 10..30) server.store().employees.add(Store.Employee().apply { pin = "t$i"; name = "Temp $i" }) }
        recent.view<EditText>(R.id.et_search_employee).setText("Temp")
        idleUntil("the first page found") { staff.adapter!!.itemCount == 20 }
        // A shorter height lets the list of 20 scroll to its end.
        staff.scrollToEnd(600)
        idleUntil("the next page found") { staff.adapter!!.itemCount > 20 }
        // The next page adds one row, and the last row is the 21st match.
        assertEquals(21 to "Temp 30", staff.adapter!!.itemCount to staff.laidOutTexts(R.id.tv_name_iteme).last())
        recent.view<EditText>(R.id.et_search_employee).setText("Ben")
        // A new search replaces the list with its own results.
        idleUntil("the employees found") { staff.adapter!!.itemCount == 1 }
        assertEquals(listOf("Ben Carter"), staff.laidOutTexts(R.id.tv_name_iteme))
        // Tapping the employee opens their punches grouped by day.
        click(staff.getChildAt(0))
        val person = follow(recent, RecentPunchesPerson::class.java)
        val days = person.view<RecyclerView>(R.id.lv_rencent_m)
        idleUntil("Ben's punches") { days.adapter!!.itemCount == 1 }
        // Only yesterday is listed for this employee.
        assertEquals(listOf(dayTitle(1)), days.laidOutTexts(R.id.tv_title_item_mpunches))
    }
}
