/*
 * Carries clock-in and clock-out strings, dates, a client id and client details, all nullable and
 * Java-serializable.
 */
package com.quanetia.easytimepro.activity.outdoor

import java.io.Serializable
import java.util.ArrayList

data class PlannerDetails(
    val inclock: String? = null,
    val client_details: ArrayList<ClientDetails>? = null,
    val outclock: String? = null,
    val dates: String? = null,
    val client_id: Int? = null
) : Serializable
