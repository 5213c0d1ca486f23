/*
 * Lists approval requests of one kind, chosen by the RequestType extra, and lets the user approve,
 * reject or revoke them over SOAP. getApprovalList sends the current tab's approve_status, pageNum
 * and orderByType to that kind's endpoint and fills listDataM, which ApprovalAdapter binds.
 * Pull-to-refresh, load-more, tab clicks, the sort dialog and a sticky refresh event all lead to
 * this call. DealNote collects a remark and passes it to dealRequest, which calls approve or
 * revoke and then reloads page 1. selectType, orderByType and pageNum are shared by all these
 * paths, so each reload uses the tab and sort order that were last set.
 */
package com.quanetia.easytimepro.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.flyco.dialog.widget.base.BaseDialog
import com.flyco.dialog.widget.base.BottomBaseDialog
import com.google.gson.reflect.TypeToken
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.activity.reimbursement.ReimbursementDetailActivity
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.ApprovalsListM
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.share.RequestType
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.view.CircleImageView
import com.quanetia.easytimepro.widget.CustomMessageDialog
import org.ksoap2.serialization.SoapSerializationEnvelope
import kotlinx.android.synthetic.main.activity_approvals.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import com.google.gson.Gson
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter

class ApprovalsActivity : BaseActivity() {

    private var adapter: ApprovalAdapter? = null

    /**
     * Filter sent as approve_status. onViewClicked sets 1 for rb_pending_ap, 2 for rb_over_ap or
     * tv_approve_ap, and 3 for tv_reject_ap; initSelect also has a branch for 0.
     */
    private var selectType = 1
    /**
     * Sort order sent as order_by. initSelect resets it to 1 on the pending tab and to 2 on the
     * other tabs, and OrderByDialog can change it until the next tab switch.
     */
    private var orderByType = 1

