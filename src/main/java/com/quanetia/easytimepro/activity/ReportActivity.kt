/*
 * Builds a report query from a date range, a search text, a set of fields and department ids,
 * sends it to a SOAP service and opens the returned address in BaseWebView. On creation it fills
 * both control groups with default dates and asks the service for the available fields, joining
 * all of them into strField and strFieldName. After that, user actions write into shared fields:
 * the date picker sets strStart and strEnd in seconds, SelectDialog rebuilds strField from checked
 * items, and an EventBus DM_ID event sets strDepartment. getReport reads all of these and sends
 * them to the "display" operation, and reportType picks which control group is visible.
 */
package com.quanetia.easytimepro.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.flyco.dialog.widget.base.BottomBaseDialog

import com.google.gson.reflect.TypeToken

import com.zhy.adapter.recyclerview.CommonAdapter

import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.QueryInfoM
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil

import org.ksoap2.serialization.SoapSerializationEnvelope
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import com.google.gson.Gson

import com.bigkoo.pickerview.TimePickerView

import com.bigkoo.pickerview.listener.CustomListener

class ReportActivity : BaseActivity(), View.OnClickListener {

    /**
     * 1 shows the lay_mr group and any other value shows lay_sr; it also decides which labels the
     * date picker updates and whether an empty search falls back to the stored work number.
     */
    private var reportType = 1         //1 或 2，决定显示哪组控件

    /**
     * One list instance shared by the fields call, SelectAdapter and the dialog's confirm button,
     * so toggles made in the adapter are what the confirm button reads.
     */
    private val listSelect = mutableListOf<QueryInfoM>()  //类型 / 字段


    /**
     * Comma-joined names in list order with the trailing comma removed; strFieldName only feeds
     * the two labels, while strField below is what is sent as "field".
     */
    private var strFieldName = ""
    private var strField = ""
    /**
     * Set only by a DM_ID event and cleared again after each successful display call.
     */
    private var strDepartment = ""  //部门ids

    private var strDepartmentName = ""   //部门名称


    private var selectDialogM: SelectDialog? = null   //类型
    private var selectAdapter: SelectAdapter? = null


    private var strSearch = ""

    /**
     * strStart and strEnd are epoch seconds sent as "start" and "end"; the matching *Time strings
     * are only label text written by the picker.
     */
    private var strStart: Long = 0
    private var strStartTime: String = ""
    private var strEnd: Long = 0
    private var strEndTime: String = ""


    /**
     * Kept as a field so the picker's inner click listeners can call returnData and dismiss on it;
     * each showTimeSelect replaces it with a new picker.
     */
    private var pickView: TimePickerView? = null
    /**
     * Cached labels that SelectDialog updates after the user confirms a field choice.
     */
    private var mTvTypeMr: TextView? = null
    private var mTvFieldSr: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        changeTitle(resources.getString(R.string.Reports))
        initBaseMenuView()

        /*默认 日期筛选*/
        findViewById<TextView>(R.id.startTimeReport).text = TimeUtils.getFirstDayOfMonth()
        // Both groups start on the same range, from the first day of the month to today, matching
        // strStart and strEnd set below.
        findViewById<TextView>(R.id.tv_time2_mr).text = TimeUtils.getNowTime(TimeUtils.getDateFormat())

        findViewById<TextView>(R.id.tv_time1_sr).text = TimeUtils.getFirstDayOfMonth()
        findViewById<TextView>(R.id.tv_time2_sr).text = TimeUtils.getNowTime(TimeUtils.getDateFormat())


        mTvTypeMr = findViewById(R.id.tv_type_mr)
        mTvFieldSr = findViewById(R.id.tv_field_sr)


        strStart = TimeUtils.getFirstDayOfMonthL()
        // Milliseconds divided by 1000 so the default end uses the same seconds unit the picker
        // stores.
        strEnd = System.currentTimeMillis() / 1000





