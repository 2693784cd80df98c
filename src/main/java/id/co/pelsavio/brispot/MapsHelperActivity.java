package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.support.v4.b.r;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

public class MapsHelperActivity extends r implements com.google.android.gms.maps.e {
    private com.google.android.gms.maps.c googleMap;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_maps_helper);
        ((SupportMapFragment) getSupportFragmentManager().a(R.id.map)).a((com.google.android.gms.maps.e) this);
        ((PlaceAutocompleteFragment) getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment)).a(new com.google.android.gms.location.places.ui.c() {
            @Override
            public void a(com.google.android.gms.location.places.a_2 place) {
                // The selected place is logged only; nothing on the map or in the activity state
                // changes.
                Log.i("Info : ", "Place: " + place.b());
            }

            @Override
            public void a(Status status) {
                Log.i("Info : ", "An error occurred: " + status);
            }
        });
    }

    @Override
    public void a(com.google.android.gms.maps.c map) {
        this.googleMap = map;
        // Fixed placeholder point; the place picked in the autocomplete below is only logged and
        // does not move the map.
        LatLng latLng = new LatLng(-34.0d, 151.0d);
        this.googleMap.a(new com.google.android.gms.maps.model.g().a(latLng).a("Marker in Sydney"));
        this.googleMap.a(com.google.android.gms.maps.b.a(latLng));
    }
}
