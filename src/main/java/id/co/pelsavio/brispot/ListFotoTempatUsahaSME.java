/*
 * Shows the photos of one business place, keyed by the id in the launching Intent, as a list under
 * a header with its coordinates and a map image. onCreate writes placeholder business and credit
 * limit rows for that id, then reads its photos and stored location from the local database. A
 * photo goes through the camera and onActivityResult (or onRequestPermissionsResult when storage
 * access comes late), which scales, saves and records it, then recreates the activity to reload
 * the list. A location picked in MapsActivity updates the fields, is appended to a JSON history
 * and is upserted with the business record.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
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
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.FotoAdapter;
import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.FotoItem;
import id.co.pelsavio.brispot.model.UsahaData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.LocationHelper;
import id.co.pelsavio.brispot.util.NetworkChecker;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.util.DialogSalinFoto;
import id.co.pelsavio.brispot.util.Streams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the swipe refresh listener, it receives pulls from the top of the list in onRefresh.
 */
public class ListFotoTempatUsahaSME extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * The stored record for usahaID read in onCreate; its location JSON, when present, seeds
     * locationJson and the header views.
     */
    private UsahaData usahaRecord;
    private ImageView mapView;
    private ProgressBar loaderView;

    private TextView latitudeView;
    private TextView longitudeView;
    private TextView longlatNoteView;

    /**
     * Used both as the camera activity request code and as the camera permission request code;
     * onRequestPermissionsResult acts only on MY_PERMISSION_STORAGE.
     */
    private static final int CAMERA_REQUEST_CODE = 101;
    private static final int MY_PERMISSION_STORAGE = 102;
    private static final int CHOOSE_LOCATION_REQUEST=222;
    /**
     * File Uri in DCIM that the camera writes to; set when the camera is launched and read back in
     * onActivityResult.
     */
    private Uri photoUri;
    private Bitmap photoBitmap;
    @Bind(R.id.list_view)
    ListView ListLKN;
    Date updateDate;
    String photoFileName;
    File photoFile;
    private DatabaseHelper database;
    private SessionManager configHelper;
    private FotoItem selectedPhoto;
    private FotoAdapter adapter;
    private AlphaInAnimationAdapter animationAdapter;


    private FloatingActionButton addPhotoButton;
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    private FloatingActionButton copyButton;
    private FloatingActionButton nextFab;
    private Button continueButton;


    private Button tagLocationButton;

    private NetworkChecker connectionChecker;

    /**
     * The photos for usahaID. The same list instance is handed to FotoAdapter, and its size drives
     * the five-photo limit and the continue check.
     */
    private ArrayList<FotoItem> resultList = new ArrayList<>();
    private String selectedIndex = "0";
    private String usahaID = "";
    private String usahaName = "";
    /**
     * Passed to LocationHelper and written as lat_source and long_source only in the first entry
     * of the location history.
     */
    private String sourceLatitude = "";
    private String sourceLongitude = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * JSON array text of the location history; an empty string means no history exists yet, and
     * buildLocationJson then starts a new array.
     */
    private String longlatNote = "";
    private String lastUpdate = "";
    /**
     * Holds latitude, longitude, longlat_note and last_update; it is stored with the business
     * record by saveUsaha and saveLocation.
     */
    JSONObject locationJson = new JSONObject();
    private String usahaType = "usaha";
    String photoPath = "";
    private Boolean photoSaved = false;

    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_foto_tempat_usaha_sme_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List Foto Tempat Usaha SME");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Fills ListLKN, pb and swipeRefreshLayout; it must run before the header is inflated
        // against ListLKN.
        ButterKnife.bind(this);
        connectionChecker = new NetworkChecker(ListFotoTempatUsahaSME.this);

        updateDate = new Date();

        addPhotoButton = (FloatingActionButton) findViewById(R.id.action_foto);
        copyButton = (FloatingActionButton) findViewById(R.id.action_copy);
        nextFab = (FloatingActionButton) findViewById(R.id.lanjut);

        // Inflated with ListLKN only for layout parameters and not attached here; it is added with
        // addHeaderView further down.
        View header = getLayoutInflater().inflate(R.layout.header_list, ListLKN, false);
        continueButton = (Button) header.findViewById(R.id.lanjut_btn);

        latitudeView = (TextView) header.findViewById(R.id.vlatitude);
        longitudeView = (TextView) header.findViewById(R.id.vlongitude);
        longlatNoteView = (TextView) header.findViewById(R.id.longlat_override_note);
        mapView = (ImageView) header.findViewById(R.id.mapView);
        tagLocationButton = (Button)header.findViewById(R.id.tag_lokasi);
        loaderView = (ProgressBar) header.findViewById(R.id.loader);

        // Needs the header views found above, since the watcher reads latitudeView and
        // longitudeView and hides loaderView.
        setupLocationWatcher();


        configHelper = new SessionManager(ListFotoTempatUsahaSME.this);
        database = new DatabaseHelper(ListFotoTempatUsahaSME.this);

        resultList.clear();

        // Without extras, usahaID stays empty, nothing is saved, the list is empty and the
        // location dialog is not opened.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            usahaID = extras.getString("id");
            usahaName = extras.getString("nama");
            // The placeholder rows are written before getFotoTempatUsaha and getUsaha read back,
            // so the reads below follow them.
            saveUsaha();
            saveSurveyHeader();
            resultList = database.getFotoTempatUsaha(usahaID);
            usahaRecord = database.getUsaha(usahaID);
            if (usahaRecord != null){

                if (usahaRecord.getLocation() != null) {
                    locationJson = usahaRecord.getLocation();
                    try {
                        // Latitude is set before longitude because the watcher sits on
                        // longitudeView; when it fires, both values are in place for
                        // loadStaticMap.
                        latitudeView.setText(locationJson.getString("latitude"));
                        longitudeView.setText(locationJson.getString("longitude"));
                        // Keeping the stored history lets a later saveLocation append to it
                        // instead of starting over.
                        longlatNote = locationJson.getString("longlat_note");
                        loaderView.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();

                        openLocationDialog();
                    }
                }else{
                    openLocationDialog();
                }

            }
        }

        nextFab.setVisibility(View.GONE);



        // resultList was already reassigned from the database above, so the adapter gets the
        // loaded list.
        adapter = new FotoAdapter(ListFotoTempatUsahaSME.this, pb, resultList);
        animationAdapter = new AlphaInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(ListLKN);
        assert animationAdapter.getViewAnimator() != null;
        // animationAdapter.getViewAnimator() is checked with assert, which is normally disabled on Android. A
        // null here would surface as a NullPointerException.
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListLKN.setClipToPadding(false);

        ListLKN.setDivider(null);
        // Converts 8 dp to pixels for the current screen, for example 16 px at a density of 2.0.
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        // The header is added before setAdapter, which makes list position 0 the header and shifts
        // photo positions by one.
        ListLKN.addHeaderView(header);

        ListLKN.setDividerHeight(dividerHeight);
        ListLKN.setFadingEdgeLength(0);
        ListLKN.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListLKN.setAdapter(animationAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

        ListLKN.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has a header view, so positions are shifted by one
                selectedPhoto = resultList.get(position - 1);

                Intent myIntentLKN = new
                        Intent(ListFotoTempatUsahaSME.this, FotoTempatUsahaSMEActivity.class);
                Bundle myDataLKN = new Bundle();
                // The raw list position is sent, header included, so the first photo goes out as
                // "1".
                myDataLKN.putString("position", String.valueOf(position));
                myDataLKN.putString("id_gambar", selectedPhoto.getIdGambar());
                myDataLKN.putString("id_prakarsa", selectedPhoto.getIdPrakarsa());
                myDataLKN.putString("nama", usahaName);
                myIntentLKN.putExtras(myDataLKN);
                startActivity(myIntentLKN);
            }

        });


        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // With five or more photos already stored, the camera is not opened and a warning
                // toast is shown instead.
                if (resultList.size() < 5) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Storage permission is checked after the capture returns.
                        int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                            // After the permission is granted the user must tap again, because
                            // onRequestPermissionsResult does not open the camera.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            // Every capture writes to the same fixed DCIM file, overwriting the
                            // previous capture. The saved copy gets a unique name in
                            // onActivityResult, which then removes the DCIM file.
                            File newFile = new File(file, "CameraContentDemo.jpeg");
                            photoUri = Uri.fromFile(newFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intent, CAMERA_REQUEST_CODE);
                        }
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File newFile = new File(file, "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(newFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, CAMERA_REQUEST_CODE);
                    }
                } else {
                    // The warning uses a custom toast layout, tinted with the warning color,
                    // spread across the bottom of the screen.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.alert_toast,
                            (ViewGroup) findViewById(R.id.custom_toast_container));

                    RelativeLayout toastRoot = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);

                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText("Foto Tempat Usaha Maksimal 5.");
                    toastRoot.setBackgroundColor(getResources().getColor(R.color.warning_color_600));

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
            }

        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving on requires at least one stored photo.
                if (resultList.size() == 0) {

                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.alert_toast,
                            (ViewGroup) findViewById(R.id.custom_toast_container));

                    RelativeLayout toastRoot = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);

                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText("Foto Tempat Usaha Belum Ditambahkan.");
                    toastRoot.setBackgroundColor(getResources().getColor(R.color.warning_color_600));

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else {

                    // This activity finishes before the survey screen starts, so going back from
                    // the survey does not return here.
                    finish();
                    Intent myIntent = null;

                    myIntent = new Intent(ListFotoTempatUsahaSME.this, SurveyTempatUsahaSME.class);

                    Bundle myData = new Bundle();
                    myData.putString("id", usahaID);
                    myData.putString("nama", usahaName);
                    myIntent.putExtras(myData);
                    startActivity(myIntent);
                }
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo copy dialog for this business with the "tmp_usaha" kind.
                DialogSalinFoto dialog = new DialogSalinFoto(ListFotoTempatUsahaSME.this, usahaID, "tmp_usaha");
                dialog.show();
            }
        });

        tagLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a location needs a network connection; the chosen point comes back in
                // onActivityResult under CHOOSE_LOCATION_REQUEST.
                if (connectionChecker.isNetworkConnected()) {
                    Intent intent = new Intent(ListFotoTempatUsahaSME.this, MapsActivity.class);
                    startActivityForResult(intent, CHOOSE_LOCATION_REQUEST);
                } else {
                    Toast.makeText(ListFotoTempatUsahaSME.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });

    }

    /**
     * Any change to the longitude text, whether from onCreate, LocationHelper or a picked
     * location, copies both header texts into latitude and longitude and, when online, reloads the
     * map image.
     */
    void setupLocationWatcher(){
        longitudeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                latitude = latitudeView.getText().toString();
                longitude = longitudeView.getText().toString();

                loaderView.setVisibility(View.GONE);
                connectionChecker = new NetworkChecker(ListFotoTempatUsahaSME.this);
                if (connectionChecker.isNetworkConnected()) {
                    loadStaticMap();
                } else {
                    Toast.makeText(ListFotoTempatUsahaSME.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * The action bar Up button just finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * The indicator is turned on and off at once, and the list is not reloaded here.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Copies usahaID so every path built below uses one value.
        final String finalUsahaID = usahaID;
        try {
            switch (requestCode) {

                case CAMERA_REQUEST_CODE: {

                    if (resultCode == RESULT_OK) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // WRITE_EXTERNAL_STORAGE is checked only after the photo is taken. If
                            // it is missing, the captured photo is saved once the user grants the
                            // permission.
                            int hasWriteExternalPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSION_STORAGE);
                            } else {
                                // Reads the full-size image the camera wrote to photoUri.
                                photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                                if (photoBitmap != null) {
                                    String photoName = buildPhotoName();
                                    String path = getApplicationContext().getFilesDir().toString();
                                    File picturePath = new File(path + "/BRISpot/" + finalUsahaID + "/foto_tempat_usaha_sme/");
                                    double ratio;

                                    // Scale tall photos down to a height of 1280 px
                                    if (photoBitmap.getHeight() > 1280) {
                                        // Only height decides the scale. A 3000 x 4000 photo gives
                                        // ratio 3.125 and 960 x 1280; a 4000 x 3000 photo gives
                                        // ratio 2.34375 and 1706 x 1280, with the cast dropping
                                        // fractions.
                                        ratio = photoBitmap.getHeight() / 1280.0;
                                        double newWidth = photoBitmap.getWidth() / ratio;
                                        double newHeight = photoBitmap.getHeight() / ratio;
                                        // The first decode is recycled, so the image is decoded
                                        // again from photoUri to build the scaled copy.
                                        photoBitmap.recycle();
                                        photoBitmap = null;
                                        photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri), (int) newWidth, (int) newHeight, false);
                                    }

                                    // Files go under the app files directory in
                                    // BRISpot/<usahaID>/foto_tempat_usaha_sme, and mkdirs creates
                                    // any missing folders.
                                    picturePath.mkdirs();
                                    photoFileName = photoName + ".jpg";
                                    photoPath = path + "/BRISpot/" + finalUsahaID + "/foto_tempat_usaha_sme/" + photoFileName;
                                    photoFile = new File(picturePath, photoFileName);
                                    FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                                    // Photos are saved as JPEG at quality 60. The stream is not
                                    // closed if compress or flush throws; the outer catch tells
                                    // the user the photo was not saved.
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                                    fileOutputStream.flush();
                                    fileOutputStream.close();
                                    // Removes the camera's DCIM file once the scaled copy has been
                                    // written.
                                    new File(photoUri.getPath()).delete();
                                    photoSaved = true;
                                    // The row keeps the generated name without extension, the
                                    // business id and the file name with ".jpg".
                                    FotoItem foto = new FotoItem(photoName, finalUsahaID, photoFileName);
                                    new DatabaseHelper(ListFotoTempatUsahaSME.this).insertFoto(foto);
                                    Toast.makeText(ListFotoTempatUsahaSME.this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                                    // Restarting the activity reruns onCreate, which reloads
                                    // resultList from the database and shows the new photo.
                                    recreate();
                                } else {
                                    photoSaved = false;
                                }
                            }

                        } else {
                            // Same steps as the branch above, but using the shared database field
                            // and recreating before the toast.
                            photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                            if (photoBitmap != null) {
                                String photoName = buildPhotoName();
                                String path = getApplicationContext().getFilesDir().toString();
                                File picturePath = new File(path + "/BRISpot/" + finalUsahaID + "/foto_tempat_usaha_sme/");
                                double ratio;

                                // Scale tall photos down to a height of 1280 px
                                if (photoBitmap.getHeight() > 1280) {
                                    ratio = photoBitmap.getHeight() / 1280.0;
                                    double newWidth = photoBitmap.getWidth() / ratio;
                                    double newHeight = photoBitmap.getHeight() / ratio;
                                    photoBitmap.recycle();
                                    photoBitmap = null;
                                    photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri), (int) newWidth, (int) newHeight, false);
                                }

                                picturePath.mkdirs();
                                photoFileName = photoName + ".jpg";
                                photoPath = path + "/BRISpot/" + finalUsahaID + "/foto_tempat_usaha_sme/" + photoFileName;
                                photoFile = new File(picturePath, photoFileName);
                                FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                new File(photoUri.getPath()).delete();
                                photoSaved = true;
                                FotoItem foto = new FotoItem(photoName, finalUsahaID, photoFileName);
                                database.insertFoto(foto);
                                recreate();
                                Toast.makeText(ListFotoTempatUsahaSME.this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                            } else {
                                photoSaved = false;
                            }
                        }

                    }
                    break;
                }

                case CHOOSE_LOCATION_REQUEST: {

                    if (resultCode == RESULT_OK) {
                        try {
                            // A null data or extras throws here, and the catch shows the exception
                            // message as a toast.
                            latitude = data.getExtras().getString("latitude");
                            longitude = data.getExtras().getString("longitude");
                            String address = data.getExtras().getString("alamat");

                            // Setting the longitude text also fires the location watcher.
                            latitudeView.setText(latitude);
                            longitudeView.setText(longitude);

                            loadStaticMap();
                            // Saving runs after the fields are updated, because saveLocation reads
                            // latitude, longitude and the header texts.
                            saveLocation();
                        } catch (Exception e) {
                            Toast.makeText(ListFotoTempatUsahaSME.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A cancelled or failed map pick only shows a hint toast and keeps the
                        // current location.
                        try {
                            Toast.makeText(ListFotoTempatUsahaSME.this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                }


                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (requestCode == CAMERA_REQUEST_CODE) {
                Toast.makeText(ListFotoTempatUsahaSME.this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only a granted storage request is handled. It replays the camera branch with null data,
     * which that branch never reads because it works from photoUri.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSION_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(CAMERA_REQUEST_CODE, RESULT_OK, null);
        }
    }

    /**
     * The name is "FTU" plus the session "pn" plus year, then month, day, hour, minute and second,
     * each padded to two digits. Calendar.MONTH starts at 0 and HOUR_OF_DAY is on the 24-hour
     * clock.
     */
    public String buildPhotoName(){
        Calendar c = Calendar.getInstance();
        int second = c.get(Calendar.SECOND);
        int minute = c.get(Calendar.MINUTE);
        int hour_of_day = c.get(Calendar.HOUR_OF_DAY);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        // The year is not padded, while the other parts are; for example, 7 seconds becomes "07".
        return "FTU" + configHelper.getSessionString("pn")+year+String.format(Locale.US, "%02d%02d%02d%02d%02d", month, day, hour_of_day, minute, second);
    }

    /**
     * Builds the map request from the latitude and longitude fields, not from the views, with the
     * point as center and red marker, zoom 18 and a 640 x 480 image; %7C is the encoded "|"
     * separator.
     */
    private void loadStaticMap(){
        String url="https://maps.google.com/maps/api/staticmap?" +
                "center="+latitude+","+longitude+
                "&zoom=18"+
                "&markers=size:large%7C"+
                "color:red%7C"+latitude+","+longitude+
                "&path=color:0x0000FF80%7C"+
                "weight:5%7C"+latitude+","+longitude+
                "&size=640x480"+
                "&sensor=false";

        // The download runs off the UI thread, and the image is set in onPostExecute.
        new MapImageTask().execute(url);

    }

    @TargetApi(Build.VERSION_CODES.M)
    void openLocationDialog(){
        LocationHelper openDialog = new LocationHelper(ListFotoTempatUsahaSME.this, ListFotoTempatUsahaSME.this,latitudeView, longitudeView, sourceLatitude, sourceLongitude);
    }


    /**
     * Downloads one map image in the background and puts it into mapView on the UI thread.
     */
    public class MapImageTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadMap(params);
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            showMapImage(result);
        }

        /**
         * Only url[0] is used. Connect and read each time out after 15 seconds; any failure is
         * printed and null is returned, and the stream and connection are closed in finally on
         * every path.
         */
        protected Bitmap downloadMap(final String... url) {
            Bitmap bmp = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                URL urla = new URL(url[0]);
                conn = (HttpURLConnection) urla.openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.connect();
                is = conn.getInputStream();
                BitmapFactory.Options bo = new BitmapFactory.Options();
                // Returns null when the response body is not a decodable image.
                bmp = BitmapFactory.decodeStream(is, null, bo);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Streams.closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return bmp;
        }

        /**
         * A null bitmap from a failed download clears the map image.
         */
        protected void showMapImage(final Bitmap bmp){
            mapView.setImageBitmap(bmp);
            super.onPostExecute(bmp);
        }
    }

    /**
     * Writes a business row with usahaID in its first two fields, every other text field empty,
     * and the current locationJson.
     */
    private void saveUsaha(){
        UsahaData currentCustomer = new UsahaData(usahaID, usahaID,
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", locationJson);
        database.insertUsaha(currentCustomer);
    }

    /**
     * Appends the current coordinates to the history, stamps last_update, then updates the
     * business row if one exists for usahaID or inserts it otherwise. Any exception is shown as a
     * toast.
     */
    private void saveLocation(){
        try {
            longlatNote = buildLocationJson();
            // updateDate is refreshed here, so last_update records when the location was saved.
            updateDate = new Date();
            lastUpdate = formatLastUpdate();
            try {
                locationJson.put("latitude", latitude);
                locationJson.put("longitude", longitude);
                locationJson.put("longlat_note", longlatNote);
                locationJson.put("last_update", lastUpdate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UsahaData currentCustomer = new UsahaData(usahaID, usahaID,
                    "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "", locationJson);
            // countUsaha chooses between update and insert, so a repeated save changes the
            // existing row.
            if(database.countUsaha(usahaID)>0){
                database.updateUsaha(currentCustomer);
            }else{
                database.insertUsaha(currentCustomer);
            }

            database.getUsaha(usahaID).getLocation();

        }catch(Exception e){
            Toast.makeText(ListFotoTempatUsahaSME.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Writes a credit limit row keyed by usahaID with every other field empty.
     */
    private void saveSurveyHeader(){
        CreditLimit surveyHeader = new CreditLimit(usahaID, "", "", "", "", "", "", "", "", "", "", "", "", "");
        database.insertCreditLimit(surveyHeader);
    }

    String formatLastUpdate(){
        // Formats with the device default locale, a 24-hour clock and dots between hour, minute
        // and second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");

        return sdf.format(updateDate);
    }

    // Appends the current coordinates to the location history kept as a JSON array
    String buildLocationJson() {
            // This empty array is kept if parsing longlatNote fails, so bad history text is
            // replaced by "[]".
            JSONArray locationArray = new JSONArray();
            JSONObject rootLocationJSON = new JSONObject();
            JSONObject currentLocationJSON = new JSONObject();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            // The first entry has key "0" and also records the source coordinates; later entries
            // carry only the shown coordinates and the day.
            if (longlatNote.equalsIgnoreCase("")){
                try {
                    currentLocationJSON.put("long_source", sourceLongitude);
                    currentLocationJSON.put("lat_source", sourceLatitude);
                    currentLocationJSON.put("lat_desc", latitudeView.getText().toString());
                    currentLocationJSON.put("long_desc", longitudeView.getText().toString());
                    currentLocationJSON.put("date", sdf.format(c.getTimeInMillis()));
                    rootLocationJSON.put("0", currentLocationJSON);
                    locationArray.put(rootLocationJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    locationArray = new JSONArray(longlatNote);
                    int currentLength = locationArray.length();
                    currentLocationJSON.put("lat_desc", latitudeView.getText().toString());
                    currentLocationJSON.put("long_desc", longitudeView.getText().toString());
                    currentLocationJSON.put("date", sdf.format(c.getTimeInMillis()));
                    // Keys come from the array length plus one; after one entry the next key is
                    // "2", so keys run "0", "2", "3" and so on.
                    rootLocationJSON.put(String.valueOf(currentLength+1), currentLocationJSON);
                    locationArray.put(rootLocationJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The field is updated too, so the next save appends to this result.
            longlatNote = locationArray.toString();

            return longlatNote;
        }

}
