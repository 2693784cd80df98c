// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getAddress();
    CharSequence getName();
    LatLng getLatLng();
}
