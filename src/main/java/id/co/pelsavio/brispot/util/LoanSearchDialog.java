/*
 * Shows a searchable list of loan terms, loaded from the local database for a loan type, plafond
 * code and loan code, and filters it by tenor as the user types. Picking a term writes its tenor
 * into both given fields and computes an installment from the plafond, interest rate and tenor. It
 * then clears the insurance, fee, total and admin fields and closes the dialog. The clear button
 * only re-enables the selected field and closes the dialog.
 */
package id.co.pelsavio.brispot.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.LoanTermAdapter;
import id.co.pelsavio.brispot.model.LoanItem;

import java.text.NumberFormat;
import java.util.ArrayList;

public class LoanSearchDialog {

    private Context context = null;

    private Dialog dialog;

    private EditText searchField;
    private TextView clearButton;
    private EditText selectedField;
    private EditText selectedCodeField;
    private ListView listView;
    private ProgressBar progressBar;

    /**
     * allItems holds the database result. filteredItems is the list the adapter shows, and clicks
     * index into it by position.
     */
    private ArrayList<LoanItem> allItems;
    private ArrayList<LoanItem> filteredItems;

    private String loanType;
    private String plafondCode;
    private String loanCode;
    /**
     * plafond and interestRate are unboxed in the installment formula, so both must be non-null by
     * the time a term is clicked.
     */
    private Double plafond;
    private Double interestRate;

    private EditText installmentField;
    private EditText feeField;
    private EditText insuranceField;
    private EditText adminField;
    private EditText totalField;

    public LoanSearchDialog(Context context,
                            EditText selectedField,
                            EditText selectedCodeField,
                            String loanType,
                            String plafondCode,
                            String loanCode,
                            Double plafond,
                            Double interestRate,
                            EditText installmentField,
                            EditText feeField,
                            EditText insuranceField,
                            EditText adminField,
                            EditText totalField
                            ){
        this.context =context;
        this.selectedField = selectedField;
        this.selectedCodeField =selectedCodeField;
        this.loanType=loanType;
        this.plafondCode = plafondCode;
        this.loanCode=loanCode;
        this.plafond=plafond;
        this.interestRate=interestRate;

        this.installmentField=installmentField;
        this.feeField=feeField;
        this.insuranceField=insuranceField;
        this.adminField=adminField;
        this.totalField=totalField;
    }

    public void show() {

        // The dialog is created once. Its content, listeners and data are set again on each
        // show().
        if(dialog==null){dialog = new Dialog(this.context, R.style.CustomDialogTheme);}
        dialog.setContentView(R.layout.activity_search_bars_light);
        dialog.setCancelable(true);
        dialog.show();

        searchField = (EditText)dialog.findViewById(R.id.search_field);
        clearButton = (TextView) dialog.findViewById(R.id.clear_btn);
        listView = (ListView)dialog.findViewById(R.id.list_view);
        progressBar =(ProgressBar)dialog.findViewById(R.id.linear_progress_bar);


        searchField.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                // Matches on tenor, ignoring case. An empty query shows every item.
                String searchText =s.toString().trim();
                // Each keystroke builds a new list and a new adapter from allItems.
                filteredItems = new ArrayList<LoanItem>();
                for(LoanItem e:allItems){
                    if(e.getTenor().toLowerCase().contains(searchText.toLowerCase())){
                        filteredItems.add(e);
                    }
                }

                LoanTermAdapter adapter = new LoanTermAdapter(context, filteredItems,"waktu");
                listView.setAdapter(adapter);
            }});


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches filteredItems, because the adapter was built from the same
                // items in the same order.
                LoanItem loan = filteredItems.get(position);
                selectedField.setText(loan.getTenor());
                selectedCodeField.setText(loan.getTenor());

                selectedField.setEnabled(true);

                Double tenor=0.0;
                // An empty tenor leaves tenor at 0. A non-numeric tenor makes parseDouble throw.
                if(!loan.getTenor().equalsIgnoreCase("")){
                    tenor=Double.parseDouble(loan.getTenor());
                }

                Double installment=0.0;

                // loan type 12 deducts three months of interest from the plafond,
                // other types divide by the interest-adjusted tenor; both rounded down to thousands
                if(loanType.equalsIgnoreCase("12")){
                    // Type 12 ignores tenor. For example, plafond 10,000,000 and rate 12 give
                    // 10,000,000 × (1 − 0.01 × 3) = 9,700,000, which is already a whole thousand.
                    installment=Math.floor((plafond*(1-(interestRate/1200)*3))/1000)*1000;
                    // NumberFormat uses the default locale, so the grouping separator follows the
                    // device settings.
                    installmentField.setText(NumberFormat.getNumberInstance().format(installment));
                }else{
                    // Example: plafond 10,000,000, rate 12, tenor 12 gives 120,000,000 / 1.12 =
                    // 107,142,857.14, which rounds down to 107,142,000. With tenor = 0 the result
                    // is 0.
                    installment=Math.floor((plafond*tenor/(1+((interestRate/12)/100)*tenor))/1000)*1000;
                    installmentField.setText(NumberFormat.getNumberInstance().format(installment));
                }
                Double insurance=0.0;
                Double mAsuransi=0.0;
                if(!loanCode.equalsIgnoreCase(""))
                    mAsuransi=Double.parseDouble(loanCode);


                // These fields are cleared after every pick, so their old values never stay next
                // to a new installment.
                insuranceField.setText("");
                feeField.setText("");
                totalField.setText("");
                adminField.setText("");
                dialog.dismiss();

            }
        });

        setupClearButton();

        // The context is cast to Activity here, so a plain Context fails.
        DatabaseHelper db = new DatabaseHelper((Activity)context);
        allItems=db.getLoanTerms(loanType,plafondCode,loanCode);
        // This makes a click before any typing index the full list.
        filteredItems=allItems;

        // With no matching terms, only a toast is shown and the list stays empty.
        if(allItems.size()>0){
            ArrayList<LoanItem> items = new ArrayList<LoanItem>();
            for (LoanItem e:allItems){
                items.add(e);
            }
            LoanTermAdapter adapter = new LoanTermAdapter(context, items,"waktu");
            listView.setAdapter(adapter);
        }else{
            Toast.makeText(context,"Mohon menyesuaikan jenis pinjaman dan plafon.",Toast.LENGTH_LONG).show();
        }

    }



    /**
     * Nothing is written to the fields. Only selectedField is re-enabled before the dialog closes.
     */
    private void setupClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedField.setEnabled(true);
                dialog.dismiss();
            }
        });
    }
}
