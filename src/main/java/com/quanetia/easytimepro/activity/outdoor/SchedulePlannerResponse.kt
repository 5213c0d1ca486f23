/*
 * Serializable planner record, so the detail screen can receive it as an Intent extra.
 */
package com.quanetia.easytimepro.activity.outdoor

import java.io.Serializable

/**
 * Every field has a default, and planner_details starts as an empty list rather than null.
 */
data class SchedulePlannerResponse(
    val id: Int? = null,
    val planner: String? = null,
    val planner_details: MutableList<PlannerDetails> = mutableListOf(),
) : Serializable
