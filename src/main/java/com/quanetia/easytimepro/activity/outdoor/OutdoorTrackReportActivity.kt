/*
 * Implements a screen where a user asks for an outdoor visit report over a date range, either for
 * themselves or for a picked employee, filtered to scheduled or unscheduled visits, and shows the
 * result as map markers and as a text list. onCreate sends every tap to onClick; initView sets the
 * starting state, gets the map asynchronously and loads the employee list that feeds the
 * single-select picker. showTimeSelect stores the picked dates in dateMin and dateMax and writes
 * them to the current form's labels. The view button runs validate, which checks those labels and
 * dates before getReportData sends the SOAP request built from isScheduled, reportType and
 * selectedPersonnelId. On success both showMapViews and showTextViews are filled, and resetViews
 * clears the shared dates whenever the mode changes.
 */
package com.quanetia.easytimepro.activity.outdoor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.lib.WheelView
import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.listener.CustomListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import org.ksoap2.serialization.SoapSerializationEnvelope
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * UNCHECKED_CAST covers the cast of the typed employee picker to OptionsPickerView<Any> in
 * initSingleSelect.
 */
@Suppress("DEPRECATION", "UNCHECKED_CAST", "UNCOVERED_WHEN_BRANCH")
class OutdoorTrackReportActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set only in the onSuccess of getScheduledEmployeeIDS; reading it before that response
     * arrives would throw UninitializedPropertyAccessException.
     */
    private lateinit var listData: List<EmployeeOutdoor>
    /**
     * Null until onMapReady runs. showMapViews uses safe calls, so a report that arrives earlier
     * adds no markers, while the text list is still filled.
     */
    private var mGoogleMap: GoogleMap? = null
    /**
     * Sent as schedule_type: true becomes 0 and false becomes 1.
     */
    private var isScheduled: Boolean = true
    /**
     * Null until the employee list has loaded; a tap on personnelNoLayout before then does nothing
     * because of the safe call.
     */
    private var externalPvCustomOptions: OptionsPickerView<Any>? = null
    /**
     * Seconds since the epoch, from date.time / 1000; for example 1700000000000 ms becomes
     * 1700000000.
     */
    private var strStart: Long = 0
    private var strEnd: Long = 0
    /**
     * Picks which form's labels validate reads, which labels the date picker writes, and whether
     * employee_id is -1 or selectedPersonnelId.
     */
    private var reportType = ReportType.MY_REPORT
    /**
     * Empty means no employee has been chosen; validate refuses a staff report while it is empty.
     */
    private var selectedPersonnelId: String = ""
    /**
     * Start and end dates shared by both forms. resetViews sets both to null, and validate
     * dereferences them with !! after checking the labels, so a label and its date must be set
     * together.
     */
    private var dateMin: Date? = Date()
    private var dateMax: Date? = Date()

    companion object {
        // showTimeSelect tests `type == START_TIME`. Any other value is handled as the end date.
        private const val START_TIME = 1
        // Used in the OK handler of showTimeSelect to choose the end-date label.
        private const val END_TIME = 2
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, OutdoorTrackReportActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_outdoor_report)
        changeTitle("Outdoor Report")
        initBaseBackView()
        findViewById<RadioButton>(R.id.myRadio).setOnClickListener(this)
        findViewById<RadioButton>(R.id.staffRadio).setOnClickListener(this)
        findViewById<TextView>(R.id.scheduledRadio).setOnClickListener(this)
        findViewById<TextView>(R.id.unScheduledRadio).setOnClickListener(this)
        findViewById<RadioButton>(R.id.mapViewRadio).setOnClickListener(this)
        findViewById<RadioButton>(R.id.textViewRadio).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.startTimeLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.endTimeLayout).setOnClickListener(this)
        findViewById<Button>(R.id.viewMyReport).setOnClickListener(this)
        findViewById<Button>(R.id.viewStaffReport).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.staffStartTimeLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.staffEndTimeLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.personnelNoLayout).setOnClickListener(this)
        // Runs after every listener is in place, so the first state and the network call start
        // with a fully wired screen.
        initView()
    }

    /**
     * The starting state matches the field defaults of MY_REPORT and scheduled: my form shown,
     * staff form hidden, and the scheduled label in colour d4 as the selected one.
     */
    private fun initView() {
        findViewById<LinearLayout>(R.id.attIndicator).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.outdoorIndicator).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.nestedStaffLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.myReportLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.staffReportLayout).visibility = View.GONE
        findViewById<TextView>(R.id.scheduledRadio).setTextColor(ContextCompat.getColor(context, R.color.d4))
        findViewById<TextView>(R.id.unScheduledRadio).setTextColor(ContextCompat.getColor(context, R.color.white))
        (supportFragmentManager.findFragmentById(R.id.mapViewContainer) as SupportMapFragment?)?.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                mGoogleMap = googleMap
                try {
                    // Throws SecurityException when location permission has not been granted;
                    // catching it leaves the map usable without the location layer.
                    googleMap.setMyLocationEnabled(true)
                } catch (ex: SecurityException) {
                    ex.printStackTrace()
                }
            }
        })
        // The close icon hides the detail panel that a marker click opens.
        findViewById<ImageView>(R.id.close).setOnClickListener {
            findViewById<LinearLayout>(R.id.mapDataLayout).visibility = View.GONE
        }
        // Loads employees as soon as the screen opens, so the picker is ready before the staff
        // form is used; it shows no progress dialog.
        getScheduledEmployeeIDS()
    }

    /**
     * Example: a staff report with unscheduled selected and picked id "12" sends schedule_type = 1
     * and employee_id = "12", while the user's own report always sends employee_id = -1.
     */
    private fun getReportData(startDate: String, endDate: String, showProgress: Boolean) {
        val mSoapParams = SoapParams()
        mSoapParams.put("start_date", startDate)
        mSoapParams.put("end_date", endDate)
        mSoapParams.put("schedule_type", if (isScheduled) 0 else 1)
        mSoapParams.put("employee_id", if (reportType == ReportType.MY_REPORT) -1 else selectedPersonnelId)
        LogUtil.d(TAG, "getReportData " + mSoapParams.paramsList)
        // The stored IPAddress preference is used as a plain prefix, so it has to end where the
        // service path can follow directly.
        SoapUtil.getInstance(context).call(PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap", "outdoor_schedule_report", mSoapParams, showProgress, null, object : SoapClient.ISoapUtilCallback {
            override fun onFailure(ex: Exception?, msg: String?) {
                ex?.printStackTrace()
                // The progress dialog shown by validate is hidden on failure, on finish and on
                // success alike, so no path leaves it on screen.
                hideProgressDialog()
            }

            override fun onFinish(code: String?, msg: String?) {
                hideProgressDialog()
            }

            override fun onSuccess(result: Any?, soapObject: SoapSerializationEnvelope?, msg: String?) {
                LogUtil.d(TAG, "outdoor_schedule_reportgetReportData$result")
                // TypeToken keeps the element type, so Gson builds OutdoorReport objects from the
                // JSON array text instead of generic maps.
                val resultReports: List<OutdoorReport> = Gson().fromJson(result.toString(), object : TypeToken<List<OutdoorReport>>() {}.type)
                if (resultReports.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.mapTextViewContainer).visibility = View.VISIBLE
                    // always false: compares two fixed names
                    if ("easytimepro" == "sprinter") {
                        findViewById<RadioGroup>(R.id.rg_house_check).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.mapViewContainer).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.textViewContainer).visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.noDataAvailable).visibility = View.GONE
                    // Both views are filled on every response, so switching between the map and
                    // text radios needs no new request.
                    showMapViews(resultReports)
                    showTextViews(resultReports)
                } else {
                    findViewById<TextView>(R.id.noDataAvailable).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.mapTextViewContainer).visibility = View.GONE
                }
                hideProgressDialog()
            }
        })
    }

    private fun getScheduledEmployeeIDS() {
        // This call takes no parameters and shows no progress dialog.
        SoapUtil.getInstance(context).call(PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap", "outdoor_schedule_employee", null, false, null, object : SoapClient.ISoapUtilCallback {
            override fun onFailure(ex: Exception?, msg: String?) {
                ex?.printStackTrace()
                hideProgressDialog()
            }

            override fun onFinish(code: String?, msg: String?) {
                hideProgressDialog()
            }

            override fun onSuccess(result: Any?, soapObject: SoapSerializationEnvelope?, msg: String?) {
                LogUtil.d(TAG, "outdoor_schedule_employeegetScheduledEmployeeIDS$result")
                // The parsed list is stored and goes straight into the picker, replacing any
                // earlier one.
                listData = Gson().fromJson(result.toString(), object : TypeToken<List<EmployeeOutdoor?>?>() {}.type)
                initSingleSelect(listData)
                hideProgressDialog()
            }
        })

    }

    /**
     * Each entry is shown as "name-code". The chosen index maps back into names and into
     * employees alike.
     */
    private fun initSingleSelect(employees: List<EmployeeOutdoor>) {
        // names runs parallel to employees, so index i in both is the same person. Example:
        // employees A with code 7 and B with code 9 give "A-7" and "B-9"; picking row 1 shows
        // "B-9" and stores B's id.
        val names: MutableList<String> = ArrayList()
        for (person in employees) {
            // String concatenation turns a null name or code into the text "null".
            names.add(person.emp_name + "-" + person.emp_code)
        }
        // The listener gets the three wheel indices; only the first is used because the picker has
        // a single column.
        val builder = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, option3, view ->
            LogUtil.d(TAG, "$options1 $option2 $option3")
            val selectedTxt = names[options1]
            findViewById<TextView>(R.id.personnelNoText).text = selectedTxt
            // The picked row's employee, whatever its name holds or however many share it.
            val selectedEmp = employees[options1]
            selectedPersonnelId = selectedEmp.id
        }).setLayoutRes(R.layout.dialog_singleselect, object : CustomListener {
            override fun customLayout(v: View) {
                var wheelView: WheelView = v.findViewById(R.id.options1)
                // Shows nine rows on the wheel at once.
                wheelView.setItemsVisible(9)
                v.findViewById<TextView>(R.id.tv_cancle_dialog).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        externalPvCustomOptions?.dismiss()
                    }
                })
                v.findViewById<FrameLayout>(R.id.lay_ok_dialog).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        externalPvCustomOptions?.returnData()
                        externalPvCustomOptions?.dismiss()
                    }
                })
            }

        }).isDialog(false).build()
        // Stored so that onClick can show the picker for personnelNoLayout; setPicker then loads
        // the display names.
        externalPvCustomOptions = builder as OptionsPickerView<Any>?
        builder?.setPicker(names.toList())
    }

    /**
     * Always clears both shared dates but only the current mode's labels. onClick changes
     * reportType before calling this, so the form being switched to is the one emptied; in staff
     * mode the chosen employee is dropped too.
     */
    private fun resetViews() {
        dateMin = null
        dateMax = null
        if (reportType == ReportType.MY_REPORT) {
            findViewById<TextView>(R.id.startTimeText).text = ""
            findViewById<TextView>(R.id.endTimeText).text = ""
        } else {
            findViewById<TextView>(R.id.staffStartTimeText).text = ""
            findViewById<TextView>(R.id.staffEndTimeText).text = ""
            findViewById<TextView>(R.id.personnelNoText).text = ""
            selectedPersonnelId = ""
        }
    }

    // maps
    @SuppressLint("SetTextI18n")
    private fun showMapViews(mOutdoorReports: List<OutdoorReport>) {
        // Removes markers from the previous response before new ones are added.
        mGoogleMap?.clear()
        for (report in mOutdoorReports) {
            var addressText: String = ""
            val checkInTime = report.checkinTime
            val checkOutTime = report.checkoutTime
            // Both times give a two-line snippet, one time gives just that line, and neither
            // leaves the snippet empty.
            when {
                checkInTime != null && checkOutTime != null -> {
                    addressText = "Check-In: " + checkInTime + " \nCheck-Out: " + checkOutTime
                }
                checkOutTime != null -> addressText = "Check-Out: $checkOutTime"
                checkInTime != null -> addressText = "Check-In: $checkInTime"
            }
            // set lat,lan to LatLng
            var location: LatLng? = null
            // Check-in coordinates win over check-out; a report with both gets its marker at the
            // check-in point.
            when {
                report.checkinLatitude != null && report.checkinLongitude != null -> location =
                    report.checkinLatitude?.let { report.checkinLongitude?.let { it1 -> LatLng(it, it1) } }
                report.checkoutLatitude != null && report.checkoutLongitude != null -> location =
                    report.checkoutLatitude?.let { report.checkoutLongitude?.let { it1 -> LatLng(it, it1) } }
            }
            if (mGoogleMap != null) {
                // The same listener is set again on each pass; it reads the report from the
                // marker's tag, so a single listener serves every marker.
                mGoogleMap?.setOnMarkerClickListener { marker ->
                    val report = marker.tag as OutdoorReport
                    findViewById<LinearLayout>(R.id.mapDataLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.clientName).text = report.clientName
                    // The check-out image is preferred and the check-in image is the fallback; a
                    // null decode shows the default head picture.
                    val imgUrl = report.imageOut ?: report.imageIn
                    if (AppUtils.decodeToImage(imgUrl) == null) {
                        findViewById<ImageView>(R.id.visitorImage).setImageResource(R.mipmap.defalut_phead)
                    } else {
                        findViewById<ImageView>(R.id.visitorImage).setImageBitmap(AppUtils.decodeToImage(imgUrl))
                    }
                    // marker.snippet holds the check-in and check-out text built for this marker.
                    findViewById<TextView>(R.id.checkinOutText).text = marker.snippet + "  " + report.date + " "
                    val scheduleName = report.scheduleName
                    if (scheduleName.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.scheduleNameTextView).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.scheduleNameTextView).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.scheduleNameTextView).text = "Schedule: " + report.scheduleName
                    }
                    val summary = report.summary
                    if (summary.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.summaryText).text = "Summary not entered by Employee"
                    } else {
                        findViewById<TextView>(R.id.summaryText).text = report.summary
                    }
                    // Returning true consumes the click, so the map does not apply its default
                    // camera move and info window for it.
                    return@setOnMarkerClickListener true
                }
            }
            // A report with neither check-in nor check-out coordinates gets no marker; the text
            // list still shows it.
            if (location == null) continue
            // The camera moves for each marker at zoom 9, so it ends on the last report that has a
            // location.
            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(location!!, 9f))
            val marker = mGoogleMap?.addMarker(MarkerOptions().title(report.clientName).snippet(addressText).position(location!!))
            // The tag ties the marker back to its report for the click handler above.
            marker?.tag = report
            // The map keeps only one info window open, so the last marker's window stays visible.
            marker?.showInfoWindow()
        }
    }

    private fun showTextViews(mOutdoorReports: List<OutdoorReport>) {
        // Clears the rows of the previous response; one row is then added per report, including
        // those without coordinates.
        findViewById<LinearLayout>(R.id.textViewContainer).removeAllViews()
        for (report in mOutdoorReports) {
            val view: View = View.inflate(context, R.layout.map_view_text_inflate, null)
            val imgUrl = report.imageOut ?: report.imageIn
            val decodeToImage = AppUtils.decodeToImage(imgUrl)
            if (decodeToImage == null) {
                view.findViewById<ImageView>(R.id.visitorImage).setImageResource(R.mipmap.defalut_phead)
            } else {
                view.findViewById<ImageView>(R.id.visitorImage).setImageBitmap(AppUtils.decodeToImage(imgUrl))
            }
            var addressText = ""
            when {
                report.checkinTime != null && report.checkoutTime != null -> {
                    // Unlike the map snippet, this text stays on one line and uses the "at :"
                    // wording.
                    addressText = "Check-In at :" + report.checkinTime + " " + "Check-Out at :" + report.checkoutTime
                }
                report.checkoutTime != null -> addressText = "Check-Out at :" + report.checkoutTime
                report.checkinTime != null -> addressText = "Check-In at :" + report.checkinTime
            }
            view.findViewById<TextView>(R.id.clientName).text = report.clientName
            view.findViewById<TextView>(R.id.checkinOutText).text = addressText + " " + report.date
            val scheduleName = report.scheduleName
            if (scheduleName.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.scheduleNameTextView).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.scheduleNameTextView).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.scheduleNameTextView).text = report.scheduleName
            }
            val summary = report.summary
            // An empty summary leaves the layout's default text, whereas the map panel shows a
            // placeholder sentence.
            if (!summary.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.summaryText).text = report.summary
            }
            findViewById<LinearLayout>(R.id.textViewContainer).addView(view)
        }
    }

    /**
     * A new picker is built on each call. The range runs from 1 January of the current year minus
     * 5 to 1 January of the current year plus 100, since month 0 is January; for current year Y
     * that is Y-5 to Y+100.
     */
    private fun showTimeSelect(type: Int) {
        var pvTime: TimePickerView? = null
        // The select listener fills these locals and the OK handler reads them, so returnData must
        // run before the label is written, or the label would get "".
        var startTxt: String = ""
        var endTxt: String = ""
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        val year: String = TimeUtils.getNowTime("yyyy")
        startDate.set(year.toInt() - 5, 0, 1)
        endDate.set(year.toInt() + 100, 0, 1)
        pvTime = TimePickerView.Builder(context, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                if (type == START_TIME) {
                    dateMin = date
                    strStart = date.time / 1000
                    startTxt = TimeUtils.getTimeOnlyDate(date)
                } else {
                    dateMax = date
                    strEnd = date.time / 1000
                    endTxt = TimeUtils.getTimeOnlyDate(date)
                }
                LogUtil.d(TAG, "" + date.time.toString())
            }
        }).isDialog(false).setContentSize(17).isCenterLabel(false).setDate(selectedDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.dialog_timeselect, object : CustomListener {
            override fun customLayout(v: View) {
                val rgSplit = v.findViewById<LinearLayout>(R.id.lay_split)
                // Hides the split section of the shared time-dialog layout.
                rgSplit.visibility = View.GONE
                v.findViewById<FrameLayout>(R.id.lay_cancle_dialog).setOnClickListener { pvTime?.dismiss() }
                v.findViewById<FrameLayout>(R.id.lay_ok_dialog).setOnClickListener {
                    pvTime?.returnData()
                    pvTime?.dismiss()
                    // The label written depends on both the current mode and the picker type, so
                    // the my and staff date layouts can share START_TIME and END_TIME.
                    if (reportType == ReportType.MY_REPORT) {
                        when (type) {
                            START_TIME -> {
                                findViewById<TextView>(R.id.startTimeText).text = startTxt
                            }
                            END_TIME -> {
                                findViewById<TextView>(R.id.endTimeText).text = endTxt
                            }
                        }
                    } else {
                        when (type) {
                            START_TIME -> {
                                findViewById<TextView>(R.id.staffStartTimeText).text = startTxt
                            }
                            END_TIME -> {
                                findViewById<TextView>(R.id.staffEndTimeText).text = endTxt
                            }
                        }
                    }
                }
            }
        }).setType(booleanArrayOf(true, true, true, false, false, false)).setLabel("", "", "", "", "", "").setDividerColor(Color.parseColor("#ECECEC")).build()
        pvTime?.show()
    }

    /**
     * Shows exactly one of the two forms, based on reportType.
     */
    private fun toggleMyReport() {
        if (reportType == ReportType.MY_REPORT) {
            findViewById<LinearLayout>(R.id.myReportLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.staffReportLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.myReportLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.staffReportLayout).visibility = View.VISIBLE
        }
    }

    /**
     * The checks run in order and the first failure shows a toast and returns. My report checks
     * start, end, then order; staff report checks employee, end, start, then order. A false from
     * TimeUtils.comPareToPreTime gives the start-before-end message.
     */
    private fun validate() {
        if (reportType == ReportType.MY_REPORT) {
            if (findViewById<TextView>(R.id.startTimeText).text != null && (findViewById<TextView>(R.id.startTimeText).text.toString().isEmpty())) {
                AppUtils.showToast(context, "Please Select Start Date")
                return
            }
            if (findViewById<TextView>(R.id.endTimeText).text != null && (findViewById<TextView>(R.id.endTimeText).text.toString().isEmpty())) {
                AppUtils.showToast(context, "Please Select End Date")
                return
            }
            if (!TimeUtils.comPareToPreTime(dateMin!!, dateMax!!)) {
                AppUtils.showToast(context, "The Start Date must be before the End Date")
                return
            }
            // The label text, as written by TimeUtils.getTimeOnlyDate, is sent unchanged as
            // start_date and end_date.
            val startDate = findViewById<TextView>(R.id.startTimeText).text.toString()
            val endDate = findViewById<TextView>(R.id.endTimeText).text.toString()
            // Shown here before the request; the callbacks in getReportData hide it.
            showProgressDialog(true)
            getReportData(startDate, endDate, true)
        }
        // reportType holds only one value, so at most one of the two branches sends a request.
        if (reportType == ReportType.OTHER_STAFF_REPORT) {
            if (selectedPersonnelId.isEmpty()) {
                AppUtils.showToast(context, "Please Select Employee ")
                return
            }
            if (findViewById<TextView>(R.id.staffEndTimeText).text != null && (findViewById<TextView>(R.id.staffEndTimeText).text.toString().isEmpty())) {
                AppUtils.showToast(context, "Please Select End Date")
                return
            }
            if (findViewById<TextView>(R.id.staffStartTimeText).text != null && (findViewById<TextView>(R.id.staffStartTimeText).text.toString().isEmpty())) {
                AppUtils.showToast(context, "Please Select Start Date")
                return
            }
            if (!TimeUtils.comPareToPreTime(dateMin!!, dateMax!!)) {
                AppUtils.showToast(context, "The Start Date must be before the End Date")
                return
            }
            val startDate = findViewById<TextView>(R.id.staffStartTimeText).text.toString()
            val endDate = findViewById<TextView>(R.id.staffEndTimeText).text.toString()
            showProgressDialog(true)
            getReportData(startDate, endDate, true)
        }
    }

    /**
     * All registered taps arrive here and are routed by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Switching report type hides earlier results and starts its form afresh, scheduled as
            // its colours show: dateMin and dateMax are shared, so its labels are cleared with
            // them.
            R.id.myRadio -> {
                reportType = ReportType.MY_REPORT
                isScheduled = true
                resetViews()
                findViewById<LinearLayout>(R.id.attIndicator).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.outdoorIndicator).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.scheduledRadio).setTextColor(ContextCompat.getColor(context, R.color.d4))
                findViewById<TextView>(R.id.unScheduledRadio).setTextColor(ContextCompat.getColor(context, R.color.white))
                findViewById<LinearLayout>(R.id.mapTextViewContainer).visibility = View.GONE
                findViewById<TextView>(R.id.noDataAvailable).visibility = View.GONE
                toggleMyReport()
            }
            R.id.staffRadio -> {
                reportType = ReportType.OTHER_STAFF_REPORT
                isScheduled = true
                resetViews()
                findViewById<LinearLayout>(R.id.attIndicator).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.outdoorIndicator).visibility = View.VISIBLE
                findViewById<TextView>(R.id.scheduledRadio).setTextColor(ContextCompat.getColor(context, R.color.d4))
                findViewById<TextView>(R.id.unScheduledRadio).setTextColor(ContextCompat.getColor(context, R.color.white))
                toggleMyReport()
                findViewById<LinearLayout>(R.id.mapTextViewContainer).visibility = View.GONE
                findViewById<TextView>(R.id.noDataAvailable).visibility = View.GONE
            }

            // Like the unscheduled branch, this hides old results and clears the current form,
            // since its dates were picked under the other filter.
            R.id.scheduledRadio -> {
                isScheduled = true
                findViewById<TextView>(R.id.scheduledRadio).setTextColor(ContextCompat.getColor(context, R.color.d4))
                findViewById<TextView>(R.id.unScheduledRadio).setTextColor(ContextCompat.getColor(context, R.color.white))
                findViewById<LinearLayout>(R.id.mapTextViewContainer).visibility = View.GONE
                resetViews()
            }
            // Does nothing until the employee list has loaded and built the picker.
            R.id.personnelNoLayout -> externalPvCustomOptions?.show()
            // Only visibility changes; both views were already filled by the last response.
            R.id.mapViewRadio -> {
                findViewById<ConstraintLayout>(R.id.mapViewContainer).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.textViewContainer).visibility = View.GONE
            }
            R.id.textViewRadio -> {
                findViewById<ConstraintLayout>(R.id.mapViewContainer).visibility = View.GONE
                findViewById<LinearLayout>(R.id.textViewContainer).visibility = View.VISIBLE
            }
            R.id.unScheduledRadio -> {
                isScheduled = false
                findViewById<TextView>(R.id.scheduledRadio).setTextColor(ContextCompat.getColor(context, R.color.white))
                findViewById<TextView>(R.id.unScheduledRadio).setTextColor(ContextCompat.getColor(context, R.color.d4))
                findViewById<LinearLayout>(R.id.mapTextViewContainer).visibility = View.GONE
                resetViews()
            }
            // The start layouts of both forms share START_TIME; showTimeSelect writes the label of
            // the current mode.
            R.id.startTimeLayout, R.id.staffStartTimeLayout -> {
                showTimeSelect(START_TIME)
            }
            R.id.endTimeLayout, R.id.staffEndTimeLayout -> {
                showTimeSelect(END_TIME)
            }
            // Before each request the screen goes back to map mode and hides the detail panel;
            // this happens even when validate rejects the input.
            R.id.viewMyReport, R.id.viewStaffReport -> {
                findViewById<RadioButton>(R.id.mapViewRadio).isChecked = true
                findViewById<ConstraintLayout>(R.id.mapViewContainer).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.textViewContainer).visibility = View.GONE
                findViewById<LinearLayout>(R.id.mapDataLayout).visibility = View.GONE
                validate()
            }
        }
    }

    /**
     * The two report modes; validate, resetViews, toggleMyReport, showTimeSelect and getReportData
     * branch on which one is current.
     */
    enum class ReportType(val reportType: Int) {
        MY_REPORT(0x1), OTHER_STAFF_REPORT(0x2)
    }

}
