/*
 * Asks the user to confirm with one or two buttons and reports the choice through
 * onSelectFinishCallBack. Each short constructor fills in defaults and delegates to the full
 * constructor. That constructor stores texts, colors, type and callback in outer fields, then
 * creates MyDialog, shows it and attaches a DismissCallbackListener. MyDialog reads those shared
 * fields in setUiBeforShow: type 1 gives a single OK button, and any other type adds the cancel
 * row. Empty strings and zero colors leave the layout's own text and colors in place.
 */
package com.quanetia.easytimepro.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.quanetia.easytimepro.R;

import com.flyco.dialog.utils.CornerUtils;

public final class CustomeSelectDialog {
    /**
     * 1 means a single OK button; any other value also shows the cancel button. The same value
     * decides what DismissCallbackListener reports on close.
     */
    private int type = 1;
    private Activity basecontext;

    private String str_title = "";
    private String str_note = "";
    private CharSequence str_note2 = "";
    private String str_cancle = "";
    private String str_ok = "";
    /**
     * 0 means keep the layout's color, so a color whose int value is 0 cannot be applied to either
     * button.
     */
    private int color_tv_ok;
    private int color_tv_cancle;


    /**
     * Called from both buttons and from the dismiss listener with no null check, so it must not be
     * null.
     */
    private onSelectFinishCallBack callBack;

    public MyDialog getDialog() {
        return dialog;
    }

    /**
     * Replaces the dialog that showDialog acts on; the new dialog gets none of the width, cancel
     * flags or dismiss listener that the constructor applies.
     */
    public void setDialog(MyDialog dialog) {
        this.dialog = dialog;
    }

    private MyDialog dialog;

    public final class MyDialog extends BaseDialog<MyDialog> {

        private TextView mTvTitleMydialog;
        private TextView mTvNoteMydialog;
        private TextView mTvNote2Mydialog;
        private LinearLayout mLayCancleMydialog;
        private TextView mTvCancleMydialog;
        private TextView mTvSureMydialog;


        public MyDialog(Context baseContext) {
            super(baseContext);
        }

        @Override
        public View onCreateView() {


            View inflate = View.inflate(mContext, R.layout.dialog_mycustome, null);
            inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(10)));

            mTvTitleMydialog = inflate.findViewById(R.id.tv_title_mydialog);
            mTvNoteMydialog = inflate.findViewById(R.id.tv_note_mydialog);
            mTvNote2Mydialog = inflate.findViewById(R.id.tv_note2_mydialog);
            mLayCancleMydialog = inflate.findViewById(R.id.lay_cancle_mydialog);
            mTvCancleMydialog = inflate.findViewById(R.id.tv_cancle_mydialog);
            mTvSureMydialog = inflate.findViewById(R.id.tv_sure_mydialog);


