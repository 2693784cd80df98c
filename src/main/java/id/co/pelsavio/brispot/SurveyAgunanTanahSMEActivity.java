/*
 * Edits one Agunan record tied to idPrakarsa: a form of text fields and pickers, JPEG photos kept
 * in a folder per idAgunan, and a pair of map coordinates. onCreate binds the views, loadArguments
 * reads the intent extras, builds agunanDir and in edit mode fills the form from the stored
 * Agunan, and text watchers keep nilai_pasar_wajar (luas_tanah × harga_tanah_permeter) and
 * nilai_likuidasi (nilai_pasar_wajar × persentase_likuidasi_tanah / 100) current. The simpan
 * button stores the form through DatabaseHelper and closes; kirim validates, stores, then starts
 * KirimAgunanTask to post the data and PhotoUploadTask to upload the photos, and a successful
 * upload may start the post again. Coordinates arrive in the latitude and longitude views, and
 * each later longitude change appends an entry to the JSON log held in longlatNote and reloads the
 * static map image.
 */
package id.co.pelsavio.brispot;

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
import id.co.pelsavio.brispot.model.AlamatPrakarsa;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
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

public class SurveyAgunanTanahSMEActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Compared case-insensitively with "edit": that value makes loadArguments fill the form from
     * the database and makes saveAgunan call updateAgunan after insertAgunan; null or any other
     * value starts an empty form.
     */
    String action;
    String idPrakarsa;
    /**
     * Comes from the intent; it names the photo subfolder and becomes the Agunan's local id, with
     * saveAgunan turning null into an empty string first.
     */
    String idAgunan;
    String baseDir;
    String idLokal;
    PersonalData nasabahIndividu;
    AlamatPrakarsa nasabahNonIndividu;
    /**
     * Stays empty unless the intent carries a non-empty id_host; it is handed to both background
     * tasks, and a successful KirimAgunanTask replaces its own copy with the id_agunan the service
     * returns.
     */
    String idHost = "";
    String tpProd = "";
    String nik = "";
    String refPrakarsa;
    /**
     * Starts as TANAH, which setDefaultTipe shows in tipe_agunan; saveAgunan overwrites it with
     * whatever that field holds at save time.
     */
    String tipeAgunan = "TANAH";
    String nomorSertifikat;
    String tglBukti;
    String kategoriAgunan;
    String fileName;
    Date createdDate;
    String kodeDati2Original = "";
    Agunan agunan;
    /**
     * One details object for the life of the screen; each save puts the same keys into it again,
     * so a second save overwrites the first save's values instead of adding entries.
     */
    JSONObject agunanJson = new JSONObject();
    DatabaseHelper dbHelper;
    /**
     * Built in loadArguments as the files directory path plus idPrakarsa, agunan and idAgunan; it
     * is listed to fill the pager and to count photos for the cap, and created with mkdirs when
     * the first photo is written.
     */
    File agunanDir;

    String alamatAgunan;
    String kelurahanValue;
    String kecamatanValue;
    String kabupatenValue;
    String provinsiValue;
    String kodeDati2Value;
    String kodePosValue;
    String hargaPermeter;
    String persentaseLikuidasi;
    String nilaiPasarWajar;
    String nilaiLikuidasi;
    String luasTanah;
    String keteranganValue;
    String deskripsiAgunan;
    String atasNama;
    String statusAgunan;
    String statusBukti;
    String idAgunanLas;

    /**
     * Set to true before each button action; validateForm sets it false on any empty required
     * field, and only a true value lets kirim go on to saveAgunan.
     */
    boolean formValid = true;
    /**
     * Chooses what saveAgunan does after storing: true, set by kirim, starts the send and upload
     * tasks; false, set by simpan, closes the screen.
     */
    boolean submitFinal = true;
    View focusView = null;
    private String defaultFileTag = "Agunan2";
    String photoPath = "";
    /**
     * Points at one fixed file in the public DCIM folder that the camera writes into;
     * onActivityResult reads the picture back from it and deletes it once a copy is in agunanDir,
     * so every capture reuses the same name.
     */
    private Uri photoUri;
    private Bitmap photoBitmap;
    private Boolean photoSaved = false;
    private int pendingCount = 0;
    PhotoPagerAdapter pagerAdapter;
    File photoFile;
    /**
     * Latest listing of agunanDir; listFiles gives null when the folder does not exist yet, which
     * hides the delete button and makes the photo button skip its five-photo check.
     */
    private File[] photoFiles;
    private int currentPage;
    /**
     * Choices for the status_bukti_kepemilikan popup; entry 0 is the default set in onCreate, and
     * edit mode overwrites it with the stored value.
     */
    private String[] buktiOptions = {
            "Sertifikat Hak Milik",
            "Sertifikat Hak Guna Bangunan",
            "Sertifikat Hak Pakai",
            "Sertifikat Guna Usaha",
            "Girik/Petok",
            "Lainnya",
    };
    /**
     * Choices for the status_agunan popup; entry 0 is the default set in onCreate, and edit mode
     * overwrites it with the stored value.
     */
    private String[] statusOptions = {
            "TERSEDIA",
            "INDENT",
    };

    private ListPopupWindow buktiPopup;
    private ListPopupWindow statusPopup;

    private TextView latitudeView;
    private TextView longitudeView;
    private TextView longlatNoteView;
    private Button tagLokasiButton;
    private ImageView mapView;

    /**
     * Nothing in this file assigns these; they are passed to LocationHelper and written as
     * lat_source and long_source only in the first entry of the location log.
     */
    private String sourceLatitude = "";
    private String sourceLongitude = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * JSON array text of location entries; empty until the first coordinates arrive, restored from
     * mapJson in edit mode, and extended by buildLocationLog on each longitude change.
     */
    private String longlatNote = "";
    private String lastUpdate = "";
    private NetworkChecker networkChecker;
    /**
     * Handles to the running tasks; PhotoUploadTask reads submitTask to cancel a send that is
     * still running and start a new one.
     */
    private PhotoUploadTask uploadTask;
    private KirimAgunanTask submitTask;
    private ProgressBar loader;
    /**
     * Saved with the Agunan as its location; edit mode replaces it with the stored object, and
     * saveAgunan writes latitude, longitude, longlatNote and last_update into it.
     */
    JSONObject mapJson = new JSONObject();

    private DailyActivity2 nasabahSme = null;
    /**
     * Read from the stored DailyActivity2 JSON when cbSesuai_KTP is ticked; "individu" selects
     * nasabahIndividu as the address source and any other value nasabahNonIndividu.
     */
    private String jenisNasabah = "";

    /**
     * ButterKnife fills these fields during onCreate; they are null until ButterKnife.bind runs,
     * so no bound view may be touched before that call.
     */
    @Bind(R.id.kirim) Button kirim;
    @Bind(R.id.simpan) Button simpan;
    @Bind(R.id.bCapture) Button bfoto;
    @Bind(R.id.pos) TextView navigator;
    @Bind(R.id.hapus) TextView btnHapus;
    @Bind(R.id.view_pager) ViewPager pager;
    @Bind(R.id.status_bukti_kepemilikan) EditText status_bukti_kepemilikan;
    @Bind(R.id.status_agunan) EditText status_agunan;
    @Bind(R.id.tipe_agunan) EditText tipe_agunan;
    @Bind(R.id.atas_nama) EditText atas_nama;
    @Bind(R.id.deskripsi_agunan) EditText deskripsi_agunan;
    @Bind(R.id.nomor_sertifikat) EditText nomor_sertifikat;
    @Bind(R.id.tgl_pasangan) EditText tgl_bukti_kepemilikan;
    @Bind(R.id.alamat_agunan) EditText alamat_agunan;
    @Bind(R.id.keterangan) EditText keterangan;
    @Bind(R.id.kelurahan) EditText kelurahan;
    @Bind(R.id.kecamatan) EditText kecamatan;
    @Bind(R.id.kabupaten) EditText kabupaten;
    @Bind(R.id.provinsi) EditText provinsi;
    @Bind(R.id.kode_pos) EditText kode_pos;
    @Bind(R.id.kode_dati2) EditText kode_dati2;
    @Bind(R.id.luas_tanah) EditText luas_tanah;

    @Bind(R.id.cbSesuai_KTP) CheckBox cbSesuai_KTP;
    @Bind(R.id.harga_tanah_permeter) EditText harga_tanah_permeter;
    @Bind(R.id.nilai_pasar_wajar) EditText nilai_pasar_wajar;
    @Bind(R.id.persentase_likuidasi_tanah) EditText persentase_likuidasi_tanah;
    @Bind(R.id.nilai_likuidasi) EditText nilai_likuidasi;
    @Bind(R.id.id_agunan_las) EditText id_agunan_las;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_agunan_tanah_sme);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Agunan");
        // Must come before every call below, since the default setters, loadArguments and each
        // setup method read the bound views.
        ButterKnife.bind(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        networkChecker = new NetworkChecker(SurveyAgunanTanahSMEActivity.this);

        // Get current date time
        createdDate = new Date();

        latitudeView = (TextView) findViewById(R.id.vlatitude);
        longitudeView = (TextView) findViewById(R.id.vlongitude);
        longlatNoteView = (TextView) findViewById(R.id.longlat_override_note);
        mapView = (ImageView) findViewById(R.id.mapView);
        tagLokasiButton = (Button) findViewById(R.id.tag_lokasi);
        loader = (ProgressBar) findViewById(R.id.loader);
        photoFiles = null;

        // The defaults go in before loadArguments, so in edit mode the stored status_agunan and
        // status_bukti_kepemilikan overwrite them.
        setDefaultStatus();
        setDefaultBukti();

        // Reads the extras, builds agunanDir and fills the form; reloadPhotos on the next line
        // lists agunanDir and so depends on this call having run first.
        loadArguments();

        reloadPhotos();
        setupStatusPopup();
        setupBuktiPopup();
        // Runs after loadArguments, so tipe_agunan ends up showing tipeAgunan, TANAH, even when
        // edit mode had filled in the stored type.
        setDefaultTipe();
        setupKodePos();
        setupTanggalPicker();
        // The three number watchers are attached only after the edit-mode values are written, so
        // opening a stored record shows its stored nilai_pasar_wajar and nilai_likuidasi without
        // recalculating them.
        setupPersentaseWatcher();
        setupHargaWatcher();
        setupLuasWatcher();
        setupFotoButton();
        setupHapusButton();
        setupSimpanButton();
        setupKirimButton();

        // Opens MapsActivity under request code 222, which onActivityResult handles; with no
        // connection only a message is shown and the coordinates stay as they are.
        tagLokasiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkChecker.isNetworkConnected()) {
                    // Buka Activity Lokasi
                    Intent i = new Intent(SurveyAgunanTanahSMEActivity.this, MapsActivity.class);
                    startActivityForResult(i, 222);
                } else {
                    Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Registered after loadArguments, so coordinates written from a stored record do not
        // trigger it; later writes to the longitude view, such as the one for a map result, do.
        longitudeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // onActivityResult sets the latitude view before the longitude view, so when this
                // fires both views hold the new pair.
                latitude = latitudeView.getText().toString();
                longitude = longitudeView.getText().toString();
                // The views are TextViews set by code, so each setText adds exactly one entry to
                // the log rather than one per character.
                longlatNote = buildLocationLog();

                // The coordinates are in, so the spinner that waits for them is hidden whether or
                // not the map image can be loaded.
                loader.setVisibility(View.GONE);
                // A new checker is made on each change so the connection is tested at this moment,
                // just before the map image is requested.
                networkChecker = new NetworkChecker(SurveyAgunanTanahSMEActivity.this);
                if (networkChecker.isNetworkConnected()) {
                    loadStaticMap();
                } else {
                    Toast.makeText(
                            SurveyAgunanTanahSMEActivity.this,
                            "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.",
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    /**
     * Ticking cbSesuai_KTP copies an address into the seven address fields; unticking returns
     * early and leaves the copied text in place.
     */
    void setupKtpCheckbox() {
        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    return;
                }
                // Read from the database on every tick, so the choice follows the latest stored
                // DailyActivity2 for this idPrakarsa.
                nasabahSme = dbHelper.getDailyActivity2(idPrakarsa);

                // With no record or empty data nothing is copied. If the JSON lacks
                // jenis_nasabah_sme the exception is only printed and jenisNasabah keeps its
                // earlier value, which starts as an empty string and so picks nasabahNonIndividu.
                if ((nasabahSme != null) && !nasabahSme.getData().equalsIgnoreCase("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(nasabahSme.getData());
                        jenisNasabah = jsonObject.getString("jenis_nasabah_sme");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // For example data {"jenis_nasabah_sme":"individu"} copies from
                    // nasabahIndividu, while any other value copies from nasabahNonIndividu; a
                    // null source record leaves the fields unchanged.
                    if (jenisNasabah.equals("individu")) {
                        if (nasabahIndividu != null) {
                            alamat_agunan.setText(nasabahIndividu.getAlamat());
                            kode_pos.setText(nasabahIndividu.getKodePos());
                            provinsi.setText(nasabahIndividu.getProvinsi());
                            kabupaten.setText(nasabahIndividu.getKabupaten());
                            kecamatan.setText(nasabahIndividu.getKecamatan());
                            kelurahan.setText(nasabahIndividu.getKelurahan());
                            kode_dati2.setText(nasabahIndividu.getKodeDati2());
                        }
                    } else {
                        if (nasabahNonIndividu != null) {
                            alamat_agunan.setText(nasabahNonIndividu.getAlamat());
                            kode_pos.setText(nasabahNonIndividu.getKodePos());
                            provinsi.setText(nasabahNonIndividu.getProvinsi());
                            kabupaten.setText(nasabahNonIndividu.getKabupaten());
                            kecamatan.setText(nasabahNonIndividu.getKecamatan());
                            kelurahan.setText(nasabahNonIndividu.getKelurahan());
                            kode_dati2.setText(nasabahNonIndividu.getKodeDati2());
                        }
                    }
                }
            }
        });

    }

    /**
     * Reads the intent, loads both address records and the stored Agunan, and decides whether
     * coordinates come from the record or from LocationHelper. With no extras at all, agunanDir
     * and the checkbox listener stay unset and the form starts with its defaults.
     */
    void loadArguments() {
        // This field's helper is also the one KirimAgunanTask uses for its reads and its update on
        // success.
        dbHelper = new DatabaseHelper(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idPrakarsa = extras.getString("id_prakarsa");
            idAgunan = extras.getString("id_agunan");
            action = extras.getString("action");
            tpProd = extras.getString("tp_prod");
            nik = extras.getString("nik");

            // tp_prod and nik were already read above; this branch only changes idHost, and only
            // for a non-empty id_host, so an empty or missing extra leaves idHost as an empty
            // string.
            if (extras.getString("id_host") != null && !extras.getString("id_host").equalsIgnoreCase("")) {
                idHost = extras.getString("id_host");
                tpProd = extras.getString("tp_prod");
                nik = extras.getString("nik");
            }

            kategoriAgunan = extras.getString("kategori_agunan");
            // Photo root in the app's private files directory; the folder layout
            // <idPrakarsa>/agunan/<idAgunan> is the same one PhotoUploadTask walks.
            baseDir = getApplicationContext().getFilesDir().toString() + "/BRISpot";
            agunanDir = new File(baseDir + "/" + idPrakarsa + "/agunan/" + idAgunan + "/");
            // Both records are loaded whatever jenis_nasabah_sme says; setupKtpCheckbox picks one
            // of them later.
            nasabahIndividu = dbHelper.getPersonalData(idPrakarsa);
            nasabahNonIndividu = dbHelper.getAlamatPrakarsa(idPrakarsa);
            reloadPhotos();
            setupPageListener();
            // Only wired when extras exist; without them ticking cbSesuai_KTP does nothing.
            setupKtpCheckbox();
        }

        // The constant comes first, so a missing action extra compares as not equal instead of
        // throwing.
        if ("edit".equalsIgnoreCase(action)) {
            agunan = dbHelper.getAgunan(idAgunan);
            if (agunan != null) {
                try {
                    JSONObject agunanDetails = new JSONObject();
                    // getString throws JSONException for any missing key; the catch below then
                    // shows the message, leaving the fields after that key unfilled and no
                    // location fetched.
                    agunanDetails = agunan.getDetails();

                    id_agunan_las.setText(agunan.getIdAgunanLas());
                    tipe_agunan.setText(agunan.getTipeAgunan());
                    deskripsi_agunan.setText(agunan.getDeskripsi());
                    atas_nama.setText(agunan.getAtasNama());
                    status_bukti_kepemilikan.setText(agunanDetails.getString("status_bukti_kepemilikan"));
                    nomor_sertifikat.setText(agunanDetails.getString("nomor_sertifikat"));
                    tgl_bukti_kepemilikan.setText(agunanDetails.getString("tgl_bukti_kepemilikan"));
                    alamat_agunan.setText(agunanDetails.getString("alamat_agunan"));
                    kelurahan.setText(agunanDetails.getString("kelurahan"));
                    kecamatan.setText(agunanDetails.getString("kecamatan"));
                    kabupaten.setText(agunanDetails.getString("kabupaten"));
                    provinsi.setText(agunanDetails.getString("provinsi"));
                    kode_dati2.setText(agunanDetails.getString("kode_dati2"));
                    kode_pos.setText(agunanDetails.getString("kode_pos"));

                    // Stored amounts hold plain digits; formatNumber adds the grouping commas
                    // back, so 375000000 is shown as 375,000,000.
                    luas_tanah.setText(formatNumber(agunanDetails.getString("luas_tanah")));
                    harga_tanah_permeter.setText(formatNumber(agunanDetails.getString("harga_tanah_permeter")));
                    nilai_pasar_wajar.setText(formatNumber(agunanDetails.getString("nilai_pasar_wajar")));
                    persentase_likuidasi_tanah.setText(formatNumber(agunanDetails.getString("persentase_likuidasi_tanah")));
                    nilai_likuidasi.setText(formatNumber(agunanDetails.getString("nilai_likuidasi")));
                    keterangan.setText(agunanDetails.getString("keterangan"));
                    status_agunan.setText(agunanDetails.getString("status_agunan"));
                    kodeDati2Original = agunanDetails.getString("kode_dati2");

                    // A non-empty flag_pic disables every input, cbSesuai_KTP and simpan; kirim
                    // stays enabled, so the stored record can still be sent.
                    if (agunanDetails.has("flag_pic") && !agunanDetails.getString("flag_pic").equalsIgnoreCase("")) {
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

                    // A stored location with a non-empty latitude is shown as it is; a missing
                    // location or an empty latitude asks LocationHelper for new coordinates.
                    if (agunan.getLocation() != null) {
                        mapJson = agunan.getLocation();

                        if (!mapJson.getString("latitude").equalsIgnoreCase("")) {
                            latitudeView.setText(mapJson.getString("latitude"));
                            longitudeView.setText(mapJson.getString("longitude"));
                            latitude = mapJson.getString("latitude");
                            longitude = mapJson.getString("longitude");
                            // Restoring the log means the next location change appends to the
                            // stored entries rather than starting a new array.
                            longlatNote = mapJson.getString("longlat_note");
                            loader.setVisibility(View.GONE);
                        } else {
                            fetchLocation();
                        }
                    } else {
                        fetchLocation();
                    }

                    Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Edit", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Kesalahan : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            } else {
                // An edit id with no stored record leaves the defaults in the form and only
                // fetches a location.
                fetchLocation();
            }
        } else {
            Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Buat Baru", Toast.LENGTH_LONG).show();
            fetchLocation();
        }
    }

    /**
     * Strips commas, parses as double and formats with English grouping; empty input gives "0".
     * For example "1250000.5" becomes "1,250,000.5" and "1,500" stays "1,500"; the default number
     * format keeps at most three decimals, so "2.12345" becomes "2.123". Non-numeric text throws
     * NumberFormatException.
     */
    String formatNumber(String number) {
        String result;

        result = number.equalsIgnoreCase("") ?
                NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble("0.0")) :
                NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble(number.replace(",", "")));

        return result;
    }

    void setupTanggalPicker() {
        // A tap on the date field opens SpouseDateFragment through the support fragment manager.
        tgl_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                new SpouseDateFragment().show(fm, "date picker");
            }
        });
    }

    /**
     * The five-photo cap is counted from a fresh listing of agunanDir, so photos added or deleted
     * since the last reload are included; with photoFiles still null the camera opens with no
     * count. Four files open the camera, five show the message instead.
     */
    void setupFotoButton() {
        bfoto.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                if (photoFiles != null) {
                    photoFiles = agunanDir.listFiles();
                    if (photoFiles.length < 5) {
                        launchCamera();
                    } else {
                        Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Foto agunan kendaraan tidak boleh lebih dari 5 buah", Toast.LENGTH_LONG).show();
                    }
                } else {
                    launchCamera();
                }
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the file behind the pager page now shown; cancelling
     * does nothing.
     */
    void setupHapusButton() {
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SurveyAgunanTanahSMEActivity.this);
                alertDialog.setCancelable(true);
                alertDialog.setTitle("Hapus Foto Agunan");
                alertDialog.setMessage("Anda yakin ingin menghapus foto ini?");
                alertDialog.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // getPhotoFile maps the page index to a file by listing the folder again,
                        // the same listFiles call that feeds the pager adapter.
                        File photo = getPhotoFile(pager.getCurrentItem());

                        if (photo != null) {
                            if (deletePhoto(photo)) {
                                // deletePhoto already reloads on success; reloading here on both
                                // outcomes keeps the pager in line with what is on disk.
                                reloadPhotos();
                                Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Berhasil menghapus foto", Toast.LENGTH_LONG).show();
                            } else {
                                reloadPhotos();
                                Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                alertDialog.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                alertDialog.create().show();
            }
        });
    }

    void setupPageListener() {
        // Redraws the page dots each time the shown photo changes.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                updateNavigator();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int v1) {

            }
        });
    }

    /**
     * status_agunan acts as a picker: a tap shows the statusOptions list anchored under it and a
     * choice replaces the field text. setHeight takes pixels.
     */
    void setupStatusPopup() {
        statusPopup = new ListPopupWindow(this);
        statusPopup.setAdapter(new ArrayAdapter<>(this, R.layout.lsit_item, statusOptions));
        statusPopup.setAnchorView(status_agunan);
        statusPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        statusPopup.setHeight(200);
        statusPopup.setModal(true);

        statusPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                status_agunan.setText(statusOptions[i]);
                statusPopup.dismiss();
            }
        });

        status_agunan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusPopup.show();
            }
        });
    }

    /**
     * Same picker pattern for status_bukti_kepemilikan, 500 pixels tall for its six entries.
     */
    void setupBuktiPopup() {
        buktiPopup = new ListPopupWindow(this);
        buktiPopup.setAdapter(new ArrayAdapter<>(this, R.layout.lsit_item, buktiOptions));
        buktiPopup.setAnchorView(status_bukti_kepemilikan);
        buktiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        buktiPopup.setHeight(500);
        buktiPopup.setModal(true);

        buktiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                status_bukti_kepemilikan.setText(buktiOptions[i]);
                buktiPopup.dismiss();
            }
        });

        status_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buktiPopup.show();
            }
        });

    }

    void setDefaultTipe() {
        tipe_agunan.setText(tipeAgunan);
    }


    void setupKodePos() {
        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is given kode_pos and the five region fields, kode_dati2 among them;
                // validateForm reports an empty kode_dati2 on the kode_pos field.
                ItemSearchDialog itemSearchDialog = new ItemSearchDialog(
                        SurveyAgunanTanahSMEActivity.this,
                        kode_pos,
                        provinsi,
                        kabupaten,
                        kecamatan,
                        kelurahan,
                        kode_dati2
                );


                // Shows the kode_dati2 text held before the dialog opens.
                Toast.makeText(SurveyAgunanTanahSMEActivity.this, "kode " + kode_dati2.getText().toString(), Toast.LENGTH_LONG).show();
                itemSearchDialog.show();
            }
        });
    }

    void setupSimpanButton() {
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves without running validateForm: formValid is forced true and submitFinal
                // false, so saveAgunan stores the record and closes the screen. Any exception only
                // shows a message.
                try {
                    formValid = true;
                    if (formValid) {
                        submitFinal = false;
                        saveAgunan();
                    }
                } catch (Exception err) {
                    Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Error " + err.getMessage().toString(), Toast.LENGTH_LONG).show();

                }

            }
        });
    }

    void setupKirimButton() {
        kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    formValid = true;
                    // Unlike simpan, this validates first; an incomplete form stays open with its
                    // errors and focus set, and only a complete one is stored and sent.
                    validateForm();
                    if (formValid) {
                        submitFinal = true;
                        saveAgunan();
                    }
                } catch (Exception err) {
                    Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Error " + err.getMessage().toString(), Toast.LENGTH_LONG).show();

                }

            }
        });
    }

    void setDefaultBukti() {
        status_bukti_kepemilikan.setText(buktiOptions[0]);
    }

    void setDefaultStatus() {
        status_agunan.setText(statusOptions[0]);
    }

    void setupPersentaseWatcher() {
        persentase_likuidasi_tanah.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Input filters act only on edits made after they are set; this one keeps the
                // value between 0 and 90, and it is set again on every change.
                persentase_likuidasi_tanah.setFilters(new InputFilter[]{new NumericRangeFilter("0", "90")});

                // nilai_likuidasi follows each change of the percentage, using the current
                // nilai_pasar_wajar.
                updateNilaiLikuidasi(persentase_likuidasi_tanah, nilai_pasar_wajar);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Writes persentase × nilai / 100 into nilai_likuidasi whatever views are passed, after
     * stripping grouping commas; empty text counts as 0. For example nilai "300,000,000" and
     * persentase "70" give 210,000,000.
     */
    void updateNilaiLikuidasi(EditText persentase, EditText nilai) {
        Double parsedValue = 0.0;
        Double parsedPersentase = 0.0;

        parsedValue = !nilai.getText().toString().equalsIgnoreCase("") ?
                Double.parseDouble(nilai.getText().toString().replace(",", "")) :
                0.0;

        parsedPersentase = !persentase.getText().toString().equalsIgnoreCase("") ?
                Double.parseDouble(persentase.getText().toString().replace(",", "")) :
                0.0;

        nilai_likuidasi.setText(
                NumberFormat.getNumberInstance(Locale.ENGLISH)
                        .format(parsedPersentase * parsedValue / 100)

        );
    }

    /**
     * On each luas_tanah edit, regroups the digits, then recalculates nilai_pasar_wajar and
     * nilai_likuidasi. Typing 1500 with harga_tanah_permeter 200,000 and
     * persentase_likuidasi_tanah 70 shows 1,500, then 300,000,000, then 210,000,000. Clearing the
     * field makes it write 0.
     */
    void setupLuasWatcher() {
        luas_tanah.addTextChangedListener(new TextWatcher() {
            String current = "";
            // setText below re-enters this callback; the flag skips that nested call
            boolean selfChanged = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // A lone decimal point cannot be parsed, so it is left alone until a digit
                // follows.
                if (s.toString().equals(".")) return;
                Double parsedLuas = 0.0;
                Double parsedHarga = 0.0;
                Double result = 0.0;

                if (selfChanged) {
                    selfChanged = false;

                } else {
                    selfChanged = true;
                    final NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);

                    // Commas are stripped before parsing, so typing 0 after "1,500" gives
                    // "1,5000", which parses as 15000 and is shown as "15,000".
                    parsedLuas = !luas_tanah.getText().toString().equalsIgnoreCase("") ?
                            Double.parseDouble(luas_tanah.getText().toString().replace(",", "")) :
                            0.0;
                    // A price that is only a decimal point counts as 0 here.
                    parsedHarga = !harga_tanah_permeter.getText().toString().equalsIgnoreCase("") && !harga_tanah_permeter.getText().toString().equals(".") ?
                            Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",", "")) :
                            0.0;

                    // Text that holds a decimal point is left as typed, so decimals can be entered.
                    if (luas_tanah.getText().toString().contains(".")) {
                        selfChanged = false;
                    } else {
                        String formatted = formatter.format(parsedLuas);

                        current = formatted;

                        luas_tanah.setText(formatted);
                        // Replacing the whole text moves the cursor; putting it after the last
                        // character lets typing continue at the end.
                        luas_tanah.setSelection(formatted.length());
                    }

                    // updateNilaiPasarWajar just below writes the same product again, and
                    // nilai_likuidasi is then computed from that written value.
                    result = harga_tanah_permeter.getText().toString().equalsIgnoreCase("") ? 0.0 : (parsedLuas * parsedHarga);

                    nilai_pasar_wajar.setText(
                            formatter.format(result)
                    );

                    updateNilaiPasarWajar(luas_tanah, harga_tanah_permeter);
                    updateNilaiLikuidasi(persentase_likuidasi_tanah, nilai_pasar_wajar);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Same flow for harga_tanah_permeter: regroup the digits unless a decimal point is present,
     * then recalculate nilai_pasar_wajar and nilai_likuidasi. Typing 250000 shows 250,000, and
     * with luas_tanah 1,500 the market field becomes 375,000,000.
     */
    void setupHargaWatcher() {
        harga_tanah_permeter.addTextChangedListener(new TextWatcher() {
            String current = "";
            // setText below re-enters this callback; the flag skips that nested call
            boolean selfChanged = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // A lone decimal point is left alone until a digit follows.
                if (s.toString().equals(".")) return;
                Double parsedValue = 0.0;

                if (selfChanged) {
                    selfChanged = false;

                } else {
                    selfChanged = true;
                    final NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);

                    // Commas are stripped first, so typing 0 after "250,000" gives "250,0000",
                    // parsed as 2500000 and shown as "2,500,000".
                    parsedValue = !harga_tanah_permeter.getText().toString().equalsIgnoreCase("") ?
                            Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",", "")) :
                            0.0;

                    if (harga_tanah_permeter.getText().toString().contains(".")) {
                        selfChanged = false;
                    } else {
                        String formatted = formatter.format(parsedValue);

                        current = formatted;

                        harga_tanah_permeter.setText(formatted);
                        // Keeps the cursor after the last character once the whole text has been
                        // replaced.
                        harga_tanah_permeter.setSelection(formatted.length());
                    }

                    updateNilaiPasarWajar(luas_tanah, harga_tanah_permeter);
                    updateNilaiLikuidasi(persentase_likuidasi_tanah, nilai_pasar_wajar);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Multiplies luas by harga, each with commas stripped and with empty text or a lone decimal
     * point counting as 0, and writes the grouped product into nilai_pasar_wajar. No watcher sits
     * on that field, so callers follow with updateNilaiLikuidasi. For example 1,500 × 250,000
     * gives 375,000,000.
     */
    void updateNilaiPasarWajar(EditText luas, EditText harga) {
        Double parsedLuas = 0.0;
        Double parsedHarga = 0.0;
        Double result = 0.0;

        parsedLuas = !luas.getText().toString().equalsIgnoreCase("") && !luas.getText().toString().equals(".") ?
                Double.parseDouble(luas.getText().toString().replace(",", "")) :
                0.0;

        parsedHarga = !harga.getText().toString().equalsIgnoreCase("") && !harga.getText().toString().equals(".") ?
                Double.parseDouble(harga.getText().toString().replace(",", "")) :
                0.0;

        nilai_pasar_wajar.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(parsedLuas * parsedHarga));
    }

    /**
     * Lists agunanDir again and returns the file at the given position, or null when the folder is
     * missing or empty or idPrakarsa is empty. The one-slot names array lets the message below run
     * for position 0 when nothing was listed, showing null as the name.
     */
    File getPhotoFile(int index) {
        File result = null;
        String[] names = new String[1];
        photoFiles = agunanDir.listFiles();

        if ((photoFiles != null) && (!idPrakarsa.equalsIgnoreCase("")) && (photoFiles.length > 0)) {
            int i = -1;
            names = new String[photoFiles.length];
            for (File itm : photoFiles) {
                names[++i] = itm.getName();
            }


            result = new File(agunanDir, names[index]);
        }

        Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Target File : " + agunanDir + "/" + names[index], Toast.LENGTH_LONG).show();


        return result;
    }

    /**
     * Builds a new adapter from a fresh listing instead of updating the old one, so both added and
     * deleted files show, then moves to currentPage and redraws the dots. A missing folder hides
     * the delete button; an existing but empty folder keeps it visible.
     */
    void reloadPhotos() {
        pagerAdapter = null;
        photoFiles = null;
        pager.destroyDrawingCache();

        photoFiles = agunanDir.listFiles();
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoFiles, agunanDir);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPage);
        pagerAdapter.notifyDataSetChanged();

        updateNavigator();
        if (photoFiles == null) {
            btnHapus.setVisibility(View.GONE);
        } else {
            btnHapus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * From API 23 the camera permission is checked first; when it is missing it is requested under
     * code 101 and the camera is not opened, and since onRequestPermissionsResult acts only on
     * code 102 the user taps the button again after granting. The camera writes to the DCIM file
     * in photoUri and returns under 101.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void launchCamera() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{android.Manifest.permission.CAMERA},
                        101);

            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg");

                photoUri = Uri.fromFile(photo);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 101);
            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg");

            photoUri = Uri.fromFile(photo);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The action bar's up arrow closes the screen; other items go to the default handling.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Clears old errors, then marks each empty required field and sets formValid false. Checks run
     * in form order and each failure overwrites focusView, so focus lands on the last failing
     * field: with atas_nama and keterangan both empty, keterangan gets focus. The luas_tanah and
     * harga_tanah_permeter watchers write 0 when cleared, so those two checks only catch a field
     * never edited.
     */
    private void validateForm() {
        // This local hides the field of the same name; only the local is set in this method.
        View focusView = null;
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

        formValid = true;

        if (TextUtils.isEmpty(tipe_agunan.getText().toString())) {
            tipe_agunan.setError("Tipe Agunan harus diisi");
            focusView = tipe_agunan;
            formValid = false;
        }

        if (TextUtils.isEmpty(atas_nama.getText().toString())) {
            atas_nama.setError("Atas Nama harus diisi");
            focusView = atas_nama;
            formValid = false;
        }

        if (TextUtils.isEmpty(deskripsi_agunan.getText().toString())) {
            deskripsi_agunan.setError("Deskripsi Agunan harus diisi");
            focusView = deskripsi_agunan;
            formValid = false;
        }

        if (TextUtils.isEmpty(status_bukti_kepemilikan.getText().toString())) {
            status_bukti_kepemilikan.setError("Status Bukti Kepemilikan harus diisi");
            focusView = status_bukti_kepemilikan;
            formValid = false;
        }

        if (TextUtils.isEmpty(nomor_sertifikat.getText().toString())) {
            nomor_sertifikat.setError("Nomor Sertifikat harus diisi");
            focusView = nomor_sertifikat;
            formValid = false;
        }

        if (TextUtils.isEmpty(tgl_bukti_kepemilikan.getText().toString())) {
            tgl_bukti_kepemilikan.setError("Bukti Kepemilikan harus diisi");
            focusView = tgl_bukti_kepemilikan;
            formValid = false;
        }

        if (TextUtils.isEmpty(alamat_agunan.getText().toString())) {
            alamat_agunan.setError("Alamat Agunan harus diisi");
            focusView = alamat_agunan;
            formValid = false;
        }

        if (TextUtils.isEmpty(kelurahan.getText().toString())) {
            kelurahan.setError("Kelurahan harus diisi");
            focusView = kelurahan;
            formValid = false;
        }

        if (TextUtils.isEmpty(kecamatan.getText().toString())) {
            kecamatan.setError("Kecamatan harus diisi");
            focusView = kecamatan;
            formValid = false;
        }

        if (TextUtils.isEmpty(kabupaten.getText().toString())) {
            kabupaten.setError("Kabupaten harus diisi");
            focusView = kabupaten;
            formValid = false;
        }

        if (TextUtils.isEmpty(provinsi.getText().toString())) {
            provinsi.setError("Provinsi harus diisi");
            focusView = provinsi;
            formValid = false;
        }

        if (TextUtils.isEmpty(kode_dati2.getText().toString())) {
            // An empty kode_dati2 is reported on kode_pos, with its own message; an empty kode_pos
            // below replaces that message.
            kode_pos.setError("Kode POS harus dipilih dari daftar");
            focusView = kode_pos;
            formValid = false;
        }

        if (TextUtils.isEmpty(kode_pos.getText().toString())) {
            kode_pos.setError("Kode POS harus diisi");
            focusView = kode_pos;
            formValid = false;
        }

        if (TextUtils.isEmpty(luas_tanah.getText().toString())) {
            luas_tanah.setError("Luas Tanah harus diisi");
            focusView = luas_tanah;
            formValid = false;
        }

        if (TextUtils.isEmpty(harga_tanah_permeter.getText().toString())) {
            harga_tanah_permeter.setError("Harus diisi");
            focusView = harga_tanah_permeter;
            formValid = false;
        }

        if (TextUtils.isEmpty(persentase_likuidasi_tanah.getText().toString())) {
            persentase_likuidasi_tanah.setError("Harus diisi");
            focusView = persentase_likuidasi_tanah;
            formValid = false;
        }

        if (TextUtils.isEmpty(nilai_pasar_wajar.getText().toString())) {
            nilai_pasar_wajar.setError("Nilai Pasar Wajar harus diisi");
            focusView = nilai_pasar_wajar;
            formValid = false;
        }

        if (TextUtils.isEmpty(nilai_likuidasi.getText().toString())) {
            nilai_likuidasi.setError("Nilai Likuidasi harus diisi");
            focusView = nilai_likuidasi;
            formValid = false;
        }

        if (TextUtils.isEmpty(keterangan.getText().toString())) {
            keterangan.setError("Keterangan harus diisi");
            focusView = keterangan;
            formValid = false;
        }

        if (TextUtils.isEmpty(status_agunan.getText().toString())) {
            status_agunan.setError("Status Agunan harus diisi");
            focusView = status_agunan;
            formValid = false;
        }

        Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Boolean " + formValid, Toast.LENGTH_LONG).show();
        if (formValid) {
            if (getCurrentFocus() != null) {
                Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Validasi input " + formValid, Toast.LENGTH_LONG).show();
            }
        } else {
            // focusView is non-null whenever formValid is false, since each failing check sets
            // both.
            focusView.requestFocus();
        }
        Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Boolean " + formValid, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles two requests: 101 turns the camera picture into a JPEG in agunanDir, 222 takes
     * coordinates from MapsActivity. Any exception is printed, with a message for 101 only, and
     * super runs last in every case.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case 101:
                    if (resultCode == Activity.RESULT_OK) {
                        // From API 23 writing the photo needs storage permission; when it is
                        // missing it is requested under code 102, and onRequestPermissionsResult
                        // replays this result once granted.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            } else {

                                // The picture is read from photoUri, not from the result intent,
                                // so a replay with null data still finds it.
                                photoBitmap = MediaStore.Images.Media.getBitmap(
                                        getContentResolver()
                                        , photoUri);
                                Toast.makeText(SurveyAgunanTanahSMEActivity.this, "ukuran File ori : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();

                                if (photoBitmap != null) {

                                    try {
                                        long timeMillis = java.util.Calendar.getInstance().getTimeInMillis();

                                        // Pictures taller than 1280 pixels are scaled to a height
                                        // of 1280 with the aspect kept: 3000 × 4000 gives a ratio
                                        // of 3.125 and 960 × 1280. The source is read again from
                                        // the Uri for the scaling; shorter pictures keep their
                                        // size.
                                        if (photoBitmap.getHeight() > 1280) {
                                            double ratio = photoBitmap.getHeight() / (double) 1280;

                                            double nWidth = photoBitmap.getWidth() / ratio;
                                            double nHeight = photoBitmap.getHeight() / ratio;
                                            photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int) nWidth, (int) nHeight, false);
                                            Toast.makeText(SurveyAgunanTanahSMEActivity.this, "ukuran File 100% : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                        }

                                        agunanDir.mkdirs();
                                        // The name is kategoriAgunan plus the current
                                        // milliseconds, so photos taken at different moments get
                                        // different names; a file already holding the name is
                                        // deleted before writing.
                                        fileName = kategoriAgunan + "-" + Math.abs(timeMillis) + ".jpg";

                                        photoPath = agunanDir + "/" + fileName;

                                        Toast.makeText(SurveyAgunanTanahSMEActivity.this, "File path : " + photoPath, Toast.LENGTH_LONG).show();

                                        FileOutputStream out = null;
                                        photoFile = new File(agunanDir, fileName);

                                        if (photoFile.exists()) {
                                            deletePhoto(photoFile);
                                        }

                                        out = new FileOutputStream(photoFile);
                                        // JPEG quality 100 keeps full quality; any size reduction
                                        // comes only from the scaling above.
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        out.flush();
                                        out.close();
                                        // The DCIM file is removed once the copy is written, so
                                        // the next capture starts with no leftover picture.
                                        new File(photoUri.getPath()).delete();
                                        photoSaved = true;

                                        // Pauses the main thread for a second before the pager is
                                        // rebuilt from the folder listing.
                                        Thread.sleep(1000);

                                        reloadPhotos();
                                    } catch (Exception e) {
                                        Toast.makeText(SurveyAgunanTanahSMEActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    photoSaved = false;
                                }
                            }
                        } else {
                            // Below API 23 no runtime permission is needed, so the same steps run
                            // directly.
                            photoBitmap = MediaStore.Images.Media.getBitmap(
                                    getContentResolver()
                                    , photoUri);
                            Toast.makeText(SurveyAgunanTanahSMEActivity.this, "ukuran File ori : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();

                            if (photoBitmap != null) {
                                try {
                                    long timeMillis = java.util.Calendar.getInstance().getTimeInMillis();

                                    if (photoBitmap.getHeight() > 1280) {
                                        double ratio = photoBitmap.getHeight() / (double) 1280;

                                        double nWidth = photoBitmap.getWidth() / ratio;
                                        double nHeight = photoBitmap.getHeight() / ratio;
                                        photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int) nWidth, (int) nHeight, false);
                                        Toast.makeText(SurveyAgunanTanahSMEActivity.this, "ukuran File 100% : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                    }

                                    agunanDir.mkdirs();
                                    fileName = kategoriAgunan + "-" + Math.abs(timeMillis) + ".jpg";

                                    photoPath = agunanDir + "/" + fileName;

                                    Toast.makeText(SurveyAgunanTanahSMEActivity.this, "File path : " + photoPath, Toast.LENGTH_LONG).show();

                                    FileOutputStream out = null;
                                    photoFile = new File(agunanDir, fileName);

                                    if (photoFile.exists()) {
                                        deletePhoto(photoFile);
                                    }

                                    out = new FileOutputStream(photoFile);
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                    new File(photoUri.getPath()).delete();
                                    photoSaved = true;

                                    Thread.sleep(1000);

                                    reloadPhotos();
                                } catch (Exception e) {
                                    Toast.makeText(SurveyAgunanTanahSMEActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                photoSaved = false;
                            }
                        }
                    }
                    break;
                case 222:
                    if (resultCode == Activity.RESULT_OK) {
                        // Coordinates arrive as string extras. Setting the longitude view fires
                        // its watcher, which appends a log entry and loads the map; the call below
                        // requests the map image once more.
                        latitude = data.getExtras().getString("latitude");
                        longitude = data.getExtras().getString("longitude");
                        String addr = data.getExtras().getString("alamat");

                        latitudeView.setText(latitude);
                        longitudeView.setText(longitude);

                        loadStaticMap();
                        loader.setVisibility(View.GONE);
                    } else {
                        // A cancelled map screen leaves the coordinates as they were.
                        Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (requestCode == 101) {
                Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted storage permission under code 102 is acted on: it replays the camera
        // result with null data, which works because the 101 branch reads only photoUri.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, Activity.RESULT_OK, null);
        }
    }

    /**
     * Returns true only when the file existed and was removed; success rebuilds the pager, and a
     * failed or missing file shows a message. Used by the delete dialog and to clear a name before
     * a new photo is written to it.
     */
    private boolean deletePhoto(File file) {
        boolean result = false;
        if (file.exists()) {
            result = file.delete();
            if (result) {
                reloadPhotos();
            } else {
                Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Gagal Menghapus foto.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Foto tidak ditemukan.", Toast.LENGTH_LONG).show();
        }

        return result;
    }

    /**
     * Encodes the whole bitmap as JPEG in memory just to measure it and returns whole kilobytes
     * rounded down; 1,536,000 bytes give 1500.
     */
    long getBitmapSizeKb(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray().length / 1024;
    }

    /**
     * One dot glyph per page, filled for the current page and followed by two spaces; three photos
     * with the second shown give empty, full, empty. pagerAdapter must exist already, and
     * reloadPhotos creates it before loadArguments attaches the page listener.
     */
    public void updateNavigator() {
        String indicator = "";
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == pager.getCurrentItem()) {
                indicator += this.getString(R.string.material_icon_point_full) + "  ";
            } else {
                indicator += this.getString(R.string.material_icon_point_empty) + "  ";
            }
        }

        navigator.setText(indicator);
    }

    /**
     * Copies the form into a new Agunan and stores it, then either sends it or closes the screen.
     * The local helper here hides the field; the tasks use the field's helper.
     */
    private void saveAgunan() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);

        // A new record has no idAgunan, so its local id becomes an empty string.
        if (idAgunan == null) {
            idAgunan = "";
        }

        try {

            idLokal = idAgunan;
            refPrakarsa = idPrakarsa;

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
            kodeDati2Value = kode_dati2.getText().toString();
            kodePosValue = kode_pos.getText().toString();
            // Grouping commas are removed so amounts are stored and sent as plain numbers:
            // "375,000,000" becomes "375000000".
            hargaPermeter = harga_tanah_permeter.getText().toString().replace(",", "");
            persentaseLikuidasi = persentase_likuidasi_tanah.getText().toString().replace(",", "");
            nilaiPasarWajar = nilai_pasar_wajar.getText().toString().replace(",", "");
            nilaiLikuidasi = nilai_likuidasi.getText().toString().replace(",", "");
            luasTanah = luas_tanah.getText().toString().replace(",", "");
            keteranganValue = keterangan.getText().toString();
            statusAgunan = status_agunan.getText().toString();
            idAgunanLas = id_agunan_las.getText().toString();

            agunanJson.put("status_bukti_kepemilikan", statusBukti);
            agunanJson.put("nomor_sertifikat", nomorSertifikat);
            agunanJson.put("tgl_bukti_kepemilikan", tglBukti);
            agunanJson.put("alamat_agunan", alamatAgunan);
            agunanJson.put("kelurahan", kelurahanValue);
            agunanJson.put("kecamatan", kecamatanValue);
            agunanJson.put("kabupaten", kabupatenValue);
            agunanJson.put("provinsi", provinsiValue);
            agunanJson.put("kode_dati2", kodeDati2Value);
            agunanJson.put("kode_pos", kodePosValue);
            agunanJson.put("luas_tanah", luasTanah);
            agunanJson.put("harga_tanah_permeter", hargaPermeter);
            agunanJson.put("persentase_likuidasi_tanah", persentaseLikuidasi);
            agunanJson.put("nilai_pasar_wajar", nilaiPasarWajar);
            agunanJson.put("nilai_likuidasi", nilaiLikuidasi);
            agunanJson.put("keterangan", keteranganValue);
            agunanJson.put("status_agunan", statusAgunan);

            // The coordinates go into the same mapJson each time, so any other keys a stored
            // location carried are kept.
            mapJson.put("latitude", latitude);
            mapJson.put("longitude", longitude);
            mapJson.put("longlat_note", longlatNote);
            mapJson.put("last_update", lastUpdate);

            agunan = new Agunan(idLokal, refPrakarsa, idAgunanLas, tipeAgunan, atasNama, deskripsiAgunan, agunanJson, mapJson);
            // insertAgunan runs in both modes; in edit mode updateAgunan follows with the same
            // object.
            dbHelper.insertAgunan(agunan);

            if ("edit".equalsIgnoreCase(action)) {
                dbHelper.updateAgunan(agunan);
            }

            // AsyncTask.execute runs tasks one after another on a shared background thread, so the
            // post's background work ends before the photo upload begins.
            if (submitFinal) {
                submitTask = (KirimAgunanTask) (new KirimAgunanTask(
                        SurveyAgunanTanahSMEActivity.this, idAgunan, idPrakarsa, idHost, agunan)).execute(new Integer[0]);

                uploadTask = (PhotoUploadTask) (new PhotoUploadTask(SurveyAgunanTanahSMEActivity.this, idPrakarsa, idAgunan, idHost, nik, agunan)).execute(new Integer[0]);
            } else {
                // The simpan path ends here with the record stored locally and nothing sent.
                finish();
            }

        } catch (JSONException e) {
            Toast.makeText(SurveyAgunanTanahSMEActivity.this, "Exception : " + e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    private void loadStaticMap() {
        // Asks the static map service for a 640 × 480 image at zoom 18 centred on the current
        // latitude and longitude, with a marker and a path point there.
        String url = "https://maps.google.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&zoom=18&markers=size:large%7Ccolor:red%7C" + latitude + "," + longitude + "&path=color:0x0000FF80%7Cweight:5%7C" + latitude + "," + longitude + "&size=640x480&sensor=false";
        // The download runs in LoadMapImageTask off the main thread; the image is set in
        // onPostExecute.
        new LoadMapImageTask().execute(new String[]{url});
    }

    void fetchLocation() {
        // The helper gets the two coordinate views and the source strings; no reference to it is
        // kept here.
        new LocationHelper(SurveyAgunanTanahSMEActivity.this, SurveyAgunanTanahSMEActivity.this, latitudeView, longitudeView, sourceLatitude, sourceLongitude);
    }

    /**
     * Appends one entry to the JSON array in longlatNote and returns the new text. Each entry is
     * an object with one key holding the view coordinates and today's date as yyyy-MM-dd. From an
     * empty log the key is "0" and the entry also holds the source coordinates; after that the key
     * is the array length plus one, so a one-entry log gets "2", then "3".
     */
    String buildLocationLog() {
        JSONArray jsonArray = new JSONArray();
        JSONObject noteEntry = new JSONObject();
        JSONObject longlatTime = new JSONObject();
        int arrayLength = 0;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        try {
            if (longlatNote.equalsIgnoreCase("")) {
                longlatTime.put("long_source", sourceLongitude);
                longlatTime.put("lat_source", sourceLatitude);
                longlatTime.put("lat_desc", latitudeView.getText().toString());
                longlatTime.put("long_desc", longitudeView.getText().toString());
                longlatTime.put("date", dateFormat.format(
                        Long.valueOf(
                                calendar.getTimeInMillis()
                        )
                        )
                );
            } else {
                // If the stored text is not a JSON array, the parse throws before jsonArray is
                // replaced, the exception is only printed, and the log becomes "[]".
                jsonArray = new JSONArray(longlatNote);
                arrayLength = jsonArray.length() + 1;

                longlatTime.put("lat_desc", latitudeView.getText().toString());
                longlatTime.put("long_desc", longitudeView.getText().toString());
                longlatTime.put("date", dateFormat.format(
                        Long.valueOf(
                                calendar.getTimeInMillis()
                        ))
                );
            }

            noteEntry.put(String.valueOf(arrayLength), longlatTime);
            jsonArray.put(noteEntry);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        longlatNote = jsonArray.toString();
        return longlatNote;
    }

    /**
     * Posts the record to the service as one form field, request, holding URL-encoded JSON, with
     * the session token as a bearer header. On response code 00 the returned id_agunan becomes
     * idHost, the local row is updated and the activity finishes; any other outcome shows a
     * message.
     */
    public class KirimAgunanTask extends AsyncTask {
        private Context context;
        /**
         * Sent back to the service inside additional_content as id_lokal.
         */
        private String idLokal = "";
        private String refNo = "";
        private String idHost = "";
        private String message;
        private ProgressDialog progressDialog;
        private SessionManager sessionManager;
        private ServiceUrls serviceUrls;
        private Agunan agunan;
        /**
         * Loaded in the background only to supply tp_produk.
         */
        private Prakarsa prakarsa = null;

        public KirimAgunanTask(Activity activity, String idLokal, String refNo, String idHost, Agunan agunan) {
            this.context = activity;
            this.idLokal = idLokal;
            this.refNo = refNo;
            this.idHost = idHost;
            this.sessionManager = new SessionManager(activity);
            this.serviceUrls = new ServiceUrls();
            this.agunan = agunan;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = LoadingDialog.createDialog(this.context);
        }

        /**
         * Ends with 100 on success and -1 on every failure path; the progress values go only to
         * onSubmitProgress.
         */
        protected Integer submitAgunan(Integer... args) {
            this.publishProgress(new Integer[]{1});
            Integer result = 0;
            HttpURLConnection conn = null;
            String urlString = this.serviceUrls.getBaseUrl();

            try {
                publishProgress(new Integer[]{5});
                Thread.sleep(100);

                URL targetUrl = new URL(urlString);
                JSONObject postData = new JSONObject();

                // Uses the activity's dbHelper from loadArguments; with no stored Prakarsa for
                // refNo the next lines throw NullPointerException, which the generic catch turns
                // into -1.
                prakarsa = dbHelper.getPrakarsa(refNo);

                postData.put("requestMethod", "agunanTanah");
                postData.put("user", sessionManager.getSessionString("pn"));
                postData.put("branch", sessionManager.getSessionString("branch"));
                postData.put("refno", refNo);
                postData.put("tp_produk", prakarsa.getTpProduk());

                JSONObject requestData = new JSONObject();
                requestData.put("tipe_agunan", agunan.getTipeAgunan());
                requestData.put("deskripsi", agunan.getDeskripsi());
                requestData.put("atas_nama", agunan.getAtasNama());
                requestData.put("status_bukti_kepemilikan", agunan.getDetails().getString("status_bukti_kepemilikan"));
                requestData.put("nomor_sertifikat", agunan.getDetails().getString("nomor_sertifikat"));
                requestData.put("tgl_bukti_kepemilikan", agunan.getDetails().getString("tgl_bukti_kepemilikan"));
                requestData.put("alamat_agunan", agunan.getDetails().getString("alamat_agunan"));
                requestData.put("kelurahan", agunan.getDetails().getString("kelurahan"));
                requestData.put("kecamatan", agunan.getDetails().getString("kecamatan"));
                requestData.put("provinsi", agunan.getDetails().getString("provinsi"));
                requestData.put("kode_dati2", agunan.getDetails().getString("kode_dati2"));
                requestData.put("kodepos", agunan.getDetails().getString("kode_pos"));
                requestData.put("nilai_pasar_wajar", agunan.getDetails().getString("nilai_pasar_wajar"));
                requestData.put("nilai_likuidasi", agunan.getDetails().getString("nilai_likuidasi"));
                requestData.put("luas_tanah", agunan.getDetails().getString("luas_tanah"));
                requestData.put("keterangan", agunan.getDetails().getString("keterangan"));
                requestData.put("status_agunan", agunan.getDetails().getString("status_agunan"));
                requestData.put("id_agunan_las", agunan.getIdAgunanLas());

                // Location fields are added only when the stored location is non-empty;
                // longlatNote goes out under desc.
                if ((agunan.getLocation() != null) && !agunan.getLocation().toString().equalsIgnoreCase("{}")) {
                    if (agunan.getLocation().has("latitude")) {
                        requestData.put("latitude", agunan.getLocation().getString("latitude"));
                    }
                    if (agunan.getLocation().has("longitude")) {
                        requestData.put("longitude", agunan.getLocation().getString("longitude"));
                    }
                    if (agunan.getLocation().has("longlat_note")) {
                        requestData.put("desc", agunan.getLocation().getString("longlat_note"));
                    }
                }

                JSONObject additionalData = new JSONObject();
                additionalData.put("id_lokal", idLokal);
                requestData.put("additional_content", additionalData);

                postData.put("requestData", requestData);
                // URL-encoded text is plain ASCII, so the byte count used for fixed-length
                // streaming matches what the PrintWriter writes.
                String urlParameters = "request=" + URLEncoder.encode(postData.toString(), "UTF-8");

                publishProgress(new Integer[]{6});
                Thread.sleep(100);

                conn = (HttpURLConnection) targetUrl.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                publishProgress(new Integer[]{7});
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(urlParameters);
                out.close();

                publishProgress(new Integer[]{10});
                Thread.sleep(100);

                String content = "";
                Scanner inStream = new Scanner(conn.getInputStream());

                publishProgress(new Integer[]{11});
                Thread.sleep(100);

                // Lines are joined without separators, which does not change how the JSON parses.
                while (inStream.hasNextLine()) {
                    content += (inStream.nextLine());
                }

                publishProgress(new Integer[]{11});
                Thread.sleep(100);

                JSONObject jsonobj = new JSONObject(content);
                String responseCode = jsonobj.getString("responseCode");

                // "00" means success and must carry id_agunan; "403" gets a fixed message, and any
                // other code shows the service's responseDesc.
                if (responseCode.equals("00")) {
                    idHost = jsonobj.getString("id_agunan");
                    result = 100;
                    message = "Kirim Data Agunan sukses.";
                } else if (responseCode.equals("403")) {
                    result = -1;
                    publishProgress(new Integer[]{-1});
                    message = "Kirim Data Agunan gagal.";
                } else {
                    result = -1;
                    publishProgress(new Integer[]{-1});
                    message = jsonobj.getString("responseDesc");
                }
            } catch (ProtocolException e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return result;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return submitAgunan((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object objects) {
            onSubmitResult((Integer) objects);
        }

        @Override
        protected void onProgressUpdate(Object[] objects) {
            onSubmitProgress((Integer[]) objects);
        }

        /**
         * On success stores idHost on the Agunan, updates its row through the shared helper and
         * finishes the activity, which keeps PhotoUploadTask from posting again.
         */
        protected void onSubmitResult(Integer result) {
            super.onPostExecute(result);

            if (result.equals(-1)) {
                Toast.makeText(this.context, this.message, Toast.LENGTH_LONG).show();
            } else {
                this.agunan.setIdHost(idHost);
                dbHelper.updateAgunan(this.agunan);
                Toast.makeText(this.context, this.message, Toast.LENGTH_LONG).show();
                ((Activity) this.context).finish();
            }

            if (this.progressDialog != null) {
                // The dialog is only hidden, on both outcomes.
                this.progressDialog.hide();
            }
        }

        protected void onSubmitProgress(Integer... values) {
            values[0].intValue();
        }
    }

    /**
     * Downloads one image URL off the main thread and sets it into mapView.
     */
    public class LoadMapImageTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return loadMapImage((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            showMap((Bitmap) object);
        }

        /**
         * Connect and read each have a 15-second limit; any failure yields null, and setting null
         * clears the image view.
         */
        protected Bitmap loadMapImage(String... strings) {
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                conn = (HttpURLConnection) new URL(strings[0]).openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.connect();
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is, null, new BitmapFactory.Options());
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            } finally {
                Streams.closeQuietly(is);
                if (conn != null) conn.disconnect();
            }
            return bitmap;
        }

        protected void showMap(Bitmap bitmap) {

            //  set bitmap graphic to main ImageView
            mapView.setImageBitmap(bitmap);
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Uploads every photo under all Agunan folders of this idPrakarsa, not only the current one,
     * each as its own multipart POST. A result other than -1 then restarts the data post if the
     * activity is still open.
     */
    public class PhotoUploadTask extends AsyncTask {
        private String idPrakarsa = "";
        private String idAgunan = "";
        private String idHost = "";
        private String nik = "";
        private Context context;
        private SessionManager sessionManager;
        private ServiceUrls serviceUrls;
        private ProgressDialog progressDialog;
        private String message;
        private Agunan agunan;

        public PhotoUploadTask(Activity activity, String idPrakarsa, String idAgunan, String idHost, String nik, Agunan agunan) {
            this.context = activity;
            this.idPrakarsa = idPrakarsa;
            this.idAgunan = idAgunan;
            this.idHost = idHost;
            this.nik = nik;
            this.agunan = agunan;

            sessionManager = new SessionManager(activity);
            serviceUrls = new ServiceUrls();
        }

        /**
         * A responseCode of 001 moves on to the next photo; any other code stops both loops with
         * -1 and responseDesc, and a response without responseCode sets 100 and skips the rest of
         * that folder. If every photo gets 001 the result stays 0, which onUploadResult treats
         * like success.
         */
        protected Integer uploadPhotos(Integer... param) {
            publishProgress(new Integer[]{1});
            Integer result = 0;
            HttpURLConnection connection = null;
            serviceUrls.getBaseUrl();

            try {

                String rootPath;
                String agunanFolderName;

                rootPath = getApplicationContext().getFilesDir().toString() + "/BRISpot/" + idPrakarsa + "/agunan/";
                File rootDir = new File(rootPath);

                if (rootDir.exists()) {
                    File[] subdir = rootDir.listFiles();

                    // The label lets a failed photo leave the inner and outer loops at once.
                    folders:
                    for (File itm : subdir) {
                        // The folder name is the local idAgunan and goes out as id_agunan, so each
                        // photo is filed under its own record.
                        agunanFolderName = itm.getName();
                        if (itm.isDirectory()) {
                            File[] photos = itm.listFiles();
                            for (File photo : photos) {
                                int fileSize = (int) photo.length();
                                Uri imageUri = Uri.fromFile(photo);

                                Cursor returnCursor =
                                        getContentResolver().query(imageUri, null, null, null, null, null);

                                if (returnCursor != null && returnCursor.moveToFirst()) {
                                    String fileDisgName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                    int colIdx = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                                    String sizeStr;
                                    if (!returnCursor.isNull(colIdx)) {
                                        sizeStr = returnCursor.getString(colIdx);
                                    }
                                }

                                String attachmentFilePath = photo.getPath();
                                Map<String, String> parameterMap = new HashMap<String, String>(2);
                                parameterMap.put("user", sessionManager.getSessionString("pn"));
                                parameterMap.put("ktp", nik);
                                parameterMap.put("title", photo.getName().toString());
                                parameterMap.put("id_agunan", agunanFolderName);
                                parameterMap.put("refno", idPrakarsa);
                                // The file path is rebuilt from rootPath, the folder name and the
                                // file name.
                                String response = postMultipart(
                                        serviceUrls.getCollateralUploadUrl(),
                                        parameterMap,
                                        rootPath + agunanFolderName + "/" + photo.getName(),
                                        "image",
                                        "image/jpg"
                                );

                                String resultCode;
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("responseCode")) {
                                    resultCode = jsonObject.getString("responseCode");
                                    if (!resultCode.equalsIgnoreCase("001")) {
                                        result = -1;
                                        message = jsonObject.getString("responseDesc");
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
            } catch (JSONException e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(new Integer[]{-1});
                result = -1;
                message = e.getLocalizedMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return result;
        }

        /**
         * Writes a multipart body with the file part first, named by the last path segment, then
         * one text part per parameter and the closing boundary. Returns the service's JSON text,
         * or on any failure, including a status other than 200, a JSON object with responseCode -1
         * and the quoted message, so the caller's parse does not fail.
         */
        public String postMultipart(String url, Map<String, String> params, String targetPath, String attacthmentName, String attachmentType) {

            String response = "{}";
            FileInputStream fileInputStream = null;
            DataOutputStream outputStream = null;
            HttpURLConnection conn = null;

            try {
                String twoHyphens = "--";
                String crlf = "\r\n";
                // The boundary embeds the current milliseconds, making it unlikely to occur inside
                // the image bytes.
                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
                String[] imgFilenameSplited = targetPath.split("/");
                int index = imgFilenameSplited.length - 1;
                File imgFile = new File(targetPath);
                fileInputStream = new FileInputStream(imgFile);
                URL urlConnection = new URL(url);
                conn = (HttpURLConnection) urlConnection.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                conn.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                outputStream = new DataOutputStream(conn.getOutputStream());
                outputStream.writeBytes(twoHyphens + boundary + crlf);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + attacthmentName + "\"; filename=\"" + imgFilenameSplited[index] + "\"" + crlf);
                outputStream.writeBytes("Content-Type: " + attachmentType + crlf);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + crlf);
                outputStream.writeBytes(crlf);

                // The file is copied in chunks of at most 360,000 bytes, each sized by what the
                // stream reports as available.
                int bytesAvailable = fileInputStream.available();
                int maxBufferSize = 360000;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];
                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                outputStream.writeBytes(crlf);

                for (String key : params.keySet()) {
                    String value = params.get(key);

                    outputStream.writeBytes(twoHyphens + boundary + crlf);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + crlf);
                    outputStream.writeBytes("Content-Type: text/plain" + crlf);
                    outputStream.writeBytes(crlf);
                    outputStream.writeBytes(value);
                    outputStream.writeBytes(crlf);
                }

                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

                int serverResponseCode = conn.getResponseCode();
                String serverResponseMessage = conn.getResponseMessage();

                // A status other than 200 becomes an exception and so the -1 JSON.
                if (200 != conn.getResponseCode()) {
                    throw new Exception("Failed to upload code:" + conn.getResponseCode() + " " + conn.getResponseMessage());
                }

                InputStream inputStream = conn.getInputStream();

                String result = this.readStream(inputStream);

                // This parse only checks that the body is JSON; a non-JSON body also goes to the
                // catch.
                JSONObject jsonObject = new JSONObject(result);
                response = result;

                fileInputStream.close();
                inputStream.close();
                outputStream.flush();
                outputStream.close();

            } catch (Exception ex) {
                response = "{\"responseCode\":\"-1\",\"responseDesc\":" + JSONObject.quote(String.valueOf(ex.getMessage())) + "}";
                ex.printStackTrace();
            } finally {
                Streams.closeQuietly(fileInputStream, outputStream);
                if (conn != null) conn.disconnect();
            }

            return response;
        }

        /**
         * Joins lines without separators and closes the stream in every case; a read error returns
         * whatever was read before it.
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
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return builder.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike KirimAgunanTask, this task shows its dialog here and dismisses it in
            // onUploadResult.
            this.progressDialog = LoadingDialog.createDialog(this.context);
            if (this.progressDialog != null) {
                this.progressDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return uploadPhotos((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object objects) {
            onUploadResult((Integer) objects);
        }

        @Override
        protected void onProgressUpdate(Object[] objects) {
            onUploadProgress((Integer[]) objects);
        }

        /**
         * On -1 shows the failure message. Otherwise ends any post still running and, unless the
         * activity is already finishing, starts a new post with the ids this task was given.
         */
        protected void onUploadResult(Integer result) {
            super.onPostExecute(result);

            if (result.equals(-1)) {
                Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();

                if (SurveyAgunanTanahSMEActivity.this.submitTask != null && SurveyAgunanTanahSMEActivity.this.submitTask.getStatus() != Status.FINISHED) {
                    SurveyAgunanTanahSMEActivity.this.submitTask.cancel(true);
                }

                // The data was sent before the photos; only a send that failed, leaving the screen
                // open, is sent again.
                if (!SurveyAgunanTanahSMEActivity.this.isFinishing()) {
                    SurveyAgunanTanahSMEActivity.this.submitTask = (KirimAgunanTask) (new KirimAgunanTask(
                            SurveyAgunanTanahSMEActivity.this, idAgunan, idPrakarsa, idHost, agunan)).execute(new Integer[0]);
                }
            }

            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }

        }

        protected void onUploadProgress(Integer... values) {
            values[0].intValue();
        }
    }
}
