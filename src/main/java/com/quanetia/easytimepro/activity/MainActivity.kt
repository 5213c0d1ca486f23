/*
 * Runs the attendance home screen. It tracks the device location on a map, reverse-geocodes it,
 * lists today's punches, draws a weekly or monthly exception chart, and submits clock-in records
 * to a SOAP server whose base address comes from preferences. Each fix flows from the fused
 * provider through setLocationAndMarkerOptions into getAddress, which writes coordinates and an
 * address JSON into preferences; submitRecord and submitOutdoorPunchRecord read those preferences,
 * not the fields. The Photo dialog collects punch details and a photo, then either submits at once
 * or sets isSubmitData so the next finished address lookup posts to handler, which submits on the
 * main thread. Server lists (listC, listW, schedules, clients) are fetched ahead of time and read
 * when the dialog is built, so their contents at that moment decide what the spinners offer.
 */
package com.quanetia.easytimepro.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.flyco.dialog.widget.base.BaseDialog
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.quanetia.easytimepro.activity.outdoor.ClientDetails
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
import com.quanetia.easytimepro.utils.BitmapHelper
import com.quanetia.easytimepro.utils.CircularAnimUtil
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.MiPictureHelper
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.TimeUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import com.quanetia.easytimepro.widget.CustomMessageDialog
import com.quanetia.easytimepro.widget.spinner.NiceSpinner
import com.quanetia.easytimepro.R
import org.ksoap2.serialization.SoapSerializationEnvelope
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class MainActivity : BaseActivity(), OnMapReadyCallback, LocationListener,
    GoogleMap.OnMapClickListener, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMarkerClickListener,
    View.OnClickListener {

    /**
     * Set by fireIntent to a file in external storage. The camera intent is started without it, so
     * onActivityResult reads the thumbnail from the result extras instead.
     */
    private var tempUri: Uri? = null
    /**
     * The punch dialog most recently created by the img_click handler. onActivityResult puts the
     * loaded picture into it, and getData checks whether it is showing before updating the force
     * labels.
     */
    private var photo: Photo? = null
    /**
     * Set by the UPClockData event. onResume clears it and starts a pull-to-refresh, so a clock-in
     * made on another screen reloads the list when this screen comes back.
     */
    private var isClockIn = false
    /**
     * True only between a pull-to-refresh and the end of the transaction call it starts.
     * getCurrentData's onFinish reads it to chain the statistics request exactly once.
     */
    private var isRefresh = false
    private var adapter: SignRecordAdapter? = null
    private var mLocationRequest: LocationRequest? = null
    private var mGoogleMap: GoogleMap? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null

    private var mImgCameraPp: ImageView? = null
    private var mTvIsForcePhoto: TextView? = null
    private var mTvIsForceWc: TextView? = null
    private var mTvIsForceFk: TextView? = null

    /**
     * Base64 of the current capture, shared by the attendance and outdoor forms and sent as
     * capture by both submit methods. It is emptied when the dialog view is created and after a
     * successful outdoor submit.
     */
    private var strImgHead = ""

    /**
     * Coordinates of the latest fix that passed the accuracy check in locationCallback.
     * setUiBeforShow zeroes them, and bt_ok treats a zero in either one as no fix yet.
     */
    private var latCurrent = 0.0
    private var longCurrent = 0.0
    /**
     * Punch type code and work code chosen at bt_ok. They are kept in fields so the deferred
     * submit posted through handler can send the same values later.
     */
    private var strFu = ""
    private var strWd = ""
    /**
     * Marks an attendance submit that is waiting for an address. The getAddress worker clears it
     * and posts to handler once the lookup ends, whether or not an address was found.
     */
    private var isSubmitData = false
    private var isReData = false
    /**
     * JSON array text produced by getAddress, or empty when the lookup found nothing. bt_ok
     * submits immediately only when it is non-empty.
     */
    private var strAdsCurrent = ""
    /**
     * Starts at 1 so the first pull-to-refresh skips re-fetching punch types and work codes, which
     * initData has just loaded. It then drops to 0, and later refreshes re-fetch whichever list is
     * still empty. The UPClockData event sets it back to 1.
     */
    private var refreshType = 1

    /**
     * Punch type categories (listC) and work codes (listW) from the server. bt_ok maps spinner
     * positions straight into these lists, so their order must match the spinner data built from
     * them in onCreateView.
     */
    private var listC = ArrayList<CategoryM>()
    private var listW = ArrayList<CategoryM>()
    /**
     * Backing list handed to SignRecordAdapter. It is cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    private val listRecord = ArrayList<SignRecordM>()

    // Only fixes accurate to within 100 m move the map
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val location = locationResult.lastLocation
            if (location.accuracy > 100) {
                return
            }
            // Without a map the fix is dropped entirely, so latCurrent and longCurrent stay
            // unchanged until onMapReady has run. clear() removes the old overlays before the new
            // fix is drawn.
            if (mGoogleMap != null) {
                mGoogleMap?.clear()
                latCurrent = location.latitude
                longCurrent = location.longitude
                setLocationAndMarkerOptions(location)
            }
        }
    }


    /**
     * Called from onMapReady. If either location permission is granted, it first shows the last
     * known location, then subscribes locationCallback to high-accuracy updates every 1000 ms with
     * a fastest interval of 0. onDestroy removes that subscription. Without permission nothing
     * happens. Updates arrive on the calling thread's looper, which is the main one here.
     */
    @Synchronized
    private fun buildGoogleApiClient() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) ==
            PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // The success listener can receive null, which setLocationAndMarkerOptions ignores.
            mFusedLocationClient!!.lastLocation
                .addOnFailureListener { e ->
                    LogUtil.d(
                        TAG,
                        " onFailureListener" + e.message
                    )
                }
                .addOnSuccessListener { location ->
                    // Got last known location. In some rare situations this can be null.
                    setLocationAndMarkerOptions(location)
                }
            val locationRequest = LocationRequest.create()
            mLocationRequest = locationRequest
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            locationRequest.setFastestInterval(0)
            locationRequest.setInterval(1000)
            mFusedLocationClient!!.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
        }
    }

    /**
     * Runs on the main looper, so submitRecord, which touches views and SoapUtil, is never called
     * from getAddress's worker thread. Any message triggers a submit with the stored strFu and
     * strWd and showProgressDialog false; the message's what value is not checked.
     */
    private var handler = Handler(Looper.getMainLooper(), Handler.Callback {
        submitRecord(strFu, strWd, false)
        false
    })

    /**
     * Shows showSettingsAlert only when both the GPS and network providers are off; either one
     * being on skips the prompt.
     */
    private fun checkLocationEnabled() {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) // 判断GPS是否正常启动

        val network_enabled =
            lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) // 判断网络是否正常开启
        if (!(gps_enabled || network_enabled)) { // 若未开启提示打开
            showSettingsAlert(context)
        }
    }

    /**
     * Reverse-geocodes on a new thread because Geocoder.getFromLocation blocks. It asks for one
     * English result and turns it into a JSON array of one GAddress holding the first address
     * line, the country code and the country name. An empty result or an exception leaves result
     * empty, so strAdsCurrent becomes empty and the stored location_address keeps its earlier
     * value.
     */
    private fun getAddress(context: Context, LATITUDE: Double, LONGITUDE: Double) {
        Thread(Runnable {
            val geocoder =
                Geocoder(context, Locale.ENGLISH)
            //这里一定要记得加线程 子线程
            var result: String? = ""
            try {
                val addressList =
                    geocoder.getFromLocation(LATITUDE, LONGITUDE, 1)
                val gAddressMList =
                    GAddressMList()
                if (addressList != null && addressList.size > 0) {
                    // Each pass builds a fresh one-element list, so result reflects only the last
                    // address processed. The break after index 1 caps the loop at two passes, and
                    // with a maximum of one result it runs once.
                    for (n in 0 until addressList.size) {
                        val gAddress =
                            GAddress()
                        val gaList = ArrayList<GAddress>()
                        gaList.clear()
                        gAddress.setmAddressLines(
                            hashMapOf(
                                0 to addressList[n].getAddressLine(0)
                            )
                        )
                        gAddress.setmCountryCode(addressList[n].countryCode)
                        gAddress.setCountryName(addressList[n].countryName)
                        gaList.add(gAddress)
                        gAddressMList.setgAddressList(gaList)
                        val gson = Gson()
                        result = gson.toJson(gaList)
                        if (n > 0) break
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            LogUtil.d(TAG, "getAddress $result")
            // result cannot be null here: it starts as an empty string and is only ever assigned
            // from toJson.
            strAdsCurrent = result!!
            if (!TextUtils.isEmpty(strAdsCurrent)) {
                PreferencesUtils.putString("location_address", strAdsCurrent)
            }

            // The flag is checked after the address is stored, so the deferred submitRecord reads
            // the fresh location_address from preferences. It fires even when the lookup failed,
            // and then sends whatever address was saved before.
            if (isSubmitData) {
                isSubmitData = false
                handler.sendEmptyMessage(1)
            }

        }).start()
    }

    /**
     * Asks pull_exception_summary for the given period as of now, in seconds since the epoch, and
     * redraws the pie chart from the five counts. Failures are ignored, so the chart keeps its
     * last data, and onFinish stops both refresh animations in either case.
     */
    private fun getAttendanceStatistics(period: Int) {
        val url = PreferencesUtils.getString("IPAddress") + "BioTimeAppClockIn/soap"
        val params = SoapParams()
        params.put("period", period)
        params.put("current_day", System.currentTimeMillis() / 1000)
        SoapUtil.getInstance(context)
            .call(
                url,
                "pull_exception_summary",
                params,
                true,
                SummaryM::class.java,
                object : SoapClient.ISoapUtilCallback {
                    override fun onFailure(e: Exception?, str_msg: String?) {

                    }

                    override fun onSuccess(obj: Any?, result: SoapSerializationEnvelope?, msg: String?) {
                        LogUtil.d(obj.toString())
                        val msgB = obj as SummaryM
                        // lists is reused across calls, so it is cleared before the new slices are
                        // added.
                        lists.clear()
                        val lateCount = msgB.late_count
                        val early_leave_count = msgB.early_leave_count
                        val absent_count = msgB.absent_count
                        val leave_count = msgB.leave_count
                        val overtime_count = msgB.overtime_count


                        // Only positive counts become slices, and each category keeps a fixed
                        // colour index so colours stay stable. For example, late 2, absent 0 and
                        // overtime 3 give two slices, coloured colors[0] and colors[4] and
                        // labelled "2 " and "3 ".
                        if (lateCount > 0) {
                            lists.add(com.hedan.piechart_library.PieChartBean(colors[0], lateCount, "$lateCount "))
                        }

                        if (early_leave_count > 0) {
                            lists.add(com.hedan.piechart_library.PieChartBean(colors[1], early_leave_count, "$early_leave_count "))
                        }

                        if (absent_count > 0) {
                            lists.add(com.hedan.piechart_library.PieChartBean(colors[2], absent_count, "$absent_count "))
                        }

                        if (leave_count > 0) {
                            lists.add(com.hedan.piechart_library.PieChartBean(colors[3], leave_count, "$leave_count "))
                        }

                        if (overtime_count > 0) {
                            lists.add(com.hedan.piechart_library.PieChartBean(colors[4], overtime_count, "$overtime_count "))
                        }

                        // Names are drawn white at size 1 and the built-in animation is turned off
                        // before startAnimator. When every count is zero, setData receives an
                        // empty list.
                        pieView.setNameColor(resources.getColor(R.color.white))
                        pieView.setIsAnimated(false)
                        pieView.setNameSize(1)
                        pieView.setData(lists)
                        pieView.startAnimator()
                    }

                    override fun onFinish(str_result_Code: String?, str_msg: String?) {
                        LogUtil.d(TAG, "  getAttendanceStatistics onFinish")
                        twinklingRefreshLayout.finishRefreshing()
                        twinklingRefreshLayout.finishLoadmore()
                    }

                },

            )
    }

    /**
     * Loads page 1 of the transactions for the current day and rebuilds listRecord from the JSON
     * reply. Only source, describe, punch_time and punch_type are copied into new records. On
     * failure the list is left as it was.
     */
    private fun getCurrentData(showProgressDialog: Boolean) {
        val url = PreferencesUtils.getString("IPAddress") + "BioTimeAppClockIn/soap"
        val params = SoapParams()
        params.put("current_day", System.currentTimeMillis() / 1000)
        params.put("page_num", 1)
        SoapUtil.getInstance(context)
            .call(
                url,
                "pull_transaction",
                params,
                showProgressDialog,
                null,
                object : SoapClient.ISoapUtilCallback {
                    override fun onFailure(e: Exception?, str_msg: String?) {

                    }

                    override fun onSuccess(obj: Any?, result: SoapSerializationEnvelope?, msg: String?) {
                        LogUtil.d(TAG, "BioTimeAppClockIn $obj")
                        // listRecord is cleared here and refilled below, followed by a single
                        // notifyDataSetChanged.
                        listRecord.clear()
                        var msgB: List<SignRecordM> =
                            Gson().fromJson(
                                obj.toString(),
                                object : TypeToken<List<SignRecordM?>?>() {}.type
                            )
                        for (i in msgB.indices) {
                            val record = SignRecordM()
                            record.setSource(msgB.get(i).source)
                            record.setDescribe(msgB.get(i).describe)
                            record.setPunch_time(msgB.get(i).punch_time)
                            record.setPunch_type(msgB.get(i).punch_type)
                            listRecord.add(record)
                        }
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onFinish(str_result_Code: String?, str_msg: String?) {
                        LogUtil.d(TAG, "BioTimeAppClockIn" + "onFinish $str_result_Code")
                        twinklingRefreshLayout.finishRefreshing()
                        twinklingRefreshLayout.finishLoadmore()
                        // Statistics are chained after the transactions finish, whether that call
                        // succeeded or failed, and only for a pull-to-refresh. rb_house_check_1
                        // maps to WEEKLY and the other button to MONTHLY, as in onClick.
                        if (isRefresh) {
                            isRefresh = false
                            getAttendanceStatistics(if (rb_house_check_1.isChecked) DashboardActivity.WEEKLY else DashboardActivity.MONTHLY)
                        }
                    }


                },

                )
    }

    /**
     * Fetches the server settings and caches them in preferences: the three force flags as strings
     * under ISPhoto, ISWorkCOde and ISFuncationKey, where "1" means required; the punch status as
     * an int; and Outdoor_status. The Photo dialog and bt_ok read these keys rather than the
     * reply. Called at startup and each time img_click opens the dialog.
     */
    private fun getData() {
        SoapUtil.getInstance(context)
            .call(
                PreferencesUtils.getString("IPAddress") + "BioTimeAppSetting/soap",
                "pull_setting",
                null,
                false,
                SettingM::class.java,
                object : SoapClient.ISoapUtilCallback {
                    override fun onSuccess(obj: Any?, result: SoapSerializationEnvelope?, msg: String?) {
                        LogUtil.d(TAG, "getData $obj")
                        val message = obj as SettingM
                        val enable_capture = message.getEnable_capture()
                        val enable_workcode = message.getEnable_workcode()
                        val enable_funckey = message.getEnable_funckey()
                        PreferencesUtils.putString("ISPhoto", enable_capture)
                        PreferencesUtils.putString("ISWorkCOde", enable_workcode)
                        PreferencesUtils.putString("ISFuncationKey", enable_funckey)

                        // A null app_punch_status is stored as -1.
                        PreferencesUtils
                            .putInt(
                                "ATTENDANCE_PUNCH_STATUS",
                                obj.app_punch_status?.toInt() ?: -1
                            )

                        // outDoorStatus was read once, when this activity was constructed, so a
                        // value saved here only takes effect in a later instance.
                        PreferencesUtils.putInt("Outdoor_status", obj.outdoor_status)

                        // If the punch dialog is already open, the force labels are updated in
                        // place: "1" shows a label, and anything else, including empty, hides it.
                        try {
                            if (photo != null && photo!!.isShowing) {
                                if (!TextUtils.isEmpty(enable_capture) && enable_capture == "1") {
                                    mTvIsForcePhoto?.setVisibility(View.VISIBLE)
                                } else {
                                    mTvIsForcePhoto?.setVisibility(View.GONE)

                                }

                                if (!TextUtils.isEmpty(enable_workcode) && enable_workcode == "1") {
                                    mTvIsForceWc?.setVisibility(View.VISIBLE)
                                } else {
                                    mTvIsForceWc?.setVisibility(View.GONE)

                                }

                                if (!TextUtils.isEmpty(enable_funckey) && enable_funckey == "1") {
                                    mTvIsForceFk?.setVisibility(View.VISIBLE)
                                } else {
                                    mTvIsForceFk?.setVisibility(View.GONE)

                                }

                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                    }

                    override fun onFailure(e: Exception?, msg: String?) {

                    }

                    override fun onFinish(code: String?, msg: String?) {
                        LogUtil.d(TAG, "  getData onFinish$code")
                    }

                },
            )
    }

    /**
     * Saves the bitmap into the MediaStore images, titled with the current time in milliseconds,
     * and parses the returned string into a URI; onActivityResult turns that into a file path for
     * Glide. If the insert fails, insertImage returns null and Uri.parse throws, which the catch
     * in onActivityResult absorbs.
     */
    private fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(
            inContext.contentResolver,
            inImage,
            Calendar.getInstance().timeInMillis.toString(),
            null
        )
        return Uri.parse(path)
    }

    /**
     * Name lists shown by the work code and function spinners. They are rebuilt from listW and
     * listC, entry for entry, every time onCreateView runs.
     */
    private val listStrw = ArrayList<String>()
    private val listStrc = ArrayList<String>()//功能


    /**
     * Loads the punch type categories and drops entries whose name is blank, so the function
     * spinner never shows an empty label. On success the filtered copy replaces listC; on failure
     * listC keeps its previous contents.
     */
    private fun getPunchType() {
        SoapUtil.getInstance(context)
            .call(
                PreferencesUtils.getString("IPAddress") + "BioTimeAppManualLog/soap",
                "category",
                null,
                false,
                null,
                object : SoapClient.ISoapUtilCallback {
                    override fun onSuccess(obj: Any?, result: SoapSerializationEnvelope?, msg: String?) {
                        listC.clear()
                        val msgB =
                            Gson()
                                .fromJson<ArrayList<CategoryM>>(
                                    obj.toString(),
                                    object : TypeToken<ArrayList<CategoryM?>?>() {}.type
                                )
                        val finalList =
                            msgB.filter { !it.name.isBlank() }
                        listC =
                            ArrayList<CategoryM>(finalList)
                    }

                    override fun onFailure(e: Exception?, msg: String?) {

                    }

                    override fun onFinish(code: String?, msg: String?) {
                        LogUtil.d(TAG, "  getPunchType")
                    }

                },
            )
    }

    /**
     * Reads the DATA column of the first row for the given content URI. Returns an empty string if
     * there is no resolver or the query returns no cursor. A null URI throws at the !! before any
     * query runs.
     */
    private fun getRealPathFromURI(contentUri: Uri?): String {
        var path = ""
        if (contentResolver != null) {
            val cursor = contentResolver.query(contentUri!!, null, null, null, null)
            if (cursor != null) {
                cursor.moveToFirst()
                val idx: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                path = cursor.getString(idx)
                cursor.close()
                return path
            }
        }
        return path
    }

    /**
     * Loads the work codes into listW without filtering. On success the parsed list replaces
     * listW; on failure the old list stays.
     */
    private fun getWorkCode() {
        val url = PreferencesUtils.getString("IPAddress") + "BioTimeAppManualLog/soap"
        val params = SoapParams()
        SoapUtil.getInstance(context)
            .call(url, "work_code", params, false, null, object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(obj: Any?, result: SoapSerializationEnvelope?, msg: String?) {
                    LogUtil.d(TAG, "getWorkCode onSuccess$obj")
                    listW.clear()
                    listW =
                        Gson()
                            .fromJson(
                                obj.toString(),
                                object : TypeToken<ArrayList<CategoryM?>?>() {}.type
                            )
                }

                override fun onFailure(e: Exception?, msg: String?) {

                }

                override fun onFinish(code: String?, msg: String?) {
                    LogUtil.d(TAG, "getWorkCode onFinish $code")
                }

            })
    }

    /**
     * Starts the five startup requests together. They run independently, so the order here does
     * not decide which reply arrives first. Only the transaction request shows a progress dialog.
     */
    private fun initData() {
        getData()
        getPunchType()
        getWorkCode()
        getCurrentData(true)
        // WEEKLY is the same period rb_house_check_1 requests.
        getAttendanceStatistics(DashboardActivity.WEEKLY)
    }

    /**
     * Creates the MapView with any bundle saved under MAP_VIEW_BUNDLE_KEY and requests the map,
     * which arrives in onMapReady. This runs inside the permission listener, the same gate that
     * wraps every later MapView lifecycle call in this activity.
     */
    private fun initMap(savedInstanceState: Bundle?) {
        checkPermission(
            object : permission.statusbar.PermissionActivity.CheckPermListener {
                override fun superPermission() {
                    var mapViewBundle: Bundle? = null
                    if (savedInstanceState != null) {
                        mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY)
                    }

                    mMapView?.onCreate(mapViewBundle)
                    mMapView?.getMapAsync(this@MainActivity)
                }
            },
            R.string.address,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Asks for fine location and sets up the map from its listener. The storage request that
     * follows has an empty listener, so it only prompts.
     */
    private fun initPermission(savedInstanceState: Bundle?) {
        checkPermission(
            object : permission.statusbar.PermissionActivity.CheckPermListener {
                override fun superPermission() {
                    initMap(savedInstanceState)
                }
            },
            R.string.address,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        checkPermission(permission.statusbar.PermissionActivity.CheckPermListener { }, R.string.sd, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    }

    /**
     * Wires the menu button, the record list, map clicks and pull-to-refresh. The menu button
     * passes listC under List_WC and listW under List_FK, as they are at click time.
     */
    private fun initView() {

        val isDebug = AppUtils.isDebugVersion(this)
        initBaseMenuView()
        LogUtil.d(TAG, " isDebug $isDebug")
        base_menu?.visibility = View.VISIBLE
        base_menu?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, MenuActivity::class.java)
                intent.putExtra("List_WC", listC)
                intent.putExtra("List_FK", listW)

                CircularAnimUtil.startActivity(
                    context, intent, base_menu, R.color
                        .main
                )
            }
        })


        // Prompts for the location settings at startup if both providers are off.
        checkLocationEnabled()

        rlvRecordMain.layoutManager = LinearLayoutManager(context)

        adapter = SignRecordAdapter(context, R.layout.item_main_record, listRecord)
        rlvRecordMain.adapter = adapter

        mMapView.setOnClickListener({

            checkPermission(
                object : permission.statusbar.PermissionActivity.CheckPermListener {
                    override fun superPermission() {
                        startActivity(Intent(context, MapsActivity::class.java))
                    }
                },
                R.string.address,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        })

        // Load-more is switched off, so only pull-to-refresh triggers reloads.
        twinklingRefreshLayout.setEnableLoadmore(false)
        twinklingRefreshLayout.setAutoLoadMore(false)

        twinklingRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                // Every refresh reloads transactions without a progress dialog and sets isRefresh
                // so the statistics follow. When refreshType is 1 (the first refresh after
                // creation or after UPClockData), it only decrements it; after that it re-fetches
                // listC and listW if either is still empty.
                isRefresh = true
                getCurrentData(false)
                if (refreshType == 1) {
                    refreshType--
                } else {
                    if (listC.size == 0) {
                        getPunchType()
                    }
                    if (listW.size == 0) {
                        getWorkCode()
                    }
                }

            }
        })

    }


    /**
     * Used for gallery picks. It compresses the bitmap with BitmapHelper, shows it in mImgCameraPp
     * if that view is set, and stores its base64 as the capture. A null bitmap, which decodeFile
     * returns for an unreadable path, changes nothing.
     */
    private fun setImageToView(data: Bitmap?) {
        if (data != null) {
            val bitmapCompressed = BitmapHelper.compressImage(data)
            mImgCameraPp?.setImageBitmap(bitmapCompressed)
            strImgHead = AppUtils.bitmapToBase64(bitmapCompressed)
        }
    }


    /**
     * Read from preferences when the activity object is constructed, before onCreate. The value 1
     * turns on the schedule fetch and the outdoor section of the punch dialog.
     */
    private val outDoorStatus = PreferencesUtils.getInt("Outdoor_status")
    /**
     * Filled by the my_schedule reply in onCreate; out_bt_ok indexes it with the schedule name
     * spinner's selected position.
     */
    private var scheduleEmployeeResponseArrayList: MutableList<ScheduleEmployeeResponse> = ArrayList<ScheduleEmployeeResponse>()
    private var scheduleNameList: MutableList<String> = ArrayList<String>()
    /**
     * companyList and clientDetailList are built together in the same loop, one entry each per
     * non-null client, so position i in the company spinner maps to clientDetailList[i].
     */
    private var companyList: MutableList<String> = ArrayList<String>()
    private var clientDetailList: MutableList<ClientDetails> = ArrayList<ClientDetails>()
    /**
     * Set from the customers reply. unScheduledCompanyList receives the names in the same order,
     * so when there are no schedules the company spinner position picks from this list.
     */
    private var unScheduledClientDetailList: List<ClientDetails> = ArrayList<ClientDetails>()
    private var unScheduledCompanyList: MutableList<String> = ArrayList<String>()
    /**
     * Size of the last customers reply; zero keeps the whole outdoor section hidden in the dialog.
     */
    private var companiesDataCount: Int = 0
    private val scheduleTypeList: MutableList<String> = ArrayList<String>()
    private val outdoorPunchTypeList: MutableList<String> = ArrayList<String>()
    /**
     * Name chosen in the outdoor function spinner at out_bt_ok; cleared when the dialog leaves the
     * window.
     */
    private var outdoorPunchType = ""

    /**
     * Handles every fix from the last-location calls, locationCallback and onLocationChanged; null
     * is ignored. A location flagged by AppUtils.checkMockLocations sets IsMock, shows a toast and
     * stops, leaving img_click as it was and starting no address lookup. Otherwise it enables
     * img_click, saves the latitude and longitude as strings in preferences, starts reverse
     * geocoding and centres the map on the fix at zoom 15.1.
     */
    private fun setLocationAndMarkerOptions(location: Location?) {
        if (location != null) {

            if (AppUtils.checkMockLocations(this, location)) {
                AppUtils.showToast(
                    this, "Detected proxy location.", Toast
                        .LENGTH_LONG
                )
                PreferencesUtils.putBoolean("IsMock", true);

            } else {

                val options = com.google.android.gms.maps.model.MarkerOptions()
                val imgClick = findViewById<ImageView>(R.id.img_click)
                imgClick.isEnabled = true
                PreferencesUtils.putBoolean("IsMock", false);
                LogUtil.d(
                    TAG,
                    "onConnected onSuccess${location.latitude} ${location.longitude}"
                )
                val loc = LatLng(location.latitude, location.longitude)
                getAddress(
                    this,
                    location.getLatitude(),
                    location.getLongitude()
                )
                // These preference values, not latCurrent and longCurrent, are what both submit
                // methods send.
                PreferencesUtils.putString("location_lat", "${location.latitude}");
                PreferencesUtils.putString("location_lng", "${location.longitude}");
                val icon: com.google.android.gms.maps.model.BitmapDescriptor =
                    com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_you_are_here)
                options.position(loc)
                options.title("You Are Here")
                options.draggable(true)
                options.icon(icon)
                mGoogleMap?.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(loc, 15.1f))
                getAddress(context, location.latitude, location.longitude)

                mLocationRequest = LocationRequest.create()
                mLocationRequest?.setFastestInterval(5000)
                mLocationRequest?.setInterval(3000)
                mLocationRequest?.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                mLocationRequest?.setSmallestDisplacement(0.1F)


                mGoogleMap?.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(loc, 15.1f))

            }
        }
    }

    /**
     * Shown instead of the punch dialog when AppUtils.isGPSEnabled is false. The first button only
     * dismisses the dialog; the second dismisses it and opens the system location settings.
     */
    private fun showNoGPS() {
        val dialog = com.flyco.dialog.widget.NormalDialog(this)
        dialog.content(getString(R.string.GPSNote))
            .title(getString(R.string.GPSTitle))
            .btnText(resources.getString(R.string.cancel), resources.getString(R.string.ok))
            .btnTextColor(resources.getColor(R.color.main), resources.getColor(R.color.main))
            .showAnim(com.flyco.animation.BounceEnter.BounceEnter())

        dialog.show()
        dialog.setOnBtnClickL(com.flyco.dialog.listener.OnBtnClickL { dialog.dismiss() }, object : com.flyco.dialog.listener.OnBtnClickL {
            override fun onBtnClick() {
                dialog.dismiss()
                startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        })
    }

    /**
     * Used by checkLocationEnabled at startup. It starts the settings screen through the context
     * passed in.
     */
    private fun showSettingsAlert(context: Context) {

        val alertDialog = AlertDialog.Builder(context)


        // Setting Dialog Title
        alertDialog.setTitle("Location Settings")


        // Setting Dialog Message
        alertDialog.setMessage("Location is not enabled. Do you want to go to settings menu ?")


        // On pressing Settings button
        alertDialog.setPositiveButton("Settings",
            DialogInterface.OnClickListener { _, _ ->
                context.startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            })

        // On pressing cancel button
        alertDialog.setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() })


        // Showing Alert Message
        alertDialog.show()
    }

    /**
     * Makes a single last-known-location request, gated on fine location, and passes the result to
     * setLocationAndMarkerOptions. This is what drives the deferred submit after bt_ok and the
     * GetAds event.
     */
    private fun startLocationUpdates() {

        checkPermission(
            object : permission.statusbar.PermissionActivity.CheckPermListener {

                override fun superPermission() {
                    mFusedLocationClient!!.getLastLocation()
                        .addOnFailureListener { e ->
                            LogUtil.d(
                                TAG,
                                " onFailureListener" + e.message
                            )
                        }
                        .addOnSuccessListener(object : OnSuccessListener<Location> {
                            override fun onSuccess(location: Location?) {
                                setLocationAndMarkerOptions(location)

                            }

                        })
                }
            },
            R.string.address,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

    }



    /**
     * Uploads an attendance punch with the time in seconds, the chosen punch type and work code
     * (empty when none), the base64 capture, and the coordinates and address JSON saved in
     * preferences by setLocationAndMarkerOptions and getAddress. A reply with a non-empty location
     * field is shown in a CustomMessageDialog, and the punch list is then reloaded.
     */
    private fun submitRecord(punch_type: String, workcode: String, showProgressDialog: Boolean) {

        val url = PreferencesUtils.getString("IPAddress") + "BioTimeAppClockIn/soap"
        val params = SoapParams()

        val cal: Calendar = Calendar.getInstance()
        val tz: TimeZone = cal.getTimeZone()

        /** date formatter in local timezone  */
        val sdf =
            SimpleDateFormat("HH:mm aaa", Locale.ENGLISH)
        sdf.timeZone = tz
        params.put("punch_time", System.currentTimeMillis() / 1000)
        params.put("punch_type", if (TextUtils.isEmpty(punch_type)) "" else punch_type)
        params.put("work_code", if (TextUtils.isEmpty(workcode)) "" else workcode)
        params.put("capture", if (TextUtils.isEmpty(strImgHead)) "" else strImgHead)
        params.put("longitude", PreferencesUtils.getString("location_lng"))
        params.put("latitude", PreferencesUtils.getString("location_lat"))
        params.put("location", PreferencesUtils.getString("location_address"))
        SoapUtil.getInstance(context)
            .call(
                url,
                "upload_transaction",
                params,
                showProgressDialog,
                null,
                object : SoapClient.ISoapUtilCallback {
                    @Throws(JSONException::class)
                    override fun onSuccess(obj: Any?, result: SoapSerializationEnvelope?, msg: String?) {

                        Log.d(TAG, "upload_transaction onSuccess: $obj")
                        // JSONObject throws JSONException if the reply text is not a JSON object;
                        // the method declares that exception instead of catching it.
                        val json = JSONObject(obj.toString())
                        var msg_ads = ""
                        if (json.has("location")) {
                            msg_ads = json.getString("location")
                        }
                        if (!TextUtils.isEmpty(msg_ads)) {
                            CustomMessageDialog(context, msg_ads, true)
                        }
                        getCurrentData(false)
                    }

                    override fun onFailure(e: Exception?, msg: String?) {

                    }

                    override fun onFinish(str_result_Code: String?, str_msg: String?) {
                        Log.d(
                            TAG,
                            "upload_transaction onFinish: $str_result_Code" + "msg" + str_msg
                        )

                        // A submit with false comes from handler, after bt_ok had opened a
                        // progress dialog itself, so that dialog is closed here.
                        if (!showProgressDialog) {
                            hideProgressDialog()
                        }

                    }


                },

                )
    }

    /**
     * Camera results for either form arrive as a thumbnail in the data extra. The thumbnail is
     * saved to MediaStore, resolved to a file path and loaded again with Glide, and the loaded
     * bitmap goes into the dialog's attendance or outdoor preview and into strImgHead. Gallery
     * picks go through MiPictureHelper and setImageToView. Any exception is only printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("onActivityResult:::", requestCode.toString() + "   resultCode:: " + resultCode)

        when (requestCode) {
            TAKE_PICTURE, TAKE_OUTDOOR_PICTURE -> {
                try {

                    LogUtil.d("onActivityResult :: ")
                    var uri: Uri? = null
                    var bitmap: Bitmap? = null
                    // No extras, or no bitmap under data, leaves uri null. getRealPathFromURI then
                    // throws at its !!, and the catch below ends the handling with nothing set.
                    if (data != null && data.extras != null) {
                        val extras = data.extras
                        val newBit1 = extras!!.get("data")

                        if (newBit1 != null) {
                            bitmap = newBit1 as Bitmap
                            uri = getImageUri(this, bitmap)
                        }
                    }
                    var finalFile = File(getRealPathFromURI(uri))
                    LogUtil.d(
                        "finalFile path ::  " +
                                finalFile.getAbsolutePath()
                    )
                    com.bumptech.glide.Glide.with(this)
                        .load(finalFile.getAbsolutePath())
                        .asBitmap()
                        .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                                super.onLoadFailed(e, errorDrawable)
                                LogUtil.d(
                                    TAG,
                                    " onloadfailed" + e?.message
                                )
                            }

                            override fun onResourceReady(
                                resource: Bitmap?,
                                glideAnimation: com.bumptech.glide.request.animation.GlideAnimation<in Bitmap>?
                            ) {
                                // requestCode picks the preview: TAKE_OUTDOOR_PICTURE (5) fills
                                // the outdoor image and TAKE_PICTURE (0) the attendance one.
                                // strImgHead is set even when photo is null.
                                if (photo != null) {
                                    photo!!.setImageInsideDialog(
                                        resource!!,
                                        (requestCode == TAKE_OUTDOOR_PICTURE)
                                    )
                                }
                                strImgHead = AppUtils.bitmapToBase64(
                                    resource
                                )
                            }

                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            CHOOSE_PICTURE -> {
                try {
                    if (data != null && data.getData() != null) {
                        val selectedImageUri: Uri = data.getData() ?: return
                        val picturePath =
                            MiPictureHelper.getPath(
                                context,
                                selectedImageUri
                            )
                        LogUtil.d(TAG, "Picture Path $picturePath")
                        setImageToView(BitmapFactory.decodeFile(picturePath))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Handles the clock button, the recent-punches link, the two statistics period buttons and the
     * title.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.img_click -> {
                try {
                    // Each press refreshes the settings, fetches categories and work codes if they
                    // are empty, and builds a new Photo. The dialog reads listC, listW and the
                    // schedule lists as they are when it is shown, so replies that arrive later
                    // only reach a dialog opened afterwards, apart from the force labels that
                    // getData updates.
                    getData()
                    if (listC.size == 0) {
                        getPunchType()
                    }
                    if (listW.size == 0) {
                        getWorkCode()
                    }
                    photo =
                        Photo(this)
                    checkPermission(
                        object : permission.statusbar.PermissionActivity.CheckPermListener {
                            override fun superPermission() {
                               if (!AppUtils.isGPSEnabled(context)) {
                                    showNoGPS()
                                } else {
                                    photo?.show()
                                }
                            }
                        },
                        R.string.address,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            R.id.ll_recent -> {
                // Role "1" opens the per-person view for the stored work number under PersonPin.
                // Role "2", any other value and an empty role all open RecentPunchesActivity.
                val roleStr = PreferencesUtils.getString("UserRole")
                if (!TextUtils.isEmpty(roleStr) && roleStr == "1") {
                    val intent =
                        Intent(context, RecentPunchesPerson::class.java)
                    intent.putExtra("PersonPin", PreferencesUtils.getString("UserWrokNo"))
                    context.startActivity(intent)
                } else if (!TextUtils.isEmpty(roleStr) && roleStr == "2") {
                    context.startActivity(
                        Intent(
                            context,
                            RecentPunchesActivity::class.java
                        )
                    )
                } else {
                    context.startActivity(
                        Intent(
                            context,
                            RecentPunchesActivity::class.java
                        )
                    )
                }
            }
            R.id.rb_house_check_1 -> {
                getAttendanceStatistics(DashboardActivity.WEEKLY)
            }

            R.id.rb_house_check_2 -> {
                getAttendanceStatistics(DashboardActivity.MONTHLY)
            }


            R.id.tv_title_main -> {
                checkPermission(
                    object : permission.statusbar.PermissionActivity.CheckPermListener {
                        override fun superPermission() {
                            startActivity(Intent(context, MapsActivity::class.java))
                        }
                    },
                    R.string.address,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )

            }

        }
    }

    /**
     * One colour per summary category, in the order late, early leave, absent, leave, overtime;
     * getAttendanceStatistics indexes it from 0 to 4.
     */
    private val colors: IntArray = intArrayOf(
        Color.parseColor("#ff3366"),
        Color.parseColor("#a2cb3c"),
        Color.parseColor("#0494e3"),
        Color.parseColor("#f6b621"),
        Color.parseColor("#5bd7a3")
    )
    /**
     * Slice data handed to pieView; reused and cleared on every successful summary.
     */
    private val lists = ArrayList<com.hedan.piechart_library.PieChartBean>();
    /**
     * Creates the location client before initView and the map, registers this activity as click
     * listener for five views, then starts the data requests. With outdoor mode on, it also loads
     * today's schedules and the customer list without waiting for either.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must run before the map is ready, because buildGoogleApiClient and startLocationUpdates
        // dereference mFusedLocationClient with !!.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        val cal: Calendar = Calendar.getInstance()
        val tz: TimeZone = cal.getTimeZone()

        /** date formatter in local timezone  */
        val sdf =
            SimpleDateFormat("HH:mm aaa", Locale.ENGLISH)
        sdf.timeZone = tz

        base_title?.setText(R.string.app_name)

        ll_recent.setOnClickListener(this)
        img_click.setOnClickListener(this)
        tv_title_main.setOnClickListener(this)
        rb_house_check_1.setOnClickListener(this)
        rb_house_check_2.setOnClickListener(this)

        initView()
        initPermission(savedInstanceState)
        initData()

        if (outDoorStatus == 1) {
            SoapUtil.getInstance(this)
                .call(
                    PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap",
                    "my_schedule",
                    SoapParams().apply {
                        put("current_day", System.currentTimeMillis() / 1000)
                    },
                    false,
                    null,
                    object : SoapClient.ISoapUtilCallback {
                        override fun onSuccess(obj: Any?, result: SoapSerializationEnvelope?, msg: String?) {
                            LogUtil.d(TAG, "my_schedule $obj")
                            // Replaces the schedule list with the parsed reply and flattens it.
                            // Each non-null schedule name goes to scheduleNameList, and each
                            // non-null client of each non-null detail goes to clientDetailList,
                            // with its customer name in companyList. For example, two schedules
                            // with two clients and one client give three clients, in that order.
                            this@MainActivity.scheduleEmployeeResponseArrayList.clear()
                            this@MainActivity.scheduleEmployeeResponseArrayList = Gson().fromJson(
                                obj.toString(),
                                object :
                                    TypeToken<List<ScheduleEmployeeResponse?>?>() {}.type
                            )

                            LogUtil.e(
                                TAG,
                                "my_schedule $scheduleEmployeeResponseArrayList"
                            )

                            this@MainActivity.scheduleNameList.clear()
                            this@MainActivity.companyList.clear()
                            this@MainActivity.clientDetailList.clear()

                            scheduleEmployeeResponseArrayList.forEach {
                                // Null names are skipped, so scheduleNameList can be shorter than
                                // the schedule list it came from.
                                if (it.schedule_name != null) {
                                    this@MainActivity.scheduleNameList.add(it.schedule_name!!)
                                    LogUtil.d(TAG, "scheduleNameList : ${it.schedule_name}")
                                }
                                if (!it.schedule_details.isNullOrEmpty()) {
                                    it.schedule_details!!.forEach {
                                        if (it != null) {
                                            it.client_details!!.forEach {
                                                if (it != null) {
                                                    this@MainActivity.clientDetailList.add(it)
                                                    this@MainActivity.companyList.add(it.customer_name!!)
                                                    Log.d(
                                                        TAG,
                                                        "clientDetails : ${it.customer_name}"
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        override fun onFailure(e: Exception?, msg: String?) {
                            e?.printStackTrace()
                        }

                        override fun onFinish(str_result_Code: String?, str_msg: String?) {
                            LogUtil.d(
                                TAG,
                                "onFinish BioTimeAppManualLog  str_result_Code & str_msg $str_result_Code$str_msg"
                            )
                        }

                    })
            getCompaniesData()
        }
    }

    /**
     * Loads the first page of customers, with an empty search term and today's time, into
     * unScheduledClientDetailList, and their names into unScheduledCompanyList. It also records
     * the count that enables the outdoor section. The names are appended to the list. onCreate
     * calls this once.
     */
    private fun getCompaniesData() {
        SoapUtil.getInstance(this).call(
            PreferencesUtils.getString("IPAddress")+"BioTimeAppOutDoorManagement/soap",
            "customers",
            SoapParams().apply {
                put(
                    "search_item",
                    ""
                )
                put(
                    "page_num",
                    getPageNum()
                )
                put("current_day", System.currentTimeMillis() / 1000)
            },
            false
            ,
            null
            ,
            object : SoapClient.ISoapUtilCallback{
                override fun onSuccess(obj: Any?, result: SoapSerializationEnvelope?, msg: String?) {
                    LogUtil.d(TAG, "BioTimeAppOutDoorManagement $obj")
                    val response: List<ClientDetails> = Gson()
                        .fromJson(
                            obj.toString(),
                            object :
                                TypeToken<List<ClientDetails?>?>() {}.type
                        )
                    companiesDataCount = response.size;
                    response.forEach {
                        this@MainActivity.unScheduledCompanyList.add(it.customer_name!!)
                    }
                    this@MainActivity.unScheduledClientDetailList = response
                }

                override fun onFailure(e: Exception?, msg: String?) {
                    e?.printStackTrace()
                }

                override fun onFinish(code: String?, msg: String?) {
                }

            })
        hideProgressDialog()
    }


    /**
     * Turns on the my-location layer and the button and marker listeners. setMyLocationEnabled
     * throws SecurityException without location permission; the exception is caught so
     * buildGoogleApiClient still runs and makes its own permission check.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        try {
            mGoogleMap?.setMyLocationEnabled(true)
            mGoogleMap?.setOnMyLocationButtonClickListener(this)
            mGoogleMap?.setOnMarkerClickListener(this)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        buildGoogleApiClient()
    }


    /**
     * Opens MapsActivity after the permission check. Returning false lets the map also run its
     * default marker handling.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        checkPermission(
            object : permission.statusbar.PermissionActivity.CheckPermListener {
                override fun superPermission() {
                    startActivity(Intent(context, MapsActivity::class.java))
                }
            },
            R.string.address,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        return false
    }

    /**
     * Opens MapsActivity after the fine-location check, like a marker click.
     */
    override fun onMapClick(latLng: LatLng) {
        checkPermission(
            object : permission.statusbar.PermissionActivity.CheckPermListener {
                override fun superPermission() {
                    startActivity(Intent(context, MapsActivity::class.java))
                }
            },
            R.string.address,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }


    /**
     * Forwards destruction to the MapView through the same permission gate used to create it, then
     * stops the update subscription from buildGoogleApiClient before the activity is torn down.
     */
    override fun onDestroy() {
        checkPermission(
            object : permission.statusbar.PermissionActivity.CheckPermListener {
                override fun superPermission() {
                    mMapView?.onDestroy()
                }
            },
            R.string.address,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        mFusedLocationClient?.removeLocationUpdates(locationCallback)

        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        checkPermission(
            object : permission.statusbar.PermissionActivity.CheckPermListener {
                override fun superPermission() {
                    mMapView?.onLowMemory()
                }
            },
            R.string.address,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * MapView pause goes through the same permission gate and happens before the activity's own
     * onPause.
     */
    override fun onPause() {
        checkPermission(
            object : permission.statusbar.PermissionActivity.CheckPermListener {
                override fun superPermission() {
                    mMapView?.onPause()
                }
            },
            R.string.address,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        checkPermission(
            object : permission.statusbar.PermissionActivity.CheckPermListener {
                override fun superPermission() {
                    mMapView?.onResume()
                }
            },
            R.string.address,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        if (isReData) {
            isReData = false

        }
        // If a clock-in event arrived while this screen was away, a refresh starts. Because that
        // event also reset refreshType to 1, the refresh only reloads transactions and statistics.
        if (isClockIn) {
            isClockIn = false
            twinklingRefreshLayout.startRefresh()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Makes sure a bundle exists under MAP_VIEW_BUNDLE_KEY before the MapView writes into it,
        // so initMap can hand the same bundle back when the activity is re-created.
        var mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY)
        if (mapViewBundle == null) {
            mapViewBundle = Bundle()
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle)
        }

        checkPermission(
            object : permission.statusbar.PermissionActivity.CheckPermListener {
                override fun superPermission() {
                    mMapView?.onSaveInstanceState(mapViewBundle)
                }
            },
            R.string.address,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    override fun onStart() {
        super.onStart()
        checkPermission(
            object : permission.statusbar.PermissionActivity.CheckPermListener {
                override fun superPermission() {
                    mMapView?.onStart()
                }
            },
            R.string.address,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    override fun onStop() {
        super.onStop()
        checkPermission(
            object : permission.statusbar.PermissionActivity.CheckPermListener {
                override fun superPermission() {
                    mMapView?.onStop()
                }
            },
            R.string.address,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Opens MapsActivity without a permission check. Returning false keeps the map's default
     * behaviour of moving to the user's location.
     */
    override fun onMyLocationButtonClick(): Boolean {

        startActivity(Intent(context, MapsActivity::class.java))

        return false
    }

    /**
     * Punch dialog with an attendance form and an optional outdoor form. onCreateView fills the
     * spinners from the activity's lists, and setUiBeforShow wires the buttons and resets the fix
     * state. bt_ok validates an attendance punch and then submits it or defers it, while out_bt_ok
     * validates an outdoor punch and sends it through submitOutdoorPunchRecord. Camera results
     * return through the activity's onActivityResult into setImageInsideDialog.
     */
    inner class Photo(context: Context) : BaseDialog<Photo>(context),
        View.OnClickListener {
        private var inflate: View? = null
        /**
         * Force flags copied from preferences; "1" means the photo, work code or function key is
         * required.
         */
        private var strOldIsp = ""
        private var strOldIswc = ""
        private var strOldIsfk = ""

        /**
         * Outdoor choices read at out_bt_ok; a client id of -1 means no client was chosen.
         */
        private var selectedScheduleId: String = ""
        private var selectedScheduleName: String = ""
        private var selectedClientId: Int = -1
        private var summaryStr: String? = null
        /**
         * Starts the camera with the given request code. No output URI is put on the intent, so
         * the result carries only a thumbnail, which onActivityResult reads. tempUri is set to
         * image.jpg in external storage.
         */
        private fun fireIntent(take_picture: Int) {
            val cameraIntent =
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            tempUri =
                Uri.fromFile(File(Environment.getExternalStorageDirectory(), "image.jpg"))
            startActivityForResult(cameraIntent, take_picture)
        }

        init {
            // Touches outside the dialog do not close it, so a punch in progress is not lost.
            setCanceledOnTouchOutside(false)
        }

        @SuppressLint("SetTextI18n")
        public override fun onCreateView(): View? {
            // Builds the dialog view each time it is shown. The attendance form is visible, and
            // the outdoor switch stays hidden unless outdoor mode is on and customers were loaded.
            // Spinners preselect their last entry. The capture is cleared at the end so a photo
            // from an earlier opening is not sent.
            widthScale(0.85f)
            showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
            dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
            inflate = View.inflate(context, R.layout.dialog_punch, null)
            inflate?.let {
                it.findViewById<LinearLayout>(R.id.attPunchLayout).visibility = View.VISIBLE
                it.findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility = View.GONE
                it.findViewById<RadioGroup>(R.id.punchGroup).visibility = View.GONE
                it.findViewById<RadioButton>(R.id.attPunchRadio).isChecked = true
                it.findViewById<LinearLayout>(R.id.lineContainer).visibility = View.GONE
                LogUtil.d("outDoorStatus", "outDoorStatus"+outDoorStatus)
                strOldIsp = PreferencesUtils.getString("ISPhoto")!!
                strOldIswc = PreferencesUtils.getString("ISWorkCOde")!!
                strOldIsfk = PreferencesUtils.getString("ISFuncationKey")!!


                if (!TextUtils.isEmpty(strOldIswc) && strOldIswc == "1")
                    it.findViewById<TextView>(R.id.tv_isforce_wc).visibility = View.VISIBLE
                else it.findViewById<TextView>(R.id.tv_isforce_wc).visibility = View.GONE

                if (!TextUtils.isEmpty(strOldIsfk) && strOldIsfk == "1")
                    it.findViewById<TextView>(R.id.tv_isforce_fk).visibility = View.VISIBLE
                else it.findViewById<TextView>(R.id.tv_isforce_fk).visibility = View.GONE

                listStrw.clear()
                listW.forEach {
                    listStrw.add(it.name)
                }
                if (listStrw.size > 0) {
                    it.findViewById<NiceSpinner>(R.id.spinner_wordcode).attachDataSource(listStrw)
                    // Preselects the last entry: with three work codes the position is 2, which
                    // bt_ok maps to listW[2].
                    it.findViewById<NiceSpinner>(R.id.spinner_wordcode).setMSelectedIndex(listStrw.size - 1)
                }

                listStrc.clear()
                listC.forEach {
                    listStrc.add(it.name)
                }
                LogUtil.d(
                    TAG,
                    "getFunctionKeyorPunchType listStrc ${listStrc.toString()}"
                )
                if (listStrc.size > 0) {
                    it.findViewById<NiceSpinner>(R.id.spinner_function).attachDataSource(listStrc)
                    it.findViewById<NiceSpinner>(R.id.spinner_function).setMSelectedIndex(listStrc.size - 1)
                }

                // The outdoor section is only set up when outdoor mode was on at construction and
                // at least one customer came back from getCompaniesData.
                if(outDoorStatus == 1 && companiesDataCount > 0) {

                    it.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner)
                        .addOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
                            if (position == 0) {
                                findViewById<LinearLayout>(R.id.scheduleNameLayout).visibility =
                                    View.GONE
                            } else
                                findViewById<LinearLayout>(R.id.scheduleNameLayout).visibility =
                                    View.VISIBLE
                        })
                    this@MainActivity.scheduleTypeList.clear()
                    // Position 0 is UnScheduled and 1 is Scheduled. The click listener hides the
                    // schedule name row at position 0, and out_bt_ok compares the chosen text with
                    // "Scheduled".
                    this@MainActivity.scheduleTypeList.add("UnScheduled")
                    this@MainActivity.scheduleTypeList.add("Scheduled")
                    it.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).attachDataSource(scheduleTypeList)
                    it.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).setMSelectedIndex(0)

                    inflate?.findViewById<LinearLayout>(R.id.scheduleNameLayout)?.visibility =
                        View.GONE

                    // With no schedules, the type is locked to UnScheduled and a note is put into
                    // errorText.
                    if (scheduleEmployeeResponseArrayList.size <= 0) {
                        inflate?.findViewById<TextView>(R.id.errorText)?.text =
                            "Schedule not set default=unschedule"
                        inflate?.findViewById<LinearLayout>(R.id.scheduleNameLayout)?.visibility =
                            View.GONE

                        inflate?.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner)?.setMSelectedIndex(
                            scheduleTypeList.indexOf("UnScheduled")
                        )

                        inflate?.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner)?.isEnabled = false
                    }

                    it.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner)
                        .addOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
                            if (position == 0) {
                                findViewById<LinearLayout>(R.id.scheduleNameLayout).visibility =
                                    View.GONE
                            } else
                                findViewById<LinearLayout>(R.id.scheduleNameLayout).visibility =
                                    View.VISIBLE
                        })

                    it.findViewById<LinearLayout>(R.id.attPunchLayout).visibility = View.VISIBLE
                    it.findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility = View.GONE
                    it.findViewById<RadioGroup>(R.id.punchGroup).visibility = View.VISIBLE
                    it.findViewById<LinearLayout>(R.id.lineContainer).visibility = View.VISIBLE

                    this@MainActivity.outdoorPunchTypeList.clear()

                    // The outdoor function spinner lists every PunchTypeEnum name in declaration
                    // order; out_bt_ok reads the chosen name back from outdoorPunchTypeList by
                    // position.
                    for (punchTypeEnum in PunchTypeEnum.values()) {
                        this@MainActivity.outdoorPunchTypeList.add(punchTypeEnum.punchTypeName)
                    }
                    it.findViewById<NiceSpinner>(R.id.outdoor_spinner_function).attachDataSource(this@MainActivity.outdoorPunchTypeList)

                    if (this@MainActivity.scheduleNameList.size > 0) {
                        it.findViewById<NiceSpinner>(R.id.scheduleNameSpinner)
                            .attachDataSource(scheduleNameList)
                        it.findViewById<NiceSpinner>(R.id.scheduleNameSpinner)
                            .setMSelectedIndex(scheduleNameList.size - 1)
                    }

                    // The company spinner shows customers from getCompaniesData when there are no
                    // schedules, and clients from the schedules otherwise. out_bt_ok picks from
                    // the matching detail list by the same rule, which keeps each position tied to
                    // its client.
                    if (this@MainActivity.scheduleEmployeeResponseArrayList.size <= 0){
                        if (this@MainActivity.unScheduledCompanyList.size > 0) {
                            it.findViewById<NiceSpinner>(R.id.companyNameSpinner).attachDataSource(ArrayList(unScheduledCompanyList))
                            it.findViewById<NiceSpinner>(R.id.companyNameSpinner).setMSelectedIndex(unScheduledCompanyList.size - 1)
                        }
                    }else
                    if (this@MainActivity.companyList.size > 0) {
                        it.findViewById<NiceSpinner>(R.id.companyNameSpinner).attachDataSource(ArrayList(companyList))
                        it.findViewById<NiceSpinner>(R.id.companyNameSpinner).setMSelectedIndex(companyList.size - 1)
                    }

                }

                strImgHead = ""
                return it

            }
            return null
        }

        /**
         * Resets the outdoor selections, previews and summary so the next opening starts blank.
         * The capture stays for a delayed send; the next opening's onCreateView clears it.
         */
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            this@MainActivity.outdoorPunchType = ""
            selectedScheduleId = ""
            selectedScheduleName = ""
            selectedClientId = -1
            inflate?.findViewById<ImageView>(R.id.outdoor_img_camera_pp)?.setImageBitmap(null)
            inflate?.findViewById<ImageView>(R.id.img_camera_pp)?.setImageBitmap(null)
            inflate?.findViewById<EditText>(R.id.summary)?.setText("")
            inflate?.invalidate()

        }

        /**
         * Zeroes the fix and the address before showing, so bt_ok submits at once only if a new
         * accurate fix and a finished address lookup arrive while the dialog is open; otherwise it
         * takes the deferred path. It also wires the buttons and the attendance/outdoor radio
         * switch, which swaps the two layouts and their indicators.
         */
        override fun setUiBeforShow() {
            strAdsCurrent = ""
            latCurrent = 0.0
            longCurrent = 0.0
            findViewById<ImageView>(R.id.dismissImage).setOnClickListener(this)
            findViewById<FrameLayout>(R.id.lay_camera_pp).setOnClickListener(this)
            findViewById<FrameLayout>(R.id.out_lay_camera_pp).setOnClickListener(this)
            findViewById<Button>(R.id.bt_ok).setOnClickListener(this)
            findViewById<Button>(R.id.out_bt_ok).setOnClickListener(this)
            findViewById<RadioGroup>(R.id.punchGroup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    if(findViewById<RadioButton>(R.id.attPunchRadio).id == checkedId){
                        findViewById<LinearLayout>(R.id.attPunchLayout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.attIndicator).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.outdoorIndicator).visibility = View.INVISIBLE
                    }else{
                        findViewById<LinearLayout>(R.id.attPunchLayout).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.attIndicator).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.outdoorIndicator).visibility = View.VISIBLE
                    }
                }

            })
        }

        @SuppressLint("SetTextI18n")
        override fun onClick(v: View) {
            when (v.id) {
                R.id.dismissImage -> dismiss()
                R.id.lay_camera_pp -> {
                    checkPermission(
                        object : permission.statusbar.PermissionActivity.CheckPermListener {
                            override fun superPermission() {
                                fireIntent(TAKE_PICTURE)
                            }
                        },
                        R.string.camera,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }

                R.id.out_lay_camera_pp ->{
                    checkPermission(
                        object : permission.statusbar.PermissionActivity.CheckPermListener {
                            override fun superPermission() {
                                fireIntent(TAKE_OUTDOOR_PICTURE)
                            }
                        },
                        R.string.camera,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
                R.id.bt_ok ->
                {
                    LogUtil.d(TAG, "ok button clicked")
                    if(inflate != null){
                        val indexFunction = inflate!!.findViewById<NiceSpinner>(R.id.spinner_function).mSelectedIndex
                        val indexWordCode = inflate!!.findViewById<NiceSpinner>(R.id.spinner_wordcode).mSelectedIndex


                        try {
                            // Maps the selected spinner positions to codes. A position equal to
                            // the list size gives an empty code, and a valid position gives that
                            // entry's code. Any out-of-range position throws, and the catch clears
                            // both codes.
                            strFu = if (indexFunction == listC.size) {
                                ""
                            } else {
                                listC[indexFunction].code
                            }
                            strWd = if (indexWordCode == listW.size) {
                                ""
                            } else {
                                listW[indexWordCode].code
                            }

                        } catch (e: Exception) {
                            strFu = ""
                            strWd = ""
                        }
                    }

                    // The flags are re-read because getData may have updated them after the dialog
                    // was built. The checks run in the order photo, work code, function key; the
                    // first one that fails shows a toast and keeps the dialog open.
                    strOldIsp = PreferencesUtils.getString("ISPhoto")!!
                    strOldIswc = PreferencesUtils.getString("ISWorkCOde")!!
                    strOldIsfk = PreferencesUtils.getString("ISFuncationKey")!!
                    if (!TextUtils.isEmpty(strOldIsp) && strOldIsp == "1" && TextUtils.isEmpty(
                            strImgHead
                        )
                    ) {
                        AppUtils.showToast(context, getString(R.string.NophotoTip))
                        return
                    }

                    if (!TextUtils.isEmpty(strOldIswc) && strOldIswc == "1" && TextUtils.isEmpty(strWd)) {
                        AppUtils.showToast(context, getString(R.string.workcode_required))
                        return
                    }
                    if (!TextUtils.isEmpty(strOldIsfk) && strOldIsfk == "1" && TextUtils.isEmpty(strFu)) {
                        AppUtils.showToast(context, getString(R.string.NOFK))
                        return
                    }
                    // Submits now only when both coordinates are non-zero and an address is known.
                    // Otherwise it shows the progress dialog, asks for the last location and sets
                    // isSubmitData, so the submit happens from handler after getAddress ends. If
                    // that location is null or mocked, no lookup starts and the submit waits for a
                    // later one.
                    if (!(latCurrent == 0.0 || longCurrent == 0.0 || TextUtils.isEmpty(
                            strAdsCurrent
                        ))
                    ) {
                        submitRecord(strFu, strWd, true)
                    } else {
                        showProgressDialog(true)
                        startLocationUpdates()
                        isSubmitData = true
                    }
                    // The dialog closes in both branches; the pending values live in the activity
                    // fields.
                    dismiss()


                }
                R.id.out_bt_ok -> {
                    if(inflate != null){
                        val indexFunction = inflate!!.findViewById<NiceSpinner>(R.id.outdoor_spinner_function).mSelectedIndex
                        val indexSchedule = inflate!!.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).mSelectedIndex
                        val indexScheduleName = inflate!!.findViewById<NiceSpinner>(R.id.scheduleNameSpinner).mSelectedIndex
                        val indexCompanyName = inflate!!.findViewById<NiceSpinner>(R.id.companyNameSpinner).mSelectedIndex
                        val summaryEditText: EditText = inflate!!.findViewById(R.id.summary)
                        // The summary is trimmed, so input made only of spaces counts as empty for
                        // the check-out rule below.
                        summaryStr = summaryEditText.text?.toString()?.trim()
                        this@MainActivity.outdoorPunchType = try {
                            if (indexFunction == this@MainActivity.outdoorPunchTypeList.size)
                                ""
                            else
                                this@MainActivity.outdoorPunchTypeList[indexFunction]
                        } catch (e: Exception) {
                            ""
                        }
                        val selectedScheduleType = this@MainActivity.scheduleTypeList.get(indexSchedule)
                        // Whenever schedules exist, the schedule id and name come from the
                        // schedule list at the name spinner's position, and the client comes from
                        // the detail list that matches the company spinner's source.
                        if (this@MainActivity.scheduleEmployeeResponseArrayList.size != 0){
                            selectedScheduleId = this@MainActivity.scheduleEmployeeResponseArrayList.get(indexScheduleName).id ?: ""
                            selectedScheduleName= this@MainActivity.scheduleEmployeeResponseArrayList.get(indexScheduleName).schedule_name ?: ""
                        }
                        if(this@MainActivity.scheduleEmployeeResponseArrayList.size<=0){
                            if (this@MainActivity.unScheduledClientDetailList.size != 0){
                                selectedClientId = this@MainActivity.unScheduledClientDetailList.get(indexCompanyName).id ?: -1
                            }
                        }else {
                            if (this@MainActivity.clientDetailList.size != 0) {
                                selectedClientId = this@MainActivity.clientDetailList.get(indexCompanyName).id ?: -1
                            }
                        }

                        // Validation order is photo, then punch type, then, for Scheduled, a
                        // schedule name and a client id of 0 or more, then, for CHECK_OUT, a
                        // non-empty summary. The first failure writes its message into errorText
                        // and stops. UnScheduled clears the schedule id and name before sending.
                        if (TextUtils.isEmpty(strImgHead)) {
                            inflate?.findViewById<TextView>(R.id.errorText)?.text = " **"+getString(R.string.outdoor_no_photo)
                            return
                        }
                        inflate?.findViewById<TextView>(R.id.errorText)?.text = ""

                        if (this@MainActivity.outdoorPunchType.isEmpty()) {
                            inflate?.findViewById<TextView>(R.id.errorText)?.text = " **"+getString(R.string.no_punch_type)
                            return
                        }
                        inflate?.findViewById<TextView>(R.id.errorText)?.text = ""

                        if (selectedScheduleType == "Scheduled") {
                            if (selectedScheduleName.isEmpty()) {
                                inflate?.findViewById<TextView>(R.id.errorText)?.text = " ** Schedule Name is required"
                                return
                            }
                            inflate?.findViewById<TextView>(R.id.errorText)?.text = ""

                            if (selectedClientId < 0) {
                                inflate?.findViewById<TextView>(R.id.errorText)?.text = " ** Client Name is required"
                                return
                            }
                            inflate?.findViewById<TextView>(R.id.errorText)?.text = ""
                        } else {
                            selectedScheduleId = ""
                            selectedScheduleName = ""
                        }
                        if (this@MainActivity.outdoorPunchType == PunchTypeEnum.CHECK_OUT.punchTypeName) {
                            if (summaryStr == null || summaryStr!!.isEmpty()) {
                                inflate?.findViewById<TextView>(R.id.errorText)?.text = " ** Please add Summary"
                                return
                            }
                        }
                        inflate?.findViewById<TextView>(R.id.errorText)?.text = ""

                        LogUtil.d(
                            "validateSubmit",
                            " $outdoorPunchType selectedScheduleType $selectedScheduleType selectedScheduleName $selectedScheduleName selectedScheduleId $selectedScheduleId selectedClientName $selectedClientId "
                        )

                        showProgressDialog(true)
                        submitOutdoorPunchRecord(
                            selectedScheduleType,
                            selectedScheduleId,
                            selectedClientId,
                            summaryStr
                        )

                    }
                }
            }
        }

        /**
         * Sends the outdoor punch with date and time formatted separately in the device's default
         * time zone; a punch at 2:05:09 PM gives the time "14:05:09". schedule_type is 0 for
         * Scheduled and 1 otherwise, and punch_type is 0 for CHECK_IN and 1 for any other type. On
         * success the server message is shown and the capture is cleared. onFinish always closes
         * the dialog and the progress dialog and reloads categories, work codes and punches.
         */
        @SuppressLint("SimpleDateFormat")
        private fun submitOutdoorPunchRecord(
            scheduleType: String,
            scheduleId: String,
            clientId: Int,
            summaryStr: String?
        ) {
            // errorText is hidden once a submit starts.
            inflate?.findViewById<TextView>(R.id.errorText)?.visibility = View.GONE
            val url =
                PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap"

            val punchDateTime = Calendar.getInstance().time
            val outputDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val outputTimeFormat = SimpleDateFormat("HH:mm:ss")
            val currentDateStr = outputDateFormat.format(punchDateTime)
            val currentTimeStr = outputTimeFormat.format(punchDateTime)

            val params = SoapParams()
            params.put("date", currentDateStr);
            params.put("schedule_type", if (scheduleType == "Scheduled") 0 else 1);
            params.put("punch_type", if (outdoorPunchType == PunchTypeEnum.CHECK_IN.punchTypeName) 0 else 1);
            params.put("punch_time", currentTimeStr);
            params.put("schedule_id", scheduleId);
            // The client id is -1 when no client was picked.
            params.put("client_id", clientId);
            params.put("summary", summaryStr);
            params.put("longitude", PreferencesUtils.getString("location_lng"));
            params.put("latitude", PreferencesUtils.getString("location_lat"));
            params.put("capture", if (TextUtils.isEmpty(strImgHead)) "" else strImgHead);

            SoapUtil.getInstance(this@MainActivity)
                .call(
                    url,
                    "apply",
                    params,
                    true,
                    null,
                    object : SoapClient.ISoapUtilCallback {
                        override fun onSuccess(obj: Any?, result: SoapSerializationEnvelope?, msg: String?) {
                            LogUtil.d(
                                TAG,
                                "BioTimeAppClockIn onSuccess: $obj"
                            )

                            if (!TextUtils.isEmpty(msg)) {
                                CustomMessageDialog(
                                    this@MainActivity,
                                    msg,
                                    true
                                )
                            }

                            if (strImgHead.isNotEmpty()) {
                                strImgHead = ""
                                inflate?.findViewById<ImageView>(R.id.outdoor_img_camera_pp)?.setImageBitmap(null)
                            }

                            this@Photo.dismiss()
                        }

                        override fun onFailure(e: Exception?, str_msg: String?) {
                            e?.printStackTrace()
                            Log.d(TAG, "BioTimeAppOutDoorManagement Outdoor Punch onFailure: $str_msg")
                        }

                        override fun onFinish(str_result_Code: String?, str_msg: String?) {
                            Log.d(TAG, "onFinish: " + str_result_Code + "message" + str_msg)
                            // A result code of -10001 is shown to the user in a Prompt dialog
                            // together with the server message.
                            if (str_result_Code == "-10001") {
                                CustomMessageDialog(
                                    this@MainActivity,
                                    "Prompt",
                                    str_msg,
                                    false
                                )
                            }
                            this@Photo.dismiss()
                            this@MainActivity.hideProgressDialog()
                            this@MainActivity.getPunchType()
                            this@MainActivity.getWorkCode()
                            this@MainActivity.getCurrentData(false)
                        }

                    },
                )
        }

        /**
         * Called from onActivityResult with the bitmap loaded by Glide. It does nothing if the
         * dialog view was never built.
         */
        fun setImageInsideDialog(avatar: Bitmap, isOutdoorPunch: Boolean) {
            Log.e("setImageInsideDialog::", isOutdoorPunch.toString())
            val imageView = if (isOutdoorPunch) {
                inflate?.findViewById<ImageView>(R.id.outdoor_img_camera_pp)
            } else {
                inflate?.findViewById<ImageView>(R.id.img_camera_pp)
            }
            imageView?.setImageBitmap(avatar)
        }


        /**
         * Applies the same rule as onCreateView for the three force labels to an already built
         * view: "1" shows a label, and anything else, including empty, hides it.
         */
        fun toggleAttendanceVisibilityViews(strPhoto: String, strWorkCode: String, strFunction: String) {
            if (inflate != null) {


                if (!TextUtils.isEmpty(strPhoto) && strPhoto == "1")
                    inflate?.findViewById<TextView>(R.id.tv_isforce_photo)
                        ?.setVisibility(View.VISIBLE)
                else inflate?.findViewById<TextView>(R.id.tv_isforce_photo)?.setVisibility(View.GONE)

                if (!TextUtils.isEmpty(strWorkCode) && strWorkCode == "1")
                    inflate?.findViewById<TextView>(R.id.tv_isforce_wc)?.setVisibility(View.VISIBLE)
                else inflate?.findViewById<TextView>(R.id.tv_isforce_wc)?.setVisibility(View.GONE)

                if (!TextUtils.isEmpty(strFunction) && strFunction == "1")
                    inflate?.findViewById<TextView>(R.id.tv_isforce_fk)?.setVisibility(View.VISIBLE)
                else inflate?.findViewById<TextView>(R.id.tv_isforce_fk)?.setVisibility(View.GONE)

            }
        }
    }

    /**
     * Replacing the handler changes what the getAddress worker posts to for a deferred submit.
     */
    fun getHandler(): Handler {
        return handler
    }

    fun setHandler(handler: Handler) {
        this.handler = handler
    }

    /**
     * Fixes delivered through this listener take the same path as every other fix.
     */
    override fun onLocationChanged(location: Location) {

        setLocationAndMarkerOptions(location)

    }

    /**
     * Handles events on the main thread. UPClockData arranges a refresh on the next onResume with
     * the punch-type re-fetch skipped, ReData sets isReData, GetAds asks for the last location
     * again, and CL_SET does nothing. An empty name is ignored, and any other name throws
     * IllegalStateException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(message: MessageEvent) {
        val name = message.getName()
        if (TextUtils.isEmpty(name)) return
        when (name) {
            "UPClockData" -> {
                refreshType = 1
                isClockIn = true
            }
            "ReData" -> isReData = true
            "GetAds" -> startLocationUpdates()
            "CL_SET" -> {

            }
            else -> throw IllegalStateException("Unexpected value: $name")
        }
    }


    /**
     * Binds each record: source 1, 2 and 3 each pick an icon, and the punch time is formatted
     * through TimeUtils.timedate. Tapping any row opens the recent-punches screen chosen by role,
     * in the same way as ll_recent.
     */
    private inner class SignRecordAdapter(context: Context, layoutId: Int, datas: List<SignRecordM>) :
        CommonAdapter<SignRecordM>(context, layoutId, datas) {
        /**
         * 为每一个item设置数据
         */
        override fun convert(holder: ViewHolder, bean: SignRecordM, position: Int) {

            val tv_time = holder.getView<TextView>(R.id.tv_time_itemmain)
            val img_ads = holder.getView<ImageView>(R.id.img_ads_itemmain)
            when (bean.source) {
                1 -> img_ads.setImageResource(R.mipmap.img_fprint_green)
                2 -> img_ads.setImageResource(R.mipmap.img_finger_green)
                3 -> img_ads.setImageResource(R.mipmap.ic_action_15)
                else -> {
                }

            }

            val punch_time = bean.punch_time
            tv_time.setText(TimeUtils.timedate(punch_time))
            holder.setText(R.id.tv_ads_itemmain, bean.describe + "")

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val roleStr = PreferencesUtils.getString("UserRole")
                    if (!TextUtils.isEmpty(roleStr) && roleStr == "1") {
                        val intent =
                            Intent(context, RecentPunchesPerson::class.java)
                        intent.putExtra("PersonPin", PreferencesUtils.getString("UserWrokNo"))
                        context.startActivity(intent)
                    } else if (!TextUtils.isEmpty(roleStr) && roleStr == "2") {
                        context.startActivity(
                            Intent(
                                context,
                                RecentPunchesActivity::class.java
                            )
                        )
                    } else {
                        context.startActivity(
                            Intent(
                                context,
                                RecentPunchesActivity::class.java
                            )
                        )
                    }
                }
            })
        }
    }

    /**
     * Request codes for startActivityForResult; TAKE_PICTURE and TAKE_OUTDOOR_PICTURE tell
     * onActivityResult which preview receives the photo. MAP_VIEW_BUNDLE_KEY names the MapView's
     * entry in the saved state.
     */
    companion object {
        private const val CHOOSE_PICTURE = 1
        private const val MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey"
        private const val TAKE_OUTDOOR_PICTURE = 5
        private const val TAKE_PICTURE = 0
    }

}
