package com.quanetia.easytimepro

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.lib.WheelView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.quanetia.easytimepro.activity.DashboardActivity
import com.quanetia.easytimepro.activity.MenuActivity
import com.quanetia.easytimepro.activity.RequestActivity
import com.quanetia.easytimepro.widget.arcmenu.CustomArcMenu
import easytimeserver.Store
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/** Jobs reached the way a person does: Dashboard's menu button, then a Menu tile or arc; lists, pickers' wheels. */
abstract class MenuJobTest : JobTest() {
    /** EventBus is one per process: a sticky event of an earlier test must not reach this one. */
    @Before
    fun dropStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents()
        ShadowToast.reset()
    }

    /** Lets the main looper's clock run on, so animations, layout passes and delayed posts finish. */
    fun settle(ms: Long = 700) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The Dashboard's menu button, as a person taps it. */
    fun openMenu(dash: DashboardActivity): MenuActivity {
        click(dash.view(R.id.base_menu))
        settle()
        return follow(dash, MenuActivity::class.java)
    }

    /** Runs the main looper, letting its clock move on (animations), until [from] has started an activity. */
    fun waitStarted(from: Activity): Intent {
        val end = System.currentTimeMillis() + 15000
        while (shadowOf(from).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) throw AssertionError("nothing started from ${from.javaClass.simpleName}")
            settle(100)
        }
        return shadowOf(from).peekNextStartedActivity()
    }

    /** A tile that opens an arc (Request, My Status...), then the arc's item at [pos] (0 is the tile's own head). */
    fun <A : Activity> openArc(menu: MenuActivity, tile: Int, pos: Int, cls: Class<A>): A {
        click(menu.view(tile))
        settle()
        click(menu.view<CustomArcMenu>(R.id.aremenu).getChildAt(pos))
        settle()
        return follow(menu, cls)
    }

    /** Taps the wheel's row [index] (rows above or below the centre move to it), as a finger does. */
    fun pickRow(wheel: WheelView, index: Int) {
        settle(50)
        val rowHeight = wheel.height.toFloat() / visibleRows(wheel)
        val y = wheel.height / 2f + (index - wheel.currentItem) * rowHeight
        val t = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.width / 2f, y, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wheel.width / 2f, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Scrolls the list in [layout] (a TwinklingRefreshLayout) to its end and pulls it up, as a finger loads the next page. */
    fun loadMore(layout: ViewGroup) {
        settle(50)
        (layout.getChildAt(layout.childCount - 1) as? RecyclerView)?.scrollBy(0, 100000)
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 700f, MotionEvent.ACTION_MOVE to 650f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f))
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, layout.width / 2f, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun visibleRows(wheel: WheelView): Int =
        if (wheel.id == R.id.options1) 9 else 7

    /** The shown view under [root] whose text is [text] (a list row, a dialog entry...). */
    fun findText(root: View, text: String): View? = all(root).firstOrNull { it is TextView && it.text.toString() == text && it.isShown }

    /** Every view under [root] (itself included). */
    fun all(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { all(root.getChildAt(it)) } else emptyList()

    /** Taps the row (the child of [list]) that shows [text]. */
    fun clickRow(list: RecyclerView, text: String) {
        settle(50)
        var v: View = findText(list, text) ?: throw AssertionError("no row shows $text")
        while (v.parent !== list) v = v.parent as View
        click(v)
    }

    /** Lays out a list as a screen would and returns its row views. */
    fun rowViews(list: RecyclerView): List<View> {
        settle(50)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The texts a list row shows, one string per row. */
    fun rows(list: RecyclerView): List<String> =
        rowViews(list).map { row -> all(row).filterIsInstance<TextView>().joinToString("|") { it.text.toString() } }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The text of view [id] in each row laid out. */
    fun texts(list: RecyclerView, id: Int): List<String> {
        settle(50)
        return (0 until list.childCount).map { list.getChildAt(it).text(id) }
    }

    /** A field that the map stand-in keeps on the map of the map fragment [id], e.g. its markers. */
    fun mapField(activity: FragmentActivity, id: Int, name: String): Any? {
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(id) as SupportMapFragment).getMapAsync { map = it }
        idleUntil("the map") { map != null }
        return GoogleMap::class.java.getDeclaredField(name).apply { isAccessible = true }.get(map)
    }

    @Suppress("UNCHECKED_CAST")
    fun markers(activity: FragmentActivity, id: Int) = mapField(activity, id, "markers") as List<Marker>

    /** Whether [a]'s loading dialog has been shown and closed again (its call answered). */
    fun loaded(a: Activity): Boolean = ShadowDialog.getLatestDialog().let {
        it is com.quanetia.easytimepro.widget.loadview.WaitDialog && !it.isShowing && it.of(a)
    }

    /** Whether the dialog was shown on [a]. */
    private fun android.app.Dialog.of(a: Activity) =
        generateSequence(context) { c -> (c as? android.content.ContextWrapper)?.baseContext }.any { c -> c === a }

    /** One of the Request arc's forms (1 leave, 2 overtime, 3 manual punch, 4 training), its categories loaded. */
    fun openRequest(menu: MenuActivity, pos: Int): RequestActivity {
        val request = openArc(menu, R.id.lay_Request, pos, RequestActivity::class.java)
        idleUntil("the categories") { loaded(request) }
        return request
    }

    /** Opens a list picker from [field], takes its row [row] and confirms with [confirm]. */
    fun Activity.choose(field: Int, row: Int, confirm: Int = R.id.tv_confirm_dialog) {
        click(view(field))
        pickRow(view(R.id.options1), row)
        click(view(confirm))
    }

    /** Opens a time picker from [field], moves its year wheel by [years] and takes the time. */
    fun Activity.pickTime(field: Int, years: Int = 0) {
        click(view(field))
        if (years != 0) view<WheelView>(R.id.year).let { pickRow(it, it.currentItem + years) }
        click(view(R.id.tv_confirm_dialog))
    }

    fun RequestActivity.submit(reason: String? = null) {
        reason?.let { view<EditText>(R.id.reasonEditText).setText(it) }
        click(view(R.id.btn_submit))
    }

    /** Title and text of the message dialog shown last (a loading dialog of another call may show after it). */
    fun dialog(d: android.app.Dialog = ShadowDialog.getShownDialogs().last { it.findViewById<TextView>(R.id.tv_title) != null }): String = d.let {
        it.findViewById<TextView>(R.id.tv_title).text.toString() + ": " + it.findViewById<TextView>(R.id.tv_ads_main).text
    }

    /** The server's message in the Success dialog; the screen closes when the dialog does. */
    fun Activity.sent(message: String): Store.Application {
        // The last dialog shown on this screen with a title (a loading dialog of another call may show after it).
        val titled = { ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<TextView>(R.id.tv_title) != null && it.of(this) } }
        idleUntil("the server's answer") { titled()?.let { dialog(it) } == "Success: $message" }
        assertEquals("Success: $message", dialog(titled()!!))
        settle(2500)
        assertTrue(isFinishing)
        return synchronized(server.store()) { server.store().applications.last() }
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * In the open date picker (the app's pickers all start at 1 January five years back), turns the year, month
     * and day wheels to [day] the way a finger does.
     */
    fun pickDay(activity: Activity, day: Calendar) {
        val root = activity.window.decorView
        val wheels = listOf(R.id.year, R.id.month, R.id.day).map { id -> all(root).last { it.id == id } as WheelView }
        turn(wheels[0], day.get(Calendar.YEAR) - (Calendar.getInstance().get(Calendar.YEAR) - 5))
        turn(wheels[1], day.get(Calendar.MONTH))
        turn(wheels[2], day.get(Calendar.DAY_OF_MONTH) - 1)
    }

    /** Moves a wheel to row [index] (first allowed value plus index) and lifts the finger on it. */
    private fun turn(wheel: WheelView, index: Int) {
        wheel.setCurrentItem(index)
        wheel.layout(0, 0, 200, 400)
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 200f, 0)
        val up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100f, 200f, 0)
        wheel.onTouchEvent(down)
        wheel.onTouchEvent(up)
    }
}
