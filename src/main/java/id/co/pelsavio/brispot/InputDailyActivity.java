/*
 * Lets the user plan a daily activity for one customer. It reads the task, the customer and the
 * planned coordinates from the launching intent, shows a map where a tap or the reset button picks
 * the location, and collects a description, date and time. On save it validates the fields, builds
 * a DailyActivity2 with any PICs kept in the session, and hands it to DailySubmitTask, which posts
 * the activity and then one request per PIC. On success the row is stored through DatabaseHelper,
 * an optional reminder alarm is scheduled and the screen closes. latitudeText and longitudeText
 * are shared state: the extras set them first, and each map tap or reset overwrites them before a
 * save reads them.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts both the form and the map. It is its own map-ready and map-click listener, so getMapAsync
 * and setOnMapClickListener both call back into this instance.
 */
public class InputDailyActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.OnMapReadyCallback {
    /**
     * ButterKnife.bind in onCreate fills these through the generated view binder. They are null
     * before that call, so no listener may be attached earlier.
     */
    @Bind(R.id.map_layout) LinearLayout map_layout;
    @Bind(R.id.judul) TextView judul;
    @Bind(R.id.keterangan) EditText keterangan;
    @Bind(R.id.tgl) EditText tgl;
    @Bind(R.id.jam) EditText jam;
    @Bind(R.id.btn_simpan) Button simpan;
    @Bind(R.id.pengikut) Button pengikut;
    @Bind(R.id.reset) Button reset;
    @Bind(R.id.linear_progress_bar) ProgressBar pb;
    @Bind(R.id.cb) CheckBox cb;

    private String radius;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateTimeFormat;
    private DatabaseHelper dataHelper;
    private SessionManager sessionHelper;
    /**
     * Starts empty; each save that has PICs replaces it with the parsed session "pic" array.
     */
    private JSONArray picList = new JSONArray();
    private SharedPreferences preferences;

    /**
     * Holds the latest submit task. Every confirmed save creates a new one, so two presses of save
     * start two independent posts.
     */
    private DailySubmitTask submitTask;

    /**
     * Values read from the intent extras. latitudeText and longitudeText start equal to
     * planLatitude and planLongitude. Map taps and reset overwrite them, while the plan values
     * stay as received so reset can return to them.
     */
    private String taskTypeLabel, customerNik, customerName, latitudeText, longitudeText, taskId, planLatitude, planLongitude, taskType;

    /**
     * Holds "1" when the reminder box is checked at save time and "0" otherwise. It is passed into
     * the task, where "1" schedules the alarm.
     */
    private String reminderFlag;

    /**
     * The "tipe" extra split on '-'. Element 0 picks the title label and is sent as tipe; element
     * 1 is sent as id_tipe.
     */
    private String[] typeParts;

