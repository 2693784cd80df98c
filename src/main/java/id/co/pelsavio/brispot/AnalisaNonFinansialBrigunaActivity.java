/*
 * Lets a user answer three non-financial questions for one loan application, restoring earlier
 * answers and saving new ones to the local database. onCreate reads the application id from the
 * intent, loads the stored analysis record, and puts a label in each question's visible field and
 * a code in its hidden twin. Tapping a field opens ItemSearchDialog2 with a fixed option list for
 * that question. The save button runs validateInput, which reads the codes back from the hidden
 * fields and, once all three are present, calls saveData and closes the screen.
 */
package id.co.pelsavio.brispot;

import android.content.Context;
import android.os.Bundle;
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
import id.co.pelsavio.brispot.util.CodeValidator;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ItemSearchDialog2;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class AnalisaNonFinansialBrigunaActivity extends android.support.v7.app.AppCompatActivity {
    PersonalData applicantInfo;
    Prakarsa productInfo;
    AnalysisRecord analysisRecord;
    String rekeningCode;
    String riwayatCode;
    String cashFlowCode;
    ArrayList<AnswerOption> rekeningOptions;
    ArrayList<AnswerOption> riwayatOptions;
    ArrayList<AnswerOption> cashFlowOptions;
    @Bind(R.id.rekening)
    EditText rekening;
    @Bind(R.id.rekening_hide)
    EditText rekening_hide;
    @Bind(R.id.riwayat)
    EditText riwayat;
    @Bind(R.id.riwayat_hide)
    EditText riwayat_hide;
    @Bind(R.id.cash_flow)
    EditText cash_flow;
    @Bind(R.id.cash_flow_hide)
    EditText cash_flow_hide;
    @Bind(R.id.simpan)
    Button simpan;

    private SessionManager session;
    private ArrayList<AnswerOption> options = new ArrayList<>();
    private String applicationId = "";
    private String applicantName = "";
    private String emptyValue = "";

    /**
     * Label arrays are indexed by stored code. For rekening, code 1 selects the first entry and 0
     * the second. For riwayat and cash flow, the code itself is the index, matching the values
     * given to the dialog options below.
     */
    String[] rekeningChoices = {"Ya.","Tidak."};
    String[] riwayatChoices = {"Pembayaran angsuran selalu ditepati dan tidak pernah menunggak.", "Debitur baru.",
			"Pernah menunggak namun angsuran sudah dilunasi.", "Masih ada tunggakan."};
    String[] cashFlowChoices = {"Pembayaran gaji dilakukan sendiri.","Pembayaran gaji dilakukan melalui bendahara."
			,"Debet rekening melalui BRI."};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analisa_non_finansial_briguna);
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

            if (analysisRecord!=null) {
                rekeningCode = analysisRecord.getFirstAnswer();
                rekening_hide.setText(rekeningCode);

                riwayatCode = analysisRecord.getSecondAnswer();
                riwayat_hide.setText(riwayatCode);

                cashFlowCode = analysisRecord.getThirdAnswer();
                cash_flow_hide.setText(cashFlowCode);

                // Decoding runs in the order rekening, riwayat, cash flow. The first null,
                // non-numeric or out-of-range code throws into the empty catch and leaves the
                // remaining visible labels blank, although the hidden codes were already set
                // above. Example: riwayatCode "2" shows "Pernah menunggak namun angsuran sudah
                // dilunasi.", and cashFlowCode "1" shows the bendahara entry.
                try {
                    // A non-null rekening code other than "1" or "0" leaves the label empty
                    // without throwing, so riwayat and cash flow are still decoded.
                    if(rekeningCode.equalsIgnoreCase("1")) rekening.setText(rekeningChoices[0]);
                    else if(rekeningCode.equalsIgnoreCase("0")) rekening.setText(rekeningChoices[1]);
                    riwayat.setText(riwayatChoices[Integer.parseInt(riwayatCode)]);
                    cash_flow.setText(cashFlowChoices[Integer.parseInt(cashFlowCode)]);
                } catch (Exception ex) {
                }
            }
        }


        // The option list is rebuilt on every tap. Each AnswerOption's fifth argument carries the
        // same values onCreate decodes: "1" for Ya and "0" for Tidak.
        rekening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rekeningOptions = new ArrayList<>();
                AnswerOption option1 = new AnswerOption("1", "rekening", "rekening", "Ya", "1", "");
                rekeningOptions.add(option1);
                AnswerOption option2 = new AnswerOption("2", "rekening", "rekening", "Tidak", "0", "");
                rekeningOptions.add(option2);
                ItemSearchDialog2 dialog = new ItemSearchDialog2(AnalisaNonFinansialBrigunaActivity.this, rekening, rekening_hide, rekeningOptions);
                dialog.show();
            }
        });

        // Fifth arguments "0" to "3" match the indexes of riwayatChoices, which onCreate uses to
        // turn a stored code back into a label.
        riwayat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				riwayatOptions = new ArrayList<>();
				AnswerOption option1 = new AnswerOption("1", "riwayat", "riwayat", "Pembayaran angsuran selalu ditepati dan tidak pernah menunggak.", "0", "");
				riwayatOptions.add(option1);
				AnswerOption option2 = new AnswerOption("2", "riwayat", "riwayat", "Debitur baru.", "1", "");
				riwayatOptions.add(option2);
				AnswerOption option3 = new AnswerOption("3", "riwayat", "riwayat", "Pernah menunggak namun angsuran sudah dilunasi.", "2", "");
				riwayatOptions.add(option3);
				AnswerOption option4 = new AnswerOption("4", "riwayat", "riwayat", "Masih ada tunggakan.", "3", "");
				riwayatOptions.add(option4);
                ItemSearchDialog2 dialog = new ItemSearchDialog2(AnalisaNonFinansialBrigunaActivity.this, riwayat, riwayat_hide, riwayatOptions);
                dialog.show();
            }
        });

		// Same scheme as riwayat: values "0" to "2" line up with the indexes of cashFlowChoices.
		cash_flow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				cashFlowOptions = new ArrayList<>();
				AnswerOption option1 = new AnswerOption("1", "cashflow", "cashflow", "Pembayaran gaji dilakukan sendiri.", "0", "");
				cashFlowOptions.add(option1);
				AnswerOption option2 = new AnswerOption("2", "cashflow", "cashflow", "Pembayaran gaji dilakukan melalui bendahara.", "1", "");
				cashFlowOptions.add(option2);
				AnswerOption option3 = new AnswerOption("3", "cashflow", "cashflow", "Debet rekening melalui BRI.", "2", "");
				cashFlowOptions.add(option3);
                ItemSearchDialog2 dialog = new ItemSearchDialog2(AnalisaNonFinansialBrigunaActivity.this, cash_flow, cash_flow_hide, cashFlowOptions);
                dialog.show();
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });


    }

    /**
     * Checks the hidden code fields in the order rekening, riwayat, cash flow and stops at the
     * first empty one, so only that field gets the error and the focus. Example: with rekening
     * filled and riwayat and cash flow both empty, only riwayat is marked. The codes are also
     * copied into the Code fields here, and saveData then reads them.
     */
    private void validateInput() {
        boolean isValid = true;
        View focusView = null;
        EditText errorField = null;

        rekeningCode = rekening_hide.getText().toString();
        riwayatCode = riwayat_hide.getText().toString();
        cashFlowCode = cash_flow_hide.getText().toString();

        if (rekeningCode.equalsIgnoreCase(emptyValue)) {
            errorField = rekening;
            focusView = errorField;
            isValid = false;
        } else if (riwayatCode.equalsIgnoreCase(emptyValue)) {
            errorField = riwayat;
            focusView = errorField;
            isValid = false;
        } else if (cashFlowCode.equalsIgnoreCase(emptyValue)) {
            errorField = cash_flow;
            focusView = errorField;
            isValid = false;
        }

        if (isValid) {
            View view = this.getCurrentFocus();
            if (view != null) {  
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
            }
            // saveData catches its own errors and shows them as a toast, so finish runs even when
            // the save failed.
            saveData();
            finish();
        } else {
            focusView.requestFocus();
            errorField.setError("Inputan dibutuhkan");
        }

    }

    /**
     * Builds a fresh AnalysisRecord keyed by the application id, with the session values "pn" and
     * "branch". It writes the record with update when one already exists for the id and with
     * insert otherwise. Only a product code accepted by CodeValidator.isSpecialCode stores the
     * three answer codes; any other product stores empty strings in place of the answers. A
     * missing productInfo or any database error lands in the catch and is shown as a toast.
     */
    private void saveData() {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(this);

            if(CodeValidator.isSpecialCode(productInfo.getProductCode())) {
                analysisRecord = new AnalysisRecord(applicationId, session.getSessionString("pn"), session.getSessionString("branch"),
                        applicationId, rekeningCode, riwayatCode, cashFlowCode,"","");
            } else {
                analysisRecord = new AnalysisRecord(applicationId, session.getSessionString("pn"), session.getSessionString("branch"),
                        applicationId, "", "", "","","");
            }

            if (dbHelper.countAnalysisRecords(applicationId)>0) {
                dbHelper.updateAnalysisRecord(analysisRecord);
            } else {
                dbHelper.insertAnalysisRecord(analysisRecord);
            }

            Toast.makeText(this, "Simpan Data NonFinansial", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, closes the screen without saving; other items
     * go to the default handling.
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

}
