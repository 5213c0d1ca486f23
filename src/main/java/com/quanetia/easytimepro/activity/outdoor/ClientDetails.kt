/*
 * Serializable client record that the client list parses from the customers SOAP reply with Gson;
 * every field is nullable, so absent JSON keys leave null.
 */
package com.quanetia.easytimepro.activity.outdoor

import java.io.Serializable

data class ClientDetails(
    val address: String? = null,
    val contact_person: String? = null,
    val contact_no : String? = null,
    val latitude: Double? = null,
    val id: Int? = null,
    val customer_name: String? = null,
    val cust_id: String? = null,
    val logo: String? = null,
    val branch: String? = null,
    val longitude: Double? = null,
    val punch_radius: Double? = null
) : Serializable {
}
