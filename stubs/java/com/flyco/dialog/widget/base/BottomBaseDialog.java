// Stand-in for FlycoDialog's com.flyco.dialog.widget.base.BottomBaseDialog (the library is not
// served by any registry here): a BaseDialog whose content sits at the bottom of the screen.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;

public abstract class BottomBaseDialog<T> extends BaseDialog<T> {

    public BottomBaseDialog(Context context) {
        super(context);
        mGravity = Gravity.BOTTOM;
    }
}
