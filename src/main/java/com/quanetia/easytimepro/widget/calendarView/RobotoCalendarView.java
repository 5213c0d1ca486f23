/*
 * Builds a month grid once, in init, and redraws it in place with updateView. Each of the 42 cells
 * is mapped to its Calendar in cellDays, or to null when it falls outside the shown month. A click
 * looks its day up by the cell's fixed index. currentCalendar is the one record of the shown
 * month. selectedDay outlives month changes, so the highlight comes back when its month is shown
 * again. Day callbacks get clones, and subclasses hook in through decorateDay, getDayCell and
 * getDayCellCount.
 */
package com.quanetia.easytimepro.widget.calendarView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month calendar built in code: a header with the previous button, the month title and the next
 * button, a row of weekday names starting on Sunday, and up to six weeks of day cells. The arrows
 * move the shown month first and then tell the listener, so getCurrentCalendar already holds the
 * new month there. A tapped day is selected and passed to the listener at 00:00 of that day.
 */
public class RobotoCalendarView extends LinearLayout {
    /**
     * Six rows fit any month: a 31-day month whose 1st is a Saturday has offset 6, so day 31 lands
     * at index 36, in the sixth row (indexes 35 to 41).
     */
    private static final int WEEKS = 6;
    private static final int DAYS_IN_WEEK = 7;
    private static final int COLOR_TEXT = Color.parseColor("#212121");
    private static final int COLOR_WEEKDAY = Color.parseColor("#757575");
    private static final int COLOR_TODAY = Color.parseColor("#1976D2");
    private static final int COLOR_SELECTED = Color.parseColor("#BBDEFB");

    public interface RobotoCalendarListener {
        void onDayClick(Calendar daySelectedCalendar);

        void onDayLongClick(Calendar daySelectedCalendar);

        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * Only its year and month matter for drawing; updateView works from startOfDay of it.
     * add(MONTH) clamps the day, so 31 January plus one month becomes the last day of February.
     */
    private final Calendar currentCalendar = Calendar.getInstance();
    /**
     * Null until the first tap on a day; it then holds a clone of that day at midnight.
     */
    private Calendar selectedDay;
    /**
     * False by default, which shows the abbreviated weekday names as they come.
     */
    private boolean shortWeekDays;
    private RobotoCalendarListener robotoCalendarListener;

    private TextView dateTitle;
    private final TextView[] weekDayViews = new TextView[DAYS_IN_WEEK];
    private final LinearLayout[] weekRows = new LinearLayout[WEEKS];
    /**
     * dayCells, dayNumbers and cellDays are parallel arrays indexed week * 7 + column, with column
     * 0 being Sunday.
     */
    private final LinearLayout[] dayCells = new LinearLayout[WEEKS * DAYS_IN_WEEK];
    private final TextView[] dayNumbers = new TextView[WEEKS * DAYS_IN_WEEK];
    /**
     * Rebuilt on every updateView; a null entry marks a cell outside the month and makes clicks on
     * it do nothing.
     */
    private final Calendar[] cellDays = new Calendar[WEEKS * DAYS_IN_WEEK];

