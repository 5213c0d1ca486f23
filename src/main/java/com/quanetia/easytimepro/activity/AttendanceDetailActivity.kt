/*
 * Shows one employee's attendance records for a chosen period in a paged, pull-to-refresh list,
 * loaded from a SOAP service whose address comes from stored preferences. onCreate reads the
 * employee and the period from the intent extras, builds the list with a header, and requests page
 * 1. Refresh and load-more gestures change pageNum and call getData again, which replaces or
 * appends rows in listMyAttend. The period can change through a dialog of choices that getDateData
 * fetches once, or through a sticky TimeSlot event that carries start and end times. Either path
 * ends in a refresh, except the dialog choice with code 1, which opens UserDefinedActivity.
 */
package com.quanetia.easytimepro.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.greenrobot.eventbus.EventBus

import com.bumptech.glide.Glide

import com.flyco.dialog.widget.base.BaseDialog
import com.google.gson.reflect.TypeToken
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zhy.adapter.recyclerview.CommonAdapter
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.AttendanceM
import com.quanetia.easytimepro.bean.SelectTimeM
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.view.CircleImageView

import org.ksoap2.serialization.SoapSerializationEnvelope
import com.zhy.adapter.recyclerview.base.ViewHolder

import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.google.gson.Gson

import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter

class AttendanceDetailActivity : BaseActivity() {

    /**
     * Created in TimeDialog.onCreateView, so it stays null until the dialog is first built; the
     * safe call in getDateData skips it until then.
     */
    private var adapterTime: TimeSlotAdapter? = null

    private var strHead = ""
    private var strName = ""
    private var strPin: String? = ""
    /**
     * Period code sent as the date parameter and replaced by the SelectTimeM code chosen in the
     * dialog; it holds 2 until the intent extra is read.
     */
    private var strDate = 2
    /**
     * Bounds of a custom range, sent with each request; set from the intent, from a TimeSlot
     * event, or zeroed when a preset dialog choice is made.
     */
    private var strStart: Long = 0
    private var strEnd: Long = 0
    /**
     * Period choices from getDateData; they are kept after the first fetch so onViewClicked can
     * reopen the dialog without another call.
     */
    private val listTime : MutableList<SelectTimeM> = ArrayList()
    /**
     * Rows behind the list adapter; the adapter holds this same instance, so it is changed in
     * place and never reassigned.
     */
    private val listMyAttend : MutableList<AttendanceM> = ArrayList()
    private var timeDialog: TimeDialog? = null
    /**
     * Wraps the row adapter so the employee header sits above the rows; notifications go through
     * it so the header and rows stay in step.
     */
    private var wrapper: HeaderAndFooterWrapper<*>? = null

