// Stand-in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.RefreshListenerAdapter (the
// library is not served by any registry here): what a screen does on refresh and on load-more.
package com.lcodecore.tkrefreshlayout;

public class RefreshListenerAdapter {

    /** Called once a refresh starts; the screen calls finishRefreshing() when its data is in. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** Called once a load-more starts; the screen calls finishLoadmore() when its data is in. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
