/*
 * Drives the credit recommendation form for one loan application. onCreate loads the stored
 * Prakarsa, PersonalData, CreditLimit and Agunan rows for the id in the intent, fills the fields,
 * and derives ceiling, instalment and monthly interest figures from them. Selection fields are
 * read-only and are filled from popups or search dialogs, each needing earlier picks: usage type
 * before sandi STP, plafon and rate before tenor, tenor before pattern, and pattern before grace.
 * saveData validates every field, strips number formatting and writes the Prakarsa and sector code
 * back to the local database. checkSuplesi runs InquiryCifTask, which posts a CIF inquiry to the
 * server and fills the existing-loan list the user picks from.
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.adapter.CppListAdapter;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.model.BidangUsaha;
import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.ExistingLoan;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.CurrencyTextWatcher;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.InstallmentSearchDialog;
import id.co.pelsavio.brispot.util.ListSearchDialog;
import id.co.pelsavio.brispot.util.LoadingDialog;
import id.co.pelsavio.brispot.util.LoanSearchDialog;
import id.co.pelsavio.brispot.util.LoanSearchDialog2;
import id.co.pelsavio.brispot.util.LoanTypeSearchDialog;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by every listener. jenisIndex and creditType follow the chosen
 * usage type, sandiOptions and sandiPopup are replaced together whenever that type changes, and
 * totalBalance feeds the tenor and pattern dialogs.
 */
public class RekomendasiKreditActivity extends android.support.v7.app.AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener{

    /**
     * Opened once in onCreate. It supplies the stored rows and reference tables, and saveData and
     * the existing-loan click write back through it.
     */
    private DatabaseHelper database;

    /**
     * Popups anchored to read-only fields. sektorPopup is not assigned in this class and is handed
     * to LoanTypeSearchDialog as it stands.
     */
    private ListPopupWindow jenisPopup;
    private ListPopupWindow asuransiPopup;
    private ListPopupWindow sektorPopup;
    private ListPopupWindow sandiPopup;

    /**
     * Container for the existing-loan list. It is shown only after a successful inquiry and hidden
     * again once a loan is picked and stored.
     */
    @Bind(R.id.layout_exist) LinearLayout layout_exist;
    @Bind(R.id.list_view) ListView listExist;

    /**
     * Starts the suplesi inquiry through checkSuplesi.
     */
    @Bind(R.id.check_rek_suplesi_btn) Button check_rek_suplesi_btn;

    @Bind(R.id.jenis_penggunaan_kredit) EditText jenis_penggunaan_kredit;

    @Bind(R.id.sektor_ekonomi) EditText sektor_ekonomi;
    /**
     * Holds the raw sector code behind the visible sector name; saveData writes this value as
     * profesi.
     */
    @Bind(R.id.sektor_ekonomi_hide) EditText sektor_ekonomi_hide;
    /**
     * Read-only field filled from sandiPopup or the stored row. saveData keeps only the code
     * before the first space.
     */
    @Bind(R.id.sandi_stp) EditText sandi_stp;
    @Bind(R.id.sekon_sid) EditText sekon_sid;
    @Bind(R.id.sekon_lbu) EditText sekon_lbu;
    @Bind(R.id.penggunaan_kredit) EditText penggunaan_kredit;
    @Bind(R.id.maksimum_plafon) EditText maksimum_plafon;
    @Bind(R.id.maksimum_angsuran) EditText maksimum_angsuran;
    @Bind(R.id.bunga_bulan) EditText bunga_bulan;
    @Bind(R.id.eksposur) EditText eksposur;
    @Bind(R.id.baki) EditText baki;
    @Bind(R.id.plafon_pinjaman) EditText plafon_pinjaman;
    @Bind(R.id.jangka_waktu) EditText jangka_waktu;
    @Bind(R.id.pola_angsuran) EditText pola_angsuran;
    @Bind(R.id.grace) EditText grace;
    /**
     * Read-only here; its text is passed to InquiryCifTask's dialog and saved as the loan type
     * text.
     */
    @Bind(R.id.loan_type) EditText loan_type;
    @Bind(R.id.take_over) Switch take_over;
    @Bind(R.id.bank_layout) LinearLayout bank_layout;
    @Bind(R.id.bank) EditText bank;
    @Bind(R.id.bank_hide) EditText bank_hide;
    @Bind(R.id.bunga) EditText bunga;
    @Bind(R.id.admin) EditText admin;
    @Bind(R.id.profisi) EditText profisi;
    @Bind(R.id.penalty) EditText penalty;
    @Bind(R.id.asuransi) EditText asuransi;
    @Bind(R.id.lo_sifat_bunga) LinearLayout lo_sifat_bunga;
    /**
     * Position 0 means no choice, 1 annuitas and 2 flat. It is read by saveData even when its row
     * is hidden.
     */
    @Bind(R.id.sifat_bunga) Spinner sifat_bunga;

    /**
     * simpan saves the form; lanjut moves to the next screen without saving.
     */
    @Bind(R.id.simpan) Button simpan;
    @Bind(R.id.lanjut) Button lanjut;
    @Bind(R.id.swipe_refresh_layout) SwipyRefreshLayout swipeRefreshLayout;



    /**
     * Loan id and customer name from the launching intent. Both are forwarded to the next screen,
     * and the id keys every database read and write here.
     */
    private String loanId = "";
    private String customerName = "";
    /**
     * creditType starts as KMK and is changed only by the usage-type popup (KMK, INVES or
     * Konsumtif); it is passed to LoanTypeSearchDialog. productCode is copied from the stored
     * Prakarsa and selects product-specific paths in the tenor, pattern and grace dialogs.
     */
    private String creditType = "";
    private String productCode = "";
    /**
     * Position in jenisLabels: 0 Modal Kerja, 1 Investasi, 2 Konsumtif. The tenor, pattern and
     * grace handlers turn it back into that label.
     */
    private int jenisIndex = 0;
    /**
     * Default option lists. onCreate and the usage-type popup replace sandiOptions, and onCreate
     * replaces asuransiOptions before asuransiPopup is built, so that popup shows the product's
     * list.
     */
    private String[]
            jenisLabels = new String[]{"Modal Kerja", "Investasi", "Konsumtif"},
            asuransiOptions = new String[]{"BJS", "BNIL", "HELI"},
            sandiOptions = new String[]{"A000 | KUR MIKRO"};

    /**
     * Rows read in onCreate; they stay null when the intent has no extras. loanData is read again
     * by the usage-type popup and by saveData.
     */
    private Prakarsa loanData = null;
    private PersonalData personalData = null;
    private CreditLimit limitData = null;
    private List<Agunan> accounts = null;
    private Agunan selectedAccount = null;
    /**
     * Balance base for the ceiling formulas. onCreate sets it to 75% of the credit limit, so a
     * limit of 2,000,000 gives 1,500,000. For product 12, the tenor click replaces it with the sum
     * of the collateral balances.
     */
    private Double totalBalance = 0.00;

    private SessionManager prefs;

    /**
     * Built around existAdapter and set as the adapter listExist shows. InquiryCifTask calls
     * notifyDataSetChanged on it after refilling existingLoans.
     */
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animAdapter;
    private CppListAdapter existAdapter;
    /**
     * Backing list shared by existAdapter and InquiryCifTask. The task clears and refills this
     * same instance, so the field must keep pointing at it.
     */
    private ArrayList<ExistingLoan> existingLoans = new ArrayList<>();

    /**
     * The last inquiry started, kept so that a new check can cancel one still running.
     */
    private InquiryCifTask inquiryTask = null;

