/*
 * Lets a user answer five non-financial questions for one application, using answer choices drawn
 * from the local database. onCreate loads the stored analysis record for the intent's id. For each
 * answer, it looks up the option by code and question category, putting the label in the visible
 * field and the code in the hidden field. Each field opens a FilteredSearchDialog for its
 * category, filtered by a flag name and value derived from the product code. Saving copies the
 * hidden codes into fields, and validateInput saves and closes the screen only when all five are
 * filled.
 */
package id.co.pelsavio.brispot;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.AnalysisRecord;
import id.co.pelsavio.brispot.model.AnswerOption;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.FilteredSearchDialog;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class AnalisisNonFinansialActivity extends android.support.v7.app.AppCompatActivity {
    PersonalData applicantInfo;
    Prakarsa productInfo;
    AnalysisRecord analysisRecord;
    String kepercayaanCode;
    String riwayatHubunganCode;
    String prilakuPribadiCode;
    String pemasaranCode;
    String usahaLainnyaCode;
    @Bind(R.id.kepercayaan)
    EditText kepercayaan;
    @Bind(R.id.kepercayaan_hide)
    EditText kepercayaan_hide;
    @Bind(R.id.riwayat_hubungan)
    EditText riwayat_hubungan;
    @Bind(R.id.riwayat_hubungan_hide)
    EditText riwayat_hubungan_hide;
    @Bind(R.id.prilaku_pribadi)
    EditText prilaku_pribadi;
    @Bind(R.id.prilaku_pribadi_hide)
    EditText prilaku_pribadi_hide;
    @Bind(R.id.pemasaran)
    EditText pemasaran;
    @Bind(R.id.pemasaran_hide)
    EditText pemasaran_hide;
    @Bind(R.id.usaha_lainnya)
    EditText usaha_lainnya;
    @Bind(R.id.usaha_lainnya_hide)
    EditText usaha_lainnya_hide;
    @Bind(R.id.simpan)
    Button simpan;

    private SessionManager session;
    private ArrayList<AnswerOption> options = new ArrayList<>();
    private String applicationId = "";
    private String applicantName = "";
    /**
     * productCode stays empty unless a product record is found, and an empty code selects FLAG_KUR
     * below.
     */
    private String productCode = "";
    /**
     * flagName and flagValue are read by the click listeners when a dialog opens, so they must be
     * set before any field is tapped.
     */
    private String flagName;
    private String flagValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analisis_non_finansial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Analisis Non Finansial");
        ButterKnife.bind(this);

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        options = dbHelper.getAnswerOptions();

        session = new SessionManager(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            applicationId = bundle.getString("id");
            applicantName = bundle.getString("nama");

            applicantInfo = dbHelper.getPersonalData(applicationId);
            productInfo = dbHelper.getPrakarsa(applicationId);
            analysisRecord = dbHelper.getAnalysisRecord(applicationId);

            // Each of the five answers is restored independently. If getAnswerOption finds no
            // option for a code in its category, that question's visible and hidden fields both
            // stay blank while the others are still filled.
            if (analysisRecord!=null) {
                // The category strings used for these lookups are the same ones each field's
                // dialog is opened with.
                AnswerOption ao = dbHelper.getAnswerOption(analysisRecord.getFirstAnswer(), "Tingkat Kepercayaan");
                if (ao!=null) {
                    kepercayaan.setText(ao.getLabel());
                    kepercayaan_hide.setText(analysisRecord.getFirstAnswer());
                }

                ao = dbHelper.getAnswerOption(analysisRecord.getSecondAnswer(), "Riwayat Hubungan dengan Bank");
                if (ao!=null) {
                    riwayat_hubungan.setText(ao.getLabel());
                    riwayat_hubungan_hide.setText(analysisRecord.getSecondAnswer());
                }

                ao = dbHelper.getAnswerOption(analysisRecord.getThirdAnswer(), "Perilaku Kehidupan Pribadi");
                if (ao!=null) {
                    prilaku_pribadi.setText(ao.getLabel());
                    prilaku_pribadi_hide.setText(analysisRecord.getThirdAnswer());
                }

                ao = dbHelper.getAnswerOption(analysisRecord.getFourthAnswer(), "Pemasaran");
                if (ao!=null) {
                    pemasaran.setText(ao.getLabel());
                    pemasaran_hide.setText(analysisRecord.getFourthAnswer());
                }

                ao = dbHelper.getAnswerOption(analysisRecord.getFifthAnswer(), "Usaha Lainnya");
                if (ao!=null) {
                    usaha_lainnya.setText(ao.getLabel());
                    usaha_lainnya_hide.setText(analysisRecord.getFifthAnswer());
                }
            }
        }

        // productInfo may be missing here. This runs even when no extras were passed.
        if (productInfo != null) {
            productCode = productInfo.getProductCode();
        }
        // Example: product code "10" selects FLAG_KUPEDES, while any other code, including the
        // empty default, selects FLAG_KUR. The flagValue assigned in either branch is replaced
        // right after.
        if(productCode.equals("10")) {
            flagName = "FLAG_KUPEDES";
            flagValue = productCode;
        } else {
            flagName = "FLAG_KUR";
            flagValue = productCode;
        }

        // the filter value is always "10", whatever the product code
        flagValue = "10";

        // The dialog receives both the visible and hidden field of its question, along with the
        // category and the current flag filter.
        kepercayaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilteredSearchDialog dialog = new FilteredSearchDialog(AnalisisNonFinansialActivity.this, kepercayaan, kepercayaan_hide, "Tingkat Kepercayaan", flagName, flagValue);
                dialog.show();
            }
        });

        riwayat_hubungan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilteredSearchDialog dialog = new FilteredSearchDialog(AnalisisNonFinansialActivity.this, riwayat_hubungan, riwayat_hubungan_hide, "Riwayat Hubungan dengan Bank", flagName, flagValue);
                dialog.show();
            }
        });

        prilaku_pribadi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilteredSearchDialog dialog = new FilteredSearchDialog(AnalisisNonFinansialActivity.this, prilaku_pribadi, prilaku_pribadi_hide, "Perilaku Kehidupan Pribadi", flagName, flagValue);
                dialog.show();
            }
        });

        pemasaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilteredSearchDialog dialog = new FilteredSearchDialog(AnalisisNonFinansialActivity.this, pemasaran, pemasaran_hide, "Pemasaran", flagName, flagValue);
                dialog.show();
            }
        });

        usaha_lainnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilteredSearchDialog dialog = new FilteredSearchDialog(AnalisisNonFinansialActivity.this, usaha_lainnya, usaha_lainnya_hide, "Usaha Lainnya", flagName, flagValue);
                dialog.show();
            }
        });

        // The hidden fields are copied into the Code fields first, because validateInput and
        // saveData read those fields rather than the views. The toast appears after validateInput
        // returns, whether or not the input was valid. Any exception in this block is silently
        // dropped.
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    kepercayaanCode = kepercayaan_hide.getText().toString();
                    riwayatHubunganCode = riwayat_hubungan_hide.getText().toString();
                    prilakuPribadiCode = prilaku_pribadi_hide.getText().toString();
                    pemasaranCode = pemasaran_hide.getText().toString();
                    usahaLainnyaCode = usaha_lainnya_hide.getText().toString();
                    validateInput();
                    Toast.makeText(AnalisisNonFinansialActivity.this, "simpan", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }

            }
        });

    }

    /**
     * The toolbar up arrow closes the screen without saving; other menu items use the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    /**
     * Writes all five codes together with the session's "pn" and "branch" values and the
     * application id. It uses update when countAnalysisRecords reports an existing record and
     * insert otherwise. The toast shows the value the chosen call returned, turned into text. A
     * database failure is shown as its exception message instead.
     */
    private void saveData() {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            analysisRecord = new AnalysisRecord(applicationId, session.getSessionString("pn"), session.getSessionString("branch"),
                    applicationId, kepercayaanCode, riwayatHubunganCode, prilakuPribadiCode,pemasaranCode,usahaLainnyaCode);

            String resp = "";
            if (dbHelper.countAnalysisRecords(applicationId)>0) {
                resp = String.valueOf(dbHelper.updateAnalysisRecord(analysisRecord));
            } else {
                resp = String.valueOf(dbHelper.insertAnalysisRecord(analysisRecord));
            }

            Toast.makeText(this, "Simpan Data NonFin "+resp, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every empty code is flagged, not just the first: errors are cleared on all five fields, then
     * each empty one gets its own message. Focus goes to the last empty field in order. For
     * example, with kepercayaan and usaha_lainnya both empty, both show errors and usaha_lainnya
     * takes focus. TextUtils.isEmpty also counts a null code as empty.
     */
    private void validateInput() {
        boolean isValid = true;
        View focusView = null;

        kepercayaan.setError(null);
        riwayat_hubungan.setError(null);
        prilaku_pribadi.setError(null);
        pemasaran.setError(null);
        usaha_lainnya.setError(null);

        if (TextUtils.isEmpty(kepercayaanCode)) {
            kepercayaan.setError("Kepercayaan Harus dipilih");
            focusView = kepercayaan;
            isValid = false;
        }

        if (TextUtils.isEmpty(riwayatHubunganCode)) {
            riwayat_hubungan.setError("Riwayat Hubungan Harus dipilih");
            focusView = riwayat_hubungan;
            isValid = false;
        }

        if (TextUtils.isEmpty(prilakuPribadiCode)) {
            prilaku_pribadi.setError("Prilaku Pribadi Harus dipilih");
            focusView = prilaku_pribadi;
            isValid = false;
        }

        if (TextUtils.isEmpty(pemasaranCode)) {
            pemasaran.setError("Pemasaran Harus dipilih");
            focusView = pemasaran;
            isValid = false;
        }

        if (TextUtils.isEmpty(usahaLainnyaCode)) {
            usaha_lainnya.setError("Usaha Lainnya Harus dipilih");
            focusView = usaha_lainnya;
            isValid = false;
        }

        if (isValid) {
            View view = this.getCurrentFocus();
            if (view != null) {  
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
            }
            // saveData reports failures by toast without throwing, so the screen finishes even if
            // the write failed.
            saveData();
            finish();
        } else {
            // focusView is non-null here because isValid only becomes false in a branch that also
            // sets it.
            focusView.requestFocus();
        }

    }

}
