// Stand-in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.OnAnimEndListener (the
// library is not served by any registry here): a header tells the layout its ending is done.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
