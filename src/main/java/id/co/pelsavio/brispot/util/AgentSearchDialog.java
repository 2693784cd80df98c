/*
 * Shows a dialog that lists lookup items and lets the user narrow them by typing. Tapping a row
 * copies the item's name into targetField, closes the dialog and passes the item's code to the
 * ResultCallback. The search watcher and the row click share selectedAgents, so a tapped position
 * always refers to the list on screen. The clear button only closes the dialog.
 */
package id.co.pelsavio.brispot.util;

import android.annotation.SuppressLint;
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
import id.co.pelsavio.brispot.ResultCallback;
import id.co.pelsavio.brispot.adapter.ParameterAdapter;
import id.co.pelsavio.brispot.model.LookupItem;

import java.util.ArrayList;

public class AgentSearchDialog {
    /**
     * Rebuilt from scratch on every edit of the search text. It holds the agents whose name
     * contains the query.
     */
    ArrayList<LookupItem> filteredAgents;
    private ResultCallback listener;
    private Dialog dialog;
    private ListView listView;
    private ProgressBar progressBar;
    private EditText searchField;
    private TextView clearButton;
    private Context context;
    private EditText targetField;
    private ArrayList<String> labels;
    private ArrayList<String> values;
    private ArrayList<LookupItem> agents;
    /**
     * The list currently on screen. It starts as agents and is replaced by each filter result, so
     * a tapped position indexes the item the user sees.
     */
    private ArrayList<LookupItem> selectedAgents;

    public AgentSearchDialog(Context ctx, EditText targetField, ArrayList<String> labels,ArrayList<String> values, ArrayList<LookupItem> agents) {
        this.context = ctx;
        this.targetField = targetField;
        this.labels = labels;
        this.values = values;
        this.agents = agents;

    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void show() {
        // The Dialog is created once and reused. Each show() call resets its content view and
        // binds every listener again.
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

        // Reset to the full list on each show, to match the unfiltered adapter set at the end of
        // this method.
        selectedAgents = agents;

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
                        for(LookupItem item:agents) {
                            // Case-insensitive substring match on the trimmed query, using the
                            // default locale. For example, the query " an " becomes "an" and keeps
                            // both "Banner" and "ANT".
                            if (item.getName().toLowerCase().contains(searchKey.toLowerCase())) {
                                filteredAgents.add(item);
                            }
                        }
                        selectedAgents = filteredAgents;
                        // An empty query matches, and so shows, every agent.
                        listView.setAdapter(new ParameterAdapter(context, labels, values, filteredAgents));
                    }
                });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built on selectedAgents, so it is a valid index
                // into that list.
                targetField.setText(selectedAgents.get(position).getName());
                targetField.setEnabled(true);
                dialog.dismiss();

                // The listener is required here, so setListener must be called before the user
                // taps a row.
                listener.onResult(selectedAgents.get(position).getCode());
            }
        });


        bindClearButton();


        listView.setAdapter(new ParameterAdapter(context, labels, values, agents));


    }

    private void bindClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through this button writes nothing to targetField but still re-enables
                // it.
                targetField.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

}
