/*
 * Shows an employee's outdoor punch report for a chosen date range, either for scheduled visits or
 * for unscheduled outdoor punches, as markers on a Google map or as a list of inflated rows. Two
 * tabs switch between the scheduled and unscheduled forms. Each form has its own start and end
 * text fields, filled by a year-month-day picker that also stores the chosen Dates in the shared
 * fields dateMin and dateMax. A report button checks both fields and the date order, then sends a
 * SOAP call whose JSON answer Gson parses into OutdoorReport items. That one list feeds both the
 * map and the text list; a radio pair toggles which one is visible, and map drawing is skipped
 * until onMapReady has stored the map.
 */
package com.quanetia.easytimepro.activity.outdoor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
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
import kotlinx.android.synthetic.main.activity_my_report.*
import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.listener.CustomListener
import java.util.Calendar
import java.util.Date

/**
 * Screen state lives in selectedScheduletype and the date fields below; onClick drives
 * showTimeSelect and validate, and validate leads to getReportData, whose success fills both
 * result views.
 */
class MyReportActivity : BaseActivity(), View.OnClickListener {

    /**
     * Null until getMapAsync delivers the map; every use goes through ?., so marker calls made
     * before then do nothing.
     */
    private var mGoogleMap: GoogleMap? = null
    /**
     * Current tab, read by showTimeSelect, validate and getReportData to pick which text fields to
     * use and which schedule_type to send.
     */
    var selectedScheduletype = SchedueType.SCHEDULED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_report)
        changeTitle("My Report")
        initBaseBackView()
        // The screen starts on the scheduled tab, with its indicator and form shown and the
        // unscheduled form removed from the layout.
        selectedScheduletype = SchedueType.SCHEDULED
        attIndicator.visibility = View.VISIBLE
        outdoorIndicator.visibility = View.INVISIBLE
        myScheduleLayout.visibility = View.VISIBLE
        unScheduleLayout.visibility = View.GONE
        //default view schedule

        myScheduleRadio.setOnClickListener(this)
        outdoorPunchRadio.setOnClickListener(this)
        mapViewRadio.setOnClickListener(this)
        textViewRadio.setOnClickListener(this)
        viewMyReport.setOnClickListener(this)
        unScheduleReport.setOnClickListener(this)
        startTimeLayout.setOnClickListener(this)
        unSchedulestartTimeLayout.setOnClickListener(this)
        endTimeLayout.setOnClickListener(this)
        unScheduleEndTimeLayout.setOnClickListener(this)


        // Get a handle to the Map Fragment
        val mapFragment = (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)
        mapFragment?.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                mGoogleMap = googleMap
                try {
                    // Showing the location dot needs location permission; without it the
                    // SecurityException is caught and the map works without the dot.
                    googleMap.setMyLocationEnabled(true)
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Routes taps from the two mode radios, the map/text toggle, the four date fields and the two
     * report buttons.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.myScheduleRadio -> {
                // A tap on the mode already shown changes nothing, so its dates stay with its
                // texts.
                if (selectedScheduletype == SchedueType.SCHEDULED) return
                selectedScheduletype = SchedueType.SCHEDULED
                attIndicator.visibility = View.VISIBLE
                outdoorIndicator.visibility = View.INVISIBLE
                myScheduleLayout.visibility = View.VISIBLE
                unScheduleLayout.visibility = View.GONE
                // When the radio ends up checked, the other form's date texts are cleared and old
                // results hidden, so one mode's report is not left showing under the other.
                if (myScheduleRadio.isChecked) {
                    unSchedulestartTimeText.text = ""
                    unScheduleEndTimeText.text = ""
                    mapTextViewContainer.visibility = View.GONE
                }
                // Both picked dates are dropped, so later picks in this mode start from nothing.
                dateMin = null
                dateMax = null
                noDataAvailable.visibility = View.GONE
            }
            R.id.outdoorPunchRadio -> {
                if (selectedScheduletype == SchedueType.UNSCHEDULED) return
                selectedScheduletype = SchedueType.UNSCHEDULED
                attIndicator.visibility = View.INVISIBLE
                outdoorIndicator.visibility = View.VISIBLE
                myScheduleLayout.visibility = View.GONE
                unScheduleLayout.visibility = View.VISIBLE
                if (outdoorPunchRadio.isChecked) {
                    startTimeText.text = ""
                    endTimeText.text = ""
                    mapTextViewContainer.visibility = View.GONE
                }
                dateMin = null
                dateMax = null
                noDataAvailable.visibility = View.GONE

            }

            R.id.mapViewRadio -> {
                mapViewContainer.visibility = View.VISIBLE
                textViewContainer.visibility = View.GONE
            }

            R.id.textViewRadio -> {
                mapViewContainer.visibility = View.GONE
                textViewContainer.visibility = View.VISIBLE
            }

            // Both forms' start fields open the same picker; the current mode decides which text
            // receives the result.
            R.id.startTimeLayout, R.id.unSchedulestartTimeLayout -> {
                showTimeSelect(START_TIME)
            }
            R.id.endTimeLayout, R.id.unScheduleEndTimeLayout -> {
                showTimeSelect(END_TIME)
            }
            R.id.viewMyReport -> {
                // If the text tab is active, the map tab is selected first, so a new report always
                // appears on the map.
                if (!textViewRadio.isChecked) {
                    validate()
                } else {
                    mapViewRadio.isChecked = true
                    mapViewContainer.visibility = View.VISIBLE
                    textViewContainer.visibility = View.GONE
                    validate()
                }
            }
            R.id.unScheduleReport -> {
                if (!textViewRadio.isChecked) {
                    validate()
                } else {
                    mapViewRadio.isChecked = true
                    mapViewContainer.visibility = View.VISIBLE
                    textViewContainer.visibility = View.GONE
                    validate()
                }
            }


        }

    }


    /**
     * Dates picked in showTimeSelect and compared in validate; they start at creation time and
     * become null on each mode switch.
     */
    private var dateMin: Date? = Date()
    private var dateMax: Date? = Date()
    /**
     * Picked dates in whole seconds since the epoch; for example 90,500 ms becomes 90 after
     * integer division.
     */
    private var strStart: Long = 0
    private var strEnd: Long = 0

    /**
     * Builds and shows a date picker for one end of the range; type is START_TIME or END_TIME and
     * decides which field the pick updates.
     */
    private fun showTimeSelect(type: Int) {
        var pvCustomTime: TimePickerView? = null
        // Captured by both listeners: onTimeSelect writes the formatted date and the OK handler
        // reads it, so these carry the text between the two.
        var startDate: String = ""
        var endDate: String = ""

        val selectedDate = Calendar.getInstance()

        val startDateNew: Calendar = Calendar.getInstance()
        val endDateNew: Calendar = Calendar.getInstance()


        // Selectable range runs from January 1 five years before the current year to January 1 a
        // hundred years after; month 0 is January in Calendar.
        val lYearNew = TimeUtils.getNowTime("yyyy").toInt()
        startDateNew.set(lYearNew - 5, 0, 1)
        endDateNew.set(lYearNew + 100, 0, 1)

        pvCustomTime = TimePickerView.Builder(context, object : TimePickerView.OnTimeSelectListener {

            override fun onTimeSelect(date: Date, v: View?) {
                // Runs through returnData; stores the pick both as a Date for the order check and
                // as display text from getTimeOnlyDate.
                if (type == START_TIME) {
                    dateMin = date
                    strStart = date.time / 1000
                    startDate = TimeUtils.getTimeOnlyDate(date)
                } else {
                    dateMax = date
                    strEnd = date.time / 1000
                    endDate = TimeUtils.getTimeOnlyDate(date)
                }
                LogUtil.d(TAG, "" + date.time)
            }
        })
                .isDialog(false)
                .setContentSize(17)
                .isCenterLabel(false)
                .setDate(selectedDate)
                .setRangDate(startDateNew, endDateNew)
                .setLayoutRes(R.layout.dialog_timeselect, object : CustomListener {
                    override fun customLayout(view: View) {
                        view.findViewById<LinearLayout>(R.id.lay_split).visibility = View.GONE

                        view.findViewById<FrameLayout>(R.id.lay_cancle_dialog).setOnClickListener {
                            pvCustomTime?.dismiss()
                        }

                        view.findViewById<FrameLayout>(R.id.lay_ok_dialog).setOnClickListener {
                            // returnData must run before the text is read, because it triggers
                            // onTimeSelect, which fills startDate or endDate; reversed, the field
                            // would receive an empty string.
                            pvCustomTime?.returnData()
                            pvCustomTime?.dismiss()

                            var timeText: TextView? = null
                            var startEndText: String = ""

                            // The target text follows the current mode, matching the fields that
                            // validate later reads.
                            if (selectedScheduletype == SchedueType.SCHEDULED) {
                                if (type == START_TIME) {
                                    timeText = findViewById(R.id.startTimeText)
                                    startEndText = startDate
                                } else {
                                    timeText = findViewById(R.id.endTimeText)
                                    startEndText = endDate
                                }
                            } else {
                                if (type == START_TIME) {
                                    timeText = findViewById(R.id.unSchedulestartTimeText)
                                    startEndText = startDate
                                } else {
                                    timeText = findViewById(R.id.unScheduleEndTimeText)
                                    startEndText = endDate
                                }
                            }
                            timeText?.text = startEndText
                        }
                    }
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.parseColor("#ECECEC"))
                .build()

        pvCustomTime?.show()
    }


    /**
     * Checks the current mode's form and, if it passes, shows progress and requests the report
     * using the displayed date texts.
     */
    private fun validate() {
        val startDate: TextView
        val endDate: TextView
        if (selectedScheduletype == SchedueType.SCHEDULED) {
            startDate = findViewById(R.id.startTimeText)
            endDate = findViewById(R.id.endTimeText)
        } else {
            startDate = findViewById(R.id.unSchedulestartTimeText)
            endDate = findViewById(R.id.unScheduleEndTimeText)
        }

        // Checks run in order: empty start, empty end, then date order; the first one that fails
        // shows its toast and no request is sent.
        if (startDate.text != null && startDate.text.toString().isEmpty()) {
            AppUtils.showToast(context, "Please Select Start Date")
            return
        } else if (endDate.text != null && endDate.text.toString().isEmpty()) {
            AppUtils.showToast(context, "Please Select End Date")
            return
        } else if (!TimeUtils.comPareToPreTime(dateMin!!, dateMax!!)) {
            AppUtils.showToast(context, "The Start Date must be before the End Date")
        } else {
            // The dialog opened here is closed in each callback of getReportData.
            showProgressDialog(true)
            getReportData(startDate.text.toString(), endDate.text.toString(), true)
        }
    }

    /**
     * Sends the range and mode to the outdoor_schedule_report SOAP operation and renders the
     * result; showProgress is passed on to the SOAP call.
     */
    private fun getReportData(startDate: String, endDate: String, showProgress: Boolean) {
        val soapParams = SoapParams()
        soapParams.put("start_date", startDate)
        soapParams.put("end_date", endDate)
        // 0 for the scheduled tab, 1 for the unscheduled one.
        soapParams.put("schedule_type", if (selectedScheduletype == SchedueType.SCHEDULED) 0 else 1)
        soapParams.put("employee_id", -1)

        LogUtil.d(TAG, "getReportData " + soapParams.paramsList)

        // The endpoint is the stored IPAddress preference with the service path appended directly,
        // with nothing added between them.
        SoapUtil
                .getInstance(context)
                .call(PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap",
                        "outdoor_schedule_report", soapParams, showProgress, null, object : SoapClient.ISoapUtilCallback {

                    override fun onSuccess(obj: Any?, envelope: SoapSerializationEnvelope?, message: String?) {
                        LogUtil.d(TAG, "outdoor_schedule_report" + "getReportData" + obj)
                        val gson = Gson()
                        // obj is read as JSON array text; the TypeToken keeps the element type at
                        // runtime so Gson builds OutdoorReport items instead of plain maps.
                        val outDoorReportList: List<OutdoorReport> = gson.fromJson<List<OutdoorReport>>(obj.toString(), object : TypeToken<List<OutdoorReport>>() {}.getType())
                        // Both views are filled from the same list, so switching between map and
                        // text needs no new request; an empty list shows only the no-data text.
                        if (outDoorReportList.isNotEmpty()) {
                            mapTextViewContainer.visibility = View.VISIBLE
                            noDataAvailable.visibility = View.GONE
                            showMapViews(outDoorReportList)
                            showTextViews(outDoorReportList)

                        } else {
                            noDataAvailable.visibility = View.VISIBLE
                            mapTextViewContainer.visibility = View.GONE
                        }
                        hideProgressDialog()
                    }

                    // The progress dialog is hidden in each of the three callbacks, so it closes
                    // whichever one runs.
                    override fun onFinish(code: String?, message: String?) {
                        hideProgressDialog()
                    }

                    override fun onFailure(e: Exception?, message: String?) {
                        e?.printStackTrace()
                        hideProgressDialog()
                    }

                })
    }


    @SuppressLint("SetTextI18n")
    private fun showMapViews(outDoorReportList: List<OutdoorReport>) {
        mapViewContainer.visibility = View.VISIBLE
        // Markers from the previous report are removed, and the details panel stays hidden until a
        // marker is tapped.
        mGoogleMap?.clear()
        mapDataLayout.visibility = View.GONE
        var marker: Marker? = null
        for (outdoorReport in outDoorReportList) {
            var description: String = ""
            var latLng: LatLng? = null
            // Check-in coordinates take priority; check-out ones are used only when a check-in
            // value is missing, so a report with both gets a Check-In marker.
            if (outdoorReport.checkinLatitude != null && outdoorReport.checkinLongitude != null) {
                description = "Check-In at ${outdoorReport.checkinTime} "
                latLng = LatLng(outdoorReport.checkinLatitude!!, outdoorReport.checkinLongitude!!)
            } else if (outdoorReport.checkoutLatitude != null && outdoorReport.checkoutLongitude != null) {
                description = "Check-Out at ${outdoorReport.checkoutTime} "
                latLng = LatLng(outdoorReport.checkoutLatitude!!, outdoorReport.checkoutLongitude!!)
            }

            // Set again on each pass; every listener is the same, so the last one handles taps on
            // all markers, reading the report back from the marker tag.
            mGoogleMap?.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                override fun onMarkerClick(clickedMarker: Marker): Boolean {
                    val outdoorReport = clickedMarker.tag as OutdoorReport
                    mapDataLayout.visibility = View.VISIBLE
                    clientName.text = outdoorReport.clientName

                    // The check-out photo is preferred; the check-in photo is used only when it is
                    // null.
                    val base64Image = outdoorReport.imageOut ?: outdoorReport.imageIn
                    visitorImage.setImageBitmap(AppUtils.decodeToImage(base64Image))
                    // The snippet holds the Check-In or Check-Out text built for this marker in
                    // the loop.
                    checkinOutText.text = clickedMarker.snippet + "  " + outdoorReport.date + " "

                    if (outdoorReport.scheduleName == null || outdoorReport.scheduleName!!.isEmpty()) {
                        scheduleNameTextView.visibility = View.GONE
                    } else {
                        scheduleNameTextView.visibility = View.VISIBLE
                        scheduleNameTextView.text = outdoorReport.scheduleName
                    }
                    if (outdoorReport.summary == null || !(outdoorReport.summary!!.isNotEmpty())) {
                        summaryText.text = "Summary Not Entered by Employee"
                    } else {
                        summaryText.text = outdoorReport.summary
                    }
                    // Returning true consumes the tap, so the map skips its default marker
                    // behaviour.
                    return true
                }
            })


            // A report without coordinates gets no marker; the text list still shows it.
            if (latLng == null) continue
            // The camera jumps to each marker in turn at zoom 9, so it ends on the last report
            // that has coordinates.
            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng!!, 9F))
            marker = mGoogleMap?.addMarker(com.google.android.gms.maps.model.MarkerOptions()
                    .title(outdoorReport.clientName)
                    .snippet(description)
                    .position(latLng!!))
            // The tag links the marker back to its report for the click listener above.
            marker?.tag = outdoorReport
            marker?.showInfoWindow()
        }

    }

    /**
     * Rebuilds the list: old rows are removed, then one row is inflated per report, including
     * reports without coordinates.
     */
    private fun showTextViews(outDoorReportList: List<OutdoorReport>) {
        textViewContainer.removeAllViews()
        for (outdoorReport in outDoorReportList) {
            var description: String = ""
            val view = View.inflate(context, R.layout.map_view_text_inflate, null)
            // Example: check-in 09:00 with check-out 17:00 gives "Check-In at :09:00 Check-Out at
            // :17:00"; check-in alone gives "Check-In : 09:00 ".
            if (outdoorReport.checkinTime != null && outdoorReport.checkoutTime != null) {
                description = "Check-In at :" + outdoorReport.checkinTime + " Check-Out at :" + outdoorReport.checkoutTime
            } else if (outdoorReport.checkinTime != null) {
                description = "Check-In : " + outdoorReport.checkinTime + " "
            } else if (outdoorReport.checkoutTime != null) {
                description = " Check-Out : " + outdoorReport.checkoutTime
            } else {
                description = ""
            }


            val base64Image = outdoorReport.imageOut ?: outdoorReport.imageIn
            val type = AppUtils.decodeToImage(base64Image)
            // When decoding yields no bitmap, the row shows the default head image.
            if (type == null) {
                view.findViewById<ImageView>(R.id.visitorImage).setImageResource(R.mipmap.defalut_phead)
            } else {
                view.findViewById<ImageView>(R.id.visitorImage).setImageBitmap(AppUtils.decodeToImage(base64Image))
            }

            view.findViewById<TextView>(R.id.clientName).text = outdoorReport.clientName
            view.findViewById<TextView>(R.id.checkinOutText).text = description + " " + outdoorReport.date

            if (outdoorReport.scheduleName == null || outdoorReport.scheduleName!!.isEmpty()) {
                view.findViewById<TextView>(R.id.scheduleNameTextView).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.scheduleNameTextView).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.scheduleNameTextView).text = outdoorReport.scheduleName
            }
            // The summary is set only when it is non-empty; otherwise the row keeps the text its
            // layout defines.
            if (!(outdoorReport.summary == null || !(outdoorReport.summary!!.isNotEmpty()))) {
                view.findViewById<TextView>(R.id.summaryText).text = outdoorReport.summary
            }
            findViewById<LinearLayout>(R.id.textViewContainer).addView(view)
        }
    }


    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, MyReportActivity::class.java)
        }

        /**
         * onClick passes these to showTimeSelect.
         */
        private const val START_TIME = 1
        private const val END_TIME = 2
    }

}
