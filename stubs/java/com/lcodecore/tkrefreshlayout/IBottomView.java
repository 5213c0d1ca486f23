// Stand-in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.IBottomView (the library is
// not served by any registry here): the view shown below the content while loading more.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {

    /** The view placed in the footer area. */
    View getView();

    /** Called while the content is pulled up; fraction is the pull distance over bottomHeight. */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    /** Called when loading more starts, with the footer fully shown. */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** Called when a pull-up is let go before reaching bottomHeight, as the footer goes back. */
    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    /** Called when loading more ends. */
    void onFinish();

    /** Puts the footer back to its first state; called after it is hidden. */
    void reset();
}
