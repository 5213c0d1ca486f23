/*
 * Keeps the entries as strings in items, and the ArrayAdapter is built over that same list, so
 * attachDataSource refreshes the popup by notifying the adapter. mSelectedIndex and the shown text
 * change together, in setMSelectedIndex and attachDataSource. The popup is created on the first
 * tap and reused after that. A tap on an entry dismisses it, selects the entry and then forwards
 * to onItemChosen, which subclasses may override. An empty or disabled spinner opens no popup.
 */
package com.quanetia.easytimepro.widget.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner built on a TextView: it shows the selected entry with a down arrow, and a tap opens a
 * popup list of all entries. Picking one shows it, makes it the selected index and calls the item
 * click listener. Setting the index in code calls no listener.
 */
public class NiceSpinner extends TextView {
    /**
     * The adapter reads this list directly, so it must only change together with
     * notifyDataSetChanged.
     */
    private final List<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Null until the first tap opens the list.
     */
    private ListPopupWindow popup;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Index into items; it is 0 even when items is empty.
     */
    private int mSelectedIndex;
    private Drawable arrow;

    public NiceSpinner(Context context) {
        super(context);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setMinHeight(dp(40));
        // Default padding only when the layout gave none on either side.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp(12), dp(8), dp(12), dp(8));
        }
        // A layout that gives its own background keeps it.
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setStroke(dp(1), Color.parseColor("#9E9E9E"));
            background.setCornerRadius(dp(4));
            setBackground(background);
        }
        // A value of 0 is fully transparent, which is replaced with dark grey.
        if (getCurrentTextColor() == 0) {
            setTextColor(Color.parseColor("#212121"));
        }
        // The arrow is 12 dp wide and 7 dp tall.
        arrow = new ArrowDrawable(Color.parseColor("#616161"), dp(12), dp(7));
        setArrowVisible(true);
        // Created last, over items, so attachDataSource can fill the list after construction.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items);
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected void setArrowVisible(boolean visible) {
        // Gap between the text and the arrow at the end.
        setCompoundDrawablePadding(dp(8));
        // With intrinsic bounds, the arrow is sized from ArrowDrawable's width and height.
        setCompoundDrawablesWithIntrinsicBounds(null, null, visible ? arrow : null, null);
    }

    /**
     * Replaces the entries with the strings of the given items and selects the first one.
     */
    public <T> void attachDataSource(List<T> list) {
        items.clear();
        // The list must not be null. A null element is added as the text "null".
        for (T item : list) {
            items.add(String.valueOf(item));
        }
        adapter.notifyDataSetChanged();
        // The selection goes back to 0 even for an empty list, which then shows no text.
        mSelectedIndex = 0;
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getMSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Shows the entry at this index. An index outside the entries changes nothing.
     */
    public void setMSelectedIndex(int position) {
        // Out-of-range positions such as -1 or items.size() are ignored, so the text and the index
        // stay as they were.
        if (position >= 0 && position < items.size()) {
            mSelectedIndex = position;
            setText(items.get(position));
        }
    }

    @Override
    public boolean performClick() {
        // super runs first so any click listener and the click sound still fire. Opening the list
        // then reports the click as handled.
        boolean handled = super.performClick();
        if (isEnabled() && !items.isEmpty()) {
            showDropDown();
            return true;
        }
        return handled;
    }

    private void showDropDown() {
        if (popup == null) {
            // One popup over the shared adapter, so entries attached later also appear here.
            popup = new ListPopupWindow(getContext());
            popup.setAdapter(adapter);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissed first, then the entry is shown and the listener is called, in that
                    // order.
                    popup.dismiss();
                    setMSelectedIndex(position);
                    onItemChosen(parent, view, position, id);
                }
            });
        }
        // Anchor and width are set on every show because the width can change after layout. Before
        // the first layout getWidth is 0, so the list wraps its content.
        popup.setAnchorView(this);
        popup.setWidth(getWidth() > 0 ? getWidth() : ListPopupWindow.WRAP_CONTENT);
        popup.show();
        // The list view exists only once show() has run; scrolling to the current index then puts
        // it in view.
        if (popup.getListView() != null) {
            popup.getListView().setSelection(mSelectedIndex);
        }
    }

    /**
     * Called after the user picks an entry from the list.
     */
    protected void onItemChosen(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes a popup still open when the spinner leaves the window, so it does not stay on
        // screen without its anchor.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * A small filled triangle pointing down.
     */
    private static final class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int width;
        private final int height;

        ArrowDrawable(int color, int width, int height) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            this.width = width;
            this.height = height;
        }

        @Override
        public void draw(Canvas canvas) {
            // The triangle fills the bounds: the top edge from corner to corner, and the point at
            // the bottom centre.
            android.graphics.Rect bounds = getBounds();
            path.reset();
            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.exactCenterX(), bounds.bottom);
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the triangle is painted, so the rest of the bounds stays see-through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
