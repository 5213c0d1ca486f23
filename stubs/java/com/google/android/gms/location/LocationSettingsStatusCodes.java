// Stand-in for Google Play services location's com.google.android.gms.location.LocationSettingsStatusCodes (Google Play
// services does not run on a Robolectric device): status codes of a failed
// settings check.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    /** The settings can be fixed by the user: the ApiException is a ResolvableApiException. */
    public static final int RESOLUTION_REQUIRED = CommonStatusCodes.RESOLUTION_REQUIRED;
    /** The settings can't be fixed from here. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
