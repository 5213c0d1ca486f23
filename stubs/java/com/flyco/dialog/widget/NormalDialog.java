// Stand-in for FlycoDialog's com.flyco.dialog.widget.NormalDialog (the library is not served by any
// registry here): an alert dialog with a title, a message and up to three buttons, each calling
// its OnBtnClickL (or closing the dialog when it has none).
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * onCreateView builds the card's views once, and setUiBeforShow fills them from the builder fields
 * before each showing, so changes made between showings still appear. The title is hidden when
 * null or empty. The button row is rebuilt every time, and each button takes an equal share of the
 * width. Button texts past the third are ignored, as are missing colors or listeners.
 */
public class NormalDialog extends BaseDialog<NormalDialog> {

    private String mTitle = "";
    private String mContent = "";
    private String[] mBtnTexts = {"cancel", "confirm"};
    private int[] mBtnTextColors = {Color.parseColor("#383838"), Color.parseColor("#383838")};
    private OnBtnClickL[] mBtnClickLs = new OnBtnClickL[0];
    private TextView mTvTitle;
    private TextView mTvContent;
    private LinearLayout mLlBtns;

    public NormalDialog(Context context) {
        super(context);
        widthScale(0.88f);
    }

    public NormalDialog title(String title) {
        mTitle = title;
        return this;
    }

    public NormalDialog content(String content) {
        mContent = content;
        return this;
    }

    /** Button texts, left to right (one to three buttons). */
    public NormalDialog btnText(String... btnTexts) {
        mBtnTexts = btnTexts;
        return this;
    }

    public NormalDialog btnTextColor(int... btnTextColors) {
        mBtnTextColors = btnTextColors;
        return this;
    }

    /** Click listeners for the buttons, left to right. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        mBtnClickLs = onBtnClickLs;
    }

    @Override
    public View onCreateView() {
        int pad = dp2px(15);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));

        mTvTitle = new TextView(mContext);
        mTvTitle.setTextSize(20);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitle.setTextColor(Color.parseColor("#222222"));
        mTvTitle.setPadding(pad, pad, pad, 0);
        root.addView(mTvTitle);

        mTvContent = new TextView(mContext);
        mTvContent.setTextSize(16);
        mTvContent.setTextColor(Color.parseColor("#383838"));
        mTvContent.setPadding(pad, pad, pad, pad);
        root.addView(mTvContent);

        mLlBtns = new LinearLayout(mContext);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mLlBtns, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(45)));
        return root;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setText(mTitle);
        mTvTitle.setVisibility(mTitle == null || mTitle.isEmpty() ? View.GONE : View.VISIBLE);
        mTvContent.setText(mContent);
        mLlBtns.removeAllViews();
        for (int i = 0; i < mBtnTexts.length && i < 3; i++) {
            final int index = i;
            TextView btn = new TextView(mContext);
            btn.setText(mBtnTexts[i]);
            btn.setGravity(Gravity.CENTER);
            btn.setTextSize(15);
            if (i < mBtnTextColors.length) {
                btn.setTextColor(mBtnTextColors[i]);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < mBtnClickLs.length && mBtnClickLs[index] != null) {
                        mBtnClickLs[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            mLlBtns.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }
}
