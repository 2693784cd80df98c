/*
 * Shows a searchable list dialog and copies the picked entry's name and code into two fields, with
 * two modes chosen by type. Outside "sme" mode it always lists and filters BidangUsaha entries.
 * filteredItems doubles as the mode signal: the click listener reads smeItems when it is null and
 * filteredItems otherwise. So the text watcher and the setup code must keep it in step with the
 * adapter they set.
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
import id.co.pelsavio.brispot.adapter.CreditItemAdapter;
import id.co.pelsavio.brispot.adapter.ProductAdapter;
import id.co.pelsavio.brispot.model.BidangUsaha;
import id.co.pelsavio.brispot.model.BusinessTypeInfo;

import java.util.ArrayList;

/**
 * include: EditText clearButton ListView
 */

public class SearchDialog {
    private Dialog dialog;
    private ListView listView;
    private EditText targetField;
    private EditText secondaryField;
    private TextView clearButton;
    private EditText searchField;
    private ProgressBar progressBar;
    private ArrayList<BidangUsaha> allItems, filteredItems;
    private ArrayList<BusinessTypeInfo> smeItems;
    private Context context;
    private String type;

    /**
     * type is compared with "sme" exactly and case-sensitively; it must not be null, since show()
     * calls equals on it.
     */
    public SearchDialog(Context context, EditText target, EditText secondary, String type) {
        this.context = context;
        this.targetField = target;
        this.secondaryField = secondary;
        this.type = type;
    }

    public void show() {
        if(dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }
        // Setting the layout on every show() inflates new views, so each call wires fresh
        // listeners instead of adding to old ones.
        dialog.setContentView(R.layout.activity_search_bars_light);
        dialog.setCancelable(true);
        dialog.show();
        searchField = (EditText) dialog.findViewById(R.id.search_field);
        clearButton = (TextView) dialog.findViewById(R.id.clear_btn);
        listView    = (ListView) dialog.findViewById(R.id.list_view);
        progressBar = (ProgressBar) dialog.findViewById(R.id.linear_progress_bar);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("DefaultLocale") @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                filteredItems = new ArrayList<>();

                for(BidangUsaha item : allItems) {
                    // The match ignores case and checks substrings, so "dag" keeps "Perdagangan";
                    // outside sme mode an empty query keeps every item.
                    if(item.getName().toLowerCase().contains(query.toLowerCase()))
                        filteredItems.add(item);
                }

                // An empty search shows the list the dialog opened with again.
                if(query.isEmpty() && type.equals("sme")) {
                    filteredItems = null;
                    listView.setAdapter(new ProductAdapter(context, smeItems));
                } else {
                    // Each keystroke builds a new list, so allItems itself is never filtered in
                    // place.
                    listView.setAdapter(new CreditItemAdapter(context, filteredItems));
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(filteredItems == null) {
                    // "sme" mode before any typing or with the search emptied: the list shows
                    // smeItems.
                    BusinessTypeInfo smeItem = smeItems.get(position);
                    targetField.setText(smeItem.getName());
                    secondaryField.setText(smeItem.getCode());
                    targetField.setEnabled(true);
                    dialog.dismiss();
                    return;
                }
                // The position indexes the same list the CreditItemAdapter was given, so it lines
                // up with the visible rows.
                BidangUsaha item = filteredItems.get(position);
                targetField.setText(item.getName());
                secondaryField.setText(item.getCode());
                targetField.setEnabled(true);
                dialog.dismiss();
            }
        });

        setupClearButton();

        // The context must be an Activity here, or this cast throws ClassCastException.
        DatabaseHelper db = new DatabaseHelper((Activity)this.context);
        allItems    = db.getBidangUsahaList();
        smeItems    = db.getBusinessTypeList();
        // In "sme" mode the list shows smeItems, and clicks pick from them until the user types;
        // typing switches to the BidangUsaha lists, and emptying the search switches back.
        if(type.equals("sme")) {
            listView.setAdapter(new ProductAdapter(context, smeItems));
        } else {
            // Outside sme mode filteredItems starts as allItems itself, not a copy; filtering
            // replaces the reference and leaves allItems whole.
            filteredItems = allItems;
            listView.setAdapter(new CreditItemAdapter(context, filteredItems));
        }
    }

    private void setupClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without touching either field, only re-enabling the target.
                targetField.setEnabled(true);
                dialog.dismiss();
            }
        });
    }
}
