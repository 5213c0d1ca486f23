/*
 * Reverse-geocodes one coordinate pair in the default locale. When the first address has a
 * non-empty first line, it stores the whole address list as JSON under location_address.
 */
package com.quanetia.easytimepro.activity

import android.content.Context
import android.location.Geocoder
import android.text.TextUtils
import com.google.gson.Gson
import com.quanetia.easytimepro.utils.PreferencesUtils
import java.util.Locale

internal class MapsGeocodeTask(
    private val context: Context,
    private val latitude: Double,
    private val longitude: Double
) : Runnable {

    override fun run() {
        var result = ""
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            val addresses = geocoder.getFromLocation(latitude, longitude, 1)
            // A null or empty list throws here; the catch leaves result empty, so nothing is
            // stored.
            if (!TextUtils.isEmpty(addresses!![0].getAddressLine(0))) {
                result = Gson().toJson(addresses)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!TextUtils.isEmpty(result)) PreferencesUtils.putString("location_address", result)
    }
}