        // Acts only on the ACTION_DOWN of Enter, so one key press sends one query; an empty box
        // shows the hint and sends nothing, and every branch returns false so the key event is not
        // consumed.
        findViewById<EditText>(R.id.et_search_mr).setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                //点击了回车
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_search_mr).text.toString().trim())) {
                    AppUtils.showToast(this, this.resources.getString(R.string.SearchHintReport))
                    return@setOnKeyListener false
                }
                hideSoftInput(this, findViewById(R.id.et_search_mr))
                strSearch = findViewById<EditText>(R.id.et_search_mr).text.toString().trim()
                getReport()
                return@setOnKeyListener false
            }
            false
        }


        // Asks the service for the available fields with no parameters; the result text must be a
        // JSON array of QueryInfoM.
        SoapUtil.getInstance(this).call("${PreferencesUtils.getString("IPAddress")}BioTimeAppReport/soap", "fields", null, true, null, object : SoapClient.ISoapUtilCallback {
            override fun onSuccess(result: Any?, response: SoapSerializationEnvelope?, tag: String?) {
                LogUtil.d(TAG, "fields data $result")

                // Cleared before addAll so a repeated response replaces the list instead of
                // appending to it.
                listSelect.clear()
                val fieldList = Gson().fromJson<List<QueryInfoM>>(result.toString(),
                        object : TypeToken<List<QueryInfoM>>() {
                        }.type)
                listSelect.addAll(fieldList)

                // selectAdapter stays null until the dialog is first built, so this refresh only
                // matters once the dialog exists.
                selectAdapter?.notifyDataSetChanged()


                val fieldSb = StringBuilder()
                val fieldNameSb = StringBuilder()

                // Every field is joined whatever its isSelect flag, so the first query covers all
                // fields. Example: fields a and b give "a,b," here.
                for (x in 0 until listSelect.size) {
                    fieldSb.append(listSelect[x].field).append(",")
                    fieldNameSb.append(listSelect[x].field_name).append(",")
                }
                strField = fieldSb.toString().trim()
                strFieldName = fieldNameSb.toString().trim()


                // Strips the trailing comma, turning "a,b," into "a,b"; an empty list leaves the
                // strings empty.
                if (!TextUtils.isEmpty(strFieldName) && strFieldName.length > 1) {
                    strFieldName = strFieldName.substring(0, strFieldName.length - 1)

                }
                if (!TextUtils.isEmpty(strField) && strField.length > 1) {
                    strField = strField.substring(0, strField.length - 1)
                }

                // The same joined names go to the labels of both groups.
                findViewById<TextView>(R.id.tv_type_mr).text = strFieldName
                findViewById<TextView>(R.id.tv_field_sr).text = strFieldName


                LogUtil.d("" + listSelect.size)
            }

            // On failure the field strings stay empty and the labels keep their layout text.
            override fun onFailure(e: Exception?, tag: String?) {
                e?.printStackTrace()
            }

            override fun onFinish(result: String?, tag: String?) {
            }
        })


        findViewById<RadioButton>(R.id.rb_mr).setOnClickListener(this@ReportActivity)
        findViewById<RadioButton>(R.id.rb_sr).setOnClickListener(this@ReportActivity)

        findViewById<LinearLayout>(R.id.lay_time1_mr).setOnClickListener(this@ReportActivity)
        findViewById<LinearLayout>(R.id.lay_time2_mr).setOnClickListener(this@ReportActivity)



        findViewById<Button>(R.id.bt_view_report).setOnClickListener(this@ReportActivity)


        findViewById<TextView>(R.id.tv_depart_sr).setOnClickListener(this@ReportActivity)

    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity comes back to the front, for example after
        // DepartmentListActivity, and EventBus throws on a second register, hence the check.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)//注册
        }
    }

    /* 接受其他模块推送的消息
    *
        * @param message
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(message: MessageEvent) {
        // ThreadMode.MAIN delivers on the main thread, so the label updates below can touch views
        // directly.
        LogUtil.d(TAG, " onEventBus Report activity =>  " + message.name)


        val name = message.name
        // Events without a name are ignored, and names other than DM_ID match no branch.
        if (TextUtils.isEmpty(name)) return

        when {
            // A DM_ID event carries department ids in value01 and their names in value02.
            name == "DM_ID" -> {
                strDepartment = message.value01
                strDepartmentName = message.value02


                LogUtil.d(strDepartment)
                LogUtil.d("strDepartmentName :: $strDepartmentName")

                // An empty name list puts the placeholder text back on the label.
                if (strDepartmentName.isEmpty()) {
                    findViewById<TextView>(R.id.tv_depart_sr).text = context.getString(R.string.select_dep)
                } else {
                    findViewById<TextView>(R.id.tv_depart_sr).text = strDepartmentName
                }
            }
        }

    }

    override fun onDestroy() {
        // Unregistering happens only here, so events posted while the activity is stopped, such as
        // DM_ID from the department list, are still delivered.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /*按 reportType 切换展示控件*/
    private fun initSelect() {
        // The lay_* groups use GONE to free their space, while the line_* underlines use INVISIBLE
        // so both keep their place in the layout.
        if (this.reportType == 1) {
            findViewById<LinearLayout>(R.id.lay_mr).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lay_sr).visibility = View.GONE

            findViewById<LinearLayout>(R.id.line_mr).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.line_sr).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.lay_mr).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lay_sr).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.line_mr).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.line_sr).visibility = View.VISIBLE
        }
    }

    /*报表查询*/
    private fun getReport() {

        // Sends the current shared state; start and end are seconds, and field and department are
        // comma-joined strings or empty.
        val soapParams = SoapParams()
        soapParams.put("start", strStart)
        soapParams.put("end", strEnd)
        soapParams.put("search", strSearch)
        soapParams.put("field", strField)
        soapParams.put("department", strDepartment)


        // The stored IPAddress is concatenated directly with the path, so it must already carry
        // any separator.
        SoapUtil.getInstance(this).call(PreferencesUtils.getString("IPAddress") + "BioTimeAppReport/soap", "display", soapParams, true, null, object : SoapClient.ISoapUtilCallback {
            override fun onSuccess(result: Any?, response: SoapSerializationEnvelope?, tag: String?) {
                LogUtil.d(TAG, "display " + result)

                // The response must be a JSON object with an "address" key; an empty address opens
                // nothing but still clears the department below.
                val jsonAddress = JSONObject(result.toString())
                val strAddress = jsonAddress.getString("address")
                LogUtil.d(TAG, " Address =>  $strAddress")

                if (!TextUtils.isEmpty(strAddress)) {
                    // The report URL is the stored IPImgAddress plus the returned address, shown
                    // by BaseWebView with WebType 2.
                    val strUrl = PreferencesUtils.getString("IPImgAddress") + strAddress
                    LogUtil.d(TAG, "Address with url $strUrl")
                    /*报表展示*/
                    val intent = Intent(context, BaseWebView::class.java)
                    intent.putExtra("WebType", 2)
                    intent.putExtra("WebUrl", strUrl)
                    startActivity(intent)

                }
                // The department filter applies to one successful request only. Later queries send
                // an empty department until another DM_ID event arrives, and the label shows so.
                strDepartment = ""
                findViewById<TextView>(R.id.tv_depart_sr).text = context.getString(R.string.select_dep)
            }

            // On failure strDepartment is kept, so a retry sends the same department.
            override fun onFailure(e: Exception?, tag: String?) {
                e?.printStackTrace()
            }

            override fun onFinish(result: String?, tag: String?) {
            }
        })
    }


    override fun onClick(view: View) {
        when (view.id) {
            // This choice clears the box and searches by the stored work number until the user
            // types something else.
            R.id.rb_mr -> {
                reportType = 1
                initSelect()

                findViewById<EditText>(R.id.et_search_mr).setText("")
                strSearch = PreferencesUtils.getString("UserWrokNo")!!
            }
            R.id.rb_sr -> {
                reportType = 2
                // This choice clears the search value but leaves the box text as it is.
                strSearch = ""
                initSelect()
            }
            R.id.bt_view_report -> {
                // The box's text; an empty box in My report searches by the stored work number.
                strSearch = findViewById<EditText>(R.id.et_search_mr).text.toString().trim()
                    .ifEmpty { if (reportType == 1) PreferencesUtils.getString("UserWrokNo")!! else "" }

                if (reportType == 2) {
                    if (strSearch.isNotEmpty()) {
                        // 不做额外处理
                    }
                }
                getReport()
            }


            /*日期筛选*/
            R.id.lay_time1_mr -> showTimeSelect(1)
            // Both groups share one start picker and one end picker: type 1 writes strStart and
            // any other value writes strEnd.
            R.id.lay_time2_mr -> showTimeSelect(2)

            /*日期筛选*/
            R.id.lay_time1_sr -> showTimeSelect(1)
            R.id.lay_time2_sr -> showTimeSelect(2)


            // The dialog is built once and reused, so check marks persist between openings.
            R.id.lay_type_mr, R.id.lay_field_sr -> {
                if (selectDialogM == null) selectDialogM = SelectDialog(context)
                selectDialogM?.show()
            }

            // The chosen department comes back through the DM_ID event handled in onEventBus, not
            // through an activity result.
            R.id.img_dep, R.id.tv_depart_sr, R.id.lay_dep -> startActivity(Intent(context, DepartmentListActivity::class.java))
        }
    }


    /**
     * Unlike onClick, the search here is the raw box text with no work-number fallback, and the
     * department list opens only from tv_depart_sr.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.bt_view_report -> {
                strSearch = findViewById<EditText>(R.id.et_search_mr).text.toString().trim()
                getReport()
            }

            R.id.lay_type_mr, R.id.lay_field_sr -> {
                if (selectDialogM == null) selectDialogM = SelectDialog(context)
                selectDialogM?.show()
            }

            /*日期筛选*/
            R.id.lay_time1_mr, R.id.lay_time1_sr -> showTimeSelect(1)
            R.id.lay_time2_mr, R.id.lay_time2_sr -> showTimeSelect(2)

            R.id.tv_depart_sr -> startActivity(Intent(context, DepartmentListActivity::class.java))
        }
    }


    /**
     * 时间筛选
     */
    private fun showTimeSelect(type: Int) {
        // All three calendars start at now, so the picker opens on today rather than on the
        // current filter date.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()

        val year = TimeUtils.getNowTime("yyyy").toInt()
        // Calendar months are zero-based, so 0 is January; for year Y the range runs from January
        // 1 of Y-5 to January 1 of Y+100.
        startDate.set(year - 5, 0, 1)
        endDate.set(year + 100, 0, 1)

        pickView = TimePickerView.Builder(context) { date, _ ->
            when {
                type == 1 -> {
                    // Runs when returnData is called, converting the picked date to seconds and to
                    // the label text.
                    strStart = date.time / 1000
                    strStartTime = TimeUtils.getTimeOnlyDate(date)
                }
                else -> {
                    strEnd = date.time / 1000
                    strEndTime = TimeUtils.getTimeOnlyDate(date)
                }
            }

            LogUtil.d(TAG, "" + date.time)
        }
                .isDialog(false)
                .setContentSize(Gravity.CENTER)
                .isCenterLabel(false)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.dialog_timeselect, TimePickerLayout(type)) //自定义布局
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.parseColor("#ECECEC")).build()
        pickView?.show()
    }

    /**
     * 时间选择切换布局文件
     */
    private inner class TimePickerLayout(private val pickType: Int) : CustomListener {
        /**
         * Hides llContent and replaces the picker's own buttons with the dismiss and confirm
         * listeners below.
         */
        override fun customLayout(v: View) {
            val laySplit = v.findViewById<LinearLayout>(R.id.llContent)
            val btnCancle = v.findViewById<FrameLayout>(R.id.btnCancle)
            val btnSubmit = v.findViewById<FrameLayout>(R.id.btnSubmit)

            laySplit.visibility = View.GONE

            btnCancle.setOnClickListener(DismissClickListener())
            btnSubmit.setOnClickListener(ConfirmClickListener())
        }

        /**
         * 日期取消点击事件
         */
        private inner class DismissClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                pickView?.dismiss()
            }
        }

        /**
         * 日期选择点击事件
         */
        private inner class ConfirmClickListener() : View.OnClickListener {
            override fun onClick(v: View?) {
                // returnData runs the builder callback first, so strStartTime and strEndTime are
                // already updated when the labels are written below.
                pickView?.returnData()
                pickView?.dismiss()

                // reportType is read at confirm time, so the visible group's labels receive the
                // date.
                if (reportType == 1) {
                    when (pickType) {
                        1 -> (findViewById<TextView>(R.id.startTimeReport))?.text = strStartTime
                        else -> (findViewById<TextView>(R.id.tv_time2_mr))?.text = strEndTime
                    }
                } else {
                    when (pickType) {
                        1 -> (findViewById<TextView>(R.id.tv_time1_sr))?.text = strStartTime
                        else -> (findViewById<TextView>(R.id.tv_time2_sr))?.text = strEndTime
                    }
                }
            }
        }
    }

    /*
    *  Adapter
    * */
    private inner class SelectAdapter(context: Context, layoutId: Int, list: MutableList<QueryInfoM>) :
            CommonAdapter<QueryInfoM>(context, layoutId, list) {

        /**
         * Shows the check icon from isSelect; a tap flips that flag in listSelect and redraws the
         * whole list to update the icon.
         */
        override fun convert(holder: ViewHolder, item: QueryInfoM, position: Int) {
            holder.setText(R.id.tv_name_itemsdr, item.field_name)

            val ivSelect = holder.getView(R.id.img_tag_itemsdr) as ImageView
            if (item.isSelect) {
                ivSelect.setImageResource(R.drawable.zk_check)
            } else {
                ivSelect.setImageResource(R.mipmap.ic_action_05)
            }
            holder.itemView.setOnClickListener {
                // Uses the position bound with this row to flip the flag in the shared list.
                listSelect[position].isSelect = !item.isSelect
                selectAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Bottom sheet listing listSelect with checkboxes; its confirm button writes the checked
     * fields back into the activity's shared strings.
     */
    inner class SelectDialog(context: Context) : BottomBaseDialog<SelectDialog>(context) {
        private var mBtnSb: Button? = null

        override fun onCreateView(): View {
            val inflate = View.inflate(context, R.layout.popu_select_r, null)
            val mRvList = inflate.findViewById<RecyclerView>(R.id.rlv_dialog_r)
            mBtnSb = inflate.findViewById(R.id.btn_sb)


            mRvList.layoutManager = LinearLayoutManager(context)
            // Each build creates a new adapter over listSelect and stores it in the activity
            // field, replacing any earlier one.
            selectAdapter = SelectAdapter(context, R.layout.item_select_r, listSelect)
            mRvList.adapter = selectAdapter

            selectAdapter?.notifyDataSetChanged()
            return inflate
        }

        /**
         * Runs before each show; the confirm button joins only checked items. Example: with only b
         * checked out of a, b and c, "b," becomes "b"; with nothing checked both strings and
         * labels become empty.
         */
        override fun setUiBeforShow() {
            selectAdapter?.notifyDataSetChanged()
            mBtnSb?.setOnClickListener {
                val fieldSb = StringBuilder()
                val fieldNameSb = StringBuilder()
                for (x in listSelect) {
                    if (x.isSelect) {
                        fieldSb.append(x.field).append(",")
                        fieldNameSb.append(x.field_name).append(",")
                    }
                }
                strField = fieldSb.toString().trim()
                strFieldName = fieldNameSb.toString().trim()


                if (!TextUtils.isEmpty(strField) && strField.length > 1) {
                    strField = strField.substring(0, strField.length - 1)
                }

                if (!TextUtils.isEmpty(strFieldName) && strFieldName.length > 1) {
                    strFieldName = strFieldName.substring(0, strFieldName.length - 1)
                }

                mTvTypeMr?.text = strFieldName
                mTvFieldSr?.text = strFieldName
                dismiss()
            }


        }
    }
}
