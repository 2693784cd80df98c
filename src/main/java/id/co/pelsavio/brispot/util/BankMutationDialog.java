/*
 * Shows a form for one bank mutation (bank name, account number, debit and credit) and stores it
 * through DatabaseHelper. With mode 0 a save inserts a new record under accountId. Any other mode
 * updates the BankMutation passed to the second constructor, which also prefills the form and
 * shows the delete row. A save needs all four fields and a nonzero base amount parsed from the
 * amount string given at construction. The stored percentage is credit divided by that base, times
 * 100. After a save the ResultCallback gets an empty string; after a delete it gets "1".
 */
package id.co.pelsavio.brispot.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.ResultCallback;
import id.co.pelsavio.brispot.model.BankMutation;

public class BankMutationDialog {

    private Dialog dialog;
    private Context context;

    private DatabaseHelper dataStore = null;
    private SessionManager sessionManager = null;
    private ResultCallback listener;
    private String defaultCode = "xxx";

    Button saveButton;
    Button backButton;
    Button deleteButton;
    LinearLayout deleteLayout;
    TextView percentageView;

    /**
     * Instance fields, so they point to the views of this dialog.
     */
    EditText nameField;
    EditText accountNumberField;
    EditText mutationCreditField;
    EditText mutationDebitField;
    EditText bankNameHideField;

    private String accountId    = "";
    /**
     * Base amount parsed from amountRaw in show(). It is the denominator of the stored percentage.
     */
    double baseAmount           = 0;
    /**
     * Credit amount parsed at save time, with "." and "," removed.
     */
    double inputAmount          = 0;
    private String amountRaw;
    String amountDigits         = "";
    String amountText           = "";
    private String bankName;
    /**
     * 0 makes save insert a new record. Any other value updates mutationData, which only the
     * second constructor sets.
     */
    private int mode;

    /**
     * Set only by the second constructor. A non-null value switches show() into edit mode.
     */
    private BankMutation mutationData;

    public BankMutationDialog(Context context, String accountId,String bank,int mode,String amount) {
        this.context = context;
        this.accountId = accountId;
        this.mode = mode;
        this.bankName = bank;
        this.amountRaw = amount;
    }

