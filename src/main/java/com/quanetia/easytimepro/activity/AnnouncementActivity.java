/*
 * Shows a paged list of announcements for one category, fetched from a SOAP service at the stored
 * IPAddress preference, and lets the user post a new one from a dialog. onCreate reads the
 * category from the ACM_TYPE extra, initView wires the list, adapter and refresh layout, and
 * getData loads page 1. Pull-to-refresh resets the page to 1 and load-more advances it, and both
 * refill the shared listData that the adapter draws from. The dialog's person field opens
 * ContactActivity, a sticky "Pinfo" MessageEvent fills pid and the shown name, and OK sends the
 * post through uploadAnnouncement.
 */
package com.quanetia.easytimepro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flyco.dialog.widget.base.BaseDialog;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.quanetia.easytimepro.R;
import com.quanetia.easytimepro.base.BaseActivity;
import com.quanetia.easytimepro.base.EasyTimeProApplication;
import com.quanetia.easytimepro.bean.AnnouncementM;
import com.quanetia.easytimepro.share.MessageEvent;
import com.quanetia.easytimepro.utils.AppUtils;
import com.quanetia.easytimepro.utils.LogUtil;
import com.quanetia.easytimepro.utils.PreferencesUtils;
import com.quanetia.easytimepro.utils.TimeUtils;
import com.quanetia.easytimepro.utils.soap.SoapClient;
import com.quanetia.easytimepro.utils.soap.SoapParams;
import com.quanetia.easytimepro.utils.soap.SoapUtil;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AnnouncementActivity extends BaseActivity {
    /**
     * Built over listData itself, so notifyDataSetChanged after editing listData is enough to
     * redraw the rows.
     */
    private AnnouncementActivity.AnnouncementAdapter adapter;
    /**
     * The dialog that is open now, or was last opened. Each add click replaces it, onEvent checks
     * it before showing a name, and a successful upload dismisses it.
     */
    private AnnouncementActivity.AddAnnouncement addAnnouncement;
    /**
     * Category taken from the intent, 0 when the extra is missing. Value 1 gives the APublic title
     * and hides the recipient row, any other value gives APrivate, and only 2 demands a recipient
     * before posting.
     */
    private int acmType;
    /**
     * Set by AddAnnouncement.onCreateView on the outer activity, so it points at the newest
     * dialog's label even after that dialog is dismissed.
     */
    private TextView mTvPerson;
    /**
     * Recipient id sent as the "user" parameter. It is cleared whenever a dialog opens and set
     * from Pinfo events, so a public post sends "".
     */
    private String pid = "";
    private static final String ACM_TYPE = "ACM_TYPE";
    /**
     * Written only by getData's success callback and read by the adapter and by the empty-view
     * check in onFinish.
     */
    private final List<AnnouncementM> listData = new ArrayList<>();
    /**
     * Single holder for newInstance. Its constructor is private, so this field is the only
     * instance.
     */
    public static final AnnouncementActivity.Companion Companion = new AnnouncementActivity.Companion();

    /**
     * Asks the service for the page returned by getPageNum() in category acmType. whetherDialog
     * goes to SoapUtil.call unchanged: onCreate passes true, while refresh and load-more pass
     * false.
     */
    private final void getData(boolean whetherDialog) {
        // String.valueOf turns a missing IPAddress preference into the text "null" followed by the
        // service path.
        String url = String.valueOf(PreferencesUtils.getString("IPAddress")) + "BioTimeAppAnnouncement/soap";
        SoapParams soapParams = new SoapParams();
        soapParams.put("category", this.acmType);
        soapParams.put("page_num", this.getPageNum());

        // The response is handled in the callbacks below, so nothing after this call can rely on
        // listData being updated yet.
        SoapUtil.Companion.getInstance(this.getContext()).call(url, "pull_announcement ", soapParams, whetherDialog, null, new SoapClient.ISoapUtilCallback() {
            @Override
            public void onSuccess(Object result, SoapSerializationEnvelope response, String methodName) {
                LogUtil.d(String.valueOf(result));
                // Page 1 replaces the rows so a pull-to-refresh does not duplicate them. Later
                // pages, such as 2 after one load-more, are appended.
                if (getPageNum() == 1) {
                    listData.clear();
                }
                // The result text is read as a JSON array of AnnouncementM and appended in server
                // order.
                List listAnnouncement = (List) new Gson().fromJson(String.valueOf(result), (new TypeToken<List<? extends AnnouncementM>>() {
                }).getType());
                listData.addAll(listAnnouncement);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The add button is revealed only when a role is stored and it is not "1". With no
                // stored role the method returns here and the button keeps the visibility set in
                // its layout.
                String userRole = PreferencesUtils.getString("UserRole");
                if (TextUtils.isEmpty(userRole)) {
                    return;
                }
                if (!Objects.equals(userRole, "1")) {
                    ImageView img_add_accoun = (ImageView) findViewById(R.id.img_add_accoun);
                    img_add_accoun.setVisibility(View.VISIBLE);
                    // Runs on every successful load for those roles, so each refresh replays the
                    // flip-in animation.
                    YoYo.with(Techniques.FlipInX).duration(1000L).playOn((ImageView) findViewById(R.id.img_add_accoun));
                }
            }

            @Override
            public void onFailure(Exception exception, String methodName) {
                // A failed load-more asks for the same page again next time.
                if (getPageNum() > 1) {
                    setPageNum(getPageNum() - 1);
                }
            }

            @Override
            public void onFinish(String methodName, String result) {
                // Stops both the load-more and refresh indicators, whichever of them started the
                // request, then swaps in the empty placeholder when listData has no rows. Any
                // exception here is only printed.
                try {
                    ((TwinklingRefreshLayout) findViewById(R.id.refreshLayout)).finishLoadmore();
                    ((TwinklingRefreshLayout) findViewById(R.id.refreshLayout)).finishRefreshing();
                    initEmpty(listData.size() == 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Switches between the list and the ll_scwu placeholder. It also attaches the add button's
     * click listener, so the button has no handler until the first load has finished.
     */
    private final void initEmpty(boolean show) {
        if (show) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setVisibility(View.GONE);
            LinearLayout ll_scwu = (LinearLayout) findViewById(R.id.ll_scwu);
            ll_scwu.setVisibility(View.VISIBLE);
        } else {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayout ll_scwu = (LinearLayout) findViewById(R.id.ll_scwu);
            ll_scwu.setVisibility(View.GONE);
        }

        ((ImageView) findViewById(R.id.img_add_accoun)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onViewClicked();
            }
        });
    }

    private final void initView() {
        initBaseBackView();
        initBaseRefreshView();
        // The refresh icon is optional in the layout. Tapping it starts the refresh layout, which
        // in turn calls onRefresh below.
        ImageView refresh = (ImageView) this.findViewById(R.id.refresh);
        if (refresh != null) {
            refresh.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) AnnouncementActivity.this.findViewById(R.id.refreshLayout);
                    if (refreshLayout != null) {
                        refreshLayout.startRefresh();
                    }
                }
            });
        }

        // Category 1 is titled public and every other value private, including the default 0.
        String title;
        if (this.acmType == 1) {
            title = this.getResources().getString(R.string.APublic);
        } else {
            title = this.getResources().getString(R.string.APrivate);
        }

        this.changeTitle(title);
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Created before the first getData call, so the adapter already exists when the first
        // response arrives.
        adapter = new AnnouncementActivity.AnnouncementAdapter(this.getContext(), R.layout.item_announce, this.listData);
        recyclerView.setAdapter(adapter);

        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) this.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh always goes back to page 1, which clears listData when it succeeds.
                setPageNum(1);
                getData(false);
            }

            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Moves the page forward before asking. If the request fails, onFailure moves it
                // back by one so the same page is asked for again.
                setPageNum(getPageNum() + 1);
                getData(false);
            }
        });
    }

    /**
     * Sends a new announcement in the current category. The dialog stays open until onFinish
     * reports code "1".
     */
    private final void uploadAnnouncement(final String uploadId, String subject, String text) {
        String url = String.valueOf(PreferencesUtils.getString("IPAddress")) + "BioTimeAppAnnouncement/soap";
        SoapParams soapParams = new SoapParams();
        // Send time in whole seconds since the epoch: 1700000000123 ms becomes 1700000000.
        soapParams.put("send_time", System.currentTimeMillis() / 1000L);
        soapParams.put("user", uploadId);
        soapParams.put("subject", subject);
        String content;
        // Empty or null content is sent as "".
        if (TextUtils.isEmpty(text)) {
            content = "";
        } else {
            content = text;
        }

        soapParams.put("content", content);
        soapParams.put("category", this.acmType);
        SoapUtil.Companion.getInstance(this.getContext()).call(url, "upload_announcement  ", soapParams, true, null, new SoapClient.ISoapUtilCallback() {
            @Override
            public void onSuccess(Object result, SoapSerializationEnvelope response, String methodName) throws JSONException {
                LogUtil.d(getTAG(), "upload_announcement   " + result);
                // Toasts the server's "message" when it is non-empty. If the result has no
                // "message" key, getString throws JSONException, which onSuccess declares.
                String message = (new JSONObject(String.valueOf(result))).getString("message");
                if (message != null) {
                    if (message.length() != 0) {
                        AppUtils.showToast(getContext(), message);
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Exception exception, String methodName) {
            }

            @Override
            public void onFinish(String code, String msg) {
                // The dialog is dismissed from onFinish, not from onSuccess, and only when the post
                // succeeded (code "1"); a failed post keeps it and its text, and shows the reason.
                if (!"1".equals(code)) {
                    AppUtils.showToast(getContext(), TextUtils.isEmpty(msg) ? getString(R.string.ErrorMSG) : msg);
                } else if (addAnnouncement != null) {
                    addAnnouncement.dismiss();
                }
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_announcement);
        // Registering delivers any pending sticky MessageEvent at once. A pid taken from it is
        // cleared again when a dialog opens.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // With no ACM_TYPE extra, the category stays 0.
        int type = 0;
        if (this.getIntent().hasExtra(ACM_TYPE)) {
            Intent intent = this.getIntent();
            if (intent.getExtras() != null) {
                type = intent.getExtras().getInt(ACM_TYPE);
            }
        }

        this.acmType = type;
        this.initView();
        this.getData(true);
    }

    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further events reach a destroyed activity.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives sticky MessageEvents on the main thread, acting only on name "Pinfo". Value01
     * becomes pid even when no dialog is open. Value02 is shown only while a dialog and its
     * person view exist.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true
    )
    public final void onEvent(MessageEvent message) {
        if (Objects.equals(message.getName(), "Pinfo")) {
            String depName = message.getValue02();
            this.pid = message.getValue01();
            if (this.addAnnouncement != null && this.mTvPerson != null) {
                this.mTvPerson.setText(depName);
            }
        }

    }

    /**
     * Each click builds a fresh dialog, with no recipient, that replaces addAnnouncement. Touches
     * outside it do not close it.
     */
    public final void onViewClicked() {
        // Each new post starts without a recipient. A Pinfo event must arrive after this for
        // category 2 to pass the check in OK.
        this.pid = "";
        this.addAnnouncement = new AnnouncementActivity.AddAnnouncement(this);
        AnnouncementActivity.AddAnnouncement dialog = this.addAnnouncement;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog = this.addAnnouncement;
        if (dialog != null) {
            dialog.show();
        }

    }

    /**
     * Binds one AnnouncementM per row. Each bind first collapses the detail area and makes the
     * title single-line, since a recycled row may have been left expanded.
     */
    static final class AnnouncementAdapter extends CommonAdapter<AnnouncementM> {
        public AnnouncementAdapter(Context mContext, int mLayoutId, List<AnnouncementM> mDatas) {
            super(mContext, mLayoutId, mDatas);
        }

        protected void convert(ViewHolder holder, AnnouncementM item, int position) {
            holder.setText(R.id.tv_time_itemacml, TimeUtils.Companion.timedate(item.getNotification_time(), 1));
            String data = item.getName();
            holder.setText(R.id.tv_name_itemacml, data);
            holder.setText(R.id.tv_type_itemacml, item.getCategory());
            LinearLayout layNode = (LinearLayout) holder.getView(R.id.lay_detalnote_itemacml);
            TextView tvTitle = (TextView) holder.getView(R.id.tv_title_itemacml);
            TextView tvNote = (TextView) holder.getView(R.id.tv_detalnote_itemacml);
            RoundedImageView img = (RoundedImageView) holder.getView(R.id.img);
            ImageView imgArrow = (ImageView) holder.getView(R.id.img_arrow_itemacml);
            tvTitle.setSingleLine(true);
            layNode.setVisibility(View.GONE);
            tvTitle.setText(item.getSubject());
            tvNote.setText(item.getContent());
            ImageView imgType = (ImageView) holder.getView(R.id.iv_announcement_type);
            imgType.setVisibility(View.VISIBLE);
            CharSequence info = item.getPhoto();
            // A photo is loaded only when its name is non-empty. Both the disk and memory caches
            // are skipped, so each bind fetches the image again.
            if (info != null && info.length() != 0) {
                RequestManager requestManager = Glide.with(EasyTimeProApplication.Companion.getContext());
                requestManager.load(AppUtils.INSTANCE.getImgUrl(item.getPhoto())).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(img);
            }

            Context context;
            int drawableId;
            // Sent announcements show ic_send and received ones ic_received.
            if (item.getSender()) {
                context = this.mContext;
                drawableId = R.drawable.ic_send;
            } else {
                context = this.mContext;
                drawableId = R.drawable.ic_received;
            }

            imgType.setImageDrawable(ContextCompat.getDrawable(context, drawableId));
            // A new listener is made on every bind, holding this row's detail layout, title and
            // arrow.
            holder.itemView.setOnClickListener(new ExpandClickListener(layNode, tvTitle, imgArrow));
        }
    }

    /**
     * Post form shown over the activity. As an inner class it writes the activity's mTvPerson and
     * reads acmType and pid directly.
     */
    public final class AddAnnouncement extends BaseDialog<AddAnnouncement> {
        private EditText mEtCode;
        private EditText mEtSubject;
        private Button mBtOk;
        private ImageView mImgGuan;

        /**
         * Width is 95% of the scale base. The recipient row is hidden for category 1, matching the
         * OK check that demands a recipient only for category 2.
         */
        public View onCreateView() {
            this.widthScale(0.95F);
            this.showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter());
            this.dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit());
            View v = View.inflate(this.getContext(), R.layout.popu_add_announ, null);
            LinearLayout mLaySelectP = (LinearLayout) v.findViewById(R.id.lay_select_p);
            mTvPerson = (TextView) v.findViewById(R.id.tv_person);
            mEtCode = (EditText) v.findViewById(R.id.et_code);
            mEtSubject = (EditText) v.findViewById(R.id.et_subject);
            mBtOk = (Button) v.findViewById(R.id.bt_ok);
            mImgGuan = (ImageView) v.findViewById(R.id.img_guanbi);
            int type = acmType;
            mLaySelectP.setVisibility((type == 1) ? View.GONE : View.VISIBLE);
            return v;
        }

        /**
         * Wires the close, pick-person and OK buttons on the views created in onCreateView.
         */
        public void setUiBeforShow() {
            mImgGuan.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    AddAnnouncement.this.dismiss();
                }
            });
            mTvPerson.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // Opens the contact picker. The chosen person is expected back as a Pinfo
                    // MessageEvent handled by onEvent.
                    AnnouncementActivity.this.startActivity(ContactActivity.newIntent(AddAnnouncement.this.getContext(), 1, null));
                }
            });
            mBtOk.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // Checks run in this order: recipient (only for category 2), then a non-blank
                    // subject. The body may be empty.
                    if ((AnnouncementActivity.this.acmType == 2) && Objects.equals(pid, "")) {
                        Context context = AddAnnouncement.this.getContext();
                        AppUtils.showToast(context, AnnouncementActivity.this.getResources().getString(R.string.NoPersonal));
                    } else {
                        // trim leading and trailing characters <= ' '
                        String subject = mEtSubject.getText().toString().trim();
                        if (TextUtils.isEmpty(subject)) {
                            Context context = AddAnnouncement.this.getContext();
                            AppUtils.showToast(context, AnnouncementActivity.this.getResources().getString(R.string.NoSubject));
                        } else {
                            // trim leading and trailing characters <= ' '
                            // Content may be empty here. uploadAnnouncement then sends "".
                            String content = String.valueOf(mEtCode != null ? mEtCode.getText() : null).trim();
                            // Subject and content are trimmed before sending, so a subject of only
                            // spaces is rejected above.
                            AnnouncementActivity.this.uploadAnnouncement(pid, subject, content);
                        }
                    }

                }
            });
        }

        public AddAnnouncement(Context context) {
            super(context);
        }
    }

    /**
     * Static shortcut that builds the same intent as Companion.newInstance.
     */
    public static final Intent newInstance(Context context, int type) {
        return Companion.newInstance(context, type);
    }

    public static final class Companion {
        public final Intent newInstance(Context context, int type) {
            // The int stored under ACM_TYPE is read back in onCreate as acmType.
            Intent intent = new Intent(context, AnnouncementActivity.class);
            intent.putExtra(ACM_TYPE, type);
            return intent;
        }

        private Companion() {
        }
    }
}
