/*
 * Drives the home screen. Grid entries either start an activity directly or open a CustomArcMenu,
 * and the tapped item's position is mapped to a request type or a target screen. A center button
 * opens the inner Photo dialog, which submits an attendance punch or an outdoor punch over SOAP.
 * onCreate fills shared lists (function keys, work codes, schedules, customers) from the server or
 * the launching intent, and the dialog reads them each time it builds its view. Location updates
 * and the GetAds_Result event supply the coordinates and address a punch needs. Camera results
 * return through onActivityResult as a Base64 photo in strImgHead.
 */
package com.quanetia.easytimepro.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.View.OnClickListener
import android.widget.AdapterView.OnItemClickListener
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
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
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.activity.outdoor.ClientDetails
import com.quanetia.easytimepro.activity.outdoor.ClientListActivity
import com.quanetia.easytimepro.activity.outdoor.ClientPojo
import com.quanetia.easytimepro.activity.outdoor.MyReportActivity
import com.quanetia.easytimepro.activity.outdoor.OutdoorTrackReportActivity
import com.quanetia.easytimepro.activity.outdoor.ScheduleEmployeeListActivity
import com.quanetia.easytimepro.activity.outdoor.ScheduleEmployeeResponse
import com.quanetia.easytimepro.activity.outdoor.SchedulePlannerMyScheduleActivity
import com.quanetia.easytimepro.activity.reimbursement.ReimbursementActivity
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.bean.CategoryM
import com.quanetia.easytimepro.control.ActivityCollector
import com.quanetia.easytimepro.share.MessageEvent
import com.quanetia.easytimepro.share.OpenType
import com.quanetia.easytimepro.share.RequestType
import com.quanetia.easytimepro.share.UserRoleEnum
import com.quanetia.easytimepro.utils.AppUtils
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils
import com.quanetia.easytimepro.utils.soap.SoapClient
import com.quanetia.easytimepro.utils.soap.SoapParams
import com.quanetia.easytimepro.utils.soap.SoapUtil
import org.ksoap2.serialization.SoapSerializationEnvelope
import com.quanetia.easytimepro.widget.CustomMessageDialog
import com.quanetia.easytimepro.widget.NonLeakDialog
import com.quanetia.easytimepro.widget.arcmenu.CustomArcMenu
import com.quanetia.easytimepro.widget.arcmenu.DataBean
import com.quanetia.easytimepro.widget.spinner.NiceSpinner
import kotlinx.android.synthetic.main.activity_menu.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Registered on EventBus from onCreate until onDestroy. It is the click listener for every grid
 * entry and for the arc menu view itself.
 */
@Suppress("DEPRECATION")
class MenuActivity : BaseActivity(), OnClickListener {

    /**
     * Head icons of the arc menus, by entry: 0 Request, 1 My Status, 2 Announcement, 3 Approvals,
     * 4 Outdoor. initMenuSelect inserts the chosen one at position 0 of the item list.
     */
    private val imgIdsArray = intArrayOf(R.mipmap.ic_action_43, R.mipmap.img_status_menu, R.mipmap.ic_action_47, R.mipmap.ic_action_49, R.mipmap.ic_outdoor)

    /**
     * Item icons, matched to menuNamesArray by index. The outdoor menus take the first two or four
     * of them by index, so their icons do not follow their names.
     */
    private val imgMenuIdsArray = intArrayOf(R.mipmap.ic_action_55, R.mipmap.ic_action_54, R.mipmap.ic_action_53, R.mipmap.ic_action_52, R.mipmap.ic_action_58,R.mipmap.zk_reimburse)

    /**
     * Icons for the Public and Private announcement items, matched to announcementNameArray by
     * index.
     */
    private val imgAnnounceArray = intArrayOf(R.mipmap.ic_action_57, R.mipmap.ic_action_56)

    /**
     * Head labels for the first four entries only. The Outdoor head uses a literal label, which is
     * why this array has four entries against five icons.
     */
    private val tvNamesArray = intArrayOf(R.string.Request, R.string.MStatus, R.string.Announcement, R.string.Approvals)

    /**
     * This order fixes the positions the arc item listener maps. The head takes position 0, so
     * index i lands at position i + 1 unless an earlier index is skipped.
     */
    private val menuNamesArray = intArrayOf(R.string.Menu_Leave, R.string.Menu_Ot, R.string.Menu_MP, R.string.Menu_T, R.string.Schedule, R.string.Reimbursement)

    /**
     * Outdoor items for non-employee roles: positions 1 to 4 open the client list, the planner,
     * employee schedules and the track report.
     */
    private val outdoorMenusArray = intArrayOf(R.string.customer_details,R.string.schedule_planner,R.string.schedule_employee,R.string.outdoor_track_report)
    /**
     * Outdoor items for the employee role: position 1 opens the employee's own schedule and
     * position 2 the report.
     */
    private val outdoorMenusEmployeeArray = intArrayOf(R.string.my_schedule,R.string.report)

    private val announcementNameArray = intArrayOf(R.string.MPublic, R.string.MPrivate)
    /**
     * The punch dialog now on screen. It is replaced on every center-button tap, so
     * onActivityResult and the location-settings result reach the dialog that is showing.
     */
    private var photo: Photo? = null
    /**
     * Read once, when the activity object is constructed. 0 hides the outdoor entry and the
     * outdoor parts of the dialog; 1 enables them. A later change to the preference is not seen by
     * this instance.
     */
    val outDoorStatus: Int = PreferencesUtils.getInt("Outdoor_status")
    /**
     * 1 enables the attendance-punch part of the dialog. With both this and outDoorStatus at 0,
     * the center button only shows a toast.
     */
    private var appPunchStatus: Int = PreferencesUtils.getInt("ATTENDANCE_PUNCH_STATUS")
    /**
     * Function keys from the category request, with empty names filtered out. functionKeyNamesList
     * holds their names in the same order, so a spinner index maps straight back to an entry here.
     */
    private var functionKeyList: List<CategoryM> = ArrayList()
    private val functionKeyNamesList: MutableList<String> = ArrayList()
    /**
     * Work codes from the work_code request, kept unfiltered. workCodeNamesList holds their names
     * in the same order, and bt_ok maps the work-code spinner index back into this list.
     */
    private var workCodeList: List<CategoryM> = ArrayList()
    private val workCodeNamesList: MutableList<String> = ArrayList()
    /**
     * Both spinner sources are cleared and refilled each time the dialog builds its view, so they
     * do not collect duplicates.
     */
    private val scheduleTypeList: MutableList<String>  = ArrayList()
    private val outdoorPunchTypeList: MutableList<String>  = ArrayList()
    /**
     * companyList and clientDetailList are filled together, one entry per client across all
     * schedules, so index k of one matches index k of the other. scheduleNameList has one entry
     * per schedule whose name is not null.
     */
    private var companyList: MutableList<String> = ArrayList()
    private var clientDetailList: MutableList<ClientDetails> = ArrayList()
    private var scheduleNameList: MutableList<String> = ArrayList()
    /**
     * Number of customers returned by getCompaniesData. onCreateView sets up the
     * scheduled/unscheduled block only when this is above zero.
     */
    private var companiesDataCount: Int = 0
    /**
     * Entry view that last toggled the arc menu. It is the toggle anchor when an item is chosen or
     * the menu view is tapped, and initMenuSelect compares against it to skip rebuilding.
     */
    private var lastAnimView: View? = null
    private val dataBeans = ArrayList<DataBean>()
    /**
     * Base64 JPEG of the last captured photo. onActivityResult sets it; it is cleared when the
     * dialog builds or detaches and after a successful submit. Both punch paths send it as
     * capture, and the outdoor path refuses to submit while it is empty.
     */
    private var strImgHead: String? = ""
    /**
     * strPunchType and strWorkCode hold the codes chosen at bt_ok, or an empty string for the
     * no-selection position.
     */
    private var strPunchType: String? = ""
    private var outdoorPunchType: String? = ""
    private var strWorkCode: String? = ""
    private var travelmode: String? = ""
    private var strRole: String? = null
    /**
     * Current fix and address. 0.0 and empty mean not known yet, and bt_ok refuses an attendance
     * punch while any of the three is still in that state.
     */
    private var latCurrent: Double = 0.0
    private var longCurrent: Double = 0.0
    private var strAddressCurrent: String? = ""
    /**
     * Which arc menu is open. onClick sets it before the menu is built, so the shared item
     * listener knows how to read the tapped position.
     */
    private var openType = OpenType.NONE
    /**
     * Today's schedules, from the launching intent or the my_schedule request. A size of zero
     * switches the dialog to unscheduled-only mode.
     */
    private var scheduleEmployeeResponseArrayList = mutableListOf<ScheduleEmployeeResponse>()

    /**
     * Customer names and details from getCompaniesData, used for the company spinner when there
     * are no schedules. out_bt_ok reads the detail list with the spinner index.
     */
    private var unScheduledCompanyList: MutableList<String> = ArrayList()
    private var unScheduledClientDetailList: List<ClientDetails> = ArrayList()

    /**
     * Created in onCreate. locationRequest is assigned at the end of onCreate and must exist
     * before locationUpdates runs, because reading a lateinit before assignment throws.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var locationRequest: LocationRequest

    private val gson = Gson()
    /**
     * Scratch name lists, rebuilt in onCreateView from listW and listC before they feed the
     * work-code and function spinners.
     */
    private val listStrw = ArrayList<String>()
    private val listStrc = ArrayList<String>()

    private var listC:ArrayList<CategoryM> =ArrayList<CategoryM>()

    private var listW:ArrayList<CategoryM> =ArrayList<CategoryM>()

