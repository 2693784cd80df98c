/*
 * Collects a survey of commercial property pledged as collateral: ownership, address, land and
 * building area and price, liquidation percentages, up to five photos and a location shown on a
 * static map. Text watchers on the area, price and percentage fields recompute the market-value
 * and liquidation fields as the user types. On save, validateForm checks the form and saveData
 * packs it into an Agunan with a detail JSON and a location JSON. With no host id the record is
 * inserted or updated in the local DatabaseHelper. Otherwise PhotoUploadTask uploads the photos,
 * and on any result but -1 it starts AgunanSendTask, which posts the record and closes the screen
 * when the server accepts it.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

import com.getbase.floatingactionbutton.FloatingActionButton;

import id.co.pelsavio.brispot.adapter.PhotoPagerAdapter;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogSalinFolderFoto;
import id.co.pelsavio.brispot.util.ItemSearchDialog;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.LocationHelper;
import id.co.pelsavio.brispot.util.NumericRangeFilter;
import id.co.pelsavio.brispot.util.NetworkChecker;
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
 * Many instance fields serve as shared scratch state between the form, saveData and the two inner
 * tasks. PhotoUploadTask and AgunanSendTask are inner classes, so they read outer members such as
 * tpProduk, sendTask and getApplicationContext directly.
 */
public class SurveyAgunanPropertiKomersialActivity extends AppCompatActivity {

    /**
     * Receives the static map bitmap in MapDownloadTask.showMap, which replaces it after each
     * download.
     */
    private ImageView mapView;


    @Bind(R.id.bCapture)
    Button bfoto;

    /**
     * Comes from the "kategori_agunan" extra and prefixes every photo file name, so category "K"
     * with epoch 123456 yields "K-123456.jpg".
     */
    String kategoriAgunan;

    /**
     * Used both to ask for the camera permission and as the capture request code. onActivityResult
     * matches on it, and onRequestPermissionsResult reuses it to replay a capture.
     */
    private static final int CAMERA_REQUEST_CODE = 101;
    /**
     * Marks the write-storage permission request made after a capture. When it is granted,
     * onRequestPermissionsResult replays the camera result.
     */
    private static final int WRITE_EXT_STORAGE_REQUEST_CODE = 102;

    @Bind(R.id.view_pager)
    ViewPager pager;

    @Bind(R.id.pos)
    TextView navigator;

    @Bind(R.id.hapus)
    TextView btnHapus;

    /**
     * The photo file most recently written by onActivityResult, which deletes any existing file of
     * the same name before writing.
     */
    File photoFile;
    /**
     * Per-collateral photo folder built in initViews from the app files directory, idPrakarsa and
     * idAgunan. Listing, counting, adding and deleting photos all work against it.
     */
    File photoDir;
    /**
     * Snapshot of photoDir.listFiles(). File.listFiles returns null when the folder does not exist
     * yet, and the photo button and refreshPhotos treat that null as no photos.
     */
    private File[] photoFiles;
    /**
     * file URI in the public DCIM folder where the camera app writes the full-size capture.
     * onActivityResult reads it back and deletes the file after copying.
     */
    private Uri fileUri;
    String photoFileName;
    private Bitmap photoBitmap;
    String photoDirPath;
    PhotoPagerAdapter photoAdapter;
    Date createdAt;

    @Bind(R.id.alamat_agunan)
    EditText alamat_agunan;
    @Bind(R.id.cbSesuai_KTP)
    CheckBox cbSesuai_KTP;

    @Bind(R.id.atas_nama)
    EditText atas_nama;
    @Bind(R.id.deskripsi_agunan)
    EditText deskripsi_agunan;
    @Bind(R.id.harga_bangunan_permeter)
    EditText harga_bangunan_permeter;
    @Bind(R.id.harga_tanah_permeter)
    EditText harga_tanah_permeter;

    @Bind(R.id.id_agunan_las)
    EditText id_agunan_las;
    @Bind(R.id.kabupaten)
    EditText kabupaten;
    @Bind(R.id.kecamatan)
    EditText kecamatan;
    @Bind(R.id.kelurahan)
    EditText kelurahan;
    @Bind(R.id.keterangan)
    EditText keterangan;
    @Bind(R.id.kode_dati2)
    EditText kode_dati2;
    @Bind(R.id.kode_pos)
    EditText kode_pos;
    @Bind(R.id.luas_bangunan)
    EditText luas_bangunan;
    @Bind(R.id.luas_tanah)
    EditText luas_tanah;
    @Bind(R.id.nilai_likuidasi)
    EditText nilai_likuidasi;
    @Bind(R.id.nilai_pasar_wajar)
    EditText nilai_pasar_wajar;

    @Bind(R.id.npw_tanah)
    EditText npw_tanah;
    @Bind(R.id.npw_bangunan)
    EditText npw_bangunan;

    @Bind(R.id.nomor_sertifikat)
    EditText nomor_sertifikat;

    @Bind(R.id.persentase_nilai_likuidasi_tanah)
    EditText persentase_nilai_likuidasi_tanah;

    @Bind(R.id.persentase_nilai_likuidasi_bangunan)
    EditText persentase_nilai_likuidasi_bangunan;

    @Bind(R.id.provinsi)
    EditText provinsi;
    @Bind(R.id.status_bukti_kepemilikan)
    EditText status_bukti_kepemilikan;
    @Bind(R.id.status_agunan)
    EditText status_agunan;

    @Bind(R.id.tgl_pasangan)
    EditText tgl_bukti_kepemilikan;
    @Bind(R.id.tipe_agunan)
    EditText tipe_agunan;

    /**
     * Personal data loaded for idPrakarsa in initViews. The KTP checkbox copies its address parts
     * into the collateral address fields.
     */
    PersonalData addressData;

    @Bind(R.id.simpan)
    Button simpan;

    /**
     * Looked up in initViews, which must run before setupCopyButton and setupRefreshButton attach
     * listeners to them.
     */
    private FloatingActionButton copyButton, refreshButton;
    String nik;
    DatabaseHelper dbHelper;
    /**
     * The ...Simpan copies are taken in saveData just before the Agunan record is built from them.
     */
    String idPrakarsa, idAgunan, idAgunanSimpan, idPrakarsaSimpan;

    private ListPopupWindow statusPopup, buktiPopup;

    /**
     * Compared case-insensitively with "edit" in initViews. Any other value, or null, starts a new
     * record.
     */
    String action;
    private Button tagLokasiButton;
    private NetworkChecker networkChecker;

    /**
     * Stays "" unless the intent carries a non-empty "id_host". saveData uses it to choose between
     * a local save and the upload-then-send path.
     */
    String idHost = "";
    String tpProduk = "";
    /**
     * Only a starting value. saveData overwrites it with the tipe_agunan text before building the
     * record.
     */
    String jenisAgunan = "PROPERTI KOMERSIAL";
    String nomorSertifikatValue, atasNamaValue, statusAgunanValue, statusBuktiValue, nilaiPasarWajarValue, nilaiLikuidasiValue, keteranganValue, idAgunanLas;
    String deskripsiAgunanValue;
    String tglBuktiKepemilikanValue;
    String alamatValue;
    String kelurahanValue;
    String provinsiValue;
    String kecamatanValue;
    String kabupatenValue;
    String kodeDati2Value;
    String kodePosValue;
    String luasTanahValue;
    String luasBangunanValue;
    /**
     * Latest land and building products computed by the watchers; the npw fields display them.
     */
    Double nilaiTanah, nilaiBangunan;
    /**
     * Reused across saves. Each put replaces the value under the same key, so a second save
     * overwrites the first one's entries.
     */
    JSONObject agunanJson = new JSONObject();
    /**
     * Set by validateForm and read by the save button right after the call.
     */
    boolean formValid = true;
    View focusView = null;
    String photoPath = "";
    private Boolean photoSaved = false;

    /**
     * The first entry becomes the default through setDefaultStatusBukti, and the bukti popup lists
     * all five.
     */
    private String[] buktiOptions = {"Sertifikat Hak Milik", "Sertifikat Hak Guna Bangunan", "Sertifikat Hak Pakai", "Girik/Petok", "Lainnya"};
    /**
     * The first entry, "TERSEDIA", becomes the default status through setDefaultStatusAgunan.
     */
    private String[] statusOptions = {"TERSEDIA", "INDENT"};
    //Default Tipe Agunan
    private String defaultTipeAgunan = "PROPERTI KOMERISIAL";

