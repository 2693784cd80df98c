/*
 * Loads one applicant's credit recommendation form from the local DatabaseHelper store. The user
 * edits coded fields through search dialogs and popups, the form works out a maximum plafond and a
 * monthly installment with an annuity formula, and the result is saved back. onCreate reads the
 * "id" extra and fills the views from the Prakarsa, PersonalData, CreditApplication and
 * CreditLimit records, keeping CreditLimit's JSON blob in productData, and only then attaches
 * listeners. FetchCifTask posts an inquiry in the background and refills existingLoans for the
 * list. Tapping a row writes that account into Prakarsa. saveLoanData validates the form, then
 * writes Prakarsa, the productData blob through CreditLimit, and the sector code through
 * PersonalData, in that order.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.CppListAdapter;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.BidangUsaha;
import id.co.pelsavio.brispot.model.CreditApplication;
import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.ExistingLoan;
import id.co.pelsavio.brispot.model.LookupItem;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.CreditNatureSearchDialog;
import id.co.pelsavio.brispot.util.CreditTypeSearchDialog;
import id.co.pelsavio.brispot.util.CurrencyTextWatcher;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.JenisSearchDialog;
import id.co.pelsavio.brispot.util.LbuCreditNatureSearchDialog;
import id.co.pelsavio.brispot.util.ListSearchDialog;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.LoanTypeSearchDialog;
import id.co.pelsavio.brispot.util.PromoSearchDialog;
import id.co.pelsavio.brispot.util.SearchDialogFiltered;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.util.UsagePurposeSearchDialog;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh listener so that the swipe layout, set to the bottom direction in
 * onCreate, calls onRefresh on this activity.
 */
