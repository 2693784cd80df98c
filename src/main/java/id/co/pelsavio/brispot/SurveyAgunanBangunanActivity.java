/*
 * Runs one survey form for a land-and-building collateral record. It fills the form from the
 * intent extras and, in edit mode, from the local database, keeps the derived value fields in step
 * as the user types, keeps camera photos in a per-record folder shown in a pager, and tracks a
 * position with a static map preview. On save, validateForm marks every empty required field, then
 * saveAgunan packs the inputs into an Agunan holding a detail JSON and a location JSON. With no
 * host id in the extras the record goes only to DatabaseHelper; otherwise UploadPhotosTask posts
 * the photos and, unless it reports -1, starts SubmitAgunanTask, which posts the record and closes
 * the screen on success. State passes through activity fields: agunanDir and photoFiles for the
 * pager, photoUri from openCamera to onActivityResult, and latitudeValue, longitudeValue and
 * longlatNote from the location watcher and map result to the save.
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
import id.co.pelsavio.brispot.model.PersonalData;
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
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyAgunanBangunanActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * ButterKnife fills these view fields when ButterKnife.bind runs in onCreate. Until then each
     * one is null, so no setup method that touches them may run before that call.
     */
    @Bind(R.id.view_pager)
    ViewPager pager;
    @Bind(R.id.bCapture)
    Button bfoto;
    @Bind(R.id.hapus)
    TextView btnHapus;
    @Bind(R.id.pos)
    TextView navigator;
    @Bind(R.id.simpan)
    Button simpan;
    @Bind(R.id.id_agunan_las)
    EditText id_agunan_las;
    @Bind(R.id.atas_nama)
    EditText atas_nama;
    @Bind(R.id.deskripsi_agunan)
    EditText deskripsi_agunan;
    @Bind(R.id.status_bukti_kepemilikan)
    EditText status_bukti_kepemilikan;
    @Bind(R.id.nomor_sertifikat)
    EditText nomor_sertifikat;
    @Bind(R.id.tgl_pasangan)
    EditText tgl_bukti_kepemilikan;
    @Bind(R.id.alamat_agunan)
    EditText alamat_agunan;
    @Bind(R.id.kode_pos)
    EditText kode_pos;
    @Bind(R.id.kode_dati2)
    EditText kode_dati2;
    @Bind(R.id.provinsi)
    EditText provinsi;
    @Bind(R.id.kabupaten)
    EditText kabupaten;
    @Bind(R.id.kecamatan)
    EditText kecamatan;
    @Bind(R.id.kelurahan)
    EditText kelurahan;
    @Bind(R.id.tipe_agunan)
    EditText tipe_agunan;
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
    @Bind(R.id.keterangan)
    EditText keterangan;
    @Bind(R.id.cbSesuai_KTP)
    CheckBox cbSesuai_KTP;
    @Bind(R.id.nilai_likuidasi)
    EditText nilai_likuidasi;
    @Bind(R.id.nilai_pasar_wajar)
    EditText nilai_pasar_wajar;
    @Bind(R.id.status_agunan)
    EditText status_agunan;

    DatabaseHelper dbHelper;
    PhotoPagerAdapter photoAdapter;
    /**
     * Snapshot strings: saveAgunan copies each form field into one of these just before it builds
     * the JSON. hostId, tpProduk and nikHost stay empty unless loadExtras finds a non-empty
     * id_host extra, and an empty hostId is what sends a save to the local database instead of the
     * server. kodeDati2Saved keeps the kode_dati2 read from an edited record.
     */
    String atasNama, keterangan_text, jenisAgunan = "Bangunan", deskripsiAgunan, idAgunanLasText, kodeDati2Saved = "",
            nomorSertifikat, alamatAgunan, statusBuktiKepemilikan, tglBuktiKepemilikan, kelurahan_, kecamatan_, kabupaten_, provinsi_, kodeDati2, kodePos, luasTanah,
            luasBangunanRaw, hargaTanahRaw, hargaBangunanRaw, persentaseLikuidasiTanahRaw, persentaseLikuidasiBangunanRaw, npwTanahRaw, npwBangunanRaw,
            nilaiPasarWajarRaw, statusAgunan_text, nilaiLikuidasiRaw, prakarsaId, agunanId, action, hostId = "", tpProduk = "", nikHost = "",
            agunanIdKey, prakarsaIdCopy;
    Date startDate;
    /**
     * Last computed fair values for land (luas_tanah times harga_tanah_permeter) and building
     * (luas_bangunan times harga_bangunan_permeter). The watchers write them and then show them
     * formatted in npw_tanah and npw_bangunan.
     */
    Double npwTanah, npwBangunan;
    /**
     * workDirPath is the app's private files directory plus /BRISpot, set in loadExtras.
     * photoFileName holds the name given to the most recently saved capture.
     */
    String workDirPath, photoFileName;
    /**
     * agunanDir is the photo folder of this one record,
     * workDirPath/<prakarsaId>/agunan/<agunanId>/. photoFile is the file the latest capture is
     * written to.
     */
    File photoFile, agunanDir;
    private NetworkChecker connectionChecker;
    /**
     * Holds the record loaded for edit; saveAgunan replaces it with the one it builds and hands
     * that object to the upload and submit tasks.
     */
    Agunan agunan;
    /**
     * Page the pager is moved to after each rebuild in refreshPhotoPager.
     */
    private int currentPage;
    private Bitmap photoBitmap;
    private ListPopupWindow statusAgunanPopup, statusBuktiPopup;
    /**
     * Detail JSON kept across saves. saveAgunan puts every key again on each tap, so a second save
     * replaces the earlier values instead of adding to them.
     */
    JSONObject values = new JSONObject();
    /**
     * Result of validateForm. The save button and validateForm both reset it to true before the
     * checks run.
     */
    boolean isValid = true;
    View selectedView = null;
    /**
     * Upload that is running or finished. A new save cancels one that has not finished before it
     * starts another.
     */
    private UploadPhotosTask uploadTask;
    String photoPath = "";
    /**
     * Set true after a capture has been written into agunanDir, and false when the camera bitmap
     * could not be read.
     */
    private Boolean photoSaved = false;
    private int lastPhotoIndex = 0;
    private Uri photoUri;
    /**
     * Latest listing of agunanDir. It is null when the folder does not exist: setupFotoButton then
     * opens the camera without a count, and refreshPhotoPager hides the delete link.
     */
    private File[] photoFiles;
    /**
     * Choices shown by the status_bukti_kepemilikan popup. Index 0 is the default set by
     * setDefaultBuktiKepemilikan, and the popup writes the picked string straight into the field.
     */
    private String[] buktiKepemilikanOptions = new String[]{"Sertifikat Hak Milik",
            "Sertifikat Hak Guna Bangunan", "Sertifikat Hak Pakai",
            "Girik/Petok", "Lainnya"};

    /**
     * Choices for status_agunan. The first one is the default set by setDefaultStatusAgunan.
     */
    private String[] statusAgunanOptions = new String[]{"TERSEDIA", "INDENT"};

    /**
     * Fixed text put into tipe_agunan by setTipeAgunanDefault. onCreate calls that method after
     * loadExtras, so this value replaces any tipe_agunan loaded in edit mode, and saveAgunan reads
     * it back as jenisAgunan unless the user changes the field.
     */
    private String defaultTipeAgunan = "BANGUNAN";
    /**
     * Comes from the kategori_agunan extra. It is used as the prefix of every saved photo name.
     */
    String kategoriAgunan;
    private FloatingActionButton copyFab, refreshFab;
    /**
     * Submit started by UploadPhotosTask.onPostExecute. A still-running one is cancelled before a
     * new one is created.
     */
    private SubmitAgunanTask saveTask;
    /**
     * Personal data of the prakarsa, read in loadExtras. The cbSesuai_KTP check copies the address
     * from it, and it may be null when nothing is stored.
     */
    PersonalData addressSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_agunan_bangunan);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Agunan Bangunan");

        ButterKnife.bind(this); // inject elements

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        connectionChecker = new NetworkChecker(this);
        startDate = new Date();
        // The location views are looked up by hand rather than bound by ButterKnife. They must
        // exist before loadExtras runs, because in edit mode it writes the saved coordinates into
        // them.
        latitudeView = ((TextView) findViewById(R.id.vlatitude));
        longitudeView = ((TextView) findViewById(R.id.vlongitude));
        longlatNoteView = ((TextView) findViewById(R.id.longlat_override_note));
        mapImageView = ((ImageView) findViewById(R.id.mapView));
        tagLokasiButton = ((Button) findViewById(R.id.tag_lokasi));
        loaderView = ((ProgressBar) findViewById(R.id.loader));


        photoFiles = null;
        //initialize default values
        setDefaultBuktiKepemilikan();
        // Both defaults are set before loadExtras so that the stored values of an edited record
        // overwrite them.
        setDefaultStatusAgunan();
        // loadExtras builds agunanDir, so every later call that lists photos depends on it running
        // first.
        loadExtras();
        refreshPhotoPager();
        setupStatusAgunanPopup();
        setupStatusBuktiPopup();
        // Runs after loadExtras, so in edit mode it overwrites the stored tipe_agunan with
        // defaultTipeAgunan.
        setTipeAgunanDefault();
        setupKodePosLookup();
        setupTglPicker();
        setupFotoButton();
        setupHapusButton();
        // These two fields get "0.0" when still empty, before their formatting watchers are
        // attached below, so this setText does not trigger a recalculation.
        resetDefaultValues();
        // The watchers are attached only now, after loadExtras has filled the form. Loading an
        // edited record therefore shows its stored derived values instead of recomputing them.
        setupLikuidasiBangunanWatcher();
        setupHargaTanahWatcher();
        setupHargaBangunanWatcher();
        setupLuasTanahWatcher();
        setupLuasBangunanWatcher();
        setupSimpanButton();
        setupCopyButton();
        setupRefreshButton();

        // Choosing a position on the map needs a connection. The picked coordinates come back in
        // onActivityResult under request code 222.
        tagLokasiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionChecker.isNetworkConnected()) {
                    Intent intent = new Intent(SurveyAgunanBangunanActivity.this, MapsActivity.class);
                    startActivityForResult(intent, 222);
                } else {
                    Toast.makeText(SurveyAgunanBangunanActivity.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Coordinates are taken as complete when the longitude text changes, because each writer
        // in this class sets latitude first. This watcher is added after loadExtras, so restoring
        // a saved position in edit mode neither appends a history entry nor loads the map.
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
                // Appends this reading to the longlatNote history. The keys used are explained at
                // buildLocationJson.
                longlatNote = buildLocationJson();
                loaderView.setVisibility(View.GONE);
                connectionChecker = new NetworkChecker(SurveyAgunanBangunanActivity.this);
                if (connectionChecker.isNetworkConnected()) {
                    // The map preview is fetched only while connected; offline the old image stays
                    // and a toast explains why.
                    loadStaticMap();
                } else {
                    Toast.makeText(SurveyAgunanBangunanActivity.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
                }


            }
        });


    }

    /**
     * The copy button opens DialogSalinFolderFoto with this record's prakarsaId and agunanId. What
     * gets copied is decided by that dialog.
     */
    void setupCopyButton() {
        copyFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogSalinFolderFoto(SurveyAgunanBangunanActivity.this, prakarsaId, agunanId).show();
            }
        });
    }

    /**
     * Relists agunanDir on demand. Changes to the folder made outside this screen's own capture
     * and delete paths then show up without leaving the screen.
     */
    void setupRefreshButton() {
        refreshFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPhotoPager();
            }
        });
    }

    /**
     * Wired only when the intent had extras, because addressSource is read there. Checking copies
     * the seven address fields from addressSource, or leaves them unchanged when no personal data
     * was found. Unchecking clears all seven, including values that came from the kode pos lookup
     * or from edit mode.
     */
    void setupSesuaiKtpCheck() {
        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (addressSource != null) {
                        alamat_agunan.setText(addressSource.getAlamat());
                        kode_pos.setText(addressSource.getKodePos());
                        provinsi.setText(addressSource.getProvinsi());
                        kabupaten.setText(addressSource.getKabupaten());
                        kecamatan.setText(addressSource.getKecamatan());
                        kelurahan.setText(addressSource.getKelurahan());
                        kode_dati2.setText(addressSource.getKodeDati2());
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
     * Reads the intent extras, sets up the photo folder and pager, then fills the form in edit
     * mode and restores or requests the location. Without extras prakarsaId and agunanId stay null
     * and agunanDir is never built, so the refreshPhotoPager call that follows in onCreate needs
     * extras to be present.
     */
    void loadExtras() {
        copyFab = (FloatingActionButton) findViewById(R.id.action_copy);
        refreshFab = (FloatingActionButton) findViewById(R.id.refresh);
        dbHelper = new DatabaseHelper(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            prakarsaId = bundle.getString("id_prakarsa");
            agunanId = bundle.getString("id_agunan");

            action = bundle.getString("action");
            // Host data is taken only when id_host is present and non-empty. Otherwise hostId,
            // tpProduk and nikHost keep their empty defaults, and saving stays local.
            if (!(bundle.getString("id_host") == null) && !bundle.getString("id_host").equalsIgnoreCase("")) {
                hostId = bundle.getString("id_host");
                tpProduk = bundle.getString("tp_prod");
                nikHost = bundle.getString("nik");
            }
            kategoriAgunan = bundle.getString("kategori_agunan");

            // Photos live in app-private storage. For example, prakarsa P1 and agunan A7 give
            // <files>/BRISpot/P1/agunan/A7/.
            workDirPath = getApplicationContext().getFilesDir().toString() + "/BRISpot";
            agunanDir = new File(workDirPath + "/" + prakarsaId + "/agunan/" + agunanId + "/");
            addressSource = dbHelper.getPersonalData(prakarsaId);
            refreshPhotoPager();
            setupPagerListener();
            setupSesuaiKtpCheck();

        }

        // In "edit" mode the form is filled from the stored agunan; any other value, or none,
        // starts a new one.
        if ("edit".equalsIgnoreCase(action)) {
            // A missing record falls back to a fresh location request with the default form.
            agunan = dbHelper.getAgunan(agunanId);
            if (agunan != null) {
                try {
                    JSONObject values = new JSONObject();
                    // getString throws JSONException for any absent key. A stored detail lacking,
                    // for example, nomor_sertifikat stops filling at that field, skips the flag
                    // and location steps, and only shows the error toast.
                    values = agunan.getDetail();
                    id_agunan_las.setText(agunan.getIdAgunanLas());
                    tipe_agunan.setText(agunan.getTipeAgunan());
                    deskripsi_agunan.setText(agunan.getDeskripsiAgunan());
                    atas_nama.setText(agunan.getAtasNama());
                    status_bukti_kepemilikan.setText(values.getString("status_bukti_kepemilikan"));
                    nomor_sertifikat.setText(values.getString("nomor_sertifikat"));
                    tgl_bukti_kepemilikan.setText(values.getString("tgl_bukti_kepemilikan"));
                    alamat_agunan.setText(values.getString("alamat_agunan"));
                    kelurahan.setText(values.getString("kelurahan"));
                    kecamatan.setText(values.getString("kecamatan"));
                    kabupaten.setText(values.getString("kabupaten"));
                    provinsi.setText(values.getString("provinsi"));
                    kode_dati2.setText(values.getString("kode_dati2"));
                    kode_pos.setText(values.getString("kode_pos"));
                    luas_tanah.setText(formatNumber(values.getString("luas_tanah")));
                    // The five fields from luas_bangunan to persentase_likuidasi_bangunan may be
                    // absent or empty in a stored detail. They then default to "0.0", which
                    // formatNumber shows as "0".
                    luas_bangunan.setText(formatNumber(values.has("luas_bangunan") ? (!values.getString("luas_bangunan").equalsIgnoreCase("") ? values.getString("luas_bangunan") : "0.0") : "0.0"));
                    harga_tanah_permeter.setText(formatNumber(values.has("harga_tanah_permeter") ? (!values.getString("harga_tanah_permeter").equalsIgnoreCase("") ? values.getString("harga_tanah_permeter") : "0.0") : "0.0"));
                    harga_bangunan_permeter.setText(formatNumber(values.has("harga_bangunan_permeter") ? (!values.getString("harga_bangunan_permeter").equalsIgnoreCase("") ? values.getString("harga_bangunan_permeter") : "0.0") : "0.0"));
                    persentase_nilai_likuidasi_tanah.setText(formatNumber(values.has("persentase_likuidasi_tanah") ? (!values.getString("persentase_likuidasi_tanah").equalsIgnoreCase("") ? values.getString("persentase_likuidasi_tanah") : "0.0") : "0.0"));
                    persentase_nilai_likuidasi_bangunan.setText(formatNumber(values.has("persentase_likuidasi_bangunan") ? (!values.getString("persentase_likuidasi_bangunan").equalsIgnoreCase("") ? values.getString("persentase_likuidasi_bangunan") : "0.0") : "0.0"));
                    // Stored derived values are shown as saved. No recalculation runs here,
                    // because the watchers are not attached yet.
                    npw_tanah.setText(formatNumber(values.getString("nilai_pasar_wajar_tanah")));
                    npw_bangunan.setText(formatNumber(values.getString("nilai_pasar_wajar_bangunan")));
                    nilai_pasar_wajar.setText(formatNumber(values.getString("nilai_pasar_wajar")));
                    nilai_likuidasi.setText(formatNumber(values.getString("nilai_likuidasi")));
                    keterangan.setText(values.getString("keterangan"));
                    status_agunan.setText(values.getString("status_agunan"));
                    kodeDati2Saved = values.getString("kode_dati2");


                    // A non-empty flag_pic makes the record read-only. Every input, the checkbox
                    // and the save button are disabled, so the record can be viewed but not saved
                    // from this screen.
                    if (values.has("flag_pic")) {
                        if (!values.getString("flag_pic").equalsIgnoreCase("")) {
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





                    // A stored position with a non-empty latitude is restored, together with its
                    // longlat_note history, and the loader is hidden. Otherwise a new location is
                    // requested. A stored object without a latitude key throws and ends in the
                    // catch below.
                    if (agunan.getLongLat() != null) {
                        longlatJson = agunan.getLongLat();
                        if (!longlatJson.getString("latitude").equalsIgnoreCase("")) {
                            latitudeView.setText(longlatJson.getString("latitude"));
                            longitudeView.setText(longlatJson.getString("longitude"));
                            latitudeValue = longlatJson.getString("latitude");
                            longitudeValue = longlatJson.getString("longitude");
                            longlatNote = longlatJson.getString("longlat_note");
                            loaderView.setVisibility(View.GONE);
                        } else {
                            requestLocation();
                        }
                    } else {
                        requestLocation();
                    }


                    Toast.makeText(SurveyAgunanBangunanActivity.this, "Edit", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    Toast.makeText(SurveyAgunanBangunanActivity.this, "Kesalahan : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                requestLocation();
            }
        } else {
            Toast.makeText(SurveyAgunanBangunanActivity.this, "Buat Baru", Toast.LENGTH_LONG).show();
            requestLocation();
        }

    }


    /**
     * Tapping the field shows a SpouseDateFragment. How the picked date reaches
     * tgl_bukti_kepemilikan is up to that fragment, since nothing here reads its result.
     */
    void setupTglPicker() {
        tgl_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
                SpouseDateFragment datePicker = new SpouseDateFragment();
                datePicker.show(fm, "date picker");
            }
        });
    }

    /**
     * The photo count is checked only when a listing already exists. With photoFiles non-null the
     * folder is listed again, and the camera opens only while it holds fewer than five files. With
     * photoFiles null the camera opens without a count.
     */
    void setupFotoButton() {
        bfoto.setOnClickListener(new View.OnClickListener() {
            @TargetApi(23)
            @Override
            public void onClick(View v) {
                if (photoFiles != null) {
                    photoFiles = agunanDir.listFiles();
                    if (photoFiles.length < 5) {
                        openCamera();
                    } else {
                        Toast.makeText(SurveyAgunanBangunanActivity.this, "Foto agunan kendaraan tidak boleh lebih dari 5 buah", Toast.LENGTH_LONG).show();
                    }


                } else {
                    openCamera();
                }
            }
        });
    }

    /**
     * The file to delete is resolved from the pager's current position by getPhotoFileAt, which
     * lists the folder again. The index matches the adapter only while both listings return the
     * files in the same order. The pager is refreshed on success and on failure, so it reflects
     * the folder again either way.
     */
    void setupHapusButton() {
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SurveyAgunanBangunanActivity.this);

                builder.setCancelable(true)
                        .setTitle("Hapus Foto Agunan")
                        .setMessage("Anda yakin ingin menghapus foto ini?")
                        .setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                File photoFile = getPhotoFileAt(pager.getCurrentItem());
                                if (photoFile != null) {
                                    if (deletePhoto(photoFile)) {
                                        refreshPhotoPager();
                                        Toast.makeText(SurveyAgunanBangunanActivity.this, "Berhasil menghapus foto", Toast.LENGTH_LONG).show();
                                    } else {
                                        refreshPhotoPager();
                                        Toast.makeText(SurveyAgunanBangunanActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(SurveyAgunanBangunanActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).create()
                        .show();
            }
        });
    }

    /**
     * Keeps the dot indicator in step with swiping.
     */
    void setupPagerListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * The list has a fixed height of 200 pixels and uses R.layout.lsit_item for its rows. Choosing
     * a row writes that option's text into status_agunan, and tapping the field opens the list.
     */
    void setupStatusAgunanPopup() {
        statusAgunanPopup = new ListPopupWindow(this);
        statusAgunanPopup.setAdapter(new ArrayAdapter<String>(
                this,
                R.layout.lsit_item,
                this.statusAgunanOptions));
        statusAgunanPopup.setAnchorView(this.status_agunan);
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

    /**
     * Same setup as the status_agunan popup, but 500 pixels high and writing into
     * status_bukti_kepemilikan.
     */
    void setupStatusBuktiPopup() {
        statusBuktiPopup = new ListPopupWindow(this);
        statusBuktiPopup.setAdapter(new ArrayAdapter<String>(
                this,
                R.layout.lsit_item,
                this.buktiKepemilikanOptions));

        statusBuktiPopup.setAnchorView(this.status_bukti_kepemilikan);
        statusBuktiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        statusBuktiPopup.setHeight(500);
        statusBuktiPopup.setModal(true);
        statusBuktiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                status_bukti_kepemilikan.setText(buktiKepemilikanOptions[position]);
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

    /**
     * ItemSearchDialog receives kode_pos and the five location fields it may fill. validateForm
     * reports an empty kode_dati2 on kode_pos, so a postal code that leaves kode_dati2 empty does
     * not pass.
     */
    void setupKodePosLookup() {
        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemSearchDialog searchDialog = new ItemSearchDialog(SurveyAgunanBangunanActivity.this, kode_pos, provinsi, kabupaten, kecamatan, kelurahan, kode_dati2);
                Toast.makeText(SurveyAgunanBangunanActivity.this, "kode " + kode_dati2.getText().toString(), Toast.LENGTH_LONG).show();
                searchDialog.show();
            }
        });
    }

    /**
     * Any exception from validation or saving is shown as a toast instead of propagating out of
     * the click.
     */
    void setupSimpanButton() {
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    isValid = true;
                    validateForm();


                    if (isValid) {
                        saveAgunan();
                    }
                } catch (Exception e) {
                    Toast.makeText(SurveyAgunanBangunanActivity.this, "Error " + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    void setDefaultBuktiKepemilikan() {
        status_bukti_kepemilikan.setText(buktiKepemilikanOptions[0]);
    }

    void setDefaultStatusAgunan() {
        status_agunan.setText(statusAgunanOptions[0]);
    }

    /**
     * Reformats luas_tanah with thousands separators, then recomputes npw_tanah and the totals.
     * The respond flag stops recursion: the user's edit sets it and calls setText, and the nested
     * call caused by that setText only clears it. Example: typing 100 with harga_tanah_permeter at
     * 1,500,000 shows npw_tanah as 150,000,000.
     */
    void setupLuasTanahWatcher() {

        luas_tanah.addTextChangedListener(new TextWatcher() {
            String formatted = "";
            boolean respond = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone decimal point cannot be parsed, so it is ignored until more digits
                // follow.
                if (s.toString().equals(".")) return;
                if (respond) {

                    respond = false;

                } else {
                    respond = true;

                    Double luas = 0.0;
                    Double tanah = 0.0;

                    if (!luas_tanah.getText().toString().equalsIgnoreCase("")) {
                        // Commas left by earlier formatting are stripped first, so 1,234 parses as
                        // 1234.0.
                        luas = Double.parseDouble(luas_tanah.getText().toString().replace(",", ""));
                    }

                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("") && !harga_tanah_permeter.getText().toString().equals(".")) {
                        tanah = Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",", ""));
                    }


                    // Commas are stripped before parsing and put back by the English NumberFormat,
                    // so typing "1234567" shows "1,234,567". Text that holds a decimal point is
                    // left as typed, so decimals can be entered.
                    if (luas_tanah.getText().toString().contains(".")) {
                        // No setText runs, so no nested call will clear the flag; it is cleared
                        // here by hand. Otherwise the next real edit would be treated as the echo
                        // and skipped.
                        respond = false;
                    } else {
                        formatted = NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).format(luas);
                        luas_tanah.setText(formatted);
                        // The cursor is moved to the end so typing continues after the reformatted
                        // number.
                        luas_tanah.setSelection(formatted.length());
                    }

                    // The price was already parsed above, so this only guards the empty case,
                    // where npwTanah falls back to 0.
                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("")) {
                        npwTanah = luas * tanah;
                    } else {
                        npwTanah = 0.0;
                    }

                    // npw_tanah has no watcher of its own, so calculateNilai is called directly to
                    // update nilai_pasar_wajar and nilai_likuidasi.
                    npw_tanah.setText(NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).format(npwTanah));
                    calculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Same pattern as the land watcher, for the building side. npwBangunan is luas_bangunan times
     * harga_bangunan_permeter; for example, 80 times 2,500,000 gives 200,000,000. An empty price
     * already leaves harga at 0, so no separate fallback is needed.
     */
    void setupLuasBangunanWatcher() {

        luas_bangunan.addTextChangedListener(new TextWatcher() {
            String formatted = "";
            boolean respond = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;
                if (respond) {

                    respond = false;

                } else {
                    respond = true;

                    Double luas = 0.0;
                    Double harga = 0.0;

                    if (!luas_bangunan.getText().toString().equalsIgnoreCase("")) {
                        luas = Double.parseDouble(luas_bangunan.getText().toString().replace(",", ""));
                    }

                    if (!harga_bangunan_permeter.getText().toString().equalsIgnoreCase("") && !harga_bangunan_permeter.getText().toString().equals(".")) {
                        harga = Double.parseDouble(harga_bangunan_permeter.getText().toString().replace(",", ""));
                    }


                    if (luas_bangunan.getText().toString().contains(".")) {
                        respond = false;
                    } else {
                        formatted = NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).format(luas);
                        luas_bangunan.setText(formatted);
                        luas_bangunan.setSelection(formatted.length());
                    }

                    npwBangunan = luas * harga;
                    npw_bangunan.setText(NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).format(npwBangunan));
                    calculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);


                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Mirror of the luas_tanah watcher driven by harga_tanah_permeter. It formats the price field
     * and recomputes npw_tanah from the same product, so editing either factor gives the same
     * result.
     */
    void setupHargaTanahWatcher() {

        harga_tanah_permeter.addTextChangedListener(new TextWatcher() {
            String formatted = "";
            boolean respond = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;
                if (respond) {

                    respond = false;

                } else {
                    respond = true;

                    Double luas = 0.0;
                    Double tanah = 0.0;

                    // luas_tanah may hold only a point while the user is typing there, so that
                    // case is skipped instead of parsed.
                    if (!luas_tanah.getText().toString().equalsIgnoreCase("") && !luas_tanah.getText().toString().equals(".")) {
                        luas = Double.parseDouble(luas_tanah.getText().toString().replace(",", ""));
                    }

                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("")) {
                        tanah = Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",", ""));
                    }


                    // A price typed with a decimal point is left as typed: 1500.5 stays as it is,
                    // while 15005 becomes 15,005.
                    if (harga_tanah_permeter.getText().toString().contains(".")) {
                        respond = false;
                    } else {
                        formatted = NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).format(tanah);
                        harga_tanah_permeter.setText(formatted);
                        harga_tanah_permeter.setSelection(formatted.length());
                    }

                    if (!harga_tanah_permeter.getText().toString().equalsIgnoreCase("")) {
                        npwTanah = luas * tanah;
                    } else {
                        npwTanah = 0.0;
                    }

                    npw_tanah.setText(NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).format(npwTanah));
                    calculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Mirror for the building price. It formats harga_bangunan_permeter and recomputes npwBangunan
     * and the totals.
     */
    void setupHargaBangunanWatcher() {

        harga_bangunan_permeter.addTextChangedListener(new TextWatcher() {
            String formatted = "";
            boolean respond = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;
                if (respond) {

                    respond = false;

                } else {
                    respond = true;

                    Double luas = 0.0;
                    Double harga = 0.0;

                    if (!harga_bangunan_permeter.getText().toString().equalsIgnoreCase("")) {
                        harga = Double.parseDouble(harga_bangunan_permeter.getText().toString().replace(",", ""));
                    }

                    if (!luas_bangunan.getText().toString().equalsIgnoreCase("") && !luas_bangunan.getText().toString().equals(".")) {
                        luas = Double.parseDouble(luas_bangunan.getText().toString().replace(",", ""));
                    }


                    if (harga_bangunan_permeter.getText().toString().contains(".")) {
                        respond = false;
                    } else {
                        formatted = NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).format(harga);
                        harga_bangunan_permeter.setText(formatted);
                        harga_bangunan_permeter.setSelection(formatted.length());
                    }

                    npwBangunan = luas * harga;
                    npw_bangunan.setText(NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).format(npwBangunan));
                    calculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Fills only empty fields, so values loaded in edit mode are kept. Only these two land fields
     * get a default; the building fields stay empty and fail validation if never filled.
     */
    void resetDefaultValues() {
        if (TextUtils.isEmpty(persentase_nilai_likuidasi_tanah.getText().toString())) {
            persentase_nilai_likuidasi_tanah.setText("0.0");
        }
        if (TextUtils.isEmpty(harga_tanah_permeter.getText().toString())) {
            harga_tanah_permeter.setText("0.0");
        }
    }

    /**
     * Both percentage fields only trigger the totals. They are not reformatted, and saveAgunan
     * stores them without removing commas.
     */
    void setupLikuidasiBangunanWatcher() {
        persentase_nilai_likuidasi_bangunan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;
                // setFilters replaces the filter list with a NumericRangeFilter built from "0" and
                // "80" on every change. The first edit of the field therefore runs before any
                // filter is set, and the land percentage field gets no filter here.
                persentase_nilai_likuidasi_bangunan.setFilters(new InputFilter[]{new NumericRangeFilter("0", "80")});
                calculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        persentase_nilai_likuidasi_tanah.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;
                calculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads the four fields passed in and writes both totals. nilai_pasar_wajar is the sum of the
     * two fair values, and nilai_likuidasi is each fair value times its percentage over 100,
     * summed. Example: land 150,000,000 at 50 and building 200,000,000 at 60 give 350,000,000, and
     * 75,000,000 plus 120,000,000, so 195,000,000. Empty inputs count as 0. The parameters share
     * the names of the fields, and every caller passes those same fields.
     */
    void calculateNilai(EditText npw_tanah, EditText npw_bangunan, EditText persentase_nilai_likuidasi_tanah, EditText persentase_nilai_likuidasi_bangunan) {

        Double
                nilai_pasar_wajar_tanah = 0.0, nilai_pasar_wajar_bangunan = 0.0, persentase_likuidasi_tanah = 0.0, persentase_likuidasi_bangunan = 0.0, npw_keseluruhan = 0.0, nilai_likuidasi_keseluruhan = 0.0;
        if (!npw_tanah.getText().toString().equalsIgnoreCase("")) {
            nilai_pasar_wajar_tanah = Double.parseDouble(npw_tanah.getText().toString().replace(",", ""));
        }

        if (!npw_bangunan.getText().toString().equalsIgnoreCase("")) {
            nilai_pasar_wajar_bangunan = Double.parseDouble(npw_bangunan.getText().toString().replace(",", ""));
        }

        if (!persentase_nilai_likuidasi_tanah.getText().toString().equalsIgnoreCase("")) {
            persentase_likuidasi_tanah = Double.parseDouble(persentase_nilai_likuidasi_tanah.getText().toString().replace(",", ""));
        }

        if (!persentase_nilai_likuidasi_bangunan.getText().toString().equalsIgnoreCase("")) {
            persentase_likuidasi_bangunan = Double.parseDouble(persentase_nilai_likuidasi_bangunan.getText().toString().replace(",", ""));
        }

        nilai_likuidasi_keseluruhan = (nilai_pasar_wajar_tanah * persentase_likuidasi_tanah / 100) + (nilai_pasar_wajar_bangunan * persentase_likuidasi_bangunan / 100);

        // NumberFormat's default of at most three fraction digits applies to both totals, so
        // 1234.56789 shows as 1,234.568.
        nilai_pasar_wajar.setText(NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).format(nilai_pasar_wajar_tanah + nilai_pasar_wajar_bangunan));

        nilai_likuidasi.setText(NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).format(nilai_likuidasi_keseluruhan));


    }

    /**
     * Normalises a stored number for display. Commas are stripped and the value is parsed and
     * reformatted, so 1234567.5 becomes 1,234,567.5, and an empty string becomes 0.
     */
    String formatNumber(String value) {
        String formatted = "";
        if (!value.equalsIgnoreCase("")) {
            formatted = NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).format(Double.parseDouble(value.replace(",", "")));
        } else {
            formatted = NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).format(Double.parseDouble("0.0"));
        }

        return formatted;
    }


    /**
     * Maps a pager position to a file by listing agunanDir again and taking the name at that
     * index, in listing order. It returns null when the folder is missing, prakarsaId is empty or
     * the folder has no files. The toast shows the chosen path.
     */
    File getPhotoFileAt(int index) {
        File photoFile = null;

        String[] files = new String[1];

        photoFiles = agunanDir.listFiles();
        if (photoFiles != null) {
            if (!(prakarsaId.equalsIgnoreCase("")) && photoFiles.length > 0) {
                files = new String[photoFiles.length];

                int i = 0;
                for (File f : photoFiles) {
                    files[i++] = f.getName();
                }


                // The File is built from agunanDir and the name, so it points into the same folder
                // the pager shows.
                photoFile = new File(agunanDir, files[index]);
            }
        }
        Toast.makeText(SurveyAgunanBangunanActivity.this, "Target File : " + agunanDir + "/" + files[index], Toast.LENGTH_LONG).show();
        return photoFile;
    }

    /**
     * Rebuilds the pager from a fresh listing of agunanDir instead of updating the old adapter,
     * then restores currentPage and redraws the dots. listFiles returns null for a missing folder:
     * the adapter then gets null and the delete link is hidden, while an existing but empty folder
     * keeps the link visible. agunanDir must already have been set by loadExtras.
     */
    void refreshPhotoPager() {
        photoAdapter = null;
        photoFiles = null;
        pager.destroyDrawingCache();
        photoFiles = agunanDir.listFiles();
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager(),
                photoFiles, agunanDir);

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
     * Starts the system camera with EXTRA_OUTPUT, so the full-size image is written to the DCIM
     * file rather than returned in the result Intent. On API 23 and later a missing CAMERA
     * permission is requested with code 101. onRequestPermissionsResult acts only on code 102, so
     * after granting it the user taps the button again.
     */
    @TargetApi(23)
    private void openCamera() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 101);
            } else {
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                File cameraFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                // The camera writes into one fixed file in DCIM. Each new capture replaces it, and
                // onActivityResult reads it back through photoUri and removes it once copied, so
                // this field must still hold the Uri when the result arrives.
                photoUri = Uri.fromFile(new File(cameraFile, "CameraContentDemo.jpeg"));
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, 101);
            }
        } else {
            // Before API 23 permissions are granted at install time, so the camera starts
            // directly.
            Intent cameraIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            File cameraFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            photoUri = Uri.fromFile(new File(cameraFile, "CameraContentDemo.jpeg"));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(cameraIntent, 101);
        }

    }

    /**
     * The up arrow enabled in onCreate simply closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears every error, then checks each required field for empty text in form order and marks
     * each failure on its field. focusView is overwritten by every failure, so focus ends on the
     * last failing field in this order; with atas_nama and keterangan both empty it goes to
     * keterangan. id_agunan_las is not checked.
     */
    private void validateForm() {
        View focusView = null;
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

        isValid = true;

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

        // An empty kode_dati2 is reported on kode_pos, which is where the lookup that fills it
        // starts. If kode_pos is empty as well, the next check replaces this message with its own.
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

        // The derived value fields are written only by the watchers and calculateNilai. A new form
        // whose amount fields were never edited can still leave them blank, and these checks then
        // fail.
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


        Toast.makeText(SurveyAgunanBangunanActivity.this, "Boolean " + isValid, Toast.LENGTH_LONG).show();
        if (!isValid) {
            // focusView is non-null here, because isValid turns false only together with setting
            // it.
            focusView.requestFocus();
        } else {
            if (getCurrentFocus() != null) {
                Toast.makeText(SurveyAgunanBangunanActivity.this, "Validasi input " + isValid, Toast.LENGTH_LONG).show();
            }
        }

        Toast.makeText(SurveyAgunanBangunanActivity.this, "Boolean " + isValid, Toast.LENGTH_LONG).show();
    }

    /**
     * Request 101 is a camera result. onRequestPermissionsResult can also replay it with null data
     * once storage permission arrives, which is why this branch reads the image through photoUri
     * and never through data. Request 222 is the map picker.
     */
    @TargetApi(23)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    try {
                        // On API 23 and later the copy waits for WRITE_EXTERNAL_STORAGE. While it
                        // is missing, the permission is requested with code 102 and nothing is
                        // saved yet.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            } else {
                                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                                Toast.makeText(SurveyAgunanBangunanActivity.this, "ukuran File ori : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();

                                FileOutputStream fOut;
                                if (photoBitmap != null) {
                                    try {
                                        double scale;
                                        long milis = java.util.Calendar.getInstance().getTimeInMillis();

                                        // Images taller than 1280 pixels are scaled to a height of
                                        // 1280, keeping the aspect ratio; 3000 by 4000 gives scale
                                        // 3.125 and 960 by 1280. Width alone is not limited. The
                                        // bitmap is read again from photoUri because the first one
                                        // was just recycled to free its memory.
                                        if (photoBitmap.getHeight() > 1280) {
                                            scale = (photoBitmap.getHeight() / 1280.0);
                                            double w = (photoBitmap.getWidth() / scale);
                                            double h = (photoBitmap.getHeight() / scale);
                                            photoBitmap.recycle();
                                            photoBitmap = null;
                                            photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int) w, (int) h, false);
                                            Toast.makeText(SurveyAgunanBangunanActivity.this, "ukuran File 100% : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                        }

                                        agunanDir.mkdirs();
                                        // Names follow <kategoriAgunan>-<milliseconds>.jpg, so
                                        // captures taken in different milliseconds get distinct
                                        // names. An existing file with the same name is deleted
                                        // first through deletePhoto.
                                        photoFileName = kategoriAgunan + "-" + Math.abs(milis) + ".jpg";
                                        photoPath = agunanDir + "/" + photoFileName;
                                        Toast.makeText(SurveyAgunanBangunanActivity.this, "File path : " + photoPath, Toast.LENGTH_LONG).show();
                                        photoFile = new File(agunanDir, photoFileName);
                                        if (photoFile.exists())
                                            deletePhoto(photoFile);
                                        fOut = new FileOutputStream(photoFile);

                                        // Written as JPEG at quality 100. Then the DCIM file
                                        // behind photoUri, a file Uri, is deleted through its
                                        // path, and the bitmap is recycled.
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                        fOut.flush();
                                        fOut.close();
                                        new File(photoUri.getPath()).delete();
                                        photoBitmap.recycle();
                                        photoBitmap = null;
                                        photoSaved = true;
                                        // The one-second pause runs on the main thread before the
                                        // pager relists the folder.
                                        Thread.sleep(1000);
                                        refreshPhotoPager();
                                    } catch (Exception e) {
                                        Toast.makeText(SurveyAgunanBangunanActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    photoSaved = false;
                                }
                            }
                        } else {
                            // Same copy as above for devices below API 23, where no runtime
                            // storage permission is needed.
                            photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                            Toast.makeText(SurveyAgunanBangunanActivity.this, "ukuran File ori : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();

                            FileOutputStream fOut;
                            if (photoBitmap != null) {
                                try {
                                    double scale;
                                    long milis = java.util.Calendar.getInstance().getTimeInMillis();

                                    if (photoBitmap.getHeight() > 1280) {
                                        scale = (photoBitmap.getHeight() / 1280.0);
                                        double w = (photoBitmap.getWidth() / scale);
                                        double h = (photoBitmap.getHeight() / scale);
                                        photoBitmap.recycle();
                                        photoBitmap = null;
                                        photoBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri), (int) w, (int) h, false);
                                        Toast.makeText(SurveyAgunanBangunanActivity.this, "ukuran File 100% : " + getBitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();
                                    }

                                    agunanDir.mkdirs();
                                    photoFileName = kategoriAgunan + "-" + Math.abs(milis) + ".jpg";
                                    photoPath = agunanDir + "/" + photoFileName;
                                    Toast.makeText(SurveyAgunanBangunanActivity.this, "File path : " + photoPath, Toast.LENGTH_LONG).show();
                                    photoFile = new File(agunanDir, photoFileName);
                                    if (photoFile.exists())
                                        deletePhoto(photoFile);
                                    fOut = new FileOutputStream(photoFile);

                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                    fOut.flush();
                                    fOut.close();
                                    new File(photoUri.getPath()).delete();
                                    photoBitmap.recycle();
                                    photoBitmap = null;
                                    photoSaved = true;
                                    Thread.sleep(1000);
                                    refreshPhotoPager();
                                } catch (Exception e) {
                                    Toast.makeText(SurveyAgunanBangunanActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                photoSaved = false;
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SurveyAgunanBangunanActivity.this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            // Result from the map picker. Only on RESULT_OK are the new coordinates
            // written, which in turn triggers the longitude watcher.
            case 222:
                try {
                    if (resultCode == RESULT_OK) {


                        // Coordinates come back as strings in the latitude and longitude extras
                        // and replace the current values.
                        latitudeValue = data.getExtras().getString("latitude");
                        longitudeValue = data.getExtras().getString("longitude");
                        data.getExtras().getString("alamat");

                        latitudeView.setText(latitudeValue);
                        longitudeView.setText(longitudeValue);
                        loadStaticMap();
                        loaderView.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(SurveyAgunanBangunanActivity.this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only code 102, the storage permission asked for after a capture, is handled. Once it is
     * granted, the pending camera result is processed by calling onActivityResult as if the camera
     * had just returned OK. A denied or empty result leaves the DCIM file unprocessed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, RESULT_OK, null);
        }
    }

    /**
     * Returns true only when the file existed and File.delete succeeded, and refreshes the pager
     * in that case. A missing file or a failed delete returns false with a toast. onActivityResult
     * also uses it to clear a same-named file before writing.
     */
    private boolean deletePhoto(File fdelete) {
        boolean success = false;
        if (fdelete.exists()) {
            if (fdelete.delete()) {
                success = true;
                refreshPhotoPager();
            } else {
                Toast.makeText(SurveyAgunanBangunanActivity.this, "Gagal Menghapus foto.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(SurveyAgunanBangunanActivity.this, "Foto tidak ditemukan.", Toast.LENGTH_LONG).show();
        }
        return success;
    }

    /**
     * Measures the bitmap as it would be saved, by compressing it to memory at JPEG quality 100
     * and dividing the byte count by 1024 with integer division; 1,500,000 bytes gives 1464. The
     * value is used only in the size toasts.
     */
    long getBitmapSizeKb(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();
        return bitmapdata.length / 1024;
    }



    /**
     * Builds one marker per adapter page, filled for the current page and empty for the rest, each
     * followed by two spaces; three photos on the second page give empty, full, empty. It reads
     * photoAdapter, so refreshPhotoPager must have run first.
     */
    public void updatePageIndicator() {
        String dots = "";
        for (int i = 0; i < photoAdapter.getCount(); i++) {
            if (i == pager.getCurrentItem()) {
                dots += getString(R.string.material_icon_point_full) + "  ";
            } else {
                dots += getString(R.string.material_icon_point_empty) + "  ";
            }

        }
        navigator.setText(dots);
    }

    /**
     * Copies every field into the snapshot strings, stripping thousands separators from amounts so
     * that 1,500,000 is stored as 1500000. It then builds the detail JSON and location JSON into
     * one Agunan. With no hostId it saves locally and closes. Otherwise it starts the server path,
     * photo upload then submit, and the screen stays open until SubmitAgunanTask succeeds.
     */
    private void saveAgunan() {
        DatabaseHelper dbHelper = new DatabaseHelper(SurveyAgunanBangunanActivity.this);

        // A missing id becomes the empty string, so the Agunan and the countAgunan lookup get a
        // non-null key.
        if (agunanId == null) {
            agunanId = "";
        }

        try {
            agunanIdKey = agunanId;
            prakarsaIdCopy = prakarsaId;
            jenisAgunan = tipe_agunan.getText().toString();
            deskripsiAgunan = deskripsi_agunan.getText().toString();
            atasNama = atas_nama.getText().toString();
            statusBuktiKepemilikan = status_bukti_kepemilikan.getText().toString();
            nomorSertifikat = nomor_sertifikat.getText().toString();
            tglBuktiKepemilikan = tgl_bukti_kepemilikan.getText().toString();
            alamatAgunan = alamat_agunan.getText().toString();
            kelurahan_ = kelurahan.getText().toString();
            kecamatan_ = kecamatan.getText().toString();
            provinsi_ = provinsi.getText().toString();
            kabupaten_ = kabupaten.getText().toString();
            kodeDati2 = kode_dati2.getText().toString();
            kodePos = kode_pos.getText().toString();
            luasTanah = luas_tanah.getText().toString().replace(",", "");
            luasBangunanRaw = luas_bangunan.getText().toString().replace(",", "");
            hargaTanahRaw = harga_tanah_permeter.getText().toString().replace(",", "");
            hargaBangunanRaw = harga_bangunan_permeter.getText().toString().replace(",", "");
            // Percentages keep their text as typed; only the amount fields have commas removed.
            persentaseLikuidasiTanahRaw = persentase_nilai_likuidasi_tanah.getText().toString();
            persentaseLikuidasiBangunanRaw = persentase_nilai_likuidasi_bangunan.getText().toString();
            npwTanahRaw = npw_tanah.getText().toString().replace(",", "");
            npwBangunanRaw = npw_bangunan.getText().toString().replace(",", "");
            nilaiPasarWajarRaw = nilai_pasar_wajar.getText().toString().replace(",", "");
            nilaiLikuidasiRaw = nilai_likuidasi.getText().toString().replace(",", "");
            keterangan_text = keterangan.getText().toString();
            statusAgunan_text = status_agunan.getText().toString();
            idAgunanLasText = id_agunan_las.getText().toString();

            //build json
            values.put("status_bukti_kepemilikan", statusBuktiKepemilikan);
            values.put("nomor_sertifikat", nomorSertifikat);
            values.put("tgl_bukti_kepemilikan", tglBuktiKepemilikan);
            values.put("alamat_agunan", alamatAgunan);
            values.put("kelurahan", kelurahan_);
            values.put("kecamatan", kecamatan_);
            values.put("kabupaten", kabupaten_);
            values.put("provinsi", provinsi_);
            values.put("kode_dati2", kodeDati2);
            values.put("kode_pos", kodePos);
            values.put("luas_tanah", luasTanah);
            values.put("harga_tanah_permeter", hargaTanahRaw);
            values.put("persentase_likuidasi_tanah", persentaseLikuidasiTanahRaw);
            values.put("luas_bangunan", luasBangunanRaw);
            values.put("harga_bangunan_permeter", hargaBangunanRaw);
            values.put("persentase_likuidasi_bangunan", persentaseLikuidasiBangunanRaw);
            values.put("nilai_pasar_wajar_tanah", npwTanahRaw);
            values.put("nilai_pasar_wajar_bangunan", npwBangunanRaw);
            values.put("nilai_pasar_wajar", nilaiPasarWajarRaw);
            values.put("nilai_likuidasi", nilaiLikuidasiRaw);
            values.put("keterangan", keterangan_text);
            values.put("status_agunan", statusAgunan_text);
            // kode_dati2 is stored a second time under the key kodeDati2.
            values.put("kodeDati2", kodeDati2);

            // The longlatJson object restored in edit mode is updated in place, so any other keys
            // it holds are kept.
            longlatJson.put("latitude", latitudeValue);
            longlatJson.put("longitude", longitudeValue);
            longlatJson.put("longlat_note", longlatNote);
            longlatJson.put("last_update", lastUpdate);

            agunan = new Agunan(agunanIdKey, prakarsaIdCopy, idAgunanLasText, jenisAgunan, atasNama, deskripsiAgunan, values, longlatJson);
            long status = 0;
            // Update or insert is chosen by whether countAgunan finds the id. The toast shows the
            // update result, or 0 after an insert.
            if (hostId.equalsIgnoreCase("")) {
                //proses input ke tabel lokal db
                if (dbHelper.countAgunan(agunanId) > 0) {
                    status = dbHelper.updateAgunan(agunan);
                    this.finish();
                } else {
                    dbHelper.insertAgunan(agunan);
                    this.finish();
                }

                Toast.makeText(SurveyAgunanBangunanActivity.this, "Simpan Data Agunan stat :" + status, Toast.LENGTH_SHORT).show();

            } else {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the
                // newest upload goes on to start SubmitAgunanTask.
                if (uploadTask != null
                        && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    uploadTask.cancel(true);
                }
                uploadTask = (UploadPhotosTask) new UploadPhotosTask(
                        SurveyAgunanBangunanActivity.this, prakarsaId, agunanId, hostId, nikHost, agunan
                ).execute();
            }

        } catch (JSONException e) {
            Toast.makeText(SurveyAgunanBangunanActivity.this, "Exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uploads the photo folders of the whole prakarsa, not only this record's, then starts
     * SubmitAgunanTask. Result -1 means failure, with errorMessage set. Any other value, including
     * 0 when the folder is missing or holds no files, counts as success in onPostExecute.
     */
    public class UploadPhotosTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private String errorMessage;
        private String prakarsaId = "";
        private String agunanId = "";
        private String hostId = "";
        private String nikHost = "";
        private Agunan agunan;

        private SessionManager sessionManager;
        private ServiceUrls serviceUrls;

        /**
         * Built on the main thread. The SessionManager made here is read later on the background
         * thread for the user and the token.
         */
        public UploadPhotosTask(Activity context, String prakarsaId, String agunanId, String hostId, String nikHost, Agunan agunan) {
            this.context = context;
            this.prakarsaId = prakarsaId;
            this.agunanId = agunanId;
            this.hostId = hostId;
            this.nikHost = nikHost;
            this.agunan = agunan;
            sessionManager = new SessionManager(context);
            serviceUrls = new ServiceUrls();
        }


        private ProgressDialog progressDialog;

        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);

            int result = 0;
            serviceUrls.getBaseUrl();
            try {
                // The base path is rebuilt from the application's files directory and matches the
                // parent of agunanDir in the activity.
                String baseSdc = getApplicationContext().getFilesDir().toString() + "/BRISpot/" + prakarsaId + "/agunan/";
                File directory = new File(baseSdc);
                String title;


                if (directory.exists()) {
                    // The folders label lets a failing response stop the scan of every folder at
                    // once.
                    folders:
                    for (File dir : directory.listFiles()) {
                        // Each subfolder name is sent as that photo's id_agunan.
                        title = dir.getName();

                        if (dir.isDirectory()) {
                            for (File child : dir.listFiles()) {
                                int fileSize = (int) child.length();
                                Uri returnUri = Uri.fromFile(child);
                                // A file Uri is queried through the content resolver for
                                // DISPLAY_NAME and SIZE. When the cursor is null or empty,
                                // filename stays empty and size stays null.
                                Cursor returnCursor =
                                        getContentResolver().query(returnUri, null, null, null, null, null);

                                String filename = "";
                                String size = null;
                                if (returnCursor != null && returnCursor.moveToFirst()) {
                                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                    filename = returnCursor.getString(nameIndex);
                                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                                    if (!returnCursor.isNull(sizeIndex)) {
                                        size = returnCursor.getString(sizeIndex);
                                    }
                                }

                                String targetPath = child.getPath();

                                // Form fields sent with every photo: the session's pn as user,
                                // nikHost as ktp, the file name as title, the folder name as
                                // id_agunan and prakarsaId as refno.
                                Map<String, String> userData = new HashMap<String, String>(2);
                                userData.put("user", sessionManager.getSessionString("pn"));
                                userData.put("ktp", nikHost);
                                userData.put("title", child.getName().toString());
                                userData.put("id_agunan", title);
                                userData.put("refno", prakarsaId);


                                // The path is rebuilt from baseSdc, the folder name and the file
                                // name, which gives the same file as child.
                                String response = postMultipart(
                                        serviceUrls.getCollateralUploadUrl(),
                                        userData,
                                        baseSdc + title + "/" + child.getName(),
                                        "image",
                                        "image/jpg");

                                // Outcome per photo: responseCode 001 moves on to the next photo.
                                // Any other responseCode, including the -1 that postMultipart
                                // builds on failure, sets -1 with responseDesc and ends all
                                // folders. A response without responseCode sets 100 and leaves
                                // this folder, continuing with the next.
                                JSONObject job = new JSONObject(response);
                                if (job.has("responseCode")) {
                                    if (job.getString("responseCode")
                                            .equalsIgnoreCase("001")) {
                                        continue;
                                    }
                                    result = -1;
                                    errorMessage = job.getString("responseDesc");
                                    break folders;
                                }
                                result = 100;
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                errorMessage = e.getLocalizedMessage();
            } catch (Exception e) {
                result = -1;
                publishProgress(-1);
                errorMessage = e.getLocalizedMessage();
            }

            return result;
        }

        /**
         * Sends one multipart/form-data POST: the file part first, then one text part per entry in
         * userParams, then the closing boundary, all framed by a boundary built from the current
         * time. It returns the response body on HTTP 200, or on any failure a JSON object in the
         * shape the caller parses. The session token goes in a Bearer Authorization header.
         */
        public String postMultipart(String url, Map<String, String> userParams, String filePath, String filefield, String fileMimeType) {
            String result;
            FileInputStream fileInputStream = null;
            DataOutputStream dataOutputStream = null;
            HttpURLConnection connection = null;
            try {

                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
                String lineEnd = "\r\n";
                String twoHyphens = "--";

                // Only the last path segment goes into the filename attribute, so .../A7/X-123.jpg
                // sends X-123.jpg.
                String[] pathParts = filePath.split("/");
                int idx = pathParts.length - 1;

                File file = new File(filePath);
                fileInputStream = new FileInputStream(file);

                URL urlObject = new URL(url);
                connection = (HttpURLConnection) urlObject.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                connection.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                dataOutputStream = new DataOutputStream(connection.getOutputStream());

                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                dataOutputStream.writeBytes(
                        "Content-Disposition: form-data; name=\"" + filefield + "\"; filename=\"" + pathParts[idx] + "\"" + lineEnd
                );
                dataOutputStream.writeBytes("Content-Type: " + fileMimeType + lineEnd);
                dataOutputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);

                dataOutputStream.writeBytes(lineEnd);

                // The file is copied in chunks sized from available() and capped at 360,000 bytes,
                // so a 500,000-byte file is read as 360,000 then 140,000. When available() reaches
                // 0, the read of zero bytes returns 0 and the loop ends.
                int bytesAvailable = fileInputStream.available();

                int maxBufferSize = 360 * 1000;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];

                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);


                while (bytesRead > 0) {
                    dataOutputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();

                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                // This line end closes the file part before the first text part's boundary.
                dataOutputStream.writeBytes(lineEnd);

                for (String key : userParams.keySet()) {
                    String value = userParams.get(key);

                    dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                    dataOutputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                    dataOutputStream.writeBytes(lineEnd);
                    dataOutputStream.writeBytes(value);
                    dataOutputStream.writeBytes(lineEnd);
                }

                // The boundary with trailing hyphens marks the end of the body.
                dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                int serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();

                // Any status other than 200 is turned into an exception. The catch below then
                // returns an error object instead of a body.
                if (200 != connection.getResponseCode()) {
                    throw new Exception("Failed to upload code:" + connection.getResponseCode() + " " + connection.getResponseMessage());
                }

                InputStream inputStream = connection.getInputStream();
                result = this.readStream(inputStream);


                fileInputStream.close();
                inputStream.close();
                dataOutputStream.flush();
                dataOutputStream.close();

            } catch (Exception e) {
                // On any failure the caller gets a JSON object with an error responseCode and the
                // message in responseDesc, so that its new JSONObject(response) still parses.
                result = "{\"responseCode\":\"-1\",\"responseDesc\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
                e.printStackTrace();
            } finally {
                Streams.closeQuietly(fileInputStream, dataOutputStream);
                if (connection != null) connection.disconnect();
            }

            return result;
        }

        /**
         * Joins all lines without their line breaks, which is enough for a JSON body. A read error
         * returns whatever was read so far, and the stream is closed either way.
         */
        private String readStream(InputStream inputStream) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            StringBuilder total = new StringBuilder();
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    total.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return total.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the main thread before the background work starts and is
            // shown only when non-null.
            progressDialog = LoadingDialog.createDialog(context);

            if (progressDialog != null) {
                progressDialog.show();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
        }

        /**
         * Any result other than -1 goes on to submit the record, after cancelling a submit that is
         * still running. The dialog is hidden and dismissed in both cases.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result.equals(-1)) {
                // upload gagal
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            } else {
                //kirim data agunan
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                if (saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED) {
                    saveTask.cancel(true);
                }
                // The arguments map to localAgunanId = agunanId, refNumber = prakarsaId and
                // agunanServerId = hostId.
                saveTask = (SubmitAgunanTask) new SubmitAgunanTask(
                        SurveyAgunanBangunanActivity.this, agunanId, prakarsaId, hostId, agunan
                ).execute();
            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }

        }

    }

    /**
     * Posts the record to the base service URL as one form field named request, holding the
     * URL-encoded JSON. That JSON carries requestMethod pengelolaanAgunan, the session user and
     * branch, tpProduk, refno and a requestData object. A responseCode of 00 gives 100 and a
     * success message; any other code or any exception gives -1 with a message. On success
     * onPostExecute finishes the activity.
     */
    public class SubmitAgunanTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private String message;
        private String localAgunanId = "";
        private String refNumber = "";
        private String agunanServerId = "";
        private Agunan agunan;

        private SessionManager sessionManager;
        private ServiceUrls serviceUrls;


        public SubmitAgunanTask(Activity context, String localAgunanId, String refNumber, String agunanServerId, Agunan agunan) {
            this.context = context;
            this.localAgunanId = localAgunanId;
            this.refNumber = refNumber;
            this.agunanServerId = agunanServerId;
            sessionManager = new SessionManager(context);
            serviceUrls = new ServiceUrls();
            this.agunan = agunan;
        }

        private ProgressDialog progressDialog;

        @Override
        protected Integer doInBackground(Integer... params) {
            publishProgress(1);

            Integer result = 0;
            HttpURLConnection connection = null;
            String mainUrl = serviceUrls.getBaseUrl();
            try {
                publishProgress(5);
                // Each 100 ms sleep pauses the background thread between progress steps.
                // onProgressUpdate reads the value and does nothing else with it.
                Thread.sleep(100);

                URL myurl = new URL(mainUrl);

                JSONObject jData = new JSONObject();

                jData.put("requestMethod", "pengelolaanAgunan");
                jData.put("user", sessionManager.getSessionString("pn"));
                jData.put("branch", sessionManager.getSessionString("branch"));
                jData.put("tp_produk", tpProduk);
                jData.put("tipe_agunan", "agunan_bangunan");
                jData.put("refno", refNumber);

                JSONObject jRequestData = new JSONObject();

                // id carries hostId, while the local agunanId travels separately as
                // additional_content.id_lokal.
                jRequestData.put("id", agunanServerId);


                // Each getString here throws JSONException if the key is absent. saveAgunan puts
                // every key read here, so a detail built there has all of them.
                jRequestData.put("tgl_bukti_kepemilikan", agunan.getDetail().getString("tgl_bukti_kepemilikan"));
                jRequestData.put("status_bukti_kepemilikan", agunan.getDetail().getString("status_bukti_kepemilikan"));
                jRequestData.put("status_agunan", agunan.getDetail().getString("status_agunan"));
                jRequestData.put("nilai_pasar_wajar", agunan.getDetail().getString("nilai_pasar_wajar"));
                jRequestData.put("nilai_likuidasi", agunan.getDetail().getString("nilai_likuidasi"));
                jRequestData.put("deskripsi_agunan", agunan.getDeskripsiAgunan());
                jRequestData.put("atas_nama", agunan.getAtasNama());
                jRequestData.put("nomor_sertifikat", agunan.getDetail().getString("nomor_sertifikat"));
                jRequestData.put("kode_dati2", agunan.getDetail().getString("kode_dati2"));
                jRequestData.put("alamat_agunan", agunan.getDetail().getString("alamat_agunan"));
                jRequestData.put("kelurahan", agunan.getDetail().getString("kelurahan"));
                jRequestData.put("kecamatan", agunan.getDetail().getString("kecamatan"));
                jRequestData.put("provinsi", agunan.getDetail().getString("provinsi"));
                jRequestData.put("kode_pos", agunan.getDetail().getString("kode_pos"));
                jRequestData.put("luas_tanah", agunan.getDetail().getString("luas_tanah"));
                jRequestData.put("keterangan", agunan.getDetail().getString("keterangan"));

                jRequestData.put("luas_bangunan", agunan.getDetail().getString("luas_bangunan"));
                jRequestData.put("harga_bangunan_permeter", agunan.getDetail().getString("harga_bangunan_permeter"));
                jRequestData.put("persentase_likuidasi_bangunan", agunan.getDetail().getString("persentase_likuidasi_bangunan"));
                jRequestData.put("harga_tanah_permeter", agunan.getDetail().getString("harga_tanah_permeter"));
                jRequestData.put("persentase_likuidasi_tanah", agunan.getDetail().getString("persentase_likuidasi_tanah"));
                jRequestData.put("nilai_pasar_wajar_tanah", agunan.getDetail().getString("nilai_pasar_wajar_tanah"));
                jRequestData.put("nilai_pasar_wajar_bangunan", agunan.getDetail().getString("nilai_pasar_wajar_bangunan"));
                // nilai_likuidasi_tanah is sent as the fixed text 0.0, and
                // nilai_likuidasi_bangunan carries the combined nilai_likuidasi from
                // calculateNilai.
                jRequestData.put("nilai_likuidasi_tanah", "0.0");
                jRequestData.put("nilai_likuidasi_bangunan", agunan.getDetail().getString("nilai_likuidasi"));

                jRequestData.put("id_agunan_las", agunan.getIdAgunanLas());

                // Location keys are added only when the object exists, is not the empty {} and has
                // the key. longlat_note is sent under desc.
                if (agunan.getLongLat() != null) {
                    if (!agunan.getLongLat().toString().equalsIgnoreCase("{}")) {
                        if (agunan.getLongLat().has("latitude")) {
                            jRequestData.put("latitude", agunan.getLongLat().getString("latitude"));
                        }

                        if (agunan.getLongLat().has("longitude")) {
                            jRequestData.put("longitude", agunan.getLongLat().getString("longitude"));
                        }

                        if (agunan.getLongLat().has("longlat_note")) {
                            jRequestData.put("desc", agunan.getLongLat().getString("longlat_note"));
                        }
                    }
                }

                JSONObject addInfo = new JSONObject();
                addInfo.put("id_lokal", localAgunanId);
                jRequestData.put("additional_content", addInfo);

                jData.put("requestData", jRequestData);


                String jsonData = jData.toString();
                String data = "request=" + URLEncoder.encode(jsonData, "UTF-8");

                publishProgress(6);
                Thread.sleep(100);

                // Create connection
                connection = (HttpURLConnection) myurl.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // URL encoding leaves only ASCII characters, so data.getBytes().length equals the
                // character count written by the PrintWriter and matches the fixed streaming
                // length.
                connection.setFixedLengthStreamingMode(data.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);

                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(data);
                out.close();

                publishProgress(10);
                Thread.sleep(100);

                String response = "";
                // An HTTP status of 400 or more makes getInputStream throw IOException, which the
                // catch below turns into -1.
                Scanner inStream = new Scanner(connection.getInputStream());

                publishProgress(11);
                Thread.sleep(100);

                // Lines are joined without separators before the JSON is parsed.
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());

                publishProgress(11);
                Thread.sleep(100);

                JSONObject responseJson = new JSONObject(response);
                if (responseJson.getString("responseCode").equals("00")) { //response sukses

                    result = 100;
                    message = "Kirim Data Agunan sukses.";

                } else {

                    // Code 403 gets a fixed failure message; other codes show the server's
                    // responseDesc.
                    if (responseJson.getString("responseCode").equals("403")) {
                        result = -1;
                        publishProgress(-1);
                        message = "Kirim Data Agunan gagal.";
                    } else {
                        result = -1;
                        publishProgress(-1);
                        message = responseJson.getString("responseDesc");
                    }
                }

            } catch (ProtocolException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                result = -1;
                message = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                result = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
            } catch (Exception e) {
                result = -1;
                publishProgress(-1);
                message = e.getLocalizedMessage();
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

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
        }

        /**
         * Success finishes the activity through the context passed in. Failure keeps the form open
         * so it can be submitted again.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result.equals(-1)) {

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Asks the Google static map service for a 640 by 480 image at zoom 18, centred on
     * latitudeValue and longitudeValue with a red marker there, and shows it through
     * LoadMapImageTask. The values are inserted into the query unencoded, so they must already be
     * plain decimal strings.
     */
    private void loadStaticMap() {
        new LoadMapImageTask().execute("https://maps.google.com/maps/api/staticmap?center="
                + latitudeValue + "," + longitudeValue
                + "&zoom=18&markers=size:large%7Ccolor:red%7C"
                + latitudeValue + "," + longitudeValue
                + "&path=color:0x0000FF80%7Cweight:5%7C"
                + latitudeValue + "," + longitudeValue
                + "&size=640x480&sensor=false");
    }

    private TextView longlatNoteView;
    private TextView latitudeView;
    private TextView longitudeView;
    private ImageView mapImageView;
    private ProgressBar loaderView;
    private Button tagLokasiButton;
    /**
     * Empty strings passed to LocationHelper, and written as long_source and lat_source in the
     * first history entry.
     */
    private String latitudeSource = "", longitudeSource = "";
    /**
     * Current coordinates as text. They are set from the views, the map result or the stored
     * record, and saved into longlatJson.
     */
    private String latitudeValue = "", longitudeValue = "";
    /**
     * JSON array text holding every position reading, grown by buildLocationJson. Empty means no
     * reading has been taken yet.
     */
    private String longlatNote = "";
    private String lastUpdate = "";
    /**
     * Location object saved with the record. In edit mode it is replaced by the stored one.
     */
    private JSONObject longlatJson = new JSONObject();

    /**
     * Downloads and decodes the map image off the main thread, with 15-second connect and read
     * timeouts. Any failure yields null, and setImageBitmap(null) then clears the map view.
     */
    public class LoadMapImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            String imageUrl = params[0];
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            InputStream input = null;

            try {
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();
                input = connection.getInputStream();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeStream(input, null, opts);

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

            mapImageView.setImageBitmap(bitmap);

            super.onPostExecute(bitmap);
        }
    }

    /**
     * Hands the coordinate views and source strings to a new LocationHelper without keeping a
     * reference. What it writes back into the views is up to that helper.
     */
    void requestLocation() {
        new LocationHelper(
                this, SurveyAgunanBangunanActivity.this, latitudeView, longitudeView,
                latitudeSource, longitudeSource
        );
    }

    /**
     * Appends one reading to the longlatNote history, stores the new JSON text in longlatNote and
     * returns it. Each element is an object with a single key holding lat_desc, long_desc and a
     * yyyy-MM-dd date; only the first element also has the two sources. The first call gives key
     * 0; on the next call the array has one element, so the new key is 2, then 3. If longlatNote
     * does not parse as a JSON array, the catch leaves the empty array and longlatNote becomes [].
     */
    String buildLocationJson() {
        JSONArray longLatArrayJson = new JSONArray();
        JSONObject longlatObjectList = new JSONObject();
        JSONObject longlatObject = new JSONObject();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        int scanNum = 0;
        try {
            // riwayat lokasi kosong: entri pertama (index 0) beserta sumber koordinat
            if (longlatNote.equalsIgnoreCase("")) {
                longlatObject.put("long_source", longitudeSource);
                longlatObject.put("lat_source", latitudeSource);
                longlatObject.put("lat_desc", latitudeView.getText().toString());
                longlatObject.put("long_desc", longitudeView.getText().toString());
                longlatObject.put("date", simpleDateFormat.format(calendar.getTimeInMillis()));
                scanNum = 0;
            } else { // riwayat lokasi sudah ada: index = jumlah entri + 1
                longLatArrayJson = new JSONArray(longlatNote);
                scanNum = longLatArrayJson.length() + 1;
                longlatObject.put("lat_desc", latitudeView.getText().toString());
                longlatObject.put("long_desc", longitudeView.getText().toString());
                longlatObject.put("date", simpleDateFormat.format(calendar.getTimeInMillis()));
            }

            longlatObjectList.put(String.valueOf(scanNum), longlatObject);
            longLatArrayJson.put(longlatObjectList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        longlatNote = longLatArrayJson.toString();
        return longlatNote;
    }


}
