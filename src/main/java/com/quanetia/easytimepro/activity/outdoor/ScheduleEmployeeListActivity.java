/*
 * Shows a searchable three-column grid of employees, fetched page by page from the
 * "schedule_employee" SOAP operation, and opens a detail screen when a cell is tapped. Every fetch
 * goes through getData, which sends the search text and the base class's page number. On page 1
 * listContact is replaced, and on later pages new rows are appended. Typing and refreshing start
 * again at page 1, while load-more moves to the next page.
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

import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.quanetia.easytimepro.R;
import com.quanetia.easytimepro.base.BaseActivity;
import com.quanetia.easytimepro.utils.AppUtils;
import com.quanetia.easytimepro.utils.PreferencesUtils;
import com.quanetia.easytimepro.utils.soap.SoapClient;
import com.quanetia.easytimepro.utils.soap.SoapParams;
import com.quanetia.easytimepro.utils.soap.SoapUtil;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import kotlin.text.StringsKt;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

public final class ScheduleEmployeeListActivity extends BaseActivity {
    /**
     * Single instance behind the static newIntent, in the shape of a Kotlin companion object.
     */
    public static final Companion Companion = new Companion();

    /**
     * The adapter is built on this same list, so rows added or cleared here show up after
     * notifyDataSetChanged.
     */
    private final ArrayList<ScheduleEmployeeResponse> listContact = new ArrayList<>();

    private ScheduleEmployeeAdapter scheduleEmployeeAdapter;

    private void initView() {
        changeTitle("Select Employee");
        ((EditText) findViewById(R.id.et_search_contact)).setHint("Search by employee name or ID");
        initBaseBackView();
        initBaseRefreshView();
        // Tapping this view starts the refresh layout's refresh, which leads to onRefresh below.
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
        // Three columns, matching the divide-by-3 width that convert gives each photo.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        scheduleEmployeeAdapter = new ScheduleEmployeeAdapter(getContext(), R.layout.item_schedule_employee, listContact);
        recycler.setAdapter(scheduleEmployeeAdapter);
        ((TwinklingRefreshLayout) findViewById(R.id.refresh_contact)).setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Advances the page and sends the trimmed search text, or an empty string when the
                // text is blank, so that onSuccess appends rather than replaces.
                setPageNum(getPageNum() + 1);
                getData(false,
                        StringsKt.isBlank(StringsKt.trim(((EditText) findViewById(R.id.et_search_contact)).getText())) ?
                                "" : StringsKt.trim(((EditText) findViewById(R.id.et_search_contact)).getText()).toString());
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Going back to page 1 makes onSuccess clear the list before adding the new
                // results.
                setPageNum(1);
                getData(false, ((EditText) findViewById(R.id.et_search_contact)).getText().toString());
            }
        });
        ((EditText) findViewById(R.id.et_search_contact)).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each text change goes back to page 1 and fetches without a progress indicator, so
            // the grid follows the text as it is typed.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setPageNum(1);
                getData(false, String.valueOf(s));
            }
        });
    }

    /**
     * Sends the search text and current page to schedule_employee at the server address saved
     * under IPAddress; showProgress is passed straight to the SOAP helper.
     */
    private void getData(final boolean showProgress, String strSearch) {
        SoapParams params = new SoapParams();
        params.put("search_item", strSearch);
        params.put("page_num", getPageNum());
        SoapUtil.Companion.getInstance(getContext()).call(PreferencesUtils.getString("IPAddress")
                        + "BioTimeAppOutDoorManagement/soap",
                "schedule_employee", params, showProgress, null,
                new SoapClient.ISoapUtilCallback() {
                    @Override
                    public void onFailure(Exception e, String message) {
                        // A failure is only logged; listContact and the grid keep their earlier
                        // rows.
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }

                    // Stops both the load-more and the refresh indicator, whichever one started
                    // this request; any exception here, such as a missing layout, is only logged.
                    public void onFinish(String code, String msg) {
                        try {
                            TwinklingRefreshLayout refresh_contact = findViewById(R.id.refresh_contact);

                            refresh_contact.finishLoadmore();
                            refresh_contact.finishRefreshing();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(Object list, SoapSerializationEnvelope soapResponse, String msg) {
                        // Page 1 (a refresh or a new search) replaces the shown rows; a load-more
                        // page is appended under them.
                        if (getPageNum() == 1) {
                            listContact.clear();
                        }

                        Gson gson = new Gson();
                        // The response is turned into text and parsed as a JSON array of
                        // ScheduleEmployeeResponse; for page 1 the list has already been cleared
                        // by this point.
                        List<ScheduleEmployeeResponse> scheduleEmployeeResponseList = gson.fromJson(String.valueOf(list), new TypeToken<List<ScheduleEmployeeResponse>>() {
                        }.getType());

                        listContact.addAll(scheduleEmployeeResponseList);
                        if (scheduleEmployeeAdapter != null) {
                            scheduleEmployeeAdapter.notifyDataSetChanged();
                        }
                    }
                }
        );
    }

    /**
     * Static shortcut to Companion.newIntent.
     */
    public static final Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();
        // The first load shows progress and uses an empty search term.
        getData(true, "");
    }

    private final class ScheduleEmployeeAdapter extends CommonAdapter<ScheduleEmployeeResponse> {
        public ScheduleEmployeeAdapter(Context context, int layoutId, List<ScheduleEmployeeResponse> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Binds one grid cell: makes the photo square, loads it, sets the name, and makes the cell
         * open the detail screen.
         */
        protected void convert(ViewHolder holder, final ScheduleEmployeeResponse item, int position) {
            final RoundedImageView imageView = (RoundedImageView) holder.getView(R.id.shimage);

            // Each cell gets a third of the screen width after 40 dp is taken off; a 1080 px
            // screen at 3x density gives (1080 - 120) / 3 = 320 px, with a corner radius of 32.
            int imageWidth = (AppUtils.INSTANCE.getScreenWidth(getContext()) - AppUtils.dp2px(getContext(), 40.0F)) / 3;
            final LinearLayout.LayoutParams disImgParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);

            imageView.setCornerRadius(imageWidth / 10);

            imageView.setLayoutParams(disImgParams);

            // Both Glide caches are skipped, so every bind loads the photo again; a null photo is
            // passed as an empty string, and the default head image shows while loading and on
            // error.
            Glide.with(getContext())
                    .load(AppUtils.INSTANCE.getImgUrl(item.getPhoto() == null ? "" : item.getPhoto()))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.defalut_phead)
                    .error(R.mipmap.defalut_phead)
                    .into(imageView);

            holder.setText(R.id.textHeading, item.getEmployee_name());

            holder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Passes the tapped row's item to the detail screen, with false as the third
                    // argument.
                    startActivity(SchedulePlannerEmployeeDetailActivity.Companion.newIntent(getContext(), item, false));
                }
            });
        }
    }

    /**
     * Holds the intent factory; the private constructor leaves the static Companion field as the
     * only instance.
     */
    public static final class Companion {
        public final Intent newIntent(Context context) {
            return new Intent(context, ScheduleEmployeeListActivity.class);
        }

        private Companion() {
        }
    }
}
