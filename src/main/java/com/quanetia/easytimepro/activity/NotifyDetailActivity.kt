/*
 * Shows one request's header, built from intent extras, above a list of entries loaded over SOAP,
 * and lets the user cancel the request. onCreate reads the extras into fields, then initView fills
 * the header for the category, wires the RecyclerView and refresh layout, and starts the first
 * getData. getData calls pull_approve_flow, refills the shared dataList and notifies the adapter;
 * its onFinish stops the refresh animations and toggles the empty placeholder. The delete button
 * asks for confirmation, calls cancel, posts EventBus events and may finish the screen. The inner
 * adapter renders each entry's status icon, color, photo, name, time and remark.
 */
package com.quanetia.easytimepro.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.NotifyDetailM
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.widget.CustomeSelectDialog
import com.quanetia.easytimepro.widget.NonLeakDialog
import org.ksoap2.serialization.SoapSerializationEnvelope
import com.bumptech.glide.load.engine.DiskCacheStrategy
import org.json.JSONObject
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import kotlin.properties.Delegates

class NotifyDetailActivity : BaseActivity() {

    private var typeDetail: Int = 0
    /**
     * Category code from the NotifyID extra. It picks the header branch in initView and is sent as
     * category to both SOAP calls. It starts at 1, but onCreate overwrites it, with 0 when the key
     * is absent.
     */
    private var notifyType = 1
    /**
     * Request code from the Code_Detail extra, sent as code to both pull_approve_flow and cancel.
     */
    private var codeDetail = 0
    /**
     * Image path from the AddAnnouncement extra, passed through AppUtils.getImgUrl for the header
     * photo. initView needs it to be non-null.
     */
    private var strPhoto: String? = ""
    private var strName: String? = ""
    /**
     * Most categories format the start and end notes with TimeUtils.timedate, while categories 3
     * and 5 show them as raw text in type1Text and type2Text.
     */
    private var strStartnote: String? = ""
    private var strEndnote: String? = ""
    /**
     * Read from is_Approved. When it is true, each successful load hides the delete button.
     */
    private var isShowDeleteButton = false

    private var notifyDetailAdapter: NotifyDetailAdapter? = null

    /**
     * Rows for the list. getData fills them, and the adapter reads them, including its last-row
     * check against the size.
     */
    private val dataList = ArrayList<NotifyDetailM.ItemsBean>()


