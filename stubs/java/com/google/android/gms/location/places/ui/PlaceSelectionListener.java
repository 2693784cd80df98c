// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);
    void onError(Status status);
}
