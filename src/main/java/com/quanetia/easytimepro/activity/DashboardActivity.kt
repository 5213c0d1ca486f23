/*
 * Runs the main attendance screen. It tracks the device location on a map, turns it into an
 * address, shows today's punch records and a weekly or monthly exception pie chart, and opens the
 * Photo dialog for attendance or outdoor punches. Each server exchange is a SOAP call through
 * SoapUtil to the stored "IPAddress" plus an endpoint path, with results delivered to
 * ISoapUtilCallback. Location fixes go through setLocationAndMarkerOptions and getAddress into
 * preferences, which the submissions later read. When no fix is ready, the punch waits on
 * isSubmitData until the geocoding thread fires the main-thread handler.
 */
package com.quanetia.easytimepro.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.flyco.dialog.widget.base.BaseDialog
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hedan.piechart_library.PieChart_View
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.quanetia.easytimepro.BuildConfig
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.activity.outdoor.ClientDetails
import com.quanetia.easytimepro.activity.outdoor.ClientPojo
import com.quanetia.easytimepro.activity.outdoor.ScheduleEmployeeResponse
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.CategoryM
import com.quanetia.easytimepro.bean.GAddress
import com.quanetia.easytimepro.bean.GAddressMList
import com.quanetia.easytimepro.bean.SettingM
import com.quanetia.easytimepro.bean.SignRecordM
import com.quanetia.easytimepro.bean.SummaryM
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.CircularAnimUtil
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.widget.CustomMessageDialog
import com.quanetia.easytimepro.widget.spinner.NiceSpinner
import org.ksoap2.serialization.SoapSerializationEnvelope
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Acts as the click listener for the dashboard widgets registered in onCreate; the inner Photo
 * dialog has its own onClick for the widgets inside the dialog.
 */
class DashboardActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the activity itself so anonymous callbacks and the inner dialog can pass it wherever a
     * Context or Activity is expected.
     */
    private var mContext: DashboardActivity = this@DashboardActivity
    private var mMap: GoogleMap? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var locationRequest: LocationRequest
    /**
     * Written only by locationCallback and reset to 0.0 in Photo.setUiBeforShow, so a non-zero
     * value means a fix of 100 m accuracy or better arrived after the dialog was prepared.
     */
    private var latCurrent = 0.0
    private var lngCurrent = 0.0
    /**
     * Set by pull-to-refresh; getCurrentData's onFinish clears it and only then reloads the
     * statistics, so the chart follows the records rather than racing them.
     */
    private var isRefresh = false
    private var isReData = false
    /**
     * Set by GetAds or UPClockData events; onResume clears it and starts a pull-to-refresh, so the
     * screen reloads once when the user comes back.
     */
    private var isClockIn = false

    private val gson = Gson()
    /**
     * Read from preferences when the activity is constructed and re-read after every pull_setting
     * response; 1 enables the outdoor punch section of the dialog.
     */
    private var outDoorStatus = PreferencesUtils.getInt("Outdoor_status")
    /**
     * Compared with 1 to show the attendance section; when this is 0 and outDoorStatus is 0, the
     * punch button refuses to open the dialog.
     */
    private var appPunchStatus = PreferencesUtils.getInt("ATTENDANCE_PUNCH_STATUS")
    /**
     * Base64 JPEG of the latest captured photo, sent as capture by both submission paths; an empty
     * string means no photo. It is cleared when a dialog view is built and after a successful
     * submission.
     */
    private var strImgHead: String = ""
    /**
     * strFu and strWd hold the selected function-key code and work-code code as fields rather than
     * locals, so a punch deferred through the handler still sends the values chosen in the dialog.
     */
    private var strFu: String? = ""
    private var strWd: String? = ""
    /**
     * Display name of the chosen outdoor punch type, compared with PunchTypeEnum.CHECK_IN's name
     * to build the punch_type parameter; reset when the dialog detaches.
     */
    private var outdoorPunchType: String = ""
    private var travelmode: String = ""
    /**
     * JSON address text written by the geocoding thread; an empty value tells bt_ok that no
     * address is ready yet, so the punch is deferred.
     */
    private var strAdsCurrent: String = ""
    /**
     * Backing list handed to the adapter in onCreate; it is cleared and refilled in place so the
     * adapter keeps seeing the same list object.
     */
    private val signRecordList = java.util.ArrayList<SignRecordM>()
    private val pieChartList = java.util.ArrayList<com.hedan.piechart_library.PieChartBean>()
    /**
     * Slice colours by category, in fixed order: late, early leave, absent, leave, overtime.
     * getAttendanceStatistics indexes this array by that order.
     */
    private val colors by lazy { intArrayOf(Color.RED, Color.MAGENTA, Color.GRAY, Color.BLUE, Color.GREEN) }
    private var adapter: SignRecordAdapter? = null
    private var markerOptions: MarkerOptions? = null
    /**
     * lat and lon keep the last coordinates that produced a non-empty address; they are set only
     * inside getAddress.
     */
    private var lon = 0.0
    private var lat = 0.0
    /**
     * Becomes true once the map callback has stored mMap; until then locationCallback ignores
     * fixes.
     */
    private var nMapSet = false
    /**
     * The dialog opened by the most recent punch-button click; a new instance is created on every
     * click.
     */
    private var photo: Photo? = null
    /**
     * Marks a punch waiting for a location; getAddress clears it and sends the handler message
     * that performs the submission.
     */
    private var isSubmitData = false
    /**
     * Remembers a punch press made while GPS was off, so that RESULT_OK from the location-settings
     * prompt can open the dialog afterwards.
     */
    private var punchClicked=false


    /**
     * Categories from the category call, with blank names dropped; the name list is rebuilt from
     * it each time the dialog view is built, so spinner positions index this list directly.
     */
    private var functionKeyList = mutableListOf<CategoryM>()
    private val functionKeyNameList = java.util.ArrayList<String>()

    /**
     * Work codes from the work_code call, stored as parsed without filtering; bt_ok maps the
     * spinner position back to an entry's code.
     */
    private var workCodeList = mutableListOf<CategoryM>()
    private val workCodeNameList = java.util.ArrayList<String>()

    private var travelmodeList = mutableListOf<CategoryM>()
    private val travelmodeNameList = java.util.ArrayList<String>()

    /**
     * Schedules from my_schedule. When empty, the outdoor section falls back to unscheduled
     * punches and the company spinner uses the customers list instead.
     */
    private var scheduleEmployeeResponseArrayList =
        mutableListOf<ScheduleEmployeeResponse>()
    /**
     * Filled by showOutdoorViews with "UnScheduled" at position 0 and "Scheduled" at position 1;
     * both the spinner listener and out_bt_ok rely on that order.
     */
    private val scheduleTypeList = java.util.ArrayList<String>()
    /**
     * Display names of every PunchTypeEnum value in declaration order, used as the outdoor
     * punch-type spinner source.
     */
    private val outdoorPunchTypeList = java.util.ArrayList<String>()

    /**
     * companyList and clientDetailList are appended together while flattening the schedules, so a
     * company spinner position indexes both lists.
     */
    private var companyList = mutableListOf<String>()
    private var clientDetailList = mutableListOf<ClientDetails>()

    /**
     * Customer names and details from the customers call, used for the company spinner when the
     * employee has no schedule.
     */
    private var unScheduledCompanyList = java.util.ArrayList<String>()
    private var unScheduledClientDetailList =
        mutableListOf<ClientDetails>()

    private var scheduleNameList = java.util.ArrayList<String>()


    /**
     * Main-looper handler that lets the geocoding thread start the deferred attendance submission
     * on the UI thread. Any message submits with the current strFu and strWd; msg.what is only
     * logged.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            LogUtil.d(TAG, " handler submitRecord => " + msg.what)
            submitAttendancePunchRecord(strFu, strWd)
            return false
        }
    })

    /**
     * Size of the last customers response.
     */
    private var companiesDataCount = 0


    /**
     * Bounces a marker into place over 1500 ms by animating its vertical anchor. At the start the
     * interpolation is 0, so t is 1 and the anchor is 1 + 14 = 15 marker heights, drawing the pin
     * far above its point. At 1500 ms the interpolation reaches 1, t becomes 0 and the anchor
     * settles at 1.0. The handler is bound to the calling thread's looper, so the caller must be
     * on a looper thread.
     */
    private fun dropPinEffect(marker: Marker) {
        // Handler allows us to repeat a code block after a specified delay
        val handler = Handler(Looper.myLooper()!!)
        val start = SystemClock.uptimeMillis()
        val duration: Long = 1500

        // Use the bounce interpolator
        val interpolator = BounceInterpolator()

        // Animate marker with a bounce updating its position every 15ms
        handler.post(object : Runnable {
            override fun run() {
                val elapsed = SystemClock.uptimeMillis() - start
                // t is clamped at 0 so the anchor never goes below its resting value of 1.0.
                val t = Math.max(1 - interpolator.getInterpolation(elapsed.toFloat() / duration), 0f)
                marker.setAnchor(0.5f, 1.0f + 14 * t)
                // Reposting every 15 ms stops once t reaches 0, which ends the animation.
                if (t > 0.0) {
                    handler.postDelayed(this, 15)
                }
            }
        })
    }


    /**
     * Receives continuous fused-location updates. Fixes with an accuracy radius above 100 m are
     * dropped, and nothing is drawn until the map is ready.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val location = locationResult.lastLocation

            if (location?.accuracy!! > 100) {
                return
            }
            // Clearing the map before adding the new marker leaves a single "You Are Here" pin per
            // fix.
            if (mMap != null && nMapSet) {
                mMap!!.clear()
                latCurrent = location.latitude
                lngCurrent = location.longitude
                setLocationAndMarkerOptions(location)
            }
        }
    }

    /**
     * Asks the fused client once for the last known location and passes it to
     * setLocationAndMarkerOptions; it does not start continuous updates. It returns silently
     * unless at least one of fine or coarse location is granted, and it is synchronized on the
     * activity.
     */
    @Synchronized
    private fun buildGoogleApiClient() {
        // The method returns only when both permissions are missing, so coarse permission alone is
        // enough to query the last location.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) return


        mFusedLocationClient?.lastLocation
            ?.addOnFailureListener(OnFailureListener { LogUtil.d(TAG, " onFailureListener"+it.message) })
            ?.addOnSuccessListener(OnSuccessListener {
                setLocationAndMarkerOptions(it)
            })

    }
    /**
     * REQUEST_CHECK_SETTINGS, TAKE_PICTURE and TAKE_OUTDOOR_PICTURE are request codes routed in
     * onActivityResult. MONTHLY and WEEKLY are the period values sent to pull_exception_summary.
     * The role strings are compared with the stored UserRole.
     */
    companion object {
        private const val REQUEST_CHECK_SETTINGS = 1
        const val MONTHLY = 0X01
        const val WEEKLY = 0X02

        private const val ROLE_EMPLOYEE = "1"
        private const val ROLE_ADMIN = "2"

        private const val TAKE_PICTURE = 0
        private const val TAKE_OUTDOOR_PICTURE = 5
    }


    /**
     * Starts four independent SOAP calls. Their callbacks complete in whatever order the server
     * answers, and getCurrentData's onFinish pulls settings once more. Called from onCreate, from
     * pull-to-refresh and after an outdoor punch finishes.
     */
    private fun callAPis() {
        getFunctionKeyPunchType()
        getWorkCode()
        getCurrentData(false)
        getMandatorySettingsData()
    }


    /**
     * Creates an empty JPEG temp file under an Img folder in the app's private directory, named
     * from the current millisecond time plus createTempFile's own suffix. Returns null if creation
     * throws.
     */
    private fun createImageFile(context: Context): File? {
        val timestamp = System.currentTimeMillis().toString()
        var file: File? = null

        val mDir = context.getDir("easyTimePro", Context.MODE_PRIVATE)

        val dir = "${mDir.absolutePath}/Img"

        val dirFile = File(dir)

        // createTempFile needs an existing directory, so the folder is created first.
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }

        try {
            file = File.createTempFile(timestamp, ".jpg", dirFile.absoluteFile)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return file
    }


    private fun getAddress(context: Context, lat: Double, lng: Double) {
        val thread = Thread(Runnable {
            var strAdd = ""
            val geocoder = Geocoder(context, Locale.ENGLISH)
            var addresses: List<Address>?

            try {
                // maxResults is 1, so the list holds at most one address and the loop body runs at
                // most once.
                addresses = geocoder.getFromLocation(lat, lng, 1)
                val gAddressMListM = GAddressMList()
                if (addresses!!.isNotEmpty()) {
                    for (i in 0 until addresses.size) {
                        val gAddress = GAddress()
                        val gAddressesList: MutableList<GAddress> = ArrayList()
                        gAddressesList.clear()
                        val mAddressLines = HashMap<Int, String>()
                        mAddressLines[0] = addresses[i].getAddressLine(0)
                        gAddress.setmAddressLines(mAddressLines)
                        gAddress.setmCountryCode(addresses[i].countryCode)
                        gAddress.countryName = addresses[i].countryName
                        gAddressesList.add(gAddress)
                        gAddressMListM.gAddressList = gAddressesList
                        strAdd = gson.toJson(gAddressesList)
                        if (i > 0) {
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Written from this background thread; an empty string here makes bt_ok defer the next
            // punch.
            strAdsCurrent=strAdd

            // Zero on either axis, or no address, is treated as no usable location, so
            // preferences, the sticky GetAds_Result event and lat/lon keep their previous values.
            if (lat != 0.0 && lng != 0.0 && !strAdd.isEmpty()) {
                PreferencesUtils.putString("location_address", strAdd)
                EventBus.getDefault().postSticky(MessageEvent("GetAds_Result",lat,lng,strAdd))
                this.lat = lat
                this.lon = lng
            }
            // Runs whether or not geocoding succeeded, so a pending punch is still sent, using
            // whatever location_address is stored at that time.
            if (isSubmitData) {
                isSubmitData = false
                handler.sendEmptyMessage(1)
            }
        });
        thread.start()
    }


    /**
     * Loads exception counts for the WEEKLY or MONTHLY period and redraws the pie chart. Only
     * non-zero counts become slices, each with its category colour and the count as label. For
     * example, late 3, absent 0 and overtime 2 give two slices, red "3 " and green "2 ". If all
     * five counts are 0, the legend is hidden and the no-data text shown.
     */
    private fun getAttendanceStatistics(period: Int) {
        val soapParams = SoapParams()
        soapParams.put("period", period)
        soapParams.put("search_item", "")
        // current_day and the other timestamps sent to the server are Unix seconds, so
        // milliseconds are divided by 1000.
        soapParams.put("current_day", System.currentTimeMillis()/1000)
        SoapUtil.getInstance(mContext).call(
                PreferencesUtils.getString("IPAddress") + "BioTimeAppClockIn/soap",
                "pull_exception_summary", soapParams, true, SummaryM::class.java,
                object : SoapClient.ISoapUtilCallback {
                    override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, result_msg: String?) {
                        val summaryM = result as SummaryM
                        LogUtil.d(TAG, "pull_exception_summary SummaryResults$result")
                        // The list is cleared before refilling, so repeated loads never add
                        // duplicate slices.
                        pieChartList.clear()
                        val lateCount = summaryM.late_count
                        val earlyLeaveCount = summaryM.early_leave_count
                        val absentCount = summaryM.absent_count
                        val leaveCount = summaryM.leave_count
                        val overtimeCount = summaryM.overtime_count
                        if (lateCount > 0)
                            pieChartList.add(com.hedan.piechart_library.PieChartBean(colors[0], lateCount.toDouble(), "$lateCount "))
                        if (earlyLeaveCount > 0)
                            pieChartList.add(com.hedan.piechart_library.PieChartBean(colors[1], earlyLeaveCount.toDouble(), "$earlyLeaveCount "))
                        if (absentCount > 0)
                            pieChartList.add(com.hedan.piechart_library.PieChartBean(colors[2], absentCount.toDouble(), "$absentCount "))
                        if (leaveCount > 0)
                            pieChartList.add(com.hedan.piechart_library.PieChartBean(colors[3], leaveCount.toDouble(), leaveCount.toString()))
                        if (overtimeCount > 0)
                            pieChartList.add(com.hedan.piechart_library.PieChartBean(colors[4], overtimeCount.toDouble(), "$overtimeCount "))


                        if (lateCount == 0 && earlyLeaveCount == 0 && absentCount == 0 && leaveCount == 0 && overtimeCount == 0) {
                            findViewById<LinearLayout>(R.id.legendsLabel).visibility = View.GONE
                            findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.legendsLabel).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.noData).visibility = View.GONE
                        }
                        val mColor = ContextCompat.getColor(mContext, R.color.white)
                        findViewById<PieChart_View>(R.id.pieView).setNameColor(mColor)
                        findViewById<PieChart_View>(R.id.pieView).setIsAnimated(false)
                        findViewById<PieChart_View>(R.id.pieView).setNameSize(1)

                        findViewById<PieChart_View>(R.id.pieView).setData(pieChartList)
                        findViewById<PieChart_View>(R.id.pieView).startAnimator()
                    }

                    override fun onFailure(e: Exception?, result_msg: String?) {
                        e?.printStackTrace()
                    }

                    // onFinish stops both refresh animations whatever the outcome, so a failed
                    // load does not leave the spinner running.
                    override fun onFinish(result_Code: String?, result_msg: String?) {
                        LogUtil.d(TAG, "onFinish +  getAttendanceStatistics ")
                        findViewById<TwinklingRefreshLayout>(R.id.twinklingRefreshLayout).finishLoadmore()
                        findViewById<TwinklingRefreshLayout>(R.id.twinklingRefreshLayout).finishRefreshing()
                    }
                })
    }

    /**
     * Fetches the customer list used for outdoor punches when the employee has no schedule. Names
     * are appended to unScheduledCompanyList, and the detail list is replaced by the parsed
     * response.
     */
    private fun getCompaniesData() {
        val currentTime=System.currentTimeMillis()/1000

        val soapParams = SoapParams()
        soapParams.put("search_item","")
        soapParams.put("page_num", pageNum)
        soapParams.put("current_day", currentTime)

        SoapUtil.getInstance(mContext).call(
                PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap",
                "customers", soapParams, false, null,
                object : SoapClient.ISoapUtilCallback {
                    override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, result_msg: String?) {
                        LogUtil.d(TAG, "BioTimeAppOutDoorManagement $result")
                        val dataList = gson.fromJson<MutableList<ClientDetails>>(result.toString(), object : TypeToken<MutableList<ClientDetails>>() {}.type)
                        companiesDataCount = dataList.size
                        for ( clientDetails in dataList) {
                            unScheduledCompanyList.add(clientDetails.customer_name!!)
                        }
                        unScheduledClientDetailList = dataList
                    }

                    override fun onFailure(e: Exception?, result_msg: String?) {
                        e?.printStackTrace()
                    }

                    override fun onFinish(resultCode: String?, resultMsg: String?) { }
                })
        hideProgressDialog()
    }



    /**
     * Loads today's punch records (page 1) and refreshes the list in place. Only source, describe,
     * punch_time, punch_type and outdoor are copied from each parsed record. isRec is passed
     * through to SoapUtil.call unchanged.
     */
    private fun getCurrentData(isRec: Boolean) {
        val soapParams = SoapParams()
        soapParams.put("current_day", System.currentTimeMillis()/1000)
        soapParams.put("page_num", 1)
        SoapUtil.getInstance(mContext).call(
            PreferencesUtils.getString("IPAddress") + "BioTimeAppClockIn/soap",
            "pull_transaction", soapParams, isRec, null,
            object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, result_msg: String?) {
                    LogUtil.d(TAG, "pull_transaction $result")
                    signRecordList.clear()
                    val dataList = gson.fromJson<MutableList<SignRecordM>>(result.toString(), object : TypeToken<MutableList<SignRecordM>>() {}.type)
                    for (i in 0 until dataList.size) {
                        val signRecordM = SignRecordM()
                        signRecordM.source = dataList[i].source
                        signRecordM.describe = dataList[i].describe
                        signRecordM.punch_time = dataList[i].punch_time
                        signRecordM.punch_type = dataList[i].punch_type
                        signRecordM.outdoor = dataList[i].outdoor
                        signRecordList.add(signRecordM)
                    }
                    adapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Exception?, result_msg: String?) {
                    e?.printStackTrace()
                    LogUtil.e(TAG, "pull_transaction$result_msg")
                }

                // Runs after success or failure. It ends the refresh animation, reloads statistics
                // for the currently checked radio button if a pull-to-refresh started this load,
                // and then pulls settings again.
                override fun onFinish(result_Code: String?, result_msg: String?) {
                    LogUtil.d(TAG, "  getCurrentData $result_msg")
                    findViewById<TwinklingRefreshLayout>(R.id.twinklingRefreshLayout).finishLoadmore()
                    findViewById<TwinklingRefreshLayout>(R.id.twinklingRefreshLayout).finishRefreshing()
                    if (isRefresh) {
                        isRefresh = false
                        getAttendanceStatistics(if (findViewById<RadioButton>(R.id.radioWeekly).isChecked) WEEKLY else MONTHLY)
                    }
                    getMandatorySettingsData()
                }
            }
        )
    }


    /**
     * Loads the function-key categories. Entries with blank names are dropped so every spinner row
     * has a visible label, and the list is replaced rather than refilled, so dialogs built later
     * see the new list.
     */
    private fun getFunctionKeyPunchType() {
        SoapUtil.getInstance(mContext).call(
            PreferencesUtils.getString("IPAddress") + "BioTimeAppManualLog/soap",
            "category", null, false, null,
            object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, result_msg: String?) {
                    functionKeyList.clear()
                    val dataList = gson.fromJson<List<CategoryM>>(result.toString(), object : TypeToken<List<CategoryM?>?>() {}.type)
                    functionKeyList = dataList.filter { it.name.isNotBlank() }.toMutableList()
                }

                override fun onFailure(e: Exception?, result_msg: String?) {

                }

                override fun onFinish(result_Code: String?, result_msg: String?) {
                    LogUtil.d(TAG, "category getPunchType onFinish")
                }

            }
        )
    }



    /**
     * Pulls server settings and stores them in preferences. The capture, work-code and
     * function-key flags are strings where "1" means required. It also refreshes the outdoor and
     * attendance statuses in memory and, if a dialog is showing, updates its required-field
     * markers at once.
     */
    private fun getMandatorySettingsData() {
        SoapUtil.getInstance(mContext).call(
                PreferencesUtils.getString("IPAddress") + "BioTimeAppSetting/soap",
                "pull_setting", null, false, SettingM::class.java,
                object : SoapClient.ISoapUtilCallback {
                    override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, result_msg: String?) {
                        LogUtil.d(TAG, "pull_setting $result")
                        val settingM = result as SettingM
                        val enableCapture = settingM.enable_capture
                        val enableWorkcode = settingM.enable_workcode
                        val enableFunckey = settingM.enable_funckey
                        PreferencesUtils.putString("ISPhoto", enableCapture)
                        PreferencesUtils.putString("ISWorkCOde", enableWorkcode)
                        PreferencesUtils.putString("ISFuncationKey", enableFunckey)

                        PreferencesUtils.putString("AppContactEmailId",settingM.contact)
                        PreferencesUtils.putString("WebUrl",settingM.website)
                        // A missing app_punch_status is stored as -1, which neither shows the
                        // attendance section (that needs 1) nor counts as disabled in the
                        // punch-button check (that needs 0).
                        PreferencesUtils.putInt("ATTENDANCE_PUNCH_STATUS",settingM.app_punch_status?:-1)
                        PreferencesUtils.putInt("Outdoor_status",settingM.outdoor_status)
                        outDoorStatus = PreferencesUtils.getInt("Outdoor_status")
                        appPunchStatus = PreferencesUtils.getInt("ATTENDANCE_PUNCH_STATUS")
                        Log.e("MandatorySetting",settingM.outdoor_status.toString()+" "+PreferencesUtils.getInt("Outdoor_status"))
                        // The try covers the non-null assertions on the three flags; when one is
                        // null the open dialog's markers simply stay as they were.
                        try {
                            if (photo != null && photo!!.isShowing)
                                photo!!.toggleAttendanceVisibilityViews(enableCapture!!,enableWorkcode!!,enableFunckey!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun onFailure(e: Exception?, result_msg: String?) {
                        Log.e("MandatorySetting ", e.toString())
                        e?.printStackTrace()

                    }

                    override fun onFinish(resultCode: String?, resultMsg: String?) {
                        LogUtil.d(TAG, "data  getData")

                    }
                })
    }

    /**
     * Loads work codes and replaces workCodeList with the parsed list. Unlike the function keys,
     * blank names are kept, and the dialog preselects the last entry.
     */
    private fun getWorkCode() {
        SoapUtil.getInstance(mContext).call(
            PreferencesUtils.getString("IPAddress") + "BioTimeAppManualLog/soap",
            "work_code", SoapParams(), false, null,
            object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, result_msg: String?) {

                    LogUtil.e(TAG, "work_code$result  $result   $soapResponse    $result_msg")
                    workCodeList.clear()
                    workCodeList = gson.fromJson<MutableList<CategoryM>>(result.toString(), object : TypeToken<MutableList<CategoryM?>?>() {}.type)
                }

                override fun onFailure(e: Exception?, result_msg: String?) {
                    e?.printStackTrace()
                    LogUtil.e(TAG, "work_code$result_msg")
                }

                override fun onFinish(result_Code: String?, result_msg: String?) {
                    LogUtil.d(
                        TAG,
                        "onFinish work_code  str_result_Code & str_msg $result_Code$result_msg"
                    )
                }

            }
        )
    }





    /**
     * Needs fine-location permission. It checks the device settings against locationRequest,
     * showing the prompt even when it would normally be skipped. On success it starts continuous
     * updates into locationCallback; when a resolution is needed it opens the system dialog, whose
     * answer returns to onActivityResult under REQUEST_CHECK_SETTINGS. Other statuses are only
     * logged.
     */
    private fun locationUpdates(){
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val builder = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)

            val result: Task<LocationSettingsResponse> =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())

            result.addOnCompleteListener { task: Task<LocationSettingsResponse> ->

                Log.d("onResult", "RESOLUTION_REQUIRED")

                try {
                    // getResult with ApiException rethrows a failed settings check as
                    // ApiException, which the catch below inspects for its status code.
                    task.getResult(ApiException::class.java)
                    val response: LocationSettingsResponse = task.getResult(
                        ApiException::class.java
                    )!!

                    LogUtil.d(TAG, " onComplete" + response.locationSettingsStates?.isGpsUsable)
                    // The completion listener runs on the main thread, so Looper.myLooper() makes
                    // location callbacks arrive on the UI thread, where the map can be changed.
                    mFusedLocationClient?.requestLocationUpdates(
                        locationRequest,
                        locationCallback,
                        Looper.myLooper()
                    )
                } catch (e: ApiException) {

                    when (e.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                            try {
                                // The cast can fail for a non-resolvable exception; that case is
                                // caught and logged.
                                val resolvableApiException = e as ResolvableApiException
                                resolvableApiException
                                    .startResolutionForResult(this, REQUEST_CHECK_SETTINGS)
                            } catch (sendEx: IntentSender.SendIntentException) {
                                LogUtil.d("IntentSender.SendIntentException" + sendEx.message)
                            } catch (classEx: ClassCastException) {
                                LogUtil.d("ClassCastException" + classEx.message)
                            }
                        }
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                            Log.d("onResult", "UNAVAILABLE")
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles one location fix; null fixes are ignored. A fix flagged as mock disables the punch
     * image, records IsMock for the punch button and stops updates. Otherwise it starts geocoding,
     * stores the coordinates as strings for the submissions, and places a draggable bouncing
     * marker with the camera at zoom 15.1.
     */
    private fun setLocationAndMarkerOptions(location: Location?) {

        if (location != null) {
            if (AppUtils.checkMockLocations(this,location)) {
                AppUtils.showToast(this, "Detected proxy location.", Toast.LENGTH_LONG)
                // IsMock stays true in preferences until a later non-mock fix resets it, so the
                // punch button remains blocked across restarts.
                PreferencesUtils.putBoolean("IsMock", true)
                findViewById<TextView>(R.id.tvMockLocation).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_click).isEnabled = false
                stopLocationUpdates()
            } else {
                findViewById<ImageView>(R.id.img_click).isEnabled = true
                findViewById<TextView>(R.id.tvMockLocation).visibility = View.GONE
                PreferencesUtils.putBoolean("IsMock", false)

                val latLng = LatLng(location.latitude, location.longitude)
                getAddress(mContext, location.latitude, location.longitude)
                // The submissions read these preference strings, not latCurrent/lngCurrent, so
                // they send the most recent fix stored here.
                PreferencesUtils.putString("location_lat", "" + location.latitude)
                PreferencesUtils.putString("location_lng", "" + location.longitude)

                markerOptions = MarkerOptions()
                markerOptions!!.position(latLng)
                markerOptions!!.title("You Are Here")
                markerOptions!!.draggable(true)
                markerOptions!!.icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_you_are_here)
                )
                val mMarker = mMap!!.addMarker(markerOptions!!)
                dropPinEffect(mMarker)
                mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.1f))
                mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.1f))
            }

        }
    }

    private fun stopLocationUpdates() {
        mFusedLocationClient?.removeLocationUpdates(locationCallback)

    }


    /**
     * Sends an attendance punch with the current time in Unix seconds, the chosen codes, the
     * photo, and the location strings from preferences. Null or empty codes become "". On success
     * it may show the location returned in the JSON reply, clears the photo and reloads the
     * records.
     */
    private fun submitAttendancePunchRecord(strFu: String?, strWd: String?) {

        val soapParams = SoapParams()
        val sdf = SimpleDateFormat("HH:mm aaa", Locale.getDefault())
        val cal: Calendar = Calendar.getInstance()
        sdf.timeZone = cal.timeZone
        soapParams.put("punch_time", System.currentTimeMillis()/1000)
        soapParams.put("punch_type", if (TextUtils.isEmpty(strFu)) "" else strFu)
        soapParams.put("work_code", if (TextUtils.isEmpty(strWd)) "" else strWd)
        soapParams.put("capture", if (TextUtils.isEmpty(strImgHead)) "" else strImgHead)
        soapParams.put("longitude", PreferencesUtils.getString("location_lng"))
        soapParams.put("latitude", PreferencesUtils.getString("location_lat"))
        soapParams.put("location", PreferencesUtils.getString("location_address"))
        LogUtil.d(TAG, "PreferencesUtils.getString $strImgHead")
        SoapUtil.getInstance(mContext).call(
            PreferencesUtils.getString("IPAddress") + "BioTimeAppClockIn/soap",
            "upload_transaction",
            soapParams, true, null,
            object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, result_msg: String?) {

                    LogUtil.d(TAG, "BioTimeAppClockIn onSuccess: $result")
                    val jsonObject = JSONObject(result.toString())
                    val location = if (jsonObject.has("location")) jsonObject.getString("location") else ""

                    if (!TextUtils.isEmpty(location)) {
                        CustomMessageDialog(mContext, location, true)
                    }

                    if (strImgHead.isNotEmpty()) {
                        strImgHead = ""
                    }
                    getCurrentData(false)
                }

                override fun onFailure(e: Exception?, result_msg: String?) {
                    Log.d(
                        TAG,
                        "BioTimeAppClockIn onFailure: " + result_msg!!
                    )
                }

                override fun onFinish(result_Code: String?, result_msg: String?) {
                    LogUtil.d(
                        TAG,
                        "onFinish: $result_Code" + "message" + result_msg
                    )
                    // Result code -10001 is shown to the user as a prompt with the server message.
                    // The progress dialog is hidden here, which also covers the one bt_ok shows
                    // before a deferred submission.
                    if (result_Code == "-10001") {
                        CustomMessageDialog(mContext, "Prompt", result_msg, false)
                    }
                    hideProgressDialog()
                }

            }

        )
    }

    /**
     * Routes three request codes. A settings answer of RESULT_OK opens the pending punch dialog if
     * GPS is now on. The two camera codes load the returned bitmap into the attendance or outdoor
     * image view and store its Base64 in strImgHead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("onActivityResult()", requestCode.toString())

        when (requestCode) {
            REQUEST_CHECK_SETTINGS -> {
                when (resultCode) {
                    RESULT_OK -> {
                        // Both conditions are needed: GPS must really be enabled and a punch press
                        // must be pending; the flag is cleared so one approval opens one dialog.
                        if (AppUtils.isGPSEnabled(mContext) && punchClicked) {
                            photo?.show()
                            punchClicked=false
                        }
                        Log.d(DashboardActivity::class.java.simpleName, "Location is enabled by user")
                        LogUtil.d(TAG, "Gps enabled")
                        Log.d("onResult", "resultCode")
                    }
                    RESULT_CANCELED -> {
                        AppUtils.showToast(mContext, " Gps denied, you wont be able to punch ")

                    }
                    else -> {
                    }
                }
            }
            TAKE_OUTDOOR_PICTURE -> {
                try{
                    LogUtil.d("onActivityResult :: ")

                    // ACTION_IMAGE_CAPTURE without an output file returns a thumbnail bitmap in
                    // the "data" extra. A cancelled capture has no data, which throws here and is
                    // caught, leaving strImgHead unchanged.
                    val extras = data!!.extras
                    val photo1 = extras!!["data"] as Bitmap?
                    val tempUriPhoto = getTempImgUri(mContext, photo1!!)
                    LogUtil.d("tempUriPhoto path ::  $tempUriPhoto")
                    // The thumbnail is written to a JPEG file and loaded back through Glide as a
                    // bitmap; onResourceReady shows it in the outdoor image view and encodes it.
                    Glide.with(this)
                        .load(tempUriPhoto)
                        .asBitmap()
                        .into(object : SimpleTarget<Bitmap>() {

                            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                                super.onLoadFailed(e, errorDrawable)
                                LogUtil.d(
                                    TAG,
                                    " onloadfailed" + e?.message
                                )
                            }

                            override fun onResourceReady(
                                bitmap: Bitmap?,
                                glideAnimation: GlideAnimation<in Bitmap>?
                            ) {
                                // true selects the outdoor image view in setImageInsideDialog.
                                photo?.setImageInsideDialog(bitmap!!, true)
                                strImgHead = AppUtils.bitmapToBase64(bitmap)

                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            TAKE_PICTURE ->
                try{
                    LogUtil.d("onActivityResult :: ")

                    val extras = data!!.extras
                    val photo1 = extras!!["data"] as Bitmap?
                    val tempUriPhoto = getTempImgUri(mContext, photo1!!)
                    LogUtil.d("tempUriPhoto path ::  $tempUriPhoto")
                    Glide.with(this)
                        .load(tempUriPhoto)
                        .asBitmap()
                        .into(object : SimpleTarget<Bitmap>() {

                            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                                super.onLoadFailed(e, errorDrawable)
                                LogUtil.d(
                                    TAG,
                                    " onloadfailed" + e?.message
                                )
                            }

                            override fun onResourceReady(
                                bitmap: Bitmap?,
                                glideAnimation: GlideAnimation<in Bitmap>?
                            ) {
                                // false selects the attendance image view.
                                photo?.setImageInsideDialog(bitmap!!, false)
                                strImgHead = AppUtils.bitmapToBase64(bitmap)

                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })

                } catch (e: Exception) {
                    e.printStackTrace()
                }

        }
    }

    private fun getTempImgUri(inContext: Context, inImage: Bitmap): Uri? {

        val tempFileImg = createImageFile(inContext)
        val outImage = FileOutputStream(tempFileImg)
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, outImage)
        outImage.flush()
        return Uri.fromFile(tempFileImg)
    }


    /**
     * Handles the dashboard widgets. The radio buttons reload statistics for their period. Recent
     * punches opens the personal list for employees and the general list otherwise. The punch
     * image opens the punch dialog after checks. The menu passes the schedules to MenuActivity.
     * The map text opens MapsActivity once permission is granted.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.radioWeekly, R.id.radioMonthly -> {
                getAttendanceStatistics(if (v.id == R.id.radioWeekly) WEEKLY else MONTHLY)
            }
            R.id.ll_recent -> {
                val role = PreferencesUtils.getString("UserRole")

                // Admins and users with any other or missing role both get the general
                // recent-punches screen; only ROLE_EMPLOYEE gets the personal one, keyed by the
                // stored work number.
                if (!TextUtils.isEmpty(role) && role == ROLE_EMPLOYEE) {
                    val intent = Intent(mContext, RecentPunchesPerson::class.java)
                    intent.putExtra("PersonPin", PreferencesUtils.getString("UserWrokNo"))
                    mContext.startActivity(intent)
                } else if (!TextUtils.isEmpty(role) && role == ROLE_ADMIN) {
                    mContext.startActivity(Intent(mContext, RecentPunchesActivity::class.java))
                } else {
                    mContext.startActivity(Intent(mContext, RecentPunchesActivity::class.java))
                }
            }
            R.id.img_click -> {
                try {
                    // A mock location detected earlier blocks punching before any dialog is
                    // created.
                    if (PreferencesUtils.getBoolean("IsMock", false)) {
                        AppUtils.showToast(this, "Proxy location in use, Punch disabled")
                        return
                    }
                    getMandatorySettingsData()
                    // A fresh dialog is built on each click, so its view reflects the lists and
                    // statuses loaded at this moment; settings are also re-pulled in the
                    // background.
                    photo = Photo(mContext)
                    checkPermission(object : permission.statusbar.PermissionActivity.CheckPermListener {
                        override fun superPermission() {
                            // Both modes disabled blocks the dialog. Otherwise the dialog opens at
                            // once only when GPS is on; when it is off, locationUpdates shows the
                            // settings prompt and onActivityResult opens the dialog on approval,
                            // using punchClicked.
                            if (appPunchStatus == 0 && outDoorStatus == 0) {
                                AppUtils.showToast(getContext(), "Attendance punch is disable, contact Admin")
                                return
                            }
                            if (AppUtils.isGPSEnabled(mContext)){
                                photo?.show()
                            }
                            punchClicked=true
                            locationUpdates()
                        }
                    }, R.string.address, Manifest.permission.ACCESS_FINE_LOCATION)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.base_menu -> {
                getMandatorySettingsData()
                val intent = MenuActivity.newIntent(mContext, scheduleEmployeeResponseArrayList)
                CircularAnimUtil.startActivity(
                    this,
                    intent,
                    findViewById<ImageView>(R.id.base_menu),
                    R.color.main
                )
            }
            R.id.tv_map -> {
                checkPermission(object : permission.statusbar.PermissionActivity.CheckPermListener {
                    override fun superPermission() {
                        startActivity(Intent(mContext, MapsActivity::class.java))
                    }
                }, R.string.address, Manifest.permission.ACCESS_FINE_LOCATION)


            }
        }
    }

    /**
     * Builds the screen. It picks the title by build flavour, sets up the location request,
     * prepares the map, binds the record list, requests the last location, and starts the data
     * calls. Outdoor mode also loads the schedule and customers. It then selects the weekly chart
     * and registers click and refresh listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // The sprinter build hides the map and uses its own title
        if (BuildConfig.FLAVOR == "sprinter") {
            val map: Fragment = supportFragmentManager.findFragmentById(R.id.map)!!
            map.view?.visibility = View.GONE
            findViewById<TextView>(R.id.base_title).setText(R.string.sprinter_time_attendance)
        } else {
            findViewById<TextView>(R.id.base_title).setText(R.string.app_name)
        }
        // High-accuracy request with a 1000 ms interval and a 5000 ms fastest interval, as set on
        // the request.
        locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).also {
            it.interval = 1000
            it.fastestInterval = 5000
        }
        // getMapAsync answers asynchronously, so mMap is checked again inside the callback; only
        // the first ready map gets the listeners and starts updates.
        if (mMap == null) {
            val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mapFragment.getMapAsync(OnMapReadyCallback { googleMap ->
                if (mMap == null) {
                    mMap = googleMap
                    nMapSet = true
                    checkPermission(object : permission.statusbar.PermissionActivity.CheckPermListener {
                        override fun superPermission() {
                            // The my-location layer, continuous updates and the last-location
                            // query all start only after the fine-location permission callback
                            // fires.
                            mMap?.isMyLocationEnabled = true
                            mMap?.setOnMapClickListener(GoogleMap.OnMapClickListener {
                                startActivity(Intent(mContext, MapsActivity::class.java))
                            })
                            locationUpdates()
                            buildGoogleApiClient()
                        }
                    }, R.string.address_high_accuracy, Manifest.permission.ACCESS_FINE_LOCATION)
                }
            })
        }
        adapter = SignRecordAdapter(mContext, R.layout.item_main_record, signRecordList)
        findViewById<RecyclerView>(R.id.rlvRecordMain).adapter = adapter
        buildGoogleApiClient()
        callAPis()
        // Uses the status read from preferences at construction, i.e. the value saved by an
        // earlier pull_setting, since the settings call started just above is not awaited.
        if (outDoorStatus == 1) {
            val soapUtil = SoapUtil.getInstance(mContext)
            val strDomainUrl = PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap"
            val soapParams = SoapParams()
            soapParams.put("current_day", System.currentTimeMillis() / 1000)
            soapUtil.call(strDomainUrl, "my_schedule", soapParams, false, null,
                object : SoapClient.ISoapUtilCallback {
                    override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, result_msg: String?) {
                        LogUtil.d(TAG, "my_schedule $result")
                        scheduleEmployeeResponseArrayList.clear()
                        // The parsed list replaces the field, so later dialogs read the new
                        // schedules; scheduleNameList gets only schedules whose name is non-null.
                        scheduleEmployeeResponseArrayList = gson.fromJson<MutableList<ScheduleEmployeeResponse>>(
                            result.toString(),
                            object : TypeToken<MutableList<ScheduleEmployeeResponse?>?>() {}.type
                        )
                        LogUtil.d(TAG, "my_schedule " + scheduleEmployeeResponseArrayList.toString())
                        scheduleNameList.clear()
                        companyList.clear()
                        clientDetailList.clear()
                        for (scheduleResponse in scheduleEmployeeResponseArrayList) {
                            val scheduleName = scheduleResponse.schedule_name
                            if (scheduleName != null) {
                                scheduleNameList.add(scheduleName)
                                LogUtil.d(TAG, "scheduleNameList : $scheduleName")
                            }
                            for (scheduleDetails in scheduleResponse.schedule_details!!) {
                                // Null schedule details and null clients are skipped; each kept
                                // client goes into clientDetailList and companyList together,
                                // keeping their indices aligned for the company spinner.
                                if (scheduleDetails != null) {
                                    for (clientDetails in scheduleDetails.client_details!!) {
                                        if (clientDetails != null) {
                                            clientDetailList.add(clientDetails)
                                            companyList.add(clientDetails.customer_name!!)
                                            Log.d(TAG, "clientDetails : " + clientDetails.customer_name)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(e: Exception?, result_msg: String?) {
                        e?.printStackTrace()
                    }

                    override fun onFinish(result_Code: String?, result_msg: String?) {
                        LogUtil.d(
                            TAG,
                            "onFinish BioTimeAppManualLog  str_result_Code & str_msg $result_Code$result_msg"
                        )
                    }
                })
            getCompaniesData()
        }
        // Checking Weekly before the first request keeps later refreshes, which read this radio
        // button, on the same period the first chart used.
        findViewById<RadioButton>(R.id.radioWeekly).isChecked = true
        getAttendanceStatistics(WEEKLY)
        findViewById<ImageView>(R.id.base_menu).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.base_menu).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_recent).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_click).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title_main).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioWeekly).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioMonthly).setOnClickListener(this)
        findViewById<TwinklingRefreshLayout>(R.id.twinklingRefreshLayout)
            .setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                    super.onRefresh(refreshLayout)
                    // The flag makes getCurrentData's onFinish also reload the statistics once the
                    // records are back.
                    isRefresh = true
                    callAPis()
                }
            })
    }

    /**
     * Stops updates and unregisters from EventBus, pairing with the registration done in onStart.
     */
    override fun onDestroy() {
        mFusedLocationClient?.removeLocationUpdates(locationCallback)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Handled on the main thread. ReData reloads the records with isRec true. GetAds and
     * UPClockData mark a pending reload for onResume. Empty names are ignored, and the
     * GetAds_Result event posted by getAddress matches no branch here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: MessageEvent) {
        val name = message.name
        LogUtil.d(TAG, "onEventBus $name")
        if (TextUtils.isEmpty(name)) {
            return
        }
        if (name == "ReData") {
            isReData = true
            isReData = false
            getCurrentData(true)
        } else if (name == "GetAds" || name == "UPClockData") {
            isClockIn = true
        }
    }

    /**
     * Updates stop whenever the activity leaves the foreground; onResume restarts them only when
     * GPS is reported off, and the punch button or map callback restart them otherwise.
     */
    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        // With GPS off, locationUpdates runs the settings check and can show the enable-location
        // prompt; flushLocations asks the client to deliver any batched fixes.
        if (!AppUtils.isGPSEnabled(mContext)) {
            locationUpdates()
            mFusedLocationClient?.flushLocations()
        }
        if (isClockIn) {
            isClockIn = false
            findViewById<TwinklingRefreshLayout>(R.id.twinklingRefreshLayout).startRefresh()
        }
    }

    /**
     * Refreshes the marker from the last known location each time the screen starts. The
     * isRegistered guard prevents a second register call, which EventBus rejects.
     */
    override fun onStart() {
        super.onStart()
        buildGoogleApiClient()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The punch dialog. As an inner class it reads and writes the activity's lists, strImgHead,
     * strFu/strWd and status fields. onCreateView builds the layout from the current statuses and
     * lists, setUiBeforShow wires the listeners, and the two OK buttons validate input before
     * submitting. Creating it also starts a customers_new lookup with an empty query to fill the
     * company suggestions.
     */
    inner class Photo(context: Context?) : BaseDialog<Photo?>(
        context
    ), View.OnClickListener {

        /**
         * Root view of the dialog; null until onCreateView runs, which is why the public methods
         * check it first.
         */
        private var inflate: View? = null
        private var summaryStr: String? = null
        /**
         * Snapshots of the requirement flags from preferences, where "1" means the photo, work
         * code or function key must be provided.
         */
        private var strOldIsp = ""
        private var strOldIswc = ""
        private var strOldIsfk = ""

        private var selectedScheduleId: String = ""
        private var selectedScheduleName: String = ""
        private var selectedClientName: String = ""
        /**
         * -1 means no client chosen; the Scheduled branch of out_bt_ok rejects negative ids.
         */
        private var selectedClientId: Int=-1

        /**
         * Suggestions for the company autocomplete, replaced on every customers_new response and
         * passed to the adapter with setData.
         */
        private var clientPojos: MutableList<ClientPojo> = ArrayList()
        var mDepartmentArrayAdapter: DepartmentArrayAdapter =
                DepartmentArrayAdapter(mContext, R.layout.dropdown, clientPojos)

        init {
            setCanceledOnTouchOutside(false)
            getCompanyList("")
        }

        /**
         * Inflates the dialog at 85% width and sets required markers from the stored flags.
         * Statuses pick the layout: attendance 1 and outdoor 0 shows only the attendance form with
         * the tab row hidden; both 1 shows attendance first with the outdoor form prepared;
         * outdoor 1 alone shows only the outdoor form. It then fills the work-code and
         * function-key spinners and clears any earlier photo.
         */
        @SuppressLint("SetTextI18n")
        override fun onCreateView(): View? {


                    widthScale(0.85f)
                    showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
                    dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
                    inflate = View.inflate(getContext(), R.layout.dialog_punch, null)
                    inflate!!.findViewById<RadioButton>(R.id.attPunchRadio).isChecked = true


            strOldIsp = PreferencesUtils.getString("ISPhoto")!!;
            strOldIswc = PreferencesUtils.getString("ISWorkCOde")!!;
            strOldIsfk = PreferencesUtils.getString("ISFuncationKey")!!;


            if (!TextUtils.isEmpty(strOldIswc) && strOldIswc == "1") {
                inflate!!.findViewById<TextView>(R.id.tv_isforce_wc).visibility =
                    View.VISIBLE
            } else {
                inflate!!.findViewById<TextView>(R.id.tv_isforce_wc).visibility =
                    View.GONE
            }
            if (!TextUtils.isEmpty(strOldIsfk) && strOldIsfk == "1") {
                inflate!!.findViewById<TextView>(R.id.tv_isforce_fk).visibility =
                    View.VISIBLE
            } else {
                inflate!!.findViewById<TextView>(R.id.tv_isforce_fk).visibility =
                    View.GONE
            }


                // The photo-required marker is not set here; toggleAttendanceVisibilityViews sets
                // it when settings return while the dialog is open.
                if (appPunchStatus == 1) {
                    inflate!!.findViewById<LinearLayout>(R.id.lineContainer).visibility =
                        View.VISIBLE
                    inflate!!.findViewById<LinearLayout>(R.id.attPunchLayout).visibility =
                        View.VISIBLE
                    if (outDoorStatus==0){
                        inflate!!.findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility =
                            View.GONE
                        inflate!!.findViewById<View>(R.id.line).visibility =  View.GONE
                        inflate!!.findViewById<RadioButton>(R.id.outdoorPunchRadio).visibility =
                            View.GONE
                        inflate!!.findViewById<LinearLayout>(R.id.lineContainer).visibility =
                            View.GONE

                    }
                    else{
                        inflate!!.findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility =
                            View.GONE
                        showOutdoorViews(inflate!!)
                    }

                } else {
                    inflate!!.findViewById<LinearLayout>(R.id.attPunchLayout).visibility =
                        View.GONE
                    inflate!!.findViewById<LinearLayout>(R.id.lineContainer).visibility =
                        View.GONE
                    if (outDoorStatus==1){
                        inflate!!.findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility =
                            View.VISIBLE
                        inflate!!.findViewById<View>(R.id.line).visibility =  View.GONE
                        inflate!!.findViewById<RadioButton>(R.id.attPunchRadio).visibility =
                            View.GONE
                        showOutdoorViews(inflate!!)
                    }
                }

                    LogUtil.d("outDoorStatus", "outDoorStatus$outDoorStatus")

            // Name lists are rebuilt from the current code lists so a spinner position maps back
            // to the same index in workCodeList or functionKeyList.
            workCodeNameList.clear()
            for (workCode in workCodeList) {
                workCodeNameList.add(workCode.name)
            }
            if (workCodeNameList.size > 0) {
                inflate!!.findViewById<NiceSpinner>(R.id.spinner_wordcode)
                    .attachDataSource(workCodeNameList)
                // The last work code is preselected; with 3 codes the index is 2.
                val selectedIndex = workCodeNameList.size - 1
                inflate!!.findViewById<NiceSpinner>(R.id.spinner_wordcode).setMSelectedIndex(selectedIndex)
            }

            functionKeyNameList.clear()

            for (functionKey in functionKeyList) {
                functionKeyNameList.add(functionKey.name)
            }

            LogUtil.d(TAG, "getFunctionKeyorPunchType listStrc " + functionKeyNameList.toString())
            if (functionKeyNameList.size > 0) {
                inflate!!.findViewById<NiceSpinner>(R.id.spinner_function)
                    .attachDataSource(functionKeyNameList)
                inflate!!.findViewById<NiceSpinner>(R.id.spinner_function).setMSelectedIndex(0)
            }



            // Clearing the photo here keeps a picture from an earlier dialog out of this punch.
            strImgHead = ""
            return inflate
        }


        /**
         * 弹窗内容加载完成，进行的一些数据加载操作
         */
        @SuppressLint("SetTextI18n")
        override fun setUiBeforShow() {
            // Resetting the location makes bt_ok submit at once only if a new fix arrives while
            // this dialog is open; otherwise the punch is deferred until the next fix is geocoded.
            strAdsCurrent=""
            latCurrent=0.0
            lngCurrent=0.0
            findViewById<ImageView>(R.id.dismissImage).setOnClickListener(this@Photo)
            findViewById<Button>(R.id.outdoor_cancel).setOnClickListener(this@Photo)
            findViewById<Button>(R.id.bt_cancel).setOnClickListener(this@Photo)
            findViewById<FrameLayout>(R.id.lay_camera_pp).setOnClickListener(this@Photo)
            findViewById<FrameLayout>(R.id.out_lay_camera_pp).setOnClickListener(this@Photo)
            findViewById<Button>(R.id.bt_ok).setOnClickListener(this@Photo)
            findViewById<Button>(R.id.out_bt_ok).setOnClickListener(this@Photo)


            // Suggestions start after one character, and every non-empty text change sends a
            // customers_new query with the typed text.
            findViewById<AutoCompleteTextView>(R.id.companyNameEt).threshold = 1
            findViewById<AutoCompleteTextView>(R.id.companyNameEt).setAdapter(mDepartmentArrayAdapter)
            findViewById<AutoCompleteTextView>(R.id.companyNameEt).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s?.length!! > 0) {
                        getCompanyList(s.toString())
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
            findViewById<AutoCompleteTextView>(R.id.companyNameEt).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                findViewById<AutoCompleteTextView>(R.id.companyNameEt).setText(""+clientPojos[position].customer_name)
                clientPojos[position].cust_id
            }

            // Switching tabs shows one form and hides the other, and moves the indicator under the
            // chosen tab.
            findViewById<RadioGroup>(R.id.punchGroup).setOnCheckedChangeListener { _, checkedId ->

                if (findViewById<RadioButton>(R.id.attPunchRadio).id == checkedId) {
                    findViewById<LinearLayout>(R.id.attPunchLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.attIndicator).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.outdoorIndicator).visibility = View.INVISIBLE
                }
                else {
                    findViewById<LinearLayout>(R.id.attPunchLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.attIndicator).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.outdoorIndicator).visibility = View.VISIBLE
                }

            }

        }

        /**
         * Shows or hides the three required-field markers; a value of exactly "1" shows a marker.
         * Does nothing before the view exists.
         */
        fun toggleAttendanceVisibilityViews(strPhoto: String, strWorkCode: String, strFunction: String) {
            inflate?.let {
                if (!TextUtils.isEmpty(strPhoto) && strPhoto == "1") {
                    it.findViewById<TextView>(R.id.tv_isforce_photo).visibility = View.VISIBLE
                } else {
                    it.findViewById<TextView>(R.id.tv_isforce_photo).visibility = View.GONE
                }
                if (!TextUtils.isEmpty(strWorkCode) && strWorkCode == "1") {
                    it.findViewById<TextView>(R.id.tv_isforce_wc).visibility = View.VISIBLE
                } else {
                    it.findViewById<TextView>(R.id.tv_isforce_wc).visibility = View.GONE
                }
                if (!TextUtils.isEmpty(strFunction) && strFunction == "1") {
                    it.findViewById<TextView>(R.id.tv_isforce_fk).visibility = View.VISIBLE
                } else {
                    it.findViewById<TextView>(R.id.tv_isforce_fk).visibility = View.GONE
                }
            }
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()

            // Resets per-punch state whenever the dialog leaves the window, whether after
            // submitting or cancelling. strImgHead stays for a delayed send; the next dialog's
            // onCreateView clears it.
            outdoorPunchType=""
            travelmode=""
            selectedScheduleId = ""
            selectedScheduleName = ""
            selectedClientId = -1

            if (inflate != null) {
                val imageView: ImageView? = inflate!!.findViewById(R.id.outdoor_img_camera_pp)
                imageView?.setImageBitmap(null)
            }
            if (inflate != null) {
                val imageView: ImageView? = inflate!!.findViewById(R.id.img_camera_pp)
                imageView?.setImageBitmap(null)
            }

            if (inflate != null) {
                val editText: EditText? = inflate!!.findViewById(R.id.summary)
                editText?.setText("")
            }

            inflate?.invalidate()
        }

        /**
         * 拍照后本地呈现的图片
         *
         * @param avatar
         */
        fun setImageInsideDialog(avatar: Bitmap, isoutdoor: Boolean) {

            // Picks the outdoor or attendance image view; returns without effect if the dialog
            // view is not built yet.
            val imgUserPhoto: ImageView
            if (isoutdoor) {
                imgUserPhoto = inflate?.findViewById(R.id.outdoor_img_camera_pp) ?: return
            }
            else{
                imgUserPhoto = inflate?.findViewById(R.id.img_camera_pp) ?: return
            }
            imgUserPhoto.setImageBitmap(avatar)
        }


        /**
         * Calls the activity's startActivityForResult, so the camera result arrives in
         * DashboardActivity.onActivityResult under the given code.
         */
        private fun fireIntent(code: Int) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            startActivityForResult(intent, code)
        }





        /**
         * Sends an outdoor punch. Date and time are formatted strings in the device time zone,
         * unlike the attendance punch's Unix seconds. Scheduled sends schedule_type 0 with the
         * client id and an empty client name. Unscheduled sends 1 with client_id -1 and the typed
         * name. For example, an unscheduled non-check-in punch sends schedule_type 1, punch_type 1
         * and client_id -1.
         */
        @SuppressLint("SimpleDateFormat")
        private fun submitOutdoorPunchRecord(selectedScheduleType: String,
                                             selectedScheduleId: String,
                                             selectedClientId: Int,
                                             selectedClientName: String,
                                             summary: String?
        ) {
            inflate?.findViewById<TextView>(R.id.errorText)?.visibility = View.GONE

            val str_domain_url: String = PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap"
            val soapParams = SoapParams()
            val date = SimpleDateFormat("yyyy-MM-dd").format(Date())
            val time = SimpleDateFormat("HH:mm:ss").format(Date())
            soapParams.put("date", date)
            soapParams.put("schedule_type",if (selectedScheduleType=="Scheduled") 0 else 1)
            soapParams.put("punch_type",if (outdoorPunchType==PunchTypeEnum.CHECK_IN.punchTypeName) 0 else 1)
            soapParams.put("punch_time", time)
            soapParams.put("schedule_id", selectedScheduleId)
            soapParams.put("client_id", if (selectedScheduleType=="Scheduled") selectedClientId else -1)
            soapParams.put("client_name", if (selectedScheduleType=="Scheduled") "" else selectedClientName)
            soapParams.put("summary", summary)
            soapParams.put("longitude", PreferencesUtils.getString("location_lng"))
            soapParams.put("latitude", PreferencesUtils.getString("location_lat"))
            soapParams.put("capture", if (TextUtils.isEmpty(strImgHead)) "" else strImgHead)
            soapParams.put("address", PreferencesUtils.getString("location_address"))
            LogUtil.d(TAG, "BioTimeAppClockIn params: $soapParams")
            SoapUtil.getInstance(this@DashboardActivity).call(
                str_domain_url,
                "apply",
                soapParams, true, null,
                object : SoapClient.ISoapUtilCallback {
                    override fun onSuccess(
                            result: Any?,
                            soapResponse: SoapSerializationEnvelope?,
                            result_msg: String?,
                    ) {

                        LogUtil.d(TAG, "BioTimeAppClockIn onSuccess: $result")

                        // Any message from a successful call is shown to the user; the photo is
                        // then cleared and the dialog closed.
                        if (!TextUtils.isEmpty(result_msg)) {
                            CustomMessageDialog(this@DashboardActivity, result_msg, true)
                        }

                        if (strImgHead.isNotEmpty()) {
                            strImgHead = ""
                            inflate?.findViewById<ImageView>(R.id.outdoor_img_camera_pp)?.setImageBitmap(null)
                        }
                        dismiss()
                    }

                    override fun onFailure(e: Exception?, result_msg: String?) {
                        e?.printStackTrace()
                        Log.d(TAG, "BioTimeAppOutDoorManagement Outdoor Punch onFailure: $result_msg")
                    }

                    // onFinish always dismisses the dialog, hides the progress shown by out_bt_ok
                    // and reloads all dashboard data, so failures also close the dialog.
                    override fun onFinish(result_Code: String?, result_msg: String?) {
                        Log.d(TAG, "onFinish: $result_Code" + "message" + result_msg)
                        if (result_Code == "-10001") {
                            CustomMessageDialog(this@DashboardActivity, "Prompt", result_msg, false)
                        }

                        dismiss()

                        hideProgressDialog()
                        callAPis()
                    }

                })

        }

        /**
         * Prepares the outdoor form. Position 0 of the schedule-type spinner (UnScheduled) shows
         * the free-text company field; any other position shows the schedule-name and company
         * spinners and clears the typed text. Without schedules the spinner is locked to
         * UnScheduled with an explanatory error. The company spinner uses customers or schedule
         * clients, with the last entry preselected.
         */
        private fun showOutdoorViews(view: View) {


            view.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).addOnItemClickListener { _, _, position, _ ->
                if (position != 0) {
                    findViewById<AutoCompleteTextView>(R.id.companyNameEt).setText("")
                }
                showUnscheduledLayout(
                    position != 0)
            }


            if (outDoorStatus==1){

                scheduleTypeList.clear()

                // The order is relied on elsewhere: position 0 means UnScheduled in the listener
                // and in out_bt_ok.
                scheduleTypeList.add("UnScheduled")
                scheduleTypeList.add("Scheduled")

                view.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).attachDataSource(scheduleTypeList)
                view.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).setMSelectedIndex(0)
                showUnscheduledLayout(false)

                if (scheduleEmployeeResponseArrayList.size<=0){
                    inflate?.findViewById<TextView>(R.id.errorText)?.text="Schedule not set. Default type is unscheduled"
                    inflate?.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner)?.setMSelectedIndex(
                        scheduleTypeList.indexOf("UnScheduled"))
                    inflate?.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner)?.isEnabled=false
                }


                        outdoorPunchTypeList.clear()
                        for (punchType in PunchTypeEnum.values()) {
                            outdoorPunchTypeList.add(punchType.punchTypeName)
                        }
                        view.findViewById<NiceSpinner>(R.id.outdoor_spinner_function).attachDataSource(outdoorPunchTypeList)

                if (scheduleNameList.size>0){
                    view.findViewById<NiceSpinner>(R.id.scheduleNameSpinner).attachDataSource(scheduleNameList)
                    view.findViewById<NiceSpinner>(R.id.scheduleNameSpinner).setMSelectedIndex(scheduleNameList.size-1)

                }

                // The company spinner gets a copy of the list. An empty source makes the early
                // return leave the spinner without data; since this block is last, nothing else in
                // the method is skipped.
                view.findViewById<NiceSpinner>(R.id.companyNameSpinner).apply {
                    if (scheduleEmployeeResponseArrayList.size<=0){
                        if (unScheduledCompanyList.size<=0){
                            return
                        }
                        attachDataSource(ArrayList(unScheduledCompanyList))
                        setMSelectedIndex(unScheduledCompanyList.size-1)
                    }
                    else{
                        if (companyList.size<=0){
                            return
                        }
                        attachDataSource(ArrayList(companyList))
                        setMSelectedIndex(companyList.size-1)
                    }
                }
            }

        }

        /**
         * true shows the company label, company spinner and schedule-name row and hides the
         * free-text company field; false does the reverse. Callers pass true for the Scheduled
         * position.
         */
        private fun showUnscheduledLayout(show: Boolean) {
            if (show) {
                inflate?.findViewById<TextView>(R.id.lbl_company)?.visibility = View.VISIBLE
                inflate?.findViewById<NiceSpinner>(R.id.companyNameSpinner)?.visibility = View.VISIBLE
                inflate?.findViewById<LinearLayout>(R.id.scheduleNameLayout)?.visibility = View.VISIBLE
                inflate?.findViewById<AutoCompleteTextView>(R.id.companyNameEt)?.visibility = View.GONE

            }
            else {
                inflate?.findViewById<TextView>(R.id.lbl_company)?.visibility = View.GONE
                inflate?.findViewById<NiceSpinner>(R.id.companyNameSpinner)?.visibility = View.GONE
                inflate?.findViewById<LinearLayout>(R.id.scheduleNameLayout)?.visibility = View.GONE
                inflate?.findViewById<AutoCompleteTextView>(R.id.companyNameEt)?.visibility = View.VISIBLE
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onClick(v: View) {
            when (v.id) {
                R.id.outdoor_cancel, R.id.dismissImage, R.id.bt_cancel

                -> dismiss()
                // The camera opens only after camera and storage permissions are granted; each
                // button uses its own request code so the photo lands in the matching image view.
                R.id.lay_camera_pp -> {
                    checkPermission(object : permission.statusbar.PermissionActivity.CheckPermListener {
                        override fun superPermission() {
                            fireIntent(TAKE_PICTURE)
                        }
                    }, R.string.camera, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

                }
                R.id.out_lay_camera_pp -> {
                    checkPermission(object : permission.statusbar.PermissionActivity.CheckPermListener {
                        override fun superPermission() {
                            fireIntent(TAKE_OUTDOOR_PICTURE)
                        }
                    }, R.string.camera, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                // Validates and submits an attendance punch. A spinner index equal to the list
                // size maps to an empty code, and any lookup exception empties both codes. Flags
                // are re-read, then photo, work code and function key are checked in that order,
                // and the first missing required one shows a toast and keeps the dialog open. For
                // example, with work code required and an index equal to the list size, strWd is
                // "" and the work-code toast appears.
                R.id.bt_ok -> {
                    LogUtil.d(TAG, "ok button clicked")
                    if (inflate != null) {
                        val functionPosition = inflate!!.findViewById<NiceSpinner>(R.id.spinner_function).mSelectedIndex
                        val workcodePosition = inflate!!.findViewById<NiceSpinner>(R.id.spinner_wordcode).mSelectedIndex

                        try {
                            strFu = if (functionPosition == functionKeyList.size) {
                                ""
                            } else
                                functionKeyList[functionPosition].code
                            strWd = if (workcodePosition == workCodeList.size) {
                                ""
                            } else
                                workCodeList[workcodePosition].code
                        } catch (e: Exception) {
                            strFu = ""
                            strWd = ""
                        }

                    }
                    strOldIsp = PreferencesUtils.getString("ISPhoto")!!
                    strOldIswc = PreferencesUtils.getString("ISWorkCOde")!!
                    strOldIsfk = PreferencesUtils.getString("ISFuncationKey")!!
                    if (!TextUtils.isEmpty(strOldIsp) && strOldIsp == "1" && TextUtils.isEmpty(
                            strImgHead
                        )
                    ) {
                        AppUtils.showToast(getContext(), getString(R.string.NophotoTip))
                        return
                    }
                    if (!TextUtils.isEmpty(strOldIswc) && strOldIswc == "1" && TextUtils.isEmpty(
                            strWd
                        )
                    ) {
                        AppUtils.showToast(getContext(), getString(R.string.workcode_required))
                        return
                    }

                    if (!TextUtils.isEmpty(strOldIsfk) && strOldIsfk == "1" && TextUtils.isEmpty(
                            strFu
                        )
                    ) {
                        AppUtils.showToast(getContext(), getString(R.string.NOFK))
                        return
                    }
                    // All three location values must be set by a fix that arrived while this
                    // dialog was open; otherwise the submission is deferred.
                    if (latCurrent!=0.0 &&lngCurrent!=0.0&&!TextUtils.isEmpty(strAdsCurrent)){
                        submitAttendancePunchRecord(strFu,strWd)
                    }
                    else{
                        // Progress is shown, updates are requested and the flag is set; the next
                        // accepted fix reaches getAddress, which clears the flag and triggers the
                        // handler submission.
                        showProgressDialog(true)
                        locationUpdates()
                        isSubmitData=true
                    }
                    // The dialog closes in both cases. Detaching keeps strImgHead, so a deferred
                    // submission still carries the photo.
                    dismiss()
                }
                // Validates and submits an outdoor punch. It reads the four spinner positions and
                // the trimmed summary, then resolves the schedule and client from the list that
                // fed each spinner. It checks photo, punch type, schedule name and client
                // (Scheduled only), and summary in that order. The first failure writes a " **"
                // message into errorText and returns.
                R.id.out_bt_ok -> {
                    if (inflate!=null) {
                        val outdoorPunchTypePosition =
                            inflate!!.findViewById<NiceSpinner>(R.id.outdoor_spinner_function).mSelectedIndex
                        val scheduleTypePosition =
                                inflate!!.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).mSelectedIndex
                        val scheduleNamePosition =
                                inflate!!.findViewById<NiceSpinner>(R.id.scheduleNameSpinner).mSelectedIndex
                        val companyNamePosition =
                                inflate!!.findViewById<NiceSpinner>(R.id.companyNameSpinner).mSelectedIndex
                        summaryStr = inflate!!.findViewById<EditText>(R.id.summary).text?.toString()?.trim()

                        // An index equal to the list size, or a lookup failure, leaves the punch
                        // type empty, which the later check rejects.
                        outdoorPunchType = try {
                            if (outdoorPunchTypePosition == outdoorPunchTypeList.size) {
                                ""
                            } else
                                outdoorPunchTypeList[outdoorPunchTypePosition]
                        } catch (e: Exception) {
                            ""
                        }


                        val selectedScheduleType = scheduleTypeList[scheduleTypePosition]



                        // Schedule id and name come from the schedule list at the schedule-name
                        // spinner position; with no schedules they keep their previous values.
                        if (scheduleEmployeeResponseArrayList.size!=0){
                            selectedScheduleId = scheduleEmployeeResponseArrayList[scheduleNamePosition].id?:""
                            selectedScheduleName = scheduleEmployeeResponseArrayList[scheduleNamePosition].schedule_name?:""

                        }

                        // The client list chosen here matches the company spinner's source in
                        // showOutdoorViews, so the position picks the same client that was
                        // displayed.
                        if (scheduleEmployeeResponseArrayList.size<=0){
                            if (unScheduledClientDetailList.size!=0){
                                selectedClientId = unScheduledClientDetailList[companyNamePosition].id?: -1
                            }
                        }
                        else{
                            if (clientDetailList.size!=0){
                                selectedClientId = clientDetailList[companyNamePosition].id?: -1
                            }
                        }
                        if (TextUtils.isEmpty(strImgHead)) {
                            inflate!!.findViewById<TextView>(R.id.errorText).text =
                                " **" + getString(R.string.outdoor_no_photo)
                            return
                        }
                        inflate!!.findViewById<TextView>(R.id.errorText).text = ""
                        if (outdoorPunchType.isEmpty()) {
                            inflate!!.findViewById<TextView>(R.id.errorText).text =
                                " **" + getString(R.string.no_punch_type)
                            return;

                        }
                        inflate!!.findViewById<TextView>(R.id.errorText).text = ""

                        // Only unscheduled punches take the client name from the free-text field;
                        // scheduled ones identify the client by id.
                        selectedClientName = if (selectedScheduleType=="Scheduled") ""
                        else findViewById<AutoCompleteTextView>(R.id.companyNameEt).text.toString()


                        if (selectedScheduleType=="Scheduled") {
                            if (selectedScheduleName.isEmpty()) {
                                inflate!!.findViewById<TextView>(R.id.errorText).text =
                                    " ** Schedule Name is required"
                                return;

                            }
                            else{
                                inflate!!.findViewById<TextView>(R.id.errorText).text =""

                            }
                            if (selectedClientId<0 ) {
                                inflate!!.findViewById<TextView>(R.id.errorText).text =
                                    " ** Client Name is required"
                                return;

                            } else{
                                inflate!!.findViewById<TextView>(R.id.errorText).text =""

                            }

                        }
                        else{
                            // Unscheduled punches send empty schedule id and name, even if a
                            // schedule was selected before switching type.
                            selectedScheduleId  = ""
                            selectedScheduleName = ""
                        }

                        if (summaryStr == null || summaryStr!!.isEmpty()) {
                            inflate!!.findViewById<TextView>(R.id.errorText).text =
                                " ** " + "Please add Summary"
                            return;

                        } else{
                            inflate!!.findViewById<TextView>(R.id.errorText).text =""

                        }

                        LogUtil.d("validateSubmit", " $outdoorPunchType selectedScheduleType $selectedScheduleType selectedScheduleName $selectedScheduleName selectedScheduleId $selectedScheduleId selectedClientName $selectedClientId  ")
                        showProgressDialog(true)
                        submitOutdoorPunchRecord(selectedScheduleType,selectedScheduleId,selectedClientId,selectedClientName,summaryStr)

                    }
                }
            }
        }
          /**
           * Looks up customers matching the query through customers_new and hands the parsed list
           * to the autocomplete adapter; the empty query sent at construction fills the first
           * suggestions.
           */
          private fun getCompanyList(query: String) {

            val str_domain_url: String =
                    PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap"
            val soapParams = SoapParams()
            soapParams.put("search_item", query)
            SoapUtil.getInstance(this@DashboardActivity)
                    .call(str_domain_url, "customers_new", soapParams,
                            false, null,
                            object : SoapClient.ISoapUtilCallback {
                                override fun onSuccess(
                                        result: Any?,
                                        soapResponse: SoapSerializationEnvelope?,
                                        result_msg: String?
                                ) {

                                    LogUtil.d(TAG, "getCompanyList $result")

                                    clientPojos.clear()
                                    // The field is replaced by the parsed list, so
                                    // onItemClickListener indexes the latest response.
                                    clientPojos = gson.fromJson<MutableList<ClientPojo>>(
                                            result.toString(),
                                            object : TypeToken<MutableList<ClientPojo>>() {}.type
                                    )
                                    mDepartmentArrayAdapter.setData(clientPojos)
                                }

                                override fun onFailure(e: Exception?, result_msg: String?) {
                                    e?.printStackTrace()
                                }

                                override fun onFinish(result_Code: String?, result_msg: String?) {

                                }
                            })
        }
    }
}
