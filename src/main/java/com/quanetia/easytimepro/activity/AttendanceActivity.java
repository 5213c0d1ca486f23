/*
 * Shows attendance records in one list, in either of two modes: the user's own records (selectType
 * 1, attendanceAdapter) or other staff (selectType 2, employeeAdapter). A time dialog lists
 * entries fetched once by the SOAP "date" call. Picking an entry sets strDate, then either opens
 * another activity or clears the custom bounds and refreshes. Sticky "TimeSlot" and "DM_ID" events
 * bring back a custom range and a department, and each starts a refresh. Every refresh or
 * load-more sets the page and calls getAttendanceData. That method builds a pull_attendance
 * request from the shared fields and fills listMyAttend or listStaff, then onFinish stops the
 * animations and toggles the empty view.
 */
package com.quanetia.easytimepro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanetia.easytimepro.R;
import com.quanetia.easytimepro.base.BaseActivity;
import com.quanetia.easytimepro.bean.AttendanceM;
import com.quanetia.easytimepro.bean.SelectTimeM;
import com.quanetia.easytimepro.bean.StaffAttendM;
import com.quanetia.easytimepro.share.MessageEvent;
import com.quanetia.easytimepro.utils.AppUtils;
import com.quanetia.easytimepro.utils.LogUtil;
import com.quanetia.easytimepro.utils.PreferencesUtils;
import com.quanetia.easytimepro.utils.TimeUtils;
import com.quanetia.easytimepro.utils.soap.SoapClient;
import com.quanetia.easytimepro.utils.soap.SoapParams;
import com.quanetia.easytimepro.utils.soap.SoapUtil;
import com.quanetia.easytimepro.view.CircleImageView;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.google.gson.Gson;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

