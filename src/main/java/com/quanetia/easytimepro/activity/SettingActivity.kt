/*
 * Shows the settings screen: on creation it requests app settings over SOAP and caches the
 * returned flags, contact, website and punch statuses in preferences, then fills the version
 * labels and the language, time-format and date-format spinners from stored preferences. The
 * spinner listeners keep the chosen formats in fields, which saveSetting writes back to
 * preferences before posting a ReData event on the default EventBus. The copy-email and
 * open-website icons read the contact and website values that getData last cached. A popup of
 * three switches shows the cached flags, dims the window while open and copies the switch states
 * into fields when it closes.
 */
package com.quanetia.easytimepro.activity

import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.SettingM
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.SystemUtil
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.widget.CustomMessageDialog
import com.quanetia.easytimepro.widget.SwitchButton
import com.quanetia.easytimepro.widget.spinner.NiceSpinner2

import org.greenrobot.eventbus.EventBus

import org.ksoap2.serialization.SoapSerializationEnvelope

/**
 * @describe 设置界面
 *
 */
class SettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Flag strings using "1" for on and "0" for off, as the popup's dismiss listener writes them;
     * getData fills them from the server response.
     */
    private var strPhoto = ""
    private var strWorkCode = ""
    private var strFunction = ""
    /**
     * Read once when the activity is constructed; saveSetting writes this field back, so leaving
     * the date spinner untouched stores the value that was already saved.
     */
    private var strDateFormat = PreferencesUtils.getString("DateFormat")
    private var strTimeFormat = PreferencesUtils.getString("Time_Format")
    private var dateFormatList = ArrayList<String>()
    /**
     * Stored codes at the same indices as dateFormatList, e.g. index 1 is "DD/MM/YYYY" on screen
     * and "DMY" in preferences, so both lists must keep the same order.
     */
    private var dateFormatShortList = ArrayList<String>()
    private var timeFormatList = ArrayList<String>()


    /**
     * Kept so a second open request is ignored while the popup shows and so the close button can
     * dismiss it.
     */
    private var popupWindow: PopupWindow? = null

    /*
    获取app设置页数据
     */
    private fun getData() {
        // The service path is appended directly to the stored IPAddress, so that value must
        // already end with a path separator for the URL to be well formed.
        SoapUtil.getInstance(getContext()).call(PreferencesUtils.getString("IPAddress") + "BioTimeAppSetting/soap", "pull_setting", null, true, SettingM::class.java, object : SoapClient.ISoapUtilCallback {
            // Failures are only logged; the cached preferences keep their previous values.
            override fun onFailure(throwable: Exception?, msg: String?) {
                LogUtil.e(TAG, "onFailure $msg")
            }

            override fun onFinish(str_result_Code: String?, str_msg: String?) {
                LogUtil.d(TAG, "onFinish  str_result_Code $str_result_Code str_msg $str_msg")

            }

            override fun onSuccess(data: Any?, soapResponse: SoapSerializationEnvelope?, msg: String?) {
                LogUtil.d(TAG, "pull_setting $data")
                val settingM = data as SettingM
                strPhoto = settingM.enable_capture!!
                strWorkCode = settingM.enable_workcode!!
                strFunction = settingM.enable_funckey!!

                // The key spellings ISWorkCOde and ISFuncationKey must match the keys that
                // showPinfoPopuWindow reads, or the popup switches would always start off.
                PreferencesUtils.putString("ISPhoto", strPhoto)
                PreferencesUtils.putString("AppContactEmailId", settingM.contact)
                PreferencesUtils.putString("WebUrl", settingM.website)
                PreferencesUtils.putString("ISWorkCOde", strWorkCode)
                PreferencesUtils.putString("ISFuncationKey", strFunction)
                val appPunchStatus: Int? = settingM.app_punch_status
                // A null punch status is stored as -1 instead of being skipped, so the key always
                // gets a value after a successful pull.
                PreferencesUtils.putInt("ATTENDANCE_PUNCH_STATUS", appPunchStatus ?: -1)
                PreferencesUtils.putInt("Outdoor_status", settingM.outdoor_status)
            }
        })
    }

    /**
     * Wires the click handlers and fills labels and spinners only from values already in
     * preferences.
     */
    private fun initView() {
        //设置页面标题
        changeTitle(resources.getString(R.string.Settings))
        initBaseBackView()

        findViewById<View>(R.id.saveSetting).setOnClickListener(this)
        findViewById<View>(R.id.img_email_set).setOnClickListener(this)
        findViewById<View>(R.id.img_web_set).setOnClickListener(this)
        findViewById<View>(R.id.lay_seting_show).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lay_seting_show).visibility = View.GONE

        dateFormatList.add("YYYY/MM/DD")
        dateFormatList.add("DD/MM/YYYY")
        dateFormatList.add("MM/DD/YYYY")
        dateFormatList.add("YYYY/DD/MM")

        //自己加短的映射关系
        dateFormatShortList.add("YMD")
        dateFormatShortList.add("DMY")
        dateFormatShortList.add("MDY")
        dateFormatShortList.add("YDM")

        findViewById<TextView>(R.id.tv_version_set).setText(AppUtils.getVersion(getContext()))
        if (!TextUtils.isEmpty(PreferencesUtils.getString("CopyRight"))) {
            findViewById<TextView>(R.id.tv_copyright_set).setText(PreferencesUtils.getString("CopyRight"))
        }
        findViewById<TextView>(R.id.tv_telversion_set).setText(SystemUtil.systemVersion)

        // The spinner holds a single entry, and saveSetting always stores "en" regardless of it.
        var strLanguage = arrayOf("English") //语言先只放了英文
        findViewById<NiceSpinner2>(R.id.languageSpinner).attachDataSource(strLanguage.toList())
        findViewById<NiceSpinner2>(R.id.languageSpinner).setSelectedIndex(0)
        findViewById<NiceSpinner2>(R.id.languageSpinner).hideArrow()

        //时间格式
        var defaultIndex = 0
        timeFormatList.add("12-Hour")
        timeFormatList.add("24-Hour")
        // An unset or unrecognised Time_Format leaves index 0, so the spinner shows 12-Hour; a
        // stored "24" selects index 1.
        if (!TextUtils.isEmpty(PreferencesUtils.getString("Time_Format"))) {
            when (PreferencesUtils.getString("Time_Format")) {
                "12" -> defaultIndex = 0
                "24" -> defaultIndex = 1
            }
        }

        if (timeFormatList.size != 0) {
            findViewById<NiceSpinner2>(R.id.spn_time2_set).attachDataSource(timeFormatList)
            findViewById<NiceSpinner2>(R.id.spn_time2_set).setSelectedIndex(defaultIndex)
        }

        // The listener is attached after the initial selection is set. strTimeFormat keeps the
        // stored value until a selection reaches this listener, and saveSetting stores whatever
        // it holds.
        findViewById<NiceSpinner2>(R.id.spn_time2_set).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
                when (position) {
                    // Maps the position back to the stored code; positions past 1 leave
                    // strTimeFormat unchanged.
                    0 -> strTimeFormat = "12"
                    1 -> strTimeFormat = "24"
                    else -> {
                    }
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }

        //日期格式
        var defaultIndexDate = 0
        var strDateTemp = PreferencesUtils.getString("DateFormat")

        // Linear search for the stored code: e.g. "MDY" gives index 2 so the spinner shows
        // MM/DD/YYYY, while no match leaves index 0, YYYY/MM/DD.
        for ((index, content) in dateFormatShortList.withIndex()) {
            if (!TextUtils.isEmpty(strDateTemp) && strDateTemp == content) {
                defaultIndexDate = index
            }
        }

        if (dateFormatList.size != 0) {
            findViewById<NiceSpinner2>(R.id.spn_date2_set).attachDataSource(dateFormatList)
            findViewById<NiceSpinner2>(R.id.spn_date2_set).setSelectedIndex(defaultIndexDate)
        }

        // Set after the initial selection like the time listener; positions follow
        // dateFormatShortList's order and any other position falls back to YMD.
        findViewById<NiceSpinner2>(R.id.spn_date2_set).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
                when (position) {
                    0 -> strDateFormat = "YMD"
                    1 -> strDateFormat = "DMY"
                    2 -> strDateFormat = "MDY"
                    3 -> strDateFormat = "YDM"
                    else -> strDateFormat = "YMD"
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }

    }

    /*
    保存设置
     */
    private fun saveSetting() {
        // Only the format fields and a fixed language are written; the popup flag fields are not
        // saved here.
        PreferencesUtils.putString("DateFormat", strDateFormat)
        PreferencesUtils.putString("Time_Format", strTimeFormat)
        PreferencesUtils.putString("Language", "en")
        // Reads the values back from preferences, so the log shows what was actually stored.
        LogUtil.d(TAG, "saveSetting " + PreferencesUtils.getString("DateFormat") + " TimeFormat " + PreferencesUtils.getString("Time_Format"))

        CustomMessageDialog(getContext(), "Success", "Save Success", false)
        // Posted after the preferences are written, so a subscriber that reads them on ReData sees
        // the new formats.
        EventBus.getDefault().post(MessageEvent("ReData", 1))
    }

    /**
     * 设置屏幕透明度
     * @param alpha
     */
    private fun setBackgroundAlpha(alpha: Float) {
        // Changing the window's alpha dims the whole activity: 0.5 while the popup is shown, 1
        // once it is dismissed.
        val lp = getWindow().getAttributes()
        lp.alpha = alpha
        getWindow().setAttributes(lp)
    }

    /**
     * 显示弹窗
     */
    private fun showPinfoPopuWindow() {
        // Guard against stacking a second popup on one that is already showing.
        if (popupWindow != null && popupWindow!!.isShowing) {
            return
        }
        val mPopView = View.inflate(getContext(), R.layout.lay_setting_show, null)
        val switchPic = mPopView.findViewById<View>(R.id.switch_photo_set) as SwitchButton
        val switchWorkCode = mPopView.findViewById<View>(R.id.switch_workcode_set) as SwitchButton
        val switchFunckey = mPopView.findViewById<View>(R.id.switch_fk_set) as SwitchButton
        val lyclose = mPopView.findViewById<View>(R.id.lay_close_set) as FrameLayout

        // These locals shadow the fields, so the switches start from preferences, not from the
        // field values.
        val strPhoto = PreferencesUtils.getString("ISPhoto")
        val strWorkCode = PreferencesUtils.getString("ISWorkCOde")
        val strFunction = PreferencesUtils.getString("ISFuncationKey")

        // Only the exact string "1" turns a switch on; empty, missing or "0" leave it off.
        switchPic.isChecked = (!TextUtils.isEmpty(strPhoto) && strPhoto == "1")
        switchWorkCode.isChecked = (!TextUtils.isEmpty(strWorkCode) && strWorkCode == "1")
        switchFunckey.isChecked = (!TextUtils.isEmpty(strFunction) && strFunction == "1")

        lyclose.setOnClickListener {
            if (popupWindow != null) {
                popupWindow!!.dismiss()
            }
        }
        popupWindow = PopupWindow(mPopView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // A background drawable is set together with isOutsideTouchable because older PopupWindow
        // versions need one to react to touches outside the popup.
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())
        popupWindow!!.animationStyle = R.style.mypopwindow_anim_style  // 设置动画
        setBackgroundAlpha(0.5f)  //设置屏幕透明度

        popupWindow!!.isOutsideTouchable = true // 设置popupWindow外部可点击
        popupWindow!!.showAtLocation(findViewById<View>(R.id.lay_root_set), Gravity.CENTER, 0, 0) // 设置popupWindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
        // Registered after showing; on any dismissal it copies the switch states into the fields
        // as "1" or "0" and restores full window alpha.
        popupWindow!!.setOnDismissListener {
            this@SettingActivity.strPhoto = if (switchPic.isChecked) "1" else "0"
            this@SettingActivity.strWorkCode = if (switchWorkCode.isChecked) "1" else "0"
            this@SettingActivity.strFunction = if (switchFunckey.isChecked) "1" else "0"
            setBackgroundAlpha(1f)  //设置屏幕透明度
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // Started before initView, which therefore reads whatever preferences held from earlier
        // runs rather than this request's result.
        getData()

        initView()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.img_email_set -> {
                var manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the contact that getData last cached, or an empty string if none was
                // stored.
                manager.setText(PreferencesUtils.getString("AppContactEmailId", ""))
                AppUtils.showToast(getContext(), getResources().getString(R.string.CopySuccess))
            }

            R.id.img_web_set -> {
                val intent = Intent("android.intent.action.VIEW")
                // An empty or schemeless WebUrl may match no activity; then an error is shown.
                intent.data = Uri.parse(PreferencesUtils.getString("WebUrl", ""))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    AppUtils.showToast(getContext(), getResources().getString(R.string.ErrorMSG))
                }
            }
            R.id.saveSetting -> {
                saveSetting()
            }
            else -> {
            }
        }
    }
}
