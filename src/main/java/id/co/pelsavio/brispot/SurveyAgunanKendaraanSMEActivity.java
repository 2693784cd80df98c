/*
 * Runs a single vehicle-collateral survey screen from loading through to upload. onCreate binds
 * the views and calls loadArguments, which reads the intent extras and, for an edit, fills the
 * form from the stored Agunan; the setup methods then attach the pickers, the address checkbox,
 * the value watchers and the photo controls. The form state lives in the views and in a few
 * fields: the ids, the location strings and the photo folder. saveAgunan reads all of these to
 * build one Agunan record. Sending runs as a chain: validateForm, then saveAgunan(true), then
 * KirimAgunanTask posting the record, then on success PhotoUploadTask sending each file in
 * agunanDir.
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
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SME vehicle-collateral survey form, opened from the collateral type chooser (new, action "")
 * and from the collateral row menu (action "edit") with the extras id_prakarsa, id_agunan, nik,
 * tp_prod, kategori_agunan and action. The fields are those of the consumer form
 * SurveyAgunanKendaraanActivity; as in the other SME forms, "simpan" keeps a draft in the local
 * database and "kirim" checks the form, stores it, sends it as "agunanKendaraan" and then uploads
 * the photos of this collateral. Photos live in files/BRISpot/<id_prakarsa>/agunan/<id_agunan>/.
 */
public class SurveyAgunanKendaraanSMEActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate injects every view below, so none of them may be used before
     * that call. tgl_bukti_kepemilikan is bound to the view id tgl_pasangan rather than to an id
     * of its own name.
     */
    @Bind(R.id.id_agunan_las) EditText id_agunan_las;
    @Bind(R.id.tipe_agunan) EditText tipe_agunan;
    @Bind(R.id.deskripsi_agunan) EditText deskripsi_agunan;
    @Bind(R.id.atas_nama) EditText atas_nama;
    @Bind(R.id.tgl_pasangan) EditText tgl_bukti_kepemilikan;
    @Bind(R.id.klasifikasi_kendaraan) EditText klasifikasi_kendaraan;
    /**
     * Holds the numeric id that matches the label in klasifikasi_kendaraan. Only the
     * classification popup or a stored record sets it, and this id, not the label, is what
     * KirimAgunanTask sends as klasifikasi_kendaraan.
     */
    @Bind(R.id.id_klasifikasi_kendaraan) EditText id_klasifikasi_kendaraan;
    @Bind(R.id.merk) EditText merk;
    @Bind(R.id.jenis) EditText jenis;
    @Bind(R.id.status_agunan) EditText status_agunan;
    @Bind(R.id.warna) EditText warna;
    @Bind(R.id.tahun_pembuatan) EditText tahun_pembuatan;
    @Bind(R.id.no_mesin) EditText no_mesin;
    @Bind(R.id.no_chassis) EditText no_chassis;
    @Bind(R.id.no_bukti_kepemilikan) EditText no_bukti_kepemilikan;
    @Bind(R.id.alamat_pemilik) EditText alamat_pemilik;
    @Bind(R.id.kode_pos) EditText kode_pos;
    /**
     * ItemSearchDialog fills this together with the region fields. validateForm reports it on
     * kode_pos when it is empty.
     */
    @Bind(R.id.kode_dati2) EditText kode_dati2;
    @Bind(R.id.provinsi) EditText provinsi;
    @Bind(R.id.kabupaten) EditText kabupaten;
    @Bind(R.id.kecamatan) EditText kecamatan;
    @Bind(R.id.kelurahan) EditText kelurahan;
    /**
     * nilai_likuidasi is derived by updateNilaiLikuidasi from the two fields below it; it is still
     * listed as required in validateForm.
     */
    @Bind(R.id.nilai_likuidasi) EditText nilai_likuidasi;
    @Bind(R.id.persentase_nilai_likuidasi) EditText persentase_nilai_likuidasi;
    @Bind(R.id.nilai_pasar_wajar) EditText nilai_pasar_wajar;
    @Bind(R.id.simpan) Button simpan;
    @Bind(R.id.kirim) Button kirim;
    @Bind(R.id.bCapture) Button bfoto;
    @Bind(R.id.view_pager) ViewPager pager;
    @Bind(R.id.pos) TextView navigator;
    @Bind(R.id.hapus) TextView btnHapus;
    @Bind(R.id.cbSesuai_KTP) CheckBox cbSesuai_KTP;

    /**
     * The three klasifikasi arrays are parallel, with index i giving the label, the liquidation
     * percentage cap and the id. For example, index 2 is "Motor Baru" with cap 75 and id "3". All
     * three must keep the same length and order, because every lookup loops over one array and
     * reads the others at the same index.
     */
    private String[] klasifikasiOptions = {"Mobil Baru", "Mobil Bekas", "Motor Baru"};
    private String[] klasifikasiPercentOptions = {"80", "80", "75"};
    private String[] klasifikasiIdOptions = {"1", "2", "3"};
    private String[] merkOptions = {"Toyota", "Suzuki", "Mitsubishi", "Daihatsu", "Honda", "Nissan", "Isuzu", "Mercedes Benz", "BMW", "Peugeot", "Yamaha", "Kawasaki", "Bajaj", "Lainnya"};
    /**
     * Empty until a classification is picked or loaded, so the kind popup starts with no items and
     * a click on jenis does nothing. jenisFor supplies the replacement array.
     */
    private String[] jenisOptions = {};
    /**
     * The first entry is the default shown for a new form; loadArguments overwrites it for an
     * edit.
     */
    private String[] statusOptions = {"TERSEDIA", "INDENT"};
    /**
     * Written into tipe_agunan at start; a stored record may replace it with its own type.
     */
    private String tipeAgunan = "KENDARAAN";

    /**
     * Each popup captures its options array when it is built, which is why jenisPopup is rebuilt
     * whenever jenisOptions is replaced.
     */
    private ListPopupWindow klasifikasiPopup;
    private ListPopupWindow merkPopup;
    private ListPopupWindow jenisPopup;
    private ListPopupWindow statusPopup;

    /**
     * Only "edit", in any letter case, loads a stored record. Any other value, including the
     * default "", opens an empty form.
     */
    String action = "";
    String idPrakarsa = "";
    String idAgunan = "";
    /**
     * The server-side id of the collateral, empty until a send succeeds. It is copied into every
     * Agunan that saveAgunan builds, so a later save keeps it.
     */
    String idHost = "";
    String tpProd = "";
    String nik = "";
    String kategoriAgunan = "";
    /**
     * The photo folder for this collateral, set in loadArguments. The camera, the delete button,
     * the pager and the upload all read from it.
     */
    File agunanDir;
    DatabaseHelper dbHelper;
    /**
     * Stays null for a new form until saveAgunan creates it. loadArguments uses null to choose the
     * new-form path.
     */
    Agunan agunan;
    /**
     * Both debtor address sources are loaded once in loadArguments and read only when the address
     * checkbox is ticked.
     */
    PersonalData nasabahIndividu;
    AlamatPrakarsa nasabahNonIndividu;

    private TextView latitudeView;
    private TextView longitudeView;
    private ImageView mapView;
    private Button tagLokasiButton;
    private ProgressBar loader;
    /**
     * latitude, longitude and longlatNote are refreshed by the longitude watcher and read by
     * saveAgunan, so they follow the views rather than the raw location results.
     */
    private String latitude = "";
    private String longitude = "";
    private String longlatNote = "";
    private String lastUpdate = "";
    private NetworkChecker networkChecker;

    /**
     * Re-read from agunanDir before each use. The value is null while the folder does not exist,
     * because File.listFiles returns null for a missing directory.
     */
    private File[] photoFiles;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Set in launchCamera and read back in onActivityResult to find the file the camera wrote.
     */
    private Uri photoUri;
    /**
     * Written only by validateForm and read right after it by the send button.
     */
    private boolean formValid = true;
    /**
     * The task fields are kept so that starting a send or an upload cancels an earlier one that
     * has not finished.
     */
    private KirimAgunanTask submitTask;
    private PhotoUploadTask uploadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_agunan_kendaraan_sme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Agunan");
        // Must run before any bound field is touched below; otherwise those fields are still null.
        ButterKnife.bind(this);

        // The camera writes to a file:// Uri, which the default VM policy would refuse.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        networkChecker = new NetworkChecker(this);
        dbHelper = new DatabaseHelper(this);

        // These location views are looked up by id directly rather than injected by ButterKnife.
        latitudeView = (TextView) findViewById(R.id.vlatitude);
        longitudeView = (TextView) findViewById(R.id.vlongitude);
        mapView = (ImageView) findViewById(R.id.mapView);
        tagLokasiButton = (Button) findViewById(R.id.tag_lokasi);
        loader = (ProgressBar) findViewById(R.id.loader);

        // These defaults apply to a new form. For an edit, loadArguments runs afterwards and
        // overwrites both fields.
        tipe_agunan.setText(tipeAgunan);
        status_agunan.setText(statusOptions[0]);

        // Only the longitude view is watched. Every writer in this class sets latitude before
        // longitude, so when this fires both views already hold the new pair.
        longitudeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The coordinates are copied from the views into the fields that saveAgunan
                // stores, and one history entry is appended to longlatNote for each change.
                latitude = latitudeView.getText().toString();
                longitude = longitudeView.getText().toString();
                longlatNote = buildLocationLog();
                // The loader is hidden as soon as any coordinate arrives, whatever its source.
                loader.setVisibility(View.GONE);
                if (networkChecker.isNetworkConnected()) {
                    // The map image is fetched only when online; offline, the coordinates are
                    // still kept and only the preview is skipped.
                    loadStaticMap();
                } else {
                    Toast.makeText(SurveyAgunanKendaraanSMEActivity.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Must come before reloadPhotos, because it sets agunanDir. It must also come before
        // setupNilaiWatchers, so that the loaded values are written before the watchers are
        // attached and are not reformatted or recomputed.
        loadArguments();
        // Builds the pager from the folder; for a new collateral the folder usually does not exist
        // yet and the pager is empty.
        reloadPhotos();

        setupKlasifikasiPopup();
        // Runs after loadArguments, so for an edit the kind popup already lists the kinds for the
        // loaded classification.
        setupJenisPopup();
        setupMerkPopup();
        setupStatusPopup();
        setupKodePos();
        setupTanggalPicker();
        setupKtpCheckbox();
        // Also applies the percentage cap of the classification just loaded.
        setupNilaiWatchers();
        setupFotoButton();
        setupHapusButton();
        setupPageListener();

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A draft is stored as it stands; the checks run only before sending.
                saveAgunan(false);
            }
        });

        kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // formValid is recomputed here on every tap, so an earlier failure does not block
                // a later send.
                validateForm();
                if (formValid) {
                    saveAgunan(true);
                }
            }
        });

        tagLokasiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkChecker.isNetworkConnected()) {
                    // Request code 222 marks the map picker result in onActivityResult.
                    startActivityForResult(new Intent(SurveyAgunanKendaraanSMEActivity.this, MapsActivity.class), 222);
                } else {
                    Toast.makeText(SurveyAgunanKendaraanSMEActivity.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reads the extras, derives the photo folder and the debtor address sources, and for an edit
     * fills every view from the stored record. A new form, or an edit whose record is not found,
     * only starts a location fetch.
     */
    void loadArguments() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idPrakarsa = extras.getString("id_prakarsa", "");
            idAgunan = extras.getString("id_agunan", "");
            action = extras.getString("action", "");
            tpProd = extras.getString("tp_prod", "");
            nik = extras.getString("nik", "");
            kategoriAgunan = extras.getString("kategori_agunan", "");
        }
        // The path follows files/BRISpot/<id_prakarsa>/agunan/<id_agunan>/. With id_prakarsa "P1"
        // and id_agunan "A1", it ends in BRISpot/P1/agunan/A1/. PhotoUploadTask later sends the
        // last folder name as id_agunan.
        agunanDir = new File(getApplicationContext().getFilesDir().toString() + "/BRISpot/" + idPrakarsa + "/agunan/" + idAgunan + "/");
        nasabahIndividu = dbHelper.getPersonalData(idPrakarsa);
        nasabahNonIndividu = dbHelper.getAlamatPrakarsa(idPrakarsa);

        // For any action other than "edit", agunan stays null and the new-form branch below runs.
        if (action.equalsIgnoreCase("edit")) {
            agunan = dbHelper.getAgunan(idAgunan);
        }
        // This covers both a new form and an edit whose stored record is missing. In both cases no
        // view is filled and only the current location is requested.
        if (agunan == null) {
            Toast.makeText(this, "Buat Baru", Toast.LENGTH_LONG).show();
            fetchLocation();
            return;
        }

        try {
            JSONObject detail = agunan.getDetails();
            // A null host id becomes "", so later string checks and saves never see null.
            idHost = agunan.getIdHost() != null ? agunan.getIdHost() : "";
            id_agunan_las.setText(agunan.getIdAgunanLas());
            tipe_agunan.setText(agunan.getTipeAgunan());
            deskripsi_agunan.setText(agunan.getDeskripsi());
            atas_nama.setText(agunan.getAtasNama());
            tgl_bukti_kepemilikan.setText(detail.optString("tgl_bukti_kepemilikan"));
            id_klasifikasi_kendaraan.setText(detail.optString("id_klasifikasi_kendaraan"));
            // The stored id is matched back to its label and kind list. With id "3", the label
            // becomes "Motor Baru" and the kinds become only "Sepeda Motor". An id that matches
            // nothing leaves the label empty and jenisOptions empty.
            for (int i = 0; i < klasifikasiIdOptions.length; i++) {
                if (klasifikasiIdOptions[i].equals(detail.optString("id_klasifikasi_kendaraan"))) {
                    klasifikasi_kendaraan.setText(klasifikasiOptions[i]);
                    jenisOptions = jenisFor(klasifikasiIdOptions[i]);
                }
            }
            merk.setText(detail.optString("merk"));
            jenis.setText(detail.optString("jenis"));
            status_agunan.setText(detail.optString("status_agunan"));
            warna.setText(detail.optString("warna"));
            tahun_pembuatan.setText(detail.optString("tahun_pembuatan"));
            no_mesin.setText(detail.optString("no_mesin"));
            no_chassis.setText(detail.optString("no_chassis"));
            no_bukti_kepemilikan.setText(detail.optString("no_bukti_kepemilikan"));
            alamat_pemilik.setText(detail.optString("alamat_pemilik"));
            kode_pos.setText(detail.optString("kode_pos"));
            kode_dati2.setText(detail.optString("kode_dati2"));
            provinsi.setText(detail.optString("provinsi"));
            kabupaten.setText(detail.optString("kabupaten"));
            kecamatan.setText(detail.optString("kecamatan"));
            kelurahan.setText(detail.optString("kelurahan"));
            // Stored amounts are plain numbers and are shown with grouping commas, so "1500000"
            // appears as "1,500,000". An absent key gives "" and is shown as "0".
            nilai_pasar_wajar.setText(formatNumber(detail.optString("nilai_pasar_wajar")));
            persentase_nilai_likuidasi.setText(formatNumber(detail.optString("persentase_nilai_likuidasi")));
            nilai_likuidasi.setText(formatNumber(detail.optString("nilai_likuidasi")));

            // A collateral taken over from a PIC is shown read-only.
            if (!detail.optString("flag_pic").equalsIgnoreCase("")) {
                EditText[] fields = {id_agunan_las, tipe_agunan, deskripsi_agunan, atas_nama, tgl_bukti_kepemilikan,
                        klasifikasi_kendaraan, id_klasifikasi_kendaraan, merk, jenis, status_agunan, warna, tahun_pembuatan,
                        no_mesin, no_chassis, no_bukti_kepemilikan, alamat_pemilik, kode_pos, kode_dati2, provinsi,
                        kabupaten, kecamatan, kelurahan, nilai_likuidasi, persentase_nilai_likuidasi, nilai_pasar_wajar};
                for (EditText field : fields) {
                    field.setEnabled(false);
                }
                cbSesuai_KTP.setEnabled(false);
                simpan.setEnabled(false);
                kirim.setEnabled(false);
            }

            JSONObject location = agunan.getLocation();
            if (location != null && !location.optString("latitude").equalsIgnoreCase("")) {
                // longlatNote is restored before the coordinates are written. Setting longitude
                // fires the watcher, which then appends its new entry to the stored history
                // instead of starting a fresh one.
                longlatNote = location.optString("longlat_note");
                lastUpdate = location.optString("last_update");
                latitudeView.setText(location.optString("latitude"));
                longitudeView.setText(location.optString("longitude"));
                loader.setVisibility(View.GONE);
            } else {
                // With no stored latitude, the current position is requested just as for a new
                // form.
                fetchLocation();
            }
            Toast.makeText(this, "Edit", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "Kesalahan : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the vehicle kinds for a classification id. Only "3" gives the single motorcycle
     * kind; "1", "2" and any other id all get the five car kinds.
     */
    String[] jenisFor(String idKlasifikasi) {
        if (idKlasifikasi.equalsIgnoreCase("3")) {
            return new String[]{"Sepeda Motor"};
        }
        return new String[]{"Minibus", "Sedan", "SUV", "Niaga/Komersial", "Lainnya"};
    }

    /**
     * Strips commas before parsing, so already formatted text can be formatted again: "1,234,567"
     * becomes 1234567.0 and comes back as "1,234,567". The English locale fixes comma grouping and
     * a dot decimal whatever the device locale is. Empty input gives "0", and non-numeric text
     * throws NumberFormatException.
     */
    String formatNumber(String number) {
        if (number.equalsIgnoreCase("")) {
            return NumberFormat.getNumberInstance(Locale.ENGLISH).format(0.0);
        }
        return NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble(number.replace(",", "")));
    }

    /**
     * Reads a field as a number after removing grouping commas, so "1,500,000" gives 1500000.0 and
     * an empty field gives 0.0.
     */
    double parseNumber(EditText field) {
        String text = field.getText().toString().replace(",", "");
        return text.equalsIgnoreCase("") ? 0.0 : Double.parseDouble(text);
    }

    /**
     * Builds a modal dropdown that writes the chosen option into its anchor field. The options
     * array is captured here, so replacing the array later has no effect on an already built
     * popup. onPick runs after the text is set, so it can read the new value from the field.
     */
    ListPopupWindow buildPopup(final EditText anchor, final String[] options, final Runnable onPick) {
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAdapter(new ArrayAdapter<>(this, R.layout.lsit_item, options));
        popup.setAnchorView(anchor);
        popup.setWidth(ListPopupWindow.WRAP_CONTENT);
        // The height is fixed at 500 pixels, so long lists such as the brand list scroll inside
        // the popup.
        popup.setHeight(500);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                anchor.setText(options[i]);
                popup.dismiss();
                if (onPick != null) {
                    onPick.run();
                }
            }
        });
        return popup;
    }

    /**
     * Choosing a classification also sets its id and the list of vehicle kinds, and clears the
     * kind and brand chosen for the previous classification.
     */
    void setupKlasifikasiPopup() {
        klasifikasiPopup = buildPopup(klasifikasi_kendaraan, klasifikasiOptions, new Runnable() {
            @Override
            public void run() {
                // The label that the popup just wrote is looked up to set the matching id and kind
                // list. For example, "Mobil Bekas" gives id "2" and the car kinds.
                for (int i = 0; i < klasifikasiOptions.length; i++) {
                    if (klasifikasiOptions[i].equals(klasifikasi_kendaraan.getText().toString())) {
                        id_klasifikasi_kendaraan.setText(klasifikasiIdOptions[i]);
                        jenisOptions = jenisFor(klasifikasiIdOptions[i]);
                    }
                }
                // Rebuilt because the old jenis popup still holds the previous array. This call
                // also replaces the click listener on jenis.
                setupJenisPopup();
                // Kind and brand are cleared, so a motorcycle kind cannot remain after switching
                // to a car classification.
                jenis.setText("");
                merk.setText("");
                // The percentage cap follows the new classification. A value already typed is not
                // checked again by the filter.
                applyLikuidasiFilter();
            }
        });
        klasifikasi_kendaraan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                klasifikasiPopup.show();
            }
        });
    }

    void setupJenisPopup() {
        jenisPopup = buildPopup(jenis, jenisOptions, null);
        jenis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no classification chosen yet the list is empty, and the popup is not shown.
                if (jenisOptions.length > 0) {
                    jenisPopup.show();
                }
            }
        });
    }

    void setupMerkPopup() {
        merkPopup = buildPopup(merk, merkOptions, null);
        merk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merkPopup.show();
            }
        });
    }

    void setupStatusPopup() {
        statusPopup = buildPopup(status_agunan, statusOptions, null);
        status_agunan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPopup.show();
            }
        });
    }

    void setupKodePos() {
        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives all the region views, and kode_dati2 among them; this is the
                // route by which kode_dati2 gets filled.
                new ItemSearchDialog(SurveyAgunanKendaraanSMEActivity.this, kode_pos, provinsi, kabupaten, kecamatan, kelurahan, kode_dati2).show();
            }
        });
    }

    /**
     * SpouseDateFragment writes the picked date into the view with id tgl_pasangan.
     */
    void setupTanggalPicker() {
        tgl_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // The picked date lands in tgl_bukti_kepemilikan through the shared view id, not
                // through a callback in this class.
                new SpouseDateFragment().show(fm, "date picker");
            }
        });
    }

    /**
     * Ticked, the owner address is taken from the debtor: the personal data for an individual
     * debtor, the prakarsa address otherwise. Unticked, the address fields are cleared.
     */
    void setupKtpCheckbox() {
        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking clears the whole owner address, including kode_dati2, so the postcode
                // must be picked again before sending.
                if (!isChecked) {
                    alamat_pemilik.setText("");
                    kode_pos.setText("");
                    provinsi.setText("");
                    kabupaten.setText("");
                    kecamatan.setText("");
                    kelurahan.setText("");
                    kode_dati2.setText("");
                    return;
                }
                String jenisNasabah = "";
                // The debtor kind is read from the jenis_nasabah_sme key in the stored
                // daily-activity JSON. Missing data or unparsable JSON leaves it "", which counts
                // as non-individual below.
                DailyActivity2 nasabahSme = dbHelper.getDailyActivity2(idPrakarsa);
                if (nasabahSme != null && nasabahSme.getData() != null && !nasabahSme.getData().equalsIgnoreCase("")) {
                    try {
                        jenisNasabah = new JSONObject(nasabahSme.getData()).optString("jenis_nasabah_sme");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Any kind other than exactly "individu" uses the prakarsa address when it exists.
                // The personal-data address is used when the kind is "individu" or when no
                // prakarsa address is stored. If neither source exists, the fields are left as
                // they were.
                if (!jenisNasabah.equals("individu") && nasabahNonIndividu != null) {
                    alamat_pemilik.setText(nasabahNonIndividu.getAlamat());
                    kode_pos.setText(nasabahNonIndividu.getKodePos());
                    provinsi.setText(nasabahNonIndividu.getProvinsi());
                    kabupaten.setText(nasabahNonIndividu.getKabupaten());
                    kecamatan.setText(nasabahNonIndividu.getKecamatan());
                    kelurahan.setText(nasabahNonIndividu.getKelurahan());
                    kode_dati2.setText(nasabahNonIndividu.getKodeDati2());
                } else if (nasabahIndividu != null) {
                    alamat_pemilik.setText(nasabahIndividu.getAlamat());
                    kode_pos.setText(nasabahIndividu.getKodePos());
                    provinsi.setText(nasabahIndividu.getProvinsi());
                    kabupaten.setText(nasabahIndividu.getKabupaten());
                    kecamatan.setText(nasabahIndividu.getKecamatan());
                    kelurahan.setText(nasabahIndividu.getKelurahan());
                    kode_dati2.setText(nasabahIndividu.getKodeDati2());
                }
            }
        });
    }

    /**
     * Caps the liquidation percentage at the limit of the chosen classification (80 for cars, 75
     * for motorcycles); with no classification only 0 is allowed.
     */
    void applyLikuidasiFilter() {
        // Stays "0" when the field holds no known label, so only 0 can be typed before a
        // classification is chosen.
        String max = "0";
        for (int i = 0; i < klasifikasiOptions.length; i++) {
            if (klasifikasiOptions[i].equalsIgnoreCase(klasifikasi_kendaraan.getText().toString())) {
                max = klasifikasiPercentOptions[i];
            }
        }
        // Replaces every filter on the field with the single range filter from 0 to the cap, for
        // example 0 to 80 for "Mobil Baru".
        persentase_nilai_likuidasi.setFilters(new InputFilter[]{new NumericRangeFilter("0", max)});
    }

    /**
     * Liquidation value = market value x percentage / 100. The market value is shown with
     * grouping commas as it is typed.
     */
    void updateNilaiLikuidasi() {
        // Market value 1,500,000 at 80 percent gives 1,500,000 x 80 / 100 = 1,200,000, shown with
        // commas. Both inputs go through parseNumber, so an empty field counts as 0.
        nilai_likuidasi.setText(NumberFormat.getNumberInstance(Locale.ENGLISH)
                .format(parseNumber(nilai_pasar_wajar) * parseNumber(persentase_nilai_likuidasi) / 100));
    }

    void setupNilaiWatchers() {
        // Applied once at start, so an edited record gets the cap of its loaded classification.
        applyLikuidasiFilter();
        persentase_nilai_likuidasi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every keystroke in the percentage field.
                updateNilaiLikuidasi();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nilai_pasar_wajar.addTextChangedListener(new TextWatcher() {
            // setText below re-enters this watcher; the flag skips that nested call
            boolean selfChanged = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag is cleared when it is consumed, so only the one nested call made by
                // setText is skipped.
                if (selfChanged) {
                    selfChanged = false;
                    return;
                }
                // Text that holds a decimal point is left as typed, so decimals can be entered; a
                // lone point waits for its digits.
                if (nilai_pasar_wajar.getText().toString().equals(".")) return;
                // Whole numbers are reformatted on each keystroke: typing a fourth digit turns
                // "1234" into "1,234". The caret is moved to the end because setText resets the
                // selection.
                if (!nilai_pasar_wajar.getText().toString().contains(".")) {
                    // Set before setText, because setText calls this watcher again synchronously
                    // before returning.
                    selfChanged = true;
                    String formatted = formatNumber(nilai_pasar_wajar.getText().toString());
                    nilai_pasar_wajar.setText(formatted);
                    nilai_pasar_wajar.setSelection(formatted.length());
                }
                // Runs for both whole and decimal input, so the liquidation value follows every
                // edit except a lone point.
                updateNilaiLikuidasi();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void setupFotoButton() {
        bfoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing is taken fresh on each tap. Five files of any kind in the folder
                // block the camera.
                photoFiles = agunanDir.listFiles();
                if (photoFiles != null && photoFiles.length >= 5) {
                    Toast.makeText(SurveyAgunanKendaraanSMEActivity.this, "Foto agunan kendaraan tidak boleh lebih dari 5 buah", Toast.LENGTH_LONG).show();
                } else {
                    launchCamera();
                }
            }
        });
    }

    void setupHapusButton() {
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SurveyAgunanKendaraanSMEActivity.this);
                builder.setCancelable(true);
                builder.setTitle("Hapus Foto Agunan");
                builder.setMessage("Anda yakin ingin menghapus foto ini?");
                builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The current pager position is used as an index into a fresh listing. A
                        // missing folder, an index past the end, or a failed delete all end in the
                        // failure toast.
                        photoFiles = agunanDir.listFiles();
                        int index = pager.getCurrentItem();
                        if (photoFiles != null && index < photoFiles.length && photoFiles[index].delete()) {
                            Toast.makeText(SurveyAgunanKendaraanSMEActivity.this, "Berhasil menghapus foto", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SurveyAgunanKendaraanSMEActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                        }
                        // The pager is rebuilt whether or not the delete worked, so it matches the
                        // folder again.
                        reloadPhotos();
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
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateNavigator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The pager is rebuilt from the folder listing after every capture or deletion; the delete
     * button shows only while the folder exists.
     */
    void reloadPhotos() {
        // Null before the first photo, when the folder has not been created yet. PhotoPagerAdapter
        // receives that null as it is.
        photoFiles = agunanDir.listFiles();
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoFiles, agunanDir);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        updateNavigator();
        // The delete control is tied to the folder existing, not to it holding files. An emptied
        // folder still shows it.
        btnHapus.setVisibility(photoFiles == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Draws one dot per page with the current page filled. Three photos showing the second gives
     * empty, full, empty. It relies on pagerAdapter being set, which reloadPhotos in onCreate does
     * before any page change can occur.
     */
    public void updateNavigator() {
        String dots = "";
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == pager.getCurrentItem()) {
                dots += getString(R.string.material_icon_point_full) + "  ";
            } else {
                dots += getString(R.string.material_icon_point_empty) + "  ";
            }
        }
        navigator.setText(dots);
    }

    /**
     * Without the camera permission this only asks for it. The camera writes one fixed DCIM file,
     * copied into the collateral folder in onActivityResult and then removed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void launchCamera() {
        // Below API 23, or with the permission already granted, the capture starts at once.
        // Nothing in this class reacts to the permission result, so the button must be tapped
        // again after granting.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The same DCIM file name is used for every capture, so each shot overwrites the last
        // until onActivityResult copies and deletes it.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg");
        photoUri = Uri.fromFile(photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 101 routes the result to the photo branch of onActivityResult.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture is ignored, and no file is added.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                // The whole picture is decoded from the file the camera wrote, through the Uri
                // saved in launchCamera.
                Bitmap photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                if (photoBitmap != null) {
                    // Photos taller than 1280 px are scaled down to 1280 px high.
                    if (photoBitmap.getHeight() > 1280) {
                        // A 3000 x 4000 picture gives ratio 4000 / 1280 = 3.125 and is scaled to
                        // 960 x 1280, keeping its shape. Pictures 1280 high or less keep their
                        // size.
                        double ratio = photoBitmap.getHeight() / 1280.0;
                        photoBitmap = Bitmap.createScaledBitmap(photoBitmap, (int) (photoBitmap.getWidth() / ratio), (int) (photoBitmap.getHeight() / ratio), false);
                    }
                    // The folder is created on the first photo, which makes photoFiles non-null
                    // from then on.
                    agunanDir.mkdirs();
                    // Files are named <kategori_agunan>-<current millis>.jpg, so two captures in
                    // the same folder get different names unless they happen in the same
                    // millisecond.
                    File photoFile = new File(agunanDir, kategoriAgunan + "-" + Math.abs(Calendar.getInstance().getTimeInMillis()) + ".jpg");
                    FileOutputStream out = new FileOutputStream(photoFile);
                    // Re-encoded as JPEG at quality 100, whatever the camera produced.
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    // The DCIM copy is removed once the resized copy is in the collateral folder.
                    new File(photoUri.getPath()).delete();
                    reloadPhotos();
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 222) {
            // Latitude is written before longitude, so the longitude watcher sees the new pair,
            // logs it and reloads the map. Any other result leaves the coordinates unchanged.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                latitudeView.setText(data.getExtras().getString("latitude"));
                longitudeView.setText(data.getExtras().getString("longitude"));
                loader.setVisibility(View.GONE);
            } else {
                Toast.makeText(this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow just closes the screen and does not save the form.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks every empty required field; focus goes to the last one marked.
     */
    private void validateForm() {
        // Reset on each call, so only the current contents decide the result.
        formValid = true;
        View focusView = null;
        // Each row pairs a field with its error text. The row order decides focus, because the
        // last empty field marked keeps focusView.
        Object[][] required = {
                {tipe_agunan, "Tipe Agunan harus diisi"},
                {deskripsi_agunan, "Deskripsi Agunan harus diisi"},
                {atas_nama, "Atas Nama harus diisi"},
                {tgl_bukti_kepemilikan, "Tanggal Bukti Kepemilikan harus diisi"},
                {klasifikasi_kendaraan, "Klasifikasi kendaraan harus diisi"},
                {merk, "Merk harus diisi"},
                {jenis, "Jenis harus diisi"},
                {status_agunan, "Status Agunan harus diisi"},
                {warna, "Warna harus diisi"},
                {tahun_pembuatan, "Tahun Pembuatan harus diisi"},
                {no_mesin, "No Mesin harus diisi"},
                {no_chassis, "No Chassis harus diisi"},
                {no_bukti_kepemilikan, "No Bukti Kepemilikan harus diisi"},
                {alamat_pemilik, "Alamat Pemilik harus diisi"},
                {kode_pos, "Kode POS harus diisi"},
                {provinsi, "Provinsi harus diisi"},
                {kabupaten, "Kabupaten harus diisi"},
                {kecamatan, "Kecamatan harus diisi"},
                {kelurahan, "Kelurahan harus diisi"},
                {persentase_nilai_likuidasi, "Harus diisi"},
                {nilai_pasar_wajar, "Nilai Pasar Wajar harus diisi"},
                {nilai_likuidasi, "Nilai Likuidasi harus diisi"}
        };
        for (Object[] entry : required) {
            EditText field = (EditText) entry[0];
            // Old errors are cleared first, so a field filled since the last check no longer shows
            // one.
            field.setError(null);
            if (TextUtils.isEmpty(field.getText().toString())) {
                field.setError((String) entry[1]);
                focusView = field;
                formValid = false;
            }
        }
        // kode_dati2 is filled only by the postcode search, so its absence is shown on kode_pos.
        if (TextUtils.isEmpty(kode_dati2.getText().toString())) {
            kode_pos.setError("Harus memilih dari daftar kode POS");
            focusView = kode_pos;
            formValid = false;
        }
        if (!formValid) {
            // focusView is non-null here, because every path that clears formValid also sets it.
            focusView.requestFocus();
        }
    }

    /**
     * Stores the form (update when the collateral is already stored, insert otherwise). A draft
     * closes the screen; a send starts KirimAgunanTask.
     */
    private void saveAgunan(boolean submit) {
        // Builds a fresh Agunan from the views and the location fields, then updates or inserts
        // it. A draft toasts and closes the screen; a send hands the record to KirimAgunanTask.
        try {
            JSONObject detail = new JSONObject();
            detail.put("tgl_bukti_kepemilikan", tgl_bukti_kepemilikan.getText().toString());
            detail.put("klasifikasi_kendaraan", klasifikasi_kendaraan.getText().toString());
            detail.put("id_klasifikasi_kendaraan", id_klasifikasi_kendaraan.getText().toString());
            detail.put("merk", merk.getText().toString());
            detail.put("jenis", jenis.getText().toString());
            detail.put("status_agunan", status_agunan.getText().toString());
            detail.put("warna", warna.getText().toString());
            detail.put("tahun_pembuatan", tahun_pembuatan.getText().toString());
            detail.put("no_mesin", no_mesin.getText().toString());
            detail.put("no_chassis", no_chassis.getText().toString());
            detail.put("no_bukti_kepemilikan", no_bukti_kepemilikan.getText().toString());
            detail.put("alamat_pemilik", alamat_pemilik.getText().toString());
            detail.put("kode_pos", kode_pos.getText().toString());
            detail.put("kode_dati2", kode_dati2.getText().toString());
            detail.put("provinsi", provinsi.getText().toString());
            detail.put("kabupaten", kabupaten.getText().toString());
            detail.put("kecamatan", kecamatan.getText().toString());
            detail.put("kelurahan", kelurahan.getText().toString());
            // Grouping commas are stripped, so amounts are stored plain: "1,200,000" becomes
            // "1200000". loadArguments formats them again for display.
            detail.put("persentase_nilai_likuidasi", persentase_nilai_likuidasi.getText().toString().replace(",", ""));
            detail.put("nilai_likuidasi", nilai_likuidasi.getText().toString().replace(",", ""));
            detail.put("nilai_pasar_wajar", nilai_pasar_wajar.getText().toString().replace(",", ""));

            // The timestamp is taken at each save and uses the device default locale for the
            // digits.
            lastUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            JSONObject location = new JSONObject();
            // These come from the fields the longitude watcher fills, so if no coordinate ever
            // arrived, empty strings are stored.
            location.put("latitude", latitude);
            location.put("longitude", longitude);
            location.put("longlat_note", longlatNote);
            location.put("last_update", lastUpdate);

            // The local id always comes from the intent extras, so saving again writes to the same
            // record.
            agunan = new Agunan(idAgunan, idPrakarsa, id_agunan_las.getText().toString(), tipe_agunan.getText().toString(),
                    atas_nama.getText().toString(), deskripsi_agunan.getText().toString(), detail, location);
            agunan.setIdHost(idHost);
            // The record is updated when one with this id is already stored and inserted
            // otherwise, so repeated saves do not create duplicates.
            if (dbHelper.countAgunan(idAgunan) > 0) {
                dbHelper.updateAgunan(agunan);
            } else {
                dbHelper.insertAgunan(agunan);
            }

            if (submit) {
                // An earlier send that is still running is cancelled before a new one starts.
                if (submitTask != null && submitTask.getStatus() != AsyncTask.Status.FINISHED) {
                    submitTask.cancel(true);
                }
                submitTask = (KirimAgunanTask) new KirimAgunanTask(this, agunan).execute();
            } else {
                Toast.makeText(this, "Simpan Data Agunan", Toast.LENGTH_SHORT).show();
                // Only a draft closes here. A send leaves the screen open until the upload
                // finishes.
                finish();
            }
        } catch (JSONException e) {
            Toast.makeText(this, "Exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    void fetchLocation() {
        // The helper is given both coordinate views and the current strings; its object is not
        // kept.
        new LocationHelper(this, this, latitudeView, longitudeView, latitude, longitude);
    }

    /**
     * Appends one entry to the location history kept as a JSON array string in longlatNote.
     */
    String buildLocationLog() {
        // Returns longlatNote with one more entry: an object keyed by a number string holding
        // lat_desc, long_desc and the day. For an empty note, the result is a one-element array
        // keyed "0".
        JSONArray history = new JSONArray();
        JSONObject entry = new JSONObject();
        JSONObject point = new JSONObject();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            int key = 0;
            if (!longlatNote.equalsIgnoreCase("")) {
                // A stored note that is not a JSON array throws. The exception is logged and the
                // array built so far is returned.
                history = new JSONArray(longlatNote);
                key = history.length() + 1;
            }
            point.put("lat_desc", latitudeView.getText().toString());
            point.put("long_desc", longitudeView.getText().toString());
            // Only the day is recorded, not the time, so entries from the same day differ only in
            // their coordinates.
            point.put("date", dateFormat.format(Calendar.getInstance().getTimeInMillis()));
            entry.put(String.valueOf(key), point);
            history.put(entry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return history.toString();
    }

    private void loadStaticMap() {
        // The request asks for a 640 x 480 image at zoom 18, with a marker and a path point at the
        // current coordinates taken from the fields.
        String url = "https://maps.google.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&zoom=18&markers=size:large%7Ccolor:red%7C" + latitude + "," + longitude + "&path=color:0x0000FF80%7Cweight:5%7C" + latitude + "," + longitude + "&size=640x480&sensor=false";
        new LoadMapImageTask().execute(url);
    }

    /**
     * Downloads one image and shows it in mapView. Any failure returns null, and
     * setImageBitmap(null) then clears the map preview.
     */
    public class LoadMapImageTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            HttpURLConnection conn = null;
            InputStream in = null;
            try {
                conn = (HttpURLConnection) new URL(urls[0]).openConnection();
                conn.setDoInput(true);
                // The connect and read waits are capped at 15 seconds each, so an unreachable
                // server ends the task instead of hanging it.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.connect();
                in = conn.getInputStream();
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on both success and failure, after decodeStream has read the body.
                Streams.closeQuietly(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mapView.setImageBitmap(bitmap);
        }
    }

    /**
     * Sends the stored collateral as "agunanKendaraan" to the base URL. On "00" the server's
     * id_agunan is kept as the host id and the photos are uploaded next; "403" leads to Login.
     */
    public class KirimAgunanTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * The record passed in is the one saveAgunan just stored, so the fields sent match the
         * local copy.
         */
        private Activity activity;
        private Agunan agunan;
        private String message = "";
        /**
         * Filled only on response code "00" and copied into the activity and the database in
         * onPostExecute.
         */
        private String hostId = "";
        private ProgressDialog progressDialog;
        private SessionManager sessionManager;
        private ServiceUrls serviceUrls;

        public KirimAgunanTask(Activity activity, Agunan agunan) {
            this.activity = activity;
            this.agunan = agunan;
            this.sessionManager = new SessionManager(activity);
            this.serviceUrls = new ServiceUrls();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(activity);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            HttpURLConnection conn = null;
            try {
                // Runs on the worker thread and reads the stored prakarsa for its product type.
                // Without a stored prakarsa, tp_produk falls back to the tp_prod extra.
                Prakarsa prakarsa = dbHelper.getPrakarsa(idPrakarsa);
                JSONObject detail = agunan.getDetails();

                JSONObject postData = new JSONObject();
                postData.put("requestMethod", "agunanKendaraan");
                postData.put("user", sessionManager.getSessionString("pn"));
                postData.put("branch", sessionManager.getSessionString("branch"));
                postData.put("refno", idPrakarsa);
                postData.put("tp_produk", prakarsa != null ? prakarsa.getTpProduk() : tpProd);

                JSONObject requestData = new JSONObject();
                requestData.put("id_agunan_las", agunan.getIdAgunanLas());
                requestData.put("id_lokal", agunan.getIdLokal());
                requestData.put("tipe_agunan", agunan.getTipeAgunan());
                // getString throws when a key is absent, which ends the task with -1. Records
                // built by saveAgunan always hold these keys.
                requestData.put("tgl_bukti_kepemilikan", detail.getString("tgl_bukti_kepemilikan"));
                // The id is sent under klasifikasi_kendaraan, not the label.
                requestData.put("klasifikasi_kendaraan", detail.getString("id_klasifikasi_kendaraan"));
                requestData.put("merk", detail.getString("merk"));
                requestData.put("jenis", detail.getString("jenis"));
                requestData.put("status_agunan", detail.getString("status_agunan"));
                requestData.put("deskripsi_agunan", agunan.getDeskripsi());
                requestData.put("warna", detail.getString("warna"));
                requestData.put("tahun_pembuatan", detail.getString("tahun_pembuatan"));
                requestData.put("no_mesin", detail.getString("no_mesin"));
                requestData.put("no_chassis", detail.getString("no_chassis"));
                requestData.put("atas_nama", agunan.getAtasNama());
                requestData.put("no_bukti_kepemilikan", detail.getString("no_bukti_kepemilikan"));
                requestData.put("alamat_pemilik", detail.getString("alamat_pemilik"));
                requestData.put("kelurahan", detail.getString("kelurahan"));
                requestData.put("kecamatan", detail.getString("kecamatan"));
                // The stored key kode_dati2 is sent as kode_dati_2.
                requestData.put("kode_dati_2", detail.getString("kode_dati2"));
                requestData.put("nilai_likuidasi", detail.getString("nilai_likuidasi"));
                requestData.put("nilai_pasar_wajar", detail.getString("nilai_pasar_wajar"));
                requestData.put("persentase_nilai_likuidasi", detail.getString("persentase_nilai_likuidasi"));
                JSONObject location = agunan.getLocation();
                // Coordinates and their history are sent only when a latitude was stored;
                // otherwise the three keys are absent.
                if (location != null && !location.optString("latitude").equalsIgnoreCase("")) {
                    requestData.put("latitude", location.getString("latitude"));
                    requestData.put("longitude", location.getString("longitude"));
                    requestData.put("desc", location.optString("longlat_note"));
                }
                JSONObject additionalContent = new JSONObject();
                additionalContent.put("id_lokal", agunan.getIdLokal());
                requestData.put("additional_content", additionalContent);
                postData.put("requestData", requestData);

                // The whole JSON travels as one form field named request, URL-encoded as UTF-8.
                String urlParameters = "request=" + URLEncoder.encode(postData.toString(), "UTF-8");
                conn = (HttpURLConnection) new URL(serviceUrls.getBaseUrl()).openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // After URL encoding the body is plain ASCII, so its byte count in the default
                // charset equals the declared fixed length.
                conn.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The session token is sent as a bearer token in the Authorization header.
                conn.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(urlParameters);
                out.close();

                // Response lines are joined with no separator, which is enough for a single JSON
                // object.
                String content = "";
                Scanner inStream = new Scanner(conn.getInputStream());
                while (inStream.hasNextLine()) {
                    content += inStream.nextLine();
                }

                JSONObject response = new JSONObject(content);
                String responseCode = response.getString("responseCode");
                // The result codes map as follows: 100 means sent, -4 means the server answered
                // "403", and -1 covers any other response code or any exception.
                if (responseCode.equals("00")) {
                    hostId = response.optString("id_agunan");
                    message = "Kirim Data Agunan sukses.";
                    return 100;
                } else if (responseCode.equals("403")) {
                    message = "Kirim Data Agunan gagal.";
                    return -4;
                } else {
                    message = response.getString("responseDesc");
                    return -1;
                }
            } catch (Exception e) {
                // Network, HTTP and JSON errors all land here, and their message becomes the toast
                // text.
                message = e.getLocalizedMessage();
                return -1;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The toast shows on every outcome, including failures.
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            if (result.equals(100)) {
                // The host id is stored before the upload starts, so a failed upload does not lose
                // it.
                idHost = hostId;
                agunan.setIdHost(hostId);
                dbHelper.updateAgunan(agunan);
                if (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    uploadTask.cancel(true);
                }
                // Starts only after a successful send; the photos are never uploaded without the
                // record.
                uploadTask = (PhotoUploadTask) new PhotoUploadTask(activity).execute();
            } else if (result.equals(-4)) {
                SessionManager prefs = new SessionManager(activity);
                // The session is marked offline and the user is taken to LoginActivity with
                // FLAG_ACTIVITY_CLEAR_TOP. The form was stored locally before sending.
                prefs.saveBoolean("offline", true);
                prefs.applyChanges();
                activity.finish();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Uploads every photo of this collateral as multipart to the collateral upload URL, with the
     * folder name as id_agunan, then closes the screen.
     */
    public class PhotoUploadTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private String message = "";
        private ProgressDialog progressDialog;
        private SessionManager sessionManager;
        private ServiceUrls serviceUrls;

        public PhotoUploadTask(Activity activity) {
            this.activity = activity;
            this.sessionManager = new SessionManager(activity);
            this.serviceUrls = new ServiceUrls();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(activity);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // With no folder there is nothing to send. The task returns 0 with an empty message,
            // so no toast shows and the screen closes.
            File[] photos = agunanDir.listFiles();
            int sent = 0;
            if (photos == null) {
                return 0;
            }
            // The upload stops at the first failure. Photos before it have already been sent; the
            // rest are not tried.
            for (File photo : photos) {
                Map<String, String> parameter = new HashMap<>();
                parameter.put("user", sessionManager.getSessionString("pn"));
                parameter.put("ktp", nik);
                parameter.put("title", photo.getName());
                // The folder name equals the id_agunan extra, because loadArguments builds the
                // path from it.
                parameter.put("id_agunan", agunanDir.getName());
                parameter.put("refno", idPrakarsa);
                if (!postMultipart(serviceUrls.getCollateralUploadUrl(), parameter, photo)) {
                    return -1;
                }
                sent++;
            }
            message = "Upload foto agunan sukses.";
            // Returns the number of photos sent, which is 0 for an empty folder. Any value other
            // than -1 closes the screen.
            return sent;
        }

        /**
         * True only for HTTP 200 with responseCode "001"; otherwise message holds the reason.
         */
        boolean postMultipart(String url, Map<String, String> params, File file) {
            HttpURLConnection conn = null;
            DataOutputStream outputStream = null;
            FileInputStream fileInputStream = null;
            try {
                String crlf = "\r\n";
                // The boundary includes the current millis, so each request uses its own
                // separator.
                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                conn.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                outputStream = new DataOutputStream(conn.getOutputStream());
                // The image part is written first and the text fields after it, all within the
                // same boundary.
                outputStream.writeBytes("--" + boundary + crlf);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"image\"; filename=\"" + file.getName() + "\"" + crlf);
                outputStream.writeBytes("Content-Type: image/jpg" + crlf);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + crlf);
                outputStream.writeBytes(crlf);
                fileInputStream = new FileInputStream(file);
                // The file is streamed in chunks of up to 360000 bytes, so the whole photo is
                // never held in memory at once.
                byte[] buffer = new byte[360000];
                int bytesRead;
                while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                fileInputStream.close();
                // The CRLF ends the binary part before the next boundary line.
                outputStream.writeBytes(crlf);
                // HashMap gives no fixed order, so the text parts may arrive in any order.
                for (String key : params.keySet()) {
                    outputStream.writeBytes("--" + boundary + crlf);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + crlf);
                    outputStream.writeBytes("Content-Type: text/plain" + crlf);
                    outputStream.writeBytes(crlf);
                    outputStream.writeBytes(params.get(key));
                    outputStream.writeBytes(crlf);
                }
                // The closing boundary, with its trailing "--", ends the multipart body.
                outputStream.writeBytes("--" + boundary + "--" + crlf);
                outputStream.flush();
                outputStream.close();

                // Any HTTP status other than 200 fails the upload with the status code and reason
                // in the message.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    message = "Failed to upload code:" + conn.getResponseCode() + " " + conn.getResponseMessage();
                    return false;
                }
                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                JSONObject response = new JSONObject(builder.toString());
                // Success here is "001", unlike the "00" that KirimAgunanTask checks for.
                if (!response.getString("responseCode").equals("001")) {
                    message = response.optString("responseDesc");
                    return false;
                }
                return true;
            } catch (Exception e) {
                message = e.getLocalizedMessage();
                return false;
            } finally {
                // Also runs after the explicit closes above, so it covers the early-exit paths
                // where those closes were never reached.
                Streams.closeQuietly(fileInputStream, outputStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // An empty message, from the no-folder case, shows no toast.
            if (!message.equalsIgnoreCase("")) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
            // The data is already sent; a failed upload keeps the screen open to send again.
            if (!result.equals(-1)) {
                activity.finish();
            }
        }
    }
}
