/*
 * Shows a dialog listing loan-type mappings read from the local database, selected by the key and
 * value passed to the constructor, and narrows them by label as the user types. Choosing an item
 * writes its name and code, not its label, into two caller-supplied fields. Data is loaded
 * synchronously at the end of showSearchDialog, after the listeners are attached. The context must
 * be an Activity for the database helper.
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
import id.co.pelsavio.brispot.adapter.StpLoanAdapter;
import id.co.pelsavio.brispot.model.MappingLoanTypeItem;

import java.util.ArrayList;

public class SearchDialogFiltered {
    private Context context;
    private EditText nameField;
    private EditText codeField;
    private EditText searchField;
    private ListView listView;
    private TextView clearButton;
    private ProgressBar progressBar;
    private Dialog dialog;
    private ArrayList<MappingLoanTypeItem> allServices;
    private ArrayList<MappingLoanTypeItem> filteredServices;
    /**
     * Passed unchanged to getMappingLoanTypes each time the dialog is shown.
     */
    private String filterKey = "";
    private String filterValue = "";
    public SearchDialogFiltered(Context context, EditText nameField, EditText codeField, String filterKey, String filterValue) {
        this.context = context;
        this.nameField = nameField;
        this.codeField = codeField;
        this.filterKey = filterKey;
        this.filterValue = filterValue;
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
                // Trimmed, so surrounding spaces are ignored; an empty filter is contained in
                // every label.
                String filter = s.toString().trim();
                filteredServices = new ArrayList<>();
                // allServices is assigned later in showSearchDialog, but text events can only
                // arrive once that call has returned on the UI thread.
                for (MappingLoanTypeItem item : allServices) {
                    if (item.getLabel().toLowerCase().contains(filter.toLowerCase())) {
                        filteredServices.add(item);
                    }
                }
                // An empty filter matches, and so shows, every item.
                listView.setAdapter(new StpLoanAdapter(context, filteredServices));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Before any typing, filteredServices is allServices and the adapter shows a copy
                // in the same order, so position i still selects the right item.
                MappingLoanTypeItem selected = filteredServices.get(i);
                nameField.setText(selected.getName());
                codeField.setText(selected.getCode());
                nameField.setEnabled(true);
                dialog.dismiss();
            }
        });
        bindClearButton();
        // The cast throws ClassCastException when the context is not an Activity; the list is
        // reloaded from the database on every show.
        allServices = new DatabaseHelper((Activity) context).getMappingLoanTypes(filterKey, filterValue);
        filteredServices = allServices;
        // The adapter gets its own copy of the list, while filteredServices keeps pointing at
        // allServices itself.
        ArrayList<MappingLoanTypeItem> all = new ArrayList<>();
        for (MappingLoanTypeItem item : allServices) {
            all.add(item);
        }
        listView.setAdapter(new StpLoanAdapter(context, all));
    }
    /**
     * Only re-enables nameField and closes the dialog; the texts of both fields are left
     * unchanged.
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