    public RobotoCalendarView(Context context) {
        super(context);
        init();
    }

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Rounds to the nearest pixel: dp(34) at density 2.625 is 89.25 + 0.5, which gives 89.
     */
    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dateTitle is created inside createHeader and the grid views in the loops below, so both must
     * exist before the closing updateView writes into them.
     */
    private void init() {
        setOrientation(VERTICAL);
        // A background set from layout or style is kept; white is only the fallback.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        addView(createHeader(), new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout weekDayRow = new LinearLayout(getContext());
        weekDayRow.setOrientation(HORIZONTAL);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView weekDay = new TextView(getContext());
            weekDay.setGravity(Gravity.CENTER);
            weekDay.setTextColor(COLOR_WEEKDAY);
            weekDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            weekDayViews[i] = weekDay;
            // Width 0 with weight 1 splits the row into seven equal columns; the week rows below
            // use the same scheme so the columns line up.
            weekDayRow.addView(weekDay, new LayoutParams(0, dp(32), 1f));
        }
        addView(weekDayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int d = 0; d < DAYS_IN_WEEK; d++) {
                // The listeners capture the cell position, not a date, so the same listeners stay
                // right after every month change.
                final int index = week * DAYS_IN_WEEK + d;
                LinearLayout cell = new LinearLayout(getContext());
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setPadding(0, dp(4), 0, dp(4));
                TextView number = new TextView(getContext());
                number.setGravity(Gravity.CENTER);
                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // A fixed 34 dp square, so number backgrounds set by subclasses are the same size
                // in every cell.
                cell.addView(number, new LayoutParams(dp(34), dp(34)));
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayCellClick(index);
                    }
                });
                cell.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onDayCellLongClick(index);
                    }
                });
                dayCells[index] = cell;
                dayNumbers[index] = number;
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            weekRows[week] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // This first draw runs during construction, before any subclass constructor body.
        updateView();
    }

    private View createHeader() {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);

        TextView left = createArrow("<", "Previous month");
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // add rolls the year over: going back from January shows December of the year
                // before.
                currentCalendar.add(Calendar.MONTH, -1);
                updateView();
                if (robotoCalendarListener != null) {
                    robotoCalendarListener.onLeftButtonClick();
                }
            }
        });
        // A fixed 48 dp column at each end; the title takes the width left between them.
        header.addView(left, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));

        dateTitle = new TextView(getContext());
        dateTitle.setGravity(Gravity.CENTER);
        dateTitle.setTextColor(COLOR_TEXT);
        dateTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dateTitle.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(dateTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        TextView right = createArrow(">", "Next month");
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCalendar.add(Calendar.MONTH, 1);
                updateView();
                if (robotoCalendarListener != null) {
                    robotoCalendarListener.onRightButtonClick();
                }
            }
        });
        header.addView(right, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
        return header;
    }

    private TextView createArrow(String text, String description) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setContentDescription(description);
        arrow.setGravity(Gravity.CENTER);
        // The arrows reuse the colour that marks today.
        arrow.setTextColor(COLOR_TODAY);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        arrow.setTypeface(Typeface.DEFAULT_BOLD);
        arrow.setClickable(true);
        return arrow;
    }

    public void setRobotoCalendarListener(RobotoCalendarListener robotoCalendarListener) {
        this.robotoCalendarListener = robotoCalendarListener;
    }

    /**
     * True shows one-letter weekday names, false three-letter ones.
     */
    public void setShortWeekDays(boolean shortWeekDays) {
        this.shortWeekDays = shortWeekDays;
        // Redraws at once, so the weekday row changes without waiting for a month change.
        updateView();
    }

    public void showDateTitle(boolean show) {
        // INVISIBLE keeps the title's space, so the arrows stay at the two ends.
        dateTitle.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * The shown month. The caller gets a copy, so changing it does not move the calendar.
     */
    public Calendar getCurrentCalendar() {
        // Mutating this copy is not enough; the shown month only moves through the arrow buttons.
        return (Calendar) currentCalendar.clone();
    }

    /**
     * Redraws the title, the weekday names and the days of the shown month.
     */
    public void updateView() {
        // Uses the default locale for the full month name and the year, for example a title like
        // "March 2024".
        dateTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentCalendar.getTime()));

        // This array is indexed by the Calendar day constants 1 to 7, with slot 0 empty, so SUNDAY
        // + i walks Sunday to Saturday.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            String name = names[Calendar.SUNDAY + i];
            // The length check keeps substring from failing on an empty name; that name shows as
            // empty.
            weekDayViews[i].setText(shortWeekDays && name.length() > 0 ? name.substring(0, 1) : name);
        }

        Calendar first = startOfDay(currentCalendar);
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Leading blank cells: a month whose 1st is a Wednesday gives DAY_OF_WEEK 4 minus 1, which
        // is 3, so day 1 sits at index 3.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The real length of this month: 28 or 29 for February depending on the year, 30 or 31
        // otherwise.
        int daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Taken once per redraw, at midnight, so each cell is compared against the same today.
        Calendar today = startOfDay(Calendar.getInstance());

        for (int index = 0; index < dayCells.length; index++) {
            // With offset 3, indexes 0 to 2 give -2 to 0 and stay blank, and index 33 gives day
            // 31.
            int dayOfMonth = index - offset + 1;
            LinearLayout cell = dayCells[index];
            TextView number = dayNumbers[index];
            // A blank cell is cleared completely because cells are reused between months.
            // decorateDay still gets a null day so a subclass can clear its own additions.
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                cellDays[index] = null;
                cell.setClickable(false);
                cell.setLongClickable(false);
                cell.setBackground(null);
                number.setText("");
                number.setBackground(null);
                decorateDay(index, null, cell, number);
                continue;
            }
            // Cloned from first, so every day in cellDays, and every day passed to the listener,
            // is at 00:00.
            Calendar day = (Calendar) first.clone();
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            cellDays[index] = day;
            cell.setClickable(true);
            cell.setLongClickable(true);
            number.setText(String.valueOf(dayOfMonth));
            // Cleared before decorateDay, so a background a subclass set for another month's day
            // does not stay behind.
            number.setBackground(null);
            boolean isToday = sameDay(day, today);
            // Colour and typeface are set on every pass because a cell that was today may now show
            // another day.
            number.setTextColor(isToday ? COLOR_TODAY : COLOR_TEXT);
            number.setTypeface(isToday ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Matched by year and day of year, so the highlight follows the date, not the cell.
            if (selectedDay != null && sameDay(day, selectedDay)) {
                GradientDrawable selected = new GradientDrawable();
                selected.setColor(COLOR_SELECTED);
                selected.setCornerRadius(dp(6));
                cell.setBackground(selected);
            } else {
                cell.setBackground(null);
            }
            // Runs after the base styling, so a subclass can override the text colour, typeface
            // and number background set above.
            decorateDay(index, day, cell, number);
        }

        // Weeks that hold no day of this month are hidden.
        for (int week = 0; week < WEEKS; week++) {
            boolean hasDay = false;
            for (int d = 0; d < DAYS_IN_WEEK; d++) {
                if (cellDays[week * DAYS_IN_WEEK + d] != null) {
                    hasDay = true;
                    break;
                }
            }
            // GONE removes the row from the layout: a 28-day February whose 1st is a Sunday fills
            // rows 0 to 3 exactly, so rows 4 and 5 are hidden.
            weekRows[week].setVisibility(hasDay ? VISIBLE : GONE);
        }
    }

    private void onDayCellClick(int index) {
        Calendar day = cellDays[index];
        // A cell outside the month holds null, so a click there changes nothing.
        if (day == null) {
            return;
        }
        // The selection is stored before the redraw so the highlight shows in this pass. The
        // listener gets a second clone, so changes on its side cannot move the selection.
        selectedDay = (Calendar) day.clone();
        updateView();
        if (robotoCalendarListener != null) {
            robotoCalendarListener.onDayClick((Calendar) day.clone());
        }
    }

    private boolean onDayCellLongClick(int index) {
        Calendar day = cellDays[index];
        if (day == null) {
            // False leaves the long press unconsumed for a blank cell. A day cell returns true
            // even when no listener is set.
            return false;
        }
        if (robotoCalendarListener != null) {
            robotoCalendarListener.onDayLongClick((Calendar) day.clone());
        }
        return true;
    }

    protected int getDayCellCount() {
        // Always WEEKS * DAYS_IN_WEEK, that is 42.
        return dayCells.length;
    }

    /**
     * The vertical cell at this index, holding the day number first.
     */
    protected LinearLayout getDayCell(int index) {
        // Valid indexes are 0 to 41, laid out as in dayCells.
        return dayCells[index];
    }

    /**
     * Lets a subclass style a cell after each redraw. day is null for a cell outside the month.
     * The first redraw runs inside this class's constructor, before a subclass's fields are set.
     */
    protected void decorateDay(int index, Calendar day, LinearLayout cell, TextView dayNumber) {
    }

    protected static Calendar startOfDay(Calendar calendar) {
        // Works on a clone, so the caller's calendar keeps its time.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    protected static boolean sameDay(Calendar a, Calendar b) {
        // Ignores the time of day, so 00:00 and 23:59 on one date count as the same day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
