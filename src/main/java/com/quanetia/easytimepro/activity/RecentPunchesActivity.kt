/*
 * Shows two tabs of punch data fetched over SOAP: the signed-in user's recent punches grouped by
 * category, and a searchable, paged list of other employees. Tapping an employee opens
 * RecentPunchesPerson. The tab buttons, the refresh icon, the pull-to-refresh and load-more
 * gestures, and search typing all end in getData. getData sends one pull_all_transaction request
 * carrying the page counter and, for the user's own tab, the stored work number. On success it
 * replaces (page 1) or extends listdatam or listdatae and notifies the matching adapter; on finish
 * it stops both refresh layouts and calls initEmpty to show either the current tab's list or the
 * ll_scwu view. The type field and the single pageNum counter are shared by both tabs.
 */
package com.quanetia.easytimepro.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import com.google.gson.reflect.TypeToken
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.EmpListM
import com.quanetia.easytimepro.bean.RecentPunchesM
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.view.CircleImageView

import com.zhy.adapter.recyclerview.CommonAdapter
import org.ksoap2.serialization.SoapSerializationEnvelope
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter

class RecentPunchesActivity : BaseActivity(), View.OnClickListener {

    private var mineAdapter: MinePunchesAdapter? = null
    private var employeeAdapter: EmployeeAdapter? = null
    /**
     * Selects the tab: 1 is the user's own punches (refresh_rpm, lv_rencent_m), and 2 is the
     * employee list (refresh_rpe, lv_rencent_e, search box).
     */
    private var type = 1
    /**
     * Both lists are the adapters' backing data, so getData changes them in place and then
     * notifies the adapter rather than creating new lists.
     */
    private val listdatam = ArrayList<RecentPunchesM>()
    private val listdatae = ArrayList<EmpListM>()

