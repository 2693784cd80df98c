// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    /** The device's last known location (GPS, else network), or null when none is known. */
    Location getLastLocation(GoogleApiClient client);
}
