/*
 * Linearly interpolates between Float start and end values for animations.
 */
package com.quanetia.easytimepro.widget.arcmenu

import android.animation.TypeEvaluator

/**
 * 估值器（定义动画如何从初始值过渡到结束值）
 */
class AngleEvaluator : TypeEvaluator<Any> {
    override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
        // A start of 0, an end of 90 and a fraction of 0.5 give 45.
        return startValue as Float + fraction *(endValue as Float - startValue)
    }

}
