/*
 * Holds one outdoor visit record: employee, client and schedule ids and names, check-in and
 * check-out times with coordinates, in and out images, and a summary.
 */
package com.quanetia.easytimepro.activity.outdoor

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class OutdoorReport(

    @SerializedName("emp_id")
    val empId: String? = null,

    @SerializedName("emp_name")
    val empName: String? = null,

    @SerializedName("client_id")
    val clientId: Int? = null,

    @SerializedName("schedule_id")
    val scheduleId: Int? = null,

    @SerializedName("image_in")
    val imageIn: String? = null,

    @SerializedName("date")
    val date: String? = null,

    @SerializedName("checkin-time")
    val checkinTime: String? = null,

    @SerializedName("checkin-latitude")
    val checkinLatitude: Double? = null,

    @SerializedName("checkin-longitude")
    val checkinLongitude: Double? = null,

    @SerializedName("checkout-time")
    val checkoutTime: String? = null,

    @SerializedName("checkout-latitude")
    val checkoutLatitude: Double? = null,

    @SerializedName("checkout-longitude")
    val checkoutLongitude: Double? = null,

    @SerializedName("summary")
    val summary: String? = null,

    @SerializedName("client_name")
    val clientName: String? = null,

    @SerializedName("schedule_name")
    val scheduleName: String? = null,

    @SerializedName("image_out")
    val imageOut: String? = null
) : Serializable
