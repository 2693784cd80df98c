/*
 * Shows, computes and stores the financial analysis for one business record, which the "id"
 * argument identifies. The position of jenisAnalisaFinansial (0 to 3) picks the analysis layout.
 * onCreateView binds the views, attaches CurrencyTextWatcher to the money fields, seeds them with
 * "0" and wires the spinners. When an id is present it also reloads the stored Prakarsa,
 * CreditLimit and UsahaData through DatabaseHelper to restore the selections and figures. For
 * types 0 to 2 the calculate button runs saveFinancialData, and for type 3 it runs saveTaniData.
 * Both derive net income, laba rugi and a 75% rpc, write them back into the fields, and save a
 * CreditLimit with a JSON detail (skipped when the prakarsa status is "12") plus a UsahaData
 * holding the ownership and daily transaction choices.
 */
package id.co.pelsavio.brispot.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.DagangItem;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.UsahaData;
import id.co.pelsavio.brispot.util.CurrencyTextWatcher;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogDetailDagangan;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in the view fields. Values move between fields as formatted text and become
 * numbers again by stripping '$', ',' and '.' before Double.parseDouble. Whole amounts round-trip
 * this way: "1,250,000" becomes "1250000" and then 1250000.0. Because "%,.0f" groups digits by the
 * default locale, stripping both ',' and '.' handles either grouping mark. Any new money field has
 * to follow the same strip-then-parse pattern, or parseDouble throws.
 */
public class DataKeuangan extends Fragment {
    @Bind(R.id.bHitung)
    Button bHitung;
    @Bind(R.id.bHitung_tani)
    Button bHitung_tani;
    @Bind(R.id.status_kepemilikan)
    Spinner status_kepemilikan;
    @Bind(R.id.trx_harian)
    Spinner trx_harian;
    @Bind(R.id.det_dagang)
    Button det_dagang;
    @Bind(R.id.next_btn)
    Button next_btn;

    /**
     * The omzet, HPP and cost fields below are shared by analysis types 0, 1 and 2. All three save
     * paths read them, so they stay visible whenever jafNonTaniLayout is shown. Types 1 and 2
     * disable omzet and HPP because those two values come from the daily figures or the dagang
     * dialog.
     */
    @Bind(R.id.omzet_non_tani)
    EditText omzet_non_tani;
    @Bind(R.id.biaya_hpp_non_tani)
    EditText biaya_hpp_non_tani;
    @Bind(R.id.biaya_pajak_non_tani)
    EditText biaya_pajak_non_tani;
    @Bind(R.id.biaya_pertenaga_non_tani)
    EditText biaya_pertenaga_non_tani;
    /**
     * Worker count carries no CurrencyTextWatcher and is never seeded with "0". The save paths
     * parse it as typed, without stripping separators, and multiply it by the per-worker cost. An
     * empty value fails validation first.
     */
    @Bind(R.id.jml_tenaga_non_tani)
    EditText jml_tenaga_non_tani;
    /**
     * This is an output as far as the save paths go. Each save overwrites it with per-worker cost
     * × worker count before the CreditLimit is built from its text.
     */
    @Bind(R.id.biaya_tenaga_kerja_non_tani)
    EditText biaya_tenaga_kerja_non_tani;
    public EditText biayaTenagaKerja;
    @Bind(R.id.biaya_sewa_tempat_usaha_non_tani)
    EditText biaya_sewa_tempat_usaha_non_tani;
    @Bind(R.id.biaya_listrik_non_tani)
    EditText biaya_listrik_non_tani;
    @Bind(R.id.biaya_rumah_tangga_non_tani)
    EditText biaya_rumah_tangga_non_tani;
    @Bind(R.id.angsuran_pinjaman_non_tani)
    EditText angsuran_pinjaman_non_tani;
    @Bind(R.id.biaya_lain_non_tani)
    EditText biaya_lain_non_tani;
    /**
     * The save paths parse whatever is typed here and then replace it with omzet minus all costs.
     * Only the recomputed value is shown and stored.
     */
    @Bind(R.id.pendapatan_netto_non_tani)
    EditText pendapatan_netto_non_tani;
    @Bind(R.id.pendapatan_sampingan_non_tani)
    EditText pendapatan_sampingan_non_tani;
    /**
     * laba rugi and rpc are written by the save paths as "%,.0f" text. The JSON "laba_rugi" and
     * "rpc" entries are read back from this displayed, already rounded text.
     */
    @Bind(R.id.laba_rugi_non_tani)
    EditText laba_rugi_non_tani;
    @Bind(R.id.rpc_non_tani)
    EditText rpc_non_tani;

    /**
     * Wraps the financial inputs and is hidden when the loaded prakarsa status is "12". In that
     * state only the ownership and daily transaction choices are saved.
     */
    @Bind(R.id.layoutFinansial)
    LinearLayout layoutFinansial;

    /**
     * Daily inputs for type 1. Omzet and HPP for the period become jumlah hari × daily omzet and
     * jumlah hari × daily HPP. Days has no currency watcher and is parsed without stripping
     * separators.
     */
    @Bind(R.id.jml_hari_jafh)
    EditText jml_hari_jafh;
    @Bind(R.id.omzet_hari_jafh)
    EditText omzet_hari_jafh;
    @Bind(R.id.hpp_hari_jafh)
    EditText hpp_hari_jafh;

    /**
     * These are looked up with findViewById in onCreateView rather than bound by ButterKnife.
     * hideAllPanels and the type switch toggle the four panels.
     */
    public Spinner jenisAnalisaFinansial;
    public LinearLayout jafhLayout;
    public LinearLayout jafdLayout;
    public LinearLayout jafTaniLayout;
    public LinearLayout jafNonTaniLayout;

    /**
     * analisaType mirrors the last selected position of jenisAnalisaFinansial: 0 for non tani, 1
     * for JAFH, 2 for JAFD, 3 for tani. saveFinancialData branches on it, and both save methods
     * store it as the CreditLimit's jenis analisa string, e.g. 2 becomes "2".
     */
    private int position, analisaType = 0;
    private View rootView = null;
    private DatabaseHelper dbHelper;
    /**
     * omzetDagang and biayaHppDagang are handed to DialogDetailDagangan. They are reset to 0.0
     * whenever type 2 is chosen, and the loader fills them from the stored CreditLimit omzet and
     * HPP.
     */
    private Double omzetDagang = 0.0, biayaHppDagang = 0.0;
    private UsahaData usahaDetail;
    private CreditLimit financialRecord;

    /**
     * usahaId comes from the "id" argument and keys every load and save. statusKepemilikan and
     * trxHarian are set by the spinner listeners. statusUsaha stays empty unless the loaded
     * prakarsa status is "12", and in that case both save methods skip validation and the
     * CreditLimit save.
     */
    private String usahaId = "", statusKepemilikan = "", trxHarian = "", statusUsaha = "";
    /**
     * labaRugi and rpc hold the results of the last load or save. rpc is always labaRugi × 75 /
     * 100 wherever it is set.
     */
    private Double labaRugi = 0.0, rpc = 0.0;
    /**
     * This single list is shared with every DialogDetailDagangan opened for type 2. The type 2
     * save path writes its items into the "detail_dagang" JSON, so the list must be the same
     * instance the dialog receives.
     */
    private ArrayList<DagangItem> dagangItems = new ArrayList<>();
    private String notes = "";
    private SharedPreferences prefs;

    /**
     * Inputs and outputs for type 3 (tani). The dialog opened from detail_biaya_jaf_tani fills
     * total_biaya_jaf_tani, and saveTaniData reads these fields and writes the derived ones back.
     */
    @Bind(R.id.luas_lahan_jaf_tani)
    EditText luas_lahan_jaf_tani;
    @Bind(R.id.kilogram_jaf_tani)
    RadioButton kilogram_jaf_tani;
    @Bind(R.id.lainnya_jaf_tani)
    RadioButton lainnya_jaf_tani;
    @Bind(R.id.ekor_jaf_tani)
    RadioButton ekor_jaf_tani;
    @Bind(R.id.ukuran_produksi_jaf_tani)
    RadioGroup ukuran_produksi_jaf_tani;
    /**
     * Produksi is multiplied by luas lahan to give total produksi. saveTaniData always recomputes
     * total_produksi_jaf, so anything typed into it is replaced.
     */
    @Bind(R.id.produksi_jaf_tani)
    EditText produksi_jaf_tani;
    @Bind(R.id.total_produksi_jaf)
            EditText total_produksi_jaf;
    @Bind(R.id.harga_jual_tani_jaf_tani)
    EditText harga_jual_tani_jaf_tani;
    /**
     * saveTaniData overwrites pendapatan with harga jual × total produksi, and this value is
     * stored as the CreditLimit omzet.
     */
    @Bind(R.id.pendapatan_tani_jaf_tani)
    EditText pendapatan_tani_jaf_tani;
    /**
     * Both biaya produksi and total biaya are subtracted from pendapatan in saveTaniData. The
     * detail dialog puts its sum into total biaya and sets biaya produksi to 0, so the dialog's
     * sum is counted once.
     */
    @Bind(R.id.biaya_produksi_jaf_tani)
    EditText biaya_produksi_jaf_tani;
    @Bind(R.id.total_biaya_jaf_tani)
    EditText total_biaya_jaf_tani;
    @Bind(R.id.biaya_sewa_tempat_usaha_tani_jaf_tani)
    EditText biaya_sewa_tempat_usaha_tani_jaf_tani;
    @Bind(R.id.biaya_listrik_tani_jaf_tani)
    EditText biaya_listrik_tani_jaf_tani;
    @Bind(R.id.biaya_rumah_tangga_tani_jaf_tani)
    EditText biaya_rumah_tangga_tani_jaf_tani;
    @Bind(R.id.angsuran_pinjaman_tani_jaf_tani)
    EditText angsuran_pinjaman_tani_jaf_tani;
    @Bind(R.id.biaya_lain_tani_jaf_tani)
    EditText biaya_lain_tani_jaf_tani;
    @Bind(R.id.detail_biaya_jaf_tani)
    Button detail_biaya_jaf_tani;

