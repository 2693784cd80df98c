/*
 * Fills, stores and sends one SME commercial-property collateral record. onCreate binds the views
 * and wires the listeners, and loadArguments fills the form from the local database or starts a
 * location fix. Text watchers keep the land, building, market and liquidation values current as
 * areas, prices and percentages are typed. saveAgunan turns the fields into a detail JSON and a
 * location JSON and writes the Agunan row; a send then runs KirimAgunanTask, whose success stores
 * the server id and starts PhotoUploadTask, which posts each file of the collateral folder. Camera
 * shots and the pager both go through that folder, and a change in the longitude view records a
 * history entry and fetches a static map image.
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
 * SME commercial-property collateral survey form, opened from the collateral type chooser (new,
 * action "") and from the collateral row menu (action "edit") with the extras id_prakarsa,
 * id_agunan, nik, tp_prod, kategori_agunan and action. The fields are those of the consumer form
 * SurveyAgunanPropertiKomersialActivity: land and building are valued apart (area x price per
 * metre, each with its own liquidation percentage, at most 90 for land and 80 for the building)
 * and summed. As in the other SME forms, "simpan" keeps a draft in the local database and "kirim"
 * checks the form, stores it, sends it as "agunanPropertiKomersial" and then uploads the photos of
 * this collateral. Photos live in files/BRISpot/<id_prakarsa>/agunan/<id_agunan>/.
 */
public class SurveyAgunanPropertiKomersialSMEActivity extends AppCompatActivity {

    @Bind(R.id.tipe_agunan) EditText tipe_agunan;
    @Bind(R.id.deskripsi_agunan) EditText deskripsi_agunan;
    @Bind(R.id.atas_nama) EditText atas_nama;
    @Bind(R.id.status_bukti_kepemilikan) EditText status_bukti_kepemilikan;
    @Bind(R.id.nomor_sertifikat) EditText nomor_sertifikat;
    @Bind(R.id.tgl_pasangan) EditText tgl_bukti_kepemilikan;
    @Bind(R.id.alamat_agunan) EditText alamat_agunan;
    @Bind(R.id.kelurahan) EditText kelurahan;
    @Bind(R.id.kecamatan) EditText kecamatan;
    @Bind(R.id.provinsi) EditText provinsi;
    @Bind(R.id.kabupaten) EditText kabupaten;
    @Bind(R.id.kode_dati2) EditText kode_dati2;
    @Bind(R.id.kode_pos) EditText kode_pos;
    @Bind(R.id.nilai_pasar_wajar) EditText nilai_pasar_wajar;
    @Bind(R.id.nilai_likuidasi) EditText nilai_likuidasi;
    @Bind(R.id.persentase_nilai_likuidasi_tanah) EditText persentase_nilai_likuidasi_tanah;
    @Bind(R.id.persentase_nilai_likuidasi_bangunan) EditText persentase_nilai_likuidasi_bangunan;
    @Bind(R.id.luas_tanah) EditText luas_tanah;
    @Bind(R.id.harga_tanah_permeter) EditText harga_tanah_permeter;
    @Bind(R.id.npw_tanah) EditText npw_tanah;
    @Bind(R.id.luas_bangunan) EditText luas_bangunan;
    @Bind(R.id.harga_bangunan_permeter) EditText harga_bangunan_permeter;
    @Bind(R.id.npw_bangunan) EditText npw_bangunan;
    @Bind(R.id.keterangan) EditText keterangan;
    @Bind(R.id.status_agunan) EditText status_agunan;
    @Bind(R.id.id_agunan_las) EditText id_agunan_las;
    @Bind(R.id.simpan) Button simpan;
    @Bind(R.id.kirim) Button kirim;
    @Bind(R.id.bCapture) Button bfoto;
    @Bind(R.id.view_pager) ViewPager pager;
    @Bind(R.id.hapus) TextView btnHapus;
    @Bind(R.id.pos) TextView navigator;
    @Bind(R.id.cbSesuai_KTP) CheckBox cbSesuai_KTP;

    /**
     * Choices for the ownership-proof popup; onCreate shows the first one on a new form, and
     * loadArguments replaces it with the stored text when editing.
     */
    private String[] buktiOptions = {"Sertifikat Hak Milik", "Sertifikat Hak Guna Bangunan", "Sertifikat Hak Pakai", "Girik/Petok", "Lainnya"};
    /**
     * Choices for the collateral-status popup; a new form starts on the first, TERSEDIA.
     */
    private String[] statusOptions = {"TERSEDIA", "INDENT"};
    /**
     * Spelled as the send-all screen and the collateral row menu recognise this type.
     */
    private String tipeAgunan = "PROPERTI KOMERISIAL";

    /**
     * Built once in onCreate by buildPopup, each anchored to its own field and opened by a tap on
     * that field.
     */
    private ListPopupWindow buktiPopup;
    private ListPopupWindow statusPopup;
    /**
     * The copy button opens the photo-copy dialog, and the refresh button rebuilds the pager so
     * the copied files show.
     */
    private FloatingActionButton copyButton;
    private FloatingActionButton refreshButton;

    /**
     * Filled from the intent extras in loadArguments; each one stays empty when its extra is
     * missing.
     */
    String action = "";
    String idPrakarsa = "";
    String idAgunan = "";
    /**
     * Server-side id of this collateral: read from the stored record, replaced by the id the
     * server returns after a successful send, and written into every Agunan this screen saves.
     */
    String idHost = "";
    String tpProd = "";
    String nik = "";
    String kategoriAgunan = "";
    /**
     * Folder that holds this collateral's photos, built in loadArguments from idPrakarsa and
     * idAgunan; it is created only when the first photo is written.
     */
    File agunanDir;
    DatabaseHelper dbHelper;
    /**
     * Set only when an existing record is loaded for edit, and rebuilt on every save; still null
     * after loadArguments means a new form.
     */
    Agunan agunan;
    /**
     * Debtor addresses looked up once in loadArguments, read by the KTP checkbox to fill the
     * collateral address.
     */
    PersonalData nasabahIndividu;
    AlamatPrakarsa nasabahNonIndividu;

