// Stand-in for Google Play services location's com.google.android.gms.location.LocationCallback (Google Play
// services does not run on a Robolectric device): receives the fixes of a
// requestLocationUpdates call.
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