    /**
     * Requests one page of attendance for this employee and period, with the search and department
     * filters sent empty. isShowLoadingDialog is true only for the first load in onCreate; loads
     * started by gestures pass false because the refresh layout shows its own indicator.
     */
    private fun getData(isShowLoadingDialog: Boolean) {
        val params = SoapParams()
        params.put("search_item", "")
        params.put("pin", strPin)
        params.put("department", "")
        params.put("date", strDate)
        params.put("start", strStart)
        params.put("end", strEnd)
        params.put("page_num", pageNum)
        SoapUtil.getInstance(context)
            .call(PreferencesUtils.getString("IPAddress") + "BioTimeAppAttendance/soap", "pull_attendance", params, isShowLoadingDialog, null, object : SoapClient.ISoapUtilCallback {
                override fun onFailure(e: Exception?, result: String?) {
                    e?.printStackTrace()
                    // A failed load-more asks for the same page again next time.
                    if (pageNum > 1) pageNum--
                }

                override fun onFinish(result: String?, message: String?) {
                    // Stops whichever refresh or load-more indicator is running and shows the
                    // empty placeholder when no rows are held; the catch keeps a missing view from
                    // crashing the callback.
                    try {
                        findViewById<TwinklingRefreshLayout>(R.id.refresh_attendance)!!.finishLoadmore()
                        findViewById<TwinklingRefreshLayout>(R.id.refresh_attendance)!!.finishRefreshing()
                        initEmpty(listMyAttend.size == 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onSuccess(obj: Any?, cmdObj: SoapSerializationEnvelope?, message: String?) {
                    LogUtil.d(TAG, "BioTimeAppAttendance $obj")
                    // Page 1 replaces the rows and later pages append. After a refresh pageNum is
                    // 1, so the old rows are dropped; a load-more from page 2 to 3 adds the new
                    // rows below the existing ones.
                    if (pageNum == 1) {
                        listMyAttend.clear()
                    }
                    // The response text is parsed as a JSON array of AttendanceM; a parse error is
                    // not caught in this callback.
                    val listMyAttends = Gson().fromJson<List<AttendanceM>>(obj.toString(), object : TypeToken<List<AttendanceM>>() {}.type)
                    listMyAttend.addAll(listMyAttends)
                    wrapper?.notifyDataSetChanged()
                }
            })
    }

    /**
     * Fetches the list of selectable periods and opens the dialog once they arrive; it sends no
     * parameters and always shows the loading dialog.
     */
    private fun getDateData() {
        val params = SoapParams()
        SoapUtil.getInstance(context)
            .call(PreferencesUtils.getString("IPAddress") + "BioTimeAppAttendance/soap", "date", params, true, null, object : SoapClient.ISoapUtilCallback {
                override fun onFailure(e: Exception?, result: String?) {
                    e?.printStackTrace()
                }

                override fun onFinish(result: String?, message: String?) {}

                override fun onSuccess(obj: Any?, cmdObj: SoapSerializationEnvelope?, message: String?) {
                    LogUtil.d(TAG, obj.toString())
                    // Clearing first means a repeated fetch replaces the choices instead of
                    // duplicating them.
                    listTime.clear()
                    val list = Gson().fromJson<List<SelectTimeM>>(obj.toString(), object : TypeToken<List<SelectTimeM>>() {}.type)
                    listTime.addAll(list)
                    adapterTime?.notifyDataSetChanged()
                    // The dialog is built once and reused on later calls.
                    if (null == timeDialog) {
                        timeDialog = TimeDialog(context)
                    }
                    timeDialog!!.show()
                }
            })
    }

    /**
     * Shows either the list or the empty placeholder, never both; with zero rows the whole
     * RecyclerView is hidden, header included.
     */
    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<RecyclerView>(R.id.rlv_attendance)!!.setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_scwu)!!.setVisibility(View.VISIBLE)
        } else {
            findViewById<RecyclerView>(R.id.rlv_attendance)!!.setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_scwu)!!.setVisibility(View.GONE)
        }
    }

    private fun initView() {
        changeTitle(resources.getString(R.string.Attendance))
        initBaseBackView()
        findViewById<RecyclerView>(R.id.rlv_attendance)!!.setLayoutManager(LinearLayoutManager(this))
        //设置Item增加、移除动画
        findViewById<RecyclerView>(R.id.rlv_attendance)!!.setItemAnimator(DefaultItemAnimator())

        wrapper = HeaderAndFooterWrapper<AttendanceM>(AttendanceItemAdapter(context, R.layout.item_attendance, listMyAttend))

        // The header is inflated against a throwaway LinearLayout with attachToRoot false, so it
        // gets layout params without being added to that parent.
        val headerView = LayoutInflater.from(context).inflate(R.layout.lay_head_ad, LinearLayout(this), false)
        val imgc_head_lha: CircleImageView = headerView.findViewById(R.id.imgc_head_lha)
        val tv_workno_lha = headerView.findViewById<TextView>(R.id.tv_workno_lha)
        val tv_name_lha = headerView.findViewById<TextView>(R.id.tv_name_lha)

        // Caching is off on disk and in memory, so the photo is fetched again each time this
        // header is built; one placeholder covers both loading and failure.
        Glide.with(context)
            .load(AppUtils.getImgUrl(strHead))
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .placeholder(R.mipmap.ic_action_37)
            .error(R.mipmap.ic_action_37)
            .into(imgc_head_lha)
        tv_workno_lha.text = strPin
        tv_name_lha.text = strName
        wrapper!!.addHeaderView(headerView)
        findViewById<RecyclerView>(R.id.rlv_attendance)!!.setAdapter(wrapper)
        // Load-more asks for the next page and refresh goes back to page 1, both without the
        // loading dialog. Example: with pages 1 and 2 shown, pulling up sends page_num 3, and a
        // failure drops pageNum back to 2.
        findViewById<TwinklingRefreshLayout>(R.id.refresh_attendance)!!.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                pageNum = pageNum + 1
                getData(false)
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                pageNum = 1
                getData(false)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_detail)
        // The isRegistered check avoids a second registration, which EventBus rejects.
        // Registration comes after setContentView, so a sticky event delivered here finds the
        // views it updates.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // getString!! throws if PName or the text extra is missing. PWorkNo and PHead (an employee
        // without a photo) may be null. A missing int or long extra reads as 0.
        if (intent != null) {
            val bundle = intent.extras
            strPin = bundle!!.getString("PWorkNo")
            strHead = bundle.getString("PHead").orEmpty()
            strName = bundle.getString("PName")!!
            // These extras give the initial period: the date code, the custom range bounds and the
            // label shown above the list.
            strDate = bundle.getInt(STARTDATE)
            strStart = bundle.getLong(START)
            strEnd = bundle.getLong(END)
            val strText = bundle.getString(TV_ATTENDANCE_TEXT)!!
            findViewById<TextView>(R.id.tv_date_attendance).text = strText
        }
        // The list must be set up before the first load so the callbacks have a wrapper to notify.
        initView()
        getData(true)
    }

    /**
     * Sticky, so a TimeSlot message posted before this screen registered is still delivered; it
     * runs on the main thread because it updates views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBus(message: MessageEvent) {
        val name = message.name
        if (TextUtils.isEmpty(name)) {
            return
        }
        if (name == "TimeSlot") {
            strStart = message.l_value1
            strEnd = message.l_value2
            // Equal bounds show a single date; different bounds show "start - end", with both
            // parts formatted with code 3.
            val date = if (strEnd == strStart) {
                TimeUtils.timedate2(strStart, 3)
            } else {
                TimeUtils.timedate2(strStart, 3) + " - " + TimeUtils.timedate2(strEnd, 3)
            }
            findViewById<TextView>(R.id.tv_date_attendance)!!.text = date
            // startRefresh fires onRefresh, which resets pageNum to 1 and reloads with the new
            // range.
            if (findViewById<TwinklingRefreshLayout>(R.id.refresh_attendance) != null) {
                findViewById<TwinklingRefreshLayout>(R.id.refresh_attendance)!!.startRefresh()
            }
        }
    }

    /**
     * Binds one attendance row; a clock time of 0 means no punch and is shown as N/A instead of
     * being formatted.
     */
    private inner class AttendanceItemAdapter(context: Context, layoutId: Int, datas: List<AttendanceM>) : CommonAdapter<AttendanceM>(context, layoutId, datas) {
        override fun convert(holder: ViewHolder, item: AttendanceM, i: Int) {
            holder.setText(R.id.tv_week_itemattend, item.weekday)
            holder.setText(R.id.tv_date_itemattend, TimeUtils.timedate2(item.date, 3))
            holder.setText(R.id.tv_in_itemattend, if (item.clock_in == 0L) "N/A" else TimeUtils.timedate2(item.clock_in, 2))
            holder.setText(R.id.tv_out_itemattend, if (item.clock_out != 0L) TimeUtils.timedate2(item.clock_out, 2) else "N/A")
            holder.setText(R.id.tv_all_itemattend, item.total)
        }

    }

    private inner class TimeSlotAdapter(context: Context, layoutId: Int, datas: List<SelectTimeM>) : CommonAdapter<SelectTimeM>(context, layoutId, datas) {
        override fun convert(holder: ViewHolder, item: SelectTimeM, i: Int) {
            holder.setText(R.id.tv_itemtd, item.name)
            val textView: TextView = holder.getView(R.id.line_itemtd)
            // Hides the separator under the last choice: with four choices, only index 3 has no
            // line.
            textView.setVisibility(if (i == listTime.size - 1) View.GONE else View.VISIBLE) //每个条目是否设置间隔线
            holder.itemView.setOnClickListener(View.OnClickListener {
                // Code 1 opens UserDefinedActivity and leaves the range and the list as they are;
                // a later TimeSlot event is what sets the range and refreshes. Any other code
                // zeroes the range, so only the date code defines the period, and then refreshes.
                // The dialog closes either way.
                strDate = item.code
                findViewById<TextView>(R.id.tv_date_attendance)!!.text = item.name
                if (item.code == 1) {
                    startActivity(Intent(context, UserDefinedActivity::class.java))
                } else {
                    strStart = 0
                    strEnd = 0
                    findViewById<TwinklingRefreshLayout>(R.id.refresh_attendance)!!.startRefresh()
                }
                timeDialog?.dismiss()
            })
        }

    }

    /**
     * Dialog at 70% of the screen width that lists listTime. It builds TimeSlotAdapter when its
     * view is first created, so later changes to listTime reach it through adapterTime.
     */
    inner class TimeDialog(context: Context) : BaseDialog<TimeDialog>(context) {
        private var mLayCloseTd: FrameLayout? = null
        override fun onCreateView(): View {
            widthScale(0.7f)
            val inflate = View.inflate(context, R.layout.popu_timedialog, null)
            mLayCloseTd = inflate.findViewById(R.id.lay_close_td)
            val rlvTd: RecyclerView = inflate.findViewById(R.id.rlv_td)
            rlvTd.setLayoutManager(LinearLayoutManager(context))
            //设置Item增加、移除动画
            rlvTd.setItemAnimator(DefaultItemAnimator())
            adapterTime = TimeSlotAdapter(context, R.layout.item_timedialog, listTime)
            rlvTd.setAdapter(adapterTime)
            adapterTime!!.notifyDataSetChanged()
            return inflate
        }

        /**
         * The close area dismisses the dialog; the null check covers a call before onCreateView
         * has set it.
         */
        override fun setUiBeforShow() {
            if (mLayCloseTd != null) {
                mLayCloseTd!!.setOnClickListener { dismiss() }
            }
        }
    }

    //点击Timme选择弹框
    fun onViewClicked(view: View) {
        // The first click fetches the choices and getDateData opens the dialog when they arrive;
        // later clicks reuse the stored list and dialog.
        if (listTime.size == 0) {
            getDateData()
        } else {
            if (null == timeDialog) {
                timeDialog = TimeDialog(context)
            }
            timeDialog?.show()
        }
    }

    /**
     * Intent extra keys read in onCreate; callers must use the same names.
     */
    companion object {
        const val STARTDATE = "StartDate"
        const val START = "start"
        const val END = "end"
        const val TV_ATTENDANCE_TEXT = "tv_attendance_text"
    }
}