public class RekomendasiKreditBrigunaActivity extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {
    @Bind(R.id.list_view)
    ListView listExist;
    @Bind(R.id.check_rek_suplesi_btn)
    Button check_rek_suplesi_btn;
    @Bind(R.id.layout_exist)
    LinearLayout layout_exist;
    @Bind(R.id.swipe_refresh_layout)
    SwipyRefreshLayout swipeRefreshLayout;
    /**
     * Coded fields come in pairs: the visible EditText holds the description and its "_hide" twin
     * holds the code. The search dialogs receive both views, and saveLoanData reads the code from
     * the twin and the description from the visible one.
     */
    @Bind(R.id.jenis_penggunaan_kredit)
    EditText jenis_penggunaan_kredit;
    @Bind(R.id.jenis_penggunaan_kredit_hide)
    EditText jenis_penggunaan_kredit_hide;
    @Bind(R.id.jenis_penggunaan_lbu)
    EditText jenis_penggunaan_lbu;
    @Bind(R.id.jenis_penggunaan_lbu_hide)
    EditText jenis_penggunaan_lbu_hide;
    @Bind(R.id.sifat_kredit)
    EditText sifat_kredit;
    @Bind(R.id.sifat_kredit_hide)
    EditText sifat_kredit_hide;
    @Bind(R.id.jenis_kredit_lbu)
    EditText jenis_kredit_lbu;
    @Bind(R.id.jenis_kredit_lbu_hide)
    EditText jenis_kredit_lbu_hide;
    @Bind(R.id.sifat_kredit_lbu)
    EditText sifat_kredit_lbu;
    @Bind(R.id.sifat_kredit_lbu_hide)
    EditText sifat_kredit_lbu_hide;
    @Bind(R.id.promo)
    EditText promo;
    @Bind(R.id.promo_hide)
    EditText promo_hide;
    /**
     * Key for every DatabaseHelper read and write in this activity and for the FetchCifTask
     * reference number; it is also handed on to the next activity. It stays empty when the
     * activity starts without extras.
     */
    private String applicantId = "";
    private String applicantName = "";
    /**
     * Passed to LoanTypeSearchDialog as it stands; saveLoanData declares a local variable with the
     * same name, which shadows this field inside that method.
     */
    private String sectorCode = "";
    private String selectedCode = "";
    private int selectedPosition = 0;
    @Bind(R.id.loan_type)
    EditText loan_type;
    @Bind(R.id.sandi_stp)
    EditText sandi_stp;
    @Bind(R.id.sektor_ekonomi)
    EditText sektor_ekonomi;
    @Bind(R.id.sektor_ekonomi_hide)
    EditText sektor_ekonomi_hide;
    @Bind(R.id.sekon_sid)
    EditText sekon_sid;
    @Bind(R.id.sekon_lbu)
    EditText sekon_lbu;
    @Bind(R.id.penggunaan_kredit)
    EditText penggunaan_kredit;
    @Bind(R.id.bunga)
    EditText bunga;
    @Bind(R.id.lo_sifat_bunga)
    LinearLayout lo_sifat_bunga;
    @Bind(R.id.sifat_bunga)
    Spinner sifat_bunga;
    @Bind(R.id.agri)
    Spinner agri;
    @Bind(R.id.pengajuan)
    Spinner pengajuan;
    @Bind(R.id.tujuan_buka_rek)
    Spinner tujuan_buka_rek;
    @Bind(R.id.baki)
    EditText baki;
    @Bind(R.id.plafon_permohonan)
    TextView plafon_permohonan;
    @Bind(R.id.plafon_pinjaman)
    EditText plafon_pinjaman;
    @Bind(R.id.angsuran_pinjaman)
    EditText angsuran_pinjaman;
    @Bind(R.id.jangka_waktu)
    EditText jangka_waktu;
    @Bind(R.id.maksimum_plafon_pinjaman)
    EditText maksimum_plafon_pinjaman;
    @Bind(R.id.maksimum_angsuran_pinjaman)
    EditText maksimum_angsuran_pinjaman;
    @Bind(R.id.baki_eksposure)
    EditText baki_eksposure;
    @Bind(R.id.total_eksposure)
    EditText total_eksposure;
    @Bind(R.id.take_over)
    Switch take_over;
    @Bind(R.id.bank_layout)
    LinearLayout bank_layout;
    @Bind(R.id.bank)
    EditText bank;
    @Bind(R.id.bank_hide)
    EditText bank_hide;
    @Bind(R.id.admin)
    EditText admin;
    @Bind(R.id.profisi)
    EditText profisi;
    @Bind(R.id.asuransi)
    EditText asuransi;
    @Bind(R.id.simpan)
    Button simpan;
    @Bind(R.id.lanjut)
    Button lanjut;
    @Bind(R.id.hitung)
    Button hitung;
    /**
     * The list view shows this object, which takes adapter in its constructor. FetchCifTask
     * receives this same object and calls notifyDataSetChanged on it after refilling
     * existingLoans.
     */
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter existingAdapter;
    private CppListAdapter adapter;
    /**
     * Prakarsa record for the applicant, or null when there are no extras or no stored row.
     * calculateMaxLoan, saveLoanData and the loan_type click all read its product type, so they
     * expect a record to exist.
     */
    private Prakarsa loan = null;
    private PersonalData customer = null;
    private CreditApplication application = null;
    private CreditLimit productInfo = null;
    /**
     * Parsed copy of the CreditLimit JSON. saveLoanData puts its own keys back into this same
     * object and stores the whole thing, so keys this screen never touches survive the round trip.
     * It stays null when there is no CreditLimit row.
     */
    private JSONObject productData;
    private List<Agunan> agunanList = null;
    private Agunan selectedAgunan = null;
    /**
     * Kept so that a fetch still running can be cancelled before a new one starts; see
     * fetchCifDebitur.
     */
    private FetchCifTask fetchTask = null;
    private DatabaseHelper db;
    /**
     * Shared list behind adapter. FetchCifTask clears it and then refills it on the UI thread, and
     * the row click looks entries up by list position, so the order must match what the list
     * shows.
     */
    private ArrayList<ExistingLoan> existingLoans = new ArrayList<>();
    /**
     * Fixed choices for insurerPopup; a pick copies the chosen string into asuransi, and position
     * maps straight to an index in this array.
     */
    private String[] insurerOptions = new String[]{"BJS", "BNIL", "HELI"};
    private ListPopupWindow insurerPopup;
    private ListPopupWindow sectorPopup;
    /**
     * Value of "fitur_produk" from the blob. The loan type dialog filters on it, calculateMaxLoan
     * checks for 4, 5 or 6, and the pension date check in saveLoanData splits it into 1 to 3
     * versus 4 to 6.
     */
    private String productFeature = "";
    private SessionManager session;
    /**
     * Expected as yyyy-MM-dd because saveLoanData parses it with that pattern. An empty or
     * malformed value sends product type 1 saves to the ParseException message.
     */
    private String pensionDate = "";
    /**
     * Read from "rpc_nominal", with an empty string treated as zero. calculateMaxLoan shows it
     * directly as the maximum installment and multiplies it by the annuity factor to get the
     * maximum plafond.
     */
    private Double rpcNominal = new Double("0");
    /**
     * The working and pension maximum installments, read from "max_angsuran_karya" and
     * "max_angsuran_pensiun". Multiplied by the annuity factor in calculateMaxLoan, only for
     * product type 1 with feature 4, 5 or 6.
     */
    private Double karyaBase = new Double("0");
    private Double pensiunBase = new Double("0");
    /**
     * Loaded from "max_plafond_karya" and "max_plafond_pensiun", possibly recomputed by
     * calculateMaxLoan, and written back into productData on a successful save.
     */
    private Double maxPlafondKarya = new Double("0");
    private Double maxPlafondPensiun = new Double("0");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rekomendasi_kredit_briguna);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Rekomendasi Kredit");
        // Runs the generated ViewBinder, which fills every @Bind field. It has to come after
        // setContentView and before the first use of any bound view below.
        ButterKnife.bind(this);
        db = new DatabaseHelper(this);
        session = new SessionManager(this);
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is loaded: the views keep their layout defaults and loan stays
        // null.
        if (extras != null) {
            applicantId = extras.getString("id");
            applicantName = extras.getString("nama");
            loan = db.getPrakarsa(applicantId);
            customer = db.getPersonalData(applicantId);
            application = db.getCreditApplication(applicantId);
            productInfo = db.getCreditLimit(applicantId);
            agunanList = db.getAgunanList(applicantId);
            if (application != null) {
                // Amounts are shown with locale grouping. For example, a plafond of "50000000"
                // appears as "50,000,000" in a comma-grouping locale. The rest of the class parses
                // such text back by stripping "$", "," and ".", which only round-trips whole
                // numbers.
                plafon_permohonan.setText("Permohonan Kredit : Rp " + NumberFormat.getNumberInstance().format(new Double(application.getPlafond())));
                jangka_waktu.setText(application.getJangkaWaktu());
            }

            if (loan != null) {
                // Each Prakarsa value is copied only when non-empty, so an empty stored value
                // leaves the layout default in place. The getters are expected to return non-null
                // strings.
                if (!loan.getBakiDebet().equalsIgnoreCase("")) {
                    baki.setText(NumberFormat.getNumberInstance().format(new Double(loan.getBakiDebet())));
                }
                if (!loan.getBakiEksposure().equalsIgnoreCase("")) {
                    baki_eksposure.setText(NumberFormat.getNumberInstance().format(new Double(loan.getBakiEksposure())));
                }
                // Lookup-backed pattern, repeated for the next four fields: a stored code is shown
                // only if the lookup table still holds it. A code that is missing or not found is
                // replaced by a fixed default code written into the hidden twin, and that
                // default's description goes into the visible field.
                if (!loan.getJenisPenggunaanLbu().equalsIgnoreCase("")) {
                    LookupItem item = db.getLookup(loan.getJenisPenggunaanLbu(), "JenisPenggunaanLBU");
                    if (item != null) {
                        jenis_penggunaan_lbu_hide.setText(loan.getJenisPenggunaanLbu());
                        jenis_penggunaan_lbu.setText(item.getDescription());
                    } else {
                        item = db.getLookup("89", "JenisPenggunaanLBU");
                        jenis_penggunaan_lbu_hide.setText("89");
                        jenis_penggunaan_lbu.setText(item.getDescription());
                    }
                } else {
                    LookupItem item = db.getLookup("89", "JenisPenggunaanLBU");
                    jenis_penggunaan_lbu_hide.setText("89");
                    jenis_penggunaan_lbu.setText(item.getDescription());
                }
                if (!loan.getSifatKreditLbu().equalsIgnoreCase("")) {
                    LookupItem item = db.getLookup(loan.getSifatKreditLbu(), "SifatKreditLBU");
                    if (item != null) {
                        sifat_kredit_lbu_hide.setText(loan.getSifatKreditLbu());
                        sifat_kredit_lbu.setText(item.getDescription());
                    } else {
                        item = db.getLookup("4", "SifatKreditLBU");
                        sifat_kredit_lbu_hide.setText("4");
                        sifat_kredit_lbu.setText(item.getDescription());
                    }
                } else {
                    LookupItem item = db.getLookup("4", "SifatKreditLBU");
                    sifat_kredit_lbu_hide.setText("4");
                    sifat_kredit_lbu.setText(item.getDescription());
                }
                if (!loan.getJenisKreditLbu().equalsIgnoreCase("")) {
                    LookupItem item = db.getLookup(loan.getJenisKreditLbu(), "JenisKreditLBU");
                    if (item != null) {
                        jenis_kredit_lbu_hide.setText(loan.getJenisKreditLbu());
                        jenis_kredit_lbu.setText(item.getDescription());
                    } else {
                        item = db.getLookup("99", "JenisKreditLBU");
                        jenis_kredit_lbu_hide.setText("99");
                        jenis_kredit_lbu.setText(item.getDescription());
                    }
                } else {
                    LookupItem item = db.getLookup("99", "JenisKreditLBU");
                    jenis_kredit_lbu_hide.setText("99");
                    jenis_kredit_lbu.setText(item.getDescription());
                }
                if (!loan.getSifatKredit().equalsIgnoreCase("")) {
                    LookupItem item = db.getLookup(loan.getSifatKredit(), "SifatKredit");
                    if (item != null) {
                        sifat_kredit_hide.setText(loan.getSifatKreditCode());
                        sifat_kredit.setText(item.getDescription());
                    } else {
                        item = db.getLookup("79", "SifatKredit");
                        sifat_kredit_hide.setText("79");
                        sifat_kredit.setText(item.getDescription());
                    }
                } else {
                    LookupItem item = db.getLookup("79", "SifatKredit");
                    sifat_kredit_hide.setText("79");
                    sifat_kredit.setText(item.getDescription());
                }
                if (!loan.getJenisPenggunaanKredit().equalsIgnoreCase("")) {
                    LookupItem item = db.getLookup(loan.getJenisPenggunaanKredit(), "TujuanPenggunaan");
                    if (item != null) {
                        jenis_penggunaan_kredit_hide.setText(loan.getJenisPenggunaanKredit());
                        jenis_penggunaan_kredit.setText(item.getDescription());
                    } else {
                        item = db.getLookup("30", "TujuanPenggunaan");
                        jenis_penggunaan_kredit_hide.setText("30");
                        jenis_penggunaan_kredit.setText(item.getDescription());
                    }
                } else {
                    LookupItem item = db.getLookup("30", "TujuanPenggunaan");
                    jenis_penggunaan_kredit_hide.setText("30");
                    jenis_penggunaan_kredit.setText(item.getDescription());
                }
                if (!loan.getLoanType().equalsIgnoreCase("")) {
                    loan_type.setText(loan.getLoanType());
                }
                if (!loan.getSandiStp().equalsIgnoreCase("")) {
                    sandi_stp.setText(loan.getSandiStp());
                }
                if (customer != null) {
                    // The sector name comes from the BidangUsaha row for the customer's stored
                    // sector code. If no row matches, both sector fields keep their defaults.
                    if (!customer.getSectorCode().equalsIgnoreCase("")) {
                        BidangUsaha item = db.getBidangUsaha(customer.getSectorCode());
                        if (item != null) {
                            sektor_ekonomi.setText(item.getName());
                            sektor_ekonomi_hide.setText(customer.getSectorCode());
                        }
                    }
                }
                // The stored sekon values are used only when both are present. Otherwise both are
                // derived from the BidangUsaha row for the customer's sector code.
                if (!loan.getSekonSid().equalsIgnoreCase("") && !loan.getSekonLbu().equalsIgnoreCase("")) {
                    sekon_sid.setText(loan.getSekonSid());
                    sekon_lbu.setText(loan.getSekonLbu());
                } else if (customer != null) {
                    BidangUsaha item = db.getBidangUsaha(customer.getSectorCode());
                    if (item != null) {
                        sekon_sid.setText(item.getSekonSid());
                        sekon_lbu.setText(item.getSekonLbu());
                    }
                }
                // Spinner mapping: 0 is the placeholder, 1 is "annuitas" and 2 is "flat", matched
                // without regard to case. saveLoanData maps positions back the same way, so the
                // spinner's entry order must stay fixed.
                if (!loan.getSifatBunga().equalsIgnoreCase("")) {
                    if (loan.getSifatBunga().equalsIgnoreCase("annuitas")) {
                        sifat_bunga.setSelection(1);
                    } else if (loan.getSifatBunga().equalsIgnoreCase("flat")) {
                        sifat_bunga.setSelection(2);
                    } else {
                        sifat_bunga.setSelection(0);
                    }
                } else {
                    sifat_bunga.setSelection(0);
                }
                if (!loan.getBunga().equalsIgnoreCase("")) {
                    bunga.setText(loan.getBunga());
                }
                if (!loan.getJangkaWaktu().equalsIgnoreCase("")) {
                    jangka_waktu.setText(loan.getJangkaWaktu());
                }

                // Amounts fall back to a formatted zero rather than an empty string, so the later
                // parsing in calculateInstallment and saveLoanData finds a number.
                if (!loan.getMaksimumPlafon().equalsIgnoreCase("")) {
                    maksimum_plafon_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double(loan.getMaksimumPlafon())));
                } else {
                    maksimum_plafon_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double("0")));
                }
                if (!loan.getMaksimumAngsuran().equalsIgnoreCase("")) {
                    maksimum_angsuran_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double(loan.getMaksimumAngsuran())));
                } else {
                    maksimum_angsuran_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double("0")));
                }
                if (!loan.getAngsuran().equalsIgnoreCase("")) {
                    angsuran_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double(loan.getAngsuran())));
                } else {
                    angsuran_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double("0")));
                }
                // The checked-change listener is attached only later in onCreate, so the bank
                // layout's visibility has to be set here by hand to match the restored state.
                if (!loan.getTakeOver().equalsIgnoreCase("")) {
                    if (loan.getTakeOver().equalsIgnoreCase("1")) {
                        take_over.setChecked(true);
                        bank_layout.setVisibility(View.VISIBLE);
                    } else {
                        take_over.setChecked(false);
                        bank_layout.setVisibility(View.GONE);
                    }
                }
                if (!loan.getBank().equalsIgnoreCase("")) {
                    bank.setText(loan.getBank());
                }
                if (!loan.getAdmin().equalsIgnoreCase("")) {
                    admin.setText(NumberFormat.getNumberInstance().format(new Double(loan.getAdmin())));
                } else {
                    admin.setText(NumberFormat.getNumberInstance().format(new Double("0")));
                }
                if (!loan.getProfisi().equalsIgnoreCase("")) {
                    profisi.setText(loan.getProfisi());
                }
                if (!loan.getSandiStp().equalsIgnoreCase("")) {
                    sandi_stp.setText(loan.getSandiStp());
                }
                if (!loan.getAsuransi().equalsIgnoreCase("")) {
                    asuransi.setText(loan.getAsuransi());
                }
                // Y selects position 1 and N position 2; any other value selects the placeholder.
                // On save, only position 1 becomes "Y" and every other position becomes "N".
                if (!loan.getAgri().equalsIgnoreCase("")) {
                    switch (loan.getAgri()) {
                        case "Y":
                            agri.setSelection(1);
                            break;
                        case "N":
                            agri.setSelection(2);
                            break;
                        default:
                            agri.setSelection(0);
                            break;
                    }
                }
                // The stored text maps to 0, 1 or 2 and then to spinner positions shifted by one,
                // because position 0 is the placeholder. Text that matches nothing keeps idx at -1
                // and selects position 0. saveLoanData reverses the mapping.
                if (!loan.getPengajuan().equalsIgnoreCase("")) {
                    int idx = -1;
                    switch (loan.getPengajuan()) {
                        case "Pengajuan Sendiri":
                            idx = 0;
                            break;
                        case "Program Marketing":
                            idx = 1;
                            break;
                        case "Kerjasama dg lembaga lain":
                            idx = 2;
                            break;
                    }

                    switch (idx) {
                        case 0:
                            pengajuan.setSelection(1);
                            break;
                        case 1:
                            pengajuan.setSelection(2);
                            break;
                        case 2:
                            pengajuan.setSelection(3);
                            break;
                        default:
                            pengajuan.setSelection(0);
                            break;
                    }

                }
            }

            // This block runs after the Prakarsa block, and it always sets angsuran_pinjaman, to
            // the JSON value or to zero. Whenever a CreditLimit row exists, its value therefore
            // replaces the installment restored from Prakarsa.
            if (productInfo != null) {
                try {
                    productData = new JSONObject(productInfo.getJsonData());
                    if (productData.has("id_promo") && productData.has("nama_promo")) {
                        promo.setText(productData.getString("nama_promo"));
                        promo_hide.setText(productData.getString("id_promo"));
                    }

                    if (productData.has("tujuan_buka_rekening_pinjaman")) {
                        // The value is stored as a spinner position: saveLoanData writes
                        // String.valueOf of the selected position, and here it is turned back into
                        // an index.
                        tujuan_buka_rek.setSelection(Integer.valueOf(productData.optString("tujuan_buka_rekening_pinjaman", "0")));

                    }

                    if (productData.has("plafond_usulan")) {
                        plafon_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double(productData.getString("plafond_usulan"))));
                    } else {
                        plafon_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double("0")));
                    }

                    if (productData.has("angsuran_usulan")) {
                        angsuran_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double(productData.getString("angsuran_usulan"))));
                    } else {
                        angsuran_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double("0")));
                    }
                    if (productData.has("fitur_produk")) {
                        productFeature = productData.getString("fitur_produk");
                    }
                    if (productData.has("tgl_pensiun")) {
                        pensionDate = productData.getString("tgl_pensiun");
                    }
                    if (productData.has("rpc_nominal")) {
                        // An empty string counts as zero. Any other value must parse as a double,
                        // for example "1500000" becomes 1500000.0.
                        rpcNominal = productData.getString("rpc_nominal").equalsIgnoreCase("") ? new Double("0") : Double.parseDouble(productData.getString("rpc_nominal"));
                    }
                    if (productData.has("max_angsuran_karya")) {
                        karyaBase = productData.getString("max_angsuran_karya").equalsIgnoreCase("") ? new Double("0") : Double.parseDouble(productData.getString("max_angsuran_karya"));
                    }
                    if (productData.has("max_angsuran_pensiun")) {
                        pensiunBase = productData.getString("max_angsuran_pensiun").equalsIgnoreCase("") ? new Double("0") : Double.parseDouble(productData.getString("max_angsuran_pensiun"));
                    }
                    if (productData.has("max_plafond_karya")) {
                        maxPlafondKarya = productData.getString("max_plafond_karya").equalsIgnoreCase("") ? new Double("0") : Double.parseDouble(productData.getString("max_plafond_karya"));
                    }
                    if (productData.has("max_plafond_pensiun")) {
                        maxPlafondPensiun = productData.getString("max_plafond_pensiun").equalsIgnoreCase("") ? new Double("0") : Double.parseDouble(productData.getString("max_plafond_pensiun"));
                    }
                } catch (JSONException e) {
                }
            }
            // Total exposure is baki_eksposure plus plafon_pinjaman, both with grouping removed.
            // For example, "1,000,000" plus "2,500,000" gives 3500000, shown as "3,500,000".
            Double tmpPlafPin = plafon_pinjaman.getText().toString().equalsIgnoreCase("") ? new Double("0") : new Double(plafon_pinjaman.getText().toString().replaceAll("[$,.]", ""));
            Double tmpBakiEks = baki_eksposure.getText().toString().equalsIgnoreCase("") ? new Double("0") : new Double(baki_eksposure.getText().toString().replaceAll("[$,.]", ""));
            total_eksposure.setText(NumberFormat.getNumberInstance().format(tmpBakiEks + tmpPlafPin));
        }
        check_rek_suplesi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchCifDebitur(v);
            }
        });
        adapter = new CppListAdapter(this, existingLoans);

        existingAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
        existingAdapter.setAbsListView(listExist);
        assert existingAdapter.getViewAnimator() != null;
        existingAdapter.getViewAnimator().setInitialDelayMillis(300);
        listExist.setClipToPadding(false);
        listExist.setDivider(null);

        // Converts 8dp to pixels for the gap between rows, for example 16 px at density 2.0. The
        // divider drawable is removed on the line above, so only spacing remains.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        listExist.setDividerHeight(pixels);
        listExist.setFadingEdgeLength(0);
        listExist.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        listExist.setAdapter(existingAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        listExist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This lambda parameter shadows the loan field and refers only to the tapped
                // ExistingLoan.
                ExistingLoan loan = existingLoans.get(position);
                // An empty baki debet is shown as "0", but the raw value, possibly empty, is what
                // goes into the Prakarsa update.
                String bakiDebet = loan.getBakiDebet().equalsIgnoreCase("") ? "0" : loan.getBakiDebet();
                baki.setText(NumberFormat.getNumberInstance().format(Double.parseDouble(bakiDebet)));
                // Builds a Prakarsa that carries only the applicant id, account number, baki
                // debet, suplesi, start date and "d". The list is hidden only when updatePrakarsa
                // reports more than zero rows; otherwise a toast is shown and the list stays
                // visible.
                Prakarsa p = new Prakarsa(applicantId, "", "", "", "", "", "", "", "", "", "", "", "", "", "", loan.getAccountNumber(), loan.getBakiDebet(), loan.getSuplesi(), "",
                        "", "", "", "", "", "", "", "", "", "", "", "", "", loan.getStartDate(), "", "d", "", "", "", "", "");
                if (db.updatePrakarsa(p) > 0) {
                    layout_exist.setVisibility(View.GONE);
                } else {
                    Toast.makeText(RekomendasiKreditBrigunaActivity.this, "Gagal update data pribadi.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Attached after the initial fill, so only the user's edits to these four amount fields go
        // through CurrencyTextWatcher.
        baki.addTextChangedListener(new CurrencyTextWatcher(baki));
        baki_eksposure.addTextChangedListener(new CurrencyTextWatcher(baki_eksposure));
        plafon_pinjaman.addTextChangedListener(new CurrencyTextWatcher(plafon_pinjaman));
        admin.addTextChangedListener(new CurrencyTextWatcher(admin));

        jenis_penggunaan_lbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new JenisSearchDialog(RekomendasiKreditBrigunaActivity.this, RekomendasiKreditBrigunaActivity.this.jenis_penggunaan_lbu, RekomendasiKreditBrigunaActivity.this.jenis_penggunaan_lbu_hide)
                        .showSearchDialog();
            }
        });
        sifat_kredit_lbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LbuCreditNatureSearchDialog(RekomendasiKreditBrigunaActivity.this, RekomendasiKreditBrigunaActivity.this.sifat_kredit_lbu, RekomendasiKreditBrigunaActivity.this.sifat_kredit_lbu_hide)
                        .show();
            }
        });
        jenis_kredit_lbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreditTypeSearchDialog(RekomendasiKreditBrigunaActivity.this, RekomendasiKreditBrigunaActivity.this.jenis_kredit_lbu, RekomendasiKreditBrigunaActivity.this.jenis_kredit_lbu_hide)
                        .show();
            }
        });
        sifat_kredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreditNatureSearchDialog(RekomendasiKreditBrigunaActivity.this, RekomendasiKreditBrigunaActivity.this.sifat_kredit, RekomendasiKreditBrigunaActivity.this.sifat_kredit_hide)
                        .show();
            }
        });
        jenis_penggunaan_kredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog receives the code field first and the visible field second, the
                // reverse of the neighbouring dialogs.
                new UsagePurposeSearchDialog(RekomendasiKreditBrigunaActivity.this, RekomendasiKreditBrigunaActivity.this.jenis_penggunaan_kredit_hide, RekomendasiKreditBrigunaActivity.this.jenis_penggunaan_kredit)
                        .show();
            }
        });
        promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The promo search opens only once some proposed plafond has been typed.
                if (RekomendasiKreditBrigunaActivity.this.plafon_pinjaman.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(RekomendasiKreditBrigunaActivity.this, "Mohon mengisi plafond pinjaman.", Toast.LENGTH_LONG).show();
                } else {
                    new PromoSearchDialog(RekomendasiKreditBrigunaActivity.this, RekomendasiKreditBrigunaActivity.this.promo, RekomendasiKreditBrigunaActivity.this.promo_hide)
                            .showSearchDialog();
                }
            }
        });

        loan_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides loan_type, the dialog receives sandi_stp as a second target and filters
                // by the loan's product type and productFeature. A null loan would fail at this
                // point.
                new SearchDialogFiltered(RekomendasiKreditBrigunaActivity.this, RekomendasiKreditBrigunaActivity.this.loan_type, RekomendasiKreditBrigunaActivity.this.sandi_stp, RekomendasiKreditBrigunaActivity.this.loan.getProductType(), RekomendasiKreditBrigunaActivity.this.productFeature)
                        .showSearchDialog();
            }
        });
        sektor_ekonomi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sector dialog can write the sector name and code, both sekon fields,
                // penggunaan_kredit and sandi_stp. An empty sandi_stp after it closes later blocks
                // saving, with the error placed on sektor_ekonomi.
                new LoanTypeSearchDialog(RekomendasiKreditBrigunaActivity.this, RekomendasiKreditBrigunaActivity.this.sektor_ekonomi, RekomendasiKreditBrigunaActivity.this.sektor_ekonomi_hide,
                        RekomendasiKreditBrigunaActivity.this.sekon_sid, RekomendasiKreditBrigunaActivity.this.sekon_lbu, RekomendasiKreditBrigunaActivity.this.penggunaan_kredit, RekomendasiKreditBrigunaActivity.this.sectorCode,
                        RekomendasiKreditBrigunaActivity.this.sandi_stp, RekomendasiKreditBrigunaActivity.this.sectorPopup)
                        .show();
            }
        });

        take_over.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bank_layout.setVisibility(View.VISIBLE);
                } else {
                    bank_layout.setVisibility(View.GONE);
                }
            }
        });
        insurerPopup = new ListPopupWindow(this);
        insurerPopup.setAdapter(new ArrayAdapter<String>(this, R.layout.lsit_item, insurerOptions));
        insurerPopup.setAnchorView(asuransi);
        insurerPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        // The popup height is 500 raw pixels, not dp, so the visible height changes with screen
        // density.
        insurerPopup.setHeight(500);
        insurerPopup.setModal(true);
        insurerPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RekomendasiKreditBrigunaActivity.this.asuransi.setText(insurerOptions[position]);
                insurerPopup.dismiss();
            }
        });
        asuransi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insurerPopup.show();
            }
        });
        // Returning true consumes every key event, so asuransi can only be changed through
        // insurerPopup.
        asuransi.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ListSearchDialog(RekomendasiKreditBrigunaActivity.this, RekomendasiKreditBrigunaActivity.this.bank, RekomendasiKreditBrigunaActivity.this.bank_hide)
                        .show();
            }
        });
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLoanData(v);
            }
        });

        // Moves to the next screen with the same id and name without saving. Unsaved edits are not
        // carried over, because the extras hold only those two values.
        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RekomendasiKreditBrigunaActivity.this, AllSendBackEndActivity.class);
                Bundle b = new Bundle();
                b.putString("id", applicantId);
                b.putString("nama", applicantName);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        // calculateMaxLoan runs first so that calculateInstallment compares the proposed plafond
        // with the freshly computed maximum.
        hitung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateMaxLoan();
                calculateInstallment();
            }
        });
        // Recomputes the installment after every edit to the proposed plafond. The watcher was
        // added after CurrencyTextWatcher, so it runs after that watcher for each change, and an
        // over-limit value shows a toast on each keystroke.
        plafon_pinjaman.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateInstallment();
            }
        });

        // Keeps total_eksposure in step with edits to baki_eksposure.
        baki_eksposure.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotalExposure();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes this activity and returns to the previous one without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // Pull-to-refresh only toggles the indicator; no data is reloaded
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * A non-static inner class, so it also reads the activity's applicantId, baki view and
     * getSystemService. Parsed rows collect in results on the background thread and are copied
     * into the shared list only in showResult, on the UI thread.
     */
    private class FetchCifTask extends AsyncTask<Integer, Integer, Integer> {
        private final ArrayList<ExistingLoan> existingLoans;
        private final String applicantKey;
        private final Boolean isSignIn;
        private final com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter;
        private final LinearLayout layoutExist;
        private ServiceUrls urlProvider;
        private String user;
        private String uid;
        private String nik;
        private String tpProduk;
        private String refNo;
        private Activity activity;
        private String message;
        private ProgressDialog progressDialog;
        private SessionManager session;
        private ArrayList<ExistingLoan> results = new ArrayList<>();
        private DatabaseHelper db;

        public FetchCifTask(Activity activity, String user, String uid, String nik, String tpProduk, String refNo, Boolean isSignIn, String applicantKey,
                            ArrayList<ExistingLoan> loans, com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter, LinearLayout layoutExist) {
            this.activity = activity;
            this.session = new SessionManager(this.activity);
            this.applicantKey = applicantKey;
            this.isSignIn = isSignIn;
            this.user = user;
            this.uid = uid;
            this.nik = nik;
            this.tpProduk = tpProduk;
            this.refNo = refNo;
            this.db = new DatabaseHelper(activity);
            this.existingLoans = loans;
            this.adapter = adapter;
            this.layoutExist = layoutExist;
            urlProvider = new ServiceUrls();
        }

        /**
         * Returns true only when the mobile or the wifi network reports CONNECTED. A missing
         * network type counts as not connected, and any exception leaves the result false.
         */
        public boolean isNetworkAvailable() {
            boolean isConnected = false;
            try {
                ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo == null || mobileInfo.getState() != NetworkInfo.State.CONNECTED) && (wifiInfo == null || wifiInfo.getState() != NetworkInfo.State.CONNECTED)) {
                    return false;
                }
                isConnected = true;
            } catch (Exception e) {
            }
            return isConnected;
        }

        /**
         * Returns 100 on success, 0 for the specific "Debitur tidak ditemukan" reply, and -1 for
         * every other failure. message carries the text that showResult displays. The 100 ms
         * sleeps only space out the progress steps.
         */
        protected Integer fetchCif(Integer... integers) {
            publishProgress(1);
            HttpURLConnection connection = null;
            Integer hasil = 0;
            String urlTarget = urlProvider.getBaseUrl();
            try {
                if (isNetworkAvailable()) {
                    publishProgress(5);
                    Thread.sleep(100);
                    URL url = new URL(urlTarget);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("requestMethod", "inquiryCIFDebitur");
                    jsonObject.put("user", user);
                    jsonObject.put("uid", uid);
                    jsonObject.put("nik", nik);
                    jsonObject.put("tp_produk", tpProduk);
                    jsonObject.put("refno", refNo);
                    // The JSON is URL-encoded into a single "request" form field. The encoded
                    // string is pure ASCII, so its byte length matches the fixed streaming length
                    // set below.
                    String data = "request=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
                    publishProgress(10);
                    Thread.sleep(100);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setFixedLengthStreamingMode(data.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The bearer token is read from the session at call time. An empty token still
                    // sends the header, and the server reply decides the outcome.
                    connection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));
                    publishProgress(15);
                    Thread.sleep(100);
                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    out.print(data);
                    out.close();
                    publishProgress(25);
                    Thread.sleep(100);
                    String resp = "";
                    Scanner inStream = new Scanner(connection.getInputStream());
                    publishProgress(70);
                    Thread.sleep(100);
                    // Lines are concatenated with their line breaks dropped, which a JSON parser
                    // tolerates.
                    while (inStream.hasNextLine())
                        resp += (inStream.nextLine());
                    publishProgress(80);
                    Thread.sleep(100);
                    JSONObject respObj = new JSONObject(resp);
                    if (respObj.getString("responseCode").equals("00")) {
                        // "responseData" holds the array as a string, so it is parsed a second
                        // time here.
                        JSONArray dataArray = new JSONArray(respObj.getString("responseData"));
                        if (dataArray.length() == 0) {
                            // An empty array still yields one row, built from the reference number
                            // and "New", so the list shows something on success.
                            ExistingLoan existingLoan = new ExistingLoan(refNo, "New", "", "", "", "", "");
                            results.add(existingLoan);
                        } else {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObj = new JSONObject(dataArray.getString(i));
                                // Only elements with "acctno" become rows. The CIF and start date
                                // come from the top-level response, not from the element.
                                if (dataObj.has("acctno")) {
                                    ExistingLoan existingLoan = new ExistingLoan(refNo, nik, respObj.getString("cif_las"), dataObj.getString("acctno"), dataObj.getString("baki_debet"), dataObj.getString("suplesi"), respObj.getString("tanggal_mulai_debitur"));
                                    results.add(existingLoan);
                                }
                                // Runs once for every array element, including those without
                                // "acctno", and writes the same top-level cif_las into the
                                // applicant's PersonalData each time.
                                PersonalData pd = new PersonalData(applicantId, applicantId, "", respObj.getString("cif_las"),
                                        "", "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "", "", "", "",
                                        "", "", "", "",
                                        new JSONObject(), "", "");
                                db.updatePersonalData(pd);
                            }
                        }
                        publishProgress(100);
                        hasil = 100;
                        message = respObj.getString("responseDesc");
                    } else if (respObj.getString("responseCode").equals("02") && respObj.getString("responseDesc").equals("Debitur tidak ditemukan")) {
                        publishProgress(-1);
                        hasil = 0;
                        message = respObj.getString("responseDesc");
                        publishProgress(0);
                    } else {
                        publishProgress(-1);
                        hasil = -1;
                        message = respObj.getString("responseDesc");
                        publishProgress(0);
                    }
                } else {
                    publishProgress(-1);
                    hasil = -1;
                    message = "Offline.";
                    publishProgress(0);
                }
            } catch (ProtocolException e) {
                publishProgress(-1);
                hasil = -1;
                message = e.getMessage();
            } catch (MalformedURLException e) {
                publishProgress(-1);
                hasil = -1;
                message = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                // This branch leaves hasil at 0 and message unset, so showResult takes the
                // not-found branch.
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(-1);
                hasil = -1;
                message = e.getMessage();
            } catch (JSONException e) {
                publishProgress(-1);
                hasil = -1;
                message = e.getMessage();
            } catch (InterruptedException e) {
                publishProgress(-1);
                hasil = -1;
                message = e.getMessage();
            } catch (Exception e) {
                publishProgress(-1);
                hasil = -1;
                message = e.getMessage();
            } finally {
                // Disconnects on every path, including early failures, once a connection object
                // exists.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return hasil;
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            return fetchCif(integers);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.createDialog(activity);
            if (progressDialog != null)
                progressDialog.show();
            existingLoans.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        /**
         * -1 only shows the message. 0 also resets baki to "0". 100 shows the list layout,
         * replaces the shared list with results and notifies the adapter. The progress dialog is
         * closed on every path.
         */
        protected void showResult(Integer result) {
            super.onPostExecute(result);
            if (result.equals(-1)) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else if (result.equals(0)) {
                baki.setText("0");
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                layoutExist.setVisibility(View.VISIBLE);
                existingLoans.clear();
                for (ExistingLoan entry : results)
                    existingLoans.add(entry);
                adapter.notifyDataSetChanged();
            }
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        protected void updateProgress(Integer... values) {
            int progress = values[0].intValue();

        }
    }

    /**
     * Requires saved personal data, because the customer's NIK goes into the request. An
     * unfinished earlier task is cancelled first. A cancelled AsyncTask does not run
     * onPostExecute, so its results never reach the shared list.
     */
    private void fetchCifDebitur(View view) {
        if (customer != null) {
            if (fetchTask != null && fetchTask.getStatus() != AsyncTask.Status.FINISHED)
                fetchTask.cancel(true);
            // Sends the session's "pn" and "uid", the fixed product type "10", and applicantId
            // both as the reference number and as the key.
            fetchTask = (FetchCifTask) new FetchCifTask(this, session.getSessionString("pn"), session.getSessionString("uid"), customer.getNik(), "10", applicantId, session.getSessionBoolean("isSignIn"), applicantId, existingLoans, existingAdapter, layout_exist).execute();
        } else {
            Snackbar.make(view, "Mohon melengkapi data pribadi.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Present value of an annuity: i is the yearly rate divided by 12 and by 100, and the factor
     * is (1 - (1+i)^-n) / i. For example, 12 % over 12 months gives i = 0.01 and a factor of about
     * 11.2551. With rpcNominal 1,000,000 the maximum plafond is about 11,255,077 and the maximum
     * installment is 1,000,000.
     */
    private void calculateMaxLoan() {
        if (bunga.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(RekomendasiKreditBrigunaActivity.this, "Suku Bunga harap diisi", Toast.LENGTH_SHORT).show();
        } else if (jangka_waktu.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(RekomendasiKreditBrigunaActivity.this, "Jangka Waktu harap diisi", Toast.LENGTH_SHORT).show();
        } else if (new Integer(jangka_waktu.getText().toString()) > 180) {
            Toast.makeText(RekomendasiKreditBrigunaActivity.this, "Jangka Waktu Maks 180 bulan.", Toast.LENGTH_SHORT).show();
        } else {
            Double i = (new Double(bunga.getText().toString())) / 12 / 100;
            Double n = new Double(jangka_waktu.getText().toString());
            Double nominatorFactor = ((double) 1) + i;
            Double denoFactor = ((double) 1) / Math.pow(nominatorFactor, n);
            Double denominator = ((double) 1) - denoFactor;
            Double result = denominator / i;
            Double maxLoan = result * rpcNominal;
            Double maxInstall = rpcNominal;
            // Only for product type "1" with feature 4, 5 or 6 are maxPlafondKarya and
            // maxPlafondPensiun replaced by the factor times karyaBase and pensiunBase.
            if (loan.getProductType().equalsIgnoreCase("1") && (productFeature.equalsIgnoreCase("4") || productFeature.equalsIgnoreCase("5") || productFeature.equalsIgnoreCase("6"))) {
                maxPlafondKarya = result * karyaBase;
                maxPlafondPensiun = result * pensiunBase;
            }
            // "%.0f" rounds to a whole number before grouping, so the stored text never has a
            // fraction that the digit-stripping parsers would merge into the integer part.
            maksimum_plafon_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double(String.format("%.0f", maxLoan))));
            maksimum_angsuran_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double(String.format("%.0f", maxInstall))));
        }
    }

    /**
     * Installment = P·i / (1 - (1+i)^-n), with the same i and n as calculateMaxLoan. For example,
     * P 10,000,000 at 12 % over 12 months gives about 888,488. An empty plafond resets the
     * installment to zero. A plafond above the maximum only shows a toast and leaves the
     * installment unchanged.
     */
    private void calculateInstallment() {
        if (!plafon_pinjaman.getText().toString().replaceAll("[$,.]", "").equalsIgnoreCase("")) {
            Double inputData = new Double(plafon_pinjaman.getText().toString().replaceAll("[$,.]", ""));
            // The maximum is parsed without an emptiness check; onCreate and calculateMaxLoan
            // always leave a formatted number here.
            Double maxData = new Double(maksimum_plafon_pinjaman.getText().toString().replaceAll("[$,.]", ""));
            if (inputData > maxData) {
                Toast.makeText(RekomendasiKreditBrigunaActivity.this, "Plafon usulan lebih besar dari Maksimum Plafon", Toast.LENGTH_SHORT).show();
            } else {
                if (Double.parseDouble(plafon_pinjaman.getText().toString().replaceAll("[$,.]", "")) > 0 && !bunga.getText().toString().equalsIgnoreCase("")) {
                    Double i = new Double(bunga.getText().toString()) / 12 / 100;
                    Double n = new Double(jangka_waktu.getText().toString());
                    Double nominatorFactor = ((double) 1) + i;
                    Double denoFactor = ((double) 1) / Math.pow(nominatorFactor, n);
                    Double denominator = ((double) 1) - denoFactor;
                    Double angsuranHitung = (inputData * i) / denominator;
                    angsuran_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double(String.format("%.0f", angsuranHitung))));
                }
            }
        } else {
            angsuran_pinjaman.setText(NumberFormat.getNumberInstance().format(new Double("0")));
        }

    }

    private void updateTotalExposure() {
        // An empty baki_eksposure forces the total to zero even when a plafond is entered;
        // otherwise the sum is the same as in onCreate.
        if (!baki_eksposure.getText().toString().replaceAll("[$,.]", "").equalsIgnoreCase("")) {
            Double tmpPlafPin = plafon_pinjaman.getText().toString().equalsIgnoreCase("") ? new Double("0") : new Double(plafon_pinjaman.getText().toString().replaceAll("[$,.]", ""));
            Double tmpBakiEks = baki_eksposure.getText().toString().equalsIgnoreCase("") ? new Double("0") : new Double(baki_eksposure.getText().toString().replaceAll("[$,.]", ""));
            total_eksposure.setText(NumberFormat.getNumberInstance().format(tmpBakiEks + tmpPlafPin));
        } else {
            total_eksposure.setText(NumberFormat.getNumberInstance().format(new Double("0")));
        }

    }

    /**
     * Every failing check sets valid to false and points focusView at its view. Because later
     * checks overwrite focusView, the last failing field receives focus. Only the spinner and
     * product feature checks add text to message; the text fields use setError.
     */
    private void saveLoanData(View view) {
        //get all data
        String productPurposeInLBUCode = "";
        String productPurposeInLBU = "";
        String creditNatureInLBUCode = "";
        String creditNatureInLBU = "";
        String creditTypeInLBUCode = "";
        String creditTypeInLBU = "";
        String creditNatureCode = "";
        String creditNature = "";
        String usagePurposeCode = "";
        String usagePurpose = "";
        String loanPurpose = "";
        String sandiBank = "";
        String sectorCode = "";
        String sectorName = "";
        String promoCode = "";
        String promoName = "";

        // Position 1 gives "Y"; the placeholder and position 2 both give "N".
        String secMain = agri.getSelectedItemPosition() == 1 ? "Y" : agri.getSelectedItemPosition() == 2 ? "N" : "N";
        String stp = "";
        String pengajuan_lain = "";
        // The placeholder position leaves pengajuan_lain empty; no check below rejects that.
        switch (pengajuan.getSelectedItemPosition()) {
            case 1:
                pengajuan_lain = "Pengajuan Sendiri";
                break;
            case 2:
                pengajuan_lain = "Program Marketing";
                break;
            case 3:
                pengajuan_lain = "Kerjasama dg lembaga lain";
                break;
        }
        if (!promo_hide.getText().toString().equalsIgnoreCase("")) {
            promoCode = promo_hide.getText().toString();
            promoName = promo.getText().toString();
        } else {
            // With no promo chosen, the code "0" and an empty name are stored in productData.
            promoCode = "0";
            promoName = "";
        }
        String sifatBunga = "";
        switch (sifat_bunga.getSelectedItemPosition()) {
            case 0:
                sifatBunga = "";
                break;
            case 1:
                sifatBunga = "annuitas";
                break;
            case 2:
                sifatBunga = "flat";
                break;
        }

        String tujuanBukaRek = "";
        // String.valueOf of a position is never empty, so the tujuanBukaRek check cannot fail.
        tujuanBukaRek = String.valueOf(tujuan_buka_rek.getSelectedItemPosition());

        String maxPlafond = "";
        String maxAngsuran = "";
        String angsuranUsulan = "";
        String plafondUsulan = "";

        // plafondUsulan takes the plafond text and angsuranUsulan the installment text; the limit
        // checks and the Prakarsa constructor below use them in that sense.
        maxPlafond = maksimum_plafon_pinjaman.getText().toString().replaceAll("[$,.]", "");
        maxAngsuran = maksimum_angsuran_pinjaman.getText().toString().replaceAll("[$,.]", "");
        plafondUsulan = plafon_pinjaman.getText().toString().replaceAll("[$,.]", "");
        angsuranUsulan = angsuran_pinjaman.getText().toString().replaceAll("[$,.]", "");

        String eks = baki_eksposure.getText().toString().equalsIgnoreCase("") ? "0" : baki_eksposure.getText().toString().replaceAll("[$,.]", "");

        String bakiDebet = "";
        String takeOver = "";
        String bankTakeover = "";
        bakiDebet = baki.getText().toString().replaceAll("[$,.]", "");
        productPurposeInLBUCode = jenis_penggunaan_lbu_hide.getText().toString();
        productPurposeInLBU = jenis_penggunaan_lbu.getText().toString();
        creditNatureInLBUCode = sifat_kredit_lbu_hide.getText().toString();
        creditNatureInLBU = sifat_kredit_lbu.getText().toString();
        creditTypeInLBUCode = jenis_kredit_lbu_hide.getText().toString();
        creditTypeInLBU = jenis_kredit_lbu.getText().toString();
        creditNatureCode = sifat_kredit_hide.getText().toString();
        creditNature = sifat_kredit.getText().toString();
        usagePurposeCode = jenis_penggunaan_kredit_hide.getText().toString();
        usagePurpose = jenis_penggunaan_kredit.getText().toString();
        loanPurpose = loan_type.getText().toString();
        sandiBank = sandi_stp.getText().toString();
        // The regex " | " is an alternation of two identical single spaces, so stp becomes the
        // text before the first space. For example, "X12 abc" gives "X12".
        stp = sandiBank.split(" | ")[0];
        // Product type "30" always stores the fixed code "A000" instead of the value split from
        // sandi_stp.
        if (loan.getProductType().equalsIgnoreCase("30")) {
            stp = "A000";
        }
        sectorCode = sektor_ekonomi_hide.getText().toString();
        sectorName = sektor_ekonomi.getText().toString();
        // The rate and provision keep a decimal point: "$", "," and "." are all replaced by ".",
        // so "9,5" becomes "9.5". The money fields have these characters removed instead.
        String rate = bunga.getText().toString().replaceAll("[$,.]", ".");
        takeOver = take_over.isChecked() ? "1" : "0";
        bankTakeover = take_over.isChecked() ? bank.getText().toString() : "";
        String biayaAdmin = admin.getText().toString().replaceAll("[$,.]", "");
        String provisi = profisi.getText().toString().replaceAll("[$,.]", ".");
        String insurer = asuransi.getText().toString();
        boolean valid = true;
        View focusView = null;
        String message = "";

        //validate
        if (bakiDebet.equalsIgnoreCase("")) {
            valid = false;
            focusView = baki;
            baki.setError("Inputan dibutuhkan");
        }
        if (productPurposeInLBUCode.equalsIgnoreCase("")) {
            valid = false;
            focusView = jenis_penggunaan_lbu;
            jenis_penggunaan_lbu.setError("Inputan dibutuhkan");
        }
        if (creditNatureInLBUCode.equalsIgnoreCase("")) {
            valid = false;
            focusView = sifat_kredit_lbu;
            sifat_kredit_lbu.setError("Inputan dibutuhkan");
        }
        if (creditTypeInLBUCode.equalsIgnoreCase("")) {
            valid = false;
            focusView = jenis_kredit_lbu;
            jenis_kredit_lbu.setError("Inputan dibutuhkan");
        }
        if (creditNatureCode.equalsIgnoreCase("")) {
            valid = false;
            focusView = sifat_kredit;
            sifat_kredit.setError("Inputan dibutuhkan");
        }
        if (usagePurposeCode.equalsIgnoreCase("")) {
            valid = false;
            focusView = jenis_penggunaan_kredit;
            jenis_penggunaan_kredit.setError("Inputan dibutuhkan");
        }
        if (sectorCode.equalsIgnoreCase("")) {
            valid = false;
            focusView = sektor_ekonomi;
            sektor_ekonomi.setError("Inputan dibutuhkan");
        }
        // A missing sandi_stp is reported on sektor_ekonomi, the field whose dialog fills
        // sandi_stp.
        if (sandiBank.equalsIgnoreCase("")) {
            valid = false;
            focusView = sektor_ekonomi;
            sektor_ekonomi.setError("Inputan dibutuhkan");
        }
        // Placeholder position 0 maps to an empty sifatBunga and blocks the save with a message.
        if (sifatBunga.equalsIgnoreCase("")) {
            valid = false;
            focusView = sifat_bunga;
            message += "Sifat suku bunga harus diisi.\n";
        }
        if (tujuanBukaRek.equalsIgnoreCase("")) {
            valid = false;
            focusView = tujuan_buka_rek;
            message += "Tujuan Buka Rekening Pinjaman harus diisi.\n";
        }
        if (jangka_waktu.getText().toString().equalsIgnoreCase("")) {
            valid = false;
            focusView = jangka_waktu;
            jangka_waktu.setError("Inputan dibutuhkan");
        }
        if (bunga.getText().toString().equalsIgnoreCase("")) {
            valid = false;
            focusView = bunga;
            bunga.setError("Inputan dibutuhkan");
        }
        if (biayaAdmin.equalsIgnoreCase("")) {
            valid = false;
            focusView = admin;
            admin.setError("Inputan dibutuhkan");
        }
        if (provisi.equalsIgnoreCase("")) {
            valid = false;
            focusView = profisi;
            profisi.setError("Inputan dibutuhkan");
        }
        if (insurer.equalsIgnoreCase("")) {
            valid = false;
            focusView = asuransi;
            asuransi.setError("Inputan dibutuhkan");
        }
        // Product type "1" only: the loan end is today plus jangka_waktu months, compared with the
        // pension date. For example, with a 60-month term and a pension 36 months away, the end
        // falls after the pension, so features 1 to 3 are rejected. With the pension 84 months
        // away, features 4 to 6 are rejected.
        if (loan.getProductType().equalsIgnoreCase("1")) {
            try {
                String jangkaWaktu = jangka_waktu.getText().toString();
                Calendar loanEnd = Calendar.getInstance();
                loanEnd.add(Calendar.MONTH, Integer.parseInt(jangkaWaktu));

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar pensionDay = Calendar.getInstance();
                pensionDay.setTime(dateFormat.parse(pensionDate));
                if ((loanEnd.after(pensionDay)) && (productFeature.equalsIgnoreCase("1") || productFeature.equalsIgnoreCase("2") || productFeature.equalsIgnoreCase("3"))) {
                    valid = false;
                    message += "Fitur Produk salah. Pinjaman terindikasi jenis Briguna Umum. Silahkan ganti fitur produk.\n";
                } else if ((pensionDay.after(loanEnd)) && (productFeature.equalsIgnoreCase("4") || productFeature.equalsIgnoreCase("5") || productFeature.equalsIgnoreCase("6"))) {
                    valid = false;
                    message += "Fitur Produk salah. Pinjaman terindikasi jenis Briguna Karya. Silahkan ganti fitur produk.\n";
                }
            } catch (ParseException e) {
                valid = false;
                message += "Mohon mengisi tanggal pensiun dan jangka waktu kredit dengan benar.";
            }
        }
        // The nested order checks the maximum plafond, then the maximum installment, then the
        // plafond, and stops at the first empty one. Only when all three are present do both limit
        // checks run; for example, a plafond of 12,000,000 against a maximum of 11,255,077 fails.
        if (maxPlafond.equalsIgnoreCase("")) {
            valid = false;
            focusView = maksimum_plafon_pinjaman;
            maksimum_plafon_pinjaman.setError("Inputan dibutuhkan");
        } else {
            if (maxAngsuran.equalsIgnoreCase("")) {
                valid = false;
                focusView = maksimum_angsuran_pinjaman;
                maksimum_angsuran_pinjaman.setError("Inputan dibutuhkan");
            } else {
                if (plafondUsulan.equalsIgnoreCase("")) {
                    valid = false;
                    focusView = plafon_pinjaman;
                    plafon_pinjaman.setError("Inputan dibutuhkan");
                } else {
                    Double maximum = Double.parseDouble(maxPlafond);
                    Double proposed = Double.valueOf(Double.parseDouble(plafondUsulan));
                    if (proposed > maximum) {
                        valid = false;
                        focusView = plafon_pinjaman;
                        plafon_pinjaman.setError("Plafond melebihi batas maksimum");
                    }
                    maximum = Double.parseDouble(maxAngsuran);
                    proposed = Double.valueOf(Double.parseDouble(angsuranUsulan));
                    if (proposed > maximum) {
                        valid = false;
                        focusView = angsuran_pinjaman;
                        angsuran_pinjaman.setError("Angsuran melebihi batas maksimum");
                    }
                }
            }
        }
        if (valid) {
            try {
                // The return value is discarded. With no CreditApplication the call throws, and
                // the catch reports failure before any write.
                application.getPlafond();
                Prakarsa p = new Prakarsa(applicantId, "", "", maxPlafond, plafondUsulan, jangka_waktu.getText().toString(), usagePurpose, angsuranUsulan, "", creditTypeInLBUCode,
                        creditNatureInLBUCode, sifatBunga, creditNatureCode, "", secMain, "", bakiDebet, "", usagePurposeCode, rate, takeOver,
                        bankTakeover, productPurposeInLBUCode, provisi, biayaAdmin, "0", stp, sekon_sid.getText().toString(), sekon_lbu.getText().toString(), insurer,
                        "", pengajuan_lain, loanPurpose, "d", "", eks, maxAngsuran, "", "");
                // Prakarsa is written first, so an exception in a later step leaves this write in
                // place even though failure is reported.
                int hasilLoan = db.updatePrakarsa(p);
                productData.put("id_promo", promoCode);
                productData.put("nama_promo", promoName);
                productData.put("tujuan_buka_rekening_pinjaman", tujuanBukaRek);
                // The doubles are stored as JSON numbers. onCreate reads them back with getString,
                // which turns 0.0 into "0.0", and parseDouble accepts that.
                productData.put("max_plafond_karya", maxPlafondKarya);
                productData.put("max_plafond_pensiun", maxPlafondPensiun);
                productData.put("plafond_usulan", plafondUsulan);
                productData.put("angsuran_usulan", angsuranUsulan);
                CreditLimit rekoBriguna = new CreditLimit(applicantId, "", "", "", "", "", "", "", "", "", "", "", "", productData.toString());
                db.updateCreditLimit(rekoBriguna);

                // Only the applicant id and the sector code are set; every other PersonalData
                // value is empty.
                PersonalData pd = new PersonalData(applicantId, applicantId, "", "", "", "", "", "", "", "", "", "", "", "",
                        sectorCode,
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "",
                        "", "", "",
                        new JSONObject(), "", "");
                int hasilCustomer = db.updatePersonalData(pd);
                // Any result of zero or more counts as success, whereas the row click above
                // requires more than zero rows.
                if (hasilLoan >= 0 && hasilCustomer >= 0) {
                    Snackbar.make(view, "Berhasil simpan data.", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(view, "Gagal simpan data.", Snackbar.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Snackbar.make(view, "Gagal simpan data.", Snackbar.LENGTH_LONG).show();
            }

        } else {
            // message can be empty when only setError checks failed; the marked fields then
            // carry the explanation.
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
            if (focusView != null)
                focusView.requestFocus();
        }

    }
}
