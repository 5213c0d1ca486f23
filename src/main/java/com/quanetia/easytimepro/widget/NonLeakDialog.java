/*
 * A reusable message popup that hides itself. The view is inflated once in the constructor and
 * kept, so onCreateView and setUiBeforShow work on the same views. Each showDialog call stores the
 * title and message, shows the dialog and restarts a two-tick countdown that ends in
 * hideProgressDialog. Unlike CustomMessageDialog, it can be shown many times with new text.
 */
package com.quanetia.easytimepro.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.quanetia.easytimepro.R;
import com.quanetia.easytimepro.utils.LogUtil;

import com.flyco.dialog.utils.CornerUtils;

public final class NonLeakDialog extends BaseDialog<NonLeakDialog> {

    private String title = "";
    private String message = "";
    /**
     * Bound to the looper of the constructing thread, so create the dialog on the main thread.
     */
    private final Handler handlerTime = new Handler();
    private int timer = 2;

    // Counts down once per second and hides the dialog when the timer runs out
    private Runnable runnable = new Runnable() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void run() {
            timer--;
            LogUtil.d(timer + "--");
            if (timer <= 0) {
                hideProgressDialog();
            } else {
                handlerTime.postDelayed(this, 1000);
            }

        }
    };
    private View view;

    public NonLeakDialog(Context baseContext) {
        super(baseContext);
        // Inflated once and kept in a field: onCreateView styles and returns it, and
        // setUiBeforShow looks up the text views on it each time.
        view = View.inflate(mContext, R.layout.lay_login_toast, null);
        widthScale(0.8f);
    }

    public void showDialog(String strTitle, String strMsg) {
        this.title = strTitle;
        this.message = strMsg;
        // A null or empty title falls back to the Success string resource.
        if (TextUtils.isEmpty(strTitle)) {
            title = getContext().getResources().getString(R.string.Success);
        } else {
            title = strTitle;
        }
        show();
        // Starting from timer 2, the dialog hides after two 1 s ticks, about 2 s after each show.
        timer = 2;
        // Removing any pending tick first means a call during a running countdown restarts it,
        // instead of starting a second countdown that shares the timer field.
        handlerTime.removeCallbacks(runnable);
        handlerTime.postDelayed(runnable, 1000);
    }


    public void hideProgressDialog() {
        try {
            if (isShowing()) {
                dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView() {
        view.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(10)));

        ImageView mImgAdsMain = view.findViewById(R.id.img_ads_main);
        // The image is always hidden in this popup.
        mImgAdsMain.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        TextView mTvNoteMydialog = view.findViewById(R.id.tv_ads_main);
        mTvNoteMydialog.setText(message);
        TextView mTvTitledialog = view.findViewById(R.id.tv_title);
        mTvTitledialog.setText(title);

    }
}
