/*
 * Holds one employee's schedule assignment: identifying strings, a date range, who assigned it and
 * a list of schedule details.
 */
package com.quanetia.easytimepro.activity.outdoor

import java.io.Serializable

/**
 * Every field defaults to null, so any subset can be omitted; serializing this object also needs
 * each ScheduleDetails entry to be serializable.
 */
data class ScheduleEmployeeResponse(
    val end_date: String? = null,
    val schedule_details: List<ScheduleDetails>? = null,
    val emp_code: String? = null,
    val employee_id: String? = null,
    val employee_name: String? = null,
    val id: String? = null,
    val assigned_by: String? = null,
    val schedule_name: String? = null,
    val start_date: String? = null,
    val photo : String? = null


) : Serializable
