/*
 * Shows a themed search dialog listing loan items read from the local database for the given type,
 * product, segment and branch codes. Typing filters the items by name, case-insensitively.
 * Choosing an item writes its name into nameField and codeField, re-enables nameField, clears
 * amountField and closes the dialog. filteredLoans is the list that click positions index, so it
 * must hold the same items, in the same order, as the adapter currently shown.
 */
package id.co.pelsavio.brispot.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.LoanTermAdapter;
import id.co.pelsavio.brispot.model.LoanItem;

import java.util.ArrayList;

public class LoanSearchDialog2 {
    private Context context;
    private TextView clearButton;
    private EditText nameField, codeField, searchField, minField, maxField, amountField;
    private ProgressBar progressBar;

    private String loanTypeCode, productCode, segmentCode, branchCode;
    private Double minAmount, maxAmount;

    private ListView listView;
    private Dialog dialog;
    /**
     * Both lists are assigned only in show(), so the watcher and click listener must not fire
     * before it has run.
     */
    private ArrayList<LoanItem> filteredLoans, allLoans;

    public LoanSearchDialog2(Context context, EditText nameField, EditText codeField,String loanTypeCode, String productCode, String segmentCode, String branchCode, Double minAmount, Double maxAmount, EditText minField, EditText maxField, EditText amountField) {
        this.context = context;
        this.nameField = nameField;
        this.codeField = codeField;

        this.loanTypeCode = loanTypeCode;
        this.productCode = productCode;
        this.segmentCode = segmentCode;
        this.branchCode = branchCode;

        this.minAmount = minAmount;
        this.maxAmount = maxAmount;

        this.minField = minField;
        this.maxField = maxField;
        this.amountField = amountField;
    }

    public void show() {
        // Use themed dialog
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }

        dialog.setContentView(R.layout.activity_search_bars_light);
        dialog.setCancelable(true);
        dialog.show();

        searchField = dialog.findViewById(R.id.search_field);
        clearButton = dialog.findViewById(R.id.clear_btn);
        listView = dialog.findViewById(R.id.list_view);
        progressBar = dialog.findViewById(R.id.linear_progress_bar);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                String searchTerm = s.toString().trim();

                // A new list is built on each keystroke and given its own adapter, so click
                // positions and shown rows come from the same list.
                filteredLoans = new ArrayList<>();

                for (LoanItem item : allLoans) {
                    if (item.getName().toLowerCase().contains(searchTerm.toLowerCase())) {
                        filteredLoans.add(item);
                    }
                }

                // Empty input matches, and so shows, every term.
                listView.setAdapter(new LoanTermAdapter(context, filteredLoans, "angsuran"));
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Before any search this indexes allLoans, which has the same order as the copy the
            // adapter shows.
            LoanItem selectedItem = filteredLoans.get(position);
            nameField.setText(selectedItem.getName());
            codeField.setText(selectedItem.getName());
            nameField.setEnabled(true);
            amountField.setText("");
            dialog.dismiss();
        });

        setupClearButton();

        // The context is cast to Activity for the database helper. The items are reloaded on each
        // show(), after the listeners are attached.
        allLoans = new DatabaseHelper((Activity) context).getLoanItems(loanTypeCode, productCode, segmentCode, branchCode);
        filteredLoans = allLoans;
        // When nothing matches the codes, no adapter is set and only a toast is shown. Typing
        // later then yields an empty list.
        if (allLoans.size() > 0) {
            ArrayList<LoanItem> tmpList = new ArrayList<>();

            for (LoanItem item : allLoans) {
                tmpList.add(item);
            }

            listView.setAdapter(new LoanTermAdapter(context, tmpList, "angsuran"));
        } else {
            Toast.makeText(context, "Mohon menyesuaikan jenis pinjaman dan plafond pinjaman.", Toast.LENGTH_LONG).show();
        }
    }

    private void setupClearButton() {
        clearButton.setOnClickListener(v -> {
            // Re-enables nameField without changing any field's text.
            nameField.setEnabled(true);
            dialog.dismiss();
        });
    }
}
