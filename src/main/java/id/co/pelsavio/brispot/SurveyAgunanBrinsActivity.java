/*
 * Runs a form screen for one agunan record. It fills the bound views from the intent and the local
 * database, lets the user take up to five photos and tag a map location, and writes the form back
 * through DatabaseHelper. onCreate binds the views. loadIntentData then reads the extras, builds
 * the photo directory and, in edit mode, loads the stored record, and the setup methods attach the
 * click, page and text listeners. Photos travel from the camera app through onActivityResult into
 * photoDir, and refreshPhotos rebuilds the pager from that directory after each change.
 * Coordinates arrive as text in the latitude and longitude views, and watchers on those views
 * refresh the static map and the longlat_note history; saveAgunanData packs the fields, the detail
 * JSON and the location JSON into an Agunan and inserts or updates it.
 */
package id.co.pelsavio.brispot;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.adapter.PhotoPagerAdapter;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.RegionData;
import id.co.pelsavio.brispot.util.BusinessStartDateFragment;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ItemSearchDialog;
import id.co.pelsavio.brispot.util.LocationHelper;
import id.co.pelsavio.brispot.util.NetworkChecker;
import id.co.pelsavio.brispot.util.SpouseDateFragment;
import id.co.pelsavio.brispot.util.Streams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared across the listeners through fields. Form values are copied into the String
 * fields only in saveAgunanData. photoDir, photoFiles and photoAdapter track the photo directory,
 * and the location strings track the current fix. Everything runs on the main thread except the
 * static-map download in MapImageTask.
 */
public class SurveyAgunanBrinsActivity extends android.support.v7.app.AppCompatActivity {

    @Bind(R.id.id_agunan_las) EditText id_agunan_las;
    @Bind(R.id.tipe_agunan) EditText tipe_agunan;
    @Bind(R.id.bCapture) Button bfoto;
    @Bind(R.id.desk_agunan) EditText desk_agunan;
    @Bind(R.id.cbSesuai_KTP) CheckBox cbSesuai_KTP;
    @Bind(R.id.lokasi_agunan) EditText lokasi_agunan;
    @Bind(R.id.kode_pos) EditText kode_pos;
    @Bind(R.id.kode_dati2) EditText kode_dati2;
    @Bind(R.id.provinsi) EditText provinsi;
    @Bind(R.id.kabupaten) EditText kabupaten;
    @Bind(R.id.kelurahan) EditText kelurahan;
    @Bind(R.id.kecamatan) EditText kecamatan;
    @Bind(R.id.batas_utara) EditText batas_utara;
    @Bind(R.id.batas_timur) EditText batas_timur;
    @Bind(R.id.batas_barat) EditText batas_barat;
    @Bind(R.id.batas_selatan) EditText batas_selatan;
    @Bind(R.id.luas_tanah) EditText luas_tanah;
    @Bind(R.id.bentuk_tanah) EditText bentuk_tanah;
    @Bind(R.id.luas_bangunan) EditText luas_bangunan;
    @Bind(R.id.imb_nomor) EditText imb_nomor;
    @Bind(R.id.tgl_mulai_usaha) EditText imb_tanggal;
    @Bind(R.id.pilihan_bukti_kepimilikan) EditText bukti_kepemilikan;
    @Bind(R.id.tgl_pasangan) EditText tgl_bukti_kepemilikan;
    @Bind(R.id.atas_nama) EditText atas_nama;
    @Bind(R.id.jangka_waktu) EditText jangka_waktu;
    @Bind(R.id.cbYa_Apadapatdiperpanjang) CheckBox cbYa_Apadapatdiperpanjang;
    @Bind(R.id.cbTidak_Apadapatdiperpanjang) CheckBox cbTidak_Apadapatdiperpanjang;
    @Bind(R.id.cbYaRoda4) CheckBox cbYaRoda4;
    @Bind(R.id.cbTidakRoda4) CheckBox cbTidakRoda4;
    @Bind(R.id.peruntukan_agunan)
    EditText peruntukan_agunan;
    @Bind(R.id.nilai_pasar_wajar_tanah) EditText nilai_pasar_wajar_tanah;
    @Bind(R.id.nilai_pasar_wajar_bangunan) EditText nilai_pasar_wajar_bangunan;
    @Bind(R.id.total_nilai_tanah_dan_bangunan) EditText total_nilai_tanah_dan_bangunan;
    @Bind(R.id.jenis_pengikatan) EditText jenis_pengikatan;
    @Bind(R.id.nilai_pengikatan) EditText nilai_pengikatan;
    @Bind(R.id.cbYa_FlagAsuransi) CheckBox cbYa_FlagAsuransi;
    @Bind(R.id.cbTidak_FlagAsuransi) CheckBox cbTidak_FlagAsuransi;
    @Bind(R.id.nama_perusahaan_brins_nonbrins) EditText nama_perusahaan_brins_nonbrins;
    @Bind(R.id.dari_pusat_kota) EditText dari_pusat_kota;
    @Bind(R.id.cb_DalamLokasiPasar) CheckBox cb_DalamLokasiPasar;
    @Bind(R.id.nama_pasar) EditText nama_pasar;
    @Bind(R.id.kelas) EditText kelas;
    @Bind(R.id.kelas_deskripsi) EditText kelas_deskripsi;
    @Bind(R.id.okupasi_agunan) EditText okupasi_agunan;
    @Bind(R.id.cb_jenis_asuransi_kebakaran) CheckBox cb_jenis_asuransi_kebakaran;
    @Bind(R.id.cb_jenis_asuransi_gempa_bumi) CheckBox cb_jenis_asuransi_gempa_bumi;
    @Bind(R.id.cb_PerluasanAsuransiHuruHara) CheckBox cb_PerluasanAsuransiHuruHara;
    @Bind(R.id.cb_PerluasanAsuransiBanjir) CheckBox cb_PerluasanAsuransiBanjir;
    @Bind(R.id.status_agunan) EditText status_agunan;

    @Bind(R.id.simpan) Button simpan;

    @Bind(R.id.hapus) TextView btnHapus;

    @Bind(R.id.view_pager) ViewPager pager;
    @Bind(R.id.pos) TextView navigator ;

    /**
     * These stay empty unless the intent carries a non-empty id_host. saveAgunanData writes to the
     * database only while idHost is still empty.
     */
    String idHost = "";
    String productType = "";
    String customerNik = "";

    String idPrakarsa, idAgunan, action, kategoriAgunan;

