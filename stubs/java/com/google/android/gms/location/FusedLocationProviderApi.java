// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    /** The last location set with setMockLocation, or null when none is known. */
    Location getLastLocation(GoogleApiClient client);

    void setMockLocation(GoogleApiClient client, Location location);
}
