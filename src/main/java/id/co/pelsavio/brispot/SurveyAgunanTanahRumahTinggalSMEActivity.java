/*
 * Runs the survey form for a land-and-house collateral item: it fills the fields from Intent
 * extras and the local database, recomputes market and liquidation values as figures are typed,
 * keeps up to five photos on disk, and records map coordinates. Setup runs in a fixed order in
 * onCreate, and the field values, photo list and location history live in activity fields that the
 * listeners share. Saving builds an Agunan record from the form and writes it to the local
 * database. Sending also starts AgunanSubmitTask, which posts the form as URL-encoded JSON, and
 * PhotoUploadTask, which posts each photo file as a multipart request. A successful submit stores
 * the returned host id and closes the screen.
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
 * The inner task classes are non-static, so they read activity state such as dataStore, submitTask
 * and getContentResolver while running. A task that outlives the screen still holds this activity.
 */
public class SurveyAgunanTanahRumahTinggalSMEActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Host-side id of the collateral, taken from the extras only when they carry a non-empty
     * id_host; otherwise it stays empty. Both tasks receive it, and AgunanSubmitTask uses it as
     * the id to store if the server does not return a new one.
     */
    String idHost = "";
    String tpProduk = "";
    String nik = "";
    /**
     * Overwritten from the type field on every save, so this initial value is only a starting
     * point.
     */
    String tipeAgunanValue = "TANAH RUMAH TINGGAL";

    @Bind(R.id.bCapture)
    Button bfoto;
    @Bind(R.id.hapus)
    TextView btnHapus;
    @Bind(R.id.simpan)
    Button simpan;
    @Bind(R.id.kirim)
    Button kirim;
    @Bind(R.id.view_pager)
    ViewPager pager;
    @Bind(R.id.pos)
    TextView navigator;
    @Bind(R.id.kode_pos)
    EditText kode_pos;
    @Bind(R.id.provinsi)
    EditText provinsi;
    @Bind(R.id.kabupaten)
    EditText kabupaten;
    @Bind(R.id.kecamatan)
    EditText kecamatan;
    @Bind(R.id.kelurahan)
    EditText kelurahan;
    @Bind(R.id.kode_dati2)
    EditText kode_dati2;
    @Bind(R.id.status_bukti_kepemilikan)
    EditText status_bukti_kepemilikan;
    @Bind(R.id.tipe_agunan)
    EditText tipe_agunan;
    @Bind(R.id.deskripsi_agunan)
    EditText deskripsi_agunan;
    @Bind(R.id.atas_nama)
    EditText atas_nama;
    @Bind(R.id.nomor_sertifikat)
    EditText nomor_sertifikat;
    /**
     * Holds the ownership-proof date. It is filled through the date picker opened in
     * setupDatePicker, not typed.
     */
    @Bind(R.id.tgl_pasangan)
    EditText tgl_bukti_kepemilikan;
    @Bind(R.id.alamat_agunan)
    EditText alamat_agunan;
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
    @Bind(R.id.status_agunan)
    EditText status_agunan;
    @Bind(R.id.keterangan)
    EditText keterangan;
    /**
     * Saved as a top-level value of the Agunan record rather than inside the detail JSON, and sent
     * to the server as id_agunan_las.
     */
    @Bind(R.id.id_agunan_las)
    EditText id_agunan_las;

    @Bind(R.id.cbSesuai_KTP)
    CheckBox cbSesuai_KTP;

    /**
     * Address source for the KTP checkbox when the customer type is anything other than
     * "individu"; loaded in loadExtrasAndForm.
     */
    AlamatPrakarsa alamatPrakarsa;

    /**
     * Both floating buttons are looked up inside loadExtrasAndForm, so that method must run before
     * setupCopyButton and setupRefreshButton attach their listeners.
     */
    private FloatingActionButton copyButton;
    private FloatingActionButton refreshButton;
    /**
     * Loaded from the database in edit mode, rebuilt from the form on every save, and handed to
     * both background tasks.
     */
    Agunan agunanRecord;
    PersonalData prakarsaData = null;

    /**
     * Created in loadExtrasAndForm and read later by the listeners and by AgunanSubmitTask, so it
     * must exist before any save or submit.
     */
    DatabaseHelper dataStore;

    /**
     * No shown code assigns this field, so it holds 0 and refreshPhotos always reopens the pager
     * on the first photo.
     */
    private int currentPage;
    private Bitmap photoBitmap;
    private ListPopupWindow buktiPopup;
    private ListPopupWindow statusPopup;
    PhotoPagerAdapter photoAdapter;
    Date createdDate;
    /**
     * Latest listing of agunanDir. File.listFiles returns null when the folder does not exist yet,
     * and the photo button treats null as "no photos".
     */
    private File[] photoFiles;
    File photoFile;
    private Uri photoUri;
    String photoFileName;
    String baseDir;
    /**
     * Per-collateral photo folder under the app's private files directory:
     * BRISpot/<prakarsaId>/agunan/<agunanId>/. It is set only when extras are present.
     */
    File agunanDir;
    /**
     * Reused across saves. Every save puts the same keys again, so each put replaces the earlier
     * value rather than adding to it.
     */
    JSONObject formJson = new JSONObject();



    private Button tagLokasiButton;

    private NetworkChecker networkChecker;
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView longlatNoteView;
    private ImageView mapView;
    private ProgressBar loaderView;


    String prakarsaId;
    String agunanId;
    String action;
    String kategoriAgunan;

    /**
     * Send runs validateForm, which sets isValid; Save skips validation. isSubmitMode tells
     * saveAgunan whether to start the network tasks or simply close the screen.
     */
    boolean isValid = true;
    boolean isSubmitMode = true;
    /**
     * Set by validateForm to the last failing field in check order, and focused when validation
     * fails.
     */
    View focusView = null;

    String photoPath = "";

    private AgunanSubmitTask submitTask;
    private PhotoUploadTask uploadTask;

    private Boolean photoSaved = false;

    private int unusedCounter = 0;

    /**
     * The first entry is the default that setDefaultBukti shows before any stored value is loaded.
     */
    private String[] buktiOptions = {
            "Sertifikat Hak Milik",
            "Sertifikat Hak Guna Bangunan",
            "Sertifikat Hak Pakai",
            "Girik/Petok",
            "Lainnya"
    };

    /**
     * Index 0 is the default status shown on a new form.
     */
    private String[] statusOptions = {
            "TERSEDIA",
            "INDENT"
    };

    private String defaultTipe = "TANAH RUMAH TINGGAL";

    // Location data
    private String latitude = "";
    private String longitude = "";
    /**
     * Coordinates that saveAgunan writes into longlatJson; they change when the longitude watcher
     * fires or the map picker returns.
     */
    private String latitudeSaved = "";
    private String longitudeSaved = "";
    /**
     * JSON array string holding the history of location readings. buildLocationJson appends to it,
     * and it is saved as longlat_note.
     */
    private String longlatNote = "";
    /**
     * Timestamp text written as last_update each time the record is saved.
     */
    private String lastUpdate = "";
    /**
     * Replaced by the stored location object in edit mode; saveAgunan then overwrites its keys
     * before building the record.
     */
    private JSONObject longlatJson = new JSONObject();

    /**
     * Daily-activity record read again each time the KTP box is ticked; its JSON holds the
     * customer type.
     */
    private DailyActivity2 prakarsaInfo = null;
    private String jenisNasabah = "";

    /**
     * Last products of area times price per metre that the watchers compute before writing them,
     * formatted, into npw_tanah and npw_bangunan.
     */
    Double nilaiPasarTanah;
    Double nilaiPasarBangunan;


    // Field to save [Start]
    String idPrakarsaSaved;
    String idAgunanSaved;
    String statusBuktiValue;
    String nomorSertifikatValue;
    String tglBuktiValue;
    String alamatAgunanValue;
    String kelurahanValue;
    String kecamatanValue;
    String provinsiValue;
    String kabupatenValue;
    String kodeDati2Value;
    String kodePosValue;
    String luasTanahValue;
    String luasBangunanValue;
    String hargaTanahPermeterValue;
    String hargaBangunanPermeterValue;
    String persentaseLikuidasiTanahValue;
    String persentaseLikuidasiBangunanValue;
    String npwTanahValue;
    String npwBangunanValue;
    String nilaiPasarWajarValue;
    String nilaiLikuidasiValue;
    String keteranganValue;
    String statusAgunanValue;
    String atasNamaValue;
    String deskripsiAgunanValue;
    String idAgunanLasValue;
    // Field to save [End]


    String kodeDati2Saved = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_agunan_tanah_rumah_tinggal_sme);

        // Action bar: back button and title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Agunan Tanah Rumah Tinggal");

        // Must come before every setup call below, because they all read the bound views.
        ButterKnife.bind(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        networkChecker = new NetworkChecker(this);
        // Replaced again inside saveAgunan, so the saved timestamp comes from the moment of
        // saving, not from when the screen opened.
        createdDate = new Date();

        latitudeView = (TextView) findViewById(R.id.vlatitude);
        longitudeView = (TextView) findViewById(R.id.vlongitude);
        longlatNoteView = (TextView) findViewById(R.id.longlat_override_note);

        mapView = (ImageView) findViewById(R.id.mapView);
        tagLokasiButton = (Button) findViewById(R.id.tag_lokasi);

        loaderView = (ProgressBar) findViewById(R.id.loader);

        photoFiles = null;

        // Defaults are set before loadExtrasAndForm so that a stored record loaded in edit mode
        // replaces them.
        setDefaultBukti();
        setDefaultStatus();
        // Registered before the form is loaded, so coordinates loaded in edit mode already trigger
        // the location history and map refresh.
        setupLocationWatcher();
        // Sets agunanDir, dataStore and the two floating buttons. agunanDir is set only when the
        // Intent carries extras, and refreshPhotos on the next line lists that folder.
        loadExtrasAndForm();
        refreshPhotos();
        setupStatusDropdown();
        setupBuktiDropdown();
        // Runs after the form is loaded, so the type field shows the default type even when an
        // existing record is being edited.
        setDefaultTipe();
        setupKodePosClick();
        setupDatePicker();
        setupPhotoButton();
        setupDeletePhotoButton();

        // The calculation watchers are attached after loading, so values restored in edit mode are
        // displayed as stored and not recomputed until the user edits one of them.
        setupLikuidasiTanahWatcher();
        setupLikuidasiBangunanWatcher();
        setupHargaTanahWatcher();
        setupHargaBangunanWatcher();
        setupLuasTanahWatcher();
        setupLuasBangunanWatcher();

        setupSimpanButton();
        setupKirimButton();
        setupCopyButton();
        setupRefreshButton();

        tagLokasiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The map picker returns through onActivityResult with request code 222, which is
                // handled separately from the camera's 101.
                if (networkChecker.isNetworkConnected() == true) {
                    Intent intent = new Intent(SurveyAgunanTanahRumahTinggalSMEActivity.this, MapsActivity.class);
                    startActivityForResult(intent, 222);
                }else {
                    Toast.makeText(SurveyAgunanTanahRumahTinggalSMEActivity.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void setupLocationWatcher(){
        // Only the longitude view is watched, so every place that sets coordinates must set
        // latitude first; otherwise the handler would read a stale latitude.
        longitudeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the visible coordinates into the fields that saveAgunan writes, then
                // appends a reading to the location history.
                latitudeSaved = latitudeView.getText().toString();
                longitudeSaved = longitudeView.getText().toString();
                longlatNote = buildLocationJson();
                loaderView.setVisibility(View.GONE);

                // A fresh checker is built for each change before the connection state is tested.
                networkChecker = new NetworkChecker(SurveyAgunanTanahRumahTinggalSMEActivity.this);

                if (networkChecker.isNetworkConnected() == true) {
                    loadStaticMap();
                }else {
                    Toast.makeText(SurveyAgunanTanahRumahTinggalSMEActivity.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void setupCopyButton(){
        // Opens the folder-copy dialog for the current prakarsa and collateral ids.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogSalinFolderFoto(SurveyAgunanTanahRumahTinggalSMEActivity.this, prakarsaId, agunanId).show();
            }
        });
    }

    void setupRefreshButton(){
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshPhotos();
            }
        });
    }

    /**
     * Attached only when extras are present, because it needs prakarsaId and the address records
     * loaded alongside it.
     */
    void setupKtpCheckListener() {
        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The customer type is read from the stored daily-activity JSON each time the box
                // is ticked. "individu" copies the personal address, and anything else copies the
                // prakarsa address. Unchecking copies nothing.
                if (!isChecked) return;
                prakarsaInfo = dataStore.getDailyActivity(prakarsaId);

                // Customer data that is missing or empty makes the tick do nothing. If the stored
                // JSON lacks jenis_nasabah_sme, the exception is caught, jenisNasabah keeps its
                // earlier value (initially empty), and the prakarsa address is copied.
                if (prakarsaInfo != null && !prakarsaInfo.getJsonData().equalsIgnoreCase("")){
                    try {
                        JSONObject jsonPersetujuan = new JSONObject(prakarsaInfo.getJsonData());
                        jenisNasabah = jsonPersetujuan.getString("jenis_nasabah_sme");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jenisNasabah.equals("individu")){
                        if (prakarsaData != null) {
                            alamat_agunan.setText(prakarsaData.getAlamat());
                            kode_pos.setText(prakarsaData.getKodePos());
                            provinsi.setText(prakarsaData.getProvinsi());
                            kabupaten.setText(prakarsaData.getKabupaten());
                            kecamatan.setText(prakarsaData.getKecamatan());
                            kelurahan.setText(prakarsaData.getKelurahan());
                            kode_dati2.setText(prakarsaData.getKodeDati2());
                        }

                    } else {
                        if (alamatPrakarsa != null) {
                            alamat_agunan.setText(alamatPrakarsa.getAlamat());
                            kode_pos.setText(alamatPrakarsa.getKodePos());
                            provinsi.setText(alamatPrakarsa.getProvinsi());
                            kabupaten.setText(alamatPrakarsa.getKabupaten());
                            kecamatan.setText(alamatPrakarsa.getKecamatan());
                            kelurahan.setText(alamatPrakarsa.getKelurahan());
                            kode_dati2.setText(alamatPrakarsa.getKodeDati2());
                        }
                    }
                }

            }
        });
    }

    /**
     * Reads the Intent extras, prepares storage paths and the address sources, and in edit mode
     * fills the form from the stored record. Every path ends by either restoring stored
     * coordinates or calling requestLocation.
     */
    void loadExtrasAndForm(){
        copyButton = (FloatingActionButton) findViewById(R.id.action_copy);
        refreshButton = (FloatingActionButton) findViewById(R.id.refresh);

        // action is read only when extras are present. Without it the form starts a new record.
        Bundle data = getIntent().getExtras();
        // The helper is created before the extras check, so it exists even when the screen is
        // opened without extras.
        dataStore = new DatabaseHelper(this);

        if (data != null){
            prakarsaId = data.getString("id_prakarsa");
            agunanId = data.getString("id_agunan");
            action = data.getString("action");

            tpProduk = data.getString("tp_prod");
            nik = data.getString("nik");

            // When a non-empty host id is present it is kept. The product type and NIK are read
            // again at the same time.
            if (data.getString("id_host") != null && !data.getString("id_host").equalsIgnoreCase("")){
                idHost = data.getString("id_host");
                tpProduk = data.getString("tp_prod");
                nik = data.getString("nik");
            }

            kategoriAgunan = data.getString("kategori_agunan");

            // Photos live in the private files directory, so they are removed with the app and are
            // not visible to other apps.
            baseDir = getApplicationContext().getFilesDir().toString() + "/BRISpot";
            agunanDir = new File(baseDir + "/" + prakarsaId +"/agunan/" + agunanId + "/");

            // Loaded once here; the KTP checkbox later copies address fields from these two
            // records.
            prakarsaData = dataStore.getPersonalData(prakarsaId);
            alamatPrakarsa = dataStore.getAlamatPrakarsa(prakarsaId);

            // Lists the photo folder early so that the pager has an adapter before the page
            // listener is attached.
            refreshPhotos();

            setupPageListener();
            setupKtpCheckListener();
        }

        // Putting the literal first keeps a missing action (null) from throwing; null simply means
        // a new record.
        if ("edit".equalsIgnoreCase(action)){
            agunanRecord = dataStore.getAgunan(agunanId);
            if (agunanRecord != null){
                try {
                    JSONObject agunanForm = new JSONObject();
                    // The detail JSON holds the form fields that are not stored as top-level
                    // record values.
                    agunanForm = agunanRecord.getDetailJson();

                    id_agunan_las.setText(agunanRecord.getIdAgunanLas());
                    tipe_agunan.setText(agunanRecord.getTipeAgunan());
                    deskripsi_agunan.setText(agunanRecord.getDeskripsiAgunan());
                    atas_nama.setText(agunanRecord.getAtasNama());

                    // getString throws when a key is absent. The catch below then reports the
                    // error and requests a location, and the fields filled before the missing key
                    // keep their values.
                    status_bukti_kepemilikan.setText(agunanForm.getString("status_bukti_kepemilikan"));
                    nomor_sertifikat.setText(agunanForm.getString("nomor_sertifikat"));
                    tgl_bukti_kepemilikan.setText(agunanForm.getString("tgl_bukti_kepemilikan"));
                    alamat_agunan.setText(agunanForm.getString("alamat_agunan"));
                    kelurahan.setText(agunanForm.getString("kelurahan"));
                    kecamatan.setText(agunanForm.getString("kecamatan"));
                    kabupaten.setText(agunanForm.getString("kabupaten"));
                    provinsi.setText(agunanForm.getString("provinsi"));
                    kode_dati2.setText(agunanForm.getString("kode_dati2"));
                    kode_pos.setText(agunanForm.getString("kode_pos"));

                    // Stored numbers are plain digits, and formatNumber regroups them; for example
                    // "1500000" is shown as "1,500,000".
                    luas_tanah.setText(formatNumber(agunanForm.getString("luas_tanah")));
                    luas_bangunan.setText(formatNumber(agunanForm.getString("luas_bangunan")));

                    harga_tanah_permeter.setText(formatNumber(agunanForm.getString("harga_tanah_permeter")));
                    harga_bangunan_permeter.setText(formatNumber(agunanForm.getString("harga_bangunan_permeter")));
                    persentase_nilai_likuidasi_tanah.setText(formatNumber(agunanForm.getString("persentase_likuidasi_tanah")));
                    persentase_nilai_likuidasi_bangunan.setText(formatNumber(agunanForm.getString("persentase_likuidasi_bangunan")));
                    npw_tanah.setText(formatNumber(agunanForm.getString("nilai_pasar_wajar_tanah")));
                    npw_bangunan.setText(formatNumber(agunanForm.getString("nilai_pasar_wajar_bangunan")));
                    nilai_pasar_wajar.setText(formatNumber(agunanForm.getString("nilai_pasar_wajar")));
                    nilai_likuidasi.setText(formatNumber(agunanForm.getString("nilai_likuidasi")));
                    keterangan.setText(agunanForm.getString("keterangan"));
                    status_agunan.setText(agunanForm.getString("status_agunan"));

                    kodeDati2Saved = agunanForm.getString("kode_dati2");

                    // A non-empty flag_pic locks every field and the Save button. Send stays
                    // enabled, so the locked record can still be sent.
                    if (agunanForm.has("flag_pic") && !agunanForm.getString("flag_pic").equalsIgnoreCase("")){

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

                    // Stored coordinates take priority. A GPS request is made only when no
                    // location is stored or the stored latitude is empty.
                    if (agunanRecord.getLonglatJson() != null){
                        longlatJson = agunanRecord.getLonglatJson();
                        // Setting the longitude fires the watcher, which rebuilds longlatNote from
                        // the empty initial value. The next line then replaces that with the
                        // stored history.
                        if (!longlatJson.getString("latitude").equalsIgnoreCase("")){
                            latitudeView.setText(longlatJson.getString("latitude"));
                            longitudeView.setText(longlatJson.getString("longitude"));
                            longlatNote = longlatJson.getString("longlat_note");
                            loaderView.setVisibility(View.GONE);
                        } else {
                            // Lokasi GPS Request Info
                            requestLocation();
                        }
                    } else {
                        // Lokasi GPS Request Info
                        requestLocation();
                    }

                    Toast.makeText(this, "Edit", Toast.LENGTH_LONG).show();

                } catch (JSONException je) {
                    Toast.makeText(this, "Kesalahan : " + je.getMessage(), Toast.LENGTH_LONG).show();
                    // Lokasi GPS Request Info
                    requestLocation();
                }
            } else {
                // Lokasi GPS Request Info
                requestLocation();
            }
        } else {
            // Lokasi GPS Request Info
            requestLocation();
            Toast.makeText(this, "Buat Baru", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The picker fragment is shown by the support fragment manager and writes its result outside
     * this class.
     */
    void setupDatePicker(){
        tgl_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager datePicker = getSupportFragmentManager();
                new SpouseDateFragment().show(datePicker, "date picker");
            }
        });
    }

    void setupPhotoButton(){
        bfoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(23)
            public void onClick(View v)
            {
                // A non-null listing means the folder existed at the last refresh. It is listed
                // again here, so photos added since then count toward the limit of five.
                if(photoFiles != null) {
                    photoFiles = agunanDir.listFiles();
                    if (photoFiles.length < 5) {
                        launchCamera();
                    } else {
                        Toast.makeText(SurveyAgunanTanahRumahTinggalSMEActivity.this, "Foto agunan kendaraan tidak boleh lebih dari 5 buah", Toast.LENGTH_LONG).show();
                    }
                } else {
                    launchCamera();
                }
            }
        });
    }

    void setupDeletePhotoButton(){
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SurveyAgunanTanahRumahTinggalSMEActivity.this);
                builder.setCancelable(true);
                builder.setTitle("Hapus Foto Agunan");
                builder.setMessage("Anda yakin ingin menghapus foto ini?");
                builder.setPositiveButton("Hapus",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The pager position is turned into a file by listing the folder
                                // again, so the position and the file order must match.
                                File photoFileToDelete = getPhotoFile(pager.getCurrentItem());
                                if (photoFileToDelete != null) {
                                    if (deletePhotoFile(photoFileToDelete)){
                                        refreshPhotos();
                                        Toast.makeText(SurveyAgunanTanahRumahTinggalSMEActivity.this, "Berhasil menghapus foto", Toast.LENGTH_LONG).show();
                                    } else {
                                        refreshPhotos();
                                        Toast.makeText(SurveyAgunanTanahRumahTinggalSMEActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(SurveyAgunanTanahRumahTinggalSMEActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                builder.setNegativeButton("Batal",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Keeps the dot indicator in step with swipes; refreshPhotos updates it after rebuilding.
     */
    void setupPageListener(){
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
            public void onPageScrollStateChanged(int state){}

            public void onPageSelected(int position){
                updatePageIndicator();
            }
        });
    }

    /**
     * A modal list anchored under the status field; tapping the field opens it, and choosing an
     * entry writes the text and closes it.
     */
    void setupStatusDropdown(){
        statusPopup  = new ListPopupWindow(this);
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                this,
                R.layout.lsit_item,
                statusOptions);

        statusPopup.setAdapter(listAdapter);
        statusPopup.setAnchorView(status_agunan);
        statusPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        // The height is given in pixels, not dp, so its on-screen size depends on the screen
        // density.
        statusPopup.setHeight(200);
        statusPopup.setModal(true);
        statusPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                status_agunan.setText(statusOptions[position]);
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
     * Same pattern as the status dropdown, with a taller list for the five ownership-proof
     * options.
     */
    void setupBuktiDropdown(){
        buktiPopup  = new ListPopupWindow(this);
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                this,
                R.layout.lsit_item,
                buktiOptions);

        buktiPopup.setAdapter(listAdapter);
        buktiPopup.setAnchorView(status_bukti_kepemilikan);
        buktiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        buktiPopup.setHeight(500);
        buktiPopup.setModal(true);
        buktiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

    void setDefaultTipe(){
        tipe_agunan.setText(defaultTipe);
    }

    /**
     * The dialog receives the postal code field and all five region fields so it can fill them
     * together from one choice.
     */
    void setupKodePosClick(){
        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemSearchDialog isd = new ItemSearchDialog(SurveyAgunanTanahRumahTinggalSMEActivity.this, kode_pos, provinsi, kabupaten, kecamatan ,kelurahan, kode_dati2);
                // Shows the current kode_dati2 before the dialog opens, while it still holds the
                // value it had before this choice.
                Toast.makeText(SurveyAgunanTanahRumahTinggalSMEActivity.this, "kode "+kode_dati2.getText().toString(), Toast.LENGTH_LONG).show();
                isd.show();
            }
        });
    }

    /**
     * Save writes the record without validating, so a draft with empty fields can be stored.
     * isSubmitMode = false makes saveAgunan close the screen instead of sending.
     */
    void setupSimpanButton(){
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    isValid = true;
                    if (isValid == true)
                    {
                        isSubmitMode = false;
                        saveAgunan();
                    }

                }catch(Exception e){
                    Toast.makeText(SurveyAgunanTanahRumahTinggalSMEActivity.this, "Error " + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Send validates first and stops when validateForm leaves isValid false; only a valid form
     * reaches saveAgunan in submit mode.
     */
    void setupKirimButton(){
        kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    isValid = true;
                    validateForm();

                    if (isValid == true)
                    {
                        isSubmitMode = true;
                        saveAgunan();
                    }

                }catch(Exception e){
                    Toast.makeText(SurveyAgunanTanahRumahTinggalSMEActivity.this, "Error " + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void setDefaultBukti(){
        status_bukti_kepemilikan.setText(buktiOptions[0]);
    }

    void setDefaultStatus(){
        status_agunan.setText(statusOptions[0]);
    }


    /**
     * Recomputes the land market value whenever the area changes. Because setText inside
     * onTextChanged calls this watcher again at once, flag marks that inner call so it is skipped.
     */
    void setupLuasTanahWatcher(){
        luas_tanah.addTextChangedListener(new TextWatcher() {
            String myString = "";
            boolean flag = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." cannot be parsed, so the watcher waits for more input.
                if (s.toString().equals(".")) return;

                Double luas = 0.0;
                Double hargaPermeter = 0.0;

                // The outer call sets flag before its own setText. The nested call then sees true,
                // resets it and returns, so the value is neither reformatted nor recomputed twice.
                if (flag) {
                    flag = false;
                } else {
                    flag = true;

                    // Commas from earlier formatting are stripped before parsing; "1,234" parses
                    // as 1234.
                    if (!luas_tanah.getText().toString().equalsIgnoreCase("")){
                        luas = Double.parseDouble(luas_tanah.getText().toString().replace(",",""));
                    }

                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("") && !harga_tanah_permeter.getText().toString().equals(".")){
                        hargaPermeter = Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",",""));
                    }

                    // Reformats with English grouping, so "1234" becomes "1,234"; text that holds
                    // a decimal point is left as typed, so decimals can be entered. Every
                    // numeric parse in this class strips commas first so the text can be read
                    // back.
                    if (luas_tanah.getText().toString().contains(".")) {
                        // No setText happens on this path, so flag is cleared here; otherwise the
                        // next real keystroke would be mistaken for the nested call and ignored.
                        flag = false;
                    } else {
                        myString =  NumberFormat.getNumberInstance(Locale.ENGLISH).format(luas);
                        luas_tanah.setText(myString);
                        luas_tanah.setSelection(myString.length());
                    }

                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("")){
                        // Example: area 120 and price per metre 1,500,000 give 180,000,000,
                        // written to npw_tanah as "180,000,000".
                        nilaiPasarTanah = luas * hargaPermeter;
                    } else {
                        nilaiPasarTanah = 0.0;
                    }

                    npw_tanah.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasarTanah));

                    // Land and building values are summed and the liquidation value is recomputed
                    // after every change to an input.
                    recalculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Same flag pattern as the land-area watcher. Here an empty price per metre leaves
     * hargaPermeter at 0, so the building value becomes 0.
     */
    void setupLuasBangunanWatcher(){
        luas_bangunan.addTextChangedListener(new TextWatcher() {
            String myString = "";
            boolean flag = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;

                Double luas = 0.0;
                Double hargaPermeter = 0.0;

                if (flag) {
                    flag = false;
                } else {
                    flag = true;

                    if (!luas_bangunan.getText().toString().equalsIgnoreCase("")){
                        luas = Double.parseDouble(luas_bangunan.getText().toString().replace(",",""));
                    }

                    if (!harga_bangunan_permeter.getText().toString().equalsIgnoreCase("") && !harga_bangunan_permeter.getText().toString().equals(".")){
                        hargaPermeter = Double.parseDouble(harga_bangunan_permeter.getText().toString().replace(",",""));
                    }

                    // Text that contains a decimal point is kept as typed and flag is cleared, for
                    // the same reason as in the land-area watcher.
                    if (luas_bangunan.getText().toString().contains(".")) {
                        flag = false;
                    } else {
                        myString =  NumberFormat.getNumberInstance(Locale.ENGLISH).format(luas);
                        luas_bangunan.setText(myString);
                        luas_bangunan.setSelection(myString.length());
                    }

                    // Example: 90 square metres at 1,000,000 per metre gives 90,000,000.
                    nilaiPasarBangunan = hargaPermeter * luas;

                    npw_bangunan.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasarBangunan));

                    recalculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Mirrors the land-area watcher, but this field is the one reformatted; the area is only read.
     */
    void setupHargaTanahWatcher(){
        harga_tanah_permeter.addTextChangedListener(new TextWatcher() {
            String myString = "";
            boolean flag = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;

                Double luas = 0.0;
                Double hargaPermeter = 0.0;

                if (flag) {
                    flag = false;
                } else {
                    flag = true;

                    if (!luas_tanah.getText().toString().equalsIgnoreCase("") && !luas_tanah.getText().toString().equals(".")){
                        luas = Double.parseDouble(luas_tanah.getText().toString().replace(",",""));
                    }

                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("")){
                        hargaPermeter = Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",",""));
                    }

                    // Keeps typed decimals in the price. Whole numbers are regrouped, so "2500000"
                    // becomes "2,500,000".
                    if (harga_tanah_permeter.getText().toString().contains(".")) {
                        flag = false;
                    } else {
                        myString =  NumberFormat.getNumberInstance(Locale.ENGLISH).format(hargaPermeter);
                        harga_tanah_permeter.setText(myString);
                        harga_tanah_permeter.setSelection(myString.length());
                    }

                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("")){
                        nilaiPasarTanah = luas * hargaPermeter;
                    } else {
                        nilaiPasarTanah = 0.0;
                    }

                    npw_tanah.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasarTanah));

                    recalculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Building price per metre; the area is only read, and the product goes to npw_bangunan.
     */
    void setupHargaBangunanWatcher(){
        harga_bangunan_permeter.addTextChangedListener(new TextWatcher() {
            String myString = "";
            boolean flag = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;

                Double hargaPermeter = 0.0;
                Double luas = 0.0;

                if (flag) {
                    flag = false;
                } else {
                    flag = true;

                    if (!harga_bangunan_permeter.getText().toString().equalsIgnoreCase("")){
                        hargaPermeter = Double.parseDouble(harga_bangunan_permeter.getText().toString().replace(",",""));
                    }

                    if (!luas_bangunan.getText().toString().equalsIgnoreCase("") && !luas_bangunan.getText().toString().equals(".")){
                        luas = Double.parseDouble(luas_bangunan.getText().toString().replace(",",""));
                    }

                    if (harga_bangunan_permeter.getText().toString().contains(".")) {
                        flag = false;
                    } else {
                        myString =  NumberFormat.getNumberInstance(Locale.ENGLISH).format(hargaPermeter);
                        harga_bangunan_permeter.setText(myString);
                        harga_bangunan_permeter.setSelection(myString.length());
                    }

                    nilaiPasarBangunan = hargaPermeter * luas;

                    npw_bangunan.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasarBangunan));

                    recalculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Liquidation percentage for land. It is not reformatted, so it needs no re-entry flag.
     */
    void setupLikuidasiTanahWatcher(){
        persentase_nilai_likuidasi_tanah.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change installs a fresh NumericRangeFilter built with "0" and "90" on this
                // field, then recomputes the totals.
                persentase_nilai_likuidasi_tanah.setFilters(new InputFilter[]{ new NumericRangeFilter("0",
                        "90")});

                recalculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Same as the land percentage, but the filter is built with "0" and "80".
     */
    void setupLikuidasiBangunanWatcher(){
        persentase_nilai_likuidasi_bangunan.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                persentase_nilai_likuidasi_bangunan.setFilters(new InputFilter[]{ new NumericRangeFilter("0",
                        "80")});

                recalculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Reads the two market values and the two percentages from their fields, with empty text
     * counting as 0, and writes the total market value and the liquidation value.
     */
    void recalculateNilai(EditText nilaiTanahField,EditText nilaiBangunanField,EditText persenTanahField,EditText persenBangunanField){
        Double nilaiTanah = 0.0;
        Double nilaiBangunan = 0.0;
        Double persenTanah = 0.0;
        Double persenBangunan = 0.0;
        Double total = 0.0;


        if (!nilaiTanahField.getText().toString().equalsIgnoreCase("")) {
            nilaiTanah = Double.parseDouble(nilaiTanahField.getText().toString().replace(",",""));
        }

        if (!nilaiBangunanField.getText().toString().equalsIgnoreCase("")) {
            nilaiBangunan = Double.parseDouble(nilaiBangunanField.getText().toString().replace(",",""));
        }

        if (!persenTanahField.getText().toString().equalsIgnoreCase("")){
            persenTanah = Double.parseDouble(persenTanahField.getText().toString().replace(",",""));
        }

        if (!persenBangunanField.getText().toString().equalsIgnoreCase("")){
            persenBangunan = Double.parseDouble(persenBangunanField.getText().toString().replace(",",""));
        }


        // Example: land 180,000,000 at 70 percent gives 126,000,000 and building 90,000,000 at 50
        // percent gives 45,000,000, for a total of 171,000,000.
        total = (nilaiTanah * persenTanah / 100) + (nilaiBangunan * persenBangunan / 100);

        // The total market value is the plain sum; in the example it is 270,000,000.
        nilai_pasar_wajar.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiTanah + nilaiBangunan));
        nilai_likuidasi.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(total));
    }

    /**
     * Formats a stored number with English grouping. Empty text becomes "0" rather than staying
     * blank, and commas are removed before parsing.
     */
    String formatNumber(String stringIn){
        String result = "";

        if (!stringIn.equalsIgnoreCase("")){
            result = NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble(stringIn.replace(",","")));
        }else{
            result = NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble("0.0"));
        }
        return result;
    }

    /**
     * Lists the folder again and picks the name at the pager position. The result is null when the
     * folder is missing, empty or prakarsaId is empty.
     */
    File getPhotoFile(int currentItem){
        File result = null;
        int counter = 0;
        photoFiles = agunanDir.listFiles();
        String[] thumbnails = new String[1];

        // prakarsaId must not be null here, because equalsIgnoreCase is called on it.
        if (photoFiles != null && !prakarsaId.equalsIgnoreCase("")) {
            if (photoFiles.length > 0){
                thumbnails = new String[photoFiles.length];
                for (File iFile : photoFiles) {
                    thumbnails[counter] = iFile.getName();
                    counter++;
                }

                // The index is not range-checked, so the pager position must be smaller than the
                // number of files in the folder.
                result = new File(agunanDir, thumbnails[currentItem]);
            }
        }

        Toast.makeText(this, "Target File : "+agunanDir+"/"+thumbnails[currentItem], Toast.LENGTH_LONG).show();

        return result;
    }

    /**
     * Rebuilds the pager from a new folder listing; it runs after each capture, deletion or
     * refresh tap. The delete link is hidden when there are no photos.
     */
    public void refreshPhotos(){
        int viewIndex = currentPage;

        photoAdapter = null;
        photoFiles = null;

        pager.destroyDrawingCache();
        photoFiles = agunanDir.listFiles();
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoFiles, agunanDir);

        pager.setAdapter(photoAdapter);
        // The index comes from currentPage, which stays 0, so the pager reopens on the first
        // photo.
        pager.setCurrentItem(viewIndex);

        photoAdapter.notifyDataSetChanged();
        updatePageIndicator();

        // A null listing (folder not yet created) is handled the same as an empty one.
        if (photoFiles == null || photoFiles.length == 0) {
            btnHapus.setVisibility(View.GONE);
        } else {
            btnHapus.setVisibility(View.VISIBLE);
        }

    }

    /**
     * On API 23 and later, a missing camera permission only triggers the request. Because
     * onRequestPermissionsResult acts only on code 102, the user must tap the button again after
     * granting it.
     */
    @TargetApi(23)
    private void launchCamera() {
        // The camera app writes the full-size image to a fixed file in the public DCIM folder.
        // Every capture overwrites the same file, and onActivityResult reads it back through
        // photoUri and removes it once copied.
        Intent callCameraApplicationIntent = null;// Create the camera_intent ACTION_IMAGE_CAPTURE it will open the camera for capture the image
        File photoDir;

        if(Build.VERSION.SDK_INT >= 23){
            if(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        101);
            }
            else {
                callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                // The file name is fixed, so each capture overwrites the previous one until
                // onActivityResult copies it and deletes it.
                photoUri = Uri.fromFile(new File(photoDir, "CameraContentDemo.jpeg"));

                callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(callCameraApplicationIntent, 101);
            }
        }
        else {
            callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            photoUri = Uri.fromFile(new File(photoDir, "CameraContentDemo.jpeg"));

            callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(callCameraApplicationIntent, 101);

        }
    }

    /**
     * The action-bar up arrow closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears old errors, then checks each required field in order. Each failure sets an error and
     * makes that field the focus target, so the last failing field gets the focus.
     */
    private void validateForm()
    {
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


        // isValid is reset here as well as by the caller, so the result depends only on this run.
        isValid = true;
        focusView = null;
        if (TextUtils.isEmpty(tipe_agunan.getText().toString())) {
            tipe_agunan.setError("Tipe Agunan harus diisi");
            focusView = tipe_agunan;
            isValid = false;
        }
        if (TextUtils.isEmpty(atas_nama.getText().toString())) {
            atas_nama.setError("Atas Nama harus diisi");
            focusView = atas_nama;
            isValid = false;
        }
        if (TextUtils.isEmpty(deskripsi_agunan.getText().toString())) {
            deskripsi_agunan.setError("Deskripsi Agunan harus diisi");
            focusView = deskripsi_agunan;
            isValid = false;
        }
        if (TextUtils.isEmpty(status_bukti_kepemilikan.getText().toString())) {
            status_bukti_kepemilikan.setError("Status Bukti Kepemilikan harus diisi");
            focusView = status_bukti_kepemilikan;
            isValid = false;
        }

        if (TextUtils.isEmpty(nomor_sertifikat.getText().toString())) {
            nomor_sertifikat.setError("Nomor Sertifikat harus diisi");
            focusView = nomor_sertifikat;
            isValid = false;
        }
        if (TextUtils.isEmpty(tgl_bukti_kepemilikan.getText().toString())) {
            tgl_bukti_kepemilikan.setError("Bukti Kepemilikan harus diisi");
            focusView = tgl_bukti_kepemilikan;
            isValid = false;
        }
        if (TextUtils.isEmpty(alamat_agunan.getText().toString())) {
            alamat_agunan.setError("Alamat Agunan harus diisi");
            focusView = alamat_agunan;
            isValid = false;
        }
        if (TextUtils.isEmpty(kelurahan.getText().toString())) {
            kelurahan.setError("Kelurahan harus diisi");
            focusView = kelurahan;
            isValid = false;
        }
        if (TextUtils.isEmpty(kecamatan.getText().toString())) {
            kecamatan.setError("Kecamatan harus diisi");
            focusView = kecamatan;
            isValid = false;
        }
        if (TextUtils.isEmpty(kabupaten.getText().toString())) {
            kabupaten.setError("Kabupaten harus diisi");
            focusView = kabupaten;
            isValid = false;
        }
        if (TextUtils.isEmpty(provinsi.getText().toString())) {
            provinsi.setError("Provinsi harus diisi");
            focusView = provinsi;
            isValid = false;
        }
        // kode_dati2 is checked separately, but its error is shown on the postal code field,
        // asking the user to choose from the postal code list.
        if (TextUtils.isEmpty(kode_dati2.getText().toString())) {
            kode_pos.setError("Harus memilih dari daftar kode POS");
            focusView = kode_pos;
            isValid = false;
        }
        if (TextUtils.isEmpty(kode_pos.getText().toString())) {
            kode_pos.setError("Kode POS harus diisi");
            focusView = kode_pos;
            isValid = false;
        }
        if (TextUtils.isEmpty(luas_tanah.getText().toString())) {
            luas_tanah.setError("Luas Tanah harus diisi");
            focusView = luas_tanah;
            isValid = false;
        }
        if (TextUtils.isEmpty(luas_bangunan.getText().toString())) {
            luas_bangunan.setError("Tidak boleh kosong");
            focusView = luas_bangunan;
            isValid = false;
        }
        if (TextUtils.isEmpty(harga_tanah_permeter.getText().toString())) {
            harga_tanah_permeter.setError("Tidak boleh kosong");
            focusView = harga_tanah_permeter;
            isValid = false;
        }
        if (TextUtils.isEmpty(harga_bangunan_permeter.getText().toString())) {
            harga_bangunan_permeter.setError("Tidak boleh kosong");
            focusView = harga_bangunan_permeter;
            isValid = false;
        }
        if (TextUtils.isEmpty(persentase_nilai_likuidasi_tanah.getText().toString())) {
            persentase_nilai_likuidasi_tanah.setError("Tidak boleh kosong");
            focusView = persentase_nilai_likuidasi_tanah;
            isValid = false;
        }
        if (TextUtils.isEmpty(persentase_nilai_likuidasi_bangunan.getText().toString())) {
            persentase_nilai_likuidasi_bangunan.setError("Tidak boleh kosong");
            focusView = persentase_nilai_likuidasi_bangunan;
            isValid = false;
        }

        if (TextUtils.isEmpty(npw_tanah.getText().toString())) {
            npw_tanah.setError("Nilai Pasar Wajar harus diisi");
            focusView = npw_tanah;
            isValid = false;
        }

        if (TextUtils.isEmpty(npw_bangunan.getText().toString())) {
            npw_bangunan.setError("Nilai Pasar Wajar harus diisi");
            focusView = npw_bangunan;
            isValid = false;
        }

        if (TextUtils.isEmpty(nilai_pasar_wajar.getText().toString())) {
            nilai_pasar_wajar.setError("Nilai Pasar Wajar harus diisi");
            focusView = nilai_pasar_wajar;
            isValid = false;
        }
        if (TextUtils.isEmpty(nilai_likuidasi.getText().toString())) {
            nilai_likuidasi.setError("Nilai Likuidasi harus diisi");
            focusView = nilai_likuidasi;
            isValid = false;
        }
        if (TextUtils.isEmpty(keterangan.getText().toString())) {
            keterangan.setError("Keterangan harus diisi");
            focusView = keterangan;
            isValid = false;
        }
        if (TextUtils.isEmpty(status_agunan.getText().toString())) {
            status_agunan.setError("Status Agunan harus diisi");
            focusView = status_agunan;
            isValid = false;
        }

        // On success a toast is shown only when some view has focus. On failure focusView is never
        // null, because any failure assigns it.
        if (isValid) {
            if (getCurrentFocus() != null) {
                Toast.makeText(this, "Validasi input " + isValid, Toast.LENGTH_LONG).show();
            }
        } else {
            focusView.requestFocus();
        }
    }

    /**
     * Handles two request codes: 101 is the camera capture, which is scaled and copied into
     * agunanDir, and 222 is the map picker, which returns coordinates.
     */
    @Override
    @TargetApi(23)
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code is RESULT_OK only if the user captures the Image
        if (requestCode == 101)
        {
            if (resultCode == RESULT_OK) {

                try
                {
                    // Writing the scaled copy happens only once WRITE_EXTERNAL_STORAGE is granted
                    // on API 23 and above. Otherwise the permission is requested and this capture
                    // is stored once it is granted.
                    if(Build.VERSION.SDK_INT >= 23){

                        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    102);
                        } else {

                            // The capture is read back from the fixed DCIM file, not from the
                            // result Intent. That is why the permission callback can replay this
                            // branch with null data.
                            photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);

                            if (photoBitmap != null) {
                                try{

                                    Long tsLong = Calendar.getInstance().getTimeInMillis();

                                    // Images taller than 1280 pixels are scaled to that height
                                    // with the aspect ratio kept. For example, 3000x4000 gives a
                                    // ratio of 3.125, so the copy is 960x1280.
                                    if (photoBitmap.getHeight() > 1280) {

                                        double ratio = (double)photoBitmap.getHeight() / (double)1280;
                                        double scaledWidth = (double) photoBitmap.getWidth() / ratio;
                                        double scaledHeight = (double) photoBitmap.getHeight() / ratio;

                                        photoBitmap.recycle();
                                        photoBitmap = null;

                                        // The original bitmap was recycled just above, so the file
                                        // is decoded a second time to produce the scaled copy.
                                        photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int)scaledWidth, (int)scaledHeight, false);
                                        Toast.makeText(this, "ukuran File 100% : " + bitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                    }

                                    agunanDir.mkdirs();

                                    // The name combines the category and the current time in
                                    // milliseconds, so two captures in the same folder get
                                    // different names.
                                    photoFileName = kategoriAgunan + "-" + Math.abs(tsLong) + ".jpg";
                                    photoPath = agunanDir+"/"+photoFileName;
                                    Toast.makeText(this, "File path : " + photoPath, Toast.LENGTH_LONG).show();

                                    photoFile = new File(agunanDir, photoFileName);
                                    if(photoFile.exists())
                                        deletePhotoFile(photoFile);

                                    FileOutputStream out = new FileOutputStream(photoFile);
                                    // Saved as JPEG at quality 100; the size reduction comes only
                                    // from the scaling above.
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                    // Deleting the DCIM capture keeps it from being copied again,
                                    // for example by a later permission replay.
                                    new File(photoUri.getPath()).delete();

                                    photoBitmap.recycle();
                                    photoBitmap = null;
                                    photoSaved = true;

                                    // Waits one second before listing the folder again.
                                    Thread.sleep(1000);
                                    refreshPhotos();

                                } catch (Exception e) {
                                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }

                            }else{
                                photoSaved = false;
                            }
                        }

                    } else {

                        // Before API 23 no runtime permission is needed, so the capture is copied
                        // straight away by the same steps.
                        photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                        Toast.makeText(this, "ukuran File ori : " + bitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();

                        if (photoBitmap != null) {
                            try{

                                Long tsLong = Calendar.getInstance().getTimeInMillis();

                                if (photoBitmap.getHeight() > 1280) {

                                    double ratio = (double) photoBitmap.getHeight() / (double) 1280;
                                    double scaledWidth = photoBitmap.getWidth() / ratio;
                                    double scaledHeight = photoBitmap.getHeight() / ratio;

                                    photoBitmap.recycle();
                                    photoBitmap = null;

                                    photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int)scaledWidth, (int)scaledHeight, false);
                                }

                                agunanDir.mkdirs();

                                photoFileName = kategoriAgunan + "-" + Math.abs(tsLong) + ".jpg";
                                photoPath = agunanDir+"/"+photoFileName;

                                photoFile = new File(agunanDir, photoFileName);
                                if(photoFile.exists())
                                    deletePhotoFile(photoFile);

                                FileOutputStream out = new FileOutputStream(photoFile);
                                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                                out.close();
                                new File(photoUri.getPath()).delete();

                                photoBitmap.recycle();
                                photoBitmap = null;
                                photoSaved = true;

                                Thread.sleep(1000);
                                refreshPhotos();

                            } catch (Exception e) {
                                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }else{
                            photoSaved = false;
                        }

                    }

                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
                }
            }
        } // camera intent
        else if (requestCode == 222)
        {
            try
            {
                // Lokasi GPS Request Info
                if (resultCode == RESULT_OK) {
                    // The map picker returns latitude and longitude as strings; the address extra
                    // is read but not used.
                    latitudeSaved = data.getExtras().getString("latitude");
                    longitudeSaved = data.getExtras().getString("longitude");
                    data.getExtras().getString("alamat");
                    // Latitude is set before longitude because only the longitude change fires the
                    // watcher that records the reading.
                    latitudeView.setText(latitudeSaved);
                    longitudeView.setText(longitudeSaved);

                    loadStaticMap();

                    loaderView.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        } // Map intent
        // The superclass call runs after both branches, so fragments still receive their results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only code 102, the storage permission asked for after a capture, is acted on here; a granted
     * result replays the capture handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Data is null on this replay, which is allowed because the 101 branch never reads the
            // result Intent.
            onActivityResult(101, RESULT_OK, null);
        }
    }

    /**
     * Deletes the file and refreshes the pager when the delete succeeds. Returns false, with a
     * toast, when the file is missing or cannot be deleted.
     */
    private boolean deletePhotoFile(File target){
        boolean result = false;
        if(target.exists()) {
            if (target.delete()) {
                result = true;
                refreshPhotos();
            }else{
                Toast.makeText(SurveyAgunanTanahRumahTinggalSMEActivity.this, "Gagal Menghapus foto.", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(SurveyAgunanTanahRumahTinggalSMEActivity.this, "Foto tidak ditemukan.", Toast.LENGTH_LONG).show();
        }
        return  result;
    }

    /**
     * Measures the bitmap by compressing it to JPEG in memory; the value is shown in the toast and
     * does not change what is saved.
     */
    long bitmapSizeKb(Bitmap bitmap){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray().length / 1024;
    }

    /**
     * Builds one dot glyph per page, followed by two spaces, with a full dot at the current page.
     */
    public void updatePageIndicator(){
        String indicator = "";
        for (int i = 0; i < photoAdapter.getCount(); i++){
            if (i == pager.getCurrentItem()){
                indicator += getString(R.string.material_icon_point_full)+"  ";
            }else{
                indicator += getString(R.string.material_icon_point_empty)+"  ";
            }
        }
        navigator.setText(indicator);
    }

    /**
     * Copies every field into the value fields and formJson, builds the Agunan record and stores
     * it. In submit mode it then starts both network tasks; otherwise it closes the screen.
     */
    private void saveAgunan()
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        // A new record has no id from the extras; an empty string keeps later string handling away
        // from null.
        if (agunanId == null){
            agunanId = "";
        }

        try
        {
            idAgunanSaved = agunanId;
            idPrakarsaSaved = prakarsaId;
            tipeAgunanValue = tipe_agunan.getText().toString();
            deskripsiAgunanValue = deskripsi_agunan.getText().toString();
            atasNamaValue = atas_nama.getText().toString();
            statusBuktiValue = status_bukti_kepemilikan.getText().toString();
            nomorSertifikatValue = nomor_sertifikat.getText().toString();
            tglBuktiValue = tgl_bukti_kepemilikan.getText().toString();
            alamatAgunanValue = alamat_agunan.getText().toString();
            kelurahanValue = kelurahan.getText().toString();
            kecamatanValue = kecamatan.getText().toString();
            provinsiValue = provinsi.getText().toString();
            kabupatenValue = kabupaten.getText().toString();
            kodeDati2Value = kode_dati2.getText().toString();
            kodePosValue = kode_pos.getText().toString();

            // Group separators are removed so the record stores plain numbers that formatNumber
            // and the server can parse, for example "180,000,000" becomes "180000000".
            luasTanahValue = luas_tanah.getText().toString().replace(",","");
            luasBangunanValue = luas_bangunan.getText().toString().replace(",","");
            hargaTanahPermeterValue = harga_tanah_permeter.getText().toString().replace(",","");
            hargaBangunanPermeterValue = harga_bangunan_permeter.getText().toString().replace(",","");
            // The percentage fields are never reformatted, so their text is saved as typed.
            persentaseLikuidasiTanahValue = persentase_nilai_likuidasi_tanah.getText().toString();
            persentaseLikuidasiBangunanValue = persentase_nilai_likuidasi_bangunan.getText().toString();
            npwTanahValue = npw_tanah.getText().toString().replace(",","");
            npwBangunanValue = npw_bangunan.getText().toString().replace(",","");
            nilaiPasarWajarValue = nilai_pasar_wajar.getText().toString().replace(",","");
            nilaiLikuidasiValue = nilai_likuidasi.getText().toString().replace(",","");
            keteranganValue = keterangan.getText().toString();
            statusAgunanValue = status_agunan.getText().toString();
            idAgunanLasValue = id_agunan_las.getText().toString();
            // createdDate is refreshed here, so the timestamp is the moment of saving.
            createdDate = new Date();
            // Formats the newly set createdDate, so last_update is the time of this save.
            lastUpdate = currentTimestamp();

            formJson.put("status_bukti_kepemilikan", statusBuktiValue);
            formJson.put("nomor_sertifikat", nomorSertifikatValue);
            formJson.put("tgl_bukti_kepemilikan", tglBuktiValue);
            formJson.put("alamat_agunan", alamatAgunanValue);
            formJson.put("kelurahan", kelurahanValue);
            formJson.put("kecamatan", kecamatanValue);
            formJson.put("kabupaten", kabupatenValue);
            formJson.put("provinsi", provinsiValue);
            formJson.put("kode_dati2", kodeDati2Value);
            formJson.put("kode_pos", kodePosValue);
            formJson.put("luas_tanah", luasTanahValue);
            formJson.put("harga_tanah_permeter", hargaTanahPermeterValue);
            formJson.put("persentase_likuidasi_tanah", persentaseLikuidasiTanahValue);
            formJson.put("luas_bangunan", luasBangunanValue);
            formJson.put("harga_bangunan_permeter", hargaBangunanPermeterValue);
            formJson.put("persentase_likuidasi_bangunan", persentaseLikuidasiBangunanValue);
            formJson.put("nilai_pasar_wajar_tanah", npwTanahValue);
            formJson.put("nilai_pasar_wajar_bangunan", npwBangunanValue);
            formJson.put("nilai_pasar_wajar", nilaiPasarWajarValue);
            formJson.put("nilai_likuidasi", nilaiLikuidasiValue);
            formJson.put("keterangan", keteranganValue);
            formJson.put("status_agunan", statusAgunanValue);
            // The district code is written under both kode_dati2 and kodeDati2.
            formJson.put("kodeDati2", kodeDati2Value);

            // Lokasi GPS Request Info
            longlatJson.put("latitude", latitudeSaved);
            longlatJson.put("longitude", longitudeSaved);
            longlatJson.put("longlat_note", longlatNote);
            longlatJson.put("last_update", lastUpdate);


            agunanRecord = new Agunan(idAgunanSaved, idPrakarsaSaved, idAgunanLasValue, tipeAgunanValue, atasNamaValue, deskripsiAgunanValue, formJson, longlatJson);

            // insertAgunan is always called; in edit mode updateAgunan also runs with the same
            // record.
            databaseHelper.insertAgunan(agunanRecord);

            if("edit".equalsIgnoreCase(action)){
                databaseHelper.updateAgunan(agunanRecord);
            }

            // With the default AsyncTask executor, tasks started by execute run one after another,
            // so the data submit runs before the photo upload.
            if (isSubmitMode == true) {

                submitTask = new AgunanSubmitTask(this, agunanId, idPrakarsaSaved, idHost, agunanRecord);
                submitTask.execute();

                uploadTask = new PhotoUploadTask(this, prakarsaId, agunanId, idHost, nik, agunanRecord);
                uploadTask.execute();

            } else {
                // Save-only mode ends here; nothing is sent.
                this.finish();
            }

        }
        catch (JSONException e)
        {
            Toast.makeText(this, "Exception : "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the runtime for a garbage collection after the screen is torn down.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Uploads every photo under this prakarsa's collateral folders, not only the current
     * collateral. After an upload without error it starts the data submit again.
     */
    public class PhotoUploadTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private SessionManager prefs;
        private ProgressDialog progressDialog;
        private ServiceUrls urlConfig;
        private String prakarsaId = "";
        private String agunanId = "";
        private String idHost = "";
        private String errorMessage;
        private String ktp = "";


        private Agunan agunanRecord;

        /**
         * The ktp argument receives the NIK from the extras and is sent as the ktp form field with
         * every photo.
         */
        public PhotoUploadTask(Activity activity, String prakarsaId, String agunanId, String idHost, String ktp, Agunan agunanRecord){
            this.context = activity;
            this.prakarsaId = prakarsaId;
            this.agunanId = agunanId;
            this.idHost = idHost;
            this.ktp = ktp;
            this.agunanRecord = agunanRecord;
            this.prefs = new SessionManager(context);
            this.urlConfig = new ServiceUrls();
        }

        /**
         * Walks each collateral subfolder and posts each file. result stays 0 when nothing is
         * uploaded, becomes -1 on the first rejected or failed upload (which stops everything),
         * and becomes 100 when a response has no responseCode.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);
            Integer result = 0;

            urlConfig.getBaseUrl();
            HttpURLConnection connection = null;

            try
            {
                // The path stops at the agunan folder, so each subfolder name is used as the
                // id_agunan of the photos inside it.
                String fullPath = getApplicationContext().getFilesDir().toString() + "/BRISpot/"+prakarsaId+"/agunan/";
                Map<String, String> uploadParams = null;

                //Read files
                File fp = new File(fullPath);
                if (fp.exists()) {
                    folders:
                    for (File f : fp.listFiles()) {
                        File[] files;
                        String id_agunan = f.getName(); //id agunan
                        // Plain files directly under the agunan folder are skipped; only
                        // subfolders are read.
                        if (f.isDirectory()) {
                            files = f.listFiles();
                            int fieldSizeOfFile = 0;
                            for (File photo : files) {
                                // Read files in folder
                                fieldSizeOfFile=(int)photo.length();
                                uploadParams = new HashMap<String, String>(2);
                                Uri textUri = Uri.fromFile(photo);

                                Cursor returnCursor = getContentResolver().query(textUri, null, null, null, null, null);
                                if (returnCursor != null && returnCursor.moveToFirst()) {
                                    returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                                    if (!returnCursor.isNull(sizeIndex)) {
                                        returnCursor.getString(sizeIndex);
                                    }

                                }

                                String path = photo.getPath();
                                // Each photo is sent with the session user, the NIK, its file name
                                // as title, its folder id and the prakarsa id as refno.
                                uploadParams.put("user", prefs.getSessionString("pn"));
                                uploadParams.put("ktp", ktp);
                                uploadParams.put("title", photo.getName().toString());
                                uploadParams.put("id_agunan", id_agunan);
                                uploadParams.put("refno", prakarsaId);

                                // The request goes through multipartPost, which returns an error
                                // responseCode on any failure. Only a response without
                                // responseCode takes the branch that sets 100 and stops the loop.
                                String serverResponse = multipartPost(urlConfig.getCollateralUploadUrl(),uploadParams, fullPath+id_agunan+"/"+photo.getName(), "image", "image/jpg");
                                // multipartPost always returns JSON text, either the server body
                                // or its own error object, so a parse failure means the server
                                // body was not JSON.
                                JSONObject data = new JSONObject(serverResponse);

                                // A responseCode of "001" continues with the next photo. Any other
                                // code, including the "-1" made by multipartPost, ends both loops
                                // through the folders label.
                                if (data.has("responseCode")){
                                    if (!data.getString("responseCode").equalsIgnoreCase("001")){
                                        result = -1;
                                        errorMessage= data.getString("responseDesc");
                                        break folders;
                                    }

                                } else {
                                    // This unlabeled break leaves only the current folder's photo
                                    // loop; the next collateral folder is still processed.
                                    result = 100;
                                    break;
                                }

                            }
                        }
                    }
                }
            }
            catch(final JSONException jx)
            {
                // A parse error or any other exception turns the whole run into a failure with
                // that message.
                publishProgress(-1);
                result = -1;
                errorMessage = jx.getLocalizedMessage();
            }
            catch(final Exception e)
            {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getLocalizedMessage();
            }
            finally
            {
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = LoadingDialog.createDialog(context);
            if (this.progressDialog != null)
                this.progressDialog.show();
        }

        /**
         * On -1 it only shows the error. Any other result cancels a submit still running and,
         * unless the screen is already finishing, starts a new submit with the same record.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (result.equals(-1)){
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

                // After photos upload without error, any submit task still running is cancelled
                // and, unless the first submit already closed the activity, the data is submitted
                // again.
                if (submitTask != null) {
                    // cancel(true) also interrupts the worker thread, so a submit waiting in
                    // Thread.sleep ends through InterruptedException.
                    if (submitTask.getStatus() != AsyncTask.Status.FINISHED)
                        submitTask.cancel(true);
                }

                // A submit that succeeded earlier has already called finish(), so this check keeps
                // the data from being sent a second time.
                if (!isFinishing()) {
                    submitTask = new AgunanSubmitTask(SurveyAgunanTanahRumahTinggalSMEActivity.this, agunanId, prakarsaId, idHost, agunanRecord);
                    submitTask.execute();
                }
            }

            if (progressDialog != null)
                progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Sends one file plus text fields as multipart/form-data with the session's bearer token.
         * It returns the response body on HTTP 200, and for anything else a JSON error object with
         * responseCode "-1".
         */
        public String multipartPost(String urlString, Map<String,String> params, String filepath, String filefield, String fileMimeType) {

            String result = "";
            FileInputStream fileInputStream = null;
            DataOutputStream outputStream = null;
            HttpURLConnection connection = null;

            try {

                String lineEnd = "\r\n";
                String twoHyphens = "--";
                // The boundary includes the current time so that it is unlikely to appear in the
                // image bytes.
                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
                int bytesRead = 0, bytesAvailable = 0, bufferSize = 0;
                int MAX_BUFFER_SIZE = 360000;

                // The uploaded file name is the last path segment; for example
                // ".../agunan/7/TANAH-123.jpg" is sent as "TANAH-123.jpg".
                String[] pathParts = filepath.split("/");
                int lastPart = pathParts.length - 1;

                File file = new File(filepath);
                fileInputStream = new FileInputStream(file);

                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                connection.setRequestProperty("Authorization", "Bearer "+prefs.getSessionString("token"));

                outputStream = new DataOutputStream(connection.getOutputStream());
                // The file part comes first: boundary line, disposition with field and file name,
                // content type, binary encoding, a blank line, then the raw bytes.
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + filefield + "\"; filename=\"" + pathParts[lastPart] + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: "+ fileMimeType  + lineEnd);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
                outputStream.writeBytes(lineEnd);
                // The file is copied in chunks of at most 360,000 bytes, sized by available(). A
                // 500,000-byte file goes as 360,000 and then 140,000 bytes.
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, MAX_BUFFER_SIZE);
                byte[] buffer = new byte[bufferSize];
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, MAX_BUFFER_SIZE);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                outputStream.writeBytes(lineEnd);

                // Each parameter follows as its own text/plain part. HashMap order is not fixed,
                // so the part order can vary.
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(value);
                    outputStream.writeBytes(lineEnd);
                }

                // The closing boundary ends with two hyphens, which marks the end of the multipart
                // body.
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                int serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();

                // Only HTTP 200 reads the body. Any other status is thrown, caught below, and
                // turned into an error object.
                if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                    InputStream is = connection.getInputStream();
                    result = readStream(is);
                    fileInputStream.close();
                    is.close();
                    outputStream.flush();
                    outputStream.close();
                } else {
                    throw new Exception("Failed to upload code:" + connection.getResponseCode() + " " + connection.getResponseMessage());
                }

            } catch (Exception e) {
                // JSONObject.quote escapes the message, and String.valueOf turns a null message
                // into "null", so the result is always valid JSON.
                result = "{\"responseCode\":\"-1\",\"responseDesc\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
                e.printStackTrace();
            } finally {
                // Runs on every path and closes the streams and the connection, including after a
                // thrown exception.
                Streams.closeQuietly(fileInputStream, outputStream);
                if (connection != null) connection.disconnect();
            }

            return result;

        }

        /**
         * Joins the response lines without line breaks, which is enough for a single JSON
         * document.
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
     * Posts the saved record as one JSON request. On success it stores the returned host id in the
     * local record and closes the screen.
     */
    public class AgunanSubmitTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private SessionManager prefs;
        private ProgressDialog progressDialog;
        private ServiceUrls urlConfig;
        private String localId = "";
        private String refno = "";
        private String message;
        private String agunanIdResult = "";
        private Prakarsa prakarsaRecord = null;
        private Agunan agunanRecord;

        /**
         * agunanIdResult starts as the known host id, and a successful response replaces it with
         * the id the server returns.
         */
        public AgunanSubmitTask(Activity activity, String localId, String refno, String idHost, Agunan agunanRecord){
            this.context = activity;
            this.localId = localId;
            this.refno = refno;
            this.agunanIdResult = idHost;
            this.prefs = new SessionManager(context);
            this.urlConfig = new ServiceUrls();
            this.agunanRecord = agunanRecord;
        }

        /**
         * Builds the request from the saved record, not from the live form, so it sends what was
         * last stored. result is 100 only for responseCode "00" and -1 for every failure path.
         */
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);
            Integer result = 0;

            String url;
            url = urlConfig.getBaseUrl();

            URL serviceUrl = null;
            HttpURLConnection con = null;

            try
            {
                publishProgress(5);
                Thread.sleep(100);

                serviceUrl = new URL(url);
                // The product type comes from the stored prakarsa; if no record is found, the call
                // below throws and the generic catch reports a failure.
                prakarsaRecord = dataStore.getPrakarsa(refno);

                // The outer object names the service method and carries user, branch, refno and
                // product type; the form data is nested under requestData.
                JSONObject jsonCollateral = new JSONObject();
                jsonCollateral.put("requestMethod", "agunanTanahRumahTinggal");
                jsonCollateral.put("user", prefs.getSessionString("pn"));
                jsonCollateral.put("branch", prefs.getSessionString("branch"));
                jsonCollateral.put("refno", refno);
                jsonCollateral.put("tp_produk", prakarsaRecord.getTpProduk());


                JSONObject jsonData = new JSONObject();
                jsonData.put("tipe_agunan", agunanRecord.getTipeAgunan());
                jsonData.put("deskripsi_agunan", agunanRecord.getDeskripsiAgunan());
                jsonData.put("atas_nama", agunanRecord.getAtasNama());

                jsonData.put("status_bukti_kepemilikan", agunanRecord.getDetailJson().getString("status_bukti_kepemilikan"));
                jsonData.put("nomor_sertifikat", agunanRecord.getDetailJson().getString("nomor_sertifikat"));
                jsonData.put("tgl_bukti_kepemilikan", agunanRecord.getDetailJson().getString("tgl_bukti_kepemilikan"));
                jsonData.put("alamat_agunan", agunanRecord.getDetailJson().getString("alamat_agunan"));
                jsonData.put("kelurahan", agunanRecord.getDetailJson().getString("kelurahan"));
                jsonData.put("kecamatan", agunanRecord.getDetailJson().getString("kecamatan"));
                jsonData.put("provinsi", agunanRecord.getDetailJson().getString("provinsi"));
                jsonData.put("kode_dati2", agunanRecord.getDetailJson().getString("kode_dati2"));
                jsonData.put("kode_pos", agunanRecord.getDetailJson().getString("kode_pos"));
                jsonData.put("nilai_pasar_wajar", agunanRecord.getDetailJson().getString("nilai_pasar_wajar"));
                jsonData.put("nilai_likuidasi", agunanRecord.getDetailJson().getString("nilai_likuidasi"));
                jsonData.put("luas_tanah", agunanRecord.getDetailJson().getString("luas_tanah"));
                jsonData.put("keterangan", agunanRecord.getDetailJson().getString("keterangan"));
                jsonData.put("status_agunan", agunanRecord.getDetailJson().getString("status_agunan"));

                jsonData.put("id_agunan_las", agunanRecord.getIdAgunanLas());

                // Lokasi GPS Request Info
                if (agunanRecord.getLonglatJson() != null && !agunanRecord.getLonglatJson().toString().equalsIgnoreCase("{}")){
                    // Location keys are copied only when present, and the history string is sent
                    // as desc.
                    if (agunanRecord.getLonglatJson().has("latitude")){
                        jsonData.put("latitude", agunanRecord.getLonglatJson().getString("latitude"));
                    }

                    if (agunanRecord.getLonglatJson().has("longitude")){
                        jsonData.put("longitude", agunanRecord.getLonglatJson().getString("longitude"));
                    }

                    if (agunanRecord.getLonglatJson().has("longlat_note")){
                        jsonData.put("desc", agunanRecord.getLonglatJson().getString("longlat_note"));
                    }
                }

                // The local id goes inside additional_content, presumably so the response can be
                // matched to this record.
                JSONObject jsonKey = new JSONObject();
                jsonKey.put("id_lokal", localId);

                jsonData.put("additional_content", jsonKey);
                jsonCollateral.put("requestData", jsonData);

                // The JSON is URL-encoded into a single request form field, which keeps the body
                // pure ASCII.
                String postData = "request="+ URLEncoder.encode(jsonCollateral.toString(), "UTF-8");

                publishProgress(6);
                Thread.sleep(100);

                con = (HttpURLConnection) serviceUrl.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                // The fixed length uses the encoded body's byte count, which equals its character
                // count because URL encoding yields ASCII only.
                con.setFixedLengthStreamingMode(postData.getBytes().length);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("Authorization", "Bearer "+prefs.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(con.getOutputStream());
                // Post data to server
                out.print(postData);
                out.close();

                publishProgress(10);
                Thread.sleep(100);

                String serverOutput = "";

                // getInputStream throws IOException on an HTTP error status, which lands in the
                // IOException catch as a failure.
                Scanner inStream = new Scanner(con.getInputStream());
                publishProgress(11);
                Thread.sleep(100);

                while (inStream.hasNextLine()){
                    serverOutput += inStream.nextLine();
                }

                publishProgress(11);
                Thread.sleep(100);

                // A body without responseCode makes getString throw, and the JSON catch reports
                // the failure.
                JSONObject data = new JSONObject(serverOutput);

                // "00" is success; "403" gets a fixed failure message; any other code shows the
                // server's responseDesc.
                if (data.getString("responseCode").equals("00"))
                {
                    result = 100;
                    agunanIdResult = data.getString("id_agunan");
                    message = "Kirim Data Agunan sukses.";
                }
                else if (data.getString("responseCode").equals("403"))
                {
                    result = -1;
                    publishProgress(-1);
                    message = "Kirim Data Agunan gagal.";
                }
                else if (!data.getString("responseCode").equals("00"))
                {
                    publishProgress(-1);
                    result = -1;
                    message = data.getString("responseDesc");
                }
            }
            catch (final ProtocolException pe)
            {
                // Every exception type ends the same way: result -1 with the exception's message
                // for the toast.
                publishProgress(-1);
                result = -1;
                message = pe.getLocalizedMessage();
            }
            catch (final MalformedURLException mu)
            {
                publishProgress(-1);
                result = -1;
                message = mu.getLocalizedMessage();

            }
            catch (final IOException io)
            {
                publishProgress(-1);
                result = -1;
                message = io.getLocalizedMessage();

            }
            catch(final JSONException jx)
            {
                publishProgress(-1);
                result = -1;
                message = jx.getLocalizedMessage();
            }
            catch(final InterruptedException ie)
            {
                publishProgress(-1);
                result = -1;
                message = ie.getLocalizedMessage();
            }
            catch(final Exception e)
            {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            }
            finally
            {
                // The connection is closed whether the request succeeded or failed.
                if (con != null)
                    con.disconnect();
            }
            return result;
        }

        /**
         * The loading dialog is created here, and onPostExecute hides it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = LoadingDialog.createDialog(context);
        }

        /**
         * On success the record gets the host id, is written back to the database and the screen
         * closes. On failure only the message is shown and the screen stays open.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result.equals(-1)){
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }else{
                agunanRecord.setIdHost(agunanIdResult);
                dataStore.updateAgunan(agunanRecord);

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                ((Activity) context).finish();
            }

            if (progressDialog != null)
                progressDialog.hide();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

    }

    /**
     * The helper receives both coordinate views. Writing the longitude view is what fires the
     * location watcher.
     */
    void requestLocation(){
        new LocationHelper(this, this, latitudeView, longitudeView, latitude, longitude);
    }

    // Lokasi GPS Request Info
    void loadStaticMap() {
        // Requests a 640x480 static map image at zoom 18, centered on the saved coordinates with a
        // red marker there, and shows it when loaded.
        MapImageTask mapTask = new MapImageTask();
        mapTask.execute("https://maps.google.com/maps/api/staticmap?center=" + latitudeSaved+"," + longitudeSaved + "&zoom=18&markers=size:large%7Ccolor:red%7C" + latitudeSaved+"," + longitudeSaved + "&path=color:0x0000FF80%7Cweight:5%7C" + latitudeSaved+"," + longitudeSaved + "&size=640x480&sensor=false");

    }

    /**
     * Downloads the map image in the background and puts it in mapView.
     */
    public class MapImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap result = null;
            HttpURLConnection conn = null;
            InputStream input = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection)url.openConnection();
                conn.setDoInput(true);
                // Connection and read each give up after 15 seconds, and a failure yields null.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.connect();
                input = conn.getInputStream();
                result = BitmapFactory.decodeStream(input, null, new BitmapFactory.Options());
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            } finally {
                Streams.closeQuietly(input);
                if (conn != null) conn.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result clears the map view instead of keeping an old image.
            mapView.setImageBitmap(result);
            super.onPostExecute(result);
        }

    }


    /**
     * Formats createdDate with dots between the time parts rather than colons.
     */
    String currentTimestamp(){
        return new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(createdDate);
    }

    // Lokasi GPS Request Info
    String buildLocationJson(){

        // Appends one reading to the location history held in longlatNote and returns the new
        // array text. The first reading also records the source coordinates.
        JSONArray jsonLocations = new JSONArray();
        JSONObject jsonData = new JSONObject();
        JSONObject jsonDetail = new JSONObject();
        int locationSlot = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();

        try
        {
            // A non-empty history is parsed and extended; on a parse error the history is replaced
            // by a new array that holds only this reading.
            if (!longlatNote.equalsIgnoreCase("")){
                jsonLocations = new JSONArray(longlatNote);
                // Slot keys are history length plus one: the first reading is stored under "0",
                // and the next one, with length 1, under "2".
                locationSlot = jsonLocations.length() + 1;

                jsonDetail.put("lat_desc", latitudeView.getText().toString());
                jsonDetail.put("long_desc", longitudeView.getText().toString());
                jsonDetail.put("date", sdf.format(cal.getTimeInMillis()));

            } else {

                jsonDetail.put("long_source", longitude);
                jsonDetail.put("lat_source", latitude);
                jsonDetail.put("lat_desc", latitudeView.getText().toString());
                jsonDetail.put("long_desc", longitudeView.getText().toString());
                jsonDetail.put("date", sdf.format(cal.getTimeInMillis()));

            }

            // Each entry is an object with a single key, the slot number, whose value is the
            // reading.
            jsonData.put(String.valueOf(locationSlot), jsonDetail);
            jsonLocations.put(jsonData);



        } catch (JSONException je) {
            je.printStackTrace();
        }

        // The field is updated here as well as returned, so the caller's assignment writes the
        // same text again.
        longlatNote = jsonLocations.toString();
        return longlatNote;
    }

}
