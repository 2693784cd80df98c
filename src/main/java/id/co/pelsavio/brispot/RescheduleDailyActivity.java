/*
 * Shows a form for moving a saved daily activity to a new date, time and location, and sends the
 * change to the server. onCreate loads the activity from the local database by the "id" extra,
 * fills the form and wires the buttons, while onMapReady, onMapClick and the reset button keep
 * latitudeText and longitudeText in step with the marker. Saving builds a new DailyActivity2 from
 * the form and hands it, with the old one, to RescheduleTask, which first marks the old activity
 * done on the server and creates the new one only if that call returns "00". On full success the
 * task updates the old local row, inserts the new one and, when the checkbox was ticked, sets a
 * reminder. The follower list passes through the default shared preferences under the key "pic".
 */
package id.co.pelsavio.brispot;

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
import android.icu.util.Calendar;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the autocomplete list, map taps and map readiness; the two map
 * callbacks arrive only after getMapAsync at the end of onCreate.
 */
public class RescheduleDailyActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener,
        com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.OnMapReadyCallback {
    private String activityId;
    private String customerNik;
    private String customerName;
    private String activityType;
    private String typeLabel;
    /**
     * Coordinates that go into the rescheduled activity; they start as the saved text values and
     * change on each map tap or reset.
     */
    private String longitudeText;
    private String latitudeText;
    /**
     * The saved coordinates with "0.0" in place of an empty value, so Double.parseDouble never
     * sees an empty string; reset and onMapReady place the marker from these, and nothing here
     * changes them after onCreate.
     */
    private String lngText;
    private String latText;

    private DatabaseHelper dbHelper;
    private SessionManager session;
    private RescheduleTask rescheduleTask;
    private SharedPreferences prefs;

    private com.google.android.gms.maps.GoogleMap map;
    private LocationManager locationManager;
    private double longitude;
    private double latitude;
    boolean gpsEnabled, networkEnabled;
    /**
     * The activity being rescheduled, read from the database in onCreate; RescheduleTask receives
     * it as oldActivity.
     */
    private DailyActivity2 activity;
    private String radius;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateTimeFormat;
    /**
     * Set to "1" or "0" from the checkbox when saving; only "1" leads to a reminder, and only
     * after the server accepts the new activity.
     */
    private String alarmFlag;

    /**
     * This and the following view fields are set by ButterKnife.bind in onCreate, through
     * RescheduleDailyActivity$$ViewBinder, and are null before that call.
     */
    @Bind(R.id.map_layout)
    LinearLayout map_layout;

    @Bind(R.id.judul)
    TextView judul;

    @Bind(R.id.keterangan)
    EditText keterangan;

    @Bind(R.id.tgl)
    EditText tgl;

    @Bind(R.id.jam)
    EditText jam;

    @Bind(R.id.btn_simpan)
    Button simpan;

    @Bind(R.id.pengikut)
    Button pengikut;

    @Bind(R.id.reset)
    Button reset;

    @Bind(R.id.cb)
    CheckBox cb;

    /**
     * Follower list sent with the new activity; replaced by the parsed "pic" preference when
     * saving with one stored, otherwise it is an empty array.
     */
    private JSONArray pengikutArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_daily);

        // The up arrow enabled here is handled in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reschedule Daily Activity");

        // Must run before any bound view is used below.
        ButterKnife.bind(this);

        session = new SessionManager(this);
        dbHelper = new DatabaseHelper(this);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("hhmmss");
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hhmmss");

        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            activityId = bundle.getString("id");
            // The extras carry only the id; the full record comes from the local database.
            activity = dbHelper.getDailyActivity(activityId);
            radius = bundle.getString("radius");

            longitudeText = activity.getLongitude();
            latitudeText = activity.getLatitude();

            // Example: a stored longitude of "" gives lngText "0.0", so the marker starts at 0.0
            // on that axis, while longitudeText stays "" until a map tap or reset.
            lngText = (!activity.getLongitude().equalsIgnoreCase("")) ? activity.getLongitude() : "0.0";
            latText = (!activity.getLatitude().equalsIgnoreCase("")) ? activity.getLatitude() : "0.0";

            customerName = activity.getDebtorName();
            customerNik = activity.getNik();
            activityType = activity.getType();
            // Only these two type codes are given a label here.
            switch (activityType) {
                case "inputcpp":
                    typeLabel = "CPP";
                    break;
                case "data_debitur":
                    typeLabel = "Prakarsa";
                    break;
            }

            // With type "inputcpp" the title reads "[CPP] " followed by the debtor's name.
            judul.setText("[" + typeLabel + "] " + customerName);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editorDefault = prefs.edit();
        // Copies the activity's follower list into the shared "pic" entry; the save handler reads
        // this entry back and clears it after starting the task.
        editorDefault.putString("pic", activity.getPic().toString());
        editorDefault.commit();

        keterangan.setText(activity.getDescription());
        tgl.setText(activity.getDate());

        // The stored time is digits in hour-minute order, so "0930" is shown as "09:30" and saving
        // strips the colon back to "0930"; the text needs at least four characters.
        String jamText = activity.getTime();
        String jamFinal = jamText.substring(0, 2)+":"+jamText.substring(2,4);
        jam.setText(jamFinal);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // This view is not bound through ButterKnife; choosing an item only shows a toast, through
        // onItemClick.
        AutoCompleteTextView autocomplete = (AutoCompleteTextView) findViewById(R.id.actv);
        autocomplete.setOnItemClickListener(this);

        reset.setOnClickListener(
            new View.OnClickListener(){
                public void onClick(View v){
                // The map stays null until onMapReady runs, so a tap before then does nothing.
                if (map == null) {
                    return;
                }
                // Puts a single marker back at the saved location and resets the coordinates to
                // send to that point, undoing any map taps; a saved "" comes back as "0.0" through
                // String.valueOf.
                map.clear();
                LatLng koordinat = new LatLng(Double.parseDouble(latText), Double.parseDouble(lngText));
                com.google.android.gms.maps.model.Marker marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                        .position(koordinat).title("Lokasi")
                        .snippet(getAddress(koordinat.latitude, koordinat.longitude)));
                latitude = marker.getPosition().latitude;
                longitude = marker.getPosition().longitude;
                latitudeText = String.valueOf(latitude);
                longitudeText = String.valueOf(longitude);
                setInfoWindowAdapter();
                }
            }
        );

        tgl.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v){
                        if (v != null) {
                            // Hides the keyboard before the picker opens.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0) ;
                        }
                        android.support.v4.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
                        // The date picker fragment is shown under the tag "date picker"; this
                        // handler itself does not write to tgl.
                        DatePickerFragment newFragment = new DatePickerFragment();
                        newFragment.show(supportFragmentManager,"date picker");
                    }
                }
        );

        jam.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v){
                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0) ;
                        }
                        // The picker opens at the current clock time in 24-hour mode, not at the
                        // time already in the field.
                        Calendar localCalendar = Calendar.getInstance();
                        int hourNow = localCalendar.get(Calendar.HOUR_OF_DAY);
                        int minuteNow = localCalendar.get(Calendar.MINUTE);
                        TimePickerDialog timePickerDialog = new TimePickerDialog(RescheduleDailyActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                String sHour = String.valueOf(hourOfDay);
                                String sMinute = String.valueOf(minute);
                                // Pads each part to two digits, so 9 and 5 give "09:05", which
                                // saving turns into the four digits "0905" that the alarm code
                                // later splits.
                                if(hourOfDay < 10){
                                    sHour = "0"+sHour;
                                }

                                if(minute < 10){
                                    sMinute = "0"+sMinute;
                                }

                                jam.setText(sHour+":"+sMinute);
                            }
                        },hourNow,minuteNow,true);

                        timePickerDialog.setTitle("Select Time");
                        timePickerDialog.show();
                    }
                }
        );

        simpan.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v){
                        if(v != null){
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0) ;
                        }

                        // Each empty field gets its own error, so every missing entry is flagged
                        // in one tap.
                        if(keterangan.getText().toString().equalsIgnoreCase("")){
                            keterangan.setError("Inputan dibutuhkan");
                            EditText focus = keterangan;
                        } else {
                            keterangan.setError(null);
                        }

                        if(tgl.getText().toString().equalsIgnoreCase("")){
                            tgl.setError("Inputan dibutuhkan");
                            EditText focus = tgl;
                        } else {
                            tgl.setError(null);
                        }

                        // The save goes ahead only when description, date and time are all filled.
                        boolean valid = false;
                        if(jam.getText().toString().equalsIgnoreCase("")){
                            jam.setError("Inputan dibutuhkan");
                        } else {
                            // The description and date are checked again here because their error
                            // branches above do not set valid.
                            valid = !keterangan.getText().toString().equalsIgnoreCase("") && !tgl.getText().toString().equalsIgnoreCase("");
                            jam.setError(null);
                        }

                        if(valid){
                            if(cb.isChecked()){
                                // The flag travels inside the new DailyActivity2 and is read back
                                // in showResult.
                                alarmFlag = "1";
                            } else {
                                alarmFlag = "0";
                            }

                            // Reads the follower list kept under "pic", with an empty string as
                            // the default.
                            final String savedPic = prefs.getString("pic","");
                            try {
                                if(savedPic != ""){
                                    // A stored value that is not a JSON array throws
                                    // JSONException, caught below, so nothing is sent and the
                                    // screen stays open.
                                    pengikutArray = new JSONArray(savedPic);
                                    // This path keys the request by the user and the clock; the
                                    // no-follower path below keys it by row count instead.
                                    String requestId = buildRequestId();
                                    // Takes the colon-free time and status "0"; the type and type
                                    // id come from the old activity, so the rescheduled entry
                                    // points at the same target.
                                    DailyActivity2 newActivity = new DailyActivity2(requestId, "", session.getSessionString("pn"), session.getSessionString("branch"), customerNik, customerName, longitudeText, latitudeText, tgl.getText().toString(), jam.getText().toString().replace(":", ""), keterangan.getText().toString(), "", "", "", "", "", activity.getType(), activity.getTypeId(), pengikutArray, alarmFlag, "0", "testing");
                                    // The task goes on after finish(); onDestroy closes its
                                    // progress dialog and its result still reaches showResult.
                                    rescheduleTask = (RescheduleTask)new RescheduleTask(RescheduleDailyActivity.this, activity, newActivity).execute();
                                    // Clears the shared "pic" entry once the task has started.
                                    SharedPreferences.Editor editorDefault = prefs.edit();
                                    editorDefault.putString("pic", "");
                                    editorDefault.commit();
                                    finish();
                                } else {
                                    // notifikasi simpan cpp tanpa pic
                                    android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(RescheduleDailyActivity.this);
                                    // Asks before saving without followers; "Ya" sends
                                    // pengikutArray as it stands, "Tidak" only closes the dialog.
                                    dialog.setTitle("Simpan Pengikut ?");
                                    dialog.setMessage("Simpan Daily Activity Tanpa PIC");
                                    dialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Here the request id is one more than the number of
                                            // local activities, so seven rows give "8".
                                            String requestId = String.valueOf(dbHelper.getDailyActivities().size()+1);
                                            // alarmFlag was set by the save tap that opened this
                                            // dialog, so the checkbox state at that moment is
                                            // used.
                                            DailyActivity2 newActivity = new DailyActivity2(requestId, "", session.getSessionString("pn"), session.getSessionString("branch"), customerNik, customerName, longitudeText, latitudeText, tgl.getText().toString(), jam.getText().toString().replace(":", ""), keterangan.getText().toString(), "", "", "", "", "", activity.getType(), activity.getTypeId(), pengikutArray, alarmFlag, "0", "testing");
                                            rescheduleTask = (RescheduleTask)new RescheduleTask(RescheduleDailyActivity.this, activity, newActivity).execute();
                                            SharedPreferences.Editor editorDefault = prefs.edit();
                                            editorDefault.putString("pic", "");
                                            editorDefault.commit();
                                            finish();
                                        }
                                    });
                                    dialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Shown whenever any of the three fields is empty; the field errors
                            // above show which.
                            Snackbar.make(findViewById(android.R.id.content), "Periksa kembali isian anda", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                }
        );

        // Shows the follower count of the loaded activity, so three entries give "Pengikut(3)";
        // the text is set only here.
        pengikut.setText("Pengikut("+activity.getPic().length()+")");

        pengikut.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens the follower list with id "1" and flag "new"; coming back to this
                        // screen runs onRestart, which closes it.
                        Intent i = new Intent(RescheduleDailyActivity.this, ListPengikutActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "1");
                        bundle.putString("flag", "new");
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                }
        );

        // A missing or empty list of allowed location providers is taken to mean location is off.
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if(provider == null || provider.equals("")){
            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
            dialog.setTitle("GPS Belum Aktif");
            dialog.setMessage("Izinkan perangkat mengaktifkan GPS?");
            dialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // "Ya" opens the system location settings; returning from them also passes
                    // through onRestart.
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            dialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // "Tidak" ends the whole app process, not just this screen.
                    System.exit(0);
                }
            });
            dialog.show();
        }

        ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    /**
     * Joins the session "pn" with year, month, hour, minute and second, unpadded and without
     * separators; the month is zero-based and the hour runs in twelves, as Calendar.MONTH and
     * Calendar.HOUR give them, so minute 4 and second 30 add "430".
     */
    public String buildRequestId(){
        java.util.Calendar c = java.util.Calendar.getInstance();
        int second = c.get(Calendar.SECOND);
        int minute = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        return session.getSessionString("pn") + year + month + hour + minute + second;
    }

    @Override
    public void onRestart(){
        super.onRestart();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the task's progress dialog so it is not left on a destroyed window; nulling the
        // field makes showResult skip it, while the task itself keeps running.
        if (rescheduleTask != null && rescheduleTask.progressDialog != null) {
            rescheduleTask.progressDialog.dismiss();
            rescheduleTask.progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    // map is ready: centre it on the saved location and place the marker there
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // Keeps the map for reset and onMapClick; the marker starts at the saved coordinates, not
        // at the device's position.
        map = googleMap;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LatLng koordinat = new LatLng(Double.parseDouble(latText), Double.parseDouble(lngText));
        // Everything below needs either location permission; without one the map gets no marker,
        // camera move or tap listener, so taps cannot change the coordinates to send.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            this.map.setMyLocationEnabled(true);
            this.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(koordinat));
            this.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(18.0f));
            map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(koordinat).draggable(true).title("Lokasi")
                    .snippet(getAddress(koordinat.latitude, koordinat.longitude)));
            // Zoom can go no further out than 15; the camera is centred and zoomed to 18 both
            // before and after this.
            this.map.setMinZoomPreference(15.0f);
            this.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(koordinat));
            this.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(18.0f));
            this.map.setOnMapClickListener(this);
            // Must follow the assignment of this.map, since the adapter is set on it.
            setInfoWindowAdapter();
        }
    }

    // map tapped: move the marker to the tapped point
    @Override
    public void onMapClick(LatLng point) {
        // Clearing first keeps a single marker on the map.
        map.clear();
        com.google.android.gms.maps.model.Marker marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                .position(point).title("Lokasi")
                .snippet(getAddress(point.latitude, point.longitude)));
        latitude = marker.getPosition().latitude;
        longitude = marker.getPosition().longitude;
        // Only the values to send change; latText and lngText keep the saved point, so reset can
        // return to it.
        latitudeText = String.valueOf(latitude);
        longitudeText = String.valueOf(longitude);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports every touch reaching the activity itself as unhandled.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Casts the chosen item to String, so the list must hold strings.
        Toast.makeText(this, (String) parent.getItemAtPosition(position), Toast.LENGTH_SHORT).show();
    }

    /**
     * Geocodes to the first matching address and joins its lines, each followed by a tab, so lines
     * "A" and "B" give "A\tB\t"; a geocoder error and no match both give "Alamat tidak ditemukan".
     */
    public String getAddress(Double Latitude, Double Longitude) {
        String Response = "Alamat tidak ditemukan";
        List<Address> addresses = null;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one result.
            addresses = geocoder.getFromLocation(Latitude, Longitude, 1);
        } catch (IOException e) {
            String error = "Gagal menampilkan alamat:" + e;
        } catch (IllegalArgumentException ex) {
            String error = "Latitude = " + Latitude + ", Longitude = " + Longitude + "|" + ex;
        }
        if (addresses == null || addresses.size() == 0) {
            return Response;
        }

        Address address = addresses.get(0);

        ArrayList<String> lines = new ArrayList<>();
        // getMaxAddressLineIndex gives -1 for an address without lines, so the loop is skipped and
        // an empty string is returned, which the info window treats as no snippet.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
            lines.add(address.getAddressLine(i));
        StringBuilder adress = new StringBuilder();
        for (String s : lines) adress.append(s).append("\t");

        return adress.toString();
    }

    void setInfoWindowAdapter() {
        // getInfoWindow returns null, so the map keeps its default frame and asks getInfoContents
        // for the inside.
        this.map.setInfoWindowAdapter(new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {

            public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
                return null;
            }
            public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.info_content, null);
                TextView tvTitle = (TextView) v.findViewById(R.id.nama);
                TextView tv1 = (TextView) v.findViewById(R.id.desc1);
                TextView tv2 = (TextView) v.findViewById(R.id.desc2);
                TextView tv3 = (TextView) v.findViewById(R.id.desc3);
                TextView tv4 = (TextView) v.findViewById(R.id.desc4);
                // Every marker this screen adds gets its snippet from getAddress; an empty snippet
                // returns the layout with its own default texts.
                String val = marker.getSnippet();
                if (!val.equals("")) {
                    tvTitle.setText(marker.getTitle());
                    tv1.setText(val);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);
                }
                return v;
            }
        });
    }

    /**
     * Runs the two server calls off the main thread and applies the outcome on it in showResult.
     * Codes: 100 success, -1 server or exception error, -2 offline, -4 for "403" on the second
     * call, -5 for "04".
     */
    private class RescheduleTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private SessionManager session;
        private String message;
        private ProgressDialog progressDialog;
        private ServiceUrls serverConfig;
        private DailyActivity2 newActivity;
        private DailyActivity2 oldActivity;
        private String idHost;
        /**
         * These clock fields are read once, when the task is built, so the done date and time are
         * the moment of saving.
         */
        java.util.Calendar c = java.util.Calendar.getInstance();
        int minute = c.get(Calendar.MINUTE);
        /**
         * java.sql.Time.getHours gives the hour from 0 to 23.
         */
        int hour = new Time(System.currentTimeMillis()).getHours();
        int date = c.get(Calendar.DAY_OF_MONTH);
        // One is added, as Calendar.MONTH counts from zero.
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);
        String timeString;

        // constructor
        public RescheduleTask(Activity context, DailyActivity2 oldActivity, DailyActivity2 newActivity) {
            this.context = context;
            session = new SessionManager(this.context);
            this.oldActivity = oldActivity;
            this.newActivity = newActivity;
            this.serverConfig = new ServiceUrls();
            // Builds four hour-minute digits, so 9:05 gives "0905", the same form as the time sent
            // as jam_plan.
            if(hour < 10)
                timeString = "0" + hour;
            else
                timeString = hour + "";
            if(minute < 10)
                timeString = timeString + "0" + minute;
            else
                timeString = timeString + "" + minute;
        }

        /**
         * Counts as online only when the mobile or Wi-Fi network reports CONNECTED; any exception
         * while asking gives false.
         */
        public boolean isOnline() {
            boolean result = false;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    result = true;
                }
            } catch (Exception e) {
            }

            return result;
        }

        /**
         * Returns one of the class's codes and sets message for showResult; exceptions end as -1
         * with their message, except the encoding case below.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            Integer response = 0;
            HttpURLConnection connection = null;
            String urlString = serverConfig.getBaseUrl();

            try {
                publishProgress(1);
                if(isOnline()){
                    publishProgress(5);
                    Thread.sleep(100);

                    // get values
                    URL url = new URL(urlString);
                    // The session's "pn" and "branch" identify the caller in both requests.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("requestMethod", "updateDailyActivityDone");
                    jsonObject.put("user", session.getSessionString("pn"));
                    jsonObject.put("branch", session.getSessionString("branch"));

                    JSONObject data = new JSONObject();
                    // Closes the old activity on the server, reporting its own saved coordinates
                    // as the done location and the task's clock as the done time.
                    data.put("id_host", oldActivity.getIdHost());
                    data.put("long_done", oldActivity.getLongitude());
                    data.put("lat_done", oldActivity.getLatitude());
                    // The month is not padded, so 5 March is sent as "2024-3-5".
                    data.put("tgl_done", year+"-"+month+"-"+date);
                    data.put("jam_done", timeString);
                    data.put("ket_done", "[reschedule]");
                    data.put("reschedule", "1");

                    jsonObject.put("requestData", data);

                    // The body is one form field, "request", holding URL-encoded JSON; after
                    // encoding it is plain ASCII, so the byte count for fixed-length streaming
                    // matches what the PrintWriter writes.
                    String param = "request=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
                    publishProgress(10);
                    Thread.sleep(100);

                    connection = (HttpURLConnection)url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setFixedLengthStreamingMode(param.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Both requests carry the session "token" as a bearer token.
                    connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));
                    publishProgress(15);
                    Thread.sleep(100);

                    // send request
                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    out.print(param);
                    out.close();
                    publishProgress(25);
                    Thread.sleep(100);

                    // get response
                    String strResponse = "";
                    // The reply is joined line by line, without newlines, before being parsed as
                    // JSON.
                    Scanner inStream = new Scanner(connection.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);

                    while (inStream.hasNextLine()) {
                        strResponse += inStream.nextLine();
                    }

                    publishProgress(80);
                    Thread.sleep(100);

                    // A reply that is not JSON or lacks responseCode throws JSONException, which
                    // ends as -1.
                    JSONObject jsonResponse = new JSONObject(strResponse);
                    // Only "00" from the first call leads to the second; on any other code nothing
                    // is created.
                    if (jsonResponse.getString("responseCode").equals("00")) {
                        publishProgress(99);
                        Thread.sleep(100);

                        // create new activity
                        JSONObject newJsonObject = new JSONObject();
                        newJsonObject.put("requestMethod", "createDailyActivity");
                        newJsonObject.put("user", session.getSessionString("pn"));
                        newJsonObject.put("branch", session.getSessionString("branch"));

                        JSONObject newData = new JSONObject();
                        JSONObject newDataPIC = new JSONObject();
                        newData.put("nik", newActivity.getNik());
                        newData.put("nama_debitur", newActivity.getDebtorName());
                        newData.put("tipe", newActivity.getType());
                        newData.put("id_tipe", newActivity.getTypeId());
                        newData.put("long_plan", newActivity.getLongitude());
                        newData.put("lat_plan", newActivity.getLatitude());
                        newData.put("tgl_plan", newActivity.getDate());
                        newData.put("jam_plan", newActivity.getTime());
                        newData.put("ket_plan", newActivity.getDescription());
                        newData.put("pic", newDataPIC.toString());

                        newJsonObject.put("requestData", newData);

                        String newParam = "request=" + URLEncoder.encode(newJsonObject.toString(), "UTF-8");
                        publishProgress(10);
                        Thread.sleep(100);

                        // Opens a second connection to the same URL; this one is closed right
                        // after its reply is read, while the first is closed in finally.
                        HttpURLConnection newConn = (HttpURLConnection)url.openConnection();
                        newConn.setDoOutput(true);
                        newConn.setRequestMethod("POST");
                        newConn.setFixedLengthStreamingMode(newParam.getBytes().length);
                        newConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        newConn.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));
                        publishProgress(15);
                        Thread.sleep(100);

                        // send request
                        PrintWriter newOut = new PrintWriter(newConn.getOutputStream());
                        newOut.print(newParam);
                        newOut.close();
                        publishProgress(25);
                        Thread.sleep(100);

                        // get response
                        Scanner newInStream = new Scanner(newConn.getInputStream());
                        publishProgress(70);
                        Thread.sleep(100);

                        String newStrResponse = "";
                        while (newInStream.hasNextLine()) {
                            newStrResponse += newInStream.nextLine();
                        }
                        newInStream.close();
                        newConn.disconnect();

                        publishProgress(80);
                        Thread.sleep(100);

                        JSONObject newJsonResponse = new JSONObject(newStrResponse);
                        if (newJsonResponse.getString("responseCode").equals("00")) {
                            // The server's id_host for the new activity is kept for showResult,
                            // which uses it as the new row's id and the reminder's request code.
                            idHost = newJsonResponse.getString("id_host");
                            publishProgress(99);
                            Thread.sleep(100);
                            response = 100;
                            message = "Berhasil Reschedule";

                        } else if(newJsonResponse.getString("responseCode").equalsIgnoreCase("403")){
                            publishProgress(-1);
                            response = -4;
                            message = newJsonResponse.getString("responseDesc");
                        } else if (newJsonResponse.getString("responseCode").equals("04")) {
                            publishProgress(-1);
                            response = -5;
                            // Unlike the "04" from the first call, this one adds "Data akan
                            // dihapus" to the server's text.
                            message = newJsonResponse.getString("responseDesc") + "\n"+"Data akan dihapus";

                        } else {
                            publishProgress(-1);
                            response = -1;
                            message = newJsonResponse.getString("responseDesc");
                        }
                    } else if (jsonResponse.getString("responseCode").equals("04")) {
                        publishProgress(-1);
                        response = -5;
                        message = jsonResponse.getString("responseDesc");

                    } else {
                        publishProgress(-1);
                        response = -1;
                        message = jsonResponse.getString("responseDesc");
                    }
                    publishProgress(100);
                } else {
                    // No request is made when there is no connection.
                    response = -2;
                    message = "Gagal Kririm Prakarsa.\nTidak Ada Koneksi Internet";
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                response = -1;
                message = e.getMessage();

            } catch (MalformedURLException e) {
                publishProgress(-1);
                response = -1;
                message = e.getMessage();

            } catch (UnsupportedEncodingException e) {
                // UnsupportedEncodingException is a kind of IOException and is caught here first;
                // it only prints the trace and leaves response at 0.
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                response = -1;
                message = e.getMessage();

            } catch (JSONException e) {
                publishProgress(-1);
                response = -1;
                message = e.getMessage();

            } catch (InterruptedException e) {
                publishProgress(-1);
                response = -1;
                message = e.getMessage();

            } catch (Exception e) {
                publishProgress(-1);
                response = -1;
                message = e.getMessage();

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LoadingDialog may return null, hence the check.
            progressDialog = LoadingDialog.createDialog(this.context);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        protected void showResult(Integer code) {

            if(code.equals(100)){
                // Marks the old local row done with the same date, time and "[reschedule]" text
                // sent to the server and status "1", keeping its type, type id, pic and alarm
                // flag.
                DailyActivity2 done = new DailyActivity2(oldActivity.getId(), oldActivity.getId(), "", "", "", "", "", "", "", "", "", "", "", year+"-"+month+"-"+date, timeString, "[reschedule]", oldActivity.getType(), oldActivity.getTypeId(), oldActivity.getPic(), oldActivity.getAlarm(), "1", "");
                dbHelper.updateDailyActivity(done);

                // The new row's id is the server's id_host, as for downloaded rows, since the
                // follow-up and PIC screens send the id as id_host.
                DailyActivity2 createNew = new DailyActivity2(idHost, idHost, newActivity.getUser(), newActivity.getBranch(), newActivity.getNik(), newActivity.getDebtorName(), newActivity.getLongitude(), newActivity.getLatitude(), newActivity.getDate(), newActivity.getTime(), newActivity.getDescription(), "", "", "", "", "", newActivity.getType(), newActivity.getTypeId(), newActivity.getPic(), newActivity.getAlarm(), newActivity.getStatus(), newActivity.getRemark());
                dbHelper.insertDailyActivity(createNew);

                // set alert
                if(newActivity.getAlarm().equals("1")) {
                    // An RTC alarm does not wake a sleeping device; it is delivered when the
                    // device next wakes.
                    AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(RescheduleDailyActivity.this, BootReceiver.class);
                    PendingIntent alarmIntent = PendingIntent.getBroadcast(RescheduleDailyActivity.this, idHost.hashCode(), intent, 0);
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String timeNotif = newActivity.getTime();
                    // The alarm goes off 30 minutes before the planned time. The request code
                    // comes from the activity's id_host, so each activity keeps its own reminder;
                    // the old activity's reminder is cancelled.
                    String dateTime = newActivity.getDate() + " " + timeNotif.substring(0,2) + ":" + timeNotif.substring(2,4) + ":" + "00";
                    try {
                        // Example: time "0930" gives "<date> 09:30:00", read with a 24-hour
                        // pattern, and the reminder is set for 09:00. A value that does not parse
                        // skips the rest of the try, so neither the cancel nor the new alarm
                        // happens.
                        calendar.setTime(dateFormat.parse(dateTime));
                        calendar.add(Calendar.MINUTE, -30);
                        alarmMgr.cancel(PendingIntent.getBroadcast(RescheduleDailyActivity.this, String.valueOf(oldActivity.getIdHost()).hashCode(), intent, 0));
                        alarmMgr.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
                        Log.i("NOTIF", "Alarms set every two minutes.");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The success toast uses the context passed in, which is this screen.
                Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();

            } else if(code.equals(-4)){

                Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
                // Marks the session offline, then closes this screen and opens login with
                // FLAG_ACTIVITY_CLEAR_TOP.
                session.saveBoolean("offline", true);
                session.applyChanges();

                ((Activity)this.context).finish();
                Intent i = new Intent(((Activity)this.context), LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)this.context).startActivity(i);
            } else if(code.equals(-5)){
                Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();

            }

            // onDestroy may already have dismissed and nulled this dialog.
            if(progressDialog != null){
                progressDialog.hide();
                progressDialog.dismiss();
            }

        }

        protected void updateProgress(Integer... progress) {
            int i = progress[0];
            switch (i) {
            }
        }
    }
}
