/*
 * Gives every subclass a common frame holding a toolbar, a title, and back, refresh and menu
 * controls, and places the subclass layout inside it. onCreate registers the activity with
 * ActivityCollector and installs activity_base. The overridden setContentView can then inflate a
 * subclass layout into base_layout, and onDestroy removes the registration again. The helpers
 * show, hide and label the frame's views, and one lazily built WaitDialog is shared by the show
 * and hide calls. Touch dispatch is intercepted so that a tap outside a focused EditText closes
 * the soft keyboard.
 */
package com.quanetia.easytimepro.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.activity.MainActivity
import com.quanetia.easytimepro.control.ActivityCollector
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.widget.loadview.WaitDialog
import permission.statusbar.PermissionActivity

abstract class BaseActivity : PermissionActivity() {

    /**
     * Set to this in the init block, so it is the activity itself wherever an Activity context is
     * passed.
     */
    @JvmField
    var context: Activity
    private var mProgressDialog: WaitDialog? = null
    /**
     * Read from the runtime class, so each subclass logs under its own simple name.
     */
    var TAG: String = javaClass.simpleName
    @JvmField
    var pageNum: Int = 1

    init {
        context = this
    }

    // The fields above carry no accessors, so Kotlin subclasses can call these as Java ones do.
    fun getContext(): Activity = context

    fun getPageNum(): Int = pageNum

    fun setPageNum(pageNum: Int) {
        this.pageNum = pageNum
    }

    /**
     * Registration and the base layout happen here, so subclasses must call super.onCreate before
     * setContentView. The frame goes through super.setContentView so it bypasses the override
     * below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityCollector.addActivity(context)
        super.setContentView(R.layout.activity_base)
        Log.d(TAG, "OpenedActivity " + javaClass.name)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.d(TAG, "onActivityResult  requestCode $requestCode resultCode $resultCode")
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Unregisters before the platform teardown, and an exception from either step is logged rather
     * than propagated.
     */
    override fun onDestroy() {
        try {
            ActivityCollector.removeActivity(this)
            super.onDestroy()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.d(e.toString())
        }
    }

    fun startActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    /**
     * Keeps the frame and inflates the given layout into base_layout at full width and height,
     * instead of replacing the content. If base_layout isn't found, the call does nothing.
     */
    override fun setContentView(layoutResID: Int) {
        var param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
                if (findViewById<LinearLayout>(R.id.base_layout) != null)
                    findViewById<LinearLayout>(R.id.base_layout).addView(layoutInflater.inflate
                            (layoutResID, null), param)
    }

    fun changeTitle(title: String?) {
        val view = findViewById<TextView>(R.id.base_title)
        view.text = title
    }

    /**
     * A null subtitle hides the right-hand text as INVISIBLE, so it still keeps its space.
     */
    fun changeTitle(title: String?, subtitle: String?) {
        changeTitle(title)
        if (subtitle == null) {
            findViewById<TextView>(R.id.base_tv_right)?.visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.base_tv_right)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.base_tv_right)?.text = subtitle
        }
    }

    fun toolbarHide() {
        val view = findViewById<Toolbar>(R.id.toolbar)
        view.visibility = View.GONE
    }

    fun initBaseBackView() {
        findViewById<ImageView>(R.id.base_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.base_back).setOnClickListener { finish() }

    }


    fun initBaseRefreshView() {
        findViewById<ImageView>(R.id.refresh).visibility = View.VISIBLE
    }

    /**
     * NEW_TASK with CLEAR_TASK restarts at MainActivity and drops every activity in the current
     * task, this one included.
     */
    fun freshView() {

        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)

    }

    fun initBaseMenuView() {
        if (findViewById<ImageView>(R.id.base_menu) != null) {
            findViewById<ImageView>(R.id.base_menu).visibility = View.VISIBLE
        }
        if (findViewById<ImageView>(R.id.base_menu) != null) {
            findViewById<ImageView>(R.id.base_menu).setOnClickListener { finish() }
        }
    }


    /**
     * The dialog is built once with the Loading text and then reused, so each call only updates
     * whether it can be cancelled and shows it.
     */
    fun showProgressDialog(cancelable: Boolean) {
        if (mProgressDialog == null) {
            mProgressDialog = WaitDialog.setDialog(context, resources.getString(R.string.Loading), null)
        }
        mProgressDialog?.setCancelable(cancelable)
        mProgressDialog?.show()
    }

    fun hideProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog?.dismiss()
            }
        }
    }

    /**
     * On each finger-down, a focused EditText that the touch misses has its keyboard hidden, and
     * the event is then dispatched normally either way.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                val binder = v?.windowToken
                hideSoftInput(binder)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // 获取InputMethodManager，隐藏软键盘
    private fun hideSoftInput(binder: IBinder?) {
        if (binder != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Uses strict bounds, so a touch exactly on an edge counts as outside. For example, at left
     * 40, top 200, width 300 and height 50 the box is 40..340 by 200..250, and a touch at (100,
     * 300) fails y < 250, so the result is true. A null or non-EditText focus returns false.
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    companion object {

        fun hideSoftInput(context: Context, edit: EditText) {
            edit.clearFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(edit.windowToken, 0)
        }
    }
}
