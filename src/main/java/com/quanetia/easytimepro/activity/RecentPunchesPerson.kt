/*
 * Shows one person's recent punches, fetched page by page through a SOAP call and grouped by
 * category. onCreate reads the pin from the intent, builds the views and loads page one.
 * Pull-to-refresh resets pageNum to 1, while load-more raises it, and both then call getData
 * again. Each response is parsed into RecentPunchesM groups held in listDataM, the same list the
 * outer adapter renders. Every group row nests its own RecyclerView and detail adapter for that
 * group's items.
 */
package com.quanetia.easytimepro.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zhy.adapter.recyclerview.CommonAdapter
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.RecentPunchesM
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil

import kotlinx.android.synthetic.main.activity_recent_punches_person.*

import org.ksoap2.serialization.SoapSerializationEnvelope

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter

import com.google.gson.Gson

import com.zhy.adapter.recyclerview.base.ViewHolder

class RecentPunchesPerson : BaseActivity() {

    /**
     * The outer adapter holds this same list object, so getData changes it in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private var listDataM = ArrayList<RecentPunchesM>()
    private var adapterM: RecentPunchesAdapter? = null

    /**
     * Stays empty when the intent has no PersonPin; the same pin is sent with every page request.
     */
    private var strPin: String? = ""

    /**
     * Posts pull_all_transaction to the stored IPAddress plus a fixed path, sending the pin, the
     * current pageNum and an empty search_item. isShowLoading is passed on to SoapUtil.
     */
    private fun getData(isShowLoading: Boolean) {
        val url: String = PreferencesUtils.getString("IPAddress") + "BioTimeAppClockIn/soap"
        var params = SoapParams()
        params.put("pin", if (TextUtils.isEmpty(strPin)) "" else strPin)
        params.put("page_num", pageNum)
        params.put("search_item", "")
        // Epoch seconds, for example 1700000000123 ms becomes 1700000000.
        params.put("current_day", System.currentTimeMillis() / 1000)
        SoapUtil.getInstance(context).call(url, "pull_all_transaction", params, isShowLoading, null, object : SoapClient.ISoapUtilCallback {
            override fun onSuccess(data: Any?, response: SoapSerializationEnvelope?, msg: String?) {
                Log.d(TAG, "BioTimeAppClockIn " + data.toString())
                // Page 1 replaces the list, so a refresh does not duplicate rows; later pages
                // append.
                if (pageNum == 1) {
                    listDataM.clear()
                }
                // The string form of data is read as a JSON array of groups.
                val punchesList = Gson().fromJson(data.toString(), (object : TypeToken<List<RecentPunchesM?>?>() {}).type) as List<RecentPunchesM>
                listDataM.addAll(punchesList)
                adapterM?.notifyDataSetChanged()
            }

            override fun onFailure(e: Exception?, msg: String?) {
                // A failed load-more asks for the same page again next time.
                if (pageNum > 1) pageNum--
            }

            // Runs after either outcome, closing whichever indicator was active and then toggling
            // the empty view by the final list size. The try keeps any error here from
            // propagating.
            override fun onFinish(method: String?, TAG: String?) {
                try {
                    refresh_rpm.finishLoadmore()
                    refresh_rpm.finishRefreshing()
                    initEmpty(listDataM.size == 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Shows either the list or the placeholder ll_scwu, never both.
     */
    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            lv_rencent_m.visibility = View.GONE
            ll_scwu.visibility = View.VISIBLE
        } else {
            lv_rencent_m.visibility = View.VISIBLE
            ll_scwu.visibility = View.GONE
        }
    }

    //初始化控件
    private fun initView() {
        changeTitle(resources.getString(R.string.punches))
        initBaseRefreshView()
        // The button takes the same onRefresh path as a pull gesture.
        refresh.setOnClickListener {
            refresh_rpm.startRefresh()
        }
        linearLayoutManager = LinearLayoutManager(this)
        lv_rencent_m.layoutManager = linearLayoutManager
        //设置item增加和移除的动画
        lv_rencent_m.itemAnimator = DefaultItemAnimator()
        //设置adapter
        adapterM = RecentPunchesAdapter(context, R.layout.item_m_punches, listDataM)
        lv_rencent_m.adapter = adapterM

        // Both handlers call getData(false), so only the first load from onCreate asks for the
        // loading indicator.
        refresh_rpm.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                // Raised before the request; onFailure lowers it again if the page fails.
                pageNum++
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
        setContentView(R.layout.activity_recent_punches_person)
        initBaseBackView()
        // Reads PersonPin only when the extra exists and is non-null, otherwise it falls back to
        // an empty pin.
        strPin = if (intent.hasExtra("PersonPin") && intent.extras != null && intent.extras?.getString("PersonPin") != null) intent.extras?.getString("PersonPin") else ""
        initView()
        // initView must run first, because the callbacks use adapterM and refresh_rpm.
        getData(true)
    }

    /**
     * convert overwrites this with each nested list's manager, so after binding it no longer
     * refers to the outer list's manager.
     */
    private var linearLayoutManager: LinearLayoutManager? = null

    private inner class RecentPunchesAdapter(context: Context, layoutId: Int, datas: List<RecentPunchesM>) : CommonAdapter<RecentPunchesM>(context, layoutId, datas) {
        override fun convert(holder: ViewHolder, t: RecentPunchesM, position: Int) {
            holder.setText(R.id.tv_title_item_mpunches, t.category)
            // A fresh detail adapter is built on each bind, over that group's items.
            val adapter = PunchDetailAdapter(context, R.layout.item_m_detail_punches, t.items)
            val lvDetail = holder.getView(R.id.rlv_item_mpunches) as RecyclerView
            linearLayoutManager = LinearLayoutManager(context)
            lvDetail.layoutManager = linearLayoutManager
            //设置item增加和移除的动画
            lvDetail.itemAnimator = DefaultItemAnimator()
            lvDetail.adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }

    private inner class PunchDetailAdapter(context: Context, layoutId: Int, datas: List<RecentPunchesM.ItemsBean>?) : CommonAdapter<RecentPunchesM.ItemsBean>(context, layoutId, datas) {
        /**
         * A copy of datas taken in init, used only to find the last position.
         */
        private val items: MutableList<RecentPunchesM.ItemsBean> = ArrayList()

        override fun convert(holder: ViewHolder, t: RecentPunchesM.ItemsBean, position: Int) {
            val line = holder.getView(R.id.tv_line_detail) as TextView
            // With 3 items, position 2 hides the connector line and positions 0 and 1 show it.
            line.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
            val punchTime = t.punch_time
            holder.setText(R.id.tv_time_detail, TimeUtils.timedate(punchTime))
            holder.setText(R.id.tv_type_detail, t.punch_type)


            holder.setText(R.id.tv_ads_detail,t.describe)

            val imgTip = holder.getView(R.id.img_tip_detail) as ImageView
            // An outdoor punch takes precedence over source. Source 1 and 2 get their own icons,
            // and any other value gets the default icon.
            if (t.outdoor) {
                imgTip.setImageResource(R.drawable.zk_outdoor_punch)
                imgTip.setColorFilter(ContextCompat.getColor(mContext, R.color.txthui))
            } else {
                when (t.source) {
                    1 -> imgTip.setImageResource(R.mipmap.img_fprint_gray)
                    2 -> imgTip.setImageResource(R.mipmap.img_finger_gray)
                    else -> imgTip.setImageResource(R.mipmap.ic_action_28)
                }
            }
        }

        /**
         * When datas is null, orEmpty leaves items empty.
         */
        init {
            items.clear()
            items.addAll(datas.orEmpty())
        }
    }
}