    /**
     * Because it lives in the companion object, the flag is shared by every instance for the life
     * of the process, so only the first switch to the employee tab in that process takes the
     * direct-load path.
     */
    companion object {
        private var isFirst = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent_punches)
        changeTitle(resources.getString(R.string.punches))
        initBaseBackView()
        initBaseRefreshView()
        // The icon does not fetch data itself; startRefresh on the visible tab's layout fires that
        // layout's onRefresh listener, which resets the page and calls getData.
        findViewById<ImageView>(R.id.refresh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (type == 1) {
                    findViewById<TwinklingRefreshLayout>(R.id.refresh_rpm).startRefresh()
                } else if (type == 2) {
                    findViewById<TwinklingRefreshLayout>(R.id.refresh_rpe).startRefresh()
                }
            }
        })
        findViewById<RecyclerView>(R.id.lv_rencent_m).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.lv_rencent_m).setItemAnimator(DefaultItemAnimator())
        mineAdapter = MinePunchesAdapter(context, R.layout.item_m_punches, listdatam)
        findViewById<RecyclerView>(R.id.lv_rencent_m).setAdapter(mineAdapter)
        findViewById<RecyclerView>(R.id.lv_rencent_e).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.lv_rencent_e).setItemAnimator(DefaultItemAnimator())
        employeeAdapter = EmployeeAdapter(this, R.layout.item_emplist, listdatae)
        findViewById<RecyclerView>(R.id.lv_rencent_e).setAdapter(employeeAdapter)
        findViewById<RadioButton>(R.id.rb_house_check_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_house_check_2).setOnClickListener(this)
        // Both refresh layouts move the same pageNum, so a load-more on one tab continues from
        // whatever page the other tab last reached unless a refresh resets it to 1 first.
        findViewById<TwinklingRefreshLayout>(R.id.refresh_rpm).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                pageNum++
                getData(false, "")
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                pageNum = 1
                getData(false, "")
            }
        })
        // The employee tab sends the current search text with every page, so later pages stay
        // filtered by the same query.
        findViewById<TwinklingRefreshLayout>(R.id.refresh_rpe).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                pageNum++
                getData(false, findViewById<EditText>(R.id.et_search_employee).text.toString())
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                pageNum = 1
                getData(false, findViewById<EditText>(R.id.et_search_employee).text.toString())
            }
        })
        // type is still 1 here, so the first request loads the user's own punches with the loading
        // indicator shown.
        getData(true, "")
        findViewById<EditText>(R.id.et_search_employee).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each keystroke starts a new page-1 query with the full current text and no loading
            // indicator; for example, typing "ab" sends two requests, "a" and then "ab".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                pageNum = 1
                getData(false, s.toString())
            }
        })
    }

    /**
     * Switching tabs sets type before anything else, because the refresh listeners, getData and
     * initEmpty all branch on it.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rb_house_check_1 -> {
                type = 1
                findViewById<TwinklingRefreshLayout>(R.id.refresh_rpm).startRefresh()
            }

            R.id.rb_house_check_2 -> {
                type = 2
                // On the first visit no pull gesture has been set up for this tab yet, so the data
                // is loaded directly with the loading indicator; later visits reuse the
                // pull-to-refresh animation.
                if (isFirst) {
                    pageNum = 1
                    getData(true, "")
                    isFirst = false
                } else {
                    findViewById<TwinklingRefreshLayout>(R.id.refresh_rpe).startRefresh()
                }
            }
        }
        // Stops any spinner still running on the tab being left, so it is not left animating while
        // hidden.
        try {
            if (type == 1) {
                findViewById<TwinklingRefreshLayout>(R.id.refresh_rpe).finishLoadmore()
                findViewById<TwinklingRefreshLayout>(R.id.refresh_rpe).finishRefreshing()
            } else if (type == 2) {
                findViewById<TwinklingRefreshLayout>(R.id.refresh_rpm).finishLoadmore()
                findViewById<TwinklingRefreshLayout>(R.id.refresh_rpm).finishRefreshing()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Swaps the visible layout straight away using whatever data the newly chosen list already
        // holds, before the new request returns.
        initEmpty()
    }

    /**
     * Each row is one category; its punches go in a nested RecyclerView that is rebuilt with a new
     * PunchDetailAdapter every time the row is bound.
     */
    private inner class MinePunchesAdapter(context: Context?, layoutId: Int, datas: List<RecentPunchesM>?) : CommonAdapter<RecentPunchesM>(context, layoutId, datas) {
        override fun convert(holder: ViewHolder, t: RecentPunchesM, position: Int) {
            holder.setText(R.id.tv_title_item_mpunches, t.category)
            // A category without items shows no punches.
            val mdata = t.items ?: ArrayList<RecentPunchesM.ItemsBean>()
            val mCommonAdapter = PunchDetailAdapter(context, R.layout.item_m_detail_punches, mdata)
            val recyclerView = holder.getView(R.id.rlv_item_mpunches) as RecyclerView
            recyclerView.setLayoutManager(LinearLayoutManager(context))
            recyclerView.setItemAnimator(DefaultItemAnimator())
            recyclerView.setAdapter(mCommonAdapter)
            mCommonAdapter.notifyDataSetChanged()
        }
    }

    private class PunchDetailAdapter(context: Context?, layoutId: Int, datas: List<RecentPunchesM.ItemsBean>) : CommonAdapter<RecentPunchesM.ItemsBean>(context, layoutId, datas) {

        /**
         * A private copy of the day's items, used only to find the last position so that row's
         * connecting line can be hidden.
         */
        private val items = ArrayList<RecentPunchesM.ItemsBean>()

        init {
            items.clear()
            items.addAll(datas as ArrayList<RecentPunchesM.ItemsBean>)

        }

        override fun convert(holder: ViewHolder, t: RecentPunchesM.ItemsBean, position: Int) {
            val tvLine = holder.getView(R.id.tv_line_detail) as TextView
            val imgTip = holder.getView(R.id.img_tip_detail) as ImageView
            // The connecting line is hidden for the last punch of the day
            tvLine.setVisibility(if (position == items.size - 1) View.GONE else View.VISIBLE)
            val time = t.punch_time
            // punch_time is passed as is to TimeUtils.timedate, and its result becomes the
            // displayed time.
            val timeStr = TimeUtils.timedate(time)
            holder.setText(R.id.tv_time_detail, timeStr)
            holder.setText(R.id.tv_type_detail, t.punch_type)
            holder.setText(R.id.tv_ads_detail, t.describe)
            var img = 0
            // Outdoor punches always get the outdoor icon. Otherwise source picks the icon: 1 is
            // ic_face (tinted, then returns early), 2 is the gray fingerprint, 3 is ic_action_28,
            // and any other value leaves the image view untouched.
            if (t.outdoor) {
                img = R.drawable.zk_outdoor_punch
                imgTip.setImageResource(img)
                imgTip.setColorFilter(ContextCompat.getColor(mContext, R.color.txthui))
            } else {
                when (t.source) {
                    1 -> {
                        img = R.drawable.ic_face
                        imgTip.setImageResource(img)
                        imgTip.setColorFilter(ContextCompat.getColor(mContext, R.color.txthui))
                        return
                    }
                    2 -> img = R.mipmap.img_finger_gray
                    3 -> img = R.mipmap.ic_action_28
                    else -> return
                }
                // Reached only for sources 2 and 3; these set the image without changing the
                // colour filter.
                imgTip.setImageResource(img)
            }
        }

    }

    /**
     * Lists employees by pin and name with a round photo, and each row's click opens that
     * employee's punches.
     */
    private inner class EmployeeAdapter(context: Context, layoutId: Int, datas: List<EmpListM>?) : CommonAdapter<EmpListM>(context, layoutId, datas) {

        override fun convert(holder: ViewHolder, t: EmpListM, position: Int) {
            holder.setText(R.id.tv_workno_iteme, t.pin)
            holder.setText(R.id.tv_name_iteme, t.name)
            val img_head = holder.getView(R.id.imgc_head_iteme) as CircleImageView
            // A non-null photo path is turned into a full address by AppUtils.getImgUrl, and
            // caching is switched off on disk and in memory so a changed photo is fetched again
            // each time.
            val url = t.photo
            // Without a photo Glide shows the error image.
            Glide.with(context)
                    .load(url?.let { AppUtils.getImgUrl(it) })
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.ic_action_37)
                    .error(R.mipmap.ic_action_37)
                    .into(img_head)
            // Passes the employee's pin under the key "PersonPin" to RecentPunchesPerson.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(context, RecentPunchesPerson::class.java)
                    intent.putExtra("PersonPin", t.pin)
                    context.startActivity(intent)
                }
            })
        }
    }

    /**
     * Loads the current user's punches (type 1) or the employee list (type 2).
     */
    private fun getData(isShowLoading: Boolean, searchItem: String) {
        // The reply fills the list of the tab that asked for it, though the user may switch tabs
        // meanwhile.
        val type = this.type
        val soapParams = SoapParams()
        // Only the own-punches tab sends the stored work number; the employee tab sends an empty
        // pin and relies on search_item for filtering.
        soapParams.put("pin", if (type == 1) PreferencesUtils.getString("UserWrokNo") else "")
        soapParams.put("page_num", pageNum)
        // Current time in whole seconds since the epoch; for example, 1700000000123 ms becomes
        // 1700000000.
        soapParams.put("current_day", System.currentTimeMillis() / 1000)
        soapParams.put("search_item", searchItem)
        // The endpoint is the stored IPAddress preference with "BioTimeAppClockIn/soap" appended,
        // so that preference must include the scheme, host and any trailing separator.
        SoapUtil.getInstance(context).call(PreferencesUtils.getString("IPAddress") + "BioTimeAppClockIn/soap",
                "pull_all_transaction", soapParams, isShowLoading, null, object : SoapClient.ISoapUtilCallback {
            override fun onSuccess(data: Any?, object1: SoapSerializationEnvelope?, contentType: String?) {
                LogUtil.d(TAG + " " + data)
                if (type == 1) {
                    // Page 1 replaces the list and later pages append, so a refresh after a
                    // load-more to page 3 drops pages 2 and 3.
                    if (pageNum == 1)
                        listdatam.clear()
                    // The reply text is parsed as a JSON array of category objects.
                    val punchesList: List<RecentPunchesM> = Gson().fromJson(data.toString(), object : TypeToken<List<RecentPunchesM>>() {}.type)
                    LogUtil.d(TAG + "  " + punchesList)
                    // Only category and items are copied into new beans; any other field of the
                    // parsed objects is dropped.
                    for (i in 0 until punchesList.size) {
                        val bean = RecentPunchesM()
                        bean.category = punchesList[i].category
                        bean.items = punchesList[i].items
                        listdatam.add(bean)
                    }
                    mineAdapter?.notifyDataSetChanged()
                } else {
                    if (pageNum == 1)
                        listdatae.clear()
                    val employeeList: List<EmpListM> = Gson().fromJson(data.toString(), object : TypeToken<List<EmpListM>>() {}.type)
                    for (i in 0 until employeeList.size) {
                        val bean = employeeList[i]
                        // Drops the entry whose pin equals the stored "UserNmae" preference, so
                        // the signed-in user is not listed among employees.
                        if (bean.pin != PreferencesUtils.getString("UserNmae"))
                            listdatae.add(bean)
                    }
                    LogUtil.d(TAG + " listDataE " + listdatae)
                    // An empty result shows the empty view through initEmpty instead of refreshing
                    // the adapter.
                    if (listdatae.size > 0)
                        employeeAdapter?.notifyDataSetChanged()
                    else
                        initEmpty()
                }
            }

            // Closes the spinners on both tabs whichever tab sent the request, and any exception
            // thrown while doing so is ignored.
            override fun onFinish(data: String?, contentType: String?) {
                try {
                    findViewById<TwinklingRefreshLayout>(R.id.refresh_rpm).finishLoadmore()
                    findViewById<TwinklingRefreshLayout>(R.id.refresh_rpm).finishRefreshing()
                    findViewById<TwinklingRefreshLayout>(R.id.refresh_rpe).finishLoadmore()
                    findViewById<TwinklingRefreshLayout>(R.id.refresh_rpe).finishRefreshing()
                    initEmpty()
                } catch (e: Exception) {
                }
            }

            override fun onFailure(error: Exception?, contentType: String?) {
                // A failed load-more asks for the same page again next time.
                if (pageNum > 1) pageNum--
            }

        })
    }

    /**
     * Shows exactly one of three things for the current tab: its refresh layout and list, or the
     * shared ll_scwu empty view when its list has no items.
     */
    private fun initEmpty() {
        if (type == 1) {
            findViewById<TwinklingRefreshLayout>(R.id.refresh_rpe).visibility = View.GONE
            findViewById<LinearLayout>(R.id.search_employee).visibility = View.GONE
            // In the empty case the refresh layout stays as it was and only the list is hidden;
            // the early return skips hiding ll_scwu.
            if (listdatam.size != 0) {
                findViewById<TwinklingRefreshLayout>(R.id.refresh_rpm).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.lv_rencent_m).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.lv_rencent_m).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_scwu).visibility = View.VISIBLE
                return
            }
        } else {
            findViewById<TwinklingRefreshLayout>(R.id.refresh_rpm).visibility = View.GONE
            if (listdatae.size != 0) {
                findViewById<TwinklingRefreshLayout>(R.id.refresh_rpe).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.search_employee).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.lv_rencent_e).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.lv_rencent_e).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_scwu).visibility = View.VISIBLE
                return
            }
        }
        // Reached only when the current tab's list has items, so the empty view is hidden.
        findViewById<LinearLayout>(R.id.ll_scwu).visibility = View.GONE
    }
}