    /**
     * Work runs in a fixed order: bind the views, load the stored rows and prefill, then attach
     * the list, formatters, popups and handlers. Listeners attached after the prefill do not fire
     * for the values set during it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rekomendasi_kredit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Rekomendasi Kredit");

        database = new DatabaseHelper(this);
        prefs = new SessionManager(this);

        // Must run after setContentView and before any bound field is used; until then every @Bind
        // field is null.
        ButterKnife.bind(this);

        // Without extras, no row is loaded and every field keeps its layout default.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            loanId = bundle.getString("id");
            customerName = bundle.getString("nama");
            // Fixed starting value. The stored credit type below chooses only labels, sandi lists
            // and jenisIndex, not this field.
            creditType = "KMK";

            // All four reads use the same id. Collateral rows feed the product 12 balance sum.
            loanData = database.getPrakarsa(loanId);
            personalData = database.getPersonalData(loanId);
            limitData = database.getCreditLimit(loanId);
            accounts = database.getAgunanList(loanId);

            if(loanData!=null){
                // Only product code 1 shows the sifat bunga picker.
                if(loanData.getProductCode().equalsIgnoreCase("1")){
                    lo_sifat_bunga.setVisibility(LinearLayout.VISIBLE);
                }else{
                    lo_sifat_bunga.setVisibility(LinearLayout.GONE);
                }

                if(limitData!=null){
                    if(!limitData.getAmount().equalsIgnoreCase("")) {
                        // The limit amount is stored as a plain number string. 75% of it becomes
                        // the balance base, e.g. 2,000,000 gives 1,500,000.
                        totalBalance = Double.parseDouble(limitData.getAmount()) * 75.0 / 100.0;
                    }
                }


                // Product 30 uses the single KUR MIKRO code and its own insurer list. Every other
                // product picks a four-entry sandi list from the product and the credit type.
                if(!loanData.getProductCode().equalsIgnoreCase("30")) {
                    // Product 12 is always labelled Konsumtif, but it offers the investment sandi
                    // codes and sets jenisIndex to 1.
                    if (loanData.getProductCode().equalsIgnoreCase("12")) {

                        jenis_penggunaan_kredit.setText("Konsumtif");
                        sandiOptions = new String[]{
                                "A256 | KUPEDES INVESTASI PERTANIAN",
                                "A257 | KUPEDES INVESTASI PERINDUSTRIAN",
                                "A258 | KUPEDES INVESTASI PERDAGANGAN",
                                "A259 | KUPEDES INVESTASI LAIN-LAIN"
                        };

                        sandiPopup = new ListPopupWindow(RekomendasiKreditActivity.this);
                        sandiPopup.setAdapter(new ArrayAdapter<String>(RekomendasiKreditActivity.this, R.layout.lsit_item, sandiOptions));
                        sandiPopup.setAnchorView(sandi_stp);
                        sandiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                        sandiPopup.setHeight(500);
                        sandiPopup.setModal(true);
                        // The handler indexes the sandiOptions field at click time, so this array
                        // and this popup must be replaced together to stay aligned.
                        sandiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                sandi_stp.setText(sandiOptions[position]);
                                sandiPopup.dismiss();
                            }
                        });
                        sandi_stp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                sandiPopup.show();
                            }
                        });
                        // Consuming every key event makes the field read-only; its text comes only
                        // from the popup or from stored data.
                        sandi_stp.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                return true;
                            }
                        });

                        jenisIndex = 1;
                    }else{
                        // For other products the stored credit type sets label, sandi list and
                        // jenisIndex. KMK gives the exploitation codes and 0, KI gives the
                        // investment codes and 1, and anything else gives Konsumtif with the
                        // investment codes and 2.
                        if(loanData.getCreditType().equalsIgnoreCase("KMK")){
                            jenis_penggunaan_kredit.setText("Modal Kerja");
                            sandiOptions = new String[]{
                                    "A205 | KUPEDES EKSPLOITASI PERTANIAN",
                                    "A206 | KUPEDES EKSPLOITASI PERINDUSTRIAN",
                                    "A207 | KUPEDES EKSPLOITASI PERDAGANGAN",
                                    "A208 | KUPEDES EKSPLOITASI LAIN-LAIN"
                            };

                            sandiPopup = new ListPopupWindow(RekomendasiKreditActivity.this);
                            sandiPopup.setAdapter(new ArrayAdapter<String>(RekomendasiKreditActivity.this, R.layout.lsit_item, sandiOptions));
                            sandiPopup.setAnchorView(sandi_stp);
                            sandiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                            sandiPopup.setHeight(500);
                            sandiPopup.setModal(true);
                            sandiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    sandi_stp.setText(sandiOptions[position]);
                                    sandiPopup.dismiss();
                                }
                            });
                            sandi_stp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                    sandiPopup.show();
                                }
                            });
                            sandi_stp.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                    return true;
                                }
                            });

                            jenisIndex = 0;
                        }else if(loanData.getCreditType().equalsIgnoreCase("KI")){
                            jenis_penggunaan_kredit.setText("Investasi");

                            sandiOptions = new String[]{
                                    "A256 | KUPEDES INVESTASI PERTANIAN",
                                    "A257 | KUPEDES INVESTASI PERINDUSTRIAN",
                                    "A258 | KUPEDES INVESTASI PERDAGANGAN",
                                    "A259 | KUPEDES INVESTASI LAIN-LAIN"
                            };

                            sandiPopup = new ListPopupWindow(RekomendasiKreditActivity.this);
                            sandiPopup.setAdapter(new ArrayAdapter<String>(RekomendasiKreditActivity.this, R.layout.lsit_item, sandiOptions));
                            sandiPopup.setAnchorView(sandi_stp);
                            sandiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                            sandiPopup.setHeight(500);
                            sandiPopup.setModal(true);
                            sandiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    sandi_stp.setText(sandiOptions[position]);
                                    sandiPopup.dismiss();
                                }
                            });
                            sandi_stp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                    sandiPopup.show();
                                }
                            });
                            sandi_stp.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                    return true;
                                }
                            });

                            jenisIndex = 1;
                        }else{
                            jenis_penggunaan_kredit.setText("Konsumtif");

                            sandiOptions = new String[]{
                                    "A256 | KUPEDES INVESTASI PERTANIAN",
                                    "A257 | KUPEDES INVESTASI PERINDUSTRIAN",
                                    "A258 | KUPEDES INVESTASI PERDAGANGAN",
                                    "A259 | KUPEDES INVESTASI LAIN-LAIN"
                            };

                            sandiPopup = new ListPopupWindow(RekomendasiKreditActivity.this);
                            sandiPopup.setAdapter(new ArrayAdapter<String>(RekomendasiKreditActivity.this, R.layout.lsit_item, sandiOptions));
                            sandiPopup.setAnchorView(sandi_stp);
                            sandiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                            sandiPopup.setHeight(500);
                            sandiPopup.setModal(true);
                            sandiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    sandi_stp.setText(sandiOptions[position]);
                                    sandiPopup.dismiss();
                                }
                            });
                            sandi_stp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                    sandiPopup.show();
                                }
                            });
                            sandi_stp.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                    return true;
                                }
                            });



                            jenisIndex = 2;
                        }
                    }

                    // Non-30 products reset the insurer choices here, before asuransiPopup is
                    // built further down.
                    asuransiOptions = new String[]{"BJS", "BNIL", "HELI"};
                }else{
                    // A credit type that matches none of these leaves the label empty and
                    // jenisIndex at 1.
                    jenisIndex = 1;
                    if(loanData.getCreditType().equalsIgnoreCase("KMK")){
                        jenis_penggunaan_kredit.setText("Modal Kerja");
                        jenisIndex = 0;
                    }else if(loanData.getCreditType().equalsIgnoreCase("KI")){
                        jenis_penggunaan_kredit.setText("Investasi");
                        jenisIndex = 1;
                    }else if(loanData.getCreditType().equalsIgnoreCase("Konsumtif")){
                        jenis_penggunaan_kredit.setText("Konsumtif");
                        jenisIndex = 2;
                    }

                    sandiOptions = new String[]{"A000 | KUR MIKRO"};

                    sandiPopup = new ListPopupWindow(RekomendasiKreditActivity.this);
                    sandiPopup.setAdapter(new ArrayAdapter<String>(RekomendasiKreditActivity.this, R.layout.lsit_item, sandiOptions));
                    sandiPopup.setAnchorView(sandi_stp);
                    sandiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                    sandiPopup.setHeight(500);
                    sandiPopup.setModal(true);
                    sandiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            sandi_stp.setText(sandiOptions[position]);
                            sandiPopup.dismiss();
                        }
                    });
                    sandi_stp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            sandiPopup.show();
                        }
                    });
                    sandi_stp.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int i, KeyEvent keyEvent) {
                            return true;
                        }
                    });

                    asuransiOptions = new String[]{"BRIJAMIN"};
                }


                // The sector name comes from the reference table. The hidden field keeps the raw
                // code, and it is filled only when that code has a reference row.
                if (personalData != null) {
                    if (!personalData.getSektorEkonomi().equalsIgnoreCase("")) {
                        BidangUsaha bidangUsaha = database.getBidangUsaha(personalData.getSektorEkonomi());
                        if (bidangUsaha != null) {
                            sektor_ekonomi.setText(bidangUsaha.getName());
                            sektor_ekonomi_hide.setText(personalData.getSektorEkonomi());
                        }
                    }
                }

                if(loanData.getProductCode().equalsIgnoreCase("30")){
                }

                // Stored sekon codes are used only when both are present. Otherwise they and the
                // usage code come from the sector's reference row: the KMK or KI usage column, or
                // the fixed value 30 for any other type.
                if(!loanData.getSekonSid().equalsIgnoreCase("") && !loanData.getSekonLbu().equalsIgnoreCase("")){
                    sekon_sid.setText(loanData.getSekonSid());
                    sekon_lbu.setText(loanData.getSekonLbu());
                    penggunaan_kredit.setText(loanData.getPenggunaanKredit());
                }else{
                    BidangUsaha bidangUsaha = personalData != null ? database.getBidangUsaha(personalData.getSektorEkonomi()) : null;
                    if (bidangUsaha != null) {
                        sekon_sid.setText(bidangUsaha.getSekonSid());
                        sekon_lbu.setText(bidangUsaha.getSekonLbu());
                        if(loanData.getCreditType().equalsIgnoreCase("KMK")){
                            penggunaan_kredit.setText(bidangUsaha.getPenggunaanKmk());
                        }else if(loanData.getCreditType().equalsIgnoreCase("KI")){
                            penggunaan_kredit.setText(bidangUsaha.getPenggunaanKi());
                        }else{
                            penggunaan_kredit.setText("30");
                        }
                    }
                }

                // Stored amounts are plain numbers, formatted here with the device locale's
                // grouping before display.
                if(loanData.getProductCode().equalsIgnoreCase("12") || !loanData.getMaksimumPlafon().equalsIgnoreCase("")){
                    if(loanData.getProductCode().equalsIgnoreCase("12")){
                        if(!loanData.getMaksimumPlafon().equalsIgnoreCase("")){
                            maksimum_plafon.setText(NumberFormat.getNumberInstance().format(Double.parseDouble(loanData.getMaksimumPlafon())));
                        }else{
                            if(!loanData.getBunga().equalsIgnoreCase("")){
                                try {
                                    Double
                                        maxAmmount = 0.00,
                                        totalBalance = 0.00,
                                        rate = Double.parseDouble(loanData.getBunga());
                                    JSONObject accountData;

                                    for(Agunan account: accounts){
                                        accountData = account.getData();

                                        totalBalance += Double.parseDouble(accountData.getString("balance"));
                                    }

                                    this.totalBalance = totalBalance;

                                    maxAmmount = Math.floor(((totalBalance)*(1-((rate/1200)*3))) / 1000)*1000;

                                    maksimum_plafon.setText(String.valueOf(maxAmmount));
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }else {
                        maksimum_plafon.setText(NumberFormat.getNumberInstance().format(Double.parseDouble(loanData.getMaksimumPlafon())));
                    }
                }
                // An empty stored plafon shows 0, which the tenor dialog refuses until a real
                // amount is entered.
                if(!loanData.getPlafonPinjaman().equalsIgnoreCase("")){
                    plafon_pinjaman.setText(NumberFormat.getNumberInstance().format(Double.parseDouble(loanData.getPlafonPinjaman())));
                }else{
                    plafon_pinjaman.setText("0");
                }
                jangka_waktu.setText(loanData.getJangkaWaktu());
                pola_angsuran.setText(loanData.getPolaAngsuran());

                // Needs both the tenor in months and the yearly rate in percent. The ceiling
                // divides tenor months of balance by one plus simple interest over the tenor,
                // rounded down to thousands. Example: tenor 12, rate 12 and base 1,500,000 give
                // 0.12 and 18,000,000 / 1.12 = 16,071,428, shown as 16,071,000.
                if(!loanData.getJangkaWaktu().equalsIgnoreCase("") && !loanData.getBunga().equalsIgnoreCase("")){
                    Double
                            tenor = Double.parseDouble(loanData.getJangkaWaktu()),
                            rate = Double.parseDouble(loanData.getBunga()),
                            totalBunga = (rate/12/100)*tenor,
                            totalBalance = tenor * this.totalBalance,
                            totalEffBunga = 1 + totalBunga,
                            maksimumPlafon = Math.floor((totalBalance/totalEffBunga)/1000)*1000
                    ;

                    // Product 12 keeps the stored ceiling shown above; other products show the
                    // computed one instead.
                    if(!loanData.getProductCode().equalsIgnoreCase("12")){
                        maksimum_plafon.setText(NumberFormat.getNumberInstance().format(maksimumPlafon));
                    }

                    Double maksimumAngsuran = 0.00, bungaBulan = 0.00;

                    // The instalment is plafon divided by tenor, and monthly interest is
                    // rate/12/100 of plafon, both floored to thousands. Plafon 10,000,000, tenor
                    // 12 and rate 9 give 833,000 and 75,000. Stored values, when present, are
                    // shown instead.
                    if(!loanData.getPlafonPinjaman().equalsIgnoreCase("")){
                        maksimumAngsuran = Double.parseDouble(loanData.getPlafonPinjaman())/tenor;
                        maksimumAngsuran = Math.floor(maksimumAngsuran / 1000)*1000;

                        if(!loanData.getMaksimumAngsuran().equalsIgnoreCase("")){
                            maksimum_angsuran.setText(loanData.getMaksimumAngsuran());
                        }else{
                            maksimum_angsuran.setText(NumberFormat.getNumberInstance().format(maksimumAngsuran));
                        }

                        bungaBulan = (rate/12/100)*Double.parseDouble(loanData.getPlafonPinjaman());
                        bungaBulan = Math.floor(bungaBulan / 1000)*1000;

                        if(!loanData.getBungaBulan().equalsIgnoreCase("")){
                            bunga_bulan.setText(loanData.getBungaBulan());
                        }else{
                            bunga_bulan.setText(NumberFormat.getNumberInstance().format(bungaBulan));
                        }
                    }
                }
                grace.setText(loanData.getGrace());

                // A non-empty take-over bank turns the switch on. The switch listener is attached
                // later in onCreate, so the bank row has to be shown by hand here.
                if(!loanData.getBankTakeOver().equalsIgnoreCase("")){
                    take_over.setChecked(true);
                    bank_layout.setVisibility(LinearLayout.VISIBLE);
                    bank.setText(loanData.getBankTakeOver());
                }
                bunga.setText(loanData.getBunga());

                if(!loanData.getAdmin().equalsIgnoreCase("")) {
                    admin.setText(NumberFormat.getNumberInstance().format(Double.parseDouble(loanData.getAdmin())));
                }
                if(!loanData.getProvisi().equalsIgnoreCase("")) {
                    profisi.setText(NumberFormat.getNumberInstance().format(Double.parseDouble(loanData.getProvisi())));
                }
                if(!loanData.getPenalty().equalsIgnoreCase("")) {
                    penalty.setText(NumberFormat.getNumberInstance().format(Double.parseDouble(loanData.getPenalty())));
                }
                // Exposure starts equal to the outstanding balance. Both fields are overwritten
                // when an existing loan is picked.
                if(!loanData.getBaki().equalsIgnoreCase("")) {
                    baki.setText(NumberFormat.getNumberInstance().format(Double.parseDouble(loanData.getBaki())));
                    eksposur.setText(NumberFormat.getNumberInstance().format(Double.parseDouble(loanData.getBaki())));
                }
                // Applied after the sandi lists are built, so a stored code is shown even when it
                // is not in the current list.
                if(!loanData.getSandiStp().equalsIgnoreCase("")) {
                    sandi_stp.setText(loanData.getSandiStp());
                }

                asuransi.setText(loanData.getAsuransi());

                // Kept separately because the tenor, pattern and grace handlers pass it to their
                // dialogs.
                productCode = loanData.getProductCode();

                // The stored calculation no longer applies once the product has changed
                if(!loanData.getProductId().equalsIgnoreCase("")){
                    if(!database.getProduct(loanData.getProductId()).getProductCode().equalsIgnoreCase(loanData.getProductCode())){
                        jangka_waktu.setText("");
                        pola_angsuran.setText("");
                        grace.setText("");
                        bunga_bulan.setText("");
                        maksimum_angsuran.setText("");
                        admin.setText("");
                        profisi.setText("");
                        penalty.setText("");
                    }
                }
            }
        }


        // The list shows the loans returned by the suplesi inquiry and starts empty.
        existAdapter = new CppListAdapter(RekomendasiKreditActivity.this, existingLoans);
        animAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(existAdapter);
        animAdapter.setAbsListView(listExist);
        assert animAdapter.getViewAnimator() != null;
        animAdapter.getViewAnimator().setInitialDelayMillis(300);

        listExist.setClipToPadding(false);
        listExist.setDivider(null);

        // 8 dp converted to pixels for this screen, e.g. 16 px at density 2.0.
        int divider = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, this.getResources().getDisplayMetrics());

        listExist.setDividerHeight(divider);
        listExist.setFadingEdgeLength(0);
        listExist.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        listExist.setAdapter(animAdapter);

        // The refresh gesture is taken from the bottom edge and is answered by onRefresh.
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

        // Picking an existing loan copies its outstanding balance into baki and eksposur, with an
        // empty balance counted as 0. It then stores the account number, balance, suplesi and
        // start date on the Prakarsa row. Only a positive update count hides the list; otherwise a
        // toast reports the failure.
        listExist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExistingLoan selected = existingLoans.get(position);

                String total = "0";

                if(!selected.getBakiDebet().equalsIgnoreCase("")){
                    total = selected.getBakiDebet();
                }

                baki.setText(NumberFormat.getNumberInstance().format(Double.parseDouble(total)));
                eksposur.setText(NumberFormat.getNumberInstance().format(Double.parseDouble(total)));

                // Positional arguments: every slot not taken from the picked loan is an empty
                // string, and the order must match the Prakarsa constructor.
                Prakarsa prakarsa = new Prakarsa(
                        loanId,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        selected.getAccountNo(),
                        selected.getBakiDebet(),
                        selected.getSuplesi(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        selected.getStartDate(),
                        "",
                        "d",
                        "",
                        "",
                        "",
                        "",
                        ""
                );

                if(database.updatePrakarsa(prakarsa)>0){
                    layout_exist.setVisibility(LinearLayout.GONE);
                }else{
                    Toast.makeText(RekomendasiKreditActivity.this, "Gagal update data pribadi.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // saveData strips $, comma and dot from these fields before parsing, so any grouping added
        // while typing is removed again, e.g. 1,500,000 becomes 1500000.
        maksimum_plafon.addTextChangedListener(new CurrencyTextWatcher(maksimum_plafon));
        plafon_pinjaman.addTextChangedListener(new CurrencyTextWatcher(plafon_pinjaman));
        eksposur.addTextChangedListener(new CurrencyTextWatcher(eksposur));
        admin.addTextChangedListener(new CurrencyTextWatcher(admin));
        profisi.addTextChangedListener(new CurrencyTextWatcher(profisi));
        // Tapping the plafon clears every figure derived from it and re-enables the fee fields, so
        // tenor, pattern and grace must be picked again for the new amount.
        plafon_pinjaman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    jangka_waktu.setText("");
                    maksimum_plafon.setText("");
                    maksimum_angsuran.setText("");
                    bunga_bulan.setText("");
                    pola_angsuran.setText("");
                    grace.setText("");
                    admin.setText("");
                    profisi.setText("");
                    penalty.setText("");
                            admin.setEnabled(true);
                            profisi.setEnabled(true);
                            penalty.setEnabled(true);




                }

        });
        penalty.addTextChangedListener(new CurrencyTextWatcher(penalty));

        check_rek_suplesi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSuplesi(v);
            }

        });

        // Usage-type popup. Each pick rebuilds the sandi list and clears the fields that depended
        // on the previous type.
        jenisPopup = new ListPopupWindow(this);
        jenisPopup.setAdapter(new ArrayAdapter<String>(this, R.layout.lsit_item, jenisLabels));
        jenisPopup.setAnchorView(jenis_penggunaan_kredit);
        jenisPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        jenisPopup.setHeight(500);
        jenisPopup.setModal(true);

        jenisPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 and position 2 also set the label again below with the same text.
                jenis_penggunaan_kredit.setText(jenisLabels[position]);
                // For non-30 products the position sets creditType and the sandi list: 0 gives KMK
                // and the exploitation codes, 1 gives INVES and the investment codes, 2 gives
                // Konsumtif and the investment codes.
                if(!loanData.getProductCode().equalsIgnoreCase("30")) {
                    if (position == 0) {
                        creditType = "KMK";
                        sandiOptions = new String[]{
                                "A205 | KUPEDES EKSPLOITASI PERTANIAN",
                                "A206 | KUPEDES EKSPLOITASI PERINDUSTRIAN",
                                "A207 | KUPEDES EKSPLOITASI PERDAGANGAN",
                                "A208 | KUPEDES EKSPLOITASI LAIN-LAIN"
                        };

                        sandiPopup = new ListPopupWindow(RekomendasiKreditActivity.this);
                        sandiPopup.setAdapter(new ArrayAdapter<String>(RekomendasiKreditActivity.this, R.layout.lsit_item, sandiOptions));
                        sandiPopup.setAnchorView(sandi_stp);
                        sandiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                        sandiPopup.setHeight(500);
                        sandiPopup.setModal(true);
                        sandiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                sandi_stp.setText(sandiOptions[position]);
                                sandiPopup.dismiss();
                            }
                        });
                        sandi_stp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                sandiPopup.show();
                            }
                        });
                        sandi_stp.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                return true;
                            }
                        });
                    } else if (position == 1) {
                        creditType = "INVES";
                        jenis_penggunaan_kredit.setText("Investasi");
                        sandiOptions = new String[]{
                                "A256 | KUPEDES INVESTASI PERTANIAN",
                                "A257 | KUPEDES INVESTASI PERINDUSTRIAN",
                                "A258 | KUPEDES INVESTASI PERDAGANGAN",
                                "A259 | KUPEDES INVESTASI LAIN-LAIN"
                        };

                        sandiPopup = new ListPopupWindow(RekomendasiKreditActivity.this);
                        sandiPopup.setAdapter(new ArrayAdapter<String>(RekomendasiKreditActivity.this, R.layout.lsit_item, sandiOptions));
                        sandiPopup.setAnchorView(sandi_stp);
                        sandiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                        sandiPopup.setHeight(500);
                        sandiPopup.setModal(true);
                        sandiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                sandi_stp.setText(sandiOptions[position]);
                                sandiPopup.dismiss();
                            }
                        });
                        sandi_stp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                sandiPopup.show();
                            }
                        });
                        sandi_stp.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                return true;
                            }
                        });
                    } else {
                        creditType = "Konsumtif";
                        jenis_penggunaan_kredit.setText("Konsumtif");

                        sandiOptions = new String[]{
                                "A256 | KUPEDES INVESTASI PERTANIAN",
                                "A257 | KUPEDES INVESTASI PERINDUSTRIAN",
                                "A258 | KUPEDES INVESTASI PERDAGANGAN",
                                "A259 | KUPEDES INVESTASI LAIN-LAIN"
                        };

                        sandiPopup = new ListPopupWindow(RekomendasiKreditActivity.this);
                        sandiPopup.setAdapter(new ArrayAdapter<String>(RekomendasiKreditActivity.this, R.layout.lsit_item, sandiOptions));
                        sandiPopup.setAnchorView(sandi_stp);
                        sandiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                        sandiPopup.setHeight(500);
                        sandiPopup.setModal(true);
                        sandiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                sandi_stp.setText(sandiOptions[position]);
                                sandiPopup.dismiss();
                            }
                        });
                        sandi_stp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                sandiPopup.show();
                            }
                        });
                        sandi_stp.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                return true;
                            }
                        });


                    }
                }else{
                    // Product 30 changes only creditType and rebuilds the single KUR MIKRO list.
                    if (position == 0) {
                        creditType = "KMK";
                    } else if (position == 1) {
                        creditType = "INVES";
                    } else {
                        creditType = "Konsumtif";
                    }

                    sandiOptions = new String[]{"A000 | KUR MIKRO"};

                    sandiPopup = new ListPopupWindow(RekomendasiKreditActivity.this);
                    sandiPopup.setAdapter(new ArrayAdapter<String>(RekomendasiKreditActivity.this, R.layout.lsit_item, sandiOptions));
                    sandiPopup.setAnchorView(sandi_stp);
                    sandiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                    sandiPopup.setHeight(500);
                    sandiPopup.setModal(true);
                    sandiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            sandi_stp.setText(sandiOptions[position]);
                            sandiPopup.dismiss();
                        }
                    });
                    sandi_stp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            sandiPopup.show();
                        }
                    });
                    sandi_stp.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int i, KeyEvent keyEvent) {
                            return true;
                        }
                    });
                }

                // Sector, tenor, pattern, grace and fees were chosen for the previous type, so
                // they are cleared. The sandi field and the hidden sector code keep their text.
                sektor_ekonomi.setText("");
                jangka_waktu.setText("");
                pola_angsuran.setText("");
                grace.setText("");
                bunga_bulan.setText("");
                maksimum_angsuran.setText("");
                admin.setText("");
                profisi.setText("");
                penalty.setText("");

                // Stored last so that the tenor, pattern and grace handlers see the new type.
                jenisIndex = position;
                jenisPopup.dismiss();
            }
        });
        jenis_penggunaan_kredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jenisPopup.show();
            }
        });
        jenis_penggunaan_kredit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

        // Built after onCreate has chosen asuransiOptions, so product 30 shows only BRIJAMIN.
        asuransiPopup = new ListPopupWindow(this);
        asuransiPopup.setAdapter(new ArrayAdapter<String>(this, R.layout.lsit_item, asuransiOptions));
        asuransiPopup.setAnchorView(asuransi);
        asuransiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        asuransiPopup.setHeight(500);
        asuransiPopup.setModal(true);

        asuransiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                asuransi.setText(asuransiOptions[position]);
                asuransiPopup.dismiss();
            }
        });
        asuransi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asuransiPopup.show();
            }
        });
        asuransi.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });


        // The dialog receives the sector, sekon, usage and sandi fields to fill, plus the current
        // creditType.
        sektor_ekonomi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoanTypeSearchDialog(RekomendasiKreditActivity.this, sektor_ekonomi, sektor_ekonomi_hide, sekon_sid, sekon_lbu, penggunaan_kredit, creditType, sandi_stp, sektorPopup).show();
            }
        });
        // Opens the tenor dialog once plafon and rate are set. The plafon loses $, comma and dot;
        // in the rate, commas become dots, so 1,5 becomes 1.5.
        jangka_waktu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String
                        plafon = plafon_pinjaman.getText().toString().replaceAll("[$,.]", ""),
                        jenis = "",
                        bunga = RekomendasiKreditActivity.this.bunga.getText().toString().replaceAll("[$,.]", ".");

                if (jenisIndex == 0) {
                    jenis = "Modal Kerja";
                } else if (jenisIndex == 1) {
                    jenis = "Investasi";
                } else {
                    jenis = "Konsumtif";
                }
                if (!plafon.equalsIgnoreCase("") && !jenis.equalsIgnoreCase("")
                        && !bunga.equalsIgnoreCase("")
                        ) {
                    // Only a plafon whose stripped text is exactly 0 is refused here.
                    if (!plafon.equalsIgnoreCase("0")) {

                        // For product 12, the balance base becomes the sum of the balance value in
                        // each collateral's data, replacing the 75% limit figure. A JSON error
                        // prints the trace and the sum reached so far is not stored.
                        if (productCode.equalsIgnoreCase("12")) {
                            try {
                                Double
                                        totalBalance = 0.00;
                                JSONObject accountData;

                                for (Agunan account : accounts) {
                                    accountData = account.getData();

                                    totalBalance += Double.parseDouble(accountData.getString("balance"));
                                }

                                RekomendasiKreditActivity.this.totalBalance = totalBalance;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        Double bungaAmt = Double.parseDouble(bunga);

                        // The dialog gets the fields it fills: tenor, ceiling, monthly interest,
                        // instalment, pattern and grace.
                        new LoanSearchDialog(RekomendasiKreditActivity.this, jangka_waktu, jangka_waktu, productCode, jenis, plafon, totalBalance, bungaAmt, maksimum_plafon, bunga_bulan, maksimum_angsuran, pola_angsuran, grace).show();

                    } else {
                        Snackbar.make(v, "Jumlah Plafon pinjaman tidak boleh lebih kecil atau sama dengan 0", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    // Any missing input marks all three fields at once and moves focus to the
                    // usage type.
                    plafon_pinjaman.setError("Dibutuhkan");
                    jenis_penggunaan_kredit.setError("Dibutuhkan");
                    RekomendasiKreditActivity.this.bunga.setError("Dibutuhkan");

                    jenis_penggunaan_kredit.requestFocus();
                }
            }
        });

        // Pattern also needs the tenor. The dialog fills pattern, instalment, monthly interest and
        // grace.
        pola_angsuran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String
                        plafon = plafon_pinjaman.getText().toString().replaceAll("[$,.]", ""),
                        jangka = jangka_waktu.getText().toString(),
                        jenis = "",
                        bunga = RekomendasiKreditActivity.this.bunga.getText().toString().replaceAll("[$,.]", ".");

                if (jenisIndex == 0) {
                    jenis = "Modal Kerja";
                } else if (jenisIndex == 1) {
                    jenis = "Investasi";
                } else {
                    jenis = "Konsumtif";
                }

                if (!plafon.equalsIgnoreCase("") && !jenis.equalsIgnoreCase("")
                        && !jangka.equalsIgnoreCase("")
                        && !bunga.equalsIgnoreCase("")
                        ) {
                    Double bungaAmt = Double.parseDouble(bunga);

                    new LoanSearchDialog2(RekomendasiKreditActivity.this, pola_angsuran, pola_angsuran, productCode, jenis, plafon, jangka, totalBalance, bungaAmt, maksimum_angsuran, bunga_bulan, grace).show();

                } else {
                    plafon_pinjaman.setError("Dibutuhkan");
                    jenis_penggunaan_kredit.setError("Dibutuhkan");
                    RekomendasiKreditActivity.this.jangka_waktu.setError("Dibutuhkan");

                    jenis_penggunaan_kredit.requestFocus();
                }
            }
        });
        // Grace needs plafon, tenor, pattern and rate. The dialog fills grace and receives the
        // instalment, monthly interest and the three fee fields.
        grace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String
                        plafon = plafon_pinjaman.getText().toString().replaceAll("[$,.]", ""),
                        jenis = "",
                        bunga = RekomendasiKreditActivity.this.bunga.getText().toString().replaceAll("[$,.]", "."),
                        jangka = RekomendasiKreditActivity.this.jangka_waktu.getText().toString(),
                        polaTxt = RekomendasiKreditActivity.this.pola_angsuran.getText().toString(),
                        pola = pola_angsuran.getText().toString();

                if (jenisIndex == 0) {
                    jenis = "Modal Kerja";
                } else if (jenisIndex == 1) {
                    jenis = "Investasi";
                } else {
                    jenis = "Konsumtif";
                }

                if (!plafon.equalsIgnoreCase("") && !jenis.equalsIgnoreCase("")
                        && !jangka.equalsIgnoreCase("")
                        && !polaTxt.equalsIgnoreCase("")
                        && !bunga.equalsIgnoreCase("")
                        ) {
                    Double bungaAmt = Double.parseDouble(bunga);

                    new InstallmentSearchDialog(RekomendasiKreditActivity.this, grace, grace, productCode, jenis, plafon, jangka, pola, loan_type, polaTxt, bungaAmt, bunga_bulan, maksimum_angsuran, admin, profisi, penalty).showSearchDialog();

                } else {
                    plafon_pinjaman.setError("Dibutuhkan");
                    jenis_penggunaan_kredit.setError("Dibutuhkan");
                    RekomendasiKreditActivity.this.jangka_waktu.setError("Dibutuhkan");
                    RekomendasiKreditActivity.this.pola_angsuran.setError("Dibutuhkan");

                    jenis_penggunaan_kredit.requestFocus();
                }
            }
        });

        // Only shows or hides the bank row. The bank text is kept, and saveData saves it whatever
        // the switch shows.
        take_over.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bank_layout.setVisibility(LinearLayout.VISIBLE);
                } else {
                    bank_layout.setVisibility(LinearLayout.GONE);
                }
            }
        });
        bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog fills the visible bank name and the hidden bank field.
                new ListSearchDialog(RekomendasiKreditActivity.this, bank, bank_hide).show();
            }
        });
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData(v);
            }
        });
        // Moves to the next screen with the same id and name. Unsaved edits are not written first.
        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RekomendasiKreditActivity.this, AllSendBackEndActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("id", loanId);
                bundle.putString("nama", customerName);

                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
    }

    /**
     * The toolbar up arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns the indicator on and straight off, so a pull triggers no reload.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        swipeRefreshLayout.setRefreshing(true);

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Reads every field, strips formatting and validates all of them, so every error shows
     * together. Only when all checks pass does it write the Prakarsa row and the sector code back.
     * Results are reported through the snackbar calls.
     */
    private void saveData(View v){
        String jenis_penggunaan = this.jenis_penggunaan_kredit.getText().toString();
        // The label maps back to a credit type: Modal Kerja gives KMK, Konsumtif gives Konsumtif,
        // and any other text gives KI.
        String loan_type = "KI";
        if(jenis_penggunaan.equalsIgnoreCase("Modal Kerja")){
            loan_type = "KMK";
        }else if(jenis_penggunaan.equalsIgnoreCase("Konsumtif")){
            loan_type = "Konsumtif";
        }
        String sandiStpTxt = sandi_stp.getText().toString();
        // Product 30 always saves A000. Otherwise the code is the first token of the split, e.g.
        // A205 | KUPEDES EKSPLOITASI PERTANIAN gives A205.
        String sandiStp = loanData.getProductCode().equalsIgnoreCase("30") ? "A000" : sandiStpTxt.split(" | ")[0];

        // Hidden sector code, not the displayed name.
        String profesi = sektor_ekonomi_hide.getText().toString();
        String maksimum_plafon = this.maksimum_plafon.getText().toString().replaceAll("[$,.]", "");
        String plafon_pinjaman = this.plafon_pinjaman.getText().toString().replaceAll("[$,.]", "");
        String baki = this.baki.getText().toString().replaceAll("[$,.]", "");
        String eksposur = this.eksposur.getText().toString().replaceAll("[$,.]", "");
        String jangka_waktu = this.jangka_waktu.getText().toString();
        String pola_angsuran = this.pola_angsuran.getText().toString();
        String grace = this.grace.getText().toString();

        String loan_typeTxt = this.loan_type.getText().toString();
        String penggunaanTxt = this.penggunaan_kredit.getText().toString();

        // Spinner position 0 means no choice and saves an empty string; 1 saves annuitas and 2
        // saves flat.
        int sifatBungaIndex = this.sifat_bunga.getSelectedItemPosition();

        String sifatBunga = "";

        switch (sifatBungaIndex) {
            case 0:
                sifatBunga = "";
                break;
            case 1:
                sifatBunga = "annuitas";
                break;
            case 2:
                sifatBunga = "flat";
                break;
            default:
                sifatBunga = "";
        }

        // Saved as the string 1 or 0.
        String takeOver = "0";

        if (take_over.isChecked()) {
            takeOver = "1";
        }

        String bank = this.bank.getText().toString();
        // The rate keeps its decimal point because commas are turned into dots rather than
        // removed.
        String rate = this.bunga.getText().toString().toString().replaceAll("[$,.]", ".");
        String admin = this.admin.getText().toString().replaceAll("[$,.]", "");
        String provisi = this.profisi.getText().toString().replaceAll("[$,.]", "");
        String penalty = this.penalty.getText().toString().replaceAll("[$,.]", "");
        String asuranTxt = this.asuransi.getText().toString();

        String maksimumAngsuranTxt = this.maksimum_angsuran.getText().toString().replaceAll("[$,.]", "");
        String bungaBulanTxt = this.bunga_bulan.getText().toString().replaceAll("[$,.]", "");


        // Each check sets or clears its own error, so one pass marks every problem and clears the
        // ones already fixed.
        int isValid = 1;

        if (jenis_penggunaan.equalsIgnoreCase("")) {
            isValid = 0;
            jenis_penggunaan_kredit.setError("Inputan dibutuhkan");
        } else {
            jenis_penggunaan_kredit.setError(null);
        }

        if (profesi.equalsIgnoreCase("")) {
            isValid = 0;
            sektor_ekonomi.setError("Inputan dibutuhkan");
        } else {
            sektor_ekonomi.setError(null);
        }
        if (jangka_waktu.equalsIgnoreCase("")) {
            isValid = 0;
            this.jangka_waktu.setError("Inputan dibutuhkan");
        } else {
            this.jangka_waktu.setError(null);
        }
        if (pola_angsuran.equalsIgnoreCase("")) {
            isValid = 0;
            this.pola_angsuran.setError("Inputan dibutuhkan");
        } else {
            this.pola_angsuran.setError(null);
        }
        if (grace.equalsIgnoreCase("")) {
            isValid = 0;
            this.grace.setError("Inputan dibutuhkan");
        } else {
            this.grace.setError(null);
        }
        if (rate.equalsIgnoreCase("")) {
            isValid = 0;
            bunga.setError("Inputan dibutuhkan");
        } else {
            bunga.setError(null);
        }

        if (admin.equalsIgnoreCase("")) {
            isValid = 0;
            this.admin.setError("Inputan dibutuhkan");
        } else {
            this.admin.setError(null);
        }

        if (provisi.equalsIgnoreCase("")) {
            isValid = 0;
            this.profisi.setError("Inputan dibutuhkan");
        } else {
            this.profisi.setError(null);
        }

        if (penalty.equalsIgnoreCase("")) {
            isValid = 0;
            this.penalty.setError("Inputan dibutuhkan");
        } else {
            this.penalty.setError(null);
        }

        if (asuranTxt.equalsIgnoreCase("")) {
            isValid = 0;
            this.asuransi.setError("Inputan dibutuhkan");
        } else {
            this.asuransi.setError(null);
        }
        // The sandi STP is picked through the sektor ekonomi dialog
        if (sandiStpTxt.equalsIgnoreCase("")) {
            isValid = 0;
            sektor_ekonomi.setError("Inputan dibutuhkan");
        } else if (!profesi.equalsIgnoreCase("")) {
            sektor_ekonomi.setError(null);
        }
        if (baki.equalsIgnoreCase("")) {
            isValid = 0;
            this.baki.setError("Inputan dibutuhkan");
        } else {
            this.baki.setError(null);
        }

        // Plafon may not exceed the ceiling. A ceiling of 16,071,000 with a plafon of 20,000,000
        // fails on both fields, and either field being empty also fails.
        if(!maksimum_plafon.equalsIgnoreCase("") && !plafon_pinjaman.equalsIgnoreCase("")) {
            Double amount = Double.parseDouble(maksimum_plafon);
            Double plafon = Double.parseDouble(plafon_pinjaman);
            if (plafon > amount) {
                isValid = 0;
                this.maksimum_plafon.setError("Plafond melebihi maksimum");

                this.plafon_pinjaman.setError("Plafond melebihi maksimum");
            } else {
                this.maksimum_plafon.setError(null);
                this.plafon_pinjaman.setError(null);
            }
        }else{
            isValid = 0;
            this.maksimum_plafon.setError("Inputan dibutuhkan");

            this.plafon_pinjaman.setError("Inputan dibutuhkan");
        }

        if (maksimumAngsuranTxt.equalsIgnoreCase("")) {
            isValid = 0;
            this.maksimum_angsuran.setError("Inputan dibutuhkan");
        } else {
            this.maksimum_angsuran.setError(null);
        }
        if (bungaBulanTxt.equalsIgnoreCase("")) {
            isValid = 0;
            this.bunga_bulan.setError("Inputan dibutuhkan");
        } else {
            this.bunga_bulan.setError(null);
        }

        if (isValid != 0) {
            try {
                // Positional constructor call. Pattern, grace and rate each fill two slots, and
                // the order must match Prakarsa.
                Prakarsa prakarsa = new Prakarsa(
                        loanId,
                        "",
                        "",
                        maksimum_plafon,
                        plafon_pinjaman,
                        jangka_waktu,
                        penggunaanTxt,
                        pola_angsuran,
                        pola_angsuran,
                        grace,
                        grace,
                        sifatBunga,
                        rate,
                        "",
                        "",
                        "",
                        baki,
                        "",
                        loan_type,
                        rate,
                        takeOver,
                        bank,
                        "",
                        provisi,
                        admin,
                        penalty,
                        sandiStp,
                        sekon_sid.getText().toString(),
                        sekon_lbu.getText().toString(),
                        asuranTxt,
                        "",
                        "",
                        loan_typeTxt,
                        "d",
                        "",
                        eksposur,
                        maksimumAngsuranTxt,
                        bungaBulanTxt,
                        ""
                );

                int prakarsaResult = database.updatePrakarsa(prakarsa);

                // Only the two id slots and the sector code are set; all other slots are empty.
                PersonalData personalData = new PersonalData(
                        loanId,
                        loanId,
                        "", "", "", "", "",
                        "", "", "", "", "",
                        "", "",
                        profesi,
                        "", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "", "", "",
                        "",
                        new JSONObject(),
                        "",
                        ""
                );

                int personalDataResult = database.updatePersonalData(personalData);

                // Any non-negative count from both updates counts as success. An exception while
                // building or writing shows the failure message instead.
                if (prakarsaResult >= 0 && personalDataResult >= 0) {
                    Snackbar.make(v, "Berhasil simpan data.", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(v, "Gagal simpan data.", Snackbar.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Snackbar.make(v, "Gagal simpan data.", Snackbar.LENGTH_LONG).show();
            }
        } else {
            Snackbar.make(v, "Mohon periksa kembali inputan.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Needs PersonalData for the NIK. A still-running inquiry is cancelled first so that only one
     * task fills existingLoans. Product type 10 is sent, and the loan id serves as both the
     * reference number and the local id.
     */
    private void checkSuplesi(View v){
        if (personalData != null) {
            if (inquiryTask != null && inquiryTask.getStatus() != AsyncTask.Status.FINISHED) {
                inquiryTask.cancel(true);
            }

            inquiryTask = (InquiryCifTask) new InquiryCifTask(
                    RekomendasiKreditActivity.this,
                    prefs.getSessionString("pn"),
                    prefs.getSessionString("uid"),
                    personalData.getNik(),
                    "10",
                    loanId,
                    prefs.getSessionBoolean("isSignIn"),
                    loanId,
                    existingLoans,
                    animAdapter,
                    layout_exist
            ).execute();
        } else {
            Snackbar.make(v, "Mohon melengkapi data pribadi.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the CIF inquiry off the UI thread. The shared list, adapter and layout are passed in;
     * results collect in a private list and are copied into the shared one only in onPostExecute,
     * on the UI thread.
     */
    private class InquiryCifTask extends AsyncTask<Integer, Integer, Integer>{
        private Activity activity;
        private SessionManager prefs;
        private ProgressDialog progressDialog;
        /**
         * responseDesc carries the message shown in onPostExecute for every outcome.
         */
        private String user = "", uid = "", nik = "", tpProduk  = "", refNo = "", responseDesc = "";
        private Boolean signedIn = false;
        private String loanId = "";
        private DatabaseHelper database = null;
        private ArrayList<ExistingLoan> existing = null, results = new ArrayList<>();
        private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter = null;
        private LinearLayout emptyLayout = null;
        private ServiceUrls urlProvider;

        public InquiryCifTask(Activity activity, String user, String uid, String nik, String tpProduk, String refNo, Boolean signedIn, String loanId, ArrayList<ExistingLoan> listExisting, com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter, LinearLayout emptyLayout) {
            this.activity = activity;
            // Separate session and database handles opened from the activity; the session supplies
            // the bearer token.
            this.prefs = new SessionManager(activity);
            this.loanId = loanId;
            this.signedIn = signedIn;
            this.user = user;
            this.uid = uid;
            this.nik = nik;
            this.tpProduk = tpProduk;
            this.refNo = refNo;
            this.database = new DatabaseHelper(activity);
            this.existing = listExisting;
            this.adapter = adapter;
            this.emptyLayout = emptyLayout;
            this.urlProvider = new ServiceUrls();
        }

        /**
         * Online means the mobile or Wi-Fi network reports CONNECTED. A missing network type counts
         * as not connected, and any exception gives false.
         */
        public boolean isOnline() {
            try {
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if(netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED){
                    return  true;
                }
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED){
                    return  true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Returns 100 when the response code is 00, 0 when the server answers 02 with the
         * not-found text, and -1 for any other code, when offline, or on an exception.
         */
        protected Integer fetchCif(Integer... params){
            int result = 0;

            publishProgress(1);

            HttpURLConnection connection = null;
            String url = this.urlProvider.getBaseUrl();

            try {
                if(isOnline()) {
                    publishProgress(5);

                    // Each pause only spaces out the progress steps that are published.
                    Thread.sleep(100);

                    URL object = new URL(url);

                    JSONObject jsonBodyRequest = new JSONObject();
                    jsonBodyRequest.put("requestMethod", "inquiryCIFDebitur");
                    jsonBodyRequest.put("user", this.user);
                    jsonBodyRequest.put("uid", this.uid);
                    jsonBodyRequest.put("nik", this.nik);
                    jsonBodyRequest.put("tp_produk", this.tpProduk);
                    jsonBodyRequest.put("refno", this.refNo);

                    // The request JSON is URL-encoded and sent as the request form value.
                    String header = "request="+ URLEncoder.encode(jsonBodyRequest.toString(), "UTF-8");

                    publishProgress(10);

                    Thread.sleep(100);

                    connection = (HttpURLConnection) object.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // The fixed length must equal the bytes written below. The encoded body is
                    // ASCII, so its byte and character counts match.
                    connection.setFixedLengthStreamingMode(header.getBytes().length);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The bearer token is read from the session at request time.
                    connection.setRequestProperty("Authorization", "Bearer " + prefs.getSessionString("token"));

                    publishProgress(15);

                    Thread.sleep(100);

                    // send the POST out
                    PrintWriter writer = new PrintWriter(connection.getOutputStream());
                    writer.print(header);
                    writer.close();

                    publishProgress(25);

                    Thread.sleep(100);

                    // get the string from the input stream
                    String responseString = "";
                    Scanner responseScanner = new Scanner(connection.getInputStream());

                    publishProgress(70);

                    Thread.sleep(100);

                    // Lines are joined without separators, which is enough for JSON.
                    while( responseScanner.hasNextLine() ) {
                        responseString += responseScanner.nextLine();
                    }

                    publishProgress(80);

                    Thread.sleep(100);

                    JSONObject response = new JSONObject(responseString);

                    // Any response without responseCode or responseDesc ends in the JSON catch and
                    // a -1 result.
                    if(response.getString("responseCode").equals("00")){

                        // responseData arrives as a string that holds a JSON array, so it is
                        // parsed a second time.
                        JSONArray responseData = new JSONArray(response.getString("responseData"));

                        // An empty array yields one placeholder loan marked New, so the list is
                        // never empty on success.
                        if(responseData.length()==0){
                            ExistingLoan exLoan = new ExistingLoan(refNo, "New", "", "", "", "", "");

                            results.add(exLoan);
                        }else {
                            for(int a = 0; a < responseData.length(); a++){
                                JSONObject loanItem =  new JSONObject(responseData.getString(a));
                                ExistingLoan exLoan = null;

                                // Elements without acctno are not listed, but they still update
                                // the stored CIF below.
                                if(loanItem.has("acctno")) {
                                    exLoan = new ExistingLoan(refNo, nik, response.getString("cif_las"), loanItem.getString("acctno"), loanItem.getString("baki_debet"), loanItem.getString("suplesi"), response.getString("tanggal_mulai_debitur"));

                                    results.add(exLoan);
                                }

                                // Writes cif_las onto the personal data row, once per element and
                                // with the same value each time.
                                PersonalData personalData = new PersonalData(
                                        loanId,
                                        loanId,
                                        "",
                                        response.getString("cif_las"),
                                        "", "", "", "", "",
                                        "", "", "", "", "",
                                        "", "", "", "", "",
                                        "", "", "", "", "",
                                        "", "", "", "", "",
                                        "", "", "", "", "",
                                        "", "", "", "", "",
                                        "", "", "", "", "",
                                        "", "", "", "", "",
                                        "", "", "", "", "",
                                        "", "", "", "", "",
                                        "", "", "", "", "",
                                        "", "",
                                        new JSONObject(),
                                        "",
                                        ""
                                );

                                database.updatePersonalData(personalData);
                            }
                        }

                        publishProgress(100);

                        result = 100;
                        responseDesc = response.getString("responseDesc");
                    }else if(response.getString("responseCode").equals("02")&&response.getString("responseDesc").equals("Debitur tidak ditemukan")){

                        publishProgress(-1);

                        result = 0;
                        responseDesc = response.getString("responseDesc");

                        publishProgress(0);

                    }else{
                        publishProgress(-1);

                        result = -1;
                        responseDesc = response.getString("responseDesc");

                        publishProgress(0);
                    }
                }else{
                    publishProgress(-1);

                    result = -1;
                    responseDesc = "Offline.";

                    publishProgress(0);
                }


            }catch (ProtocolException e){
                publishProgress(-1);

                result = -1;
                responseDesc = e.getMessage();
            }catch (MalformedURLException e){
                publishProgress(-1);

                result = -1;
                responseDesc = e.getMessage();
            }catch (UnsupportedEncodingException e){
                // An encoding failure only prints the trace. result stays 0 and responseDesc keeps
                // its last value, so onPostExecute takes the not-found path.
                e.printStackTrace();
            }catch (IOException e){
                publishProgress(-1);

                result = -1;
                responseDesc = e.getMessage();
            }catch (JSONException e){
                publishProgress(-1);

                result = -1;
                responseDesc = e.getMessage();
            }catch (InterruptedException e) {
                publishProgress(-1);

                result = -1;
                responseDesc = e.getMessage();
            }catch (Exception e){
                publishProgress(-1);

                result = -1;
                responseDesc = e.getMessage();
            }finally {
                if(connection!=null) {
                    connection.disconnect();
                }
            }

            return result;
        }

        /**
         * Shows the loading dialog and empties the shared list on the UI thread before the request
         * starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.progressDialog = LoadingDialog.createDialog(activity);

            if(this.progressDialog!=null){
                this.progressDialog.show();
            }

            // Clearing here means a failed inquiry leaves the list empty rather than showing older
            // loans.
            this.existing.clear();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return fetchCif(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int value = values[0];

        }

        /**
         * Every result shows responseDesc. A result of 0 also resets baki to 0, and 100 shows the
         * list layout and replaces the shared list with the collected results.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (result.equals(-1)) {
                Toast.makeText(activity, responseDesc, Toast.LENGTH_LONG).show();
            }else if(result.equals(0)){
                baki.setText("0");
                Toast.makeText(activity, responseDesc, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, responseDesc, Toast.LENGTH_LONG).show();
                emptyLayout.setVisibility(LinearLayout.VISIBLE);
                this.existing.clear();
                for(ExistingLoan item : results) {
                    this.existing.add(item);
                }
                // Notifies the adapter listExist shows so the list redraws with the new loans.
                this.adapter.notifyDataSetChanged();
            }

            // The dialog is closed on every outcome; LoadingDialog may give null, so it is checked
            // first.
            if (this.progressDialog != null){
                this.progressDialog.hide();
                this.progressDialog.dismiss();
            }
        }
    }


}
