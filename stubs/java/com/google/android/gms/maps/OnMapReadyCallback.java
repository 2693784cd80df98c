// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
