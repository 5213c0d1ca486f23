/*
 * Animates a map marker dropping onto its point. The anchor starts far above the pin tip and falls
 * back with a bounce over durationMs, timed from startTime. The marker's info window opens once
 * the marker comes to rest.
 */
package com.quanetia.easytimepro.activity

import com.google.android.gms.maps.model.Marker

import android.os.Handler
import android.os.SystemClock
import android.view.animation.BounceInterpolator

internal class DropPinEffectRunnable(
    private val startTime: Long,
    private val interpolator: BounceInterpolator,
    private val durationMs: Int,
    private val marker: Marker,
    private val handler: Handler
) : Runnable {
    override fun run() {
        // Bounce step: lowers the anchor over time and reschedules itself every 15 ms until it settles
        object : Runnable {
            override fun run() {
                val t = SystemClock.uptimeMillis() - startTime
                val step = t / durationMs.toFloat()
                // At t=0 the interpolation is 0, so value is 1 and the anchor y is 15, which draws
                // the marker well above its point. Once the bounce curve reaches 1 near
                // t=durationMs, value clamps to 0 and the anchor rests at 1, the image's bottom
                // edge.
                val value = (1f - interpolator.getInterpolation(step)).coerceAtLeast(0f)
                marker.setAnchor(0.5f, 1f + 14 * value)
                if (value > 0) handler.postDelayed(this, 15) else marker.showInfoWindow()
            }
        }.run()
    }
}
