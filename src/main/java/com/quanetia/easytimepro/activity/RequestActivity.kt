/*
 * Lets a user fill in and submit one of four kinds of request (leave, overtime, manual punch or
 * training) to a SOAP service whose base address is read from preferences. onCreate reads the
 * request type from the launching Intent, wires the click listeners and calls getData, whose
 * success callback builds the shared single-choice picker from the fetched categories. Leave also
 * gets paid/unpaid and day-span pickers, and manual punch also loads work codes. Picker and
 * time-picker callbacks write into activity fields (type code, start/end text and dates, dayType,
 * work code), and validateAndApply reads those fields to build the "apply" call. The nested
 * TimeSelectLayout wires the time picker's cancel and confirm buttons back to this activity's
 * pickView and text views.
 */
package com.quanetia.easytimepro.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.lib.WheelView
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.listener.CustomListener
import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.CLeaveM
import com.quanetia.easytimepro.bean.CategoryM
import com.quanetia.easytimepro.bean.LeaveResp
import com.quanetia.easytimepro.bean.LeaveResponse
import com.quanetia.easytimepro.share.RequestType
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.widget.CustomMessageDialog
import com.quanetia.easytimepro.widget.NonLeakDialog
import org.ksoap2.serialization.SoapSerializationEnvelope
import kotlinx.android.synthetic.main.activity_request.*
import com.google.gson.Gson
import com.bigkoo.pickerview.TimePickerView
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The lint suppression covers the SimpleDateFormat that getTimeInLong builds without an explicit
 * locale.
 */
@SuppressLint("SimpleDateFormat")
class RequestActivity : BaseActivity(), View.OnClickListener {
    private val tag = TAG

    /**
     * Public so TimeSelectLayout's listeners can reach it; showTimeSelect replaces it with a new
     * picker on every call.
     */
    var pickView: TimePickerView? = null
    /**
     * Filled by the time picker's callback. An empty value means no time was picked, and
     * validateAndApply rejects that. For leave it holds a date without minutes, which
     * getTimeInLong uses as the date part.
     */
    var strStartTime: String = ""
    var strEndTime: String = ""

    private var strTypeName: String = ""
    /**
     * Text of the checked half-day radio, which holds an interval label. getTimeInLong splits it
     * on "-", so it must be two time pieces joined by a dash.
     */
    private var stringFromRadio: String? = null
    /**
     * Either "Paid Leave" or "Unpaid Leave" from initLeaveOptionsSelect. It stays empty until
     * picked, and submitting leave is refused while it is empty.
     */
    private var leaveTypeString: String = ""
    /**
     * One of the three span constants once chosen, empty before. validateAndApply uses it to pick
     * which day strings bound the leave, and the end-time check uses it too.
     */
    private var leaveSpanString: String = ""
    private var requestType: RequestType = RequestType.LEAVE
    /**
     * Code of the chosen category. -1 means nothing was chosen, and every request type's
     * validation refuses to submit with -1.
     */
    private var strTypeCode = -1
    private var workCode = -1//只针对打卡
    /**
     * Built in initLeaveOptionsSelect, initLeaveDaySelect and initSingleSelect. pvCustomOptions
     * stays null until getData succeeds, so a tap before then reaches a null-safe show() call and
     * opens nothing.
     */
    private var leaveOptions: OptionsPickerView<Any>? = null
    private var leaveSpanOptions: OptionsPickerView<Any>? = null
    private var pvCustomOptions: OptionsPickerView<Any>? = null
    /**
     * Categories from getData; for manual punch these are the punch types. The picker callback
     * indexes this list by the wheel position, so its order must match the names shown.
     */
    private var leaveCategoryList = mutableListOf<CLeaveM>()
    /**
     * Names shown by pvCustomOptions. It is cleared and refilled from either leaveCategoryList or
     * workCodeList before each manual-punch picker opens, because one picker serves both fields.
     */
    private val leaveCategoryNameList = arrayListOf<String>()
    /**
     * Only loaded for manual punch, by getWorkCodeData, and indexed by the picker when clickType
     * is 2.
     */
    private var workCodeList = mutableListOf<CategoryM>()
    /**
     * Interval labels for the half, single and multiple day spans, taken from the leave category
     * response.
     */
    private var leaveType: LeaveResponse.LeaveType? = null

