/*
 * Shows a searchable list of business types from the local database and filters it by name as the
 * user types. Choosing an item writes its name and code into the two given fields, closes the
 * dialog and passes the item's id to the selection listener. selectedItems is the list that click
 * positions are looked up in. setSelectionListener must be called before any click, since the
 * listener is called without a null check.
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
import id.co.pelsavio.brispot.adapter.ProductAdapter;
import id.co.pelsavio.brispot.model.BusinessTypeInfo;

import java.util.ArrayList;

public class ProductSearchDialog {

    private Context context = null;

    private Dialog dialog;

    private EditText searchField;
    private TextView clearButton;
    private EditText textField;
    private EditText codeField;
    private ListView listView;
    private ProgressBar progressBar;

    private ArrayList<BusinessTypeInfo> allItems;
    private ArrayList<BusinessTypeInfo> filteredItems;

    /**
     * Click positions are looked up in this list, so it must hold the items the adapter currently
     * shows.
     */
    private ArrayList<BusinessTypeInfo> selectedItems = new ArrayList<BusinessTypeInfo>();

    /**
     * Called once per pick with the chosen item's id.
     */
    private ResultCallback selectionListener;


    public ProductSearchDialog(Context context,EditText textField,EditText codeField){
        this.context =context;
        this.textField = textField;
        this.codeField=codeField;
    }

    public void setSelectionListener(ResultCallback listener) {
        selectionListener = listener;
    }

    public void show() {

        // The dialog is created once. Its content, listeners and data are set again on each
        // show().
        if(dialog==null){dialog = new Dialog(this.context, R.style.CustomDialogTheme);}
                dialog.setContentView(R.layout.activity_search_bars_light);
                dialog.setCancelable(true);
                dialog.show();

        searchField = (EditText)dialog.findViewById(R.id.search_field);
        clearButton = (TextView) dialog.findViewById(R.id.clear_btn);
        listView = (ListView)dialog.findViewById(R.id.list_view);
        progressBar =(ProgressBar)dialog.findViewById(R.id.linear_progress_bar);


        searchField.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                String searchText =s.toString().trim();
                filteredItems = new ArrayList<BusinessTypeInfo>();
                for(BusinessTypeInfo e:allItems){
                    if(e.getName().toLowerCase().contains(searchText.toLowerCase())){
                        selectedItems.add(e);
                        filteredItems.add(e);
                    }
                }
                // From here on, selectedItems and filteredItems are the same list, in the
                // adapter's order.
                selectedItems=filteredItems;

                // An empty query matches, and so shows, every item.
                ProductAdapter adapter = new ProductAdapter(context, filteredItems);
                listView.setAdapter(adapter);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the current adapter, which was built from the list now held
                // in selectedItems.
                BusinessTypeInfo selectedProduct = selectedItems.get(position);
                textField.setText(selectedProduct.getName());
                codeField.setText(selectedProduct.getCode());

                textField.setEnabled(true);
                dialog.dismiss();
                // This runs after the fields are set and the dialog is dismissed, so the listener
                // sees the updated fields.
                selectionListener.onResult(selectedProduct.getId());
            }
        });
        setupClearButton();

        // The context is cast to Activity here, so a plain Context fails.
        DatabaseHelper db = new DatabaseHelper((Activity)context);

        allItems=db.getBusinessTypes();
        // A second query fills selectedItems, which clicks use until the first search replaces it.
        selectedItems=db.getBusinessTypes();

        ProductAdapter adapter = new ProductAdapter(context, allItems);
        listView.setAdapter(adapter);
    }



    /**
     * Nothing is written to the fields. Only textField is re-enabled before the dialog closes, and
     * the listener is not called.
     */
    private void setupClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textField.setEnabled(true);
                dialog.dismiss();
            }
        });
    }
}
