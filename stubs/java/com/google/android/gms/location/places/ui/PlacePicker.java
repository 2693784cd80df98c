// Stand-in for Google Play services (not served here): only what the app calls, kept in memory.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * No picker screen is served here: build() gives the picker's Intent, and the place comes back in the
 * result Intent's extras "latitude", "longitude" (doubles), "name", "address" (put there by a test).
 */
public final class PlacePicker {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ADDRESS = "address";

    private PlacePicker() {
    }

    public static final class IntentBuilder {
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }

    /** The place in the result Intent, or null when it holds no coordinates. */
    public static Place getPlace(Intent intent, Context context) {
        if (intent == null || !intent.hasExtra(EXTRA_LATITUDE) || !intent.hasExtra(EXTRA_LONGITUDE)) {
            return null;
        }
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        final String name = intent.getStringExtra(EXTRA_NAME);
        final String address = intent.getStringExtra(EXTRA_ADDRESS);
        return new Place() {
            @Override public CharSequence getAddress() { return address != null ? address : ""; }
            @Override public CharSequence getName() { return name != null ? name : ""; }
            @Override public LatLng getLatLng() { return latLng; }
        };
    }
}
