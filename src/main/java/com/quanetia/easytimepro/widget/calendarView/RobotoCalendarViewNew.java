package com.quanetia.easytimepro.widget.calendarView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The schedule calendar: a RobotoCalendarView that also shows a short note under a day (the shift
 * name) and marks a day with a filled circle in the colour of its status: late, early leave,
 * absent, leave or overtime. Notes and marks are kept per date, so they show again when their
 * month comes back; a newer mark on a day replaces the older one.
 */
public class RobotoCalendarViewNew extends RobotoCalendarView {
    // The same colours the schedule screen uses for these statuses in its legend text.
    private static final int COLOR_LATE = Color.parseColor("#FF3366");
    private static final int COLOR_EARLY_LEAVE = Color.parseColor("#A2CB3C");
    private static final int COLOR_ABSENT = Color.parseColor("#0494E3");
    private static final int COLOR_LEAVE = Color.parseColor("#F6B621");
    private static final int COLOR_OVERTIME = Color.parseColor("#5BD7A3");

    public interface RobotoCalendarListener extends RobotoCalendarView.RobotoCalendarListener {
    }

    private final Map<String, String> notes = new HashMap<>();
    private final Map<String, Integer> marks = new HashMap<>();
    // Set after the superclass constructor has drawn the month once; null until then.
    private TextView[] noteViews;

    public RobotoCalendarViewNew(Context context) {
        super(context);
        initNotes();
    }

    public RobotoCalendarViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNotes();
    }

    public RobotoCalendarViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNotes();
    }

    private void initNotes() {
        TextView[] views = new TextView[getDayCellCount()];
        for (int i = 0; i < views.length; i++) {
            TextView note = new TextView(getContext());
            note.setGravity(Gravity.CENTER);
            note.setSingleLine(true);
            note.setEllipsize(TextUtils.TruncateAt.END);
            note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            note.setTextColor(Color.parseColor("#616161"));
            getDayCell(i).addView(note, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            views[i] = note;
        }
        noteViews = views;
        updateView();
    }

    private static String dayKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return dayKey(calendar);
    }

    private static String dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Shows the note under that day; a null or empty note clears it.
     */
    public void ShowDayofMonthNote(Date date, String note) {
        if (TextUtils.isEmpty(note)) {
            notes.remove(dayKey(date));
        } else {
            notes.put(dayKey(date), note);
        }
        updateView();
    }

    public void markLateCircle(Date date) {
        mark(date, COLOR_LATE);
    }

    public void markEarlyLeaveCircle(Date date) {
        mark(date, COLOR_EARLY_LEAVE);
    }

    public void markAbsentCircle(Date date) {
        mark(date, COLOR_ABSENT);
    }

    public void markLeaveCircle(Date date) {
        mark(date, COLOR_LEAVE);
    }

    public void markOvertimeCircle(Date date) {
        mark(date, COLOR_OVERTIME);
    }

    private void mark(Date date, int color) {
        marks.put(dayKey(date), color);
        updateView();
    }

    @Override
    protected void decorateDay(int index, Calendar day, LinearLayout cell, TextView dayNumber) {
        if (noteViews == null) {
            return;
        }
        TextView note = noteViews[index];
        if (day == null) {
            note.setText("");
            return;
        }
        String key = dayKey(day);
        String text = notes.get(key);
        note.setText(text == null ? "" : text);
        Integer color = marks.get(key);
        if (color != null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            dayNumber.setBackground(circle);
            // Dark text on the light status colours, white on the darker ones.
            int brightness = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
            dayNumber.setTextColor(brightness > 160 ? Color.parseColor("#212121") : Color.WHITE);
            dayNumber.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