    /**
     * Every finish of this activity, including the one after an attendance punch, plays a fade
     * instead of the default transition. A failure to set it is only logged.
     */
    override fun finish() {
        super.finish()
        try {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.d(e.toString())
        }

    }

    /**
     * Positions the arc menu's center for the tapped entry and rebuilds its items if a different
     * entry was tapped. It then toggles the menu open or closed from that entry.
     */
    private fun initMenuSelect(type: OpenType, v: View) {
        when (type) {
            OpenType.NONE -> {
                return
            }
            OpenType.REQUEST -> {
                // Offsets from the screen center are in pixels. For example, a 1080 by 1920 screen
                // puts the Request center at (525, 980).
                val mPoint = Point(AppUtils.getPhoneWidth(context) / 2 - 15, AppUtils.getPhoneHeight(context) / 2 + 20)
                aremenu.setPoint(mPoint)
            }
            OpenType.MY_STATUS -> {
                val mPoint = Point(AppUtils.getPhoneWidth(context) / 2 + 20, AppUtils.getPhoneHeight(context) / 2 + 30)
                aremenu.setPoint(mPoint)
            }
            OpenType.ANNOUNCEMENT -> {
                val mPoint = Point(AppUtils.getPhoneWidth(context) / 2 - 15, AppUtils.getPhoneHeight(context) / 2 - 30)
                aremenu.setPoint(mPoint)
            }
            // Approvals is placed relative to the Announcement cell rather than the screen center.
            OpenType.APPROVALS -> {
                val top = lay_Announcement.top
                val left = lay_Announcement.left

                // With Approvals and Reports both hidden, the point sits a third of the way to
                // Announcement's left edge; otherwise it sits at two thirds. For left = 600 that
                // gives x = 200 or x = 400.
                if (lay_Approvals.visibility == View.GONE && lay_Reports.visibility == View.GONE) {
                    val mPoint = Point(left / 3, top + AppUtils.dp2px(context, 10f))
                    aremenu.setPoint(mPoint)
                } else {
                    val mPoint = Point(left * 2 / 3, top + AppUtils.dp2px(context, 10f))
                    aremenu.setPoint(mPoint)
                }
            }
            OpenType.OUTDOOR -> {
                val mPoint = Point(AppUtils.getPhoneWidth(context) / 2 + 10, AppUtils.getPhoneHeight(context) / 2 - 30)
                aremenu.setPoint(mPoint)
            }
        }

        // Rebuild the arc menu items only when a different entry was tapped
        if (lastAnimView !== v) {
            dataBeans.clear()
            when (type) {
                OpenType.NONE ->
                    return
                OpenType.REQUEST -> {

                    // Index 4 (Schedule) is skipped, so the list becomes head, Leave, Overtime,
                    // Manual punch, Training, Reimbursement at positions 0 to 5. This matches the
                    // 1 to 5 mapping in the item listener.
                    for (i in menuNamesArray.indices) {
                        if (i == 4) continue

                        val bean = DataBean(imgMenuIdsArray[i], context.resources.getString(menuNamesArray[i]))
                        dataBeans.add(bean)
                    }

                    // Each head item is inserted at index 0 after the loop, which shifts the
                    // sub-items to positions starting at 1.
                    val beanRe = DataBean(imgIdsArray[0], context.resources.getString(tvNamesArray[0]))
                    dataBeans.add(0, beanRe)

                    aremenu.setDataBeans(layoutInflater, dataBeans)

                }
                OpenType.MY_STATUS -> {
                    // Only the first five names are used, Leave through Schedule, so this menu has
                    // positions 1 to 5.
                    for (i in 0 until 5) {
                        val bean = DataBean(imgMenuIdsArray[i], context.resources.getString(menuNamesArray[i]))
                        dataBeans.add(bean)
                    }

                    val beanMs = DataBean(imgIdsArray[1], context.resources.getString(tvNamesArray[1]))
                    dataBeans.add(0, beanMs)

                    aremenu.setDataBeans(layoutInflater, dataBeans)
                }
                OpenType.ANNOUNCEMENT -> {
                    // Public lands at position 1 and Private at position 2, and the listener
                    // passes these numbers to AnnouncementActivity unchanged.
                    for (i in imgAnnounceArray.indices) {
                        val bean = DataBean(imgAnnounceArray[i], context.resources.getString(announcementNameArray[i]))
                        dataBeans.add(bean)
                    }
                    val beanA = DataBean(imgIdsArray[2], context.resources.getString(tvNamesArray[2]))
                    dataBeans.add(0, beanA)

                    aremenu.setDataBeans(layoutInflater, dataBeans)
                }
                // All six items are added, so positions 1 to 6 map to Leave through Reimbursement.
                OpenType.APPROVALS -> {
                    for (i in imgMenuIdsArray.indices) {
                        val bean = DataBean(imgMenuIdsArray[i], context.resources.getString(menuNamesArray[i]))
                        dataBeans.add(bean)
                    }

                    val beanA = DataBean(imgIdsArray[3], context.resources.getString(tvNamesArray[3]))
                    dataBeans.add(0, beanA)
                    aremenu.setDataBeans(layoutInflater, dataBeans)
                }
                OpenType.OUTDOOR -> {
                    // Employees get two outdoor items and every other role gets four. Both lists
                    // take their icons from imgMenuIdsArray by index.
                    if (!TextUtils.isEmpty(strRole) && strRole == UserRoleEnum.EMPLOYEE.value) {
                        for (i in outdoorMenusEmployeeArray.indices) {
                            val bean = DataBean(imgMenuIdsArray[i], context.resources.getString(outdoorMenusEmployeeArray[i]))
                            dataBeans.add(bean)
                        }
                        // The Outdoor head label is a fixed string rather than a string resource.
                        val beanO = DataBean(imgIdsArray[4], "Outdoor")
                        dataBeans.add(0, beanO)
                        aremenu.setDataBeans(layoutInflater, dataBeans)
                    } else {
                        for (i in outdoorMenusArray.indices) {
                            val bean = DataBean(imgMenuIdsArray[i], context.resources.getString(outdoorMenusArray[i]))
                            dataBeans.add(bean)
                        }
                        val beanO = DataBean(imgIdsArray[4], "Outdoor")
                        dataBeans.add(0, beanO)
                        aremenu.setDataBeans(layoutInflater, dataBeans)
                    }
                }
            }
        }
        // Toggling from v anchors the animation on the tapped entry. Storing v lets the next tap
        // on the same entry close the menu without rebuilding it.
        aremenu.toggleMenu(v)
        lastAnimView = v
    }

    /**
     * Sets the static parts of the home screen: the outdoor entry, the role-based entries, the
     * exit link and the default arc menu point. It also installs the item listener that all arc
     * menus share.
     */
    private fun initView() {
        toolbarHide()

        findViewById<TextView>(R.id.base_title).visibility = View.GONE

        if (outDoorStatus == 0) {
            lay_outdoor.visibility = View.GONE
        } else {
            lay_outdoor.visibility = View.VISIBLE
        }

        // UserRole is compared with UserRoleEnum values as strings. Only a non-empty value that
        // parses to a positive integer changes Reports and Approvals, so an empty role leaves the
        // layout defaults.
        strRole = PreferencesUtils.getString("UserRole")

        if (!TextUtils.isEmpty(strRole) && Integer.parseInt(strRole!!) > 0) {
            // ADMIN sees Reports and Approvals, APPROVER sees only Approvals, and every other
            // positive role sees neither. The APPROVALS arc point reads these visibilities later.
            if (strRole == UserRoleEnum.ADMIN.value) {
                lay_Reports.visibility = View.VISIBLE
                lay_Approvals.visibility = View.VISIBLE
            } else if (strRole == UserRoleEnum.APPROVER.value) {
                lay_Reports.visibility = View.GONE
                lay_Approvals.visibility = View.VISIBLE
            } else {
                lay_Reports.visibility = View.GONE
                lay_Approvals.visibility = View.GONE
            }
            lay_menu.setAngleOffset(0f)
        }
        // Underlines the exit text and slides the exit link in over 1.5 seconds.
        val paint = tv_exit_menu.paint
        paint.flags = Paint.UNDERLINE_TEXT_FLAG
        lay_exit_menu.visibility = View.VISIBLE
        YoYo.with(Techniques.SlideInDown).duration(1500).playOn(lay_exit_menu)

        // Default center, used before any entry is tapped. initMenuSelect replaces it for each
        // entry.
        aremenu.setPoint(Point(resources.displayMetrics.widthPixels / 2, resources.displayMetrics.heightPixels / 2))
        aremenu.setOnMenuItemClickListener(object : CustomArcMenu.OnMenuItemClickListener {
            override fun onClick(view: View, pos: Int) {
                // The menu is closed first, so choosing an item always collapses it, even when the
                // position maps to nothing.
                aremenu.toggleMenu(lastAnimView)
                when (openType) {
                    OpenType.REQUEST -> {
                        // Position 0 is the head item. It, and any other unmapped position,
                        // returns without starting anything.
                        val type = when (pos) {
                            1 -> RequestType.LEAVE
                            2 -> RequestType.OVERTIME
                            3 -> RequestType.MANUAL_PUNCH
                            4 -> RequestType.TRAINING
                            5 -> RequestType.REIMBRUSEMENT
                            else -> return
                        }
                        // Reimbursement has its own screen. The other request types share
                        // RequestActivity, which receives the type.
                        if (type == RequestType.REIMBRUSEMENT) {
                            startIfNotNull(ReimbursementActivity.newIntent(context))
                        } else {
                            startIfNotNull(RequestActivity.newIntent(context, type))
                        }
                    }
                    OpenType.MY_STATUS -> {
                        val type = when (pos) {
                            1 -> RequestType.LEAVE
                            2 -> RequestType.OVERTIME
                            3 -> RequestType.MANUAL_PUNCH
                            4 -> RequestType.TRAINING
                            5 -> RequestType.SCHEDULE
                            6 -> RequestType.REIMBRUSEMENT
                            else -> return
                        }
                        // My Status and Approvals pass the same RequestType values under different
                        // extra keys: MY_STATUS_TYPE and RequestType.
                        val intent = Intent(context, MyStatusActivity::class.java)
                        intent.putExtra("MY_STATUS_TYPE", type)
                        startIfNotNull(intent)
                    }
                    // Positions 1 and 2 become the AnnouncementActivity argument directly.
                    OpenType.ANNOUNCEMENT -> {
                        var intent: Intent? = null
                        when (pos) {
                            1 -> intent = AnnouncementActivity.newInstance(context, 1)
                            2 -> intent = AnnouncementActivity.newInstance(context, 2)
                            else -> return
                        }

                        startIfNotNull(intent)
                    }
                    // Positions 1 to 6 map the same way as for My Status. ApprovalsActivity reads
                    // the type from the RequestType extra.
                    OpenType.APPROVALS -> {
                        val type = when (pos) {
                            1 -> RequestType.LEAVE
                            2 -> RequestType.OVERTIME
                            3 -> RequestType.MANUAL_PUNCH
                            4 -> RequestType.TRAINING
                            5 -> RequestType.SCHEDULE
                            6 -> RequestType.REIMBRUSEMENT
                            else -> return
                        }
                        val intent = Intent(context, ApprovalsActivity::class.java)
                        intent.putExtra("RequestType", type)
                        startIfNotNull(intent)
                    }
                    // Here the role decides the mapping. An unmapped position leaves intent null,
                    // and nothing starts.
                    OpenType.OUTDOOR -> {
                        var intent: Intent? = null

                        if (!TextUtils.isEmpty(strRole) && strRole == UserRoleEnum.EMPLOYEE.value) {
                            when (pos) {
                                1 -> intent = SchedulePlannerMyScheduleActivity.newIntent(context,true)
                                2 -> intent = MyReportActivity.newIntent(context)
                            }
                        } else {
                            when (pos) {
                                1 -> intent = ClientListActivity.newIntent(context)
                                2 -> intent = SchedulePlannerMyScheduleActivity.newIntent(context,false)
                                3 -> intent = ScheduleEmployeeListActivity.newIntent(context)
                                4 -> intent = OutdoorTrackReportActivity.newIntent(context)
                            }
                        }
                        // A null intent is skipped here as well as inside startIfNotNull.
                        if (intent != null) {
                            startIfNotNull(intent)
                        }
                    }
                    OpenType.NONE -> TODO()
                }
            }
        })
    }