    /**
     * dateMin is set when a start (or punch) time is picked and dateMax when an end time is
     * picked. Both are sent as epoch seconds.
     */
    private var dateMin = Date()
    private var dateMax = Date()

    /**
     * Which manual-punch field opened pvCustomOptions: 1 is the start row (punch types) and 2 is
     * the end row (work codes). At 0 a selection in manual punch changes nothing.
     */
    private var clickType = 0
    /**
     * Sent as day_type: 1 single day, 2 first half, 3 second half, 4 multiple days. It stays 0
     * until a span is chosen.
     */
    private var dayType = 0

    companion object {
        /**
         * Intent extra key that carries the RequestType between newIntent and onCreate.
         */
        private const val REQUEST_TYPE = "Type"
        /**
         * These labels are both the span picker's items and the values leaveSpanString is compared
         * against, so display text and logic share them.
         */
        private const val HALF_DAY = "Half Day"
        private const val FULL_DAY = "Single Day"
        private const val MULTIPLE_DAYS = "Multiple Days"

        @JvmStatic
        fun newIntent(context: Context, requestType: RequestType): Intent {
            val intent = Intent(context, RequestActivity::class.java)
            intent.putExtra(REQUEST_TYPE, requestType)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request)
        // The extra must be present, as newIntent sets it; without it the non-null cast throws and
        // the activity fails to start.
        requestType =
            intent.getSerializableExtra(REQUEST_TYPE) as RequestType
        LogUtil.d(tag, "requestType $requestType")
        lay_type.setOnClickListener(this)
        layTimeStart.setOnClickListener(this)
        layTimeEnd.setOnClickListener(this)
        paidUnpaidOptions.setOnClickListener(this)
        layoutLeaveSpan.setOnClickListener(this)
        btn_submit.setOnClickListener(this)
        base_menu.visibility = View.VISIBLE
        base_menu.setOnClickListener {
            finish()
        }
        // The span and paid/unpaid rows start hidden, and only the LEAVE branch below shows them.
        layoutLeaveSpan.visibility = View.GONE
        paidUnpaidOptions.visibility = View.GONE
        // getData is asynchronous, so the category picker only exists after its success callback.
        // The per-type setup below runs without waiting for it.
        getData()
        when (requestType) {
            RequestType.LEAVE -> {
                changeTitle(getString(R.string.LeaveR))
                tvType.hint = getString(R.string.R_LeaveT)
                paidUnpaidOptions.visibility = View.VISIBLE
                layoutLeaveSpan.visibility = View.VISIBLE
                leaveWarning.visibility = View.VISIBLE
                // The radio is checked before the listener is attached, so this initial check does
                // not set dayType or stringFromRadio.
                radioHalf1.isChecked = true
                // Switching halves updates the interval text used at submit. dayType changes only
                // while the span is half day, because the other spans hide the second radio and
                // set dayType themselves.
                radioGroupHalf.setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        R.id.radioHalf1 -> {
                            stringFromRadio = radioHalf1.text.toString()
                            if (leaveSpanString == HALF_DAY) {
                                dayType = 2
                            }
                        }

                        R.id.radioHalf2 -> {
                            stringFromRadio = radioHalf2.text.toString()
                            if (leaveSpanString == HALF_DAY) {
                                dayType = 3
                            }
                        }
                    }
                }

                initLeaveOptionsSelect()
                initLeaveDaySelect()
            }

            RequestType.OVERTIME -> {
                changeTitle(getString(R.string.OTR))
                tvType.hint = getString(R.string.R_OTT)
            }

            RequestType.MANUAL_PUNCH -> {
                changeTitle(getString(R.string.MPR))
                // For manual punch, tvType shows the punch time and starts at the current time.
                // The start and end rows are reused for punch type and work code, hence the new
                // hints.
                tvType.text = TimeUtils.timedate(Date().time / 1000, 1)
                tvStartTime.hint = getString(R.string.R_MPT)
                tvEndTime.hint = getString(R.string.R_WCT)
                // Work codes come from a separate call that only manual punch needs.
                getWorkCodeData()
            }

