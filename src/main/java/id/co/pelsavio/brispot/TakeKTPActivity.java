/*
 * Screen for taking a KTP photo and tagging a location for a local CPP record keyed by recordId.
 * onCreate binds the views and loads the record's stored location and its ktp.jpg from internal
 * storage, or starts a location lookup when there is nothing to load. The capture button creates a
 * record on first use and sends the camera app to a fixed DCIM file, which onActivityResult
 * recompresses into the record's folder. Location changes come from the place picker or from a
 * result carrying latitude and longitude extras; each updates the two text views, whose longitude
 * watcher redraws a static map fetched off the UI thread, and saveLocation appends a history note
 * and writes the location JSON back to the database. The next button passes recordId and
 * recordType on to InputCPPNewActivity only once a photo exists.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LocationHelper;
import id.co.pelsavio.brispot.util.NetworkChecker;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeKTPActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate, so they are null before that
     * call.
     */
    @Bind(R.id.tag_lokasi)
    Button tag_lokasi;

    @Bind(R.id.img_ktp)
    ImageView img_ktp;

    @Bind(R.id.next_btn)
    Button next_btn;

    @Bind(R.id.bfoto_ktp)
    ImageButton bfoto_ktp;

    /**
     * Name and File of the stored photo, recomputed from recordId whenever it is loaded or saved;
     * the name is always filePrefix plus ".jpg".
     */
    String imageFileName;
    File imageFile;

    @Bind(R.id.loader)
    ProgressBar loader;

    /**
     * Set at creation and refreshed by saveLocation just before formatCaptureTime reads it.
     */
    Date captureTime;

    @Bind(R.id.mapView)
    ImageView viewMap;

    @Bind(R.id.longlat_override_note)
    TextView viewOverrideLonglat;

    @Bind(R.id.vlongitude)
    TextView viewLongitude;

    @Bind(R.id.vlatitude)
    TextView viewLatitude;

    /**
     * Request code for the place picker, matched in onActivityResult.
     */
    private final int placePickerRequest = 10;
    /**
     * imageUri points at the file the camera writes to after a capture tap, or at the stored
     * ktp.jpg when onCreate finds one; onActivityResult reads the photo from it.
     */
    private Uri imageUri, pendingUri = null;
    /**
     * Base name of the stored photo, giving ktp.jpg inside the record's folder.
     */
    private String filePrefix = "ktp";
    private String pendingValue = "";

    private Bitmap imageBitmap;

    private NetworkChecker networkChecker;

    // sources location
    private String latSource = "";
    /**
     * Neither source string is reassigned in this class; both are handed to LocationHelper and
     * stored in the first entry of the location note.
     */
    private String longSource = "";
    /**
     * Latest coordinates as text; watchLongitude copies them from the views, and the two location
     * results set them before saveLocation runs.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * JSON array text of past location entries, loaded from the record's location JSON and grown
     * by buildLocationNote; empty means no entry yet.
     */
    private String longlatNote = "";

    String filePath = "";
    /**
     * Gate for the next button: true once ktp.jpg exists on open or a capture was saved, false
     * when the camera image could not be read.
     */
    private Boolean photoTaken = false;
    /**
     * An empty recordId means no record exists yet; the capture tap creates one and the location
     * button refuses to run until then. A recordType of detail hides the capture button once a
     * photo is on file.
     */
    private String recordId = "", recordType = "", lastUpdate = "";

    /**
     * Stored location of the record with keys latitude, longitude, longlat_note and last_update;
     * replaced by the record's own object when it has one.
     */
    JSONObject locationJson = new JSONObject();

    private DatabaseHelper database = null;
    private SessionManager prefs = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_ktp);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Foto KTP CPP");

        // Must run right after setContentView; every use of the bound views below depends on it.
        ButterKnife.bind(this);

        database = new DatabaseHelper(this);
        prefs = new SessionManager(this);
        networkChecker = new NetworkChecker(this);

        captureTime = new Date();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Bundle data = getIntent().getExtras();

        // Installed before the record is read so that setting the stored longitude below already
        // hides the loader and requests the map.
        watchLongitude();

        if (data != null) {
            recordId = data.getString("id");
            recordType = data.getString("type");

            // When no record matches the id, neither the stored location nor a lookup is used, but
            // the photo check below still runs.
            CppRecord cppRecord = database.getCppById(recordId);

            try {
                if (cppRecord != null) {
                    if (cppRecord.getLocationJson() != null) {
                        locationJson = cppRecord.getLocationJson();
                        try {
                            viewLatitude.setText(locationJson.getString("latitude"));
                            viewLongitude.setText(locationJson.getString("longitude"));
                            // The stored note history is kept so the next save appends to it; if
                            // any of the three keys is missing, the JSON exception falls back to a
                            // fresh lookup.
                            longlatNote = locationJson.getString("longlat_note");

                            loader.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            startLocationLookup();
                        }
                    } else {
                        startLocationLookup();
                    }
                }

                // Same path scheme as the save in onActivityResult: the files directory, then
                // BRISpot, the record id and ktp.jpg, e.g. .../BRISpot/CPP202405731/ktp.jpg.
                String dataPath = getApplicationContext().getFilesDir().toString();
                File mediaStorageDir = new File(dataPath + "/BRISpot/" + recordId + "/");
                imageFileName = filePrefix + ".jpg";
                filePath = dataPath + "/BRISpot/" + recordId + "/" + imageFileName;
                imageFile = new File(mediaStorageDir, imageFileName);

                if (imageFile.exists()) {
                    imageUri = Uri.fromFile(imageFile);

                    if (imageBitmap != null) {
                        imageBitmap.recycle();
                        imageBitmap = null;
                    }

                    // Reading the file can throw IOException, caught below, which leaves
                    // photoTaken false.
                    imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    img_ktp.setImageBitmap(imageBitmap);

                    // A record opened for detail keeps its photo but loses the capture button, so
                    // the photo cannot be retaken here.
                    if(recordType.equalsIgnoreCase("detail")){
                        bfoto_ktp.setVisibility(View.GONE);
                    }

                    photoTaken = true;

                } else {
                    // photoTaken stays false, so the next button stays blocked until a capture
                    // succeeds.
                    Toast.makeText(this, "File : " + filePath + " not exist.", Toast.LENGTH_LONG).show();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // No extras means a new entry: recordId stays empty until the first capture tap, and
            // the location comes from a fresh lookup.
            startLocationLookup();
        }

        bfoto_ktp.setOnClickListener(new View.OnClickListener() {
            @TargetApi(23)
            @Override
            public void onClick(View v) {
                // On the first capture a new record is created. Its id is "CPP" plus year and
                // month plus three random digits, for example CPP202405 followed by 731. An id
                // already stored is drawn again one digit longer, so ids never collide.
                if (recordId.equalsIgnoreCase("")) {
                    Calendar calendar = Calendar.getInstance();
                    @SuppressLint("SimpleDateFormat")
                    DateFormat format = new SimpleDateFormat("yyyyMM", Locale.ENGLISH);

                    int digits = 3;
                    do {
                        recordId = "CPP" + format.format(calendar.getTime()) + generateRandomId(digits++);
                    } while (database.countCpp(recordId) > 0);
                    // The new record carries only its id and an empty location object;
                    // saveLocation later fills the coordinates through updateCpp. It is inserted
                    // before the permission check, so it exists even if the camera never opens.
                    CppRecord cppRecord = new CppRecord(
                            recordId, "", "", "", "", "", "", "",
                            "", "", "", "", "",
                            "", "", "", "", "",
                            "", "", "", "",
                            "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "", new JSONObject()
                    );

                    database.insertCpp(cppRecord);

                }
                // On a retake the old ktp.jpg is kept until a new capture overwrites it.


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without camera permission the tap only asks for it under code 101;
                    // onRequestPermissionsResult does not act on that code, so the camera opens on
                    // a later tap.
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera app writes the full-size image to a fixed DCIM file rather
                        // than returning a thumbnail; onActivityResult reads it back through
                        // imageUri and deletes it after copying.
                        String dataPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
                        File file = new File(dataPath, "CameraContentDemo.jpeg");
                        imageUri = Uri.fromFile(file);
                        // The Uri is also stored under imageUri in session prefs;
                        // onSaveInstanceState separately keeps it across recreation.
                        prefs.saveString("imageUri", imageUri.toString());
                        prefs.applyChanges();

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 101);
                    }

                } else {
                    // Same capture steps as above, for versions before runtime permissions, where
                    // no check is made.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String dataPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
                    File file = new File(dataPath, "CameraContentDemo.jpeg");
                    imageUri = Uri.fromFile(file);
                    prefs.saveString("imageUri", imageUri.toString());
                    prefs.applyChanges();

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 101);
                }

            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // photoTaken is the only gate; the location need not be tagged to move on.
                if (photoTaken) {
                    // Finishing before starting the next screen keeps this one out of the back
                    // stack; the id and type travel as extras.
                    TakeKTPActivity.this.finish();
                    Intent intent = new Intent(TakeKTPActivity.this, InputCPPNewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", recordId);
                    bundle.putString("type", recordType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Snackbar.make(view, "Mohon mengambil foto ktp nasabah", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        tag_lokasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing the location needs network for the place picker and an existing record
                // for saveLocation to update; a missing record gets the same photo prompt as the
                // next button.
                if (networkChecker.isNetworkConnected()) {
                    if (!recordId.equalsIgnoreCase("")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // Code 102 is shared with the storage request;
                                    // onRequestPermissionsResult checks the permission name, so a
                                    // location grant only lets the next tap open the picker.
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 102);

                                } else {
                                    com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder intentBuilder = new com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder();
                                    // The result arrives in onActivityResult under
                                    // placePickerRequest.
                                    startActivityForResult(intentBuilder.build(TakeKTPActivity.this), placePickerRequest);
                                }

                            } else {
                                com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder intentBuilder = new com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder();
                                startActivityForResult(intentBuilder.build(TakeKTPActivity.this), placePickerRequest);
                            }
                        } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                            Toast.makeText(TakeKTPActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
                            Toast.makeText(TakeKTPActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (Exception e) {
                            Toast.makeText(TakeKTPActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        Snackbar.make(view, "Mohon mengambil foto ktp nasabah", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(TakeKTPActivity.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reacts only to changes of the longitude view and then reads both views, so callers set
     * latitude first and longitude second to get the map for the new pair. Each change hides the
     * loader and, when online, fetches a new static map; offline it only shows a toast.
     */
    void watchLongitude() {
        viewLongitude.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                latitude = viewLatitude.getText().toString();
                longitude = viewLongitude.getText().toString();

                loader.setVisibility(View.GONE);

                networkChecker = new NetworkChecker(TakeKTPActivity.this);
                if (networkChecker.isNetworkConnected()) {
                    loadStaticMap();
                } else {
                    Toast.makeText(TakeKTPActivity.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds a Static Maps request from the latitude and longitude fields, using the point as
     * center, a large red marker and a path vertex, at zoom 18 and 640x480 pixels; %7C is the
     * encoded pipe separator. For latitude -6.2 and longitude 106.8 the center part reads
     * center=-6.2,106.8.
     */
    private void loadStaticMap() {
        String url = "https://maps.google.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&zoom=18&markers=size:large%7Ccolor:red%7C" + latitude + "," + longitude + "&path=color:0x0000FF80%7Cweight:5%7C" + latitude + "," + longitude + "&size=640x480&sensor=false";
        MapLoadTask mapLoadTask = new MapLoadTask();
        // passed as String[] so doInBackground can cast its params back to String[]
        mapLoadTask.execute(new String[]{url});
    }

    /**
     * Raw AsyncTask: doInBackground runs the download on a worker thread, and onPostExecute hands
     * the result to showMap on the UI thread, so the view is only touched there.
     */
    public class MapLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showMap((Bitmap) o);
        }


        /**
         * Returns null on any failure or time-out, and the map view is then cleared. The stream is
         * closed and the connection disconnected.
         */
        protected Bitmap loadBitmap(String... url) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                URL mapUrl = new URL(url[0]);
                connection = (HttpURLConnection) mapUrl.openConnection();
                connection.setDoInput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();
                BitmapFactory.Options options = new BitmapFactory.Options();
                InputStream in = connection.getInputStream();
                try {
                    // decodeStream also returns null when the response body is not a decodable
                    // image, for example an error page.
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bitmap;
        }

        /**
         * Called from onPostExecute, so the image is set on the UI thread; the super call is the
         * base AsyncTask hook.
         */
        protected void showMap(Bitmap b) {
            viewMap.setImageBitmap(b);
            super.onPostExecute(b);
        }
    }

    /**
     * Only constructs a LocationHelper with both coordinate views and the empty source strings;
     * the instance is not kept in a field.
     */
    void startLocationLookup() {
        LocationHelper lh = new LocationHelper(this, this, viewLatitude, viewLongitude, latSource, longSource);
    }

    /**
     * Formats captureTime, which saveLocation refreshes, so each save stamps the time of the save.
     */
    String formatCaptureTime() {
        // Uses the default locale and dots between hour, minute and second, so hour 14, minute 03
        // and second 09 print as 14.03.09.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");

        return fmt.format(captureTime);
    }

    /**
     * Appends one entry to the note history and stores the result in longlatNote as well as
     * returning it. Each entry is an object whose single key is the position number, mapped to the
     * coordinate text, the day as yyyy-MM-dd and, for the very first entry only, the two source
     * strings.
     */
    String buildLocationNote() {
        JSONArray longLatNote = new JSONArray();
        JSONObject jsonLonglatNote = new JSONObject();
        JSONObject childNote = new JSONObject();

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();

        int n = 0;

        try {
            // First entry: key "0", with the sources included.
            if (longlatNote.equalsIgnoreCase("")) {
                childNote.put("long_source", longSource);
                childNote.put("lat_source", latSource);

                childNote.put("lat_desc", viewLatitude.getText().toString());
                childNote.put("long_desc", viewLongitude.getText().toString());
                childNote.put("date", df.format(cal.getTimeInMillis()));

                n = 0;
            } else {
                // Later entries take the array length plus one as key: with one entry stored the
                // new key is "2", with two it is "3".
                longLatNote = new JSONArray(longlatNote);
                n = longLatNote.length() + 1;

                // insert new data
                childNote.put("lat_desc", viewLatitude.getText().toString());
                childNote.put("long_desc", viewLongitude.getText().toString());
                childNote.put("date", df.format(cal.getTimeInMillis()));
            }

            jsonLonglatNote.put(String.valueOf(n), childNote);
            longLatNote.put(jsonLonglatNote);

        } catch (JSONException e) {
            // If the stored note is not valid JSON, the parse throws before assignment, so the
            // fresh empty array is kept and the note becomes "[]".
            e.printStackTrace();
        }

        longlatNote = longLatNote.toString();
        return longlatNote;
    }

    /**
     * Generates a random long integer value with the indicated number of digits;
     * the first digit is never zero.
     *
     * @param dig the number of digits of the generated code
     * @return the generated code
     */
    public static long generateRandomId(int dig) {
        // dig must be at least 1 for id[0] to exist; up to 18 digits always fit a long, while 19
        // can exceed Long.MAX_VALUE and make parseLong throw. With dig 3 the result lies in
        // 100..999.
        Random r = new Random();
        char[] id = new char[dig];
        // nextInt(9) gives 0..8; adding '0' and 1 yields the characters '1'..'9'.
        id[0] = (char) (r.nextInt(9) + '0' + 1);
        for (int i = 1; i < dig; i++) {
            id[i] = (char) (r.nextInt(10) + '0');
        }
        return Long.parseLong(new String(id));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @TargetApi(23)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes: 101 is the camera capture, 222 a result with latitude, longitude and alamat
        // extras, and placePickerRequest the place picker.
        switch (requestCode) {
            case 101:
                // A cancelled capture changes nothing, so a previous photo and photoTaken stay as
                // they were.
                if (resultCode == RESULT_OK) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // If storage permission is missing, the captured image is
                                // copied once the user grants it.
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);

                            } else {
                                // Reads the full camera image from imageUri, which
                                // onSaveInstanceState preserves if this activity was recreated
                                // while the camera ran.
                                imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                                if (imageBitmap != null) {
                                    String dataPath = getApplicationContext().getFilesDir().toString();
                                    File mediaStorageDir = new File(dataPath + "/BRISpot/" + recordId + "/");

                                    // Creates the record folder for a new record; for an existing
                                    // one it does nothing.
                                    mediaStorageDir.mkdirs();

                                    imageFileName = filePrefix + ".jpg";
                                    filePath = dataPath + "/BRISpot/" + recordId + "/" + imageFileName;
                                    imageFile = new File(mediaStorageDir, imageFileName);

                                    FileOutputStream out = new FileOutputStream(imageFile);
                                    try {
                                        // Recompressing at JPEG quality 60 overwrites any earlier
                                        // ktp.jpg of this record, the same file onCreate loads.
                                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                        out.flush();
                                    } finally {
                                        out.close();
                                    }
                                    img_ktp.setImageBitmap(imageBitmap);

                                    photoTaken = true;
                                    // The DCIM file is deleted only after the internal copy was
                                    // written.
                                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();

                                    Toast.makeText(TakeKTPActivity.this, filePath, Toast.LENGTH_LONG).show();

                                } else {
                                    // No readable image means the record counts as having no
                                    // photo.
                                    photoTaken = false;
                                }
                            }

                        } else {
                            // Before runtime permissions the storage check is skipped; the steps
                            // match the branch above.
                            imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                            if (imageBitmap != null) {
                                String dataPath = getApplicationContext().getFilesDir().toString();
                                File mediaStorageDir = new File(dataPath + "/BRISpot/" + recordId + "/");

                                mediaStorageDir.mkdirs();

                                imageFileName = filePrefix + ".jpg";
                                filePath = dataPath + "/BRISpot/" + recordId + "/" + imageFileName;
                                imageFile = new File(mediaStorageDir, imageFileName);

                                FileOutputStream out = new FileOutputStream(imageFile);
                                try {
                                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                    out.flush();
                                } finally {
                                    out.close();
                                }
                                img_ktp.setImageBitmap(imageBitmap);

                                photoTaken = true;
                                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg").delete();

                                Toast.makeText(TakeKTPActivity.this, filePath, Toast.LENGTH_LONG).show();

                            } else {
                                photoTaken = false;
                            }
                        }

                    } catch (Exception | OutOfMemoryError e) {
                        // OutOfMemoryError is caught too, since a full-size camera bitmap can
                        // exceed the heap; either failure leaves photoTaken unchanged.
                        e.printStackTrace();
                        Toast.makeText(TakeKTPActivity.this, "Gagal menyimpan foto", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case 222:
                if (resultCode == RESULT_OK) {
                    try {
                        // A null Intent or missing extras throws here, and its message is shown as
                        // a toast.
                        latitude = data.getExtras().getString("latitude");
                        longitude = data.getExtras().getString("longitude");
                        String alamat = data.getExtras().getString("alamat");

                        // Latitude first, longitude second, so the longitude watcher sees the new
                        // pair.
                        viewLatitude.setText(latitude);
                        viewLongitude.setText(longitude);

                        loadStaticMap();
                        // Persists the new coordinates with a note entry and a fresh last_update.
                        saveLocation();

                    } catch (Exception E) {
                        try {
                            Toast.makeText(TakeKTPActivity.this, E.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else {
                    try {
                        Toast.makeText(TakeKTPActivity.this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case placePickerRequest: {
                if (resultCode == RESULT_OK) {
                    try {
                        // The coordinates of the chosen place are stored as decimal text via
                        // String.valueOf.
                        LatLng latLng = com.google.android.gms.location.places.ui.PlacePicker.getPlace(data, this).getLatLng();
                        latitude = String.valueOf(latLng.latitude);
                        longitude = String.valueOf(latLng.longitude);

                        viewLatitude.setText(latitude);
                        viewLongitude.setText(longitude);
                        loadStaticMap();
                        saveLocation();
                    } catch (Exception e) {
                        // a failed place lookup is reported to the user
                        e.printStackTrace();
                        Toast.makeText(TakeKTPActivity.this, "Gagal memperbarui lokasi.", Toast.LENGTH_LONG).show();
                    }
                }

                break;
            }

            default:
                break;
        }

        // Every code, handled or not, is passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage grant under code 102 re-runs the save.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
            // data is null here; case 101 does not read it and takes the photo from imageUri.
            onActivityResult(101, RESULT_OK, null);
        }
    }

    /**
     * Order matters: the note is extended first, then captureTime is refreshed so
     * formatCaptureTime stamps this save. The four keys are written into locationJson, overwriting
     * the stored values and keeping any other keys. The record sent to updateCpp carries only the
     * id, longitude, latitude and this JSON, with every other field an empty string.
     */
    private void saveLocation() {
        try {
            longlatNote = buildLocationNote();
            captureTime = new Date();
            lastUpdate = formatCaptureTime();

            try {
                locationJson.put("latitude", latitude);
                locationJson.put("longitude", longitude);
                locationJson.put("longlat_note", longlatNote);
                locationJson.put("last_update", lastUpdate);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            CppRecord cppRecord = new CppRecord(
                    recordId, "", "", "", "",
                    "", "", "", "", "",
                    "", "", "", "",
                    "", "", "", "",
                    "", "", "", "", "",
                    "", "", "", "",
                    "", "", "", "", "",
                    "", longitude, latitude, "",
                    locationJson
            );
            database.updateCpp(cppRecord);

        } catch (Exception e) {
            // Any failure, including one from the database, is shown as a toast and nothing is
            // retried.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target Uri, so a result arriving after recreation can still be read.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only a stored non-null Uri replaces the current one.
        if (savedInstanceState.getParcelable("imageUri") != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
    }
}
