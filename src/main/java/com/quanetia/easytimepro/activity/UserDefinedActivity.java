/*
 * Lets the user pick a time slot and hands it back as a sticky "TimeSlot" MessageEvent before
 * closing. In mode 1 a calendar is shown, and tapping one day posts that day as both start and
 * end. In mode 2 start and end fields are shown, each filled through a year-month-day picker whose
 * callback stores a Date, an epoch-seconds value and a display string. Save posts only when both
 * seconds values are non-zero and the end is not before the start.
 */
package com.quanetia.easytimepro.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanetia.easytimepro.R;
import com.quanetia.easytimepro.base.BaseActivity;
import com.quanetia.easytimepro.share.MessageEvent;
import com.quanetia.easytimepro.utils.AppUtils;
import com.quanetia.easytimepro.utils.LogUtil;
import com.quanetia.easytimepro.utils.TimeUtils;
import com.quanetia.easytimepro.widget.calendarView.RobotoCalendarView;

import java.util.Calendar;
import java.util.Date;

import com.bigkoo.pickerview.TimePickerView;

import com.bigkoo.pickerview.listener.CustomListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.greenrobot.eventbus.EventBus;

public final class UserDefinedActivity extends BaseActivity implements RobotoCalendarView.RobotoCalendarListener {
    String strStartTime;
    String strEndTime;
    /**
     * Chosen start and end in epoch seconds (milliseconds divided by 1000, truncated); they stay 0
     * until something is picked, which is what Save tests for.
     */
    private long strStart, strEnd;
    private int type = 1;
    /**
     * The picker callback writes each of these together with its matching seconds field, and Save
     * checks those fields for 0 before it reads these.
     */
    private Date startDate = null;
    private Date endDate = null;
    /**
     * Kept in a field because the dialog's button listeners are created before build() returns and
     * reach the picker only later, when clicked.
     */
    TimePickerView pickView;

    /**
     * Swaps the two tab icons and shows either the calendar or the date-field layout; any type
     * other than 1 gets the date-field layout.
     */
    private void initSelect() {
        if (type == 1) {
            ((ImageView) findViewById(R.id.img_left_ud)).setImageResource(R.mipmap.ic_action_06);
            ((ImageView) findViewById(R.id.img_right_ud)).setImageResource(R.mipmap.ic_action_07);
            findViewById(R.id.lay_calendar_ud).setVisibility(View.VISIBLE);
            findViewById(R.id.lay_date_ud).setVisibility(View.GONE);
        } else {
            ((ImageView) findViewById(R.id.img_left_ud)).setImageResource(R.mipmap.ic_action_07);
            ((ImageView) findViewById(R.id.img_right_ud)).setImageResource(R.mipmap.ic_action_06);
            findViewById(R.id.lay_calendar_ud).setVisibility(View.GONE);
            findViewById(R.id.lay_date_ud).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the display strings, sets the title and back button, and registers this activity as
     * the calendar listener so that day taps reach onDayClick.
     */
    private void initView() {
        strStartTime = "";
        strEndTime = "";

        changeTitle(getString(R.string.UserDefined));
        initBaseBackView();

        ((RobotoCalendarView) findViewById(R.id.calend_ud)).setRobotoCalendarListener(this);
        ((RobotoCalendarView) findViewById(R.id.calend_ud)).setShortWeekDays(false);
        ((RobotoCalendarView) findViewById(R.id.calend_ud)).showDateTitle(true);
        ((RobotoCalendarView) findViewById(R.id.calend_ud)).updateView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.Companion.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_defined);
        initView();
    }

    @Override
    public void onDayClick(Calendar daySelectedCalendar) {
        // Start and end both get the tapped day's time in epoch seconds, so the posted slot begins
        // and ends at the same instant.
        strStart = daySelectedCalendar.getTime().getTime() / 1000;
        strEnd = daySelectedCalendar.getTime().getTime() / 1000;
        // Posted sticky so that a subscriber registering after this activity has finished still
        // receives the latest slot.
        EventBus.getDefault().postSticky(new MessageEvent("TimeSlot", strStart, strEnd));
        finish();
    }

    @Override
    public void onDayLongClick(Calendar daySelectedCalendar) {

    }

    @Override
    public void onLeftButtonClick() {

    }

    @Override
    public void onRightButtonClick() {

    }

    /**
     * The two tabs switch mode, the two time fields open the picker for start (1) or end (2), and
     * Save validates before posting.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left_ud:
                type = 1;
                initSelect();
                break;
            case R.id.lay_right_ud:
                type = 2;
                initSelect();
                break;
            case R.id.tvEndTime:
                showTimeSelect(2);
                break;
            case R.id.tv_Save:
                // Zero means the picker was never confirmed for this end of the slot.
                if (strStart == 0) {
                    AppUtils.showToast(getContext(), getResources().getString(R.string.NoStartTime));
                } else if (strEnd == 0) {
                    AppUtils.showToast(getContext(), getResources().getString(R.string.NoEndTime));
                } else if (endDate.getTime() >= startDate.getTime()) {
                    EventBus.getDefault().postSticky(new MessageEvent("TimeSlot", strStart, strEnd));

                    finish();
                } else {
                    AppUtils.showToast(getContext(), "End Date should be greater than Start Date");
                }
                break;
            case R.id.lay_time_start:
                showTimeSelect(1);
                break;
        }
    }

    /**
     * Builds and shows a date-only picker; timeType 1 fills the start values and any other value
     * fills the end values.
     */
    private void showTimeSelect(final int timeType) {
        final Calendar selectedDate = Calendar.getInstance();
        // These locals shadow the Date fields, which is why the callback writes through
        // UserDefinedActivity.this.
        final Calendar startDate = Calendar.getInstance();
        final Calendar endDate = Calendar.getInstance();
        String strYearNow = TimeUtils.Companion.getNowTime("yyyy");
        // Calendar months count from 0, so with current year Y the allowed range runs from 1
        // January of Y-5 to 1 January of Y+100.
        startDate.set(Integer.parseInt(strYearNow) - 5, 0, 1);
        endDate.set(Integer.parseInt(strYearNow) + 100, 0, 1);
        pickView = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (timeType == 1) {
                    UserDefinedActivity.this.startDate = date;
                    strStart = date.getTime() / 1000;
                    strStartTime = TimeUtils.Companion.getTimeOnlyDate(date);
                } else {
                    UserDefinedActivity.this.endDate = date;
                    strEnd = date.getTime() / 1000;
                    strEndTime = TimeUtils.Companion.getTimeOnlyDate(date);
                }
                LogUtil.d(getTAG(), date.getTime() + "");

            }
        }).isDialog(false).setContentSize(Gravity.CENTER)
                .isCenterLabel(false)
                .setDate(selectedDate).setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.dialog_timeselect, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        v.findViewById(R.id.lay_split).setVisibility(View.GONE);
                        final View tvCancel = v.findViewById(R.id.tv_cancel);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissing without returnData leaves the earlier selection
                                // unchanged.
                                pickView.dismiss();
                            }
                        });
                        v.findViewById(R.id.tvBright).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker call onTimeSelect, which fills
                                // strStartTime or strEndTime; it has to run before the label is
                                // set, or the label would show the previous value.
                                pickView.returnData();
                                pickView.dismiss();
                                if (timeType == 1)
                                    ((TextView) findViewById(R.id.tv_startTime)).setText(strStartTime);
                                else
                                    ((TextView) findViewById(R.id.tvEndTime)).setText(strEndTime);

                            }
                        });
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.parseColor("#ECECEC"))
                .build();
        if (pickView != null) {
            pickView.show();
        }
    }
}
