/*
 * Presents and saves a vehicle collateral survey: ownership and vehicle details, the owner's
 * address, a market value with a derived liquidation value, photos kept in a private
 * per-collateral folder, and a geotag shown as a static map. onCreate binds the views, then
 * loadIntentData reads the intent extras and, in edit mode, fills the form from the Agunan stored
 * through DatabaseHelper. Only after that are the popups, lookups and value watchers attached. The
 * save button runs validateForm and then saveAgunanData, which packs the fields into an Agunan.
 * Without a host id the record goes to the local database; with one, PhotoUploadTask runs, and its
 * completion starts AgunanSubmitTask to post the data. Fields such as agunanDir, photoFiles, the
 * coordinate strings and longlatNote are state shared by these callbacks, and agunanDir must be
 * set before any photo listing runs.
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

import id.co.pelsavio.brispot.adapter.PhotoPagerAdapter;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.RegionData;
import id.co.pelsavio.brispot.util.CurrencyTextWatcher;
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
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form activity. PhotoUploadTask, AgunanSubmitTask and MapImageTask are inner classes, so they
 * read and write this activity's fields directly. AgunanSubmitTask, for example, reads the outer
 * tpProd rather than only its own.
 */
public class SurveyAgunanKendaraanActivity extends AppCompatActivity {

    @Bind(R.id.view_pager)
    ViewPager pager;
    @Bind(R.id.alamat_pemilik)
    EditText alamat_pemilik;
    @Bind(R.id.kecamatan)
    EditText kecamatan;
    @Bind(R.id.kode_pos)
    EditText kode_pos;
    @Bind(R.id.kelurahan)
    EditText kelurahan;
    @Bind(R.id.provinsi)
    EditText provinsi;
    @Bind(R.id.kabupaten)
    EditText kabupaten;
    @Bind(R.id.kode_dati2)
    EditText kode_dati2;
    @Bind(R.id.jenis)
    EditText jenis;
    @Bind(R.id.merk)
    EditText merk;
    @Bind(R.id.tipe_agunan)
    EditText tipe_agunan;
    @Bind(R.id.klasifikasi_kendaraan)
    EditText klasifikasi_kendaraan;
    /**
     * Holds the numeric classification id, "1" to "3", which is stored and sent to the server,
     * while klasifikasi_kendaraan shows the matching label.
     */
    @Bind(R.id.id_klasifikasi_kendaraan)
    EditText id_klasifikasi_kendaraan;
    @Bind(R.id.status_agunan)
    EditText status_agunan;
    @Bind(R.id.warna)
    EditText warna;
    @Bind(R.id.no_bukti_kepemilikan)
    EditText no_bukti_kepemilikan;
    @Bind(R.id.tahun_pembuatan)
    EditText tahun_pembuatan;
    @Bind(R.id.no_mesin)
    EditText no_mesin;
    @Bind(R.id.no_chassis)
    EditText no_chassis;
    @Bind(R.id.persentase_nilai_likuidasi)
    EditText persentase_nilai_likuidasi;
    @Bind(R.id.nilai_likuidasi)
    EditText nilai_likuidasi;
    @Bind(R.id.nilai_pasar_wajar)
    EditText nilai_pasar_wajar;
    @Bind(R.id.id_agunan_las)
    EditText id_agunan_las;
    @Bind(R.id.atas_nama)
    EditText atas_nama;
    /**
     * Bound to the tgl_pasangan view id; tapping it opens a SpouseDateFragment picker (see
     * setupDatePicker), and saveAgunanData and validateForm read the same id.
     */
    @Bind(R.id.tgl_pasangan)
    EditText tgl_bukti_kepemilikan;
    @Bind(R.id.deskripsi_agunan)
    EditText deskripsi_agunan;
    /**
     * Checking copies the customer's address into the owner fields and unchecking clears them; the
     * listener is set in bindKtpCheckListener.
     */
    @Bind(R.id.cbSesuai_KTP)
    CheckBox cbSesuai_KTP;
    @Bind(R.id.bCapture)
    Button bfoto;
    @Bind(R.id.simpan)
    Button simpan;
    /**
     * From the id_prakarsa extra; it is the parent folder of every collateral photo folder and the
     * prakarsa key of the saved Agunan.
     */
    String idPrakarsa;

    /**
     * From the id_agunan extra; it names this collateral's photo folder and becomes the local id
     * of the saved record. saveAgunanData turns a null into "".
     */
    String idAgunan;
    /**
     * The value "edit", in any case, makes loadIntentData fill the form from the stored record;
     * any other value, or null, starts a new entry.
     */
    String action;
    String currentPhotoPath = "";
    String photoFileName;
    /**
     * Taken from the nik extra only when id_host is non-empty; each photo upload sends it as the
     * ktp field.
     */
    String nik = "";
    /**
     * Kept so that a run still in progress can be asked to cancel before a new one is started.
     */
    private AgunanSubmitTask agunanSubmitTask;
    private PhotoUploadTask photoUploadTask;
    private NetworkChecker networkChecker;
    DatabaseHelper dbHelper;
    /**
     * Reused across saves; put replaces existing keys, so a second save overwrites every value the
     * first one wrote.
     */
    JSONObject jsonDataAgunan = new JSONObject();
    File photoFile;
    String baseDirPath;
    /**
     * Resolves to the app files folder, then the prakarsa id, then agunan, then the collateral id.
     * mkdirs creates it only when the first photo is written, so listFiles returns null until
     * then.
     */
    File agunanDir;
    /**
     * The save button resets it to true, and every failing check in validateForm sets it to false.
     */
    boolean valid = true;
    /**
     * The field that gets focus after a failed validation; each failing check overwrites it, so
     * the last failure in check order wins.
     */
    View lastInvalidView = null;
    private String agunanTag = "Agunan2";
    private Boolean photoSaved = false;

    @Bind(R.id.pos)
    TextView navigator;
    @Bind(R.id.hapus)
    TextView btnHapus;

    /**
     * The classification, brand and status popups are built once in onCreate; jenisPopup is
     * rebuilt on every classification pick.
     */
    private ListPopupWindow klasifikasiPopup;
    private ListPopupWindow merkPopup;
    private ListPopupWindow jenisPopup;
    private ListPopupWindow statusPopup;
    /**
     * Replaced on every refreshPhotoPager call; updatePageIndicator reads its page count.
     */
    PhotoPagerAdapter photoAdapter;
    /**
     * idLokal and prakarsaSaved are copies of idAgunan and idPrakarsa taken at save time for the
     * Agunan constructor.
     */
    String idLokal;

    /**
     * klasifikasiOptions, klasifikasiPercentOptions and klasifikasiIdOptions are parallel arrays:
     * index i gives a label, its maximum liquidation percentage and its id. For example, "Motor
     * Baru" at index 2 has cap "75" and id "3", and id "3" is also what limits the jenis list to
     * motorcycles.
     */
    private String[] klasifikasiOptions = {"Mobil Baru", "Mobil Bekas", "Motor Baru"};
    private String[] klasifikasiPercentOptions = {"80", "80", "75"};
    private String[] klasifikasiIdOptions = {"1", "2", "3"};
    private String[] merkOptions = {"Toyota", "Suzuki", "Mitsubishi", "Daihatsu", "Honda", "Nissan", "Isuzu", "Mercedes Benz", "BMW", "Peugeot", "Yamaha", "Kawasaki", "Bajaj", "Lainnya"};
    /**
     * Empty until a classification is picked; setupKlasifikasiPopup then replaces it and rebuilds
     * the jenis popup from it.
     */
    private String[] jenisOptions = {};
    /**
     * The first entry is the default that initStatusDefault writes into the status field.
     */
    private String[] statusOptions = {"TERSEDIA", "INDENT"};
    /**
     * Shown in the type field by initTipeAgunan; saveAgunanData overwrites it with whatever that
     * field holds.
     */
    String tipeAgunan = "KENDARAAN";
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView longlatNoteView;
    private Button lokasiButton;
    private ImageView mapView;
    private ProgressBar loader;
    /**
     * Starting coordinates handed to LocationHelper and written as the source values of the first
     * history entry. Nothing in this class changes them from "".
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Mirror the text of latitudeView and longitudeView. The longitude watchers copy both views,
     * and the map-picker result sets them directly; saveAgunanData stores these values.
     */
    private String latitudeValue = "";
    private String longitudeValue = "";
    /**
     * JSON array text holding the coordinate history that buildLocationJson builds, or the stored
     * longlat_note in edit mode. It is saved as longlat_note and sent to the server as desc.
     */
    private String longlatNote = "";
    private String lastUpdate = "";
    String prakarsaSaved;
    PersonalData customerData;
    /**
     * Latest listing of agunanDir, null while the folder does not exist; the photo button uses
     * that null to skip its count check.
     */
    private File[] photoFiles;
    /**
     * The fields from here on are snapshots of each form field, taken by saveAgunanData just
     * before the JSON is built.
     */
    String atasNama;
    String deskripsiAgunan;
    String idAgunanLas;
    String tglBuktiKepemilikan;
    String klasifikasiKendaraan;
    String idKlasifikasiKendaraan;
    String merkKendaraan;
    String jenisKendaraan;
    String statusAgunan;
    String warnaKendaraan;
    String tahunPembuatan;
    String noMesin;
    String noChassis;
    String noBuktiKepemilikanText;
    String alamatPemilikText;
    String kodePosText;
    String kodeDati2Text;
    String provinsiText;
    String kabupatenText;
    String kecamatanText;
    String kelurahanText;
    String persentaseLikuidasiText;
    String nilaiLikuidasiText;
    String nilaiPasarWajarText;
    /**
     * Becomes non-empty only from a non-empty id_host extra, and then routes saving through
     * PhotoUploadTask and AgunanSubmitTask instead of the local database.
     */
    String idHost = "";
    /**
     * Sent as tp_produk by AgunanSubmitTask, which reads this outer field rather than its own
     * tpProd.
     */
    String tpProd = "";
    /**
     * Prefix of every photo file name, which has the form kategori-millis.jpg.
     */
    String kategoriAgunan;
    Agunan collateral;
    private Uri photoUri;
    private Bitmap photoBitmap;
    Date createdDate;
    /**
     * The page refreshPhotoPager moves the pager to; no code in this class assigns it, so each
     * refresh returns to the first photo.
     */
    private int currentPage;
    private int pageIndexValue = 0;
    /**
     * Location object saved with the record. In edit mode it is replaced by the stored one, and
     * saveAgunanData rewrites its four keys in place.
     */
    JSONObject jsonLocation = new JSONObject();

