/*
 * Shows a dialog listing bank entries read from the local database, narrows them by name as the
 * user types, and writes the chosen entry's name and code into two caller-supplied fields.
 * showSearchDialog attaches the listeners and then loads the full list synchronously. The shared
 * filteredBranches list must match the order of whatever the adapter shows, because a tap selects
 * by position.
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

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.KerjaAdapter;
import id.co.pelsavio.brispot.model.BankLain;

import java.util.ArrayList;

public class SearchDialogHelper {
    private Context context;
    private EditText nameField;
    private EditText codeField;
    private EditText searchField;
    private ListView listView;
    private TextView clearButton;
    private ProgressBar progressBar;
    private Dialog dialog;
    /**
     * Loaded fresh from the database on every show and never modified; filtering always starts
     * from it.
     */
    private ArrayList<BankLain> allBranches;
    private ArrayList<BankLain> filteredBranches;

    public SearchDialogHelper(Context context, EditText nameField, EditText codeField) {
        this.context = context;
        this.nameField = nameField;
        this.codeField = codeField;
    }

    public void showSearchDialog() {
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void afterTextChanged(Editable s) {
                // Trimmed before matching, so a filter of only spaces acts like an empty one.
                String filter = s.toString().trim();
                filteredBranches = new ArrayList<>();
                for (BankLain item : allBranches) {
                    // Case-insensitive substring match on the name using the default locale, for
                    // example "ma" matches "Bank MANDIRI".
                    if (item.getName().toLowerCase().contains(filter.toLowerCase())) {
                        filteredBranches.add(item);
                    }
                }
                // An empty filter matches, and so shows, every row.
                listView.setAdapter(new KerjaAdapter(context, filteredBranches));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Before any typing, filteredBranches is allBranches and the adapter shows a copy
                // in the same order, so positions line up.
                BankLain selected = filteredBranches.get(i);
                nameField.setText(selected.getName());
                codeField.setText(selected.getCode());
                nameField.setEnabled(true);
                dialog.dismiss();
            }
        });
        bindClearButton();
        // Requires the context to be an Activity; any other context makes this cast throw
        // ClassCastException.
        allBranches = new DatabaseHelper((Activity) context).getBankLainList();
        filteredBranches = allBranches;
        // The adapter receives a separate copy, while filteredBranches still refers to
        // allBranches.
        ArrayList<BankLain> all = new ArrayList<>();
        for (BankLain item : allBranches) {
            all.add(item);
        }
        listView.setAdapter(new KerjaAdapter(context, all));
    }

    /**
     * Only re-enables nameField and closes the dialog without clearing either field.
     */
    private void bindClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                nameField.setEnabled(true);
                dialog.dismiss();
            }
        });
    }
}
