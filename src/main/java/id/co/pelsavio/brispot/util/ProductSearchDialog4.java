/*
 * Shows a reusable search dialog listing every BranchRecord from DatabaseHelper.getBranchRecords
 * and writes the tapped record's code into one field supplied by the caller. Each show() puts a
 * fresh layout in the dialog, reloads the records and gives a copy to ProductItemAdapter. Typing
 * filters by name into filteredItems, which the tap handler indexes so that positions match the
 * rows on screen. Only a selection changes the field's text, while a selection and the clear
 * button both re-enable it.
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
import id.co.pelsavio.brispot.adapter.ProductItemAdapter;
import id.co.pelsavio.brispot.model.BranchRecord;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchDialog4 {

    private Context context;
    private Dialog dialog;
    private EditText searchField;
    private TextView clearButton;
    private ListView listView;
    private ProgressBar progressBar;
    private List<BranchRecord> allItems;
    private List<BranchRecord> filteredItems;
    /**
     * The only output: it gets the chosen record's code and is re-enabled on a selection or a
     * clear.
     */
    private EditText nameField;

    public ProductSearchDialog4(Context context, EditText nameField) {
        this.context = context;
        this.nameField = nameField;
    }

    public void show() {

        // Created on the first call and reused; later calls only replace its content.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }

        // New content means new widgets, so the listeners below are bound once per show() rather
        // than added to old views.
        dialog.setContentView(R.layout.activity_search_bars_light);
        dialog.setCancelable(true);
        dialog.show();

        searchField = dialog.findViewById(R.id.search_field);
        clearButton = dialog.findViewById(R.id.clear_btn);
        listView = dialog.findViewById(R.id.list_view);
        progressBar = dialog.findViewById(R.id.linear_progress_bar);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void afterTextChanged(Editable s) {
                // The query is trimmed, so a query of only spaces counts as empty and shows every
                // item.
                String query = s.toString().trim();
                filteredItems = new ArrayList<BranchRecord>();

                for (BranchRecord item : allItems) {
                    // Case-insensitive substring match on the name in the default locale; the
                    // query " ab " becomes "ab" and keeps a name "XAbY".
                    if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                        filteredItems.add(item);
                    }
                }

                listView.setAdapter(new ProductItemAdapter(context, filteredItems));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // filteredItems is either allItems, ordered like the first copy shown, or the list
                // built by the latest filter pass, so the position picks the row that was tapped.
                BranchRecord item = filteredItems.get(position);

                nameField.setText(item.getCode());
                nameField.setEnabled(true);
                dialog.dismiss();
            }
        });

        bindClearButton();
        // The cast to Activity throws ClassCastException for any other Context; records are loaded
        // again on every show().
        allItems = new DatabaseHelper((Activity) context).getBranchRecords();
        filteredItems = allItems;

        // The adapter gets this same-order local copy, while the field keeps pointing at allItems.
        ArrayList<BranchRecord> filteredItems = new ArrayList<BranchRecord>();
        for (BranchRecord item : allItems) {
            filteredItems.add(item);
        }

        listView.setAdapter(new ProductItemAdapter(context, filteredItems));
    }

    /**
     * Clear re-enables nameField and closes the dialog without changing its text or the search
     * text.
     */
    private void bindClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameField.setEnabled(true);
                dialog.dismiss();
            }
        });
    }
}