            return inflate;
        }

        @Override
        public void setUiBeforShow() {
            if (type == 1) {
                mLayCancleMydialog.setVisibility(View.GONE);
                // Type 1 turns OK blue here, but a nonzero color_tv_ok below overrides it. For
                // example, type 1 with color_tv_ok 0 stays blue.
                mTvSureMydialog.setTextColor(basecontext.getResources().getColor(R.color.Blue));
            } else {
                mLayCancleMydialog.setVisibility(View.VISIBLE);

            }
            if (!TextUtils.isEmpty(str_title)) {
                mTvTitleMydialog.setText(str_title);
            }
            if (!TextUtils.isEmpty(str_note)) {
                mTvNoteMydialog.setText(str_note);
            }
            // TextUtils.isEmpty treats null as empty, so a null or empty second note hides its
            // view. The other texts in that case just keep the layout default.
            if (!TextUtils.isEmpty(str_note2)) {
                mTvNote2Mydialog.setText(str_note2);
                mTvNote2Mydialog.setVisibility(View.VISIBLE);
            } else {
                mTvNote2Mydialog.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(str_ok)) {
                mTvSureMydialog.setText(str_ok);
            }
            if (!TextUtils.isEmpty(str_cancle)) {
                mTvCancleMydialog.setText(str_cancle);
            }
            if (color_tv_ok != 0) {
                mTvSureMydialog.setTextColor(color_tv_ok);
            }
            if (color_tv_cancle != 0) {
                mTvCancleMydialog.setTextColor(color_tv_cancle);
            }
            mTvSureMydialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    callBack.doWork(true);
                    dismiss();
                }
            });
            mTvCancleMydialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    callBack.doWork(false);
                    dismiss();
                }
            });


        }
    }

    /**
     * The delegating constructors below pass empty strings for any title, second note or button
     * text they do not take. They also pass 0 for colors they do not take and true for both cancel
     * flags.
     */
    public CustomeSelectDialog(int type, Activity basecontext, String str_note,
                               int color_tv_ok, int color_tv_cancle, onSelectFinishCallBack callBack) {
        this(type, basecontext, "", str_note, "", "", "", color_tv_ok, color_tv_cancle, true, true, callBack);
    }

    public CustomeSelectDialog(int type, Activity basecontext, String str_note, onSelectFinishCallBack callBack) {
        this(type, basecontext, "", str_note, "", "", "", 0, 0, true, true, callBack);
    }

    public CustomeSelectDialog(int type, Activity basecontext, String str_note, String str_ok, onSelectFinishCallBack callBack) {
        this(type, basecontext, "", str_note, "", "", str_ok, 0, 0, true, true, callBack);
    }

    public CustomeSelectDialog(int type, Activity baseContext, String str_note1, String str_cancle, String str_ok, int color_tv_ok, int color_tv_cancle, onSelectFinishCallBack callBack) {
        this(type, baseContext, "", str_note1, "", str_cancle, str_ok, color_tv_ok, color_tv_cancle, true, true, callBack);
    }

    public CustomeSelectDialog(int type, Activity baseContext, String str_title, String str_note1, String str_note2, String str_cancle, String str_ok, int color_tv_ok, int color_tv_cancle, onSelectFinishCallBack callBack) {
        this(type, baseContext, str_title, str_note1, str_note2, str_cancle, str_ok, color_tv_ok, color_tv_cancle, true, true, callBack);
    }

    public CustomeSelectDialog(int type, Activity basecontext, String str_title, String str_note, String str_note2, String str_cancle, String str_ok,
                               int color_tv_ok, int color_tv_cancle, boolean iscancleable, boolean iscanceled, onSelectFinishCallBack callBack) {
        // Every field is assigned before MyDialog is created and shown, because its view setup
        // reads these fields rather than taking arguments.
        this.type = type;
        this.basecontext = basecontext;
        this.callBack = callBack;
        this.str_title = str_title;
        this.str_note = str_note;
        this.str_note2 = str_note2;
        this.str_cancle = str_cancle;
        this.str_ok = str_ok;
        this.color_tv_ok = color_tv_ok;
        this.color_tv_cancle = color_tv_cancle;
        dialog = new MyDialog(basecontext);
        dialog.widthScale(0.7f);
        dialog.show();
        // iscancleable controls closing by a touch outside the dialog, and iscanceled controls
        // closing by the back key.
        dialog.setCanceledOnTouchOutside(iscancleable);
        dialog.setCancelable(iscanceled);
        // Closing by a touch outside or by the back key reports doWork(true) for type 1 and
        // doWork(false) for any other type.
        dialog.setOnDismissListener(new DismissCallbackListener(type, callBack));

    }


    public CustomeSelectDialog(int type, Activity basecontext, String str_note, String str_ok, boolean iscancleable, boolean iscanceled, onSelectFinishCallBack callBack) {
        this(type, basecontext, "", str_note, "", "", str_ok, 0, 0, iscancleable, iscanceled, callBack);
    }

    /**
     * Shows the existing dialog again only if it is hidden. Texts cannot be changed here because
     * the fields are private and set only in the constructor, so a new object is needed for new
     * text.
     */
    public void showDialog() {
        if (null != dialog) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    public interface onSelectFinishCallBack {
        //true means ok ,false means cancle
        public void doWork(boolean isok);

        void doBack();
    }

}
