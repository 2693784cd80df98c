/*
 * Runs a form screen for one collateral record that belongs to the prakarsaId passed in the
 * intent, made of text fields, a gallery of JPEG photos in app storage, and a map location.
 * loadAgunanData reads the extras and sets agunanDir. When action is "edit", it also fills the
 * fields from the record held by DatabaseHelper. Text watchers keep nilai_pasar_wajar equal to
 * luas_tanah times harga_tanah_permeter, and nilai_likuidasi equal to nilai_pasar_wajar times
 * persentase_likuidasi_tanah divided by 100. Saving runs validateForm, then either writes the
 * record locally when hostId is empty, or runs UploadPhotosTask and, unless it returns -1,
 * SubmitAgunanTask, which closes the screen on success.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.adapter.PhotoPagerAdapter;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ItemSearchDialog;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.LocationHelper;
import id.co.pelsavio.brispot.util.NetworkChecker;
import id.co.pelsavio.brispot.util.NumericRangeFilter;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.util.SpouseDateFragment;
import id.co.pelsavio.brispot.util.Streams;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all screen state in fields shared by the listeners and the inner tasks. The inner
 * AsyncTask classes are non-static, so they read tpProduk, submitTask and the content resolver
 * from this instance.
 */
public class SurveyAgunanTanahActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Filled by the generated view binder when onCreate calls ButterKnife.bind. These fields are
     * null before that call.
     */
    @Bind(R.id.tipe_agunan) EditText tipe_agunan;
    @Bind(R.id.deskripsi_agunan) EditText deskripsi_agunan;
    @Bind(R.id.atas_nama) EditText atas_nama;
    @Bind(R.id.status_bukti_kepemilikan) EditText status_bukti_kepemilikan;
    @Bind(R.id.nomor_sertifikat) EditText nomor_sertifikat;
    @Bind(R.id.tgl_pasangan) EditText tgl_bukti_kepemilikan;
    @Bind(R.id.cbSesuai_KTP) CheckBox cbSesuai_KTP;
    @Bind(R.id.alamat_agunan) EditText alamat_agunan;
    @Bind(R.id.kelurahan) EditText kelurahan;
    @Bind(R.id.kecamatan) EditText kecamatan;
    @Bind(R.id.provinsi) EditText provinsi;
    @Bind(R.id.kabupaten) EditText kabupaten;
    @Bind(R.id.kode_dati2) EditText kode_dati2;
    @Bind(R.id.kode_pos) EditText kode_pos;
    @Bind(R.id.luas_tanah) EditText luas_tanah;
    @Bind(R.id.harga_tanah_permeter) EditText harga_tanah_permeter;
    @Bind(R.id.nilai_pasar_wajar) EditText nilai_pasar_wajar;
    @Bind(R.id.persentase_likuidasi_tanah) EditText persentase_likuidasi_tanah;
    @Bind(R.id.nilai_likuidasi) EditText nilai_likuidasi;
    @Bind(R.id.keterangan) EditText keterangan;
    @Bind(R.id.status_agunan) EditText status_agunan;
    @Bind(R.id.id_agunan_las) EditText id_agunan_las;
    @Bind(R.id.simpan) Button simpan;

    @Bind(R.id.bCapture) Button bfoto;
    @Bind(R.id.view_pager) ViewPager pager;
    @Bind(R.id.hapus) TextView btnHapus;
    @Bind(R.id.pos) TextView navigator;

    /**
     * Rebuilt on every refreshPhotos call. updateNavigator reads its count, so it must be set
     * before the first page event or navigator update.
     */
    PhotoPagerAdapter photoAdapter;
    DatabaseHelper dbHelper;

    /**
     * In edit mode this holds the stored record. saveAgunan replaces it with a new Agunan built
     * from the form, and that object is what the upload and submit tasks receive.
     */
    Agunan collateral;
    /**
     * Loaded from the database by prakarsaId. The cbSesuai_KTP listener copies its address fields,
     * and checking the box does nothing while this is null.
     */
    PersonalData customerData;

    private ListPopupWindow statusAgunanPopup;
    private ListPopupWindow statusBuktiPopup;

    private Button tagLokasiButton;
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView longLatNoteView;
    private ImageView mapView;
    private ProgressBar loader;

    /**
     * Both task fields are kept so that a repeated save can cancel a task that is still running
     * before it starts another.
     */
    private SubmitAgunanTask submitTask;
    private UploadPhotosTask uploadTask;
    private NetworkChecker networkChecker;

    /**
     * Read from the intent extras. prakarsaId and agunanId together name the photo folder
     * baseDir/prakarsaId/agunan/agunanId/. An action of "edit" (any case) loads the stored record;
     * any other value starts a new one.
     */
    String prakarsaId;
    String agunanId;
    String action;

    private Uri photoUri;
    private Bitmap photoBitmap;
    /**
     * The page that refreshPhotos selects after installing a new adapter; it starts at 0.
     */
    private int currentPage;
    /**
     * The last listing of agunanDir. refreshPhotos, getPhotoFile and the photo button each list
     * the folder again. Null means the folder could not be listed, for example because it does not
     * exist yet.
     */
    private File[] photoFiles;
    String baseDir;

    File agunanDir;

    String photoFileName;
    /**
     * Default text for tipe_agunan. saveAgunan overwrites it with the field's text.
     */
    String tipeAgunan = "TANAH";
    String deskripsiAgunan;
    String atasNama;
    String statusBukti;
    String nomorSertifikat;
    String tglBukti;
    String alamatAgunan;
    String kelurahanValue;
    String kecamatanValue;
    String provinsiValue;
    String kabupatenValue;
    String kodeDati2;
    String kodePos;
    String luasTanah;
    String hargaTanahText;

    String persentaseText;
    String nilaiPasarText;
    String nilaiLikuidasiText;
    String keteranganText;
    String statusAgunanText;
    String idAgunanLas;
    /**
     * One object reused by every save. Each put replaces the same keys, so after a save it holds
     * that save's values.
     */
    JSONObject detailJson = new JSONObject();
    /**
     * Set from the extras only when id_host is non-empty; otherwise both stay "".
     */
    String tpProduk = "";
    String nik = "";

    String idAgunanSave;
    String prakarsaSave;

    /**
     * The result of validateForm, read by the save button right after the call.
     */
    boolean valid = true;
    View emptyView = null;
    private String logTag = "Agunan2";
    String kategoriAgunan;
    /**
     * Empty means the record is saved only to the local database. Any other value sends the photos
     * and the record to the server, where it goes out as the record's id.
     */
    String hostId = "";

    String photoPath = "";
    private Boolean photoSaved = false;
    private int pageCounter = 0;
    File photoFile;
    Date startDate;
    String kodeDati2Lama = "";

    /**
     * The choices shown by statusBuktiPopup. Index 0 is the default set by setDefaultBukti.
     */
    private String [] sertifikatOptions = {
            "Sertifikat Hak Milik",
            "Sertifikat Hak Guna Bangunan",
            "Sertifikat Hak Pakai",
            "Sertifikat Guna Usaha",
            "Girik/Petok",
            "Lainnya"
    };

    /**
     * The choices shown by statusAgunanPopup. Index 0 is the default set by
     * setDefaultStatusAgunan.
     */
    private String [] statusOptions = {
            "TERSEDIA",
            "INDENT"
    };

    private String latSource = "";
    private String longSource = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * JSON array text of location entries, built by buildLongLatJson. It is saved as longlat_note
     * and sent to the server as desc.
     */
    private String longLatNote = "";
    private String lastUpdate = "";
    /**
     * In edit mode this is the stored location object. saveAgunan puts latitude, longitude,
     * longlat_note and last_update into it and keeps any other keys it already had.
     */
    JSONObject locationJson = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_agunan_tanah);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Agunan");

        // Fills the @Bind fields. It must come after setContentView and before any call below that
        // touches those fields.
        ButterKnife.bind(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        networkChecker = new NetworkChecker(this);
        startDate = new Date();

        // These views are not part of the binder, so they are looked up by hand. loadAgunanData
        // and the longitude watcher use them, so these lookups must come first.
        latitudeView = (TextView) findViewById(R.id.vlatitude);
        longitudeView = (TextView) findViewById(R.id.vlongitude);
        longLatNoteView = (TextView) findViewById(R.id.longlat_override_note);
        mapView = (ImageView) findViewById(R.id.mapView);
        tagLokasiButton = (Button) findViewById(R.id.tag_lokasi);
        loader = (ProgressBar) findViewById(R.id.loader);

        photoFiles=null;


        // The defaults are written before loadAgunanData, so an edit load can overwrite them with
        // the stored values.
        setDefaultStatusAgunan();
        setDefaultBukti();
        // Sets agunanDir, which refreshPhotos needs, so this call has to come first.
        loadAgunanData();
        refreshPhotos();

        setupStatusAgunanPopup();
        setupBuktiPopup();
        // Runs after the load, so tipe_agunan shows tipeAgunan's text in both new and edit mode.
        setDefaultTipe();

        setupPostalLookup();
        setupDatePicker();
        // The watchers are added after loadAgunanData. The numbers shown in edit mode are
        // therefore displayed as stored and are only recalculated once the user edits a field.
        setupLikuidasiWatcher();
        setupHargaWatcher();
        setupLuasWatcher();

        setupPhotoButton();
        setupDeleteButton();
        setupSaveButton();

        tagLokasiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(networkChecker.isNetworkConnected()) {
                    Intent mapIntent = new Intent(SurveyAgunanTanahActivity.this, MapsActivity.class);
                    // Request code 222 is matched in onActivityResult, which reads latitude and
                    // longitude extras from the map screen.
                    startActivityForResult(mapIntent, 222);
                }
                else {
                    Toast.makeText(SurveyAgunanTanahActivity.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Fires on every change to longitudeView's text after this point. Text set earlier by an
        // edit load in loadAgunanData does not reach it.
        longitudeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies both views into the fields that saveAgunan stores, so a location from any
                // source ends up in the saved record.
                latitude = latitudeView.getText().toString();
                longitude = longitudeView.getText().toString();
                // Each coordinate change appends one entry to the longLatNote history.
                longLatNote = buildLongLatJson();
                loader.setVisibility(View.GONE);
                networkChecker = new NetworkChecker(SurveyAgunanTanahActivity.this);
                if(networkChecker.isNetworkConnected()) {
                    loadMap();
                } else {
                    Toast.makeText(SurveyAgunanTanahActivity.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Called from loadAgunanData only when intent extras exist. Checking the box copies seven
     * address fields from customerData. Unchecking it empties the same seven fields, including any
     * text typed after the box was checked.
     */
    void setupKtpCheckbox()
    {
        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // copy the address from the customer's ID card data
                   if (customerData!=null)
                   {
                       alamat_agunan.setText(customerData.getAlamat());
                       kode_pos.setText(customerData.getKodePos());
                       provinsi.setText(customerData.getProvinsi());
                       kabupaten.setText(customerData.getKabupaten());
                       kecamatan.setText(customerData.getKecamatan());
                       kelurahan.setText(customerData.getKelurahan());
                       kode_dati2.setText(customerData.getKodeDati2());
                   }
                } else {
                   alamat_agunan.setText("");
                    kode_pos.setText("");
                    provinsi.setText("");
                    kabupaten.setText("");
                    kecamatan.setText("");
                    kelurahan.setText("");
                    kode_dati2.setText("");
                }
            }
        });
    }

    /**
     * Reads the intent extras, builds the photo folder path, and in edit mode fills the form from
     * the stored record. Any other "action" extra, or none, starts a new record.
     */
    void loadAgunanData() {

        dbHelper = new DatabaseHelper(this);
        Bundle startBundle = getIntent().getExtras();
        if (startBundle != null) {
            prakarsaId = startBundle.getString("id_prakarsa");
            agunanId = startBundle.getString("id_agunan");

            action = startBundle.getString("action");
            // id_host is used only when it is present and non-empty, and tp_prod and nik are read
            // with it. Otherwise hostId, tpProduk and nik keep their "" defaults.
            if (startBundle.getString("id_host")!=null && !startBundle.getString("id_host").equalsIgnoreCase(""))
            {
                hostId = startBundle.getString("id_host");
                tpProduk = startBundle.getString("tp_prod");
                nik = startBundle.getString("nik");
            }

            kategoriAgunan = startBundle.getString("kategori_agunan");
            // Photos live in app-private storage. For example, prakarsaId "P1" and agunanId "A1"
            // give the folder baseDir/P1/agunan/A1/.
            baseDir = getApplicationContext().getFilesDir().toString() + "/BRISpot";
            agunanDir = new File(baseDir + "/" + prakarsaId + "/agunan/" + agunanId + "/");
            // The customer record feeds the cbSesuai_KTP listener and may be null.
            customerData =dbHelper.getPersonalData(prakarsaId);
            // refreshPhotos lists agunanDir and installs the pager adapter before setupPager adds
            // its page listener.
            refreshPhotos();
            setupPager();
            setupKtpCheckbox();
        }

        // Calling equalsIgnoreCase on the literal handles a null action, which then counts as a
        // new record.
        if("edit".equalsIgnoreCase(action)) {
            collateral = dbHelper.getAgunan(agunanId);
            if(collateral != null) {

                try {
                    JSONObject agunanJson = new JSONObject();

                    agunanJson = collateral.getDetail();
                    id_agunan_las.setText(collateral.getIdAgunanLas());
                    tipe_agunan.setText(collateral.getTipeAgunan());
                    deskripsi_agunan.setText(collateral.getDeskripsiAgunan());
                    atas_nama.setText(collateral.getAtasNama());

                    // getString throws JSONException for a missing key. That jumps to the catch
                    // below and leaves the later fields and the location unset.
                    status_bukti_kepemilikan.setText(agunanJson.getString("status_bukti_kepemilikan"));
                    nomor_sertifikat.setText(agunanJson.getString("nomor_sertifikat"));
                    tgl_bukti_kepemilikan.setText(agunanJson.getString("tgl_bukti_kepemilikan"));
                    alamat_agunan.setText(agunanJson.getString("alamat_agunan"));
                    kelurahan.setText(agunanJson.getString("kelurahan"));
                    kecamatan.setText(agunanJson.getString("kecamatan"));
                    kabupaten.setText(agunanJson.getString("kabupaten"));
                    provinsi.setText(agunanJson.getString("provinsi"));
                    kode_dati2.setText(agunanJson.getString("kode_dati2"));
                    kode_pos.setText(agunanJson.getString("kode_pos"));
                    // Stored numbers are plain because saveAgunan strips commas; formatNumber adds
                    // the grouping back, so "1500000" becomes "1,500,000". Because the watchers
                    // are not attached yet, these setText calls trigger no recalculation.
                    luas_tanah.setText(formatNumber(agunanJson.getString("luas_tanah")));
                    harga_tanah_permeter.setText(formatNumber(agunanJson.getString("harga_tanah_permeter")));
                    nilai_pasar_wajar.setText(formatNumber(agunanJson.getString("nilai_pasar_wajar")));
                    persentase_likuidasi_tanah.setText(formatNumber(agunanJson.getString("persentase_likuidasi_tanah")));
                    nilai_likuidasi.setText(formatNumber(agunanJson.getString("nilai_likuidasi")));
                    keterangan.setText(agunanJson.getString("keterangan"));
                    status_agunan.setText(agunanJson.getString("status_agunan"));
                    kodeDati2Lama=agunanJson.getString("kode_dati2");

                    // A non-empty flag_pic locks every input and the save button. The photo,
                    // delete and location buttons stay usable.
                    if (agunanJson.has("flag_pic"))
                    {
                        if(!agunanJson.getString("flag_pic").equalsIgnoreCase(""  ))
                        {

                            id_agunan_las.setEnabled(false);
                            tipe_agunan.setEnabled(false);
                            deskripsi_agunan.setEnabled(false);
                            atas_nama.setEnabled(false);

                            status_bukti_kepemilikan.setEnabled(false);
                            nomor_sertifikat.setEnabled(false);
                            tgl_bukti_kepemilikan.setEnabled(false);
                            alamat_agunan.setEnabled(false);
                            kelurahan.setEnabled(false);
                            kecamatan.setEnabled(false);
                            kabupaten.setEnabled(false);
                            provinsi.setEnabled(false);
                            kode_dati2.setEnabled(false);
                            kode_pos.setEnabled(false);
                            luas_tanah.setEnabled(false);
                            harga_tanah_permeter.setEnabled(false);

                            nilai_pasar_wajar.setEnabled(false);
                            persentase_likuidasi_tanah.setEnabled(false);
                            nilai_likuidasi.setEnabled(false);

                            keterangan.setEnabled(false);
                            status_agunan.setEnabled(false);

                            cbSesuai_KTP.setEnabled(false);

                            simpan.setEnabled(false);
                        }

                    }

                    // Stored coordinates are shown as they are. A missing location object or an
                    // empty latitude calls fetchLocation for a fresh position instead.
                    if(collateral.getLokasi()!= null) {
                        locationJson = collateral.getLokasi();
                        if (!locationJson.getString("latitude").equalsIgnoreCase("")){
                            latitudeView.setText(locationJson.getString("latitude"));
                            longitudeView.setText(locationJson.getString("longitude"));
                            latitude = locationJson.getString("latitude");
                            longitude = locationJson.getString("longitude");
                            // The longitude watcher is attached only after this method, so the
                            // coordinates and the stored history are taken over here.
                            longLatNote = locationJson.getString("longlat_note");
                            loader.setVisibility(View.GONE);
                        }
                        else fetchLocation();
                    } else fetchLocation();

                    Toast.makeText(this, "Edit",Toast.LENGTH_LONG).show();
                }
                catch (JSONException je) {
                    Toast.makeText(this, "Kesalahan : " + je.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
            else fetchLocation();
        }

        else
        {
            // Any action other than "edit" starts from the defaults set in onCreate and fetches
            // the current location.
            Toast.makeText(this, "Buat Baru",Toast.LENGTH_LONG).show();
            fetchLocation();
        }
    }

    /**
     * Strips grouping commas, parses the text as a double and formats it with English grouping,
     * keeping at most three decimals. For example, "12000.5" gives "12,000.5" and "" gives "0".
     * Text that is not a number makes Double.parseDouble throw NumberFormatException, which is not
     * a JSONException.
     */
    String formatNumber(String value)
    {
        String result = "";
        if (!value.equalsIgnoreCase(""))
            result = NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble(value.replace(",", "")));
            else {
            result = NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble("0"));
        }
        return result;
    }

    /**
     * Opens a SpouseDateFragment on each tap of tgl_bukti_kepemilikan. This method does not write
     * the field itself.
     */
    void setupDatePicker(){
        tgl_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                SpouseDateFragment newFragment = new SpouseDateFragment();
                newFragment.show(fm, "date picker");
            }
        });
    }

    /**
     * Opens the camera only while the photo folder holds fewer than five files.
     */
    void setupPhotoButton() {

        bfoto.setOnClickListener(new View.OnClickListener() {
            @TargetApi(23)
            @Override
            public void onClick(View view) {

                // at most 5 photos per collateral
                if (photoFiles!=null) {
                    // Lists the folder again at tap time, so the count includes photos saved since
                    // the last refresh. With 4 files the camera opens; with 5 the limit message is
                    // shown.
                    photoFiles = agunanDir.listFiles();
                    int totalFile = photoFiles.length;

                    if (totalFile < 5) {
                        launchCamera();
                    } else {
                        Toast.makeText(SurveyAgunanTanahActivity.this, "Foto agunan kendaraan tidak boleh lebih dari 5 buah", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // A null listing, such as before the folder exists, counts as no photos, so
                    // the camera opens directly.
                    launchCamera();
                }


            }
        });
    }

    /**
     * Asks for confirmation, then deletes the photo at the pager's current position. "Batal" only
     * closes the dialog.
     */
    void setupDeleteButton() {
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SurveyAgunanTanahActivity.this);
                builder.setCancelable(true);
                builder.setTitle("Hapus Foto Agunan");
                builder.setMessage("Anda yakin ingin menghapus foto ini?");
                builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // getPhotoFile lists the folder again and takes the name at this index, so
                        // it relies on the listing having the order the pager was built from.
                        File photoToDelete = getPhotoFile(pager.getCurrentItem());
                        if (photoToDelete != null) {
                            // Both outcomes refresh the pager so that it matches the folder again.
                            if(deletePhotoFile(photoToDelete)) {
                                refreshPhotos();
                                Toast.makeText(SurveyAgunanTanahActivity.this, "Berhasil menghapus foto", Toast.LENGTH_LONG).show();
                            }
                            else {
                                refreshPhotos();
                                Toast.makeText(SurveyAgunanTanahActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(SurveyAgunanTanahActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Keeps the dot indicator in step with swipes. refreshPhotos updates it separately whenever
     * the adapter changes.
     */
    void setupPager() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateNavigator();
            }
        });
    }

    /**
     * Turns status_agunan into a pick list. Tapping it shows statusOptions in a modal popup
     * anchored under the field, and picking an option writes that option into the field. The
     * height of 200 is in pixels.
     */
    void setupStatusAgunanPopup() {
        statusAgunanPopup = new ListPopupWindow(this);
        statusAgunanPopup.setAdapter(new ArrayAdapter<String>(this, R.layout.lsit_item, statusOptions));
        statusAgunanPopup.setAnchorView(status_agunan);
        statusAgunanPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        statusAgunanPopup.setHeight(200);
        statusAgunanPopup.setModal(true);
        statusAgunanPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                status_agunan.setText(statusOptions [position]);
                statusAgunanPopup.dismiss();
            }
        });

        status_agunan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusAgunanPopup.show();
            }
        });
    }

    /**
     * Same pattern for status_bukti_kepemilikan, using sertifikatOptions and a 500-pixel list.
     */
    void setupBuktiPopup() {
        statusBuktiPopup = new ListPopupWindow(this);
        statusBuktiPopup.setAdapter(new ArrayAdapter<String>(this, R.layout.lsit_item, sertifikatOptions));
        statusBuktiPopup.setAnchorView(status_bukti_kepemilikan);
        statusBuktiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        statusBuktiPopup.setHeight(500);
        statusBuktiPopup.setModal(true);
        statusBuktiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                status_bukti_kepemilikan.setText(sertifikatOptions[position]);
                statusBuktiPopup.dismiss();
            }
        });

        status_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusBuktiPopup.show();
            }
        });
    }

    void setDefaultTipe() {
        tipe_agunan.setText(tipeAgunan);
    }

    /**
     * Tapping kode_pos opens an ItemSearchDialog that receives the postal code field and five
     * region fields, including kode_dati2, which validateForm requires. A toast first shows
     * kode_dati2's current text.
     */
    void setupPostalLookup() {
        kode_pos.setOnClickListener(new View.OnClickListener() {
          @Override
            public void onClick(View v) {
                // custom dialog
                ItemSearchDialog kodePosLookup = new ItemSearchDialog(SurveyAgunanTanahActivity.this,kode_pos,provinsi,kabupaten,kecamatan,kelurahan, kode_dati2);

                String kode = kode_dati2.getText().toString();
                Toast toast = Toast.makeText(SurveyAgunanTanahActivity.this, "kode " + kode, Toast.LENGTH_LONG);

                toast.show();
                kodePosLookup.show();
            }
        });
    }

    /**
     * Runs validateForm and calls saveAgunan only when every required field has text. Any
     * exception from either call is shown as a toast.
     */
    void setupSaveButton() {
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reset before validation; validateForm sets it again and clears it for each
                    // empty field.
                    valid=true;
                    //start validasi form
                    validateForm();

                    if(valid==true) {

                        saveAgunan();
                    }

                }catch (Exception e)
                {
                    Toast.makeText(SurveyAgunanTanahActivity.this, "Error " +  e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    void setDefaultBukti() {
        status_bukti_kepemilikan.setText(sertifikatOptions[0]);
    }

    void setDefaultStatusAgunan() {
        status_agunan.setText(statusOptions[0]);
    }

    /**
     * Recomputes nilai_likuidasi on each change to persentase_likuidasi_tanah.
     */
    void setupLikuidasiWatcher() {
        persentase_likuidasi_tanah.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." would make Double.parseDouble throw, so the recalculation waits for a
                // digit.
                if (s.toString().equals(".")) return;
                // The NumericRangeFilter built from "0" and "90" is set on every change, so it
                // applies to the next input rather than to the text just typed.
                persentase_likuidasi_tanah.setFilters(new InputFilter[]{new NumericRangeFilter("0", "90")});
                updateLikuidasi(persentase_likuidasi_tanah, nilai_pasar_wajar);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Sets nilai_likuidasi to nilai_pasar_wajar times the percentage divided by 100, reading empty
     * fields as 0 and removing grouping commas. For example, "1,000,000" at "70" gives 700000.0,
     * shown as "700,000". Only nilai_likuidasi is written, and it has no watcher, so nothing fires
     * back.
     */
    void updateLikuidasi(EditText persenLikuidasiField, EditText pasarWajarField) {
        Double nilaiPasar = 0.00;
        if(!pasarWajarField.getText().toString().equalsIgnoreCase(""))
            nilaiPasar = Double.parseDouble(pasarWajarField.getText().toString().replace(",", ""));
        Double persenLikuidasi = 0.00;
        if(!persenLikuidasiField.getText().toString().equalsIgnoreCase(""))
            persenLikuidasi = Double.parseDouble(persenLikuidasiField.getText().toString().replace(",", ""));

        nilai_likuidasi.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasar * persenLikuidasi / 100));
    }

    /**
     * Regroups luas_tanah with commas as the user types, then recomputes nilai_pasar_wajar and
     * nilai_likuidasi.
     */
    void setupLuasWatcher() {
        luas_tanah.addTextChangedListener(new TextWatcher() {
            private String current = "";
            // The setText below fires this watcher again. The flag makes that nested call do
            // nothing and reset itself, so reformatting does not loop.
            boolean skipChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same guard as the percentage watcher: a lone "." would make parseDouble throw.
                if (s.toString().equals(".")) return;
                Double luasTanah = 0.00;
                Double hargaTanah = 0.00;
                Double nilaiPasar = 0.00;

                if (skipChange) {
                    skipChange = false;
                } else {
                    skipChange = true;

                    //cek luas dan harga, kalau ada isinya gak kosong
                    if(!luas_tanah.getText().toString().equalsIgnoreCase(""))
                        luasTanah = Double.parseDouble(luas_tanah.getText().toString().replace(",", ""));
                    // harga_tanah_permeter can be a lone "." while its own watcher waits for a
                    // digit, so that text is read as 0 here.
                    if(!harga_tanah_permeter.getText().toString().equalsIgnoreCase("") && !harga_tanah_permeter.getText().toString().equals("."))
                        hargaTanah = Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",", ""));

                    // The caret moves to the end, because reformatting changes the text length.
                    // For example, "12000" becomes "12,000". Text that holds a decimal point is
                    // left as typed, so decimals can be entered.
                    if (luas_tanah.getText().toString().contains(".")) {
                        // No setText happens on this path, so the flag is cleared here; otherwise
                        // the next real keystroke would be skipped.
                        skipChange = false;
                    } else {
                        current = NumberFormat.getNumberInstance(Locale.ENGLISH).format(luasTanah);
                        int selection = current.length();
                        luas_tanah.setText(current);
                        luas_tanah.setSelection(selection);
                    }

                    //nilai pasar wajar
                    if(!harga_tanah_permeter.getText().toString().equalsIgnoreCase(""))
                        nilaiPasar = luasTanah * hargaTanah;
                    // This value is 0 when harga_tanah_permeter is empty. The next call recomputes
                    // it from both fields, giving the same product.
                    nilai_pasar_wajar.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasar));
                    updateNilaiPasarWajar(luas_tanah, harga_tanah_permeter);
                    // updateLikuidasi reads nilai_pasar_wajar, so it must run after that field has
                    // been written.
                    updateLikuidasi(persentase_likuidasi_tanah, nilai_pasar_wajar);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Mirrors the luas_tanah watcher for harga_tanah_permeter: it regroups text that has no
     * decimal point, then updates nilai_pasar_wajar and nilai_likuidasi.
     */
    void setupHargaWatcher() {
        harga_tanah_permeter.addTextChangedListener(new TextWatcher() {
            private String current = "";
            boolean skipChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;
                Double hargaTanah = 0.00;
                if (skipChange) {
                    skipChange = false;
                } else {
                    skipChange = true;
                    //cek harga tanah, kalau ada isinya gak kosong
                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase(""))
                        hargaTanah = Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",", ""));

                    // Text with a decimal point is left as typed. No setText follows on this path,
                    // so the skip flag is cleared.
                    if (harga_tanah_permeter.getText().toString().contains(".")) {
                        skipChange = false;
                    } else {
                        // For example, "1500000" becomes "1,500,000". The caret moves to the end
                        // because the text grew by two commas.
                        current = NumberFormat.getNumberInstance(Locale.ENGLISH).format(hargaTanah);
                        int selection = current.length();
                        harga_tanah_permeter.setText(current);
                        harga_tanah_permeter.setSelection(selection);
                    }

                    updateNilaiPasarWajar(luas_tanah, harga_tanah_permeter);
                    updateLikuidasi(persentase_likuidasi_tanah, nilai_pasar_wajar);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Sets nilai_pasar_wajar to luas times harga, with commas removed and an empty field or a lone
     * "." read as 0. For example, "200" and "1,500,000" give 300000000.0, shown as "300,000,000".
     */
    void updateNilaiPasarWajar(EditText luasField, EditText hargaField){
        Double luasTanah = 0.00;
        Double hargaTanah = 0.00;
        Double nilaiPasar = 0.00;
        //cek luas dan harga, kalau ada isinya gak kosong
        if(!luasField.getText().toString().equalsIgnoreCase("") && !luasField.getText().toString().equals("."))
            luasTanah = Double.parseDouble(luasField.getText().toString().replace(",",""));
        if(!hargaField.getText().toString().equalsIgnoreCase("") && !hargaField.getText().toString().equals("."))
            hargaTanah = Double.parseDouble(hargaField.getText().toString().replace(",", ""));

        nilaiPasar = luasTanah * hargaTanah;

        nilai_pasar_wajar.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasar));
    }

    /**
     * Maps a pager position to a file in agunanDir by listing the folder again and taking the name
     * at that index. Returns null when the folder cannot be listed, when it is empty, or when
     * prakarsaId is empty.
     */
    File getPhotoFile(int position) {
        File photoFile = null;
        photoFiles = agunanDir.listFiles();
        String[] photoNames = new String[1];
        int counter = 0;
        if (photoFiles != null) {
            if(!prakarsaId.equalsIgnoreCase("")) {
                if (photoFiles.length > 0) {
                    photoNames = new String[photoFiles.length];
                    for (File f : photoFiles) {
                        photoNames[counter] = f.getName();
                        counter++;
                    }
                    photoFile = new File(agunanDir, photoNames[position]);
                }
            }
        }
        // Shows the resolved target path before returning.
        Toast.makeText(SurveyAgunanTanahActivity.this, "Target File : " + agunanDir + "/" + photoNames[position], Toast.LENGTH_LONG).show();
        return photoFile;
    }

    /**
     * Lists agunanDir again and builds a new PhotoPagerAdapter over that listing, so after a save
     * or delete the pager shows the folder's current files.
     */
    void refreshPhotos() {
        photoAdapter = null;
        photoFiles = null;
        pager.destroyDrawingCache();
        photoFiles = agunanDir.listFiles();
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoFiles, agunanDir);
        pager.setAdapter(photoAdapter);
        pager.setCurrentItem(currentPage);
        photoAdapter.notifyDataSetChanged();
        updateNavigator();
        // listFiles returns null when agunanDir is not a readable directory, for example before
        // the first photo creates it. Only in that case is the delete button hidden; an existing
        // empty folder keeps it visible.
        if (photoFiles == null) {
            btnHapus.setVisibility(View.GONE);
        } else {
            btnHapus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the camera with request code 101 and has it write the shot to a fixed file in the
     * public DCIM folder, given as photoUri. Each capture replaces that file, and onActivityResult
     * reads it back through photoUri.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void launchCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // The camera permission is requested with the same code 101.
                // onRequestPermissionsResult acts only on 102, so after granting, the user taps
                // the photo button again.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                photoUri = Uri.fromFile(new File(file, "CameraContentDemo.jpeg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 101);
            }
        } else {
            // Below API 23 permissions are granted at install time, so the camera opens directly.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            photoUri = Uri.fromFile(new File(file, "CameraContentDemo.jpeg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears old errors, then marks each empty required field; only emptiness is checked, not
     * format. focusView is overwritten on each failure, so focus goes to the last empty field in
     * check order. For example, with both atas_nama and keterangan empty, focus lands on
     * keterangan.
     */
    private void validateForm() {

        View focusView =null;

                tipe_agunan.setError(null);
                atas_nama.setError(null);
                deskripsi_agunan.setError(null);
                status_bukti_kepemilikan.setError(null);
                nomor_sertifikat.setError(null);
                tgl_bukti_kepemilikan.setError(null);
                alamat_agunan.setError(null);
                kelurahan.setError(null);
                kecamatan.setError(null);
                kabupaten.setError(null);
                provinsi.setError(null);
                kode_dati2.setError(null);
                kode_pos.setError(null);
                luas_tanah.setError(null);
                harga_tanah_permeter.setError(null);
                persentase_likuidasi_tanah.setError(null);
                nilai_pasar_wajar.setError(null);
                nilai_likuidasi.setError(null);
                keterangan.setError(null);
                status_agunan.setError(null);
                valid=true;

                // TipeAgunan.
                if (TextUtils.isEmpty(tipe_agunan.getText().toString())) {
                    tipe_agunan.setError("Tipe Agunan harus diisi");
                    focusView = tipe_agunan;
                    valid = false;
                }

        //atas_nama.
        if (TextUtils.isEmpty(atas_nama.getText().toString())) {
            atas_nama.setError("Atas Nama harus diisi");
            focusView = atas_nama;
            valid = false;
        }

        //deskripsi_agunan.
        if (TextUtils.isEmpty(deskripsi_agunan.getText().toString())) {
            deskripsi_agunan.setError("Deskripsi Agunan harus diisi");
            focusView = deskripsi_agunan;
            valid = false;
        }

        //status_bukti_kepemilikan.
        if (TextUtils.isEmpty(status_bukti_kepemilikan.getText().toString())) {
            status_bukti_kepemilikan.setError("Status Bukti Kepemilikan harus diisi");
            focusView = status_bukti_kepemilikan;
            valid = false;
        }

        //nomor_sertifikat.
        if (TextUtils.isEmpty( nomor_sertifikat.getText().toString())) {
            nomor_sertifikat.setError("Nomor Sertifikat harus diisi");
            focusView =  nomor_sertifikat;
            valid = false;
        }

        //tgl_bukti_kepemilikan.
        if (TextUtils.isEmpty( tgl_bukti_kepemilikan.getText().toString())) {
            tgl_bukti_kepemilikan.setError("Bukti Kepemilikan harus diisi");
            focusView =  tgl_bukti_kepemilikan;
            valid = false;
        }

        //alamat_agunan.
        if (TextUtils.isEmpty( alamat_agunan.getText().toString())) {
            alamat_agunan.setError("Alamat Agunan harus diisi");
            focusView =  alamat_agunan;
            valid = false;
        }

        //kelurahan.
        if (TextUtils.isEmpty(kelurahan.getText().toString())) {
            kelurahan.setError("Kelurahan harus diisi");
            focusView = kelurahan;
            valid = false;
        }

        //kecamatan.
        if (TextUtils.isEmpty(kecamatan.getText().toString())) {
            kecamatan.setError("Kecamatan harus diisi");
            focusView = kecamatan;
            valid = false;
        }

        //kabupaten.
        if (TextUtils.isEmpty(kabupaten.getText().toString())) {
            kabupaten.setError("Kabupaten harus diisi");
            focusView = kabupaten;
            valid = false;
        }

        //provinsi.
        if (TextUtils.isEmpty(provinsi.getText().toString())) {
            provinsi.setError("Provinsi harus diisi");
            focusView = provinsi;
            valid = false;
        }

        //kode_dati2.
        if (TextUtils.isEmpty( kode_dati2.getText().toString())) {
            // kode_dati2 is filled by the postal lookup or the cbSesuai_KTP listener rather than
            // typed, so its error is shown on kode_pos. If kode_pos is empty too, the next check
            // replaces this message.
            kode_pos.setError("Kode POS harus dipilih dari daftar");
            focusView =  kode_pos;
            valid = false;
        }

        //kode_pos.
        if (TextUtils.isEmpty( kode_pos.getText().toString())) {
            kode_pos.setError("Kode POS harus diisi");
            focusView =  kode_pos;
            valid = false;
        }

        //luas_tanah.
        if (TextUtils.isEmpty( luas_tanah.getText().toString())) {
            luas_tanah.setError("Luas Tanah harus diisi");
            focusView =  luas_tanah;
            valid = false;
        }

        //harga_tanah_permeter.
        if (TextUtils.isEmpty( harga_tanah_permeter.getText().toString())) {
            harga_tanah_permeter.setError("Harus diisi");
            focusView =  harga_tanah_permeter;
            valid = false;
        }

        //persentase_likuidasi_tanah.
        if (TextUtils.isEmpty( persentase_likuidasi_tanah.getText().toString())) {
            persentase_likuidasi_tanah.setError("Harus diisi");
            focusView =  persentase_likuidasi_tanah;
            valid = false;
        }

        //nilai_pasar_wajar.
        if (TextUtils.isEmpty( nilai_pasar_wajar.getText().toString())) {
            nilai_pasar_wajar.setError("Nilai Pasar Wajar harus diisi");
            focusView =  nilai_pasar_wajar;
            valid = false;
        }

        //nilai_likuidasi.
        if (TextUtils.isEmpty( nilai_likuidasi.getText().toString())) {
            nilai_likuidasi.setError("Nilai Likuidasi harus diisi");
            focusView =  nilai_likuidasi;
            valid = false;
        }

        //keterangan.
        if (TextUtils.isEmpty( keterangan.getText().toString())) {
            keterangan.setError("Keterangan harus diisi");
            focusView =  keterangan;
            valid = false;
        }

        //status_agunan.
        if (TextUtils.isEmpty( status_agunan.getText().toString())) {
            status_agunan.setError("Status Agunan harus diisi");
            focusView =  status_agunan;
            valid = false;
        }


        Toast.makeText(SurveyAgunanTanahActivity.this, "Boolean " + valid, Toast.LENGTH_LONG).show();
        // focusView is non-null whenever valid is false, because every failing check sets both.
        if (valid) {
            if(getCurrentFocus()!=null) {
                Toast.makeText(SurveyAgunanTanahActivity.this, "Validasi input " + valid, Toast.LENGTH_LONG).show();
            }
        }
        else focusView.requestFocus();
        Toast.makeText(SurveyAgunanTanahActivity.this, "Boolean " + valid, Toast.LENGTH_LONG).show();

    }


    /**
     * 101 handles a camera result. 222 handles a map result. Any exception in either case is
     * printed, and a failed camera result is also shown to the user.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            switch(requestCode){
                case 101:

                    if (resultCode == RESULT_OK) {

                        if (Build.VERSION.SDK_INT >= 23) {

                            // On API 23 and above, the first capture without storage permission
                            // triggers a permission request. That shot is saved once it is granted.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            } else {
                                // Reads the full-size shot back from the file the camera wrote at
                                // photoUri.
                                photoBitmap = MediaStore.Images.Media.getBitmap(
                                        this.getContentResolver(), photoUri);
                                Toast.makeText(this, "ukuran File ori : " + bitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                if (photoBitmap != null) {
                                    try {
                                        Calendar cal = Calendar.getInstance();
                                        long milis = cal.getTimeInMillis();

                                        int maxHeight = 1280;

                                        // scale down to maxHeight, keeping the aspect ratio
                                        if (photoBitmap.getHeight() > maxHeight) {
                                            // For example, a 4000x3000 shot gives a ratio of
                                            // 3000/1280 = 2.34375. The width becomes 1706 after
                                            // truncation and the height becomes 1280. Shots 1280
                                            // pixels high or less keep their size.
                                            double ratio = photoBitmap.getHeight() / (double) maxHeight;
                                            double width = photoBitmap.getWidth() / ratio;
                                            double height = photoBitmap.getHeight() / ratio;

                                            //resize
                                            photoBitmap = MediaStore.Images.Media
                                                    .getBitmap(getContentResolver(), photoUri);
                                            photoBitmap = Bitmap.createScaledBitmap(photoBitmap, (int) width, (int) height, false);
                                            Toast.makeText(this, "ukuran File 100% : " + bitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                        }

                                        //save Bitmap to Internal Storage
                                        agunanDir.mkdirs();

                                        // The name joins kategoriAgunan and the current time in
                                        // milliseconds, so each shot gets its own file. A null
                                        // kategoriAgunan appears as "null" in the name.
                                        photoFileName = kategoriAgunan + "-" + Math.abs(milis) + ".jpg";//photofile name yg baru

                                        photoPath = agunanDir + "/" + photoFileName; //Save Path
                                        Toast.makeText(this, "File path : " + photoPath, Toast.LENGTH_LONG).show();
                                        photoFile = new File(agunanDir, photoFileName);

                                        // Reached only on a name collision. deletePhotoFile also
                                        // refreshes the pager.
                                        if(photoFile.exists()) {
                                            deletePhotoFile(photoFile);
                                        }

                                        FileOutputStream fos = new FileOutputStream(photoFile);
                                        // Quality 100 keeps full JPEG quality, so the scaling
                                        // above is the only step that limits the file size.
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                        fos.flush();
                                        fos.close();
                                        // Removes the camera's temporary file from DCIM once the
                                        // copy has been written.
                                        new File(photoUri.getPath()).delete();

                                        photoSaved = true;
                                        // Blocks the main thread for one second before the pager
                                        // is rebuilt from the folder.
                                        Thread.sleep(1000);

                                        refreshPhotos();

                                    }catch(Exception e) {
                                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                else {
                                    photoSaved = false;
                                }
                            }
                        }

                        else {
                            // Below API 23 the same steps run without any storage permission
                            // check.
                            photoBitmap = MediaStore.Images.Media.getBitmap(
                                    this.getContentResolver(), photoUri);

                            Toast.makeText(this, "ukuran File ori : " + bitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                            if (photoBitmap != null) {
                                try {

                                    Calendar cal = Calendar.getInstance();
                                    long milis = cal.getTimeInMillis();

                                    int maxHeight = 1280;

                                    // scale down to maxHeight, keeping the aspect ratio
                                    if (photoBitmap.getHeight() > maxHeight) {
                                        double ratio = photoBitmap.getHeight() / (double) maxHeight;
                                        double width = photoBitmap.getWidth() / ratio;
                                        double height = photoBitmap.getHeight() / ratio;

                                        //resize
                                        photoBitmap = MediaStore.Images.Media
                                                .getBitmap(getContentResolver(), photoUri);
                                        photoBitmap = Bitmap.createScaledBitmap(photoBitmap, (int) width, (int) height, false);
                                        Toast.makeText(this, "ukuran File 100% : " + bitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                    }

                                    //save Bitmap to Internal Storage
                                    agunanDir.mkdirs();

                                    photoFileName = kategoriAgunan + "-" + Math.abs(milis) + ".jpg";//photofile name yg baru

                                    photoPath = agunanDir + "/" + photoFileName; //Save Path
                                    Toast.makeText(this, "File path : " + photoPath, Toast.LENGTH_LONG).show();
                                    photoFile = new File(agunanDir, photoFileName);

                                    if(photoFile.exists()) {
                                        deletePhotoFile(photoFile);
                                    }

                                    FileOutputStream fos = new FileOutputStream(photoFile);
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                    new File(photoUri.getPath()).delete();

                                    photoSaved = true;
                                    Thread.sleep(1000);
                                    refreshPhotos();
                                }
                                catch (Exception ex) {
                                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                            else {
                                photoSaved = false;
                            }

                        }
                    }
                    break;
                case 222:
                    if (resultCode == RESULT_OK) {
                        latitude = data.getExtras().getString("latitude");
                        longitude = data.getExtras().getString("longitude");
                        String address = data.getExtras().getString("alamat");

                        // latitudeView must be set first, because setting longitudeView fires the
                        // watcher that reads both views.
                        latitudeView.setText(latitude);
                        longitudeView.setText(longitude);

                        loadMap();
                        loader.setVisibility(View.GONE);
                    } else {
                        // Leaving the map screen without a result keeps the previous location.
                        Toast.makeText(this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            // Exceptions outside the inner try blocks, such as a failing getBitmap, end up here.
            // For a camera result, the user also sees a failure message.
            if (requestCode == 101) Toast.makeText(this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When storage permission (code 102) is granted, the pending shot is saved by replaying
        // the camera result. photoUri still points at the shot, and data can be null because the
        // 101 path never reads it.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, RESULT_OK, null);
        }
    }

    /**
     * Deletes one photo and refreshes the pager on success. Returns false, with a toast, when the
     * file is missing or cannot be deleted.
     */
    private boolean deletePhotoFile(File photoFile) {
        boolean success = false;
            if(photoFile.exists()) {
                success = photoFile.delete();
                if (success) {
                    refreshPhotos();
                }
                else {
                    Toast.makeText(SurveyAgunanTanahActivity.this, "Gagal Menghapus foto.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SurveyAgunanTanahActivity.this, "Foto tidak ditemukan.", Toast.LENGTH_LONG).show();
            }
        return success;
    }
    /**
     * Compresses the bitmap to an in-memory JPEG at quality 100 and returns the byte count divided
     * by 1024, rounded down. For example, 250000 bytes gives 244. Used only for the size toasts.
     */
    long bitmapSizeKb(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return b.length/1024;
    }

    /**
     * Builds one glyph per photo, filled for the current page and empty for the others, each
     * followed by two spaces. For example, three photos with page 1 selected show empty, full,
     * empty.
     */
    public void updateNavigator() {
        String dots = "";
        for (int i = 0; i < photoAdapter.getCount(); i++) {
            if (i == pager.getCurrentItem()) {
                dots = dots+ getString(R.string.material_icon_point_full) + "  ";
            } else {
                dots = dots+ getString(R.string.material_icon_point_empty) + "  ";
            }
        }
        navigator.setText(dots);
    }

    /**
     * Copies the form into detailJson and locationJson, and wraps them with the top-level fields
     * in a new Agunan. It then either stores the record locally or starts the upload chain,
     * depending on hostId.
     */
    private void saveAgunan() {

        DatabaseHelper db = new DatabaseHelper(this);

        // A new record may arrive with no id, so "" is used and the lookup and the Agunan still
        // get a string.
        if(agunanId == null) {
            agunanId = "";
        }

        try {
            idAgunanSave = agunanId;
            prakarsaSave = prakarsaId;
            tipeAgunan = tipe_agunan.getText().toString();
            deskripsiAgunan = deskripsi_agunan.getText().toString();
            atasNama = atas_nama.getText().toString();

            statusBukti = status_bukti_kepemilikan.getText().toString();
            nomorSertifikat = nomor_sertifikat.getText().toString();
            tglBukti = tgl_bukti_kepemilikan.getText().toString();
            alamatAgunan = alamat_agunan.getText().toString();
            kelurahanValue = kelurahan.getText().toString();
            kecamatanValue = kecamatan.getText().toString();
            provinsiValue = provinsi.getText().toString();
            kabupatenValue = kabupaten.getText().toString();
            kodeDati2 = kode_dati2.getText().toString();
            kodePos = kode_pos.getText().toString();
            // Numeric fields drop their grouping commas so that plain numbers are stored and sent.
            // For example, "1,500,000" becomes "1500000".
            hargaTanahText = harga_tanah_permeter.getText().toString().replace(",", "");
            persentaseText = persentase_likuidasi_tanah.getText().toString().replace(",", "");
            nilaiPasarText = nilai_pasar_wajar.getText().toString().replace(",", "");
            nilaiLikuidasiText = nilai_likuidasi.getText().toString().replace(",", "");
            luasTanah = luas_tanah.getText().toString().replace(",", "");
            keteranganText = keterangan.getText().toString();
            statusAgunanText = status_agunan.getText().toString();
            idAgunanLas =id_agunan_las.getText().toString();

            detailJson.put("status_bukti_kepemilikan", statusBukti);
            detailJson.put("nomor_sertifikat", nomorSertifikat);
            detailJson.put("tgl_bukti_kepemilikan", tglBukti);
            detailJson.put("alamat_agunan", alamatAgunan);
            detailJson.put("kelurahan", kelurahanValue);
            detailJson.put("kecamatan", kecamatanValue);
            detailJson.put("kabupaten", kabupatenValue);
            detailJson.put("provinsi", provinsiValue);
            detailJson.put("kode_dati2", kodeDati2);
            detailJson.put("kode_pos", kodePos);
            detailJson.put("luas_tanah", luasTanah);
            detailJson.put("harga_tanah_permeter", hargaTanahText);
            detailJson.put("persentase_likuidasi_tanah", persentaseText);
            detailJson.put("nilai_pasar_wajar", nilaiPasarText);
            detailJson.put("nilai_likuidasi", nilaiLikuidasiText);
            detailJson.put("keterangan", keteranganText);
            detailJson.put("status_agunan", statusAgunanText);

            locationJson.put("latitude", latitude);
            locationJson.put("longitude", longitude);
            locationJson.put("longlat_note", longLatNote);
            locationJson.put("last_update", lastUpdate);

            collateral = new Agunan(idAgunanSave, prakarsaSave,idAgunanLas,tipeAgunan, atasNama, deskripsiAgunan, detailJson,locationJson);

            // With no hostId, an existing row for agunanId is updated; otherwise a new row is
            // inserted. The screen closes in both cases.
            if(hostId.equalsIgnoreCase("")) {
                long stat = 0;
                if(db.countAgunan(agunanId)>0) {
                    stat=db.updateAgunan(collateral);
                    finish();
                }
                else {
                    db.insertAgunan(collateral);
                    finish();
                }
                // stat holds the update result and stays 0 after an insert.
                Toast.makeText(SurveyAgunanTanahActivity.this, "Simpan Data Agunan stat :" + stat, Toast.LENGTH_SHORT).show();
            }
            else {
                // Saving again while an upload runs cancels the earlier task before a new one
                // starts.
                if(uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    uploadTask.cancel(true);
                }
                // Photos are sent first. UploadPhotosTask starts SubmitAgunanTask when it finishes
                // with any result other than -1.
                uploadTask = (UploadPhotosTask) new UploadPhotosTask(this, prakarsaId, agunanId, hostId, nik, collateral).execute();
            }

        }catch(JSONException je) {
            Toast.makeText(SurveyAgunanTanahActivity.this, "Exception : " + je.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uploads the photo files one multipart request at a time, then hands the record to
     * SubmitAgunanTask. Returns -1 on the first rejected photo or on any exception. Returns 100 if
     * some reply lacked responseCode and nothing failed afterwards, and 0 otherwise.
     */
    public class UploadPhotosTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private SessionManager session;
        private ServiceUrls serverConfig;
        private ProgressDialog progressDialog;
        private String errorMessage;
        private String prakarsaId = "";
        private String agunanId = "";
        private String hostId = "";
        private String nik = "";
        private Agunan collateral;

        public UploadPhotosTask(Activity callerActivity, String idPrakarsa, String idAgunan, String host, String ktp,Agunan agunanData) {
            context = callerActivity;
            prakarsaId = idPrakarsa;
            agunanId = idAgunan;
            hostId = host;
            nik = ktp;
            collateral = agunanData;
            // The session supplies the user name and bearer token for every request.
            session = new SessionManager(callerActivity);
            serverConfig = new ServiceUrls();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LoadingDialog may return null, so every use of progressDialog is guarded.
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null)
            {
                progressDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Integer... counters) {
            publishProgress(1);

            Integer returnValue = 0;
            HttpURLConnection httpConnection=null;

            serverConfig.getBaseUrl();

            try {
                // Walks every folder under baseDir/prakarsaId/agunan/, so the photos of all
                // records under this prakarsaId are sent. Each folder's name goes out as
                // id_agunan.
                String baseDir = getApplicationContext().getFilesDir().toString() + "/BRISpot";
                String photosDirName = baseDir + "/" + prakarsaId + "/agunan/";
                File agunanDir = new File(photosDirName);
                if (agunanDir.exists()) {
                    folders:
                    for (File agunan : agunanDir.listFiles()) {
                        String filename = agunan.getName();
                        if (agunan.isDirectory()) {
                            for (File photo : agunan.listFiles()) {
                                final long length = photo.length();
                                int fileSize = (int) length;

                                //prepare data to send
                                Uri returnUri = Uri.fromFile(photo);
                                // Queries the file Uri for its display name and size. The columns
                                // are read only when the cursor has a first row.
                                Cursor returnCursor =
                                        getContentResolver().query(returnUri, null, null, null, null, null);
                                if (returnCursor != null && returnCursor.moveToFirst()) {
                                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                    String fileName = returnCursor.getString(nameIndex);
                                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                                    String fileSized = null;
                                    if (!returnCursor.isNull(sizeIndex)) {
                                        // Technically the column stores an int, but cursor.getString()
                                        // will do the conversion automatically.
                                        fileSized = returnCursor.getString(sizeIndex);
                                    }
                                }
                                String filePath = photo.getPath();
                                Map<String, String> params = new HashMap<>(2);
                                params.put("user", session.getSessionString("pn"));
                                params.put("ktp", nik);
                                params.put("title", photo.getName().toString());
                                // Every photo is sent with its folder name as id_agunan,
                                // prakarsaId as refno, and the file name as title.
                                params.put("id_agunan", filename);
                                params.put("refno", prakarsaId);

                                // postMultipart returns responseCode "-1" on any failure, so the
                                // code below returns -1.
                                String response = postMultipart(serverConfig.getCollateralUploadUrl(), params, photosDirName + filename + "/" + photo.getName(), "image", "image/jpg");
                                final JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("responseCode")) {
                                    // "001" means this photo was accepted. Any other code stops
                                    // the whole upload with -1.
                                    if (jsonObject.getString("responseCode").equalsIgnoreCase("001")) {
                                        // uploaded, go on with the next photo
                                    }
                                    else {
                                        returnValue = -1;
                                        errorMessage = jsonObject.getString("responseDesc");
                                        // The labelled break leaves both loops, so no later
                                        // folder overrides the -1.
                                        break folders;
                                    }
                                }
                                else {
                                    // A reply without responseCode ends the loop for this folder
                                    // only; the outer loop continues with the next folder.
                                    returnValue = 100;
                                    break;
                                }

                            }
                        }
                    }
                }

            } catch (JSONException je) {
                publishProgress(-1);
                returnValue = -1;
                errorMessage = je.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                returnValue = -1;
                errorMessage = e.getLocalizedMessage();
            } finally {
                if(httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
            return returnValue;
        }

        /**
         * Sends a single file part, then the text params, then the closing boundary. It returns
         * the response body, or an error object with responseCode "-1" and the message in
         * responseDesc on any exception or on a status other than 200.
         */
        public String postMultipart(String urls, Map<String, String>  params,String fullPath,String nameParam,String mime_type){
            String response = null;
            FileInputStream mFileInputStream = null;
            DataOutputStream outputStream = null;
            HttpURLConnection httpConn = null;
            try {
                // The boundary wraps the current time in asterisks so that it differs between
                // requests.
                String BOUNDARY = "*****"+Long.toString(System.currentTimeMillis())+"*****";
                // Only the last path segment is sent as the filename; for example, "a/b/c.jpg"
                // gives "c.jpg".
                String[] filePathSplit = fullPath.split("/");
                int lastIndex = filePathSplit.length - 1;
                File sourceFile = new File(fullPath);
                mFileInputStream = new FileInputStream(sourceFile);
                URL url = new URL(urls);

                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                httpConn.setUseCaches(false);

                httpConn.setRequestMethod("POST");
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                httpConn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                httpConn.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                outputStream = new DataOutputStream(httpConn.getOutputStream());

                outputStream.writeBytes("--" + BOUNDARY + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + nameParam + "\"; filename=\"" + filePathSplit[lastIndex] + "\"" + "\r\n");
                outputStream.writeBytes("Content-Type: " + mime_type + "\r\n");
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + "\r\n");
                outputStream.writeBytes("\r\n");

                //File upload here
                int bufferSize = Math.min(mFileInputStream.available(), 360000);
                byte[] buffers = new byte[bufferSize];

                int bytesReaded = mFileInputStream.read(buffers, 0, bufferSize);

                while (bytesReaded > 0) {
                    outputStream.write(buffers, 0, bufferSize);
                    bufferSize = Math.min(mFileInputStream.available(), 360000);
                    bytesReaded = mFileInputStream.read(buffers, 0, bufferSize);
                }
                // Each part ends with CRLF before the next boundary line.
                outputStream.writeBytes("\r\n");

                // The text params follow the file as plain-text parts. The final boundary ends
                // with "--" to close the body.
                for (String key : params.keySet()) {

                    String value = params.get(key);
                    outputStream.writeBytes("--" + BOUNDARY + "\r\n");
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
                    outputStream.writeBytes("Content-Type: text/plain" + "\r\n");
                    outputStream.writeBytes("\r\n");
                    outputStream.writeBytes(value);
                    outputStream.writeBytes("\r\n");
                }

                outputStream.writeBytes("--" + BOUNDARY + "--" + "\r\n");

                // getResponseCode sends the request. The catch below turns any status other than
                // 200 into the error object.
                int serverResponseCode = httpConn.getResponseCode();
                String serverResponseMessage = httpConn.getResponseMessage();

                if (200 != httpConn.getResponseCode()) {
                    throw new Exception("Failed to upload code:" + httpConn.getResponseCode() + " " + httpConn.getResponseMessage());
                }

                InputStream responseStream = httpConn.getInputStream();
                response = readStream(responseStream);
                // Parsing here means a body that is not JSON falls into the catch, so callers
                // always get text they can parse as JSON.
                JSONObject jsonObject = new JSONObject(response);
                mFileInputStream.close();
                responseStream.close();
                outputStream.flush();
                outputStream.close();
            }catch (Exception e) {
                // JSONObject.quote escapes the message, and String.valueOf turns a null message
                // into "null", so the error text stays valid JSON.
                response = "{\"responseCode\":\"-1\",\"responseDesc\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
                e.printStackTrace();
            } finally {
                // Closes both streams and the connection on every path, including after an
                // exception.
                Streams.closeQuietly(mFileInputStream, outputStream);
                if (httpConn != null) httpConn.disconnect();
            }
            return response;
        }
        /**
         * Joins all lines without separators, which is enough for a JSON body. A read error is
         * printed, and whatever was read so far is returned.
         */
        private String readStream(InputStream is) {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }



        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The progress values are received but nothing is shown; the dialog from onPreExecute
            // is the only indicator.
            Integer statePoint = progress[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // A result of -1 shows errorMessage and stops the chain. Any other result shows
            // errorMessage too, then starts SubmitAgunanTask, cancelling one that is still
            // running.
            if (result.equals(-1)) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }

            else {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();


                if(submitTask != null && submitTask.getStatus() != AsyncTask.Status.FINISHED) {
                    submitTask.cancel(true);
                }

                submitTask = (SubmitAgunanTask) new SubmitAgunanTask(SurveyAgunanTanahActivity.this, agunanId, prakarsaId, hostId, collateral).execute();

            }

            // The dialog closes in both cases, after the next task has been started.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sends the record as one form-encoded POST to the base URL. Closes the screen when the server
     * answers "00".
     */
    public class SubmitAgunanTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private SessionManager session;
        private ServiceUrls serverConfig;
        private String agunanId = "";
        private String prakarsaId = "";
        private String hostId = "";
        private ProgressDialog progressDialog;
        private String message;
        private Agunan collateral;

        public SubmitAgunanTask (Activity callerActivity, String idAgunan, String idPrakarsa, String host, Agunan agunanData) {
            context = callerActivity;
            agunanId = idAgunan;
            prakarsaId = idPrakarsa;
            hostId = host;
            session = new SessionManager(callerActivity);
            serverConfig = new ServiceUrls();
            collateral = agunanData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(context);

            if (progressDialog != null) {

                progressDialog.show();

            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);

            Integer returnValue = 0;

            URL url;
            HttpURLConnection httpConnection = null;
            String urlString = serverConfig.getBaseUrl();

            try {

                publishProgress(5);
                Thread.sleep(100);

                // HTTP Connection
                url = new URL(urlString);

                // JSON Construction
                JSONObject jsonRoot = new JSONObject();

                // The request names pengelolaanAgunan and carries the user and branch from the
                // session, tpProduk from the intent, and prakarsaId as refno.
                jsonRoot.put("requestMethod", "pengelolaanAgunan");

                jsonRoot.put("user", session.getSessionString("pn"));
                jsonRoot.put("branch", session.getSessionString("branch"));

                jsonRoot.put("tp_produk", tpProduk);
                // tipe_agunan is sent as the fixed "agunan_tanah", not as the form's tipe_agunan
                // text.
                jsonRoot.put("tipe_agunan", "agunan_tanah");
                jsonRoot.put("refno", prakarsaId);

                JSONObject jsonData = new JSONObject();
                // hostId is sent as the record's id.
                jsonData.put("id", hostId);
                jsonData.put("tgl_bukti_kepemilikan", collateral.getDetail().getString("tgl_bukti_kepemilikan"));
                jsonData.put("status_bukti_kepemilikan", collateral.getDetail().getString("status_bukti_kepemilikan"));
                jsonData.put("status_agunan",collateral.getDetail().getString("status_agunan"));

                jsonData.put("nilai_pasar_wajar",collateral.getDetail().getString("nilai_pasar_wajar"));
                jsonData.put("nilai_likuidasi",collateral.getDetail().getString("nilai_likuidasi"));

                jsonData.put("deskripsi_agunan", collateral.getDeskripsiAgunan());
                jsonData.put("atas_nama", collateral.getAtasNama());

                jsonData.put("nomor_sertifikat", collateral.getDetail().getString("nomor_sertifikat"));
                jsonData.put("kode_dati2", collateral.getDetail().getString("kode_dati2"));

                jsonData.put("alamat_agunan",collateral.getDetail().getString("alamat_agunan"));

                jsonData.put("kelurahan", collateral.getDetail().getString("kelurahan"));
                jsonData.put("kecamatan", collateral.getDetail().getString("kecamatan"));
                jsonData.put("provinsi",collateral.getDetail().getString("provinsi"));

                jsonData.put("kodepos",collateral.getDetail().getString("kode_pos"));
                jsonData.put("luas_tanah", collateral.getDetail().getString("luas_tanah"));

                jsonData.put("keterangan", collateral.getDetail().getString("keterangan"));
                // The *_bangunan keys and the split nilai_*_tanah keys are sent empty. The values
                // themselves go in nilai_pasar_wajar and nilai_likuidasi.
                jsonData.put("luas_bangunan", "");
                jsonData.put("harga_bangunan_permeter", "");
                jsonData.put("persentase_likuidasi_bangunan", "");

                jsonData.put("harga_tanah_permeter", collateral.getDetail().getString("harga_tanah_permeter"));
                jsonData.put("persentase_likuidasi_tanah",collateral.getDetail().getString("persentase_likuidasi_tanah"));

                jsonData.put("nilai_pasar_wajar_tanah", "");
                jsonData.put("nilai_pasar_wajar_bangunan", "");
                jsonData.put("nilai_likuidasi_tanah", "");
                jsonData.put("nilai_likuidasi_bangunan", "");

                jsonData.put("id_agunan_las", collateral.getIdAgunanLas());

                // Location keys are added only when lokasi exists and is not "{}". Each key is
                // copied only if present, and longlat_note goes out as desc.
                if(collateral.getLokasi()!=null && !collateral.getLokasi().toString().equalsIgnoreCase("{}")){
                    if(collateral.getLokasi().has("latitude"))jsonData.put("latitude", collateral.getLokasi().getString("latitude"));
                    if(collateral.getLokasi().has("longitude"))jsonData.put("longitude", collateral.getLokasi().getString("longitude"));
                    if(collateral.getLokasi().has("longlat_note"))jsonData.put("desc", collateral.getLokasi().getString("longlat_note"));
                }

                JSONObject jsonAdditional = new JSONObject();
                // The local agunanId travels inside additional_content as id_lokal.
                jsonAdditional.put("id_lokal", agunanId);

                jsonData.put("additional_content", jsonAdditional);

                jsonRoot.put("requestData", jsonData);

                //convert json to String Param
                String parameters = "request=" + URLEncoder.encode(jsonRoot.toString(), "UTF-8");

                publishProgress(6);
                Thread.sleep(100);

                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setDoOutput(true);
                httpConnection.setRequestMethod("POST");
                // The body is the JSON, URL-encoded as a single request parameter. URL-encoded
                // text is ASCII, so getBytes().length equals the number of characters printed,
                // matching the declared fixed length.
                httpConnection.setFixedLengthStreamingMode(parameters.getBytes().length);
                httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                //Connection
                httpConnection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);

                // Send request
                PrintWriter out = new PrintWriter(httpConnection.getOutputStream());
                out.print(parameters);
                out.close();


                publishProgress(10);
                Thread.sleep(100);

                //Get Response
                String response = "";
                // getInputStream throws IOException when the server answers with an error status,
                // and the catch below turns that into -1.
                Scanner inStream = new Scanner(httpConnection.getInputStream());

                publishProgress(11);
                Thread.sleep(100);

                while(inStream.hasNextLine()) {
                    // Lines are joined without separators before parsing.
                    response += (inStream.nextLine());
                }
                publishProgress(11);
                Thread.sleep(100);

                // JSON Parsing
                JSONObject jsonObject = new JSONObject(response);
                // Only "00" counts as success. "403" gets a fixed message, and any other code
                // shows the server's responseDesc.
                if(jsonObject.getString("responseCode").equals("00")) {
                    //success
                    returnValue = 100;
                    message = "Kirim Data Agunan sukses.";
                }
                else if (jsonObject.getString("responseCode").equals("403")) {
                    //failed upload
                    returnValue = -1;
                    publishProgress(-1);
                    message = "Kirim Data Agunan gagal.";

                }
                else {
                    //failed
                    returnValue = -1;
                    publishProgress(-1);
                    message = jsonObject.getString("responseDesc");
                }

            } catch (ProtocolException pe) {
                // Every failure ends the same way: a result of -1 and the exception's message for
                // the toast.
                publishProgress(-1);
                returnValue = -1;
                message = pe.getLocalizedMessage();
            } catch (MalformedURLException me) {
                publishProgress(-1);
                returnValue = -1;
                message = me.getLocalizedMessage();
            } catch (IOException ie) {
                publishProgress(-1);
                returnValue = -1;
                message = ie.getLocalizedMessage();
            } catch (JSONException je) {
                publishProgress(-1);
                returnValue = -1;
                message = je.getLocalizedMessage();
            } catch (InterruptedException ine) {
                publishProgress(-1);
                returnValue = -1;
                message = ine.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                returnValue = -1;
                message = e.getLocalizedMessage();
            } finally {
                if(httpConnection != null) {
                    httpConnection.disconnect();
                }
            }

            return returnValue;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Integer statePoint = progress[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // On failure the screen stays open so the user can save again. On success the activity
            // is finished.
            if (result.equals(-1)) {

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            }

            else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                ((Activity) context).finish();
            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Builds a Static Maps URL centred on latitude,longitude at zoom 18, with a red marker at that
     * point and a size of 640x480 pixels. The image is downloaded off the main thread.
     */
    private void loadMap() {
        String mapUrl = "https://maps.google.com/maps/api/staticmap?center=" +latitude + "," + longitude + "&zoom=18&markers=size:large%7Ccolor:red%7C"+ latitude + "," + longitude + "&path=color:0x0000FF80%7Cweight:5%7C"+ latitude + "," + longitude + "&size=640x480&sensor=false";
        new LoadMapTask().execute(mapUrl);
    }

    /**
     * Hands the latitude and longitude views to LocationHelper together with latSource and
     * longSource. Java passes these strings by value, so the helper cannot change the two fields.
     */
    void fetchLocation() {
        new LocationHelper(this, this, latitudeView, longitudeView, latSource, longSource);
    }

    /**
     * Appends one entry to the longLatNote history and returns it. An empty note gives
     * [{"0":{...}}], with sources, both coordinates and a date. Otherwise the stored array is
     * parsed, the new key is its length plus one, and the entry leaves out the source fields; a
     * one-entry history gets an element keyed "2". The date is today's, as yyyy-MM-dd.
     */
    String buildLongLatJson() {

        JSONArray longLatArray = new JSONArray();
        JSONObject mainObject = new JSONObject();
        JSONObject latLongObject = new JSONObject();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date = Calendar.getInstance();

        try {

            int counter = 0;

            if(longLatNote.equalsIgnoreCase("")){
                latLongObject.put("long_source", longSource);
                latLongObject.put("lat_source", latSource);
                latLongObject.put("lat_desc", latitudeView.getText().toString());
                latLongObject.put("long_desc", longitudeView.getText().toString());
                latLongObject.put("date", dateFormat.format(date.getTimeInMillis()));
                counter = 0;
            }
            else {
                // If the stored text is not a JSON array, this throws and the catch prints it.
                // longLatArray is then still the empty array, so the history becomes "[]".
                longLatArray = new JSONArray(longLatNote);
                counter = longLatArray.length() + 1;
                latLongObject.put("lat_desc", latitudeView.getText().toString());
                latLongObject.put("long_desc", longitudeView.getText().toString());
                latLongObject.put("date", dateFormat.format(date.getTimeInMillis()));
            }

            mainObject.put(String.valueOf(counter), latLongObject);
            longLatArray.put(mainObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        longLatNote = longLatArray.toString();
        return longLatNote;
    }

    /**
     * Downloads and decodes one image URL in the background and shows it in mapView. Any failure
     * yields null, which clears the image.
     */
    public class LoadMapTask extends AsyncTask<String,Void,Bitmap>{

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            InputStream input = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                // Connect and read timeouts of 15 seconds each keep a slow network from holding
                // the task indefinitely.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();
                input = connection.getInputStream();

                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeStream(input, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Streams.closeQuietly(input);
                if (connection != null) connection.disconnect();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showMap(bitmap);
        }

        protected void showMap(Bitmap bitmap) {
            mapView.setImageBitmap(bitmap);
            // Calls the base onPostExecute from here, because the override above does not call it.
            super.onPostExecute(bitmap);
        }
    }
}
