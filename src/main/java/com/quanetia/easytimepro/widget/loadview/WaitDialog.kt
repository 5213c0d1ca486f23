/*
 * Shows a centered, lightly dimmed progress dialog built from the progress_custom layout, with an
 * optional message that is hidden when it is null or empty. setDialog lets the back key cancel the
 * dialog, while setNoCancelDialog blocks cancellation by the user; both return a dialog that has
 * already been shown. The spinner animation starts once the window gets focus, so the layout must
 * already be set.
 */
package com.quanetia.easytimepro.widget.loadview

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.widget.shimmer.ShimmerTextView
import java.util.Objects

class WaitDialog : Dialog {

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, theme: Int) : super(context!!, theme)

    /**
     * Runs on each focus change, whether gained or lost; the spinnerImageView background must be
     * an AnimationDrawable or the cast throws.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val image = findViewById<View>(R.id.spinnerImageView) as ImageView
        val drawable = image.background as AnimationDrawable
        drawable.start()
    }

    /**
     * Only a non-empty message changes the view; passing null or empty leaves the earlier text and
     * visibility as they were.
     */
    fun setMessage(strMessage: CharSequence?) {
        if (null != strMessage && strMessage.isNotEmpty()) {
            val txt = findViewById<View>(R.id.message) as TextView
            txt.visibility = View.VISIBLE
            txt.text = strMessage
            txt.invalidate()
        }
    }

    companion object {

        @JvmStatic
        fun setDialog(
            context: Context?,
            message: CharSequence?,
            cancelListener: DialogInterface.OnCancelListener?
        ): WaitDialog {
            val cd = WaitDialog(context, R.style.Custom_Progress)
            cd.setTitle("")
            cd.setContentView(R.layout.progress_custom)
            val text = cd.findViewById<View>(R.id.message) as ShimmerTextView
            if (null == message || message.isEmpty()) {
                text.visibility = View.GONE
            } else {
                text.text = message
            }
            cd.setCancelable(true)
            cd.setCanceledOnTouchOutside(false)
            cd.setOnCancelListener(cancelListener)
            // Gravity is set on the window attributes, then a dimAmount of 0.2 lightly darkens
            // what lies behind the dialog, and assigning the attributes back applies the change to
            // the window.
            Objects.requireNonNull(cd.window)!!.attributes.gravity = Gravity.CENTER
            val lp = cd.window!!.attributes
            lp.dimAmount = 0.2f
            cd.window!!.attributes = lp
            cd.setOnDismissListener(NoOpDismissListener)
            // If show fails, the stack trace is printed and the dialog is still returned without
            // being shown.
            try {
                cd.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return cd
        }

        fun setNoCancelDialog(
            context: Context?,
            message: CharSequence?,
            cancelListener: DialogInterface.OnCancelListener?
        ): WaitDialog {
            val cd = WaitDialog(context, R.style.Custom_Progress)
            cd.setTitle("")
            cd.setContentView(R.layout.progress_custom)
            val text = cd.findViewById<View>(R.id.message) as TextView
            if (null == message || message.isEmpty()) {
                text.visibility = View.GONE
            } else {
                text.text = message
            }

            // Not cancelable, so the back key and outside touches cannot close it; the cancel
            // listener fires only when cancel() is called directly.
            cd.setCancelable(false)
            cd.setCanceledOnTouchOutside(false)
            cd.setOnCancelListener(cancelListener)
            cd.setOnKeyListener(NoOpKeyListener)
            Objects.requireNonNull(cd.window)!!.attributes?.gravity = Gravity.CENTER
            val lp = cd.window!!.attributes
            lp.dimAmount = 0.2f
            cd.window!!.attributes = lp
            cd.show()
            return cd
        }
    }
}
