/*
 * Lets the user pick a centre point on a map and a search radius, then opens ListDailyActivity
 * with both. On create it checks that some location provider is allowed, and otherwise offers the
 * location settings or ends the app. It also wires a seek bar that sets the radius in tenths of a
 * kilometre. Once the map is ready and a location permission is held, it centres on the network
 * provider's last known position and adds a marker whose snippet is the geocoded address; tapping
 * the map moves the marker and the stored point. The send button passes the radius in metres and
 * the point as strings.
 */
package id.co.pelsavio.brispot;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MapsPemasaranActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener,
        com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener,
        com.google.android.gms.maps.OnMapReadyCallback {
    boolean gpsEnabled;
    boolean networkEnabled;
    private com.google.android.gms.maps.GoogleMap googleMap;
    private LocationManager locationManager;
    private SessionManager prefs;
    private Button sendButton;
    private SeekBar sb;
    private LinearLayout search_layout;
    private TextView tv;
    /**
     * Centre point for the search. It stays 0,0 until onMapReady finds a last known location or
     * the user taps the map.
     */
    private double longitude = 0.0d;
    private double latitude = 0.0d;
    /**
     * Radius in kilometres, 0 to 10 in steps of 0.1; a value of 0 blocks the send button.
     */
    private Double radius = Double.valueOf(0.0d);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_maps_pemasara);
        Snackbar.make(findViewById(android.R.id.content), "Tips: Tekan dan tahan area untuk memilih lokasi.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Maps Data Nasabah");
        this.prefs = new SessionManager(this);
        // Asks for fine location on API 23 and up; the answer comes back through
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            checkLocationPermission();
        }
        // This secure setting lists the allowed providers as a comma-separated string. Null or
        // empty means none is on, so the dialog below asks the user to turn location on.
        String providers = Settings.Secure.getString(getContentResolver(), "location_providers_allowed");
        if (providers == null || providers.equals("")) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle("GPS Belum Aktif");
            builder.setMessage("Izinkan perangkat mengaktifkan GPS?");
            builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    MapsPemasaranActivity.this.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                }
            });
            builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Declining ends the whole app process, not only this screen.
                    System.exit(0);
                }
            });
            builder.show();
        }
        this.search_layout = (LinearLayout) findViewById(R.id.ll_cari);
        // The search row stays hidden.
        this.search_layout.setVisibility(View.GONE);
        this.sb = (SeekBar) findViewById(R.id.seekBar1);
        this.tv = (TextView) findViewById(R.id.textView1);
        this.sendButton = (Button) findViewById(R.id.btn_kirim);
        this.sb.setMax(100);
        this.tv.setText("Radius: 0/10 km");
        this.sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            // progress 0..100 gives a radius of 0..10 km
            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
                this.progress = newProgress;
                // For example, progress 25 gives 25 / 10.0 = 2.5 km; dividing by 10.0 rather than
                // 10 keeps the decimal.
                MapsPemasaranActivity.this.radius = Double.valueOf(this.progress / 10.0d);
                MapsPemasaranActivity.this.tv.setText("Radius: " + String.valueOf(MapsPemasaranActivity.this.radius) + "/10 km");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MapsPemasaranActivity.this.tv.setText("Radius: " + String.valueOf(MapsPemasaranActivity.this.radius) + "/10 km");
            }
        });
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a zero radius the search never starts; a snackbar tells the user to move
                // the slider instead.
                if (MapsPemasaranActivity.this.radius.doubleValue() <= 0.0d) {
                    Snackbar.make(MapsPemasaranActivity.this.findViewById(android.R.id.content), "Anda belum mengisi radius.\nTips: Tekan dan geser tombol radius.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    return;
                }
                Intent intent = new Intent(MapsPemasaranActivity.this, ListDailyActivity.class);
                Bundle extras = new Bundle();
                // Sent in whole metres: 2.5 km becomes 2500, and the int cast drops any fraction.
                extras.putString("radius", String.valueOf((int) (MapsPemasaranActivity.this.radius.doubleValue() * 1000.0d)));
                // Coordinates go as decimal strings, so 0.0 is sent when no point was ever found
                // or chosen.
                extras.putString("long", String.valueOf(MapsPemasaranActivity.this.longitude));
                extras.putString("lat", String.valueOf(MapsPemasaranActivity.this.latitude));
                intent.putExtras(extras);
                MapsPemasaranActivity.this.startActivity(intent);
            }
        });
        // The screen is its own click listener (onClick below); its button opens the canvassing
        // chooser, DialogActionDailyAct's "map" mode, which nothing else builds.
        findViewById(R.id.fab).setOnClickListener(this);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        this.googleMap = map;
        this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        this.gpsEnabled = this.locationManager.isProviderEnabled("gps");
        this.networkEnabled = this.locationManager.isProviderEnabled("network");
        Location lastKnownLocation = null;
        // Only the network provider's cached fix is read. Without a permission or a cached fix,
        // the point keeps its previous value, which is 0,0 at first.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            lastKnownLocation = this.locationManager.getLastKnownLocation("network");
        }
        if (lastKnownLocation != null) {
            this.longitude = lastKnownLocation.getLongitude();
            this.latitude = lastKnownLocation.getLatitude();
            String message = "Lokasi anda " + this.latitude + ", " + this.longitude;
        }
        LatLng latLng = new LatLng(this.latitude, this.longitude);
        // The centring, the marker, tap handling and the info window all depend on a location
        // permission; without one, no marker is added and taps are not handled.
        // onRequestPermissionsResult calls this method again after a grant.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
            this.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(18.0f));
            LatLng latLng2 = new LatLng(this.latitude, this.longitude);
            // The address is looked up before the marker is added. Its text, or the not-found
            // message, becomes the snippet that the info window shows.
            this.googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng2).draggable(true).title("Lokasi Anda").snippet(getAddressFromCoordinates(Double.valueOf(this.latitude), Double.valueOf(this.longitude))));
            // From here on the user cannot zoom out past level 15.
            this.googleMap.setMinZoomPreference(15.0f);
            this.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng2));
            this.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(18.0f));
            this.googleMap.setOnMapClickListener(this);
            // Returning null from getInfoWindow keeps the default window frame, and
            // getInfoContents supplies only the inner view.
            this.googleMap.setInfoWindowAdapter(new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
                    View infoView = MapsPemasaranActivity.this.getLayoutInflater().inflate(R.layout.info_content, null);
                    TextView nameView = (TextView) infoView.findViewById(R.id.nama);
                    TextView desc1View = (TextView) infoView.findViewById(R.id.desc1);
                    TextView desc2View = (TextView) infoView.findViewById(R.id.desc2);
                    TextView desc3View = (TextView) infoView.findViewById(R.id.desc3);
                    TextView desc4View = (TextView) infoView.findViewById(R.id.desc4);
                    String snippet = marker.getSnippet();
                    // A non-empty snippet shows the title and the address on the first line and
                    // hides the other three; an empty snippet returns the layout as inflated.
                    if (!snippet.equals("")) {
                        nameView.setText(marker.getTitle());
                        desc1View.setText(snippet);
                        desc2View.setVisibility(View.GONE);
                        desc3View.setVisibility(View.GONE);
                        desc4View.setVisibility(View.GONE);
                        return infoView;
                    }
                    return infoView;
                }
            });
        }
    }

    /**
     * Returns true only if fine location is already granted. Otherwise it requests it with code
     * 99, whether or not a rationale is due, and returns false.
     */
    public boolean checkLocationPermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 99);
                return false;
            }
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 99);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 99:
                // An empty grantResults array means the request was interrupted; it is treated
                // like a denial.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                    return;
                } else if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    // Sets up the map, including the my-location layer, once fine location is granted.
                    onMapReady(this.googleMap);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clears the previous marker so only the tapped point stays marked.
        this.googleMap.clear();
        // This marker is not draggable and has a different title from the first one; its snippet
        // comes from the same geocoder lookup.
        com.google.android.gms.maps.model.Marker marker = this.googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng).title("Lokasi").snippet(getAddressFromCoordinates(Double.valueOf(latLng.latitude), Double.valueOf(latLng.longitude))));
        // The stored point follows the marker, so the send button uses the last tapped location.
        this.latitude = marker.getPosition().latitude;
        this.longitude = marker.getPosition().longitude;
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
    }

    @Override
    public void onClick(View view) {
        new id.co.pelsavio.brispot.util.DialogActionDailyAct(this, "map", "", view).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in onCreate just finishes this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Returns every line of the first geocoder result, each followed by a tab, so lines a, b and c
     * give "a\tb\tc\t". A failed lookup, an out-of-range coordinate or an empty result gives the
     * fixed not-found text instead, so the result is never null.
     */
    public String getAddressFromCoordinates(Double lat, Double lon) {
        List<Address> list;
        String result;
        // Unlike MapsActivity, the address here uses the device locale.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            list = geocoder.getFromLocation(lat.doubleValue(), lon.doubleValue(), 1);
        } catch (IOException e) {
            String message = "Gagal menampilkan alamat:" + e;
            list = null;
        } catch (IllegalArgumentException e) {
            String detail = "Latitude = " + lat + ", Longitude = " + lon + "|" + e;
            list = null;
        }
        if (list == null || list.size() == 0) {
            result = "Alamat tidak ditemukan";
        } else {
            Address address = list.get(0);
            ArrayList addressLines = new ArrayList();
            int i = 0;
            // getMaxAddressLineIndex is -1 when the address has no lines, which leaves the list
            // empty and the result an empty string.
            while (i <= address.getMaxAddressLineIndex()) {
                addressLines.add(address.getAddressLine(i));
                i++;
            }
            String joined = "";
            Iterator it = addressLines.iterator();
            while (true) {
                // current holds the text built so far; it is returned once the iterator runs out,
                // with the trailing tab kept.
                String current = joined;
                if (it.hasNext()) {
                    joined = current + ((String) it.next()) + "\t";
                } else {
                    return current;
                }
            }
        }
        return result;
    }
}
