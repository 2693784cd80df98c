/*
 * Lets the user pick a point on a map and hands it back to the calling activity as a result. The
 * first point is the fused provider's last known location, fetched once both the map and the
 * location API client are ready. The point then changes when the user taps the map or drags the
 * marker. Each time a marker is placed, an AddressTask geocodes the stored latitude and longitude
 * in the background and writes the first address line into addressText and the marker snippet. The
 * save button puts latitude, longitude and that address into the result intent and closes the
 * screen.
 */
package id.co.pelsavio.brispot;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapsActivity extends FragmentActivity implements View.OnClickListener, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerDragListener,
        com.google.android.gms.maps.OnMapReadyCallback {
    /**
     * Request code sent with each fine-location permission request made by
     * checkLocationPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 99;
    private static final String TAG = "alamat";
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    /**
     * Address for the current marker; reset to null whenever a new marker is placed and filled by
     * AddressTask only if that marker's point is still the selected one.
     */
    private String addressText;
    private com.google.android.gms.maps.GoogleMap googleMap;
    boolean gpsEnabled;
    private LocationManager locationManager;
    boolean networkEnabled;
    private ImageButton save_button;
    private ImageButton search_button;
    /**
     * Number of geocoder results asked for; getAddressLine2 reads only the first.
     */
    int maxResults = 1;
    /**
     * Selected point. A value of 0.0 in either coordinate is treated as no location by
     * getAddressList and onClick, so a point exactly on the equator or the prime meridian counts
     * as unknown.
     */
    private double longitude = 0.0d;
    private double latitude = 0.0d;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_maps);
        // Runtime permission prompts exist only from API 23; below that the install-time grant
        // applies.
        if (Build.VERSION.SDK_INT >= 23) {
            checkLocationPermission();
        }
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        // The client connects in onStart, and whichever of onMapReady and onConnected runs second
        // gets the location. fetchLocation returns false while the map is null, and onMapReady
        // calls it only once the client is connected.
        this.apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(com.google.android.gms.location.LocationServices.API).build();
        this.save_button = (ImageButton) findViewById(R.id.buttonSave);
        this.search_button = (ImageButton) findViewById(R.id.buttonCurrent);
        this.save_button.setOnClickListener(this);
        this.search_button.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // The API client is connected while the activity is visible; onConnected(Bundle) runs
        // once it connects and fetches the location.
        this.apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        this.apiClient.disconnect();
        super.onStop();
    }

    /**
     * Returns true only when fine location is already granted; otherwise it requests it and
     * returns false. Both branches make the same request whether or not a rationale is due, and
     * the user's answer is not awaited, so onCreate does not use the return value.
     */
    public boolean checkLocationPermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, PERMISSION_REQUEST_CODE);
                return false;
            }
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    public List<Address> getAddressList(Context context) {
        // Without a selected point there is nothing to look up, so null is returned rather than an
        // empty list.
        if (this.latitude == 0.0d || this.longitude == 0.0d) {
            return null;
        }
        // Addresses are requested in English whatever the device locale is.
        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        List<Address> list = null;
        try {
            list = geocoder.getFromLocation(this.latitude, this.longitude, this.maxResults);
            return list;
        } catch (IOException e) {
            // A failed lookup is only logged; the caller gets null, the same as when no point is
            // set.
            Log.d(TAG, "Impossible to connect to Geocoder", e);
            return list;
        }
    }

    /**
     * Gives the first address line of the first geocoder result, or null when no point is set, the
     * lookup fails or nothing is found. Called from AddressTask's worker thread.
     */
    public String getAddressLine2(Context context) {
        List<Address> addressList = getAddressList(context);
        if (addressList == null || addressList.size() <= 0) {
            return null;
        }
        return addressList.get(0).getAddressLine(0);
    }

    /**
     * Returns false without touching the map while the map is not ready; otherwise it clears the
     * map first. If either the gps or the network provider is off, the stored point is reset to
     * 0,0 and a failure toast is shown. With a location permission and a known last location, it
     * stores that point, calls showLocationOnMap and returns true. Every other path returns false.
     */
    private boolean fetchLocation() {
        if (this.googleMap == null) {
            return false;
        }
        this.googleMap.clear();
        this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        this.gpsEnabled = this.locationManager.isProviderEnabled("gps");
        this.networkEnabled = this.locationManager.isProviderEnabled("network");
        if (!this.gpsEnabled || !this.networkEnabled) {
            this.latitude = 0.0d;
            this.longitude = 0.0d;
            Toast.makeText(getApplicationContext(), "Gagal mengambil lokasi GPS.", Toast.LENGTH_LONG).show();
        } else if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            // getLastLocation gives null when the device has no recent fix. The stored point is
            // then unchanged and the map stays cleared.
            Location location = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(this.apiClient);
            if (location != null) {
                this.longitude = location.getLongitude();
                this.latitude = location.getLatitude();
                String message = "Lokasi anda " + this.latitude + ", " + this.longitude;
                showLocationOnMap();
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a draggable marker at the stored point, starts an AddressTask for it and brings the
     * camera to it. The snippet starts as null because addressText was just reset; the task fills
     * it in later.
     */
    private void showLocationOnMap() {
        String message = "Lokasi anda " + this.latitude + ", " + this.longitude;
        LatLng latLng = new LatLng(this.latitude, this.longitude);
        this.addressText = null;
        new AddressTask(this.googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng).draggable(true).title("Alamat").snippet(this.addressText))).execute();
        // From here on the user cannot zoom out past level 15. The camera jumps to the point and
        // then animates in to level 18.
        this.googleMap.setMinZoomPreference(15.0f);
        this.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
        this.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(18.0f));
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        this.googleMap = map;
        // Until a location is known, this first marker sits at 0,0; fetchLocation clears it once
        // it runs.
        LatLng latLng = new LatLng(this.latitude, this.longitude);
        this.googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng).draggable(true));
        this.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
        this.googleMap.setOnMarkerDragListener(this);
        this.googleMap.setOnMapClickListener(this);
        if (this.apiClient.isConnected()) {
            fetchLocation();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        fetchLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
    }

    /**
     * Tapping the map moves the selection there; its geocoded address follows for the save
     * result.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // The old marker goes first, so only the new one stays on the map.
        this.googleMap.clear();
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
        this.addressText = null;
        new AddressTask(this.googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng).draggable(true).title("Alamat").snippet(this.addressText))).execute();
        this.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker) {
    }

    @Override
    public void onMarkerDrag(com.google.android.gms.maps.model.Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker) {
        // The stored point is taken from where the marker was dropped. showLocationOnMap then
        // redraws it as a fresh marker and looks up its address again.
        this.latitude = marker.getPosition().latitude;
        this.longitude = marker.getPosition().longitude;
        this.googleMap.clear();
        showLocationOnMap();
    }

    @Override
    public void onClick(View view) {
        if (view == this.search_button) {
            // Runs only if fetchLocation placed no marker and a location is known, so the map
            // re-centres on the stored coordinates.
            if (!fetchLocation() && this.latitude != 0.0d && this.longitude != 0.0d) {
                showLocationOnMap();
            }
        } else if (view == this.save_button) {
            // Coordinates go back as strings; addressText follows each placed marker, so it is
            // null if no address was found, none has arrived yet or no marker was placed.
            Intent intent = new Intent();
            intent.putExtra("latitude", String.valueOf(this.latitude));
            intent.putExtra("longitude", String.valueOf(this.longitude));
            intent.putExtra("Alamat", this.addressText);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The geocoder blocks on the network, so the address is looked up off the UI thread. It is
     * shown on the marker only while its point is still the one selected.
     */
    private class AddressTask extends AsyncTask<Void, Void, String> {
        /**
         * Marker whose snippet receives the address; its position is compared with the selected
         * point when the lookup finishes.
         */
        private final com.google.android.gms.maps.model.Marker marker;

        AddressTask(com.google.android.gms.maps.model.Marker marker) {
            this.marker = marker;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Geocodes the activity's latitude and longitude as they are when the worker runs.
            return getAddressLine2(MapsActivity.this);
        }

        @Override
        protected void onPostExecute(String address) {
            // Runs on the UI thread. When the points differ, addressText keeps the null set by the
            // newer placement, whose own task fills it.
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude) {
                addressText = address;
                marker.setSnippet(address);
            }
        }
    }
}
