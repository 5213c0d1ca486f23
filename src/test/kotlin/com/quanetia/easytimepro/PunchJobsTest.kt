package com.quanetia.easytimepro

import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.activity.DashboardActivity
import com.quanetia.easytimepro.activity.MapsActivity
import com.quanetia.easytimepro.utils.PreferencesUtils
import easytimeserver.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J5-J8: the home dashboard, clocking in and out, outdoor visits and the recent-punch lists. */
class PunchJobsTest : JobTest() {

    /** The device's position, as the location service reports it. */
    private fun locate(lat: Double, lng: Double, mock: Boolean = false) {
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            accuracy = 10f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            isMock = mock
        })
    }

    private fun storePunch(pin: String, secondsAgo: Long, where: String) = synchronized(server.store()) {
        server.store().punches.add(Store.Punch().apply {
            id = server.store().newId()
            this.pin = pin
            punch_time = System.currentTimeMillis() / 1000 - secondsAgo
            punch_type_name = "Check In"
            address = where
            source = 1
        })
    }

    private fun RecyclerView.texts(id: Int): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, measuredHeight)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun tap(v: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun dashboardShowsTodaysPunchesTheExceptionChartAndThePositionAndOpensTheMap() {
        storePunch("emp2", 3600, "Main Gate")
        synchronized(server.store()) {
            server.store().employee("emp2").workdays.clear()
            server.store().punches.removeIf { it.pin == "emp2" && it.address != "Main Gate" }
        }
        locate(3.1390, 101.6869)
        val dash = loginAs("emp2")
        val list = dash.view<RecyclerView>(R.id.rlvRecordMain)
        idleUntil("today's punch") { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Main Gate"), list.texts(R.id.tv_ads_itemmain))
        idleUntil("the position") { PreferencesUtils.getString("location_lat") == "3.139" }
        assertEquals("101.6869", PreferencesUtils.getString("location_lng"))
        assertEquals(View.GONE, dash.view<View>(R.id.tvMockLocation).visibility)
        // no shift, no leave, no work done: the weekly chart has nothing to show
        idleUntil("the weekly chart") { dash.view<View>(R.id.noData).visibility == View.VISIBLE }

        // a leave approved today shows once the period is switched (the chart is reloaded)
        synchronized(server.store()) {
            server.store().applications.add(Store.Application().apply {
                code = server.store().newId(); category = 1; pin = "emp2"; approve_status = 2; type_name = "Annual Leave"
                start = System.currentTimeMillis() / 1000 - 60; end = start + 3600
            })
        }
        click(dash.view(R.id.radioMonthly))
        idleUntil("the monthly chart") { dash.view<View>(R.id.legendsLabel).visibility == View.VISIBLE }
        assertEquals(View.GONE, dash.view<View>(R.id.noData).visibility)

        // pull to refresh brings a punch made meanwhile
        storePunch("emp2", 60, "Side Door")
        dash.view<TwinklingRefreshLayout>(R.id.twinklingRefreshLayout).startRefresh()
        idleUntil("the refreshed punches") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Side Door", "Main Gate"), list.texts(R.id.tv_ads_itemmain).sorted().reversed())

        // the map shows the position: a tap on its pin opens the pin, a tap elsewhere opens the map screen
        val map = dash.supportFragmentManager.findFragmentById(R.id.map)!!.view!!
        val density = app.resources.displayMetrics.density
        tap(map, map.width / 2f, map.height / 2f - 20 * density)
        assertNull(shadowOf(dash).nextStartedActivity)
        tap(map, 10 * density, map.height - 10 * density)
        locate(3.1579, 101.7123)
        val maps = follow(dash, MapsActivity::class.java)
        idleUntil("the map screen's position") { PreferencesUtils.getString("location_lat") == "3.1579" }
        assertEquals("101.7123", PreferencesUtils.getString("location_lng"))
        maps.finish()
    }
}