    /**
     * refreshPhotos moves the pager to this page after each rebuild.
     */
    private int currentPhotoIndex;
    //Simpan ke long lat
    private String latitudeSource = "";
    /**
     * latitudeSource and longitudeSource are handed to LocationHelper and written into the first
     * location note entry.
     */
    private String longitudeSource = "";
    /**
     * latitude and longitude hold the text shown in the coordinate views. They feed the static map
     * URL and the location JSON that saveData writes.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * A JSON array in text form that buildLocationJson extends each time the location changes.
     * saveData stores it as "longlat_note".
     */
    private String longlatNote = "";
    /**
     * Written to longlatJson as "last_update" during save.
     */
    private String lastUpdate = "";
    private ProgressBar loaderView;
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView longlatNoteView;
    /**
     * In edit mode it is replaced by the stored record's location object, and saveData then puts
     * four keys into it.
     */
    JSONObject longlatJson = new JSONObject();
    /**
     * The two running tasks are kept so that a new save can cancel an unfinished one before
     * starting another.
     */
    private PhotoUploadTask uploadTask;
    private AgunanSendTask sendTask;
    String hargaTanahPermeterValue, hargaBangunanPermeterValue, persentaseLikuidasiTanah, persentaseLikuidasiBangunan, npwTanah, npwBangunan;
    /**
     * Holds the stored kode_dati2 when a record is loaded in edit mode.
     */
    String kode_dati2Saved = "";
    Agunan agunanRecord;
    private int unusedCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_agunan_properti_komersial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Agunan Properti Komersial");
        ButterKnife.bind(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        networkChecker = new NetworkChecker(this);
        // Captured when the screen opens.
        createdAt = new Date();

        latitudeView = (TextView) findViewById(R.id.vlatitude);
        longitudeView = (TextView) findViewById(R.id.vlongitude);
        longlatNoteView = (TextView) findViewById(R.id.longlat_override_note);
        mapView = (ImageView) findViewById(R.id.mapView);
        tagLokasiButton = (Button) findViewById(R.id.tag_lokasi);
        loaderView = (ProgressBar) findViewById(R.id.loader);
        // Cleared here, so the photo button treats the folder as empty until refreshPhotos lists
        // it.
        photoFiles = null;

        // Both defaults come from the first entry of their option arrays. In edit mode initViews
        // then replaces them with the stored text.
        setDefaultStatusBukti();
        setDefaultStatusAgunan();
        initViews();
        refreshPhotos();
        setupStatusAgunanPopup();
        setupStatusBuktiPopup();
        setDefaultTipe();
        setupKodePosPicker();
        setupDatePicker();
        setupPhotoButton();
        setupDeleteButton();
        // The six watchers share the npw, nilai_pasar_wajar and nilai_likuidasi fields as output,
        // and each one ends by calling updateNilaiLikuidasi.
        setupPersentaseTanahWatcher();
        setupPersentaseBangunanWatcher();
        setupHargaTanahWatcher();
        setupHargaBangunanWatcher();
        setupLuasTanahWatcher();
        setupLuasBangunanWatcher();
        setupSimpan();
        setupCopyButton();
        setupRefreshButton();

        // Changing the location opens MapsActivity with request code 222, but only when a network
        // connection is present. The chosen coordinates come back through onActivityResult.
        tagLokasiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkChecker.isNetworkConnected()) {
                    Intent i = new Intent(SurveyAgunanPropertiKomersialActivity.this, MapsActivity.class);
                    startActivityForResult(i, 222);
                } else {
                    Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Fires on later changes to longitude, such as the MapsActivity result in
        // onActivityResult. The stored value that initViews sets arrives before this listener is
        // attached.
        longitudeView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Both coordinates are read from the views so the fields match what is shown. Each
                // change then appends one entry to longlatNote through buildLocationJson.
                latitude = latitudeView.getText().toString();
                longitude = longitudeView.getText().toString();
                longlatNote = buildLocationJson();
                loaderView.setVisibility(View.GONE);
                // A new checker is made on every change, and the static map loads only while
                // online.
                networkChecker = new NetworkChecker(SurveyAgunanPropertiKomersialActivity.this);
                if (networkChecker.isNetworkConnected()) {
                    loadStaticMap();
                } else {
                    Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Opens DialogSalinFolderFoto with the current prakarsa and collateral ids. copyButton must
     * already have been looked up in initViews.
     */
    void setupCopyButton() {

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSalinFolderFoto d = new DialogSalinFolderFoto(SurveyAgunanPropertiKomersialActivity.this, idPrakarsa, idAgunan
                );

                d.show();
            }
        });
    }

    /**
     * Re-reads the photo folder and rebuilds the pager, which picks up files changed outside this
     * screen, such as by the copy dialog.
     */
    void setupRefreshButton() {

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                refreshPhotos();
            }
        });
    }

    /**
     * Checking the box copies seven address parts from addressData, and does nothing when
     * addressData is null. Unchecking clears the same seven fields, including anything typed by
     * hand.
     */
    void setupKtpCheckBox() {

        cbSesuai_KTP.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == true) {
                    if (addressData != null) {
                        alamat_agunan.setText(addressData.getAlamat());
                        kode_pos.setText(addressData.getKodePos());
                        provinsi.setText(addressData.getProvinsi());
                        kabupaten.setText(addressData.getKabupaten());
                        kecamatan.setText(addressData.getKecamatan());
                        kelurahan.setText(addressData.getKelurahan());
                        kode_dati2.setText(addressData.getKodeDati2());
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

    void initViews() {

        copyButton = (FloatingActionButton) findViewById(R.id.action_copy);
        refreshButton = (FloatingActionButton) findViewById(R.id.refresh);
        dbHelper = new DatabaseHelper(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            idPrakarsa = extras.getString("id_prakarsa");
            idAgunan = extras.getString("id_agunan");
            action = extras.getString("action");
            // Product type and nik are copied only together with a non-empty host id, so both stay
            // null on the local path.
            if (extras.getString("id_host") != null && !extras.getString("id_host").equalsIgnoreCase("")) {
                idHost = extras.getString("id_host");
                tpProduk = extras.getString("tp_prod");
                nik = extras.getString("nik");
            }
            kategoriAgunan = extras.getString("kategori_agunan");
            // For example, files directory "/f", idPrakarsa "P1" and idAgunan "A1" give a photo
            // folder of the form "/f/<app folder>/P1/agunan/A1/".
            photoDirPath = this.getApplicationContext().getFilesDir().toString() + "/" + "BRISpot";
            photoDir = new File(photoDirPath + "/" + idPrakarsa + "/agunan/" + idAgunan + "/");
            // Loaded before setupKtpCheckBox so the checkbox has address data to copy.
            addressData = dbHelper.getPersonalData(idPrakarsa);
            refreshPhotos();
            setupPhotoPager();
            setupKtpCheckBox();
        }

        // In "edit" mode the form is filled from the stored agunan; any other action, or none,
        // starts a new one.
        if ("edit".equalsIgnoreCase(action)) {
            //fetch data agunan from SQLi
            agunanRecord = dbHelper.getAgunan(idAgunan);
            // When the id has no stored record, the form stays blank and only a fresh location is
            // fetched.
            if (agunanRecord != null) {
                try {
                    JSONObject data = new JSONObject();
                    // getString throws JSONException for a missing key. The catch below then
                    // reports the message, and every field after that key stays unfilled.
                    data = agunanRecord.getDetail();

                    id_agunan_las.setText(agunanRecord.getIdAgunanLas());
                    tipe_agunan.setText(agunanRecord.getTipeAgunan());
                    deskripsi_agunan.setText(agunanRecord.getDeskripsiAgunan());
                    atas_nama.setText(agunanRecord.getAtasNama());

                    status_bukti_kepemilikan.setText(data.getString("status_bukti_kepemilikan"));
                    nomor_sertifikat.setText(data.getString("nomor_sertifikat"));
                    tgl_bukti_kepemilikan.setText(data.getString("tgl_bukti_kepemilikan"));
                    alamat_agunan.setText(data.getString("alamat_agunan"));
                    kelurahan.setText(data.getString("kelurahan"));
                    kecamatan.setText(data.getString("kecamatan"));
                    kabupaten.setText(data.getString("kabupaten"));
                    provinsi.setText(data.getString("provinsi"));
                    kode_dati2.setText(data.getString("kode_dati2"));
                    kode_pos.setText(data.getString("kode_pos"));
                    // Numeric values are stored without grouping and shown through formatNumber,
                    // so "12500" appears as "12,500".
                    luas_tanah.setText(formatNumber(data.getString("luas_tanah")));
                    luas_bangunan.setText(formatNumber(data.getString("luas_bangunan")));
                    harga_tanah_permeter.setText(formatNumber(data.getString("harga_tanah_permeter")));
                    harga_bangunan_permeter.setText(formatNumber(data.getString("harga_bangunan_permeter")));
                    persentase_nilai_likuidasi_tanah.setText(formatNumber(data.getString("persentase_likuidasi_tanah")));
                    persentase_nilai_likuidasi_bangunan.setText(formatNumber(data.getString("persentase_likuidasi_bangunan")));
                    npw_tanah.setText(formatNumber(data.getString("nilai_pasar_wajar_tanah")));
                    npw_bangunan.setText(formatNumber(data.getString("nilai_pasar_wajar_bangunan")));
                    nilai_pasar_wajar.setText(formatNumber(data.getString("nilai_pasar_wajar")));
                    nilai_likuidasi.setText(formatNumber(data.getString("nilai_likuidasi")));
                    keterangan.setText(data.getString("keterangan"));
                    status_agunan.setText(data.getString("status_agunan"));
                    kode_dati2Saved = data.getString("kode_dati2");

                    // Any non-empty "flag_pic" turns the form read-only. Every input, the KTP
                    // checkbox and the save button are disabled, so the record can be viewed but
                    // not saved from here.
                    if (data.has("flag_pic")) {
                        if (!data.getString("flag_pic").equalsIgnoreCase("")) {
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
                            luas_bangunan.setEnabled(false);
                            harga_tanah_permeter.setEnabled(false);
                            harga_bangunan_permeter.setEnabled(false);
                            persentase_nilai_likuidasi_tanah.setEnabled(false);
                            persentase_nilai_likuidasi_bangunan.setEnabled(false);
                            npw_tanah.setEnabled(false);
                            npw_bangunan.setEnabled(false);
                            nilai_pasar_wajar.setEnabled(false);
                            nilai_likuidasi.setEnabled(false);
                            keterangan.setEnabled(false);
                            status_agunan.setEnabled(false);
                            cbSesuai_KTP.setEnabled(false);
                            simpan.setEnabled(false);
                        }
                    }

                    //Map stuff
                    if (agunanRecord.getLonglat() != null) {
                        // A stored latitude is shown as-is along with its note history. An empty
                        // latitude, or no location object at all, falls back to fetchLocation.
                        longlatJson = agunanRecord.getLonglat();
                        if (!longlatJson.getString("latitude").equalsIgnoreCase("")) {
                            //has longlat show it
                            latitudeView.setText(longlatJson.getString("latitude"));
                            longitudeView.setText(longlatJson.getString("longitude"));
                            latitude = longlatJson.getString("latitude");
                            longitude = longlatJson.getString("longitude");
                            // Restoring the note lets later location changes append to the saved
                            // history instead of starting a new one.
                            longlatNote = longlatJson.getString("longlat_note");
                            loaderView.setVisibility(View.GONE);
                        } else {
                            //fetch longlat
                            fetchLocation();
                        }
                    } else {
                        //fetch longlat
                        fetchLocation();
                    }

                    // Shown only after every stored field has loaded without a JSONException.
                    Toast.makeText(this, "Edit", Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    // The message names the JSON key or type problem that stopped loading.
                    Toast.makeText(this, "Kesalahan : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                fetchLocation();
            }

        } else {
            Toast.makeText(this, "Buat Baru", Toast.LENGTH_LONG).show();
            fetchLocation();
        }
    }

    void setupDatePicker() {

        tgl_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fmgr = getSupportFragmentManager();
                SpouseDateFragment datePicker = new SpouseDateFragment();
                datePicker.show(fmgr, "date picker");
            }
        });
    }

    void setupPhotoButton() {

        bfoto.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {

                if (photoFiles != null) {
                    photoFiles = photoDir.listFiles();
                    if (photoFiles.length < 5) {
                        openCamera();
                    } else {
                        Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "Foto agunan kendaraan tidak boleh lebih dari 5 buah", Toast.LENGTH_LONG).show();
                    }
                } else {
                    openCamera();
                }
            }
        });
    }

    void setupDeleteButton() {
        // Asks for confirmation first, then deletes the file behind the pager's current page. The
        // pager is refreshed whether or not the delete succeeds, so it always matches the folder.
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SurveyAgunanPropertiKomersialActivity.this);
                builder.setCancelable(true);
                builder.setTitle("Hapus Foto Agunan");
                builder.setMessage("Anda yakin ingin menghapus foto ini?");
                builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // getPhotoFile re-lists the folder and returns null when it is missing or
                        // empty, which leads to the failure toast.
                        File target = getPhotoFile(pager.getCurrentItem());
                        if (target != null) {
                            if (deletePhoto(target)) {
                                refreshPhotos();
                                Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "Berhasil menghapus foto", Toast.LENGTH_LONG).show();
                            } else {
                                refreshPhotos();
                                Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                        }


                    }
                });
                builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //nothing
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    void setupPhotoPager() {

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndicator();
            }
        });
    }

    void setupStatusAgunanPopup() {
        // The status list is shown as a modal popup anchored under status_agunan, 200 pixels high.
        // Picking a row writes its text into the field and closes the popup.
        this.statusPopup = new ListPopupWindow(this);
        this.statusPopup.setAdapter(new ArrayAdapter(this, R.layout.lsit_item, statusOptions));
        this.statusPopup.setAnchorView(status_agunan);
        //noinspection ResourceType
        this.statusPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        this.statusPopup.setHeight(200);
        this.statusPopup.setModal(true);
        this.statusPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                status_agunan.setText(statusOptions[position]);
                statusPopup.dismiss();
            }
        });
        status_agunan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPopup.show();
            }
        });
    }

    void setupStatusBuktiPopup() {
        // Works like the status popup but lists the five ownership-proof options, 500 pixels high.
        this.buktiPopup = new ListPopupWindow(this);
        this.buktiPopup.setAdapter(new ArrayAdapter(this, R.layout.lsit_item, buktiOptions));
        this.buktiPopup.setAnchorView(status_bukti_kepemilikan);
        //noinspection ResourceType
        this.buktiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        this.buktiPopup.setHeight(500);
        this.buktiPopup.setModal(true);
        this.buktiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                status_bukti_kepemilikan.setText(buktiOptions[position]);
                buktiPopup.dismiss();
            }
        });
        status_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buktiPopup.show();
            }
        });
    }

    void setDefaultTipe() {
        // Writes the fixed default type text into tipe_agunan.
        tipe_agunan.setText(defaultTipeAgunan);
    }

    void setupKodePosPicker() {

        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemSearchDialog d = new ItemSearchDialog(SurveyAgunanPropertiKomersialActivity.this, kode_pos, provinsi, kabupaten, kecamatan, kelurahan, kode_dati2);

                // Shows the current kode_dati2 before the dialog opens.
                Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "kode " + kode_dati2.getText().toString(), Toast.LENGTH_LONG).show();

                d.show();


            }
        });
    }

    void setupSimpan() {

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    formValid = true;
                    validateForm();
                    if (formValid) {
                        saveData();
                    }

                } catch (Exception e) {
                    Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "Error " + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void setDefaultStatusBukti() {
        // Picks "Sertifikat Hak Milik", index 0 of buktiOptions.
        status_bukti_kepemilikan.setText(buktiOptions[0]);
    }

    void setDefaultStatusAgunan() {
        // Picks "TERSEDIA", index 0 of statusOptions.
        status_agunan.setText(statusOptions[0]);
    }

    void setupLuasTanahWatcher() {

        luas_tanah.addTextChangedListener(new TextWatcher() {

            // skipNext guards against re-entry. setText inside onTextChanged fires this watcher
            // again at once, and the flag makes that nested call return without doing anything.
            boolean skipNext = false;

            String formatted = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." would make parseDouble throw, so that keystroke is ignored until a
                // digit follows.
                if (s.toString().equals(".")) return;
                // Both values start at zero, so an empty field counts as 0 in the product.
                Double luas_tanah_prim = 0.0, harga_tanah_permeter_prim = 0.0;
                if (skipNext) {
                    skipNext = false;
                    return;
                } else {
                    // Set before the setText below, so the nested call it causes is the one that
                    // gets skipped.
                    skipNext = true;
                    if (!luas_tanah.getText().toString().equalsIgnoreCase("")) {
                        luas_tanah_prim = Double.parseDouble(luas_tanah.getText().toString().replace(",", ""));
                    }

                    // The price field is also skipped when it holds only ".", which leaves the
                    // price at zero.
                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("") && !harga_tanah_permeter.getText().toString().equals(".")) {
                        harga_tanah_permeter_prim = Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",", ""));
                    }

                    // Reformatting uses the English locale so the separators are always "," for
                    // grouping and "." for decimals, matching the replace(",", "") used when
                    // reading fields back. For example, 12500 is shown as "12,500". Text that
                    // holds a decimal point is left as typed, so decimals can be entered.
                    if (luas_tanah.getText().toString().contains(".")) {
                        // No setText happens on this branch, so the guard is cleared here;
                        // otherwise the user's next keystroke would be skipped.
                        skipNext = false;
                    } else {
                        formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(luas_tanah_prim);

                        // This setText re-enters the watcher, and skipNext swallows that nested
                        // call.
                        luas_tanah.setText(formatted);
                        // to place the cursor at the end of text
                        luas_tanah.setSelection(formatted.length());
                    }

                    // For example, area "12,500" and price "3,000" give 37,500,000, shown as
                    // "37,500,000" in npw_tanah. An empty price gives 0.
                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("")) {
                        nilaiTanah = luas_tanah_prim * harga_tanah_permeter_prim;
                    } else {
                        nilaiTanah = 0.0;
                    }

                    // updateNilaiLikuidasi reads npw_tanah back from its text, so the field has to
                    // be updated first.
                    npw_tanah.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiTanah));
                    updateNilaiLikuidasi(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    void setupLuasBangunanWatcher() {

        luas_bangunan.addTextChangedListener(new TextWatcher() {

            boolean skipNext = false;

            String formatted = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is ignored so parseDouble is never handed it.
                if (s.toString().equals(".")) return;
                Double luas_bangunan_prim = 0.0, harga_bangunan_permeter_prim = 0.0;
                if (skipNext) {
                    skipNext = false;
                    return;
                } else {
                    // Guards the nested call caused by the reformatting setText below.
                    skipNext = true;
                    if (!luas_bangunan.getText().toString().equalsIgnoreCase("")) {
                        // Commas are stripped before parsing, so "1,250" reads as 1250.
                        luas_bangunan_prim = Double.parseDouble(luas_bangunan.getText().toString().replace(",", ""));
                    }
                    if (!harga_bangunan_permeter.getText().toString().equalsIgnoreCase("") && !harga_bangunan_permeter.getText().toString().equals(".")) {
                        harga_bangunan_permeter_prim = Double.parseDouble(harga_bangunan_permeter.getText().toString().replace(",", ""));
                    }

                    if (luas_bangunan.getText().toString().contains(".")) {
                        // Decimal text is left as typed, so the guard is cleared for the next real
                        // edit.
                        skipNext = false;
                    } else {
                        formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(luas_bangunan_prim);

                        // Re-enters this watcher, and the nested call returns at once because
                        // skipNext is set.
                        luas_bangunan.setText(formatted);
                        // to place the cursor at the end of text
                        luas_bangunan.setSelection(formatted.length());
                    }

                    // An empty price leaves harga_bangunan_permeter_prim at 0.0, so no separate
                    // empty check is needed. For example, 200 × 1,500,000 gives 300,000,000.
                    nilaiBangunan = harga_bangunan_permeter_prim * luas_bangunan_prim;

                    npw_bangunan.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiBangunan));
                    // Recomputes the totals from the just-updated npw_bangunan text.
                    updateNilaiLikuidasi(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    void setupHargaTanahWatcher() {

        harga_tanah_permeter.addTextChangedListener(new TextWatcher() {

            boolean skipNext = false;

            String formatted = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is ignored until a digit follows.
                if (s.toString().equals(".")) return;
                Double luas_tanah_prim = 0.0, harga_tanah_permeter_prim = 0.0;
                if (skipNext) {
                    skipNext = false;
                    return;
                } else {
                    skipNext = true;
                    // Here the area is the other field, so it is also skipped when it holds only
                    // ".".
                    if (!luas_tanah.getText().toString().equalsIgnoreCase("") && !luas_tanah.getText().toString().equals(".")) {
                        luas_tanah_prim = Double.parseDouble(luas_tanah.getText().toString().replace(",", ""));
                    }

                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("")) {
                        harga_tanah_permeter_prim = Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",", ""));
                    }

                    if (harga_tanah_permeter.getText().toString().contains(".")) {
                        // Decimal prices are left as typed, and the guard is cleared because no
                        // nested call will follow.
                        skipNext = false;
                    } else {
                        formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(harga_tanah_permeter_prim);

                        // Re-enters the watcher, and skipNext absorbs that nested call.
                        harga_tanah_permeter.setText(formatted);
                        // to place the cursor at the end of text
                        harga_tanah_permeter.setSelection(formatted.length());
                    }

                    // An empty price falls back to 0 instead of using the parsed default.
                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("")) {
                        nilaiTanah = luas_tanah_prim * harga_tanah_permeter_prim;
                    } else {
                        nilaiTanah = 0.0;
                    }

                    // The updated npw_tanah feeds the totals computed right after.
                    npw_tanah.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiTanah));
                    updateNilaiLikuidasi(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    void setupHargaBangunanWatcher() {

        harga_bangunan_permeter.addTextChangedListener(new TextWatcher() {

            boolean skipNext = false;

            String formatted = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is ignored so parseDouble is never handed it.
                if (s.toString().equals(".")) return;
                Double luas_bangunan_prim = 0.0, harga_bangunan_permeter_prim = 0.0;
                if (skipNext) {
                    skipNext = false;
                    return;
                } else {
                    skipNext = true;
                    if (!harga_bangunan_permeter.getText().toString().equalsIgnoreCase("")) {
                        harga_bangunan_permeter_prim = Double.parseDouble(harga_bangunan_permeter.getText().toString().replace(",", ""));
                    }
                    // The area is read defensively, skipping both empty text and a lone ".".
                    if (!luas_bangunan.getText().toString().equalsIgnoreCase("") && !luas_bangunan.getText().toString().equals(".")) {
                        luas_bangunan_prim = Double.parseDouble(luas_bangunan.getText().toString().replace(",", ""));
                    }

                    if (harga_bangunan_permeter.getText().toString().contains(".")) {
                        // Decimal text is left unformatted, and the guard is cleared.
                        skipNext = false;
                    } else {
                        formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(harga_bangunan_permeter_prim);

                        // Re-enters the watcher, and skipNext absorbs that nested call.
                        harga_bangunan_permeter.setText(formatted);
                        // to place the cursor at the end of text
                        harga_bangunan_permeter.setSelection(formatted.length());
                    }

                    // For example, price 2,000,000 and area 150 give 300,000,000.
                    nilaiBangunan = harga_bangunan_permeter_prim * luas_bangunan_prim;

                    npw_bangunan.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiBangunan));
                    updateNilaiLikuidasi(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    void setupPersentaseTanahWatcher() {

        persentase_nilai_likuidasi_tanah.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is ignored because updateNilaiLikuidasi would fail to parse it.
                if (s.toString().equals(".")) return;

                persentase_nilai_likuidasi_tanah.setFilters(new InputFilter[]{new NumericRangeFilter("0", "90")});

                updateNilaiLikuidasi(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    void setupPersentaseBangunanWatcher() {

        persentase_nilai_likuidasi_bangunan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is ignored for the same parsing reason.
                if (s.toString().equals(".")) return;

                persentase_nilai_likuidasi_bangunan.setFilters(new InputFilter[]{new NumericRangeFilter("0", "80")});

                updateNilaiLikuidasi(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Parses the two market values and two percentages from the given views, with commas stripped
     * and empty text as 0. It writes their sum and the weighted liquidation total into the fixed
     * nilai_pasar_wajar and nilai_likuidasi fields.
     */
    void updateNilaiLikuidasi(EditText npwTanahView, EditText npwBangunanView, EditText persentaseTanahView, EditText persentaseBangunanView) {
        Double nilaitanah = 0.0;
        Double nilaibangunan = 0.0;
        Double likuidasitotal = 0.0;
        Double persentasetanah = 0.0;
        Double persentasebangunan = 0.0;
        Double likuidasitanah = 0.0;
        Double likuidasibangunan = 0.0;

        if (!npwTanahView.getText().toString().equalsIgnoreCase("")) {
            nilaitanah = Double.parseDouble(npwTanahView.getText().toString().replace(",", ""));
        }

        if (!npwBangunanView.getText().toString().equalsIgnoreCase("")) {
            nilaibangunan = Double.parseDouble(npwBangunanView.getText().toString().replace(",", ""));
        }

        if (!persentaseTanahView.getText().toString().equalsIgnoreCase("")) {
            persentasetanah = Double.parseDouble(persentaseTanahView.getText().toString().replace(",", ""));
        }

        if (!persentaseBangunanView.getText().toString().equalsIgnoreCase("")) {
            persentasebangunan = Double.parseDouble(persentaseBangunanView.getText().toString().replace(",", ""));
        }

        // For example, land 37,500,000 at 70 gives 26,250,000, and building 20,000,000 at 50 gives
        // 10,000,000. The total of 36,250,000 goes into nilai_likuidasi and the sum of 57,500,000
        // into nilai_pasar_wajar.
        likuidasitanah = nilaitanah * persentasetanah / 100.0;
        likuidasibangunan = persentasebangunan * nilaibangunan / 100.0;

        likuidasitotal = likuidasibangunan + likuidasitanah;

        // Formatting with the English locale keeps "," as grouping and "." as decimal, matching
        // the replace(",", "") used when these fields are read back.
        nilai_pasar_wajar.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format((nilaibangunan + nilaitanah)));
        nilai_likuidasi.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(likuidasitotal));

    }

    /**
     * Turns stored numeric text into display form. Commas are stripped, the text is parsed, and it
     * is reformatted with English grouping, so "12500.5" becomes "12,500.5". Empty text becomes
     * "0". The default NumberFormat keeps at most three fraction digits, so "1.23456" becomes
     * "1.235".
     */
    String formatNumber(String value) {
        String formatted = "";
        if (!value.equalsIgnoreCase("")) {
            formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble(value.replace(",", "")));
        } else {
            formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble("0" + "." + "0"));
        }
        return formatted;
    }

    /**
     * Maps a pager index to a file by re-listing photoDir and taking the name at that index. It
     * returns null when the folder is missing or empty or idPrakarsa is "".
     */
    File getPhotoFile(int index) {

        File targetFile = null;
        String[] files = new String[1];

        this.photoFiles = photoDir.listFiles();
        if (this.photoFiles != null && !idPrakarsa.equalsIgnoreCase("")) {
            if (this.photoFiles.length > 0) {
                files = new String[this.photoFiles.length];
                int i = 0;
                for (File file : this.photoFiles) {
                    files[i] = file.getName();
                    i++;
                }

                targetFile = new File(photoDir, files[index]);
            }
        }

        // Shows the resolved path before the file is returned.
        Toast.makeText(this, "Target File : " + photoDir + "/" + files[index], Toast.LENGTH_LONG).show();

        return targetFile;
    }

    /**
     * Rebuilds the pager from scratch on every call. The folder is re-listed, a new adapter is
     * built on that listing, the pager is moved to currentPhotoIndex and the dots are redrawn.
     * Called after every photo add or delete.
     */
    void refreshPhotos() {
        photoAdapter = null;
        photoFiles = null;
        this.pager.destroyDrawingCache();
        // A null listing, meaning the folder does not exist yet, is passed as-is to the adapter
        // and also hides the delete button below.
        photoFiles = photoDir.listFiles();
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoFiles, photoDir
        );
        this.pager.setAdapter(photoAdapter);
        this.pager.setCurrentItem(currentPhotoIndex);
        photoAdapter.notifyDataSetChanged();
        // Must come after setAdapter, because the indicator counts pages through photoAdapter.
        updatePageIndicator();

        // Visibility depends only on the null check, which File.listFiles gives when photoDir is
        // not an existing directory.
        if (photoFiles == null) {
            btnHapus.setVisibility(View.GONE);
        } else {
            btnHapus.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void openCamera() {
        if (Build.VERSION.SDK_INT >= 23) {

            int permissionCheck = this.checkSelfPermission(Manifest.permission.CAMERA);
            // Any result other than PERMISSION_GRANTED triggers a
            // permission request instead of opening the camera, so the first tap after a denial
            // does nothing else.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{
                                Manifest.permission.CAMERA},
                        CAMERA_REQUEST_CODE

                );

            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The full-size image lands in this shared folder, not in photoDir. The copy into
                // photoDir happens in onActivityResult.
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                fileUri = Uri.fromFile(new File(file, "CameraContentDemo.jpeg"));
                // Create the capture image intent
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // Start the image capture intent to take photo

                startActivityForResult(intent, CAMERA_REQUEST_CODE
                );

            }


        } else {
            // Below API 23 permissions are granted at install, so the camera opens directly.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            fileUri = Uri.fromFile(new File(file, "CameraContentDemo.jpeg"));
            // Create the capture image intent
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Start the image capture intent to take photo

            startActivityForResult(intent, CAMERA_REQUEST_CODE
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        if (item.getItemId() == android.R.id.home) {

            finish();

        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Clears old errors, then checks the required fields top to bottom, marking each empty one and
     * remembering it. Because v is overwritten at each failure, the field that gets focus is the
     * last failing one in this order, not the first.
     */
    private void validateForm() {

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
        luas_bangunan.setError(null);
        harga_tanah_permeter.setError(null);
        harga_bangunan_permeter.setError(null);
        persentase_nilai_likuidasi_tanah.setError(null);
        persentase_nilai_likuidasi_bangunan.setError(null);
        nilai_pasar_wajar.setError(null);
        nilai_likuidasi.setError(null);
        keterangan.setError(null);
        status_agunan.setError(null);

        // Reset here too, so a direct call does not depend on the caller having reset it.
        formValid = true;

        // Find which field form focus and show the error
        View v = null;

        if (TextUtils.isEmpty(tipe_agunan.getText().toString())) {
            tipe_agunan.setError("Tipe Agunan harus diisi");
            v = tipe_agunan;
            formValid = false;
        }
        if (TextUtils.isEmpty(atas_nama.getText().toString())) {
            atas_nama.setError("Atas Nama harus diisi");
            v = atas_nama;
            formValid = false;
        }
        if (TextUtils.isEmpty(deskripsi_agunan.getText().toString())) {
            deskripsi_agunan.setError("Deskripsi Agunan harus diisi");
            v = deskripsi_agunan;
            formValid = false;
        }
        if (TextUtils.isEmpty(status_bukti_kepemilikan.getText().toString())) {
            status_bukti_kepemilikan.setError("Status Bukti Kepemilikan harus diisi");
            v = status_bukti_kepemilikan;
            formValid = false;
        }
        if (TextUtils.isEmpty(nomor_sertifikat.getText().toString())) {
            nomor_sertifikat.setError("Nomor Sertifikat harus diisi");
            v = nomor_sertifikat;
            formValid = false;
        }
        if (TextUtils.isEmpty(tgl_bukti_kepemilikan.getText().toString())) {
            tgl_bukti_kepemilikan.setError("Bukti Kepemilikan harus diisi");
            v = tgl_bukti_kepemilikan;
            formValid = false;
        }
        if (TextUtils.isEmpty(alamat_agunan.getText().toString())) {
            alamat_agunan.setError("Alamat Agunan harus diisi");
            v = alamat_agunan;
            formValid = false;
        }
        if (TextUtils.isEmpty(kelurahan.getText().toString())) {
            kelurahan.setError("Kelurahan harus diisi");
            v = kelurahan;
            formValid = false;
        }
        if (TextUtils.isEmpty(kecamatan.getText().toString())) {
            kecamatan.setError("Kecamatan harus diisi");
            v = kecamatan;
            formValid = false;
        }
        if (TextUtils.isEmpty(kabupaten.getText().toString())) {
            kabupaten.setError("Kabupaten harus diisi");
            v = kabupaten;
            formValid = false;
        }
        if (TextUtils.isEmpty(provinsi.getText().toString())) {
            provinsi.setError("Provinsi harus diisi");
            v = provinsi;
            formValid = false;
        }
        // An empty kode_dati2 is reported on kode_pos, since that picker is where the region code
        // is set. If kode_pos is also empty, the next check overwrites the message with "Kode POS
        // harus diisi".
        if (TextUtils.isEmpty(kode_dati2.getText().toString())) {
            kode_pos.setError("Harus memilih dari daftar kode POS");
            v = kode_pos;
            formValid = false;
        }
        if (TextUtils.isEmpty(kode_pos.getText().toString())) {
            kode_pos.setError("Kode POS harus diisi");
            v = kode_pos;
            formValid = false;
        }
        if (TextUtils.isEmpty(luas_tanah.getText().toString())) {
            luas_tanah.setError("Luas Tanah harus diisi");
            v = luas_tanah;
            formValid = false;
        }
        if (TextUtils.isEmpty(luas_bangunan.getText().toString())) {
            luas_bangunan.setError("Tidak boleh kosong");
            v = luas_bangunan;
            formValid = false;
        }
        if (TextUtils.isEmpty(harga_tanah_permeter.getText().toString())) {
            harga_tanah_permeter.setError("Tidak boleh kosong");
            v = harga_tanah_permeter;
            formValid = false;
        }
        if (TextUtils.isEmpty(harga_bangunan_permeter.getText().toString())) {
            harga_bangunan_permeter.setError("Tidak boleh kosong");
            v = harga_bangunan_permeter;
            formValid = false;
        }
        if (TextUtils.isEmpty(persentase_nilai_likuidasi_tanah.getText().toString())) {
            persentase_nilai_likuidasi_tanah.setError("Tidak boleh kosong");
            v = persentase_nilai_likuidasi_tanah;
            formValid = false;
        }
        if (TextUtils.isEmpty(persentase_nilai_likuidasi_bangunan.getText().toString())) {
            persentase_nilai_likuidasi_bangunan.setError("Tidak boleh kosong");
            v = persentase_nilai_likuidasi_bangunan;
            formValid = false;
        }

        // The computed npw fields are checked as well. They are filled by the watchers, so they
        // are only empty if no value was ever computed.
        if (TextUtils.isEmpty(npw_tanah.getText().toString())) {
            npw_tanah.setError("Nilai Pasar Wajar harus diisi");
            v = npw_tanah;
            formValid = false;
        }
        if (TextUtils.isEmpty(npw_bangunan.getText().toString())) {
            npw_bangunan.setError("Nilai Pasar Wajar harus diisi");
            v = npw_bangunan;
            formValid = false;
        }

        if (TextUtils.isEmpty(nilai_pasar_wajar.getText().toString())) {
            nilai_pasar_wajar.setError("Nilai Pasar Wajar harus diisi");
            v = nilai_pasar_wajar;
            formValid = false;
        }
        if (TextUtils.isEmpty(nilai_likuidasi.getText().toString())) {
            nilai_likuidasi.setError("Nilai Likuidasi harus diisi");
            v = nilai_likuidasi;
            formValid = false;
        }
        if (TextUtils.isEmpty(keterangan.getText().toString())) {
            keterangan.setError("Keterangan harus diisi");
            v = keterangan;
            formValid = false;
        }
        if (TextUtils.isEmpty(status_agunan.getText().toString())) {
            status_agunan.setError("Status Agunan harus diisi");
            v = status_agunan;
            formValid = false;
        }

        // The toasts before and after focus handling show the same formValid value.
        Toast.makeText(this, "Boolean " + formValid, Toast.LENGTH_LONG).show();

        if (formValid) {
            // Check for a valid field

            if (this.getCurrentFocus() != null) {

                Toast.makeText(this, "Validasi input " + formValid, Toast.LENGTH_LONG).show();

            }

        } else {
            // There was an error; focus the last form field with an error.
            v.requestFocus();
        }

        Toast.makeText(this, "Boolean " + formValid, Toast.LENGTH_LONG).show();


    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:

                    if (resultCode == SurveyAgunanPropertiKomersialActivity.RESULT_OK) {

                        // From API 23, write-storage permission is checked at runtime. If it is
                        // missing, the request is made and this capture is saved once it is
                        // granted.
                        if (Build.VERSION.SDK_INT >= 23) {

                            // When write permission is missing, the request is made and this
                            // result is dropped. Granting it triggers a replay of this branch.
                            int permissionCheck = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                this.requestPermissions(new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        WRITE_EXT_STORAGE_REQUEST_CODE

                                );

                            } else {
                                // Decodes the full-size capture from fileUri. The size toast
                                // re-encodes the whole bitmap as JPEG just to measure it.
                                photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
                                Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "ukuran File ori : " + this.getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG)
                                        .show();

                                if (photoBitmap != null) {
                                    try {
                                        long epoch = Calendar.getInstance().getTimeInMillis();
                                        FileOutputStream out;
                                        // Tall images are scaled so the height becomes 1280 and
                                        // the aspect ratio is kept. For example, 3000×4000 gives a
                                        // factor of 3.125, so the new size is 960×1280.
                                        if (photoBitmap.getHeight() > 1280) {

                                            double factor = photoBitmap.getHeight() / 1280.0;
                                            double newWidth = photoBitmap.getWidth() / factor;
                                            double newHeight = photoBitmap.getHeight() / factor;
                                            // The first bitmap is freed before the image is
                                            // decoded again, so two full-size copies are never
                                            // held at once.
                                            photoBitmap.recycle();
                                            photoBitmap = null;
                                            photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri), (int) newWidth, (int) newHeight, false);
                                            Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "ukuran File 100% : " + this.getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG)
                                                    .show();
                                        }

                                        //write to file
                                        photoDir.mkdirs();

                                        // Millisecond timestamps keep names distinct between
                                        // captures. The category prefix identifies the collateral
                                        // kind.
                                        photoFileName = kategoriAgunan + "-" + Math.abs(epoch) + ".jpg";
                                        photoPath = photoDir + "/" + photoFileName;
                                        Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "File path : " + photoPath, Toast.LENGTH_LONG)
                                                .show();

                                        photoFile = new File(photoDir, photoFileName);

                                        if (photoFile.exists()) {
                                            //delete it
                                            this.deletePhoto(photoFile);
                                        }
                                        out = new FileOutputStream(photoFile);
                                        // Written at quality 100, so the only size reduction comes
                                        // from the scaling above.
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        out.flush();
                                        out.close();
                                        // Removes the temporary DCIM image once it has been copied
                                        // into photoDir.
                                        new File(fileUri.getPath()).delete();
                                        photoBitmap.recycle();
                                        photoBitmap = null;
                                        // Set only after the file is fully written and closed.
                                        photoSaved = true;
                                        Thread.sleep(1000);
                                        // Rebuilds the pager so the new photo and its dot appear.
                                        refreshPhotos();
                                    } catch (Exception e) {
                                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }


                                } else {
                                    photoSaved = false;
                                }

                            }


                        } else {

                            // The pre-23 path repeats the same decode, scale and save steps
                            // without a runtime permission check.
                            photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
                            Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "ukuran File ori : " + this.getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG)
                                    .show();

                            if (photoBitmap != null) {
                                try {
                                    long epoch = Calendar.getInstance().getTimeInMillis();
                                    FileOutputStream out;
                                    // Same scaling rule: height above 1280 is reduced to 1280,
                                    // keeping the ratio.
                                    if (photoBitmap.getHeight() > 1280) {

                                        double factor = photoBitmap.getHeight() / 1280.0;
                                        double newWidth = photoBitmap.getWidth() / factor;
                                        double newHeight = photoBitmap.getHeight() / factor;
                                        photoBitmap.recycle();
                                        photoBitmap = null;
                                        photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri), (int) newWidth, (int) newHeight, false);
                                        Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "ukuran File 100% : " + this.getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG)
                                                .show();
                                    }

                                    //write to file
                                    photoDir.mkdirs();
                                    // Named as category-epoch.jpg, like the other branch.
                                    photoFileName = kategoriAgunan + "-" + Math.abs(epoch) + ".jpg";
                                    photoPath = photoDir + "/" + photoFileName;
                                    Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "File path : " + photoPath, Toast.LENGTH_LONG)
                                            .show();
                                    photoFile = new File(photoDir, photoFileName);

                                    if (photoFile.exists()) {
                                        //delete it
                                        this.deletePhoto(photoFile);
                                    }

                                    // Written as JPEG at quality 100 into photoDir.
                                    out = new FileOutputStream(photoFile);
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                    // Deletes the DCIM temporary file after the copy.
                                    new File(fileUri.getPath()).delete();
                                    photoBitmap.recycle();
                                    photoBitmap = null;
                                    photoSaved = true;
                                    Thread.sleep(1000);
                                    refreshPhotos();
                                } catch (Exception e) {
                                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                photoSaved = false;
                            }
                        }
                    }

                    break;

                case 222:
                    // Setting longitudeView below also fires the watcher added in onCreate, which
                    // appends a location note and starts a map download.
                    if (resultCode == SurveyAgunanPropertiKomersialActivity.RESULT_OK) {
                        // MapsActivity returns the coordinates as string extras "latitude" and
                        // "longitude".
                        latitude = data.getExtras().getString("latitude");
                        longitude = data.getExtras().getString("longitude");
                        String addr = data.getExtras().getString("alamat");
                        latitudeView.setText(latitude);
                        longitudeView.setText(longitude);
                        loadStaticMap();
                        loaderView.setVisibility(View.GONE);
                    } else {
                        // Any result other than RESULT_OK, such as backing out of the map, leaves
                        // the coordinates unchanged.
                        Toast.makeText(this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }

        } catch (Exception e) {
            // Failures from either branch end here, such as a decode IOException. Only the camera
            // branch shows a toast.
            e.printStackTrace();
            if (requestCode == CAMERA_REQUEST_CODE) Toast.makeText(this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXT_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(CAMERA_REQUEST_CODE, RESULT_OK, null);
        }
    }

    /**
     * Returns true only when the file existed and File.delete succeeded. On success it refreshes
     * the pager itself; otherwise it shows a toast naming the failure.
     */
    private boolean deletePhoto(File photoFile) {
        //validate
        boolean deleted = false;
        if (photoFile.exists()) {
            deleted = photoFile.delete();
            if (deleted) {
                refreshPhotos();
            } else {
                Toast.makeText(this, "Gagal Menghapus foto.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Foto tidak ditemukan.", Toast.LENGTH_LONG).show();
        }

        return deleted;
    }

    /**
     * Measures a bitmap by encoding it as JPEG at quality 100 in memory. For example, 250,000
     * bytes gives 244, because the division by 1024 is an integer one.
     */
    long getBitmapSizeKb(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray.length / 1024; //in KBytes
    }

    /**
     * Builds one glyph per adapter page, filled for the current page and empty otherwise, each
     * followed by two spaces. With three photos on page 1 the result is empty, filled, empty.
     * photoAdapter must already be set.
     */
    public void updatePageIndicator() {

        String indicator = "";
        for (int i = 0; i < photoAdapter.getCount(); i++) {
            if (i == pager.getCurrentItem()) {
                indicator += getString(R.string.material_icon_point_full) + "  ";

            } else {
                indicator += getString(R.string.material_icon_point_empty) + "  ";

            }
        }

        this.navigator.setText(indicator);
    }

    /**
     * Collects every field, with commas stripped from the numeric ones, into agunanJson and
     * longlatJson and wraps them in an Agunan. It then saves locally or starts the upload chain,
     * depending on idHost.
     */
    private void saveData() {
        DatabaseHelper d = new DatabaseHelper(this);
        // A null id becomes "" so countAgunan and the Agunan record receive a string.
        if (idAgunan == null) {
            idAgunan = "";
        }

        try {

            idAgunanSimpan = idAgunan;
            idPrakarsaSimpan = idPrakarsa;


            // The saved type comes from the form text, not from the initial field value.
            jenisAgunan = tipe_agunan.getText().toString();
            deskripsiAgunanValue = deskripsi_agunan.getText().toString();
            atasNamaValue = atas_nama.getText().toString();
            statusBuktiValue = status_bukti_kepemilikan.getText().toString();
            nomorSertifikatValue = nomor_sertifikat.getText().toString();
            tglBuktiKepemilikanValue = tgl_bukti_kepemilikan.getText().toString();
            alamatValue = alamat_agunan.getText().toString();
            kelurahanValue = kelurahan.getText().toString();
            kecamatanValue = kecamatan.getText().toString();
            provinsiValue = provinsi.getText().toString();
            kabupatenValue = kabupaten.getText().toString();
            kodeDati2Value = kode_dati2.getText().toString();
            kodePosValue = kode_pos.getText().toString();
            // Grouping commas are removed before storing, so "12,500" is saved as "12500".
            // formatNumber adds them back when the record is reopened.
            luasTanahValue = luas_tanah.getText().toString().replace(",", "");
            luasBangunanValue = luas_bangunan.getText().toString().replace(",", "");
            hargaTanahPermeterValue = harga_tanah_permeter.getText().toString().replace(",","");
            hargaBangunanPermeterValue = harga_bangunan_permeter.getText().toString().replace(",","");
            // Percentages are stored exactly as typed; the watchers never reformat them.
            persentaseLikuidasiTanah = persentase_nilai_likuidasi_tanah.getText().toString();
            persentaseLikuidasiBangunan = persentase_nilai_likuidasi_bangunan.getText().toString();
            npwTanah = npw_tanah.getText().toString().replace(",", "");
            npwBangunan = npw_bangunan.getText().toString().replace(",", "");
            nilaiPasarWajarValue = nilai_pasar_wajar.getText().toString().replace(",", "");

            Double nilaiLikuidasiTanah = 0.0;
            // For example, npw tanah "37500000" and 70 percent give 26,250,000.0. If either text
            // is empty, the part stays 0.
            if (!npwTanah.equalsIgnoreCase("") && !persentaseLikuidasiTanah.equalsIgnoreCase("")) {
                nilaiLikuidasiTanah = Double.parseDouble(npwTanah) * (Double.parseDouble(persentaseLikuidasiTanah) / 100);
            }

            Double nilaiLikuidasiBangunan = 0.0;
            if (!npwBangunan.equalsIgnoreCase("") && !persentaseLikuidasiBangunan.equalsIgnoreCase("")) {
                nilaiLikuidasiBangunan = Double.parseDouble(npwBangunan) * (Double.parseDouble(persentaseLikuidasiBangunan) / 100);
            }

            nilaiLikuidasiValue = nilai_likuidasi.getText().toString().replace(",", "");
            keteranganValue = keterangan.getText().toString();
            statusAgunanValue = status_agunan.getText().toString();
            idAgunanLas = id_agunan_las.getText().toString();

            agunanJson.put("status_bukti_kepemilikan", statusBuktiValue);
            agunanJson.put("nomor_sertifikat", nomorSertifikatValue);
            agunanJson.put("tgl_bukti_kepemilikan", tglBuktiKepemilikanValue);
            agunanJson.put("alamat_agunan", alamatValue);
            agunanJson.put("kelurahan", kelurahanValue);
            agunanJson.put("kecamatan", kecamatanValue);
            agunanJson.put("kabupaten", kabupatenValue);
            agunanJson.put("provinsi", provinsiValue);
            agunanJson.put("kode_dati2", kodeDati2Value);
            agunanJson.put("kode_pos", kodePosValue);
            agunanJson.put("luas_tanah", luasTanahValue);
            agunanJson.put("harga_tanah_permeter", hargaTanahPermeterValue);
            agunanJson.put("persentase_likuidasi_tanah", persentaseLikuidasiTanah);
            agunanJson.put("luas_bangunan", luasBangunanValue);
            agunanJson.put("harga_bangunan_permeter", hargaBangunanPermeterValue);
            agunanJson.put("persentase_likuidasi_bangunan", persentaseLikuidasiBangunan);
            agunanJson.put("nilai_pasar_wajar_tanah", npwTanah);
            agunanJson.put("nilai_pasar_wajar_bangunan", npwBangunan);
            agunanJson.put("nilai_pasar_wajar", nilaiPasarWajarValue);
            String nilaiLikuidasiTanahText = "";
            // "%,.0f" rounds half up to a whole number and adds grouping, and replace then strips
            // the grouping. So 26250000.4 is stored as "26250000".
            nilaiLikuidasiTanahText = String.format(Locale.ENGLISH, "%,.0f", (nilaiLikuidasiTanah)).replace(",", "");
            agunanJson.put("nilai_likuidasi_tanah", nilaiLikuidasiTanahText);
            String nilaiLikuidasiBangunanText = "";
            nilaiLikuidasiBangunanText = String.format(Locale.ENGLISH, "%,.0f", (nilaiLikuidasiBangunan)).replace(",", "");
            agunanJson.put("nilai_likuidasi_bangunan", nilaiLikuidasiBangunanText);

            // The total comes from the field computed by updateNilaiLikuidasi, not from the two
            // parts computed here.
            agunanJson.put("nilai_likuidasi", nilaiLikuidasiValue);
            agunanJson.put("keterangan", keteranganValue);
            agunanJson.put("status_agunan", statusAgunanValue);
            // The region code is written under both "kode_dati2" and "kodeDati2".
            agunanJson.put("kodeDati2", kodeDati2Value);

            // The location goes into a separate JSON object from the collateral details.
            longlatJson.put("latitude", latitude);
            longlatJson.put("longitude", longitude);
            longlatJson.put("longlat_note", longlatNote);
            longlatJson.put("last_update", lastUpdate);


            // The argument order is id, prakarsa id, LAS id, type, owner name, description,
            // details, location.
            agunanRecord = new Agunan(idAgunanSimpan,idPrakarsaSimpan,idAgunanLas,jenisAgunan,atasNamaValue,deskripsiAgunanValue,agunanJson,longlatJson);


            long status = 0;
            if (idHost.equalsIgnoreCase("")) {
                //Data Lokal save Data agunan to Local SQLi
                if (d.countAgunan(idAgunan) > 0) {
                    // An existing id is updated, anything else is inserted. status stays 0 on
                    // insert. finish() only schedules closing, so the toast after it still
                    // appears.
                    status = d.updateAgunan(agunanRecord);
                    finish();
                } else {
                    d.insertAgunan(agunanRecord);
                    finish();
                }

                Toast.makeText(this, "Simpan Data Agunan stat :" + status, Toast.LENGTH_SHORT).show();

            } else {
                //save foto ke server
                if (uploadTask != null) {
                    // Cancels an upload that is still running before a new one starts.
                    if (uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
                        uploadTask.cancel(true);
                    }
                }

                // The upload runs first. Its onPostExecute starts AgunanSendTask unless the result
                // is -1.
                uploadTask = new PhotoUploadTask(SurveyAgunanPropertiKomersialActivity.this, idPrakarsa, idAgunan, idHost, nik, agunanRecord);
                uploadTask.execute();
            }

        } catch (JSONException e) {

            // Shown when building agunanJson or longlatJson throws.
            Toast.makeText(SurveyAgunanPropertiKomersialActivity.this, "Exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        // Requests a garbage collection after teardown, once the photo bitmaps are no longer
        // referenced.
        super.onDestroy();
        Runtime.getRuntime().gc();

    }

    /**
     * Downloads the static map image on a background thread and puts it into mapView on the main
     * thread.
     */
    public class MapDownloadTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {

            // Only urls[0] is used.
            return downloadMap(urls);
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            showMap(result);
        }


        /**
         * Returns null on any failure, including a timeout or bad image data. setImageBitmap(null)
         * then clears mapView.
         */
        protected Bitmap downloadMap(String... urls) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            InputStream input = null;
            try {
                URL mapUrl = new URL(urls[0]);
                connection = (HttpURLConnection) mapUrl.openConnection();
                connection.setDoInput(true);
                // Connecting and reading each give up after 15 seconds.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();
                BitmapFactory.Options options = new BitmapFactory.Options();
                input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input, null, options);

            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                // The stream and connection are released in finally whether or not decoding
                // succeeded.
                Streams.closeQuietly(input);
                if (connection != null) connection.disconnect();
            }

            return bitmap;
        }

        protected void showMap(Bitmap bitmap) {
            mapView.setImageBitmap(bitmap);
            // Called from onPostExecute, so the ImageView is touched on the main thread.
            super.onPostExecute(bitmap);
        }
    }


    /**
     * Builds the map URL from the current latitude and longitude fields: zoom 18, a large red
     * marker and a path at the same point, 640×480 pixels. "%7C" is the URL-encoded "|" separator
     * the map API expects between style options.
     */
    private void loadStaticMap() {
        String url = "https://maps.google.com/maps/api/staticmap" +
                "?center=" + latitude + "," + longitude +
                "&zoom=18" +
                "&markers=size:large%7Ccolor:red%7C" + latitude + "," + longitude +
                "&path=color:0x0000FF80%7Cweight:5%7C" + latitude + "," + longitude +
                "&size=640x480&sensor=false";

        new MapDownloadTask().execute(url);

    }

    /**
     * All location work goes through the LocationHelper constructor, which receives this activity,
     * both coordinate views and the two source strings. The instance is not kept here.
     */
    void fetchLocation() {
        LocationHelper locationHelper = new LocationHelper(this, this, latitudeView, longitudeView, latitudeSource, longitudeSource);
    }

    /**
     * Appends one entry to the location history and returns it as array text. Each entry is an
     * object with one key, the entry number, whose value holds the coordinate texts and a date in
     * yyyy-MM-dd form.
     */
    String buildLocationJson() {
        JSONArray joNote = new JSONArray();
        JSONObject joWrapper = new JSONObject();
        JSONObject joLocation = new JSONObject();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        try {
            int noteId = 0;
            // The first entry gets key "0" and also records the lat and long sources. Later
            // entries carry only coordinates and date.
            if (longlatNote.equalsIgnoreCase("")) {
                joLocation.put("long_source", longitudeSource);
                joLocation.put("lat_source", latitudeSource);
                joLocation.put("lat_desc", latitudeView.getText().toString());
                joLocation.put("long_desc", longitudeView.getText().toString());

                joLocation.put("date", dateFormat.format(calendar.getTimeInMillis()));
            } else {
                // If longlatNote cannot be parsed, the JSONException skips the append. joNote
                // stays the empty array made above, so longlatNote becomes "[]".
                joNote = new JSONArray(longlatNote);
                // The key is the current count plus one, so with one entry present the next key is
                // "2".
                noteId = joNote.length() + 1;

                joLocation.put("lat_desc", latitudeView.getText().toString());
                joLocation.put("long_desc", longitudeView.getText().toString());

                joLocation.put("date", dateFormat.format(calendar.getTimeInMillis()));
            }

            joWrapper.put(String.valueOf(noteId), joLocation);
            joNote.put(joWrapper);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The field is updated as well as returned, so the next call builds on this history.
        longlatNote = joNote.toString();
        return longlatNote;
    }


    /**
     * Uploads every photo found under the prakarsa's agunan folder, one multipart POST per file,
     * behind a loading dialog. The result chooses what onPostExecute does: -1 stops the chain, and
     * anything else starts AgunanSendTask.
     */
    public class PhotoUploadTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private SessionManager session;
        private ServiceUrls serverConfig;
        private ProgressDialog progressDialog;
        private String errorMessage;

        /**
         * These copies shadow the activity's fields of the same names. The background work uses
         * the values captured when the task was built.
         */
        private String idPrakarsa = "";
        private String idAgunan = "";
        private String idHost = "";
        private String nik = "";
        private Agunan agunanRecord;

        /**
         * Both the session and the service URLs are created here, so the background work reads no
         * UI state apart from nik, idPrakarsa and the record passed in.
         */
        public PhotoUploadTask(Activity context, String idPrakarsa, String id_agunan, String id_host, String nik, Agunan agunanRecord) {
            this.context = context;
            this.idPrakarsa = idPrakarsa;
            this.idAgunan = id_agunan;
            this.idHost = id_host;
            this.nik = nik;
            this.agunanRecord = agunanRecord;
            session = new SessionManager(context);
            serverConfig = new ServiceUrls();
        }

        /**
         * Shows the loading dialog on the main thread before the background work begins.
         * onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The progress values are only step markers; onProgressUpdate reads them and does
            // nothing else.
            publishProgress(1);
            int result = 0;
            HttpURLConnection urlConnection = null;
            String url = serverConfig.getBaseUrl();


            try {

                String photoPath = "";
                Context context = getApplicationContext();
                File filesDir = context.getFilesDir();
                // Lists the agunan level for the whole prakarsa, so photos of every collateral
                // under that prakarsa are uploaded, each tagged with its own folder name.
                photoPath = filesDir + "/BRISpot/" + this.idPrakarsa + "/agunan/";
                File filePhotoPath = new File(photoPath);
                // A missing folder leaves result at 0, so onPostExecute still starts the send
                // task.
                if (filePhotoPath.exists()) {
                    //iterate through this folder and all files inside - it should be folder by id host

                    folders:
                    for (File idHostFolder : filePhotoPath.listFiles()) {
                        //process only dir - if this folders appears it indicates that there is a file and the name should be id agunan
                        String namaFolder = idHostFolder.getName();
                        // Only subfolders are processed. Their names are sent as "id_agunan".
                        if (idHostFolder.isDirectory()) {
                            //this folder contains files
                            int count = 0;
                            for (File f : idHostFolder.listFiles()) {
                                int len = (int) f.length();
                                Uri returnUri = Uri.fromFile(f);
                                // A content-resolver query on a file URI may return null. The name
                                // and size read here stay local; the upload takes its title from
                                // f.getName().
                                Cursor returnCursor =
                                        getContentResolver().query(returnUri, null, null, null, null, null);
                                // read the display name and size of the file, if the provider knows them
                                String name = "";
                                if (returnCursor != null && returnCursor.moveToFirst()) {
                                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                                    name = returnCursor.getString(nameIndex);
                                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                                    if (!returnCursor.isNull(sizeIndex)) {
                                        String size = returnCursor.getString(sizeIndex);
                                    }
                                }
                                String path = f.getPath();

                                // HashMap gives no fixed order, so the five text parts can go out
                                // in any order.
                                Map<String, String> formFields = new HashMap<>(2);
                                formFields.put("user", session.getSessionString("pn"));
                                formFields.put("ktp", nik);
                                formFields.put("title", f.getName().toString());
                                formFields.put("id_agunan", namaFolder);
                                formFields.put("refno", idPrakarsa);

                                // The path is rebuilt from folder and name, which gives the same
                                // file as f.
                                String responData = uploadMultipart(
                                        serverConfig.getCollateralUploadUrl(),
                                        formFields, photoPath + namaFolder + "/" + f.getName(),
                                        "image",
                                        "image/jpg");

                                // uploadMultipart always returns JSON text, either the server body
                                // or its own error object with responseCode "-1".
                                JSONObject uploadResponse = new JSONObject(responData);

                                if (uploadResponse.has("responseCode")) {
                                    // Upload code "001" counts as success. Any other code stops
                                    // the whole upload with result -1 and keeps responseDesc for
                                    // the toast.
                                    if (uploadResponse.getString("responseCode").equalsIgnoreCase("001")) {
                                        count++;
                                    } else {
                                        errorMessage = uploadResponse.getString("responseDesc");
                                        result = -1;
                                        break folders;
                                    }
                                } else {
                                    // A reply without responseCode sets result 100. This plain
                                    // break leaves only the current folder's loop, so later
                                    // folders are still uploaded.
                                    result = 100;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Reached normally with 0 when every file returned "001", or with 100 or -1 from
                // the branches above.
                return result;

            } catch (JSONException e) {
                // Any failure, including a non-JSON reply body, turns into result -1 with the
                // exception message for the toast.
                publishProgress(-1);
                result = -1;
                errorMessage = e.getLocalizedMessage();
                return result;
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getLocalizedMessage();
                return result;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        /**
         * Progress values are ignored apart from being read.
         */
        protected void onProgressUpdate(Integer... progress) {
            int proStatus = progress[0];
        }

        protected void onPostExecute(Integer result) {
            // Runs on the main thread after the uploads. On -1 it shows errorMessage and stops.
            // Otherwise it cancels any unfinished send task and starts a new one with the same
            // record.
            super.onPostExecute(result);

            if (result.equals(-1)) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                //do nothing

            } else {
                // errorMessage is set only by failures, so on this path it holds whatever an
                // earlier step left, if anything.
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                if (sendTask != null) {
                    if (sendTask.getStatus() != AsyncTask.Status.FINISHED) {
                        sendTask.cancel(true);
                    }
                }

                // The fourth argument becomes the send task's hostId field, which is sent as
                // requestData "id". Here that argument is idHost.
                sendTask = new AgunanSendTask(SurveyAgunanPropertiKomersialActivity.this, idAgunan, idPrakarsa, idHost, agunanRecord);
                sendTask.execute();
            }

            if (progressDialog != null) {
                // The dialog is closed after either branch.
                progressDialog.hide();
                progressDialog.dismiss();
            }

        }

        /**
         * Sends one file as multipart/form-data: the file part first, then one text part per
         * parameter, then the closing boundary. It returns the response body, or an error object
         * with responseCode "-1" and the message in responseDesc on any failure or non-200 status.
         */
        public String uploadMultipart(String url, Map<String, String> params, String fileSrc, String fileFormfield, String contentType) {
            String response = "{}";
            InputStream inputStream = null;
            DataOutputStream dos = null;
            HttpURLConnection urlConnection = null;
            try {
                // The boundary is built from the current time, which keeps it from appearing by
                // chance in the file bytes.
                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
                String[] filePart = fileSrc.split("/");
                String filename = filePart[filePart.length - 1];
                File file = new File(fileSrc);
                inputStream = new FileInputStream(file);
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                urlConnection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                dos = new DataOutputStream(urlConnection.getOutputStream());

                // The file part goes first, with its name taken from the last path segment of
                // fileSrc.
                dos.writeBytes("--" + boundary + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"" + fileFormfield
                        + "\"; filename=\"" + filePart[filePart.length - 1] + "\"" + "\r\n");
                dos.writeBytes("Content-Type: " + contentType + "\r\n");
                dos.writeBytes("Content-Transfer-Encoding: binary" + "\r\n");
                dos.writeBytes("\r\n");

                int maxBufferSize = 360000;
                // Buffers are sized from available() and capped at 360000 bytes. The loop ends
                // when a read returns 0 or -1.
                int bufferSize = Math.min(inputStream.available(), maxBufferSize);
                byte[] buffer = new byte[bufferSize];

                int bytesRead = inputStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    dos.write(buffer, 0, bufferSize);
                    bufferSize = Math.min(inputStream.available(), maxBufferSize);
                    bytesRead = inputStream.read(buffer, 0, bufferSize);
                }

                // The CRLF ends the file part before the text parts begin.
                dos.writeBytes("\r\n");

                // POST text field, file text field name
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    dos.writeBytes("--" + boundary + "\r\n");
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
                    dos.writeBytes("Content-Type: text/plain" + "\r\n");
                    dos.writeBytes("\r\n");
                    dos.writeBytes(value);
                    dos.writeBytes("\r\n");
                }
                // A boundary followed by "--" closes the multipart body.
                dos.writeBytes("--" + boundary + "--" + "\r\n");

                // getResponseCode is what actually sends the request and waits for the status.
                int code = urlConnection.getResponseCode();
                String msg = urlConnection.getResponseMessage();
                // Only HTTP 200 is accepted. Any other status throws, which the catch below turns
                // into an error object.
                if (200 != urlConnection.getResponseCode()) {
                    throw new Exception("Failed to upload code:" + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage());
                }

                //success
                InputStream is = urlConnection.getInputStream();
                // The body lines are joined without separators by readStream.
                response = readStream(is);
                inputStream.close();
                is.close();
                dos.flush();
                dos.close();
            } catch (Exception e) {
                // Builds an error object with responseCode "-1" and the message quoted by
                // JSONObject.quote, so the text stays valid JSON. String.valueOf turns a null
                // message into "null".
                response = "{\"responseCode\":\"-1\",\"responseDesc\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
                e.printStackTrace();
            } finally {
                Streams.closeQuietly(inputStream, dos);
                if (urlConnection != null) urlConnection.disconnect();
            }

            return response;
        }

        /**
         * Reads the whole stream line by line and joins the lines without newlines, which is fine
         * for JSON. On an IOException it returns whatever was read before the failure.
         */
        private String readStream(InputStream in) {
            BufferedReader reader = null;
            StringBuilder builder = new StringBuilder();
            try {
                reader = new BufferedReader(new InputStreamReader(in));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        // Closes the underlying stream only when the reader was created.
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return builder.toString();
        }

    }

    /**
     * Posts one collateral record to the base service URL as a form-encoded "request" field with a
     * bearer token. Response code "00" counts as success and closes the screen. Anything else
     * leaves the screen open with a message.
     */
    public class AgunanSendTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private SessionManager session;
        private ServiceUrls serverConfig;
        private ProgressDialog progressDialog;
        private String idLokal = "";
        private String refno = "";
        private String hostId = "";
        private String message;
        private Agunan agunanRecord;

        /**
         * idAgunan becomes idLokal, sent under additional_content.id_lokal, and idPrakarsa becomes
         * refno.
         */
        public AgunanSendTask(Activity context, String idAgunan, String idPrakarsa, String hostId, Agunan agunan) {
            this.context = context;
            this.idLokal = idAgunan;
            this.refno = idPrakarsa;
            this.hostId = hostId;
            session = new SessionManager(context);
            serverConfig = new ServiceUrls();
            agunanRecord = agunan;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown before the request is built.
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The progress numbers are step markers with short pauses between steps.
            // onProgressUpdate ignores them.
            publishProgress(1);
            int result = 0;
            HttpURLConnection urlConnection = null;
            String url = serverConfig.getBaseUrl();


            try {
                publishProgress(5);
                // The pauses run on the background thread and only space out the steps.
                Thread.sleep(100);
                URL request = new URL(url);

                JSONObject content = new JSONObject();
                content.put("requestMethod", "pengelolaanAgunan");
                content.put("user", session.getSessionString("pn"));
                content.put("branch", session.getSessionString("branch"));
                // tpProduk is read from the activity, where it was set in initViews together with
                // idHost.
                content.put("tp_produk", tpProduk);
                content.put("tipe_agunan", "agunan_properti_komersial");
                content.put("refno", refno);

                JSONObject requestDetail = new JSONObject();
                requestDetail.put("id", hostId);
                // Each detail value is read from the stored JSON. A missing key throws
                // JSONException, which the catch below turns into -1 with the message.
                requestDetail.put("tgl_bukti_kepemilikan", agunanRecord.getDetail().getString("tgl_bukti_kepemilikan") );
                requestDetail.put("status_bukti_kepemilikan", agunanRecord.getDetail().getString("status_bukti_kepemilikan"));
                requestDetail.put("status_agunan", agunanRecord.getDetail().getString("status_agunan"));
                requestDetail.put("nilai_pasar_wajar", agunanRecord.getDetail().getString("nilai_pasar_wajar"));
                requestDetail.put("nilai_likuidasi", agunanRecord.getDetail().getString("nilai_likuidasi"));
                requestDetail.put("deskripsi_agunan", agunanRecord.getDeskripsiAgunan());
                requestDetail.put("atas_nama", agunanRecord.getAtasNama());
                requestDetail.put("nomor_sertifikat", agunanRecord.getDetail().getString("nomor_sertifikat"));
                requestDetail.put("kode_dati2", agunanRecord.getDetail().getString("kode_dati2"));
                requestDetail.put("alamat_agunan", agunanRecord.getDetail().getString("alamat_agunan"));
                requestDetail.put("kelurahan", agunanRecord.getDetail().getString("kelurahan"));
                requestDetail.put("kecamatan", agunanRecord.getDetail().getString("kecamatan"));
                requestDetail.put("provinsi", agunanRecord.getDetail().getString("provinsi"));
                requestDetail.put("kode_pos", agunanRecord.getDetail().getString("kode_pos"));
                requestDetail.put("luas_tanah", agunanRecord.getDetail().getString("luas_tanah"));
                requestDetail.put("keterangan", agunanRecord.getDetail().getString("keterangan"));

                requestDetail.put("luas_bangunan", agunanRecord.getDetail().getString("luas_bangunan"));
                requestDetail.put("harga_bangunan_permeter", agunanRecord.getDetail().getString("harga_bangunan_permeter"));
                requestDetail.put("persentase_likuidasi_bangunan", agunanRecord.getDetail().getString("persentase_likuidasi_bangunan"));
                requestDetail.put("harga_tanah_permeter", agunanRecord.getDetail().getString("harga_tanah_permeter"));
                requestDetail.put("persentase_likuidasi_tanah", agunanRecord.getDetail().getString("persentase_likuidasi_tanah"));
                requestDetail.put("nilai_pasar_wajar_tanah", agunanRecord.getDetail().getString("nilai_pasar_wajar_tanah"));
                requestDetail.put("nilai_pasar_wajar_bangunan", agunanRecord.getDetail().getString("nilai_pasar_wajar_bangunan"));

                // The two liquidation parts come from saveData, already rounded to whole numbers
                // without grouping.
                requestDetail.put("nilai_likuidasi_tanah", agunanRecord.getDetail().getString("nilai_likuidasi_tanah"));
                requestDetail.put("nilai_likuidasi_bangunan", agunanRecord.getDetail().getString("nilai_likuidasi_bangunan"));
                requestDetail.put("id_agunan_las",   agunanRecord.getIdAgunanLas());


                // Location is sent only when the object exists and is not "{}". Each key is copied
                // only if present, and the note history goes out under "desc".
                if(agunanRecord.getLonglat() != null && !agunanRecord.getLonglat().toString().equalsIgnoreCase("{}")){
                    if(agunanRecord.getLonglat().has("latitude")){
                        requestDetail.put("latitude", agunanRecord.getLonglat().getString("latitude") );
                    }

                    if(agunanRecord.getLonglat().has("longitude")){
                        requestDetail.put("longitude", agunanRecord.getLonglat().getString("longitude") );
                    }

                    if(agunanRecord.getLonglat().has("longlat_note")){
                        requestDetail.put("desc", agunanRecord.getLonglat().getString("longlat_note") );
                    }
                }

                JSONObject additionalContent = new JSONObject();
                // Sent inside additional_content, separate from the record's own fields.
                additionalContent.put("id_lokal", idLokal);
                requestDetail.put("additional_content", additionalContent);
                content.put("requestData", requestDetail);

                // The JSON is URL-encoded as UTF-8 under a single "request" form field.
                String data = "request=" + URLEncoder.encode(content.toString(), "UTF-8");

                publishProgress(6);
                Thread.sleep(100);
                urlConnection = (HttpURLConnection) request.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                // URLEncoder output is plain ASCII, so its byte count equals its character count
                // whatever the default charset. The fixed length therefore matches what the
                // PrintWriter sends.
                urlConnection.setFixedLengthStreamingMode(data.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                urlConnection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);
                // Closing the writer flushes the body, which the connection needs before it will
                // read the reply.
                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(data);
                out.close();

                publishProgress(10);
                Thread.sleep(100);
                //receive response
                String strResponse = "";
                // For an HTTP error status, getInputStream throws IOException, and the IOException
                // catch reports it.
                Scanner inStream = new Scanner(urlConnection.getInputStream());

                publishProgress(11);
                Thread.sleep(100

                );

                //process the stream and store it in a string
                while (inStream.hasNextLine())
                    strResponse += (inStream.nextLine());

                // The reply lines have been concatenated without separators before parsing.
                publishProgress(11);
                Thread.sleep(100);
                JSONObject outerJSON = new JSONObject(strResponse);

                // "00" succeeds, "403" gets a fixed failure message, and any other code shows the
                // server's responseDesc.
                if (outerJSON.getString("responseCode").equals("00")) {
                    result = 100;
                    message = "Kirim Data Agunan sukses.";
                } else {
                    if (outerJSON.getString("responseCode").equals("403")) {
                        result = -1;
                        publishProgress(-1);
                        message = "Kirim Data Agunan gagal.";
                    } else {
                        result = -1;
                        publishProgress(-1);
                        message = outerJSON.getString("responseDesc");
                    }
                }

                return result;

            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
                return result;
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
                return result;
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
                return result;
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
                return result;
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
                return result;
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
                return result;
            } finally {
                // The connection is released whichever path ends the work.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        /**
         * Progress values are read but not shown.
         */
        protected void onProgressUpdate(Integer... progress) {
            int proStatus = progress[0];
        }

        protected void onPostExecute(Integer result) {
            // Toasts the message in both branches. Only success closes the activity, via the
            // context cast to Activity, and the dialog is dismissed either way.
            super.onPostExecute(result);

            if (result.equals(-1)) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                //do nothing

            } else {

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                ((Activity) context).finish();
            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }

        }

    }
}
