// Stand-in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.IHeaderView (the library is
// not served by any registry here): the view shown above the content while pulling and refreshing.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {

    /** The view placed in the header area. */
    View getView();

    /** Called while the content is pulled down; fraction is the pull distance over headHeight. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /** Called when a pull is let go before reaching headHeight, as the header goes back. */
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /** Called when refreshing starts, with the header fully shown. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** Called when refreshing ends; call listener.onAnimEnd() once the header's ending is done. */
    void onFinish(OnAnimEndListener listener);

    /** Puts the header back to its first state; called after it is hidden. */
    void reset();
}