    private TextView latitudeView;
    private TextView longitudeView;
    private ImageView mapView;
    private Button tagLokasiButton;
    private ProgressBar loader;
    /**
     * Copied from the coordinate views by the longitude watcher; these fields, not the views, go
     * into the location JSON on save.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * longlatNote holds the location history as a JSON array string, built up by buildLocationLog;
     * lastUpdate is the save time, stored beside it.
     */
    private String longlatNote = "";
    private String lastUpdate = "";
    private NetworkChecker networkChecker;

    /**
     * Last folder listing; refreshed before each use, since photos come and go between calls.
     */
    private File[] photoFiles;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Set in launchCamera and read back in onActivityResult to load the captured image.
     */
    private Uri photoUri;
    /**
     * Written by validateForm and read right after it by the send button.
     */
    private boolean formValid = true;
    /**
     * Kept so that a run still in progress is cancelled before a new one of the same task starts.
     */
    private KirimAgunanTask submitTask;
    private PhotoUploadTask uploadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_agunan_properti_komersial_sme);
        // The up arrow is handled in onOptionsItemSelected, which closes the screen without
        // saving.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Data Agunan Properti Komersial");
        // Must run before any bound field is touched; the lines below use them.
        ButterKnife.bind(this);

        // The camera writes to a file:// Uri, which the default VM policy would refuse.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        networkChecker = new NetworkChecker(this);
        dbHelper = new DatabaseHelper(this);

        latitudeView = (TextView) findViewById(R.id.vlatitude);
        longitudeView = (TextView) findViewById(R.id.vlongitude);
        mapView = (ImageView) findViewById(R.id.mapView);
        tagLokasiButton = (Button) findViewById(R.id.tag_lokasi);
        loader = (ProgressBar) findViewById(R.id.loader);
        copyButton = (FloatingActionButton) findViewById(R.id.action_copy);
        refreshButton = (FloatingActionButton) findViewById(R.id.refresh);

        // Defaults for a new form; loadArguments overwrites them when an existing record is
        // edited.
        tipe_agunan.setText(tipeAgunan);
        status_bukti_kepemilikan.setText(buktiOptions[0]);
        status_agunan.setText(statusOptions[0]);

        // Added before loadArguments, so coordinates restored in edit mode pass through it too and
        // start the map load.
        longitudeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Latitude is always set before longitude, so by the time this runs the latitude
                // view already holds the new point.
                latitude = latitudeView.getText().toString();
                longitude = longitudeView.getText().toString();
                // Appends the new point to the history, so each coordinate change adds one entry.
                longlatNote = buildLocationLog();
                // Once a coordinate has arrived, the spinner is hidden whether or not the map can
                // load.
                loader.setVisibility(View.GONE);
                if (networkChecker.isNetworkConnected()) {
                    loadStaticMap();
                } else {
                    Toast.makeText(SurveyAgunanPropertiKomersialSMEActivity.this, "Gagal memuat peta lokasi. Anda tidak tersambung ke internet.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Must come before reloadPhotos, which needs agunanDir, and before setupNilaiWatchers, so
        // stored numbers fill the fields without passing through the formatting watchers or
        // recalculate.
        loadArguments();
        reloadPhotos();

        // buildPopup only builds the list; the click listeners below open it.
        buktiPopup = buildPopup(status_bukti_kepemilikan, buktiOptions);
        statusPopup = buildPopup(status_agunan, statusOptions);
        status_bukti_kepemilikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buktiPopup.show();
            }
        });
        status_agunan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPopup.show();
            }
        });
        setupKodePos();
        setupTanggalPicker();
        setupKtpCheckbox();
        setupNilaiWatchers();
        setupFotoButton();
        setupHapusButton();
        setupPageListener();

        // Copies photos from the residence or business folders of this prakarsa into this
        // collateral's folder; refresh shows them.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given the prakarsa and collateral ids to find the source and
                // target folders.
                new DialogSalinFolderFoto(SurveyAgunanPropertiKomersialSMEActivity.this, idPrakarsa, idAgunan).show();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPhotos();
            }
        });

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
                // validateForm sets formValid and marks each empty field; nothing is stored while
                // any field fails.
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
                    // Request code 222 is matched in onActivityResult, which writes the returned
                    // coordinates into the views.
                    startActivityForResult(new Intent(SurveyAgunanPropertiKomersialSMEActivity.this, MapsActivity.class), 222);
                } else {
                    Toast.makeText(SurveyAgunanPropertiKomersialSMEActivity.this, "Anda harus terkoneksi ke internet untuk mengubah lokasi.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void loadArguments() {
        // Extras may be null when the screen is opened without them; the ids then stay empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idPrakarsa = extras.getString("id_prakarsa", "");
            idAgunan = extras.getString("id_agunan", "");
            action = extras.getString("action", "");
            tpProd = extras.getString("tp_prod", "");
            nik = extras.getString("nik", "");
            kategoriAgunan = extras.getString("kategori_agunan", "");
        }
        // The folder is only named here; onActivityResult creates it with mkdirs when the first
        // photo is saved.
        agunanDir = new File(getApplicationContext().getFilesDir().toString() + "/BRISpot/" + idPrakarsa + "/agunan/" + idAgunan + "/");
        // Both addresses are fetched up front, since the checkbox may need either one depending on
        // the debtor type.
        nasabahIndividu = dbHelper.getPersonalData(idPrakarsa);
        nasabahNonIndividu = dbHelper.getAlamatPrakarsa(idPrakarsa);

        // Only the edit action loads a record; any other action, the empty string included, gives
        // a new form.
        if (action.equalsIgnoreCase("edit")) {
            agunan = dbHelper.getAgunan(idAgunan);
        }
        // New form: the defaults from onCreate stay, and a fresh location fix is started.
        if (agunan == null) {
            Toast.makeText(this, "Buat Baru", Toast.LENGTH_LONG).show();
            fetchLocation();
            return;
        }

        try {
            JSONObject detail = agunan.getDetails();
            // A record never sent has no host id; the empty string keeps the next save from
            // storing null.
            idHost = agunan.getIdHost() != null ? agunan.getIdHost() : "";
            id_agunan_las.setText(agunan.getIdAgunanLas());
            tipe_agunan.setText(agunan.getTipeAgunan());
            deskripsi_agunan.setText(agunan.getDeskripsi());
            atas_nama.setText(agunan.getAtasNama());
            status_bukti_kepemilikan.setText(detail.optString("status_bukti_kepemilikan"));
            nomor_sertifikat.setText(detail.optString("nomor_sertifikat"));
            tgl_bukti_kepemilikan.setText(detail.optString("tgl_bukti_kepemilikan"));
            alamat_agunan.setText(detail.optString("alamat_agunan"));
            kelurahan.setText(detail.optString("kelurahan"));
            kecamatan.setText(detail.optString("kecamatan"));
            kabupaten.setText(detail.optString("kabupaten"));
            provinsi.setText(detail.optString("provinsi"));
            kode_dati2.setText(detail.optString("kode_dati2"));
            kode_pos.setText(detail.optString("kode_pos"));
            // Numbers are stored without commas and regrouped for display, e.g. "1500000" shows as
            // "1,500,000"; percentages are shown as stored.
            luas_tanah.setText(formatNumber(detail.optString("luas_tanah")));
            harga_tanah_permeter.setText(formatNumber(detail.optString("harga_tanah_permeter")));
            persentase_nilai_likuidasi_tanah.setText(detail.optString("persentase_likuidasi_tanah"));
            luas_bangunan.setText(formatNumber(detail.optString("luas_bangunan")));
            harga_bangunan_permeter.setText(formatNumber(detail.optString("harga_bangunan_permeter")));
            persentase_nilai_likuidasi_bangunan.setText(detail.optString("persentase_likuidasi_bangunan"));
            npw_tanah.setText(formatNumber(detail.optString("nilai_pasar_wajar_tanah")));
            npw_bangunan.setText(formatNumber(detail.optString("nilai_pasar_wajar_bangunan")));
            nilai_pasar_wajar.setText(formatNumber(detail.optString("nilai_pasar_wajar")));
            nilai_likuidasi.setText(formatNumber(detail.optString("nilai_likuidasi")));
            keterangan.setText(detail.optString("keterangan"));
            status_agunan.setText(detail.optString("status_agunan"));

            // A collateral taken over from a PIC is shown read-only.
            if (!detail.optString("flag_pic").equalsIgnoreCase("")) {
                // Every editable field of the form is disabled, together with the checkbox and
                // both action buttons, so the record can be viewed but not changed or sent.
                EditText[] fields = {tipe_agunan, deskripsi_agunan, atas_nama, status_bukti_kepemilikan, nomor_sertifikat,
                        tgl_bukti_kepemilikan, alamat_agunan, kelurahan, kecamatan, provinsi, kabupaten, kode_dati2, kode_pos,
                        nilai_pasar_wajar, nilai_likuidasi, persentase_nilai_likuidasi_tanah, persentase_nilai_likuidasi_bangunan,
                        luas_tanah, harga_tanah_permeter, npw_tanah, luas_bangunan, harga_bangunan_permeter, npw_bangunan,
                        keterangan, status_agunan, id_agunan_las};
                for (EditText field : fields) {
                    field.setEnabled(false);
                }
                cbSesuai_KTP.setEnabled(false);
                simpan.setEnabled(false);
                kirim.setEnabled(false);
            }

            JSONObject location = agunan.getLocation();
            if (location != null && !location.optString("latitude").equalsIgnoreCase("")) {
                // The stored history is restored before the longitude text is set, so the watcher
                // appends to it rather than starting a new array.
                longlatNote = location.optString("longlat_note");
                lastUpdate = location.optString("last_update");
                // Latitude goes first because the longitude watcher reads both views.
                latitudeView.setText(location.optString("latitude"));
                longitudeView.setText(location.optString("longitude"));
                loader.setVisibility(View.GONE);
            } else {
                // No stored latitude counts as no location, so a new fix is taken as for a new
                // form.
                fetchLocation();
            }
            Toast.makeText(this, "Edit", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Reached, for example, when a stored number does not parse in formatNumber; fields
            // filled before the failure keep their values.
            Toast.makeText(this, "Kesalahan : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty text gives "0"; otherwise commas are dropped and the number is regrouped with English
     * separators, keeping at most three decimals (NumberFormat's default): "1234567" gives
     * "1,234,567" and "1234.5678" gives "1,234.568". Text that is not a number throws
     * NumberFormatException.
     */
    String formatNumber(String number) {
        if (number.equalsIgnoreCase("")) {
            return NumberFormat.getNumberInstance(Locale.ENGLISH).format(0.0);
        }
        return NumberFormat.getNumberInstance(Locale.ENGLISH).format(Double.parseDouble(number.replace(",", "")));
    }

    /**
     * Reads a field as a number after dropping grouping commas; empty text or a lone point counts
     * as 0, so a half-typed decimal still lets recalculate run.
     */
    double parseNumber(EditText field) {
        String text = field.getText().toString().replace(",", "");
        return text.equalsIgnoreCase("") || text.equals(".") ? 0.0 : Double.parseDouble(text);
    }

    /**
     * Builds a modal list under the given field, 500 px high; picking an item writes that option
     * into the field and closes the list.
     */
    ListPopupWindow buildPopup(final EditText anchor, final String[] options) {
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAdapter(new ArrayAdapter<>(this, R.layout.lsit_item, options));
        popup.setAnchorView(anchor);
        popup.setWidth(ListPopupWindow.WRAP_CONTENT);
        popup.setHeight(500);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                anchor.setText(options[i]);
                popup.dismiss();
            }
        });
        return popup;
    }

    void setupKodePos() {
        kode_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the postcode field along with provinsi, kabupaten,
                // kecamatan, kelurahan and kode_dati2.
                new ItemSearchDialog(SurveyAgunanPropertiKomersialSMEActivity.this, kode_pos, provinsi, kabupaten, kecamatan, kelurahan, kode_dati2).show();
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
                // The picked date reaches tgl_bukti_kepemilikan because that field is bound to
                // R.id.tgl_pasangan.
                FragmentManager fm = getSupportFragmentManager();
                new SpouseDateFragment().show(fm, "date picker");
            }
        });
    }

    /**
     * Ticked, the collateral address is taken from the debtor: the personal data for an individual
     * debtor, the prakarsa address otherwise. Unticked, the address fields are cleared.
     */
    void setupKtpCheckbox() {
        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking wipes the address together with its region and kode_dati2 fields, so a
                // manual address must be picked again through the postcode search.
                if (!isChecked) {
                    alamat_agunan.setText("");
                    kode_pos.setText("");
                    provinsi.setText("");
                    kabupaten.setText("");
                    kecamatan.setText("");
                    kelurahan.setText("");
                    kode_dati2.setText("");
                    return;
                }
                // Stays empty when there is no DailyActivity2 record, its data is empty, or its
                // JSON does not parse.
                String jenisNasabah = "";
                DailyActivity2 nasabahSme = dbHelper.getDailyActivity2(idPrakarsa);
                if (nasabahSme != null && nasabahSme.getData() != null && !nasabahSme.getData().equalsIgnoreCase("")) {
                    try {
                        jenisNasabah = new JSONObject(nasabahSme.getData()).optString("jenis_nasabah_sme");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Trace: an empty or any non-"individu" type with a prakarsa address uses that
                // address; "individu" uses the personal data; with no prakarsa address the
                // personal data is used whatever the type; with neither, the fields are left as
                // they were.
                if (!jenisNasabah.equals("individu") && nasabahNonIndividu != null) {
                    alamat_agunan.setText(nasabahNonIndividu.getAlamat());
                    kode_pos.setText(nasabahNonIndividu.getKodePos());
                    provinsi.setText(nasabahNonIndividu.getProvinsi());
                    kabupaten.setText(nasabahNonIndividu.getKabupaten());
                    kecamatan.setText(nasabahNonIndividu.getKecamatan());
                    kelurahan.setText(nasabahNonIndividu.getKelurahan());
                    kode_dati2.setText(nasabahNonIndividu.getKodeDati2());
                } else if (nasabahIndividu != null) {
                    alamat_agunan.setText(nasabahIndividu.getAlamat());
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
     * Land value = land area x land price per metre, building value likewise; the market value is
     * their sum and the liquidation value the sum of each value times its own percentage / 100.
     */
    void recalculate() {
        // Example: 100 m² x 2,000,000 gives 200,000,000 for the land and 80 m² x 3,000,000 gives
        // 240,000,000 for the building, so the market value is 440,000,000; at 90 and 80 percent
        // the liquidation value is 180,000,000 + 192,000,000 = 372,000,000.
        double nilaiTanah = parseNumber(luas_tanah) * parseNumber(harga_tanah_permeter);
        double nilaiBangunan = parseNumber(luas_bangunan) * parseNumber(harga_bangunan_permeter);
        // English grouping matches formatNumber and the comma stripping in parseNumber, so shown
        // values read back unchanged.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH);
        npw_tanah.setText(format.format(nilaiTanah));
        npw_bangunan.setText(format.format(nilaiBangunan));
        nilai_pasar_wajar.setText(format.format(nilaiTanah + nilaiBangunan));
        nilai_likuidasi.setText(format.format(nilaiTanah * parseNumber(persentase_nilai_likuidasi_tanah) / 100
                + nilaiBangunan * parseNumber(persentase_nilai_likuidasi_bangunan) / 100));
    }

    /**
     * Areas and prices are shown with grouping commas as they are typed; every change recomputes
     * the values.
     */
    void addAmountWatcher(final EditText field) {
        field.addTextChangedListener(new TextWatcher() {
            // setText below re-enters this watcher; the flag skips that nested call
            boolean selfChanged = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The nested call from setText only clears the flag, so each keystroke is
                // formatted once and recalculate runs once, in the outer call.
                if (selfChanged) {
                    selfChanged = false;
                    return;
                }
                // Text that holds a decimal point is left as typed, so decimals can be entered; a
                // lone point waits for its digits.
                if (field.getText().toString().equals(".")) return;
                // Trace: typing 5 into "1,234" gives "1,2345", which formatNumber turns into
                // "12,345"; "1,234.5" is left alone.
                if (!field.getText().toString().contains(".")) {
                    selfChanged = true;
                    String formatted = formatNumber(field.getText().toString());
                    field.setText(formatted);
                    // The new text can be longer or shorter than the typed text, so the cursor is
                    // put at the end.
                    field.setSelection(formatted.length());
                }
                // Runs for decimal text too, so values follow every change; a lone point returned
                // earlier, before this call.
                recalculate();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Gives the field a NumericRangeFilter built with "0" and the given maximum, and recomputes
     * the values after every change.
     */
    void addPercentWatcher(EditText field, String max) {
        field.setFilters(new InputFilter[]{new NumericRangeFilter("0", max)});
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                recalculate();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void setupNilaiWatchers() {
        addAmountWatcher(luas_tanah);
        addAmountWatcher(harga_tanah_permeter);
        addAmountWatcher(luas_bangunan);
        addAmountWatcher(harga_bangunan_permeter);
        // Land liquidation is capped at 90 percent and building liquidation at 80.
        addPercentWatcher(persentase_nilai_likuidasi_tanah, "90");
        addPercentWatcher(persentase_nilai_likuidasi_bangunan, "80");
    }

    void setupFotoButton() {
        bfoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh listing counts every file now in the folder, copied ones too; five or
                // more blocks the camera, and a missing folder counts as none.
                photoFiles = agunanDir.listFiles();
                if (photoFiles != null && photoFiles.length >= 5) {
                    Toast.makeText(SurveyAgunanPropertiKomersialSMEActivity.this, "Foto agunan tidak boleh lebih dari 5 buah", Toast.LENGTH_LONG).show();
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
                AlertDialog.Builder builder = new AlertDialog.Builder(SurveyAgunanPropertiKomersialSMEActivity.this);
                builder.setCancelable(true);
                builder.setTitle("Hapus Foto Agunan");
                builder.setMessage("Anda yakin ingin menghapus foto ini?");
                builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The folder is listed again and the pager's current page picks the file;
                        // an index past the listing, or a failed delete, gives the failure toast.
                        photoFiles = agunanDir.listFiles();
                        int index = pager.getCurrentItem();
                        if (photoFiles != null && index < photoFiles.length && photoFiles[index].delete()) {
                            Toast.makeText(SurveyAgunanPropertiKomersialSMEActivity.this, "Berhasil menghapus foto", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SurveyAgunanPropertiKomersialSMEActivity.this, "Gagal menghapus foto", Toast.LENGTH_LONG).show();
                        }
                        // The pager is rebuilt in both cases so it matches the folder again.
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
                // Redraws the dots so the filled one follows the page now shown.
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
        // listFiles returns null while the folder does not exist yet, before the first photo is
        // saved or copied.
        photoFiles = agunanDir.listFiles();
        // A new adapter each time, so the pager always shows exactly what the listing returned.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoFiles, agunanDir);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        updateNavigator();
        // The delete link shows whenever the folder exists, even when it holds no files.
        btnHapus.setVisibility(photoFiles == null ? View.GONE : View.VISIBLE);
    }

    /**
     * One dot per page, filled for the current page and hollow for the rest, each followed by two
     * spaces: three photos on the second page give hollow, filled, hollow. pagerAdapter must
     * already be set, which reloadPhotos does in onCreate before the page listener is attached.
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
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The same DCIM file is used on every capture, so each shot replaces the last one until
        // onActivityResult copies and deletes it.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CameraContentDemo.jpeg");
        photoUri = Uri.fromFile(photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The same code 101 is used for the permission request; onActivityResult acts only on a
        // camera result with RESULT_OK.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns a result other than RESULT_OK and is ignored, leaving the
        // folder unchanged.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                if (photoBitmap != null) {
                    // Photos taller than 1280 px are scaled down to 1280 px high.
                    if (photoBitmap.getHeight() > 1280) {
                        // Example: 4000 x 3000 gives a ratio of 2.34375 and a 1706 x 1280 result;
                        // the width alone is never limited, so 3000 x 1000 stays as it is.
                        double ratio = photoBitmap.getHeight() / 1280.0;
                        photoBitmap = Bitmap.createScaledBitmap(photoBitmap, (int) (photoBitmap.getWidth() / ratio), (int) (photoBitmap.getHeight() / ratio), false);
                    }
                    // Creates the collateral folder and its parents on the first photo; later
                    // calls find them already there.
                    agunanDir.mkdirs();
                    // Named by collateral category and capture time, e.g.
                    // "<kategori>-<millis>.jpg", so two shots taken in different milliseconds
                    // never clash.
                    File photoFile = new File(agunanDir, kategoriAgunan + "-" + Math.abs(Calendar.getInstance().getTimeInMillis()) + ".jpg");
                    FileOutputStream out = new FileOutputStream(photoFile);
                    // Quality 100 keeps the downscaled image without further JPEG loss.
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    // The temporary camera file is removed only after the copy has been written
                    // and closed.
                    new File(photoUri.getPath()).delete();
                    reloadPhotos();
                }
            } catch (Exception e) {
                // Any failure while reading, scaling or writing shows its message; a DCIM file not
                // yet deleted stays in place.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                // Latitude goes first so the longitude watcher, set off by the second line, sees
                // the complete new point.
                latitudeView.setText(data.getExtras().getString("latitude"));
                longitudeView.setText(data.getExtras().getString("longitude"));
                loader.setVisibility(View.GONE);
            } else {
                // Reached on any result other than OK with coordinates, including a map closed
                // without saving.
                Toast.makeText(this, "Silahkan sentuh ikon simpan pada Peta untuk memperbaharui lokasi. ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the form; unsaved edits are dropped.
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
        // Reset on each call, so the result reflects the fields as they are now and not an earlier
        // attempt.
        formValid = true;
        View focusView = null;
        Object[][] required = {
                {tipe_agunan, "Tipe Agunan harus diisi"},
                {atas_nama, "Atas Nama harus diisi"},
                {deskripsi_agunan, "Deskripsi Agunan harus diisi"},
                {status_bukti_kepemilikan, "Status Bukti Kepemilikan harus diisi"},
                {nomor_sertifikat, "Nomor Sertifikat harus diisi"},
                {tgl_bukti_kepemilikan, "Bukti Kepemilikan harus diisi"},
                {alamat_agunan, "Alamat Agunan harus diisi"},
                {kelurahan, "Kelurahan harus diisi"},
                {kecamatan, "Kecamatan harus diisi"},
                {kabupaten, "Kabupaten harus diisi"},
                {provinsi, "Provinsi harus diisi"},
                {kode_pos, "Kode POS harus diisi"},
                {luas_tanah, "Luas Tanah harus diisi"},
                {luas_bangunan, "Tidak boleh kosong"},
                {harga_tanah_permeter, "Tidak boleh kosong"},
                {harga_bangunan_permeter, "Tidak boleh kosong"},
                {persentase_nilai_likuidasi_tanah, "Tidak boleh kosong"},
                {persentase_nilai_likuidasi_bangunan, "Tidak boleh kosong"},
                {npw_tanah, "Nilai Pasar Wajar harus diisi"},
                {npw_bangunan, "Nilai Pasar Wajar harus diisi"},
                {nilai_pasar_wajar, "Nilai Pasar Wajar harus diisi"},
                {nilai_likuidasi, "Nilai Likuidasi harus diisi"},
                {keterangan, "Keterangan harus diisi"},
                {status_agunan, "Status Agunan harus diisi"}
        };
        for (Object[] entry : required) {
            EditText field = (EditText) entry[0];
            // Clears the error left by an earlier attempt so that a field filled since then is no
            // longer marked.
            field.setError(null);
            // Trace: with atas_nama and keterangan empty, both are marked and focus lands on
            // keterangan, the later one in the list.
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
        // focusView is never null here, since every path that clears formValid also sets it.
        if (!formValid) {
            focusView.requestFocus();
        }
    }

    /**
     * Stores the form (update when the collateral is already stored, insert otherwise). A draft
     * closes the screen; a send starts KirimAgunanTask.
     */
    private void saveAgunan(boolean submit) {
        try {
            // The land and building values are read back from their computed fields, so they match
            // what the user saw.
            double nilaiTanah = parseNumber(npw_tanah);
            double nilaiBangunan = parseNumber(npw_bangunan);

            JSONObject detail = new JSONObject();
            detail.put("status_bukti_kepemilikan", status_bukti_kepemilikan.getText().toString());
            detail.put("nomor_sertifikat", nomor_sertifikat.getText().toString());
            detail.put("tgl_bukti_kepemilikan", tgl_bukti_kepemilikan.getText().toString());
            detail.put("alamat_agunan", alamat_agunan.getText().toString());
            detail.put("kelurahan", kelurahan.getText().toString());
            detail.put("kecamatan", kecamatan.getText().toString());
            detail.put("kabupaten", kabupaten.getText().toString());
            detail.put("provinsi", provinsi.getText().toString());
            detail.put("kode_dati2", kode_dati2.getText().toString());
            detail.put("kode_pos", kode_pos.getText().toString());
            // Numbers are stored without commas; loadArguments regroups them for display.
            detail.put("luas_tanah", luas_tanah.getText().toString().replace(",", ""));
            detail.put("harga_tanah_permeter", harga_tanah_permeter.getText().toString().replace(",", ""));
            detail.put("persentase_likuidasi_tanah", persentase_nilai_likuidasi_tanah.getText().toString());
            detail.put("luas_bangunan", luas_bangunan.getText().toString().replace(",", ""));
            detail.put("harga_bangunan_permeter", harga_bangunan_permeter.getText().toString().replace(",", ""));
            detail.put("persentase_likuidasi_bangunan", persentase_nilai_likuidasi_bangunan.getText().toString());
            detail.put("nilai_pasar_wajar_tanah", npw_tanah.getText().toString().replace(",", ""));
            detail.put("nilai_pasar_wajar_bangunan", npw_bangunan.getText().toString().replace(",", ""));
            detail.put("nilai_pasar_wajar", nilai_pasar_wajar.getText().toString().replace(",", ""));
            // The land and building liquidation values are stored rounded to whole numbers.
            detail.put("nilai_likuidasi_tanah", String.format(Locale.ENGLISH, "%.0f", nilaiTanah * parseNumber(persentase_nilai_likuidasi_tanah) / 100));
            detail.put("nilai_likuidasi_bangunan", String.format(Locale.ENGLISH, "%.0f", nilaiBangunan * parseNumber(persentase_nilai_likuidasi_bangunan) / 100));
            // The total liquidation value is the shown figure without commas, not the sum of the
            // two rounded parts.
            detail.put("nilai_likuidasi", nilai_likuidasi.getText().toString().replace(",", ""));
            detail.put("keterangan", keterangan.getText().toString());
            detail.put("status_agunan", status_agunan.getText().toString());

            // The save time is taken on every save, drafts included, and kept with the
            // coordinates.
            lastUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            JSONObject location = new JSONObject();
            // These come from the longitude watcher; on a new form with no fix yet they are empty
            // strings.
            location.put("latitude", latitude);
            location.put("longitude", longitude);
            location.put("longlat_note", longlatNote);
            location.put("last_update", lastUpdate);

            // A new Agunan is built on every save from the current fields and ids, replacing any
            // loaded record.
            agunan = new Agunan(idAgunan, idPrakarsa, id_agunan_las.getText().toString(), tipe_agunan.getText().toString(),
                    atas_nama.getText().toString(), deskripsi_agunan.getText().toString(), detail, location);
            agunan.setIdHost(idHost);
            // One row per collateral id: an existing row is updated, otherwise a new one is
            // inserted.
            if (dbHelper.countAgunan(idAgunan) > 0) {
                dbHelper.updateAgunan(agunan);
            } else {
                dbHelper.insertAgunan(agunan);
            }

            if (submit) {
                // A send still running is cancelled before the new one starts, so one request's
                // result cannot overwrite the other's.
                if (submitTask != null && submitTask.getStatus() != AsyncTask.Status.FINISHED) {
                    submitTask.cancel(true);
                }
                submitTask = (KirimAgunanTask) new KirimAgunanTask(this, agunan).execute();
            } else {
                Toast.makeText(this, "Simpan Data Agunan", Toast.LENGTH_SHORT).show();
                // A draft closes the screen right away; a send stays open until the tasks finish.
                finish();
            }
        } catch (JSONException e) {
            Toast.makeText(this, "Exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    void fetchLocation() {
        // The helper is given the coordinate views and the current values; hiding the loader and
        // recording the point happen in the longitude watcher once that view's text changes.
        new LocationHelper(this, this, latitudeView, longitudeView, latitude, longitude);
    }

    /**
     * Appends one entry to the location history kept as a JSON array string in longlatNote.
     */
    String buildLocationLog() {
        // Starts from an empty array; a non-empty longlatNote is parsed and extended instead.
        JSONArray history = new JSONArray();
        JSONObject entry = new JSONObject();
        JSONObject point = new JSONObject();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            int key = 0;
            if (!longlatNote.equalsIgnoreCase("")) {
                history = new JSONArray(longlatNote);
                key = history.length() + 1;
            }
            point.put("lat_desc", latitudeView.getText().toString());
            point.put("long_desc", longitudeView.getText().toString());
            // Only the day is recorded with each point; the full time is kept separately in
            // lastUpdate on save.
            point.put("date", dateFormat.format(Calendar.getInstance().getTimeInMillis()));
            entry.put(String.valueOf(key), point);
            history.put(entry);
        } catch (JSONException e) {
            // If longlatNote does not parse, history stays the new empty array without the entry,
            // and "[]" is returned.
            e.printStackTrace();
        }
        return history.toString();
    }

    private void loadStaticMap() {
        // Requests a 640 x 480 image centred on the point at zoom 18 with a large red marker,
        // using the coordinate text as read from the views.
        String url = "https://maps.google.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&zoom=18&markers=size:large%7Ccolor:red%7C" + latitude + "," + longitude + "&path=color:0x0000FF80%7Cweight:5%7C" + latitude + "," + longitude + "&size=640x480&sensor=false";
        new LoadMapImageTask().execute(url);
    }

    /**
     * Fetches the map image off the main thread and shows it when done.
     */
    public class LoadMapImageTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            HttpURLConnection conn = null;
            InputStream in = null;
            try {
                conn = (HttpURLConnection) new URL(urls[0]).openConnection();
                conn.setDoInput(true);
                // Both connect and read give up after 15 seconds, which ends in the null result
                // below.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.connect();
                in = conn.getInputStream();
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure null is returned, and setImageBitmap(null) then clears the map
                // view.
                return null;
            } finally {
                // The stream is closed before the connection is released, on success and on
                // failure alike.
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
     * Sends the stored collateral as "agunanPropertiKomersial" to the base URL. On "00" the server's
     * id_agunan is kept as the host id and the photos are uploaded next; "403" leads to Login.
     */
    public class KirimAgunanTask extends AsyncTask<Integer, Integer, Integer> {
        private Activity activity;
        private Agunan agunan;
        private String message = "";
        /**
         * The server id is held here and applied to the activity and database in onPostExecute, on
         * the main thread.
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
                // tp_produk comes from the stored prakarsa when there is one, and otherwise from
                // the tp_prod extra.
                Prakarsa prakarsa = dbHelper.getPrakarsa(idPrakarsa);
                JSONObject detail = agunan.getDetails();

                JSONObject postData = new JSONObject();
                postData.put("requestMethod", "agunanPropertiKomersial");
                postData.put("user", sessionManager.getSessionString("pn"));
                postData.put("branch", sessionManager.getSessionString("branch"));
                postData.put("refno", idPrakarsa);
                postData.put("tp_produk", prakarsa != null ? prakarsa.getTpProduk() : tpProd);

                JSONObject requestData = new JSONObject();
                requestData.put("tipe_agunan", agunan.getTipeAgunan());
                requestData.put("deskripsi_agunan", agunan.getDeskripsi());
                requestData.put("atas_nama", agunan.getAtasNama());
                // getString throws when a key is missing, which ends in the catch with -1;
                // saveAgunan always writes all of these keys.
                requestData.put("status_bukti_kepemilikan", detail.getString("status_bukti_kepemilikan"));
                requestData.put("nomor_sertifikat", detail.getString("nomor_sertifikat"));
                requestData.put("tgl_bukti_kepemilikan", detail.getString("tgl_bukti_kepemilikan"));
                requestData.put("alamat_agunan", detail.getString("alamat_agunan"));
                requestData.put("kelurahan", detail.getString("kelurahan"));
                requestData.put("kecamatan", detail.getString("kecamatan"));
                requestData.put("provinsi", detail.getString("provinsi"));
                requestData.put("kode_dati2", detail.getString("kode_dati2"));
                requestData.put("kode_pos", detail.getString("kode_pos"));
                requestData.put("nilai_pasar_wajar_tanah", detail.getString("nilai_pasar_wajar_tanah"));
                requestData.put("nilai_likuidasi_tanah", detail.getString("nilai_likuidasi_tanah"));
                requestData.put("nilai_pasar_wajar_bangunan", detail.getString("nilai_pasar_wajar_bangunan"));
                requestData.put("nilai_likuidasi_bangunan", detail.getString("nilai_likuidasi_bangunan"));
                requestData.put("luas_tanah", detail.getString("luas_tanah"));
                requestData.put("keterangan", detail.getString("keterangan"));
                requestData.put("status_agunan", detail.getString("status_agunan"));
                requestData.put("id_agunan_las", agunan.getIdAgunanLas());
                JSONObject location = agunan.getLocation();
                // Coordinates and history are sent only when a latitude was recorded; otherwise
                // the request carries no location.
                if (location != null && !location.optString("latitude").equalsIgnoreCase("")) {
                    requestData.put("latitude", location.getString("latitude"));
                    requestData.put("longitude", location.getString("longitude"));
                    requestData.put("desc", location.optString("longlat_note"));
                }
                JSONObject additionalContent = new JSONObject();
                // The local id goes in additional_content beside the collateral data.
                additionalContent.put("id_lokal", agunan.getIdLokal());
                requestData.put("additional_content", additionalContent);
                postData.put("requestData", requestData);

                // The whole JSON travels URL-encoded in one form parameter named request.
                String urlParameters = "request=" + URLEncoder.encode(postData.toString(), "UTF-8");
                conn = (HttpURLConnection) new URL(serviceUrls.getBaseUrl()).openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // URLEncoder output is pure ASCII, so the byte count equals the string length and
                // fits the fixed-length mode.
                conn.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The session token goes with the request as a bearer token.
                conn.setRequestProperty("Authorization", "Bearer " + sessionManager.getSessionString("token"));

                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(urlParameters);
                out.close();

                String content = "";
                // Lines are joined without separators, which a single JSON object tolerates.
                Scanner inStream = new Scanner(conn.getInputStream());
                while (inStream.hasNextLine()) {
                    content += inStream.nextLine();
                }

                JSONObject response = new JSONObject(content);
                String responseCode = response.getString("responseCode");
                // Maps the reply to a result: "00" gives 100, "403" gives -4, and any other code
                // gives -1 with the server's description as message.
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
                // Network, JSON and missing-key failures all end here with -1, so the screen stays
                // open for another try.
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
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            // The message toast above shows for every result; only success and 403 take further
            // steps.
            if (result.equals(100)) {
                idHost = hostId;
                agunan.setIdHost(hostId);
                // The host id is written back to the local row, so later saves and sends carry it.
                dbHelper.updateAgunan(agunan);
                // Any upload still running is cancelled before a new one is started for this send.
                if (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    uploadTask.cancel(true);
                }
                uploadTask = (PhotoUploadTask) new PhotoUploadTask(activity).execute();
            } else if (result.equals(-4)) {
                // On 403 the offline flag is saved, this screen closes and Login opens with
                // CLEAR_TOP, clearing the activities above it.
                SessionManager prefs = new SessionManager(activity);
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
            // Lists the folder at upload time, so photos added or deleted since the send are taken
            // into account.
            File[] photos = agunanDir.listFiles();
            int sent = 0;
            // With no folder nothing is sent and message stays empty, so onPostExecute shows no
            // toast and closes the screen.
            if (photos == null) {
                return 0;
            }
            // Photos go one at a time; the first failure stops the loop with -1, and the photos
            // before it are already on the server, so a later send posts every file again.
            for (File photo : photos) {
                Map<String, String> parameter = new HashMap<>();
                parameter.put("user", sessionManager.getSessionString("pn"));
                parameter.put("ktp", nik);
                parameter.put("title", photo.getName());
                // The folder name is the collateral id used when agunanDir was built.
                parameter.put("id_agunan", agunanDir.getName());
                parameter.put("refno", idPrakarsa);
                if (!postMultipart(serviceUrls.getCollateralUploadUrl(), parameter, photo)) {
                    return -1;
                }
                sent++;
            }
            message = "Upload foto agunan sukses.";
            // Returns how many files were sent; an empty folder gives 0 and the success message.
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
                // The boundary comes from the current time, so each request has its own separator.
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
                // The image part goes first, written as raw bytes under the field name image.
                outputStream.writeBytes("--" + boundary + crlf);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"image\"; filename=\"" + file.getName() + "\"" + crlf);
                outputStream.writeBytes("Content-Type: image/jpg" + crlf);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + crlf);
                outputStream.writeBytes(crlf);
                fileInputStream = new FileInputStream(file);
                // The file is copied in chunks of up to 360,000 bytes until read returns no more
                // data.
                byte[] buffer = new byte[360000];
                int bytesRead;
                while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                fileInputStream.close();
                // Ends the image data before the next part's boundary.
                outputStream.writeBytes(crlf);
                // Each parameter goes as its own text part; HashMap order is unspecified, so the
                // parts can come in any order.
                for (String key : params.keySet()) {
                    outputStream.writeBytes("--" + boundary + crlf);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + crlf);
                    outputStream.writeBytes("Content-Type: text/plain" + crlf);
                    outputStream.writeBytes(crlf);
                    outputStream.writeBytes(params.get(key));
                    outputStream.writeBytes(crlf);
                }
                // The closing boundary ends the body; writing it and closing the stream complete
                // the request before the response is read.
                outputStream.writeBytes("--" + boundary + "--" + crlf);
                outputStream.flush();
                outputStream.close();

                // Any HTTP status other than 200 fails the photo, and the message carries the code
                // and its reason phrase.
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
                // A 200 answer still fails unless its responseCode is "001"; the server's
                // description becomes the message.
                if (!response.getString("responseCode").equals("001")) {
                    message = response.optString("responseDesc");
                    return false;
                }
                return true;
            } catch (Exception e) {
                message = e.getLocalizedMessage();
                return false;
            } finally {
                // Closes both streams again and releases the connection, which covers an exception
                // thrown before the explicit closes.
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
            // A run with no folder leaves the message empty and shows no toast.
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
