// Stand-in for Android-PickerView's com.bigkoo.pickerview.lib.WheelView (the library is not served
// by any registry here): a vertical wheel of text rows; drag it, or tap a row above or below the
// centre, to choose the centre row.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's WheelView, this one has no fling or inertia, no cyclic mode and no
 * WheelAdapter: rows come in as strings through setItems, and a drag stops at the row under the
 * finger when it is lifted.
 */
public class WheelView extends View {

    private List<String> items = new ArrayList<>();
    private int currentItem;
    private int itemsVisible = 7;
    private String label;
    private boolean centerLabel = true;
    private int dividerColor = 0xFFD5D5D5;
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    private final int touchSlop;
    private OnItemSelectedListener onItemSelectedListener;

    private float downY;
    private int downItem;
    private float dragOffset;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paintOuter.setColor(0xFFA8A8A8);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setColor(0xFF2A2A2A);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    /** How many rows show at once; an even count is raised to the next odd one. */
    public void setItemsVisible(int visibleCount) {
        itemsVisible = visibleCount % 2 == 0 ? visibleCount + 1 : Math.max(1, visibleCount);
        requestLayout();
        invalidate();
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        setCurrentItem(currentItem);
        requestLayout();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = Math.max(0, Math.min(currentItem, items.size() - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** When true the label is drawn after the centre row only, otherwise after every row. */
    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        paintOuter.setTextSize(px);
        paintCenter.setTextSize(px);
        requestLayout();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    private float itemHeight() {
        return paintCenter.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * itemsVisible);
        int widest = 0;
        for (String item : items) {
            widest = Math.max(widest, (int) paintCenter.measureText(item + (label == null ? "" : label)));
        }
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        paintDivider.setColor(dividerColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintDivider);
        int half = itemsVisible / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            float rowCenter = centerY + (i - currentItem) * itemHeight + dragOffset;
            boolean center = i == currentItem;
            String text = items.get(i);
            if (label != null && (!centerLabel || center)) {
                text += label;
            }
            Paint paint = center ? paintCenter : paintOuter;
            canvas.drawText(text, x, rowCenter - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int index = clamp(downItem - Math.round(dy / itemHeight));
                    dragOffset = dy - (downItem - index) * itemHeight;
                    dragOffset = Math.max(-itemHeight / 2, Math.min(dragOffset, itemHeight / 2));
                    currentItem = index;
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int index = currentItem;
                if (!dragging) {
                    // A tap on a row above or below the centre moves that row to the centre.
                    index = clamp(currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight));
                }
                dragOffset = 0;
                currentItem = index;
                invalidate();
                // The listener is called at once on release, with no settle animation, whereas the
                // library reports the row only after its scroll has come to rest.
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, items.size() - 1));
    }
}
