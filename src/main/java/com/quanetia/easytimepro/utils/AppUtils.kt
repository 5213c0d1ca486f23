package com.quanetia.easytimepro.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.TypedValue
import android.widget.Toast

import java.io.ByteArrayOutputStream

/**
 * App-wide helpers: toasts, image URLs and Base64 images, device and screen facts, and the login
 * state kept in preferences.
 */
object AppUtils {

    @JvmStatic
    fun showToast(context: Context, msg: String?) {
        showToast(context, msg, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showToast(context: Context, msg: String?, duration: Int) {
        if (!msg.isNullOrEmpty()) {
            Toast.makeText(context, msg, duration).show()
        }
    }

    /**
     * For a screen that finishes right after: the toast is tied to the application context, so it
     * stays after the activity is gone.
     */
    fun showExitToast(context: Context, msg: String?) {
        showToast(context.applicationContext, msg, Toast.LENGTH_SHORT)
    }

    /**
     * Prefixes the server root saved by ServerConfigDialog ("IPImgAddress"), scheme included.
     */
    fun getImgUrl(path: String): String {
        return PreferencesUtils.getString("IPImgAddress", "") + path
    }

    /**
     * A dotted IPv4 address such as 192.168.1.10, each part 0 to 255.
     */
    fun isIP(address: String): Boolean {
        val parts = address.split(".")
        return parts.size == 4 && parts.all { it.length in 1..3 && it.all(Char::isDigit) && it.toInt() <= 255 }
    }

    /**
     * Null for empty or undecodable text.
     */
    fun decodeToImage(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        return try {
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * JPEG bytes as Base64 text without a data-URI prefix; a null bitmap gives "".
     */
    fun bitmapToBase64(bitmap: Bitmap?): String {
        if (bitmap == null) return ""
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)
    }

    /**
     * True when the fix comes from a mock location provider.
     */
    fun checkMockLocations(context: Context, location: Location): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) location.isMock else location.isFromMockProvider
    }

    /**
     * The device's ANDROID_ID, sent as the SOAP parameter "client".
     */
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun isGPSEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun getVersion(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun isDebugVersion(context: Context): Boolean {
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    /**
     * Logs the user out locally: drops the token, role and work number that login stored. The
     * server settings and the remembered user name stay.
     */
    fun resetUserInfo() {
        PreferencesUtils.putString("Usertoken", "")
        PreferencesUtils.putString("UserRole", "")
        PreferencesUtils.putString("UserWrokNo", "")
    }

    fun getPhoneWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun getPhoneHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int {
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics) + 0.5f).toInt()
    }
}
