/*
 * Shows a searchable list dialog of answer options read from the database by three keys, and
 * copies the picked option into two fields. Each show() sets the layout again, finds its views and
 * wires them. The search box filters the loaded entries by name into filteredEntries, and the list
 * click reads the same filteredEntries by position. The clear button closes the dialog and only
 * re-enables the target. The entries load after the listeners are attached, which works because
 * neither listener runs until the user acts.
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
import id.co.pelsavio.brispot.adapter.KerjaSektorAdapter;
import id.co.pelsavio.brispot.model.AnswerOption;

import java.util.ArrayList;

/**
 * search field filter
 */

public class FilteredSearchDialog {
    private Dialog dialog;
    private ListView listView;
    private EditText targetField;
    private EditText secondaryField;
    private TextView clearButton;
    private EditText searchField;
    private ProgressBar progressBar;
    private ArrayList<AnswerOption> allEntries, filteredEntries;
    private Context context;
    private String firstKey;
    private String secondKey;
    private String thirdKey;

    /**
     * The context must be an Activity, since show() casts it for DatabaseHelper; first, second and
     * third are passed to getAnswerOptions in that order.
     */
    public FilteredSearchDialog(Context context, EditText target, EditText secondary, String first, String second, String third) {
        this.context    = context;
        this.targetField= target;
        this.secondaryField = secondary;
        this.firstKey   = first;
        this.thirdKey   = third;
        this.secondKey  = second;
    }

    public void show() {
        if(dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }
        // Setting the layout on each call inflates new views, so the listeners below go on fresh
        // views rather than stacking on old ones.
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

            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                filteredEntries = new ArrayList<>();
                for(AnswerOption item : allEntries) {
                    // The match ignores case and checks substrings, so the query "tan" keeps a
                    // name like "Pertanian".
                    if(item.getName().toLowerCase().contains(query.toLowerCase()))
                        filteredEntries.add(item);
                }

                // An empty query matches, and so shows, every entry.
                listView.setAdapter(new KerjaSektorAdapter(context, filteredEntries));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes filteredEntries, which matches the list on screen: the full
                // list before any typing, the last filter result after.
                AnswerOption sektor = filteredEntries.get(position);
                targetField.setText(sektor.getName());
                // The name goes to the visible field and the code to the secondary one; the target
                // is then re-enabled, as the clear button also does.
                secondaryField.setText(sektor.getCode());
                targetField.setEnabled(true);
                dialog.dismiss();
            }
        });

        setupClearButton();

        DatabaseHelper db = new DatabaseHelper((Activity)this.context);
        allEntries    = db.getAnswerOptions(this.firstKey, this.secondKey, this.thirdKey);
        // Clicks read allEntries through this alias until the first keystroke replaces
        // filteredEntries with a new list, while the adapter below gets its own copy.
        filteredEntries = allEntries;

        ArrayList<AnswerOption> clonedArrayList = new ArrayList<>();
        for (AnswerOption entrie : allEntries) {
            clonedArrayList.add(entrie);
        }

        listView.setAdapter(new KerjaSektorAdapter(context, clonedArrayList));
    }

    private void setupClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetField.setEnabled(true);
                dialog.dismiss();
            }
        });
    }
}