            RequestType.TRAINING -> {
                changeTitle(getString(R.string.TR))
                tvType.hint = getString(R.string.R_TT)
            }
            else -> {}
        }
    }

    /**
     * Loads the category list for the current request type. Each type appends its own service path
     * to the stored base address and calls "category". On success it rebuilds pvCustomOptions and
     * refills the name list; leave additionally stores the interval labels.
     */
    private fun getData() {
        LogUtil.d(tag, "getData() entered")
        // The stored address has the service path appended directly, so it must already end with a
        // separator.
        var url = PreferencesUtils.getString("IPAddress")
        var method = ""
        when (requestType) {
            RequestType.LEAVE -> {
                url += "BioTimeAppLeave/soap"
                method = "category"
            }

            RequestType.OVERTIME -> {
                url += "BioTimeAppOverTime/soap"
                method = "category"
            }

            RequestType.MANUAL_PUNCH -> {
                url += "BioTimeAppManualLog/soap"
                method = "category"
            }

            RequestType.TRAINING -> {
                url += "BioTimeAppTraining/soap"
                method = "category"
            }
            else -> {}
        }
        LogUtil.d(tag, "$url $method")
        SoapUtil.getInstance(context).call(
            url, method, null, true, null,
            object : SoapClient.ISoapUtilCallback {
                override fun onFailure(e: Exception?, message: String?) {
                    LogUtil.e(tag, "onFailure: $message")
                }

                @SuppressLint("SetTextI18n")
                override fun onFinish(code: String?, msg: String?) {
                    // Only code -10001 touches the warning banner: it is shown with the message,
                    // or hidden when the message is empty. Other codes leave it as it was.
                    if (code == "-10001") {
                        if (!TextUtils.isEmpty(msg)) {
                            errorMessage.visibility = View.VISIBLE
                            errorMessage.text = "** $msg leave may not work!"
                        } else {
                            errorMessage.visibility = View.GONE
                        }
                    }
                }

                override fun onSuccess(
                    responseObject: Any?,
                    response: SoapSerializationEnvelope?,
                    resultMessage: String?
                ) {
                    LogUtil.d(tag, " $method$responseObject")
                    // The picker is built before the lists are refreshed. Its own fallback fill
                    // sees the old names, so the picker is given the list again at the end of this
                    // callback.
                    initSingleSelect()
                    if (requestType == RequestType.LEAVE) {
                        // For leave the payload is one object with interval labels and a category
                        // list. The !! below throws if the category list is missing.
                        val response = Gson().fromJson(responseObject.toString(), LeaveResp::class.java)
                        leaveType = response.leaveType
                        LogUtil.d(tag, "LEAVE$response")
                        leaveCategoryList.clear()
                        leaveCategoryList = (response.leaveCategory as MutableList<CLeaveM>?)!!
                        leaveCategoryNameList.clear()
                        // The default checked radio is labelled with the first-half interval, and
                        // stringFromRadio copies it, so a half-day submit has an interval before
                        // the radio is touched.
                        radioHalf1.text = leaveType?.first_half_day_interval
                        stringFromRadio = radioHalf1.text.toString()
                        response.leaveCategory!!.forEach {
                            leaveCategoryNameList.add(it.name!!)
                        }
                    } else {
                        leaveCategoryList.clear()
                        // Other types return a bare JSON array of categories, parsed with a
                        // TypeToken for the generic list type.
                        leaveCategoryList = Gson().fromJson(
                            responseObject.toString(),
                            object : TypeToken<List<CLeaveM>>() {}.type
                        )
                        leaveCategoryNameList.clear()
                        leaveCategoryList.forEach {
                            leaveCategoryNameList.add(it.name!!)
                        }
                    }
                    pvCustomOptions?.setPicker(leaveCategoryNameList)
                }
            })
    }

    /**
     * Fetches manual-punch work codes from the "work_code" method with empty parameters. The
     * parsed list replaces workCodeList, which the end row's picker reads when opened.
     */
    private fun getWorkCodeData() {
        val url = PreferencesUtils.getString("IPAddress") + "BioTimeAppManualLog/soap"
        val soapParams = SoapParams()
        SoapUtil.getInstance(context).call(url, "work_code", soapParams, false, null,
            object : SoapClient.ISoapUtilCallback {
                override fun onFailure(e: Exception?, message: String?) {
                    LogUtil.e(tag, " getWorkCodeData $message")
                    e?.printStackTrace()
                }

                override fun onFinish(code: String?, msg: String?) {
                    LogUtil.d(tag, " work_code onFinish $code$msg")
                }

                override fun onSuccess(
                    responseObject: Any?,
                    response: SoapSerializationEnvelope?,
                    message: String?
                ) {
                    LogUtil.d(tag, " getWorkCodeData $responseObject")
                    workCodeList.clear()
                    workCodeList = Gson().fromJson(
                        responseObject.toString(),
                        object : TypeToken<List<CategoryM>>() {}.type
                    )
                }
            })
    }

    /**
     * Builds epoch seconds for one end of a leave from a day string and an interval label.
     * Example: interval "09:00:00-13:00:00" and day "D" gives "D 09:00:00" for the start or "D
     * 13:00:00" for the end, parsed with yyyy-MM-dd HH:mm:ss and divided by 1000.
     */
    private fun getTimeInLong(interval: String?, time: String, isStart: Boolean): Long {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val split = interval!!.split("-").toTypedArray()
        val dateTime: String = if (isStart) "$time ${split[0]}" else "$time ${split[1]}"
        // Stays -1 when the text fails to parse, for instance when no day was picked yet, so -1 is
        // what gets sent in that case.
        var startTime: Long = -1
        try {
            startTime = simpleDateFormat.parse(dateTime)?.time!! / 1000
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return startTime
    }

    /**
     * 初始化选择(单选)
     */
    private fun initSingleSelect() {
        // The selection callback receives the wheel index. For manual punch it fills either the
        // punch type (start row) or the work code (end row) according to clickType; for the other
        // types it fills the category shown in tvType.
        pvCustomOptions = OptionsPickerView.Builder(
            this
        ) { options1, _, _, _ ->
            when (requestType) {
                RequestType.MANUAL_PUNCH -> {
                    when (clickType) {
                        1 -> {
                            strTypeCode = leaveCategoryList[options1].code
                            strTypeName = leaveCategoryList[options1].name!!
                            tvStartTime.text = strTypeName
                        }

                        2 -> {
                            try {
                                // Work codes arrive as text. A non-numeric code becomes -1, which
                                // validateAndApply then sends as 0.
                                workCode = workCodeList[options1].code.toInt()
                            } catch (e: Exception) {
                                workCode = -1
                                e.printStackTrace()
                            }
                            strTypeName = workCodeList[options1].name
                            tvEndTime.text = strTypeName
                        }

                        else -> {}
                    }
                }

                else -> {
                    strTypeCode = leaveCategoryList[options1].code
                    strTypeName = leaveCategoryList[options1].name!!
                    tvType.text = strTypeName
                }
            }
        }
            .setLayoutRes(
                R.layout.dialog_singleselect,
                CustomListener { v ->
                    (v.findViewById<View>(R.id.options1) as WheelView).setItemsVisible(9)
                    // Cancel only dismisses. Confirm calls returnData, which runs the selection
                    // callback; exceptions from it, such as an index past a list's end, are caught
                    // so the dialog still closes.
                    v.findViewById<View>(R.id.tv_cancle_dialog)
                        .setOnClickListener { pvCustomOptions?.dismiss() }
                    v.findViewById<View>(R.id.tv_confirm_dialog)
                        .setOnClickListener {
                            try {
                                pvCustomOptions?.returnData()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            pvCustomOptions?.dismiss()
                        }
                })
            .isDialog(false)
            .build()
        // Fills names only when the list is empty, so a rebuild does not duplicate entries that
        // are already present.
        if (leaveCategoryNameList.size == 0) {
            leaveCategoryList.forEach {
                leaveCategoryNameList.add(it.name!!)
            }
        }
        pvCustomOptions?.setPicker(leaveCategoryNameList)
    }

    /**
     * Builds the fixed three-item span picker for leave. Its callback shows or hides the date rows
     * and radios for the chosen span: the end-date row appears only for multiple days.
     */
    private fun initLeaveDaySelect() {
        val items_span = arrayListOf<Any>()
        items_span.add(HALF_DAY)
        items_span.add(FULL_DAY)
        items_span.add(MULTIPLE_DAYS)
        leaveSpanOptions =
            OptionsPickerView.Builder(
                this
            ) { options1, _, _, _ ->
                leaveSpanString = items_span[options1] as String
                tv_leaveDay.text = leaveSpanString

                // Sets dayType for the request: 1 single day, 4 multiple days, and for a half day
                // the checked radio's half (2 first, 3 second), as the radio's listener does. The
                // radio labels are swapped to the matching interval texts. These are also the
                // labels getTimeInLong splits at submit time.
                when (leaveSpanString) {
                    FULL_DAY -> {
                        radioGroupHalf.visibility = View.VISIBLE
                        layTimeStart.visibility = View.VISIBLE
                        layTimeEnd.visibility = View.GONE
                        radioHalf1.text = leaveType?.single_day_interval
                        radioHalf2.visibility = View.GONE
                        dayType = 1
                    }

                    MULTIPLE_DAYS -> {
                        radioGroupHalf.visibility = View.VISIBLE
                        layTimeStart.visibility = View.VISIBLE
                        layTimeEnd.visibility = View.VISIBLE
                        radioHalf1.text = leaveType?.multiple_day_interval
                        radioHalf2.visibility = View.GONE
                        dayType = 4
                    }

                    HALF_DAY -> {
                        radioGroupHalf.visibility = View.VISIBLE
                        layTimeStart.visibility = View.VISIBLE
                        layTimeEnd.visibility = View.GONE
                        radioHalf2.visibility = View.VISIBLE
                        radioHalf1.text = leaveType?.first_half_day_interval
                        radioHalf2.text = leaveType?.second_half_day_interval
                        dayType = if (radioHalf2.isChecked) 3 else 2
                    }
                }
                // Picks the interval actually shown. Example: after half day with the second half
                // checked, switching to single day hides radioHalf2 while it stays checked, so the
                // single-day interval in radioHalf1 is used.
                stringFromRadio = (if (radioHalf2.visibility == View.VISIBLE && radioHalf2.isChecked) radioHalf2 else radioHalf1).text.toString()
                LogUtil.d(tag, "initLeaveDaySelect $leaveSpanString")
            }
                .setLayoutRes(
                    R.layout.dialog_singleselect,
                    CustomListener { v ->
                        (v.findViewById<View>(R.id.options1) as WheelView).setItemsVisible(9)
                        v.findViewById<View>(R.id.tv_cancle_dialog)
                            .setOnClickListener { leaveSpanOptions?.dismiss() }
                        v.findViewById<View>(R.id.tv_confirm_dialog)
                            .setOnClickListener {
                                try {
                                    leaveSpanOptions?.returnData()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                leaveSpanOptions?.dismiss()
                            }
                    })
                .isDialog(false)
                .build()
        leaveSpanOptions?.setPicker(items_span)
    }

    /**
     * Builds the fixed paid/unpaid picker. validateAndApply compares against the literal "Paid
     * Leave" to send 0, and anything else sends 1, so the two strings must stay in step.
     */
    private fun initLeaveOptionsSelect() {
        val items = arrayListOf<Any>()
        items.add("Paid Leave")
        items.add("Unpaid Leave")
        leaveOptions =
            OptionsPickerView.Builder(
                this
            ) { options1, _, _, _ ->
                leaveTypeString = items[options1] as String
                tv_leaveOption.text = leaveTypeString
                LogUtil.d(tag, "initLeaveOptionsSelect $leaveTypeString")
            }
                .setLayoutRes(
                    R.layout.dialog_singleselect,
                    CustomListener { v ->
                        (v.findViewById<View>(R.id.options1) as WheelView).setItemsVisible(9)
                        v.findViewById<View>(R.id.tv_cancle_dialog)
                            .setOnClickListener { leaveOptions?.dismiss() }
                        v.findViewById<View>(R.id.tv_confirm_dialog)
                            .setOnClickListener {
                                try {
                                    leaveOptions?.returnData()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                leaveOptions?.dismiss()
                            }
                    })
                .isDialog(false)
                .build()
        leaveOptions?.setPicker(items)
    }

    /**
     * Routes taps. For manual punch, the type row opens the time picker for the punch time, and
     * the start and end rows open the shared list picker with punch types or work codes. For other
     * types, the type row opens the category picker and the start and end rows open the time
     * picker.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.lay_type -> {
                when (requestType) {
                    RequestType.MANUAL_PUNCH -> {
                        showTimeSelect(1)
                    }

                    else -> {
                        pvCustomOptions?.show()
                    }
                }
            }

            R.id.layoutLeaveSpan -> {
                // The span and paid/unpaid rows only act for leave; for other types the tap is
                // ignored.
                if (requestType != RequestType.LEAVE) return
                leaveSpanOptions?.show()
            }

            R.id.paidUnpaidOptions -> {
                if (requestType != RequestType.LEAVE) return
                leaveOptions?.show()
            }

            R.id.layTimeEnd -> {
                if (requestType == RequestType.MANUAL_PUNCH) {
                    clickType = 2
                    // The shared name list is rebuilt from work codes before showing, so the wheel
                    // index matches workCodeList in the clickType 2 callback.
                    leaveCategoryNameList.clear()
                    workCodeList.forEach {
                        leaveCategoryNameList.add(it.name)
                    }
                    pvCustomOptions?.setPicker(leaveCategoryNameList)
                    pvCustomOptions?.show()
                } else {
                    showTimeSelect(2)
                }
            }

            R.id.layTimeStart -> {
                if (requestType != RequestType.MANUAL_PUNCH) {
                    showTimeSelect(1)
                } else {
                    clickType = 1
                    // Rebuilt from the categories again, undoing a previous work-code fill, so the
                    // clickType 1 callback indexes the right list.
                    leaveCategoryNameList.clear()
                    leaveCategoryList.forEach {
                        leaveCategoryNameList.add(it.name!!)
                    }
                    pvCustomOptions?.setPicker(leaveCategoryNameList)
                    pvCustomOptions?.show()
                }
            }

            R.id.btn_submit -> {
                // All checks and the network call happen in validateAndApply.
                validateAndApply()
            }
        }
    }

    /**
     * Shows a new time picker for the start (whichTime 1) or end (2). The range runs from 1
     * January of the previous year to 1 January of the next year; for a current year Y that is Y-1
     * to Y+1.
     */
    private fun showTimeSelect(whichTime: Int) {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()

        // 设置可选的开始与结束时间范围.
        val timeStr = TimeUtils.getNowTime("yyyy")
        val year = Integer.parseInt(timeStr)
        startDate[year - 1, 0] = 1
        endDate[year + 1, 0] = 1
        // The flags are in year, month, day, hour, minute, second order: leave picks whole days
        // only, and other types add hour and minute. Seconds are never shown.
        val selectedBooleans = if (requestType == RequestType.LEAVE)
            booleanArrayOf(true, true, true, false, false, false)
        else booleanArrayOf(true, true, true, true, true, false)
        // The callback stores both the formatted text and the Date. The text views are updated
        // afterwards by ConfirmClickListener, which calls returnData before reading these fields.
        pickView = TimePickerView.Builder(
            context
        ) { date, _ ->
            if (requestType == RequestType.LEAVE) {
                if (whichTime == 1) {
                    // Leave keeps only the day, because getTimeInLong later appends the interval's
                    // times to it.
                    strStartTime = TimeUtils.timedateExcludeMins(date.time / 1000)
                    dateMin = date
                } else {
                    strEndTime = TimeUtils.timedateExcludeMins(date.time / 1000)
                    dateMax = date
                }
            } else {
                if (whichTime == 1) {
                    strStartTime = TimeUtils.timedate(date.time / 1000, 1)
                    dateMin = date
                } else {
                    strEndTime = TimeUtils.timedate(date.time / 1000, 1)
                    dateMax = date
                }
            }
        }
            .isDialog(false)
            .setContentSize(Gravity.CENTER)
            .isCenterLabel(false)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)//设置可选的开始于结束时间范围
            .setLayoutRes(
                R.layout.dialog_timeselect,
                TimeSelectLayout(this, whichTime)
            )
            .setType(selectedBooleans)
            .setLabel("", "", "", "", "", "")
            .setDividerColor(Color.parseColor("#ECECEC"))
            .build()
        pickView?.show()
    }

    /**
     * Picks the endpoint and "apply" method for the request type, checks that type's fields and
     * fills its parameters, then runs the shared time checks before calling the service. Any
     * failed check shows a toast or dialog and returns without sending.
     */
    private fun validateAndApply() {
        var url = PreferencesUtils.getString("IPAddress")
        var method = ""
        val soapParams = SoapParams()
        when (requestType) {
            RequestType.LEAVE -> {
                url += "BioTimeAppLeave/soap"
                method = "apply"

                var startTime: Long = -1
                var endTime: Long = -1

                // Single and half days bound both ends on the start day, while multiple days end
                // on the end day. Example: half day with second half "13:00:00-18:00:00" and start
                // day D gives D 13:00:00 to D 18:00:00. With no span chosen both times stay -1,
                // but the span check below then refuses the submit.
                when (leaveSpanString) {
                    FULL_DAY -> {
                        startTime = getTimeInLong(stringFromRadio, strStartTime, true)
                        endTime = getTimeInLong(stringFromRadio, strStartTime, false)
                    }

                    MULTIPLE_DAYS -> {
                        startTime = getTimeInLong(stringFromRadio, strStartTime, true)
                        endTime = getTimeInLong(stringFromRadio, strEndTime, false)
                    }

                    HALF_DAY -> {
                        startTime = getTimeInLong(stringFromRadio, strStartTime, true)
                        endTime = getTimeInLong(stringFromRadio, strStartTime, false)
                    }
                }

                LogUtil.d(tag, "start $startTime end $endTime")
                if (strTypeCode == -1) {
                    AppUtils.showToast(context, getString(R.string.NoApplyLeave))
                    return
                }

                if (leaveTypeString.isEmpty()) {
                    AppUtils.showToast(context, "Paid/Unpaid is required")
                    return
                }

                // The span text is required; this is the row filled by initLeaveDaySelect's
                // callback.
                if (findViewById<TextView>(R.id.tv_leaveDay) != null && tv_leaveDay.text.toString().isEmpty()) {
                    AppUtils.showToast(context, "Single/Half/Multiple day(s) is required")
                    return
                }

                soapParams.put("leave_type", strTypeCode)
                soapParams.put("start", startTime)
                soapParams.put("end", endTime)
                soapParams.put("leave_payment_type", if (leaveTypeString == "Paid Leave") 0 else 1)
                soapParams.put("day_type", dayType)
                soapParams.put("remark", reasonEditText.getText().toString().trim { it <= ' ' })
            }

            RequestType.OVERTIME -> {
                url += "BioTimeAppOverTime/soap"
                method = "apply"
                if (strTypeCode == -1) {
                    AppUtils.showToast(context, getString(R.string.NoApplyOverTime))
                    return
                }
                // Equal start and end instants are refused, including when one side was picked at
                // exactly the other's time.
                if (dateMax.time == dateMin.time) {
                    AppUtils.showToast(context, getString(R.string.start_time_end_time))
                    return
                }
                soapParams.put("overtime_type", strTypeCode)
                // Overtime, training and punch times are sent as strings of epoch seconds, while
                // leave sends Long values from getTimeInLong.
                soapParams.put("start", "${dateMin.time / 1000}")
                soapParams.put("end", "${dateMax.time / 1000}")
                soapParams.put("remark", reasonEditText.getText().toString().trim { it <= ' ' })
            }

            RequestType.MANUAL_PUNCH -> {
                url += "BioTimeAppManualLog/soap"
                method = "apply"
                if (strTypeCode == -1) {
                    AppUtils.showToast(context, getString(R.string.NoApplyPunch))
                    return
                }
                soapParams.put("punch_time", "${dateMin.time / 1000}")
                soapParams.put("punch_type", strTypeCode)
                // Both the unset -1 and a failed parse are sent as 0.
                soapParams.put("work_code", if (workCode <= 0) 0 else workCode)
                soapParams.put("remark", reasonEditText.getText().toString().trim { it <= ' ' })
            }

            RequestType.TRAINING -> {
                url += "BioTimeAppTraining/soap"
                method = "apply"
                if (strTypeCode == -1) {
                    AppUtils.showToast(context, getString(R.string.NoApplyTraining))
                    return
                }
                if (dateMax.time == dateMin.time) {
                    AppUtils.showToast(context, getString(R.string.start_time_end_time))
                    return
                }
                soapParams.put("training_type", strTypeCode)
                soapParams.put("start", "${dateMin.time / 1000}")
                soapParams.put("end", "${dateMax.time / 1000}")
                soapParams.put("remark", reasonEditText.getText().toString().trim { it <= ' ' })
            }
            else -> {}
        }
        // These time checks run after the per-type checks, so a missing type is reported first.
        // Leave needs end text only for multiple days, because single and half days reuse the
        // start day.
        if (requestType != RequestType.MANUAL_PUNCH) {
            // Punch time is not checked here, since manual punch reads dateMin directly.
            if (TextUtils.isEmpty(strStartTime)) {
                CustomMessageDialog(getContext(), "Prompt", resources.getString(R.string.NoApplyTimeStart), false)
                return
            }
            if ((requestType != RequestType.LEAVE || leaveSpanString == MULTIPLE_DAYS) && TextUtils.isEmpty(strEndTime)) {
                CustomMessageDialog(getContext(), "Prompt", resources.getString(R.string.NoApplyTimeEnd), false)
                return
            }
            // Only multiple-day leave is checked for order between the two dates.
            if (leaveSpanString == MULTIPLE_DAYS && !TimeUtils.comPareToPreTime(dateMin, dateMax)) {
                CustomMessageDialog(getContext(), "Prompt", resources.getString(R.string.ApplyLeave_TimeError), false)
                return
            }
        }
        // The dialog is created before the call so both callbacks share it. onSuccess shows the
        // server's "message" field, and onFinish, for any code other than -10001, makes dismissing
        // the dialog finish the activity.
        val dialog = NonLeakDialog(context)
        SoapUtil.getInstance(context).call(url, method, soapParams, true, null, object : SoapClient.ISoapUtilCallback {
            override fun onFailure(e: Exception?, message: String?) {
                LogUtil.e(tag, "onFailure  str_info $message ")
            }

            override fun onFinish(code: String?, msg: String?) {
                LogUtil.d(tag, "onFinish  str_result_Code $code str_msg $msg ")
                if (code != "-10001") {
                    dialog.setOnDismissListener { finish() }
                } else {
                    // On -10001 the activity stays open and only the server message is shown.
                    AppUtils.showToast(context, msg)
                }
            }

            override fun onSuccess(responseObject: Any?, response: SoapSerializationEnvelope?, message: String?) {
                LogUtil.d(tag, responseObject.toString())
                dialog.showDialog(
                    "Success",
                    JSONObject(responseObject.toString()).getString("message"))
            }
        })
    }

    /**
     * 自定义选时间轴
     */
    class TimeSelectLayout(val activity: RequestActivity, val which: Int) : CustomListener {
        /**
         * Attaches cancel and confirm handlers to the time picker's custom layout, passing this
         * instance so they can reach the activity and the field number.
         */
        override fun customLayout(v: View) {
            v.findViewById<View>(R.id.tv_cancle_dialog).setOnClickListener(
                CancelClickListener(this)
            )
            v.findViewById<View>(R.id.tv_confirm_dialog).setOnClickListener(
                ConfirmClickListener(this)
            )
        }

        /**
         * Only closes the picker; the stored times and text views keep their previous values.
         */
        class CancelClickListener(private val layout: TimeSelectLayout) : View.OnClickListener {
            override fun onClick(v: View?) {
                layout.activity.pickView?.dismiss()
            }
        }

        class ConfirmClickListener(private val layout: TimeSelectLayout) : View.OnClickListener {
            override fun onClick(v: View?) {
                // returnData must run before the text is read, because it triggers
                // showTimeSelect's callback that updates strStartTime or strEndTime.
                layout.activity.pickView?.returnData()
                layout.activity.pickView?.dismiss()
                // Manual punch shows its single picked time in the type row; other types update
                // the start or end row chosen by which.
                if (layout.activity.requestType == RequestType.MANUAL_PUNCH) {
                    layout.activity.tvType.text = layout.activity.strStartTime
                } else {
                    if (layout.which == 1)
                        layout.activity.tvStartTime.text = layout.activity.strStartTime
                    else
                        layout.activity.tvEndTime.text = layout.activity.strEndTime
                }
            }
        }
    }
}
