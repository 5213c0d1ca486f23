// Stand-in for Android-PickerView's com.bigkoo.pickerview.OptionsPickerView (the library is not
// served by any registry here): a single-list picker on the WheelView with id options1 in the
// caller's layout; returnData() hands the chosen position to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener optionsSelectListener;
    private final WheelView wvOption1;
    private List<? extends T> options1Items = new ArrayList<>();
    private int option1;

    OptionsPickerView(Builder builder) {
        super(builder.context, builder.isDialog);
        optionsSelectListener = builder.optionsSelectListener;
        inflateLayout(builder.layoutRes, builder.customListener);
        View wheel = findByName("options1");
        wvOption1 = wheel instanceof WheelView ? (WheelView) wheel : null;
    }

    /** The rows to choose from, shown by their toString(). */
    public void setPicker(List<? extends T> optionsItems) {
        options1Items = optionsItems == null ? new ArrayList<T>() : optionsItems;
        if (wvOption1 != null) {
            List<String> texts = new ArrayList<>();
            for (T item : options1Items) {
                texts.add(String.valueOf(item));
            }
            wvOption1.setItems(texts);
            wvOption1.setCurrentItem(option1);
        }
    }

    /** The row shown as chosen (also before the rows are set). */
    public void setSelectOptions(int option1) {
        this.option1 = option1;
        if (wvOption1 != null) {
            wvOption1.setCurrentItem(option1);
        }
    }

    /** Delivers the chosen row's position to the OnOptionsSelectListener. */
    public void returnData() {
        if (optionsSelectListener == null) {
            return;
        }
        int index = wvOption1 != null ? wvOption1.getCurrentItem() : option1;
        optionsSelectListener.onOptionsSelect(index, 0, 0, null);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean isDialog;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        /** The picker's layout; it holds a WheelView with id options1. */
        public Builder setLayoutRes(int res, CustomListener listener) {
            this.layoutRes = res;
            this.customListener = listener;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        @SuppressWarnings("rawtypes")
        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
