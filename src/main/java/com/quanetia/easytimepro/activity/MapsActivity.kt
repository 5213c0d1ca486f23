/*
 * Shows a Google map with a marker at the device's position and saves that position. onCreate
 * creates the fused location client and asks for the map asynchronously. Once the map is ready,
 * buildGoogleApiClient reads the last known location and starts high-accuracy updates that arrive
 * in locationCallback. Each accepted fix goes through setLocationAndMarkerOptions, which stores
 * latitude and longitude in preferences, starts a background reverse geocode and redraws the
 * marker and camera. mGoogleMap stays null until the map is ready, so drawing is skipped before
 * then, and updates are removed in onDestroy.
 */
package com.quanetia.easytimepro.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.base.BaseActivity
import com.quanetia.easytimepro.utils.LogUtil
import com.quanetia.easytimepro.utils.PreferencesUtils

class MapsActivity : BaseActivity(), LocationListener {
    companion object {
        /**
         * Matched in onRequestPermissionsResult; only results carrying this code lead to
         * buildGoogleApiClient.
         */
        private const val REQUESTCODE = 6001
        /**
         * Runs the Geocoder lookup on a new thread so it stays off the caller's thread; nothing is
         * returned, and MapsGeocodeTask writes any address into preferences itself.
         */
        fun getAddress(context: Context, lat: Double, lon: Double) {
            Thread(MapsGeocodeTask(context, lat, lon)).start()
        }
    }

    /**
     * Null until onMapReady assigns it, so every use goes through a null check or safe call.
     */
    private var mGoogleMap: GoogleMap? = null
    /**
     * Assigned in onCreate before the map is requested, which buildGoogleApiClient relies on when
     * it uses !! on it.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mLocationRequest: LocationRequest? = null
    /**
     * The same object is passed to requestLocationUpdates and removeLocationUpdates, so removal
     * matches the registered request.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Takes only the most recent fix in the delivered batch.
            val location = locationResult.lastLocation
            // ignore fixes that are less accurate than 100 m
            if (location.accuracy > 100) {
                // For example, a fix reporting 150 m accuracy stops here, while one reporting 40 m
                // goes on to redraw.
                return
            }
            if (mGoogleMap != null) {
                // Clearing first removes the previous marker, so only the newest position is
                // shown.
                mGoogleMap?.clear()
                setLocationAndMarkerOptions(location)
            }
        }
    }

    /**
     * Shows the prompt only when both the GPS and network providers are off; if either one is on,
     * no dialog appears.
     */
    private fun checkLocationEnabled() {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (!gpsEnabled && !networkEnabled) {
            //再设置弹框，是否跳到GPS设置界面
            showSettingsAlert(context)
        }
    }

    private fun initView() {
        changeTitle(getString(R.string.location))
        initBaseBackView()
        checkLocationEnabled()
    }

    /**
     * A null location, such as a missing last known fix, does nothing. Otherwise the coordinates
     * are stored as strings under location_lat and location_lng, geocoding starts, and the marker
     * and camera are updated through safe calls on the map.
     */
    private fun setLocationAndMarkerOptions(location: Location?) {
        if (location != null) {  //have the location already
            LogUtil.d(TAG, "onConnected onSuccess" + location.latitude + " " + location.longitude)
            val cur_latlng = LatLng(location.latitude, location.longitude)
            getAddress(this@MapsActivity, location.latitude, location.longitude)
            PreferencesUtils.putString("location_lat", location.latitude.toString())
            PreferencesUtils.putString("location_lng", location.longitude.toString())
            val markerOptions = MarkerOptions()
            markerOptions.position(cur_latlng)
            markerOptions.title("You Are Here")
            markerOptions.visible(true)
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_you_are_here))
            mGoogleMap?.addMarker(markerOptions)
            // Jumps straight to zoom 15.1 on the fix, then animates to the same target.
            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(cur_latlng, 15.1f))
            mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(cur_latlng, 15.1f))
        }
    }

    /**
     * The Settings button opens the location settings through SettingsClickListener; Cancel uses
     * the shared cancel listener.
     */
    private fun showSettingsAlert(context: Context) {
        val ad = AlertDialog.Builder(context)
        ad.setTitle("Location Settings")
        ad.setMessage("Location is not enabled. Do you want to go to settings menu ?")
        ad.setPositiveButton("Settings", SettingsClickListener(context))
        ad.setNegativeButton("Cancel", CancelClickListener.CANCEL_LISTENER)
        ad.show()
    }

    /**
     * Synchronized on the activity; it is called from onMapReady, onPause and the permission
     * result.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        LogUtil.d(TAG, "buildGoogleApiClient")
        // Continues only when at least one of fine or coarse location is granted; with neither, no
        // location is read and no updates start.
        if (
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // One-time read of the cached last location. The success callback may receive null, which
        // setLocationAndMarkerOptions ignores.
        mFusedLocationClient!!.lastLocation
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    LogUtil.d(TAG, " onFailureListener" + e.message)
                }
            })
            .addOnSuccessListener(object : OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {
                    // Note: this can be null if location is not available
                    setLocationAndMarkerOptions(location)
                }
            })
        // Asks for updates about every 10000 ms, but accepts them as often as every 1000 ms.
        mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(10000)
            .setFastestInterval(1000)
        // Looper.myLooper() delivers callbacks on the calling thread's looper; every caller here
        // runs on the main thread.
        mFusedLocationClient!!.requestLocationUpdates(mLocationRequest!!, locationCallback, Looper.myLooper())
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Only the first grant result is checked, so a single granted permission is enough to
            // start location.
            REQUESTCODE -> if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) { // permission was granted
                buildGoogleApiClient()
            }
        }
    }

    /**
     * Draws the given fix, then stops the updates delivered to locationCallback.
     */
    override fun onLocationChanged(location: Location) {
        LogUtil.d(TAG, "onLocationChanged   $location")
        setLocationAndMarkerOptions(location)
        if (mFusedLocationClient != null) {
            mFusedLocationClient!!.removeLocationUpdates(locationCallback)
        }
    }

    override fun onPause() {
        super.onPause()
        // Repeats the last-location read and update request each time the activity pauses.
        buildGoogleApiClient()
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so no further fixes reach the map after the activity is
        // gone.
        mFusedLocationClient?.removeLocationUpdates(locationCallback)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                mGoogleMap = googleMap
                try {
                    // Enabling the my-location layer throws SecurityException without permission;
                    // catching it lets buildGoogleApiClient still run.
                    mGoogleMap!!.isMyLocationEnabled = true
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
                buildGoogleApiClient()
            }
        })
        // Runs before the map is ready, so the settings prompt can appear straight away.
        initView()
    }
}
