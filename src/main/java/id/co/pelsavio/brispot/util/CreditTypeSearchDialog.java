/*
 * Shows a searchable dialog of lookup items read from DatabaseHelper under the key
 * "JenisKreditLBU". Typing filters the items by name. Tapping a row copies the item's name and
 * code into the two EditTexts given to the constructor and closes the dialog. filteredAgents is
 * shared by the search watcher and the row click, so a tapped position refers to the list on
 * screen.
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

public class CreditTypeSearchDialog {

    private Dialog dialog;
    private ListView listView;
    private ProgressBar progressBar;
    private EditText searchField;
    private TextView clearButton;
    private Context context;
    /**
     * The list behind the current adapter. It equals allAgents until the first search, then each
     * filter result.
     */
    private ArrayList<LookupItem> filteredAgents;
    private ArrayList<LookupItem> allAgents;
    private EditText nameField;
    private EditText codeField;

    /**
     * Key passed to getLookupItems to choose which lookup list to load.
     */
    private String creditTypeKey = "JenisKreditLBU";

    public CreditTypeSearchDialog(Context ctx, EditText target, EditText code) {
        this.context = ctx;
        this.nameField = target;
        this.codeField = code;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }
        dialog.setContentView(R.layout.activity_search_bars_light);
        dialog.setCancelable(true);
        dialog.show();

        searchField = (EditText) dialog.findViewById(R.id.search_field);
        clearButton = (TextView) dialog.findViewById(R.id.clear_btn);
        listView    = (ListView) dialog.findViewById(R.id.list_view);
        progressBar = (ProgressBar) dialog.findViewById(R.id.linear_progress_bar);

        searchField.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count ,int after ) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void afterTextChanged(Editable e)
                    {
                        String searchKey = e.toString().trim();
                        filteredAgents = new ArrayList<LookupItem>();
                        // Case-insensitive substring match on the trimmed query, in the default
                        // locale. For example, "ke" keeps "Market" and "KEY".
                        for(LookupItem item:allAgents) {
                            if (item.getName().toLowerCase().contains(searchKey.toLowerCase())) {
                                filteredAgents.add(item);
                            }
                        }

                        // An empty query matches, and so shows, everything.
                        listView.setAdapter(new AgentListAdapter(context, filteredAgents));
                    }
                });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // filteredAgents holds the same items in the same order as the adapter currently
                // shown, so position indexes it directly.
                LookupItem item = filteredAgents.get(position);
                nameField.setText(item.getName());
                codeField.setText(item.getCode());
                nameField.setEnabled(true);
                dialog.dismiss();
            }
        });


        bindClearButton();

        // The context must be an Activity for this cast. The list is reloaded on every show, after
        // the listeners are bound but before the user can type, so the watcher already sees it.
        DatabaseHelper dbHelper = new DatabaseHelper((Activity)context);
        allAgents = dbHelper.getLookupItems(creditTypeKey);
        filteredAgents = allAgents;

        // The initial adapter gets a copy, so it does not share the list object with allAgents.
        ArrayList<LookupItem> tempItems = new ArrayList<LookupItem>();
        for(LookupItem item : allAgents){
            tempItems.add(item);
        }
        listView.setAdapter(new AgentListAdapter(context, tempItems));


    }

    private void bindClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without changing either field and re-enables nameField.
                nameField.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

}
