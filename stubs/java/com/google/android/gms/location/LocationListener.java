// Stand-in for Google Play services location's com.google.android.gms.location.LocationListener (Google Play
// services does not run on a Robolectric device): receives new locations.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
