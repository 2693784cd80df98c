/*
 * Shows a themed search dialog listing items read from the local database, always leaving out the
 * item named "S-4". Typing filters the rest by name, case-insensitively. Choosing an item writes
 * its name and code into the two fields, re-enables nameField and closes the dialog. filteredItems
 * is what click positions index, so it must always be the list behind the adapter currently shown.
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

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.TitleSectorAdapter;
import id.co.pelsavio.brispot.model.StatusGelar;

import java.util.ArrayList;

public class ProductSearchDialog2 {
    private Context context;
    private TextView clearButton;
    private EditText nameField, codeField, searchField;
    private ProgressBar progressBar;

    private ListView listView;
    private Dialog dialog;
    /**
     * allItems is the full database list. filteredItems excludes "S-4" and matches the adapter's
     * rows.
     */
    private ArrayList<StatusGelar> filteredItems, allItems;

    public ProductSearchDialog2(Context context, EditText nameField, EditText codeField) {
        this.context = context;
        this.nameField = nameField;
        this.codeField = codeField;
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

                filteredItems = new ArrayList<>();

                for (StatusGelar item : allItems) {
                    // The "S-4" exclusion here must match the one in show(), or the searched and
                    // initial lists would differ.
                    if (item.getName().toLowerCase().contains(searchTerm.toLowerCase()) && !item.getName().equals("S-4")) {
                        filteredItems.add(item);
                    }
                }

                // Empty input matches, and so shows, every item but "S-4", as the initial list.
                listView.setAdapter(new TitleSectorAdapter(context, filteredItems));
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position is valid only because filteredItems is the list the current adapter was
            // built from.
            StatusGelar selectedItem = filteredItems.get(position);
            nameField.setText(selectedItem.getName());
            codeField.setText(selectedItem.getCode());
            nameField.setEnabled(true);

            dialog.dismiss();
        });

        setupClearButton();

        // The context is cast to Activity for the database helper, and the list is reloaded on
        // each show().
        allItems = new DatabaseHelper((Activity) context).getStatusGelarList();
        // Before any search, clicks index into tmpList, the same list the adapter shows, which
        // leaves out "S-4".
        ArrayList<StatusGelar> tmpList = new ArrayList<>();
        filteredItems = tmpList;

        for (StatusGelar item : allItems) {
            if (!item.getName().equals("S-4")) {
                tmpList.add(item);
            }
        }

        listView.setAdapter(new TitleSectorAdapter(context, tmpList));
    }

    private void setupClearButton() {
        clearButton.setOnClickListener(v -> {
            // Re-enables nameField without changing any field's text.
            nameField.setEnabled(true);
            dialog.dismiss();
        });
    }
}