public final class AttendanceActivity extends BaseActivity {
    /**
     * 1 is own-records mode and 2 is staff mode. The value picks the pin sent, the list that is
     * filled, the adapter on screen and the list checked for emptiness.
     */
    private int selectType = 1;
    private EmployeeAdapter employeeAdapter;
    private AttendanceAdapter attendanceAdapter;
    private TwinklingRefreshLayout refreshAttendance;
    private TimeDialog timeDialog;
    private TextView tvDateAttendance;
    private TimeDialog.AdapterTime adapterTime;
    /**
     * Custom range bounds, set by a TimeSlot event and reset to 0 when a preset time entry is
     * picked. They are sent as start and end and forwarded to the detail screen.
     */
    private long strStart, strEnd;
    /**
     * Sent as the department filter. It stays empty until a DM_ID event arrives and is cleared
     * whenever staff mode is selected.
     */
    private String strDepartment = "";
    /**
     * Code of the last picked time entry, sent as "date". Entries whose code is 0 leave it
     * unchanged.
     */
    private int strDate = 2;
    /**
     * These lists are handed to the adapters by reference, so any clear or add followed by
     * notifyDataSetChanged shows up directly in the lists on screen.
     */
    private final List<AttendanceM> listMyAttend = new ArrayList<>();
    private final List<SelectTimeM> listTime = new ArrayList<>();
    private final List<StaffAttendM> listStaff = new ArrayList<>();
    private SelectTimeM selectTimeM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // The guard avoids registering twice, which EventBus rejects. Because the subscriber is
        // sticky, the last posted MessageEvent is delivered right after registration.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        changeTitle(getString(R.string.Attendacne));
        initBaseMenuView();
        initBaseRefreshView();
        // Extra entry of the time list that opens the department picker in staff mode
        selectTimeM = new SelectTimeM();
        selectTimeM.setName("Department");
        ImageView ivMenu = findViewById(R.id.refresh);
        if (ivMenu != null) {
            ivMenu.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_action_31));
        }
        if (ivMenu != null) {
            ivMenu.setVisibility(View.VISIBLE);
        }
        tvDateAttendance = findViewById(R.id.tv_date_attendance);
        RecyclerView rlvAttendance = findViewById(R.id.rlv_attendance);
        rlvAttendance.setLayoutManager(new LinearLayoutManager(this));
        rlvAttendance.setItemAnimator(new DefaultItemAnimator());
        // Both adapters are built up front and the list starts on attendanceAdapter, matching the
        // initial selectType of 1. initSelect swaps them later.
        employeeAdapter = new EmployeeAdapter(getContext(), R.layout.item_emplist, listStaff);
        attendanceAdapter = new AttendanceAdapter(getContext(), R.layout.item_attendance, listMyAttend);
        rlvAttendance.setAdapter(attendanceAdapter);
        if (ivMenu != null) {
            ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is created lazily on first tap and then reused. Its views and
                    // adapterTime only exist once it has been shown.
                    if (timeDialog == null) {
                        timeDialog = new TimeDialog(getContext());
                        timeDialog.show();
                    } else timeDialog.show();
                }
            });
        }
        refreshAttendance = findViewById(R.id.refresh_attendance);
        // A pull-to-refresh always restarts at page 1. A load-more raises the page before
        // requesting, and onFailure in getAttendanceData undoes that raise.
        refreshAttendance.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                setPageNum(1);
                getAttendanceData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                setPageNum(getPageNum() + 1);
                getAttendanceData();
            }
        });
        String userRole = PreferencesUtils.getString("UserRole");
        // With no stored role, or role "1", the mode tabs and their underlines are hidden, so the
        // user can only stay in own-records mode.
        if (TextUtils.isEmpty(userRole) || "1".equals(userRole)) {
            RadioGroup rgbAttendance = findViewById(R.id.rbg_attendance);
            rgbAttendance.setVisibility(View.GONE);
            LinearLayout llRight = findViewById(R.id.line_right_attendance);
            llRight.setVisibility(View.GONE);
            LinearLayout llLeft = findViewById(R.id.line_left_attendance);
            llLeft.setVisibility(View.GONE);
        }
        // Loads the dialog's time entries once per screen. The result replaces listTime entirely.
        // If the dialog has not been shown yet, adapterTime is null and onCreateView later binds
        // the already-filled list.
        SoapUtil.Companion.getInstance(getContext()).call(PreferencesUtils.getString("IPAddress") +
                        "BioTimeAppAttendance/soap",
                "date",
                new SoapParams(),
                true,
                null,
                new SoapClient.ISoapUtilCallback() {
                    @Override
                    public void onFinish(String method, String message) {
                    }

                    @Override
                    public void onFailure(Exception e, String message) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Object result, SoapSerializationEnvelope response, String method) {
                        LogUtil.d(getTAG(), "BioTimeAppAttendance " + result);
                        listTime.clear();
                        listTime.addAll((new Gson()).fromJson(String.valueOf(result), new TypeToken<List<SelectTimeM>>() {
                        }.getType()));
                        if (adapterTime != null) adapterTime.notifyDataSetChanged();
                    }
                });
        // Fires the refresh listener above, so the first page loads as soon as the screen opens.
        refreshAttendance.startRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void onEvent(MessageEvent messageEvent) {
        String name = messageEvent.getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String strTime = "";
        switch (name) {
            case "TimeSlot":
                strStart = messageEvent.getL_value1();
                strEnd = messageEvent.getL_value2();
                // Equal bounds show a single date. Otherwise the label shows "start - end", both
                // in date format 3, the same format the rows use.
                if (strStart == strEnd) {
                    strTime = TimeUtils.Companion.timedate2(strStart, 3);
                } else {
                    strTime = TimeUtils.Companion.timedate2(strStart, 3) + " - " +
                            TimeUtils.Companion.timedate2(strEnd, 3);
                }
                TextView tvTime = findViewById(R.id.tv_date_attendance);
                tvTime.setText(strTime);
                if (refreshAttendance != null) refreshAttendance.startRefresh();
                break;
            case "DM_ID":
                // The department id arrives in the value01 field of the event.
                strDepartment = messageEvent.getValue01();
                LogUtil.d(strDepartment);
                if (refreshAttendance != null) refreshAttendance.startRefresh();
                break;
        }
    }

    /**
     * The left tab switches to own records and removes the Department entry from the time list.
     * The right tab switches to staff mode, drops any department filter and adds that entry only
     * if it is absent, so repeated taps never duplicate it.
     */
    public final void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_refresh_attendance:
                if (timeDialog == null) {
                    timeDialog = new TimeDialog(getContext());
                }
                if (timeDialog != null) timeDialog.show();
                break;
            case R.id.rb_l_attendance:
                selectType = 1;
                listTime.remove(selectTimeM);
                if (adapterTime != null) adapterTime.notifyDataSetChanged();
                initSelect();
                break;
            case R.id.rb_r_attendance:
                selectType = 2;
                strDepartment = "";
                if (!listTime.contains(selectTimeM)) listTime.add(selectTimeM);
                if (adapterTime != null) adapterTime.notifyDataSetChanged();
                initSelect();
                break;
            case R.id.lay_dm_attendance:
                startActivity(new Intent(getContext(), DepartmentListActivity.class));
                break;
        }
    }

    /**
     * Reads selectType, strDepartment, strDate, strStart, strEnd and the page number at call time,
     * so every change to them must be made before startRefresh.
     */
    private void getAttendanceData() {
        SoapParams soapParams = new SoapParams();
        soapParams.put("search_item", "");
        // Own mode filters by the stored work number. Staff mode sends an empty pin, leaving the
        // department and date to narrow the results.
        if (selectType == 1) soapParams.put("pin", PreferencesUtils.getString("UserWrokNo"));
        else soapParams.put("pin", "");
        soapParams.put("department", strDepartment);
        soapParams.put("date", strDate);
        soapParams.put("start", strStart);
        soapParams.put("end", strEnd);
        soapParams.put("page_num", getPageNum());
        SoapUtil.Companion.getInstance(getContext()).call(
                        PreferencesUtils.getString("IPAddress") + "BioTimeAppAttendance/soap",
                "pull_attendance",
                soapParams,
                false,
                null,
                new SoapClient.ISoapUtilCallback() {
                    @Override
                    public void onFinish(String method, String message) {
                        try {
                            ((TwinklingRefreshLayout) findViewById(R.id.refresh_attendance)).finishLoadmore();
                            ((TwinklingRefreshLayout) findViewById(R.id.refresh_attendance)).finishRefreshing();
                            // Emptiness is judged on the current mode's list. For example, in
                            // staff mode with listStaff empty, the RecyclerView is hidden and
                            // ll_scwu is shown.
                            boolean isEmpty = (selectType == 1) ? listMyAttend.size() == 0 : listStaff.size() == 0;
                            initEmpty(isEmpty);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e, String message) {
                        if (e != null) e.printStackTrace();
                        // A failed load-more asks for the same page again next time.
                        if (getPageNum() > 1) setPageNum(getPageNum() - 1);
                    }

                    @Override
                    public void onSuccess(Object result, SoapSerializationEnvelope response, String method) {
                        LogUtil.d(getTAG(), "pull_attendance " + result);
                        // Page 1 clears the list before adding, and later pages append. A
                        // load-more in own mode therefore grows listMyAttend page by page.
                        if (selectType == 1) {
                            if (getPageNum() == 1) listMyAttend.clear();
                            listMyAttend.addAll((new Gson()).fromJson(String.valueOf(result),
                                    new TypeToken<List<AttendanceM>>() {
                                    }.getType()));
                            attendanceAdapter.notifyDataSetChanged();
                        } else {
                            List<StaffAttendM> staffList = ((new Gson()).fromJson(String.valueOf(result),
                                    new TypeToken<List<StaffAttendM>>() {
                                    }.getType()));
                            LogUtil.d(getTAG(), "staffList " + staffList);
                            // Clearing happens only after parsing, so a response that fails to
                            // parse throws before the old list is emptied.
                            if (getPageNum() == 1) listStaff.clear();
                            // The signed-in user is left out of the staff list
                            for (StaffAttendM staffAttendM : staffList) {
                                if (!TextUtils.equals(staffAttendM.getPin(),
                                        PreferencesUtils.getString("UserNmae")))
                                    listStaff.add(staffAttendM);
                            }
                            employeeAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Shows exactly one of the list or the ll_scwu empty layout, never both.
     */
    private void initEmpty(boolean isEmpty) {
        if (isEmpty) {
            RecyclerView rlvAttendance = findViewById(R.id.rlv_attendance);
            rlvAttendance.setVisibility(View.GONE);
            LinearLayout llAll = findViewById(R.id.ll_scwu);
            llAll.setVisibility(View.VISIBLE);
        } else {
            RecyclerView rlvAttendance = findViewById(R.id.rlv_attendance);
            rlvAttendance.setVisibility(View.VISIBLE);
            LinearLayout llAll = findViewById(R.id.ll_scwu);
            llAll.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the tab underline, shows the department row only in staff mode and swaps the adapter.
     * It then refreshes, which resets to page 1 for the new mode. Each mode keeps its own list
     * until reloaded.
     */
    private void initSelect() {
        RecyclerView rlvAttendance;
        switch (selectType) {
            case 1:
                LinearLayout llLeft = findViewById(R.id.line_left_attendance);
                llLeft.setVisibility(View.VISIBLE);
                LinearLayout llRight = findViewById(R.id.line_right_attendance);
                llRight.setVisibility(View.INVISIBLE);
                LinearLayout llEmployee = findViewById(R.id.lay_dm_attendance);
                llEmployee.setVisibility(View.GONE);
                rlvAttendance = findViewById(R.id.rlv_attendance);
                rlvAttendance.setAdapter(attendanceAdapter);
                break;
            case 2:
                LinearLayout llLefts = findViewById(R.id.line_left_attendance);
                llLefts.setVisibility(View.INVISIBLE);
                LinearLayout llRightL = findViewById(R.id.line_right_attendance);
                llRightL.setVisibility(View.VISIBLE);
                LinearLayout llEmployeeL = findViewById(R.id.lay_dm_attendance);
                llEmployeeL.setVisibility(View.VISIBLE);
                rlvAttendance = findViewById(R.id.rlv_attendance);
                rlvAttendance.setAdapter(employeeAdapter);
                break;
        }
        refreshAttendance.startRefresh();
    }

    /**
     * Rows for the user's own records. A clock-in or clock-out of 0 shows " N/A ", other times use
     * format 2, and the day's date uses format 3.
     */
    private final class AttendanceAdapter extends com.zhy.adapter.recyclerview.CommonAdapter<AttendanceM> {
        public AttendanceAdapter(final Context context, int layoutId, List<AttendanceM> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(ViewHolder holder, AttendanceM item, int position) {
            holder.setText(R.id.tv_week_itemattend, item.getWeekday());
            holder.setText(R.id.tv_date_itemattend, TimeUtils.Companion.timedate2(item.getDate(), 3));
            holder.setText(R.id.tv_in_itemattend, item.getClock_in() == 0 ? " N/A " :
                    TimeUtils.Companion.timedate2(item.getClock_in(), 2));
            holder.setText(R.id.tv_out_itemattend, item.getClock_out() == 0 ? " N/A " :
                    TimeUtils.Companion.timedate2(item.getClock_out(), 2));
            holder.setText(R.id.tv_all_itemattend, item.getTotal());
        }
    }

    /**
     * Staff rows. Tapping one opens AttendanceDetailActivity with that person's pin, photo and
     * name, plus the current date code, range bounds and date label text.
     */
    private final class EmployeeAdapter extends com.zhy.adapter.recyclerview.CommonAdapter<StaffAttendM> {
        public EmployeeAdapter(final Context context, int layoutId, List<StaffAttendM> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(ViewHolder holder, final StaffAttendM item, int position) {
            holder.setText(R.id.tv_workno_iteme, item.getPin());
            holder.setText(R.id.tv_name_iteme, item.getName());
            CircleImageView imgHead = holder.getView(R.id.imgc_head_iteme);
            String photo = item.getPhoto();
            // A null photo loads null, so the placeholder or error icon appears. Caching is
            // switched off, so the picture is fetched again on every bind.
            Glide.with(getContext()).load(photo == null ? null : AppUtils.INSTANCE.getImgUrl(photo)).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.mipmap.ic_action_37)
                    .error(R.mipmap.ic_action_37).into(imgHead);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AttendanceDetailActivity.class);
                    intent.putExtra("PWorkNo", item.getPin());
                    intent.putExtra("PHead", item.getPhoto());
                    intent.putExtra("PName", item.getName());
                    intent.putExtra("StartDate", strDate);
                    intent.putExtra("start", strStart);
                    intent.putExtra("end", strEnd);
                    // If the label is null, String.valueOf receives a null object and passes the
                    // text "null".
                    intent.putExtra("tv_attendance_text", String.valueOf(tvDateAttendance == null ? null : tvDateAttendance.getText()));
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * A dialog 0.7 of the screen wide that lists listTime. It publishes its adapter through the
     * outer adapterTime field, so the date call can refresh it.
     */
    public final class TimeDialog extends com.flyco.dialog.widget.base.BaseDialog<TimeDialog> {
        private FrameLayout mLayCloseTd;

        public TimeDialog(Context context) {
            super(context);
        }

        @Override
        public View onCreateView() {
            widthScale(0.7f);
            View inflate = View.inflate(getContext(), R.layout.popu_timedialog, null);
            mLayCloseTd = inflate.findViewById(R.id.lay_close_td);
            RecyclerView rlvTimedialog = inflate.findViewById(R.id.rlv_td);
            rlvTimedialog.setLayoutManager(new LinearLayoutManager(getContext()));
            rlvTimedialog.setItemAnimator(new DefaultItemAnimator());
            // Assigning the outer field lets onSuccess of the date call and the tab handlers
            // notify this dialog's list.
            adapterTime = new AdapterTime(getContext(), R.layout.item_timedialog, listTime);
            rlvTimedialog.setAdapter(adapterTime);
            adapterTime.notifyDataSetChanged();
            return inflate;
        }

        @Override
        public void setUiBeforShow() {
            // Wires the close area only when the layout provided it.
            if (mLayCloseTd != null) mLayCloseTd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        public final class AdapterTime extends com.zhy.adapter.recyclerview.CommonAdapter<SelectTimeM> {
            public AdapterTime(final Context context, int layoutId, List<SelectTimeM> data) {
                super(context, layoutId, data);
            }

            @Override
            protected void convert(ViewHolder holder, final SelectTimeM item, int position) {
                holder.setText(R.id.tv_itemtd, item.getName());
                TextView tvLine = holder.getView(R.id.line_itemtd);
                // Hides the separator under the last entry. With three entries, only position 2
                // loses its line.
                tvLine.setVisibility(position == listTime.size() - 1 ? View.GONE : View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label always takes the entry's name, while strDate changes only for
                        // a non-zero code.
                        if (item.getCode() != 0) {
                            strDate = item.getCode();
                        }
                        if (tvDateAttendance != null)
                            tvDateAttendance.setText(item.getName());
                        // Code 1 opens UserDefinedActivity. "Department" in staff mode opens the
                        // department picker. Every other entry zeroes the custom bounds and
                        // refreshes using strDate alone.
                        if (item.getCode() == 1) {
                            startActivity(new Intent(TimeDialog.this.getContext(), UserDefinedActivity.class));
                        } else if ("Department".equals(item.getName()) && selectType == 2) {
                            startActivity(new Intent(TimeDialog.this.getContext(), DepartmentListActivity.class));
                        } else {
                            strStart = 0;
                            strEnd = 0;
                            if (refreshAttendance != null) refreshAttendance.startRefresh();
                        }
                        // timeDialog is the instance being shown, so this closes the dialog after
                        // any choice.
                        if (timeDialog != null) timeDialog.dismiss();
                    }
                });
            }
        }
    }
}