    public BankMutationDialog(Context context, BankMutation mData,String bank,int mode,String amount) {
        this.context = context;
        this.mutationData = mData;
        this.amountRaw = amount;
        this.mode = mode;
        this.bankName = bank;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void show() {

        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }

        dialog.setContentView(R.layout.dialog_input_mutasi_bank);
        dialog.setCancelable(true);
        dialog.show();
        ButterKnife.bind(this, dialog);

        // A new DatabaseHelper on each show, used by the save and delete handlers.
        dataStore = new DatabaseHelper(context);

        nameField               = (EditText) dialog.findViewById(R.id.nama_bank);
        bankNameHideField       = (EditText) dialog.findViewById(R.id.nama_bank_hide);
        accountNumberField      = (EditText) dialog.findViewById(R.id.norek);
        mutationCreditField     = (EditText) dialog.findViewById(R.id.mutasi_kredit);
        percentageView          = (TextView)dialog.findViewById(R.id.persentase);
        saveButton              = (Button) dialog.findViewById(R.id.btn_simpan);
        deleteButton              = (Button) dialog.findViewById(R.id.btn_delete);
        backButton              = (Button) dialog.findViewById(R.id.btn_kembali);
        mutationDebitField      = (EditText) dialog.findViewById(R.id.mutasi_debit);
        deleteLayout              = (LinearLayout) dialog.findViewById(R.id.ll_delete);

        // Both amount fields get a CurrencyTextWatcher. On save, the credit text is read back with
        // "." and "," stripped before parsing.
        mutationDebitField.addTextChangedListener(new CurrencyTextWatcher(mutationDebitField));
        mutationCreditField.addTextChangedListener(new CurrencyTextWatcher(mutationCreditField));

        // Separators are stripped so the text parses as a number. For example, "1.500.000" becomes
        // "1500000", giving a baseAmount of 1500000.0.
        amountDigits = amountRaw.replace(".", "");amountDigits = amountDigits.replace(",", "");

        // An empty amount leaves baseAmount at 0; the save below then stores nothing, as the
        // percentage would divide by zero.
        if(!amountRaw.equals("")) baseAmount = Double.parseDouble(amountDigits);

        // For bank code "bri" the name is fixed to "BRI" and tapping the field does nothing. Any
        // other bank is picked from a list.
        if(bankName.equals("bri")) nameField.setText("BRI");

        nameField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!bankName.equals("bri")) {
                    // For other banks, the bank list dialog fills nameField and the hidden bank-name
                    // field.
                    new ListSearchDialog(context, nameField, bankNameHideField).show();
                }

            }
        });

        //EDIT MODE
        if(mutationData!=null) {
            // Edit mode loads the stored values. The percentage shows the saved figure with " %"
            // appended, e.g. "50.0 %".
            nameField.setText(mutationData.getBankName());
            accountNumberField.setText(mutationData.getAccountNumber());
            mutationDebitField.setText(mutationData.getDebit());
            mutationCreditField.setText(mutationData.getCredit());
            percentageView.setText(mutationData.getPercentage().toString()+" %");

            // The delete row is made visible only here, so delete is reachable only when
            // mutationData is set.
            deleteLayout.setVisibility(View.VISIBLE);

        }

        //delete mutation and close dialog
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by record id, then closes the dialog and reports "1", so the caller can
                // tell a delete from a save.
                dataStore.deleteBankMutation(mutationData.getId().toString());
                dialog.dismiss();
                listener.onResult("1");
            }
        });

        //close dialog
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving and without calling the listener.
                dialog.dismiss();
            }
        });

        //save button
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean isReady = true;
                View focusView = null;
                String nBank = nameField.getText().toString();
                String nRek = accountNumberField.getText().toString();
                String mCred = mutationCreditField.getText().toString();
                String mDeb = mutationDebitField.getText().toString();
                String percent = percentageView.getText().toString();

                // Each empty check overwrites focusView. When several fields are empty, focus goes
                // to the last one in the order bank, account, debit, credit. For example, if bank
                // and credit are both empty, credit gets focus.
                if(nBank.equalsIgnoreCase("")){
                    isReady = false;
                    focusView = nameField;
                }
                if(nRek.equalsIgnoreCase("")){
                    isReady = false;
                    focusView = accountNumberField;
                }
                if(mDeb.equalsIgnoreCase("")){
                    isReady = false;
                    focusView = mutationDebitField;
                }
                if(mCred.equalsIgnoreCase("")){
                    isReady = false;
                    focusView = mutationCreditField;
                }

                // A missing base amount blocks saving with a toast. This is checked only once
                // every field is filled.
                if(isReady && baseAmount == 0){
                    Toast.makeText(context, "Silahkan isi Ratas penjualan terlebih dahulu", Toast.LENGTH_LONG).show();
                    return;
                }
                if(isReady){
                    // Only the credit feeds the percentage; debit is stored as typed.
                    amountText = mutationCreditField.getText().toString().replace(".","");
                    amountText = amountText.replace(",","");
                    inputAmount = Double.parseDouble(amountText);
                    if(mode==0) {
                        BankMutation mBank = new BankMutation();
                        // New records take the accountId given to the first constructor.
                        mBank.setId(accountId);
                        mBank.setBankName(nameField.getText().toString());
                        mBank.setAccountNumber(accountNumberField.getText().toString());
                        mBank.setCredit(mutationCreditField.getText().toString());
                        mBank.setDebit(mutationDebitField.getText().toString());
                        // The percentage is credit / base * 100, stored as a string. For example,
                        // credit "750.000" with base 1500000 gives 750000 / 1500000 * 100 =
                        // "50.0".
                        mBank.setPercentage(String.valueOf((inputAmount / baseAmount) * 100));
                        dataStore.insertBankMutation(mBank);
                    //Edit
                    }else{
                        mutationData.setBankName(nameField.getText().toString());
                        mutationData.setAccountNumber(accountNumberField.getText().toString());
                        mutationData.setCredit(mutationCreditField.getText().toString());
                        mutationData.setDebit(mutationDebitField.getText().toString());
                        mutationData.setPercentage(String.valueOf((inputAmount / baseAmount) * 100));
                        // Updates the same BankMutation object the caller passed in, then persists
                        // it.
                        dataStore.updateBankMutation(mutationData);
                    }



                    // Closes the dialog first, then reports "" to the listener, which must have
                    // been set.
                    dialog.dismiss();
                    listener.onResult("");
                }else{
                    Toast.makeText(context, "Periksa kembali isian Anda", Toast.LENGTH_LONG).show();
                    // focusView is non-null here, because isReady is false only when some check
                    // assigned it.
                    focusView.requestFocus();
                }

            }
        });

    }
}
