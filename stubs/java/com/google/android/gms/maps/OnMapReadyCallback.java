// Stand-in for Google Play services maps' com.google.android.gms.maps.OnMapReadyCallback (Google Play services
// does not run on a Robolectric device): told when a map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