    /**
     * Sets up the screen in a fixed order. The layout must be set before ButterKnife.bind, and
     * binding must happen before any listener is attached to a bound view. The map is requested
     * last and arrives later through onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_daily);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Input Daily Activity");
        // Must follow setContentView so that the bound ids exist in the view hierarchy.
        ButterKnife.bind(this);

        sessionHelper = new SessionManager(this);
        dataHelper = new DatabaseHelper(this);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("hhmmss");
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hhmmss");

        // Without extras, none of the task fields are set and typeParts stays null, yet the save
        // handler later indexes it.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            radius        = extras.getString("radius");
            longitudeText = extras.getString("long");
            planLongitude = extras.getString("long");
            planLatitude = extras.getString("lat");
            latitudeText  = extras.getString("lat");
            taskId        = extras.getString("id");
            customerName  = extras.getString("nama");
            customerNik   = extras.getString("nik");
            taskType = extras.getString("tipe");

            // Example: a tipe of "inputcpp-42" gives typeParts {"inputcpp", "42"}. The label
            // becomes CPP, tipe is sent as "inputcpp" and id_tipe as "42". The value must contain
            // a '-' so that typeParts[1] exists when saving.
            typeParts = taskType.split("-");

            String taskType = typeParts[0];

            // Any prefix other than these two leaves taskTypeLabel null, and string concatenation
            // then shows the word null inside the brackets.
            switch(taskType) {
                case "inputcpp": {
                    taskTypeLabel = "CPP";
                    break;
                }
                case "data_debitur": {
                    taskTypeLabel = "Prakarsa";
                    break;
                }
            }

            judul.setText("[" + taskTypeLabel + "] " + customerName);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Puts the single marker back at the planned coordinates from the intent and makes them
        // the values a save will send, undoing any map tap.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // map is set only once onMapReady has run, so a press before the map loads does
                // nothing.
                if (map == null) {
                    return;
                }
                map.clear();
                // Both plan values must be numeric text, because Double.parseDouble rejects
                // anything else. Reading the values back from the marker keeps the saved text in
                // the same form as after a map tap.
                if(planLatitude != null && planLongitude != null) {
                    LatLng planLocation = new LatLng(Double.parseDouble(planLatitude), Double.parseDouble(planLongitude));
                    final com.google.android.gms.maps.model.Marker marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(planLocation).title("Lokasi").snippet(getAddress(planLocation.latitude, planLocation.longitude)));
                    latitude = marker.getPosition().latitude;
                    longitude = marker.getPosition().longitude;

                    latitudeText = String.valueOf(latitude);
                    longitudeText = String.valueOf(longitude);

                    showInfoWindowAdapter();
                } else {
                    Toast.makeText(InputDailyActivity.this, "Longitude Latitude tidak valid", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The date field opens a DatePickerFragment instead of taking typed input. The keyboard is
        // hidden first so it does not cover the dialog.
        tgl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                FragmentManager manager = getSupportFragmentManager();
                DatePickerFragment dialog = new DatePickerFragment();
                dialog.show(manager, "date picker");
            }
        });

        // The time field is filled only through a 24-hour TimePickerDialog, which opens at the
        // current hour and minute.
        jam.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(InputDailyActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String hour2 = String.valueOf(selectedHour);
                        String minute2 = String.valueOf(selectedMinute);

                        // Pads both parts to two digits, so 9 and 5 become "09:05". The save
                        // handler strips the colon to get "0905", and the reminder code depends on
                        // that four-digit form when it slices out hours and minutes.
                        if(selectedHour<10)
                            hour2 = "0"+hour2;
                        if(selectedMinute<10)
                            minute2 = "0"+minute2;

                        jam.setText( hour2 + ":" + minute2);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        // Validates the form. It then either submits with the session's PICs or, when there are
        // none, asks for confirmation before submitting an empty PIC list.
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Each field is checked separately instead of stopping at the first empty one.
                // Every missing field shows its error at once, and filled fields lose any earlier
                // error.
                boolean isEmptyKet = false, isEmptyTgl = false, isEmptyJam = false;

                if(keterangan.getText().toString().equalsIgnoreCase("")){
                    isEmptyKet = true;
                    keterangan.setError("Inputan dibutuhkan");
                }else {
                    keterangan.setError(null);
                }

                if(tgl.getText().toString().equalsIgnoreCase("")){
                    isEmptyTgl = true;
                    tgl.setError("Inputan dibutuhkan");
                }else {
                    tgl.setError(null);
                }

                if(jam.getText().toString().equalsIgnoreCase("")){
                    isEmptyJam = true;
                    jam.setError("Inputan dibutuhkan");
                }else {
                    jam.setError(null);
                }

                // Nothing is built or sent unless all three fields are filled; otherwise a
                // Snackbar asks the user to check the inputs.
                if(!isEmptyKet && !isEmptyTgl && !isEmptyJam) {
                    if(cb.isChecked()) {
                        reminderFlag = "1";
                    } else {
                        reminderFlag = "0";
                    }
                    preferences = PreferenceManager.getDefaultSharedPreferences(InputDailyActivity.this);
                    // The PIC list is JSON array text kept in the session under "pic", and an
                    // empty string means none was chosen. Text that is not a valid array throws
                    // JSONException, which is caught below and printed, so nothing is submitted.
                    String pics = sessionHelper.getSessionString("pic");
                    try {
                        if (!"".equals(pics)) {
                            picList = new JSONArray(pics);

                            // This id and the empty dailyActivityId reach neither the server,
                            // which is not sent them, nor the local database. On success,
                            // onPostExecute rebuilds the row using the server's id_host.
                            String id = buildTimestampId();
                            String status = "0";
                            String dailyActivityId = "";

                            // The time is passed without its colon, so "09:05" becomes "0905". The
                            // five empty strings fill fields this screen does not collect.
                            DailyActivity2 data = new DailyActivity2(id, dailyActivityId, sessionHelper.getSessionString("pn"),
                                    sessionHelper.getSessionString("branch"), customerNik, customerName, longitudeText,
                                    latitudeText, tgl.getText().toString(), jam.getText().toString().replace(":",""), keterangan.getText().toString(),
                                    "", "", "", "", "", typeParts[0], typeParts[1], picList, reminderFlag, status, "testing");

                            // "pic" is cleared where it was read (sessionHelper), not in the
                            // default preferences, so the next plan starts without these PICs.
                            // Clearing happens before the submit, so it also happens if the submit
                            // fails.
                            sessionHelper.saveString("pic", "");
                            sessionHelper.applyChanges();

                            submitTask = new DailySubmitTask(InputDailyActivity.this, pb, sessionHelper, data,
                                    reminderFlag);
                            submitTask.execute();
                        } else {
                            {
                                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(InputDailyActivity.this);

                                // set title
                                alertDialogBuilder.setTitle("Simpan Daily Activity");

                                // set dialog message
                                alertDialogBuilder.setMessage("Simpan Daily Activity Tanpa PIC?");
                                alertDialogBuilder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // No PIC was chosen, so an empty list is submitted.
                                        String id = String.valueOf(dataHelper.getDailyActivities().size()+1);
                                        String status = "0";
                                        String dailyActivityId = "";

                                        DailyActivity2 data = new DailyActivity2(id, dailyActivityId, sessionHelper.getSessionString("pn"),
                                                sessionHelper.getSessionString("branch"), customerNik, customerName, longitudeText, latitudeText, tgl.getText().toString(),
                                                jam.getText().toString().replace(":",""), keterangan.getText().toString(), "", "", "", "", "", typeParts[0], typeParts[1], new JSONArray(),
                                                reminderFlag, status, "testing");

                                        // This branch clears "pic" in the default preferences with
                                        // a synchronous commit. The branch above clears it through
                                        // sessionHelper instead.
                                        SharedPreferences.Editor ed = preferences.edit();
                                        ed.putString("pic","");
                                        ed.commit();

                                        submitTask = new DailySubmitTask(InputDailyActivity.this, pb, sessionHelper, data,
                                                reminderFlag);
                                        submitTask.execute();
                                    }
                                });
                                // Declining only closes the dialog. The form keeps its values, so
                                // the user can pick PICs and save again.
                                alertDialogBuilder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialogBuilder.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "Periksa kembali isian anda", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }
        });

        pengikut.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent i = new Intent(InputDailyActivity.this, ListPengikutActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "1");
                bundle.putString("flag", "new");
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        // A missing or empty allowed-providers setting means no location provider is on. The
        // prompt offers the location settings screen. Refusing ends the whole process with
        // System.exit(0), not just this activity.
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if(provider == null || provider.equals("")){
            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(InputDailyActivity.this);
            alertDialogBuilder.setTitle("GPS Belum Aktif");
            alertDialogBuilder.setMessage("Izinkan perangkat mengaktifkan GPS?");
            alertDialogBuilder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            alertDialogBuilder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    System.exit(0);
                }
            });
            alertDialogBuilder.show();
        }
        // getMapAsync returns immediately and onMapReady runs later on the main thread, so map
        // stays null until then.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, finishes this activity. Every other item goes
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Request code 102 is the one onMapReady uses. On a grant, it replays onMapReady with the
     * stored map so the setup skipped earlier now runs. A denial leaves the map without a marker
     * or a tap listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && map != null) {
            onMapReady(map);
        }
    }

    /**
     * The map and the current position. latitude and longitude start at 0.0 and keep their
     * previous values when no last location is found, so the first camera move can land at 0,0.
     */
    private com.google.android.gms.maps.GoogleMap map;
    private LocationManager locationManager;
    private double longitude, latitude;
    boolean gpsEnabled, networkEnabled;

