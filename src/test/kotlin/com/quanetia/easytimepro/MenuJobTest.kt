package com.quanetia.easytimepro

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.lib.WheelView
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

/** Jobs reached from MenuActivity: opening the menu, its arcs, and the pickers' wheels. */
abstract class MenuJobTest : JobTest() {
    /** EventBus is one per process: a sticky event of an earlier test must not reach this one. */
    @Before
    fun dropStickyEvents() = EventBus.getDefault().removeAllStickyEvents()

    /** Lets the main looper's clock run on, so animations, layout passes and delayed posts finish. */
    fun settle(ms: Long = 700) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The Dashboard's menu button, as a person taps it. */
    fun openMenu(dash: DashboardActivity): MenuActivity {
        click(dash.view(R.id.base_menu))
        settle()
        return follow(dash, MenuActivity::class.java)
    }

    /** A tile that opens an arc (Request, My Status...), then the arc's item at [pos]. */
    fun arcItem(menu: MenuActivity, tile: Int, pos: Int) {
        click(menu.view(tile))
        settle()
        click(menu.view<CustomArcMenu>(R.id.aremenu).getChildAt(pos))
        settle()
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

    private fun visibleRows(wheel: WheelView): Int =
        if (wheel.id == R.id.options1) 9 else 7

    /** The shown view under [root] whose text is [text] (a list row, a dialog entry...). */
    fun findText(root: View, text: String): View? {
        if (root is android.widget.TextView && root.text.toString() == text && root.isShown) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the row (the child of [list]) that shows [text]. */
    fun clickRow(list: androidx.recyclerview.widget.RecyclerView, text: String) {
        settle(50)
        var v: View = findText(list, text) ?: throw AssertionError("no row shows $text")
        while (v.parent !== list) v = v.parent as View
        click(v)
    }

    /** The texts a list row shows, one string per row, for the rows laid out. */
    fun rows(list: androidx.recyclerview.widget.RecyclerView): List<String> {
        settle(50)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString("|") }
    }

    private fun texts(v: View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Whether [a]'s loading dialog has been shown and closed again (its call answered). */
    fun loaded(a: Activity): Boolean = ShadowDialog.getLatestDialog().let {
        it is com.quanetia.easytimepro.widget.loadview.WaitDialog && !it.isShowing &&
                generateSequence(it.context) { c -> (c as? android.content.ContextWrapper)?.baseContext }.any { c -> c === a }
    }

    /** One of the Request arc's forms (1 leave, 2 overtime, 3 manual punch, 4 training), its categories loaded. */
    fun openRequest(menu: MenuActivity, pos: Int): RequestActivity {
        arcItem(menu, R.id.lay_Request, pos)
        val request = follow(menu, RequestActivity::class.java)
        idleUntil("the categories") { loaded(request) }
        return request
    }

    /** Opens a list picker from [field] and takes its row [row]. */
    fun Activity.choose(field: Int, row: Int) {
        click(view(field))
        pickRow(view(R.id.options1), row)
        click(view(R.id.tv_confirm_dialog))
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

    /** Title and text of the message dialog shown last. */
    fun dialog(d: android.app.Dialog = ShadowDialog.getLatestDialog()): String = d.let {
        it.findViewById<TextView>(R.id.tv_title).text.toString() + ": " + it.findViewById<TextView>(R.id.tv_ads_main).text
    }

    /** The server's message in the Success dialog; the screen closes when the dialog does. */
    fun Activity.sent(message: String): Store.Application {
        // The last dialog shown with a title (a loading dialog of another call may show after it).
        val titled = { ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<TextView>(R.id.tv_title) != null } }
        idleUntil("the server's answer") { titled()?.let { dialog(it) } == "Success: $message" }
        assertEquals("Success: $message", dialog(titled()!!))
        settle(2500)
        assertTrue(isFinishing)
        return synchronized(server.store()) { server.store().applications.last() }
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
}
