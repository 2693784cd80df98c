// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(latLng, null); }
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, zoom); }
}
