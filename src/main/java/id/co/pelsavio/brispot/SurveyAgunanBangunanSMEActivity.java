/*
 * Drives a survey form for a building-and-land collateral record. Fields are filled from intent
 * extras and, when editing, from a stored Agunan record. Text watchers then reformat the numbers
 * with thousands commas and recompute the market and liquidation values. Photos go from the camera
 * into a per-collateral folder under the app's files directory, where a ViewPager shows them and
 * they can be deleted. The simpan button stores an Agunan locally and closes the form; kirim
 * validates first, stores, then queues DataSubmitTask and PhotoUploadTask against the service.
 * Coordinates arrive in two TextViews from a map screen or a LocationHelper, and a watcher on the
 * longitude view records a history and loads a static map image.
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

import com.getbase.floatingactionbutton.FloatingActionButton;

import id.co.pelsavio.brispot.adapter.PhotoPagerAdapter;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.AlamatPrakarsa;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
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
 * Form activity for one collateral record. Most state lives in package-private fields that the
 * inner tasks read directly. The call order in onCreate decides which values survive: defaults
 * first, then stored data, then overrides, then the watchers.
 */
public class SurveyAgunanBangunanSMEActivity extends android.support.v7.app.AppCompatActivity {

    @Bind(R.id.id_agunan_las)
    EditText id_agunan_las;
    @Bind(R.id.tipe_agunan)
    EditText tipe_agunan;
    @Bind(R.id.deskripsi_agunan)
    EditText deskripsi_agunan;
    @Bind(R.id.atas_nama)
    EditText atas_nama;
    @Bind(R.id.status_bukti_kepemilikan)
    EditText status_bukti_kepemilikan;
    @Bind(R.id.nomor_sertifikat)
    EditText nomor_sertifikat;
    @Bind(R.id.tgl_pasangan)
    EditText tgl_bukti_kepemilikan;
    @Bind(R.id.alamat_agunan)
    EditText alamat_agunan;
    @Bind(R.id.cbSesuai_KTP)
    CheckBox cbSesuai_KTP;
    @Bind(R.id.kelurahan)
    EditText kelurahan;
    @Bind(R.id.kecamatan)
    EditText kecamatan;
    @Bind(R.id.kabupaten)
    EditText kabupaten;
    @Bind(R.id.kode_dati2)
    EditText kode_dati2;
    @Bind(R.id.provinsi)
    EditText provinsi;
    @Bind(R.id.kode_pos)
    EditText kode_pos;
    @Bind(R.id.luas_tanah)
    EditText luas_tanah;
    @Bind(R.id.luas_bangunan)
    EditText luas_bangunan;
    @Bind(R.id.harga_tanah_permeter)
    EditText harga_tanah_permeter;
    @Bind(R.id.harga_bangunan_permeter)
    EditText harga_bangunan_permeter;
    @Bind(R.id.persentase_nilai_likuidasi_tanah)
    EditText persentase_nilai_likuidasi_tanah;
    @Bind(R.id.persentase_nilai_likuidasi_bangunan)
    EditText persentase_nilai_likuidasi_bangunan;
    @Bind(R.id.npw_tanah)
    EditText npw_tanah;
    @Bind(R.id.npw_bangunan)
    EditText npw_bangunan;
    @Bind(R.id.nilai_pasar_wajar)
    EditText nilai_pasar_wajar;
    @Bind(R.id.nilai_likuidasi)
    EditText nilai_likuidasi;
    @Bind(R.id.keterangan)
    EditText keterangan;
    @Bind(R.id.status_agunan)
    EditText status_agunan;
    @Bind(R.id.bCapture)
    Button bfoto;
    @Bind(R.id.kirim)
    Button kirim;
    @Bind(R.id.simpan)
    Button simpan;
    @Bind(R.id.pos)
    TextView navigator;
    @Bind(R.id.hapus) TextView btnHapus;


    @Bind(R.id.view_pager) ViewPager pager;

    /**
     * Replaced on every reloadPhotos call, so any reference to an older adapter goes stale after a
     * capture or delete.
     */
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Only read by reloadPhotos and never assigned in this class, so every reload puts the pager
     * back on page 0.
     */
    private int currentPage;
    /**
     * Last listing of agunanDir, or null when the folder does not exist; the capture button counts
     * photos against the limit of 5 only while this is non-null.
     */
    private File[] photoFiles;
    private Button tagLokasiButton;
    private TextView latitudeText;
    private TextView longitudeText;
    private TextView longlatNoteText;


    private ListPopupWindow statusBuktiPopup;
    private ListPopupWindow statusAgunanPopup;


    /**
     * Set in initData; the inner DataSubmitTask also uses it for getPrakarsa and updateAgunan.
     */
    DatabaseHelper database;

    /**
     * Taken from the kategori_agunan extra and used as the prefix of every saved photo name.
     */
    String kategoriAgunan;
    /**
     * Filled from the id_host extra only when that extra is present and non-empty; otherwise it
     * stays empty and is passed to both tasks as it is.
     */
    String idHost = "";
    String tpProd = "";
    String nik = "";
    String idAgunan;
    String idPrakarsa;
    String tipeAgunan = "Bangunan";
    String idPrakarsaLocal;
    String idAgunanLocal;
    String lastKodeDati2 = "";

    /**
     * A single object reused across saves, so each saveAgunan call overwrites the same keys
     * instead of starting from an empty detail.
     */
    JSONObject agunanDetail = new JSONObject();

    Agunan agunanData;
    /**
     * valid is written by validateForm and read by the kirim handler; shouldSubmit tells
     * saveAgunan whether to start the network tasks or just finish.
     */
    boolean valid = true;
    boolean shouldSubmit = true;
    View emptyView = null;



    /**
     * Compared with "edit" in initData and saveAgunan; any other value, or none, starts a new one.
     */
    String action;
    String appDirPath;
    /**
     * Resolves to files/BRISpot/<idPrakarsa>/agunan/<idAgunan>/, one folder per collateral;
     * PhotoUploadTask walks all sibling folders under agunan/.
     */
    File agunanDir;
    File photoFile;
    String photoPath = "";
    String fileName;
    private Bitmap photoBitmap;
    /**
     * Points at one fixed file in the public DCIM folder; each capture overwrites it, and
     * onActivityResult reads it back from there and removes it once copied.
     */
    private Uri photoUri;
    private Boolean photoSaved = false;
    private NetworkChecker networkChecker;
    private int retryCount = 0;
    /**
     * Kept so that PhotoUploadTask can cancel an unfinished data request before it queues a fresh
     * one.
     */
    private DataSubmitTask dataTask;
    private PhotoUploadTask photoTask;

    private String[] statusBuktiOptions;
    private String[] statusAgunanOptions;
    private String defaultTipeAgunan;
    private FloatingActionButton fabCopy;
    private FloatingActionButton fabRefresh;

    //location data
    private String latSource = "";
    /**
     * latSource and longSource stay empty in the shown code; they are passed to LocationHelper and
     * written into the first history entry.
     */
    private String longSource = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * Text of the JSON array built by buildLocationHistory; edit mode restores it from the stored
     * location, and saveAgunan writes it as longlat_note.
     */
    private String longlatNote = "";
    /**
     * Saved as last_update, but nothing here assigns it, so it always goes out empty.
     */
    private String lastUpdate = "";
    private Date startDate;
    private ImageView mapImage;
    private ProgressBar loader;
    /**
     * Edit mode replaces it with the stored location object; saveAgunan then updates it in place
     * with the current coordinates and note.
     */
    private JSONObject locationJson = new JSONObject();
    //------------end location data--------

    String nilaiPasarWajarTanahValue;
    String nilaiPasarWajarBangunanValue;
    String nilaiPasarWajarValue;
    String nilaiLikuidasiValue;
    String keteranganValue;
    String statusAgunanValue;
    String idAgunanLas, deskripsiAgunanValue, atasNamaValue, statusBuktiKepemilikan, nomorSertifikatValue, tglBuktiKepemilikan, alamatAgunan, agunanKodeDati2;
    String agunanKelurahan;
    String agunanKecamatan;
    String agunanProvinsi;
    String agunanKabupaten;
    String agunanKodePos;

    String luasTanah;
    String luasBangunan;
    String hargaTanahPermeter;
    String hargaBangunanPermeter;
    String persentaseLikuidasiTanah;
    String persentaseLikuidasiBangunan;

    /**
     * Latest land and building market values from the watchers, each area times its price per
     * metre.
     */
    Double nilaiPasarTanah;
    Double nilaiPasarBangunan;

    /**
     * Loaded in initData; the KTP checkbox copies one of these addresses into the form, chosen by
     * the customer type.
     */
    AlamatPrakarsa smeCustomer;
    PersonalData individualCustomer;

