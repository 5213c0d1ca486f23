/*
 * Shows a horizontal row of an indeterminate spinner and a status line, and the refresh layout
 * drives it through the IHeaderView callbacks. While the user pulls, the text switches from the
 * pull prompt to the release prompt once the fraction reaches 1. startAnim shows the spinner with
 * the refreshing text. onFinish hides the spinner, shows the done text and calls the listener at
 * once. reset and onPullReleasing go back to the pull prompt. The two child views are the only
 * state, and each callback sets both of them.
 */
package com.quanetia.easytimepro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

/**
 * The pull-to-refresh header every TwinklingRefreshLayout in the app uses (set as the default in
 * EasyTimeProApplication, which creates it through its Context constructor). It tells the user to
 * pull, then to let go, and shows a spinner with "Refreshing..." while the refresh runs.
 */
public class RefreshHeader extends LinearLayout implements IHeaderView {
    /**
     * One text per phase; each callback picks exactly one of these four.
     */
    private static final String TEXT_PULL = "Pull down to refresh";
    private static final String TEXT_RELEASE = "Release to refresh";
    private static final String TEXT_REFRESHING = "Refreshing...";
    private static final String TEXT_DONE = "Refresh complete";

    /**
     * Visible only after startAnim; every other callback hides it.
     */
    private final ProgressBar progressBar;
    private final TextView refreshText;

    public RefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts dp to pixels: at density 2 the spinner is 22 * 2 = 44 px square, with a 16 px
        // gap before the text.
        float density = context.getResources().getDisplayMetrics().density;

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // The cast truncates, so at density 1.5 the size is 33 px and at 1.33 it is 29 px.
        int size = (int) (22 * density);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = (int) (8 * density);
        addView(progressBar, progressParams);

        refreshText = new TextView(context);
        refreshText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        refreshText.setTextColor(Color.parseColor("#616161"));
        addView(refreshText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Leaves the header hidden-spinner, pull-prompt before the layout calls anything.
        reset();
    }

    @Override
    public View getView() {
        // The header itself is the view the layout places; it wraps nothing.
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        progressBar.setVisibility(GONE);
        // Below 1 keeps the pull prompt and from 1 on shows the release prompt: 0.6 gives the pull
        // text, 1.0 and 1.2 give the release text.
        refreshText.setText(fraction < 1f ? TEXT_PULL : TEXT_RELEASE);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        progressBar.setVisibility(GONE);
        // While the header springs back, the pull prompt shows whatever the fraction is.
        refreshText.setText(TEXT_PULL);
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        progressBar.setVisibility(VISIBLE);
        refreshText.setText(TEXT_REFRESHING);
    }

    @Override
    public void onFinish(OnAnimEndListener listener) {
        progressBar.setVisibility(GONE);
        refreshText.setText(TEXT_DONE);
        // Called straight away, since no end animation runs here; the done text stays until the
        // next callback replaces it. The listener must not be null.
        listener.onAnimEnd();
    }

    @Override
    public void reset() {
        // Same state as after construction.
        progressBar.setVisibility(GONE);
        refreshText.setText(TEXT_PULL);
    }
}
