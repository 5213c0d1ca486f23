/*
 * The screen reads its mode from the launch intent in onCreate, builds a three-column grid with
 * the matching adapter in initView, then starts the first load. getData sends my_schedule or
 * schedule_planner through SoapUtil and, on success, Gson fills allSchedules or listPlanner from
 * the reply text. Own schedules reach the grid only through showMySchedules, which copies the
 * matches into listSchedule, so typing in that mode never calls the server. In planner mode,
 * searching and refreshing reset the shared page number to 1 and load-more raises it. Both
 * adapters size their cells with sizeImage and open SchedulePlannerEmployeeDetailActivity, passing
 * a flag that marks planners.
 */
package com.quanetia.easytimepro.activity.outdoor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.quanetia.easytimepro.R;
import com.quanetia.easytimepro.base.BaseActivity;
import com.quanetia.easytimepro.utils.AppUtils;
import com.quanetia.easytimepro.utils.PreferencesUtils;
import com.quanetia.easytimepro.utils.soap.SoapClient;
import com.quanetia.easytimepro.utils.soap.SoapParams;
import com.quanetia.easytimepro.utils.soap.SoapUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.util.ArrayList;
import java.util.List;

/**
 * The outdoor schedules in the three-column grid of ScheduleEmployeeListActivity. With
 * isMySchedule true it shows the user's own schedules from the my_schedule SOAP call, filtered on
 * the phone by the search text; with false it shows the schedule planners from schedule_planner,
 * searched and paged by the server. Tapping a row opens its planner detail.
 */
public final class SchedulePlannerMyScheduleActivity extends BaseActivity {
    /**
     * Intent extra key that newIntent writes and onCreate reads; when the extra is missing,
     * onCreate falls back to false, which is planner mode.
     */
    private static final String IS_MY_SCHEDULE = "is_my_schedule";

    /**
     * Set once in onCreate before initView, and from then on it picks the adapter, the SOAP
     * method, whether load-more is on and how a search is run.
     */
    private boolean isMySchedule;

    /**
     * my_schedule answers with every schedule at once; this keeps them all, and listSchedule the
     * ones matching the search text.
     */
    private final ArrayList<ScheduleEmployeeResponse> allSchedules = new ArrayList<>();
    /**
     * Backing list handed to MyScheduleAdapter; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing it once notified.
     */
    private final ArrayList<ScheduleEmployeeResponse> listSchedule = new ArrayList<>();
    /**
     * Backing list handed to PlannerAdapter; it grows a page at a time and is cleared only when a
     * page-1 reply arrives.
     */
    private final ArrayList<SchedulePlannerResponse> listPlanner = new ArrayList<>();

    /**
     * Kept as the common adapter type so getData and showMySchedules can notify whichever adapter
     * initView built; it stays null until initView runs.
     */
    private RecyclerView.Adapter<ViewHolder> adapter;

