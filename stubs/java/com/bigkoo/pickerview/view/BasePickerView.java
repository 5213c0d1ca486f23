// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.BasePickerView (the library is not
// served by any registry here): holds the picker's layout and shows it over the bottom of the
// activity's content (or in a Dialog when isDialog is set or there is no activity).
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.CustomListener;

public class BasePickerView {

    protected final Context context;
    /** The dimmed full-size layer the picker sits in when shown over the activity. */
    protected FrameLayout rootView;
    /** The picker itself: the caller's layout, inflated. */
    protected View contentView;
    private final boolean isDialog;
    private Dialog dialog;
    private ViewGroup decorView;

    public BasePickerView(Context context, boolean isDialog) {
        this.context = context;
        Activity activity = findActivity(context);
        this.isDialog = isDialog || activity == null;
        if (!this.isDialog) {
            decorView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Inflates the caller's layout and hands it to the caller's listener to wire its buttons. */
    protected View inflateLayout(int layoutRes, CustomListener customListener) {
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(isDialog ? Color.TRANSPARENT : 0x60000000);
        rootView.setClickable(true);
        // A touch on the dimmed area outside the picker closes it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView = LayoutInflater.from(context).inflate(layoutRes, rootView, false);
        contentView.setClickable(true);
        rootView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (customListener != null) {
            customListener.customLayout(contentView);
        }
        return contentView;
    }

    /** Finds a view of the caller's layout by its id name (the layout belongs to the app). */
    protected View findByName(String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : contentView.findViewById(id);
    }

    public void show() {
        if (isDialog) {
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(rootView);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            dialog.show();
        } else if (rootView.getParent() == null) {
            decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (isDialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
