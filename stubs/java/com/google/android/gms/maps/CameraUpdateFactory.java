// Stand-in for Google Play services maps' com.google.android.gms.maps.CameraUpdateFactory (Google Play services
// does not run on a Robolectric device): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on latLng at the given zoom level (2 = whole world, 21 = buildings). */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