    private void initView() {
        changeTitle(getString(isMySchedule ? R.string.my_schedule : R.string.schedule_planner));
        ((EditText) findViewById(R.id.et_search_contact)).setHint(isMySchedule ? "Search by schedule name" : "Search by planner name");
        initBaseBackView();
        initBaseRefreshView();
        // A tap on this view starts the same refresh as a pull, so both end up in the onRefresh
        // handler below.
        View refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_contact);
                if (refreshLayout != null) {
                    refreshLayout.startRefresh();
                }
            }
        });
        RecyclerView recycler = (RecyclerView) findViewById(R.id.rlv_contact);
        // Three columns to match the division by 3 in sizeImage, so each square picture fills one
        // cell.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        if (isMySchedule) {
            adapter = new MyScheduleAdapter(getContext(), R.layout.item_schedule_employee, listSchedule);
        } else {
            adapter = new PlannerAdapter(getContext(), R.layout.item_schedule_employee, listPlanner);
        }
        recycler.setAdapter(adapter);
        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_contact);
        // my_schedule has no pages, so only the planner list loads more.
        refreshLayout.setEnableLoadmore(!isMySchedule);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page goes up before the request; getData sends it as page_num and records it
                // as requestedPage, so the reply is appended below the rows already shown.
                setPageNum(getPageNum() + 1);
                getData(false, searchText());
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Page 1 makes a planner reply replace the rows; in my-schedule mode the page is
                // not sent, and the full set is fetched again with the current search text
                // applied.
                setPageNum(1);
                getData(false, searchText());
            }
        });
        ((EditText) findViewById(R.id.et_search_contact)).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every keystroke: own schedules are filtered at once over allSchedules, while
            // planners restart at page 1 and send the text as typed, without the trim that
            // searchText applies.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isMySchedule) {
                    showMySchedules(String.valueOf(s));
                } else {
                    setPageNum(1);
                    getData(false, String.valueOf(s));
                }
            }
        });
    }

    /**
     * Refresh, load-more and each my_schedule reply read the box through this, so a reload keeps
     * the filter the user typed.
     */
    private String searchText() {
        return ((EditText) findViewById(R.id.et_search_contact)).getText().toString().trim();
    }

    /**
     * Only onCreate passes showProgress true, so refreshes, load-more and searches run without the
     * loading layer; strSearch is used only in planner mode.
     */
    private void getData(final boolean showProgress, String strSearch) {
        SoapParams params = new SoapParams();
        final String method;
        if (isMySchedule) {
            // The server takes the current time in Unix seconds and answers with the schedules
            // that cover it.
            params.put("current_day", System.currentTimeMillis() / 1000);
            method = "my_schedule";
        } else {
            params.put("search_item", strSearch);
            params.put("page_num", getPageNum());
            method = "schedule_planner";
        }
        // Captured at send time because another refresh or load-more can change the page number
        // before this reply comes back. For example, load-more sends page 2 and records 2, and
        // when that reply arrives it is appended even if a later request has reset the page
        // number.
        final int requestedPage = getPageNum();
        // The stored "IPAddress" text is joined directly to the service path, with no separator
        // added between them.
        SoapUtil.Companion.getInstance(getContext()).call(PreferencesUtils.getString("IPAddress")
                        + "BioTimeAppOutDoorManagement/soap",
                method, params, showProgress, null,
                new SoapClient.ISoapUtilCallback() {
                    @Override
                    public void onFailure(Exception e, String message) {
                        // Failures are only logged, and the list keeps whatever it showed before.
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish(String code, String msg) {
                        // Both the refresh and the load-more animations are stopped, whichever one
                        // was running; an exception thrown here is only logged.
                        try {
                            TwinklingRefreshLayout refresh_contact = findViewById(R.id.refresh_contact);
                            refresh_contact.finishRefreshing();
                            refresh_contact.finishLoadmore();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(Object list, SoapSerializationEnvelope soapResponse, String msg) {
                        Gson gson = new Gson();
                        if (isMySchedule) {
                            // The reply text is read as a JSON array; if Gson returns null,
                            // allSchedules is simply left empty.
                            List<ScheduleEmployeeResponse> schedules = gson.fromJson(String.valueOf(list), new TypeToken<List<ScheduleEmployeeResponse>>() {
                            }.getType());
                            // Each reply replaces the whole set, and showMySchedules then rebuilds
                            // the shown rows using the text still in the search box.
                            allSchedules.clear();
                            if (schedules != null) {
                                allSchedules.addAll(schedules);
                            }
                            showMySchedules(searchText());
                        } else {
                            List<SchedulePlannerResponse> planners = gson.fromJson(String.valueOf(list), new TypeToken<List<SchedulePlannerResponse>>() {
                            }.getType());
                            // Page 1 replaces the rows; a later page is added under them.
                            if (requestedPage <= 1) {
                                listPlanner.clear();
                            }
                            if (planners != null) {
                                listPlanner.addAll(planners);
                            }
                            // Guards replies that arrive before initView has set the adapter.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Shows the schedules whose name holds the search text, ignoring case; empty text shows all.
     */
    private void showMySchedules(String strSearch) {
        // For example, the search " Morn " becomes "morn", which keeps "Morning Shift"; a schedule
        // with no name is treated as "" and is shown only when the search is empty.
        String search = strSearch == null ? "" : strSearch.trim().toLowerCase();
        // Refilled in place because MyScheduleAdapter holds this same list object.
        listSchedule.clear();
        for (ScheduleEmployeeResponse schedule : allSchedules) {
            String name = schedule.getSchedule_name() == null ? "" : schedule.getSchedule_name();
            if (search.isEmpty() || name.toLowerCase().contains(search)) {
                listSchedule.add(schedule);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static final Intent newIntent(Context context, boolean isMySchedule) {
        Intent intent = new Intent(context, SchedulePlannerMyScheduleActivity.class);
        intent.putExtra(IS_MY_SCHEDULE, isMySchedule);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // A missing extra gives false, so the screen opens as the planner list.
        isMySchedule = getIntent().getBooleanExtra(IS_MY_SCHEDULE, false);
        initView();
        // The first load uses an empty search and shows the loading layer.
        getData(true, "");
    }

    /**
     * Sizes the square picture of a grid cell: the screen width less 40dp, split three ways.
     */
    private RoundedImageView sizeImage(ViewHolder holder) {
        RoundedImageView imageView = holder.getView(R.id.shimage);
        // For example, a 1080 px wide screen at density 3 loses 120 px for 40dp, giving (1080 −
        // 120) / 3 = 320 px, and a corner radius of 32 px on the next line.
        int imageWidth = (AppUtils.INSTANCE.getScreenWidth(getContext()) - AppUtils.dp2px(getContext(), 40.0F)) / 3;
        imageView.setCornerRadius(imageWidth / 10);
        // Replaces the image's layout params with a fixed square, whatever the item layout set.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
        return imageView;
    }

    private final class MyScheduleAdapter extends CommonAdapter<ScheduleEmployeeResponse> {
        public MyScheduleAdapter(Context context, int layoutId, List<ScheduleEmployeeResponse> datas) {
            super(context, layoutId, datas);
        }

        protected void convert(ViewHolder holder, final ScheduleEmployeeResponse item, int position) {
            RoundedImageView imageView = sizeImage(holder);
            // A null photo becomes "", so getImgUrl returns the bare server root and the
            // placeholder shows on error; with both caches off, each bind reloads the picture from
            // the server.
            Glide.with(getContext())
                    .load(AppUtils.INSTANCE.getImgUrl(item.getPhoto() == null ? "" : item.getPhoto()))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.defalut_phead)
                    .error(R.mipmap.defalut_phead)
                    .into(imageView);

            holder.setText(R.id.textHeading, item.getSchedule_name());

            holder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // false tells the detail screen that the item is one of the user's own
                    // schedules; the planner adapter passes true.
                    startActivity(SchedulePlannerEmployeeDetailActivity.newIntent(getContext(), item, false));
                }
            });
        }
    }

    private final class PlannerAdapter extends CommonAdapter<SchedulePlannerResponse> {
        public PlannerAdapter(Context context, int layoutId, List<SchedulePlannerResponse> datas) {
            super(context, layoutId, datas);
        }

        protected void convert(ViewHolder holder, final SchedulePlannerResponse item, int position) {
            // A planner has no photo of its own.
            RoundedImageView imageView = sizeImage(holder);
            imageView.setImageResource(R.mipmap.defalut_phead);

            // The planner's name is the only text in the cell.
            holder.setText(R.id.textHeading, item.getPlanner());

            holder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // true marks the item as a planner.
                    startActivity(SchedulePlannerEmployeeDetailActivity.newIntent(getContext(), item, true));
                }
            });
        }
    }
}
