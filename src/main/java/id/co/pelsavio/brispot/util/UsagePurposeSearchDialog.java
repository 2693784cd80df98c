/*
 * Shows a reusable search dialog that lists the lookup items stored under the TujuanPenggunaan key
 * and fills a code field and a name field from the tapped item. Each show() sets a new layout on
 * the dialog, reloads allItems through DatabaseHelper and gives a copy to AgentListAdapter. Typing
 * filters allItems by name into filteredItems and sets a new adapter. The tap handler reads
 * filteredItems by position, so that list must stay in step with what the adapter displays.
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
import id.co.pelsavio.brispot.adapter.AgentListAdapter;
import id.co.pelsavio.brispot.model.LookupItem;

import java.util.ArrayList;

public class UsagePurposeSearchDialog {

    /**
     * Created once on the first show() and reused; its content view is replaced each time.
     */
    private Dialog dialog;
    private EditText searchField;
    private TextView clearButton;
    private ListView listView;
    private ProgressBar progressBar;
    private ArrayList<LookupItem> allItems;
    private ArrayList<LookupItem> filteredItems;
    private EditText codeField;
    private EditText nameField;
    /**
     * Passed to getLookupItems to choose the lookup list.
     */
    private String lookupKey = "TujuanPenggunaan";
    private Context context;

    public UsagePurposeSearchDialog(Context context, EditText codeField, EditText nameField) {
        this.context = context;
        this.codeField = codeField;
        this.nameField = nameField;
    }

    public void show() {

        if (this.dialog == null) {
            this.dialog = new Dialog(this.context, R.style.CustomDialogTheme);
        }

        // Setting the content again creates new widgets, so each show() binds listeners to fresh
        // views and none accumulate.
        this.dialog.setContentView(R.layout.activity_search_bars_light);
        // The back key closes the dialog without a selection, leaving both fields as they were.
        this.dialog.setCancelable(true);
        this.dialog.show();

        this.searchField = this.dialog.findViewById(R.id.search_field);
        this.clearButton = this.dialog.findViewById(R.id.clear_btn);
        this.listView = this.dialog.findViewById(R.id.list_view);
        this.progressBar = this.dialog.findViewById(R.id.linear_progress_bar);

        this.searchField.addTextChangedListener(new TextWatcher() {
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
                filteredItems = new ArrayList<LookupItem>();

                for (LookupItem item : allItems) {
                    // Lowercase substring match on the name using the default locale, covered by
                    // the DefaultLocale suppression; the trimmed query "ab" keeps a name "XAbY".
                    if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                        filteredItems.add(item);
                    }
                }

                listView.setAdapter(new AgentListAdapter(context, filteredItems));
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position lines up with the displayed row because filteredItems is either
                // allItems, ordered like the first copy, or the exact list the latest filter pass
                // gave the adapter.
                LookupItem item = filteredItems.get(position);

                codeField.setText(item.getCode());
                nameField.setText(item.getName());
                codeField.setEnabled(true);
                dialog.dismiss();
            }
        });

        bindClearButton();

        // A Context that is not an Activity makes this cast throw ClassCastException; items are
        // queried again on every show().
        this.allItems = new DatabaseHelper((Activity) this.context).getLookupItems(lookupKey);
        this.filteredItems = this.allItems;
        // The adapter shows this local copy in the same order as allItems; the field of the same
        // name still refers to allItems.
        ArrayList<LookupItem> filteredItems = new ArrayList<LookupItem>();

        for (LookupItem item : this.allItems) {
            filteredItems.add(item);
        }

        this.listView.setAdapter(new AgentListAdapter(this.context, filteredItems));
    }

    /**
     * Clear re-enables codeField and closes the dialog, leaving both fields and the search text
     * unchanged.
     */
    private void bindClearButton() {
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeField.setEnabled(true);
                dialog.dismiss();
            }
        });
    }
}