    /**
     * Stores the map, then sets it up. On API 23 and above it first checks fine location; if that
     * is missing it only requests it. Setup reads the cached network location, enables the
     * my-location layer, centres and zooms the camera, drops a draggable marker carrying the
     * geocoded address, and registers the tap listener.
     */
    @Override
    public void onMapReady(final com.google.android.gms.maps.GoogleMap googleMap) {
        map = googleMap;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                // The first time, on API 23 and above, the app only asks for permission. The map
                // is centred and the click listener registered when onRequestPermissionsResult
                // runs this callback again after the permission is granted.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 102);
            }else{
                // Uses the network provider's cached fix, not GPS, and does not wait for a new
                // one. A null result leaves the coordinates as they were.
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if(gpsLocation != null){
                    longitude = gpsLocation.getLongitude();
                    latitude = gpsLocation.getLatitude();
                    String loc = "Lokasi anda "+latitude+", "+longitude;
                }
                LatLng currentLocation = new LatLng(latitude, longitude);
                // Returns only when neither fine nor coarse location is granted, because the
                // my-location layer enabled next requires one of them.
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(InputDailyActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && android.support.v4.app.ActivityCompat.checkSelfPermission(InputDailyActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                map.setMyLocationEnabled(true);
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(currentLocation));
                // The zoom is set to 18 twice, around a call that sets 15. The later animateCamera(...) call
                // with 18 is the one that applies.
                map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(18.0F));
                // The marker can be dragged, but no drag listener is set. Dragging therefore
                // leaves latitudeText and longitudeText unchanged; only taps and reset change
                // them.
                map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(currentLocation).draggable(true).title("Lokasi").snippet(getAddress(latitude, longitude)));

