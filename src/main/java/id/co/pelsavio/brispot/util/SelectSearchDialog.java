/*
 * Shows a list of Prakarsa records read from the local database, and hands the clicked record to a
 * ResultCallback instead of writing it into fields. show() loads the list through DatabaseHelper,
 * which requires an Activity context, and the click handler takes the record from filteredItems by
 * position. setCallback must be called before an item is clicked, because onItemClick calls the
 * callback without a null check.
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
import id.co.pelsavio.brispot.ResultCallback;
import id.co.pelsavio.brispot.adapter.SektorAdapter;
import id.co.pelsavio.brispot.model.Prakarsa;

import java.util.ArrayList;

public class SelectSearchDialog {
    private ResultCallback callback;
    private Context context;
    private EditText nameField;
    private EditText codeField;
    private Dialog dialog;
    private EditText searchField;
    private TextView clearButton;
    private ListView listView;
    private ProgressBar progressBar;
    private ArrayList<Prakarsa> items;
    private ArrayList<Prakarsa> filteredItems;

    public SelectSearchDialog(Context ctx, EditText nameField, EditText codeField) {
        this.context = ctx;
        this.nameField = nameField;
        this.codeField = codeField;
    }
    /**
     * Set this before calling show(); if it is not set, a click throws NullPointerException after
     * the dialog closes.
     */
    public void setCallback(ResultCallback callback) { this.callback = callback; }
    public void show() {
        if(dialog==null)
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.activity_search_bars_light);
        dialog.setCancelable(true);
        dialog.show();

        searchField=(EditText)dialog.findViewById(R.id.search_field);
        clearButton=(TextView)dialog.findViewById(R.id.clear_btn);
        listView=(ListView)dialog.findViewById(R.id.list_view);
        progressBar=(ProgressBar)dialog.findViewById(R.id.linear_progress_bar);
        searchField.addTextChangedListener(new TextWatcher() {
            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // filteredItems holds the same records in the same order as the adapter's copy, so
                // position selects the clicked record.
                Prakarsa prakarsa = filteredItems.get(position);
                // The dialog closes before the callback runs, so the callback works with the
                // dialog already gone.
                dialog.dismiss();
                callback.onResult(prakarsa);
            }
        });
        setupClearButton();
        DatabaseHelper mHelper = new DatabaseHelper((Activity) context);
        items = mHelper.getPrakarsaList();
        // filteredItems shares the list object with items, while the adapter receives a separate
        // copy built in the loop below.
        filteredItems = items;
        ArrayList<Prakarsa> dataList = new ArrayList<>();
        for(Prakarsa data:items) {
            dataList.add(data);
        }
        listView.setAdapter(new SektorAdapter(context, dataList));
    }
    private void setupClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing this way passes nothing to the callback and only re-enables the name
                // field.
                nameField.setEnabled(true);
                dialog.dismiss();
            }
        });
    }
}
