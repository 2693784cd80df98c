// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        private Location last;

        @Override
        public Location getLastLocation(GoogleApiClient client) { return last; }

        @Override
        public void setMockLocation(GoogleApiClient client, Location location) { last = location; }
    };

    private LocationServices() {
    }
}
