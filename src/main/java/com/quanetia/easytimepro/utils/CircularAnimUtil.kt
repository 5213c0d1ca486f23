package com.quanetia.easytimepro.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Opens a screen with a circle of colour growing from the tapped view over the whole window.
 */
object CircularAnimUtil {

    private const val DURATION = 618L

    /**
     * Reveals colorRes from the centre of triggerView, then starts intent with a fade. Without a
     * laid-out triggerView, or when the reveal cannot run, the activity starts at once.
     */
    fun startActivity(activity: Activity, intent: Intent, triggerView: View?, @ColorRes colorRes: Int) {
        val decor = activity.window.decorView as ViewGroup
        if (triggerView == null || !triggerView.isAttachedToWindow || triggerView.width == 0 || decor.width == 0) {
            activity.startActivity(intent)
            return
        }
        val location = IntArray(2)
        triggerView.getLocationInWindow(location)
        val cx = location[0] + triggerView.width / 2
        val cy = location[1] + triggerView.height / 2
        val radius = Math.hypot(Math.max(cx, decor.width - cx).toDouble(), Math.max(cy, decor.height - cy).toDouble()).toFloat()
        val cover = View(activity)
        cover.setBackgroundColor(ContextCompat.getColor(activity, colorRes))
        decor.addView(cover, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        try {
            val reveal = ViewAnimationUtils.createCircularReveal(cover, cx, cy, triggerView.width / 2f, radius)
            reveal.duration = DURATION
            reveal.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    activity.startActivity(intent)
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    // The cover stays until the new screen has faded in over it.
                    decor.postDelayed({ decor.removeView(cover) }, 1000)
                }
            })
            reveal.start()
        } catch (e: Exception) {
            e.printStackTrace()
            decor.removeView(cover)
            activity.startActivity(intent)
        }
    }
}
