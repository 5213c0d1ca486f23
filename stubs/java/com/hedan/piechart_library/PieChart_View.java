// Stand-in for HeDan PieChart's com.hedan.piechart_library.PieChart_View (the library is not served
// by any registry here): draws the beans as pie slices sized by value, each with its label, and a
// centre name in the name colour and size.
package com.hedan.piechart_library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class PieChart_View extends View {

    private ArrayList<PieChartBean> data = new ArrayList<>();
    private boolean isAnimated = true;
    private String name = "HeDan";
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /** How much of the full circle is drawn, 0 to 360; grows while the animation runs. */
    private float sweep = 360;
    private ValueAnimator animator;

    public PieChart_View(Context context) {
        this(context, null);
    }

    public PieChart_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(sp(12));
        namePaint.setColor(Color.BLACK);
        namePaint.setTextAlign(Paint.Align.CENTER);
        namePaint.setTextSize(sp(14));
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setData(ArrayList<PieChartBean> data) {
        this.data = data == null ? new ArrayList<PieChartBean>() : new ArrayList<>(data);
        invalidate();
    }

    public void setIsAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
    }

    public void setNameColor(int color) {
        namePaint.setColor(color);
        invalidate();
    }

    /** Size of the centre name, in sp. */
    public void setNameSize(int size) {
        namePaint.setTextSize(sp(size));
        invalidate();
    }

    /** Draws the chart: sweeping round from the top when animated, at once otherwise. */
    public void startAnimator() {
        if (animator != null) {
            animator.cancel();
        }
        if (!isAnimated) {
            sweep = 360;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PieChartBean bean : data) {
            total += Math.max(0, bean.getPieValue());
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (total > 0) {
            float start = -90;
            for (PieChartBean bean : data) {
                float angle = Math.max(0, bean.getPieValue()) / total * 360;
                float drawn = Math.max(0, Math.min(angle, sweep - (start + 90)));
                if (drawn > 0) {
                    arcPaint.setColor(bean.getPieColor());
                    canvas.drawArc(oval, start, drawn, true, arcPaint);
                    if (drawn == angle && bean.getPieString() != null) {
                        double mid = Math.toRadians(start + angle / 2);
                        canvas.drawText(bean.getPieString(), cx + (float) (Math.cos(mid) * radius * 0.65),
                                cy + (float) (Math.sin(mid) * radius * 0.65) - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
                    }
                }
                start += angle;
            }
        }
        canvas.drawText(name, cx, cy - (namePaint.descent() + namePaint.ascent()) / 2, namePaint);
    }
}
