// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
            // Unlike the fused provider, this reads only the platform LocationManager's last
            // fixes.
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return last != null ? last : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    };

    private LocationServices() {
    }
}