    /**
     * tipeAgunan starts as "BRINS", but saveAgunanData overwrites it with the tipe_agunan field's
     * text before building the Agunan.
     */
    String tipeAgunan = "BRINS", deskAgunan, atasNama;
    String agunanId, idAgunanValue, statusAgunan, lokasiAgunan, kodePos, kodeDati2;
    String provinsiValue, kabupatenValue, kelurahanValue, kecamatanValue;
    String batasUtara, batasTimur, batasBarat,  batasSelatan;
    String luasTanah, bentukTanah, luasBangunan;
    String imbNomor, imbTanggal, buktiKepemilikan, tglBuktiKepemilikan;
    String jangkaWaktu, jawabanPerpanjangYa, jawabanPerpanjangTidak;
    String jawabanRoda4Ya, jawabanRoda4Tidak;
    String peruntukan, nilaiPasarTanah, nilaiPasarBangunan, totalNilai;
    String jenisPengikatan, nilaiPengikatan;
    String jawabanAsuransiYa, jawabanAsuransiTidak, namaPerusahaan;
    String dariPusatKota, dalamLokasiPasar, namaPasar;
    String prakarsaId;
    /**
     * Holds the record loaded in edit mode. It is replaced by the freshly built Agunan each time
     * saveAgunanData runs.
     */
    Agunan collateralData;
    /**
     * Loaded from DatabaseHelper for idPrakarsa. The cbSesuai_KTP listener copies its address into
     * the form when the box is checked.
     */
    PersonalData customerData;

    String kelasValue, kelasDeskripsiValue, okupasiValue, asuransiKebakaran, asuransiGempaBumi, perluasanHuruHara, perluasanBanjir;

    String photoFileName, appDataDir;
    /**
     * photoDir is filesDir/BRISpot/<idPrakarsa>/agunan/<idAgunan>/ and is set only when the intent
     * has extras. Every photo listing, save and delete goes through it.
     */
    File photoFile, photoDir;
    PhotoPagerAdapter photoAdapter;

    Date createdDate;

    /**
     * Points at the fixed file CameraContentDemo.jpeg in the public DCIM directory. capturePhoto
     * sets it, and onActivityResult reads the captured image from it and deletes the file after
     * copying.
     */
    private Uri photoUri;
    private Bitmap photoBitmap;
    /**
     * Latest listing of photoDir. It is null when the directory does not exist; setupPhotoButton
     * treats that as no photos yet, and refreshPhotos uses it to hide the delete control.
     */
    private File[] photoFiles;
    /**
     * Never assigned in this class, so it stays 0 and refreshPhotos always returns the pager to
     * the first page.
     */
    private int pagerIndex;
    private Button tagLocationButton;

    /**
     * One object for the life of the activity. Each save puts the same keys again, overwriting
     * earlier values rather than starting from an empty object.
     */
    JSONObject agunanJsonObject = new JSONObject();

    DatabaseHelper dbHelper;

    private String agunanTag = "Agunan2";
    /**
     * isValidFlag is only ever set to false by validateInput, so the save listener resets it to
     * true first. lastInvalidField remembers the last failing field in check order, so
     * validateInput can focus it.
     */
    boolean isValidFlag = true;
    View lastInvalidField = null;

    String photoPath = "";
    /**
     * Set after each camera result: true once the JPEG has been written, false when no bitmap
     * could be read from photoUri.
     */
    private Boolean photoSaved = false;
    private int photoCount = 0;
    private String[] photoNames = {};

    private String[] statusOptions = new String[] {
            "TERSEDIA",
            "INDENT"
    };

    private TextView latitudeView, longitudeView, longlatNoteView;
    private ImageView mapView;
    private NetworkChecker networkChecker;
    private ProgressBar loader;

    /**
     * latSource and longSource start empty; they are handed to LocationHelper and written into the
     * first longlat_note entry. latitude and longitude mirror the two coordinate views after each
     * watcher run. lastUpdate is saved as last_update.
     */
    private String latSource = "", longSource = "", latitude = "",
            longitude = "", longlatNote = "", lastUpdate = "";
    /**
     * In edit mode this is replaced by the stored long/lat object. Saving then keeps any other
     * keys that object had and overwrites only latitude, longitude, longlat_note and last_update.
     */
    JSONObject locationJson = new JSONObject();

