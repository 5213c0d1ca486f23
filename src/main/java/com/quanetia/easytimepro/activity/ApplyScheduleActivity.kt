/*
 * Lets the user request a change from their current shift to another shift on a given date. The
 * date and current shift name come from the launching intent. The screen then fetches the list of
 * shifts from a SOAP server and removes the current shift from it. The remaining shift names fill
 * a single-column picker, and choosing one stores its code. Submitting sends the date, the old
 * shift, the new code and a trimmed remark to the server, then closes the screen on success.
 * initView must run before getData so the picker already exists when the fetched list arrives.
 */
package com.quanetia.easytimepro.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.bigkoo.pickerview.lib.WheelView
import com.bigkoo.pickerview.OptionsPickerView
import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.SelectTimeM
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.json.JSONObject
import com.google.gson.Gson

class ApplyScheduleActivity : BaseActivity() {
    private var tagTime: Long = 0 // 选中的时间
    private var strTagType: String = "" //当前排班
    /**
     * Code of the chosen replacement shift; it stays 0 until a picker choice is made, and both 0
     * and -100 block submission.
     */
    private var adjustShift = 0
    private var pvCustomOptions: OptionsPickerView<*>? = null//单选选择器
    private val listCName: MutableList<String> = ArrayList() // 单选项
    /**
     * Shifts offered in the picker, kept in the same order as listCName so a picker index maps
     * straight to an entry here.
     */
    private val listType: MutableList<SelectTimeM> = ArrayList()
    private var adjustShiftName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_schedule)
        if (intent != null) {
            // Both extras are required: the code dereferences the extras and the name non-null.
            tagTime = intent.extras!!.getLong("TAG_Time")
            strTagType = intent.extras!!.getString("TAG_Name")!!
        }
        initView()
        getData()
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.lay_select_ar -> pvCustomOptions?.show()
            R.id.bt_apply_ar ->
                if (adjustShift == 0 || adjustShift == -100) {
                    AppUtils.showToast(
                        context, resources.getString(
                            R.string.NoAT
                        )
                    )
                } else apply()
        }
    }

    private fun apply() {
        val soapParams = SoapParams()
        // att_date is the raw Long from the intent, not the formatted text shown on screen.
        soapParams.put("att_date", tagTime)
        soapParams.put("previous_shift", strTagType)
        soapParams.put("adjust_shift", adjustShift)
        // 删除原因首尾空格
        val reasonEditText =
            findViewById<EditText>(R.id.reasonEditText)
        // The predicate removes any leading or trailing character at or below space, which
        // includes control characters as well as blanks.
        val reason = reasonEditText.text.toString().trim { it <= ' ' }
        soapParams.put("remark", reason)
        SoapUtil.getInstance(context).call(
            PreferencesUtils.getString(
                "IPAddress"
            ) + "BioTimeAppSchedule/soap", "apply", soapParams, true, null,
            object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(result: Any?, response: SoapSerializationEnvelope?, obj: String?) {
                    LogUtil.d(TAG, "apply$result")
                    val json = result.toString()
                    // 解析json串
                    val jsonObject = JSONObject(json)
                    val data = jsonObject.getString("message")
                    // A non-empty server message is shown, and the activity finishes whether or
                    // not one was sent.
                    if (data != null && data.length != 0) {
                        AppUtils.showExitToast(context, data)
                    }
                    finish()
                }

                override fun onFailure(e: Exception?, msg: String?) {
                    LogUtil.e(TAG, "onFailure :$msg")
                    if (e != null) {
                        e.printStackTrace()
                    }
                }

                override fun onFinish(result: String?, msg: String?) {
                    // The server-side message from onFinish is shown as a toast, even after a
                    // failure.
                    AppUtils.showExitToast(context, msg)
                }
            })
    }

    /**
     * 从服务器上获取排班类型
     */
    private fun getData() {
        // Both calls build the endpoint from the stored server address plus the fixed service
        // path.
        val url = (PreferencesUtils
            .getString("IPAddress")
                + "BioTimeAppSchedule/soap")
        SoapUtil.getInstance(context)
            .call(url, "pull_shift", null, true, null, object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(data: Any?, response: SoapSerializationEnvelope?, obj: String?) {
                    LogUtil.d(TAG, "BioTimeAppSchedule $data")
                    // data转List
                    val gson = Gson()
                    val datas = gson.fromJson<List<SelectTimeM>>(
                        data.toString(),
                        object : TypeToken<List<SelectTimeM?>?>() {}.type
                    )
                    for (i in datas.indices) {
                        // 去掉与当前排班相同的班次
                        var name: String = datas.get(i).name!!
                        // The name is cut at its first "(" before comparing, so
                        // "Morning(08:00-17:00)" becomes "Morning" and is skipped if the current
                        // shift is "Morning"; a name without "(" is compared whole.
                        val indexS: Int = datas.get(i).name!!.indexOf("(")
                        name = if (indexS < 0) name else name.substring(0, indexS)
                        if (name.equals(strTagType)) {
                            Log.d(TAG,"same schedule as current so removing it")
                        }else{
                            listType.add(datas[i])
                        }
                    }
                    listCName.clear()
                    for (entity in listType) {
                        listCName.add(entity.name!!)
                    }
                    // The picker is declared with a star projection, so the list must be cast to
                    // be accepted; a null picker leaves the list unshown.
                    pvCustomOptions?.setPicker(listCName as List<Nothing>)
                }

                override fun onFailure(e: Exception?, msg: String?) {
                    if (e != null) {
                        e.printStackTrace()
                    }
                }

                override fun onFinish(code: String?, data: String?) {}
            })
    }

    private fun initSingleSelect() {
        // The listener receives the wheel index, which is looked up in listType because both lists
        // are built in the same order.
        pvCustomOptions = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            adjustShift = listType[options1].code
            adjustShiftName = listType[options1].name!!
            val tvName = findViewById<TextView>(R.id.tv_select_ar)
            tvName.text = adjustShiftName
        })
            .setLayoutRes(R.layout.dialog_singleselect) { v: View ->
                (v.findViewById<View>(R.id.options1) as WheelView).setItemsVisible(9)
                val tvfinish =
                    v.findViewById<FrameLayout>(R.id.fl_finish_dialog)
                val tvCancle =
                    v.findViewById<TextView>(R.id.tv_cancle_dialog)
                tvCancle.setOnClickListener(View.OnClickListener { pvCustomOptions!!.dismiss() })
                // returnData fires the selection listener with the current wheel position before
                // the dialog is dismissed.
                tvfinish.setOnClickListener(View.OnClickListener { v ->
                    pvCustomOptions?.apply {
                        returnData()
                    }
                    pvCustomOptions?.apply {
                        dismiss()
                    }
                })
            }
            .isDialog(false)
            .build()

        //选择器
        if (listCName.size == 0) {
            // At startup listType is still empty, so this adds nothing; the real entries arrive
            // later through getData.
            for (entity in listType) {
                listCName.add(entity.name!!)
            }
        }
        pvCustomOptions?.setPicker(listCName as List<Nothing>)
    }

    //初始化页面显示
    private fun initView() {
        initBaseBackView()
        changeTitle(resources.getString(R.string.change_schedule))
        initSingleSelect()
        val tvDate = findViewById<TextView>(R.id.tv_date_ar)
        // The date is formatted from the same timestamp that apply() later sends as att_date.
        tvDate.text = TimeUtils.timedate2(tagTime, 3)
        val tvCType = findViewById<TextView>(R.id.tv_type_ar)
        tvCType.text = strTagType
    }
}
