package com.quanetia.easytimepro.widget.custom_pie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A half-ring selector drawn in code. The arc runs from the left end over the top to the right end
 * and is cut into count - 1 equal segments; slot 0 sits at the left end and slot i (from 1) at the
 * middle of segment i - 1, each as a circle with its label outside the ring. Slots 1 to size are
 * active and drawn in their fill colour, the rest in their background colour. The arc is filled
 * from the left end for the given percent of its length, and the checked slot is drawn larger with
 * a ring. Tapping an active slot checks it.
 */
public class NavigationBar extends View {
    private static final int COLOR_TRACK = Color.parseColor("#E0E0E0");
    private static final int COLOR_PROGRESS = Color.parseColor("#42A5F5");
    private static final int COLOR_LABEL = Color.parseColor("#424242");
    private static final int COLOR_RING = Color.parseColor("#1565C0");

    public interface OnCheckedChangeListener {
        void onCheckedChange(int checkedId, int oldCheckedId, boolean isClick);
    }

    private int count;
    private int size;
    private String[] labels = new String[0];
    private int[] fillColors = new int[0];
    private int[] bgColors = new int[0];
    private int percent;
    private int checkedId = -1;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public NavigationBar(Context context) {
        super(context);
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(dp(6));
        slotPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dp(3));
        ringPaint.setColor(COLOR_RING);
        labelPaint.setColor(COLOR_LABEL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the slots: count of them, the first size after slot 0 active, one label and one fill and
     * background colour per slot. Missing labels show blank, missing colours grey.
     */
    public void setComponents(int count, int size, String[] labels, int[] fillColors, int[] bgColors) {
        this.count = Math.max(count, 0);
        this.size = Math.max(0, Math.min(size, this.count - 1));
        this.labels = labels == null ? new String[0] : labels;
        this.fillColors = fillColors == null ? new int[0] : fillColors;
        this.bgColors = bgColors == null ? new int[0] : bgColors;
        if (checkedId >= this.count) {
            checkedId = -1;
        }
        invalidate();
    }

    /**
     * How much of the arc is filled, 0 to 100.
     */
    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(percent, 100));
        invalidate();
    }

    public void setChecked(int checkedId) {
        setChecked(checkedId, false);
    }

    private void setChecked(int checkedId, boolean isClick) {
        int oldCheckedId = this.checkedId;
        if (oldCheckedId == checkedId) {
            return;
        }
        this.checkedId = checkedId;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChange(checkedId, oldCheckedId, isClick);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dp(320), widthMeasureSpec);
        int height = resolveSize((int) (width / 2f + dp(48)), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float slotRadius() {
        return dp(14);
    }

    private float arcRadius() {
        float horizontal = getWidth() / 2f - dp(64);
        float vertical = getHeight() - dp(20) - dp(44);
        return Math.max(Math.min(horizontal, vertical), dp(20));
    }

    private float centerX() {
        return getWidth() / 2f;
    }

    private float centerY() {
        return getHeight() - dp(20);
    }

    /**
     * Degrees from the left end of the arc to this slot.
     */
    private float slotAngle(int slot) {
        if (slot <= 0 || count < 2) {
            return 0f;
        }
        return (2 * slot - 1) * 180f / (2 * (count - 1));
    }

    private float slotX(int slot, float radius) {
        return centerX() - radius * (float) Math.cos(Math.toRadians(slotAngle(slot)));
    }

    private float slotY(int slot, float radius) {
        return centerY() - radius * (float) Math.sin(Math.toRadians(slotAngle(slot)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = arcRadius();
        arcBounds.set(centerX() - radius, centerY() - radius, centerX() + radius, centerY() + radius);
        trackPaint.setColor(COLOR_TRACK);
        canvas.drawArc(arcBounds, 180f, 180f, false, trackPaint);
        if (percent > 0) {
            trackPaint.setColor(COLOR_PROGRESS);
            canvas.drawArc(arcBounds, 180f, 180f * percent / 100f, false, trackPaint);
        }

        float slotRadius = slotRadius();
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        for (int slot = 0; slot < count; slot++) {
            String label = slot < labels.length && labels[slot] != null ? labels[slot] : "";
            // Slot 0 is the leading placeholder; it is drawn only when it has a label.
            if (slot == 0 && label.trim().isEmpty()) {
                continue;
            }
            boolean active = slot >= 1 && slot <= size;
            int[] colors = active ? fillColors : bgColors;
            slotPaint.setColor(slot < colors.length ? colors[slot] : COLOR_TRACK);
            float x = slotX(slot, radius);
            float y = slotY(slot, radius);
            boolean checked = slot == checkedId;
            float r = checked ? slotRadius * 1.3f : slotRadius;
            canvas.drawCircle(x, y, r, slotPaint);
            if (checked) {
                canvas.drawCircle(x, y, r, ringPaint);
            }
            if (!label.isEmpty()) {
                labelPaint.setTypeface(checked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                float labelRadius = radius + slotRadius * 1.3f + dp(16);
                float lx = slotX(slot, labelRadius);
                float ly = slotY(slot, labelRadius) - (metrics.ascent + metrics.descent) / 2f;
                canvas.drawText(label, lx, ly, labelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int slot = activeSlotAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return slot > 0;
            case MotionEvent.ACTION_UP:
                if (slot > 0) {
                    setChecked(slot, true);
                    performClick();
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The active slot whose circle, with some margin, holds this point, or -1.
     */
    private int activeSlotAt(float x, float y) {
        float radius = arcRadius();
        float reach = slotRadius() + dp(10);
        for (int slot = 1; slot <= size; slot++) {
            float dx = x - slotX(slot, radius);
            float dy = y - slotY(slot, radius);
            if (dx * dx + dy * dy <= reach * reach) {
                return slot;
            }
        }
        return -1;
    }
}
