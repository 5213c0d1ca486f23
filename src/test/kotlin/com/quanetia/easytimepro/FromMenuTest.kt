package com.quanetia.easytimepro

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.lib.WheelView
import com.quanetia.easytimepro.activity.DashboardActivity
import com.quanetia.easytimepro.activity.MenuActivity
import com.quanetia.easytimepro.widget.arcmenu.CustomArcMenu
import org.greenrobot.eventbus.EventBus
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/** Job tests that reach their screens the way a person does: Dashboard's menu button, then a Menu tile or arc. */
abstract class FromMenuTest : JobTest() {

    /** Sticky events outlive an app run in the shared EventBus; each test starts as a fresh app. */
    @Before
    fun clearStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents()
        ShadowToast.reset()
    }

    /** Runs the main looper, letting its clock move on (animations), until [from] has started an activity. */
    fun waitStarted(from: Activity): Intent {
        val end = System.currentTimeMillis() + 15000
        while (shadowOf(from).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) throw AssertionError("nothing started from ${from.javaClass.simpleName}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return shadowOf(from).peekNextStartedActivity()
    }

    /** The Dashboard's menu button opens the Menu. */
    fun openMenu(dashboard: DashboardActivity): MenuActivity {
        click(dashboard.view(R.id.base_menu))
        waitStarted(dashboard)
        return follow(dashboard, MenuActivity::class.java)
    }

    /** A Menu tile that fans out an arc, then the arc's item at [pos] (0 is the tile's own head). */
    fun <A : Activity> openArc(menu: MenuActivity, tile: Int, pos: Int, cls: Class<A>): A {
        click(menu.view(tile))
        val arc = menu.view<CustomArcMenu>(R.id.aremenu)
        click(arc.getChildAt(pos))
        return follow(menu, cls)
    }

    /** Lays out a list as a screen would and returns its row views. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Every view under [root] (itself included). */
    fun all(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { all(root.getChildAt(it)) } else emptyList()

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
