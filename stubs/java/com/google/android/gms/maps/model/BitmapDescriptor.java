// Stand-in for Google Play services maps' com.google.android.gms.maps.model.BitmapDescriptor (Google Play services
// does not run on a Robolectric device): an image for a marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    /** The drawable resource the image comes from. */
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
