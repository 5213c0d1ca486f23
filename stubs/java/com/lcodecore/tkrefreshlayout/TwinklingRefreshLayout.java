// Stand-in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (the
// library is not served by any registry here): a FrameLayout around one scrolling content view,
// with a header (pull down, or startRefresh(), to refresh) and a footer (pull up at the end, or
// scroll the content to its end with auto load-more on, to load more).
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves the content, header and footer straight to each new offset with no animation, including
 * when a pull is let go and when refreshing or loading more ends, unlike TwinklingRefreshLayout,
 * which animates them into and out of place.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private static final String TAG = "TwinklingRefreshLayout";

    private static String sHeaderClassName;
    private static String sFooterClassName;

    /** Header class for layouts created after this call; it needs a (Context) constructor. */
    public static void setDefaultHeader(String className) {
        sHeaderClassName = className;
    }

    /** Footer class for layouts created after this call; it needs a (Context) constructor. */
    public static void setDefaultFooter(String className) {
        sFooterClassName = className;
    }

    private final FrameLayout mHeadLayout;
    private final FrameLayout mBottomLayout;
    private final IHeaderView mHeaderView;
    private final IBottomView mBottomView;
    private final float mHeadHeight;
    private final float mMaxHeadHeight;
    private final float mBottomHeight;
    private final float mMaxBottomHeight;
    private final int mTouchSlop;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private RefreshListenerAdapter mRefreshListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore = true;
    private boolean isRefreshing;
    private boolean isLoadingMore;

    private float mTouchY;
    private boolean mPullingDown;
    private boolean mPullingUp;
    private float mOffset;
    private View mWatchedChild;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mHeadHeight = 60 * density;
        mMaxHeadHeight = 120 * density;
        mBottomHeight = 60 * density;
        mMaxBottomHeight = 120 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        IHeaderView header = newInstance(sHeaderClassName, context, IHeaderView.class);
        mHeaderView = header != null ? header : new SpinnerHeader(context);
        IBottomView bottom = newInstance(sFooterClassName, context, IBottomView.class);
        mBottomView = bottom != null ? bottom : new com.lcodecore.tkrefreshlayout.footer.BottomProgressView(context);

        mHeadLayout = new FrameLayout(context);
        mHeadLayout.addView(mHeaderView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mHeadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeadHeight, Gravity.TOP));
        mBottomLayout = new FrameLayout(context);
        mBottomLayout.addView(mBottomView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mBottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mBottomHeight, Gravity.BOTTOM));
        setOffset(0);
    }

    private static <T> T newInstance(String className, Context context, Class<T> type) {
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className, true, TwinklingRefreshLayout.class.getClassLoader());
            return type.cast(cls.getConstructor(Context.class).newInstance(context));
        } catch (Exception e) {
            Log.w(TAG, "cannot create " + className, e);
            return null;
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /** With auto load-more, scrolling the content to its end starts a load-more. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Shows the header and calls the listener's onRefresh (posted, so a listener set just after counts). */
    public void startRefresh() {
        if (isRefreshing || isLoadingMore) {
            return;
        }
        isRefreshing = true;
        setOffset(mHeadHeight);
        mHeaderView.startAnim(mMaxHeadHeight, mHeadHeight);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isRefreshing && mRefreshListener != null) {
                    mRefreshListener.onRefresh(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    public void finishRefreshing() {
        if (!isRefreshing) {
            return;
        }
        isRefreshing = false;
        setOffset(0);
        mHeaderView.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                mHeaderView.reset();
            }
        });
    }

    private void startLoadMore() {
        if (isRefreshing || isLoadingMore || !enableLoadmore) {
            return;
        }
        isLoadingMore = true;
        setOffset(-mBottomHeight);
        mBottomView.startAnim(mMaxBottomHeight, mBottomHeight);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isLoadingMore && mRefreshListener != null) {
                    mRefreshListener.onLoadMore(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    public void finishLoadmore() {
        if (!isLoadingMore) {
            return;
        }
        isLoadingMore = false;
        setOffset(0);
        mBottomView.onFinish();
        mBottomView.reset();
    }

    /** The content: the one child that is not the header or footer area. */
    private View getChild() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeadLayout && child != mBottomLayout) {
                return child;
            }
        }
        return null;
    }

    /** Moves the content by offset (down when positive, up when negative), the header or footer with it. */
    private void setOffset(float offset) {
        mOffset = offset;
        View child = getChild();
        if (child != null) {
            child.setTranslationY(offset);
        }
        mHeadLayout.setTranslationY(Math.max(offset, 0) - mHeadHeight);
        mBottomLayout.setTranslationY(mBottomHeight + Math.min(offset, 0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChanged);
        watchChild();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChanged);
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mBottomLayout != null && child != mHeadLayout && child != mBottomLayout) {
            child.setTranslationY(mOffset);
            watchChild();
        }
    }

    private void watchChild() {
        View child = getChild();
        if (child instanceof RecyclerView && child != mWatchedChild) {
            mWatchedChild = child;
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        checkAutoLoadMore();
                    }
                }
            });
        }
    }

    private final ViewTreeObserver.OnScrollChangedListener mScrollChanged = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (!(getChild() instanceof RecyclerView)) {
                checkAutoLoadMore();
            }
        }
    };

    /** Starts a load-more when the content has been scrolled down to its very end. */
    private void checkAutoLoadMore() {
        View child = getChild();
        if (autoLoadMore && enableLoadmore && child != null
                && child.canScrollVertically(-1) && !child.canScrollVertically(1)) {
            startLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mPullingDown = false;
                mPullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startPull(ev.getY() - mTouchY)) {
                    mTouchY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Decides from the first move whether this touch pulls the header down or the footer up. */
    private boolean startPull(float dy) {
        View child = getChild();
        if (child == null || isRefreshing || isLoadingMore) {
            return false;
        }
        if (dy > mTouchSlop && enableRefresh && !child.canScrollVertically(-1)) {
            mPullingDown = true;
        } else if (dy < -mTouchSlop && enableLoadmore && !child.canScrollVertically(1)) {
            mPullingUp = true;
        }
        return mPullingDown || mPullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mTouchY;
                if (!mPullingDown && !mPullingUp) {
                    if (startPull(dy)) {
                        mTouchY = ev.getY();
                    }
                    return true;
                }
                if (mPullingDown) {
                    float offset = Math.max(0, Math.min(dy / 2, mMaxHeadHeight));
                    setOffset(offset);
                    mHeaderView.onPullingDown(offset / mHeadHeight, mMaxHeadHeight, mHeadHeight);
                } else {
                    float offset = Math.max(0, Math.min(-dy / 2, mMaxBottomHeight));
                    setOffset(-offset);
                    mBottomView.onPullingUp(offset / mBottomHeight, mMaxBottomHeight, mBottomHeight);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullingDown) {
                    mPullingDown = false;
                    if (mOffset >= mHeadHeight) {
                        startRefresh();
                    } else {
                        mHeaderView.onPullReleasing(0, mMaxHeadHeight, mHeadHeight);
                        setOffset(0);
                        mHeaderView.reset();
                    }
                } else if (mPullingUp) {
                    mPullingUp = false;
                    if (-mOffset >= mBottomHeight) {
                        startLoadMore();
                    } else {
                        mBottomView.onPullReleasing(0, mMaxBottomHeight, mBottomHeight);
                        setOffset(0);
                        mBottomView.reset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Header used when no default header class was set or it could not be created. */
    private static final class SpinnerHeader extends FrameLayout implements IHeaderView {
        private final ProgressBar progressBar;

        SpinnerHeader(Context context) {
            super(context);
            progressBar = new ProgressBar(context);
            int size = (int) (34 * context.getResources().getDisplayMetrics().density);
            addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
            progressBar.setAlpha(Math.min(1f, fraction));
        }

        @Override
        public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
            progressBar.setAlpha(Math.min(1f, fraction));
        }

        @Override
        public void startAnim(float maxHeadHeight, float headHeight) {
            progressBar.setAlpha(1f);
        }

        @Override
        public void onFinish(OnAnimEndListener listener) {
            listener.onAnimEnd();
        }

        @Override
        public void reset() {
            progressBar.setAlpha(1f);
        }
    }
}
