/*
 * Shows a map with one fixed marker next to a place-search box, and only logs the place picked or
 * the error reported. The map fragment calls onMapReady once the map has loaded; that adds the
 * marker and centres the camera on it.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

public class MapsHelperActivity extends FragmentActivity implements com.google.android.gms.maps.OnMapReadyCallback {
    private com.google.android.gms.maps.GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_maps_helper);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        ((PlaceAutocompleteFragment) getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment)).setOnPlaceSelectedListener(new com.google.android.gms.location.places.ui.PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(com.google.android.gms.location.places.Place place) {
                Log.i("Info : ", "Place: " + place.getName());
            }

            @Override
            public void onError(Status status) {
                Log.i("Info : ", "An error occurred: " + status);
            }
        });
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        this.googleMap = map;
        // Fixed point at latitude -34, longitude 151; nothing else in this class moves the camera.
        LatLng latLng = new LatLng(-34.0d, 151.0d);
        this.googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng).title("Marker in Sydney"));
        this.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
    }
}
