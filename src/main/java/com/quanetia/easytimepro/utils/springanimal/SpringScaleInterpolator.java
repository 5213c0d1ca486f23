package com.quanetia.easytimepro.utils.springanimal;

import android.view.animation.Interpolator;

/**
 * Spring-like interpolation that overshoots 1 and settles, with factor setting the oscillation
 * period.
 */
public final class SpringScaleInterpolator implements Interpolator {
    private final float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // Input 0 gives sin(-π/2)+1 = 0; input 1 damps to about 1.
        return (float) (Math.pow(2.0d, -10.0d * input) * Math.sin((input - this.factor / 4.0f) * (2 * Math.PI) / this.factor) + 1.0d);
    }
}