    /**
     * Reads every extra before initView, because the header and the first load depend on them.
     * Missing keys give 0, false or null, and extras must be present because every read uses !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify_detail)
        val intent = getIntent()
        if (intent != null) {
            typeDetail = intent.extras!!.getInt("Type_Detail")
            notifyType = intent.extras!!.getInt("NotifyID")
            codeDetail = intent.extras!!.getInt("Code_Detail")
            strPhoto = intent.extras!!.getString("AddAnnouncement")
            strName = intent.extras!!.getString("Name")
            strStartnote = intent.extras!!.getString("Start_note")
            strEndnote = intent.extras!!.getString("End_note")
            isShowDeleteButton = intent.extras!!.getBoolean("is_Approved")
        }
        initView()
    }

    /**
     * Fetches the entries for codeDetail and notifyType from the IPAddress preference plus the
     * BioTimeAppNotification/soap path. The loading flag goes to SoapUtil unchanged: true for the
     * first load, false for pull refreshes.
     */
    private fun getData(loading: Boolean) {

        SoapUtil.getInstance(this).call(

            PreferencesUtils.getString("IPAddress") + "BioTimeAppNotification/soap",
            "pull_approve_flow",
            SoapParams().apply {
                put("category", notifyType)
                put("code", codeDetail)
            },
            loading,
            NotifyDetailM::class.java,
            object : SoapClient.ISoapUtilCallback {

                override fun onFailure(e: Exception?, msg: String?) {
                    LogUtil.d("onFailure", msg ?: "")
                }

                // Stops both refresh animations and switches between the list and the placeholder
                // by the current dataList size. Any exception here is only printed.
                override fun onFinish(result: String?, msg: String?) {
                    try {
                        findViewById<TwinklingRefreshLayout>(R.id.twinklingRefresh).finishLoadmore()
                        findViewById<TwinklingRefreshLayout>(R.id.twinklingRefresh).finishRefreshing()
                        initEmpty(dataList.size == 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onSuccess(data: Any?, response: SoapSerializationEnvelope?, msg: String?) {
                    LogUtil.d(data.toString())
                    val approveBean = data as NotifyDetailM
                    // A pageNum of 1, set by onRefresh, replaces the rows. Any larger value
                    // appends the new items after the kept ones.
                    if (pageNum == 1) {
                        dataList.clear()
                    }

                    val items = approveBean.items
                    // items must be non-null here, or the !! throws inside the callback.
                    dataList.addAll(items!!)

                    notifyDetailAdapter?.notifyDataSetChanged()
                    LogUtil.d("" + dataList.size)
                    // Example: is_Approved true gives GONE and false gives VISIBLE, so the button
                    // shows only for requests not marked approved.
                    findViewById<FrameLayout>(R.id.deleteButton).visibility = if (isShowDeleteButton) View.GONE else View.VISIBLE
                }
            })
    }

    /**
     * Shows either the RecyclerView or the ll_scwu block inside placeholderInclude, never both at
     * once.
     */
    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<RecyclerView>(R.id.notifyDetailRecyclerview).visibility = View.GONE
            findViewById<View>(R.id.placeholderInclude).findViewById<LinearLayout>(R.id.ll_scwu).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.notifyDetailRecyclerview).visibility = View.VISIBLE
            findViewById<View>(R.id.placeholderInclude)?.findViewById<LinearLayout>(R.id.ll_scwu)?.visibility = View.GONE
        }
    }

