/*
 * Shows notification categories with unread counts from the server and opens a category's list on
 * tap. getData sends "pull_notification" with the base activity's page number and category 0. It
 * replaces listData when that page is 1 and otherwise appends, and NotifyAdapter redraws from the
 * same list. onFinish stops the refresh animations and switches between the list and the empty
 * view. Pull-to-refresh resets the page to 1, and load-more is switched off.
 */
package com.quanetia.easytimepro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.quanetia.easytimepro.R;
import com.quanetia.easytimepro.base.BaseActivity;
import com.quanetia.easytimepro.bean.NotifyM;
import com.quanetia.easytimepro.utils.LogUtil;
import com.quanetia.easytimepro.utils.PreferencesUtils;
import com.quanetia.easytimepro.utils.soap.SoapClient;
import com.quanetia.easytimepro.utils.soap.SoapParams;
import com.quanetia.easytimepro.utils.soap.SoapUtil;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

/**
 * desc:通知群组
 */
public final class NotificationsActivity extends BaseActivity {
    /**
     * Indexed by category minus one: categories 1 to 8 map to these eight icons in order, so
     * category 3 uses the third entry.
     */
    private final int[] drawableIds = {R.mipmap.ic_action_62, R.mipmap.ic_action_63, R.mipmap.ic_action_64, R.mipmap.ic_action_65, R.mipmap.ic_action_66, R.mipmap.ic_action_67, R.mipmap.ic_action_68, R.mipmap.zk_reimburse};
    /**
     * Shared with NotifyAdapter, which reads it directly, so changes here must be followed by
     * notifyDataSetChanged.
     */
    private final List<NotifyM> listData = new ArrayList<>();
    private NotifyAdapter notifyAdapter;


    private void getData(boolean showLoading) {
        SoapParams soapParams = new SoapParams();
        soapParams.put("page_num", getPageNum());
        soapParams.put("category", 0);
        SoapUtil.Companion.getInstance(getContext()).call(PreferencesUtils.getString("IPAddress") + "BioTimeAppNotification/soap", "pull_notification", soapParams, showLoading, null, new SoapClient.ISoapUtilCallback() {

            @Override
            public void onSuccess(Object obj, SoapSerializationEnvelope response, String str) {
                Log.d(getTAG(), "onSuccess: " + obj);
                // Page 1 means a fresh load or a refresh, so old rows are dropped before the new
                // ones are added.
                if (getPageNum() == 1) {
                    listData.clear();
                }
                // The response text is parsed as a JSON array of NotifyM, and the whole result is
                // appended to listData.
                List result = (List) new Gson().fromJson(String.valueOf(obj), new TypeToken<List<NotifyM>>() {
                }.getType());
                Log.d(getTAG(), "pull_notification" + result);
                listData.addAll(result);
                notifyAdapter.notifyDataSetChanged();
                LogUtil.d("" + String.valueOf(result.size()));
            }

            @Override
            public void onFailure(Exception exc, String str) {
            }

            @Override
            public void onFinish(String s, String tag) {
                // Stops both indicators and decides the empty view from the current listData. Any
                // exception from these view lookups is printed and ignored.
                try {
                    ((TwinklingRefreshLayout) findViewById(R.id.notificationTwinklingRefreshlayout)).finishLoadmore();
                    ((TwinklingRefreshLayout) findViewById(R.id.notificationTwinklingRefreshlayout)).finishRefreshing();
                    initEmpty(listData.size() == 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * true hides the list and shows the ll_scwu placeholder; false does the reverse.
     */
    private void initEmpty(boolean flag) {
        if (flag) {
            findViewById(R.id.notificationRecyclerView).setVisibility(View.GONE);
            findViewById(R.id.ll_scwu).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.notificationRecyclerView).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_scwu).setVisibility(View.GONE);
    }

    private void initView() {
        changeTitle(getResources().getString(R.string.Notifications));
        initBaseMenuView();
        findViewById(R.id.base_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.base_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                NotificationsActivity.this.finish();
            }
        });
        ((TwinklingRefreshLayout) findViewById(R.id.notificationTwinklingRefreshlayout)).setEnableRefresh(true);
        ((TwinklingRefreshLayout) findViewById(R.id.notificationTwinklingRefreshlayout)).setEnableLoadmore(false);
        ((TwinklingRefreshLayout) findViewById(R.id.notificationTwinklingRefreshlayout)).setAutoLoadMore(false);


        ((RecyclerView) findViewById(R.id.notificationRecyclerView)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.notificationRecyclerView)).setItemAnimator(new DefaultItemAnimator());

        // Built on listData itself, so the adapter sees every change made to that list.
        notifyAdapter = new NotifyAdapter(getContext(), R.layout.item_notify_list, listData);
        ((RecyclerView) findViewById(R.id.notificationRecyclerView)).setAdapter(notifyAdapter);

        TwinklingRefreshLayout twinklingRefreshLayout = findViewById(R.id.notificationTwinklingRefreshlayout);
        if (twinklingRefreshLayout != null) {
            twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

                @Override
                public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                    super.onRefresh(refreshLayout);
                    // Resetting to page 1 makes onSuccess clear listData before adding rows.
                    // getData(false) passes false for the loading flag, unlike the first call in
                    // onCreate.
                    setPageNum(1);
                    getData(false);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        initView();
        getData(true);

    }

    private final class NotifyAdapter extends CommonAdapter<NotifyM> {

        public NotifyAdapter(Context context, int layoutId, List<NotifyM> datas) {
            super(context, layoutId, datas);
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void convert(ViewHolder holder, NotifyM item, int position) {
            ImageView imgItem = (ImageView) holder.getView(R.id.img_itemn);
            int category = item.getCategory();
            // Category 8 and categories 1 to 7 end up with the same array lookup. Any other
            // category leaves the ImageView's current image in place.
            if (category == 8) {
                imgItem.setImageResource(drawableIds[category - 1]);
            } else {
                switch (category) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        imgItem.setImageResource(drawableIds[category - 1]);
                        break;
                }
            }
            holder.setText(R.id.tv_title_itemn, item.getCategory_label());
            TextView counts = (TextView) holder.getView(R.id.tv_counts_itemn);
            // Counts of zero or less hide the badge and 1 to 98 show the exact number, so 5 shows
            // "5". Anything from 99 up shows "99+".
            if (item.getUnread() <= 0) {
                counts.setVisibility(View.GONE);
            } else {
                int unread = item.getUnread();
                String textCount = "";
                if (1 <= unread && 98 >= unread) {
                    counts.setVisibility(View.VISIBLE);
                    textCount = "" + String.valueOf(item.getUnread());
                } else {
                    counts.setVisibility(View.VISIBLE);
                    textCount = "99+";
                }
                counts.setText(textCount);
            }
            // The category number, not the row position, is what identifies the group for
            // NotifyListActivity.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(NotificationsActivity.this.getContext(), NotifyListActivity.class);
                    intent.putExtra("NotifyID", item.getCategory());
                    NotificationsActivity.this.startActivity(intent);
                }
            });
        }
    }
}
