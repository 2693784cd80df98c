/*
 * Builds the list of actions for one prakarsa record and routes each tap to the next screen.
 * onCreate reads the id and name from the intent and loads the record through DatabaseHelper. It
 * then picks the menu labels from the level_user session value and the record's loan type, and may
 * add a note header above the list. handleMenuClick reloads the record and its related data on
 * every tap, blocks most entries when a pre-screening result fails, and branches first on user
 * level and then on the tapped label. onRestart recreates the activity so the menu and note are
 * rebuilt from the database after returning from a child screen.
 */
package id.co.pelsavio.brispot;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.ScreeningResult;
import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.adapter.GeneralListAdapter;

import java.util.List;

import org.json.JSONException;

public class SubMenuPrakarsaActivity extends AppCompatActivity {
    /**
     * This snapshot is loaded once in onCreate and decides both the menu and the note header. Null
     * means the record was not found locally, and no list is set up.
     */
    private Prakarsa prakarsa;
    /**
     * Passed to every target screen. It stays an empty string if the intent has no extras.
     */
    private String prakarsaId = "";
    private String prakarsaNama = "";
    private DatabaseHelper dbHelper;
    private SessionManager sessionManager;

    /**
     * Default labels. They are kept for any level with no branch in onCreate, such as "-". Level
     * 60 also keeps them when the loan type is none of 12, 1, 2 or 28.
     */
    private String[] menuItems = {
            "Data Pribadi",
            "Status Pre-Screening",
            "Survey Tempat Tinggal",
            "Survey Tempat Usaha",
            "Survey Agunan",
            "Analisis Non Finansial",
            "Cross Sell",
            "Dokumentasi Kredit",
            "Rekomendasi Kredit",
            "Pembatalan Prakarsa Kredit"
    };

