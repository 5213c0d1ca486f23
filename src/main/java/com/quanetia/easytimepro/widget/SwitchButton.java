/*
 * Adds no behaviour to the platform Switch. The three constructors pass their arguments straight
 * through, so it can be built in code or inflated from a layout, with or without a style
 * attribute.
 */
package com.quanetia.easytimepro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** The settings popup's on/off switch (lay_setting_show.xml): the platform's Switch. */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