    /**
     * Starts the given intent and ignores a null one.
     */
    private fun startIfNotNull(intent: Intent?) {
        intent?: return

        startActivity(intent)
    }

    /**
     * Sticky delivery means an event posted before the register call in onCreate still arrives, on
     * the main thread. Events without a name are dropped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        LogUtil.d(TAG,"onEventBus => message.name "+event.name+ event.d_value1 +event.d_value2 + event.value01)
        val name = event.name
        if (TextUtils.isEmpty(name)) return

        // Only GetAds_Result is handled. d_value1 is stored as latitude, d_value2 as longitude and
        // value01 as the address; these are the three values bt_ok checks before an attendance
        // punch.
        when (name) {
            "GetAds_Result" -> {
                latCurrent = event.d_value1
                longCurrent = event.d_value2
                strAddressCurrent = event.value01
            }
        }
    }

    /**
     * Sends the customers request. The result count sets companiesDataCount, which gates the
     * outdoor controls in the dialog.
     */
    private fun getCompaniesData() {
        val soap = SoapParams()
        soap.put("search_item", "")
        soap.put("page_num", pageNum)
        // Seconds since the epoch, with the milliseconds truncated; for example, 5,999 ms becomes
        // 5.
        soap.put("current_day", System.currentTimeMillis() / 1000)
        // Sent to the outdoor management endpoint under the server address from preferences, with
        // no progress dialog.
        SoapUtil.getInstance(this).call(PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap", "customers", soap, false, null, object : SoapClient.ISoapUtilCallback {
            override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, msg: String?) {
                LogUtil.d(TAG, "BioTimeAppOutDoorManagement $result")
                // The result text is parsed as a JSON array of ClientDetails.
                val employees = Gson().fromJson<List<ClientDetails>>(result.toString(), object : TypeToken<List<ClientDetails>>() {

                }.type)
                LogUtil.e(TAG,"***companiesdata  $employees**")
                // Set before the name loop, so it counts every customer returned.
                companiesDataCount = employees.size
                LogUtil.e(TAG,"***companiesDataCount  $companiesDataCount**")
                // unScheduledCompanyList is appended to while unScheduledClientDetailList is
                // replaced. They stay index-aligned only while this method runs once per
                // activity. A null customer_name throws.
                for (compName in employees) {
                    unScheduledCompanyList.add(compName.customer_name!!)
                }
                unScheduledClientDetailList = employees
                LogUtil.e(TAG,"***unScheduledClientDetailList  $unScheduledClientDetailList**")
            }

            override fun onFailure(exception: Exception?, msg: String?) {

            }

            override fun onFinish(result_Code: String?, str_msg: String?) {

            }
        })
        // Runs right after the call is dispatched, not from any callback.
        hideProgressDialog()
    }

    /**
     * Handles three results: camera photos for either punch path, told apart by request code, and
     * the location-settings resolution started in locationUpdates.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("onActivityResult()", requestCode.toString())
        if (resultCode == RESULT_OK) {
            // Request codes 0 and 5 are both camera captures. The code later picks which dialog
            // image view shows the photo.
            if (requestCode == TAKE_PICTURE || requestCode == TAKE_OUTDOOR_PICTURE) {
                try {
                    // The camera intent sets no output file, so the image arrives as the Bitmap
                    // under the data extra. A missing extra throws and is caught below, leaving
                    // strImgHead unchanged.
                    val extras = data!!.extras
                    val bitmap = extras!!["data"] as Bitmap?
                    val uri = getTempImgUri(context, bitmap!!)
                    LogUtil.d("tempUriPhoto path ::  $uri")

                    Glide.with(this).load(uri).asBitmap().into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                            // The photo goes to the outdoor image view for request code 5 and to
                            // the attendance view for code 0. photo may be null, but strImgHead is
                            // set either way.
                            photo?.setImageInsideDialog(resource, requestCode == TAKE_OUTDOOR_PICTURE)
                            strImgHead = AppUtils.bitmapToBase64(resource)
                        }

                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            super.onLoadFailed(e, errorDrawable)
                            LogUtil.d(TAG, " onloadfailed" + e?.message?: "")
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }
        }
        // This check is separate from the camera branch. Code 1 cannot collide with the camera
        // codes 0 and 5.
        if(requestCode == REQUEST_CHECK_SETTINGS){
            when(resultCode){
                RESULT_OK->{//location turned on
                    photo?.show()
                }
                RESULT_CANCELED->{//disabled
                    AppUtils.showToast(context," Gps denied, Location may not work  ")
                }
            }
        }
    }

    /**
     * Menu entries set type and fall through to the arc menu. Every other handled view acts and
     * returns, and unknown ids return without touching openType.
     */
    override fun onClick(v: View) {
        val type: OpenType
        when (v.id) {
            R.id.centerView -> {
                // The location callback writes IsMock. While it is true, the punch dialog is never
                // created.
                if (PreferencesUtils.getBoolean("IsMock", false)) {
                    AppUtils.showToast(this, "Proxy location in use, Punch disabled")
                    return
                }
                // A new dialog on each tap. Its constructor already sends a customers_new request
                // with an empty search.
                photo = Photo(context)
                checkPermission(object : permission.statusbar.PermissionActivity.CheckPermListener {
                    override fun superPermission() {
                        // Both punch kinds are disabled, so there is nothing to show.
                        if (appPunchStatus == 0 && outDoorStatus == 0) {
                            AppUtils.showToast(context, "Attendance punch is disable, contact Admin ")
                            return
                        }
                        // Starts the settings check and location updates. With GPS already on, the
                        // dialog shows at once; otherwise the settings resolution result in
                        // onActivityResult shows it.
                        locationUpdates()

                        if (AppUtils.isGPSEnabled(context)) {
                            photo?.show()
                        }
                    }

                }, R.string.address, Manifest.permission.ACCESS_FINE_LOCATION)
                return
            }
            // Outdoor, Announcement, Settings (My Status), Approvals and Request open arc menus.
            // Contact, Notifications, Reports, Attendance, Schedule and Profile start activities
            // directly.
            R.id.lay_outdoor -> type = OpenType.OUTDOOR
            R.id.lay_Announcement -> type = OpenType.ANNOUNCEMENT
            R.id.lay_Settings -> type = OpenType.MY_STATUS
            R.id.lay_Approvals -> type = OpenType.APPROVALS
            R.id.lay_Contact -> {
                startIfNotNull(ContactActivity.newIntent(context,0,null))
                return
            }
            R.id.lay_Notifications -> {
                startIfNotNull(Intent(context, NotificationsActivity::class.java))
                return
            }
            R.id.lay_Reports -> {
                startIfNotNull(Intent(context, ReportActivity::class.java))
                return
            }
            R.id.lay_Request -> type = OpenType.REQUEST
            R.id.lay_Attendance -> {
                startIfNotNull(Intent(context, AttendanceActivity::class.java))
                return
            }
            R.id.lay_Schedule -> {
                startIfNotNull(Intent(context, ScheduleActivity::class.java))
                return
            }
            R.id.lay_Profile -> {
                startIfNotNull(Intent(context, ProfileActivity::class.java))
                return
            }
            R.id.lay_exit_menu -> {
                loginOut2S()
                return
            }
            // Tapping the arc menu area itself closes the menu from the last anchor.
            R.id.aremenu -> {
                aremenu.toggleMenu(lastAnimView)
                return
            }
            else -> return
        }

        // Set before building, so the item listener reads the menu that is actually open.
        openType = type

        initMenuSelect(type, v)
    }

    /**
     * Finishes every collected activity, clears the stored user data and opens LoginActivity with
     * Login_Type 1.
     */
    private fun logOutResetData() {
        ActivityCollector.finishAll()
        AppUtils.resetUserInfo()

        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("Login_Type", "1")
        startActivity(intent)
    }

    /**
     * Sends sign_out and then, without waiting for the reply, resets local data and goes to the
     * login screen. Local sign-out therefore happens whatever the server answers.
     */
    private fun loginOut2S() {
        val dialog = NonLeakDialog(context)
        val soap = SoapParams()
        soap.put("isCloud", PreferencesUtils.getBoolean("isCloudConfig", false))
        // company is the ServicePort preference only for a cloud configuration and empty
        // otherwise, matching the isCloud flag sent with it.
        val company = if(PreferencesUtils.getBoolean("isCloudConfig", false)) PreferencesUtils.getString("ServicePort", "")else ""
        soap.put("company", company)
        SoapUtil.getInstance(context).call(PreferencesUtils.getString("IPAddress") + "BioTimeAppLogin/soap", "sign_out", soap, true, null, object : SoapClient.ISoapUtilCallback {
            override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, msg: String?) {
                dialog.showDialog("Prompt", "Sign out Successfully")
            }

            override fun onFailure(exception: Exception?, msg: String?) {
                LogUtil.d(TAG, "onFailure " + msg)
                dialog.hideProgressDialog()
            }

            override fun onFinish(result_Code: String?, str_msg: String?) {
                // For any result code other than -10001, the dialog gets an empty dismiss
                // listener.
                if (result_Code != "-10001") {
                    dialog.setOnDismissListener { }
                }
            }
        })
        logOutResetData()
    }

    /**
     * Uploads an attendance punch: the time in epoch seconds, the chosen punch and work codes, the
     * photo, and the location stored in preferences. Empty or null codes and an empty photo are
     * sent as empty strings.
     */
    private fun submitAttendancePunchRecord(strPunchType: String?, strWorkCode: String?) {
        val dialog = NonLeakDialog(context)
        val soap = SoapParams()
        // Epoch seconds with the milliseconds truncated; for example, 5,999 ms gives 5.
        soap.put("punch_time", System.currentTimeMillis() / 1000)
        soap.put("punch_type", if (TextUtils.isEmpty(strPunchType)) "" else strPunchType)
        soap.put("work_code", if (TextUtils.isEmpty(strWorkCode)) "" else strWorkCode)
        soap.put("capture", if (TextUtils.isEmpty(strImgHead)) "" else strImgHead)
        // The coordinates come from the preferences written by the location callback, not from
        // latCurrent and longCurrent. location_address is also read from preferences.
        soap.put("longitude", PreferencesUtils.getString("location_lng"))
        soap.put("latitude", PreferencesUtils.getString("location_lat"))
        soap.put("location", PreferencesUtils.getString("location_address"))

        SoapUtil.getInstance(context).call(PreferencesUtils.getString("IPAddress") + "BioTimeAppClockIn/soap", "upload_transaction", soap, true, null, object : SoapClient.ISoapUtilCallback {
            @Throws(JSONException::class)
            override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, msg: String?) {
                LogUtil.d(result.toString())
                // The reply must be a JSON object. getString throws JSONException when location is
                // absent, which is why the callback declares that exception.
                val obj = JSONObject(result.toString())
                val strMsg = obj.getString("location")
                if (!TextUtils.isEmpty(strMsg)) {
                    dialog.showDialog("", strMsg)
                }
                // Posts UPClockData with value 1, so other subscribers can react to the new punch.
                EventBus.getDefault().post(MessageEvent("UPClockData", 1))//上传数据
                // The photo is cleared only on success, so it is not sent again with a later
                // punch.
                if (strImgHead!!.isNotEmpty()) {
                    strImgHead = ""
                }
            }

            override fun onFailure(exception: Exception?, msg: String?) {
                dialog.hideProgressDialog()
            }

            override fun onFinish(result_Code: String?, str_msg: String?) {
                // For codes other than -10001, closing the message dialog finishes this activity.
                // For -10001, the server message is shown in a dialog instead. The progress dialog
                // is hidden in both cases.
                if (result_Code != "-10001") {
                    dialog.setOnDismissListener { finish() }
                } else {
                    CustomMessageDialog(this@MenuActivity, "Prompt", str_msg, false)
                }
                hideProgressDialog()
            }
        })
    }

    /**
     * Runs only when fine location is granted. It checks the device location settings against
     * locationRequest. If they are met, it subscribes to repeating fixes on the calling thread's
     * looper; if not, it asks the system to resolve them.
     */
    private fun locationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val builder: LocationSettingsRequest.Builder
            // setAlwaysShow(true) asks for the settings dialog to appear whenever a resolution is
            // needed.
            builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true)
            val locationSettingsResponseTask: Task<LocationSettingsResponse> = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
            // The listener runs when the settings check completes, on the main thread.
            locationSettingsResponseTask.addOnCompleteListener { task ->
                try {
                    // getResult rethrows an ApiException when the settings check failed, which
                    // sends control to the catch below.
                    task.getResult(ApiException::class.java)
                    // The callback receives fixes at the 3 to 5 second rate set in onCreate.
                    mFusedLocationClient?.requestLocationUpdates(locationRequest, object : LocationCallback() {
                        override fun onLocationResult(locationResult: LocationResult) {
                            val mLastLocation = locationResult.lastLocation

                            // A mock fix sets IsMock and disables the center button. The next
                            // genuine fix clears the flag and enables the button again.
                            if(AppUtils.checkMockLocations(this@MenuActivity,mLastLocation)){

                                Log.e("IsMock:::","mock")
                                AppUtils.showToast(this@MenuActivity,"Detected Proxy Location, Punch disabled.")
                                PreferencesUtils.putBoolean("IsMock",true)
                                centerView.isEnabled = false
                            }else {
                                PreferencesUtils.putBoolean("IsMock", false)
                                centerView.isEnabled = true
                                // A coordinate of exactly 0.0 on either axis is ignored; for
                                // example, (0.0, 32.5) keeps the previous values. An accepted fix
                                // updates the fields and the preferences the punch uploads read,
                                // and starts a geocoding thread.
                                if (mLastLocation.latitude != 0.0 && mLastLocation.longitude != 0.0) {
                                    latCurrent = mLastLocation.latitude
                                    longCurrent = mLastLocation.longitude
                                    getAddress(context, mLastLocation.latitude, mLastLocation.longitude)
                                    PreferencesUtils.putString("location_lat", mLastLocation.latitude.toString())
                                    PreferencesUtils.putString("location_lng", mLastLocation.longitude.toString())
                                }

                                LogUtil.d(TAG, "addOnCompleteListener " + mLastLocation.latitude + "  " + mLastLocation.longitude)
                            }
                        }
                    }, Looper.myLooper())

                } catch (exception: ApiException) {
                    // Only RESOLUTION_REQUIRED is acted on. Any other status leaves the dialog
                    // unshown.
                    when (exception.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                            // startIntentSenderForResult and handle the result in onActivityResult.

                            try {
                                val resolveApiException = exception as ResolvableApiException
                                // The user's choice comes back to onActivityResult under
                                // REQUEST_CHECK_SETTINGS.
                                resolveApiException.startResolutionForResult(this@MenuActivity, REQUEST_CHECK_SETTINGS)
                            } catch (e: IntentSender.SendIntentException) {
                                LogUtil.d("IntentSender.SendIntentException" + e.message)
                            } catch (e: ClassCastException) {
                                LogUtil.d("ClassCastException" + e.message)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs MenuGeocodeTask on a new background thread, so the location callback is not blocked.
     */
    private fun getAddress(context: Context, lat: Double, lng: Double) {
        Thread(Runnable { MenuGeocodeTask(context, lat, lng).run() }).start()
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a new file from createImageFile. It returns
     * a file Uri for Glide to load.
     */
    @Throws(IOException::class)
    private fun getTempImgUri(context: Context, bitmap: Bitmap): Uri {
        val tempImgFile = createImageFile(context)
        val fo = FileOutputStream(tempImgFile)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo)
        fo.flush()

        return Uri.fromFile(tempImgFile)
    }

    /**
     * Creates an empty .jpg under the Img folder of the app-private easyTimePro directory,
     * creating the folder if needed. The name starts with the current time in milliseconds, and
     * createTempFile adds a random part, so two calls in the same millisecond still get different
     * names. Returns null if creation fails.
     */
    private fun createImageFile(inContext: Context): File? {
        val timeStamp = System.currentTimeMillis().toString()
        val storageDir = File(inContext.getDir("easyTimePro", Context.MODE_PRIVATE).absolutePath + "/Img")
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }
        var image: File?
        try {
            // createTempFile needs a prefix of at least three characters, and the millisecond
            // timestamp is always longer than that.
            image = File.createTempFile(timeStamp, ".jpg", storageDir.absoluteFile)
        } catch (e: IOException) {
            e.printStackTrace()
            image = null
        }
        return image
    }

    /**
     * Punch dialog for attendance and outdoor punches. It reads the activity's shared lists when
     * it builds its view and writes the chosen codes and photo back into activity fields. A list
     * that has not arrived from the server by the time the dialog builds is not shown.
     */
    inner class Photo(context: Context) : BaseDialog<Photo>(context), OnClickListener {
        private var inflate: View? = null
        private var summaryStr: String? = null
        private var strOldIsp: String = ""
        private var strOldIswc: String = ""
        private var strOldIsFk: String = ""
        private var selectedScheduleId: String = ""
        private var selectedScheduleName: String = ""
        private var selectedClientName: String = ""
        private var selectedClientId: Int = -1
        private var clientPojos: List<ClientPojo> = ArrayList()
        /**
         * Adapter behind the company AutoCompleteTextView. getCompanyList pushes each new search
         * result into it.
         */
        var mDepartmentArrayAdapter: DepartmentArrayAdapter

        init {
            // clientPojos starts as an ArrayList, so the cast to MutableList holds at
            // construction.
            mDepartmentArrayAdapter = DepartmentArrayAdapter(mContext, R.layout.dropdown, clientPojos as MutableList<ClientPojo>)
            setCanceledOnTouchOutside(false)
            // Loads an initial suggestion list, with an empty search, as soon as the dialog is
            // created.
            getCompanyList("")
        }

        /**
         * Starts the camera through the activity, so the result comes back to
         * MenuActivity.onActivityResult with req as the request code.
         */
        private fun fireIntent(req: Int) {
            val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            startActivityForResult(i, req)
        }

        /**
         * Builds the dialog at 85 percent of the screen width. The required-field markers follow
         * the ISPhoto, ISWorkCOde and ISFuncationKey preferences, and the spinners are filled from
         * the activity's lists. appPunchStatus and outDoorStatus decide which of the attendance
         * and outdoor sections are shown.
         */
        @SuppressLint("SetTextI18n")
        override fun onCreateView(): View? {
            widthScale(0.85f)
            showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
            dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
            inflate = View.inflate(context, R.layout.dialog_punch, null)
            if (inflate != null) {
                LogUtil.d("outDoorStatus", "outDoorStatus" + outDoorStatus)
                // The same three flags are checked again at bt_ok.
                strOldIsp = PreferencesUtils.getString("ISPhoto")!!
                strOldIswc = PreferencesUtils.getString("ISWorkCOde")!!
                strOldIsFk = PreferencesUtils.getString("ISFuncationKey")!!

                // Each marker is shown only when its flag is exactly "1".
                inflate!!.findViewById<TextView>(R.id.tv_isforce_photo).visibility = if (!TextUtils.isEmpty(strOldIsp) && strOldIsp == "1") View.VISIBLE else View.GONE
                inflate!!.findViewById<TextView>(R.id.tv_isforce_wc).visibility = if (!TextUtils.isEmpty(strOldIswc) && strOldIswc == "1") View.VISIBLE else View.GONE
                inflate!!.findViewById<TextView>(R.id.tv_isforce_fk).visibility = if (!TextUtils.isEmpty(strOldIsFk) && strOldIsFk == "1") View.VISIBLE else View.GONE

                listStrw.clear()

                for (listw in listW) {
                    listStrw.add(listw.name)
                }

                // The selection defaults to the last entry when there is data.
                if (listStrw.size > 0) {
                    val spinnerWordcode = inflate!!.findViewById<NiceSpinner>(R.id.spinner_wordcode)
                    spinnerWordcode.attachDataSource(listStrw)
                    spinnerWordcode.mSelectedIndex = listStrw.size - 1
                }

                listStrc.clear()

                for (listc in listC) {
                    listStrc.add(listc.name)
                }
                LogUtil.d(TAG, "getFunctionKeyorPunchType listStrc $listStrc")

                if (listStrc.size > 0) {
                    val spinnerFunction = inflate!!.findViewById<NiceSpinner>(R.id.spinner_function)
                    spinnerFunction.attachDataSource(listStrc)
                    spinnerFunction.mSelectedIndex = listStrc.size - 1
                }

                // This block runs only when outdoor is on and customers were loaded.
                // showOutdoorViews below sets the same spinners again for the outdoor layouts.
                if (outDoorStatus == 1) {
                    if (companiesDataCount > 0) {
                        // Position 0 is UnScheduled, which hides the schedule-name row; any other
                        // position shows it.
                        inflate!!.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).addOnItemClickListener { parent, view, position, id ->
                            if (position == 0) {
                                inflate!!.findViewById<LinearLayout>(R.id.scheduleNameLayout).visibility = View.GONE
                            } else {
                                inflate!!.findViewById<LinearLayout>(R.id.scheduleNameLayout).visibility = View.VISIBLE
                            }
                        }

                        // The order matters: index 0 must stay UnScheduled, because the listeners
                        // and defaults treat position 0 as unscheduled.
                        scheduleTypeList.clear()
                        scheduleTypeList.add("UnScheduled")
                        scheduleTypeList.add("Scheduled")
                        inflate!!.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).attachDataSource(scheduleTypeList)
                        inflate!!.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).mSelectedIndex = 0
                        inflate?.findViewById<LinearLayout>(R.id.scheduleNameLayout)?.visibility = View.GONE
                        // Without schedules, the type is fixed at UnScheduled, the spinner is
                        // disabled, and a note appears in errorText.
                        if (scheduleEmployeeResponseArrayList.size <= 0) {
                            inflate?.findViewById<TextView>(R.id.errorText)?.text = "Schedule not set default=unschedule"
                            inflate?.findViewById<LinearLayout>(R.id.scheduleNameLayout)?.visibility = View.GONE
                            inflate?.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner)?.mSelectedIndex = scheduleTypeList.indexOf("UnScheduled")
                            inflate?.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner)?.isEnabled = false
                        }
                        inflate!!.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).addOnItemClickListener { parent, view, position, id ->
                            if (position == 0) {
                                inflate!!.findViewById<LinearLayout>(R.id.scheduleNameLayout).visibility = View.GONE
                            } else {
                                inflate!!.findViewById<LinearLayout>(R.id.scheduleNameLayout).visibility = View.VISIBLE
                            }
                        }

                        // When this block runs, the attendance section is shown and the outdoor
                        // section hidden, with the radio group to switch between them. The
                        // appPunchStatus branch below adjusts this further.
                        inflate!!.findViewById<LinearLayout>(R.id.attPunchLayout).visibility = View.VISIBLE
                        inflate!!.findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility = View.GONE
                        inflate!!.findViewById<RadioGroup>(R.id.punchGroup).visibility = View.VISIBLE
                        inflate!!.findViewById<LinearLayout>(R.id.lineContainer).visibility = View.VISIBLE

                        // The outdoor punch types are the PunchTypeEnum names in declaration
                        // order. The submit code maps CHECK_IN's name to 0 and every other name to
                        // 1.
                        outdoorPunchTypeList.clear()
                        for (punchTypeEnum in PunchTypeEnum.values()) {
                            outdoorPunchTypeList.add(punchTypeEnum.punchTypeName)
                        }
                        inflate!!.findViewById<NiceSpinner>(R.id.outdoor_spinner_function).attachDataSource(outdoorPunchTypeList)

                        // Schedule names default to the last entry.
                        if (scheduleNameList.size > 0) {
                            inflate!!.findViewById<NiceSpinner>(R.id.scheduleNameSpinner).attachDataSource(scheduleNameList)
                            inflate!!.findViewById<NiceSpinner>(R.id.scheduleNameSpinner).mSelectedIndex = scheduleNameList.size - 1
                        }
                    }
                }

                // Cleared so that a photo from an earlier dialog is not submitted with this one.
                // It is cleared again at the end of the block.
                strImgHead = ""

                // These replace the listStrw/listStrc sources set above whenever the server lists
                // are not empty. The work code defaults to the last entry and the function key to
                // the first.
                if (workCodeNamesList.isNotEmpty()) {
                    inflate!!.findViewById<NiceSpinner>(R.id.spinner_wordcode).attachDataSource(workCodeNamesList)
                    inflate!!.findViewById<NiceSpinner>(R.id.spinner_wordcode).mSelectedIndex = workCodeNamesList.size - 1
                }
                if (functionKeyNamesList.isNotEmpty()) {
                    inflate!!.findViewById<NiceSpinner>(R.id.spinner_function).attachDataSource(functionKeyNamesList)
                    inflate!!.findViewById<NiceSpinner>(R.id.spinner_function).mSelectedIndex = 0
                }

                // Layout by (appPunchStatus, outDoorStatus). With (1, 0), attendance only: outdoor
                // and the selector line are hidden. With (1, 1), the attendance section shows with
                // the radio selector to switch. With (0, 1), outdoor only: the attendance radio is
                // hidden. (0, 0) never reaches here, because onClick stops first.
                if (appPunchStatus == 1) {
                    inflate!!.findViewById<LinearLayout>(R.id.lineContainer).visibility = View.VISIBLE
                    inflate!!.findViewById<LinearLayout>(R.id.attPunchLayout).visibility = View.VISIBLE

                    if (outDoorStatus == 0) {
                        inflate!!.findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility = View.GONE
                        inflate!!.findViewById<View>(R.id.line).visibility = View.GONE
                        inflate!!.findViewById<RadioButton>(R.id.outdoorPunchRadio).visibility = View.GONE
                        inflate!!.findViewById<LinearLayout>(R.id.lineContainer).visibility = View.GONE
                    } else {
                        inflate!!.findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility = View.GONE
                        showOutdoorViews(inflate)
                    }
                } else {
                    inflate!!.findViewById<LinearLayout>(R.id.attPunchLayout).visibility = View.GONE
                    inflate!!.findViewById<LinearLayout>(R.id.lineContainer).visibility = View.GONE

                    if (outDoorStatus == 1) {
                        inflate!!.findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility = View.VISIBLE
                        inflate!!.findViewById<View>(R.id.line).visibility = View.GONE
                        inflate!!.findViewById<RadioButton>(R.id.attPunchRadio).visibility = View.GONE
                        showOutdoorViews(inflate)
                    }
                }
                strImgHead = ""
            }
            return inflate
        }

        /**
         * Sets up the outdoor section: the schedule-type listener, UnScheduled as the default, the
         * punch types, the schedule names and the company spinner. The company spinner's source
         * depends on whether schedules exist.
         */
        private fun showOutdoorViews(view: View?) {
            // Choosing Scheduled clears the typed company name and swaps the free-text field for
            // the company spinner; UnScheduled does the reverse.
            view!!.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).addOnItemClickListener{ _, _, position, _ ->
                val isVisible : Boolean
                if (position == 0) {
                    isVisible = false
                }else {
                    findViewById<AutoCompleteTextView>(R.id.companyNameEt).setText("")
                    isVisible = true
                }
                showUnscheduledLayout(isVisible)
            }
            // outDoorStatus is checked again here, so a call while it is 0 only installs the
            // listener.
            if (outDoorStatus == 1) {
                scheduleTypeList.clear()
                scheduleTypeList.add("UnScheduled")
                scheduleTypeList.add("Scheduled")
                view.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).attachDataSource(scheduleTypeList)
                view.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner).mSelectedIndex = 0

                showUnscheduledLayout(false)

                // Without schedules, the note is shown and the spinner is left enabled.
                if (scheduleEmployeeResponseArrayList.size <= 0) {
                    inflate?.findViewById<TextView>(R.id.errorText)?.text = "Schedule not set. Default type is unscheduled"
                    inflate?.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner)?.mSelectedIndex = scheduleTypeList.indexOf("UnScheduled")
                    inflate?.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner)?.isEnabled = true
                }

                outdoorPunchTypeList.clear()
                for (punchTypeEnum in PunchTypeEnum.values()) {
                    outdoorPunchTypeList.add(punchTypeEnum.punchTypeName)
                }
                view.findViewById<NiceSpinner>(R.id.outdoor_spinner_function).attachDataSource(outdoorPunchTypeList)

                if (scheduleNameList.size > 0) {
                    view.findViewById<NiceSpinner>(R.id.scheduleNameSpinner).attachDataSource(scheduleNameList)
                    view.findViewById<NiceSpinner>(R.id.scheduleNameSpinner).mSelectedIndex = scheduleNameList.size - 1
                }

                // With schedules, the company spinner lists the clients from those schedules;
                // otherwise it lists the customers from getCompaniesData. An empty source returns
                // early and leaves the spinner as it was. The selection defaults to the last
                // company.
                if (scheduleEmployeeResponseArrayList.size > 0) {
                    if (companyList.size <= 0) return
                    view.findViewById<NiceSpinner>(R.id.companyNameSpinner).attachDataSource(ArrayList(companyList))
                    view.findViewById<NiceSpinner>(R.id.companyNameSpinner).mSelectedIndex = companyList.size - 1
                } else {
                    if (unScheduledCompanyList.size <= 0) return
                    view.findViewById<NiceSpinner>(R.id.companyNameSpinner).attachDataSource(ArrayList(unScheduledCompanyList))
                    view.findViewById<NiceSpinner>(R.id.companyNameSpinner).mSelectedIndex = unScheduledCompanyList.size - 1
                }
            }
        }

        /**
         * Shows the company label, company spinner and schedule-name row together, and shows the
         * free-text company field exactly when they are hidden.
         */
        private fun showUnscheduledLayout(isVisible: Boolean) {
            val visible  =  if (isVisible) View.VISIBLE else View.GONE
            inflate?.findViewById<TextView>(R.id.lbl_company)?.visibility =visible
            inflate?.findViewById<NiceSpinner>(R.id.companyNameSpinner)?.visibility = visible
            inflate?.findViewById<LinearLayout>(R.id.scheduleNameLayout)?.visibility = visible
            // The free-text field and the company spinner are never visible at the same time.
            inflate?.findViewById<AutoCompleteTextView>(R.id.companyNameEt)?.setVisibility(if (isVisible) View.GONE else View.VISIBLE)
        }

        /**
         * Runs before the dialog shows. It asks for the current address through a GetAds event,
         * wires every button to onClick and sets up the company search.
         */
        override fun setUiBeforShow() {
            // The activity's onEvent handles GetAds_Result events, which carry the coordinates and
            // the address.
            EventBus.getDefault().post(MessageEvent("GetAds", 1))
            findViewById<ImageView>(R.id.dismissImage).setOnClickListener(this)
            findViewById<Button>(R.id.outdoor_cancel).setOnClickListener(this)
            findViewById<Button>(R.id.bt_cancel).setOnClickListener(this)
            findViewById<FrameLayout>(R.id.lay_camera_pp).setOnClickListener(this)
            findViewById<FrameLayout>(R.id.out_lay_camera_pp).setOnClickListener(this)
            findViewById<Button>(R.id.bt_ok).setOnClickListener(this)
            findViewById<Button>(R.id.out_bt_ok).setOnClickListener(this)
            // A threshold of 1 shows suggestions from the first typed character.
            findViewById<AutoCompleteTextView>(R.id.companyNameEt).threshold = 1
            findViewById<AutoCompleteTextView>(R.id.companyNameEt).setAdapter(mDepartmentArrayAdapter)

            findViewById<AutoCompleteTextView>(R.id.companyNameEt).addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every non-empty change sends a new customers_new search with the full text.
                    // Clearing the field sends none.
                    if(s?.length!! > 0){
                        getCompanyList(s.toString())
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })

            // position indexes clientPojos. Each search response replaces that list, so position
            // refers to the list the adapter was last given.
            findViewById<AutoCompleteTextView>(R.id.companyNameEt).onItemClickListener = OnItemClickListener { _, _, position, _ ->
                findViewById<AutoCompleteTextView>(R.id.companyNameEt).setText("" + clientPojos[position].customer_name)
                val clientId = clientPojos[position].cust_id
            }

            // The radio group switches between the two sections. The hidden indicator is made
            // INVISIBLE rather than GONE, so both indicators keep their space.
            findViewById<RadioGroup>(R.id.punchGroup).setOnCheckedChangeListener { group, checkedId ->
                if (findViewById<RadioButton>(R.id.attPunchRadio).id == checkedId){
                    findViewById<LinearLayout>(R.id.attPunchLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.attIndicator).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.outdoorIndicator).visibility = View.INVISIBLE // to keep space between list
                }else{
                    findViewById<LinearLayout>(R.id.attPunchLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.outdoorPunchLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.attIndicator).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.outdoorIndicator).visibility = View.VISIBLE
                }
            }
        }

        /**
         * Resets the photo and the outdoor selections and clears the image views and the summary,
         * so a reopened dialog starts empty.
         */
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            strImgHead = ""
            outdoorPunchType = ""
            selectedScheduleId = ""
            travelmode = ""
            selectedScheduleName = ""
            selectedClientId = -1
            inflate?.findViewById<ImageView>(R.id.outdoor_img_camera_pp)?.setImageBitmap(null)
            inflate?.findViewById<ImageView>(R.id.img_camera_pp)?.setImageBitmap(null)
            inflate?.findViewById<EditText>(R.id.summary)?.setText("")
            inflate?.invalidate()
        }

        @SuppressLint("SetTextI18n")
        override fun onClick(v: View) {
            when (v.id) {
                // All three close buttons only dismiss; nothing is submitted.
                R.id.outdoor_cancel, R.id.dismissImage, R.id.bt_cancel -> {dismiss()}
                // Attendance submit. It maps the spinner indexes to codes, then checks the
                // required photo, work code and function key in that order, then the location. It
                // submits before dismissing.
                R.id.bt_ok -> {// attPunchBt
                    val pTypePosition = inflate?.findViewById<NiceSpinner>(R.id.spinner_function)!!.mSelectedIndex
                    val wordCodePosition = inflate?.findViewById<NiceSpinner>(R.id.spinner_wordcode)!!.mSelectedIndex
                    try {
                        // An index equal to the list size means no selection and gives an empty
                        // code; for example, with three function keys, index 3 gives "". Any
                        // out-of-range index throws, and both codes are cleared.
                        strPunchType = if (pTypePosition == functionKeyList.size) "" else functionKeyList[pTypePosition].code
                        strWorkCode = if (wordCodePosition == workCodeList.size) "" else workCodeList[wordCodePosition].code
                    } catch (ex: Exception) {
                        strPunchType = ""
                        strWorkCode = ""
                    }

                    // Each requirement applies only when its flag is "1". The photo check looks at
                    // strImgHead, which onActivityResult fills.
                    if (!TextUtils.isEmpty(strOldIsp) && strOldIsp == "1" && TextUtils.isEmpty(strImgHead))
                    {
                        AppUtils.showToast(context, getString(R.string.NophotoTip))
                        return
                    }

                    if (!TextUtils.isEmpty(strOldIswc) && strOldIswc == "1" && TextUtils.isEmpty(strWorkCode))
                    {
                        AppUtils.showToast(context, getString(R.string.workcode_required))
                        return
                    }

                    if (!TextUtils.isEmpty(strOldIsFk) && strOldIsFk == "1" && TextUtils.isEmpty(strPunchType))
                    {
                        AppUtils.showToast(context, getString(R.string.NOFK))
                        return
                    }

                    // The location must already be known, either from the location callback or
                    // from the GetAds_Result event.
                    if (latCurrent == 0.0 || longCurrent == 0.0 || TextUtils.isEmpty(strAddressCurrent)) {
                        AppUtils.showToast(context, getString(R.string.noLocation))
                        return
                    }

                    // The request is built before dismiss, so it still reads the photo that the
                    // detach handler clears.
                    submitAttendancePunchRecord(strPunchType, strWorkCode)
                    dismiss()
                }
                // The camera and storage permissions are requested before the attendance capture.
                R.id.lay_camera_pp -> checkPermission(object : permission.statusbar.PermissionActivity.CheckPermListener {
                    override fun superPermission() {
                        fireIntent(TAKE_PICTURE)
                    }
                }, R.string.camera, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

                // Outdoor submit. It resolves the selections by spinner index, then checks the
                // photo, punch type, scheduled fields and summary in that order. The first failure
                // is shown in errorText.
                R.id.out_bt_ok -> {

                    val pTypePosition = inflate?.findViewById<NiceSpinner>(R.id.outdoor_spinner_function)!!.mSelectedIndex
                    val scheduleTypePosition = inflate?.findViewById<NiceSpinner>(R.id.scheduleTypeSpinner)!!.mSelectedIndex
                    val schedulePosition = inflate?.findViewById<NiceSpinner>(R.id.scheduleNameSpinner)!!.mSelectedIndex
                    val companyNamePosition = inflate?.findViewById<NiceSpinner>(R.id.companyNameSpinner)!!.mSelectedIndex

                    summaryStr = inflate?.findViewById<EditText>(R.id.summary)!!.text?.toString()?.trim()

                    // Same no-selection rule as for attendance: an index equal to the list size,
                    // or out of range, gives an empty punch type, which fails the check below.
                    outdoorPunchType = try {
                        if(pTypePosition == outdoorPunchTypeList.size) "" else outdoorPunchTypeList[pTypePosition]
                    } catch (ex: Exception) { "" }

                    // Either UnScheduled or Scheduled, the two entries set up for this spinner.
                    val scheduleType = scheduleTypeList[scheduleTypePosition]

                    // Taken by the schedule spinner's position. Null fields become empty strings.
                    if (scheduleEmployeeResponseArrayList.size != 0) {
                        selectedScheduleId = scheduleEmployeeResponseArrayList[schedulePosition].id ?: ""
                        selectedScheduleName = scheduleEmployeeResponseArrayList[schedulePosition].schedule_name ?: ""
                    }

                    // Without schedules, the company index reads the getCompaniesData list; with
                    // schedules, it reads the flattened clients of all schedules. -1 marks no
                    // client.
                    if (scheduleEmployeeResponseArrayList.size <= 0) {
                        if (unScheduledClientDetailList.size != 0) {
                            selectedClientId = unScheduledClientDetailList[companyNamePosition].id ?: -1
                        }
                    } else {
                        if (clientDetailList.size != 0) {
                            selectedClientId = clientDetailList[companyNamePosition].id ?: -1
                        }
                    }

                    // Every outdoor punch needs a photo, whatever the ISPhoto flag says.
                    if (TextUtils.isEmpty(strImgHead)) {
                        inflate?.findViewById<TextView>(R.id.errorText)!!.text = " **" + getString(R.string.outdoor_no_photo)
                        return
                    } else inflate?.findViewById<TextView>(R.id.errorText)!!.text = ""

                    if (outdoorPunchType.isNullOrEmpty()) {
                        inflate?.findViewById<TextView>(R.id.errorText)!!.text = " **" + getString(R.string.no_punch_type)
                        return
                    } else inflate?.findViewById<TextView>(R.id.errorText)!!.text = ""

                    // For an unscheduled punch, the client is whatever was typed in the free-text
                    // field.
                    if (scheduleType != "Scheduled") { // unscheduled

                        selectedClientName = findViewById<AutoCompleteTextView>(R.id.companyNameEt).text.toString()
                    }

                    // A scheduled punch needs a schedule name and a client id of 0 or more. An
                    // unscheduled punch sends no schedule.
                    if (scheduleType == "Scheduled") {
                        if (selectedScheduleName.isEmpty()) {
                            inflate?.findViewById<TextView>(R.id.errorText)!!.text = " ** Schedule Name is required"
                            return
                        } else inflate?.findViewById<TextView>(R.id.errorText)!!.text = ""

                        if (selectedClientId < 0) {
                            inflate?.findViewById<TextView>(R.id.errorText)!!.text = " ** Client Name is required"
                            return
                        } else inflate?.findViewById<TextView>(R.id.errorText)!!.text = ""
                    }else {
                        selectedScheduleId = ""
                        selectedScheduleName = ""
                    }

                    // A summary is required for every outdoor punch. It is trimmed first, so
                    // whitespace alone fails.
                    if (summaryStr.isNullOrEmpty()) {
                        inflate?.findViewById<TextView>(R.id.errorText)!!.text = " ** Please add Summary"
                        return
                    } else inflate?.findViewById<TextView>(R.id.errorText)!!.text = ""

                    LogUtil.d("validateSubmit", " $outdoorPunchType selectedScheduleType $scheduleType selectedScheduleName $selectedScheduleName" +
                            " selectedScheduleId $selectedScheduleId selectedClientName $selectedClientId ")

                    // Shown here and hidden from the request's onFinish or onFailure.
                    showProgressDialog(true)
                    submitOutdoorPunchRecord(scheduleType, selectedScheduleId, selectedClientId, selectedClientName, summaryStr, true)
                    dismiss()

                }
                R.id.out_lay_camera_pp -> checkPermission( object : permission.statusbar.PermissionActivity.CheckPermListener {
                    override fun superPermission() {
                        fireIntent(TAKE_OUTDOOR_PICTURE)
                    }
                }, R.string.camera, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        /**
         * Puts the returned photo into the outdoor or the attendance image view. It does nothing
         * before the view exists.
         */
        fun setImageInsideDialog(avatar: Bitmap, isOutData: Boolean) {
            if (inflate == null) return

            val cpp = if (isOutData)
                inflate!!.findViewById<ImageView>(R.id.outdoor_img_camera_pp) ?: return
            else
                inflate!!.findViewById<ImageView>(R.id.img_camera_pp) ?: return

            cpp.setImageBitmap(avatar)
        }

        /**
         * Uploads an outdoor punch with the current date and time in the device's default time
         * zone, as yyyy-MM-dd and HH:mm:ss. It also sends the location from preferences and the
         * photo.
         */
        private fun submitOutdoorPunchRecord(scheduleType: String, selectedScheduleId: String, selectedClientId: Int,
                                             selectedClientName: String, summary: String?, showProgress: Boolean) {

            inflate?.findViewById<TextView>(R.id.errorText)?.visibility = View.GONE

            val val_URL = PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap"

            val soap = SoapParams()
            // The date and the time come from two separate Date objects, formatted independently.
            val val_Date: String = SimpleDateFormat("yyyy-MM-dd").format(Date())
            val val_Time: String = SimpleDateFormat("HH:mm:ss").format(Date())

            soap.put("date", val_Date)
            // Encodings: schedule_type is 0 for Scheduled and 1 otherwise. punch_type is 0 for the
            // CHECK_IN name and 1 for any other. client_id is sent only for scheduled punches
            // (else -1), and client_name only for unscheduled ones (else empty).
            soap.put("schedule_type", if (scheduleType == "Scheduled") 0 else 1)
            soap.put("punch_type", if (outdoorPunchType == PunchTypeEnum.CHECK_IN.punchTypeName) 0 else 1)
            soap.put("punch_time", val_Time)
            soap.put("schedule_id", selectedScheduleId)
            soap.put("client_id", if (scheduleType == "Scheduled") selectedClientId else -1)
            soap.put("client_name", if (scheduleType == "Scheduled") "" else selectedClientName)
            soap.put("summary", summary)
            soap.put("longitude", PreferencesUtils.getString("location_lng"))
            soap.put("latitude", PreferencesUtils.getString("location_lat"))
            soap.put("capture", if (TextUtils.isEmpty(strImgHead)) "" else strImgHead)
            soap.put("address", PreferencesUtils.getString("location_address"))

            LogUtil.d(TAG, "submitOutdoorPunchRecord " + soap.paramsList)
            // The outdoor apply call. showProgress is passed through; out_bt_ok passes true.
            SoapUtil.getInstance(this@MenuActivity).call(val_URL, "apply", soap, showProgress, null, object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, msg: String?) {
                    LogUtil.d(TAG, "BioTimeAppClockIn onSuccess: $result")
                    // The reply's message is shown in a dialog.
                    if (!TextUtils.isEmpty(msg)){
                        CustomMessageDialog(this@MenuActivity, msg, true)
                    }

                    // On success, the photo and its preview are cleared so they are not sent
                    // again.
                    if (strImgHead!!.isNotEmpty()) {
                        strImgHead = ""
                        inflate?.findViewById<ImageView>(R.id.outdoor_img_camera_pp)?.setImageBitmap(null)
                    }
                    dismiss()
                }

                // On failure, the dialog closes and the progress dialog is hidden.
                override fun onFailure(exception: Exception?, msg: String?) {
                    Log.d(TAG, "BioTimeAppOutDoorManagement Outdoor Punch onFailure: $msg")
                    dismiss()
                    hideProgressDialog()
                }

                override fun onFinish(result_Code: String?, str_msg: String?) {
                    LogUtil.d(TAG, "**onFinish**")
                    LogUtil.d(TAG, "onFinish: ${result_Code}message$str_msg")
                    // For code -10001, the server message is shown in a dialog. The progress
                    // dialog is hidden for every code.
                    if (result_Code == "-10001") {
                        CustomMessageDialog(this@MenuActivity, "Prompt", str_msg, false)
                    }

                    hideProgressDialog()
                }
            })

        }

        /**
         * Searches customers_new with the typed text, replaces clientPojos with the parsed list
         * and hands it to the autocomplete adapter. Failures are only printed.
         */
        private fun getCompanyList(search_item: String) {
            val val_URL = PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap"
            val soap = SoapParams()
            soap.put("search_item", search_item)
            // Runs on every keystroke, without a progress dialog.
            SoapUtil.getInstance(this@MenuActivity).call(val_URL, "customers_new", soap, false, null, object : SoapClient.ISoapUtilCallback {
                override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, msg: String?) {

                    LogUtil.e(TAG, "getCompanyList $result")
                    (clientPojos as? MutableList)?.clear()
                    // The old list is emptied before it is replaced, so anything still holding it
                    // sees it empty.
                    clientPojos = gson.fromJson<List<ClientPojo>>(result.toString(), object : TypeToken<List<ClientPojo>>() {

                    }.type)
                    mDepartmentArrayAdapter.setData(clientPojos)

                }

                override fun onFailure(exception: Exception?, msg: String?) {
                    exception?.printStackTrace()
                }

                override fun onFinish(result_Code: String?, str_msg: String?) {

                }
            })

        }
    }

    /**
     * Wires the grid, then starts the function-key and work-code requests. It loads schedules from
     * the intent or, with outdoor on, from the server, and finally prepares the views and the
     * location request. None of these requests shows a progress dialog, so the lists fill in after
     * the screen appears.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        // Created before any click, so locationUpdates can use it.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Registered before any event can be delivered, so sticky GetAds_Result events are
        // received.
        EventBus.getDefault().register(this)
        lay_Settings.setOnClickListener(this)
        lay_Notifications.setOnClickListener(this)
        lay_Announcement.setOnClickListener(this)
        lay_Reports.setOnClickListener(this)
        lay_Approvals.setOnClickListener(this)
        lay_Contact.setOnClickListener(this)
        lay_Attendance.setOnClickListener(this)
        lay_Profile.setOnClickListener(this)
        lay_Request.setOnClickListener(this)
        lay_Schedule.setOnClickListener(this)
        lay_exit_menu.setOnClickListener(this)
        centerView.setOnClickListener(this)
        aremenu.setOnClickListener(this)
        lay_outdoor.setOnClickListener(this)

        // One SoapUtil instance sends both catalog requests, and neither request depends on the
        // other.
        val soapUtil = SoapUtil.getInstance(context)
        // This request is sent with null params, unlike work_code. Function keys with empty names
        // are left out of the list, and so of the spinner.
        soapUtil.call(PreferencesUtils.getString("IPAddress") + "BioTimeAppManualLog/soap", "category", null, false, null, object : SoapClient.ISoapUtilCallback {
            override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, str_msg: String?) {

                LogUtil.d(TAG, "category onSuccess $result")
                (functionKeyList as? MutableList)?.clear()
                // Replaces the list with the parsed categories whose name is not empty, then
                // rebuilds the names list in the same order.
                functionKeyList = gson.fromJson<List<CategoryM>>(result.toString(), object : TypeToken<List<CategoryM>>() {                }.type).filter { it.name.length > 0 }
                functionKeyNamesList.clear()

                for (functionKey in functionKeyList) {
                    functionKeyNamesList.add(functionKey.name )
                }
            }

            override fun onFailure(exception: Exception?, msg: String?) {}

            override fun onFinish(result_Code: String?, str_msg: String?) {
                LogUtil.d(TAG, "category getPunchType onFinish")
            }
        })

        // Sent with empty params to the same manual-log endpoint.
        soapUtil.call(PreferencesUtils.getString("IPAddress") + "BioTimeAppManualLog/soap", "work_code", SoapParams(), false, null, object : SoapClient.ISoapUtilCallback {
            override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, str_msg: String?) {
                LogUtil.d(TAG, "work_code$result")
                (workCodeList as? MutableList)?.clear()
                // Work codes are not filtered, so an empty name still takes a spinner slot.
                workCodeList = gson.fromJson(result.toString(), object : TypeToken<List<CategoryM>>() {            }.type)

                workCodeNamesList.clear()
                for (listWorkCode in workCodeList){
                    workCodeNamesList.add(listWorkCode.name )
                }
            }

            override fun onFailure(exception: Exception?, msg: String?) {
                exception?.printStackTrace()
            }

            override fun onFinish(result_Code: String?, str_msg: String?) {
                LogUtil.d(TAG, "onFinish work_code  str_result_Code & str_msg $result_Code$str_msg")
            }
        })

        // newIntent adds this extra only for a non-empty list.
        if (intent.hasExtra(SCHEDULE_EMPLOYEE_RESPONSE_LIST)) {
            scheduleEmployeeResponseArrayList = intent.getSerializableExtra(SCHEDULE_EMPLOYEE_RESPONSE_LIST) as MutableList<ScheduleEmployeeResponse>
        }
        // Flattens every schedule's details into clientDetailList and companyList, keeping the two
        // index-aligned. schedule_details and client_details must not be null; null entries inside
        // them are skipped.
        if (scheduleEmployeeResponseArrayList.size > 0) {
            for (scheduleEmployeeResponse in scheduleEmployeeResponseArrayList) {
                if (scheduleEmployeeResponse.schedule_name != null) {
                    scheduleNameList.add(scheduleEmployeeResponse.schedule_name!!)
                }
                val scheduleDetails = scheduleEmployeeResponse.schedule_details
                for (scheduleDetail in scheduleDetails!!) {
                    if (scheduleDetail != null) {
                        val clientDetails = scheduleDetail.client_details
                        for (clientDetail in clientDetails!!) {
                            if (clientDetail != null) {
                                clientDetailList.add(clientDetail)
                                companyList.add(clientDetail.customer_name!!)
                            }
                        }
                    }
                }
            }
        } else {
            // When no schedules were passed in and outdoor is enabled, the schedule list and the
            // customer list are both requested.
            if (outDoorStatus == 1) {
                val soapUtil2 = SoapUtil.getInstance(this)
                val val_URL = PreferencesUtils.getString("IPAddress") + "BioTimeAppOutDoorManagement/soap"
                val soapParams = SoapParams()
                // Seconds since the epoch; for example, 5,999 ms gives 5.
                soapParams.put("current_day", System.currentTimeMillis() / 1000)
                soapUtil2.call(val_URL, "my_schedule", soapParams, false, null, object : SoapClient.ISoapUtilCallback {
                    override fun onSuccess(result: Any?, soapResponse: SoapSerializationEnvelope?, str_msg: String?) {
                        LogUtil.d(TAG, "my_schedule $result")
                        // The old list is cleared, and the derived lists below are cleared before
                        // the rebuild, so a reply replaces entries rather than adding to them.
                        scheduleEmployeeResponseArrayList.clear()

                        // The reply is parsed as a JSON array of ScheduleEmployeeResponse.
                        scheduleEmployeeResponseArrayList = gson.fromJson(result.toString(), object : TypeToken<List<ScheduleEmployeeResponse>>() {                }.type)
                        LogUtil.d(TAG, "my_schedule $scheduleEmployeeResponseArrayList")
                        scheduleNameList.clear()
                        companyList.clear()
                        clientDetailList.clear()

                        for (scheduleEmployeeResponse in scheduleEmployeeResponseArrayList) {
                            if (scheduleEmployeeResponse.schedule_name != null) {
                                scheduleNameList.add(scheduleEmployeeResponse.schedule_name!!)
                                LogUtil.d(TAG, "scheduleNameList : ${scheduleEmployeeResponse.schedule_name}")
                            }
                            val scheduleDetails = scheduleEmployeeResponse.schedule_details
                            for (scheduleDetail in scheduleDetails!!) {
                                if (scheduleDetail != null) {
                                    val clientDetails = scheduleDetail.client_details
                                    for (clientDetail in clientDetails!!) {
                                        if (clientDetail != null) {
                                            clientDetailList.add(clientDetail)
                                            companyList.add(clientDetail.customer_name!!)
                                            Log.d(TAG, "clientDetails : ${clientDetail.customer_name}")
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(exception: Exception?, msg: String?) {
                        exception?.printStackTrace()
                    }

                    override fun onFinish(result_Code: String?, str_msg: String?) {
                        LogUtil.d(TAG, "onFinish BioTimeAppManualLog  str_result_Code & str_msg $result_Code$str_msg")

                    }
                })
                // Sent right after my_schedule, without waiting for its reply. The two replies
                // fill separate lists.
                getCompaniesData()

            }
        }

        // initView runs after the schedule setup. locationRequest is assigned last, before any
        // click can reach locationUpdates.
        initView()
        // High accuracy, with a fix every 5 seconds and none faster than every 3 seconds.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5 * 1000L)
                .setFastestInterval(3 * 1000L)

    }

    /**
     * Unregisters the subscriber registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Request codes: 1 for the settings resolution, and 0 and 5 for the two camera captures.
         * onActivityResult relies on these being distinct.
         */
        private const val REQUEST_CHECK_SETTINGS = 1
        /**
         * Intent extra key for the schedule list that newIntent attaches and onCreate reads.
         */
        private const val SCHEDULE_EMPLOYEE_RESPONSE_LIST = "ScheduleEmployeeResponseList"
        private const val TAKE_OUTDOOR_PICTURE = 5
        private const val TAKE_PICTURE = 0

        /**
         * Builds the launch intent. The list is attached only when it is not empty, and it must be
         * Serializable, such as an ArrayList, for the cast to succeed.
         */
        @JvmStatic
        fun newIntent(context: Context, scheduleEmployeeResponseArrayList: List<ScheduleEmployeeResponse>): Intent {
            val intent = Intent(context, MenuActivity::class.java)
            if (scheduleEmployeeResponseArrayList.isNotEmpty()) {
                intent.putExtra(SCHEDULE_EMPLOYEE_RESPONSE_LIST, scheduleEmployeeResponseArrayList as Serializable)
            }
            return intent
        }
    }
}
