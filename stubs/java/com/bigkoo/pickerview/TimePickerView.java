// Stand-in for Android-PickerView's com.bigkoo.pickerview.TimePickerView (the library is not served
// by any registry here): a date/time picker made of WheelViews found in the caller's layout by the
// ids year, month, day, hour, min and second; returnData() hands the chosen time to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener timeSelectListener;
    private final Calendar startDate;
    private final Calendar endDate;
    private final WheelView[] wheels = new WheelView[6];
    /** The chosen year, month (1-12), day, hour, minute and second. */
    private final int[] values = new int[6];
    /** The value each wheel's first row stands for. */
    private final int[] firstValues = new int[6];

    TimePickerView(Builder builder) {
        super(builder.context, builder.isDialog);
        timeSelectListener = builder.timeSelectListener;
        startDate = builder.startDate;
        endDate = builder.endDate;
        inflateLayout(builder.layoutRes, builder.customListener);

        Calendar date = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        Calendar clamped = clamp(date);
        for (int i = 0; i < 6; i++) {
            values[i] = clamped.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        }

        ViewGroup container = (ViewGroup) findByName("timepicker");
        for (int i = 0; i < 6; i++) {
            View view = findByName(WHEEL_IDS[i]);
            if (view == null && container != null && builder.type[i]) {
                // The layout has the wheel container but not the wheels: they are added to it.
                view = new WheelView(context);
                container.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            if (!(view instanceof WheelView)) {
                continue;
            }
            final int index = i;
            WheelView wheel = (WheelView) view;
            wheels[i] = wheel;
            wheel.setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            wheel.setTextSize(builder.contentSize);
            wheel.setDividerColor(builder.dividerColor);
            wheel.isCenterLabel(builder.centerLabel);
            wheel.setLabel(builder.labels[i]);
            wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int item) {
                    values[index] = firstValues[index] + item;
                    refreshWheels(index + 1);
                }
            });
        }
        refreshWheels(0);
    }

    /** Refills the wheels from index on, keeping each chosen value inside the allowed range. */
    private void refreshWheels(int from) {
        for (int i = from; i < 6; i++) {
            int[] range = range(i);
            values[i] = Math.max(range[0], Math.min(values[i], range[1]));
            firstValues[i] = range[0];
            if (wheels[i] != null) {
                List<String> items = new ArrayList<>();
                for (int v = range[0]; v <= range[1]; v++) {
                    items.add(i == 0 ? String.valueOf(v) : String.format(Locale.US, "%02d", v));
                }
                wheels[i].setItems(items);
                wheels[i].setCurrentItem(values[i] - range[0]);
            }
        }
    }

    /** The allowed first and last value of field i, given the values chosen before it. */
    private int[] range(int i) {
        int min;
        int max;
        switch (i) {
            case 0:
                min = 1900;
                max = 2100;
                break;
            case 1:
                min = 1;
                max = 12;
                break;
            case 2: {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(values[0], values[1] - 1, 1);
                min = 1;
                max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            }
            case 3:
                min = 0;
                max = 23;
                break;
            default:
                min = 0;
                max = 59;
                break;
        }
        // At the edges of the range the earlier fields pin this one too.
        if (startDate != null && samePrefix(startDate, i)) {
            min = Math.max(min, startDate.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        if (endDate != null && samePrefix(endDate, i)) {
            max = Math.min(max, endDate.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        return new int[]{min, Math.max(min, max)};
    }

    private boolean samePrefix(Calendar bound, int count) {
        for (int i = 0; i < count; i++) {
            if (bound.get(FIELDS[i]) + (i == 1 ? 1 : 0) != values[i]) {
                return false;
            }
        }
        return true;
    }

    private Calendar clamp(Calendar date) {
        if (startDate != null && date.before(startDate)) {
            return (Calendar) startDate.clone();
        }
        if (endDate != null && date.after(endDate)) {
            return (Calendar) endDate.clone();
        }
        return date;
    }

    /** Delivers the chosen time to the OnTimeSelectListener. */
    public void returnData() {
        if (timeSelectListener == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        // Passes null as the View, whereas the library's returnData passes the view that was
        // clicked to confirm.
        timeSelectListener.onTimeSelect(c.getTime(), null);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = new String[6];
        private boolean centerLabel = true;
        private boolean isDialog;
        private int contentSize = 18;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        /**
         * Starts at 0, so a Builder without setLayoutRes has nothing to inflate, whereas the
         * library's Builder defaults to its own time-picker layout.
         */
        private int layoutRes;
        private CustomListener customListener;
        private int dividerColor = 0xFFD5D5D5;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            this.centerLabel = isCenterLabel;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        /** Text size of the wheels, in sp. */
        public Builder setContentSize(int textSizeContent) {
            this.contentSize = textSizeContent;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** The picker's layout; it holds the wheels (ids year, month, day, hour, min, second). */
        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        /** Which of year, month, day, hour, minute and second are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String label_year, String label_month, String label_day,
                                String label_hours, String label_mins, String label_seconds) {
            this.labels = new String[]{label_year, label_month, label_day, label_hours, label_mins, label_seconds};
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
