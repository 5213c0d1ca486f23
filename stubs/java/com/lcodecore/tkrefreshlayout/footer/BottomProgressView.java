// Stand-in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.footer.BottomProgressView
// (the library is not served by any registry here): a footer that shows a spinner while loading.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.IBottomView;

public class BottomProgressView extends FrameLayout implements IBottomView {

    private final ProgressBar progressBar;

    public BottomProgressView(Context context) {
        this(context, null);
    }

    public BottomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        int size = (int) (34 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setAlpha(Math.min(1f, fraction));
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        progressBar.setAlpha(1f);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        progressBar.setAlpha(Math.min(1f, fraction));
    }

    @Override
    public void onFinish() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void reset() {
        progressBar.setAlpha(1f);
        progressBar.setVisibility(View.INVISIBLE);
    }
}
