package com.quanetia.easytimepro.widget.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView with a band of light sweeping across its text from left to right, over and over,
 * while it is attached and shown. Outside the band the text keeps its own colour.
 */
public class ShimmerTextView extends TextView {
    private static final long SWEEP_DURATION_MS = 1500;

    private final Matrix shaderMatrix = new Matrix();
    private LinearGradient gradient;
    private ValueAnimator animator;
    private float translateX;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildGradient(w);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        buildGradient(getWidth());
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        buildGradient(getWidth());
    }

    private void buildGradient(int width) {
        if (width <= 0) {
            gradient = null;
            getPaint().setShader(null);
            return;
        }
        int base = getCurrentTextColor();
        // The band is the base colour mixed halfway to white, so the text stays readable under it.
        int highlight = Color.argb(Color.alpha(base),
                (Color.red(base) + 255) / 2, (Color.green(base) + 255) / 2, (Color.blue(base) + 255) / 2);
        // Clamping repeats the edge colour, which is the base colour, beyond the band.
        gradient = new LinearGradient(-width, 0, 0, 0,
                new int[]{base, highlight, base}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        getPaint().setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradient != null) {
            shaderMatrix.setTranslate(translateX, 0);
            gradient.setLocalMatrix(shaderMatrix);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The band starts just left of the view and ends just past its right edge.
                translateX = (float) animation.getAnimatedValue() * getWidth() * 2;
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
