/*
 * Runs the survey form for one land-and-house collateral item. It fills the form from intent
 * extras and, in edit mode, from the locally stored record. Text watchers keep the derived values
 * in step: fair value per part, total fair value and liquidation value. Photos live in a
 * per-collateral folder under the app files directory, and coordinates come from a location
 * helper, a map picker and a fetched static map image. On save the form is validated and packed
 * into an Agunan holding a data JSON and a location JSON. With no host id the record is inserted
 * into or updated in the local database. With a host id, UploadPhotosTask runs first and, unless
 * it returns -1, chains SubmitAgunanTask, which posts the record and closes the screen on success.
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

public class SurveyAgunanTanahRumahTinggalActivity extends AppCompatActivity {
    /**
     * Read from the "id_prakarsa" extra; it is a path segment of every photo folder, the key for
     * the personal data lookup, and the refno sent to the server.
     */
    String idPrakarsa;
    /**
     * Read from the "id_agunan" extra; it names the photo sub folder and is the local database
     * key. saveData turns a null value into an empty string before using it.
     */
    String idAgunan;
    String refNo;
    String namaFileFoto;
    String folderAplikasi;
    /**
     * Only the value "edit", in any letter case, makes loadIntentData fill the form from the
     * database; any other value or none starts an empty record.
     */
    String action;

    /**
     * The fields from here down to idAgunanLasValue are snapshots of the form text taken by
     * saveData. Area, price and value fields have their grouping commas removed; percentages are
     * kept exactly as typed.
     */
    String idAgunanLokal;
    String statusBukti;
    String nomorSertifikat;
    String tglBukti;
    String alamatAgunan;
    String kelurahanValue;
    String kecamatanValue;
    String kabupatenValue;
    String provinsiValue;
    String kodePosValue;
    String kodeDati2Value;
    String luasTanahValue;
    /**
     * Holds the kode_dati2 of the stored record in edit mode; for a new record it stays an empty
     * string.
     */
    String kodeDati2Awal = "";
    String luasBangunanValue;
    String hargaTanahPermeterValue;
    String hargaBangunanPermeterValue;
    String persentaseLikuidasiTanahValue;
    String persentaseLikuidasiBangunanValue;
    String nilaiPasarWajarTanahValue;
    String nilaiPasarWajarBangunanValue;
    String nilaiPasarWajarValue;
    String nilaiLikuidasiValue;
    String keteranganValue;
    String statusAgunanValue;
    String idAgunanLasValue;
    /**
     * Starts as the fixed type name, but saveData overwrites it with whatever the type field holds
     * at save time.
     */
    String tipeAgunan = "TANAH RUMAH TINGGAL";
    String atasNama;
    String deskripsiAgunan;

    /**
     * Read from the "kategori_agunan" extra; every saved photo file name starts with this value
     * followed by a dash and a millisecond timestamp.
     */
    String kategoriAgunan;

    /**
     * These views are null until ButterKnife.bind runs in onCreate, so no setup method that
     * touches them may run before that call.
     */
    @Bind(R.id.tipe_agunan) EditText tipe_agunan;
    @Bind(R.id.atas_nama) EditText atas_nama;
    @Bind(R.id.deskripsi_agunan) EditText deskripsi_agunan;
    @Bind(R.id.status_bukti_kepemilikan) EditText status_bukti_kepemilikan;
    @Bind(R.id.nomor_sertifikat) EditText nomor_sertifikat;
    @Bind(R.id.tgl_pasangan) EditText tgl_bukti_kepemilikan;
    @Bind(R.id.alamat_agunan) EditText alamat_agunan;
    @Bind(R.id.kelurahan) EditText kelurahan;
    @Bind(R.id.kecamatan) EditText kecamatan;
    @Bind(R.id.kabupaten) EditText kabupaten;
    @Bind(R.id.provinsi) EditText provinsi;
    @Bind(R.id.kode_dati2) EditText kode_dati2;
    @Bind(R.id.kode_pos) EditText kode_pos;
    @Bind(R.id.luas_tanah) EditText luas_tanah;
    @Bind(R.id.luas_bangunan) EditText luas_bangunan;
    @Bind(R.id.harga_tanah_permeter) EditText harga_tanah_permeter;
    @Bind(R.id.harga_bangunan_permeter) EditText harga_bangunan_permeter;
    @Bind(R.id.persentase_nilai_likuidasi_tanah) EditText persentase_nilai_likuidasi_tanah;
    @Bind(R.id.persentase_nilai_likuidasi_bangunan) EditText persentase_nilai_likuidasi_bangunan;
    @Bind(R.id.npw_tanah) EditText npw_tanah;
    @Bind(R.id.npw_bangunan) EditText npw_bangunan;
    @Bind(R.id.nilai_pasar_wajar) EditText nilai_pasar_wajar;
    @Bind(R.id.nilai_likuidasi) EditText nilai_likuidasi;
    @Bind(R.id.keterangan) EditText keterangan;
    @Bind(R.id.status_agunan) EditText status_agunan;
    @Bind(R.id.id_agunan_las) EditText id_agunan_las;
    @Bind(R.id.cbSesuai_KTP) CheckBox cbSesuai_KTP;
    @Bind(R.id.simpan) Button simpan;
    @Bind(R.id.bCapture) Button bfoto;
    @Bind(R.id.hapus) TextView btnHapus;
    @Bind(R.id.pos) TextView navigator;
    @Bind(R.id.view_pager) ViewPager pager;

    private int pendingCount = 0;
    PhotoPagerAdapter photoAdapter;


    /**
     * Popup lists anchored under the status and ownership-proof fields; each is built once in its
     * setup method and reused for every tap.
     */
    private ListPopupWindow dropdownStatus;
    private ListPopupWindow dropdownBukti;

    private Bitmap bitmapFoto;
    /**
     * Target for the camera app's output. It always points to the same fixed file name in the
     * public DCIM folder, so each capture overwrites the previous temporary image.
     */
    private Uri uriFoto;

    DatabaseHelper database;
    Agunan agunan;
    /**
     * Last fair values computed by the area and price watchers, as area times price per square
     * metre.
     */
    Double nilaiPasarWajarTanah;
    Double nilaiPasarWajarBangunan;
    File fileFoto;
    /**
     * Folder holding this collateral's photos. It is only assigned when the intent carries extras,
     * and it may not exist on disk until the first photo is saved, because the photo handler calls
     * mkdirs.
     */
    File folderFoto;
    /**
     * Personal data loaded for idPrakarsa; the KTP checkbox copies its address fields into the
     * form, and nothing is copied when it is null.
     */
    PersonalData alamatData = null;

    /**
     * A single object reused across saves; each put overwrites the same key, so a second save
     * replaces values rather than adding new ones.
     */
    JSONObject jsonAgunan = new JSONObject();
    /**
     * Result flag and first-to-focus view written by validateForm and read by the save button
     * listener right after it.
     */
    boolean formValid = true;
    View focusView = null;
    String fotoPath = "";


    private Boolean fotoBerhasil = false;
    /**
     * refreshPhotoPager moves the pager to this index. Nothing here assigns it, so it keeps its
     * default of 0 and every refresh shows the first photo.
     */
    private int posisiFoto;
    /**
     * Latest result of listing folderFoto. It is null before the first listing and whenever
     * listFiles returns null, for example when the folder does not exist yet.
     */
    private File[] daftarFoto;

    /**
     * Choices for the ownership-proof popup; the entry at index 0 is the default set by
     * setDefaultBukti.
     */
    private String[] daftarBuktiKepemilikan = {"Sertifikat Hak Milik","Sertifikat Hak Guna Bangunan", "Sertifikat Hak Pakai", "Girik/Petok","Lainnya"};
    /**
     * Choices for the status popup; the entry at index 0 is the default set by setDefaultStatus.
     */
    private String[] daftarStatusAgunan = {"TERSEDIA","INDENT"};
    private String defaultTipeAgunan = "TANAH RUMAH TINGGAL";
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView longlatNoteView;
    private ImageView mapImageView;

    private ProgressBar loaderProgress;
    private Button tagLokasiButton;
    private SubmitAgunanTask submitTask;
    private UploadPhotosTask uploadTask;
    private NetworkChecker connectivity;

    /**
     * latSource and longSource are handed to LocationHelper and written only into the first
     * history entry. longlatNote holds the location history as JSON array text, rebuilt by
     * buildLocationJson.
     */
    private String latSource = "";
    private String longSource = "";
    private String latitudeValue = "";
    private String longitudeValue = "";
    private String longlatNote = "";

    private String lastUpdate = "";
    /**
     * Replaced by the stored location object in edit mode. saveData writes latitude, longitude,
     * longlat_note and last_update into it in place.
     */
    private JSONObject locationJson = new JSONObject();
    private FloatingActionButton copyButton;
    private FloatingActionButton refreshButton;

    /**
     * Set at creation and again in saveData; currentTimestamp formats it into the last_update
     * value.
     */
    Date tanggalSurvey;
    /**
     * idHost, tpProduk and nik are filled only when a non-empty "id_host" extra is present. A
     * non-empty idHost routes saving to the server upload instead of the local database.
     */
    String idHost = "";
    String tpProduk = "";
    String nik = "";


    /**
     * Builds the screen in a fixed order. Views are bound first. Defaults are written before
     * loadIntentData, so edit-mode values replace them. The location watcher is attached before
     * loadIntentData, so coordinates set while loading trigger the map. The number watchers are
     * attached only after loading, so the stored values shown in edit mode are not recalculated
     * until the user edits a field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_agunan_tanah_rumah_tinggal);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Agunan Tanah Rumah TInggal");
        ButterKnife.bind(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        connectivity = new NetworkChecker(this);

        tanggalSurvey = new Date();
        latitudeView = (TextView) findViewById(R.id.vlatitude);
        longitudeView = (TextView) findViewById(R.id.vlongitude);
        longlatNoteView = (TextView) findViewById(R.id.longlat_override_note);
        mapImageView = (ImageView) findViewById(R.id.mapView);
        tagLokasiButton = (Button) findViewById(R.id.tag_lokasi);
        loaderProgress = (ProgressBar) findViewById(R.id.loader);

        // Cleared so the photo button skips its count check until a listing has been made.
        daftarFoto = null;
        setDefaultBukti();
        setDefaultStatus();
        initLocationWatcher();
        // Must run before setupCopyButton and setupRefreshButton, because it is where both
        // floating buttons are looked up.
        loadIntentData();
        refreshPhotoPager();
        setupStatusDropdown();
        setupBuktiDropdown();

        // Runs after loadIntentData, so the type field shows the default type name even when an
        // edited record stored a different one.
        fillTipeAgunan();
        setupPostalCodeLookup();
        setupDatePicker();
        setupPhotoButton();
        setupDeletePhotoButton();
        setupLikuidasiTanahWatcher();
        setupLikuidasiBangunanWatcher();

        setupHargaTanahWatcher();
        setupHargaBangunanWatcher();

        setupLuasTanahWatcher();
        setupLuasBangunanWatcher();
        setupSaveButton();
        setupCopyButton();
        setupRefreshButton();

        // Opening the map picker needs a connection; its result comes back under request code 222,
        // which onActivityResult handles.
        tagLokasiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(connectivity.isNetworkConnected()){
                    Intent intent = new Intent(SurveyAgunanTanahRumahTinggalActivity.this,MapsActivity.class);
                    startActivityForResult(intent,222);
                }else{
                    Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"Anda harus terkoneksi ke internet untuk mengubah lokasi.",Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Only the longitude view is watched. Every place that sets coordinates writes latitude first
     * and longitude second, so one callback sees both new values. Each change rebuilds the history
     * note, hides the loader and, when online, fetches a new map image.
     */
    void initLocationWatcher(){
        longitudeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Copies both coordinates into the fields that loadStaticMap reads, then appends a
            // history entry. A fresh NetworkChecker is made on every call, so the connection state
            // is read at that moment.
            @Override
            public void afterTextChanged(Editable s) {
                latitudeValue = latitudeView.getText().toString();
                longitudeValue = longitudeView.getText().toString();
                longlatNote =  buildLocationJson();
                loaderProgress.setVisibility(View.GONE);
                connectivity = new NetworkChecker(SurveyAgunanTanahRumahTinggalActivity.this);
                if(connectivity.isNetworkConnected()){
                    loadStaticMap();
                }else{
                    Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"Gagal memuat peta lokasi. Anda tidak tersambung ke internet.",Toast.LENGTH_LONG).show();
                }

            }
        });
    }



    /**
     * Opens the folder copy dialog for the current prakarsa and collateral ids; it needs
     * copyButton to be found already.
     */
    void setupCopyButton(){
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogSalinFolderFoto(SurveyAgunanTanahRumahTinggalActivity.this,idPrakarsa,idAgunan).show();
            }
        });
    }

    /**
     * Rebuilds the pager from disk, which shows photos that were added to the folder outside this
     * screen.
     */
    void setupRefreshButton(){
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshPhotoPager();
            }
        });
    }

    /**
     * When checked, copies the seven address fields from alamatData, or does nothing if that data
     * is null. When unchecked, clears the same seven fields, including anything the user typed by
     * hand.
     */
    void setupKtpCheckbox(){
        cbSesuai_KTP.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,boolean isCheked){
                if(isCheked){
                    if(alamatData != null){
                        alamat_agunan.setText(alamatData.getAlamat());
                        kode_pos.setText(alamatData.getKodePos());
                        provinsi.setText(alamatData.getProvinsi());
                        kabupaten.setText(alamatData.getKabupaten());
                        kecamatan.setText(alamatData.getKecamatan());
                        kelurahan.setText(alamatData.getKelurahan());
                        kode_dati2.setText(alamatData.getKodeDati2());
                    }
                }else{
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
     * Reads the extras, derives the photo folder and loads personal data. In edit mode it fills
     * every field from the stored record; otherwise it starts a location fetch. Without extras,
     * folderFoto stays null, as do the pager listener and checkbox handler.
     */
    void loadIntentData(){


        copyButton = (FloatingActionButton) findViewById(R.id.action_copy);
        refreshButton = (FloatingActionButton) findViewById(R.id.refresh);
        Bundle extras = getIntent().getExtras();
        database = new DatabaseHelper(SurveyAgunanTanahRumahTinggalActivity.this);
        if(extras != null) {
            idPrakarsa = extras.getString("id_prakarsa");
            idAgunan = extras.getString("id_agunan");
            action = extras.getString("action");

            // The host-related extras are read only when "id_host" is present and non-empty;
            // otherwise idHost stays "" and saves go to the local database.
            if(extras.getString("id_host") != null && ! extras.getString("id_host").equalsIgnoreCase("")){
                idHost = extras.getString("id_host");
                tpProduk = extras.getString("tp_prod");
                nik = extras.getString("nik");
            }

            kategoriAgunan = extras.getString("kategori_agunan");

            // The photo folder path is the app files directory, a fixed app folder, idPrakarsa,
            // "agunan" and then idAgunan.
            folderAplikasi = getApplicationContext().getFilesDir().toString()+ "/BRISpot";
            folderFoto = new File(folderAplikasi + "/" + idPrakarsa + "/agunan/"+ idAgunan +"/");
            alamatData = database.getPersonalData(idPrakarsa);

            // Shows any photos already on disk before the rest of onCreate runs; onCreate then
            // refreshes the pager once more.
            refreshPhotoPager();
            setupPagerListener();
            setupKtpCheckbox();
        }

        // In "edit" mode the form is filled from the stored collateral; any other action, or none,
        // starts a new one.
        if("edit".equalsIgnoreCase(action)){
            // A null result means no stored record with this id; the form then stays empty and a
            // location fetch starts.
            agunan = database.getAgunan(idAgunan);
            if(agunan != null){
                try {
                    JSONObject agunanJson = new JSONObject();
                    agunanJson = agunan.getData();


                    id_agunan_las.setText(agunan.getIdAgunanLas());
                    tipe_agunan.setText(agunan.getTipeAgunan());
                    deskripsi_agunan.setText(agunan.getDeskripsiAgunan());
                    atas_nama.setText(agunan.getAtasNama());



                    // getString throws JSONException when a key is missing. The catch then reports
                    // the message and fetches a location, and fields filled before the missing key
                    // keep their values.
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

                    // formatNumber puts grouping commas back into the stored comma-free numbers,
                    // so a stored "12345" shows as "12,345".
                    luas_tanah.setText(formatNumber(agunanJson.getString("luas_tanah")));
                    luas_bangunan.setText(formatNumber(agunanJson.getString("luas_bangunan")));
                    harga_tanah_permeter.setText(formatNumber(agunanJson.getString("harga_tanah_permeter")));
                    harga_bangunan_permeter.setText(formatNumber(agunanJson.getString("harga_bangunan_permeter")));
                    persentase_nilai_likuidasi_tanah.setText(formatNumber(agunanJson.getString("persentase_likuidasi_tanah")));
                    persentase_nilai_likuidasi_bangunan.setText(formatNumber(agunanJson.getString("persentase_likuidasi_bangunan")));

                    npw_tanah.setText(formatNumber(agunanJson.getString("nilai_pasar_wajar_tanah")));
                    npw_bangunan.setText(formatNumber(agunanJson.getString("nilai_pasar_wajar_bangunan")));

                    nilai_pasar_wajar.setText(formatNumber(agunanJson.getString("nilai_pasar_wajar")));
                    nilai_likuidasi.setText(formatNumber(agunanJson.getString("nilai_likuidasi")));
                    keterangan.setText(agunanJson.getString("keterangan"));
                    status_agunan.setText(agunanJson.getString("status_agunan"));
                    // Copied into kodeDati2Awal so the code loaded with the record is kept apart
                    // from the field the user may change.
                    kodeDati2Awal = agunanJson.getString("kode_dati2");

                    // A non-empty flag_pic makes the record read-only: every field, the KTP
                    // checkbox and the save button are disabled. The photo buttons stay enabled.
                    if(agunanJson.has("flag_pic") && ! agunanJson.getString("flag_pic").equalsIgnoreCase("") ){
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

                    if(agunan.getLokasi() != null ){
                        locationJson = agunan.getLokasi();
                        // An empty stored latitude is treated as having no location, and a fresh
                        // fetch is started instead.
                        if(! locationJson.getString("latitude").equalsIgnoreCase("")) {

                            latitudeView.setText(locationJson.getString("latitude"));
                            // Setting the longitude fires the location watcher, which appends an
                            // entry to the empty history and loads the map from these coordinates.
                            longitudeView.setText(locationJson.getString("longitude"));
                            // Replaces the note built by the watcher just above with the stored
                            // history, so the stored history is kept unchanged and the extra entry
                            // is dropped.
                            longlatNote = locationJson.getString("longlat_note");
                            loaderProgress.setVisibility(View.GONE);
                        }else{
                            fetchLocation();
                        }
                    }else{
                        fetchLocation();
                    }
                    Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"Edit",Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"Kesalahan : "+e.getMessage(),Toast.LENGTH_LONG).show();
                    fetchLocation();
                }
            }else{
                fetchLocation();
            }
        }else{
            fetchLocation();
            Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"Buat Baru",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the date dialog fragment when the ownership-proof date field is tapped.
     */
    void setupDatePicker(){
        tgl_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager datePicker = getSupportFragmentManager();
                SpouseDateFragment dialog = new SpouseDateFragment();
                dialog.show(datePicker, "date picker");
            }
        });
    }


    /**
     * Blocks the camera once the folder already holds five or more files. When daftarFoto is null
     * the camera opens without counting.
     */
    void setupPhotoButton(){
        bfoto.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if(daftarFoto != null){
                    // The folder is listed again on each tap, so photos saved or deleted since the
                    // last refresh are counted.
                    daftarFoto = folderFoto.listFiles();
                    if(daftarFoto.length < 5){
                        openCamera();
                    }else{
                        Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"Foto agunan kendaraan tidak boleh lebih dari 5 buah",Toast.LENGTH_LONG).show();
                    }
                }else{
                    openCamera();
                }
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the file at the pager's current position. deletePhoto
     * already refreshes the pager on success, and both outcomes refresh again here so the pager
     * matches the folder.
     */
    void setupDeletePhotoButton(){
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SurveyAgunanTanahRumahTinggalActivity.this);
                builder.setCancelable(true);
                builder.setTitle("Hapus Foto Agunan");
                builder.setMessage("Anda yakin ingin menghapus foto ini?");
                builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        File fileHapus = getPhotoFile(pager.getCurrentItem());
                        if(fileHapus != null) {
                            boolean hapus = deletePhoto(fileHapus);
                            if (hapus) {
                                refreshPhotoPager();
                                Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"Berhasil menghapus foto",Toast.LENGTH_LONG).show();
                            } else {
                                refreshPhotoPager();
                                Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"Gagal menghapus foto",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"Gagal menghapus foto",Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Keeps the dot indicator in step whenever the user swipes to another photo.
     */
    void setupPagerListener(){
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

    /**
     * Builds the status popup with a fixed height of 200 pixels; modal mode makes an outside tap
     * close it.
     */
    void setupStatusDropdown(){
        dropdownStatus = new ListPopupWindow(this);
        dropdownStatus.setAdapter(new ArrayAdapter<String>(this, R.layout.lsit_item, daftarStatusAgunan));
        dropdownStatus.setAnchorView(status_agunan);
        dropdownStatus.setWidth(ListPopupWindow.WRAP_CONTENT);
        dropdownStatus.setHeight(200);
        dropdownStatus.setModal(true);

        dropdownStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same array the adapter shows, so the field gets
                // exactly the chosen label.
                status_agunan.setText(daftarStatusAgunan[position]);
                dropdownStatus.dismiss();
            }
        });

        status_agunan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dropdownStatus.show();
            }
        });
    }

    /**
     * Same pattern as the status popup but 500 pixels tall, as this list has five entries.
     */
    void setupBuktiDropdown(){
        dropdownBukti = new ListPopupWindow(this);
        dropdownBukti.setAdapter(new ArrayAdapter<String>(this, R.layout.lsit_item, daftarBuktiKepemilikan));
        dropdownBukti.setAnchorView(status_bukti_kepemilikan);
        dropdownBukti.setWidth(ListPopupWindow.WRAP_CONTENT);
        dropdownBukti.setHeight(500);
        dropdownBukti.setModal(true);

        dropdownBukti.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                status_bukti_kepemilikan.setText(daftarBuktiKepemilikan[position]);
                dropdownBukti.dismiss();
            }
        });

        status_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dropdownBukti.show();
            }
        });
    }

    void fillTipeAgunan(){
        tipe_agunan.setText(defaultTipeAgunan);
    }

    /**
     * Hands the postal code and the five region fields to the search dialog. validateForm reports
     * an empty kode_dati2 on the postal code field, which points the user back to this dialog.
     */
    void setupPostalCodeLookup(){
        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemSearchDialog dialog = new ItemSearchDialog(SurveyAgunanTanahRumahTinggalActivity.this,kode_pos,provinsi,kabupaten,kecamatan,kelurahan,kode_dati2);
                Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"kode "+kode_dati2.getText().toString(),Toast.LENGTH_LONG).show();
                dialog.show();
            }
        });
    }

    /**
     * Resets the flag, runs validateForm and saves only when every check passed. Any exception
     * thrown on the way is shown as a toast.
     */
    void setupSaveButton(){
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    formValid = true;
                    validateForm();
                    if(formValid == true){
                        saveData();
                    }
                }catch (Exception e){
                    Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"Error " +e.getMessage().toString(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void setDefaultBukti(){
        status_bukti_kepemilikan.setText(daftarBuktiKepemilikan[0]);
    }

    void setDefaultStatus(){
        status_agunan.setText(daftarStatusAgunan[0]);
    }

    /**
     * Reformats the land area with grouping commas and recomputes the land fair value and the
     * totals. Example: typing "1500" while the price holds "200,000" shows "1,500" and sets
     * npw_tanah to 300,000,000.
     */
    void setupLuasTanahWatcher(){
        luas_tanah.addTextChangedListener(new TextWatcher() {
            String formatted = "";
            boolean skipNext = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone decimal point cannot be parsed, so it is left alone until more digits
                // follow.
                if (s.toString().equals(".")) return;

                Double luas = 0.0;
                Double harga = 0.0;

                // the setText below fires this listener again; that call is ignored
                if(skipNext) {
                    skipNext = false;
                }
                else {
                    // Set before this pass's own setText, so the nested callback that setText
                    // fires is the one skipped.
                    skipNext = true;

                    if(! luas_tanah.getText().toString().equalsIgnoreCase("")){
                        // Grouping commas are removed before parsing. Text with any other
                        // non-numeric character makes parseDouble throw NumberFormatException out
                        // of the listener.
                        luas = Double.parseDouble(luas_tanah.getText().toString().replace(",", ""));
                    }

                    if(! harga_tanah_permeter.getText().toString().equalsIgnoreCase("") && !harga_tanah_permeter.getText().toString().equals(".")) {
                        harga = Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",", ""));
                    }

                    // Text that holds a decimal point is left as typed, so decimals can be
                    // entered.
                    if(luas_tanah.getText().toString().contains(".")){
                        // No setText happens on this path, so the flag is cleared at once;
                        // otherwise the user's next keystroke would be skipped.
                        skipNext = false;
                    }else{
                        // The English number format groups by thousands and keeps at most three
                        // decimals, for example 12345.0 becomes "12,345".
                        formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(luas);
                        luas_tanah.setText(formatted);
                        // After the text is replaced, the cursor goes to the end so typing
                        // continues after the last digit.
                        luas_tanah.setSelection(formatted.length());
                    }

                    // An empty price gives a land fair value of 0; otherwise it is area times
                    // price, for example 1,500 × 200,000 = 300,000,000.
                    if(! harga_tanah_permeter.getText().toString().equalsIgnoreCase("")) {
                        nilaiPasarWajarTanah = luas * harga;
                    }else{
                        nilaiPasarWajarTanah = 0.0;
                    }
                    npw_tanah.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasarWajarTanah));

                    // Totals are recomputed from the text now in the fair value fields, so they
                    // include the value just written.
                    calculateNilai(npw_tanah, npw_bangunan,persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Same flow as the land area watcher, for building area times building price. The product is
     * always computed, and an empty price simply leaves harga at 0.0, giving 0.
     */
    void setupLuasBangunanWatcher(){
        luas_bangunan.addTextChangedListener(new TextWatcher() {
            String formatted = "";
            boolean skipNext = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;

                Double luas = 0.0;
                Double harga = 0.0;

                // the setText below fires this listener again; that call is ignored
                if(skipNext) {
                    skipNext = false;
                }
                else {
                    skipNext = true;

                    if(! luas_bangunan.getText().toString().equalsIgnoreCase("")){
                        luas = Double.parseDouble(luas_bangunan.getText().toString().replace(",", ""));
                    }

                    if(! harga_bangunan_permeter.getText().toString().equalsIgnoreCase("") && !harga_bangunan_permeter.getText().toString().equals(".")) {
                        harga = Double.parseDouble(harga_bangunan_permeter.getText().toString().replace(",", ""));
                    }

                    if(luas_bangunan.getText().toString().contains(".")){
                        skipNext = false;
                    }else{
                        formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(luas);
                        luas_bangunan.setText(formatted);
                        luas_bangunan.setSelection(formatted.length());
                    }

                    // Example: 120 square metres at 3,000,000 per metre gives 360,000,000 in
                    // npw_bangunan.
                    nilaiPasarWajarBangunan = harga * luas;
                    npw_bangunan.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasarWajarBangunan));

                    calculateNilai(npw_tanah, npw_bangunan,persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Same flow as the land area watcher with roles swapped: the field being formatted is the land
     * price, and the area is read from the other field.
     */
    void setupHargaTanahWatcher(){
        harga_tanah_permeter.addTextChangedListener(new TextWatcher() {
            String formatted = "";
            boolean skipNext = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;

                Double luas = 0.0;
                Double harga = 0.0;

                // the setText below fires this listener again; that call is ignored
                if(skipNext) {
                    skipNext = false;
                }
                else {
                    skipNext = true;

                    // The other field may hold just a decimal point while the user is still typing
                    // it, so that text is treated as 0.
                    if(! luas_tanah.getText().toString().equalsIgnoreCase("") && !luas_tanah.getText().toString().equals(".")){
                        luas = Double.parseDouble(luas_tanah.getText().toString().replace(",", ""));
                    }

                    if(! harga_tanah_permeter.getText().toString().equalsIgnoreCase("")) {
                        harga = Double.parseDouble(harga_tanah_permeter.getText().toString().replace(",", ""));
                    }

                    if(harga_tanah_permeter.getText().toString().contains(".")){
                        skipNext = false;
                    }else{
                        formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(harga);
                        harga_tanah_permeter.setText(formatted);
                        harga_tanah_permeter.setSelection(formatted.length());
                    }

                    if(! harga_tanah_permeter.getText().toString().equalsIgnoreCase("")) {
                        nilaiPasarWajarTanah = luas * harga;
                    }else{
                        nilaiPasarWajarTanah = 0.0;
                    }
                    npw_tanah.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasarWajarTanah));

                    calculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan );
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Same flow as the land price watcher, for the building price paired with the building area.
     */
    void setupHargaBangunanWatcher(){
        harga_bangunan_permeter.addTextChangedListener(new TextWatcher() {
            String formatted = "";
            boolean skipNext = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;

                Double luas = 0.0;
                Double harga = 0.0;

                // the setText below fires this listener again; that call is ignored
                if(skipNext) {
                    skipNext = false;
                }
                else {
                    skipNext = true;

                    if(! harga_bangunan_permeter.getText().toString().equalsIgnoreCase("")){
                        harga = Double.parseDouble(harga_bangunan_permeter.getText().toString().replace(",", ""));
                    }

                    if(! luas_bangunan.getText().toString().equalsIgnoreCase("") && !luas_bangunan.getText().toString().equals(".")) {
                        luas = Double.parseDouble(luas_bangunan.getText().toString().replace(",", ""));
                    }

                    if(harga_bangunan_permeter.getText().toString().contains(".")){
                        skipNext = false;
                    }else{
                        formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(harga);
                        harga_bangunan_permeter.setText(formatted);
                        harga_bangunan_permeter.setSelection(formatted.length());
                    }

                    nilaiPasarWajarBangunan = harga * luas ;
                    npw_bangunan.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiPasarWajarBangunan));

                    calculateNilai(npw_tanah, npw_bangunan, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan );

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Installs a NumericRangeFilter with bounds "0" and "90" on every change. The filter is set
     * from the first change onward, so the first character is not affected by it. Then the totals
     * are recomputed.
     */
    void setupLikuidasiTanahWatcher(){
        persentase_nilai_likuidasi_tanah.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;
                persentase_nilai_likuidasi_tanah.setFilters(new InputFilter[]{ new NumericRangeFilter("0","90") });
                calculateNilai(npw_tanah, npw_bangunan,persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Same as the land percentage watcher, with bounds "0" and "80" for the building percentage.
     */
    void setupLikuidasiBangunanWatcher(){
        persentase_nilai_likuidasi_bangunan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(".")) return;
                persentase_nilai_likuidasi_bangunan.setFilters(new InputFilter[]{ new NumericRangeFilter("0","80") });
                calculateNilai(npw_tanah, npw_bangunan,persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Recomputes the total fair value and the liquidation value from the text of the four given
     * fields, treating empty fields as 0 and removing grouping commas. Example: land 300,000,000
     * at 70 and building 360,000,000 at 60 give 210,000,000 + 216,000,000 = 426,000,000
     * liquidation and a fair value total of 660,000,000.
     */
    void calculateNilai(EditText npwTanah, EditText npwBangunan,EditText likuiTanah, EditText likuiBangunan ){
        Double npwTanahValue = 0.0;
        Double npwBangunanValue = 0.0;
        Double likuiTanahValue = 0.0;
        Double likuiBangunanValue = 0.0;
        Double nilaiLikuidasi = 0.0;

        if(! npwTanah.getText().toString().equalsIgnoreCase("") ){
            npwTanahValue = Double.parseDouble(npwTanah.getText().toString().replace(",", ""));
        }
        if(! npwBangunan.getText().toString().equalsIgnoreCase("") ){
            npwBangunanValue = Double.parseDouble(npwBangunan.getText().toString().replace(",", ""));
        }
        if(! likuiTanah.getText().toString().equalsIgnoreCase("") ){
            likuiTanahValue = Double.parseDouble(likuiTanah.getText().toString().replace(",", ""));
        }
        if(! likuiBangunan.getText().toString().equalsIgnoreCase("") ){
            likuiBangunanValue = Double.parseDouble(likuiBangunan.getText().toString().replace(",", ""));
        }

        // The percentages are whole-number percents, so each part is divided by 100 before the two
        // parts are added.
        nilaiLikuidasi = (npwTanahValue * likuiTanahValue / 100) + (likuiBangunanValue * npwBangunanValue / 100);
        nilai_pasar_wajar.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(npwTanahValue+npwBangunanValue));
        nilai_likuidasi.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(nilaiLikuidasi));

    }


    /**
     * Formats a stored number with grouping commas; an empty string becomes "0". Text that does
     * not parse as a number throws NumberFormatException to the caller.
     */
    String formatNumber(String inputString){

        String formatted = "";

        if(! inputString.equalsIgnoreCase("")){
            formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble(inputString.replace(",", "")));
        }else{
            formatted = NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble("0.0"));
        }

        return formatted;
    }

    /**
     * Lists the folder again and returns the file at the given position; the pager adapter was
     * built from a listing of the same folder. Returns null when the folder cannot be listed, is
     * empty, or idPrakarsa is empty.
     */
    File getPhotoFile(int position){

        File foto = null;
        String []fileName = new String[1];
        daftarFoto = folderFoto.listFiles();

        if(daftarFoto != null && ! idPrakarsa.equalsIgnoreCase("") ){
            if(daftarFoto.length > 0) {
                // The names are collected in listing order, so position 2 maps to the third file
                // the listing returned.
                fileName = new String[daftarFoto.length];
                int idx = 0;
                for (File f : daftarFoto) {
                    fileName[idx] = f.getName();
                    idx++;
                }
                foto = new File(folderFoto, fileName[position]);
            }
        }
        Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"Target File : "+folderFoto+"/"+ fileName[position],Toast.LENGTH_LONG).show();
        return foto;
    }

    /**
     * Drops the old adapter and builds a new one from a fresh listing, then restores the page
     * position and indicator. The delete button is shown only when there is at least one photo.
     */
    public void refreshPhotoPager(){

        photoAdapter = null;
        daftarFoto = null;
        pager.destroyDrawingCache();
        daftarFoto = folderFoto.listFiles();
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager(),daftarFoto,folderFoto);
        pager.setAdapter(photoAdapter);
        // Moves to posisiFoto, which is 0, so after every refresh the first photo is shown.
        pager.setCurrentItem(posisiFoto);
        photoAdapter.notifyDataSetChanged();
        updatePageIndicator();
        if(daftarFoto == null || daftarFoto.length == 0) {
            btnHapus.setVisibility(View.GONE);
        }else{
            btnHapus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Launches the camera with the fixed DCIM output Uri under request code 101. On API 23 and up,
     * a missing camera permission is requested instead. That request's result is not acted on, so
     * the user taps the photo button again after granting it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void openCamera(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            uriFoto = Uri.fromFile(new File(file,"CameraContentDemo.jpeg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFoto);
            startActivityForResult(intent, 101);
        }else{
            if(checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{
                        android.Manifest.permission.CAMERA
                }, 101);
            }else{
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                uriFoto = Uri.fromFile(new File(file,"CameraContentDemo.jpeg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFoto);
                startActivityForResult(intent, 101);
            }
        }
    }

    /**
     * The action bar's up arrow closes the form without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears old errors, then checks every field for emptiness in screen order. Each failure
     * overwrites focusView, so focus goes to the last failing field in this order. A missing
     * kode_dati2 is reported on the postal code field, and an empty postal code then replaces that
     * message with its own.
     */
    private void validateForm(){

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

        formValid = true;
        focusView = null;

        if(TextUtils.isEmpty(tipe_agunan.getText().toString())){
            tipe_agunan.setError("Tipe Agunan harus diisi");
            focusView = tipe_agunan;
            formValid = false;
        }

        if(TextUtils.isEmpty(atas_nama.getText().toString())){
            atas_nama.setError("Atas Nama harus diisi");
            focusView = atas_nama;
            formValid = false;
        }

        if(TextUtils.isEmpty(deskripsi_agunan.getText().toString())){
            deskripsi_agunan.setError("Deskripsi Agunan harus diisi");
            focusView = deskripsi_agunan;
            formValid = false;
        }
        if(TextUtils.isEmpty(status_bukti_kepemilikan.getText().toString())){
            status_bukti_kepemilikan.setError("Status Bukti Kepemilikan harus diisi");
            focusView = status_bukti_kepemilikan;
            formValid = false;
        }

        if(TextUtils.isEmpty(nomor_sertifikat.getText().toString())){
            nomor_sertifikat.setError("Nomor Sertifikat harus diisi");
            focusView = nomor_sertifikat;
            formValid = false;
        }

        if(TextUtils.isEmpty(tgl_bukti_kepemilikan.getText().toString())){
            tgl_bukti_kepemilikan.setError("Bukti Kepemilikan harus diisi");
            focusView = tgl_bukti_kepemilikan;
            formValid = false;
        }

        if(TextUtils.isEmpty(alamat_agunan.getText().toString())){
            alamat_agunan.setError("Alamat Agunan harus diisi");
            focusView = alamat_agunan;
            formValid = false;
        }

        if(TextUtils.isEmpty(kelurahan.getText().toString())){
            kelurahan.setError("Kelurahan harus diisi");
            focusView = kelurahan;
            formValid = false;
        }

        if(TextUtils.isEmpty(kecamatan.getText().toString())){
            kecamatan.setError("Kecamatan harus diisi");
            focusView = kecamatan;
            formValid = false;
        }

        if(TextUtils.isEmpty(kabupaten.getText().toString())){
            kabupaten.setError("Kabupaten harus diisi");
            focusView = kabupaten;
            formValid = false;
        }

        if(TextUtils.isEmpty(provinsi.getText().toString())){
            provinsi.setError("Provinsi harus diisi");
            focusView = provinsi;
            formValid = false;
        }

        if(TextUtils.isEmpty(kode_dati2.getText().toString())){
            // kode_dati2 has no error of its own; the postal code field gets the message so the
            // user goes back to the lookup dialog.
            kode_pos.setError("Harus memilih dari daftar kode POS");
            focusView = kode_pos;
            formValid = false;
        }

        if(TextUtils.isEmpty(kode_pos.getText().toString())){
            kode_pos.setError("Kode POS harus diisi");
            focusView = kode_pos;
            formValid = false;
        }

        if(TextUtils.isEmpty(luas_tanah.getText().toString())){
            luas_tanah.setError("Luas Tanah harus diisi");
            focusView = luas_tanah;
            formValid = false;
        }

        if(TextUtils.isEmpty(luas_bangunan.getText().toString())){
            luas_bangunan.setError("Tidak boleh kosong");
            focusView = luas_bangunan;
            formValid = false;
        }

        if(TextUtils.isEmpty(harga_tanah_permeter.getText().toString())){
            harga_tanah_permeter.setError("Tidak boleh kosong");
            focusView = harga_tanah_permeter;
            formValid = false;
        }

        if(TextUtils.isEmpty(harga_bangunan_permeter.getText().toString())){
            harga_bangunan_permeter.setError("Tidak boleh kosong");
            focusView = harga_bangunan_permeter;
            formValid = false;
        }

        if(TextUtils.isEmpty(persentase_nilai_likuidasi_tanah.getText().toString())){
            persentase_nilai_likuidasi_tanah.setError("Tidak boleh kosong");
            focusView = persentase_nilai_likuidasi_tanah;
            formValid = false;
        }

        if(TextUtils.isEmpty(persentase_nilai_likuidasi_bangunan.getText().toString())){
            persentase_nilai_likuidasi_bangunan.setError("Tidak boleh kosong");
            focusView = persentase_nilai_likuidasi_bangunan;
            formValid = false;
        }

        if(TextUtils.isEmpty(npw_tanah.getText().toString())){
            npw_tanah.setError("Nilai Pasar Wajar harus diisi");
            focusView = npw_tanah;
            formValid = false;
        }

        if(TextUtils.isEmpty(npw_bangunan.getText().toString())){
            npw_bangunan.setError("Nilai Pasar Wajar harus diisi");
            focusView = npw_bangunan;
            formValid = false;
        }

        if(TextUtils.isEmpty(nilai_pasar_wajar.getText().toString())){
            nilai_pasar_wajar.setError("Nilai Pasar Wajar harus diisi");
            focusView = nilai_pasar_wajar;
            formValid = false;
        }

        if(TextUtils.isEmpty(nilai_likuidasi.getText().toString())){
            nilai_likuidasi.setError("Nilai Likuidasi harus diisi");
            focusView = nilai_likuidasi;
            formValid = false;
        }

        if(TextUtils.isEmpty(keterangan.getText().toString())){
            keterangan.setError("Keterangan harus diisi");
            focusView = keterangan;
            formValid = false;
        }

        if(TextUtils.isEmpty(status_agunan.getText().toString())){
            status_agunan.setError("Status Agunan harus diisi");
            focusView = status_agunan;
            formValid = false;
        }

        Toast.makeText(this,"Boolean "+formValid,Toast.LENGTH_LONG).show();

        if(formValid){
            if(getCurrentFocus() != null){
                Toast.makeText(this,"Validasi input "+formValid,Toast.LENGTH_LONG).show();

            }
        }else{
            // focusView is non-null here, because every check that sets formValid to false also
            // sets focusView.
            focusView.requestFocus();
        }

        Toast.makeText(this,"Boolean "+formValid,Toast.LENGTH_LONG).show();
    }

    /**
     * Handles the photo capture (101) and the map picker (202 style code 222). Both photo branches
     * do the same work: decode the captured image, scale it, write it as a JPEG into folderFoto,
     * delete the temporary camera file and rebuild the pager.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode,Intent data){
        switch (requestCode){
            // This case is also entered from onRequestPermissionsResult with null data. That is
            // harmless because the photo path reads only uriFoto, never data.
            case 101:
                try{
                    if(resultCode == RESULT_OK){
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                            bitmapFoto = MediaStore.Images.Media.getBitmap(getContentResolver(),uriFoto);
                            // Reports the decoded image size as a JPEG at full quality, in whole
                            // kilobytes.
                            Toast.makeText(this,"ukuran File ori : "+bitmapSizeKb(bitmapFoto),Toast.LENGTH_LONG).show();

                            if(bitmapFoto != null){

                                try{
                                    int newWidth;
                                    int newHeight;

                                    long timeStamp = Calendar.getInstance().getTimeInMillis();

                                    double ukuranTinggi = (double) 1280;
                                    // scale down so the height is at most 1280 px
                                    if(bitmapFoto.getHeight() > ukuranTinggi){
                                        // Example: a 3000 × 4000 capture has a rate of 4000 / 1280
                                        // = 3.125 and becomes 960 × 1280. Images already 1280
                                        // pixels high or less are kept as they are.
                                        double reduceRate = bitmapFoto.getHeight() / ukuranTinggi;
                                        newWidth = (int)((double)bitmapFoto.getWidth() / reduceRate);
                                        newHeight = (int)((double)bitmapFoto.getHeight() / reduceRate);

                                        // The full-size bitmap is released before scaling, and the
                                        // scaled copy is made from a second decode of the same
                                        // Uri.
                                        bitmapFoto.recycle();
                                        bitmapFoto = null;

                                        bitmapFoto = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(),uriFoto),newWidth,newHeight,false);
                                    }

                                    // Creates the folder chain on the first photo; without it the
                                    // FileOutputStream below would fail.
                                    folderFoto.mkdirs();

                                    // The millisecond timestamp keeps names apart between
                                    // captures, and a name that already exists is deleted first so
                                    // the write starts from an empty file.
                                    namaFileFoto = kategoriAgunan + "-" + Math.abs(timeStamp) + ".jpg";
                                    fotoPath = folderFoto+"/"+namaFileFoto;

                                    fileFoto = new File(folderFoto, namaFileFoto);
                                    if(fileFoto.exists()){
                                        deletePhoto(fileFoto);
                                    }
                                    FileOutputStream out = new FileOutputStream(fileFoto);
                                    // Quality 100 keeps the JPEG at full quality; the size is
                                    // reduced only by the pixel scaling above.
                                    bitmapFoto.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                    // Removes the temporary camera image once its copy is stored
                                    // in the app folder.
                                    new File(uriFoto.getPath()).delete();

                                    bitmapFoto.recycle();
                                    bitmapFoto = null;
                                    fotoBerhasil = true;

                                    // Waits one second before rebuilding the pager so that it
                                    // lists the new file.
                                    Thread.sleep(1000);

                                    refreshPhotoPager();

                                }catch (Exception e){
                                    Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
                                }
                            }else{
                                fotoBerhasil = false;
                            }

                        }else{
                            // On API 23 and up, when write permission is missing, permission is
                            // requested and the photo just taken is saved once it is granted.
                            if(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                                requestPermissions(new String[]{
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 102);
                            }else{
                                // Same steps as the branch for older versions, with an extra toast
                                // for the scaled size and one for the saved path.
                                bitmapFoto = MediaStore.Images.Media.getBitmap(getContentResolver(),uriFoto);

                                if(bitmapFoto != null){

                                    try{
                                        int newWidth;
                                        int newHeight;
                                        long timeStamp = Calendar.getInstance().getTimeInMillis();

                                        double ukuranTinggi = (double)1280;
                                        // scale down so the height is at most 1280 px
                                        if(bitmapFoto.getHeight() > 1280){
                                            double reduceRate = bitmapFoto.getHeight() / ukuranTinggi;
                                            newWidth = (int)((double)bitmapFoto.getWidth() / reduceRate);
                                            newHeight = (int)((double)bitmapFoto.getHeight() / reduceRate);

                                            bitmapFoto.recycle();
                                            bitmapFoto = null;
                                            bitmapFoto = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(),uriFoto),newWidth,newHeight,false);
                                            Toast.makeText(this,"ukuran File 100% : "+bitmapSizeKb(bitmapFoto),Toast.LENGTH_LONG).show();
                                        }

                                        folderFoto.mkdirs();

                                        namaFileFoto = kategoriAgunan + "-" + Math.abs(timeStamp) + ".jpg";
                                        fotoPath = folderFoto+"/"+namaFileFoto;

                                        Toast.makeText(SurveyAgunanTanahRumahTinggalActivity.this,"File path : "+fotoPath,Toast.LENGTH_LONG).show();

                                        fileFoto = new File(folderFoto, namaFileFoto);
                                        if(fileFoto.exists()){
                                            deletePhoto(fileFoto);
                                        }
                                        FileOutputStream out = new FileOutputStream(fileFoto);
                                        bitmapFoto.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        out.flush();
                                        out.close();
                                        new File(uriFoto.getPath()).delete();

                                        bitmapFoto.recycle();
                                        bitmapFoto = null;
                                        fotoBerhasil = true;
                                        Thread.sleep(1000);
                                        refreshPhotoPager();

                                    }catch (Exception e){
                                        Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
                                    }

                                }else{
                                    fotoBerhasil = false;
                                }

                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(this,"Gambar Gagal Disimpan",Toast.LENGTH_LONG).show();
                }
                break;
            // Takes latitude and longitude from the map picker result. Setting the longitude view
            // already fires the location watcher, which also loads a map, so a second map load
            // starts here.
            case 222:
                try{
                    if(resultCode == RESULT_OK){
                        latitudeValue = data.getExtras().getString("latitude");
                        longitudeValue = data.getExtras().getString("longitude");
                        data.getExtras().getString("alamat");
                        latitudeView.setText(latitudeValue);
                        longitudeView.setText(longitudeValue);
                        loadStaticMap();
                        loaderProgress.setVisibility(View.GONE);
                    }else{
                        // Any result other than OK, such as backing out of the map, leaves the
                        // coordinates unchanged.
                        Toast.makeText(this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the storage permission request (102) is handled: when granted, the photo handler is
     * re-run with RESULT_OK so the capture taken before the request is saved.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            onActivityResult(101, RESULT_OK, null);
        }
    }

    /**
     * Returns true only when the file existed and was deleted. A successful delete refreshes the
     * pager; a missing file or a failed delete shows a toast and returns false.
     */
    private boolean deletePhoto(File file){

        boolean hasil = false;
        if(file.exists()){
            hasil = file.delete();

            if(hasil){
                refreshPhotoPager();
            }else{
                Toast.makeText(this,"Gagal Menghapus foto.",Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this,"Foto tidak ditemukan.",Toast.LENGTH_LONG).show();
        }

        return  hasil;
    }

    /**
     * Compresses the bitmap in memory at quality 100 and returns the byte count divided by 1024,
     * rounded down; for example, 250,000 bytes gives 244.
     */
    long bitmapSizeKb(Bitmap foto){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        foto.compress(Bitmap.CompressFormat.JPEG,100,stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray.length/1024;
    }

    /**
     * Builds one dot per page, with a filled dot at the current page: three photos with the second
     * one shown give empty, full, empty. It reads photoAdapter, so it must only run after
     * refreshPhotoPager has set one.
     */
    public void updatePageIndicator(){
        String indicator = "";
        for(int i = 0; i < photoAdapter.getCount(); i++){
            if(i == pager.getCurrentItem()){
                indicator += getString(R.string.material_icon_point_full) + "  ";
            }else{
                indicator += getString(R.string.material_icon_point_empty) + "  ";
            }
        }
        navigator.setText(indicator);
    }

    /**
     * Copies the form into the snapshot fields, builds the data and location JSON, wraps them in
     * an Agunan and then either stores it locally or starts the server upload. A JSONException
     * from any put is shown as a toast and nothing is stored.
     */
    private void saveData(){
        long dbStatus = 0;

        DatabaseHelper dbHelper = new DatabaseHelper(SurveyAgunanTanahRumahTinggalActivity.this);

        // A null id would fail the lookup below; an empty string is used as the key instead.
        if(idAgunan == null){
            idAgunan = "";
        }

        try {

            this.idAgunanLokal = idAgunan;
            this.refNo = idPrakarsa;
            this.tipeAgunan = tipe_agunan.getText().toString();
            this.deskripsiAgunan = deskripsi_agunan.getText().toString();
            this.atasNama = atas_nama.getText().toString();

            this.statusBukti = status_bukti_kepemilikan.getText().toString();
            this.nomorSertifikat = nomor_sertifikat.getText().toString();
            this.tglBukti = tgl_bukti_kepemilikan.getText().toString();
            this.alamatAgunan = alamat_agunan.getText().toString();
            this.kelurahanValue = kelurahan.getText().toString();
            this.kecamatanValue = kecamatan.getText().toString();
            this.provinsiValue = provinsi.getText().toString();
            this.kabupatenValue = kabupaten.getText().toString();
            this.kodeDati2Value = kode_dati2.getText().toString();
            this.kodePosValue = kode_pos.getText().toString();
            // Grouping commas are removed so "12,345" is stored as "12345" and formatNumber can
            // parse it again on the next edit.
            this.luasTanahValue = luas_tanah.getText().toString().replace(",", "");
            this.luasBangunanValue = luas_bangunan.getText().toString().replace(",", "");
            this.hargaTanahPermeterValue = harga_tanah_permeter.getText().toString().replace(",", "");
            this.hargaBangunanPermeterValue = harga_bangunan_permeter.getText().toString().replace(",", "");
            this.persentaseLikuidasiTanahValue = persentase_nilai_likuidasi_tanah.getText().toString();
            this.persentaseLikuidasiBangunanValue = persentase_nilai_likuidasi_bangunan.getText().toString();
            this.nilaiPasarWajarTanahValue = npw_tanah.getText().toString().replace(",", "");

            this.nilaiPasarWajarBangunanValue = npw_bangunan.getText().toString().replace(",", "");
            this.nilaiPasarWajarValue = nilai_pasar_wajar.getText().toString().replace(",", "");
            this.nilaiLikuidasiValue = nilai_likuidasi.getText().toString().replace(",", "");
            this.keteranganValue = keterangan.getText().toString();
            this.statusAgunanValue = status_agunan.getText().toString();
            this.idAgunanLasValue = id_agunan_las.getText().toString();

            this.tanggalSurvey = new Date();
            // Sets tanggalSurvey just before formatting, so last_update records the moment of this
            // save.
            this.lastUpdate = currentTimestamp();

            jsonAgunan.put("status_bukti_kepemilikan",statusBukti);
            jsonAgunan.put("nomor_sertifikat",nomorSertifikat);
            jsonAgunan.put("tgl_bukti_kepemilikan",tglBukti);
            jsonAgunan.put("alamat_agunan",alamatAgunan);
            jsonAgunan.put("kelurahan",kelurahanValue);
            jsonAgunan.put("kecamatan",kecamatanValue);
            jsonAgunan.put("kabupaten",kabupatenValue);
            jsonAgunan.put("provinsi",provinsiValue);
            jsonAgunan.put("kode_dati2",kodeDati2Value);
            jsonAgunan.put("kode_pos",kodePosValue);
            jsonAgunan.put("luas_tanah",luasTanahValue);
            jsonAgunan.put("harga_tanah_permeter",hargaTanahPermeterValue);
            jsonAgunan.put("persentase_likuidasi_tanah",persentaseLikuidasiTanahValue);
            jsonAgunan.put("luas_bangunan",luasBangunanValue);
            jsonAgunan.put("harga_bangunan_permeter",hargaBangunanPermeterValue);
            jsonAgunan.put("persentase_likuidasi_bangunan",persentaseLikuidasiBangunanValue);
            jsonAgunan.put("nilai_pasar_wajar_tanah",nilaiPasarWajarTanahValue);
            jsonAgunan.put("nilai_pasar_wajar_bangunan",nilaiPasarWajarBangunanValue);
            jsonAgunan.put("nilai_pasar_wajar",nilaiPasarWajarValue);
            jsonAgunan.put("nilai_likuidasi",nilaiLikuidasiValue);
            jsonAgunan.put("keterangan",keteranganValue);
            jsonAgunan.put("status_agunan",statusAgunanValue);
            // The same code is stored under both "kode_dati2" and "kodeDati2".
            jsonAgunan.put("kodeDati2",kodeDati2Value);

            // Updates the shared locationJson in place, so in edit mode the stored object gains
            // the current coordinates and history.
            locationJson.put("latitude",latitudeValue);
            locationJson.put("longitude",longitudeValue);
            locationJson.put("longlat_note",longlatNote);
            locationJson.put("last_update",lastUpdate);

            agunan = new Agunan(
                    idAgunanLokal,
                    refNo,
                    idAgunanLasValue,
                    tipeAgunan,
                    atasNama,
                    deskripsiAgunan,
                    jsonAgunan,
                    locationJson
            );

            // With no host id the record stays on the device: an existing id is updated, otherwise
            // a new row is inserted. Either way the screen closes right away.
            if(idHost.equalsIgnoreCase("")) {
                if (dbHelper.countAgunan(idAgunan) > 0) {
                    dbStatus = dbHelper.updateAgunan(agunan);
                    finish();
                } else {
                    dbHelper.insertAgunan(agunan);
                    finish();
                    dbStatus = 0;
                }
            }else{
                // An earlier upload that is still running is cancelled so that only one upload
                // chain runs.
                if(uploadTask != null){
                    if(uploadTask.getStatus() != AsyncTask.Status.FINISHED){
                        uploadTask.cancel(true);
                    }
                }
                // With a host id nothing is written locally; the upload task carries the record
                // and later passes it on to SubmitAgunanTask.
                uploadTask = (UploadPhotosTask) new UploadPhotosTask(SurveyAgunanTanahRumahTinggalActivity.this,idPrakarsa ,idAgunan ,idHost ,nik,agunan).execute(new Integer[0]);
                dbStatus = 0;
            }

            Toast.makeText(this,"Simpan Data Agunan stat :"+dbStatus,Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            Toast.makeText(this,"Exception : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Uploads every stored photo of the prakarsa, then hands off to the submit task. It runs on a
     * background thread with a progress dialog shown from onPreExecute until the result arrives.
     */
    public class UploadPhotosTask extends AsyncTask<Integer, Integer, Integer>{

        private String errorMsg;
        private ProgressDialog progressDialog;
        private String refNo = "";
        private String idLokal = "";
        private String idHost = "";
        private String nik = "";
        private Context context;
        private Agunan agunanData;
        private SessionManager sessionStore;
        private ServiceUrls apiUrl;

        /**
         * Copies the ids and record it needs, and makes its own session and URL helpers from the
         * given activity.
         */
        public UploadPhotosTask(Activity activity, String refNumber, String id, String host, String ktp, Agunan agunanData){
            this.context = activity;
            this.refNo = refNumber;
            this.idLokal = id;
            this.idHost = host;
            this.nik = ktp;
            this.agunanData = agunanData;
            this.sessionStore = new SessionManager(activity);
            this.apiUrl = new ServiceUrls();
        }

        @Override
        protected Integer doInBackground(Integer... values) {
            return uploadPhotos(values);
        }

        @Override
        protected void onPostExecute(Integer hasil) {
            onUploadResult(hasil);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onUploadProgress(values);
        }

        /**
         * Walks every collateral sub folder under this refno, not only the current collateral, and
         * posts each photo with the user, KTP, title, folder id and refno fields. It returns 0
         * when the base folder is missing or every file gets 001, 100 when a response carries no
         * code, and -1 on an error code or an exception.
         */
        protected Integer uploadPhotos(Integer... values){
            publishProgress(new Integer[]{1});
            Integer varStatus = 0;
            apiUrl.getBaseUrl();
            HttpURLConnection https = null;

            try{
                String folderAgunan = getApplicationContext().getFilesDir().toString() + "/BRISpot/" + refNo + "/agunan/";
                File folder = new File(folderAgunan);
                if(folder.exists()){
                    // every sub folder holds the photos of one collateral
                    folders:
                    for(File subFolder : folder.listFiles()){
                        // The sub folder name is sent as id_agunan, so each photo is tied to the
                        // collateral whose folder holds it.
                        String idAgunanFolder = subFolder.getName();
                        if(subFolder.isDirectory()){
                            File[] files = subFolder.listFiles();
                            int i = 0;
                            // A file only moves the index forward on a 001 response. Any other
                            // code stops the whole upload with -1, and a response with no code
                            // stops this folder with 100; the outer loop then goes on with the
                            // next folder.
                            while(i < files.length){
                                File foto = files[i];
                                foto.length();
                                Uri uri = Uri.fromFile(foto);
                                Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
                                if(cursor != null && cursor.moveToFirst()){
                                    cursor.getString(cursor.getColumnIndex("_display_name"));
                                    int sizeIndex = cursor.getColumnIndex("_size");
                                    if(!cursor.isNull(sizeIndex)){
                                        cursor.getString(sizeIndex);
                                    }
                                }
                                foto.getPath();

                                Map<String, String> params = new HashMap<>(2);
                                // User comes from the session value "pn"; title is the bare file
                                // name, for example the category, a dash and a timestamp with
                                // ".jpg".
                                params.put("user", sessionStore.getSessionString("pn"));
                                params.put("ktp", nik);
                                params.put("title", foto.getName().toString());
                                params.put("id_agunan", idAgunanFolder);
                                params.put("refno", refNo);

                                String response = uploadFile(apiUrl.getCollateralUploadUrl(), params,
                                        folderAgunan + idAgunanFolder + "/" + foto.getName(), "image", "image/jpg");
                                // uploadFile returns responseCode "-1" on any failure, so this
                                // file gets status -1.
                                JSONObject objRes = new JSONObject(response);
                                if(objRes.has("responseCode")){
                                    if(objRes.getString("responseCode").equalsIgnoreCase("001")){
                                        i++;
                                        continue;
                                    }
                                    errorMsg = objRes.getString("responseDesc");
                                    varStatus = -1;
                                    // The labelled break leaves both loops, so photos after a
                                    // rejected one, in this folder and in later folders, are not
                                    // sent.
                                    break folders;
                                }
                                varStatus = 100;
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A response body that is not JSON ends here with -1 and the parser's message as
                // the error text.
                publishProgress(new Integer[]{-1});
                varStatus = -1;
                errorMsg = e.getLocalizedMessage();
            } catch (Exception e) {
                publishProgress(new Integer[]{-1});
                varStatus = -1;
                errorMsg = e.getLocalizedMessage();
            } finally {
                if (https != null) {
                    https.disconnect();
                }
            }

            return varStatus;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(this.context);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        /**
         * On -1 the error is only shown. Any other result shows the message, cancels a submit that
         * is still running and starts a new submit with the same record. The dialog is closed in
         * both cases.
         */
        protected void onUploadResult(Integer hasil){
            super.onPostExecute(hasil);
            if (hasil.equals(-1)) {
                Toast.makeText(this.context, errorMsg, Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(this.context, errorMsg, Toast.LENGTH_LONG).show();
                if(submitTask != null && submitTask.getStatus() != AsyncTask.Status.FINISHED){
                    submitTask.cancel(true);
                }
                submitTask = (SubmitAgunanTask) new SubmitAgunanTask(SurveyAgunanTanahRumahTinggalActivity.this,
                        idLokal, refNo, idHost, agunanData).execute(new Integer[0]);
            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        /**
         * This sends one file as multipart/form-data, with the file part first and then a text
         * part for each param. It returns the response body, or an error object with responseCode
         * "-1" and the message in responseDesc on any error or non-200 status.
         */
        public String uploadFile(String urlTarget, Map<String, String> params, String filePath, String fieldName, String mimeType){
            String result;
            FileInputStream fileStream = null;
            DataOutputStream out = null;
            HttpURLConnection connection = null;
            try{
                // The boundary includes the current millisecond time, which marks the start and
                // end of each part in the body.
                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
                String[] pathParts = filePath.split("/");
                int lastPart = pathParts.length - 1;
                File file = new File(filePath);
                fileStream = new FileInputStream(file);
                connection = (HttpURLConnection) new URL(urlTarget).openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // Sends the session token as a bearer token; the submit task sends the same
                // header.
                connection.setRequestProperty("Authorization", "Bearer " + sessionStore.getSessionString("token"));

                out = new DataOutputStream(connection.getOutputStream());
                out.writeBytes("--" + boundary + "\r\n");
                // The file name sent is the part after the last slash of filePath.
                out.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + pathParts[lastPart] + "\"\r\n");
                out.writeBytes("Content-Type: " + mimeType + "\r\n");
                out.writeBytes("Content-Transfer-Encoding: binary" + "\r\n");
                out.writeBytes("\r\n");

                // Reads in chunks of at most 360,000 bytes: a 500,000-byte file goes as one
                // 360,000-byte chunk and then a 140,000-byte one. The loop ends when read returns
                // 0 or -1.
                int bufferSize = Math.min(fileStream.available(), 360000);
                byte[] buffer = new byte[bufferSize];
                for (int read = fileStream.read(buffer, 0, bufferSize); read > 0; read = fileStream.read(buffer, 0, bufferSize)) {
                    out.write(buffer, 0, bufferSize);
                    bufferSize = Math.min(fileStream.available(), 360000);
                }
                out.writeBytes("\r\n");

                // Each param becomes its own text/plain part after the file part, and the closing
                // boundary ends with two dashes.
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    out.writeBytes("--" + boundary + "\r\n");
                    out.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                    out.writeBytes("Content-Type: text/plain" + "\r\n");
                    out.writeBytes("\r\n");
                    out.writeBytes(value);
                    out.writeBytes("\r\n");
                }
                out.writeBytes("--" + boundary + "--\r\n");

                connection.getResponseCode();
                connection.getResponseMessage();
                // Any status other than 200 throws, and the catch turns that into an error object.
                if (200 != connection.getResponseCode()) {
                    throw new Exception("Failed to upload code:" + connection.getResponseCode() + " "
                            + connection.getResponseMessage());
                }
                // Reached only with status 200; the body is returned as is, to be parsed by
                // uploadPhotos.
                InputStream inputStream = connection.getInputStream();
                result = readStream(inputStream);
                fileStream.close();
                inputStream.close();
                out.flush();
                out.close();
            }catch (Exception e){
                result = "{\"responseCode\":\"-1\",\"responseDesc\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, so the file stream and output stream are
                // closed and the connection released even after an exception.
                Streams.closeQuietly(fileStream, out);
                if (connection != null) connection.disconnect();
            }
            return result;
        }

        /**
         * Joins the lines of the response with no separators. An IOException while reading returns
         * whatever was read before it, and the stream is closed in every case.
         */
        private String readStream(InputStream stream){
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder builder = new StringBuilder();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return builder.toString();
        }

        protected void onUploadProgress(Integer... percentageComplete){
            percentageComplete[0].intValue();
        }
    }

    /**
     * Posts the collateral record to the base service URL as one form field holding JSON. On
     * success it finishes the activity that started it.
     */
    public class SubmitAgunanTask extends AsyncTask<Integer, Integer, Integer>{

        private ProgressDialog progressDialog;
        private Context context;
        private String errorMsg;
        private String idLokal = "";
        private String refNo = "";
        private String idHost = "";
        private SessionManager sessionStore;
        private Agunan agunanData;

        private ServiceUrls apiUrl;

        /**
         * Keeps the local id, refno, host id and record to send, and makes its own session and URL
         * helpers.
         */
        public SubmitAgunanTask(Activity activity, String id, String refNumber, String host, Agunan agunanData){
            this.context = activity;
            this.idLokal = id;
            this.refNo = refNumber;
            this.idHost = host;
            this.sessionStore = new SessionManager(activity);
            this.apiUrl = new ServiceUrls();
            this.agunanData = agunanData;
        }

        @Override
        protected Integer doInBackground(Integer... values) {
            return submitAgunan(values);
        }

        @Override
        protected void onPostExecute(Integer hasil) {
            onSubmitResult(hasil);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onSubmitProgress(values);
        }

        /**
         * Builds the request JSON, sends it and maps the reply to 100 for success or -1 for
         * failure, with errorMsg set in both cases. The progress steps 1 to 11 go to
         * onSubmitProgress, which does not display them.
         */
        protected Integer submitAgunan(Integer... values){

            publishProgress(new Integer[]{1});
            Integer varStatus = 0;
            HttpURLConnection https = null;
            // This calls getBaseUrl of ServiceUrls; the photo upload posts to its
            // getCollateralUploadUrl instead.
            String urlTarget = apiUrl.getBaseUrl();

            try{
                publishProgress(new Integer[]{5});
                Thread.sleep(100);

                URL url = new URL(urlTarget);
                JSONObject requestData = new JSONObject();
                // The envelope names the service method, the user and branch from the session, the
                // product from the activity and a fixed collateral type, with the record nested
                // under requestData.
                requestData.put("requestMethod","pengelolaanAgunan");
                requestData.put("user",sessionStore.getSessionString("pn"));
                requestData.put("branch",sessionStore.getSessionString("branch"));

                requestData.put("tp_produk", SurveyAgunanTanahRumahTinggalActivity.this.tpProduk);
                requestData.put("tipe_agunan","agunan_tanah_rumah_tinggal");
                requestData.put("refno",refNo);

                JSONObject subJsonObject = new JSONObject();
                // idHost is sent as the record id, so the server updates the record it already
                // knows by that id.
                subJsonObject.put("id",idHost);
                subJsonObject.put("tgl_bukti_kepemilikan",agunanData.getData().getString("tgl_bukti_kepemilikan"));
                subJsonObject.put("status_bukti_kepemilikan",agunanData.getData().getString("status_bukti_kepemilikan"));
                subJsonObject.put("status_agunan",agunanData.getData().getString("status_agunan"));
                subJsonObject.put("nilai_pasar_wajar",agunanData.getData().getString("nilai_pasar_wajar"));
                subJsonObject.put("nilai_likuidasi",agunanData.getData().getString("nilai_likuidasi"));
                subJsonObject.put("deskripsi_agunan",agunanData.getDeskripsiAgunan());
                subJsonObject.put("atas_nama",agunanData.getAtasNama());
                subJsonObject.put("nomor_sertifikat",agunanData.getData().getString("nomor_sertifikat"));
                subJsonObject.put("kode_dati2",agunanData.getData().getString("kode_dati2"));
                subJsonObject.put("alamat_agunan",agunanData.getData().getString("alamat_agunan"));
                subJsonObject.put("kelurahan",agunanData.getData().getString("kelurahan"));
                subJsonObject.put("kecamatan",agunanData.getData().getString("kecamatan"));
                subJsonObject.put("provinsi",agunanData.getData().getString("provinsi"));
                subJsonObject.put("kode_pos",agunanData.getData().getString("kode_pos"));
                subJsonObject.put("luas_tanah",agunanData.getData().getString("luas_tanah"));
                subJsonObject.put("keterangan",agunanData.getData().getString("keterangan"));
                subJsonObject.put("luas_bangunan",agunanData.getData().getString("luas_bangunan"));
                subJsonObject.put("harga_bangunan_permeter",agunanData.getData().getString("harga_bangunan_permeter"));
                subJsonObject.put("persentase_likuidasi_bangunan",agunanData.getData().getString("persentase_likuidasi_bangunan"));
                subJsonObject.put("harga_tanah_permeter",agunanData.getData().getString("harga_tanah_permeter"));
                subJsonObject.put("persentase_likuidasi_tanah",agunanData.getData().getString("persentase_likuidasi_tanah"));
                subJsonObject.put("nilai_pasar_wajar_tanah",agunanData.getData().getString("nilai_pasar_wajar_tanah"));
                subJsonObject.put("nilai_pasar_wajar_bangunan",agunanData.getData().getString("nilai_pasar_wajar_bangunan"));
                // The separate liquidation values per part are always sent as empty strings; only
                // the total and the percentages are filled.
                subJsonObject.put("nilai_likuidasi_tanah","");
                subJsonObject.put("nilai_likuidasi_bangunan","");
                subJsonObject.put("id_agunan_las",agunanData.getIdAgunanLas());

                // Location fields are added only when the object is present and not empty; the
                // history note goes out under the key "desc".
                if(agunanData.getLokasi() != null && ! agunanData.getLokasi().toString().equalsIgnoreCase("{}") ){
                    if(agunanData.getLokasi().has("latitude") ){
                        subJsonObject.put("latitude",agunanData.getLokasi().getString("latitude"));
                    }
                    if(agunanData.getLokasi().has("longitude") ){
                        subJsonObject.put("longitude",agunanData.getLokasi().getString("longitude"));
                    }
                    if(agunanData.getLokasi().has("longlat_note") ){
                        subJsonObject.put("desc",agunanData.getLokasi().getString("longlat_note"));
                    }
                }

                JSONObject additional = new JSONObject();
                // The local id travels in additional_content, so the server reply can be matched
                // to the device record.
                additional.put("id_lokal",this.idLokal);
                subJsonObject.put("additional_content",additional);

                requestData.put("requestData",subJsonObject);

                // The whole JSON goes as one "request" form field, URL-encoded as UTF-8.
                String urlEncoded = "request="+ URLEncoder.encode(requestData.toString(), "UTF-8");

                publishProgress(new Integer[]{6});
                Thread.sleep(100);
                https = (HttpURLConnection) url.openConnection();

                https.setDoOutput(true);
                https.setRequestMethod("POST");

                // The encoded body is plain ASCII, so its byte length here equals the number of
                // bytes the PrintWriter writes.
                https.setFixedLengthStreamingMode(urlEncoded.getBytes().length);
                https.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                https.setRequestProperty("Authorization","Bearer "+ sessionStore.getSessionString("token"));

                publishProgress(new Integer[]{7});
                Thread.sleep(100);
                PrintWriter out = new PrintWriter(https.getOutputStream());
                out.print(urlEncoded);
                out.close();

                publishProgress(new Integer[]{10});
                Thread.sleep(100);

                String content= "";
                String line= "";
                Scanner in=  new Scanner(https.getInputStream());

                publishProgress(new Integer[]{11});
                Thread.sleep(100);
                while (in.hasNextLine()) {
                    line = in.nextLine();
                    content+=line;
                }

                publishProgress(new Integer[]{11});
                Thread.sleep(100);

                JSONObject objRes = new JSONObject(content);
                // "00" means success and "403" gets a fixed failure message. Any other code shows
                // the server's responseDesc. A reply without responseCode throws and ends in the
                // JSONException catch.
                if(objRes.getString("responseCode").equals("00")){
                    varStatus = 100;
                    errorMsg = "Kirim Data Agunan sukses.";
                }else{
                    if(objRes.getString("responseCode").equals("403")){
                        varStatus = -1;
                        publishProgress(new Integer[]{-1});
                        errorMsg = "Kirim Data Agunan gagal.";
                    }else{
                        varStatus = -1;
                        publishProgress(new Integer[]{-1});
                        errorMsg = objRes.getString("responseDesc");
                    }
                }
            }catch (ProtocolException e) {
                publishProgress(new Integer[]{-1});
                varStatus = -1;
                errorMsg = e.getLocalizedMessage();
            } catch (MalformedURLException e) {
                publishProgress(new Integer[]{-1});
                varStatus = -1;
                errorMsg = e.getLocalizedMessage();
            } catch (IOException e) {
                publishProgress(new Integer[]{-1});
                varStatus = -1;
                errorMsg = e.getLocalizedMessage();
            } catch (JSONException e) {
                publishProgress(new Integer[]{-1});
                varStatus = -1;
                errorMsg = e.getLocalizedMessage();
            } catch (InterruptedException e) {
                publishProgress(new Integer[]{-1});
                varStatus = -1;
                errorMsg = e.getLocalizedMessage();
            }
            catch (Exception e) {
                publishProgress(new Integer[]{-1});
                varStatus = -1;
                errorMsg = e.getLocalizedMessage();
            }
            finally {
                if (https != null) {
                    https.disconnect();
                }
            }

            return varStatus;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(this.context);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        /**
         * A failure only shows the message and keeps the form open for another try; success shows
         * the message and closes the activity.
         */
        protected void onSubmitResult(Integer hasil){
            super.onPostExecute(hasil);
            if (hasil.equals(-1)) {
                Toast.makeText(this.context, errorMsg, Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(this.context, errorMsg, Toast.LENGTH_LONG).show();
                ((Activity) this.context).finish();
            }

            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        protected void onSubmitProgress(Integer... percentageComplete){
            percentageComplete[0].intValue();
        }
    }

    /**
     * This formats tanggalSurvey, which saveData sets to the time of saving, as yyyy-MM-dd HH.mm.ss
     * with dots in the time part.
     */
    String currentTimestamp(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        return df.format(tanggalSurvey);
    }

    // appends the current coordinates to the location history kept as a JSON array
    String buildLocationJson(){

        // A first entry, made when the note is empty, gets key "0" and also records both sources.
        // A later entry gets the array length plus one as key: a note with one entry gives key
        // "2". Each entry holds the text of both coordinate views and today's date as yyyy-MM-dd.
        JSONArray jsonLokasi = new JSONArray();
        JSONObject jsonBaru = new JSONObject();
        JSONObject jsonUpdate = new JSONObject();
        int entryKey = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        try {

            if(longlatNote.equalsIgnoreCase("")){
                jsonUpdate.put("long_source",longSource);
                jsonUpdate.put("lat_source",latSource);
                jsonUpdate.put("lat_desc",latitudeView.getText().toString());
                jsonUpdate.put("long_desc",longitudeView.getText().toString());
                jsonUpdate.put("date",sdf.format(calendar.getTimeInMillis()));
                entryKey = 0;
            }else{
                // A note that is not valid array JSON throws here. The catch leaves jsonLokasi as
                // the new empty array, so the note becomes "[]".
                jsonLokasi = new JSONArray(longlatNote);
                entryKey = jsonLokasi.length() + 1;
                jsonUpdate.put("lat_desc",latitudeView.getText().toString());
                jsonUpdate.put("long_desc",longitudeView.getText().toString());
                jsonUpdate.put("date",sdf.format(calendar.getTimeInMillis()));
            }

            jsonBaru.put(String.valueOf(entryKey),jsonUpdate);
            jsonLokasi.put(jsonBaru);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        longlatNote = jsonLokasi.toString();
        return longlatNote;
    }

    /**
     * latSource and longSource are passed as String values, so the helper cannot change what these
     * fields hold.
     */
    void fetchLocation(){
        new LocationHelper(SurveyAgunanTanahRumahTinggalActivity.this,SurveyAgunanTanahRumahTinggalActivity.this,latitudeView,longitudeView,latSource,longSource);
    }

    /**
     * Requests a 640 × 480 Google static map at zoom 18 with a large red marker on latitudeValue
     * and longitudeValue. Both fields must be set before the call, which the location watcher and
     * the map result do.
     */
    private void loadStaticMap() {
        SurveyAgunanTanahRumahTinggalActivity.LoadMapImageTask imageTask = new SurveyAgunanTanahRumahTinggalActivity.LoadMapImageTask();

        String searchPath = "https://maps.google.com/maps/api/staticmap?center="+this.latitudeValue+","+this.longitudeValue+
                "&zoom=18&markers=size:large%7Ccolor:red%7C"+this.latitudeValue+","+this.longitudeValue+
                "&path=color:0x0000FF80%7Cweight:5%7C"+this.latitudeValue+","+this.longitudeValue+
                "&size=640x480&sensor=false";

        imageTask.execute(new String[]{searchPath});
    }

    /**
     * Downloads the map image on a background thread and shows it in the map view when done.
     */
    public class LoadMapImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urlDisplay) {
            Bitmap mapImage = null;
            HttpURLConnection https = null;
            InputStream in = null;
            try {
                URL inputUrl = new URL(urlDisplay[0]);
                https = (HttpURLConnection) inputUrl.openConnection();
                https.setDoInput(true);
                // Connect and read each give up after 15 seconds; the failure is caught below.
                https.setConnectTimeout(15000);
                https.setReadTimeout(15000);
                https.connect();
                in = https.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                mapImage = BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure yields null, and passing null to setImageBitmap clears the map view
                // instead of leaving an old map.
                mapImage = null;
            } finally {
                Streams.closeQuietly(in);
                if (https != null) https.disconnect();
            }
            return mapImage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            mapImageView.setImageBitmap(result);
            super.onPostExecute(result);
        }
    }

}
