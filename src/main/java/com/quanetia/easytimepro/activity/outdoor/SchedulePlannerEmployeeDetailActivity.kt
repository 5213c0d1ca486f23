package com.quanetia.easytimepro.activity.outdoor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.makeramen.roundedimageview.RoundedImageView
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.utils.AppUtils
import kotlinx.android.synthetic.main.dialog_schedule_employee.*
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap

/**
 * Shows one schedule as map markers and as a numbered visit list. The IS_PLANNER extra decides
 * whether the data is a planner or an employee schedule.
 */
class SchedulePlannerEmployeeDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays null until the map callback in initView assigns it, so calls made through ?. before
     * then do nothing.
     */
    private var mGoogleMap: GoogleMap? = null

    /**
     * Only one of these two is ever set, chosen by isPlanner. Reading the other throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scheduleEmployeeResponse: ScheduleEmployeeResponse
    private lateinit var schedulePlannerResponse: SchedulePlannerResponse

    private var isPlanner: Boolean = false

    companion object {
        private const val SCHEDULE_RESPONSE = "schedule_response"
        private const val PLANNER_DETAILS = "planner_details"
        private const val IS_PLANNER = "isplanner"

        /**
         * Pair each overload with the matching flag: use this one with false and the next with
         * true. onCreate reads and casts the extra named by the flag, so a missing extra throws
         * there.
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            scheduleEmployeeResponse: ScheduleEmployeeResponse,
            isPlanner: Boolean
        ): Intent {
            return Intent(context, SchedulePlannerEmployeeDetailActivity::class.java).apply {
                putExtra(SCHEDULE_RESPONSE, scheduleEmployeeResponse)
                putExtra(IS_PLANNER, isPlanner)
            }
        }

        @JvmStatic
        fun newIntent(context: Context, schedulePlannerResponse: SchedulePlannerResponse, isPlanner: Boolean): Intent {
            return Intent(context, SchedulePlannerEmployeeDetailActivity::class.java).apply {
                putExtra(PLANNER_DETAILS, schedulePlannerResponse)
                putExtra(IS_PLANNER, isPlanner)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_schedule_employee)

        // A missing flag reads as false, which takes the employee branch.
        isPlanner = intent.getBooleanExtra(IS_PLANNER, false)
        isPlanner.let {
            if (it) {
                schedulePlannerResponse =
                    intent.getSerializableExtra(PLANNER_DETAILS) as SchedulePlannerResponse
                scheduleNameEditText.setText(schedulePlannerResponse.planner)

            } else {
                scheduleEmployeeResponse =
                    intent.getSerializableExtra(SCHEDULE_RESPONSE) as ScheduleEmployeeResponse
                scheduleNameEditText.setText(scheduleEmployeeResponse.schedule_name)

            }
        }

        // Must run after the response is set, because initView reads it.
        initView()
    }

    private fun initView() {
        mapViewRadio.setOnClickListener(this)
        textViewRadio.setOnClickListener(this)


        changeTitle("Schedule Detail")
        initBaseBackView()

        // The visit list is filled only inside this callback, so without the map fragment both the
        // map and the list stay empty.
        val mapFragment: SupportMapFragment? =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync { googleMap ->
            mGoogleMap = googleMap
            // A SecurityException here is only printed, and the markers below are still drawn.
            try {
                mGoogleMap!!.setMyLocationEnabled(true)
            } catch (ex: SecurityException) {
                ex.printStackTrace()
            }

            if (isPlanner) {
                displaySchedulePlannerMap()
            } else {
                // A null schedule_details list draws nothing and leaves the visit list empty.
                scheduleEmployeeResponse.schedule_details?.let { displayScheduleEmployeeMap(it) }
            }
        }

        // The planner response has no dates or assigner, so those rows are hidden.
        if (isPlanner) {
            text.text = getString(R.string.schedule_planner_detail)
            startDatelayout.visibility = View.GONE
            endDateLayout.visibility = View.GONE
            assignedByLayout.visibility = View.GONE
        } else {
            text.text = getString(R.string.schedule_emp_detail)
            endDate.setText(scheduleEmployeeResponse.end_date)
            startDate.setText(scheduleEmployeeResponse.start_date)
            assignedByEdit.setText(scheduleEmployeeResponse.assigned_by)

            startDatelayout.visibility = View.VISIBLE
            endDateLayout.visibility = View.VISIBLE
            assignedByLayout.visibility = View.VISIBLE
        }

        // Sprinter builds show the text list only
        if ("easytimepro" == "sprinter") {
            rg_house_check.visibility = View.GONE
            mapViewContainer.visibility = View.GONE
            textViewContainer.visibility = View.VISIBLE
            textViewContainer.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    topMargin = 20
                }
        }
    }

    /**
     * Displays schedule planner details on a map view.
     *
     * If the planner details are not empty, every client of every planner detail gets a marker on
     * [mGoogleMap] at its location, titled with the client name and branch and with the planner date
     * and in-clock time as snippet. The camera is moved to each client's location with a zoom level of 9,
     * and a numbered visit entry is inflated for each client ([inflateSchedulePlannerTextDisplay]).
     */
    private fun displaySchedulePlannerMap() {
        // One counter spans all planner details, so the numbers keep running. Two details with 2
        // and 3 clients give Visit 1 to Visit 5.
        var count = 1
        schedulePlannerResponse?.let {
            if (!it.planner_details.isNullOrEmpty()) {
                it.planner_details.forEach { planner ->
                    planner?.client_details?.let {
                        if (it.isNotEmpty()) {
                            it.forEach { client ->
                                client?.apply {
                                    // A missing coordinate becomes 0.0, so that client is placed
                                    // at 0,0 rather than skipped.
                                    val latitude = client.latitude ?: 0.0
                                    val longitude = client.longitude ?: 0.0
                                    val clientSite = LatLng(latitude, longitude)
                                    mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(clientSite, 9F))

                                    // mGoogleMap is already set when this runs. If this call chain
                                    // gave null, the cast would throw.
                                    val marker = mGoogleMap?.addMarker(
                                        MarkerOptions()
                                            .title("${client.customer_name} ${client.branch}")
                                            .snippet("${planner.dates} ${planner.inclock}")
                                            .position(clientSite)
                                    ) as com.google.android.gms.maps.model.Marker
                                    marker.showInfoWindow()

                                    // Passes the current number, then increments it.
                                    inflateSchedulePlannerTextDisplay(planner, client, count++)
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Displays schedule details of an employee on a map view.
     *
     * It iterates through the provided schedule details and for each details, it iterates through the associated
     * client details. For each valid client details, it retrieves the latitude and longitude coordinates,
     * creates a LatLng object representing the location, and adds a marker on the map at that location.
     *
     * The marker's title displays the client name and branch, and the snippet shows the schedule date and
     * in-clock time.
     *
     * Additionally, it keeps track of the visit number and inflates a text view display for each client
     * location, providing further information about the schedule details.
     *
     * @param employee: List of schedule details for an employee.
     * @see inflateScheduleEmployeeTextDisplay
     */

    private fun displayScheduleEmployeeMap(employee: List<ScheduleDetails?>) {
        var count = 1
        employee.forEach {
            // Null entries are skipped and use up no visit number.
            if (it != null) {
                it.client_details?.let { clients ->
                    clients.forEach { client ->
                        client?.apply {
                            val latitude = this.latitude ?: 0.0
                            val longitude = this.longitude ?: 0.0
                            val clientSite = LatLng(latitude, longitude)
                            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(clientSite, 9F))

                            val marker = mGoogleMap?.addMarker(
                                MarkerOptions()
                                    .title("${client.customer_name} ${client.branch}")
                                    .snippet("${it.dates} ${it.inclock}")
                                    .position(clientSite)
                            ) as com.google.android.gms.maps.model.Marker
                            marker.showInfoWindow()

                            inflateScheduleEmployeeTextDisplay(it, client, count++)
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates and populates a view to display schedule planner details for a specific client.
     *
     * This function dynamically creates a view element from an XML layout resource and populates it with
     * information about a client's schedule within a planner.
     *
     * It displays the following details:
     *  - Company logo.
     *  - Client name.
     *  - Formatted time interval representing the in-clock and out-clock times.
     *  - Visit number (incremental count based on provided parameter).
     *
     * The function then adds this populated view to a container layout that displays all schedule planner entries.
     *
     * @param itemData: Object containing details about the schedule planner entry.
     * @param client: Object containing information about the associated client.
     * @param count: Integer representing the visit number or sequence within the planner.
     */

    @SuppressLint("LongLogTag", "SetTextI18n")
    private fun inflateSchedulePlannerTextDisplay(
        itemData: PlannerDetails,
        client: ClientDetails,
        count: Int
    ) {
        val view = View.inflate(context, R.layout.item_applydetail, null)

        // With no logo this logs the text "null".
        Log.d("Company Logo", client.logo?.let { AppUtils.getImgUrl(it) }.toString())
        Glide.with(context)
            .load(client.logo?.let { AppUtils.getImgUrl(it) })
            .asBitmap()
            .placeholder(R.mipmap.defalut_phead)
            .error(R.mipmap.defalut_phead)
            .into(view.findViewById<RoundedImageView>(R.id.img_head_itemad))
        view.findViewById<TextView>(R.id.tv_name_itemad).text = client.customer_name
        view.findViewById<TextView>(R.id.tv_approve_itemad).text =
            "Time (${itemData.inclock} - ${itemData.outclock})"
        // The bottom section of the shared row layout is not used here.
        view.findViewById<LinearLayout>(R.id.lay_bottom_itemad).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_time_itemad).text = "Visit ${count}"
        // Rows are appended in call order and never removed, so the list order matches the visit
        // numbers.
        textViewContainer.addView(view)
    }

    /**
     * Inflates and populates a view to display schedule details for a specific client within an employee's schedule.
     *
     * This function dynamically creates a view element from an XML layout and populates it with information
     * about a client's schedule for a particular visit. It displays the client's logo, name, time interval
     * (in-clock and out-clock), and the current visit number.
     *
     * @param itemData: Object containing details about the schedule, including in-clock and out-clock times.
     * @param client: Object containing information about the client associated with the schedule item.
     * @param count: Integer representing the current visit number.
     */

    @SuppressLint("SetTextI18n")
    private fun inflateScheduleEmployeeTextDisplay(
        itemData: ScheduleDetails,
        client: ClientDetails,
        count: Int
    ) {
        // Uses the same row layout as the planner list. Only the source of the times differs.
        val view = View.inflate(context, R.layout.item_applydetail, null)

        Glide.with(context)
            .load(client.logo?.let { AppUtils.getImgUrl(it) })
            .asBitmap()
            .placeholder(R.mipmap.defalut_phead)
            .error(R.mipmap.defalut_phead)
            .into(view.findViewById<RoundedImageView>(R.id.img_head_itemad))
        view.findViewById<TextView>(R.id.tv_name_itemad).text = client.customer_name
        view.findViewById<TextView>(R.id.tv_approve_itemad).text =
            "Time (${itemData.inclock} - ${itemData.outclock})"
        view.findViewById<LinearLayout>(R.id.lay_bottom_itemad).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_time_itemad).text = "Visit ${count}"
        textViewContainer.addView(view)
    }


    /**
     * Only visibility changes. Both containers keep their content, so switching back needs no
     * redraw.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mapViewRadio -> {
                mapViewContainer.visibility = View.VISIBLE
                textViewContainer.visibility = View.GONE
            }

            R.id.textViewRadio -> {
                mapViewContainer.visibility = View.GONE
                textViewContainer.visibility = View.VISIBLE
            }
        }
    }
}