    /**
     * Order matters. The header is filled from the extras, the list gets its layout manager and
     * adapter, the listeners are set, and only then does getData(true) run, so the first result
     * finds notifyDetailAdapter assigned and can notify it.
     */
    private fun initView() {
        initBaseBackView();
        initBaseRefreshView()
        // The header photo skips both the disk and memory caches, so it is fetched again each
        // time. ic_action_37 covers both loading and failure.
        Glide.with(context)
            .load(AppUtils.getImgUrl(strPhoto!!))
            .asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .placeholder(R.mipmap.ic_action_37)
            .error(R.mipmap.ic_action_37)
            .into(findViewById<RoundedImageView>(R.id.profileImage))
        findViewById<TextView>(R.id.emplyoyeeName).text = strName
        // Each category sets the title and picks which header views show. Example: 3 shows
        // strStartnote as text in type1Text plus only the end date and time; 5 hides both time
        // rows and shows both notes as text; 6 and 7 hide everything but the title, name and
        // photo. A value outside 1 to 8 leaves the layout as inflated.
        when (notifyType) {
            1 -> {
                changeTitle(resources.getString(R.string.Leave))

                findViewById<TextView>(R.id.type1Text).visibility = View.GONE
                findViewById<TextView>(R.id.type2Text).visibility = View.GONE
                findViewById<ImageView>(R.id.imgSplit).background = this@NotifyDetailActivity.resources.getDrawable(R.drawable.h_lingg)
                // Mode 3 fills the date views and mode 2 the time views, both from the same
                // string.
                findViewById<TextView>(R.id.date1).text = TimeUtils.timedate(strStartnote!!, 3)
                findViewById<TextView>(R.id.time1).text = TimeUtils.timedate(strStartnote!!, 2)
                findViewById<TextView>(R.id.date2).text = TimeUtils.timedate(strEndnote!!, 3)
                findViewById<TextView>(R.id.time2).text = TimeUtils.timedate(strEndnote!!, 2)
            }
            2 -> {
                changeTitle(resources.getString(R.string.over))

                findViewById<TextView>(R.id.type1Text).visibility = View.GONE
                findViewById<TextView>(R.id.type2Text).visibility = View.GONE
                findViewById<TextView>(R.id.date1).text = TimeUtils.timedate(strStartnote!!, 3)
                findViewById<TextView>(R.id.time1).text = TimeUtils.timedate(strStartnote!!, 2)
                findViewById<TextView>(R.id.date2).text = TimeUtils.timedate(strEndnote!!, 3)
                findViewById<TextView>(R.id.time2).text = TimeUtils.timedate(strEndnote!!, 2)
                findViewById<ImageView>(R.id.imgSplit).background = this@NotifyDetailActivity.resources.getDrawable(R.drawable.h_lingg)
            }
            3 -> {
                changeTitle(resources.getString(R.string.ManualPunch))

                findViewById<TextView>(R.id.type1Text).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.time1Layout).visibility = View.GONE
                findViewById<TextView>(R.id.type2Text).visibility = View.GONE
                findViewById<ImageView>(R.id.imgSplit).visibility = View.GONE
                findViewById<TextView>(R.id.type1Text).text = strStartnote
                findViewById<TextView>(R.id.date2).text = TimeUtils.timedate(strEndnote!!, 3)
                findViewById<TextView>(R.id.time2).text = TimeUtils.timedate(strEndnote!!, 2)
            }
            4 -> {
                changeTitle(resources.getString(R.string.Training))

                findViewById<TextView>(R.id.type1Text).visibility = View.GONE
                findViewById<TextView>(R.id.type2Text).visibility = View.GONE
                findViewById<TextView>(R.id.date1).text = TimeUtils.timedate(strStartnote!!, 3)
                findViewById<TextView>(R.id.time1).text = TimeUtils.timedate(strStartnote!!, 2)
                findViewById<TextView>(R.id.date2).text = TimeUtils.timedate(strEndnote!!, 3)
                findViewById<TextView>(R.id.time2).text = TimeUtils.timedate(strEndnote!!, 2)
                findViewById<ImageView>(R.id.imgSplit).setBackground(ContextCompat.getDrawable(context, R.drawable.h_lingg))
            }
            5 -> {
                changeTitle(resources.getString(R.string.Schedule))
                findViewById<TextView>(R.id.type1Text).visibility = View.VISIBLE
                findViewById<TextView>(R.id.type2Text).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.time1Layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.time2Layout).visibility = View.GONE
                findViewById<TextView>(R.id.type1Text).text = strStartnote
                findViewById<TextView>(R.id.type2Text).text = strEndnote
            }
            6 -> {
                changeTitle(resources.getString(R.string.Announcement))
                findViewById<TextView>(R.id.type1Text).visibility = View.GONE
                findViewById<LinearLayout>(R.id.time1Layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.time2Layout).visibility = View.GONE
                findViewById<TextView>(R.id.type2Text).visibility = View.GONE
                findViewById<ImageView>(R.id.imgSplit).visibility = View.GONE
            }
            7 -> {
                changeTitle(resources.getString(R.string.AttendanceException))
                findViewById<TextView>(R.id.type1Text).visibility = View.GONE
                findViewById<LinearLayout>(R.id.time1Layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.time2Layout).visibility = View.GONE
                findViewById<TextView>(R.id.type2Text).visibility = View.GONE
                findViewById<ImageView>(R.id.imgSplit).visibility = View.GONE
            }
            8 -> {
                changeTitle("Reimbursement")
                findViewById<TextView>(R.id.type1Text).visibility = View.GONE
                findViewById<TextView>(R.id.type2Text).visibility = View.GONE
                findViewById<ImageView>(R.id.imgSplit).setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.h_lingg
                    )
                )

                findViewById<TextView>(R.id.date1).text = TimeUtils.timedate(strStartnote!!, 3)
                findViewById<TextView>(R.id.time1).text = TimeUtils.timedate(strStartnote!!, 2)
                findViewById<TextView>(R.id.date2).text = TimeUtils.timedate(strEndnote!!, 3)
                findViewById<TextView>(R.id.time2).text = TimeUtils.timedate(strEndnote!!, 2)
            }
        }


        // Pull-to-refresh is enabled, while load-more and auto load-more are disabled.
        findViewById<TwinklingRefreshLayout>(R.id.twinklingRefresh)?.let { it ->
            it.setEnableRefresh(true)
            it.setEnableLoadmore(false)
            it.setAutoLoadMore(false)
        }
        findViewById<RecyclerView>(R.id.notifyDetailRecyclerview).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.notifyDetailRecyclerview).itemAnimator = DefaultItemAnimator()
        notifyDetailAdapter = NotifyDetailAdapter(context, R.layout.item_applydetail, dataList)

        findViewById<RecyclerView>(R.id.notifyDetailRecyclerview).adapter = notifyDetailAdapter
        findViewById<TwinklingRefreshLayout>(R.id.twinklingRefresh).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                // Resetting pageNum to 1 makes onSuccess clear dataList before adding, so a
                // refresh replaces the rows instead of duplicating them.
                pageNum = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                // Raising pageNum makes onSuccess append instead of clearing.
                pageNum++
                getData(false)
            }
        })

        // A tap asks the refresh layout to start refreshing. The ?. skips this if the layout is
        // not found.
        findViewById<ImageView>(R.id.refresh).setOnClickListener({
            findViewById<TwinklingRefreshLayout>(R.id.twinklingRefresh)?.startRefresh()
        })

        // Created once and shared by the cancel callbacks: onSuccess shows it, and onFinish may
        // attach a dismiss listener that finishes the screen.
        val dialog = NonLeakDialog(this@NotifyDetailActivity)
        // Asks for confirmation first. The cancel request is sent only when doWork receives true.
        findViewById<FrameLayout>(R.id.deleteButton).setOnClickListener({

            CustomeSelectDialog(
                2,
                context,
                this@NotifyDetailActivity.getString(R.string.DelRequest),
                this@NotifyDetailActivity.resources.getColor(R.color.Blue),
                this@NotifyDetailActivity.resources.getColor(R.color.Blue),
                object : CustomeSelectDialog.onSelectFinishCallBack {
                    override fun doWork(okOrCancel: Boolean) {
                        if (okOrCancel) {
                            // Sends cancel to the BioTimeAppMyApplication/soap path with the same
                            // code and category, with loading set to true and no result class.
                            SoapUtil.getInstance(context).call(
                                PreferencesUtils.getString("IPAddress") + "BioTimeAppMyApplication/soap",
                                "cancel",
                                SoapParams().apply {
                                    put("code", codeDetail)
                                    put("category", notifyType)
                                },
                                true,
                                null,
                                object : SoapClient.ISoapUtilCallback {

                                    override fun onFailure(e: Exception?, msg: String?) {
                                        LogUtil.d("onFailure" + String.Companion)
                                    }

                                    override fun onFinish(code: String?, msg: String?) {
                                        // Only when code differs from the string "-10001" is
                                        // closing the dialog set to finish this screen. Otherwise
                                        // msg is shown as a toast and the screen stays open.
                                        if (code != "-10001") {
                                            dialog.setOnDismissListener { finish() }
                                        } else {
                                            AppUtils.showToast(this@NotifyDetailActivity, msg)
                                        }
                                    }

                                    override fun onSuccess(data: Any?, response: SoapSerializationEnvelope?, msg: String?) {
                                        // Posted before parsing, so UpMyStatus goes out even if
                                        // the JSON handling below throws.
                                        org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("UpMyStatus", 1))
                                        LogUtil.d(data.toString())
                                        // JSONObject and getString throw when data is not a JSON
                                        // object or lacks message. That ends this callback before
                                        // the sticky event at the end.
                                        val jsonObject = JSONObject(data.toString())
                                        var message = jsonObject.getString("message")
                                        if (message.isNullOrEmpty().not()) {
                                            // Shows the shared dialog with the callback's msg, but
                                            // only when the parsed message field is non-empty.
                                            dialog.showDialog("", msg!!)
                                        }
                                        // Posted sticky, so a subscriber that registers later
                                        // still receives RefreshNotification.
                                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(MessageEvent("RefreshNotification", "Refresh"))
                                    }
                                })

                        }

                    }

                    // Dismissing the confirmation without accepting sends nothing.
                    override fun doBack() {}
                }
            )
        })
        getData(true)
    }

    /**
     * Binds each entry to item_applydetail. It reads the outer dataList and the activity's
     * resources, which is why it is an inner class.
     */
    private inner class NotifyDetailAdapter(context: Context, layoutId: Int, datas: List<NotifyDetailM.ItemsBean>) :
        CommonAdapter<NotifyDetailM.ItemsBean>(context, layoutId, datas) {
        override fun convert(holder: ViewHolder, item: NotifyDetailM.ItemsBean, position: Int) {
            // The last row hides its divider. The else branch is needed because recycled holders
            // keep their previous visibility.
            if (position == dataList.size - 1) {
                holder.getView<View>(R.id.tv_line_itemad).visibility = View.INVISIBLE
            } else {
                holder.getView<View>(R.id.tv_line_itemad).visibility = View.VISIBLE
            }

            val mTvState = holder.getView<TextView>(R.id.tv_states_itemad)
            val remarkLayout = holder.getView<LinearLayout>(R.id.ll_withapproval_intemad)
            // Delegates.notNull throws if it is read before assignment. Every branch of the when
            // below assigns it before setImageResource reads it.
            var imageState: Int by Delegates.notNull()
            // Status 1, 2 and 3 each choose an icon and a text color. Any other value gets the
            // pending icon and no color change.
            when (item.approve_status) {
                1 -> {  // Pending
                    imageState = R.mipmap.img_request_ing
                    mTvState.setTextColor(this@NotifyDetailActivity.resources.getColor(R.color.Blue))
                }

                2 -> {   // Approve
                    imageState = R.mipmap.img_reques_ok
                    mTvState.setTextColor(this@NotifyDetailActivity.resources.getColor(R.color.main))
                }

                3 -> { // Rejected
                    imageState = R.mipmap.img_request_error
                    mTvState.setTextColor(this@NotifyDetailActivity.resources.getColor(R.color.color_red))
                }

                else -> {
                    imageState = R.mipmap.img_request_ing  // Pending
                }
            }

            // The state icon is tinted with colorPrimary whatever the status, so only the chosen
            // drawable's shape varies.
            holder.getView<ImageView>(R.id.img_states_itemad).setColorFilter(
                ContextCompat.getColor(
                    this@NotifyDetailActivity, R.color.colorPrimary
                )
            )
            holder.getView<ImageView>(R.id.img_states_itemad).setImageResource(imageState)

            // item.photo must be non-null for the !!. Caching is turned off here, as it is for the
            // header photo.
            Glide.with(this@NotifyDetailActivity.context)
                .load(AppUtils.getImgUrl(item.photo!!))
                .asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(R.mipmap.ic_action_37)
                .error(R.mipmap.ic_action_37)
                .into(holder.getView<View>(R.id.icon_headpotrit_item) as ImageView)
            holder.setText(R.id.tv_name_item, item.name)
            mTvState.text = item.approve_describe

            // An action_time of 0 shows an empty time. Any other value is formatted with mode 1 of
            // TimeUtils.timedate.
            if (item.action_time == 0 || TextUtils.isEmpty("" + item.action_time.toString())) {
                holder.setText(R.id.tv_time_item, "")
            } else {
                holder.setText(R.id.tv_time_item, TimeUtils.timedate(item.action_time, 1))
            }

            // The remark block shows only for a non-empty remark and is hidden otherwise, which
            // also resets recycled rows.
            if (TextUtils.isEmpty(item.remark).not()) {
                remarkLayout.visibility = View.VISIBLE
                holder.setText(R.id.tv_remark_itemad, item.remark)
            } else {
                remarkLayout.visibility = View.GONE
            }
        }


    }
}
