/*
 * Shows a profile and per-item work-time figures that it fetches over SOAP from an address kept in
 * preferences. On creation it sets up the title bar, draws an empty eight-slot NavigationBar and
 * starts the profile request, which then starts the work-time request. The work-time response
 * refills listWorkTime and listStrings. Those two lists feed the NavigationBar labels and
 * setWorkTime, so they must be refilled together before the bar is rebuilt. An OK result from
 * SettingActivity reloads the work-time data, and a "ReData" bus event reloads both requests.
 */
package com.quanetia.easytimepro.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import com.makeramen.roundedimageview.RoundedImageView
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.ProfileM
import com.quanetia.easytimepro.bean.ProfileWorkTimeM
import com.quanetia.easytimepro.bean.ProfileWorkTimeM.ItemsBean
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.widget.custom_pie.NavigationBar

import org.ksoap2.serialization.SoapSerializationEnvelope

import com.bumptech.glide.load.engine.DiskCacheStrategy

import androidx.core.content.ContextCompat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileActivity : BaseActivity() {
    /**
     * Items from the last work_time response. Slot n of the NavigationBar maps to index n-1 here,
     * because listStrings starts with a blank label.
     */
    private val listWorkTime: MutableList<ItemsBean> = ArrayList()
    /**
     * Labels handed to the NavigationBar: a blank first entry when there are items, then padded
     * with blanks to at least eight entries.
     */
    private val listStrings: MutableList<String> = ArrayList()
    /**
     * Resolved in initView and reused on every rebuild. color0 fills the whole second array, and
     * color1 fills slots 0 and 1 of the first array.
     */
    private var color0 = 0
    private var color1 = 0
    private var color2 = 0
    private var color3 = 0
    private var color4 = 0
    private var color5 = 0
    private var color6 = 0
    private var color7 = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // TAG is set before initView, so the log calls in the SOAP callbacks use this class name.
        TAG = ProfileActivity::class.java.name
        initView()
    }

    private fun initView() {
        changeTitle(resources.getString(R.string.Profile))
        initBaseMenuView()
        initBaseRefreshView()
        findViewById<ImageView>(R.id.base_menu).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.base_menu).setOnClickListener {
            finish()
        }
        // The refresh slot is reused as a settings button; its result is handled in
        // onActivityResult.
        findViewById<ImageView>(R.id.refresh).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.refresh).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.img_set))
        findViewById<ImageView>(R.id.refresh).setOnClickListener {
            startActivityForResult(Intent(context, SettingActivity::class.java), SETTINGS_UPDATE_REQUEST)
        }
        color0 = ContextCompat.getColor(this, R.color.main)
        color1 = ContextCompat.getColor(this, R.color.bg_default01)
        color2 = ContextCompat.getColor(this, R.color.bg_default02)
        color3 = ContextCompat.getColor(this, R.color.bg_default03)
        color4 = ContextCompat.getColor(this, R.color.bg_default04)
        color5 = ContextCompat.getColor(this, R.color.bg_default05)
        color6 = ContextCompat.getColor(this, R.color.bg_default06)
        color7 = ContextCompat.getColor(this, R.color.bg_default07)
        // The first build runs with no data: an item count of 0 and an empty label array. Any
        // exception from the bar is printed and swallowed, so getData still runs.
        try {
            findViewById<NavigationBar>(R.id.layout_navigation).setComponents(
                8, listWorkTime.size, listStrings.toList().toTypedArray(),
                intArrayOf(
                    color1,
                    color1,
                    color2,
                    color3,
                    color4,
                    color5,
                    color6,
                    color7
                ),
                intArrayOf(
                    color0,
                    color0,
                    color0,
                    color0,
                    color0,
                    color0,
                    color0,
                    color0
                )
            )
            // With 1 the percent is (1*2-1)*12.857142/180*100 = 7.14, truncated to 7.
            findViewById<NavigationBar>(R.id.layout_navigation).setPercent(((1 * 2 - 1) * 12.857142f / 180 * 100).toInt())
            findViewById<NavigationBar>(R.id.layout_navigation).setChecked(1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // true shows the loading indicator for the profile call.
        getData(true)
    }

    private fun getData(showLoading: Boolean) {
        getPersonalInformation(showLoading)
    }

    /**
     * The work-time request is started right after the profile call is issued, not from its
     * callback, so it does not wait for the profile result. Failure and finish are ignored for the
     * profile call.
     */
    private fun getPersonalInformation(showLoading: Boolean) {
        val iSoapUtilCallback: SoapClient.ISoapUtilCallback = object : SoapClient.ISoapUtilCallback {
            override fun onSuccess(result: Any?, res: SoapSerializationEnvelope?, errorMsg: String?) {
                LogUtil.d(TAG, "getPersonalInformation onSuccess $result")
                // The result is cast without a check, so any other type throws ClassCastException.
                showData(result as ProfileM)
            }

            override fun onFailure(err: Exception?, msg: String?) {}
            override fun onFinish(str_result_Code: String?, str_msg: String?) {}
        }
        // Both requests use the stored IPAddress plus the same path and differ only by method
        // name.
        val url: String = PreferencesUtils.getString("IPAddress") +
                "BioTimeAppProfile/soap"
        SoapUtil.getInstance(this).call(
            url,
            "profile", null, showLoading, ProfileM::class.java, iSoapUtilCallback
        )
        getWorkTimeData()
    }

    private fun getWorkTimeData() {
        val iSoapUtilCallback: SoapClient.ISoapUtilCallback = object : SoapClient.ISoapUtilCallback {
            override fun onSuccess(result: Any?, res: SoapSerializationEnvelope?, errorMsg: String?) {
                LogUtil.d(TAG, "BioTimeAppProfile $result")
                val profileWorkTimeM: ProfileWorkTimeM = result as ProfileWorkTimeM
                // Both lists are cleared first so that items from an earlier response do not
                // linger.
                listWorkTime.clear()
                listStrings.clear()
                // A null items field throws here, before any view is updated.
                listWorkTime.addAll(profileWorkTimeM.items!!)
                val totalWorktime: String? = profileWorkTimeM.total_work_time
                if (!TextUtils.isEmpty(totalWorktime)) {
                    // The total is split on ":" and only the first two parts are used. For
                    // "37:25", "37" goes to tv_htime_pf and "25" goes to tv_mtime_pf. A total
                    // without a colon leaves both views unchanged.
                    if (totalWorktime!!.contains(":")) {
                        val time: Array<String> = totalWorktime.split(Regex(":")).toTypedArray()
                        findViewById<TextView>(R.id.tv_htime_pf).text = time[0]
                        findViewById<TextView>(R.id.tv_mtime_pf).text = time[1]
                    }
                }
                for (bean: ItemsBean in listWorkTime) {
                    listStrings.add(bean.work_time!!)
                }
                // The leading blank shifts the labels so that label i belongs to item i-1.
                if (listStrings.size > 0) listStrings.add(0, " ")
                // This is the item count, not the label count, and it drives the percent and the
                // checked slot.
                val listSize: Int = listWorkTime.size
                // With 3 items there are 4 labels, and the loop adds indices 4..7 to reach 8.
                // Lists already at 8 or more are neither padded nor trimmed.
                if (listStrings.size < 8) {
                    for (i in listStrings.size..7) listStrings.add(" ")
                }
                // The last item is shown by default, matching the checked slot set below.
                if (listWorkTime.isNotEmpty()) setWorkTime(listWorkTime.size - 1)
                try {
                    findViewById<NavigationBar>(R.id.layout_navigation)
                        .setComponents(
                            8,
                            listSize,
                            listStrings.toList().toTypedArray(),
                            intArrayOf(
                                color1,
                                color1,
                                color2,
                                color3,
                                color4,
                                color5,
                                color6,
                                color7
                            ),
                            intArrayOf(
                                color0,
                                color0,
                                color0,
                                color0,
                                color0,
                                color0,
                                color0,
                                color0
                            )
                        )
                    findViewById<NavigationBar>(R.id.layout_navigation)
                        .setPercent(((listSize * 2 - 1) * 12.857142f / 180 * 100).toInt())
                    // Slot listSize holds the last item, because of the blank at slot 0.
                    findViewById<NavigationBar>(R.id.layout_navigation).setChecked(listSize)
                    findViewById<NavigationBar>(R.id.layout_navigation).setOnCheckedChangeListener(object :
                        NavigationBar.OnCheckedChangeListener {
                        override fun onCheckedChange(checkedId: Int, oldCheckedId: Int, isClick: Boolean) {
                            // The new slot is converted back to a listWorkTime index by
                            // subtracting the blank offset.
                            setWorkTime(checkedId - 1)
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.d(e.message)
                }
            }

            override fun onFailure(err: Exception?, errorMsg: String?) {
                LogUtil.e(TAG, "onFailure BioTimeAppProfile$errorMsg")
            }

            override fun onFinish(str_result_Code: String?, str_msg: String?) {
                LogUtil.d(TAG, "onFinish  str_result_Code $str_result_Code str_msg $str_msg")
            }
        }
        val url: String = PreferencesUtils.getString("IPAddress") +
                "BioTimeAppProfile/soap"
        val soapParams: SoapParams = SoapParams()
        // current_day is sent in whole seconds since the epoch.
        soapParams.put("current_day", System.currentTimeMillis() / 1000)
        // false means no loading indicator, so refreshes from settings or events stay quiet.
        SoapUtil.getInstance(this).call(
            url,
            "work_time", soapParams, false, ProfileWorkTimeM::class.java, iSoapUtilCallback
        )
    }

    private fun showData(profileM: ProfileM) {
        // Disk and memory caching are both off, so the photo is fetched again on every load. A
        // null photo throws before Glide is called, and the same icon serves as both placeholder
        // and error image.
        Glide.with(context)
            .load(AppUtils.getImgUrl(profileM.photo!!))
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .placeholder(R.mipmap.ic_action_37)
            .error(R.mipmap.ic_action_37)
            .into(findViewById<View>(R.id.img_head_pf) as RoundedImageView?)
        findViewById<TextView>(R.id.tv_name_pf).text = profileM.name
        findViewById<TextView>(R.id.tv_workno_pf).text = profileM.pin
        findViewById<TextView>(R.id.tv_department_pf).text = profileM.department
        findViewById<TextView>(R.id.tv_desig_pf).text = profileM.position
        findViewById<TextView>(R.id.tv_ads_pf).text = profileM.area
    }

    /**
     * position must be a valid index into listWorkTime; callers pass either the last index or the
     * checked slot minus one.
     */
    fun setWorkTime(position: Int) {
        val itemsBean: ItemsBean = listWorkTime.get(position)
        findViewById<TextView>(R.id.tv_worktime_pf).text = itemsBean.work_time
        findViewById<TextView>(R.id.tv_remaining_pf).text = itemsBean.remaining_time
        findViewById<TextView>(R.id.tv_overtime_pf).text = itemsBean.overtime
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the settings request reloads the work-time data; the profile is
        // not fetched again.
        if (resultCode == Activity.RESULT_OK && requestCode == SETTINGS_UPDATE_REQUEST) {
            findViewById<NavigationBar>(R.id.layout_navigation).invalidate()
            getWorkTimeData()
            LogUtil.d(TAG, "onActivityResult  $requestCode resultCode $resultCode")
        }
    }

    /**
     * Runs on the main thread because it ends in view updates. Null or empty names are ignored,
     * and "ReData" reloads both requests without a loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(message: MessageEvent) {
        val msg: String? = message.name
        if (TextUtils.isEmpty(msg)) {
            return
        }
        if (msg == "ReData") {
            getData(false)
        }
    }

    companion object {
        /**
         * Request code that links the settings launch to its result in onActivityResult.
         */
        private const val SETTINGS_UPDATE_REQUEST = 99
    }
}
