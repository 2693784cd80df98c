/*
 * Shows a dialog listing the AnswerOption items passed to the constructor, with no search. Tapping
 * a row writes the item's label and value into the two EditTexts and closes the dialog.
 */
package id.co.pelsavio.brispot.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.KerjaSektorAdapter;
import id.co.pelsavio.brispot.model.AnswerOption;

import java.util.ArrayList;

public class ItemSearchDialog2 {

    private Dialog dialog;
    private ListView listView;
    private ProgressBar progressBar;
    private Context context;
    private EditText nameField;
    private EditText codeField;
    private ArrayList<AnswerOption> items;
    private LinearLayout searchBar;

    public ItemSearchDialog2(Context ctx, EditText target, EditText code,ArrayList<AnswerOption> items) {
        this.context = ctx;
        this.nameField = target;
        this.codeField = code;
        this.items = items;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }
        dialog.setContentView(R.layout.activity_search_bars_light);
        dialog.setCancelable(true);
        dialog.show();

        listView    = (ListView) dialog.findViewById(R.id.list_view);
        progressBar = (ProgressBar) dialog.findViewById(R.id.linear_progress_bar);
        // Reuses the search layout; the search bar is hidden below because this list cannot be
        // filtered.
        searchBar    = (LinearLayout) dialog.findViewById(R.id.search_bar);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds a copy of items in the same order, so position indexes items
                // directly.
                AnswerOption item = items.get(position);
                nameField.setText(item.getLabel());
                codeField.setText(item.getValue());
                nameField.setEnabled(true);
                dialog.dismiss();
            }
        });


        searchBar.setVisibility(View.GONE);


        // A copy, so the adapter does not hold the caller's list object.
        ArrayList<AnswerOption> tempItems = new ArrayList<AnswerOption>();

        for(AnswerOption item : items){
            tempItems.add(item);
        }
        listView.setAdapter(new KerjaSektorAdapter(context, tempItems));


    }


}
