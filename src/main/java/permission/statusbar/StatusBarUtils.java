/*
 * Helpers that colour, or make transparent, an activity's status bar. On Lollipop and later they
 * use the window's own status-bar colour and flags. On KitKat they add a coloured view to the
 * decor view and move the content down by the status bar height. A Boolean tag on the decor view
 * records whether that view is present, so setStatusBarColor and setStatusBarTransparent share
 * that state and undo or reuse each other's work. Below KitKat neither method changes anything.
 */
package permission.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

/**
 * Stateless holder of static methods; every method takes the activity or context to act on.
 */
public class StatusBarUtils {
    /**
     * Zero in all four channels, so its RGB stays zero when passed through darkenColor.
     */
    private static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");

    // Scales the RGB channels of the colour by (1 - alpha / 255) and returns it fully opaque
    private static int darkenColor(int color, int alpha) {
        // Example: grey 0x808080 with alpha 112 gives a factor of 1 - 112/255 ≈ 0.561, and 128 ×
        // 0.561 ≈ 71.8 rounds to 72, so the result is 0xFF484848.
        float alphaFactor = 1.0F - alpha / 255.0F;
        double r = (color >> 16 & 255) * alphaFactor;
        double g = (color >> 8 & 255) * alphaFactor;
        double b = (color & 255) * alphaFactor;
        // Adding 0.5 before the int cast rounds each channel to the nearest value, and -16777216
        // (0xFF000000) sets alpha to 255.
        return (int) (b + 0.5D) | -16777216 | (int) (r + 0.5D) << 16 | (int) (g + 0.5D) << 8;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, and the method then
        // reports a height of 0.
        int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return statusBarHeightId > 0 ? context.getResources().getDimensionPixelOffset(statusBarHeightId) : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the translucent flag that was just added is removed again,
                // because the colour passed to setStatusBarColor is drawn only with that flag
                // cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
                View rootView = contentView.getChildAt(0);
                if (rootView != null) {
                    // The root layout gets padding for the status bar, so its content starts below
                    // the coloured bar.
                    ViewCompat.setFitsSystemWindows(rootView, true);
                }
            } else {
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                // The decor view is tagged TRUE once a fake status bar view has been added to it
                if (decorView.getTag() == null || !(decorView.getTag() instanceof Boolean) || !(Boolean) decorView.getTag()) {
                    int statusBarHeight = getStatusBarHeight(activity);
                    View rootView = contentView.getChildAt(0);
                    if (rootView != null) {
                        ViewCompat.setFitsSystemWindows(rootView, false);
                        // The cast requires the root view's layout params to be
                        // FrameLayout.LayoutParams; any other type throws ClassCastException.
                        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams)
                                rootView.getLayoutParams();
                        // Example: a margin of 0 with a 72 px bar becomes 72, so the content
                        // starts below the fake bar.
                        rootLayoutParams.topMargin = rootLayoutParams.topMargin + statusBarHeight;
                        rootView.setLayoutParams(rootLayoutParams);
                    }

                    View statusBarView = new View(activity);
                    FrameLayout.LayoutParams statusBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                    statusBarParams.gravity = Gravity.TOP;
                    statusBarView.setLayoutParams(statusBarParams);
                    statusBarView.setBackgroundColor(color);
                    // Index 0 is where the else branch below and setStatusBarTransparent look for
                    // this view later.
                    decorView.addView(statusBarView, 0);
                    decorView.setTag(true);
                    return;
                }

                // The tag says the fake bar already exists, so only its colour is changed.
                View statusBarView = decorView.getChildAt(0);
                if (statusBarView != null) {
                    statusBarView.setBackgroundColor(color);
                }
            }
        }

    }

    public static void makeStatusBarTransparent(Activity activity) {
        setStatusBarTransparent(activity, false);
    }

    /**
     * With statusBarTint set, the translucent flag is cleared and the bar colour is fully
     * transparent. Without it, the flag stays set and the colour comes from darkenColor.
     */
    public static void setStatusBarTransparent(Activity activity, boolean statusBarTint) {
        Window window = activity.getWindow();
        ViewGroup mContentView = activity.findViewById(android.R.id.content);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }

        // The height matters only for the KitKat branch, which removes it from the content's top
        // margin.
        int mStatusBarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? getStatusBarHeight(activity) : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (statusBarTint) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(TRANSPARENT_COLOR);
                } else {
                    // Tracing darkenColor: the input has zero RGB, so every channel stays 0 and
                    // the result is 0xFF000000.
                    window.setStatusBarColor(darkenColor(TRANSPARENT_COLOR, 112));
                }

                if (mChildView != null) {
                    // The fitsSystemWindows change on the root view takes effect only after the
                    // insets are dispatched again.
                    ViewCompat.requestApplyInsets(mChildView);
                }
            } else {
                ViewGroup mContentFrameParent = (ViewGroup) window.getDecorView();
                // This undoes what setStatusBarColor's KitKat branch did: it removes the view at
                // index 0 and gives back the margin.
                if (mContentFrameParent.getTag() != null && mContentFrameParent.getTag() instanceof Boolean && (Boolean) mContentFrameParent.getTag()) {
                    mContentFrameParent.removeView(mContentFrameParent.getChildAt(0));
                    mChildView = mContentView.getChildAt(0);
                    if (mChildView != null) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                        // The check keeps the margin from going negative if it was changed after
                        // the fake bar was added.
                        if (params != null && params.topMargin >= mStatusBarHeight) {
                            params.topMargin = params.topMargin - mStatusBarHeight;
                            mChildView.setLayoutParams(params);
                        }
                    }

                    // With the tag false, a later setStatusBarColor call adds the fake bar and
                    // margin again.
                    mContentFrameParent.setTag(false);
                }
            }
        }
    }
}
