/*
 * Serializable pair of an allowance type's numeric id and its name.
 */
package com.quanetia.easytimepro.activity.reimbursement

import java.io.Serializable

data class AllowanceType(
    var id : Int,
    val allowance_type : String
) : Serializable {
}
