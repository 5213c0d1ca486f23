/*
 * Shows a message popup with a title and an optional image, then closes it on its own after a
 * short countdown. The constructor builds the inner MyDialog, shows it at once and posts the first
 * tick to a handler. The runnable shares the timer field with the outer object and re-posts itself
 * until the count reaches zero, then calls hideProgressDialog. MyDialog copies the title and
 * message into fields, finds its views in onCreateView and writes the text into them in
 * setUiBeforShow.
 */
package com.quanetia.easytimepro.widget;

import android.annotation.TargetApi;
import android.app.Activity;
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

public final class CustomMessageDialog {

    /**
     * Seconds left before the popup hides itself. With 2, the first tick leaves 1 and re-posts;
     * the second leaves 0 and hides the popup about 2 s after construction.
     */
    private int timer = 2;
    private final MyDialog dialog;
    private Activity baseContext;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds this
     * object; build it on the main thread so ticks and dismiss run there.
     */
    private final Handler handler_time = new Handler();
    // Counts down once per second and hides the dialog when the timer runs out
    private final Runnable runnable = new Runnable() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void run() {
            timer--;
            LogUtil.d(timer + "--");
            if (timer <= 0) {
                hideProgressDialog();
            } else {
                handler_time.postDelayed(this, 1000);
            }
        }
    };

    public final class MyDialog extends BaseDialog<MyDialog> {

        private String strtitle = "";
        private String mstr_msg = "";

        private ImageView mImgAdsMain;
        private boolean isshowads;
        private TextView mTvNoteMydialog;
        private TextView mTvTitledialog;


        public MyDialog(Context baseContext, String strtitle, String str_msg, boolean isshowads) {
            super(baseContext);
            mstr_msg = str_msg;
            this.isshowads = isshowads;
            // A null or empty title falls back to the Success string resource, so a title is
            // always set.
            if (TextUtils.isEmpty(strtitle)) {
                this.strtitle = baseContext.getResources().getString(R.string.Success);
            } else {
                this.strtitle = strtitle;
            }

        }


        public String getMstr_msg() {
            return mstr_msg;
        }

        public void setMstr_msg(String mstr_msg) {
            this.mstr_msg = mstr_msg;
        }

        public String getStrtitle() {
            return strtitle;
        }

        public void setStrtitle(String strtitle) {
            this.strtitle = strtitle;
        }

        @Override
        public View onCreateView() {


            View inflate = View.inflate(mContext, R.layout.lay_login_toast, null);
            inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(10)));

            mTvNoteMydialog = inflate.findViewById(R.id.tv_ads_main);
            mTvTitledialog = inflate.findViewById(R.id.tv_title);
            mImgAdsMain = inflate.findViewById(R.id.img_ads_main);
            // The image is visible only when isshowads is true; GONE also removes the space it
            // would take.
            mImgAdsMain.setVisibility(isshowads ? View.VISIBLE : View.GONE);

            return inflate;
        }

        @Override
        public void setUiBeforShow() {

            mTvNoteMydialog.setText(mstr_msg);
            mTvTitledialog.setText(strtitle);


        }
    }


    public CustomMessageDialog(Activity basecontext, String str_msg) {
        this(basecontext, str_msg, false);
    }

    public CustomMessageDialog(Activity baseContext, String strTitle, String str_msg, boolean isshowads) {

        dialog = new MyDialog(baseContext, strTitle, str_msg, isshowads);

        dialog.widthScale(0.8f);
        // Shown before the first tick is posted, so the countdown measures time on screen; the two
        // flags also let a touch outside or the back key close it early.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(NoOpDismissListener.instance);
        handler_time.postDelayed(runnable, 1000);
    }

    public CustomMessageDialog(Activity baseContext, String str_msg, boolean isshowads) {
        this(baseContext, "", str_msg, isshowads);
    }

    /**
     * Dismisses only while still showing, so a tick that arrives after the user closed the popup
     * does nothing; any exception from dismiss is printed and swallowed.
     */
    public void hideProgressDialog() {
        try {

            if (null != dialog) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the popup again without posting the countdown, so after the timer has hidden it once,
     * a later show stays up until the user closes it.
     */
    public void showDialog() {
        if (null != dialog) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

}
