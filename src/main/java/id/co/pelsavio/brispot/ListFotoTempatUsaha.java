/*
 * Shows and captures up to five photos of a business site for the id passed in the intent, and
 * records the site's coordinates before moving on to the survey screen. onCreate stores
 * placeholder business and credit-limit rows, then loads the photo list and the stored location
 * JSON. It puts the coordinate views, a static map and a location button into a list header. A
 * camera result is scaled, saved as JPEG in private storage and inserted into the database, after
 * which the activity recreates itself so that onCreate reloads the list. Coordinates reach the
 * header text views from the stored JSON, from LocationHelper or from the map picker; a watcher on
 * the longitude view copies them into fields and fetches the map, and saveLocation appends to a
 * dated history and writes it back into the business row.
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

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.FotoAdapter;
import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.FotoItem;
import id.co.pelsavio.brispot.model.UsahaData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogSalinFoto;
import id.co.pelsavio.brispot.util.LocationHelper;
import id.co.pelsavio.brispot.util.NetworkChecker;
import id.co.pelsavio.brispot.util.SessionManager;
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

public class ListFotoTempatUsaha extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * Request code for the camera capture. It is also the code of the camera permission request,
     * and onRequestPermissionsResult passes it to onActivityResult to replay a save.
     */
    private static final int RESULT_PHOTO_TAKE  = 101;
    /**
     * Request code for the storage permission. A grant under this code replays the camera result
     * in onActivityResult.
     */
    private static final int RESULT_REQUEST_PERMISSION  = 102;
    /**
     * Request code for MapsActivity. Its result carries latitude and longitude extras.
     */
    private static final int REQ_MAPS = 222;

    @Bind(R.id.list_view)  ListView ListLKN;
    @Bind(R.id.linear_progress_bar)  ProgressBar pb;
    @Bind(R.id.swipe_refresh_layout)  SwipyRefreshLayout swipeRefreshLayout;

    /**
     * Set in onCreate and refreshed by saveLocation. formatLastUpdate reads it.
     */
    Date timestamp;
    private UsahaData tempatUsaha;
    private DatabaseHelper database;
    private SessionManager idGenerator;
    private FotoItem selectedFoto;
    private FotoAdapter photoAdapter;
    /**
     * Set each time the camera is launched. onActivityResult reads it, including the replay that
     * arrives with null data after the storage permission is granted.
     */
    private Uri photoUri;
    private FloatingActionButton fabFoto, fabNext, fabCopy;
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;
    private ProgressBar loader;
    private Bitmap photoBitmap;
    /**
     * Replaced by the database list in onCreate before the adapter is built, so the adapter, the
     * item click handler and the five-photo check all see the same list.
     */
    private ArrayList< FotoItem> fotoList = new ArrayList<>();

    /**
     * latitude and longitude mirror the header text views. longlatNote holds the location history
     * as JSON array text. latSource and longSource go to LocationHelper and into the first history
     * entry.
     */
    private String
            statusFlag  = "0",
            idUsaha     = "",
            namaUsaha   = "",
            latSource   = "",
            longSource  = "",
            latitude    = "",
            longitude   = "",
            longlatNote = "",
            lastUpdate  = "";

    private ImageView mapView;
    private Button nextButton, locationButton;
    /**
     * Taken from the stored business row when one has it. saveLocation fills it with the four
     * location keys before writing it back.
     */
    JSONObject locationJson = new JSONObject();
    private TextView latitudeView, longitudeView, longlatNoteView;

    private NetworkChecker networkChecker;

    private String      jenis  = "usaha";
    /**
     * Set true after a photo is written and false when the camera bitmap cannot be read.
     */
    private Boolean     photoSaved  = false;
    String              photoPath   = "", photoFileName;
    File                photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_foto_tempat_usaha_activity);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Foto Tempat Usaha");


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        //Initializing View and Variables
        ButterKnife.bind(this);
        networkChecker = new NetworkChecker(this);
        timestamp = new Date();
        fabFoto         = (FloatingActionButton) findViewById(R.id.action_foto);
        fabCopy         = (FloatingActionButton) findViewById(R.id.action_copy);
        fabNext         = (FloatingActionButton) findViewById(R.id.lanjut);

        // Inflated with the list as parent but not attached, so it gets list layout params. It is
        // added as a list header further down.
        View listHeaderView = getLayoutInflater().inflate(R.layout.header_list, ListLKN, false);

        nextButton      = (Button) listHeaderView.findViewById(R.id.lanjut_btn);
        latitudeView    = (TextView) listHeaderView.findViewById(R.id.vlatitude);
        longitudeView   = (TextView) listHeaderView.findViewById(R.id.vlongitude);
        longlatNoteView = (TextView) listHeaderView.findViewById(R.id.longlat_override_note);

        mapView         = (ImageView) listHeaderView.findViewById(R.id.mapView);
        locationButton  = (Button) listHeaderView.findViewById(R.id.tag_lokasi);
        loader          = (ProgressBar) listHeaderView.findViewById(R.id.loader);

        // Must run before the stored coordinates are written into the views below; otherwise that
        // write would not trigger the map load.
        setupLocationWatcher();

        idGenerator = new SessionManager(this);
        database = new DatabaseHelper(this);
        fotoList.clear();
        Bundle extras = getIntent().getExtras();
        // Without extras, idUsaha stays empty, no rows are written, fotoList stays empty and no
        // location is looked up.
        if (extras != null) {
            idUsaha = extras.getString("id");
            namaUsaha = extras.getString("nama");

            // Both records are written before reading back, so getUsahaData below finds a row for
            // this id on first entry. A repeat insert keeps the row already stored for this id.
            saveTempatUsahaRecord();
            saveCreditLimitRecord();

            // The photo rows stored for this id, in the order DatabaseHelper returns them.
            fotoList = database.getFotoList(idUsaha);

            tempatUsaha = database.getUsahaData(idUsaha);
            // A null row means no location is shown and LocationHelper is not started.
            if (tempatUsaha != null) {
                if (tempatUsaha.getLocationJson() != null){
                    locationJson = tempatUsaha.getLocationJson();
                    try {
                        // Latitude is set before longitude on purpose. Only the longitude view is
                        // watched, so by the time the watcher fires, both values are already in
                        // place.
                        latitudeView.setText(locationJson.getString("latitude"));
                        longitudeView.setText(locationJson.getString("longitude"));
                        // Restoring the history here lets buildLocationJson append to it rather
                        // than start a new one.
                        longlatNote = locationJson.getString("longlat_note");
                        loader.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A stored JSON that lacks any of the three keys falls back to a fresh
                        // location lookup.
                        fetchLocation();
                    }
                } else {
                    fetchLocation();
                }
            }
        }

        //Set View Visibilities
        fabNext.setVisibility(View.GONE);

        // The adapter gets the list progress bar as well as the photo list.
        photoAdapter = new FotoAdapter(this, pb, fotoList);
        animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(photoAdapter);
        animationAdapter.setAbsListView(ListLKN);

        assert animationAdapter.getViewAnimator() != null;
        // Items fade in, with the animation starting 300 ms after the first one appears.
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListLKN.setClipToPadding(false);
        ListLKN.setDivider(null);
        // 8 dp converted to pixels; at a display density of 2.0 this gives 16 px between items.
        int dims = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // The header is added before setAdapter, which older platform levels require.
        ListLKN.addHeaderView(listHeaderView);
        ListLKN.setDividerHeight(dims);
        ListLKN.setFadingEdgeLength(0);
        ListLKN.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListLKN.setAdapter(animationAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Only a pull from the top starts a refresh.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

        ListLKN.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // The list has a header view, so item positions start at 1
                selectedFoto = fotoList.get(position - 1);
                Intent i = new Intent(ListFotoTempatUsaha.this, FotoTempatUsahaActivity.class);
                Bundle bundle = new Bundle();
                // The position sent on is the header-inclusive one, so the first photo goes out as
                // "1".
                bundle.putString("position", String.valueOf(position));
                bundle.putString("id_gambar", selectedFoto.getIdGambar());
                bundle.putString("id_prakarsa", selectedFoto.getIdPrakarsa());
                bundle.putString("nama", namaUsaha);
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        fabFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                // At most five photos per site. With five already stored, only the warning toast
                // is shown.
                if (fotoList.size() < 5) {
                    // Camera permission is a runtime request only from API 23 (M) on. Below that
                    // it is granted at install time, and the camera opens directly.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if ((ListFotoTempatUsaha.this).checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // The permission request reuses RESULT_PHOTO_TAKE as its code.
                            // onRequestPermissionsResult does not open the camera, so the user
                            // must tap again after granting.
                            requestPermissions(new String[]{ Manifest.permission.CAMERA}, RESULT_PHOTO_TAKE);
                        } else {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            final  File  path = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM);
                            // Every capture writes to the same fixed DCIM file, overwriting the
                            // previous one. The copy kept by the app is the re-encoded file made
                            // in onActivityResult, which then removes the DCIM file.
                            final  File  file = new File(path, "CameraContentDemo.jpeg");
                            photoUri = Uri.fromFile(file);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(takePictureIntent, RESULT_PHOTO_TAKE);
                        }
                    } else {
                        // Same capture as the branch above, using the same fixed DCIM file.
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        final  File  path = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM);
                        final  File  file = new File(path, "CameraContentDemo.jpeg");
                        photoUri = Uri.fromFile(file);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(takePictureIntent, RESULT_PHOTO_TAKE);
                    }
                } else {
                    // Builds a custom toast from alert_toast, filled with the warning colour and
                    // stretched across the bottom of the screen.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.alert_toast,
                            (ViewGroup) findViewById(R.id.custom_toast_container));

                    RelativeLayout containerLayout = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText("Foto Tempat Usaha Maksimal 5.");
                    containerLayout.setBackgroundColor(getResources().getColor(R.color.warning_color_600));

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one photo is needed before moving on to the survey.
                if (fotoList.size() == 0) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.alert_toast,
                            (ViewGroup) findViewById(R.id.custom_toast_container));

                    RelativeLayout containerLayout = (RelativeLayout) layout.findViewById(R.id.custom_toast_container);
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText("Foto Tempat Usaha Belum Ditambahkan.");
                    containerLayout.setBackgroundColor(getResources().getColor(R.color.warning_color_600));

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else {
                    // The current coordinates are saved before leaving. finish only marks this
                    // screen to close, so the survey activity still starts after it.
                    saveLocation();
                    finish();
                    Intent i = new Intent(ListFotoTempatUsaha.this, SurveyTempatUsaha.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", idUsaha);
                    bundle.putString("nama", namaUsaha);
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }
        });

        fabCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the dialog this activity, the current id and the "tmp_usaha" tag.
                new DialogSalinFoto(
                        ListFotoTempatUsaha.this,
                        idUsaha,
                        "tmp_usaha").show();
            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map picker is opened only with a network connection. Its result returns
                // under REQ_MAPS.
                if (networkChecker.isNetworkConnected()){
                    Intent mapIntent = new Intent(ListFotoTempatUsaha.this, MapsActivity.class);
                    startActivityForResult(mapIntent, REQ_MAPS);
                } else {
                    Toast.makeText(ListFotoTempatUsaha.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Whenever the longitude text changes, whether from stored JSON, LocationHelper or the map
     * picker, both view texts are copied into the latitude and longitude fields and the map is
     * reloaded. The network check is rebuilt each time so it reflects the current connection.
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
                // The spinner is hidden as soon as any coordinate arrives, even when the map
                // cannot be fetched.
                loader.setVisibility(View.GONE);
                networkChecker = new NetworkChecker(ListFotoTempatUsaha.this);
                if (networkChecker.isNetworkConnected())
                    loadStaticMap();
                else
                    Toast.makeText(ListFotoTempatUsaha.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without calling saveLocation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The indicator is switched on and straight back off; no reload happens here.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Handles two request codes: a camera capture and a map pick. The camera branch reads the
     * photo through the photoUri field rather than from data, which lets
     * onRequestPermissionsResult replay it with null data.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String bitmapImageName;

        switch (requestCode) {
            case RESULT_PHOTO_TAKE:
                if (resultCode == RESULT_OK) {
                    try {
                        // From API 23 on, the save waits for WRITE_EXTERNAL_STORAGE. Below that,
                        // the branch after else repeats the same steps without the check.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On API 23+ storage permission is checked only after the camera
                            // returns. If it is missing, the taken photo is saved once the
                            // permission is granted.
                            if ((ListFotoTempatUsaha.this).checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESULT_REQUEST_PERMISSION);
                            } else {
                                FileOutputStream fileOutputStream;

                                // Decodes the full-size capture from the fixed DCIM file.
                                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);

                                if (photoBitmap != null) {

                                    bitmapImageName = generatePhotoName();

                                    String filePath = (getApplicationContext()).getFilesDir().toString();
                                    File dir = new File(filePath + "/BRISpot/" + idUsaha + "/foto_tempat_usaha/");

                                    // Scale tall photos down to a height of 1280 pixels
                                    if (photoBitmap.getHeight() > 1280) {

                                        double aspectRatio,
                                                scaledWidth,
                                                scaledHeight;

                                        // Width and height are divided by the same ratio. A
                                        // 3000x4000 capture gives a ratio of 4000/1280 = 3.125 and
                                        // is scaled to 960x1280. Photos 1280 pixels tall or
                                        // shorter keep their size.
                                        aspectRatio = photoBitmap.getHeight() / 1280.0;
                                        scaledWidth = photoBitmap.getWidth() / aspectRatio;
                                        scaledHeight = photoBitmap.getHeight() / aspectRatio;
                                        // The first decode is released, and the image is decoded
                                        // again from the Uri as the source for scaling. Filtering
                                        // is off, so scaling picks the nearest pixels.
                                        photoBitmap.recycle();

                                        photoBitmap = null;

                                        photoBitmap = Bitmap.createScaledBitmap(
                                                MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri),
                                                (int) scaledWidth,
                                                (int) scaledHeight,
                                                false);
                                    }

                                    // Creates the per-id photo folder if it is not there yet; an
                                    // existing folder is left as it is.
                                    dir.mkdirs();
                                    photoFileName   = bitmapImageName + ".jpg";

                                    photoPath = filePath + "/BRISpot/" + idUsaha + "/foto_tempat_usaha/" + photoFileName;

                                    // The file name is the generated photo name plus .jpg, so a
                                    // second capture within the same second overwrites the first
                                    // file.
                                    photoFile   = new File(dir, photoFileName);

                                    fileOutputStream = new FileOutputStream(photoFile);
                                    // JPEG quality 60. Files live in private app storage under
                                    // BRISpot/<id>/foto_tempat_usaha, where the photo screens, copy,
                                    // backup and upload look for them.
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                                    fileOutputStream.flush();
                                    fileOutputStream.close();
                                    // The DCIM capture is removed only after the private copy has
                                    // been written and closed.
                                    new File(photoUri.getPath()).delete();

                                    photoSaved = true;

                                    DatabaseHelper db = new DatabaseHelper(this);
                                    // The row stores the photo name as its id, the site id and the
                                    // file name, which the photo screens use to find the file on
                                    // disk.
                                    FotoItem foto = new FotoItem(bitmapImageName, idUsaha, photoFileName);

                                    db.insertFoto(foto);

                                    Toast.makeText(this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                                    // Recreating reruns onCreate, which reloads fotoList from the
                                    // database so the new photo shows up. It also writes the
                                    // placeholder rows again; per the comment there, the stored
                                    // row is kept.
                                    recreate();
                                } else {
                                    // An unreadable capture is dropped silently, with no toast and
                                    // no row.
                                    photoSaved = false;
                                }
                            }
                        } else {
                            // Below API 23, storage permission comes with the install, so the
                            // photo is saved straight away.
                            FileOutputStream fileOutputStream;

                            photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);

                            if (photoBitmap != null) {

                                bitmapImageName = generatePhotoName();

                                String filePath = (getApplicationContext()).getFilesDir().toString();
                                File dir = new File(filePath + "/BRISpot/" + idUsaha + "/foto_tempat_usaha/");

                                // Scale tall photos down to a height of 1280 pixels
                                if (photoBitmap.getHeight() > 1280) {

                                    double aspectRatio,
                                            scaledWidth,
                                            scaledHeight;

                                    // Same scaling as in the branch above: the height is capped at
                                    // 1280 and the width is divided by the same ratio.
                                    aspectRatio = photoBitmap.getHeight() / 1280.0;
                                    scaledWidth = photoBitmap.getWidth() / aspectRatio;
                                    scaledHeight = photoBitmap.getHeight() / aspectRatio;
                                    photoBitmap.recycle();

                                    photoBitmap = null;

                                    photoBitmap = Bitmap.createScaledBitmap(
                                            MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri),
                                            (int) scaledWidth,
                                            (int) scaledHeight,
                                            false);
                                }

                                dir.mkdirs();
                                photoFileName   = bitmapImageName + ".jpg";

                                photoPath = filePath + "/BRISpot/" + idUsaha + "/foto_tempat_usaha/" + photoFileName;

                                photoFile   = new File(dir, photoFileName);

                                fileOutputStream = new FileOutputStream(photoFile);
                                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                new File(photoUri.getPath()).delete();

                                photoSaved = true;

                                FotoItem foto = new FotoItem(bitmapImageName, idUsaha, photoFileName);

                                database.insertFoto(foto);
                                // Recreated before the toast is shown; the toast is still queued
                                // with this context.
                                recreate();

                                Toast.makeText(this, "Gambar Berhasil Disimpan", Toast.LENGTH_LONG).show();
                            } else {
                                photoSaved = false;
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case REQ_MAPS:
                if (resultCode == RESULT_OK) {
                    try {
                        // The coordinates come back from MapsActivity as strings in the result
                        // extras.
                        latitude = data.getExtras().getString("latitude");
                        longitude = data.getExtras().getString("longitude");
                        String alamat = data.getExtras().getString("alamat");

                        // Setting the texts also fires the longitude watcher, which copies them
                        // back into the fields.
                        latitudeView.setText(latitude);
                        longitudeView.setText(longitude);
                        loadStaticMap();
                        // A picked location is stored at once, without waiting for the next
                        // button.
                        saveLocation();
                    } catch (Exception e) {
                        // Any exception, such as null extras, is shown through its message.
                        try {
                            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Cancelling the map only shows a reminder; the coordinates stay as they
                        // were.
                        Toast.makeText(this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                default:
                    break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request replays the save; a camera grant under RESULT_PHOTO_TAKE does
        // nothing here. The length check covers a request that was interrupted and returned no
        // results.
        if (requestCode == RESULT_REQUEST_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Replays the camera result with null data. The save reads the image from photoUri,
            // which was set when the camera was launched.
            onActivityResult(RESULT_PHOTO_TAKE, RESULT_OK, null);
        }
    }

    /**
     * Builds a name from the "pn" session value plus year, zero-based month, day of month, 24-hour
     * hour, minute and second, each padded to two digits. Two photos taken within the same second
     * produce the same name.
     */
    public String generatePhotoName() {

        Calendar c = Calendar.getInstance();

        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hour    = c.get(Calendar.HOUR_OF_DAY);
        int day     = c.get(Calendar.DAY_OF_MONTH);
        int month   = c.get(Calendar.MONTH);
        int year    = c.get(Calendar.YEAR);

        // Month is zero-based as Calendar returns it. For month index 0, day 5 and 09:03:07, the
        // part after the pn value and the year is 0005090307. The year is appended unpadded.
        return "FTU" + idGenerator.getSessionString("pn") + year + String.format(Locale.US, "%02d%02d%02d%02d%02d", month, day, hour, minutes, seconds);
    }

    /**
     * Downloads one image on a background thread and shows it in the header map view.
     */
    public class MapImageTask extends AsyncTask<String,Integer,Bitmap>{
        @Override
        protected Bitmap doInBackground(String... params) {
            // Stays null if connecting, reading or decoding fails, and onPostExecute then sets a
            // null image on the map view.
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            try{
                URL url = new URL(params[0]);
                connection = (HttpURLConnection)url.openConnection();
                connection.setDoInput(true);
                // Connect and read timeouts of 15 seconds each.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();
                inputStream = connection.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeStream(inputStream,null,options);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Runs on every path, closing the stream and disconnecting even after an
                // exception.
                Streams.closeQuietly(inputStream);
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap){
            showBitmap(bitmap);
        }

        protected void showBitmap(Bitmap bitmap){
            mapView.setImageBitmap(bitmap);
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Builds the map request from the latitude and longitude fields, so those must be set first.
     * The map is centred at zoom 18 with a large red marker, and the image is 640x480. %7C is the
     * encoded | separator. Each call starts a new task.
     */
    private void loadStaticMap(){
        MapImageTask task = new MapImageTask();
        task.execute("https://maps.google.com/maps/api/staticmap?center="+latitude+","+longitude+"&zoom=18" +
                "&markers=size:large%7Ccolor:red%7C"+
                latitude+","+
                longitude+"&path=color:0x0000FF80%7Cweight:5%7C"+
                latitude+","+
                longitude+"&size=640x480&sensor=false");
    }


    /**
     * Hands the two coordinate views and the source strings to LocationHelper without keeping a
     * reference to it. Any text it writes into the longitude view reaches the watcher from
     * setupLocationWatcher.
     */
    void fetchLocation(){
        LocationHelper fetch = new LocationHelper(
                ListFotoTempatUsaha.this,
                ListFotoTempatUsaha.this,
                latitudeView,
                longitudeView,
                latSource,
                longSource);
    }

    /**
     * The business row is keyed by idUsaha, used for both of its first two fields, with every
     * other field blank. It carries locationJson, which is still empty at this point in onCreate.
     */
    private void saveTempatUsahaRecord() {
        UsahaData usaha = new UsahaData(
                idUsaha,
                idUsaha,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                locationJson);
        database.insertUsahaData(usaha);
    }

    /**
     * The steps run in this order: append the current coordinates to the history, refresh the
     * timestamp, write the four keys into locationJson, then update the row if it exists or insert
     * it if not. The blank fields passed here go into the same update as the location.
     */
    private void saveLocation(){
        try {
            longlatNote = buildLocationJson();
            // The timestamp is refreshed here, so last_update records when the save happened.
            timestamp = new Date();
            lastUpdate = formatLastUpdate();
            try {
                locationJson.put("latitude", latitude);
                locationJson.put("longitude", longitude);
                locationJson.put("longlat_note", longlatNote);
                locationJson.put("last_update", lastUpdate);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            UsahaData usaha = new UsahaData(
                    idUsaha,
                    idUsaha,
                    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    locationJson);

            // A row count for this id chooses between update and insert, so calling this
            // repeatedly never adds a second row.
            if (database.countUsahaData(idUsaha) > 0){
                database.updateUsahaData(usaha);
            } else {
                database.insertUsahaData(usaha);
            }

            database.getUsahaData(idUsaha).getLocationJson();

        } catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Placeholder credit-limit row: the id followed by thirteen blank fields, stored once in
     * onCreate before any data is entered.
     */
    private void saveCreditLimitRecord(){
        CreditLimit creditLimit = new CreditLimit(
                idUsaha,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "");
        database.insertCreditLimit(creditLimit);
    }

    String formatLastUpdate(){
        // The time part uses dots and the 24-hour clock, so 14:05:09 comes out as 14.05.09.
        // Formatting uses the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        return simpleDateFormat.format(timestamp);
    }

    // Appends the current location to the location history kept in longlatNote
    String buildLocationJson(){
        // If longlatNote does not parse, this empty array is kept, and the history comes out as
        // "[]".
        JSONArray pastLocations = new JSONArray();
        JSONObject subLoc       = new JSONObject();
        JSONObject tempJson     = new JSONObject();
        int index;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar currentDate = Calendar.getInstance();

        try {
            // The first entry gets key "0" and also records the source strings; later entries
            // record only the view texts and the date.
            if (longlatNote.equalsIgnoreCase("")){
                index = 0;
                tempJson.put("long_source", longSource);
                tempJson.put("lat_source", latSource);
                tempJson.put("lat_desc", latitudeView.getText().toString());
                tempJson.put("long_desc", longitudeView.getText().toString());
                tempJson.put("date", simpleDateFormat.format(currentDate.getTimeInMillis()));
            } else {
                pastLocations = new JSONArray(longlatNote);
                // The key is the length plus one: the second save uses key "2" and the third uses
                // "3", so key "1" is never used.
                index = pastLocations.length()+1;
                tempJson.put("lat_desc", latitudeView.getText().toString());
                tempJson.put("long_desc", longitudeView.getText().toString());
                tempJson.put("date", simpleDateFormat.format(currentDate.getTimeInMillis()));
            }
            // Each entry is a single-key object that wraps the fields, for example {"0":{...}}.
            subLoc.put(String.valueOf(index), tempJson);
            pastLocations.put(subLoc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result is written back into the field, so each call adds one entry to the history.
        longlatNote = pastLocations.toString();
        return longlatNote;
    }

}
