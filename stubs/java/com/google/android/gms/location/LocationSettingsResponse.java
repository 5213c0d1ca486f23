// Stand-in for Google Play services location's com.google.android.gms.location.LocationSettingsResponse (Google Play
// services does not run on a Robolectric device): a passed settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    private final LocationSettingsStates states;

    LocationSettingsResponse(LocationSettingsStates states) {
        this.states = states;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
