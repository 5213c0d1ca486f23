/*
 * A plain TextView with no behaviour of its own. Each constructor passes its arguments to the
 * matching TextView constructor, so it works from code and from inflated layouts, styled or not.
 */
package com.quanetia.easytimepro.widget.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The loading dialog's message (progress_custom.xml); WaitDialog sets its text and visibility. */
public class ShimmerTextView extends TextView {

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
