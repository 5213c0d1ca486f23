// Stand-in for CircleLayout (io.github.francoiscampbell.circlelayout), which no registry here serves:
// a ViewGroup that lays its children out on a circle, starting at the angle offset (degrees, 0 = right).
package io.github.francoiscampbell.circlelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CircleLayout extends ViewGroup {
    private float angleOffset;

    public CircleLayout(Context context) {
        super(context);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAngleOffset(float angleOffset) {
        this.angleOffset = angleOffset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) visible++;
        }
        int cx = (r - l) / 2, cy = (b - t) / 2, n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int radius = Math.max(0, Math.min(cx, cy) - Math.max(w, h) / 2);
            double angle = Math.toRadians(angleOffset + 360.0 * n++ / visible);
            int x = cx + (int) (radius * Math.cos(angle)) - w / 2;
            int y = cy + (int) (radius * Math.sin(angle)) - h / 2;
            child.layout(x, y, x + w, y + h);
        }
    }
}
