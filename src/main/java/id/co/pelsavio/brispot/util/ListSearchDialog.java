/*
 * Shows a searchable list of bank names read from the local database, and writes the chosen name
 * and code into two caller-supplied fields. show() loads the list through DatabaseHelper, which
 * requires an Activity context. The search watcher keeps names containing the typed text, compared
 * case-insensitively, in filteredItems, which the click handler indexes by position.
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
import id.co.pelsavio.brispot.adapter.BankSectorAdapter;
import id.co.pelsavio.brispot.model.NamaBank;

import java.util.ArrayList;

public class ListSearchDialog {
	private Context context;
	private EditText nameField;
	private EditText codeField;
	private Dialog dialog;
	private EditText searchField;
	private TextView clearButton;
	private ListView listView;
	private ProgressBar progressBar;
	private ArrayList<NamaBank> items;
	private ArrayList<NamaBank> filteredItems;
	
	public ListSearchDialog(Context ctx, EditText nameField, EditText codeField) {
		this.context = ctx;
		this.nameField = nameField;
		this.codeField = codeField;
	}
    
	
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
			public void afterTextChanged(Editable s) {
				// An empty or all-space key matches every name, so clearing the search restores
				// the full list.
				String key = s.toString().trim();
				filteredItems = new ArrayList<>();
				for (NamaBank namabank:items) {
					if(namabank.getName().toLowerCase().contains(key.toLowerCase())) {
						filteredItems.add(namabank);
					}
				}
				listView.setAdapter(new BankSectorAdapter(context, filteredItems));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position indexes filteredItems, which always holds the list the adapter is
				// showing.
				NamaBank namabank = filteredItems.get(position);
				nameField.setText(namabank.getName());
				codeField.setText(namabank.getCode());
				// Re-enables the name field after filling it, just as closing through the clear
				// button does.
				nameField.setEnabled(true);
				dialog.dismiss();
			}
		});
		setupClearButton();
		DatabaseHelper mHelper = new DatabaseHelper((Activity) context);
		items = mHelper.getNamaBankList();
		// filteredItems starts as items, the same order as the copy given to the adapter, so
		// clicks made before any search resolve correctly.
		filteredItems = items;
        ArrayList<NamaBank> dataList = new ArrayList<>();
        for(NamaBank data:items) {
           dataList.add(data);
        }
		listView.setAdapter(new BankSectorAdapter(context, dataList));
	}
	private void setupClearButton() {
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing keeps the existing name and code text.
				nameField.setEnabled(true);
				dialog.dismiss();
			}
		});
	}
}