    /**
     * Built only when the record is found. handleMenuClick reads labels from it by adapter index.
     */
    private GeneralListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_prakarsa);

        // Showing the back button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( "Prakarsa Baru" );

        final Bundle extras = getIntent().getExtras();
        dbHelper = new DatabaseHelper(this);
        // The level_user value is read from the session again on every check and on every tap; it
        // is not cached in a field.
        this.sessionManager = new SessionManager(this);

        // Get the data from extras
        if (null != extras){
            // The keys here are "id" and "nama", not the keys used by the pembinaan screen.
            this.prakarsaId = extras.getString("id");
            this.prakarsaNama = extras.getString("nama");
            // This lookup runs only when extras exist. Without extras, the list stays unset and no
            // message is shown.
            this.prakarsa = this.dbHelper.getPrakarsa(this.prakarsaId);

            if (null != this.prakarsa) {
                // Each level branch replaces the default array before the adapter is built, so the
                // array order here is the row order on screen.
                if (this.sessionManager.getSessionString("level_user").equalsIgnoreCase("60")) {
                    if (prakarsa.getJenisPinjaman().equalsIgnoreCase("12")) {
                        // Loan type 12 drops "Analisis Non Finansial". Types 1, 2 and 28 replace
                        // the two location surveys with the two address forms and add "Analisa
                        // Pre-Scoring".
                        this.menuItems = new String[]{"Data Pribadi", "Status Pre-Screening", "Survey Tempat Tinggal", "Survey Tempat Usaha", "Survey Agunan", "Cross Sell", "Dokumentasi Kredit", "Rekomendasi Kredit", "Pembatalan Prakarsa Kredit"};
                    } else if (prakarsa.getJenisPinjaman().equalsIgnoreCase("1") || prakarsa.getJenisPinjaman().equalsIgnoreCase("2") || prakarsa.getJenisPinjaman().equalsIgnoreCase("28")) {
                        this.menuItems = new String[]{"Data Pribadi", "Status Pre-Screening", "Isian Alamat Tinggal", "Isian Alamat Instansi", "Analisa Pre-Scoring", "Survey Agunan", "Analisis Non Finansial", "Cross Sell", "Dokumentasi Kredit", "Rekomendasi Kredit", "Pembatalan Prakarsa Kredit"};
                    }
                }
                else if (this.sessionManager.getSessionString("level_user").equalsIgnoreCase("51")) {
                    // Level 51 gets "Kirim", which opens the send screen. The two survey labels
                    // carry the " SME" suffix that the level-51 handler matches.
                    this.menuItems = new String[]{"Data Pribadi", "Status Pre-Screening", "Survey Tempat Tinggal", "Survey Tempat Usaha SME", "Survey Agunan SME", "Analisis Non Finansial", "Cross Sell", "Dokumentasi Kredit", "Pembatalan Prakarsa Kredit", "Kirim"};
                }
                else if (this.sessionManager.getSessionString("level_user").equalsIgnoreCase("40")) {
                    // Level 40 gets a short list of its own labels in place of the default.
                    this.menuItems = new String[]{"Neraca L / R", "Analisa Non Finansial", "Rekomendasi Kredit", "Kirim"};
                }
                else if (this.sessionManager.getSessionString("level_user").equalsIgnoreCase("70")) {
                    // Level 70 gets the same list as level 60 with loan type 12, whatever the
                    // record's loan type.
                    this.menuItems = new String[]{"Data Pribadi", "Status Pre-Screening", "Survey Tempat Tinggal", "Survey Tempat Usaha", "Survey Agunan", "Cross Sell", "Dokumentasi Kredit", "Rekomendasi Kredit", "Pembatalan Prakarsa Kredit"};
                }

                ListView listView = findViewById(R.id.list_view);
                adapter = new GeneralListAdapter(this, menuItems, "menu_prakarsa", "detail");
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Passes the raw ListView position on. handleMenuClick removes the header
                        // offset itself.
                        handleMenuClick(position, view);
                    }
                });

                // Jika ada salah satu note tertentu, di generate tampilannya di list
                if (null != prakarsa.getNote() && !prakarsa.getNote().equalsIgnoreCase("")) {
                    // Inflated against listView with attachToRoot false, so the list supplies the
                    // layout params. addHeaderView then moves every menu row down one position.
                    View header = getLayoutInflater().inflate(R.layout.header_list_prakarsa, listView, false);

                    TextView note = header.findViewById(R.id.note);
                    note.setText(prakarsa.getNote());

                    listView.addHeaderView(header);
                }
            } else {
                // Shown when the id is not found in the local database. The screen then stays
                // without a list.
                Toast.makeText(this, "Terjadi kesalahan : Data prakarsa tidak ditemukan, Mohon muat ulang list prakarsa anda.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        // The up arrow finishes this screen; other items keep the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            returnValue = true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    protected void onRestart() {
        // Bangun ulang menu saat kembali ke activity ini
        this.recreate();

        super.onRestart();
    }

    /**
     * Decides what a tap does. It maps the list position to a label and reloads the record, credit
     * limit, personal data and agunan list. It then checks the screening results and matches the
     * label inside the branch for the user's level. A blocked entry shows a snackbar on the tapped
     * row instead of opening a screen.
     */
    private void handleMenuClick(int position, View view){
        boolean allowPreScreen = true;
        // tempPosition is the index into the adapter, while position is the row index in the
        // ListView, which counts the header.
        int tempPosition = position;

        // This is the same condition onCreate used, on the same snapshot, so the offset is removed
        // exactly when the header exists. Example: with a note present, tapping the first menu row
        // gives position 1, which becomes 0, "Data Pribadi".
        if (null != prakarsa.getNote() && !prakarsa.getNote().equalsIgnoreCase("")) {
            tempPosition = position - 1;
            if (tempPosition < 0) {
                return;
            }
        }

        // When the header itself is tapped, position 0 becomes -1 and the tap is ignored above.
        String itemValue = adapter.getItem(tempPosition);

        // Read fresh on every tap rather than taken from the onCreate snapshot, so changes saved
        // on other screens count here.
        Prakarsa mPrakarsa = this.dbHelper.getPrakarsa(this.prakarsaId);
        // Can be null. It is checked only on the recommendation path for loan types other than 12,
        // 1, 2 and 28.
        CreditLimit creditLimit = dbHelper.getCreditLimit(this.prakarsaId);
        PersonalData personalData = dbHelper.getPersonalData(this.prakarsaId);
        // Used only to require at least one agunan before the loan type 12 recommendation.
        List agunans = dbHelper.getAgunanList(this.prakarsaId);

        try {
            // Jika hasil pre screening SID, SICD atau DHN bernilai 1, menu lanjutan tidak boleh diakses
            List<ScreeningResult> screeningResults = dbHelper.getScreeningResults(this.prakarsaId);
            // One matching row is enough to block, and an empty list leaves allowPreScreen true.
            // Example: a row with source "DHN" and result "1.0" blocks, while source "sid" with
            // result "0" does not.
            for (ScreeningResult screeningResult : screeningResults) {
                if ((screeningResult.getResult().equalsIgnoreCase("1") || screeningResult.getResult().equalsIgnoreCase("1.0")) &&
                        (screeningResult.getSource().equalsIgnoreCase("sid") || screeningResult.getSource().equalsIgnoreCase("sicd") || screeningResult.getSource().equalsIgnoreCase("dhn"))
                ){
                    allowPreScreen = false;
                }
            }

            // Levels "-" and 70 take the same routes as level 60.
            if (this.sessionManager.getSessionString("level_user").equalsIgnoreCase("60") || this.sessionManager.getSessionString("level_user").equalsIgnoreCase("-") || this.sessionManager.getSessionString("level_user").equalsIgnoreCase("70")) {
                // Labels are matched with ==, which compares string identity, so these literals
                // must equal the ones set in onCreate. "Data Pribadi", "Status Pre-Screening" and
                // "Pembatalan Prakarsa Kredit" open without the screening check; every other route
                // here needs allowPreScreen.
                if (itemValue == "Data Pribadi") {
                    Intent intent = new Intent(SubMenuPrakarsaActivity.this, PrakarsaBaruActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", this.prakarsaId);
                    bundle.putString("nama", this.prakarsaNama);
                    intent.putExtras(bundle);

                    startActivity(intent);
                } else if (itemValue == "Status Pre-Screening") {
                    // Loan types 1, 2 and 28 use the Briguna pre-screening screen. Any other type,
                    // including an empty one, uses the general screen.
                    if (mPrakarsa.getJenisPinjaman().equalsIgnoreCase("1") || mPrakarsa.getJenisPinjaman().equalsIgnoreCase("2") || mPrakarsa.getJenisPinjaman().equalsIgnoreCase("28")) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, PreScreeningBrigunaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, PreScreeningActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    }
                } else if (itemValue == "Survey Tempat Tinggal") {
                    if (allowPreScreen) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, ListFotoTempatTinggal.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Isian Alamat Tinggal") {
                    // The two address forms and "Analisa Pre-Scoring" appear only in the level-60
                    // menu for loan types 1, 2 and 28, but they are gated the same way as the
                    // surveys.
                    if (allowPreScreen) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, SurveyAlamatTinggal.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Isian Alamat Instansi") {
                    if (allowPreScreen) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, SurveyAlamatInstansi.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Survey Tempat Usaha") {
                    if (allowPreScreen) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, ListFotoTempatUsaha.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Analisa Pre-Scoring") {
                    if (allowPreScreen) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, UsahaBRIGUNAActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Survey Agunan") {
                    if (allowPreScreen) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, ListAgunan.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Analisis Non Finansial") {
                    if (allowPreScreen) {
                        // Loan type 12 opens nothing here. Types 1, 2 and 28 open the Briguna
                        // analysis, and every other type opens the general one.
                        if (!mPrakarsa.getJenisPinjaman().equalsIgnoreCase("12")) {
                            if (mPrakarsa.getJenisPinjaman().equalsIgnoreCase("1") || mPrakarsa.getJenisPinjaman().equalsIgnoreCase("2") || mPrakarsa.getJenisPinjaman().equalsIgnoreCase("28")) {
                                Intent intent = new Intent(SubMenuPrakarsaActivity.this, AnalisaNonFinansialBrigunaActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", this.prakarsaId);
                                bundle.putString("nama", this.prakarsaNama);
                                intent.putExtras(bundle);

                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(SubMenuPrakarsaActivity.this, AnalisisNonFinansialActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", this.prakarsaId);
                                bundle.putString("nama", this.prakarsaNama);
                                intent.putExtras(bundle);

                                startActivity(intent);
                            }
                        }
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Cross Sell") {
                    if (allowPreScreen) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, CrossSell.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Rekomendasi Kredit") {
                    if (allowPreScreen) {
                        // Each loan type has its own prerequisites, checked in a fixed order, so
                        // the snackbar names the first missing piece. Type 12 needs at least one
                        // agunan and then a Bidang Usaha. Types 1, 2 and 28 need only the Bidang
                        // Usaha.
                        if (mPrakarsa.getJenisPinjaman().equalsIgnoreCase("12")) {
                            if (agunans.size() > 0) {
                                if (!personalData.getBidangUsaha().equalsIgnoreCase("")) {
                                    Intent intent = new Intent(this, RekomendasiKreditActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", this.prakarsaId);
                                    bundle.putString("nama", this.prakarsaNama);
                                    intent.putExtras(bundle);

                                    startActivity(intent);
                                } else {
                                    Snackbar.make(view, "Mohon mengisi Bidang Usaha di Data Pribadi", Snackbar.LENGTH_LONG).show();
                                }
                            } else {
                                Snackbar.make(view, "Mohon mengisi Data Agunan", Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            if (mPrakarsa.getJenisPinjaman().equalsIgnoreCase("1") || mPrakarsa.getJenisPinjaman().equalsIgnoreCase("2") || mPrakarsa.getJenisPinjaman().equalsIgnoreCase("28")) {
                                if (!personalData.getBidangUsaha().equalsIgnoreCase("")) {
                                    Intent intent = new Intent(SubMenuPrakarsaActivity.this, RekomendasiKreditBrigunaActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", this.prakarsaId);
                                    bundle.putString("nama", this.prakarsaNama);
                                    intent.putExtras(bundle);

                                    startActivity(intent);
                                } else {
                                    Snackbar.make(view, "Mohon mengisi Bidang Usaha di Data Pribadi", Snackbar.LENGTH_LONG).show();
                                }
                            } else {
                                // Other loan types need a credit limit with a survey usaha, then a
                                // Bidang Usaha, then a loan type. Example: an empty loan type
                                // reaches this path because it matches none of 12, 1, 2 or 28.
                                // With the other three filled, it ends at the Jenis Pinjaman
                                // message.
                                if (creditLimit != null) {
                                    if (!creditLimit.getSurveyUsaha().equalsIgnoreCase("")) {
                                        if (!personalData.getBidangUsaha().equalsIgnoreCase("")) {
                                            if (!mPrakarsa.getJenisPinjaman().equalsIgnoreCase("")) {
                                                Intent intent = new Intent(SubMenuPrakarsaActivity.this, RekomendasiKreditActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("id", this.prakarsaId);
                                                bundle.putString("nama", this.prakarsaNama);
                                                intent.putExtras(bundle);

                                                startActivity(intent);
                                            } else {
                                                Snackbar.make(view, "Mohon mengisi Jenis Pinjaman di Data Pribadi", Snackbar.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Snackbar.make(view, "Mohon mengisi Bidang Usaha di Data Pribadi", Snackbar.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Snackbar.make(view, "Mohon mengisi survey usaha", Snackbar.LENGTH_LONG).show();
                                    }
                                } else {
                                    Snackbar.make(view, "Mohon mengisi survey usaha", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Dokumentasi Kredit") {
                    if (allowPreScreen) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, ListFotoDokumentasiKredit.class);
                        Bundle bundle = new Bundle();
                        // The id goes under "id_prakarsa" here, not under "id" as on the other
                        // routes.
                        bundle.putString("id_prakarsa", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Pembatalan Prakarsa Kredit") {
                    // Cancellation opens even when screening has failed.
                    Intent intent = new Intent(SubMenuPrakarsaActivity.this, PembatalanPrakarsaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", this.prakarsaId);
                    bundle.putString("nama", this.prakarsaNama);
                    intent.putExtras(bundle);

                    startActivity(intent);
                } else {
                    // Any label with no branch above shows its own text as a toast.
                    Toast.makeText(SubMenuPrakarsaActivity.this, itemValue, Toast.LENGTH_SHORT).show();
                }
            } else if (sessionManager.getSessionString("level_user").equalsIgnoreCase("51")) {
                // Level 51 routes to the SME variants of the screens. This branch has no fallback
                // toast, so a label that matches nothing does nothing.
                if (itemValue == "Data Pribadi") {
                    // A customer type other than "individu" or "instansi" opens nothing. The type is the
                    // server's jenis_nasabah_sme, stored by the list.
                    if ("individu".equalsIgnoreCase(mPrakarsa.getCustomerType())) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, PrakarsaBaruActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else if ("instansi".equalsIgnoreCase(mPrakarsa.getCustomerType())) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, PrakarsaBaruSMEActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    }
                } else if (itemValue == "Status Pre-Screening") {
                    // Unlike the other routes, this one also passes the record's customer type
                    // under "jenis_nasabah".
                    Intent intent = new Intent(SubMenuPrakarsaActivity.this, PreScreeningSMEActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", this.prakarsaId);
                    bundle.putString("nama", this.prakarsaNama);
                    bundle.putString("jenis_nasabah", mPrakarsa.getCustomerType());
                    intent.putExtras(bundle);

                    startActivity(intent);
                } else if (itemValue == "Status Pre-Screening") {
                    Intent intent = new Intent(SubMenuPrakarsaActivity.this, PreScreeningSMEActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", this.prakarsaId);
                    bundle.putString("nama", this.prakarsaNama);
                    intent.putExtras(bundle);

                    startActivity(intent);
                } else if (itemValue == "Survey Tempat Tinggal") {
                    // The level-51 menu lists "Survey Tempat Tinggal" without the SME suffix, so
                    // it opens the same screen as level 60.
                    if (allowPreScreen) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, ListFotoTempatTinggal.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Survey Tempat Usaha SME") {
                    if (allowPreScreen) {
                        // Matches the "Survey Tempat Usaha SME" label that only the level-51 menu
                        // contains.
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, ListFotoTempatUsahaSME.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Survey Agunan SME") {
                    if (allowPreScreen) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, ListAgunanSME.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Analisis Non Finansial") {
                    if (allowPreScreen) {
                        // Loan type 12 opens nothing here; every other type opens the SME
                        // analysis.
                        if (!mPrakarsa.getJenisPinjaman().equalsIgnoreCase("12")) {
                            Intent intent = new Intent(SubMenuPrakarsaActivity.this, AnalisisNonFinansialSMEActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", this.prakarsaId);
                            bundle.putString("nama", this.prakarsaNama);
                            intent.putExtras(bundle);

                            startActivity(intent);
                        }
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Cross Sell") {
                    if (allowPreScreen) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, CrossSell.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Dokumentasi Kredit") {
                    if (allowPreScreen) {
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, ListFotoDokumentasiKredit.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id_prakarsa", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                } else if (itemValue == "Pembatalan Prakarsa Kredit") {
                    Intent intent = new Intent(SubMenuPrakarsaActivity.this, PembatalanPrakarsaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", this.prakarsaId);
                    bundle.putString("nama", this.prakarsaNama);
                    intent.putExtras(bundle);

                    startActivity(intent);
                } else if (itemValue == "Kirim") {
                    // The send screen, which level 60 reaches from the recommendation.
                    if (allowPreScreen) {
                        // Gated by the screening result, like the surveys.
                        Intent intent = new Intent(SubMenuPrakarsaActivity.this, AllSendBackEndActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", this.prakarsaId);
                        bundle.putString("nama", this.prakarsaNama);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        Snackbar.make(view, "Pre Screening tidak memenuhi syarat.", Snackbar.LENGTH_LONG).show();
                    }
                }
            } else if (sessionManager.getSessionString("level_user").equalsIgnoreCase("40")) {
            }
        } catch (JSONException e) {
            // A JSONException raised inside the block is only printed. The tap then ends with no
            // screen and no message.
            e.printStackTrace();
        }
    }
}
