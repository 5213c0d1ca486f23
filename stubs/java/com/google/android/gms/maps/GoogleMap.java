// Stand-in for Google Play services maps' com.google.android.gms.maps.GoogleMap (Google Play services
// does not run on a Robolectric device): keeps the map's markers and camera,
// draws them on its MapSurface, and reports taps on the map, on a marker and on the my-location
// button to the listeners.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        /** Return true when the click is handled; otherwise the marker's info window opens. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final Context context;
    private MapSurface surface;
    final List<Marker> markers = new ArrayList<>();
    LatLng target = new LatLng(0, 0);
    float zoom = 2;
    boolean myLocationEnabled;
    OnMapClickListener onMapClickListener;
    OnMarkerClickListener onMarkerClickListener;
    OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            surface.postInvalidate();
        }
    };

    GoogleMap(MapSurface surface) {
        this.context = surface.getContext();
        attach(surface);
    }

    /** Draws this map on the given view from now on. */
    void attach(MapSurface surface) {
        this.surface = surface;
        surface.map = this;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    /** Removes all markers. */
    public void clear() {
        markers.clear();
        redraw.run();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = Math.max(2, Math.min(update.zoom, 21));
        redraw.run();
    }

    /** Moves the camera; the move is shown at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Shows the my-location button; needs a location permission, else throws SecurityException. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        redraw.run();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }
}