                // Stops the user from zooming out below level 15.
                map.setMinZoomPreference(15.0F);
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(currentLocation));
                map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(18.0F));
                map.setOnMapClickListener(InputDailyActivity.this);
            }
        }else{
            // Below API 23 permissions are granted at install time, so setup runs directly with
            // the same steps as above.
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if(gpsLocation != null){
                longitude = gpsLocation.getLongitude();
                latitude = gpsLocation.getLatitude();
                String loc = "Lokasi anda "+latitude+", "+longitude;
            }
            LatLng currentLocation = new LatLng(latitude, longitude);
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(InputDailyActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && android.support.v4.app.ActivityCompat.checkSelfPermission(InputDailyActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            map.setMyLocationEnabled(true);
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(currentLocation));
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(18.0F));
            map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(currentLocation).draggable(true).title("Lokasi").snippet(getAddress(latitude, longitude)));

            map.setMinZoomPreference(15.0F);
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(currentLocation));
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(18.0F));
            map.setOnMapClickListener(InputDailyActivity.this);
        }
        // Also runs after the permission-request branch, so the adapter covers markers added later
        // by a tap or reset. It is skipped only by the early returns.
        showInfoWindowAdapter();
    }

    /**
     * A tap replaces every marker with one at the tapped point and makes that point the location a
     * save will send. For example, a tap at (1.5, 2.25) sets latitudeText to "1.5" and
     * longitudeText to "2.25".
     */
    @Override
    public void onMapClick(LatLng latLng) {

        // Clearing first keeps at most one marker on the map.
        map.clear();
        final com.google.android.gms.maps.model.Marker marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng).title("Lokasi").snippet(getAddress(latLng.latitude, latLng.longitude)));
        latitude = marker.getPosition().latitude;
        longitude = marker.getPosition().longitude;

        latitudeText = String.valueOf(latitude);
        longitudeText = String.valueOf(longitude);
    }

    /**
     * Returning false tells the system the activity did not consume a touch that no view handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    //on listview item clicked
    public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
        // Assumes the adapter's items are Strings; any other item type fails the cast.
        String selected = (String) adapter.getItemAtPosition(position);
        Toast.makeText(InputDailyActivity.this, selected, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reverse-geocodes one point into text for marker snippets. It asks for at most one result and
     * joins all of its address lines, each followed by a tab, so lines "A" and "B" give "A\tB\t".
     * An I/O error or invalid coordinates are caught and treated as no result, which yields
     * "Alamat tidak ditemukan". The lookup blocks the calling thread.
     */
    public String getAddress(Double lat, Double lng){
        Geocoder geocoder;
        List<Address> addresses = null;
        Address address;
        ArrayList<String> addressFragments;
        String alamat = "";

        geocoder = new Geocoder(InputDailyActivity.this, Locale.getDefault());

        try{
            addresses = geocoder.getFromLocation(lat,lng,1);
        }catch(IOException e){
            String message = "Gagal menampilkan alamat:" + e;
        }catch(IllegalArgumentException ee){
            String message = "Latitude = " + lat + ", Longitude = "
                    + lng + "|" + ee;
        }

        if(addresses != null && addresses.size() != 0){
            address = addresses.get(0);
            addressFragments = new ArrayList<String>();

            // getMaxAddressLineIndex is inclusive, hence the <=. It is -1 when the address has no
            // lines, which leaves the text empty.
            for(int i=0;i<=address.getMaxAddressLineIndex();i++){
                addressFragments.add(address.getAddressLine(i));
            }

            for(String str : addressFragments){
                alamat += str+"\t";
            }
        }else{
            alamat = "Alamat tidak ditemukan";
        }

        return alamat;
    }

    /* Methods for Show Info Window Adapter */
    void showInfoWindowAdapter() {
        // Replaces the default popup contents with the info_content layout, showing the marker
        // title and the geocoded address.
        map.setInfoWindowAdapter(new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
                // Returning null keeps the default window frame and asks getInfoContents for what
                // goes inside it.
                return null;
            }

            @Override
            public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
                // Getting view from the layout file info_content
                View v = getLayoutInflater().inflate(R.layout.info_content, null);
                TextView nama = ((TextView) v.findViewById(R.id.nama));
                TextView desc1 = ((TextView) v.findViewById(R.id.desc1));
                TextView desc2 = ((TextView) v.findViewById(R.id.desc2));
                TextView desc3 = ((TextView) v.findViewById(R.id.desc3));
                TextView desc4 = ((TextView) v.findViewById(R.id.desc4));

                // An empty snippet, which getAddress returns for an address with no lines, leaves
                // the inflated layout's own texts unchanged.
                String snip = marker.getSnippet();

                if(!snip.equals("")){

                    nama.setText(marker.getTitle());
                    desc1.setText(snip);
                    desc2.setVisibility(View.GONE);
                    desc3.setVisibility(View.GONE);
                    desc4.setVisibility(View.GONE);
                }

                return v;
            }
        });
    }

    /**
     * Builds an id from the session pn and the current time, concatenated with no padding or
     * separators. Example: pn "P1" with month index 2 (Calendar.MONTH counts from 0), hour 3,
     * minute 7 and second 9 gives "P1" + year + "2379". HOUR is the 12-hour field and the day is
     * not included, so the same values recur on other days and in the other half of the day.
     */
    public String buildTimestampId(){
        Calendar now;
        now = Calendar.getInstance();

        int sec = now.get(Calendar.SECOND);
        int min = now.get(Calendar.MINUTE);
        int hour = now.get(Calendar.HOUR);
        int month = now.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR);

        String id = sessionHelper.getSessionString("pn")+year+month+hour+min+sec;
        return id;
    }

    /**
     * Posts the activity, then each PIC, on a background thread while the progress bar tracks the
     * steps; onPostExecute acts on the returned code. The codes are 100 for success, -4 for
     * response code "02", -5 for no network or any other response code, and -1 for any exception.
     */
    public class DailySubmitTask extends AsyncTask<Integer,Integer,Integer> {
        private ServiceUrls apiHelper;
        private Activity activity;
        private ProgressBar progressBar;
        private SessionManager session;
        /**
         * doInBackground writes errorMessage and onPostExecute reads it. idHost is the server's id
         * for the created activity; both the PIC requests and the local row need it.
         */
        private String errorMessage, idHost;
        /**
         * A separate DatabaseHelper from the activity's own, built from the activity passed in.
         */
        private DatabaseHelper dataHelper;
        private DailyActivity2 data;
        private ProgressDialog progressDialog;
        private String reminderFlag;


        /**
         * Runs on the background thread. Any failure while querying the connectivity service
         * counts as offline.
         */
        public boolean isNetworkConnected() {
            try {
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Only mobile and wifi are checked. A device without one of them returns a null
                // NetworkInfo for it, which counts as not connected.
                NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED));
            } catch (Exception ex) {
            }
            return false;
        }

        /**
         * Only stores its inputs; the network work starts when execute() is called.
         */
        public DailySubmitTask(Activity activity, ProgressBar progressBar, SessionManager session, DailyActivity2 data,
                               String reminderFlag){
            this.activity = activity;
            this.progressBar = progressBar;
            this.session = session;
            this.data = data;
            this.dataHelper = new DatabaseHelper(activity);
            this.apiHelper = new ServiceUrls();
            this.reminderFlag = reminderFlag;
        }


        /**
         * Returns one of the codes described on the class. It publishes progress values 1 to 11
         * between steps, 100 on success and -1 on failure, and the 100 ms sleeps between them pace
         * the bar.
         */
        @Override
        protected Integer doInBackground(Integer... strings) {
            HttpURLConnection con = null;
            URL url;
            String urlParameters;
            PrintWriter pWriter;
            Scanner scanner;
            JSONObject request, requestData = null, jobj = null;
            StringBuilder sb;
            Integer isSuccess = 0;

            String baseAddress = apiHelper.getBaseUrl();

            try{
                publishProgress(1);

                // With neither a mobile nor a wifi connection nothing is sent, and the result is
                // -5.
                if(!isNetworkConnected()){
                    isSuccess = -5;
                    publishProgress(-1);
                    errorMessage = "Gagal menghubungkan ke host.\nTidak Ada Koneksi Internet";
                }else{
                    publishProgress(5);
                    Thread.sleep(100);
                    url = new URL(baseAddress);

                    //create JSONObject to send
                    request = new JSONObject();
                    // The request holds requestMethod, the caller's user and branch from the
                    // session, and a requestData object with the activity fields.
                    request.put("requestMethod", "createDailyActivity");
                    request.put("user", session.getSessionString("pn"));
                    request.put("branch", session.getSessionString("branch"));

                    requestData = new JSONObject();
                    requestData.put("nik", data.getNik());
                    requestData.put("nama_debitur", data.getNamaDebitur());
                    requestData.put("tipe", data.getTipe());
                    requestData.put("id_tipe", data.getIdTipe());
                    requestData.put("long_plan", data.getLongPlan());
                    requestData.put("lat_plan", data.getLatPlan());
                    requestData.put("tgl_plan", data.getTglPlan());
                    requestData.put("jam_plan", data.getJamPlan());
                    requestData.put("ket_plan", data.getKetPlan());
                    // pic is always sent as the text "[]". The chosen PICs are registered
                    // afterwards with one createDailyActivityPIC request each.
                    requestData.put("pic", "[]");
                    requestData.put("is_reminder", data.getIsReminder());
                    requestData.put("lainnya", "");
                    request.put("requestData", requestData);

                    // The whole JSON is sent as a single form field named request, URL-encoded as
                    // UTF-8.
                    urlParameters = "request=" + URLEncoder.encode(request.toString(),"UTF-8");

                    publishProgress(6);
                    Thread.sleep(100);

                    con = (HttpURLConnection) url.openConnection();
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    // The encoded text is plain ASCII, so its byte length in the default charset
                    // matches what the PrintWriter writes. The fixed length must equal the bytes
                    // actually written.
                    con.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Every request carries the session token as a bearer credential.
                    con.setRequestProperty("Authorization", "Bearer "+session.getSessionString("token"));

                    publishProgress(7);
                    Thread.sleep(100);

                    pWriter = new PrintWriter(con.getOutputStream());

                    pWriter.print(urlParameters);

                    // Closing the writer flushes the body. Reading the input stream below then
                    // completes the exchange and waits for the response.
                    pWriter.close();

                    publishProgress(10);
                    Thread.sleep(100);

                    sb = new StringBuilder();
                    // getInputStream throws IOException for HTTP error statuses, which lands in
                    // the outer catch and gives -1.
                    scanner = new Scanner(con.getInputStream());

                    publishProgress(11);
                    Thread.sleep(100);

                    // Lines are joined without separators, which is enough for JSON.
                    while(scanner.hasNextLine()){
                        sb.append(scanner.nextLine());
                    }

                    publishProgress(11);
                    Thread.sleep(100);

                    jobj = new JSONObject(sb.toString());

                    // Response code "00" means the activity was created. getString throws
                    // JSONException if a key is missing, and the outer catch turns that into -1.
                    if(jobj.getString("responseCode").equals("00")){
                        idHost = jobj.getString("id_host");
                        JSONArray pics = data.getPic();
                        // With no PICs the result is 100 at once. Otherwise 100 is set before the
                        // loop, so the activity counts as saved whatever the PIC calls return.
                        if(pics.length() > 0) {
                            // register every PIC under the newly created activity
                            isSuccess = 100;
                            errorMessage = jobj.getString("responseDesc");
                            String picError = null;
                            // Each PIC is sent with the new id_host as id_parent. A JSON problem
                            // with one PIC is caught inside the loop and the remaining PICs still
                            // go out. An I/O error, however, leaves the loop for the outer catch,
                            // which sets -1 even though the activity itself was already created.
                            for (int i = 0; i < pics.length(); i++) {
                                try {
                                    JSONObject p = pics.getJSONObject(i);
                                    String pn = p.getString("pn");
                                    String branch = p.getString("branch");

                                    request = new JSONObject();
                                    request.put("requestMethod", "createDailyActivityPIC");
                                    request.put("user", session.getSessionString("pn"));
                                    request.put("branch", session.getSessionString("branch"));

                                    requestData = new JSONObject();
                                    requestData.put("id_parent", idHost);
                                    requestData.put("pernr_pic", pn);
                                    requestData.put("branch_pic", branch);
                                    requestData.put("nama_pic", p.getString("nama"));
                                    requestData.put("is_reminder", data.getIsReminder());
                                    request.put("requestData", requestData);

                                    urlParameters = "request=" + URLEncoder.encode(request.toString(),"UTF-8");

                                    publishProgress(6);
                                    Thread.sleep(100);

                                    con = (HttpURLConnection) url.openConnection();
                                    con.setDoOutput(true);
                                    con.setRequestMethod("POST");
                                    con.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    con.setRequestProperty("Authorization", "Bearer "+session.getSessionString("token"));

                                    publishProgress(7);
                                    Thread.sleep(100);

                                    pWriter = new PrintWriter(con.getOutputStream());

                                    pWriter.print(urlParameters);

                                    pWriter.close();

                                    publishProgress(10);
                                    Thread.sleep(100);

                                    sb = new StringBuilder();
                                    scanner = new Scanner(con.getInputStream());

                                    publishProgress(11);
                                    Thread.sleep(100);

                                    while(scanner.hasNextLine()){
                                        sb.append(scanner.nextLine());
                                    }

                                    publishProgress(11);
                                    Thread.sleep(100);

                                    jobj = new JSONObject(sb.toString());

                                    // A failed PIC does not change isSuccess. Its description goes
                                    // into picError, so only the message of the last failing PIC
                                    // survives.
                                    if(jobj.getString("responseCode").equals("00")){
                                        publishProgress(100);
                                        isSuccess = 100;
                                        errorMessage = jobj.getString("responseDesc");
                                    }else if(jobj.getString("responseCode").equals("02")){
                                        publishProgress(-1);
                                        picError = jobj.getString("responseDesc");
                                    }else{
                                        publishProgress(-1);
                                        picError = jobj.getString("responseDesc");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    picError = String.valueOf(e.getLocalizedMessage());
                                }
                            }
                            // Any PIC failure replaces the success message with "Gagal menambahkan
                            // PIC\n" plus that last description, which the toast then shows.
                            if(picError != null) {
                                errorMessage = "Gagal menambahkan PIC\n" + picError;
                            }
                        } else {
                            publishProgress(100);
                            isSuccess = 100;
                            errorMessage = jobj.getString("responseDesc");
                        }
                    }else if(jobj.getString("responseCode").equals("02")){
                        isSuccess = -4;
                        publishProgress(-1);
                        errorMessage = jobj.getString("responseDesc");
                    }else{
                        isSuccess = -5;
                        publishProgress(-1);
                        errorMessage = jobj.getString("responseDesc");
                    }
                }
            }catch(ProtocolException e){
                isSuccess = -1;
                publishProgress(-1);
                errorMessage = e.getLocalizedMessage();
            }catch(MalformedURLException e){
                isSuccess = -1;
                publishProgress(-1);
                errorMessage = e.getLocalizedMessage();
            }catch(IOException e){
                isSuccess = -1;
                publishProgress(-1);
                errorMessage = e.getLocalizedMessage();
            }catch(JSONException e){
                isSuccess = -1;
                publishProgress(-1);
                errorMessage = e.getLocalizedMessage();
            }catch(InterruptedException e){
                isSuccess = -1;
                publishProgress(-1);
                errorMessage = e.getLocalizedMessage();
            }catch (Exception ex) {
                isSuccess = -1;
                publishProgress(-1);
                errorMessage = ex.getLocalizedMessage();
            } finally{
                if (con != null) {
                    con.disconnect();
                }
            }

            return isSuccess;
        }

        /**
         * Shows a loading dialog on the main thread before the background work starts. If
         * createDialog returns null, no dialog is shown.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(activity);
            if(progressDialog != null){
                progressDialog.show();
            }
        };
        /**
         * Runs on the main thread with the code from doInBackground.
         */
        @Override
        protected void onPostExecute(Integer result)   {
            super.onPostExecute(result);
            try {
                // Only code 100 saves the row locally and closes the screen. Every other code
                // keeps the form open with a Snackbar, so the user can try again.
                if(result.equals(100)){
                    // Kept under the server's id_host as its id too, as downloaded rows are,
                    // since the follow-up, PIC and reschedule screens send the id as id_host
                    DailyActivity2 localActivity = new DailyActivity2(idHost, idHost, data.getPn(), data.getBranch(),
                            data.getNik(), data.getNamaDebitur(), data.getLongPlan(), data.getLatPlan(), data.getTglPlan(), data.getJamPlan(), data.getKetPlan(), "", "",
                            "", "", "", data.getTipe(), data.getIdTipe(), data.getPic(), data.getIsReminder(), data.getStatus(), data.getNote());

                    // This task stores the activity only after the server has accepted it.
                    dataHelper.addDailyActivity(localActivity);
                    progressBar.setProgress(result);
                    // reminderFlag holds "1" when the checkbox was on at save time.
                    if(reminderFlag.equals("1")) {
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(InputDailyActivity.this, BootReceiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(InputDailyActivity.this, idHost.hashCode(), intent, 0);
                        Calendar calendar = Calendar.getInstance();
                        // Rebuilds the planned moment as yyyy-MM-dd HH:mm:ss from tglPlan and the
                        // four-digit jamPlan. For example, jamPlan "0905" becomes 09:05:00, and
                        // subtracting 30 minutes sets the alarm for 08:35 that day. A date not in
                        // yyyy-MM-dd form throws ParseException, which is printed, and no alarm is
                        // set.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String alarmJamPlan = data.getJamPlan();
                        try {
                            // remind 30 minutes before the planned time
                            calendar.setTime(format.parse(data.getTglPlan() + " " + alarmJamPlan.substring(0,2) + ":" + alarmJamPlan.substring(2,4) + ":00"));
                            calendar.add(Calendar.MINUTE, -30);
                            // The PendingIntent request code comes from the activity's id_host,
                            // so each activity keeps its own reminder.
                            alarmManager.cancel(pendingIntent);
                            // RTC uses wall-clock time and does not wake a sleeping device. The
                            // alarm sends a broadcast to BootReceiver.
                            alarmManager.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
                            Log.i("NOTIF", "Alarms set every two minutes.");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                    // errorMessage here is either the server's responseDesc or the PIC failure
                    // text.
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    InputDailyActivity.this.finish();
                }else{
                    progressBar.setProgress(0);
                    Snackbar.make(findViewById(android.R.id.content), "Gagal menambahkan Daily activity\n"+errorMessage, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }catch (Exception ex) {
                // Any exception while saving or scheduling resets the bar with no message and
                // falls through to dismiss the dialog.
                progressBar.setProgress(0);
            }

            // Dismisses the dialog in every outcome, including after the success path has already
            // called finish().
            if(progressDialog != null){
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        /**
         * Runs on the main thread for each publishProgress call. The -1 failure value is below the
         * bar's minimum, and ProgressBar clamps it to 0.
         */
        @Override
        protected void onProgressUpdate(Integer...progress){
            int progressVal = progress[0];
            progressBar.setProgress(progressVal);
        }
    }
}
