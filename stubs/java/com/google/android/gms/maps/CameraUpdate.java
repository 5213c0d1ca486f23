// Stand-in for Google Play services maps' com.google.android.gms.maps.CameraUpdate (Google Play services
// does not run on a Robolectric device): a move of the map's camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