    /**
     * Refers to the same view as the synthetic refreshLayout, looked up in onCreate; OrderByDialog
     * starts its reload through this field.
     */
    var mRefreshLayout: TwinklingRefreshLayout? = null
    private var requestTypeEnum: RequestType = RequestType.LEAVE
    /**
     * Backing list handed to ApprovalAdapter. onSuccess edits it in place and then calls
     * notifyDataSetChanged, so the adapter keeps seeing the same list object.
     */
    private val listDataM: MutableList<ApprovalsListM> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approvals)

        // The launching Intent must carry a RequestType extra, or this non-null cast fails. The
        // value picks the title here, the endpoint in both SOAP calls and which fields each row
        // shows.
        requestTypeEnum = intent.getSerializableExtra("RequestType") as RequestType

        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }

        initBaseMenuView()
        initBaseRefreshView()
        when (requestTypeEnum) {
            RequestType.LEAVE -> changeTitle(resources.getString(R.string.L_A))
            RequestType.OVERTIME -> changeTitle(resources.getString(R.string.Ot_A))
            RequestType.MANUAL_PUNCH -> changeTitle(resources.getString(R.string.MP_A))
            RequestType.TRAINING -> changeTitle(resources.getString(R.string.T_A))
            RequestType.SCHEDULE -> changeTitle(resources.getString(R.string.S_A))
            RequestType.REIMBRUSEMENT -> changeTitle(getString(R.string.reimbursement))
        }

        // Only this first load shows the progress dialog; reloads from refresh and load-more pass
        // false.
        getApprovalList(true)

        mRefreshLayout = findViewById(R.id.refreshLayout)
        // The sort button starts hidden because the pending tab is active; initSelect shows it on
        // the other tabs.
        refresh?.visibility = View.GONE
        refresh?.setImageResource(R.mipmap.ic_action_31)
        // Opens the sort dialog, which can only be reached while the button is visible, that is,
        // off the pending tab.
        refresh?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //排序方式
                OrderByDialog(context).show()
            }
        })
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = ApprovalAdapter(context, R.layout.item_approvals, listDataM)
        recyclerView?.adapter = adapter

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                LogUtil.d(TAG, "onLoadMore called" + pageNum)
                // Moves to the next page. Because pageNum is now above 1, onSuccess appends
                // instead of clearing, and onFailure steps pageNum back if this request fails.
                // Example: at page 3 this requests page 4, and a failure returns pageNum to 3.
                pageNum += 1
                getApprovalList(false)
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                // Going back to page 1 makes onSuccess clear listDataM before it adds the reply.
                pageNum = 1
                getApprovalList(false)
            }
        })
    }

    override fun onDestroy() {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * The subscription is sticky, so an event posted before registering in onCreate is still
     * delivered once the activity registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: MessageEvent?) {
        // Reloads only for an event whose isUpdated is exactly "isRefresh" and whose isChanged is
        // true; any other event is ignored.
        if (event?.isUpdated != null && event.isUpdated == "isRefresh" && event.isChanged) {
            refreshLayout?.startRefresh()
        }
    }

    override fun onPause() {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
        super.onPause()
    }

    override fun onStop() {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    //获取审批数据
    private fun getApprovalList(isShowDia: Boolean) {
        val pre = PreferencesUtils.getString("IPAddress")
        // Each request type has its own SOAP service under the stored IPAddress prefix;
        // dealRequest builds the same URL for its calls.
        val requestUrl = when (requestTypeEnum) {
            RequestType.LEAVE -> pre + "BioTimeAppLeave/soap"
            RequestType.OVERTIME -> pre + "BioTimeAppOverTime/soap"
            RequestType.MANUAL_PUNCH -> pre + "BioTimeAppManualLog/soap"
            RequestType.TRAINING -> pre + "BioTimeAppTraining/soap"
            RequestType.SCHEDULE -> pre + "BioTimeAppSchedule/soap"
            RequestType.REIMBRUSEMENT -> pre + "BioTimeAppReimbursement/soap"
        }

        // Example: pending tab, second page, first sort option sends approve_status 1, page_num 2,
        // order_by 1.
        val soapParams = SoapParams()
        soapParams.put("approve_status", selectType)
        soapParams.put("page_num", pageNum)
        soapParams.put("order_by", orderByType)

        SoapUtil.getInstance(context).call(requestUrl, "approval_list",
                soapParams, isShowDia, null, object : SoapClient.ISoapUtilCallback {
            override fun onFinish(apiFunction: String?, result: String?) {
                try {
                    refreshLayout?.finishLoadmore()
                    refreshLayout?.finishRefreshing()
                    // Stops both the refresh and the load-more indicators, whichever one started
                    // the call, then shows the ll_scwu placeholder when no rows are held.
                    initEmpty(listDataM.size == 0)
                } catch (e: Exception) {
                }
            }

            override fun onSuccess(result: Any?, response: SoapSerializationEnvelope?, message: String?) {
                LogUtil.d(TAG, "approval_list " + result)
                // A page-1 reply replaces the whole list; a reply for any later page is appended
                // to it.
                if (pageNum == 1) {
                    listDataM.clear()
                }

                // The reply text must be a JSON array of ApprovalsListM objects.
                val list = Gson().fromJson<List<ApprovalsListM>>(result.toString(), object : TypeToken<List<ApprovalsListM>>() {}.type)
                listDataM.addAll(list)
                adapter?.notifyDataSetChanged()
            }

            override fun onFailure(e: Exception?, result: String?) {
                LogUtil.e(TAG, result)
                e?.printStackTrace()
                // A failed load-more asks for the same page again next time.
                if (pageNum > 1) pageNum -= 1
            }
        })
    }

    /**
     * Swaps between the list and the ll_scwu placeholder, so exactly one of the two is visible
     * after each load.
     */
    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            recyclerView?.visibility = View.GONE
            ll_scwu?.visibility = View.VISIBLE
        } else {
            recyclerView?.visibility = View.VISIBLE
            ll_scwu?.visibility = View.GONE
        }
    }

    //处理审批申请
    private fun dealRequest(code: Int, approve_status: Int, remark: String) {
        val pre = PreferencesUtils.getString("IPAddress")
        val requestUrl = when (requestTypeEnum) {
            RequestType.LEAVE -> pre + "BioTimeAppLeave/soap"
            RequestType.OVERTIME -> pre + "BioTimeAppOverTime/soap"
            RequestType.MANUAL_PUNCH -> pre + "BioTimeAppManualLog/soap"
            RequestType.TRAINING -> pre + "BioTimeAppTraining/soap"
            RequestType.SCHEDULE -> pre + "BioTimeAppSchedule/soap"
            RequestType.REIMBRUSEMENT -> pre + "BioTimeAppReimbursement/soap"
        }

        val soapParams = SoapParams()
        soapParams.put("code", code)
        // A status above 1 calls approve and sends that status; any other value calls revoke
        // without it. Example: reject passes 3, giving approve with approve_status 3; revoke
        // passes -1, giving revoke with only code and remark.
        val func = if (approve_status > 1) {
            soapParams.put("approve_status", approve_status)
            "approve"
        } else {
            "revoke"
        }
        // The remark is always sent, as an empty string when the note was left blank.
        soapParams.put("remark", remark)

        SoapUtil.getInstance(context).call(requestUrl, func, soapParams,
                true, null, object : SoapClient.ISoapUtilCallback {
            override fun onFinish(apiFunction: String?, result: String?) {
            }

            override fun onSuccess(result: Any?, response: SoapSerializationEnvelope?, message: String?) {
                LogUtil.d(TAG, " " + result)
                // The list reloads from page 1 before the reply is parsed, so it refreshes even if
                // the parsing below throws.
                pageNum = 1
                getApprovalList(false)
                val jsObj = JSONObject(result.toString())
                val msg = jsObj.getString("message")
                // Reimbursement always shows a fixed Success dialog; the other types show the
                // server's message only when it is non-empty.
                if (requestTypeEnum != RequestType.REIMBRUSEMENT) {
                    if (!TextUtils.isEmpty(msg)) {
                        CustomMessageDialog(context, "Approval Status ", msg, false)
                    }
                } else {
                    CustomMessageDialog(context, "Success")
                }
            }

            override fun onFailure(e: Exception?, result: String?) {
                LogUtil.e(TAG)
                e?.printStackTrace()
            }
        })
    }

    /**
     * Maps the clicked tab or filter view to selectType. An id not listed here leaves selectType
     * unchanged but still redraws the tabs and reloads.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.rb_over_ap, R.id.tv_approve_ap -> selectType = 2
            R.id.tv_reject_ap -> selectType = 3
            R.id.rb_pending_ap -> selectType = 1
        }
        initSelect()
        // startRefresh runs the onRefresh handler set in onCreate, which resets pageNum to 1 and
        // fetches with the new filter.
        refreshLayout.startRefresh()
    }

    /**
     * Draws the tab state for selectType and resets orderByType, so a sort chosen in OrderByDialog
     * lasts only until the next tab switch. Example: tapping tv_reject_ap gives selectType 3,
     * shows lay_deal_ap with tv_reject_ap in color d4 and tv_approve_ap in white, and sets
     * orderByType to 2.
     */
    private fun initSelect() {
        when (selectType) {
            1 -> {
                //rb_pending_ap
                lay_deal_ap.visibility = View.GONE
                line_left_ap.visibility = View.VISIBLE
                line_right_ap.visibility = View.INVISIBLE
                refresh?.visibility = View.GONE
                orderByType = 1
            }
            2 -> {
                lay_deal_ap.visibility = View.VISIBLE
                line_left_ap.visibility = View.INVISIBLE
                line_right_ap.visibility = View.VISIBLE
                tv_approve_ap.setTextColor(ContextCompat.getColor(context, R.color.d4))
                tv_reject_ap.setTextColor(ContextCompat.getColor(context, R.color.white))
                refresh?.visibility = View.VISIBLE
                orderByType = 2
            }
            3 -> {
                lay_deal_ap.visibility = View.VISIBLE
                line_left_ap.visibility = View.INVISIBLE
                line_right_ap.visibility = View.VISIBLE
                tv_approve_ap.setTextColor(ContextCompat.getColor(context, R.color.white))
                tv_reject_ap.setTextColor(ContextCompat.getColor(context, R.color.d4))
                refresh?.visibility = View.VISIBLE
                orderByType = 2
            }
            // Shows the same layout as 2 and 3, but with neither approve nor reject highlighted.
            0 -> {
                lay_deal_ap.visibility = View.VISIBLE
                line_left_ap.visibility = View.INVISIBLE
                line_right_ap.visibility = View.VISIBLE
                tv_approve_ap.setTextColor(ContextCompat.getColor(context, R.color.white))
                tv_reject_ap.setTextColor(ContextCompat.getColor(context, R.color.white))
                refresh?.visibility = View.VISIBLE
                orderByType = 2
            }
        }
    }

    /**
     * Binds one ApprovalsListM per row. requestTypeEnum decides which fields fill the start, end
     * and type views, and the item's approve_status decides which action buttons appear.
     */
    private inner class ApprovalAdapter(context: Context, layoutId: Int, list: List<ApprovalsListM>) : com.zhy.adapter.recyclerview.CommonAdapter<ApprovalsListM>(context, layoutId, list) {

        override fun convert(holder: ViewHolder, item: ApprovalsListM, position: Int) {
            val image = holder.getView<CircleImageView>(R.id.img_head_itemap)
            val imageUrl = item.photo
            // Both caches are turned off, so the photo is fetched again on every bind; the same
            // icon is used while loading and on error.
            Glide.with(context).load(AppUtils.getImgUrl(imageUrl!!)).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .placeholder(R.mipmap.ic_action_37).error(R.mipmap.ic_action_37).into(image)
            // time
            holder.setText(R.id.tv_creattime_itemap, TimeUtils.timedate(item.apply_time))
            // id
            holder.setText(R.id.tv_pin_itemap, item.pin)
            // name
            holder.setText(R.id.tv_name_itemap, item.name)
            // startTime
            when(requestTypeEnum) {
                RequestType.LEAVE, RequestType.OVERTIME, RequestType.TRAINING -> {
                    holder.setText(R.id.tv_starttime_itemap, TimeUtils.timedate(item.start, 1))
                    // endTime
                    holder.setText(R.id.tv_endtime_itemap, TimeUtils.timedate(item.end, 1))
                    // type
                    holder.setText(R.id.tv_type_itemap, item.category)
                }
                // A manual punch has a single punch_time, which is formatted once with mode 2 and
                // once with mode 3 to fill the two time fields.
                RequestType.MANUAL_PUNCH -> {
                    holder.setText(R.id.tv_starttime_itemap, TimeUtils.timedate(item.punch_time, 2))
                    // endTime
                    holder.setText(R.id.tv_endtime_itemap, TimeUtils.timedate(item.punch_time, 3))

                    // type
                    holder.setText(R.id.tv_type_itemap, item.category)
                }
                // Schedule rows use the same views for other data: the previous shift goes in the
                // type field, the current shift in the start field and the category in the end
                // field.
                RequestType.SCHEDULE -> {
                    holder.setText(R.id.tv_type_itemap, item.previous_shift)

                    holder.setText(R.id.tv_starttime_itemap, item.currently_shift)

                    holder.setText(R.id.tv_endtime_itemap, item.category)
                }
                RequestType.REIMBRUSEMENT -> {
                    holder.setText(R.id.tv_type_itemap, item.category)

                    holder.itemView.findViewById<View>(R.id.tv_purpose_type).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.tv_allowance_type).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.tv_purpose_type).visibility = View.VISIBLE

                    holder.setText(R.id.tv_purpose_type, item.purpose_type?.purpose_type)
                    holder.setText(R.id.tv_allowance_type, item.allowance_type?.allowance_type)

                    // Only reimbursement rows show the view-more link, which opens
                    // ReimbursementDetailActivity for this item.
                    holder.getView<View>(R.id.lay_view_more_itemap).visibility = View.VISIBLE
                    // start_date and end_date are multiplied by 1000 before formatting, for
                    // example 1600000000 becomes 1600000000000, and both must be non-null for the
                    // !! to pass.
                    holder.setText(R.id.tv_starttime_itemap, TimeUtils.getDateToString(item.start_date!! * 1000))
                    holder.setText(R.id.tv_endtime_itemap, TimeUtils.getDateToString(item.end_date!! * 1000))
                }
            }

            val imgArrow = holder.getView<ImageView>(R.id.img_arrow_itemap)
            val layBottom = holder.getView<ConstraintLayout>(R.id.lay_bottomall_itemap)
            val laySwipApprove = holder.getView<LinearLayout>(R.id.lay_swipe_approve)
            val laySwipReject = holder.getView<LinearLayout>(R.id.lay_swipe_reject)
            val laySwipRevoke = holder.getView<LinearLayout>(R.id.lay_swipe_revoke)
            val revokeButton = holder.getView<View>(R.id.revoke_button)
            val approveButton = holder.getView<View>(R.id.approve_button)
            val rejectButton = holder.getView<View>(R.id.reject_button)

            // Rows are recycled, so every bind collapses the detail area and resets the arrow
            // before the status branch sets up the buttons.
            imgArrow.setImageResource(R.mipmap.ic_action_33)
            layBottom.visibility = View.GONE

            val tvReason = holder.getView<TextView>(R.id.tv_reason_itemap)
            val imgclocktip = holder.getView<ImageView>(R.id.img_clock_tip)

            // Status 1 shows approve and reject, status 2 shows revoke, and any other value shows
            // no action. The clock icons are tinted to match: gray, primary or red.
            when (item.approve_status) {
                1 -> {
                    laySwipApprove.visibility = View.VISIBLE
                    laySwipReject.visibility = View.VISIBLE
                    laySwipRevoke.visibility = View.GONE

                    approveButton.visibility = View.VISIBLE
                    rejectButton.visibility = View.VISIBLE
                    revokeButton.visibility = View.GONE
                    holder.getView<View>(R.id.lay_states_itemap).visibility = View.GONE

                    // The reason line is hidden when the item has no remark; each status branch
                    // applies the same rule.
                    if (TextUtils.isEmpty(item.remark)) {
                        tvReason.visibility = View.GONE
                    } else {
                        tvReason.visibility = View.VISIBLE
                        tvReason.text = item.remark
                    }
                    imgclocktip.setImageResource(R.mipmap.img_clock_green)
                    imgclocktip.setColorFilter(ContextCompat.getColor(this@ApprovalsActivity, android.R.color.darker_gray))

                }
                2 -> {
                    laySwipApprove.visibility = View.GONE
                    laySwipReject.visibility = View.GONE
                    laySwipRevoke.visibility = View.VISIBLE

                    approveButton.visibility = View.GONE
                    rejectButton.visibility = View.GONE
                    revokeButton.visibility = View.VISIBLE

                    holder.getView<View>(R.id.lay_states_itemap).visibility = View.VISIBLE
                    (holder.getView<View>(R.id.img_tip_itemap) as ImageView).setImageResource(R.mipmap.img_clock_green)
                    (holder.getView<View>(R.id.img_tip_itemap) as ImageView).setColorFilter(ContextCompat.getColor(this@ApprovalsActivity, R.color.colorPrimary))

                    if (TextUtils.isEmpty(item.remark)) {
                        tvReason.visibility = View.GONE
                    } else {
                        tvReason.visibility = View.VISIBLE
                        tvReason.text = item.remark
                    }
                    imgclocktip.setImageResource(R.mipmap.img_clock_green)
                    imgclocktip.setColorFilter(ContextCompat.getColor(this@ApprovalsActivity, R.color.colorPrimary))

                }
                else -> {
                    laySwipApprove.visibility = View.GONE
                    laySwipReject.visibility = View.GONE
                    laySwipRevoke.visibility = View.GONE

                    approveButton.visibility = View.GONE
                    rejectButton.visibility = View.GONE
                    revokeButton.visibility = View.GONE
                    holder.getView<View>(R.id.lay_states_itemap).visibility = View.VISIBLE
                    (holder.getView<View>(R.id.img_tip_itemap) as ImageView).setImageResource(R.mipmap.img_clock_green)
                    (holder.getView<View>(R.id.img_tip_itemap) as ImageView).setColorFilter(ContextCompat.getColor(this@ApprovalsActivity, R.color.color_red))

                    if (TextUtils.isEmpty(item.remark)) {
                        tvReason.visibility = View.GONE
                    } else {
                        tvReason.visibility = View.VISIBLE
                        tvReason.text = item.remark
                    }
                    imgclocktip.setImageResource(R.mipmap.img_clock_green)
                    imgclocktip.setColorFilter(ContextCompat.getColor(this@ApprovalsActivity, R.color.color_red))

                }
            }


            // 撤销
            val onClickForRevoke = View.OnClickListener { DealNote(context, item.code, -1).show() }

            // Each action opens DealNote with the status that dealRequest will send: 2 for
            // approve, 3 for reject and -1 for revoke. Since -1 is not above 1, it selects the
            // revoke call.
            laySwipReject.setOnClickListener {
                DealNote(context, item.code, 3).show()
            }

            laySwipApprove.setOnClickListener { _ ->
                DealNote(context, item.code, 2).show()
            }
            approveButton.setOnClickListener { _ ->
                DealNote(context, item.code, 2).show()
            }
            rejectButton.setOnClickListener { _ ->
                DealNote(context, item.code, 3).show()
            }

            laySwipRevoke.setOnClickListener(onClickForRevoke)
            revokeButton.setOnClickListener(onClickForRevoke)

            // The arrow and the row body toggle the same detail area; expanding it hides every
            // swipe action.
            imgArrow.setOnClickListener(ToggleBottomClickListener(layBottom, laySwipApprove, laySwipReject, laySwipRevoke, imgArrow))
            holder.getView<View>(R.id.lay_item_click).setOnClickListener(ToggleItemClickListener(layBottom, laySwipApprove, laySwipReject, laySwipRevoke, imgArrow))

            holder.getView<View>(R.id.lay_view_more_itemap).setOnClickListener { _ ->
                startActivity(ReimbursementDetailActivity.newApprovalIntent(context, item))
            }
        }
    }

    /**
     * 排序方式
     */
    inner class OrderByDialog(context: Context) : BottomBaseDialog<OrderByDialog>(context) {
        private var mLayRbySb: LinearLayout? = null
        private var mImgRbySb: ImageView? = null
        private var mLayAbySb: LinearLayout? = null
        private var mImgAbySb: ImageView? = null
        private var mBtnSb: Button? = null


        /**
         * Checks the option that matches the current orderByType: 1 checks the lay_rby_sb row, and
         * any other value checks lay_aby_sb.
         */
        override fun onCreateView(): View {
            val inflate = View.inflate(getContext(), R.layout.popu_sortby, null)

            mLayRbySb = inflate.findViewById(R.id.lay_rby_sb)
            mImgRbySb = inflate.findViewById(R.id.img_rby_sb)
            mLayAbySb = inflate.findViewById(R.id.lay_aby_sb)
            mImgAbySb = inflate.findViewById(R.id.img_aby_sb)
            mBtnSb = inflate.findViewById(R.id.btn_sb)


            if (orderByType == 1) {
                mImgRbySb?.setImageResource(R.drawable.zk_check)
                mImgAbySb?.setImageResource(R.mipmap.ic_action_05)
            } else {

                mImgRbySb?.setImageResource(R.mipmap.ic_action_05)
                mImgAbySb?.setImageResource(R.drawable.zk_check)
            }

            return inflate
        }

        /**
         * Each option writes orderByType as soon as it is tapped, so the choice stays even if the
         * dialog is closed another way. The confirm button only dismisses the dialog and reloads
         * through mRefreshLayout.
         */
        override fun setUiBeforShow() {
            mLayRbySb?.setOnClickListener {
                orderByType = 1
                mImgRbySb?.setImageResource(R.drawable.zk_check)
                mImgAbySb?.setImageResource(R.mipmap.ic_action_05)
            }
            mLayAbySb?.setOnClickListener {
                orderByType = 2
                mImgRbySb?.setImageResource(R.mipmap.ic_action_05)
                mImgAbySb?.setImageResource(R.drawable.zk_check)
            }
            mBtnSb?.setOnClickListener {
                dismiss()
                mRefreshLayout?.startRefresh()
            }
        }

    }


    /**
     * note
     */
    inner class DealNote(context: Context, code: Int, approve_status: Int) : BaseDialog<DealNote>(context) {
        private var mBtncanclePopuAn: Button? = null
        private var mEtPopuAn: EditText? = null
        private var mBtnokPopuAn: Button? = null
        private var mImgclosePopuAn: ImageView? = null
        /**
         * The item code and target status are fixed when the note opens and passed unchanged to
         * dealRequest.
         */
        private val code: Int
        private val approve_status: Int

        init {
            this.code = code
            this.approve_status = approve_status
        }

        override fun onCreateView(): View {

            widthScale(0.85f)
            showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
            dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
            val inflate = View.inflate(getContext(), R.layout.popu_appnote, null)
            mBtncanclePopuAn = inflate.findViewById<View>(R.id.btncancle_popu_an) as Button
            mEtPopuAn = inflate.findViewById<View>(R.id.et_popu_an) as EditText
            mBtnokPopuAn = inflate.findViewById<View>(R.id.btnok_popu_an) as Button
            mImgclosePopuAn = inflate.findViewById<View>(R.id.imgclose_popu_an) as ImageView


            return inflate
        }

        override fun setUiBeforShow() {

            mImgclosePopuAn?.setOnClickListener { dismiss() }

            // The dialog closes before the request starts. The remark is trimmed of leading and
            // trailing characters up to and including the space character.
            mBtnokPopuAn?.setOnClickListener {
                dismiss()
                //审批完成
                dealRequest(code, approve_status, mEtPopuAn?.text.toString().trim { it <= ' ' })
            }

            mBtncanclePopuAn?.setOnClickListener { dismiss() }
        }
    }

}
