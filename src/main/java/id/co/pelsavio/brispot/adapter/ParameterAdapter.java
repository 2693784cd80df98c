/*
 * Shows lookup items in the shared sector search layout, where only the name is visible. The
 * constructor stores two string lists alongside the LookupItem list, but the count, item and id
 * are all derived from that item list alone, with the position serving as id. getView recycles
 * rows through a holder held in the view tag and hides the code line before filling both text
 * views.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.LookupItem;

import java.util.ArrayList;

public class ParameterAdapter extends BaseAdapter {

	private ArrayList<String> labels;
	private ArrayList<String> values;
	private ArrayList<LookupItem> items;

	private LayoutInflater inflater;

	public ParameterAdapter(Context context, ArrayList<String> labels, ArrayList<String> values, ArrayList<LookupItem> items) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.labels = labels;
		this.values = values;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The row count depends only on items, so the labels and values lists do not affect how
		// many rows appear.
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
		ParameterHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);
			holder = new ParameterHolder();

			holder.desc1Text = (TextView) convertView.findViewById(R.id.desc1_text);
			holder.desc2Text = (TextView) convertView.findViewById(R.id.desc2_text);
			holder.kmkText = (TextView) convertView.findViewById(R.id.kmk_text);
			holder.kiText = (TextView) convertView.findViewById(R.id.ki_text);

			convertView.setTag(holder);

		} else {
			holder = (ParameterHolder) convertView.getTag();
		}

		// The code view is hidden but still receives the code text, so making it visible again
		// would show the right value.
		holder.desc1Text.setVisibility(View.GONE);
		holder.desc1Text.setText(items.get(position).getKode());
		// The name is the only text left visible in the row.
		holder.desc2Text.setText(items.get(position).getNama());
		return convertView;
	}

	private static class ParameterHolder {
		public TextView desc1Text;
		public TextView desc2Text;
		public TextView kmkText;
		public TextView kiText;

	}

}
