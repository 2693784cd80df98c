/*
 * Shows a dialog that lists period options from the local database and narrows them by a
 * case-insensitive substring match on the period as the user types. Tapping an option writes that
 * same period into both caller fields, re-enables the first one, and closes the dialog. The clear
 * button only re-enables the first field and closes the dialog.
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
import id.co.pelsavio.brispot.adapter.LoanTermAdapter;
import id.co.pelsavio.brispot.model.LoanItem;

import java.util.ArrayList;

public class PeriodSearchDialog {
	private Dialog dialog;
	private EditText principalField;
	private EditText provisionField;
	private EditText searchField;
	private ArrayList<LoanItem> allItems;
	private ArrayList<LoanItem> filteredItems;
	private ListView resultList;
	private TextView clearButton;
	private Context context;
	private ProgressBar progressBar;
	
	public PeriodSearchDialog(Context context, EditText principalField, EditText provisionField){
		this.context = context;
		this.principalField=principalField;
		this.provisionField=provisionField;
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
				filteredItems = new ArrayList<LoanItem>();
				for (LoanItem item : allItems) {
					// For example, the query "1" matches both "1" and "12".
					if (item.getPeriod().toLowerCase().contains(value.toLowerCase())) {
						filteredItems.add(item);
					}
				}
				// An empty query matches, and so shows, every item.
				resultList.setAdapter(new LoanTermAdapter(context, filteredItems, "waktu"));
			}
		});
		
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes filteredItems, which aliases allItems until the user first
				// types.
				LoanItem item = filteredItems.get(position);
				principalField.setText(item.getPeriod());
				// Both fields receive the period value; provisionField is not re-enabled here.
				provisionField.setText(item.getPeriod());
				principalField.setEnabled(true);
				dialog.dismiss();
			}
		});
		
		bindClearButton();
		
		allItems = new DatabaseHelper((Activity)context).getPeriodOptions();
		filteredItems = allItems;
		// The adapter gets a copy in the same order, so positions still match filteredItems.
		ArrayList<LoanItem> items = new ArrayList<LoanItem>();
		for (LoanItem lookupItem : allItems) {
			items.add(lookupItem);
		}
		resultList.setAdapter(new LoanTermAdapter(context, items, "waktu"));
	}
	
	private void bindClearButton(){
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				principalField.setEnabled(true);
				dialog.dismiss();
			}
		});
	}
	
}
