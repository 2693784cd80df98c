/*
 * Lists postal-code search results, one row per RegionData entry showing the postal code together
 * with the village, district, regency and province. Count, item and id lookups read straight from
 * the supplied list, with the position as id. getView inflates a row only when no recycled view is
 * offered and keeps its five TextViews in a holder stored in the view tag.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.RegionData;

import java.util.ArrayList;

public class KodeposAdapter extends BaseAdapter {

	private ArrayList<RegionData> items;

	private LayoutInflater inflater;

	public KodeposAdapter(Context context, ArrayList<RegionData> values) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = values;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KodeposHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_item_kodepos_search, parent, false);
			holder = new KodeposHolder();

			holder.posText = (TextView) convertView.findViewById(R.id.pos_txt);
			holder.provinsiText = (TextView) convertView.findViewById(R.id.provinsi_txt);
			holder.kabupatenText = (TextView) convertView.findViewById(R.id.kabupaten_txt);
			holder.kecamatanText = (TextView) convertView.findViewById(R.id.Kecamatan_txt);
			holder.kelurahanText = (TextView) convertView.findViewById(R.id.kelurahan_txt);

			convertView.setTag(holder);

		} else {
			holder = (KodeposHolder) convertView.getTag();
		}

		// Each of the five fields goes to its own view, so the order of the setText calls below
		// does not matter.
		RegionData item = items.get(position);

		holder.posText.setText(item.getKodePos());
		holder.kelurahanText.setText(item.getKelurahan());
		holder.kecamatanText.setText(item.getKecamatan());
		holder.kabupatenText.setText(item.getKabupaten());
		holder.provinsiText.setText(item.getProvinsi());

		return convertView;
	}

	private static class KodeposHolder {
		public TextView posText;
		public TextView kelurahanText;
		public TextView kecamatanText;
		public TextView kabupatenText;
		public TextView provinsiText;

	}

}
