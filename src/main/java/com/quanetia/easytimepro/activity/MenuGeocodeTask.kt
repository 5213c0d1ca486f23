/*
 * When run, reverse-geocodes a coordinate pair with the English locale. It copies the first
 * address line, country code and country name of the result into a GAddress, then saves that
 * GAddress as a one-element JSON list under location_address. Coordinates where either value is
 * exactly zero are never saved.
 */
package com.quanetia.easytimepro.activity

import android.content.Context
import android.location.Geocoder
import com.google.gson.Gson
import com.quanetia.easytimepro.bean.GAddress
import com.quanetia.easytimepro.bean.GAddressMList
import com.quanetia.easytimepro.utils.PreferencesUtils
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

internal class MenuGeocodeTask(
    private val context: Context,
    private val latitude: Double,
    private val longitude: Double
) : Runnable {

    override fun run() {
        var result: String? = null
        val geocoder = Geocoder(context, Locale.ENGLISH)
        try {
            val addresses = geocoder.getFromLocation(latitude, longitude, 1)
            val addressMList = GAddressMList()
            // With maxResults set to 1, the loop normally runs once. Each pass builds a fresh
            // one-element list, so result holds only the last address processed, and the break
            // stops after the second.
            if (addresses != null && addresses.size > 0) {
                for (i in addresses.indices) {
                    val gAddress = GAddress()
                    val gAddressList: MutableList<GAddress?> = ArrayList()
                    gAddressList.clear()
                    val map = HashMap<Int, String>()
                    // Key 0 holds the first address line, matching the Geocoder line index.
                    map[0] = addresses[i].getAddressLine(0)
                    gAddress.setmAddressLines(map)
                    gAddress.setmCountryCode(addresses[i].countryCode)
                    gAddress.setCountryName(addresses[i].countryName)
                    gAddressList.add(gAddress)
                    addressMList.setgAddressList(gAddressList)
                    result = Gson().toJson(gAddressList)
                    if (i > 0) break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // For example, latitude 0.0 with longitude 30.5 skips storage even when a result exists.
        if (latitude != 0.0 && longitude != 0.0) {
            if (result != null && result.isNotEmpty()) {
                PreferencesUtils.putString("location_address", result)
            }
        }
    }
}