    /**
     * The call order matters here. initStatusDefault runs before loadIntentData, so a stored
     * status replaces the default, and loadIntentData must set agunanDir before refreshPhotoPager
     * lists it. initTipeAgunan runs after loadIntentData, so the type field shows the fixed value
     * even for an edited record. The two value watchers are attached last, so the numbers filled
     * in edit mode appear as stored, without recomputation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_agunan_kendaraan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Agunan");
        // Every bound field is null until this call, so all setup that touches views comes after
        // it.
        ButterKnife.bind(this);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        networkChecker = new NetworkChecker(this);

        createdDate = new Date();
        // These views are looked up by id rather than bound, so they are also ready only after
        // setContentView.
        latitudeView = (TextView) findViewById(R.id.vlatitude);
        longitudeView = (TextView) findViewById(R.id.vlongitude);
        longlatNoteView = (TextView) findViewById(R.id.longlat_override_note);
        mapView = (ImageView) findViewById(R.id.mapView);
        lokasiButton = (Button) findViewById(R.id.tag_lokasi);
        loader = (ProgressBar) findViewById(R.id.loader);

        photoFiles = null;

        initStatusDefault();
        loadIntentData();
        refreshPhotoPager();

        setupKlasifikasiPopup();
        initTipeAgunan();
        setupMerkPopup();
        setupStatusPopup();
        setupPostalLookup();

        setupDatePicker();
        setupPhotoButton();
        setupDeletePhotoButton();
        setupSaveButton();
        setupNilaiPasarWatcher();
        setupLikuidasiWatcher();
        lokasiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (networkChecker.isNetworkConnected()) {
                    Intent intent = new Intent(SurveyAgunanKendaraanActivity.this, MapsActivity.class);
                    // Request code 222 is matched in onActivityResult, which reads the picked
                    // latitude and longitude from the result extras.
                    startActivityForResult(intent, 222);
                } else {
                    Toast.makeText(SurveyAgunanKendaraanActivity.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // A second watcher on longitudeView. The one from setupLocationWatcher, attached earlier
        // inside loadIntentData, also fires on every change. Only this one appends a history
        // entry.
        longitudeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both views are read on a longitude change, which is why every caller sets
                // latitude before longitude.
                latitudeValue = latitudeView.getText().toString();
                longitudeValue = longitudeView.getText().toString();
                // Appends one entry to longlatNote on every longitude change after onCreate has
                // finished, including each result from the map picker.
                longlatNote = buildLocationJson();
                // Hides the progress spinner once coordinates have arrived.
                loader.setVisibility(View.GONE);
                networkChecker = new NetworkChecker(SurveyAgunanKendaraanActivity.this);
                if (networkChecker.isNetworkConnected()) {
                    loadStaticMap();
                } else {
                    Toast.makeText(SurveyAgunanKendaraanActivity.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Checking copies seven address fields from customerData, which loadIntentData loads for
     * idPrakarsa; if no PersonalData was found, checking leaves the fields as they are. Unchecking
     * clears all seven, including any values the user typed.
     */
    void bindKtpCheckListener() {
        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (customerData != null) {
                        alamat_pemilik.setText(customerData.getAlamat());
                        kode_pos.setText(customerData.getKodePos());
                        provinsi.setText(customerData.getProvinsi());
                        kabupaten.setText(customerData.getKabupaten());
                        kecamatan.setText(customerData.getKecamatan());
                        kelurahan.setText(customerData.getKelurahan());
                        kode_dati2.setText(customerData.getKodeDati2());
                    }
                } else {
                    alamat_pemilik.setText("");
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
     * Reads the extras, builds agunanDir, loads the customer data, and wires the pager, the KTP
     * checkbox and the location watcher. id_host is adopted only when present and non-empty,
     * together with tp_prod and nik; otherwise idHost stays "" and saving is local. In edit mode
     * the stored fields are copied into the form in order. A missing JSON key throws
     * JSONException, which stops the copy at that key and shows a toast.
     */
    void loadIntentData() {
        dbHelper = new DatabaseHelper(this);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            idPrakarsa = b.getString("id_prakarsa");
            idAgunan = b.getString("id_agunan");
            action = b.getString("action");
            if (b.getString("id_host") != null) {
                if (!b.getString("id_host").equalsIgnoreCase("")) {
                    idHost = b.getString("id_host");
                    tpProd = b.getString("tp_prod");
                    nik = b.getString("nik");
                }
            }
            kategoriAgunan = b.getString("kategori_agunan");
            baseDirPath = getApplicationContext().getFilesDir().toString() + "/BRISpot";
            // With idPrakarsa P1 and idAgunan A7, this collateral's photos live in the agunan/A7
            // folder under the P1 folder of the app's files area.
            agunanDir = new File(baseDirPath + "/" + idPrakarsa + "/agunan/" + idAgunan + "/");
            customerData = dbHelper.getPersonalData(idPrakarsa);
            refreshPhotoPager();
            setupPagerListener();
            bindKtpCheckListener();
        }

        // Attached before the edit branch, so setting the stored longitude below already triggers
        // a map load.
        setupLocationWatcher();

        // Calling equalsIgnoreCase on the literal keeps a null action on the new-entry branch
        // instead of throwing.
        if ("edit".equalsIgnoreCase(action)) {
            dbHelper = new DatabaseHelper(this);
            // getAgunan returning null for an unknown id skips the whole fill, leaving the form at
            // its defaults.
            collateral = dbHelper.getAgunan(idAgunan);
            if (collateral != null) {
                JSONObject json = collateral.getDataAgunan();
                try {
                    id_agunan_las.setText(collateral.getIdAgunanLas());
                    tipe_agunan.setText(collateral.getTipeAgunan());
                    deskripsi_agunan.setText(collateral.getDeskripsiAgunan());
                    atas_nama.setText(collateral.getAtasNama());
                    tgl_bukti_kepemilikan.setText(json.getString("tgl_bukti_kepemilikan"));
                    id_klasifikasi_kendaraan.setText(json.getString("id_klasifikasi_kendaraan"));
                    // Ids 1 to 3 map to klasifikasiOptions at index id minus 1; any other number
                    // leaves the label untouched, and an empty id clears it.
                    if(!json.getString("id_klasifikasi_kendaraan").equalsIgnoreCase("")){
                        switch (Integer.parseInt(json.getString("id_klasifikasi_kendaraan"))) {
                            case 1:
                                klasifikasi_kendaraan.setText(klasifikasiOptions[0]);
                                break;
                            case 2:
                                klasifikasi_kendaraan.setText(klasifikasiOptions[1]);
                                break;
                            case 3:
                                klasifikasi_kendaraan.setText(klasifikasiOptions[2]);
                                break;
                            default:
                                break;
                        }
                    }else{
                        klasifikasi_kendaraan.setText("");
                    }

                    merk.setText(json.getString("merk"));
                    jenis.setText(json.getString("jenis"));
                    status_agunan.setText(json.getString("status_agunan"));
                    warna.setText(json.getString("warna"));
                    tahun_pembuatan.setText(json.getString("tahun_pembuatan"));
                    no_mesin.setText(json.getString("no_mesin"));
                    no_chassis.setText(json.getString("no_chassis"));
                    no_bukti_kepemilikan.setText(json.getString("no_bukti_kepemilikan"));
                    alamat_pemilik.setText(json.getString("alamat_pemilik"));
                    // The region fields come from the RegionData looked up by kode_dati2, not from
                    // the stored strings. An empty or unknown code leaves them unchanged.
                    if(!(json.getString("kode_dati2").equalsIgnoreCase("")) ){
                        RegionData regionData = dbHelper.getRegionData(json.getString("kode_dati2"));
                        if(regionData!=null) {
                            kode_pos.setText(regionData.getKodePos());
                            provinsi.setText(regionData.getProvinsi());
                            kabupaten.setText(regionData.getKabupaten());
                            kode_dati2.setText(json.getString("kode_dati2"));
                            kecamatan.setText(regionData.getKecamatan());
                            kelurahan.setText(regionData.getKelurahan());
                        }
                    }
                    // formatNumber adds thousands separators, so "120000000" becomes
                    // "120,000,000". The watchers that recompute nilai_likuidasi are not attached
                    // yet, so the stored liquidation value is shown as is.
                    persentase_nilai_likuidasi.setText(formatNumber(json.getString("persentase_nilai_likuidasi")));
                    nilai_likuidasi.setText(formatNumber(json.getString("nilai_likuidasi")));

                    nilai_pasar_wajar.setText(formatNumber(json.getString("nilai_pasar_wajar")));
                    // A non-empty flag_pic locks every data field and the save button; the photo
                    // capture and delete controls stay enabled.
                    if (json.has("flag_pic") && !json.getString("flag_pic").equalsIgnoreCase("")) {
                        id_agunan_las.setEnabled(false);
                        tipe_agunan.setEnabled(false);
                        deskripsi_agunan.setEnabled(false);
                        atas_nama.setEnabled(false);
                        tgl_bukti_kepemilikan.setEnabled(false);
                        id_klasifikasi_kendaraan.setEnabled(false);
                        klasifikasi_kendaraan.setEnabled(false);
                        merk.setEnabled(false);
                        jenis.setEnabled(false);
                        status_agunan.setEnabled(false);
                        warna.setEnabled(false);
                        tahun_pembuatan.setEnabled(false);
                        no_mesin.setEnabled(false);
                        no_chassis.setEnabled(false);
                        no_bukti_kepemilikan.setEnabled(false);
                        alamat_pemilik.setEnabled(false);
                        kode_pos.setEnabled(false);
                        provinsi.setEnabled(false);
                        kabupaten.setEnabled(false);
                        kode_dati2.setEnabled(false);
                        kecamatan.setEnabled(false);
                        kelurahan.setEnabled(false);
                        persentase_nilai_likuidasi.setEnabled(false);
                        nilai_likuidasi.setEnabled(false);
                        nilai_pasar_wajar.setEnabled(false);
                        cbSesuai_KTP.setEnabled(false);
                        simpan.setEnabled(false);
                    }
                    // An absent or empty stored location starts a fresh fetch; otherwise the
                    // stored coordinates and history are restored. Setting longitude fires
                    // setupLocationWatcher's watcher, which loads the map, and longlatNote is
                    // assigned afterwards, so the stored history is kept unchanged.
                    if (collateral.getLocation() != null) {
                        if (collateral.getLocation().toString().equalsIgnoreCase("{}") || collateral.getLocation().toString().equalsIgnoreCase("")) {
                            fetchLocation();
                        } else {
                            // jsonLocation now holds the stored object, and saveAgunanData later
                            // overwrites its keys in place.
                            jsonLocation = collateral.getLocation();
                            latitudeView.setText(jsonLocation.getString("latitude"));
                            longitudeView.setText(jsonLocation.getString("longitude"));
                            longlatNote = jsonLocation.getString("longlat_note");
                            loader.setVisibility(View.GONE);
                        }

                    } else {
                        fetchLocation();
                    }

                } catch (JSONException ex) {

                    Toast.makeText(this, "Kesalahan : " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // A new entry gets its coordinates through fetchLocation.
            Toast.makeText(this, "Buat Baru", Toast.LENGTH_LONG).show();
            fetchLocation();
        }

    }

    /**
     * Tapping kode_pos opens an ItemSearchDialog that is handed the postal-code field and the five
     * region fields.
     */
    void setupPostalLookup() {
        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemSearchDialog searchDialog = new ItemSearchDialog(SurveyAgunanKendaraanActivity.this, kode_pos, provinsi, kabupaten, kecamatan, kelurahan, kode_dati2);
                searchDialog.show();
            }
        });
    }

