/*
 * Shows the user's own applications of one request type in a paged list, lets them filter it by
 * approval state, and opens a detail screen for a tapped row. onCreate reads the type from the
 * intent, sets the title, wires the adapter and the pull-to-refresh listeners, and loads the first
 * page. Refresh sets pageNum to 1 and load-more increments it before getMyStatusData sends the
 * SOAP "my_application" call with category, approve_status and page_num. A successful reply
 * replaces the shared myStatusData list on page 1 and extends it on later pages, and onFinish
 * stops both refresh animations and switches the empty placeholder. Tab clicks and an "UpMyStatus"
 * event-bus message both call startRefresh on the refresh layout.
 */
package com.quanetia.easytimepro.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zhy.adapter.recyclerview.CommonAdapter
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.MyStatusM
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.share.RequestType
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil

import org.ksoap2.serialization.SoapSerializationEnvelope

import com.bumptech.glide.load.engine.DiskCacheStrategy

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter

import com.zhy.adapter.recyclerview.base.ViewHolder

class MyStatusActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set in onCreate before the first getMyStatusData call, because onSuccess calls
     * notifyDataSetChanged on it.
     */
    private lateinit var myStatusAdapter: MyStatusAdapter
    /**
     * The LEAVE default is replaced in onCreate by the intent extra. It picks the category sent to
     * the server, the title and how each row is laid out.
     */
    private var statusType: RequestType = RequestType.LEAVE
    /**
     * Sent as approve_status and changed only by the tab handlers in onClick, so every request
     * after a tab click uses the new filter.
     */
    private var approveType: ApproveType = ApproveType.PENDING
    /**
     * This same list object is handed to the adapter in onCreate. It is never reassigned, only
     * cleared and appended in onSuccess.
     */
    private val myStatusData = mutableListOf<MyStatusM.ItemsBean>()
    /**
     * Sent to the detail screen as is_Approved. It is read when a row is tapped, so it reflects
     * the tab showing at that moment.
     */
    private var isApproved = false

    companion object {
        /**
         * Intent extra key. Its value must be a RequestType, because onCreate casts it to the
         * non-null type, and a missing or other-typed extra makes that cast throw.
         */
        const val STATUS_TYPE = "MY_STATUS_TYPE"
    }


    /**
     * isPd is passed through unchanged as the fourth argument of SoapUtil.call. The initial load
     * passes true, while refresh and load-more pass false.
     */
    private fun getMyStatusData(isPd: Boolean) {
        val soapParams = SoapParams()
        soapParams.put("category", statusType.value)
        soapParams.put("approve_status", approveType.value)
        soapParams.put("page_num", pageNum)
        // The endpoint is the stored IPAddress preference with the service path appended directly,
        // with no separator added.
        SoapUtil.getInstance(context).call(
            PreferencesUtils.getString("IPAddress") + "BioTimeAppMyApplication/soap",
            "my_application",
            soapParams,
            isPd,
            MyStatusM::class.java,
            object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(obj: Any?, response: SoapSerializationEnvelope?, method: String?) {
                    LogUtil.d(TAG, "my_application $obj")
                    // The reply is cast to MyStatusM, the class given to the call above.
                    val tempData = obj as MyStatusM
                    // Page 1 means a refresh, so the old rows are dropped and then replaced. With
                    // two loaded pages of 10 items each, the list holds 20 rows; a refresh clears
                    // it and leaves only the new first page.
                    if(pageNum == 1){
                        myStatusData.clear()
                    }
                    // The !! throws inside the callback if the reply has no items.
                    myStatusData.addAll(tempData.items!!)
                    myStatusAdapter.notifyDataSetChanged()
                    LogUtil.d(TAG, "${myStatusData.size}")
                }

                override fun onFailure(e: Exception?, error: String?) {
                    e?.printStackTrace()
                    LogUtil.e(TAG, "onFailure $error")
                    // A failed load-more asks for the same page again next time.
                    if (pageNum > 1) pageNum--
                }

                // Both animations are stopped whether refresh or load-more started the request.
                // The try block keeps any exception from the view lookups inside this callback.
                override fun onFinish(message: String?, tag: String?) {
                    try {
                        with(findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)) {
                            finishLoadmore()
                            finishRefreshing()
                        }
                        // An empty list, such as a first page with no items, hides the
                        // RecyclerView and shows the placeholder.
                        initEmpty(myStatusData.size == 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Exactly one of the list and the placeholder is visible after each call.
     */
    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
            findViewById<View>(R.id.placeholderInclude).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
            findViewById<View>(R.id.placeholderInclude).visibility = View.GONE
        }

    }

    /**
     * Matches the tab indicators and sub-tab colours to approveType. The approved and rejected
     * sub-tabs appear only for the non-pending states, and the selected one gets colour d4 while
     * the other gets white. The refresh icon lookup uses a safe call, so a missing view is
     * tolerated.
     */
    private fun initSelect() {
        when (approveType) {
            ApproveType.PENDING -> {
                findViewById<LinearLayout>(R.id.approvedRejectedLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.indicatorLeft).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.indicatorRight).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.refresh)?.visibility = View.GONE
            }
            ApproveType.APPROVALS -> {
                findViewById<LinearLayout>(R.id.approvedRejectedLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.indicatorLeft).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.indicatorRight).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.refresh)?.visibility = View.GONE
                // APPROVALS highlights the approve sub-tab, exactly as APPROVED does.
                findViewById<TextView>(R.id.tv_approve_ms).setTextColor(resources.getColor(R.color.d4))
                findViewById<TextView>(R.id.tv_reject_ms).setTextColor(resources.getColor(R.color.white))
            }
            ApproveType.APPROVED -> {
                findViewById<LinearLayout>(R.id.approvedRejectedLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.indicatorLeft).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.indicatorRight).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_approve_ms).setTextColor(resources.getColor(R.color.d4))
                findViewById<TextView>(R.id.tv_reject_ms).setTextColor(resources.getColor(R.color.white))
                findViewById<ImageView>(R.id.refresh)?.visibility = View.GONE
            }
            ApproveType.REJECTED -> {
                findViewById<LinearLayout>(R.id.approvedRejectedLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.indicatorLeft).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.indicatorRight).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_approve_ms).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.tv_reject_ms).setTextColor(resources.getColor(R.color.d4))
                findViewById<ImageView>(R.id.refresh)?.visibility = View.GONE
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_status)

        // Registered before any request is made, and paired with the unregister in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)//事件总线注册，注意创建和销毁
        // Must come before the title switch and before the adapter is first bound, since both read
        // statusType.
        statusType = intent.getSerializableExtra(STATUS_TYPE) as RequestType
        initBaseBackView()
        // Types not listed here, such as REIMBRUSEMENT, keep the default title.
        when (statusType) {
            RequestType.LEAVE -> changeTitle(resources.getString(R.string.L_MyStatus))
            RequestType.TRAINING -> changeTitle(resources.getString(R.string.T_MyStatus))
            RequestType.OVERTIME -> changeTitle(resources.getString(R.string.Ot_MyStatus))
            RequestType.MANUAL_PUNCH -> changeTitle(resources.getString(R.string.MP_MyStatus))
            RequestType.SCHEDULE -> changeTitle(resources.getString(R.string.S_MyStatus))
            else -> {}
        }


        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        // Bound to myStatusData, so clearing or extending that list followed by
        // notifyDataSetChanged updates the screen.
        myStatusAdapter = MyStatusAdapter(context, R.layout.item_nlist, myStatusData)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = myStatusAdapter//添加适配器
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                // Going back to page 1 makes onSuccess clear the list before adding the reply.
                pageNum = 1
                getMyStatusData(false)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                // The page number is raised before the request, and onFailure lowers it again if
                // the request fails.
                pageNum++
                getMyStatusData(false)
            }
        })
        // The first load happens right away rather than waiting for a refresh gesture, and it
        // passes isPd as true.
        getMyStatusData(true)

        // All four filter controls share the activity's onClick handler.
        findViewById<RadioButton>(R.id.pendingRadio).setOnClickListener(this)
        findViewById<RadioButton>(R.id.approvalsRadio).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_approve_ms).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_reject_ms).setOnClickListener(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)//事件总线解绑，注意创建和销毁
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(message: MessageEvent) {//通过事件总线方式接收消息，更新UI
        // Messages with an empty name are ignored, and names other than "UpMyStatus" fall through
        // the when without effect.
        if (TextUtils.isEmpty(message.name)) {
            return
        }
        when (message.name) {
            "UpMyStatus" -> {
                // Starts the same refresh a pull-down would, so the list reloads with the current
                // filter.
                findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).startRefresh()
            }
        }
    }

    /**
     * An inner class, so it can read the activity's statusType, isApproved, resources and
     * startActivity.
     */
    private inner class MyStatusAdapter(
        context: Context,
        layoutId: Int,
        datas: MutableList<MyStatusM.ItemsBean>?
    ) : CommonAdapter<MyStatusM.ItemsBean>(context, layoutId, datas) {

        override fun convert(
            holder: ViewHolder,
            item: MyStatusM.ItemsBean,
            i: Int
        ) {
            // Apply time and the row's start and end times are all formatted by TimeUtils.timedate
            // with mode 1.
            holder.setText(
                R.id.tv_time0_itemnl,
                TimeUtils.timedate(item.apply_time, 1)
            )
            val mType = holder.getView(R.id.tv_type_itemnl) as TextView
            val layout = holder.getView(R.id.lay_arrow_itemnl) as LinearLayout
            // Without a photo Glide shows the error image.
            val photo = item.photo
            // Both the disk cache and the memory cache are skipped, so each bind loads the photo
            // again.
            Glide.with(context)
                .load(photo?.let { AppUtils.getImgUrl(it) })
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.ic_action_37)
                .error(R.mipmap.ic_action_37)
                .into(holder.getView(R.id.img_head_itemnl) as ImageView)
            holder.setText(R.id.tv_name_itemnl, item.name)
            val tvStates = holder.getView(R.id.tv_states_itemnl) as TextView
            // Status 1 is shown in blue, 2 in the main colour and 3 in red; any other value leaves
            // the text colour unchanged.
            when(item.approve_status){
                1 ->  tvStates.setTextColor(resources.getColor(R.color.Blue))
                2 -> tvStates.setTextColor(resources.getColor(R.color.main))
                3 ->  tvStates.setTextColor(resources.getColor(R.color.color_red))
            }
            // Filled in per request type below and captured by this row's click listener as the
            // Start_note and End_note extras.
            var startNote: String = ""
            var endNote: String = ""
            when (statusType) {
                // Leave, overtime and training rows show one formatted "start - end" range and
                // hide the shift-change views.
                RequestType.LEAVE, RequestType.OVERTIME, RequestType.TRAINING -> {
                    mType.setTextColor(resources.getColor(R.color.black))
                    mType.text = item.category
                    holder.getView<View>(R.id.lay_time_all_itemnl).visibility = View.VISIBLE
                    holder.setText(
                        R.id.tv_timedetail_itemnl,
                        TimeUtils.timedate(item.start,1) + " - " + TimeUtils.timedate(item.end,1)
                    )
                    holder.getView<View>(R.id.lay_type2).visibility = View.GONE
                    holder.getView<View>(R.id.tv_timedetail2_itemnl).visibility = View.GONE
                    holder.getView<View>(R.id.img_direction_itemnl).visibility = View.GONE

                    // These notes hold the raw start and end values, not the formatted text shown
                    // in the row.
                    startNote = "${item.start}"
                    endNote = "${item.end}"
                    holder.setText(R.id.tv_note_itemnl, item.remark)
                    tvStates.text = item.approve_describe

                    layout.visibility = View.GONE
                    holder.getView<View>(R.id.lay_note_itemnl).visibility =View.VISIBLE
                }
                // Manual-punch rows show only the formatted punch time and hide the note layout,
                // although its text is still set.
                RequestType.MANUAL_PUNCH -> {
                    mType.setTextColor(resources.getColor(R.color.black))
                    mType.text = item.category
                    val time: String = TimeUtils.timedate(item.punch_time, 1)
                    holder.getView<View>(R.id.lay_time_all_itemnl).visibility = View.VISIBLE
                    holder.setText(R.id.tv_timedetail_itemnl, time)
                    holder.getView<View>(R.id.lay_type2).visibility = View.GONE
                    holder.getView<View>(R.id.tv_timedetail2_itemnl).visibility = View.GONE
                    holder.getView<View>(R.id.img_direction_itemnl).visibility = View.GONE
                    holder.getView<View>(R.id.lay_note_itemnl).visibility = View.GONE
                    // The !! throws if category is null.
                    startNote = item.category!!
                    endNote = "${item.punch_time}"
                    holder.setText(R.id.tv_note_itemnl, item.remark)
                    tvStates.text = item.approve_describe

                    layout.visibility = View.GONE
                }
                // Schedule rows show the previous shift, an arrow and the current shift, and keep
                // the note layout visible.
                RequestType.SCHEDULE -> {
                    mType.setTextColor(resources.getColor(R.color.black))
                    mType.text = item.category
                    holder.getView<View>(R.id.lay_time_all_itemnl).visibility = View.VISIBLE
                    holder.setText(R.id.tv_timedetail_itemnl, item.previous_shift)
                    holder.setText(R.id.tv_timedetail2_itemnl, item.currently_shift)
                    holder.getView<View>(R.id.lay_type2).visibility = View.VISIBLE
                    holder.getView<View>(R.id.tv_timedetail2_itemnl).visibility = View.VISIBLE
                    holder.getView<View>(R.id.img_direction_itemnl).visibility = View.VISIBLE
                    holder.getView<View>(R.id.lay_note_itemnl).visibility =View.VISIBLE

                    // Both shifts must be non-null, or the !! throws while the row is bound.
                    startNote = item.previous_shift!!
                    endNote = item.currently_shift!!
                    holder.setText(R.id.tv_note_itemnl, item.remark)
                    tvStates.text = item.approve_describe

                    layout.visibility = View.GONE
                }
                else -> {}
            }
            // The listener is set again on every bind, so a reused view always opens the item it
            // currently shows.
            holder.itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Reimbursement rows ignore taps.
                    if (statusType == RequestType.REIMBRUSEMENT) {
                        return
                    }
                    // Type_Detail is fixed at 1, and NotifyID carries the request type's value.
                    val myIntent = Intent(context, NotifyDetailActivity::class.java)
                    myIntent.putExtra("Type_Detail", 1)
                    myIntent.putExtra("NotifyID", statusType.value)
                    myIntent.putExtra("Code_Detail", item.code)
                    myIntent.putExtra("AddAnnouncement", item.photo)
                    myIntent.putExtra("Name", item.name)
                    myIntent.putExtra("Start_note", startNote)
                    myIntent.putExtra("End_note", endNote)
                    myIntent.putExtra("is_Approved", isApproved)
                    startActivity(myIntent)
                }

            })

        }
    }

    /**
     * isApproved is true for every tab except pending.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.pendingRadio -> {
                approveType = ApproveType.PENDING
                isApproved = false
            }
            R.id.approvalsRadio -> {
                approveType = ApproveType.APPROVALS
                isApproved = true
            }
            R.id.tv_approve_ms -> {
                approveType = ApproveType.APPROVED
                isApproved = true
            }
            R.id.tv_reject_ms -> {
                approveType = ApproveType.REJECTED
                isApproved = true
            }
        }
        // initSelect updates the tabs first, and then startRefresh reloads the list for the new
        // filter.
        initSelect()
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).startRefresh()
    }
}
