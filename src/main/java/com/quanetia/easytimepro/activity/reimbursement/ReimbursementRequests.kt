package com.quanetia.easytimepro.activity.reimbursement

import java.io.Serializable
import q6.a_2
import q6.c_2

/**
 * Serializable, and every field defaults to null, so each reader must handle any value being
 * absent.
 */
data class ReimbursementRequests(
        @a_2
        @c_2("id")
        val id:Long?=null,
        @a_2
        @c_2("allowance_type")
        val allowanceType:AllowanceType?=null,
        @a_2
        @c_2("purpose_type")
        val purposeType:PurposeType?=null,
        @a_2
        @c_2("amount")
        val amount:Double?=null,
        @a_2
        @c_2("additional_employee")
        val additionalEmployee:HashMap<String,String>?=null,
        @a_2
        @c_2("receipts")
        val receipts:List<String>?=null,
        @a_2
        @c_2("receipts_name")
        private val receiptsName:String?=null,
        @a_2
        @c_2("rmb_start_date")
        val rmbStartDate:String?=null,
        @a_2
        @c_2("rmb_end_date")
        val rmbEndDate:String?=null,
        @a_2
        @c_2("remarks")
        val remarks:String?=null,
        @a_2
        @c_2("status")
        val status:Int?=null
): Serializable
