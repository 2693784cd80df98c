/*
 * Shows a searchable list of region records read from the local database. Clicking one writes its
 * postal code, plus whichever of the province, city, district, village and region-code fields the
 * caller passed as non-null. show() loads the records through DatabaseHelper, which requires the
 * context to be an Activity. The search watcher rebuilds filteredItems, and the click handler
 * indexes that list by position.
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
import id.co.pelsavio.brispot.adapter.KodeposAdapter;
import id.co.pelsavio.brispot.model.RegionData;

import java.util.ArrayList;

public class ItemSearchDialog {
	private Context context;
	private EditText postalCodeField;
	private EditText provinceField, cityField, districtField, villageField, regionCodeField;
	private Dialog dialog;
	private EditText searchField;
	private TextView clearButton;
	private ListView listView;
	private ProgressBar progressBar;
	private ArrayList<RegionData> items;
	private ArrayList<RegionData> filteredItems;
	
	public ItemSearchDialog(Context ctx, EditText postalCodeField, EditText provinceField, EditText cityField, EditText districtField, EditText villageField, EditText regionCodeField) {
		this.context = ctx;
		this.postalCodeField = postalCodeField;
		this.provinceField = provinceField;
		this.cityField = cityField;
		this.districtField = districtField;
		this.villageField = villageField;
		this.regionCodeField = regionCodeField;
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
				// Leading and trailing spaces are ignored, so "  bandung " searches for "bandung".
				String key = s.toString().trim();
				filteredItems = new ArrayList<>();
				for (RegionData regionData:items) {
					// each item is added once, even if several of its fields match
					if(regionData.getProvince().toLowerCase().contains(key.toLowerCase())) {
						filteredItems.add(regionData);
					}
					else if(regionData.getCity().toLowerCase().contains(key.toLowerCase())) {
						filteredItems.add(regionData);
					}
					else if(regionData.getDistrict().toLowerCase().contains(key.toLowerCase())) {
						filteredItems.add(regionData);
					}
					else if(regionData.getVillage().toLowerCase().contains(key.toLowerCase())) {
						filteredItems.add(regionData);
					}
					else if(regionData.getPostalCode().toLowerCase().contains(key.toLowerCase())) {
						filteredItems.add(regionData);
					}
				}
				// An empty search matches, and so shows, every item.
				listView.setAdapter(new KodeposAdapter(context, filteredItems));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Before any search, filteredItems is items, which holds the same records in the
				// same order as the copy shown, so positions line up.
				RegionData regionItem = filteredItems.get(position);
				postalCodeField.setText(regionItem.getPostalCode());
				// Each optional field is skipped when null; only postalCodeField is required.
				if(provinceField!=null) {
					provinceField.setText(regionItem.getProvince());
				}
				if(cityField!=null) {
					cityField.setText(regionItem.getCity());
				}
				if(districtField!=null) {
					districtField.setText(regionItem.getDistrict());
				}
				if(villageField!=null) {
					villageField.setText(regionItem.getVillage());
				}
				if(regionCodeField!=null) {
					regionCodeField.setText(regionItem.getRegionCode());
				}
				dialog.dismiss();
			}
		});
		setupClearButton();
		// The cast throws ClassCastException unless the dialog was built with an Activity context.
		DatabaseHelper mHelper = new DatabaseHelper((Activity) context);
		items = mHelper.getRegionDataList();
		filteredItems = items;
        // The adapter receives a copy, but in the same order as items, so a click position still
        // maps onto filteredItems.
        ArrayList<RegionData> dataList = new ArrayList<>();
        for(RegionData data:items) {
           dataList.add(data);
        }
		listView.setAdapter(new KodeposAdapter(context, dataList));
	}
	private void setupClearButton() {
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing leaves the fields' text as it was and re-enables the postal code field.
				postalCodeField.setEnabled(true);
				dialog.dismiss();
			}
		});
	}
}
