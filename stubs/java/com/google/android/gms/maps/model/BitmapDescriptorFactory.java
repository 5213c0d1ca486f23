// Stand-in for Google Play services maps' com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Play services
// does not run on a Robolectric device): makes marker images.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The image of a drawable resource. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