    void setupDatePicker() {
        tgl_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getSupportFragmentManager();
                SpouseDateFragment fragment = new SpouseDateFragment();
                fragment.show(manager, "date picker");
            }
        });

    }


    /**
     * valid is reset before each attempt because validateForm only ever sets it to false. Any
     * exception from validation or saving is shown as a toast.
     */
    void setupSaveButton() {
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    valid = true;
                    validateForm();
                    if (valid) {
                        saveAgunanData();
                    }
                } catch (Exception ex) {
                    Toast.makeText(SurveyAgunanKendaraanActivity.this, "Error " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * When photoFiles is null, meaning no folder yet, the camera opens without a count check;
     * otherwise the folder is listed again and a sixth file is refused. Every entry in the folder
     * counts toward the limit of five.
     */
    void setupPhotoButton() {
        bfoto.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if (photoFiles != null) {
                    photoFiles = agunanDir.listFiles();
                    if (photoFiles.length < 5) {
                        launchCamera();
                    } else {
                        Toast.makeText(SurveyAgunanKendaraanActivity.this, "Foto agunan kendaraan tidak boleh lebih dari 5 buah", Toast.LENGTH_LONG).show();
                    }

                } else {
                    launchCamera();
                }
            }
        });
    }

    /**
     * After confirmation, the pager's current page is resolved to a file through getPhotoFileAt.
     * deletePhotoFile refreshes the pager on success, and the pager is refreshed again here in
     * either case.
     */
    void setupDeletePhotoButton() {
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SurveyAgunanKendaraanActivity.this);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Hapus Foto Agunan");
                alertBuilder.setMessage("Anda yakin ingin menghapus foto ini?");
                alertBuilder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File photoFile = getPhotoFileAt(pager.getCurrentItem());
                        if (photoFile != null) {
                            if (deletePhotoFile(photoFile)) {
                                refreshPhotoPager();
                                Toast.makeText(SurveyAgunanKendaraanActivity.this, "Berhasil menghapus foto", Toast.LENGTH_LONG).show();
                            } else {
                                refreshPhotoPager();
                                Toast.makeText(SurveyAgunanKendaraanActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SurveyAgunanKendaraanActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                alertBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertBuilder.create().show();
            }
        });
    }

    /**
     * Keeps the dot indicator in step with swipes; scroll events are ignored.
     */
    void setupPagerListener() {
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

    void initStatusDefault() {
        status_agunan.setText(statusOptions[0]);
    }

    /**
     * Strips commas, parses a double and formats again with English grouping, which keeps at most
     * three fraction digits. For example, "1234567.891" gives "1,234,567.891" and "12.34567" gives
     * "12.346". An empty string gives "0", and non-numeric text throws NumberFormatException.
     */
    String formatNumber(String numberString) {
        String formatedNumber;
        if (!numberString.equalsIgnoreCase("")) {
            formatedNumber = NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble(numberString.replace(",", "")));
        } else {
            formatedNumber = NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble("0.0"));
        }
        return formatedNumber;
    }

    /**
     * Caps the percentage field by matching the classification label against klasifikasiOptions;
     * "Mobil Bekas" installs NumericRangeFilter("0", "80"). An empty classification installs the
     * range "0" to "0", and a label not in the list leaves the current filters in place.
     * setFilters replaces every filter the field had.
     */
    void applyLikuidasiFilter(EditText view) {
        EditText persentaseView = (EditText) findViewById(R.id.persentase_nilai_likuidasi);

        if (!view.getText().toString().equalsIgnoreCase("")) {
            String selectedKategori = view.getText().toString();
            for (int i = 0; i < klasifikasiOptions.length; i++) {
                if (selectedKategori.equalsIgnoreCase(klasifikasiOptions[i])) {
                    persentaseView.setFilters(new InputFilter[]{new NumericRangeFilter("0", klasifikasiPercentOptions[i])});
                }
            }
        } else {
            persentaseView.setFilters(new InputFilter[]{new NumericRangeFilter("0", "0")});
        }
    }

    /**
     * Liquidation value is market value times percentage divided by 100. Both are read with commas
     * removed, and empty fields count as 0; for example, "150,000,000" at "80" gives
     * "120,000,000". The emptiness check reads nilai_pasar_wajar while the parse reads targetView;
     * every caller passes nilai_pasar_wajar, so the two agree.
     */
    void updateNilaiLikuidasi(EditText targetView, EditText percentView) {
        Double nilai_pasar = 0.0;
        Double persentase = 0.0;
        if (!nilai_pasar_wajar.getText().toString().equalsIgnoreCase("")) {
            nilai_pasar = Double.parseDouble(targetView.getText().toString().replace(",", ""));
        }
        if (!percentView.getText().toString().equalsIgnoreCase("")) {
            persentase = Double.parseDouble(percentView.getText().toString().replace(",", ""));
        }

        nilai_likuidasi.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format((nilai_pasar * persentase) / 100));

    }

    /**
     * On every percentage change, the cap is re-applied from the current classification and the
     * liquidation value is recomputed.
     */
    void setupLikuidasiWatcher() {
        EditText persentaseView = (EditText) findViewById(R.id.persentase_nilai_likuidasi);
        persentaseView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." would make Double.parseDouble throw, so it is ignored until a digit
                // follows.
                if (s.toString().equals(".")) return;
                applyLikuidasiFilter(klasifikasi_kendaraan);
                updateNilaiLikuidasi(nilai_pasar_wajar, persentase_nilai_likuidasi);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * The anonymous subclass overrides all three TextWatcher callbacks without calling super, so
     * only the logic below runs. Each change re-applies the cap, recomputes the liquidation value
     * and, when the text has no decimal point, rewrites it with grouping.
     */
    void setupNilaiPasarWatcher() {
        EditText nilaiPasarView = (EditText) findViewById(R.id.nilai_pasar_wajar);
        nilaiPasarView.addTextChangedListener(new CurrencyTextWatcher(nilaiPasarView) {

            boolean skipChange = false;
            String formated = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, final int before, int count) {
                if (s.toString().equals(".")) return;
                // setText below re-enters this watcher; the flag skips that nested call
                if (skipChange) {
                    skipChange = false;
                } else {
                    skipChange = true;
                    applyLikuidasiFilter(klasifikasi_kendaraan);
                    updateNilaiLikuidasi(nilai_pasar_wajar, persentase_nilai_likuidasi);

                    if (!nilai_pasar_wajar.getText().toString().equalsIgnoreCase("")) {
                        // Formatting keeps at most three fraction digits, like formatNumber.
                        formated = NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble(nilai_pasar_wajar.getText().toString().replace(",", "")));
                    } else {
                        formated = "0";
                    }
                    // Text that holds a decimal point is left as typed, so decimals can be entered.
                    if (nilai_pasar_wajar.getText().toString().contains(".")) {
                        skipChange = false;
                    } else {
                        // For example, typing "1234567" is rewritten to "1,234,567" with the
                        // cursor at the end.
                        nilai_pasar_wajar.setText(formated);
                        nilai_pasar_wajar.setSelection(formated.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Maps a pager position to a file by listing agunanDir again and indexing the names. The
     * result matches the pager only while the folder's contents and listing order are the same as
     * when refreshPhotoPager built the adapter. Returns null when the folder is missing or empty,
     * or when idPrakarsa is empty.
     */
    File getPhotoFileAt(int position) {
        File targetFile = null;
        String[] fileNames = new String[1];
        photoFiles = agunanDir.listFiles();

        if (photoFiles != null) {
            if (!(idPrakarsa.equalsIgnoreCase("")))
                if (photoFiles.length > 0) {
                    fileNames = new String[photoFiles.length];
                    int index = 0;
                    for (File photoF : photoFiles) {
                        fileNames[index] = photoF.getName();
                        index = index + 1;
                    }
                    targetFile = new File(agunanDir, fileNames[position]);
                }
        }
        Toast.makeText(SurveyAgunanKendaraanActivity.this,"Target File : "+agunanDir+"/"+fileNames[position],Toast.LENGTH_LONG).show();
        return targetFile;
    }

    /**
     * Rebuilds the adapter from a fresh listing instead of updating the old one, then redraws the
     * indicator. The delete link is hidden only when the folder does not exist; an existing empty
     * folder still shows it.
     */
    void refreshPhotoPager() {
        photoAdapter = null;
        photoFiles = null;
        pager.destroyDrawingCache();
        photoFiles = agunanDir.listFiles();
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoFiles, agunanDir);
        pager.setAdapter(photoAdapter);
        pager.setCurrentItem(currentPage);
        photoAdapter.notifyDataSetChanged();
        updatePageIndicator();

        if (photoFiles == null) {
            btnHapus.setVisibility(View.GONE);
        } else {
            btnHapus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both branches send the capture to the same fixed DCIM file under request code 101. On API 23
     * and above without camera permission, it only asks for the permission.
     * onRequestPermissionsResult does not resume for that request, so the user taps the button
     * again.
     */
    @TargetApi(23)
    private void launchCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM);
                // Because the file name is fixed, each capture overwrites the previous temporary
                // file, which onActivityResult deletes after copying.
                photoUri = Uri.fromFile(new File(mediaStorageDir,
                        "CameraContentDemo" + ".jpeg"));
                // EXTRA_OUTPUT makes the camera write the full-size image to photoUri rather than
                // return a small thumbnail in the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 101);
            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            photoUri = Uri.fromFile(new File(mediaStorageDir,
                    "CameraContentDemo" + ".jpeg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 101);
        }
    }

    private void setupStatusPopup() {
        // ListPopupWindow requires an anchor view for positioning, similar to popup menu
        statusPopup = new ListPopupWindow(this);

        // We need to specify an adapter for the ListPopupWindow to populate list contents.
        // It can accept any @ListAdapter, so you can pass in whatever suitable for your case
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.lsit_item, statusOptions);
        statusPopup.setAdapter(adapter);
        statusPopup.setAnchorView(status_agunan);
        statusPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        // The height is in pixels, so longer lists scroll inside the popup.
        statusPopup.setHeight(500);
        statusPopup.setModal(true);

        statusPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes statusOptions directly, because the adapter shows
                // that array in order.
                status_agunan.setText(statusOptions[i]);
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

    private void setupMerkPopup() {
        // ListPopupWindow requires an anchor view for positioning, similar to popup menu
        merkPopup = new ListPopupWindow(this);

        // We need to specify an adapter for the ListPopupWindow to populate list contents.
        // It can accept any @ListAdapter, so you can pass in whatever suitable for your case
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.lsit_item, merkOptions);
        merkPopup.setAdapter(adapter);
        merkPopup.setAnchorView(merk);
        merkPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        merkPopup.setHeight(500);
        merkPopup.setModal(true);

        merkPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                merk.setText(merkOptions[i]);
                merkPopup.dismiss();
            }
        });

        merk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merkPopup.show();
            }
        });
    }

    private void initTipeAgunan() {
        tipe_agunan.setText(tipeAgunan);
    }

    /**
     * Picking a classification sets the label and its id and chooses the jenis list: id "3" gives
     * only "Sepeda Motor", and the others give the five car body types. It then builds a new jenis
     * popup and clears jenis and merk. The percentage is not cleared; the new cap takes effect on
     * its next change.
     */
    private void setupKlasifikasiPopup() {
        // ListPopupWindow requires an anchor view for positioning, similar to popup menu
        klasifikasiPopup = new ListPopupWindow(this);

        // We need to specify an adapter for the ListPopupWindow to populate list contents.
        // It can accept any @ListAdapter, so you can pass in whatever suitable for your case
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.lsit_item, klasifikasiOptions);
        klasifikasiPopup.setAdapter(adapter);
        klasifikasiPopup.setAnchorView(klasifikasi_kendaraan);
        klasifikasiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        klasifikasiPopup.setHeight(500);
        klasifikasiPopup.setModal(true);

        klasifikasiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                klasifikasi_kendaraan.setText(klasifikasiOptions[i]);
                id_klasifikasi_kendaraan.setText(klasifikasiIdOptions[i]);
                klasifikasiPopup.dismiss();
                if (klasifikasiIdOptions[i].equalsIgnoreCase("3")) {
                    jenisOptions = new String[]{"Sepeda Motor"};
                } else {
                    jenisOptions = new String[]{"Minibus", "Sedan", "SUV", "Niaga/Komersial", "Lainnya"};
                }
                setupJenisPopup();
                jenis.setText("");
                merk.setText("");
            }
        });

        klasifikasi_kendaraan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                klasifikasiPopup.show();
            }
        });
    }

    /**
     * Runs on every classification pick, so each call replaces the popup and the click listener on
     * jenis with ones built from the current jenisOptions. Until the first pick in a session,
     * jenis has no click listener, even for an edited record.
     */
    private void setupJenisPopup() {
        // ListPopupWindow requires an anchor view for positioning, similar to popup menu
        jenisPopup = new ListPopupWindow(this);

        // We need to specify an adapter for the ListPopupWindow to populate list contents.
        // It can accept any @ListAdapter, so you can pass in whatever suitable for your case
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.lsit_item, jenisOptions);
        jenisPopup.setAdapter(adapter);
        jenisPopup.setAnchorView(jenis);
        jenisPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        jenisPopup.setHeight(500);
        jenisPopup.setModal(true);

        jenisPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                jenis.setText(jenisOptions[i]);
                jenisPopup.dismiss();
            }
        });

        jenis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jenisPopup.show();
            }
        });
    }


    /**
     * The action-bar up arrow closes the form without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean action = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            action = true;
        } else {
            action = super.onOptionsItemSelected(item);
        }
        return action;
    }

    /**
     * Reads every field by view id, which gives the same views as the bound fields. It strips
     * commas from the three money fields, so "120,000,000" becomes "120000000", and builds the
     * Agunan from the data JSON and the location JSON. Without a host id, the record is updated if
     * countAgunan finds its id and inserted otherwise, and the activity finishes. With a host id,
     * nothing is stored locally here and PhotoUploadTask takes over.
     */
    private void saveAgunanData() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        long stat = 0;
        // A new record arrives without an id extra; "" is then used as its local id and for the
        // count lookup.
        if (idAgunan == null) {
            idAgunan = "";
        }

        try {
            idLokal = idAgunan;
            prakarsaSaved = idPrakarsa;
            tipeAgunan = ((EditText) findViewById(R.id.tipe_agunan)).getText().toString();
            deskripsiAgunan = ((EditText) findViewById(R.id.deskripsi_agunan)).getText().toString();
            atasNama = ((EditText) findViewById(R.id.atas_nama)).getText().toString();
            idAgunanLas = ((EditText) findViewById(R.id.id_agunan_las)).getText().toString();
            tglBuktiKepemilikan = ((EditText) findViewById(R.id.tgl_pasangan)).getText().toString();
            klasifikasiKendaraan = ((EditText) findViewById(R.id.klasifikasi_kendaraan)).getText().toString();
            idKlasifikasiKendaraan = ((EditText) findViewById(R.id.id_klasifikasi_kendaraan)).getText().toString();
            merkKendaraan = ((EditText) findViewById(R.id.merk)).getText().toString();
            jenisKendaraan = ((EditText) findViewById(R.id.jenis)).getText().toString();
            statusAgunan = ((EditText) findViewById(R.id.status_agunan)).getText().toString();
            warnaKendaraan = ((EditText) findViewById(R.id.warna)).getText().toString();
            tahunPembuatan = ((EditText) findViewById(R.id.tahun_pembuatan)).getText().toString();
            noMesin = ((EditText) findViewById(R.id.no_mesin)).getText().toString();
            noChassis = ((EditText) findViewById(R.id.no_chassis)).getText().toString();
            noBuktiKepemilikanText = ((EditText) findViewById(R.id.no_bukti_kepemilikan)).getText().toString();
            alamatPemilikText = ((EditText) findViewById(R.id.alamat_pemilik)).getText().toString();
            kodePosText = ((EditText) findViewById(R.id.kode_pos)).getText().toString();
            kodeDati2Text = ((EditText) findViewById(R.id.kode_dati2)).getText().toString();
            provinsiText = ((EditText) findViewById(R.id.provinsi)).getText().toString();
            kabupatenText = ((EditText) findViewById(R.id.kabupaten)).getText().toString();
            kecamatanText = ((EditText) findViewById(R.id.kecamatan)).getText().toString();
            kelurahanText = ((EditText) findViewById(R.id.kelurahan)).getText().toString();
            persentaseLikuidasiText = ((EditText) findViewById(R.id.persentase_nilai_likuidasi)).getText().toString().replace(",", "");
            nilaiLikuidasiText = ((EditText) findViewById(R.id.nilai_likuidasi)).getText().toString().replace(",", "");
            nilaiPasarWajarText = ((EditText) findViewById(R.id.nilai_pasar_wajar)).getText().toString().replace(",", "");

            jsonDataAgunan.put("tgl_bukti_kepemilikan", tglBuktiKepemilikan);
            jsonDataAgunan.put("klasifikasi_kendaraan", klasifikasiKendaraan);
            jsonDataAgunan.put("id_klasifikasi_kendaraan", idKlasifikasiKendaraan);
            jsonDataAgunan.put("merk", merkKendaraan);
            jsonDataAgunan.put("jenis", jenisKendaraan);
            jsonDataAgunan.put("status_agunan", statusAgunan);
            jsonDataAgunan.put("warna", warnaKendaraan);
            jsonDataAgunan.put("tahun_pembuatan", tahunPembuatan);
            jsonDataAgunan.put("no_mesin", noMesin);
            jsonDataAgunan.put("no_chassis", noChassis);
            jsonDataAgunan.put("no_chassis", noChassis);
            jsonDataAgunan.put("no_bukti_kepemilikan", noBuktiKepemilikanText);
            jsonDataAgunan.put("alamat_pemilik", alamatPemilikText);
            jsonDataAgunan.put("kode_pos", kodePosText);
            jsonDataAgunan.put("kode_dati2", kodeDati2Text);
            jsonDataAgunan.put("provinsi", provinsiText);
            jsonDataAgunan.put("kabupaten", kabupatenText);
            jsonDataAgunan.put("kecamatan", kecamatanText);
            jsonDataAgunan.put("kelurahan", kelurahanText);
            jsonDataAgunan.put("persentase_nilai_likuidasi", persentaseLikuidasiText);
            jsonDataAgunan.put("nilai_likuidasi", nilaiLikuidasiText);
            jsonDataAgunan.put("nilai_pasar_wajar", nilaiPasarWajarText);

            // latitudeValue and longitudeValue come either from the views through the watchers or
            // from the map-picker result.
            jsonLocation.put("latitude", latitudeValue);
            jsonLocation.put("longitude", longitudeValue);
            jsonLocation.put("longlat_note", longlatNote);
            jsonLocation.put("last_update", lastUpdate);
            collateral = new Agunan(idLokal, prakarsaSaved, idAgunanLas, tipeAgunan, atasNama, deskripsiAgunan, jsonDataAgunan, jsonLocation);
            if (idHost.equalsIgnoreCase("")) {
                if (dbHelper.countAgunan(idAgunan) > 0) {
                    stat = dbHelper.updateAgunan(collateral);
                    finish();
                } else {
                    dbHelper.insertAgunan(collateral);
                    finish();
                }

                // stat is set only by the update, so an insert reports 0; the toast still shows
                // after finish.
                Toast.makeText(this, "Simpan Data Agunan stat :" + stat, Toast.LENGTH_SHORT).show();
            } else {
                // A still-running upload is asked to cancel before a new one starts.
                if (photoUploadTask != null && photoUploadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    photoUploadTask.cancel(true);
                }
                // Starts the photo upload, which then sends the data, as in the other collateral forms.
                photoUploadTask = (PhotoUploadTask) new PhotoUploadTask(this, idPrakarsa, idAgunan, idHost, nik, collateral).execute();
            }


        } catch (JSONException ex) {
            Toast.makeText(this, "Exception : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears old errors, then marks every empty required field. lastInvalidView is overwritten by
     * each failure, so focus goes to the last failing field in check order, not the first.
     */
    private void validateForm() {
        ((EditText) findViewById(R.id.tipe_agunan)).setError(null);
        ((EditText) findViewById(R.id.deskripsi_agunan)).setError(null);
        ((EditText) findViewById(R.id.atas_nama)).setError(null);
        ((EditText) findViewById(R.id.id_agunan_las)).setError(null);
        ((EditText) findViewById(R.id.tgl_pasangan)).setError(null);
        ((EditText) findViewById(R.id.klasifikasi_kendaraan)).setError(null);
        ((EditText) findViewById(R.id.merk)).setError(null);
        ((EditText) findViewById(R.id.jenis)).setError(null);
        ((EditText) findViewById(R.id.status_agunan)).setError(null);
        ((EditText) findViewById(R.id.warna)).setError(null);
        ((EditText) findViewById(R.id.tahun_pembuatan)).setError(null);
        ((EditText) findViewById(R.id.no_mesin)).setError(null);
        ((EditText) findViewById(R.id.no_chassis)).setError(null);
        ((EditText) findViewById(R.id.alamat_pemilik)).setError(null);
        ((EditText) findViewById(R.id.kode_pos)).setError(null);
        ((EditText) findViewById(R.id.kode_dati2)).setError(null);
        ((EditText) findViewById(R.id.provinsi)).setError(null);
        ((EditText) findViewById(R.id.kabupaten)).setError(null);
        ((EditText) findViewById(R.id.kecamatan)).setError(null);
        ((EditText) findViewById(R.id.kelurahan)).setError(null);
        ((EditText) findViewById(R.id.persentase_nilai_likuidasi)).setError(null);
        ((EditText) findViewById(R.id.nilai_likuidasi)).setError(null);
        ((EditText) findViewById(R.id.nilai_pasar_wajar)).setError(null);

        // Every check runs, in form order, so all empty fields show their errors at once.
        if (TextUtils.isEmpty(tipe_agunan.getText().toString())) {
            tipe_agunan.setError("Tipe Agunan harus diisi");
            lastInvalidView = tipe_agunan;
            valid = false;
        }
        if (TextUtils.isEmpty(deskripsi_agunan.getText().toString())) {
            deskripsi_agunan.setError("Deskripsi Agunan harus diisi");
            lastInvalidView = deskripsi_agunan;
            valid = false;
        }
        if (TextUtils.isEmpty(atas_nama.getText().toString())) {
            atas_nama.setError("Atas Nama harus diisi");
            lastInvalidView = atas_nama;
            valid = false;
        }

        if (TextUtils.isEmpty(tgl_bukti_kepemilikan.getText().toString())) {
            tgl_bukti_kepemilikan.setError("Tanggal Bukti Kepemilikan harus diisi");
            lastInvalidView = tgl_bukti_kepemilikan;
            valid = false;
        }

        if (TextUtils.isEmpty(klasifikasi_kendaraan.getText().toString())) {
            klasifikasi_kendaraan.setError("Klasifikasi kendaraan harus diisi");
            lastInvalidView = klasifikasi_kendaraan;
            valid = false;
        }

        if (TextUtils.isEmpty(merk.getText().toString())) {
            merk.setError("Bukti Kepemilikan harus diisi");
            lastInvalidView = merk;
            valid = false;
        }

        if (TextUtils.isEmpty(jenis.getText().toString())) {
            jenis.setError("Alamat Agunan harus diisi");
            lastInvalidView = jenis;
            valid = false;
        }
        if (TextUtils.isEmpty(status_agunan.getText().toString())) {
            status_agunan.setError("harus diisi");
            lastInvalidView = status_agunan;
            valid = false;
        }
        if (TextUtils.isEmpty(warna.getText().toString())) {
            warna.setError("harus diisi");
            lastInvalidView = warna;
            valid = false;
        }

        if (TextUtils.isEmpty(tahun_pembuatan.getText().toString())) {
            tahun_pembuatan.setError("harus diisi");
            lastInvalidView = tahun_pembuatan;
            valid = false;
        }

        if (TextUtils.isEmpty(no_mesin.getText().toString())) {
            no_mesin.setError(" harus diisi");
            lastInvalidView = no_mesin;
            valid = false;
        }
        if (TextUtils.isEmpty(no_chassis.getText().toString())) {
            no_chassis.setError("harus diisi");
            lastInvalidView = no_chassis;
            valid = false;
        }
        if (TextUtils.isEmpty(no_bukti_kepemilikan.getText().toString())) {
            no_bukti_kepemilikan.setError("harus diisi");
            lastInvalidView = no_bukti_kepemilikan;
            valid = false;
        }
        if (TextUtils.isEmpty(alamat_pemilik.getText().toString())) {
            alamat_pemilik.setError("harus diisi");
            lastInvalidView = alamat_pemilik;
            valid = false;
        }
        if (TextUtils.isEmpty(kode_pos.getText().toString())) {
            kode_pos.setError("harus diisi");
            lastInvalidView = kode_pos;
            valid = false;
        }
        if (TextUtils.isEmpty(provinsi.getText().toString())) {
            provinsi.setError("harus diisi");
            lastInvalidView = provinsi;
            valid = false;
        }
        if (TextUtils.isEmpty(kabupaten.getText().toString())) {
            kabupaten.setError("Kabupaten harus diisi");
            lastInvalidView = kabupaten;
            valid = false;
        }
        if (TextUtils.isEmpty(kelurahan.getText().toString())) {
            kelurahan.setError("Kelurahan harus diisi");
            lastInvalidView = kelurahan;
            valid = false;
        }
        if (TextUtils.isEmpty(kecamatan.getText().toString())) {
            kecamatan.setError("Kecamatan harus diisi");
            lastInvalidView = kecamatan;
            valid = false;
        }
        // An empty kode_dati2 puts its error and the focus on kode_pos, the field that opens the
        // region lookup.
        if (TextUtils.isEmpty(kode_dati2.getText().toString())) {
            kode_pos.setError("Kode Dati2 harus diisi");
            lastInvalidView = kode_pos;
            valid = false;
        }
        if (TextUtils.isEmpty(persentase_nilai_likuidasi.getText().toString())) {
            persentase_nilai_likuidasi.setError("Harus diisi");
            lastInvalidView = persentase_nilai_likuidasi;
            valid = false;
        }
        if (TextUtils.isEmpty(nilai_pasar_wajar.getText().toString())) {
            nilai_pasar_wajar.setError("Nilai Pasar Wajar harus diisi");
            lastInvalidView = nilai_pasar_wajar;
            valid = false;
        }
        if (TextUtils.isEmpty(nilai_likuidasi.getText().toString())) {
            nilai_likuidasi.setError("Nilai Likuidasi harus diisi");
            lastInvalidView = nilai_likuidasi;
            valid = false;
        }

        // The success toast appears only when some view has focus; the second toast always reports
        // the outcome.
        if (valid) {
            if (getCurrentFocus() != null) {
                Toast.makeText(this, "Validasi input " + valid, Toast.LENGTH_LONG).show();
            }
        } else {
            lastInvalidView.requestFocus();
        }
        Toast.makeText(this, "Boolean " + valid, Toast.LENGTH_LONG).show();
    }

    /**
     * Request 101 copies a captured photo into agunanDir, and request 222 takes coordinates from
     * MapsActivity. For 101, the capture is read from photoUri, shrunk when taller than 1280
     * pixels, encoded again as JPEG into a new timestamped file, and the pager is rebuilt.
     * resultData is not read on that path, which lets onRequestPermissionsResult re-enter with
     * null.
     */
    @TargetApi(23)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    try {

                        // Storage permission is checked only after the capture has returned. If it
                        // is missing, it is requested and this photo is copied once it is granted.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            } else {
                                // getBitmap decodes the whole capture into memory before any
                                // scaling.
                                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                                Toast.makeText(this, "ukuran File ori% : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();

                                if (photoBitmap != null) {
                                    try {
                                        long now = Calendar.getInstance().getTimeInMillis();
                                        if (photoBitmap.getHeight() > 1280) {
                                            // Only height is limited. A 3000 by 4000 capture gives
                                            // ratio 3.125 and becomes 960 by 1280; a 4000 by 3000
                                            // one gives ratio 2.34375 and becomes 1706 by 1280.
                                            // The scaled copy is made from a second decode of the
                                            // same Uri.
                                            double rasio = photoBitmap.getHeight() / 1280.00;
                                            double newWidth = photoBitmap.getWidth() / rasio;
                                            double newHeight = photoBitmap.getHeight() / rasio;
                                            photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int) newWidth, (int) newHeight, false);
                                            Toast.makeText(this, "ukuran File 100% : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                        }
                                        agunanDir.mkdirs();

                                        // The name is kategoriAgunan, a dash, the current time in
                                        // milliseconds and .jpg, so two captures collide only
                                        // within the same millisecond.
                                        photoFileName = kategoriAgunan + "-" + Math.abs(now) + ".jpg";
                                        currentPhotoPath = agunanDir + "/" + photoFileName;

                                        Toast.makeText(SurveyAgunanKendaraanActivity.this, "File path : " + currentPhotoPath, Toast.LENGTH_LONG).show();
                                        photoFile = new File(agunanDir, photoFileName);
                                        // deletePhotoFile also refreshes the pager when it removes
                                        // the old file.
                                        if (photoFile.exists()) {
                                            deletePhotoFile(photoFile);
                                        }

                                        FileOutputStream out = new FileOutputStream(photoFile);
                                        // Re-encodes at JPEG quality 100 into the private agunan
                                        // directory. The DCIM copy is then removed.
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        out.flush();
                                        out.close();
                                        // Removes the temporary DCIM capture once the private copy
                                        // has been written.
                                        new File(photoUri.getPath()).delete();
                                        photoSaved = true;

                                        // Recycling frees the bitmap's pixel memory at once
                                        // instead of waiting for garbage collection.
                                        photoBitmap.recycle();
                                        photoBitmap = null;
                                        // Pauses the main thread for one second before the pager
                                        // is rebuilt.
                                        Thread.sleep(1000);
                                        refreshPhotoPager();
                                    } catch (Exception ex) {
                                        Toast.makeText(SurveyAgunanKendaraanActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    photoSaved = false;
                                }
                            }
                        } else {
                            // Same steps as above for devices below API 23, where storage access
                            // needs no runtime request.
                            photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                            Toast.makeText(this, "ukuran File ori% : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();

                            if (photoBitmap != null) {
                                try {
                                    long now = Calendar.getInstance().getTimeInMillis();
                                    if (photoBitmap.getHeight() > 1280) {
                                        double rasio = photoBitmap.getHeight() / 1280.00;
                                        double newWidth = photoBitmap.getWidth() / rasio;
                                        double newHeight = photoBitmap.getHeight() / rasio;
                                        photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int) newWidth, (int) newHeight, false);
                                        Toast.makeText(this, "ukuran File 100% : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                    }
                                    agunanDir.mkdirs();

                                    photoFileName = kategoriAgunan + "-" + Math.abs(now) + ".jpg";
                                    currentPhotoPath = agunanDir + "/" + photoFileName;

                                    Toast.makeText(SurveyAgunanKendaraanActivity.this, "File path : " + currentPhotoPath, Toast.LENGTH_LONG).show();
                                    photoFile = new File(agunanDir, photoFileName);
                                    if (photoFile.exists()) {
                                        deletePhotoFile(photoFile);
                                    }

                                    FileOutputStream out = new FileOutputStream(photoFile);
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                    new File(photoUri.getPath()).delete();

                                    photoBitmap.recycle();
                                    photoBitmap = null;
                                    photoSaved = true;
                                    Thread.sleep(1000);
                                    refreshPhotoPager();
                                } catch (Exception ex) {
                                    Toast.makeText(SurveyAgunanKendaraanActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                photoSaved = false;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case 222:
                try {
                    if (resultCode == RESULT_OK) {
                        latitudeValue = resultData.getExtras().getString("latitude");
                        longitudeValue = resultData.getExtras().getString("longitude");
                        resultData.getExtras().getString("alamat");
                        // Latitude is set before longitude because the longitude watchers read
                        // both views when longitude changes.
                        latitudeView.setText(latitudeValue);
                        longitudeView.setText(longitudeValue);
                        loadStaticMap();
                        loader.setVisibility(View.GONE);
                    } else {
                        // A picker closed without saving leaves the current coordinates in place.
                        Toast.makeText(this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Only a granted storage request (102) resumes the photo copy, by calling onActivityResult as
     * if the capture had just returned. A camera permission result (101) is not handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request was interrupted, so its length is checked before
        // indexing.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, RESULT_OK, null);
        }
    }

    /**
     * Returns true only when the file existed and was deleted. Success rebuilds the pager, and
     * each kind of failure shows its own toast.
     */
    private boolean deletePhotoFile(File photoFile) {
        boolean stat = false;
        if (photoFile.exists()) {
            stat = photoFile.delete();
            if (stat) {
                refreshPhotoPager();
            } else {
                Toast.makeText(SurveyAgunanKendaraanActivity.this, "Gagal Menghapus foto.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(SurveyAgunanKendaraanActivity.this, "Foto tidak ditemukan.", Toast.LENGTH_LONG).show();
        }
        return stat;
    }

    /**
     * Measures size by encoding the bitmap as JPEG at quality 100 into memory and dividing the
     * byte count by 1024 with integer division, so 250,000 bytes gives 244. This is a full extra
     * compression pass, used only for the toasts.
     */
    long getBitmapSizeKb(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

        return out.toByteArray().length / 1024;
    }

    /**
     * Uploads the photo files under this prakarsa's agunan folder, one multipart request per file,
     * on a background thread while a loading dialog is shown. When it ends with any result other
     * than -1, it starts AgunanSubmitTask to send the collateral data.
     */
    public class PhotoUploadTask extends AsyncTask<Integer, Integer, Integer> {
        private ProgressDialog progressDialog;
        private Context context;
        SurveyAgunanKendaraanActivity activity;
        private Agunan collateral;
        private ServiceUrls apiConfig;
        private SessionManager session;
        private String resultMessage;
        private String idAgunan;
        private String idPrakarsa;
        private String refNo;
        private String ktpNumber;

        /**
         * refNo holds the host id, which showUploadResult hands on to AgunanSubmitTask as the
         * request id.
         */
        public PhotoUploadTask(SurveyAgunanKendaraanActivity activity, String idPrakarsa, String idAgunan, String idHost, String ktp, Agunan collateral) {
            this.activity = activity;
            this.context = activity;
            this.idPrakarsa = idPrakarsa;
            this.idAgunan = idAgunan;
            this.refNo = idHost;
            this.ktpNumber = ktp;
            this.collateral = collateral;
            this.session = new SessionManager(activity);
            this.apiConfig = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return uploadPhotos(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            showUploadResult(integer);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);

        }

        /**
         * Walks every subfolder of the prakarsa's agunan folder, so photos of all collateral under
         * this prakarsa are sent, each tagged with its folder name as id_agunan. The result stays
         * 0 when every reply is accepted or there is nothing to send; any exception sets -1 with
         * its message.
         */
        protected Integer uploadPhotos(Integer... params) {
            publishProgress(1);
            Integer result = 0;
            HttpURLConnection connection = null;
            String photoPath = "";
            apiConfig.getBaseUrl();

            try {


                photoPath = activity.getApplicationContext().getFilesDir().toString() + "/BRISpot/" + this.idPrakarsa + "/agunan/";
                File agunanDir = new File(photoPath);

                if (agunanDir.exists()) {
                    File collatDir[] = agunanDir.listFiles();
                    folders:
                    for (File collatFile : collatDir) {
                        String dirName = collatFile.getName();
                        // Plain files lying directly in the agunan folder are skipped; only the
                        // files inside collateral subfolders are sent.
                        if (collatFile.isDirectory()) {
                            for (File photoFile : collatFile.listFiles()) {
                                int pFile = (int) photoFile.length();
                                Uri photoUri = Uri.fromFile(photoFile);
                                Cursor cursor = activity.getContentResolver().query(photoUri, null, null, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                                    String size = null;
                                    if (!cursor.isNull(sizeIndex)) {
                                        size = cursor.getString(sizeIndex);
                                    }
                                }
                                String file_path = photoFile.getPath();

                                Map<String, String> formFields = new HashMap<String, String>(2);


                                // The text fields sent with each file are the session's pn value
                                // as user, the KTP number, the file name as title, the folder name
                                // as id_agunan and the prakarsa id as refno.
                                formFields.put("user", session.getSessionString("pn"));
                                formFields.put("ktp", this.ktpNumber);
                                formFields.put("title", photoFile.getName().toString());
                                formFields.put("id_agunan", dirName);
                                formFields.put("refno", this.idPrakarsa);

                                // The path rebuilt here points to the same file as photoFile.
                                String resp = uploadMultipart(apiConfig.getCollateralUploadUrl(), formFields, photoPath + dirName + "/" + photoFile.getName(), "image", "image/jpg");
                                JSONObject uploadResult = new JSONObject(resp);
                                // "001" means the photo was accepted, and the loop continues. Any
                                // other code, including the "-1" that uploadMultipart returns on
                                // failure, stops the whole upload with its description as the
                                // message. A reply without responseCode sets result 100 and
                                // leaves the current directory's loop.
                                if (uploadResult.has("responseCode")) {
                                    if (uploadResult.getString("responseCode").equalsIgnoreCase("001")) {
                                        continue;
                                    } else {
                                        result = -1;
                                        resultMessage = uploadResult.getString("responseDesc");
                                        break folders;
                                    }
                                } else {
                                    result = 100;
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException ex) {
                publishProgress(-1);
                result = -1;
                resultMessage = ex.getLocalizedMessage();
            } catch (Exception ex) {
                publishProgress(-1);
                result = -1;
                resultMessage = ex.getLocalizedMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }


            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(context);

            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        /**
         * Any result other than -1 counts as success, including 0 when no photos were found and
         * 100 when a reply lacked responseCode, so the data submission still runs. A running
         * submit task is asked to cancel first. The constructor's parameter order is activity,
         * idAgunan, refNo, tpProd, collateral, so idPrakarsa arrives as its refNo and this task's
         * refNo, the host id, arrives as its tpProd.
         */
        protected void showUploadResult(Integer result) {
            super.onPostExecute(result);
            if (result.equals(-1)) {
                Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show();
                if (activity.agunanSubmitTask != null && activity.agunanSubmitTask.getStatus() != AsyncTask.Status.FINISHED) {
                    activity.agunanSubmitTask.cancel(true);
                }

                activity.agunanSubmitTask = (AgunanSubmitTask) activity.new AgunanSubmitTask(activity, idAgunan, idPrakarsa, refNo, collateral).execute();

            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        /**
         * Builds a multipart/form-data body by hand: the file part first, then one text part per
         * parameter, then the closing boundary. The boundary includes the current time, so it
         * differs per request. Any exception or a non-200 status returns an error object with
         * responseCode "-1" and the message in responseDesc.
         */
        public String uploadMultipart(String url, Map<String, String> params, String fileName, String paramFileName, String contentType) {
            String response = "{}";
            FileInputStream fileInputStream = null;
            DataOutputStream request = null;
            HttpURLConnection con = null;

            try {
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";

                int bytesRead, bytesAvailable, bufferSize;
                byte[] buffer;
                // Each chunk copied from the file is at most 360,000 bytes.
                int maxBufferSize = 300 * 1200;

                // The last path segment becomes the filename in the part header, so a path ending
                // in A7/x.jpg sends "x.jpg".
                String[] pathParts = fileName.split("/");
                int idx = pathParts.length - 1;

                File file = new File(fileName);
                fileInputStream = new FileInputStream(file);

                URL urlObj = new URL(url);
                con = (HttpURLConnection) urlObj.openConnection();

                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);

                con.setRequestMethod("POST");
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // The session token is sent as a bearer token with every upload.
                con.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                request = new DataOutputStream(con.getOutputStream());

                request.writeBytes(twoHyphens + boundary + "\r\n");
                request.writeBytes("Content-Disposition: form-data; name=\"" +
                        paramFileName + "\"; filename=\"" + pathParts[idx] + "\"" + "\r\n");
                request.writeBytes("Content-Type: " + contentType + "\r\n");
                request.writeBytes("Content-Transfer-Encoding: binary" + "\r\n");
                request.writeBytes(lineEnd);

                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                // For a 500,000-byte file, the reads are 360,000 and then 140,000 bytes. available
                // then returns 0, so a zero-length read returns 0 and ends the loop.
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    request.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                request.writeBytes("\r\n");

                // Upload POST Data
                Iterator<String> keys = params.keySet().iterator();
                // Each form field becomes its own text/plain part, placed after the file part.
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = params.get(key);

                    request.writeBytes(twoHyphens + boundary + "\r\n");
                    request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                    request.writeBytes("Content-Type: text/plain" + lineEnd);
                    request.writeBytes(lineEnd);
                    request.writeBytes(value);
                    request.writeBytes(lineEnd);
                }

                // The closing boundary carries two trailing hyphens, which marks the end of the
                // body.
                request.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                int serverResponseCode = con.getResponseCode();
                String serverResponseMessage = con.getResponseMessage();

                if (200 != con.getResponseCode()) {
                    throw new Exception("Failed to upload code:" + con.getResponseCode() + " " + con.getResponseMessage());
                }

                InputStream inputStream = con.getInputStream();
                response = readStream(inputStream);

                // Parsing here turns a non-JSON body into an exception, which the catch converts
                // into the "-1" error object.
                JSONObject jsonResponse = new JSONObject(response);

                fileInputStream.close();
                inputStream.close();
                request.flush();
                request.close();

            } catch (Exception e) {
                // quote escapes the message for JSON, and String.valueOf turns a null message into
                // the text null.
                response = "{\"responseCode\":\"-1\",\"responseDesc\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
                e.printStackTrace();
            } finally {
                Streams.closeQuietly(fileInputStream, request);
                if (con != null) con.disconnect();
            }
            return response;
        }

        /**
         * Joins the lines without separators and closes the stream; a read error is printed and
         * the text read so far is returned.
         */
        private String readStream(InputStream is) {
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            String response = "";
            StringBuilder sb = new StringBuilder();

            try {
                while ((response = in.readLine()) != null) {
                    sb.append(response);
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

        protected void reportProgress(Integer... values) {
            int progress = values[0];
        }
    }

    /**
     * Posts the collateral data to the base service URL as one form field named request, holding
     * URL-encoded JSON, on a background thread under a loading dialog. A responseCode of "00"
     * yields 100 and finishes the activity; any other code, or any exception, yields -1 and a
     * toast.
     */
    public class AgunanSubmitTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private ProgressDialog progressDialog;
        private Agunan collateral;

        private String idAgunan = "";
        private String refNo = "";
        private String tpProd = "";
        private String resultMessage;
        private ServiceUrls apiConfig;
        private SessionManager session;


        /**
         * The parameters are positional. PhotoUploadTask passes idPrakarsa as refNo and the host
         * id as tpProd, which sendAgunanData sends as refno and as the requestData id.
         */
        public AgunanSubmitTask(Activity activity, String idAgunan, String refNo, String tpProd, Agunan collateral) {
            this.context = activity;
            this.idAgunan = idAgunan;
            this.refNo = refNo;
            this.tpProd = tpProd;
            this.session = new SessionManager(activity);
            this.apiConfig = new ServiceUrls();
            this.collateral = collateral;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return sendAgunanData(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            showSendResult(integer);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }

        /**
         * Builds the envelope (requestMethod pengelolaanAgunan, user and branch from the session,
         * tp_produk and refno) and the requestData object from the stored Agunan. The
         * classification id, not its label, is sent as klasifikasi_kendaraan, and kode_dati2 is
         * renamed kode_dati_2.
         */
        protected Integer sendAgunanData(Integer... params) {
            publishProgress(1);
            Integer result = 0;
            HttpURLConnection connection = null;
            String url = apiConfig.getBaseUrl();
            try {
                publishProgress(5);
                // Six 100 ms sleeps between stages add about 0.6 seconds to every send.
                Thread.sleep(100);
                URL urlObject = new URL(url);
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("requestMethod", "pengelolaanAgunan");
                postDataParams.put("user", session.getSessionString("pn"));
                postDataParams.put("branch", session.getSessionString("branch"));
                // Reads the activity's tpProd field, not this task's own tpProd.
                postDataParams.put("tp_produk", SurveyAgunanKendaraanActivity.this.tpProd);
                postDataParams.put("tipe_agunan", "agunan_kendaraan");
                postDataParams.put("refno", refNo);

                JSONObject requestData = new JSONObject();
                // This task's tpProd, which holds the host id passed on by PhotoUploadTask, is
                // sent as the record id.
                requestData.put("id", this.tpProd);
                requestData.put("tgl_bukti_kepemilikan", this.collateral.getDataAgunan().getString("tgl_bukti_kepemilikan"));
                requestData.put("klasifikasi_kendaraan", this.collateral.getDataAgunan().getString("id_klasifikasi_kendaraan"));
                requestData.put("merk", this.collateral.getDataAgunan().getString("merk"));
                requestData.put("jenis", this.collateral.getDataAgunan().getString("jenis"));
                requestData.put("status_agunan", this.collateral.getDataAgunan().getString("status_agunan"));
                requestData.put("deskripsi_agunan", this.collateral.getDeskripsiAgunan());
                requestData.put("warna", this.collateral.getDataAgunan().getString("warna"));
                requestData.put("tahun_pembuatan", this.collateral.getDataAgunan().getString("tahun_pembuatan"));
                requestData.put("no_mesin", this.collateral.getDataAgunan().getString("no_mesin"));
                requestData.put("no_chassis", this.collateral.getDataAgunan().getString("no_chassis"));
                requestData.put("atas_nama", this.collateral.getAtasNama());
                requestData.put("no_bukti_kepemilikan", this.collateral.getDataAgunan().getString("no_bukti_kepemilikan"));
                requestData.put("alamat_pemilik", this.collateral.getDataAgunan().getString("alamat_pemilik"));
                requestData.put("kelurahan", this.collateral.getDataAgunan().getString("kelurahan"));
                requestData.put("kecamatan", this.collateral.getDataAgunan().getString("kecamatan"));
                requestData.put("kode_dati_2", this.collateral.getDataAgunan().getString("kode_dati2"));
                requestData.put("nilai_likuidasi", this.collateral.getDataAgunan().getString("nilai_likuidasi"));
                requestData.put("nilai_pasar_wajar", this.collateral.getDataAgunan().getString("nilai_pasar_wajar"));
                requestData.put("persentase_nilai_likuidasi", this.collateral.getDataAgunan().getString("persentase_nilai_likuidasi"));

                // Coordinates are sent only when the location is non-null and not "{}", and each
                // key only when present; longlat_note goes out as desc.
                if (this.collateral.getLocation() != null && !this.collateral.getLocation().toString().equalsIgnoreCase("{}")) {
                    if (this.collateral.getLocation().has("latitude")) {
                        requestData.put("latitude", this.collateral.getLocation().getString("latitude"));
                    }
                    if (this.collateral.getLocation().has("longitude")) {
                        requestData.put("longitude", this.collateral.getLocation().getString("longitude"));
                    }
                    if (this.collateral.getLocation().has("longlat_note")) {
                        requestData.put("desc", this.collateral.getLocation().getString("longlat_note"));
                    }

                }
                // additional_content carries the local record id, so the server reply can be
                // matched to the local record.
                JSONObject additionalContentObject = new JSONObject();
                additionalContentObject.put("id_lokal", collateral.getIdLokal());
                requestData.put("additional_content", additionalContentObject);

                postDataParams.put("requestData", requestData);

                // The URL-encoded text is plain ASCII, so its byte count matches what PrintWriter
                // writes, which setFixedLengthStreamingMode requires.
                String postData = "request=" + URLEncoder.encode(postDataParams.toString(), "UTF-8");
                publishProgress(6);
                Thread.sleep(100);
                connection = (HttpURLConnection) urlObject.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(postData.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(postData);
                out.close();
                publishProgress(10);
                Thread.sleep(100);
                String line = "";
                InputStream instr = connection.getInputStream();

                Scanner in = new Scanner(instr);
                publishProgress(11);
                Thread.sleep(100);
                // The response lines are joined without separators before parsing.
                while (in.hasNextLine()) {
                    line += in.nextLine();
                }

                publishProgress(11);
                Thread.sleep(100);
                JSONObject json = new JSONObject(line);
                // A reply without responseCode throws JSONException, which the catch turns into
                // -1.
                if (json.getString("responseCode").equals("00")) {
                    result = 100;
                    resultMessage = "Kirim Data Agunan sukses.";
                } else {
                    if (json.getString("responseCode").equals("403")) {
                        result = -1;
                        publishProgress(-1);
                        resultMessage = "Kirim Data Agunan gagal.";
                    } else {
                        result = -1;
                        publishProgress(-1);
                        resultMessage = json.getString("responseDesc");
                    }
                }
            } catch (ProtocolException ex) {
                publishProgress(-1);
                result = -1;
                resultMessage = ex.getLocalizedMessage();
            } catch (MalformedURLException ex) {
                publishProgress(-1);
                result = -1;
                resultMessage = ex.getLocalizedMessage();
            } catch (IOException ex) {
                publishProgress(-1);
                result = -1;
                resultMessage = ex.getLocalizedMessage();
            } catch (JSONException ex) {
                publishProgress(-1);
                result = -1;
                resultMessage = ex.getLocalizedMessage();
            } catch (InterruptedException ex) {
                publishProgress(-1);
                result = -1;
                resultMessage = ex.getLocalizedMessage();
            } catch (Exception ex) {
                publishProgress(-1);
                result = -1;
                resultMessage = ex.getLocalizedMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(context);

            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        /**
         * On success, the activity is finished through the context the constructor stored; on
         * failure, the form stays open for another try.
         */
        protected void showSendResult(Integer result) {
            super.onPostExecute(result);
            if (result.equals(-1)) {
                Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show();
                ((Activity) context).finish();
            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        protected void reportProgress(Integer... values) {
            int progress = values[0];
        }
    }


    /**
     * Asks the runtime for a garbage collection after the activity is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Builds a row of dot icons from two string resources, with the filled one at the pager's
     * current item and each icon followed by two spaces; three photos with the second one showing
     * give empty, filled, empty. It needs photoAdapter to be set, which refreshPhotoPager does
     * before calling it.
     */
    public void updatePageIndicator() {
        String pageNav = "", emptyPoint = getString(R.string.material_icon_point_empty), fillPoint = getString(R.string.material_icon_point_full);
        for (int n = 0; n < photoAdapter.getCount(); n++) {
            if (n == pager.getCurrentItem()) {
                pageNav += fillPoint + "  ";
            } else {
                pageNav += emptyPoint + "  ";
            }
        }

        navigator.setText(pageNav);
    }

    /**
     * Requests a 640 by 480 static map image at zoom 18, centred on the current coordinates, with
     * a large red marker and a one-point path at the same spot. %7C is the URL-encoded |
     * separator; the coordinates are appended as they stand.
     */
    private void loadStaticMap() {
        String mapUrl = "https://maps.google.com/maps/api/staticmap?" +
                "center=" + latitudeValue + "," + longitudeValue +
                "&zoom=18" +
                "&markers=size:large%7Ccolor:red%7C" + latitudeValue + "," + longitudeValue +
                "&path=color:0x0000FF80%7Cweight:5%7C" + latitudeValue + "," + longitudeValue +
                "&size=640x480" +
                "&sensor=false";

        new MapImageTask().execute(mapUrl);
    }

    /**
     * Downloads the map image off the main thread and puts it into mapView.
     */
    public class MapImageTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeMapImage(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showMap(bitmap);
        }

        /**
         * Connect and read timeouts are 15 seconds each; any failure is printed and null is
         * returned.
         */
        protected Bitmap decodeMapImage(String... params) {
            HttpURLConnection connection = null;
            InputStream input = null;
            Bitmap localImage = null;
            try {
                URL mURL = new URL(params[0]);
                connection = (HttpURLConnection) mURL.openConnection();
                connection.setDoInput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();
                input = connection.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                localImage = BitmapFactory.decodeStream(input, null, options);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Streams.closeQuietly(input);
                if (connection != null) connection.disconnect();
            }
            return localImage;
        }

        /**
         * A null bitmap clears the image view.
         */
        protected void showMap(Bitmap result) {
            mapView.setImageBitmap(result);
            super.onPostExecute(result);
        }
    }

    /**
     * Creates a LocationHelper with the activity, both coordinate views and the starting
     * coordinates. The object is not kept, so any effect comes from its constructor, and text
     * arriving in longitudeView reaches the watchers.
     */
    void fetchLocation() {
        LocationHelper locationHelper = new LocationHelper(this, this, latitudeView, longitudeView, latitude, longitude);
    }

    /**
     * Appends one history entry to longlatNote and returns the new text. With an empty note, the
     * entry holds the source coordinates, the view text and today's date in yyyy-MM-dd form, under
     * key "0". Otherwise the existing array is parsed and the entry, without sources, goes under
     * key length plus 1, so the second entry gets key "2". If the note does not parse, the
     * exception skips the append and the note becomes [].
     */
    String buildLocationJson() {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject historyEntry = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();

        try {
            int count = 0;
            if (longlatNote.equalsIgnoreCase("")) {
                historyEntry.put("long_source", longitude);
                historyEntry.put("lat_source", latitude);
                historyEntry.put("lat_desc", latitudeView.getText().toString());
                historyEntry.put("long_desc", longitudeView.getText().toString());
                historyEntry.put("date", sdf.format(now.getTimeInMillis()));
                count = 0;
            } else {
                array = new JSONArray(longlatNote);
                count = array.length() + 1;
                historyEntry.put("lat_desc", latitudeView.getText().toString());
                historyEntry.put("long_desc", longitudeView.getText().toString());
                historyEntry.put("date", sdf.format(now.getTimeInMillis()));
            }
            json.put(String.valueOf(count), historyEntry);
            array.put(json);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        longlatNote = array.toString();
        return longlatNote;
    }

    /**
     * Copies both views into latitudeValue and longitudeValue and reloads the map on each
     * longitude change, without touching the history. It is attached inside loadIntentData, before
     * the edit-mode coordinates are set.
     */
    void setupLocationWatcher() {
        longitudeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                latitudeValue = latitudeView.getText().toString();
                longitudeValue = longitudeView.getText().toString();
                loader.setVisibility(View.GONE);

                networkChecker = new NetworkChecker(SurveyAgunanKendaraanActivity.this);
                if (networkChecker.isNetworkConnected()) {
                    loadStaticMap();
                } else {
                    Toast.makeText(SurveyAgunanKendaraanActivity.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

}
