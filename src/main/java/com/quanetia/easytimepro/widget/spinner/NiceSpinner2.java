/*
 * A NiceSpinner that, after its parent's own handling of a chosen item, passes the same parent,
 * view, position and id on to an optional AdapterView.OnItemSelectedListener. It also makes the
 * parent's setMSelectedIndex public and can hide the arrow through setArrowVisible(false).
 */
package com.quanetia.easytimepro.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * The settings screen's spinner: a NiceSpinner that reports a picked entry to an item selected
 * listener and can hide its arrow.
 */
public class NiceSpinner2 extends NiceSpinner {
    /**
     * Stays null until it is set, and while it is null onItemChosen forwards nothing.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner2(Context context) {
        super(context);
    }

    public NiceSpinner2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceSpinner2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectedIndex(int position) {
        setMSelectedIndex(position);
    }

    public void hideArrow() {
        setArrowVisible(false);
    }

    public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    protected void onItemChosen(AdapterView<?> parent, View view, int position, long id) {
        // The parent's handling runs before the listener is told.
        super.onItemChosen(parent, view, position, id);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(parent, view, position, id);
        }
    }
}
