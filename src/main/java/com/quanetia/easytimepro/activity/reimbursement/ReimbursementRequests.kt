/*
 * Holds one reimbursement request as Gson reads it. Each property is marked @Expose and mapped to
 * a snake_case JSON key. Every field is nullable with a null default, so keys missing from a
 * response simply stay null. It implements Serializable so a request can travel in an Intent
 * extra, and the list screen reads status as 1 processing, 2 approved and anything else rejected.
 */
package com.quanetia.easytimepro.activity.reimbursement

import java.io.Serializable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReimbursementRequests(
        @Expose
        @SerializedName("id")
        val id:Long?=null,
        @Expose
        @SerializedName("allowance_type")
        val allowanceType:AllowanceType?=null,
        @Expose
        @SerializedName("purpose_type")
        val purposeType:PurposeType?=null,
        @Expose
        @SerializedName("amount")
        val amount:Double?=null,
        @Expose
        @SerializedName("additional_employee")
        val additionalEmployee:HashMap<String,String>?=null,
        @Expose
        @SerializedName("receipts")
        val receipts:List<String>?=null,
        @Expose
        @SerializedName("receipts_name")
        private val receiptsName:String?=null,
        @Expose
        @SerializedName("rmb_start_date")
        val rmbStartDate:String?=null,
        @Expose
        @SerializedName("rmb_end_date")
        val rmbEndDate:String?=null,
        @Expose
        @SerializedName("remarks")
        val remarks:String?=null,
        @Expose
        @SerializedName("status")
        val status:Int?=null
): Serializable