    /**
     * Keeps its previous value when the stored JSON lacks jenis_nasabah_sme. Its initial empty
     * value selects the SME address branch.
     */
    private String jenisNasabah = "";
    private DailyActivity2 nasabah = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_agunan_bangunan_sme);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Agunan Bangunan");

        // Index 0 of each option array is the default shown before any stored record is loaded.
        statusBuktiOptions = new String[]{"Sertifikat Hak Milik", "Sertifikat Hak Guna Bangunan", "Sertifikat Hak Pakai", "Girik/Petok", "Lainnya"};
        statusAgunanOptions = new String[]{"TERSEDIA", "INDENT"};
        defaultTipeAgunan = "BANGUNAN";

        ButterKnife.bind(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        networkChecker = new NetworkChecker(this);
        startDate = new Date();
        //location view
        latitudeText = (TextView) findViewById(R.id.vlatitude);
        longitudeText = (TextView) findViewById(R.id.vlongitude);
        longlatNoteText = (TextView) findViewById(R.id.longlat_override_note);
        mapImage = (ImageView) findViewById(R.id.mapView);
        tagLokasiButton = (Button) findViewById(R.id.tag_lokasi);
        loader = (ProgressBar) findViewById(R.id.loader);
        //--end location view--//

        photoFiles = null;
        // The status defaults run before initData so that edit mode can overwrite them with the
        // stored values.
        setBuktiDefault();
        setStatusAgunanDefault();
        // initData must run before reloadPhotos because it sets agunanDir. It must also run before
        // setupCopyFolder and setupRefresh, because it looks up fabCopy and fabRefresh.
        initData();
        reloadPhotos();
        setupAgunanStatusPopup();
        setupBuktiPopup();
        // Runs after initData, so tipe_agunan shows BANGUNAN even when the stored record held
        // another type.
        setTipeAgunanDefault();
        setupPostalCode();
        setupDatePicker();
        setupPhotoCapture();
        setupPhotoDelete();
        // Also runs after initData, so land price per metre and land liquidation percentage read
        // 0.0 when still empty, and loaded values stay.
        resetDefaultValues();
        // Watchers are registered only now, so none of the text set while loading or resetting
        // triggers reformatting or recalculation; the stored totals stay until the user edits a
        // watched field.
        setupLikuidasiBangunanWatcher();
        setupHargaTanahWatcher();
        setupHargaBangunanWatcher();
        setupLuasTanahWatcher();
        setupLuasBangunanWatcher();
        setupSimpan();
        setupKirim();

        setupCopyFolder();
        setupRefresh();

        //setup LOCATION CAPTURE
        tagLokasiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map picker needs a connection; its result returns under request code 222 to
                // onActivityResult.
                if (networkChecker.isNetworkConnected()) {
                    Intent intent = new Intent(SurveyAgunanBangunanSMEActivity.this, MapsActivity.class);
                    startActivityForResult(intent, 222);
                } else {
                    Toast.makeText(SurveyAgunanBangunanSMEActivity.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                }
            }
        });
        //end setup LOCATION CAPTURE
        longitudeText.addTextChangedListener(new TextWatcher() {
            // This watcher is attached last, after initData has restored any stored coordinates,
            // so restoring neither appends history nor loads a map. Later changes from the map
            // result or LocationHelper do both.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only longitude is watched, so latitude must already hold its new value when
                // longitude changes; the 222 result keeps that order.
                latitude = latitudeText.getText().toString();
                longitude = longitudeText.getText().toString();
                // Appends one entry for the new pair and keeps the returned JSON text as the note
                // to be saved.
                longlatNote = buildLocationHistory();
                loader.setVisibility(View.GONE);
                // A new NetworkChecker replaces the one from onCreate on every change before the
                // connection is tested.
                networkChecker = new NetworkChecker(SurveyAgunanBangunanSMEActivity.this);
                if (networkChecker.isNetworkConnected()) {
                    loadStaticMap();
                } else {
                    Toast.makeText(SurveyAgunanBangunanSMEActivity.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void setupCopyFolder() {
        // Shows a DialogSalinFolderFoto built with the current idPrakarsa and idAgunan; fabCopy is
        // found in initData, so this setup must run after it.
        fabCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSalinFolderFoto dialog = new DialogSalinFolderFoto(
                        SurveyAgunanBangunanSMEActivity.this,
                        idPrakarsa,
                        idAgunan);
                dialog.show();
            }
        });
    }

    void setupRefresh() {
        // Rebuilds the pager from the folder as it is on disk when the user taps the refresh
        // button.
        fabRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPhotos();
            }
        });
    }

    void setupKtpCheckbox() {
        // Does nothing on uncheck; each check reloads the DailyActivity2 record for
        // idPrakarsa to choose the address source. If jenis_nasabah_sme equals individu, the
        // PersonalData address is copied; any other value copies the AlamatPrakarsa address.
        // Nothing is copied when the record is missing, its JSON is empty, or the chosen source is
        // null.
        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                nasabah = database.getDailyActivity(idPrakarsa);
                if (nasabah != null
                        && !nasabah.getJsonData().equalsIgnoreCase("")) {
                    try {
                        JSONObject tempData_nasabah = new JSONObject(nasabah.getJsonData());
                        // A JSONException here leaves jenisNasabah as it was, so the branch below
                        // uses the previously read type.
                        jenisNasabah = tempData_nasabah.getString("jenis_nasabah_sme");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jenisNasabah.equals("individu")) {
                        if(individualCustomer != null) {
                            alamat_agunan.setText(individualCustomer.getAlamat());
                            kode_pos.setText(individualCustomer.getKodePos());
                            provinsi.setText(individualCustomer.getProvinsi());
                            kabupaten.setText(individualCustomer.getKabupaten());
                            kecamatan.setText(individualCustomer.getKecamatan());
                            kelurahan.setText(individualCustomer.getKelurahan());
                            kode_dati2.setText(individualCustomer.getKodeDati2());
                        }
                    } else {
                        if(smeCustomer != null) {
                            alamat_agunan.setText(smeCustomer.getAlamat());
                            kode_pos.setText(smeCustomer.getKodePos());
                            provinsi.setText(smeCustomer.getProvinsi());
                            kabupaten.setText(smeCustomer.getKabupaten());
                            kecamatan.setText(smeCustomer.getKecamatan());
                            kelurahan.setText(smeCustomer.getKelurahan());
                            kode_dati2.setText(smeCustomer.getKodeDati2());
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the intent extras, derives agunanDir and loads both customer addresses. In edit mode
     * it fills the form from the stored Agunan and its detail JSON. The location then comes from
     * the stored record or, when that is absent or empty, from fetchLocation.
     */
    void initData() {
        fabCopy = (FloatingActionButton) findViewById(R.id.action_copy);
        fabRefresh = (FloatingActionButton) findViewById(R.id.refresh);
        database = new DatabaseHelper(this);
        Bundle extra = getIntent().getExtras();
        // Everything that depends on extras, including agunanDir and the pager and checkbox
        // listeners, is set only inside this block.
        if (extra != null) {
            idPrakarsa = extra.getString("id_prakarsa");
            idAgunan = extra.getString("id_agunan");
            action = extra.getString("action");
            tpProd = extra.getString("tp_prod");
            nik = extra.getString("nik");

            // tp_prod and nik are read again here; the id_host check only decides whether idHost
            // gets filled.
            if (extra.getString("id_host") != null) {
                if (!extra.getString("id_host").equalsIgnoreCase("")) {
                    idHost = extra.getString("id_host");
                    tpProd = extra.getString("tp_prod");
                    nik = extra.getString("nik");
                }
            }
            kategoriAgunan = extra.getString("kategori_agunan");
            appDirPath = getApplicationContext().getFilesDir().toString() + "/BRISpot";
            agunanDir = new File(appDirPath + "/" + idPrakarsa + "/agunan/" + idAgunan + "/");
            individualCustomer = database.getPersonalData(idPrakarsa);
            smeCustomer = database.getAlamatPrakarsa(idPrakarsa);
            reloadPhotos();
            // Attached after reloadPhotos so the listener works on a pager that already has an
            // adapter.
            setupPageListener();
            setupKtpCheckbox();
        }


        if ("edit".equalsIgnoreCase(action)) {
            agunanData = database.getAgunan(idAgunan);
            if (agunanData != null) {
                try {
                    JSONObject agunanDetails = new JSONObject();
                    agunanDetails = agunanData.getDetail();

                    //agunan pre data
                    id_agunan_las.setText(agunanData.getIdAgunanLas());
                    tipe_agunan.setText(agunanData.getTipeAgunan());
                    deskripsi_agunan.setText(agunanData.getDeskripsiAgunan());
                    atas_nama.setText(agunanData.getAtasNama());

                    // getString throws for a missing key, which skips every remaining fill and
                    // shows the error toast; only the optional numeric keys below are guarded with
                    // has().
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
                    luas_tanah.setText(formatNumber(agunanDetails.getString("luas_tanah")));

                    // A missing key or an empty string falls back to 0.0, so an absent
                    // luas_bangunan shows as 0 after formatNumber.
                    String luasBangunanValue = agunanDetails.has("luas_bangunan") ? (!agunanDetails.getString("luas_bangunan").equalsIgnoreCase("") ? agunanDetails.getString("luas_bangunan") : "0.0") : "0.0";
                    luas_bangunan.setText(formatNumber(luasBangunanValue));
                    String hrgTanah = agunanDetails.has("harga_tanah_permeter") ? (!agunanDetails.getString("harga_tanah_permeter").equalsIgnoreCase("") ? agunanDetails.getString("harga_tanah_permeter") : "0.0") : "0.0";
                    harga_tanah_permeter.setText(formatNumber(hrgTanah));
                    String hrgBangunan = agunanDetails.has("harga_bangunan_permeter") ? (!agunanDetails.getString("harga_bangunan_permeter").equalsIgnoreCase("") ? agunanDetails.getString("harga_bangunan_permeter") : "0.0") : "0.0";
                    harga_bangunan_permeter.setText(formatNumber(hrgBangunan));
                    String persentaseLikuidasiTanahValue = agunanDetails.has("persentase_likuidasi_tanah") ? (!agunanDetails.getString("persentase_likuidasi_tanah").equalsIgnoreCase("") ? agunanDetails.getString("persentase_likuidasi_tanah") : "0.0") : "0.0";
                    persentase_nilai_likuidasi_tanah.setText(formatNumber(persentaseLikuidasiTanahValue));
                    String persentaseLikuidasiBangunanValue = agunanDetails.has("persentase_likuidasi_bangunan") ? (!agunanDetails.getString("persentase_likuidasi_bangunan").equalsIgnoreCase("") ? agunanDetails.getString("persentase_likuidasi_bangunan") : "0.0") : "0.0";
                    persentase_nilai_likuidasi_bangunan.setText(formatNumber(persentaseLikuidasiBangunanValue));
                    npw_tanah.setText(formatNumber(agunanDetails.getString("nilai_pasar_wajar_tanah")));
                    npw_bangunan.setText(formatNumber(agunanDetails.getString("nilai_pasar_wajar_bangunan")));
                    nilai_pasar_wajar.setText(formatNumber(agunanDetails.getString("nilai_pasar_wajar")));
                    nilai_likuidasi.setText(formatNumber(agunanDetails.getString("nilai_likuidasi")));
                    keterangan.setText(agunanDetails.getString("keterangan"));
                    status_agunan.setText(agunanDetails.getString("status_agunan"));
                    lastKodeDati2 = agunanDetails.getString("kode_dati2");
                    // A non-empty flag_pic disables every field, the checkbox and the simpan
                    // button; kirim, photo capture and the location button stay usable.
                    if (agunanDetails.has("flag_pic") && !agunanDetails.getString("flag_pic").equalsIgnoreCase("")) {
                        //disable form on edit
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
                    // Stored coordinates are restored only when their latitude is non-empty;
                    // otherwise LocationHelper is asked for a fix.
                    if (agunanData.getLocation() != null) {
                        locationJson = agunanData.getLocation();
                        if (!locationJson.getString("latitude").equalsIgnoreCase("")) {
                            latitudeText.setText(locationJson.getString("latitude"));
                            longitudeText.setText(locationJson.getString("longitude"));
                            latitude = locationJson.getString("latitude");
                            longitude = locationJson.getString("longitude");
                            // Restoring the note means later location changes append to the stored
                            // history instead of starting a new one.
                            longlatNote = locationJson.getString("longlat_note");
                            loader.setVisibility(View.GONE);
                        } else {
                            fetchLocation();
                        }
                    } else {
                        fetchLocation();
                    }
                    Toast.makeText(this, "Edit", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    Toast.makeText(this, "Kesalahan : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }


            } else {
                // Edit mode without a stored record for this id behaves like a new form.
                fetchLocation();
            }
        } else {
            Toast.makeText(this, "Buat Baru", Toast.LENGTH_LONG).show();
            fetchLocation();
        }
    }


    void setupDatePicker() {
        // Tapping the date field creates a SpouseDateFragment and passes it the support fragment
        // manager with the tag "date picker"; this class never writes the chosen date itself.
        tgl_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                SpouseDateFragment dialogFragment = new SpouseDateFragment();
                dialogFragment.show(fm, "date picker");
            }
        });
    }

    void setupPhotoCapture() {
        bfoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(23)
            public void onClick(View v) {
                // The folder is listed again at tap time, and capture is allowed only while fewer
                // than 5 files exist. When the last reload found no folder at all, photoFiles is
                // null and the camera opens without counting.
                if (photoFiles != null) {
                    photoFiles = agunanDir.listFiles();
                    if (photoFiles.length < 5) {
                        openCamera();
                    } else {
                        Toast.makeText(SurveyAgunanBangunanSMEActivity.this, "Foto agunan kendaraan tidak boleh lebih dari 5 buah", Toast.LENGTH_LONG).show();
                    }
                } else {
                    openCamera();
                }
            }
        });

    }

    void setupPhotoDelete() {
        // Builds a confirmation dialog. Its first listener resolves the pager's current item to a
        // file and deletes it; the second listener does nothing.
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SurveyAgunanBangunanSMEActivity.this);
                builder.setCancelable(true);
                builder.setTitle("Hapus Foto Agunan");
                builder.setMessage("Anda yakin ingin menghapus foto ini?");
                builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getPhotoFile lists the folder again and picks by index, so it relies on
                        // listFiles returning the same order as when the pager adapter was built.
                        File targetFile = getPhotoFile(pager.getCurrentItem());

                        if (targetFile != null) {
                            if (deletePhoto(targetFile)) {
                                // deletePhoto already reloads on success; the extra reload here
                                // also refreshes the pager after a failed delete.
                                reloadPhotos();
                                Toast.makeText(SurveyAgunanBangunanSMEActivity.this, "Berhasil menghapus foto", Toast.LENGTH_LONG).show();
                            } else {
                                reloadPhotos();
                                Toast.makeText(SurveyAgunanBangunanSMEActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SurveyAgunanBangunanSMEActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                        }

                    }
                });

                builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.create().show();
            }
        });
    }

    void setupPageListener() {
        // Keeps the dot navigator in step with swiping: the onPageSelected override calls
        // updateNavigator, and the other two overrides do nothing.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int pixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateNavigator();
            }
        });
    }

    void setupAgunanStatusPopup() {
        // Modal list anchored to status_agunan, 200 pixels high; picking a row writes
        // statusAgunanOptions[position] into the field and closes the list.
        statusAgunanPopup = new ListPopupWindow(this);
        statusAgunanPopup.setAdapter(new ArrayAdapter<>(this, R.layout.lsit_item, statusAgunanOptions));
        statusAgunanPopup.setAnchorView(status_agunan);
        statusAgunanPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        statusAgunanPopup.setHeight(200);
        statusAgunanPopup.setModal(true);
        statusAgunanPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                status_agunan.setText(statusAgunanOptions[position]);
                statusAgunanPopup.dismiss();
            }
        });
        status_agunan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusAgunanPopup.show();
            }
        });
    }

    void setupBuktiPopup() {
        // The same pattern for the five proof-of-ownership options, in a list 500 pixels high
        // anchored to status_bukti_kepemilikan.
        statusBuktiPopup = new ListPopupWindow(this);
        statusBuktiPopup.setAdapter(new ArrayAdapter<>(this, R.layout.lsit_item, statusBuktiOptions));
        statusBuktiPopup.setAnchorView(status_bukti_kepemilikan);
        statusBuktiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        statusBuktiPopup.setHeight(500);
        statusBuktiPopup.setModal(true);
        statusBuktiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                status_bukti_kepemilikan.setText(statusBuktiOptions[position]);
                statusBuktiPopup.dismiss();
            }
        });
        status_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusBuktiPopup.show();
            }
        });
    }

    void setTipeAgunanDefault() {
        tipe_agunan.setText(defaultTipeAgunan);
    }

    void setupPostalCode() {
        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ItemSearchDialog receives kode_pos and the region fields, including kode_dati2;
                // validateForm later treats an empty kode_dati2 as a postal code that was not
                // picked from this list.
                ItemSearchDialog searchDialog = new ItemSearchDialog(
                        SurveyAgunanBangunanSMEActivity.this,
                        kode_pos,
                        provinsi,
                        kabupaten,
                        kecamatan,
                        kelurahan,
                        kode_dati2);
                // Shows kode_dati2 as it stands before the dialog opens, that is, the result of
                // the previous pick.
                Toast.makeText(SurveyAgunanBangunanSMEActivity.this, "kode " + kode_dati2.getText().toString(), Toast.LENGTH_LONG).show();

                searchDialog.show();
            }
        });
    }

    void setupSimpan() {
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // valid is forced to true and validateForm is skipped, so simpan stores
                    // whatever the form holds. shouldSubmit false makes saveAgunan finish the
                    // activity instead of uploading.
                    valid = true;
                    if (valid) {
                        shouldSubmit = false;
                        saveAgunan();
                    }
                } catch (Exception e) {
                    Toast.makeText(SurveyAgunanBangunanSMEActivity.this, "Error " + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    void setupKirim() {
        kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    valid = true;
                    // Validation gates both the local save and the upload; shouldSubmit true makes
                    // saveAgunan queue both network tasks.
                    validateForm();
                    if (valid) {
                        shouldSubmit = true;
                        saveAgunan();
                    }
                } catch (Exception e) {
                    Toast.makeText(SurveyAgunanBangunanSMEActivity.this, "Error " + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    void setBuktiDefault() {
        status_bukti_kepemilikan.setText(statusBuktiOptions[0]);
    }

    void setStatusAgunanDefault() {
        status_agunan.setText(statusAgunanOptions[0]);
    }

    void setupLuasTanahWatcher() {
        // Reformats the land area and recomputes the land market value on every change.
        // ignoreChange breaks the loop that setText inside onTextChanged would start: the user's
        // edit sets the flag, and the nested call from luas_tanah.setText sees it, clears it and
        // returns. Example: typing 1250 with a price of 2,000,000 shows 1,250 and npw_tanah
        // 2,500,000,000.
        this.luas_tanah.addTextChangedListener(new TextWatcher() {
            String formatted = "";
            boolean ignoreChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;
                Double luasTanah = 0.0;
                Double hargaTanah = 0.0;

                if (ignoreChange) {
                    ignoreChange = false;
                } else {
                    ignoreChange
                            = true;

                    if (!luas_tanah.getText().toString().equalsIgnoreCase(""))
                        luasTanah = Double.parseDouble(luas_tanah.getText().toString().replace(",",""));
                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("") && !harga_tanah_permeter.getText().toString().equals("."))
                        hargaTanah = Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",",""));
                    // English-locale NumberFormat groups with commas. Text that holds a decimal
                    // point is left as typed, so decimals can be entered.
                    if (luas_tanah.getText().toString().contains(".")) {
                        ignoreChange = false;
                    } else {
                        formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(luasTanah);
                        luas_tanah.setText(formatted);
                        // Moves the cursor to the end of the reformatted text, whose length differs
                        // from what was typed once commas are added or removed.
                        luas_tanah.setSelection(formatted.length());
                    }

                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("")) {
                        nilaiPasarTanah = luasTanah * hargaTanah;
                    } else {
                        nilaiPasarTanah = 0.0;
                    }


                    npw_tanah.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasarTanah));

                    // Each watcher ends by calling recalculateValues, so the totals follow the
                    // last edit of any watched field.
                    recalculateValues(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void setupLuasBangunanWatcher() {
        // Uses the same ignoreChange pattern as the land-area watcher. A blank field counts as
        // 0.0, so the product needs no emptiness check: 120 at 3,000,000 per metre gives
        // npw_bangunan 360,000,000.
        this.luas_bangunan.addTextChangedListener(new TextWatcher() {
            String formatted = "";
            boolean ignoreChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().equals(".")) return;
                Double luas = 0.0;
                Double harga = 0.0;

                if (ignoreChange) {
                    ignoreChange = false;
                } else {
                    ignoreChange
                            = true;

                    if (!luas_bangunan.getText().toString().equalsIgnoreCase(""))
                        luas = Double.parseDouble(luas_bangunan.getText().toString().replace(",",""));
                    if (!harga_bangunan_permeter.getText().toString().equalsIgnoreCase("") && !harga_bangunan_permeter.getText().toString().equals("."))
                        harga = Double.parseDouble(harga_bangunan_permeter.getText().toString().replace(",",""));
                    if (luas_bangunan.getText().toString().contains(".")) {
                        ignoreChange = false;
                    } else {
                        formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(luas);
                        luas_bangunan.setText(formatted);
                        luas_bangunan.setSelection(formatted.length());
                    }

                    nilaiPasarBangunan = luas * harga;
                    npw_bangunan.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasarBangunan));
                    recalculateValues(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void setupHargaTanahWatcher() {
        // Mirrors the land-area watcher, driven from the price field. The emptiness test after
        // setText always sees the reformatted, non-empty text, so the product branch runs.
        this.harga_tanah_permeter.addTextChangedListener(new TextWatcher() {
            String formatted = "";

            boolean ignoreChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;
                Double luas = 0.0;
                Double harga = 0.0;

                if (ignoreChange) {
                    ignoreChange = false;
                } else {
                    ignoreChange
                            = true;

                    if (!luas_tanah.getText().toString().equalsIgnoreCase("") && !luas_tanah.getText().toString().equals("."))
                        luas = Double.parseDouble(luas_tanah.getText().toString().replace(",",""));
                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase(""))
                        harga = Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",",""));
                    if (harga_tanah_permeter.getText().toString().contains(".")) {
                        ignoreChange = false;
                    } else {
                        formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(harga);
                        harga_tanah_permeter.setText(formatted);
                        harga_tanah_permeter.setSelection(formatted.length());
                    }

                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("")) {
                        nilaiPasarTanah = luas * harga;
                    } else {
                        nilaiPasarTanah = 0.0;
                    }

                    npw_tanah.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasarTanah));
                    recalculateValues(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void setupHargaBangunanWatcher() {
        // Mirrors the building-area watcher, driven from the price field; it reformats the price,
        // then sets npw_bangunan to area times price.
        this.harga_bangunan_permeter.addTextChangedListener(new TextWatcher() {
            String formatted = "";
            boolean ignoreChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;
                Double harga = 0.0;
                Double luas = 0.0;

                if (ignoreChange) {
                    ignoreChange = false;
                } else {
                    ignoreChange
                            = true;

                    if (!harga_bangunan_permeter.getText().toString().equalsIgnoreCase(""))
                        harga = Double.parseDouble(harga_bangunan_permeter.getText().toString().replace(",",""));
                    if (!luas_bangunan.getText().toString().equalsIgnoreCase("") && !luas_bangunan.getText().toString().equals("."))
                        luas = Double.parseDouble(luas_bangunan.getText().toString().replace(",",""));
                    if (harga_bangunan_permeter.getText().toString().contains(".")) {
                        ignoreChange = false;
                    } else {
                        formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(harga);
                        harga_bangunan_permeter.setText(formatted);
                        harga_bangunan_permeter.setSelection(formatted.length());
                    }

                    nilaiPasarBangunan = luas * harga;
                    npw_bangunan.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasarBangunan));
                    recalculateValues(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void resetDefaultValues() {
        // Runs before any watcher exists, so setting these two fields triggers no recomputation.
        if (TextUtils.isEmpty(persentase_nilai_likuidasi_tanah.getText().toString())) {
            persentase_nilai_likuidasi_tanah.setText("0.0");
        }
        if (TextUtils.isEmpty(harga_tanah_permeter.getText().toString())) {
            harga_tanah_permeter.setText("0.0");
        }
    }

    void setupLikuidasiBangunanWatcher() {
        // Both percentages have a watcher, so editing either recomputes the totals.
        persentase_nilai_likuidasi_bangunan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The NumericRangeFilter built with bounds 0 and 80 is installed again on every
                // change. Input filters act on later edits, so text already present before the
                // first change is not passed through it.
                persentase_nilai_likuidasi_bangunan.setFilters(new InputFilter[]{new NumericRangeFilter("0", "80")});
                recalculateValues(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
            }

            @Override
            public void afterTextChanged(Editable s) { }

        });
        persentase_nilai_likuidasi_tanah.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                recalculateValues(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
            }

            @Override
            public void afterTextChanged(Editable s) { }

        });
    }

    /**
     * The market value is the sum of both market values. The liquidation value is each market
     * value times its percentage over 100, summed. Example: land 250,000,000 at 50 and building
     * 100,000,000 at 80 give a market value of 350,000,000 and a liquidation value of 125,000,000
     * plus 80,000,000, that is 205,000,000. Commas are stripped first because the inputs hold
     * watcher-formatted text.
     */
    void recalculateValues(EditText npwTanah, EditText npwBangunan, EditText likuidasiTanah, EditText likuidasiBangunan) {
        Double nilaiTanah = 0.0;
        Double nilaiBangunan = 0.0;
        Double pLikuidasiTanah = 0.0;
        Double pLikuidasiBangunan = 0.0;
        Double nilaiLikuidasi = 0.0;

        if (!npwTanah.getText().toString().equalsIgnoreCase(""))
            nilaiTanah = Double.parseDouble(npwTanah.getText().toString().replace(",",""));
        if (!npwBangunan.getText().toString().equalsIgnoreCase(""))
            nilaiBangunan = Double.parseDouble(npwBangunan.getText().toString().replace(",",""));
        if (!likuidasiTanah.getText().toString().equalsIgnoreCase(""))
            pLikuidasiTanah = Double.parseDouble(likuidasiTanah.getText().toString().replace(",",""));
        if (!likuidasiBangunan.getText().toString().equalsIgnoreCase(""))
            pLikuidasiBangunan = Double.parseDouble(likuidasiBangunan.getText().toString().replace(",",""));

        Double nilaiLikuiditasTanah = (nilaiTanah * pLikuidasiTanah) / 100;
        Double nilaiLikuiditasBangunan = (nilaiBangunan * pLikuidasiBangunan) / 100;
        Double nilaiLikuiditasTotal = nilaiLikuiditasTanah + nilaiLikuiditasBangunan;
        nilai_pasar_wajar.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiTanah + nilaiBangunan));
        nilai_likuidasi.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiLikuiditasTotal));
    }

    /**
     * Accepts plain or comma-grouped text, and an empty string becomes 0. Example: 1500000.5 and
     * 1,500,000.5 both return 1,500,000.5.
     */
    String formatNumber(String value) {
        if (!value.equalsIgnoreCase(""))
            return NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble(value.replace(",","")));
        else
            return NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble("0.0"));
    }

    /**
     * Maps a pager position to a file by listing agunanDir again and taking the name at that
     * index. It returns null when the folder is missing or empty, or when idPrakarsa is empty.
     */
    File getPhotoFile(int pos) {
        File targetFile = null;
        String[] files = new String[1];

        photoFiles = agunanDir.listFiles();

        if (photoFiles != null && !idPrakarsa.equalsIgnoreCase("")) {
            if (photoFiles.length > 0) {

                int idx = 0;
                files = new String[photoFiles.length];

                for (File f : photoFiles) {
                    files[idx] = f.getName();
                    idx++;
                }

                targetFile = new File(agunanDir, files[pos]);

            }
        }



        Toast.makeText(this, "Target File : " + agunanDir + "/" + files[pos], Toast.LENGTH_LONG).show();


        return targetFile;
    }

    /**
     * Rebuilds the pager from a fresh directory listing: a new PhotoPagerAdapter over photoFiles,
     * the position set to currentPage, then the dot row redrawn. Requires agunanDir to have been
     * set by initData.
     */
    void reloadPhotos() {
        pagerAdapter = null;
        photoFiles = null;

        pager.destroyDrawingCache();
        photoFiles = agunanDir.listFiles();
        pagerAdapter = new PhotoPagerAdapter(
                getSupportFragmentManager(), photoFiles, agunanDir);

        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPage);
        pagerAdapter.notifyDataSetChanged();
        updateNavigator();


        // listFiles returns null only when the folder is missing or unreadable, so an existing
        // empty folder still shows the delete button.
        if (photoFiles == null) {
            btnHapus.setVisibility(View.GONE);
        } else {
            btnHapus.setVisibility(View.VISIBLE);
        }


    }

    @TargetApi(23)
    private void openCamera() {

        // On API 23 and up, a missing camera permission is only requested with code 101 and the
        // method returns; the user must tap the capture button again once it is granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        101);
            } else {
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                // The camera writes to this fixed DCIM file rather than to agunanDir;
                // onActivityResult copies and shrinks the image into the collateral folder.
                photoUri = Uri.fromFile(new File(file, "CameraContentDemo.jpeg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 101);
            }
        } else {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            photoUri = Uri.fromFile(new File(file, "CameraContentDemo.jpeg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;
        // The home item closes the form without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            value = true;
        } else {
            value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    //validate form
    private void validateForm() {
        // Reset errors.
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

        // Every empty required field gets its own error, and focusView ends on the last failing
        // field in check order, so status_agunan takes focus before an earlier failure such as
        // luas_tanah. The area and price fields cannot stay empty once edited, because their
        // watchers write 0 back. id_agunan_las is not checked.
        View focusView = null;
        valid = true;

        if (TextUtils.isEmpty(tipe_agunan.getText().toString())) {
            tipe_agunan.setError("Tipe Agunan harus diisi");
            focusView = tipe_agunan;
            valid = false;
        }
        if (TextUtils.isEmpty(atas_nama.getText().toString())) {
            atas_nama.setError("Atas Nama harus diisi");
            focusView = atas_nama;
            valid = false;
        }
        if (TextUtils.isEmpty(deskripsi_agunan.getText().toString())) {
            deskripsi_agunan.setError("Deskripsi Agunan harus diisi");
            focusView = deskripsi_agunan;
            valid = false;
        }
        if (TextUtils.isEmpty(status_bukti_kepemilikan.getText().toString())) {
            status_bukti_kepemilikan.setError("Status Bukti Kepemilikan harus diisi");
            focusView = status_bukti_kepemilikan;
            valid = false;
        }
        if (TextUtils.isEmpty(nomor_sertifikat.getText().toString())) {
            nomor_sertifikat.setError("Nomor Sertifikat harus diisi");
            focusView = nomor_sertifikat;
            valid = false;
        }
        if (TextUtils.isEmpty(tgl_bukti_kepemilikan.getText().toString())) {
            tgl_bukti_kepemilikan.setError("Bukti Kepemilikan harus diisi");
            focusView = tgl_bukti_kepemilikan;
            valid = false;
        }
        if (TextUtils.isEmpty(alamat_agunan.getText().toString())) {
            alamat_agunan.setError("Alamat Agunan harus diisi");
            focusView = alamat_agunan;
            valid = false;
        }
        if (TextUtils.isEmpty(kelurahan.getText().toString())) {
            kelurahan.setError("Kelurahan harus diisi");
            focusView = kelurahan;
            valid = false;
        }
        if (TextUtils.isEmpty(kecamatan.getText().toString())) {
            kecamatan.setError("Kecamatan harus diisi");
            focusView = kecamatan;
            valid = false;
        }
        if (TextUtils.isEmpty(kabupaten.getText().toString())) {
            kabupaten.setError("Kabupaten harus diisi");
            focusView = kabupaten;
            valid = false;
        }
        if (TextUtils.isEmpty(provinsi.getText().toString())) {
            provinsi.setError("Provinsi harus diisi");
            focusView = provinsi;
            valid = false;
        }

        // An empty kode_dati2 means no row was picked in the postal-code dialog, so the error goes
        // on kode_pos, the field the user can act on. The next check replaces that message when
        // kode_pos itself is empty.
        if (TextUtils.isEmpty(kode_dati2.getText().toString())) {
            kode_pos.setError("Harus memilih dari daftar kode POS");
            focusView = kode_pos;
            valid = false;
        }
        if (TextUtils.isEmpty(kode_pos.getText().toString())) {
            kode_pos.setError("Kode POS harus diisi");
            focusView = kode_pos;
            valid = false;
        }
        if (TextUtils.isEmpty(luas_tanah.getText().toString())) {
            luas_tanah.setError("Luas Tanah harus diisi");
            focusView = luas_tanah;
            valid = false;
        }
        if (TextUtils.isEmpty(luas_bangunan.getText().toString())) {
            luas_bangunan.setError("Tidak boleh kosong");
            focusView = luas_bangunan;
            valid = false;
        }
        if (TextUtils.isEmpty(harga_tanah_permeter.getText().toString())) {
            harga_tanah_permeter.setError("Tidak boleh kosong");
            focusView = harga_tanah_permeter;
            valid = false;
        }
        if (TextUtils.isEmpty(harga_bangunan_permeter.getText().toString())) {
            harga_bangunan_permeter.setError("Tidak boleh kosong");
            focusView = harga_bangunan_permeter;
            valid = false;
        }
        if (TextUtils.isEmpty(persentase_nilai_likuidasi_tanah.getText().toString())) {
            persentase_nilai_likuidasi_tanah.setError("Tidak boleh kosong");
            focusView = persentase_nilai_likuidasi_tanah;
            valid = false;
        }
        if (TextUtils.isEmpty(persentase_nilai_likuidasi_bangunan.getText().toString())) {
            persentase_nilai_likuidasi_bangunan.setError("Tidak boleh kosong");
            focusView = persentase_nilai_likuidasi_bangunan;
            valid = false;
        }
        if (TextUtils.isEmpty(npw_tanah.getText().toString())) {
            npw_tanah.setError("Nilai Pasar Wajar harus diisi");
            focusView = npw_tanah;
            valid = false;
        }
        if (TextUtils.isEmpty(npw_bangunan.getText().toString())) {
            npw_bangunan.setError("Nilai Pasar Wajar harus diisi");
            focusView = npw_bangunan;
            valid = false;
        }
        if (TextUtils.isEmpty(nilai_pasar_wajar.getText().toString())) {
            nilai_pasar_wajar.setError("Nilai Pasar Wajar harus diisi");
            focusView = nilai_pasar_wajar;
            valid = false;
        }
        if (TextUtils.isEmpty(nilai_likuidasi.getText().toString())) {
            nilai_likuidasi.setError("Nilai Likuidasi harus diisi");
            focusView = nilai_likuidasi;
            valid = false;
        }
        if (TextUtils.isEmpty(keterangan.getText().toString())) {
            keterangan.setError("Keterangan harus diisi");
            focusView = keterangan;
            valid = false;
        }
        if (TextUtils.isEmpty(status_agunan.getText().toString())) {
            status_agunan.setError("Status Agunan harus diisi");
            focusView = status_agunan;
            valid = false;
        }


        Toast.makeText(this, "Boolean " + valid, Toast.LENGTH_LONG).show();
        if (valid) {
            if (getCurrentFocus() != null) {
                Toast.makeText(this, "Validasi input " + valid, Toast.LENGTH_LONG).show();
            }
        } else {
            // focus the last field that failed validation
            focusView.requestFocus();
        }
        Toast.makeText(this, "Boolean " + valid, Toast.LENGTH_LONG).show();

    }

    @Override
    @TargetApi(23)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Handles the camera result (101) and the map result (222). Any exception is printed,
            // a failed capture is also reported with a toast, and super is still called at the end.
            switch (requestCode) {
                case 101:
                    if (resultCode == RESULT_OK) {
                        //check for android version
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            //check permission
                            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Without storage permission, the permission is requested
                                // (code 102) and this capture is copied once it is granted.
                                this.requestPermissions(
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        102);
                            } else {
                                // Decodes the full image from photoUri; the size toast compresses
                                // it once more just to measure it.
                                photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                                Toast.makeText(this, "ukuran File ori : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                if (photoBitmap != null) {
                                    try {
                                        Calendar cal = Calendar.getInstance();
                                        long milisTime = cal.getTimeInMillis();

                                        //compress ukuran gambar
                                        if (photoBitmap.getHeight() > 1280) {
                                            // Scales to a height of 1280 while keeping the aspect
                                            // ratio: a 3000x4000 image gives a ratio of 3.125 and
                                            // becomes 960x1280. The full bitmap is recycled first
                                            // and decoded again from photoUri as the source for
                                            // scaling.
                                            double ratio = photoBitmap.getHeight() / 1280.0;
                                            double scaledWidth = photoBitmap.getWidth() / ratio;
                                            double scaledHeight = photoBitmap.getHeight() / ratio;
                                            photoBitmap.recycle();
                                            photoBitmap = null;
                                            photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri), (int) scaledWidth, (int) scaledHeight, false);
                                            Toast.makeText(this, "ukuran File 100% : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                        }


                                        //save file
                                        agunanDir.mkdirs();
                                        // The name is kategoriAgunan, a hyphen, the current epoch
                                        // millis and .jpg, so captures in different milliseconds
                                        // never collide.
                                        fileName = kategoriAgunan + "-" + Math.abs(milisTime) + ".jpg";
                                        photoPath = agunanDir + "/" + fileName;

                                        Toast.makeText(this, "File path : " + photoPath, Toast.LENGTH_LONG).show();

                                        photoFile = new File(agunanDir, fileName);
                                        // A same-name file can only exist for two captures in the
                                        // same millisecond; deletePhoto then also reloads the
                                        // pager.
                                        if (photoFile.exists()) {
                                            deletePhoto(photoFile);
                                        }
                                        FileOutputStream fos = new FileOutputStream(photoFile);

                                        // Quality 100 keeps the downscaled image at the highest
                                        // JPEG quality; the only size control is the 1280-pixel
                                        // height cap.
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                        fos.flush();
                                        fos.close();
                                        new File(photoUri.getPath()).delete();

                                        photoBitmap.recycle();
                                        photoBitmap = null;

                                        photoSaved = true;

                                        Thread.sleep(1000);

                                        reloadPhotos();
                                    } catch (Exception ex) {
                                        Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    photoSaved = false;
                                }
                            }
                        } else {
                            // Before API 23: the same decode, scale, save and reload steps,
                            // without the storage permission check.
                            photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                            Toast.makeText(this, "ukuran File ori : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                            if (photoBitmap != null) {
                                try {
                                    Calendar cal = Calendar.getInstance();
                                    long milisTime = cal.getTimeInMillis();

                                    //compress ukuran gambar
                                    if (photoBitmap.getHeight() > 1280) {
                                        double ratio = photoBitmap.getHeight() / 1280.0;
                                        double scaledWidth = photoBitmap.getWidth() / ratio;
                                        double scaledHeight = photoBitmap.getHeight() / ratio;
                                        photoBitmap.recycle();
                                        photoBitmap = null;
                                        photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri), (int) scaledWidth, (int) scaledHeight, false);
                                        Toast.makeText(this, "ukuran File 100% : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                    }


                                    //save file
                                    agunanDir.mkdirs();
                                    fileName = kategoriAgunan + "-" + Math.abs(milisTime) + ".jpg";
                                    photoPath = agunanDir + "/" + fileName;

                                    Toast.makeText(this, "File path : " + photoPath, Toast.LENGTH_LONG).show();

                                    photoFile = new File(agunanDir, fileName);
                                    if (photoFile.exists()) {
                                        deletePhoto(photoFile);
                                    }
                                    FileOutputStream fos = new FileOutputStream(photoFile);

                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                    new File(photoUri.getPath()).delete();

                                    photoBitmap.recycle();
                                    photoBitmap = null;

                                    photoSaved = true;

                                    Thread.sleep(1000);

                                    reloadPhotos();

                                } catch (Exception ex) {
                                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                photoSaved = false;
                            }
                        }
                    }
                    break;
                case 222:
                    if (resultCode == RESULT_OK) {
                        // The map screen returns latitude and longitude extras. Setting
                        // longitudeText after latitudeText lets its watcher read a consistent
                        // pair, append history and load the map. loadStaticMap is then called once
                        // more directly.
                        latitude = data.getExtras().getString("latitude");
                        longitude = data.getExtras().getString("longitude");
                        data.getExtras().getString("alamat");
                        latitudeText.setText(latitude);
                        longitudeText.setText(longitude);
                        loadStaticMap();
                        loader.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (requestCode == 101) {
                Toast.makeText(this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, RESULT_OK, null);
        }
    }

    /**
     * Returns true only when the file existed and File.delete succeeded. Success reloads the
     * pager, and each kind of failure shows its own toast.
     */
    private boolean deletePhoto(File photoFile) {
        boolean result = false;
        if (photoFile.exists()) {
            result = photoFile.delete();
            if (result) {
                reloadPhotos();
            } else {
                Toast.makeText(this, "Gagal Menghapus foto.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Foto tidak ditemukan.", Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * Measures the bitmap as a quality-100 JPEG in memory and returns whole kilobytes, rounded
     * down: 1,500,000 bytes gives 1464.
     */
    long getBitmapSizeKb(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageInByte = baos.toByteArray();

        return imageInByte.length / 1024;
    }

    public void updateNavigator() {
        // Builds one icon string per index below the adapter's getCount() value: the full-point string at
        // pager.getCurrentItem(), the empty one elsewhere, each followed by two spaces.
        String navi = "";
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == pager.getCurrentItem()) {
                navi += getString(R.string.material_icon_point_full) + "  ";
            } else {
                navi += getString(R.string.material_icon_point_empty) + "  ";
            }
        }
        navigator.setText(navi);
    }

    // Saves the form locally; when shouldSubmit is set it also uploads the photos and the data.
    private void saveAgunan() {
        // A new DatabaseHelper is used here, while the inner tasks use the database field set in
        // initData.
        DatabaseHelper helper = new DatabaseHelper(this);
        // A null idAgunan becomes empty, so neither the Agunan nor the task parameters carry null
        // for it.
        if (idAgunan == null) {
            idAgunan = "";
        }
        try {
            idAgunanLocal = idAgunan;
            idPrakarsaLocal = idPrakarsa;
            tipeAgunan = tipe_agunan.getText().toString();
            deskripsiAgunanValue = deskripsi_agunan.getText().toString();
            atasNamaValue = atas_nama.getText().toString();
            statusBuktiKepemilikan = status_bukti_kepemilikan.getText().toString();
            nomorSertifikatValue = nomor_sertifikat.getText().toString();
            tglBuktiKepemilikan = tgl_bukti_kepemilikan.getText().toString();
            alamatAgunan = alamat_agunan.getText().toString();
            agunanKelurahan = kelurahan.getText().toString();
            agunanKecamatan = kecamatan.getText().toString();
            agunanProvinsi = provinsi.getText().toString();
            agunanKabupaten = kabupaten.getText().toString();
            agunanKodeDati2 = kode_dati2.getText().toString();
            agunanKodePos = kode_pos.getText().toString();
            // Areas, prices and values are stored without grouping commas so they parse as plain
            // numbers; the two percentages are stored as typed.
            luasTanah = luas_tanah.getText().toString().replace(",", "");
            luasBangunan = luas_bangunan.getText().toString().replace(",", "");
            hargaTanahPermeter = harga_tanah_permeter.getText().toString().replace(",", "");
            hargaBangunanPermeter = harga_bangunan_permeter.getText().toString().replace(",", "");
            persentaseLikuidasiTanah = persentase_nilai_likuidasi_tanah.getText().toString();
            persentaseLikuidasiBangunan = persentase_nilai_likuidasi_bangunan.getText().toString();
            nilaiPasarWajarTanahValue = npw_tanah.getText().toString().replace(",", "");
            nilaiPasarWajarBangunanValue = npw_bangunan.getText().toString().replace(",", "");
            nilaiPasarWajarValue = nilai_pasar_wajar.getText().toString().replace(",", "");
            nilaiLikuidasiValue = nilai_likuidasi.getText().toString().replace(",", "");
            keteranganValue = keterangan.getText().toString();
            statusAgunanValue = status_agunan.getText().toString();
            idAgunanLas = id_agunan_las.getText().toString();

            // Because agunanDetail is a field, repeated saves overwrite the same keys rather than
            // adding new ones.
            agunanDetail.put("status_bukti_kepemilikan", statusBuktiKepemilikan);
            agunanDetail.put("nomor_sertifikat", nomorSertifikatValue);
            agunanDetail.put("tgl_bukti_kepemilikan", tglBuktiKepemilikan);
            agunanDetail.put("alamat_agunan", alamatAgunan);
            agunanDetail.put("kelurahan", agunanKelurahan);
            agunanDetail.put("kecamatan", agunanKecamatan);
            agunanDetail.put("kabupaten", agunanKabupaten);
            agunanDetail.put("provinsi", agunanProvinsi);
            agunanDetail.put("kode_dati2", agunanKodeDati2);
            agunanDetail.put("kode_pos", agunanKodePos);
            agunanDetail.put("luas_tanah", luasTanah);
            agunanDetail.put("harga_tanah_permeter", hargaTanahPermeter);
            agunanDetail.put("persentase_likuidasi_tanah", persentaseLikuidasiTanah);
            agunanDetail.put("luas_bangunan", luasBangunan);
            agunanDetail.put("harga_bangunan_permeter", hargaBangunanPermeter);
            agunanDetail.put("persentase_likuidasi_bangunan", persentaseLikuidasiBangunan);
            agunanDetail.put("nilai_pasar_wajar_tanah", nilaiPasarWajarTanahValue);
            agunanDetail.put("nilai_pasar_wajar_bangunan", nilaiPasarWajarBangunanValue);
            agunanDetail.put("nilai_pasar_wajar", nilaiPasarWajarValue);
            agunanDetail.put("nilai_likuidasi", nilaiLikuidasiValue);
            agunanDetail.put("keterangan", keteranganValue);
            agunanDetail.put("status_agunan", statusAgunanValue);
            // The district code is written under both kode_dati2 and kodeDati2.
            agunanDetail.put("kodeDati2", agunanKodeDati2);

            // The String fields hold the coordinates last seen by the longitude watcher or the map
            // result, not necessarily what the TextViews show.
            locationJson.put("latitude", latitude);
            locationJson.put("longitude", longitude);
            locationJson.put("longlat_note", longlatNote);
            locationJson.put("last_update", lastUpdate);

            agunanData = new Agunan(idAgunanLocal, idPrakarsaLocal, idAgunanLas, tipeAgunan, atasNamaValue, deskripsiAgunanValue, agunanDetail, locationJson);
            // insertAgunan runs in both modes; in edit mode, updateAgunan follows with the same
            // object.
            helper.insertAgunan(agunanData);
            if ("edit".equalsIgnoreCase(action)) {
                helper.updateAgunan(agunanData);
            }

            if (shouldSubmit) {
                // execute() queues both tasks on AsyncTask's single serial thread, so the data
                // request completes before the photo upload starts. A successful data request
                // finishes the activity while the queued upload still runs. The upload then queues
                // another DataSubmitTask unless it ends with -1 or the activity is already finishing.
                dataTask = (DataSubmitTask) new DataSubmitTask(this, idAgunan, idPrakarsa, idHost, agunanData).execute();
                photoTask = (PhotoUploadTask) new PhotoUploadTask(this, idPrakarsa, idAgunan, idHost, nik, agunanData).execute();
            } else {
                finish();
            }
        } catch (JSONException e) {
            Toast.makeText(this, "Exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uploads every photo in every collateral folder under this prakarsa as multipart POSTs, then
     * queues a DataSubmitTask for the current record unless the result is -1 or the activity is
     * already finishing, its data having been sent. The result stays 0
     * when no folder ends early; an error reply ends the whole walk with -1, and a reply without
     * responseCode ends its folder with 100.
     */
    public class PhotoUploadTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private ProgressDialog progressDialog;
        private String idPrakarsa = "";
        private String idAgunan = "";
        private String idHost = "";
        private String nik = "";
        private Agunan agunanData;
        private ServiceUrls urlConfig;
        private SessionManager sessionPrefs;
        private String errorMessage;

        public PhotoUploadTask(Activity context, String idPrakarsa, String idAgunan, String idHost, String nik, Agunan agunanData) {
            this.context = context;
            this.idPrakarsa = idPrakarsa;
            this.idAgunan = idAgunan;
            this.idHost = idHost;
            this.nik = nik;
            this.agunanData = agunanData;
            sessionPrefs = new SessionManager(context);
            urlConfig = new ServiceUrls();
        }

        protected Integer uploadPhotos(Integer... args) {
            publishProgress(1);
            HttpURLConnection connection = null;
            Integer result = 0;
            urlConfig.getBaseUrl();

            try {
                String appDirPath;
                // Walks the parent agunan folder, not just agunanDir, so photos of every
                // collateral under this prakarsa are sent, each tagged with its subfolder name.
                appDirPath = SurveyAgunanBangunanSMEActivity.this.getApplicationContext().getFilesDir().toString() + "/BRISpot/" + idPrakarsa + "/agunan/";

                File file = new File(appDirPath);
                if (file.exists()) {
                    folders:
                    for (File child : file.listFiles()) {
                        String agunan_Id = child.getName();
                        if (child.isDirectory()) {
                            for (File fPhoto : child.listFiles()) {
                                int size = (int) fPhoto.length();

                                Uri returnUri;
                                String filePath;
                                returnUri = Uri.fromFile(fPhoto);
                                Cursor returnCursor = SurveyAgunanBangunanSMEActivity.this.getContentResolver().query(returnUri, null, null, null, null, null);
                                if (returnCursor != null && returnCursor.moveToFirst()) {
                                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                    returnCursor.getString(nameIndex);
                                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                                    if (!returnCursor.isNull(sizeIndex)) {
                                        filePath = returnCursor.getString(sizeIndex);
                                        // Technically the column stores an int, but
                                        // cursor.getString()
                                        // will do the conversion automatically.
                                    }
                                }

                                filePath = fPhoto.getPath();

                                // Text parts sent with each photo: user is the session pn, ktp the
                                // nik extra, title the file name, id_agunan the folder name, and
                                // refno the prakarsa id.
                                Map<String, String> params = new HashMap<>(2);
                                params.put("user", sessionPrefs.getSessionString("pn"));
                                params.put("ktp", nik);
                                params.put("title", fPhoto.getName().toString());
                                params.put("id_agunan", agunan_Id);
                                params.put("refno", idPrakarsa);


                                String response = this.uploadMultipart(urlConfig.getCollateralUploadUrl(), params, appDirPath + agunan_Id + "/" + fPhoto.getName(), "image", "image/jpg");
                                JSONObject responseJson = new JSONObject(response);

                                // stop at the first failed response, or go on with the next folder after an unexpected one
                                if (responseJson.has("responseCode")) {
                                    // Code 001 accepts this photo, and the loop moves on to the
                                    // next file in the same folder.
                                    if (responseJson.getString("responseCode").equalsIgnoreCase("001")) {
                                        continue;
                                    } else {
                                        errorMessage = responseJson.getString("responseDesc");
                                        result = -1;
                                        break folders;
                                    }
                                } else{
                                    // uploadMultipart returns an error responseCode on any
                                    // transport failure or non-200 status, so only a reply without
                                    // responseCode lands here and ends the folder with 100.
                                    result = 100;
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // An unparsable response body or any other exception ends the whole walk, not only
                // the current folder, with -1 and the exception message.
                publishProgress(-1);
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } finally {
                if (null != connection) {
                    connection.disconnect();
                }
            }
            return result;
        }

        protected void onProgress(Integer... progress) {
            int progressValue = progress[0].intValue();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog from LoadingDialog is shown before the walk and dismissed in
            // onPostExecute whatever the outcome.
            progressDialog = LoadingDialog.createDialog(context);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result.equals(-1)) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            } else {
                //after upload photo, upload data
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                // A data request that is still queued or running is cancelled first, so only the
                // freshly queued one carries on with the same record.
                if (dataTask != null
                        && dataTask.getStatus() != Status.FINISHED) {
                    dataTask.cancel(true);
                }
                if (!SurveyAgunanBangunanSMEActivity.this.isFinishing()) {
                    dataTask = (DataSubmitTask) new DataSubmitTask(SurveyAgunanBangunanSMEActivity.this, idAgunan, idPrakarsa, idHost, agunanData).execute();
                }
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return uploadPhotos(params);
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            onProgress(values);
        }

        /**
         * Writes a multipart/form-data body by hand: one file part named filefield with the last
         * path segment as filename, then one text/plain part per param, closed by the boundary
         * plus two hyphens. The boundary embeds the current millis between five asterisks. Returns
         * the response body on HTTP 200, and for any other status or exception a JSON object with
         * responseCode -1 and the message in responseDesc.
         */
        public String uploadMultipart(String url, Map<String, String> params, String filePath, String filefield, String fileMimeType) {
            String result = "{}";
            FileInputStream fileInputStream = null;
            DataOutputStream outputStream = null;
            HttpURLConnection connection = null;

            try {
                String crlf = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
                // The last segment is the file name, so a path ending in folder/photo.jpg sends
                // photo.jpg.
                String[] imageParts = filePath.split("/");
                int fileNameIndex = imageParts.length - 1;
                int bytesRead, bytesAvailable, bufferSize;
                byte[] buffer;
                File file = new File(filePath);
                fileInputStream = new FileInputStream(file);

                URL uploadUrl = new URL(url);
                connection = (HttpURLConnection) uploadUrl.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);

                connection.setUseCaches(false);
                connection.setRequestMethod("POST");

                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);


                // The bearer token is read from the session when each photo is sent.
                connection.setRequestProperty("Authorization", "Bearer " + sessionPrefs.getSessionString("token"));


                outputStream = new DataOutputStream(
                        connection.getOutputStream());
                outputStream.writeBytes(
                        twoHyphens + boundary + crlf
                );
                outputStream.writeBytes(
                        "Content-Disposition: form-data; name=\""
                                + filefield
                                + "\"; filename=\""
                                + imageParts[fileNameIndex]
                                + "\""
                                + crlf
                );
                outputStream.writeBytes(
                        "Content-Type: "
                                + fileMimeType
                                + crlf
                );
                outputStream.writeBytes(
                        "Content-Transfer-Encoding: binary" + crlf
                );
                outputStream.writeBytes(crlf);
                // Copies the file in chunks of at most 360000 bytes sized by available(): a
                // 500,000-byte file goes as 360,000 then 140,000 bytes. The loop ends when
                // available() reaches 0 and the zero-length read returns 0.
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, 360000);
                buffer = new byte[bufferSize];
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, 360000);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                outputStream.writeBytes(crlf);
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    outputStream.writeBytes(
                            twoHyphens
                                    + boundary
                                    + crlf
                    );
                    outputStream.writeBytes(
                            "Content-Disposition: form-data; name=\""
                                    + key
                                    + "\""
                                    + crlf
                    );
                    outputStream.writeBytes(
                            "Content-Type: text/plain"
                                    + crlf
                    );
                    outputStream.writeBytes(
                            crlf
                    );
                    outputStream.writeBytes(value);
                    outputStream.writeBytes(crlf);
                }
                outputStream.writeBytes(
                        twoHyphens
                                + boundary
                                + twoHyphens
                                + crlf
                );
                int serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();

                // Any non-200 status becomes an exception, so the catch maps it to an error object
                // like every other failure.
                if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                    InputStream inputStream = connection.getInputStream();
                    result = this.readStream(inputStream);
                    fileInputStream.close();
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();
                } else {
                    throw new Exception("Failed to upload code:" + connection.getResponseCode() + " " + connection.getResponseMessage());
                }
            } catch (Exception e) {
                result = "{\"responseCode\":\"-1\",\"responseDesc\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
                e.printStackTrace();
            } finally {
                Streams.closeQuietly(fileInputStream, outputStream);
                if (connection != null) connection.disconnect();
            }
            return result;
        }

        /**
         * Joins the lines without separators, which keeps a single JSON body intact. On an IO
         * error it returns whatever was read up to that point.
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
     * Posts the collateral as JSON inside one form-encoded request parameter. On responseCode 00
     * it stores the server's id_agunan as idHost on the record, updates the database and finishes
     * the activity. Any other code, or any exception, gives -1 and a toast.
     */
    public class DataSubmitTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private String idAgunan = "";
        private String idPrakarsa = "";
        private String idHost = "";
        private Agunan collateral;

        private ServiceUrls urlConfig;

        ProgressDialog progressDialog;
        private SessionManager sessionPrefs;
        private String errorMessage;

        private Prakarsa agunanProduct = null;

        public DataSubmitTask(Activity context, String idAgunan, String idPrakarsa, String idHost, Agunan collateral) {
            this.context = context;
            this.idAgunan = idAgunan;
            this.idPrakarsa = idPrakarsa;
            this.idHost = idHost;
            this.sessionPrefs = new SessionManager(context);
            this.urlConfig = new ServiceUrls();

            // Set collateral;
            this.collateral = collateral;
        }

        protected Integer submitData(Integer... args) {
            publishProgress(1);
            URL url = null;
            HttpURLConnection connection = null;
            Integer result = 0;

            String serverURL = urlConfig.getBaseUrl();

            try {
                publishProgress(5);
                Thread.sleep(100);
                JSONObject jsonParam = new JSONObject();
                url = new URL(serverURL);

                // tp_produk comes from the Prakarsa stored for idPrakarsa, read through the
                // activity's database field.
                agunanProduct = database.getPrakarsa(idPrakarsa);
                jsonParam.put("requestMethod", "agunanBangunan");
                jsonParam.put("user", sessionPrefs.getSessionString("pn"));
                jsonParam.put("branch", sessionPrefs.getSessionString("branch"));
                jsonParam.put("refno", idPrakarsa);
                jsonParam.put("tp_produk", agunanProduct.getTpProduk());

                JSONObject requestData = new JSONObject();

                //setup data agunan
                requestData.put("tipe_agunan", collateral.getTipeAgunan());
                requestData.put("deskripsi_agunan", collateral.getDeskripsiAgunan());
                requestData.put("atas_nama", collateral.getAtasNama());
                requestData.put("status_bukti_kepemilikan", collateral.getDetail().getString("status_bukti_kepemilikan"));
                requestData.put("nomor_sertifikat", collateral.getDetail().getString("nomor_sertifikat"));
                requestData.put("tgl_bukti_kepemilikan", collateral.getDetail().getString("tgl_bukti_kepemilikan"));
                requestData.put("alamat_agunan", collateral.getDetail().getString("alamat_agunan"));
                requestData.put("kelurahan", collateral.getDetail().getString("kelurahan"));
                requestData.put("kecamatan", collateral.getDetail().getString("kecamatan"));
                requestData.put("provinsi", collateral.getDetail().getString("provinsi"));
                requestData.put("kode_dati2", collateral.getDetail().getString("kode_dati2"));
                requestData.put("kode_pos", collateral.getDetail().getString("kode_pos"));
                // The land keys are sent as 0, while the combined nilai_pasar_wajar and
                // nilai_likuidasi go under the building keys. Building area and both per-metre
                // prices are not sent.
                requestData.put("nilai_pasar_wajar_tanah", "0");
                requestData.put("nilai_likuidasi_tanah", "0");
                requestData.put("nilai_pasar_wajar_bangunan", collateral.getDetail().getString("nilai_pasar_wajar"));
                requestData.put("nilai_likuidasi_bangunan", collateral.getDetail().getString("nilai_likuidasi"));
                requestData.put("luas_tanah", collateral.getDetail().getString("luas_tanah"));
                requestData.put("keterangan", collateral.getDetail().getString("keterangan"));
                requestData.put("status_agunan", collateral.getDetail().getString("status_agunan"));
                requestData.put("id_agunan_las", collateral.getIdAgunanLas());

                // Coordinates are added only when the stored location has content, and
                // longlat_note is sent under desc.
                if (collateral.getLocation() != null) {
                    if (!collateral.getLocation().toString().equalsIgnoreCase("{}")) {
                        if (collateral.getLocation().has("latitude"))
                            requestData.put("latitude", collateral.getLocation().getString("latitude"));
                        if (collateral.getLocation().has("longitude"))
                            requestData.put("longitude", collateral.getLocation().getString("longitude"));
                        if (collateral.getLocation().has("longlat_note"))
                            requestData.put("desc", collateral.getLocation().getString("longlat_note"));
                    }
                }

                JSONObject additionalContent = new JSONObject();
                // id_lokal carries the local idAgunan, which saveAgunan turns into an empty string
                // when it was null.
                additionalContent.put("id_lokal", idAgunan);
                requestData.put("additional_content", additionalContent);

                jsonParam.put("requestData", requestData);

                // URL-encoding leaves only ASCII characters, so getBytes().length below equals the
                // characters PrintWriter writes, which fixed-length streaming mode requires.
                String formRequest = "request=" + URLEncoder.encode(jsonParam.toString(), "UTF-8");

                publishProgress(6);
                Thread.sleep(100);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(formRequest.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The bearer token is read from the session at send time.
                connection.setRequestProperty("Authorization", "Bearer " + sessionPrefs.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(formRequest);
                out.close();

                publishProgress(10);
                Thread.sleep(100);
                String responseJSON = "";
                Scanner responseData = new Scanner(connection.getInputStream());
                publishProgress(11);
                Thread.sleep(100);
                while (responseData.hasNextLine()) {
                    responseJSON += responseData.nextLine();
                }

                publishProgress(11);
                Thread.sleep(100);
                // A body without responseCode makes getString throw a JSONException, which ends
                // the task as -1.
                JSONObject response = new JSONObject(responseJSON);
                // On 00, the response's id_agunan becomes idHost. A 403 gets a fixed failure
                // message, and any other code shows responseDesc.
                if (response.getString("responseCode").equals("00")) {

                    idHost = response.getString("id_agunan");
                    result = 100;
                    errorMessage = "Kirim Data Agunan sukses.";

                } else if (response.getString("responseCode").equals("403")) {
                    result = -1;
                    publishProgress(-1);
                    errorMessage = "Kirim Data Agunan gagal.";
                } else {
                    result = -1;
                    publishProgress(-1);
                    errorMessage = response.getString("responseDesc");

                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } finally {
                if (null != connection) {
                    connection.disconnect();
                }
            }
            return result;
        }

        protected void onProgress(Integer... progress) {
            int progressValue = progress[0].intValue();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(context);

        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result.equals(-1)) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            } else {
                // Success is the only path that writes idHost back to the stored record and closes
                // the activity passed as context.
                collateral.setIdHost(idHost);
                database.updateAgunan(collateral);
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                ((Activity) context).finish();
            }
            if (progressDialog != null) {
                progressDialog.hide();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return submitData(params);
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            onProgress(values);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a collection after teardown; Runtime.gc is only a hint to the VM.
        Runtime.getRuntime().gc();
    }

    //Location Capture
    public class MapImageTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Downloads the map image off the main thread. Any failure yields null, which
         * onPostExecute hands to the ImageView, clearing it.
         */
        @Override
        protected Bitmap doInBackground(String... urls) {
            return downloadBitmap(urls);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * Only the first URL is used, and the stream is decoded with default options.
         */
        protected Bitmap downloadBitmap(String... imageUrl) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            InputStream input = null;
            try {
                URL url = new URL(imageUrl[0]);
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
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

        protected void showBitmap(Bitmap bitmap) {
            mapImage.setImageBitmap(bitmap);
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Builds a static map request from the latitude and longitude String fields: zoom 18, a red
     * marker and a path point at the same spot, image size 640x480. MapImageTask then loads it.
     * The fields must be set before the call, as the watcher and the 222 result do.
     */
    private void loadStaticMap() {
        //Load static map
        String url = "https://maps.google.com/maps/api/staticmap?center="
                + latitude
                + ","
                + longitude
                + "&zoom=18&markers=size:large%7Ccolor:red%7C"
                + latitude
                + ","
                + longitude
                + "&path=color:0x0000FF80%7Cweight:5%7C"
                + latitude
                + ","
                + longitude
                + "&size=640x480&sensor=false";

        new MapImageTask().execute(url);

    }

    /**
     * Creates a LocationHelper from the activity, the two coordinate TextViews and the current
     * source strings. Text that lands in longitudeText after onCreate has attached its watcher is
     * picked up there.
     */
    void fetchLocation() {
        LocationHelper location = new LocationHelper(this,
                this,
                latitudeText,
                longitudeText,
                latSource,
                longSource);
    }

    /**
     * Appends one entry to the history array held in longlatNote and returns the new text, also
     * storing it back in longlatNote. The first entry carries lat_source and long_source under key
     * 0. Later entries omit the sources and are keyed by the array length plus one, so the second
     * entry is keyed 2 and the third 3. Each entry sits in its own wrapper object inside the
     * array.
     */
    String buildLocationHistory() {
        JSONArray postsHistory = new JSONArray();
        JSONObject postObj = new JSONObject();
        JSONObject historyItem = new JSONObject();

        // Only the day is recorded, as yyyy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        int index = 0;
        try {
            if (longlatNote.equalsIgnoreCase("")) {
                historyItem.put("long_source", longSource);
                historyItem.put("lat_source", latSource);
                historyItem.put("lat_desc", latitudeText.getText().toString());
                historyItem.put("long_desc", longitudeText.getText().toString());
                historyItem.put("date", sdf.format(cal.getTimeInMillis()));

                index = 0;
            } else {
                postsHistory = new JSONArray(longlatNote);
                historyItem.put("lat_desc", latitudeText.getText().toString());
                historyItem.put("long_desc", longitudeText.getText().toString());
                historyItem.put("date", sdf.format(cal.getTimeInMillis()));

                index = postsHistory.length() + 1;
            }

            postObj.put(String.valueOf(index), historyItem);

            postsHistory.put(postObj);

        } catch (JSONException e) {
            // If longlatNote is not a JSON array, parsing fails before anything is added, and the
            // history is replaced by an empty array, [].
            e.printStackTrace();
        }
        longlatNote = postsHistory.toString();
        return longlatNote;
    }
    //end Location Capture
}
