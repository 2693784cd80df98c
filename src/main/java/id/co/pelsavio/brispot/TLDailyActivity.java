/*
 * Shows one stored daily-activity record, labels it by activity type and puts its saved
 * coordinates on a Google map as a marker. onCreate loads the record by the "id" extra, parses its
 * coordinates and wires the buttons. The map arrives later in onMapReady, which parses the raw
 * coordinate strings that onCreate stored. Tapping the map or pressing reset replaces the marker
 * and rewrites latitudeText and longitudeText. The save button passes those texts to
 * DialogFinishDaily together with the current date and time.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogFinishDaily;

import java.io.IOException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TLDailyActivity extends AppCompatActivity implements Button.OnClickListener,
        AdapterView.OnItemClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMapClickListener,
        OnMapReadyCallback{
    /**
     * Filled by ButterKnife.bind in onCreate through the generated binder; type is the coloured
     * activity-type label and the buttons carry their own listeners.
     */
    @Bind(R.id.type) TextView type;
    @Bind(R.id.pic) Button pic;
    @Bind(R.id.simpan) Button simpan;
    @Bind(R.id.reset) Button reset;
    @Bind(R.id.reschedule) Button reschedule;

    private DatabaseHelper storage;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private String recordId;
    private DailyActivity2 dailyActivity;

    double sentinelLatitude = -999, sentinelLongitude = -999;

    /**
     * Starts as the record's stored text and then follows the last marker placed by a map tap or
     * by reset; these are the values passed to the finish dialog.
     */
    private String longitudeText;
    private String latitudeText;
    private Double latitude;
    private Double longitude;
    private Double zeroCoordinate = (double) 0;
    /**
     * Keeps the record's original coordinate strings unchanged, so onMapReady and reset can always
     * rebuild the first position from them.
     */
    private String longitudeRaw;
    private String latitudeRaw;

    /**
     * Stays null until onMapReady delivers the map, which is why reset checks it before drawing.
     */
    private GoogleMap map;
    private LocationManager locationManager;
    boolean gpsEnabled;
    boolean networkEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tindak_lanjut);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Tindak Lanjut Daily Activity");
        Bundle extra = getIntent().getExtras();
        ButterKnife.bind(this);
        storage = new DatabaseHelper(this);
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-M-dd");

        // Stores an empty "pic" preference each time the screen is created; commit writes it
        // synchronously before the record is loaded.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(TLDailyActivity.this).edit();
        editor.putString("pic", "");
        editor.commit();
        // The record is loaded only when extras exist; without them recordId and dailyActivity
        // stay null.
        if (extra != null) {
            recordId = extra.getString("id");
            dailyActivity = storage.getDailyActivity(recordId);
            latitudeRaw = dailyActivity.getLatitude();
            latitudeText = dailyActivity.getLatitude();
            // An empty string maps to 0.0; other text goes through parseDouble, so "-6.2" becomes
            // -6.2 and non-numeric text throws NumberFormatException.
            latitude = dailyActivity.getLatitude().equalsIgnoreCase("") ? (Double) 0.0 : Double.parseDouble(dailyActivity.getLatitude());
            longitudeRaw = dailyActivity.getLongitude();
            longitudeText = dailyActivity.getLongitude();
            longitude = dailyActivity.getLongitude().equalsIgnoreCase("") ? (Double) 0.0 : Double.parseDouble(dailyActivity.getLongitude());
            // Maps each known type code to a label text and colours; an unknown code hits default
            // and leaves the label as the layout defines it.
            if (!dailyActivity.getActivityType().equalsIgnoreCase("")) {
                switch (dailyActivity.getActivityType()) {
                    case "data_debitur":
                        type.setText("Prakarsa");
                        type.setBackgroundColor(getResources().getColor(R.color.material_light_yellow_A700));
                        type.setTextColor(getResources().getColor(R.color.grey_60_percent));
                        break;
                    case "pbn":
                        type.setText("Pembinaan");
                        type.setBackgroundColor(getResources().getColor(R.color.material_blue_A700));
                        type.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case "png":
                        type.setText("Penagihan");
                        type.setBackgroundColor(getResources().getColor(R.color.material_red_A700));
                        type.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case "inputcpp":
                        type.setText("CPP");
                        type.setBackgroundColor(getResources().getColor(R.color.material_light_green_A700));
                        type.setTextColor(getResources().getColor(R.color.white));
                        break;
                    default:
                        break;
                }
            }

            // A status of "1" disables PIC, reschedule and save, while reset stays usable.
            if (dailyActivity.getStatus().equalsIgnoreCase("1")) {
                pic.setEnabled(false);
                reschedule.setEnabled(false);
                simpan.setEnabled(false);
            }
        }

        // Opens the reschedule screen for this record, passing its id under "id".
        reschedule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TLDailyActivity.this, RescheduleDailyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", recordId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Opens the PIC screen for this record with flag "edit".
        pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TLDailyActivity.this, PICActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", recordId);
                bundle.putString("flag", "edit");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Restores the marker to the record's stored position, e.g. an empty latitudeRaw gives 0.0
        // and latitudeText becomes "0.0". The marker added here is not draggable.
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map == null) {
                    return;
                }
                // Removes every marker, so only the restored one remains.
                map.clear();
                LatLng position = new LatLng(
                        Double.parseDouble(latitudeRaw.equalsIgnoreCase("") ? "0.0" : latitudeRaw),
                        Double.parseDouble(longitudeRaw.equalsIgnoreCase("") ? "0.0" : longitudeRaw));
                Marker marker = map.addMarker(new MarkerOptions().position(position)
                        .title("Lokasi")
                        .snippet("" + addressOf(position.latitude, position.longitude)));

                latitude = marker.getPosition().latitude;
                longitude = marker.getPosition().longitude;

                latitudeText = String.valueOf(latitude);
                longitudeText = String.valueOf(longitude);
                // Re-installs the info window adapter so the new marker uses the custom content
                // layout.
                updateInfoWindow();
            }
        });

        simpan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Calendar.MONTH is zero-based, so one is added. The day is unpadded: the 5th of
                // the third month gives "year-3-5".
                Calendar cal = Calendar.getInstance();
                int minute = cal.get(Calendar.MINUTE);
                Time systemTime = new Time(System.currentTimeMillis());
                int hour = systemTime.getHours();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH) + 1;
                int year = cal.get(Calendar.YEAR);
                String tanggal = year + "-" + month + "-" + day;
                // Hour and minute are zero-padded and joined with no separator, so 9:05 gives
                // "0905" and 14:30 gives "1430".
                String waktu = "" + (hour < 10 ? ("0" + hour) : hour) + "" + (minute < 10 ? "0" + minute : minute);

                // Longitude is passed before latitude, both as the current text values.
                DialogFinishDaily finishDaily =
                        new DialogFinishDaily(
                                TLDailyActivity.this,
                                dailyActivity.getId(),
                                longitudeText, latitudeText, tanggal, waktu);
                finishDaily.showDialog();
            }
        });
        // Load a SupportMapFragment and register for the callback below when the map is ready.
        SupportMapFragment supportMapFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        supportMapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
        // The map is delivered asynchronously to onMapReady below.
        supportMapFragment.getMapAsync(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Rebuilds the activity when the user returns to it, so onCreate runs again and reloads
        // the record from storage.
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        if (item.getItemId() == android.R.id.home) {
            finish();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * Required by the implemented listener interfaces; the buttons use their own listeners set in
     * onCreate.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LatLng position;

        // Parsed from the raw strings, so an empty value becomes 0.0, matching the parsing in
        // onCreate.
        position = new LatLng(
                Double.parseDouble(latitudeRaw.equalsIgnoreCase("") ? "0.0" : latitudeRaw),
                Double.parseDouble(longitudeRaw.equalsIgnoreCase("") ? "0.0" : longitudeRaw)
        );

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.moveCamera(CameraUpdateFactory.newLatLng(position));
            map.animateCamera(CameraUpdateFactory.zoomTo(18f));

            // The snippet uses the parsed latitude and longitude fields, which at this point still
            // equal the stored position.
            final Marker addedMarker = map.addMarker(new MarkerOptions().position(position)
                    .draggable(true)
                    .title("Lokasi")
                    .snippet("" + addressOf(latitude, longitude)));

            // Limits zoom-out to level 15, then re-centres and zooms to 18.
            map.setMinZoomPreference(15f);
            map.moveCamera(CameraUpdateFactory.newLatLng(position));
            map.animateCamera(CameraUpdateFactory.zoomTo(18f));
            map.setOnMapClickListener(this);
            updateInfoWindow();

            // Dragging only logs and shows a toast with the end position; it does not change
            // latitude, longitude or their texts, so save still sends the position from before the
            // drag.
            map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(Marker marker) {
                    Log.d("Marker", "Dragging");
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    LatLng pos = addedMarker.getPosition();
                    Toast.makeText(TLDailyActivity.this, pos.toString(), Toast.LENGTH_LONG).show();
                    Log.d("Marker", "finished");
                }

                @Override
                public void onMarkerDragStart(Marker marker) {
                    Log.d("Marker", "Started");
                }
            });
        }
    }


    @Override
    public void onMapClick(LatLng position) {
        map.clear();
        Marker marker = map.addMarker(new MarkerOptions().position(position)
                .title("Lokasi")
                .snippet("" + addressOf(position.latitude, position.longitude)));

        latitude = marker.getPosition().latitude;
        longitude = marker.getPosition().longitude;

        latitudeText = String.valueOf(latitude);
        longitudeText = String.valueOf(longitude);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is cast to String, so an adapter holding other types throws ClassCastException
        // here.
        String selectedFromList = (String) (parent.getItemAtPosition(position));
        Toast.makeText(this, selectedFromList, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reverse-geocodes a point with the default locale, asking for at most one result. Any caught
     * IOException or IllegalArgumentException leaves the list null, so the result is "Alamat tidak
     * ditemukan". With a result, every address line is appended followed by a tab, so lines "A"
     * and "B" give "A\tB\t".
     */
    public String addressOf(Double latitude, Double longitude) {
        String addressUser = "Alamat tidak ditemukan";
        List<Address> listAddresses = null;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            String errorMessage = "Gagal menampilkan alamat:" + e;
        } catch (IllegalArgumentException e) {
            String errorMessage = "Latitude = " + latitude + ", Longitude = " + longitude +
                    "|" + e.toString();
        }

        if (null != listAddresses && listAddresses.size() > 0) {
            Address address = listAddresses.get(0);
            List addressLines = new ArrayList();
            // getMaxAddressLineIndex is -1 when the address has no lines, so the loop does not run
            // and an empty string is returned.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressLines.add(address.getAddressLine(i));
            }
            addressUser = "";
            if (!addressLines.isEmpty()) {
                Iterator lineIterator = addressLines.iterator();
                while (lineIterator.hasNext()) {
                    addressUser += (String) lineIterator.next() + "\t";
                }
            }
        }

        return addressUser;
    }

    void updateInfoWindow() {
        // getInfoWindow returns null, so the map keeps its default window frame and fills it with
        // getInfoContents.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.info_content, null);
                TextView tvnama = (TextView) v.findViewById(R.id.nama);
                TextView tvdesc1 = (TextView) v.findViewById(R.id.desc1);
                TextView tvdesc2 = (TextView) v.findViewById(R.id.desc2);
                TextView tvdesc3 = (TextView) v.findViewById(R.id.desc3);
                TextView tvdesc4 = (TextView) v.findViewById(R.id.desc4);
                String snippet;

                snippet = marker.getSnippet();
                // With a non-empty snippet, the title and snippet fill the first two views and the
                // other three are hidden; an empty snippet leaves the inflated layout unchanged.
                if (!snippet.equals("")) {
                    tvnama.setText(marker.getTitle());
                    tvdesc1.setText(snippet);
                    tvdesc2.setVisibility(View.GONE);
                    tvdesc3.setVisibility(View.GONE);
                    tvdesc4.setVisibility(View.GONE);
                }

                return v;
            }
        });
    }

}