    /**
     * Outputs for type 3. saveTaniData writes netto, laba rugi and rpc here, and the loader
     * refills them from the stored CreditLimit.
     */
    @Bind(R.id.pendapatan_netto_tani_jaf_tani)
    EditText pendapatan_netto_tani_jaf_tani;
    @Bind(R.id.pendapatan_sampingan_tani_jaf_tani)
    EditText pendapatan_sampingan_tani_jaf_tani;
    @Bind(R.id.laba_rugi_tani_jaf_tani)
    EditText laba_rugi_tani_jaf_tani;
    @Bind(R.id.rpc_tani_jaf_tani)
    EditText rpc_tani_jaf_tani;

    /**
     * detailBiayaJafTaniButton opens the tani cost dialog. btnOk and btnCancel are reassigned to
     * that dialog's buttons each time it opens, so they always refer to the newest dialog.
     */
    public Button detailBiayaJafTaniButton;
    public Button btnOk;
    public Button btnCancel ;

    /**
     * Arguments go into the Bundle because a fragment's arguments are kept when the system
     * recreates it. onCreate reads them back, so a new caller must use this factory rather than
     * the bare constructor.
     */
    public static DataKeuangan newInstance(int position, String mId) {
        DataKeuangan fragment = new DataKeuangan();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("id", mId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when newInstance created the fragment. usahaId is later
        // compared with "" to decide whether stored data is loaded.
        position = getArguments().getInt("position");
        usahaId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The local final rootView is what the anonymous listeners capture. The field copy is the
        // view Snackbar attaches to in the save methods.
        final View rootView = inflater.inflate(R.layout.fragment_data_keuangan, container, false);
        this.rootView = rootView;
        // Binding must come before any use of the @Bind fields below, because those fields are
        // still null until this call.
        ButterKnife.bind(this, rootView);
        // This helper serves both the reload in this method and the saves in saveFinancialData and
        // saveTaniData.
        dbHelper = new DatabaseHelper(getActivity());
        prefs = getActivity().getSharedPreferences("mySess", Context.MODE_PRIVATE);

        // These views are not annotated, so they are looked up by id here. This must happen before
        // hideAllPanels or the spinner listener touch the panel layouts.
        biayaTenagaKerja = (EditText) rootView.findViewById(R.id.biaya_tenaga_kerja);
        jenisAnalisaFinansial = (Spinner) rootView.findViewById(R.id.jenis_analisa_finansial);
        jafNonTaniLayout = (LinearLayout) rootView.findViewById(R.id.jaf_non_tani);
        jafhLayout = (LinearLayout) rootView.findViewById(R.id.jafh);
        jafdLayout = (LinearLayout) rootView.findViewById(R.id.jafd);
        jafTaniLayout = (LinearLayout) rootView.findViewById(R.id.jaf_tani);
        detailBiayaJafTaniButton = (Button) rootView.findViewById(R.id.detail_biaya_jaf_tani);

        // Watchers are attached before the "0" defaults below, so the defaults and any later
        // restored values pass through the same watcher as typed input.
        omzet_non_tani.addTextChangedListener(new CurrencyTextWatcher(omzet_non_tani));
        biaya_hpp_non_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_hpp_non_tani));
        biaya_pajak_non_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_pajak_non_tani));
        biaya_pertenaga_non_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_pertenaga_non_tani));
        biaya_tenaga_kerja_non_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_tenaga_kerja_non_tani));
        biaya_sewa_tempat_usaha_non_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_sewa_tempat_usaha_non_tani));
        biaya_listrik_non_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_listrik_non_tani));
        biaya_rumah_tangga_non_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_rumah_tangga_non_tani));
        angsuran_pinjaman_non_tani.addTextChangedListener(new CurrencyTextWatcher(angsuran_pinjaman_non_tani));
        biaya_lain_non_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_lain_non_tani));
        pendapatan_netto_non_tani.addTextChangedListener(new CurrencyTextWatcher(pendapatan_netto_non_tani));
        pendapatan_sampingan_non_tani.addTextChangedListener(new CurrencyTextWatcher(pendapatan_sampingan_non_tani));
        omzet_hari_jafh.addTextChangedListener(new CurrencyTextWatcher(omzet_hari_jafh));
        hpp_hari_jafh.addTextChangedListener(new CurrencyTextWatcher(hpp_hari_jafh));
        produksi_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(produksi_jaf_tani));
        total_produksi_jaf.addTextChangedListener(new CurrencyTextWatcher(total_produksi_jaf));
        harga_jual_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(harga_jual_tani_jaf_tani));
        pendapatan_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(pendapatan_tani_jaf_tani));
        biaya_produksi_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_produksi_jaf_tani));
        total_biaya_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(total_biaya_jaf_tani));
        biaya_sewa_tempat_usaha_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_sewa_tempat_usaha_tani_jaf_tani));
        biaya_listrik_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_listrik_tani_jaf_tani));
        biaya_rumah_tangga_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_rumah_tangga_tani_jaf_tani));
        angsuran_pinjaman_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(angsuran_pinjaman_tani_jaf_tani));
        biaya_lain_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_lain_tani_jaf_tani));
        pendapatan_netto_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(pendapatan_netto_tani_jaf_tani));
        pendapatan_sampingan_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(pendapatan_sampingan_tani_jaf_tani));

        luas_lahan_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(luas_lahan_jaf_tani));
        produksi_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(produksi_jaf_tani));
        total_produksi_jaf.addTextChangedListener(new CurrencyTextWatcher(total_produksi_jaf));
        harga_jual_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(harga_jual_tani_jaf_tani));
        pendapatan_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(pendapatan_tani_jaf_tani));
        biaya_produksi_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_produksi_jaf_tani));
        total_biaya_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(total_biaya_jaf_tani));
        biaya_sewa_tempat_usaha_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_sewa_tempat_usaha_tani_jaf_tani));
        biaya_listrik_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_listrik_tani_jaf_tani));
        biaya_rumah_tangga_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_rumah_tangga_tani_jaf_tani));
        angsuran_pinjaman_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(angsuran_pinjaman_tani_jaf_tani));
        biaya_lain_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(biaya_lain_tani_jaf_tani));
        pendapatan_netto_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(pendapatan_netto_tani_jaf_tani));
        pendapatan_sampingan_tani_jaf_tani.addTextChangedListener(new CurrencyTextWatcher(pendapatan_sampingan_tani_jaf_tani));

        // Seeding "0" means these fields pass the empty-field validation untouched. Omzet, HPP,
        // worker count and jumlah hari get no default, so in the relevant types the user must fill
        // them.
        biaya_pajak_non_tani.setText("0");
        biaya_pertenaga_non_tani.setText("0");
        biaya_tenaga_kerja_non_tani.setText("0");
        biaya_sewa_tempat_usaha_non_tani.setText("0");
        biaya_listrik_non_tani.setText("0");
        biaya_rumah_tangga_non_tani.setText("0");
        angsuran_pinjaman_non_tani.setText("0");
        biaya_lain_non_tani.setText("0");
        pendapatan_netto_non_tani.setText("0");
        pendapatan_sampingan_non_tani.setText("0");
        omzet_hari_jafh.setText("0");
        hpp_hari_jafh.setText("0");

        produksi_jaf_tani.setText("0");
        total_produksi_jaf.setText("0");
        harga_jual_tani_jaf_tani.setText("0");
        pendapatan_tani_jaf_tani.setText("0");
        biaya_produksi_jaf_tani.setText("0");
        total_biaya_jaf_tani.setText("0");
        biaya_sewa_tempat_usaha_tani_jaf_tani.setText("0");
        biaya_listrik_tani_jaf_tani.setText("0");
        biaya_rumah_tangga_tani_jaf_tani.setText("0");
        angsuran_pinjaman_tani_jaf_tani.setText("0");
        biaya_lain_tani_jaf_tani.setText("0");
        pendapatan_netto_tani_jaf_tani.setText("0");
        pendapatan_sampingan_tani_jaf_tani.setText("0");

        luas_lahan_jaf_tani.setText("0");
        produksi_jaf_tani.setText("0");
        total_produksi_jaf.setText("0");
        harga_jual_tani_jaf_tani.setText("0");
        pendapatan_tani_jaf_tani.setText("0");
        biaya_produksi_jaf_tani.setText("0");
        total_biaya_jaf_tani.setText("0");
        biaya_sewa_tempat_usaha_tani_jaf_tani.setText("0");
        biaya_listrik_tani_jaf_tani.setText("0");
        biaya_rumah_tangga_tani_jaf_tani.setText("0");
        angsuran_pinjaman_tani_jaf_tani.setText("0");
        biaya_lain_tani_jaf_tani.setText("0");
        pendapatan_netto_tani_jaf_tani.setText("0");
        pendapatan_sampingan_tani_jaf_tani.setText("0");

        // Starts with every panel hidden, so only the panels chosen by the spinner listener or by
        // the restore switch below become visible.
        hideAllPanels();

        // Each selection hides all panels, records the type, shows its panels, enables or disables
        // omzet and HPP, and points the visible calculate button at the matching save method.
        // setOnClickListener keeps a single listener, so each selection replaces the handler from
        // the previous one.
        jenisAnalisaFinansial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                hideAllPanels();
                // analisaType decides which branch saveFinancialData runs, so it must be set here
                // before the user presses calculate.
                analisaType = position;
                if (position == 0) { // NON TANI
                    jafNonTaniLayout.setVisibility(View.VISIBLE);
                    // Omzet and HPP are re-enabled here because an earlier choice of type 1 or 2
                    // may have disabled them.
                    omzet_non_tani.setEnabled(true);
                    biaya_hpp_non_tani.setEnabled(true);
                    bHitung.setVisibility(View.VISIBLE);
                    bHitung_tani.setVisibility(View.GONE);
                    bHitung.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveFinancialData();
                        }
                    });
                } else if (position == 1) { //JAFH
                    // JAFH shows its daily panel together with the shared non tani panel. The save
                    // path derives omzet and HPP from the daily figures, so those two fields are
                    // disabled.
                    jafhLayout.setVisibility(View.VISIBLE);
                    jafNonTaniLayout.setVisibility(View.VISIBLE);
                    omzet_non_tani.setEnabled(false);
                    biaya_hpp_non_tani.setEnabled(false);

                    bHitung.setVisibility(View.VISIBLE);
                    bHitung_tani.setVisibility(View.GONE);
                    bHitung.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveFinancialData();
                        }
                    });
                } else if (position == 2) { //JAFD
                    jafdLayout.setVisibility(View.VISIBLE);
                    jafNonTaniLayout.setVisibility(View.VISIBLE);
                    // Choosing JAFD starts the dagang omzet and HPP totals from zero before any
                    // dialog opens.
                    omzetDagang = 0.0;
                    biayaHppDagang = 0.0;

                    omzet_non_tani.setEnabled(false);
                    biaya_hpp_non_tani.setEnabled(false);

                    // Each click builds a new dialog around the current totals, the shared
                    // dagangItems list and the two disabled fields.
                    det_dagang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new DialogDetailDagangan(getActivity(), omzetDagang, biayaHppDagang, dagangItems, omzet_non_tani, biaya_hpp_non_tani).showDialog();
                        }
                    });

                    omzet_non_tani.setEnabled(false);
                    biaya_hpp_non_tani.setEnabled(false);

                    bHitung.setVisibility(View.VISIBLE);
                    bHitung_tani.setVisibility(View.GONE);
                    bHitung.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveFinancialData();
                        }
                    });
                } else if (position == 3) { //JAF Tani
                    // Tani uses its own panel and bHitung_tani. bHitung is hidden, so
                    // saveFinancialData is not reachable from here while type 3 is selected.
                    jafTaniLayout.setVisibility(View.VISIBLE);
                    omzet_non_tani.setEnabled(true);
                    biaya_hpp_non_tani.setEnabled(true);
                    bHitung.setVisibility(View.GONE);
                    bHitung_tani.setVisibility(View.VISIBLE);
                    bHitung_tani.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveTaniData();
                        }
                    });
                } else {
                    // Any position outside 0 to 3 leaves every panel hidden and keeps the earlier
                    // click handlers.
                    hideAllPanels();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        detailBiayaJafTaniButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Builds a fresh cost dialog on every click, so the entries start empty each time. OK
        // writes the sum to the tani fields, and Cancel closes without changing them.
        detailBiayaJafTaniButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                // The title feature has to be requested before setContentView. The transparent
                // background lets the dialog layout's own shape show.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.dialog_detail_biaya_tani);
                final EditText benih = (EditText) dialog.findViewById(R.id.biaya_benih);
                final EditText pupuk = (EditText) dialog.findViewById(R.id.biaya_pupuk);
                final EditText pestisida = (EditText) dialog.findViewById(R.id.biaya_pestisida);
                final EditText garapan = (EditText) dialog.findViewById(R.id.biaya_garapan);
                final EditText panen = (EditText) dialog.findViewById(R.id.biaya_panen);
                final EditText usaha = (EditText) dialog.findViewById(R.id.biaya_usaha);

                // The dialog's entries get the same watcher as the main fields, so the OK handler
                // strips the same separators.
                benih.addTextChangedListener(new CurrencyTextWatcher(benih));
                pupuk.addTextChangedListener(new CurrencyTextWatcher(pupuk));
                pestisida.addTextChangedListener(new CurrencyTextWatcher(pestisida));
                garapan.addTextChangedListener(new CurrencyTextWatcher(garapan));
                panen.addTextChangedListener(new CurrencyTextWatcher(panen));
                usaha.addTextChangedListener(new CurrencyTextWatcher(usaha));

                // These buttons are looked up inside the dialog's content view. Looking them up on
                // rootView would not find them.
                btnOk = (Button)dialog.findViewById(R.id.btn_okt);
                btnCancel = (Button)dialog.findViewById(R.id.btn_cancelt);

                dialog.setTitle("Detail Biaya Produksi");

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty entry counts as "0"; any other entry has '$', ',' and '.'
                        // stripped before parsing. For example, "1,500,000" becomes 1500000.0. Any
                        // other non-digit character makes parseDouble throw, and that exception is
                        // not caught here.
                        Double _biaya_benih = Double.parseDouble(!benih.getText().toString().equalsIgnoreCase("") ? benih.getText().toString().replaceAll("[$,.]", "") : "0");
                        Double _biaya_pupuk = Double.parseDouble(!pupuk.getText().toString().equalsIgnoreCase("") ? pupuk.getText().toString().replaceAll("[$,.]", "") : "0");
                        Double _biaya_pestisida = Double.parseDouble(!pestisida.getText().toString().equalsIgnoreCase("") ? pestisida.getText().toString().replaceAll("[$,.]", "") : "0");
                        Double _biaya_garapan = Double.parseDouble(!garapan.getText().toString().equalsIgnoreCase("") ? garapan.getText().toString().replaceAll("[$,.]", "") : "0");
                        Double _biaya_panen = Double.parseDouble(!panen.getText().toString().equalsIgnoreCase("") ? panen.getText().toString().replaceAll("[$,.]", "") : "0");
                        Double _biaya_usaha = Double.parseDouble(!usaha.getText().toString().equalsIgnoreCase("") ? usaha.getText().toString().replaceAll("[$,.]", "") : "0");

                        // For example, benih 1,000,000 + pupuk 2,000,000 + pestisida 500,000 +
                        // garapan 3,000,000 + panen 1,500,000 + usaha 0 gives 8,000,000, which is
                        // shown as "8,000,000" in total biaya.
                        Double _total = _biaya_benih + _biaya_pupuk + _biaya_pestisida + _biaya_garapan + _biaya_panen + _biaya_usaha;
                        // Biaya produksi is set to 0 while total biaya takes the whole dialog sum.
                        // saveTaniData subtracts both fields, so this sum reaches the netto result
                        // once.
                        biaya_produksi_jaf_tani.setText(String.format("%,.0f",0.0));
                        total_biaya_jaf_tani.setText(String.format("%,.0f",_total));

                        // The dialog closes only after both fields are written, so a parse failure
                        // above leaves it open.
                        dialog.dismiss();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Maps spinner positions 1 to 5 to the strings "1" to "5" and anything else to "0". The
        // loader maps the stored string back to the same position, and the saves copy trxHarian
        // into UsahaData.
        trx_harian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 1:
                        trxHarian = "1";
                        break;
                    case 2:
                        trxHarian = "2";
                        break;
                    case 3:
                        trxHarian = "3";
                        break;
                    case 4:
                        trxHarian = "4";
                        break;
                    case 5:
                        trxHarian = "5";
                        break;
                    // Position 0 is the "not chosen" entry. Validation checks the spinner position
                    // rather than this string, so choosing it blocks saving.
                    default:
                        trxHarian = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Position 0 stores "Milik Sendiri" and every other position stores "Sewa". The loader
        // matches those exact strings to restore the selection.
        status_kepemilikan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    statusKepemilikan = "Milik Sendiri";
                }else{
                    statusKepemilikan = "Sewa";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stored data is loaded only for an existing record. With an empty id the form keeps its
        // "0" defaults and all panels stay hidden until a type is picked.
        if (!usahaId.equalsIgnoreCase("")) {
            // The three lookups share usahaId. creditLimit and detailBusinessData are null-checked
            // below before use.
            Prakarsa prakarsa = dbHelper.getPrakarsa(usahaId);
            CreditLimit creditLimit = dbHelper.getCreditLimit(usahaId);
            UsahaData detailBusinessData = dbHelper.getUsahaData(usahaId);
            // With status "12" the financial layout and the tani button are hidden, and bHitung
            // saves only the ownership and transaction choices. statusUsaha makes
            // saveFinancialData skip the field checks and the CreditLimit save.
            if (prakarsa.getStatus().equalsIgnoreCase("12")) {
                layoutFinansial.setVisibility(View.GONE);
                bHitung_tani.setVisibility(View.GONE);
                bHitung.setText("Simpan");
                bHitung.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveFinancialData();
                    }
                });
                statusUsaha = prakarsa.getStatus();
            } else {
                // The spinners are restored only for status other than "12". An unknown stored
                // value leaves the spinner on its current position.
                if (detailBusinessData != null) {
                    if (!detailBusinessData.getStatusKepemilikan().equalsIgnoreCase("")) {
                        switch (detailBusinessData.getStatusKepemilikan()) {
                            case "Milik Sendiri":
                                status_kepemilikan.setSelection(0);
                                break;
                            case "Sewa":
                                status_kepemilikan.setSelection(1);
                                break;
                        }
                    }

                    // Stored "1" to "5" select the same spinner positions. An empty or other value
                    // leaves position 0, which validation treats as missing.
                    if (!detailBusinessData.getTrxHarian().equalsIgnoreCase("")) {
                        switch (detailBusinessData.getTrxHarian()) {
                            case "1":
                                trx_harian.setSelection(1);
                                break;
                            case "2":
                                trx_harian.setSelection(2);
                                break;
                            case "3":
                                trx_harian.setSelection(3);
                                break;
                            case "4":
                                trx_harian.setSelection(4);
                                break;
                            case "5":
                                trx_harian.setSelection(5);
                                break;
                        }
                    }
                }

                // The stored jenis analisa is both the spinner position and the case key. For
                // example, "1" selects position 1, shows the JAFH and non tani panels, and
                // disables omzet and HPP, matching what the selection listener does for position
                // 1.
                if (creditLimit != null) {
                    if (!creditLimit.getJenisAnalisa().equalsIgnoreCase("")) {
                        int selectedItem = Integer.parseInt(creditLimit.getJenisAnalisa());
                        jenisAnalisaFinansial.setSelection(selectedItem);
                        switch (creditLimit.getJenisAnalisa()) {
                            case "0":
                                jafNonTaniLayout.setVisibility(View.VISIBLE);
                                bHitung.setVisibility(View.VISIBLE);
                                bHitung_tani.setVisibility(View.GONE);
                                bHitung.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        saveFinancialData();
                                    }
                                });
                                break;
                            case "1":
                                jafhLayout.setVisibility(View.VISIBLE);
                                jafNonTaniLayout.setVisibility(View.VISIBLE);
                                omzet_non_tani.setEnabled(false);
                                biaya_hpp_non_tani.setEnabled(false);

                                bHitung.setVisibility(View.VISIBLE);
                                bHitung_tani.setVisibility(View.GONE);
                                bHitung.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        saveFinancialData();
                                    }
                                });
                                break;
                            case "2":
                                jafdLayout.setVisibility(View.VISIBLE);
                                jafNonTaniLayout.setVisibility(View.VISIBLE);
                                // Restoring type 2 starts the dagang totals at zero. The non tani
                                // branch further down then sets omzetDagang and biayaHppDagang
                                // from the stored omzet and HPP.
                                omzetDagang = 0.0;
                                biayaHppDagang = 0.0;

                                omzet_non_tani.setEnabled(false);
                                biaya_hpp_non_tani.setEnabled(false);

                                det_dagang.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        new DialogDetailDagangan(getActivity(), omzetDagang, biayaHppDagang, dagangItems, omzet_non_tani, biaya_hpp_non_tani).showDialog();
                                    }
                                });

                                omzet_non_tani.setEnabled(false);
                                biaya_hpp_non_tani.setEnabled(false);

                                bHitung.setVisibility(View.VISIBLE);
                                bHitung_tani.setVisibility(View.GONE);
                                bHitung.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        saveFinancialData();
                                    }
                                });

                                break;
                            case "3":
                                jafTaniLayout.setVisibility(View.VISIBLE);
                                bHitung.setVisibility(View.GONE);
                                bHitung_tani.setVisibility(View.VISIBLE);
                                bHitung_tani.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        saveTaniData();
                                    }
                                });
                                break;
                            default:
                                hideAllPanels();
                                break;
                        }
                    }
                    // Type 3 fills the tani fields from the record. Every other type, including an
                    // empty jenis analisa, takes the else branch and fills the shared non tani
                    // fields.
                    if (creditLimit.getJenisAnalisa().equalsIgnoreCase("3")) {
                        if (!creditLimit.getOmzet().equalsIgnoreCase("")) {
                            omzetDagang = Double.parseDouble(creditLimit.getOmzet());
                            String omzet = String.format("%,.0f", omzetDagang);
                            pendapatan_tani_jaf_tani.setText(creditLimit.getOmzet());
                        }

                        // Each stored top-level value is parsed and re-shown as "%,.0f" only when
                        // it is non-empty. Empty values leave the seeded "0" in place.
                        if (!creditLimit.getBiayaListrik().equalsIgnoreCase("")) {
                            biaya_listrik_tani_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(creditLimit.getBiayaListrik())));
                        }

                        if (!creditLimit.getBiayaRumahTangga().equalsIgnoreCase("")) {
                            biaya_rumah_tangga_tani_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(creditLimit.getBiayaRumahTangga())));
                        }

                        if (!creditLimit.getAngsur().equalsIgnoreCase("")) {
                            angsuran_pinjaman_tani_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(creditLimit.getAngsur())));
                        }

                        if (!creditLimit.getPendapatanNetto().equalsIgnoreCase("")) {
                            pendapatan_netto_tani_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(creditLimit.getPendapatanNetto())));
                        }

                        if (!creditLimit.getPendapatanSampingan().equalsIgnoreCase("")) {
                            pendapatan_sampingan_tani_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(creditLimit.getPendapatanSampingan())));
                        }

                        // The JSON detail holds the raw digit strings saveTaniData stored. Each
                        // key is applied only when present, and some of them overwrite values just
                        // set from the top-level getters.
                        if (!creditLimit.getDetailJson().equalsIgnoreCase("")) {
                            try {
                                JSONObject detailJson = new JSONObject(creditLimit.getDetailJson());

                                if (detailJson.has("luas_lahan")) {
                                    luas_lahan_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("luas_lahan"))));
                                }

                                if (detailJson.has("harga_jual")) {
                                    harga_jual_tani_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("harga_jual"))));
                                }

                                // When "produksi" is present, total produksi is recomputed as luas
                                // lahan × produksi, e.g. 2 × 3,000 = 6,000. This path also reads
                                // "luas_lahan", so a missing "luas_lahan" key throws a
                                // JSONException, which ends the remaining key checks.
                                if (detailJson.has("produksi")) {
                                    produksi_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("produksi"))));
                                    Double _luas_lahan = Double.parseDouble(detailJson.getString("luas_lahan"));
                                    Double _produksi = Double.parseDouble(detailJson.getString("produksi"));

                                    Double _total = _luas_lahan * _produksi ;
                                    total_produksi_jaf.setText(String.format("%,.0f", _total));
                                }

                                // A stored "total_produksi" replaces the value just computed from
                                // luas lahan × produksi.
                                if (detailJson.has("total_produksi")) {
                                    total_produksi_jaf.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("total_produksi"))));

                                }

                                if (detailJson.has("biaya_prod")) {
                                    biaya_produksi_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("biaya_prod"))));
                                }

                                if (detailJson.has("total_biaya_garap")) {
                                    total_biaya_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("total_biaya_garap"))));

                                }

                                if (detailJson.has("biaya_sewa")) {
                                    biaya_sewa_tempat_usaha_tani_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("biaya_sewa"))));
                                }

                                if (detailJson.has("biaya_listrik")) {
                                    biaya_listrik_tani_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("biaya_listrik"))));
                                }

                                if (detailJson.has("biaya_rumah_tangga")) {
                                    biaya_rumah_tangga_tani_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("biaya_rumah_tangga"))));
                                }

                                if (detailJson.has("angsur")) {
                                    angsuran_pinjaman_tani_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("angsur"))));
                                }

                                if (detailJson.has("biaya_lain")) {
                                    biaya_lain_tani_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("biaya_lain"))));
                                }
                            } catch (JSONException e) {
                                // A malformed detail string or a missing key stops the restore at
                                // that point. Fields already set keep their values, and the
                                // fragment still opens.
                                e.printStackTrace();
                            }
                        }

                        // rpc is recomputed from the stored laba rugi rather than read from JSON.
                        // For example, 10,000,000 gives 7,500,000.
                        if (!creditLimit.getLabaRugi().equalsIgnoreCase("")) {
                            laba_rugi_tani_jaf_tani.setText(String.format("%,.0f", Double.parseDouble(creditLimit.getLabaRugi())));
                            rpc = Double.valueOf(Double.parseDouble(creditLimit.getLabaRugi()))*75/100;
                            rpc_tani_jaf_tani.setText(String.format("%,.0f", rpc));
                        }

                    }else {
                        // This try covers the whole non tani restore. A value that fails to parse
                        // stops filling the fields after it, but the view is still returned.
                        try {
                            if (!creditLimit.getOmzet().equalsIgnoreCase("")) {
                                omzetDagang = Double.parseDouble(creditLimit.getOmzet());
                                String omzet = String.format("%,.0f", omzetDagang);
                                omzet_non_tani.setText(creditLimit.getOmzet());
                            }

                            // biayaHppDagang takes the stored HPP, so a type 2 dialog opened later
                            // starts from the saved figure rather than zero.
                            if (!creditLimit.getBiayaHpp().equalsIgnoreCase("")) {
                                biayaHppDagang = Double.parseDouble(creditLimit.getBiayaHpp());
                                biaya_hpp_non_tani.setText(String.format("%,.0f", biayaHppDagang));
                            }

                            if (!creditLimit.getBiayaPajak().equalsIgnoreCase("")) {

                                String biayaPajak = String.format("%,.0f", Double.parseDouble(creditLimit.getBiayaPajak()));
                                biaya_pajak_non_tani.setText(biayaPajak);
                            }

                            if (!creditLimit.getBiayaListrik().equalsIgnoreCase("")) {
                                biaya_listrik_non_tani.setText(String.format("%,.0f", Double.parseDouble(creditLimit.getBiayaListrik())));
                            }

                            if (!creditLimit.getBiayaRumahTangga().equalsIgnoreCase("")) {
                                biaya_rumah_tangga_non_tani.setText(String.format("%,.0f", Double.parseDouble(creditLimit.getBiayaRumahTangga())));
                            }

                            if (!creditLimit.getAngsur().equalsIgnoreCase("")) {
                                angsuran_pinjaman_non_tani.setText(String.format("%,.0f", Double.parseDouble(creditLimit.getAngsur())));
                            }

                            if (!creditLimit.getPendapatanNetto().equalsIgnoreCase("")) {
                                pendapatan_netto_non_tani.setText(String.format("%,.0f", Double.parseDouble(creditLimit.getPendapatanNetto())));
                            }

                            if (!creditLimit.getPendapatanSampingan().equalsIgnoreCase("")) {
                                pendapatan_sampingan_non_tani.setText(String.format("%,.0f", Double.parseDouble(creditLimit.getPendapatanSampingan())));
                            }

                            // Same rpc rule as the tani branch. A stored laba rugi of 2,000,000
                            // shows rpc 1,500,000.
                            if (!creditLimit.getLabaRugi().equalsIgnoreCase("")) {
                                laba_rugi_non_tani.setText(String.format("%,.0f", Double.parseDouble(creditLimit.getLabaRugi())));
                                rpc = Double.valueOf(Double.parseDouble(creditLimit.getLabaRugi()))*75/100;
                                rpc_non_tani.setText(String.format("%,.0f", rpc));
                            }

                            // Per-worker cost, worker count, total labour, other costs and rent
                            // exist only in the JSON detail, so they are restored from it.
                            if (!creditLimit.getDetailJson().equalsIgnoreCase("")) {
                                try {
                                    JSONObject detailJson = new JSONObject(creditLimit.getDetailJson());

                                    if (detailJson.has("biaya_per_tenaga")) {
                                        biaya_pertenaga_non_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("biaya_per_tenaga"))));
                                    }

                                    if (detailJson.has("pekerja")) {
                                        jml_tenaga_non_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("pekerja"))));
                                    }

                                    if (detailJson.has("biaya_tenaga")) {
                                        biaya_tenaga_kerja_non_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("biaya_tenaga"))));
                                    }

                                    if (detailJson.has("biaya_lain")) {
                                        biaya_lain_non_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("biaya_lain"))));
                                    }

                                    if (detailJson.has("biaya_sewa")) {
                                        biaya_sewa_tempat_usaha_non_tani.setText(String.format("%,.0f", Double.parseDouble(detailJson.getString("biaya_sewa"))));
                                    }

                                    // The daily JAFH figures are put back exactly as stored,
                                    // without "%,.0f" formatting. Omzet and HPP harian still pass
                                    // through their currency watchers.
                                    if (detailJson.has("jumlahHari")) {
                                        jml_hari_jafh.setText(detailJson.getString("jumlahHari"));
                                    }

                                    if (detailJson.has("omzetHarian")) {
                                        omzet_hari_jafh.setText(detailJson.getString("omzetHarian"));
                                    }

                                    if (detailJson.has("hppHarian")) {
                                        hpp_hari_jafh.setText(detailJson.getString("hppHarian"));
                                    }
                                } catch (JSONException e) {
                                    // A JSONException here only skips the remaining detail keys.
                                    // The values already set from the top-level getters stay.
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception exc) {
                            // Catches parse failures, such as a NumberFormatException from a
                            // non-numeric stored value. It logs the failure and continues, so the
                            // view is still returned.
                            exc.printStackTrace();
                        }
                    }

                }
            }
        }

        // ViewCompat applies the 50-pixel elevation only on platform versions that support
        // elevation and ignores it elsewhere.
        ViewCompat.setElevation(rootView, 50.0F);
        return rootView;
    }

    /**
     * Hides all four panel layouts. Callers then show only the ones needed, so the panels never
     * overlap across type changes.
     */
    public void hideAllPanels() {
        jafhLayout.setVisibility(View.GONE);
        jafNonTaniLayout.setVisibility(View.GONE);
        jafdLayout.setVisibility(View.GONE);
        jafTaniLayout.setVisibility(View.GONE);
    }

    /**
     * Handles types 0, 1 and 2. It checks the daily transaction spinner and, unless status is
     * "12", each required field of the current type, remembering the first failure in focusView.
     * With no failure it derives the totals, saves the CreditLimit and the UsahaData, and closes
     * the activity when the UsahaData save returns 1. Type 3 has no branch here.
     */
    private void saveFinancialData() {
        View focusView = null;
        // Position 0 counts as missing. Its displayed TextView is marked red with "Dibutuhkan",
        // and the spinner becomes the focus target before any field check runs.
        if (trx_harian.getSelectedItemPosition() == 0) {
            TextView errorText = (TextView) trx_harian.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Dibutuhkan");
            focusView = trx_harian;
        }
        // Type 0 reads omzet and HPP as typed. The other two branches differ in where omzet and
        // HPP come from and in the extra JSON keys they store.
        if (analisaType == 0) {
            try {
                // For status "12" the financial inputs are hidden, so none of them is checked.
                if (!statusUsaha.equalsIgnoreCase("12")) {
                    // Each empty field gets an error, but only the first one found becomes
                    // focusView. All missing fields are marked while focus lands on the earliest.
                    if (omzet_non_tani.getText().toString().equalsIgnoreCase("")) {
                        omzet_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = omzet_non_tani;
                        }
                    }

                    if (biaya_hpp_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_hpp_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_hpp_non_tani;
                        }
                    }

                    if (biaya_pajak_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_pajak_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_pajak_non_tani;
                        }
                    }

                    if (biaya_pertenaga_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_pertenaga_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_pertenaga_non_tani;
                        }
                    }

                    if (jml_tenaga_non_tani.getText().toString().equalsIgnoreCase("")) {
                        jml_tenaga_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = jml_tenaga_non_tani;
                        }
                    }

                    if (biaya_sewa_tempat_usaha_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_sewa_tempat_usaha_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_sewa_tempat_usaha_non_tani;
                        }
                    }

                    if (biaya_listrik_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_listrik_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_listrik_non_tani;
                        }
                    }

                    if (biaya_rumah_tangga_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_rumah_tangga_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_rumah_tangga_non_tani;
                        }
                    }

                    if (angsuran_pinjaman_non_tani.getText().toString().equalsIgnoreCase("")) {
                        angsuran_pinjaman_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = angsuran_pinjaman_non_tani;
                        }
                    }

                    if (biaya_lain_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_lain_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_lain_non_tani;
                        }
                    }

                    if (pendapatan_sampingan_non_tani.getText().toString().equalsIgnoreCase("")) {
                        pendapatan_sampingan_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = pendapatan_sampingan_non_tani;
                        }
                    }
                }

                // A null focusView means every check passed. Otherwise the else branch moves focus
                // to the first failing view and nothing is saved.
                if (focusView == null) {
                    if (!statusUsaha.equalsIgnoreCase("12")) {
                        // Empty fields parse as 0.0. Other fields have '$', ',' and '.' stripped
                        // first, so "10,000,000" becomes 10000000.0.
                        Double _omzet_non_tani = omzet_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(omzet_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_hpp_non_tani = biaya_hpp_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_hpp_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_pajak_non_tani = biaya_pajak_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_pajak_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_pertenaga_non_tani = biaya_pertenaga_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_pertenaga_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        // Worker count is parsed as typed, so a value with a grouping mark makes
                        // parseDouble throw, which ends in the Snackbar below.
                        Double _jml_tenaga_non_tani = jml_tenaga_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(jml_tenaga_non_tani.getText().toString());
                        // Labour cost is per-worker cost × count, e.g. 500,000 × 2 = 1,000,000. It
                        // is written back so the CreditLimit, built from field text, gets the
                        // derived value.
                        Double _biaya_tenaga_kerja_non_tani = _biaya_pertenaga_non_tani * _jml_tenaga_non_tani;
                        biaya_tenaga_kerja_non_tani.setText(String.format("%,.0f", _biaya_tenaga_kerja_non_tani));

                        Double _biaya_sewa_tempat_usaha_non_tani = biaya_sewa_tempat_usaha_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_sewa_tempat_usaha_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_listrik_non_tani = biaya_listrik_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_listrik_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_rumah_tangga_non_tani = biaya_rumah_tangga_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_rumah_tangga_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _angsuran_pinjaman_non_tani = angsuran_pinjaman_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(angsuran_pinjaman_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_lain_non_tani = biaya_lain_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_lain_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _pendapatan_netto_non_tani = pendapatan_netto_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(pendapatan_netto_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _pendapatan_sampingan_non_tani = pendapatan_sampingan_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(pendapatan_sampingan_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        // Netto is omzet minus the eight costs. For example, 10,000,000 −
                        // (6,000,000 HPP + 100,000 pajak + 1,000,000 labour + 300,000 sewa +
                        // 100,000 listrik + 1,000,000 rumah tangga + 500,000 angsur + 0 lain) =
                        // 1,000,000. Adding 1,000,000 sampingan gives laba rugi 2,000,000.
                        _pendapatan_netto_non_tani = _omzet_non_tani - (_biaya_hpp_non_tani + _biaya_pajak_non_tani + _biaya_tenaga_kerja_non_tani + _biaya_sewa_tempat_usaha_non_tani + _biaya_listrik_non_tani + _biaya_rumah_tangga_non_tani + _angsuran_pinjaman_non_tani + _biaya_lain_non_tani);
                        labaRugi = _pendapatan_netto_non_tani + _pendapatan_sampingan_non_tani;
                        laba_rugi_non_tani.setText(String.format("%,.0f", labaRugi));

                        // rpc is 75% of laba rugi, so 2,000,000 gives 1,500,000. "%,.0f" rounds
                        // half up when shown: 750,000.75 displays as "750,001", and that rounded
                        // text is what the JSON stores.
                        rpc = labaRugi * 75 / 100;

                        pendapatan_netto_non_tani.setText(String.format("%,.0f", _pendapatan_netto_non_tani));
                        rpc_non_tani.setText(String.format("%,.0f", rpc));


                        // These keys are the ones the loader reads back for types other than 3.
                        // Each number is formatted and stripped to a bare digit string, e.g.
                        // 500000.0 becomes "500000".
                        JSONObject mJson = new JSONObject();
                        mJson.put("omzetD", NumberFormat.getNumberInstance().format(_omzet_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_hpp", NumberFormat.getNumberInstance().format(_biaya_hpp_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_pajak", NumberFormat.getNumberInstance().format(_biaya_pajak_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_per_tenaga", NumberFormat.getNumberInstance().format(_biaya_pertenaga_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("pekerja", NumberFormat.getNumberInstance().format(_jml_tenaga_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_tenaga", NumberFormat.getNumberInstance().format(_biaya_tenaga_kerja_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_sewa", NumberFormat.getNumberInstance().format(_biaya_sewa_tempat_usaha_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_listrik", NumberFormat.getNumberInstance().format(_biaya_listrik_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_rumah_tangga", NumberFormat.getNumberInstance().format(_biaya_rumah_tangga_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("angsur", NumberFormat.getNumberInstance().format(_angsuran_pinjaman_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_lain", NumberFormat.getNumberInstance().format(_biaya_lain_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("pendapatan_netto", NumberFormat.getNumberInstance().format(_pendapatan_netto_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("pendapatan_sampingan", NumberFormat.getNumberInstance().format(_pendapatan_sampingan_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("laba_rugi", laba_rugi_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        mJson.put("rpc", rpc_non_tani.getText().toString().replaceAll("[$,.]", ""));

                        // The CreditLimit takes its values from the field text after the
                        // write-backs above, with separators stripped. They are passed in this
                        // order: omzet, HPP, labour, listrik, pajak, rumah tangga, lain, angsur,
                        // netto, sampingan, laba rugi, then the type string and the JSON detail.
                        financialRecord = new CreditLimit(usahaId, omzet_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_hpp_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_tenaga_kerja_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_listrik_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_pajak_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_rumah_tangga_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_lain_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                angsuran_pinjaman_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                pendapatan_netto_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                pendapatan_sampingan_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                laba_rugi_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                analisaType + "", mJson.toString());

                        dbHelper.save(financialRecord);
                    }

                    // kegiatan is an empty JSON object. This UsahaData carries only the id,
                    // statusKepemilikan and trxHarian; every other slot is an empty string.
                    JSONObject kegiatan = new JSONObject();

                    usahaDetail = new UsahaData(usahaId, usahaId, "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            statusKepemilikan, trxHarian, kegiatan);

                    // A return of 1 counts as success and closes the host activity. Any other
                    // value keeps the form open with a toast, after the CreditLimit above has
                    // already been saved.
                    if (dbHelper.save(usahaDetail) == 1) {
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "Gagal Update data usaha.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Puts the cursor on the first invalid field, or on the spinner when the
                    // transaction choice was missing.
                    focusView.requestFocus();
                }
            } catch (Exception exc) {
                // Any exception in this branch, such as a NumberFormatException from leftover
                // non-digit text or a JSONException, is shown as a Snackbar. Nothing after the
                // throwing step runs.
                Snackbar.make(rootView, "Error : " + exc.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        } else if (analisaType == 1) {
            try {
                if (!statusUsaha.equalsIgnoreCase("12")) {
                    if (jml_hari_jafh.getText().toString().equalsIgnoreCase("")) {
                        jml_hari_jafh.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = jml_hari_jafh;
                        }
                    }

                    if (omzet_hari_jafh.getText().toString().equalsIgnoreCase("")) {
                        omzet_hari_jafh.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = omzet_hari_jafh;
                        }
                    }

                    if (hpp_hari_jafh.getText().toString().equalsIgnoreCase("")) {
                        hpp_hari_jafh.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = hpp_hari_jafh;
                        }
                    }

                    if (biaya_pajak_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_pajak_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_pajak_non_tani;
                        }
                    }

                    if (biaya_pertenaga_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_pertenaga_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_pertenaga_non_tani;
                        }
                    }

                    if (jml_tenaga_non_tani.getText().toString().equalsIgnoreCase("")) {
                        jml_tenaga_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = jml_tenaga_non_tani;
                        }
                    }

                    if (biaya_sewa_tempat_usaha_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_sewa_tempat_usaha_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_sewa_tempat_usaha_non_tani;
                        }
                    }

                    if (biaya_listrik_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_listrik_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_listrik_non_tani;
                        }
                    }

                    if (biaya_rumah_tangga_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_rumah_tangga_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_rumah_tangga_non_tani;
                        }
                    }

                    if (angsuran_pinjaman_non_tani.getText().toString().equalsIgnoreCase("")) {
                        angsuran_pinjaman_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = angsuran_pinjaman_non_tani;
                        }
                    }

                    if (biaya_lain_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_lain_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_lain_non_tani;
                        }
                    }

                    if (pendapatan_sampingan_non_tani.getText().toString().equalsIgnoreCase("")) {
                        pendapatan_sampingan_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = pendapatan_sampingan_non_tani;
                        }
                    }
                }

                if (focusView == null) {
                    if (!statusUsaha.equalsIgnoreCase("12")) {
                        // Jumlah hari is parsed as typed, since it has no watcher. The daily
                        // figures have separators stripped.
                        Double _jml_hari_jafh = jml_hari_jafh.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(jml_hari_jafh.getText().toString());
                        Double _omzet_hari_jafh = omzet_hari_jafh.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(omzet_hari_jafh.getText().toString().replaceAll("[$,.]", ""));
                        Double _hpp_hari_jafh = hpp_hari_jafh.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(hpp_hari_jafh.getText().toString().replaceAll("[$,.]", ""));

                        // Period omzet and HPP come from days × daily values. For example, 25 ×
                        // 400,000 = 10,000,000 and 25 × 240,000 = 6,000,000. From here the
                        // calculation matches type 0.
                        Double _omzet_non_tani = _jml_hari_jafh * _omzet_hari_jafh;
                        Double _biaya_hpp_non_tani = _jml_hari_jafh * _hpp_hari_jafh;
                        // These are written back before the CreditLimit is built, because its
                        // omzet and HPP arguments are read from the field text.
                        omzet_non_tani.setText(String.format("%,.0f", _omzet_non_tani));
                        biaya_hpp_non_tani.setText(String.format("%,.0f", _biaya_hpp_non_tani));
                        Double _biaya_pajak_non_tani = biaya_pajak_non_tani.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(biaya_pajak_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_pertenaga_non_tani = biaya_pertenaga_non_tani.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(biaya_pertenaga_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _jml_tenaga_non_tani = jml_tenaga_non_tani.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(jml_tenaga_non_tani.getText().toString());
                        Double _biaya_tenaga_kerja_non_tani = _biaya_pertenaga_non_tani * _jml_tenaga_non_tani;
                        biaya_tenaga_kerja_non_tani.setText(String.format("%,.0f", _biaya_tenaga_kerja_non_tani));

                        Double _biaya_sewa_tempat_usaha_non_tani = biaya_sewa_tempat_usaha_non_tani.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(biaya_sewa_tempat_usaha_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_listrik_non_tani = biaya_listrik_non_tani.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(biaya_listrik_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_rumah_tangga_non_tani = biaya_rumah_tangga_non_tani.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(biaya_rumah_tangga_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _angsuran_pinjaman_non_tani = angsuran_pinjaman_non_tani.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(angsuran_pinjaman_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_lain_non_tani = biaya_lain_non_tani.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(biaya_lain_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _pendapatan_netto_non_tani = pendapatan_netto_non_tani.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(pendapatan_netto_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _pendapatan_sampingan_non_tani = pendapatan_sampingan_non_tani.getText().toString().equalsIgnoreCase("") ? 0.0 : Double.parseDouble(pendapatan_sampingan_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        _pendapatan_netto_non_tani = _omzet_non_tani - (_biaya_hpp_non_tani + _biaya_pajak_non_tani + _biaya_tenaga_kerja_non_tani + _biaya_sewa_tempat_usaha_non_tani + _biaya_listrik_non_tani + _biaya_rumah_tangga_non_tani + _angsuran_pinjaman_non_tani + _biaya_lain_non_tani);
                        labaRugi = _pendapatan_netto_non_tani + _pendapatan_sampingan_non_tani;
                        pendapatan_netto_non_tani.setText(String.format("%,.0f", _pendapatan_netto_non_tani));
                        laba_rugi_non_tani.setText(String.format("%,.0f", labaRugi));

                        rpc = labaRugi * 75 / 100;

                        rpc_non_tani.setText(String.format("%,.0f", rpc));

                        JSONObject mJson = new JSONObject();
                        // The three daily keys come first so the loader can refill the JAFH panel.
                        // The remaining keys match the type 0 detail.
                        mJson.put("jumlahHari", NumberFormat.getNumberInstance().format(_jml_hari_jafh).replaceAll("[$,.]", ""));
                        mJson.put("omzetHarian", NumberFormat.getNumberInstance().format(_omzet_hari_jafh).replaceAll("[$,.]", ""));
                        mJson.put("hppHarian", NumberFormat.getNumberInstance().format(_hpp_hari_jafh).replaceAll("[$,.]", ""));
                        mJson.put("omzetD", NumberFormat.getNumberInstance().format(_omzet_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_hpp", NumberFormat.getNumberInstance().format(_biaya_hpp_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_pajak", NumberFormat.getNumberInstance().format(_biaya_pajak_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_per_tenaga", NumberFormat.getNumberInstance().format(_biaya_pertenaga_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("pekerja", NumberFormat.getNumberInstance().format(_jml_tenaga_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_tenaga", NumberFormat.getNumberInstance().format(_biaya_tenaga_kerja_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_sewa", NumberFormat.getNumberInstance().format(_biaya_sewa_tempat_usaha_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_listrik", NumberFormat.getNumberInstance().format(_biaya_listrik_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_rumah_tangga", NumberFormat.getNumberInstance().format(_biaya_rumah_tangga_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("angsur", NumberFormat.getNumberInstance().format(_angsuran_pinjaman_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_lain", NumberFormat.getNumberInstance().format(_biaya_lain_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("pendapatan_netto", NumberFormat.getNumberInstance().format(_pendapatan_netto_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("pendapatan_sampingan", NumberFormat.getNumberInstance().format(_pendapatan_sampingan_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("laba_rugi", laba_rugi_non_tani.getText().toString().replaceAll("[$,.]", "").replaceAll("[$,.]", ""));
                        mJson.put("rpc", rpc_non_tani.getText().toString().replaceAll("[$,.]", "").replaceAll("[$,.]", ""));

                        financialRecord = new CreditLimit(usahaId, omzet_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_hpp_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_tenaga_kerja_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_listrik_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_pajak_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_rumah_tangga_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_lain_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                angsuran_pinjaman_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                pendapatan_netto_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                pendapatan_sampingan_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                laba_rugi_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                analisaType + "", mJson.toString());

                        dbHelper.save(financialRecord);
                    }

                    JSONObject kegiatan = new JSONObject();

                    usahaDetail = new UsahaData(usahaId, usahaId, "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            statusKepemilikan, trxHarian, kegiatan);
                    if (dbHelper.save(usahaDetail) == 1) {
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "Gagal Update data usaha.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    focusView.requestFocus();
                }
            } catch (Exception exc) {
                Snackbar.make(rootView, "Error : " + exc.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        }else if(analisaType == 2){
            try {
                if(!statusUsaha.equalsIgnoreCase("12")) {
                    // The checks match type 0. An empty omzet or HPP here means no value has been
                    // placed in these disabled fields yet.
                    if (omzet_non_tani.getText().toString().equalsIgnoreCase("")) {
                        omzet_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = omzet_non_tani;
                        }
                    }

                    if (biaya_hpp_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_hpp_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_hpp_non_tani;
                        }
                    }

                    if (biaya_pajak_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_pajak_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_pajak_non_tani;
                        }
                    }

                    if (biaya_pertenaga_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_pertenaga_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_pertenaga_non_tani;
                        }
                    }

                    if (jml_tenaga_non_tani.getText().toString().equalsIgnoreCase("")) {
                        jml_tenaga_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = jml_tenaga_non_tani;
                        }
                    }

                    if (biaya_sewa_tempat_usaha_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_sewa_tempat_usaha_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_sewa_tempat_usaha_non_tani;
                        }
                    }

                    if (biaya_listrik_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_listrik_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_listrik_non_tani;
                        }
                    }

                    if (biaya_rumah_tangga_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_rumah_tangga_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_rumah_tangga_non_tani;
                        }
                    }

                    if (angsuran_pinjaman_non_tani.getText().toString().equalsIgnoreCase("")) {
                        angsuran_pinjaman_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = angsuran_pinjaman_non_tani;
                        }
                    }

                    if (biaya_lain_non_tani.getText().toString().equalsIgnoreCase("")) {
                        biaya_lain_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = biaya_lain_non_tani;
                        }
                    }

                    if (pendapatan_sampingan_non_tani.getText().toString().equalsIgnoreCase("")) {
                        pendapatan_sampingan_non_tani.setError("Dibutuhkan");
                        if (focusView == null) {
                            focusView = pendapatan_sampingan_non_tani;
                        }
                    }
                }

                if (focusView == null) {
                    if(!statusUsaha.equalsIgnoreCase("12")) {
                        Double _omzet_non_tani = omzet_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(omzet_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_hpp_non_tani = biaya_hpp_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_hpp_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_pajak_non_tani = biaya_pajak_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_pajak_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_pertenaga_non_tani = biaya_pertenaga_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_pertenaga_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _jml_tenaga_non_tani = jml_tenaga_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(jml_tenaga_non_tani.getText().toString());
                        // Labour cost is per-worker cost × worker count, written back before the
                        // CreditLimit reads the field text.
                        Double _biaya_tenaga_kerja_non_tani = _biaya_pertenaga_non_tani * _jml_tenaga_non_tani;
                        biaya_tenaga_kerja_non_tani.setText(String.format("%,.0f", _biaya_tenaga_kerja_non_tani));

                        Double _biaya_sewa_tempat_usaha_non_tani = biaya_sewa_tempat_usaha_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_sewa_tempat_usaha_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_listrik_non_tani = biaya_listrik_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_listrik_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_rumah_tangga_non_tani = biaya_rumah_tangga_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_rumah_tangga_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _angsuran_pinjaman_non_tani = angsuran_pinjaman_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(angsuran_pinjaman_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _biaya_lain_non_tani = biaya_lain_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(biaya_lain_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _pendapatan_netto_non_tani = pendapatan_netto_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(pendapatan_netto_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        Double _pendapatan_sampingan_non_tani = pendapatan_sampingan_non_tani.getText().toString().equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(pendapatan_sampingan_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        // The netto and laba rugi formula is the same as type 0. For example,
                        // omzet 10,000,000 with costs of 9,000,000 and sampingan 1,000,000 gives
                        // laba rugi 2,000,000 and rpc 1,500,000.
                        _pendapatan_netto_non_tani = _omzet_non_tani - (_biaya_hpp_non_tani + _biaya_pajak_non_tani + _biaya_tenaga_kerja_non_tani + _biaya_sewa_tempat_usaha_non_tani + _biaya_listrik_non_tani + _biaya_rumah_tangga_non_tani + _angsuran_pinjaman_non_tani + _biaya_lain_non_tani);
                        labaRugi = _pendapatan_netto_non_tani + _pendapatan_sampingan_non_tani;
                        pendapatan_netto_non_tani.setText(String.format("%,.0f", _pendapatan_netto_non_tani));
                        laba_rugi_non_tani.setText(String.format("%,.0f", labaRugi));

                        rpc = labaRugi * 75 / 100;

                        rpc_non_tani.setText(String.format("%,.0f", rpc));

                        // Besides the type 0 keys, type 2 nests every dagang item under
                        // "detail_dagang".
                        JSONObject mJson = new JSONObject();
                        JSONObject details = new JSONObject();
                        int i = 0;
                        // Items are flattened into one object with indexed keys. Two items give
                        // jenis_0, harga_0, nilai_0, jenis_1, harga_1 and nilai_1, and an empty
                        // list gives {}.
                        for (DagangItem item : dagangItems) {
                            details.put("jenis_" + i, item.getJenis());
                            details.put("harga_" + i, item.getHarga());
                            details.put("nilai_" + i, item.getNilai());
                            i++;
                        }
                        mJson.put("detail_dagang", details);
                        mJson.put("omzetD", NumberFormat.getNumberInstance().format(_omzet_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_hpp", NumberFormat.getNumberInstance().format(_biaya_hpp_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_pajak", NumberFormat.getNumberInstance().format(_biaya_pajak_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_per_tenaga", NumberFormat.getNumberInstance().format(_biaya_pertenaga_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("pekerja", NumberFormat.getNumberInstance().format(_jml_tenaga_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_tenaga", NumberFormat.getNumberInstance().format(_biaya_tenaga_kerja_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_sewa", NumberFormat.getNumberInstance().format(_biaya_sewa_tempat_usaha_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_listrik", NumberFormat.getNumberInstance().format(_biaya_listrik_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_rumah_tangga", NumberFormat.getNumberInstance().format(_biaya_rumah_tangga_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("angsur", NumberFormat.getNumberInstance().format(_angsuran_pinjaman_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("biaya_lain", NumberFormat.getNumberInstance().format(_biaya_lain_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("pendapatan_netto", NumberFormat.getNumberInstance().format(_pendapatan_netto_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("pendapatan_sampingan", NumberFormat.getNumberInstance().format(_pendapatan_sampingan_non_tani).replaceAll("[$,.]", ""));
                        mJson.put("laba_rugi", laba_rugi_non_tani.getText().toString().replaceAll("[$,.]", ""));
                        mJson.put("rpc", rpc_non_tani.getText().toString().replaceAll("[$,.]", ""));

                        financialRecord = new CreditLimit(usahaId, omzet_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_hpp_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_tenaga_kerja_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_listrik_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_pajak_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_rumah_tangga_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                biaya_lain_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                angsuran_pinjaman_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                pendapatan_netto_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                pendapatan_sampingan_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                laba_rugi_non_tani.getText().toString().replaceAll("[$,.]", ""),
                                analisaType + "", mJson.toString());

                        dbHelper.save(financialRecord);
                    }
                    JSONObject kegiatan = new JSONObject();

                    usahaDetail = new UsahaData(usahaId, usahaId, "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "",
                            statusKepemilikan, trxHarian, kegiatan);
                    // Same success rule as the other branches: 1 closes the activity, and anything
                    // else shows the toast.
                    if(dbHelper.save(usahaDetail) == 1){
                        getActivity().finish();
                    }else{
                        Toast.makeText(getActivity(),"Gagal Update data usaha.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    focusView.requestFocus();
                }
            }catch (Exception exc) {
                // Exceptions from parsing or JSON building end here as a Snackbar, and the
                // remaining steps are skipped.
                Snackbar.make(rootView, "Error : " + exc.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles type 3. It requires a daily transaction choice and a harga jual, then derives total
     * produksi, pendapatan, netto, laba rugi and rpc, writes them back into the tani fields, and
     * saves the CreditLimit (unless status is "12") and the UsahaData. The activity is not
     * finished here.
     */
    private void saveTaniData() {
        View focusView = null;
        try {
            // Unlike saveFinancialData, this check sits inside the try, so a failure reading the
            // spinner's view also ends in the Snackbar.
            if (trx_harian.getSelectedItemPosition() == 0) {
                TextView errorText = (TextView) trx_harian.getSelectedView();
                errorText.setError("");
                errorText.setTextColor(Color.RED);//just to highlight that this is an error
                errorText.setText("Dibutuhkan");
                focusView = trx_harian;
            }

            // These keep the raw digit strings, and the same strings go into the JSON, so a reload
            // parses exactly what was typed. The three computed ones are set again once computed.
            String _luas_lahan = luas_lahan_jaf_tani.getText().toString().replaceAll("[$,.]", "" );

            String _produksi = produksi_jaf_tani.getText().toString().replaceAll("[$,.]", "" );

            String _total_produksi = total_produksi_jaf.getText().toString().replaceAll("[$,.]", "" );

            String _harga_jual = harga_jual_tani_jaf_tani.getText().toString().replaceAll("[$,.]", "" );
            String _pendapatan = pendapatan_tani_jaf_tani.getText().toString().replaceAll("[$,.]", "" );
            String _biaya_prod = biaya_produksi_jaf_tani.getText().toString().replaceAll("[$,.]", "" );
            String _total_biaya_garap = total_biaya_jaf_tani.getText().toString().replaceAll("[$,.]", "" );
            String _biaya_sewa = biaya_sewa_tempat_usaha_tani_jaf_tani.getText().toString().replaceAll("[$,.]", "" );
            String _biaya_listrik = biaya_listrik_tani_jaf_tani.getText().toString().replaceAll("[$,.]", "" );
            String _biaya_rumah_tangga = biaya_rumah_tangga_tani_jaf_tani.getText().toString().replaceAll("[$,.]", "" );
            String _angsur = angsuran_pinjaman_tani_jaf_tani.getText().toString().replaceAll("[$,.]", "" );
            String _biaya_lain = biaya_lain_tani_jaf_tani.getText().toString().replaceAll("[$,.]", "" );
            String _pendapatan_netto = pendapatan_netto_tani_jaf_tani.getText().toString().replaceAll("[$,.]", "" );
            String _pendapatan_sampingan = pendapatan_sampingan_tani_jaf_tani.getText().toString().replaceAll("[$,.]", "" );

            // Harga jual is the only tani field checked. It is seeded with "0", so it fails only
            // when the user clears it.
            if (_harga_jual.equalsIgnoreCase("")) {
                harga_jual_tani_jaf_tani.setError("Dibutuhkan");
                if (focusView == null) {
                    focusView = harga_jual_tani_jaf_tani;
                }
            }

            if (focusView == null) {
                if(!statusUsaha.equalsIgnoreCase("12")) {
                    // Empty strings count as 0.0. The strings were stripped of separators above,
                    // so they parse directly.
                    Double _luas_lahan_tani = _luas_lahan.equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(_luas_lahan);

                    Double _produksi_tani = _produksi.equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(_produksi);
                    Double _total_produksi_tani = Double.valueOf(0.0);

                    Double _harga_jual_tani = _harga_jual.equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(_harga_jual);
                    Double _pendapatan_tani = Double.valueOf(0.0);

                    // Total produksi is produksi × luas lahan, e.g. 3,000 × 2 = 6,000. This
                    // replaces the text and the string stored in JSON, whatever was typed before.
                    _total_produksi_tani = _produksi_tani*_luas_lahan_tani; //total produksi
                    total_produksi_jaf.setText(String.format("%,.0f",_total_produksi_tani));
                    _total_produksi = NumberFormat.getNumberInstance().format(_total_produksi_tani).replaceAll("[$,.]", "");

                    // Pendapatan is harga jual × total produksi, e.g. 5,000 × 6,000 = 30,000,000.
                    // It becomes both the displayed value and the CreditLimit omzet.
                    _pendapatan_tani = _harga_jual_tani*_total_produksi_tani ;
                    pendapatan_tani_jaf_tani.setText(String.format("%,.0f",_pendapatan_tani));
                    _pendapatan = NumberFormat.getNumberInstance().format(_pendapatan_tani).replaceAll("[$,.]", "");

                    // The typed netto is parsed but replaced by the formula on the next lines.
                    Double _biaya_prod_tani = _biaya_prod.equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(_biaya_prod);
                    Double _total_biaya_garap_tani = _total_biaya_garap.equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(_total_biaya_garap);
                    Double _biaya_sewa_tani = _biaya_sewa.equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(_biaya_sewa);
                    Double _biaya_listrik_tani = _biaya_listrik.equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(_biaya_listrik);
                    Double _biaya_rumah_tangga_tani = _biaya_rumah_tangga.equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(_biaya_rumah_tangga);
                    Double _angsur_tani = _angsur.equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(_angsur);
                    Double _biaya_lain_tani = _biaya_lain.equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(_biaya_lain);
                    Double _pendapatan_netto_tani = _pendapatan_netto.equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(_pendapatan_netto);
                    Double _pendapatan_sampingan_tani = _pendapatan_sampingan.equalsIgnoreCase("") ? Double.valueOf(0.0) : Double.parseDouble(_pendapatan_sampingan);

                    // Netto is pendapatan minus the seven costs. For example, 30,000,000 −
                    // (12,000,000 total biaya + 0 produksi + 1,000,000 sewa + 500,000 listrik +
                    // 6,000,000 rumah tangga + 2,500,000 angsur + 0 lain) = 8,000,000. With
                    // 2,000,000 sampingan, laba rugi is 10,000,000.
                    _pendapatan_netto_tani = _pendapatan_tani - (_total_biaya_garap_tani + _biaya_prod_tani + _biaya_sewa_tani + _biaya_listrik_tani + _biaya_rumah_tangga_tani + _angsur_tani + _biaya_lain_tani);
                    labaRugi = _pendapatan_netto_tani + _pendapatan_sampingan_tani;
                    pendapatan_netto_tani_jaf_tani.setText(String.format("%,.0f", _pendapatan_netto_tani));
                    _pendapatan_netto = NumberFormat.getNumberInstance().format(_pendapatan_netto_tani).replaceAll("[$,.]", "");

                    // rpc is 75% of laba rugi, so 10,000,000 gives 7,500,000. It is shown rounded
                    // by "%,.0f", and the JSON "rpc" is read from that text.
                    rpc = labaRugi * 75 / 100;

                    laba_rugi_tani_jaf_tani.setText(String.format("%,.0f",labaRugi));
                    rpc_tani_jaf_tani.setText(String.format("%,.0f",rpc));

                    // These keys are the ones the type 3 loader reads. luas_lahan, produksi and
                    // total_produksi are all stored, and on reload a stored total_produksi wins
                    // over the recomputed product.
                    JSONObject mJson = new JSONObject();
                    mJson.put("luas_lahan", _luas_lahan);
                    mJson.put("produksi", _produksi);
                    mJson.put("total_produksi", _total_produksi);
                    mJson.put("harga_jual", _harga_jual);
                    mJson.put("pendapatan", _pendapatan);
                    mJson.put("biaya_prod", _biaya_prod);
                    mJson.put("total_biaya_garap", _total_biaya_garap);
                    mJson.put("biaya_sewa", _biaya_sewa);
                    mJson.put("biaya_listrik", _biaya_listrik);
                    mJson.put("biaya_rumah_tangga", _biaya_rumah_tangga);
                    mJson.put("angsur", _angsur);
                    mJson.put("biaya_lain", _biaya_lain);
                    mJson.put("pendapatan_netto", _pendapatan_netto);
                    mJson.put("pendapatan_sampingan", _pendapatan_sampingan);
                    mJson.put("laba_rugi", laba_rugi_tani_jaf_tani.getText().toString().replaceAll("[$,.]", ""));
                    mJson.put("rpc", rpc_tani_jaf_tani.getText().toString().replaceAll("[$,.]", ""));

                    // The tani CreditLimit puts pendapatan in the omzet slot and "0" in the HPP,
                    // labour and pajak slots. The other costs, netto, sampingan and laba rugi come
                    // from the strings above.
                    financialRecord = new CreditLimit(usahaId, NumberFormat.getNumberInstance().format(_pendapatan_tani).replaceAll("[$,.]", ""),
                            "0",
                            "0",
                            _biaya_listrik,
                            "0",
                            _biaya_rumah_tangga,
                            _biaya_lain,
                            _angsur,
                            _pendapatan_netto,
                            _pendapatan_sampingan,
                            laba_rugi_tani_jaf_tani.getText().toString().replaceAll("[$,.]", ""),
                            analisaType + "", mJson.toString());

                    dbHelper.save(financialRecord);
                }

                JSONObject kegiatan = new JSONObject();

                // Same UsahaData shape as in saveFinancialData: only the id, statusKepemilikan and
                // trxHarian are set, and every other slot is an empty string.
                usahaDetail = new UsahaData(usahaId, usahaId, "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        statusKepemilikan, trxHarian, kegiatan);
                // The save result is not checked and the activity stays open, so the computed tani
                // figures remain on screen.
                dbHelper.save(usahaDetail);
            } else {
                // Moves focus to the first failure: the transaction spinner, or else harga jual.
                focusView.requestFocus();
            }
        } catch (Exception exc) {
            // Parse or JSON failures appear as a Snackbar. If the failure comes before the saves,
            // neither record is written.
            Snackbar.make(rootView, "Error : " + exc.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }
}
