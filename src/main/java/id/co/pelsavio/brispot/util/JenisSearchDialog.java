/*
 * Shows a dialog that lists the local database's lookup entries for one fixed key and narrows them
 * by a case-insensitive substring match on the name as the user types. Tapping an entry writes its
 * name and code into the caller's two fields and closes the dialog. The clear button only closes
 * it.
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

public class JenisSearchDialog {

	private Dialog dialog;
	private EditText jenisField;
	private EditText codeField;
	private EditText searchField;
	private ArrayList<LookupItem> allItems;
	private ArrayList<LookupItem> filteredItems;
	private ListView resultList;
	private TextView clearButton;
	private Context context;
	private ProgressBar progressBar;
	/**
	 * Fixed lookup key passed to getLookupItems; it selects which entries the dialog lists.
	 */
	private String jenisKey = "JenisPenggunaanLBU";
	
	public JenisSearchDialog(Context context, EditText jenisField, EditText codeField){
		this.context = context;
		this.jenisField=jenisField;
		this.codeField=codeField;
	}
	
	public void showSearchDialog(){
		if (dialog==null) {
			dialog = new Dialog(context, R.style.CustomDialogTheme);
		}
		dialog.setContentView(R.layout.activity_search_bars_light);
		dialog.setCancelable(true);
		dialog.show();
		searchField=(EditText)dialog.findViewById(R.id.search_field);
		clearButton=(TextView)dialog.findViewById(R.id.clear_btn);
		resultList=(ListView)dialog.findViewById(R.id.list_view);
		progressBar = (ProgressBar)dialog.findViewById(R.id.linear_progress_bar);
		
		searchField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@SuppressLint("DefaultLocale") @Override
			public void afterTextChanged(Editable s) {
				String value = s.toString().trim();
				// Rebuilt on every change so that tap positions match the adapter set below.
				filteredItems = new ArrayList<LookupItem>();
				for (LookupItem item : allItems) {
					if (item.getName().toLowerCase().contains(value.toLowerCase())) {
						filteredItems.add(item);
					}
				}
				// An empty query matches, and so shows, every item.
				resultList.setAdapter(new AgentListAdapter(context, filteredItems));
			}
		});
		
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes filteredItems, which aliases allItems until the user first
				// types.
				LookupItem item = filteredItems.get(position);
				jenisField.setText(item.getName());
				codeField.setText(item.getCode());
				jenisField.setEnabled(true);
				dialog.dismiss();
			}
		});
		
		bindClearButton();
		
		allItems = new DatabaseHelper(((Activity)context)).getLookupItems(jenisKey);
		filteredItems = allItems;
		// The adapter gets a copy in the same order, so positions still match filteredItems.
		ArrayList<LookupItem> items = new ArrayList<LookupItem>();
		for (LookupItem lookupItem : allItems) {
			items.add(lookupItem);
		}
		resultList.setAdapter(new AgentListAdapter(context, items));
	}
	
	/**
	 * Re-enables jenisField without changing either field's text.
	 */
	private void bindClearButton(){
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				jenisField.setEnabled(true);
				dialog.dismiss();
			}
		});
	}
	
}
