/*
 * Shows and captures up to five home photos for one record, and keeps that record's map
 * coordinates. onCreate reads the record id from the intent extras and loads photos, personal data
 * and status through DatabaseHelper. It also puts a header holding the coordinates, a map and
 * buttons above the photo list. The camera writes to one shared file in DCIM; onActivityResult
 * shrinks it, saves it under the app's files directory, inserts a HomePhoto row and recreates the
 * screen so the list reloads. Coordinates come from stored JSON, a location lookup or
 * MapsActivity. A change to the longitude text loads a static map image in the background, and
 * saveLocation writes the coordinates back before the screen moves on to SurveyTempatTinggal.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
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

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.PictureListAdapter;
import id.co.pelsavio.brispot.model.HomePhoto;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogSalinFoto;
import id.co.pelsavio.brispot.util.LocationHelper;
import id.co.pelsavio.brispot.util.NetworkChecker;
import id.co.pelsavio.brispot.util.SessionManager;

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

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

public class ListFotoTempatTinggal extends android.support.v7.app.AppCompatActivity
        implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * Filled by ButterKnife.bind in onCreate; the header view added there makes every list
     * position one higher than the matching fotoList index.
     */
    @Bind(R.id.list_view)
    ListView ListLKN;
    String fileName;
    /**
     * Set at creation and again by each saveLocation; formatLastUpdate turns it into the
     * last_update value.
     */
    Date openedAt;
    File photoFile;
    @Bind(R.id.linear_progress_bar)
    ProgressBar pb;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by the stored object when the record already has one, then changed in place by
     * saveLocation, so keys that saveLocation does not write are carried over.
     */
    JSONObject locationJson = new JSONObject();
    String photoPath = "";
    private DatabaseHelper dbHelper;
    private SessionManager idGenerator;
    private HomePhoto selectedFoto;
    private PictureListAdapter fotoAdapter;
    private AlphaInAnimationAdapter animAdapter;
    private FloatingActionButton addFotoButton;
    private FloatingActionButton copyButton;
    private FloatingActionButton nextFab;
    private Button nextButton;
    private Button tagLokasiButton;
    private NetworkChecker networkHelper;
    private PersonalData lokasiData;
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView longlatNoteView;
    private ProgressBar loaderBar;
    private ImageView mapView;
    /**
     * Replaced in onCreate by the rows stored for pembinaanId; its size drives the five-photo
     * limit and the checks on both next buttons.
     */
    private ArrayList<HomePhoto> fotoList = new ArrayList<>();
    private String pembinaanId = "";
    private String pembinaanNama = "";
    private String latSource = "";
    private String longSource = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * Text of a JSON array of coordinate entries; an empty string means no history yet, which
     * buildLocationJson treats as the first entry.
     */
    private String longlatNote = "";
    private String lastUpdate = "";
    /**
     * Target file handed to the camera; onActivityResult decodes the image from it and then
     * deletes that file.
     */
    private Uri photoUri;
    private Bitmap photoBitmap;
    private Boolean photoSaved = false;
    private Prakarsa statusData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_foto_tempat_usaha_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Foto Tempat Tinggal");
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Must follow setContentView so the bound ids exist, and must come before ListLKN is used
        // as the header's parent below.
        ButterKnife.bind(this);

        networkHelper = new NetworkChecker(this);

        openedAt = new Date();

        addFotoButton = (FloatingActionButton) findViewById(R.id.action_foto);
        copyButton = (FloatingActionButton) findViewById(R.id.action_copy);
        nextFab = (FloatingActionButton) findViewById(R.id.lanjut);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated against ListLKN without being attached, so it gets list-row layout params;
        // addHeaderView attaches it further down.
        View headerView = inflater.inflate(R.layout.header_list, ListLKN, false);
        nextButton = (Button)headerView.findViewById(R.id.lanjut_btn);
        latitudeView = (TextView) headerView.findViewById(R.id.vlatitude);
        longitudeView = (TextView) headerView.findViewById(R.id.vlongitude);
        longlatNoteView = (TextView) headerView.findViewById(R.id.longlat_override_note);
        mapView = (ImageView) headerView.findViewById(R.id.mapView);
        tagLokasiButton = (Button)headerView.findViewById(R.id.tag_lokasi);
        loaderBar = (ProgressBar) headerView.findViewById(R.id.loader);
        // Registered before any coordinates are set, so the stored values written below already
        // trigger the map load.
        setupCoordinateWatcher();

        nextFab.setVisibility(View.GONE);

        idGenerator = new SessionManager(this);
        dbHelper = new DatabaseHelper(this);
        fotoList.clear();

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras under id and nama take precedence; without an id extra the param_ keys are
            // read instead.
            pembinaanId = getIntent().hasExtra("id") ? extras.getString("id") : extras.getString("param_pembinaan_id");
            pembinaanNama = getIntent().hasExtra("id") ? extras.getString("nama") : extras.getString("param_pembinaan_nama");
            fotoList = dbHelper.getHomePhotos(pembinaanId);

            // Runs on every creation that has extras, before getPersonalData reads the record
            // back.
            createEmptyRecord();

            lokasiData = dbHelper.getPersonalData(pembinaanId);
            statusData = dbHelper.getPrakarsa(pembinaanId);
            // When lokasiData is null no lookup starts, and the coordinate views and loader keep
            // their layout state.
            if (lokasiData != null) {
                if (lokasiData.getLocationJson() != null) {
                    locationJson = lokasiData.getLocationJson();
                    try {
                        // Latitude is set before longitude because only the longitude view is
                        // watched, and its change reads both views to load the map.
                        latitudeView.setText(locationJson.getString("latitude"));
                        longitudeView.setText(locationJson.getString("longitude"));
                        // A stored history replaces the empty default, so the next saveLocation
                        // appends to it instead of starting a new array.
                        longlatNote= locationJson.getString("longlat_note");
                        loaderBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lookupAddress();
                    }
                } else {
                    lookupAddress();
                }
            }
        }

        // The adapter is wrapped for a fade-in. setAbsListView must come before getViewAnimator,
        // which is then given a 300 ms start delay.
        fotoAdapter = new PictureListAdapter(this, pb, fotoList);
        animAdapter = new AlphaInAnimationAdapter(fotoAdapter);
        animAdapter.setAbsListView(ListLKN);
        assert animAdapter.getViewAnimator() != null;
        animAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListLKN.setClipToPadding(false);
        ListLKN.setDivider(null);
        // 8 dp converted to pixels for the gap between rows; at a display density of 2.0 this is
        // 16 px.
        int divHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        ListLKN.addHeaderView(headerView);
        ListLKN.setDividerHeight(divHeight);
        ListLKN.setFadingEdgeLength(0);
        ListLKN.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListLKN.setAdapter(animAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        ListLKN.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position 0 is the header view
                if (position == 0) {
                    return;
                }
                // Example: a tap on position 3 opens fotoList index 2, while the position string
                // sent on keeps the header offset.
                selectedFoto = fotoList.get(position - 1);

                Intent intent = new Intent(ListFotoTempatTinggal.this, FotoTempatTinggalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("position", String.valueOf(position));
                bundle.putString("id_gambar", selectedFoto.getId());
                bundle.putString("id_prakarsa", selectedFoto.getPrakarsaId());
                bundle.putString("nama", pembinaanNama);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });

        addFotoButton.setOnClickListener(new View.OnClickListener() {

            @TargetApi(23)
            @Override
            public void onClick(View view) {
                // Counts the photos loaded at creation; each save recreates the screen, so the
                // count is current again before the next tap.
                if (fotoList.size() < 5) {
                    if (VERSION.SDK_INT >= VERSION_CODES.M) {
                        // Both permissions are requested together when either one is missing. The
                        // camera does not open on this tap, so the user taps again after granting.
                        if (checkSelfPermission(Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    101);
                        } else {
            /* Intent to launch camera */
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            // Every capture reuses the same file in DCIM. The image is copied into
                            // app storage in onActivityResult, which then removes it.
                            File file = new File(dir, "CameraContentDemo.jpeg");
                            photoUri = Uri.fromFile(file);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(cameraIntent, 101);
                        }
                    } else {
        /* Intent to launch camera */
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File file = new File(dir, "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(file);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(cameraIntent, 101);
                    }
                } else {
                    // At five or more photos a warning-colored custom toast is shown in place of
                    // the camera.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.alert_toast,
                            (ViewGroup) findViewById(R.id.custom_toast_container));
                    RelativeLayout toastLayout = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText("Foto Tempat Tinggal Maksimal 5.");
                    toastLayout.setBackgroundColor(getResources().getColor(R.color.warning_color_600));

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the copy dialog for this record, tagged with the tmp_tgl kind.
                DialogSalinFoto dlgSalin = new DialogSalinFoto(ListFotoTempatTinggal.this, pembinaanId, "tmp_tgl");
                dlgSalin.show();
            }
        });

        nextFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // nextFab is hidden at creation. Its check lets an empty list through when the
                // stored status is 1, 2 or 28; the header button below requires at least one photo
                // in every case.
                if (fotoList.size() == 0 &&
                        (!statusData.getStatus().equalsIgnoreCase("1"))
                        && (!statusData.getStatus().equalsIgnoreCase("2"))
                        && (!statusData.getStatus().equalsIgnoreCase("28"))
                        ) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.alert_toast,
                            (ViewGroup) findViewById(R.id.custom_toast_container));
                    RelativeLayout toastLayout = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText("Foto Tempat Tinggal Belum Ditambahkan.");
                    toastLayout.setBackgroundColor(getResources().getColor(R.color.warning_color_600));

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else {
                    // saveLocation runs before finish so the coordinates are in the database when
                    // SurveyTempatTinggal opens.
                    saveLocation();
                    finish();
                    Intent intent = new Intent(ListFotoTempatTinggal.this, SurveyTempatTinggal.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", pembinaanId);
                    bundle.putString("nama", pembinaanNama);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The header button blocks an empty list regardless of status.
                if (fotoList.size() == 0) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.alert_toast,
                            (ViewGroup) findViewById(R.id.custom_toast_container));
                    RelativeLayout toastLayout = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText("Foto Tempat Tinggal Belum Ditambahkan.");
                    toastLayout.setBackgroundColor(getResources().getColor(R.color.warning_color_600));

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else {
                    // Same order as the floating button: store the coordinates, close this screen,
                    // then open the survey with id and nama.
                    saveLocation();

                    finish();
                    Intent intent = new Intent(ListFotoTempatTinggal.this, SurveyTempatTinggal.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", pembinaanId);
                    bundle.putString("nama", pembinaanNama);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        tagLokasiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // MapsActivity is opened only while online; its result comes back as request 222.
                if (networkHelper.isNetworkConnected()) {
                    Intent intent = new Intent(ListFotoTempatTinggal.this, MapsActivity.class);
                    startActivityForResult(intent, 222);
                } else {
                    Toast.makeText(ListFotoTempatTinggal.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    void setupCoordinateWatcher() {
        // Only longitude is watched. A setText from code also fires it, so loading stored values,
        // a lookup or a map result each bring a new map image.
        longitudeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both views are copied into the fields here; this is how stored or looked-up
                // coordinates reach saveLocation and loadStaticMap.
                latitude = latitudeView.getText().toString();
                longitude = longitudeView.getText().toString();
                // Text arriving means the coordinates are known, so the loader is hidden whether
                // or not the map can load.
                loaderBar.setVisibility(View.GONE);
                networkHelper = new NetworkChecker(ListFotoTempatTinggal.this);
                if (networkHelper.isNetworkConnected()) {
                    loadStaticMap();
                } else {
                    Toast.makeText(ListFotoTempatTinggal.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // On each return to this screen it is recreated and finished, then the same intent is
        // started again carrying id and nama.
        recreate();
        finish();

        Bundle bundle = new Bundle();
        bundle.putString("id", pembinaanId);
        bundle.putString("nama", pembinaanNama);


        // id and nama are the keys onCreate reads first, so the started instance opens the same
        // record and reloads its photos and coordinates.
        getIntent().putExtras(bundle);
        startActivity(getIntent());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The indicator is switched on and straight off again; nothing is reloaded here.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    @TargetApi(23)
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Record id used for both the folder path and the HomePhoto row.
        String mPersoanlId = pembinaanId;
        try {
            switch (requestCode) {
                // Reached from the camera and, with null data, from onRequestPermissionsResult
                // after a 102 grant; this case never reads data.
                case 101:
                    if (resultCode == Activity.RESULT_OK) {
                        if (VERSION.SDK_INT >= VERSION_CODES.M) {
                            // The add button asks for write permission before the camera opens:
                            // onRestart finishes this screen as the camera returns, so a grant
                            // asked for only here would come back to no screen.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Asks under request 102 so that a grant reruns this case through
                                // onRequestPermissionsResult.
                                requestPermissions(
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        102);
                            } else {
                                // Decoded from the file the camera wrote at photoUri, not from
                                // data.
                                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                                if (photoBitmap != null) {
                                    String mPhotoID = createPhotoName();

                                    String appPath = getApplicationContext().getFilesDir().toString();

                                    File photoDir = new File(appPath + "/BRISpot/" + mPersoanlId
                                            + "/foto_tempat_tinggal/");
                                    // Images taller than 1280 px are scaled to 1280 px high,
                                    // keeping the aspect ratio; for example, 3000x4000 gives a
                                    // scale of 3.125 and a result of 960x1280. Images up to 1280
                                    // px high keep their size.
                                    if (photoBitmap.getHeight() > 1280) {
                                        double scale = photoBitmap.getHeight() / 1280.0;
                                        double iimageWidth = photoBitmap.getWidth() / scale;
                                        double imageHeight = photoBitmap.getHeight() / scale;

                                        // The first bitmap is recycled before the file is decoded
                                        // again for scaling, so only the scaled copy is held in
                                        // the field.
                                        photoBitmap.recycle();
                                        photoBitmap = null;

                                        photoBitmap = Bitmap.createScaledBitmap(
                                                MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int) iimageWidth,
                                                (int) imageHeight, false);
                                    }
                                    // Create dir if not exist
                                    photoDir.mkdirs();
                                    // Built from the same createPhotoName value, so the file name
                                    // and the HomePhoto id match.
                                    fileName = mPhotoID + ".jpg";
                                    photoPath = appPath + "/BRISpot/" + mPersoanlId
                                            + "/foto_tempat_tinggal/" + fileName;
                                    photoFile = new File(photoDir, fileName);
                                    FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                                    // Saved at JPEG quality 60; the stream is flushed and closed
                                    // before the DCIM file is deleted.
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                                    fileOutputStream.flush();
                                    fileOutputStream.close();
                                    // The shared capture file is removed only after the copy is
                                    // written; if an earlier step throws, it stays in DCIM for the
                                    // next capture to reuse.
                                    new File(photoUri.getPath()).delete();
                                    photoSaved = true;
                                    // The row ties the photo id to the record id and the stored
                                    // file name.
                                    final HomePhoto mFoto = new HomePhoto(mPhotoID, mPersoanlId, fileName);
                                    final DatabaseHelper dbHelper = new DatabaseHelper(this);
                                    dbHelper.insertHomePhoto(mFoto);
                                    Toast.makeText(ListFotoTempatTinggal.this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                                    // Recreating rebuilds the activity, so onCreate reloads
                                    // fotoList with the new row.
                                    recreate();
                                } else {
                                    photoSaved = false;
                                }
                            }
                        } else {
                            // Before API 23 the same save path runs without a permission check;
                            // here recreate is called before the toast.
                            photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                            if (photoBitmap != null) {
                                String mPhotoID = createPhotoName();

                                String appPath = getApplicationContext().getFilesDir().toString();

                                File photoDir = new File(appPath + "/BRISpot/" + mPersoanlId
                                        + "/foto_tempat_tinggal/");
                                if (photoBitmap.getHeight() > 1280) {
                                    double scale = photoBitmap.getHeight() / 1280.0;
                                    double iimageWidth = photoBitmap.getWidth() / scale;
                                    double imageHeight = photoBitmap.getHeight() / scale;

                                    photoBitmap.recycle();
                                    photoBitmap = null;

                                    photoBitmap = Bitmap.createScaledBitmap(
                                            MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int) iimageWidth,
                                            (int) imageHeight, false);
                                }
                                // Create dir if not exist
                                photoDir.mkdirs();
                                fileName = mPhotoID + ".jpg";
                                photoPath = appPath + "/BRISpot/" + mPersoanlId
                                        + "/foto_tempat_tinggal/" + fileName;
                                photoFile = new File(photoDir, fileName);
                                FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                new File(photoUri.getPath()).delete();
                                photoSaved = true;
                                final HomePhoto mFoto = new HomePhoto(mPhotoID, mPersoanlId, fileName);
                                final DatabaseHelper dbHelper = new DatabaseHelper(this);
                                dbHelper.insertHomePhoto(mFoto);
                                recreate();
                                Toast.makeText(ListFotoTempatTinggal.this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                            } else {
                                photoSaved = false;
                            }
                        }
                    }
                    break;
                case 222:
                    if (resultCode == Activity.RESULT_OK) {
                        // A null data throws here and lands in the catch below, which shows no
                        // toast for this request.
                        latitude = data.getExtras().getString("latitude");
                        longitude = data.getExtras().getString("longitude");
                        String alamat = data.getExtras().getString("alamat");

                        // Setting longitude fires the watcher, which reloads the map; saveLocation
                        // then appends a history entry and writes the record.
                        latitudeView.setText(latitude);
                        longitudeView.setText(longitude);
                        saveLocation();
                    } else {
                        Toast.makeText(ListFotoTempatTinggal.this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            if (requestCode == 101) {
                Toast.makeText(ListFotoTempatTinggal.this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
            }
        }
        // Runs after either branch and after a caught failure, so the superclass sees every
        // result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for 102 is acted on, by rerunning the 101 save. The 101 request from the
        // add button gets no follow-up here, so the camera opens on the next tap.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, Activity.RESULT_OK, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The up arrow only closes the screen; unlike the next buttons it does not save the
        // location.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Builds an ID from "FTT", the session "pn", year, month (0-based), day, 24-hour hour, minute
     * and second, each padded to two digits. Two captures in the same second give the same ID.
     */
    public String createPhotoName() {
        Calendar c = Calendar.getInstance();
        int mSec = c.get(Calendar.SECOND);
        int mMin = c.get(Calendar.MINUTE);
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);

        // Example: session pn 123 at 14:05:09 on day 3 of month index 0 gives FTT123, then the
        // year, then 0003140509.
        return "FTT" + idGenerator.getSessionString("pn") + mYear
                + String.format(Locale.US, "%02d%02d%02d%02d%02d", mMonth, mDay, mHour, mMin, mSec);
    }

    private void loadStaticMap() {
        // The same latitude,longitude pair fills the center, the large red marker and the path, at
        // zoom 18 and a fixed 640x480 size.
        String imageUrl = "https://maps.google.com/maps/api/staticmap?" +
                "center=" + latitude + "," + longitude +
                "&zoom=18&markers=size:large%7Ccolor:red%7C" + latitude + "," + longitude +
                "&path=color:0x0000FF80%7Cweight:5%7C" + latitude + "," + longitude + "&size=640x480&sensor=false";
        MapImageTask imageTask = new MapImageTask();
        // The download runs off the main thread, and MapImageTask shows the result in mapView when
        // it is done.
        imageTask.execute(new String[]{imageUrl});
    }

    void lookupAddress() {
        // The instance is not kept. It receives the two coordinate views the watcher reads, so any
        // text it puts into longitudeView triggers the map load.
        LocationHelper lHelper = new LocationHelper(ListFotoTempatTinggal.this, this, latitudeView, longitudeView, latSource, longSource);
    }

    private void createEmptyRecord() {
        // Only the two id slots are filled, both with pembinaanId; every other field is empty, and
        // the location is an empty JSON object.
        PersonalData pd = new PersonalData(
                pembinaanId, pembinaanId, "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                new JSONObject(), "", "");
        dbHelper.insertPersonalData(pd);
    }

    private void saveLocation() {
        // Appends the on-screen coordinates to the history before the object is filled.
        longlatNote = buildLocationJson();
        // The timestamp is refreshed here, so last_update records when the save happened.
        openedAt = new Date();
        lastUpdate = formatLastUpdate();
        try {
            // The latitude and longitude fields come from the watcher or the map result, not
            // straight from the views.
            locationJson.put("latitude", latitude);
            locationJson.put("longitude", longitude);
            locationJson.put("longlat_note", longlatNote);
            locationJson.put("last_update", lastUpdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same layout as createEmptyRecord, with locationJson in the location slot, handed to
        // updatePersonalData for pembinaanId.
        PersonalData pd = new PersonalData(
                pembinaanId, pembinaanId, "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                locationJson, "", "");
        dbHelper.updatePersonalData(pd);
    }

    String formatLastUpdate()
    {
        // Pattern with dots between the time parts, in the device's default locale and time zone,
        // taken from openedAt rather than the current time.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        return dateFormatter.format(this.openedAt);
    }


    String buildLocationJson()
    {
        JSONObject tmpObj = new JSONObject();
        JSONObject latLongObj = new JSONObject();
        JSONArray locationArr = new JSONArray();

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();

        int mapSize = 0;
        try {
            // First entry: mapSize 0, with both sources, the texts of both views and today's date,
            // all under key 0.
            if (longlatNote.equalsIgnoreCase("")) {
                mapSize = 0;
                latLongObj.put("long_source", this.longSource);
                latLongObj.put("lat_source", this.latSource);
                latLongObj.put("lat_desc", this.latitudeView.getText().toString());
                latLongObj.put("long_desc", this.longitudeView.getText().toString());
                latLongObj.put("date", dateFormatter.format(cal.getTimeInMillis()));
            } else {
                // Later entries leave out the sources; with an existing array of length 2, the new
                // entry goes under key 3 and is appended to that array.
                locationArr = new JSONArray(longlatNote);
                mapSize = locationArr.length() + 1;

                latLongObj.put("lat_desc", this.latitudeView.getText().toString());
                latLongObj.put("long_desc", this.longitudeView.getText().toString());
                latLongObj.put("date", dateFormatter.format(cal.getTimeInMillis()));
            }

            tmpObj.put(String.valueOf(mapSize), latLongObj);
            locationArr.put(tmpObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The field is updated here as well as returned, so the caller and later saves see the
        // same text.
        longlatNote = locationArr.toString();
        return longlatNote;
    }

    //AsyncTask to download and load the map image from Google static maps service.
    public class MapImageTask extends AsyncTask {
        @Override
        protected Bitmap doInBackground(Object... urls) {
            // The cast holds because execute is passed a String[], which Java uses as the varargs
            // array itself; the raw AsyncTask type erases the parameter type to Object.
            return fetchBitmap((String[]) urls);
        }

        @Override

        protected void onPostExecute(Object result) {

            // Runs on the main thread, so mapView can be touched here.
            showBitmap((Bitmap) result);

        }

        protected Bitmap fetchBitmap(String... urls) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                BitmapFactory.Options options = new BitmapFactory.Options();
                connection.setDoInput(true);
                // 15000 ms limits apply to connecting and to each read.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();
                // Null is returned when the request or decode fails or times out.
                InputStream in = connection.getInputStream();
                try {
                    // Default options, so the image is decoded at full size; the stream is closed
                    // even when decoding throws.
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (connection != null) {
                    // Disconnect runs on every path, after success or failure.
                    connection.disconnect();
                }
            }

            return bitmap;
        }

        /**
         * A null result clears the image view; super.onPostExecute is called from this helper
         * instead of from onPostExecute.
         */
        protected void showBitmap(Bitmap result) {
            // display the bitmap in an image view
            mapView.setImageBitmap(result);
            super.onPostExecute(result);

        }
    }
}
