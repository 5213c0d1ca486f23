/*
 * Shows one category of notifications as a paged list with pull-to-refresh, loaded from a SOAP
 * service. onCreate reads the category from the "NotifyID" extra, sets the title, attaches
 * NotifyListAdapter over listData and wires refresh and load-more to getData through pageNum.
 * getData replaces the list for page 1 or appends later pages; each finished request stops the
 * spinners and switches between the list and the empty placeholder. convert chooses which row
 * views show based on the category, and rows of categories other than 6, 7 and 8 open
 * NotifyDetailActivity. An EventBus message named "RefreshNotification" starts a refresh.
 */
package com.quanetia.easytimepro.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zhy.adapter.recyclerview.CommonAdapter
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.NotifyListM
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils.Companion.timedate
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil

import org.ksoap2.serialization.SoapSerializationEnvelope

import com.bumptech.glide.load.engine.DiskCacheStrategy

import com.zhy.adapter.recyclerview.base.ViewHolder

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotifyListActivity : BaseActivity() {
    /**
     * The adapter is built over this same list instance, so getData changes it in place (clear and
     * addAll) and then calls notifyDataSetChanged instead of assigning a new list.
     */
    private val listData: MutableList<NotifyListM.ItemsBean> = ArrayList()
    /**
     * Assigned in onCreate before the first getData call, so the SOAP callbacks can always use it.
     */
    private lateinit var notifyListAdapter: NotifyListAdapter
    /**
     * Category from the intent, 1 to 8 in the branches below; it picks the title, the request's
     * category parameter and the row layout for every item.
     */
    private var notifyType = 0

    /**
     * An inner class so convert can read notifyType and call the activity's startActivity.
     */
    inner class NotifyListAdapter(context: Context?, layoutId: Int, list: MutableList<NotifyListM.ItemsBean>) :
        CommonAdapter<NotifyListM.ItemsBean>(context, layoutId, list) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: ViewHolder, item: NotifyListM.ItemsBean, i: Int) {
            val tvType = holder.getView(R.id.tv_type_itemnl) as TextView
            val layNote = holder.getView(R.id.lay_arrow_itemnl) as LinearLayout
            val imgArrow = holder.getView(R.id.img_arrow_itemnl) as ImageView
            val tvStates = holder.getView(R.id.tv_states_itemnl) as TextView

            var timeAll: Long = 0
            // Announcements (6) and warnings (7) are dated by notification_time, and every other
            // category by apply_time.
            timeAll = if (notifyType == 6 || notifyType == 7) {
                item.notification_time
            } else {
                item.apply_time
            }
            //全局通用
            holder.setText(R.id.tv_time0_itemnl, timedate(timeAll, 1))

            val headImg = item.photo
            // The avatar skips both the disk and memory caches, so it is fetched again on each
            // bind; the same icon is used as the placeholder and on error.
            Glide.with(context)
                .load(AppUtils.getImgUrl(headImg!!))
                .asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(R.mipmap.ic_action_37)
                .error(R.mipmap.ic_action_37)
                .into(holder.getView(R.id.img_head_itemnl) as ImageView) //加载头像

            holder.setText(R.id.tv_name_itemnl, item.name)
            // Only the status values 1, 2 and 3 change the status text color; any other value sets
            // no color here.
            when (item.approve_status) {
                1 -> {
                    tvStates.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.Blue))
                }
                2 -> {
                    tvStates.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.main))
                }
                3 -> {
                    tvStates.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_red))
                }
            }
            // These are passed to the detail screen as Start_note and End_note, and what they hold
            // depends on the category: start and end for 1, 2 and 4, previous and current shift
            // for 5, category and punch time for 3, and start and end dates for 8.
            var timeStar = ""
            var timeEnd = ""

            when (notifyType) {
                1,  //请假
                2,  //加班
                4 //培训
                -> {
                    tvType.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black))
                    tvType.text = item.category
                    holder.getView<View>(R.id.lay_time_all_itemnl).visibility = View.VISIBLE
                    holder.setText(
                        R.id.tv_timedetail_itemnl,
                        timedate(item.start, 1) + " - " + timedate(
                            item.end,
                            1
                        )
                    )
                    // Leave, overtime and training show a single time range, so the second time
                    // line and the direction arrow are hidden.
                    val layDetail = holder.getView<View>(R.id.lay_type2)
                    layDetail.visibility = View.GONE
                    holder.getView<View>(R.id.tv_timedetail2_itemnl).visibility = View.GONE
                    holder.getView<View>(R.id.img_direction_itemnl).visibility = View.GONE
                    timeStar = "" + item.start
                    timeEnd = "" + item.end
                    holder.setText(R.id.tv_note_itemnl, item.remark)
                    tvStates.text = item.approve_describe
                    layNote.visibility = View.GONE
                    holder.getView<View>(R.id.lay_note_itemnl).visibility = View.VISIBLE
                }
                5 //排班
                -> {
                    tvType.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black))
                    tvType.text = item.category
                    holder.getView<View>(R.id.lay_time_all_itemnl).visibility = View.VISIBLE
                    // A schedule change shows the previous shift on the first line and the current
                    // shift on the second, with the direction image between them.
                    holder.setText(R.id.tv_timedetail_itemnl, item.previous_shift)
                    holder.setText(R.id.tv_timedetail2_itemnl, item.currently_shift)
                    holder.getView<View>(R.id.lay_type2).visibility = View.VISIBLE
                    holder.getView<View>(R.id.tv_timedetail2_itemnl).visibility = View.VISIBLE
                    holder.getView<View>(R.id.img_direction_itemnl).visibility = View.VISIBLE
                    holder.getView<View>(R.id.lay_note_itemnl).visibility = View.VISIBLE
                    timeEnd = item.currently_shift!!
                    timeStar = item.previous_shift!!
                    holder.setText(R.id.tv_note_itemnl, item.remark)
                    tvStates.text = item.approve_describe
                    layNote.visibility = View.GONE
                }
                3 //手工考勤
                -> {
                    tvType.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black))
                    tvType.text = item.category
                    // Manual attendance shows a single punch time and hides the note row, though
                    // the remark is still set on the hidden text.
                    val date = timedate(item.punch_time, 1)
                    holder.getView<View>(R.id.lay_time_all_itemnl).visibility = View.VISIBLE
                    holder.setText(R.id.tv_timedetail_itemnl, date)
                    holder.getView<View>(R.id.lay_type2).visibility = View.GONE
                    holder.getView<View>(R.id.tv_timedetail2_itemnl).visibility = View.GONE
                    holder.getView<View>(R.id.img_direction_itemnl).visibility = View.GONE
                    holder.getView<View>(R.id.lay_note_itemnl).visibility = View.GONE
                    timeStar = item.category!!
                    timeEnd = "" + item.punch_time
                    holder.setText(R.id.tv_note_itemnl, item.remark)
                    tvStates.text = item.approve_describe
                    layNote.visibility = View.GONE
                }
                6 //公告
                -> {
                    tvType.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black))
                    tvType.text = item.category
                    // Announcements show no time row; the subject sits in the note text, which
                    // starts as one line until the row is expanded.
                    holder.getView<View>(R.id.lay_time_all_itemnl).visibility = View.GONE
                    layNote.visibility = View.VISIBLE
                    holder.getView<View>(R.id.lay_note_itemnl).visibility = View.VISIBLE
                    val tvNote = holder.getView(R.id.tv_note_itemnl) as TextView
                    tvNote.isSingleLine = true
                    tvNote.maxLines = 1
                    tvNote.text = item.subject
                    val layDetailNote = holder.getView(R.id.lay_detalnote_itemnl) as LinearLayout
                    // Reset to collapsed on every bind so that a recycled row that was expanded
                    // for another item does not open already expanded.
                    layDetailNote.visibility = View.GONE
                    // A new toggle listener bound to this item replaces the one left on a recycled
                    // row, so expanding always shows this item's content.
                    layNote.setOnClickListener(ExpandToggleListener(layDetailNote, tvNote, holder, item, imgArrow))
                    // Announcements and warnings have no approval state, so the status row is
                    // hidden.
                    holder.getView<View>(R.id.lay_states_itemnl).visibility = View.GONE
                }
                7 //警示
                -> {
                    // Warnings color the type text by category_val (1, 2 or 3), and the note row
                    // shows the formatted notification time instead of a remark.
                    when (item.category_val) {
                        1 -> {
                            tvType.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.Green))
                        }
                        2 -> {
                            tvType.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_red))
                        }
                        3 -> {
                            tvType.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.Blue))
                        }
                    }
                    tvType.text = item.category
                    holder.getView<View>(R.id.lay_note_itemnl).visibility = View.VISIBLE
                    holder.getView<View>(R.id.lay_time_all_itemnl).visibility = View.GONE
                    holder.setText(R.id.tv_note_itemnl, timedate(item.notification_time, 1))
                    holder.getView<View>(R.id.lay_states_itemnl).visibility = View.GONE
                    layNote.visibility = View.GONE
                }
                8 //报销
                -> {
                    tvType.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black))
                    // Reimbursement puts the amount in the type line instead of the category, then
                    // shows the start and end dates as a range.
                    tvType.text = "Reimbursement Amount: " + item.amount
                    holder.getView<View>(R.id.lay_time_all_itemnl).visibility = View.VISIBLE
                    // Logs the raw start date next to its formatted form.
                    LogUtil.e(item.start_date.toString() + "  ", timedate(item.start_date, 1))
                    holder.setText(
                        R.id.tv_timedetail_itemnl,
                        timedate(item.start_date, 1) + " - " + timedate(
                            item.end_date,
                            1
                        )
                    )
                    holder.getView<View>(R.id.lay_type2).visibility = View.VISIBLE
                    holder.getView<View>(R.id.tv_timedetail2_itemnl).visibility = View.VISIBLE
                    holder.getView<View>(R.id.img_direction_itemnl).visibility = View.GONE
                    holder.getView<View>(R.id.lay_note_itemnl).visibility = View.VISIBLE
                    timeEnd = "" + item.end_date
                    timeStar = "" + item.start_date
                    holder.setText(R.id.tv_note_itemnl, item.remark)
                    tvStates.text = item.approve_describe
                    layNote.visibility = View.GONE
                }
            }
            // Read-only copies of this item's values, taken at bind time for the click handler
            // below.
            val finalTimeStar = timeStar
            val finalTimeEnd = timeEnd
            holder.itemView.setOnClickListener(View.OnClickListener {
                // Announcements, warnings and reimbursements get a click listener that does
                // nothing; only the other categories open the detail screen, with Type_Detail
                // fixed at 2.
                if (notifyType != 6 && notifyType != 7 && notifyType != 8) {
                    val intent2 = Intent(context, NotifyDetailActivity::class.java)
                    intent2.putExtra("Type_Detail", 2)
                    intent2.putExtra("NotifyID", notifyType)
                    intent2.putExtra("Code_Detail", item.code)
                    intent2.putExtra("AddAnnouncement", item.photo)
                    intent2.putExtra("Name", item.name)
                    intent2.putExtra("Start_note", finalTimeStar)
                    intent2.putExtra("End_note", finalTimeEnd)
                    startActivity(intent2)
                }
            })
        }
    }

    //listget
    private fun getData(showProgress: Boolean) {
        // Sends the current page number and the category; pageNum has already been set by the
        // refresh or load-more handler before this call.
        val params = SoapParams()
        params.put("page_num", pageNum)
        params.put("category", notifyType)
        // The endpoint is the stored "IPAddress" preference with the service path appended, and
        // the reply is parsed into NotifyListM; showProgress is true only for the first load from
        // onCreate.
        SoapUtil.getInstance(context).call(
            PreferencesUtils.getString("IPAddress") + "BioTimeAppNotification/soap",
            "pull_notification",
            params,
            showProgress,
            NotifyListM::class.java,
            object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(data: Any?, response: SoapSerializationEnvelope?, msg: String?) {
                    LogUtil.d(TAG, "pull_notification $data")
                    val notifyListM = data as NotifyListM
                    // Page 1 means a first load or a refresh, so the old rows are dropped; later
                    // pages are added after them, e.g. after two load-mores pageNum is 3 and its
                    // items follow those of pages 1 and 2.
                    if (pageNum == 1) {
                        listData.clear()
                    }
                    listData.addAll(notifyListM.items!!)
                    notifyListAdapter.notifyDataSetChanged()
                }

                override fun onFailure(e: Exception?, msg: String?) {
                    // On failure the list is left as it was, and a failed load-more asks for the
                    // same page again next time.
                    LogUtil.d(TAG, "onFailure $msg")
                    if (pageNum > 1) pageNum--
                }

                // Runs after every request whether it succeeded or failed, so both the refresh and
                // load-more spinners are stopped either way; any exception raised here is printed
                // and ignored.
                override fun onFinish(code: String?, msg: String?) {
                    try {
                        val refresh =
                            findViewById<TwinklingRefreshLayout>(R.id.notificationTwinklingRefreshlayout)
                        refresh?.finishLoadmore()
                        findViewById<TwinklingRefreshLayout>(R.id.notificationTwinklingRefreshlayout)?.finishRefreshing()
                        // Checked after the list was updated, so a failed refresh that leaves
                        // earlier rows in place still shows the list and not the placeholder.
                        initEmpty(listData.size == 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Shows either the RecyclerView or the ll_scwu placeholder, never both.
     */
    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<RecyclerView>(R.id.notificationRecyclerView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_scwu).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.notificationRecyclerView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_scwu).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify_list)
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }
        getIntent().getSerializableExtra("NotifyID")
        val bundleExtra = intent.extras
        // The extras must be present; a missing "NotifyID" gives 0, which matches no title and no
        // row branch.
        notifyType = bundleExtra!!.getInt("NotifyID", 0)
        initBaseBackView()
        initBaseRefreshView()
        // The refresh icon starts the same refresh as a pull-down gesture, which resets to page 1.
        findViewById<ImageView>(R.id.refresh).setOnClickListener {
            findViewById<TwinklingRefreshLayout>(R.id.notificationTwinklingRefreshlayout)?.startRefresh()
        }
        // The title follows the category; any value outside 1 to 8 leaves the title unchanged.
        when (notifyType) {
            1 -> {
                changeTitle(resources.getString(R.string.Leave))
            }
            2 -> {
                changeTitle(resources.getString(R.string.OVERTIME))
            }
            3 -> {
                changeTitle(resources.getString(R.string.ManualPunch))
            }
            4 -> {
                changeTitle(resources.getString(R.string.Training))
            }
            5 -> {
                changeTitle(resources.getString(R.string.Schedule))
            }
            6 -> {
                changeTitle(resources.getString(R.string.Announcement))
            }
            7 -> {
                changeTitle(resources.getString(R.string.AttendanceException))
            }
            8 -> {
                changeTitle(resources.getString(R.string.Reimbursement))
            }

        }
        findViewById<RecyclerView>(R.id.notificationRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.notificationRecyclerView).itemAnimator = DefaultItemAnimator()
        // Each row uses the item_nlist layout and is bound by convert over the shared listData.
        notifyListAdapter = NotifyListAdapter(context, R.layout.item_nlist, listData)
        findViewById<RecyclerView>(R.id.notificationRecyclerView).adapter = notifyListAdapter

        findViewById<TwinklingRefreshLayout>(R.id.notificationTwinklingRefreshlayout).setOnRefreshListener(object :
            RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                // Resetting to page 1 makes the success callback clear the list before adding the
                // new items.
                pageNum = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                // The page is advanced before the request is sent; onFailure steps it back.
                pageNum++
                getData(false)
            }
        })

        // The first load shows a progress indicator, unlike the refresh and load-more requests.
        getData(true)
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate, so the bus no longer sends events to this
        // activity after it is destroyed.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Delivered on the main thread because the handler starts a refresh on a view; messages with
     * an empty or null name are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(eventBus: MessageEvent) {
        LogUtil.e(eventBus.toString())
        val tag = eventBus.name
        if (TextUtils.isEmpty(tag)) {
            return
        }
        if (tag == "RefreshNotification") {//刷新列表
            findViewById<TwinklingRefreshLayout>(R.id.notificationTwinklingRefreshlayout).startRefresh()
        }
    }
}