    /**
     * OnCreate, called once to initialize the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_agunan_brins);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Agunan Brins");
        // Binding must come after setContentView, because the generated binder looks up every
        // @Bind view in the inflated layout and throws if one is missing.
        ButterKnife.bind(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        networkChecker = new NetworkChecker(this);
        createdDate = new Date();

        // These views have no @Bind field and are looked up by hand. They must be set before
        // loadIntentData, which writes coordinates into latitudeView and longitudeView and hides
        // the loader.
        latitudeView = (TextView) findViewById(R.id.vlatitude);
        longitudeView = (TextView) findViewById(R.id.vlongitude);
        longlatNoteView = (TextView) findViewById(R.id.longlat_override_note);
        mapView = (ImageView) findViewById(R.id.mapView);
        tagLocationButton = (Button) findViewById(R.id.tag_lokasi);
        loader = (ProgressBar) findViewById(R.id.loader);

        // Cleared before loadIntentData, so the photo button's limit check skips counting until
        // refreshPhotos has listed the directory.
        photoFiles = null;
        // Runs before the other setup calls. It sets photoDir, which refreshPhotos lists, and
        // idPrakarsa and idAgunan, which saving and the photo paths need.
        loadIntentData();

        // loadIntentData already refreshed once when extras were present, so this rebuilds the
        // pager a second time from the same directory.
        refreshPhotos();
        setupStartDatePicker();
        setupRegionPicker();
        setupProofDatePicker();
        setupSaveButton();

        setupPhotoButton();
        setupDeleteButton();

        // Opens MapsActivity with request code 222, but only when online. The chosen coordinates
        // come back through onActivityResult.
        tagLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (networkChecker.isNetworkConnected()){
                    Intent intent = new Intent(SurveyAgunanBrinsActivity.this,
                            MapsActivity.class);
                    startActivityForResult(intent, 222);
                } else {
                    Toast.makeText(SurveyAgunanBrinsActivity.this,
                            "Anda harus terkoneksi ke internet untuk mengubah lokasi.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // A second watcher on longitudeView, attached after loadIntentData, so it does not fire
        // for coordinates loaded in edit mode. From then on, every longitude change runs both this
        // watcher and the one from setupLongitudeWatcher.
        longitudeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                latitude = latitudeView.getText().toString();
                longitude = longitudeView.getText().toString();
                // Appends one entry to the longlat_note history per longitude change, so repeated
                // fixes grow the array that saveAgunanData stores.
                longlatNote = buildLocationJson();
                loader.setVisibility(View.GONE);

                // A new NetworkChecker is built on each change and replaces the field, so the
                // connectivity check reflects the moment of the change.
                networkChecker = new NetworkChecker(SurveyAgunanBrinsActivity.this);
                if(networkChecker.isNetworkConnected()){
                    loadStaticMap();
                }else{
                    Toast.makeText(SurveyAgunanBrinsActivity.this,
                            "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void setupSameAddressCheck(){
        // Checking the box copies seven address values from customerData into the form, and
        // unchecking blanks the same seven fields. When customerData is null, because no personal
        // data is stored for idPrakarsa, checking changes nothing.
        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(compoundButton.isChecked()){
                    if(customerData != null) {
                        lokasi_agunan.setText(customerData.getAlamat());
                        kode_pos.setText(customerData.getKodePos());
                        provinsi.setText(customerData.getProvinsi());
                        kabupaten.setText(customerData.getKabupaten());
                        kecamatan.setText(customerData.getKecamatan());
                        kelurahan.setText(customerData.getKelurahan());
                        kode_dati2.setText(customerData.getKodeDati2());
                    }
                }
                else {
                    // Clearing also wipes any values picked through the region dialog, not only
                    // values copied from customerData.
                    lokasi_agunan.setText("");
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
     * Reads the intent extras, sets up photo paths and listeners, then either fills the form from
     * the stored record ("edit") or starts a fresh location fix. Any other "action", or none,
     * starts a new record.
     */
    void loadIntentData() {
        dbHelper = new DatabaseHelper(this);
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            idPrakarsa = extras.getString("id_prakarsa");
            idAgunan = extras.getString("id_agunan");
            action = extras.getString("action");
            // Host fields are read only when id_host is present and non-empty. Otherwise idHost,
            // productType and customerNik keep their empty defaults, and saving goes to the local
            // database.
            if (extras.getString("id_host") != null && !extras.getString("id_host").equalsIgnoreCase("")) {
                idHost = extras.getString("id_host");
                productType = extras.getString("tp_prod");
                customerNik = extras.getString("nik");
            }
            kategoriAgunan = extras.getString("kategori_agunan");

            // photo paths
            appDataDir = getApplicationContext().getFilesDir().toString() + "/BRISpot";
            // A null idPrakarsa or idAgunan becomes the text null in this path, because string
            // concatenation prints null references that way.
            photoDir = new File(appDataDir + "/" + idPrakarsa + "/agunan/" + idAgunan + "/");

            // Loaded before setupSameAddressCheck, so the listener finds the personal data when
            // the checkbox is ticked.
            customerData = dbHelper.getPersonalData(idPrakarsa);
            refreshPhotos();
            setupPageListener();
            setupSameAddressCheck();
        }
        // Attached before edit data is loaded, so setting longitudeView below fires this watcher
        // and loads the map.
        setupLongitudeWatcher();
        // Comparing on the literal avoids a NullPointerException when no action extra was passed.
        // Such intents take the new-record branch.
        if ("edit".equalsIgnoreCase(action)){
            dbHelper = new DatabaseHelper(this);
            // A null result, meaning no stored row for idAgunan, leaves the form empty and skips
            // the location block, so requestLocation is not called in that case.
            collateralData = dbHelper.getAgunan(idAgunan);
            if(collateralData != null){
                // getString throws JSONException for any key missing from the detail. That jumps
                // to the catch and leaves every later field unfilled. saveAgunanData writes all
                // keys read with getString here.
                JSONObject detailJson = collateralData.getDetail();
                try {
                    id_agunan_las.setText(collateralData.getIdAgunanLas());
                    tipe_agunan.setText(collateralData.getTipeAgunan());
                    desk_agunan.setText(collateralData.getDeskripsi());
                    atas_nama.setText(collateralData.getAtasNama());
                    tgl_bukti_kepemilikan.setText(detailJson.getString("tgl_bukti_kepemilikan"));
                    bukti_kepemilikan.setText(detailJson.getString("status_bukti_kepemilikan"));
                    status_agunan.setText(detailJson.getString("status_agunan"));
                    batas_utara.setText(detailJson.getString("batas_utara"));
                    batas_timur.setText(detailJson.getString("batas_timur"));
                    batas_barat.setText(detailJson.getString("batas_barat"));
                    batas_selatan.setText(detailJson.getString("batas_selatan"));
                    luas_tanah.setText(detailJson.getString("luas_tanah"));
                    luas_bangunan.setText(detailJson.getString("luas_bangunan"));
                    nama_pasar.setText(detailJson.getString("nama_pasar"));
                    // A stored "1" checks the box and any other value unchecks it. saveAgunanData
                    // writes the box back under the same key as "1" or "0".
                    cb_DalamLokasiPasar.setChecked("1".equals(detailJson.getString("pasar")));
                    nama_perusahaan_brins_nonbrins.setText(detailJson.getString("nama_perusahaan_asuransi"));
                    jenis_pengikatan.setText(detailJson.getString("jenis_pengikatan"));
                    kelas.setText(detailJson.getString("kelas"));
                    okupasi_agunan.setText(detailJson.getString("objek_okupasi"));

                    // Region fields come from the region table, looked up by kode_dati2, rather
                    // than from the stored provinsi or kabupaten values. An empty code, or one the
                    // table does not return, leaves them as they were.
                    if(!detailJson.getString("kode_dati2").equalsIgnoreCase("")){
                        RegionData kecamatanData = dbHelper.getRegion(detailJson.getString("kode_dati2"));
                        if (kecamatanData != null) {
                            kode_pos.setText(kecamatanData.getKodePos());
                            provinsi.setText(kecamatanData.getProvinsi());
                            kabupaten.setText(kecamatanData.getKabupaten());
                            kode_dati2.setText(detailJson.getString("kode_dati2"));
                            kecamatan.setText(kecamatanData.getKecamatan());
                            kelurahan.setText(kecamatanData.getKelurahan());
                        }
                    }
                    // flag_pic is optional. Any non-empty value locks the identity and region
                    // fields and disables the save button. saveAgunanData never writes this key.
                    if(detailJson.has("flag_pic")){
                        if(!detailJson.getString("flag_pic").equalsIgnoreCase("")){
                            id_agunan_las.setEnabled(false);
                            tipe_agunan.setEnabled(false);
                            desk_agunan.setEnabled(false);
                            atas_nama.setEnabled(false);
                            kode_pos.setEnabled(false);
                            provinsi.setEnabled(false);
                            kabupaten.setEnabled(false);
                            kode_dati2.setEnabled(false);
                            kecamatan.setEnabled(false);
                            kelurahan.setEnabled(false);
                            cbSesuai_KTP.setEnabled(false);
                            simpan.setEnabled(false);
                        }
                    }

                    // Stored coordinates are used only when the long/lat object is non-null and
                    // its text is neither "{}" nor empty. Every other case falls back to
                    // requestLocation for a fresh fix.
                    if(collateralData.getLongLat() != null){
                        if(!collateralData.getLongLat().toString().equalsIgnoreCase("{}")){
                            if(!collateralData.getLongLat().toString().equalsIgnoreCase("")){
                                locationJson = collateralData.getLongLat();
                                // Latitude is set before longitude because the watcher reads both
                                // views when the longitude text changes.
                                latitudeView.setText(locationJson.getString("latitude"));
                                longitudeView.setText(locationJson.getString("longitude"));
                                // longlat_note is restored after the watcher has run, so the
                                // history stays as stored and the next longitude change in
                                // onCreate's watcher appends to it.
                                longlatNote = locationJson.getString("longlat_note");
                                loader.setVisibility(View.GONE);
                            } else {
                                requestLocation();
                            }
                        } else {
                            requestLocation();
                        }
                    } else {
                        requestLocation();
                    }

                } catch (JSONException e) {
                    Toast.makeText(this, "Kesalahan : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // New records, and any action other than edit, start empty and ask for a fresh
            // location fix.
            Toast.makeText(this, "Buat Baru", Toast.LENGTH_LONG).show();
            requestLocation();
        }
    }

    void setupRegionPicker() {
        // Tapping kode_pos opens ItemSearchDialog with all six region fields. The dialog receives
        // the EditTexts themselves rather than values, so the form fields are its output.
        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemSearchDialog dialog = new ItemSearchDialog(SurveyAgunanBrinsActivity.this, kode_pos, provinsi, kabupaten, kecamatan, kelurahan, kode_dati2);
                dialog.show();
            }
        });
    }


    /**
     * gets date information from user, displays a date picker
     */
    void setupProofDatePicker(){
        // Each tap shows a new SpouseDateFragment under the tag "date picker", the same tag the
        // start-date picker uses.
        tgl_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                SpouseDateFragment datePicker = new SpouseDateFragment();
                datePicker.show(fm, "date picker");
            }
        });
    }

    /**
     * gets date information from user, displays a date picker
     */
    void setupStartDatePicker(){
        // Each tap shows a new BusinessStartDateFragment. No reference to imb_tanggal is passed to
        // it here.
        imb_tanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                BusinessStartDateFragment startDatePicker = new BusinessStartDateFragment();
                startDatePicker.show(fm, "date picker");
            }
        });
    }

    void setupSaveButton() {
        // Runs validation and then saving. An exception from either, including ones outside the
        // JSON catch in saveAgunanData, ends in an error toast showing its message instead of
        // propagating.
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // validateInput only ever clears the flag, so it is set to true before each
                    // attempt. Without this, one failed attempt would block every later save.
                    isValidFlag = true;
                    validateInput();
                    // if isValid then save to device
                    if(isValidFlag){
                        saveAgunanData();
                    }
                } catch(Exception ex){
                    Toast.makeText(SurveyAgunanBrinsActivity.this,  "Error " + ex.getMessage().toString() , Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void setupPhotoButton(){
        // A capture is allowed while photoDir holds fewer than five files; with five or more the
        // tap only shows a toast. The listing is refreshed on each tap, and a null photoFiles, as
        // before the directory exists, skips the count.
        bfoto.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {

                if(photoFiles != null){
                    photoFiles = photoDir.listFiles();
                    if(photoFiles.length < 5){
                        capturePhoto();
                    }else{
                        Toast.makeText(SurveyAgunanBrinsActivity.this,
                                "Foto agunan brins tidak boleh lebih dari 5 buah",
                                Toast.LENGTH_LONG).show();
                    }
                }else{
                    capturePhoto();
                }
            }
        });
    }

    void setupDeleteButton(){
        // Asks for confirmation and then deletes the file shown on the current page. deletePhoto
        // already refreshes on success; refreshPhotos runs again here on both outcomes so the
        // pager matches the directory.
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SurveyAgunanBrinsActivity.this);

                builder.setCancelable(true);
                builder.setTitle("Hapus Foto Agunan");
                builder.setMessage("Anda yakin ingin menghapus foto ini?");
                builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pager's current page index is turned into a file by getPhotoAt. A
                        // null result means the directory could not be listed or is empty.
                        File f = getPhotoAt(pager.getCurrentItem());
                        if(f != null){
                            if(deletePhoto(f)){
                                refreshPhotos();
                                Toast.makeText(SurveyAgunanBrinsActivity.this,
                                        "Berhasil menghapus foto",
                                        Toast.LENGTH_LONG).show();
                            }else{
                                refreshPhotos();
                                Toast.makeText(SurveyAgunanBrinsActivity.this,
                                        "Gagal menghapus foto",
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SurveyAgunanBrinsActivity.this,
                                    "Gagal menghapus foto",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

                builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    void setupPageListener(){
        // Only page selection matters: each swipe redraws the dot row so the filled dot follows
        // the current page.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()       {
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

    /**
     * Maps a pager position to a file by listing photoDir again and taking the entry at that
     * position, so position n means the n-th file of the current listFiles result. It returns null
     * when the directory cannot be listed, is empty, or idPrakarsa is empty. A toast shows the
     * chosen path before returning.
     */
    File getPhotoAt(int location){
        File file = null;
        int i = 0;
        String[] names = new String[1];
        photoFiles = photoDir.listFiles();
        if(photoFiles != null) {
            if (!idPrakarsa.equalsIgnoreCase("") && photoFiles.length > 0) {
                names = new String[photoFiles.length];
                // Copies names in listing order; names has exactly one slot per file.
                for (File f : photoFiles) {
                    names[i] = f.getName(); i++;
                }
                file = new File(photoDir, names[location]);
            }
        }
        Toast.makeText(this,"Target File : " + photoDir + "/" + names[location], Toast.LENGTH_LONG).show();
        return file;
    }

    void refreshPhotos(){
        // Rebuilds the pager from scratch: it lists photoDir again, gives the new listing to a
        // fresh PhotoPagerAdapter and redraws the dots. A capture and a successful delete both
        // call it afterwards. It needs photoDir set and pager bound.
        photoAdapter = null;
        photoFiles = null;
        pager.destroyDrawingCache();
        photoFiles = photoDir.listFiles();
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoFiles, photoDir);
        pager.setAdapter(photoAdapter);
        // pagerIndex is always 0, so the pager returns to the first photo after each refresh.
        pager.setCurrentItem(pagerIndex);
        photoAdapter.notifyDataSetChanged();
        // Must follow setAdapter, because updatePageIndicator counts pages through photoAdapter.
        updatePageIndicator();

        // listFiles gives null when photoDir does not exist, so the delete control stays hidden
        // until the first saved photo creates the directory. An existing but empty directory still
        // shows it.
        if(photoFiles == null){
            btnHapus.setVisibility(View.GONE);
        } else {
            btnHapus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * launches activity to take camera photo
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void capturePhoto(){

        // On API 23 and later, camera permission is asked first with request code 101.
        // onRequestPermissionsResult acts only on code 102, so after granting, the user taps the
        // photo button again to open the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
            }
            else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                // Every capture targets the same fixed file, which onActivityResult deletes after
                // copying it into photoDir.
                photoUri = Uri.fromFile(new File(dir,"CameraContentDemo.jpeg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 101);
            }
        }else{
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            photoUri = Uri.fromFile(new File(dir,"CameraContentDemo.jpeg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        // The action-bar up arrow enabled in onCreate arrives as android.R.id.home and finishes
        // the activity. Other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void saveAgunanData() {
        DatabaseHelper db = new DatabaseHelper(this);
        long dbValue = 0;
        // A new record arrives without id_agunan, so idAgunan is null. It becomes the empty
        // string, so countAgunan and the Agunan constructor get a non-null id.
        if (idAgunan == null){
            idAgunan = "";
        }

        try {
            agunanId = idAgunan;
            prakarsaId = idPrakarsa;
            tipeAgunan = tipe_agunan.getText().toString();
            deskAgunan = desk_agunan.getText().toString();
            atasNama = atas_nama.getText().toString();
            idAgunanValue = id_agunan_las.getText().toString();
            statusAgunan = status_agunan.getText().toString();
            lokasiAgunan = lokasi_agunan.getText().toString();
            kodePos = kode_pos.getText().toString();
            kodeDati2 = kode_dati2.getText().toString();
            provinsiValue = provinsi.getText().toString();
            kabupatenValue = kabupaten.getText().toString();
            kecamatanValue = kecamatan.getText().toString();
            kelurahanValue = kelurahan.getText().toString();
            batasUtara = batas_utara.getText().toString();
            batasTimur = batas_timur.getText().toString();
            batasBarat = batas_barat.getText().toString();
            batasSelatan = batas_selatan.getText().toString();
            luasTanah = luas_tanah.getText().toString();
            bentukTanah = bentuk_tanah.getText().toString();
            luasBangunan = luas_bangunan.getText().toString();
            imbNomor = imb_nomor.getText().toString();
            imbTanggal = imb_tanggal.getText().toString();
            buktiKepemilikan = bukti_kepemilikan.getText().toString();
            tglBuktiKepemilikan = tgl_bukti_kepemilikan.getText().toString();
            jangkaWaktu = jangka_waktu.getText().toString();
            // Each checkbox becomes "1" when checked and "0" otherwise, the same encoding
            // loadIntentData expects for "pasar".
            jawabanPerpanjangYa = cbYa_Apadapatdiperpanjang.isChecked() ? "1" : "0";
            jawabanPerpanjangTidak = cbTidak_Apadapatdiperpanjang.isChecked() ? "1" : "0";
            jawabanRoda4Ya = cbYaRoda4.isChecked() ? "1" : "0";
            jawabanRoda4Tidak = cbTidakRoda4.isChecked() ? "1" : "0";
            peruntukan = peruntukan_agunan.getText().toString();
            nilaiPasarTanah = nilai_pasar_wajar_tanah.getText().toString();
            nilaiPasarBangunan = nilai_pasar_wajar_bangunan.getText().toString();
            totalNilai = total_nilai_tanah_dan_bangunan.getText().toString();
            jenisPengikatan = jenis_pengikatan.getText().toString();
            nilaiPengikatan = nilai_pengikatan.getText().toString();
            jawabanAsuransiYa = cbYa_FlagAsuransi.isChecked() ? "1" : "0";
            jawabanAsuransiTidak = cbTidak_FlagAsuransi.isChecked() ? "1" : "0";
            namaPerusahaan = nama_perusahaan_brins_nonbrins.getText().toString();
            dariPusatKota = dari_pusat_kota.getText().toString();
            dalamLokasiPasar = cb_DalamLokasiPasar.isChecked() ? "1" : "0";
            namaPasar = nama_pasar.getText().toString();
            kelasValue = kelas.getText().toString();
            kelasDeskripsiValue = kelas_deskripsi.getText().toString();
            okupasiValue = okupasi_agunan.getText().toString();
            asuransiKebakaran = cb_jenis_asuransi_kebakaran.isChecked() ? "1" : "0";
            asuransiGempaBumi = cb_jenis_asuransi_gempa_bumi.isChecked() ? "1" : "0";
            perluasanHuruHara = cb_PerluasanAsuransiHuruHara.isChecked() ? "1" : "0";
            perluasanBanjir = cb_PerluasanAsuransiBanjir.isChecked() ? "1" : "0";

            // Every key that loadIntentData reads with getString in edit mode is written here. A
            // record saved by this method therefore reloads without a missing-key JSONException.
            agunanJsonObject.put("kode_pos", kodePos);
            agunanJsonObject.put("kode_dati2", kodeDati2);
            agunanJsonObject.put("provinsi", provinsiValue);
            agunanJsonObject.put("kabupaten", kabupatenValue);
            agunanJsonObject.put("kecamatan", kecamatanValue);
            agunanJsonObject.put("kelurahan", kelurahanValue);
            agunanJsonObject.put("batas_utara", batasUtara);
            agunanJsonObject.put("batas_timur", batasTimur);
            agunanJsonObject.put("batas_barat", batasBarat);
            agunanJsonObject.put("batas_selatan", batasSelatan);
            agunanJsonObject.put("luas_tanah", luasTanah);
            agunanJsonObject.put("luas_bangunan", luasBangunan);
            agunanJsonObject.put("status_bukti_kepemilikan", buktiKepemilikan);
            agunanJsonObject.put("tgl_bukti_kepemilikan", tglBuktiKepemilikan);
            agunanJsonObject.put("status_agunan", statusAgunan);
            agunanJsonObject.put("pasar", dalamLokasiPasar);
            agunanJsonObject.put("nama_pasar", namaPasar);
            agunanJsonObject.put("nama_perusahaan_asuransi", namaPerusahaan);
            agunanJsonObject.put("jenis_pengikatan", jenisPengikatan);
            agunanJsonObject.put("kelas", kelasValue);
            agunanJsonObject.put("objek_okupasi", okupasiValue);

            // Coordinates come from the fields the longitude watchers fill, and longlat_note from
            // the history built by buildLocationJson.
            locationJson.put("latitude", latitude);
            locationJson.put("longitude", longitude);
            locationJson.put("longlat_note", longlatNote);
            locationJson.put("last_update", lastUpdate);

            // The Agunan receives the row id, prakarsa id, the typed id_agunan_las value, type,
            // owner name, description, the detail JSON and the location JSON, in that order.
            collateralData = new Agunan(agunanId, prakarsaId, idAgunanValue, tipeAgunan, atasNama, deskAgunan, agunanJsonObject, locationJson);

            // Only runs when no id_host came with the intent. Otherwise nothing is written and the
            // activity stays open.
            if (idHost.equalsIgnoreCase("")){
                int agunanCount = 0;
                // countAgunan decides between update and insert: a positive count for this id
                // updates the row, and zero inserts a new one.
                agunanCount = db.countAgunan(idAgunan);
                if(agunanCount > 0) {
                    dbValue = db.updateAgunan(collateralData);
                    // dbValue keeps 0 after an insert, so the toast's stat value shows only an
                    // update's result.
                    finish();
                } else {
                    db.insertAgunan(collateralData);
                    finish();
                }
                Toast.makeText(this, "Simpan Data Agunan" + " stat :" + dbValue, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Toast.makeText(this, "Exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void validateInput() {

        // Reset errors.
        tipe_agunan.setError(null);
        // Clears earlier error marks on these fields, so only the current failures show on them.
        desk_agunan.setError(null);
        atas_nama.setError(null);
        id_agunan_las.setError(null);
        kode_pos.setError(null);
        kode_dati2.setError(null);
        provinsi.setError(null);
        kabupaten.setError(null);
        kecamatan.setError(null);
        kelurahan.setError(null);

        if (TextUtils.isEmpty(tipe_agunan.getText().toString())) {
            tipe_agunan.setError("Tipe Agunan harus diisi");
            lastInvalidField = tipe_agunan;
            isValidFlag = false;
        }
        if (TextUtils.isEmpty(desk_agunan.getText().toString())) {
            desk_agunan.setError("Deskripsi Agunan harus diisi");
            lastInvalidField = desk_agunan;
            isValidFlag = false;
        }
        if (TextUtils.isEmpty(atas_nama.getText().toString())) {
            atas_nama.setError("Atas Nama harus diisi");
            lastInvalidField = atas_nama;
            isValidFlag = false;
        }
        if (TextUtils.isEmpty(lokasi_agunan.getText().toString())) {
            lokasi_agunan.setError("harus diisi");
            lastInvalidField = lokasi_agunan;
            isValidFlag = false;
        }
        if (TextUtils.isEmpty(kode_pos.getText().toString())) {
            kode_pos.setError("harus diisi");
            lastInvalidField = kode_pos;
            isValidFlag = false;
        }
        if (TextUtils.isEmpty(provinsi.getText().toString())) {
            provinsi.setError("harus diisi");
            lastInvalidField = provinsi;
            isValidFlag = false;
        }
        if (TextUtils.isEmpty(kabupaten.getText().toString())) {
            kabupaten.setError("Kabupaten harus diisi");
            lastInvalidField = kabupaten;
            isValidFlag = false;
        }
        if (TextUtils.isEmpty(kelurahan.getText().toString())) {
            kelurahan.setError("Kelurahan harus diisi");
            lastInvalidField = kelurahan;
            isValidFlag = false;
        }
        if (TextUtils.isEmpty(kecamatan.getText().toString())) {
            kecamatan.setError("Kecamatan harus diisi");
            lastInvalidField = kecamatan;
            isValidFlag = false;
        }
        // An empty kode_dati2 is flagged on kode_pos, the field that opens the region picker which
        // fills kode_dati2.
        if (TextUtils.isEmpty(kode_dati2.getText().toString())) {
            kode_pos.setError("Kode Dati2 harus diisi");
            lastInvalidField = kode_pos;
            isValidFlag = false;
        }

        // When the form is valid, this toast appears only if some view currently has focus.
        if(isValidFlag){
            if (getCurrentFocus() != null) {
                Toast.makeText(this, "Validasi input " + isValidFlag,Toast.LENGTH_LONG).show();
            }
        } else {
            // Focus goes to lastInvalidField, which is the last failure in check order. For
            // example, if both tipe_agunan and kelurahan are empty, focus lands on kelurahan.
            lastInvalidField.requestFocus();
        }
        // Shown after every validation, valid or not.
        Toast.makeText(this, "Boolean "  + isValidFlag,Toast.LENGTH_LONG).show();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            //check if takePhoto, get extra data photo returned from camera app
            long timeStamp;
            // 101 is the camera result and 222 the map result. Any exception in either branch is
            // printed, a failed camera result is also shown to the user, and the base class is
            // still called afterwards.
            switch(requestCode) {
                case 101:
                    // Any other result code, such as a cancelled capture, skips straight to the
                    // break and leaves the photo directory untouched.
                    if(resultCode == RESULT_OK){

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On API 23 and later, without storage permission the captured image
                            // is copied once the permission is granted.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                                // Code 102 makes onRequestPermissionsResult replay this branch
                                // with a null Intent. That is harmless because case 101 never
                                // reads data.
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            }
                            else {
                                // The full-size image is read back from the fixed file that the
                                // camera wrote to, not from the result Intent.
                                photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                                // bitmapSizeKb compresses the bitmap only to measure it, so this
                                // toast costs a full JPEG encode.
                                Toast.makeText(this,"ukuran File ori% : " + bitmapSizeKb(photoBitmap) , Toast.LENGTH_LONG).show();

                                if(photoBitmap != null){
                                    try {

                                        timeStamp = Calendar.getInstance().getTimeInMillis();

                                    /* scaled format 1280
                                    ukuran bitmap scaling*/
                                        int bitmapHeight = 1280;
                                        // Only images taller than 1280 px are shrunk, and the
                                        // aspect ratio is kept. For example, a 2400x3200 image
                                        // gives ratio 3200/1280 = 2.5 and becomes 960x1280.
                                        // Shorter images are saved at their original size.
                                        if(photoBitmap.getHeight() > bitmapHeight){
                                            double bitmapRatio = photoBitmap.getHeight()/(double) bitmapHeight;
                                            double bitmapDataWidth = photoBitmap.getWidth()/bitmapRatio;
                                            double bitmapDataHeight = photoBitmap.getHeight()/bitmapRatio;
                                            // The scaled copy is made from a second decode of the
                                            // same file, and it then replaces the bitmap held in
                                            // photoBitmap.
                                            Bitmap bMap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                                            // ukuran bitmap scaling
                                            photoBitmap = Bitmap.createScaledBitmap(bMap, (int) bitmapDataWidth, (int) bitmapDataHeight, false);
                                            Toast.makeText(this, "ukuran File 100% : " + bitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();

                                        }

                                        photoDir.mkdirs();
                                        // Names take the form <kategoriAgunan>-<milliseconds>.jpg,
                                        // for example A-1500000000000.jpg. A null kategoriAgunan
                                        // gives a name starting with null-.
                                        photoFileName = kategoriAgunan + "-" + Math.abs(timeStamp) + ".jpg";
                                        photoPath = photoDir +"/" +photoFileName;
                                        Toast.makeText(this,"File path : " + photoPath , Toast.LENGTH_LONG).show();
                                        photoFile = new File(photoDir, photoFileName);

                                        //delete
                                        if(photoFile.exists()){
                                            deletePhoto(photoFile);
                                        }

                                        FileOutputStream streamOut = new FileOutputStream(photoFile);
                                        //save file
                                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, streamOut);
                                        streamOut.flush();
                                        streamOut.close();
                                        // Removes the camera's temporary file, so the next capture
                                        // starts without it.
                                        new File(photoUri.getPath()).delete();

                                        photoSaved = true;

                                        photoBitmap.recycle();
                                        photoBitmap = null;

                                        // The UI thread pauses for one second before the pager is
                                        // rebuilt from the directory listing.
                                        Thread.sleep(1000);
                                        //update view pager
                                        refreshPhotos();


                                    }catch (Exception e){
                                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                else {
                                    photoSaved = false;
                                }
                            }
                        }
                        else{
                            // Below API 23 no runtime storage permission is requested. The steps
                            // match the API 23 branch: read, scale past 1280 px, write, delete the
                            // temporary file and refresh.
                            photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                            Toast.makeText(this,"ukuran File ori% : " + bitmapSizeKb(photoBitmap) , Toast.LENGTH_LONG).show();
                            if(photoBitmap != null){
                                try {

                                    timeStamp = Calendar.getInstance().getTimeInMillis();

                                    /* scaled format 1280
                                    ukuran bitmap scaling*/
                                    int bitmapHeight = 1280;
                                    // Same height limit and ratio as above. For example, 1800x2560
                                    // gives ratio 2.0 and becomes 900x1280.
                                    if(photoBitmap.getHeight() > bitmapHeight){
                                        double bitmapRatio = photoBitmap.getHeight()/(double) bitmapHeight;
                                        double bitmapDataWidth = photoBitmap.getWidth()/bitmapRatio;
                                        double bitmapDataHeight = photoBitmap.getHeight()/bitmapRatio;
                                        Bitmap bMap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                                        // ukuran bitmap scaling
                                        photoBitmap = Bitmap.createScaledBitmap(bMap, (int) bitmapDataWidth, (int) bitmapDataHeight, false);
                                        Toast.makeText(this, "ukuran File 100% : " + bitmapSizeKb(photoBitmap), Toast.LENGTH_LONG).show();

                                    }

                                    photoDir.mkdirs();
                                    photoFileName = kategoriAgunan + "-" + Math.abs(timeStamp) + ".jpg";
                                    photoPath = photoDir +"/" +photoFileName;
                                    Toast.makeText(this,"File path : " + photoPath , Toast.LENGTH_LONG).show();
                                    photoFile = new File(photoDir, photoFileName);

                                    //delete
                                    if(photoFile.exists()){
                                        deletePhoto(photoFile);
                                    }

                                    FileOutputStream streamOut = new FileOutputStream(photoFile);
                                    //save file
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, streamOut);
                                    streamOut.flush();
                                    streamOut.close();
                                    new File(photoUri.getPath()).delete();

                                    photoBitmap.recycle();
                                    photoBitmap = null;

                                    photoSaved = true;

                                    Thread.sleep(1000);
                                    //update view pager
                                    refreshPhotos();


                                }catch (Exception e){
                                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                            else {
                                photoSaved = false;
                            }
                        }
                    }
                    break;

                case 222:
                    // MapsActivity returns the chosen coordinates as strings in its extras.
                    // Setting longitudeView fires both longitude watchers, which also append to
                    // longlat_note and reload the map when online. loadStaticMap then requests the
                    // map once more.
                    if(resultCode == RESULT_OK){
                        latitude = data.getExtras().getString("latitude");
                        longitude = data.getExtras().getString("longitude");
                        data.getExtras().getString("lokasi_agunan");
                        // Latitude is set first because the watchers read both views when the
                        // longitude text changes.
                        latitudeView.setText(latitude);
                        longitudeView.setText(longitude);
                        loadStaticMap();

                        loader.setVisibility(View.GONE);
                    }
                    else{
                        // A cancelled or failed map screen keeps the current coordinates and only
                        // shows a hint toast.
                        Toast.makeText(this,
                                "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        } catch(Exception ex){
            ex.printStackTrace();
            if (requestCode == 101) Toast.makeText(this, "Gambar Gagal Disimpan", Toast.LENGTH_LONG).show();
        }

        // The base class call comes after the switch, so it runs on every path, including after a
        // caught exception.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request (code 102) is followed up. When granted, the camera-result
        // handling is run again with RESULT_OK and a null Intent, which works because photoUri
        // still names the captured file. A denied grant, or the camera request with code 101,
        // leads to no further action here.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(101, RESULT_OK, null);
        }
    }

    /**
     * deletes given photo
     * @param f the photo file
     * @return true if photo was deleted
     */
    private boolean deletePhoto(File f){
        // Any failure, whether a missing file or a refused delete, shows its own toast and returns
        // false. Success refreshes the pager before returning true, so callers that refresh again
        // rebuild it twice.
        boolean deleted = false;
        if (f.exists())
        {
            deleted = f.delete();
            if (deleted)
            {
                refreshPhotos();
            }
            else {
                Toast.makeText(this, "Gagal Menghapus foto.", Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, "Foto tidak ditemukan.", Toast.LENGTH_LONG).show();
        }

        return deleted;
    }

    long bitmapSizeKb(Bitmap bitmap){
        // Measures the size the bitmap would have as a quality-100 JPEG by compressing it into
        // memory. Integer division rounds down, so 250,000 bytes report as 244 KB and anything
        // under 1024 bytes reports as 0.
        long imageSize = 0L;

        //calculate how many kilobytes our image consists of

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        imageSize = bytes.toByteArray().length / 1024;

        return imageSize;
    }

    public void updatePageIndicator() {
        // Builds one symbol per page from two string resources: the full one at the pager's
        // current item and the empty one elsewhere, each followed by two spaces. With three photos
        // and page 1 selected, the text is empty, full, empty; with no photos the navigator is set
        // to an empty string.
        String indicators = "";

        for (int i=0; i < photoAdapter.getCount(); i++){
            if (i == pager.getCurrentItem()){
                indicators += getString(R.string.material_icon_point_full) + "  ";
            } else {
                indicators += getString(R.string.material_icon_point_empty) + "  ";
            }
        }

        navigator.setText(indicators);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a garbage collection after the base teardown. The VM may treat this
        // only as a hint.
        Runtime.getRuntime().gc();
    }

    private void loadStaticMap(){
        // prepare request uri
        String URL = "https://maps.google.com/maps/api/staticmap?center="
                + latitude + "," + longitude +"&zoom=18&markers=size:large%7Ccolor:red%7C"
                + latitude + "," + longitude +
                "&path=color:0x0000FF80%7Cweight:5%7C"
                + latitude + "," + longitude +
                "&size=640x480&sensor=false";
        new MapImageTask().execute(URL);
    }

    /**
     * Downloads the map image on a background thread and hands it to mapView on the main thread. A
     * failed download yields null, which clears the image shown.
     */
    public class MapImageTask extends AsyncTask<String, Void, Bitmap>{
        @Override
        protected Bitmap doInBackground(String... urls) {
            return downloadBitmap(urls);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected Bitmap downloadBitmap(String... urls) {
            Bitmap bitmap = null;
            HttpURLConnection httpConnection = null;
            InputStream inputStream = null;
            try {
                httpConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
                httpConnection.setDoInput(true);
                // A 15-second limit on both connecting and reading ends a stalled request with an
                // exception, which the catch below turns into a null result.
                httpConnection.setConnectTimeout(15000);
                httpConnection.setReadTimeout(15000);
                httpConnection.connect();
                inputStream = httpConnection.getInputStream();
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // decodeStream returns null when the received bytes are not a decodable image.
                bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, so the stream is closed and the connection
                // released before returning.
                Streams.closeQuietly(inputStream);
                if (httpConnection != null) httpConnection.disconnect();
            }

            return bitmap;
        }

        protected void showBitmap(Bitmap bitmap) {
            mapView.setImageBitmap(bitmap);
            super.onPostExecute(bitmap);
        }
    }

    void requestLocation(){
        // Hands the two coordinate views and the current source strings to a new LocationHelper.
        // The instance is not stored, and any coordinates it writes into longitudeView reach the
        // form through the longitude watchers.
        new LocationHelper(SurveyAgunanBrinsActivity.this,
                this, latitudeView, longitudeView, latSource, longSource);
    }

    // customize longlat_note in JSON format
    // as an example
    /**
     *  [
     *  0: {"long_source": "GPS", "lat_source": "GPS",
     *  "lat_desc": "-1.1231231", "long_desc": "111.11111",
     *  "date":"2016-11-02"},
     *  1: {"lat_desc": "-1.1231231", "long_desc": "111.11111",
     *  "date":"2016-11-02"}
     *  ]
     */

    String buildLocationJson(){
        // Builds the longlat_note history as a JSON array in which each element wraps one fix. The
        // fix records latitude, longitude and the day it was taken.
        JSONArray jsonArray = new JSONArray();
        JSONObject longlatNoteJson = new JSONObject();
        JSONObject longlatDetail = new JSONObject();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();

        try {
            //parse longlat_note of record
            // if longlat_note is empty, initialize it
            int longlatNoteLastIndex = 0;
            // With no history yet, the first entry records the sources and gets key 0. Otherwise
            // the stored array is parsed and the new key is its length plus one, so an array of
            // one entry gets key 2 next.
            if(longlatNote.equalsIgnoreCase("")){
                longlatDetail.put("long_source", longSource);
                longlatDetail.put("lat_source", latSource);
            } else {
                // If longlatNote is not valid JSON array text, this throws. jsonArray then stays
                // the empty array created above, and longlatNote becomes [].
                jsonArray = new JSONArray(longlatNote);
                longlatNoteLastIndex = jsonArray.length()+1;
            }
            // Coordinates are read from the views rather than from the latitude and longitude
            // fields; the calling watcher has just copied the same text into both.
            longlatDetail.put("lat_desc", latitudeView.getText().toString());
            longlatDetail.put("long_desc", longitudeView.getText().toString());
            // The date is formatted as yyyy-MM-dd from the current time, so several fixes on one
            // day share the same date value.
            longlatDetail.put("date", formatter.format(now.getTimeInMillis()));

            // Each array element is an object with a single key wrapping one detail object.
            longlatNoteJson.put(String.valueOf(longlatNoteLastIndex), longlatDetail);
            jsonArray.put(longlatNoteJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is stored as well as returned. The onCreate watcher also assigns the return
        // value to the same field.
        longlatNote = jsonArray.toString();
        return longlatNote;
    }

    // reloads the map whenever the longitude changes
    void setupLongitudeWatcher(){
        // Unlike the watcher added in onCreate, this one leaves longlatNote alone. It only copies
        // both coordinates into the fields used by loadStaticMap and saveAgunanData.
        longitudeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                latitude = latitudeView.getText().toString();
                longitude = longitudeView.getText().toString();
                // The loader is hidden as soon as any longitude text arrives, whether or not the
                // map download later succeeds.
                loader.setVisibility(View.GONE);

                // Connectivity is checked again on each change. When offline, only a toast is
                // shown and mapView keeps its previous image.
                networkChecker = new NetworkChecker(SurveyAgunanBrinsActivity.this);
                if(networkChecker.isNetworkConnected()){
                    loadStaticMap();
                }else{
                    Toast.makeText(SurveyAgunanBrinsActivity.this,
                            "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
