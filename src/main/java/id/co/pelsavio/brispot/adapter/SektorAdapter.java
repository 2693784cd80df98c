/*
 * Shows Prakarsa entries in the shared sector search layout. Count, item and id come from the
 * supplied list, with the position as id. getView reuses rows through a holder kept in the view
 * tag, hides the first line, and writes the same description into both the second line and the ki
 * view, leaving the kmk view as the layout defines it.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.Prakarsa;

import java.util.ArrayList;

public class SektorAdapter extends BaseAdapter {

	private ArrayList<Prakarsa> items;

	private LayoutInflater inflater;

	public SektorAdapter(Context context, ArrayList<Prakarsa> values) {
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
		SektorHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);
			holder = new SektorHolder();

			holder.desc1Text = (TextView) convertView.findViewById(R.id.desc1_text);
			holder.desc2Text = (TextView) convertView.findViewById(R.id.desc2_text);
			holder.kmkText = (TextView) convertView.findViewById(R.id.kmk_text);
			holder.kiText = (TextView) convertView.findViewById(R.id.ki_text);

			convertView.setTag(holder);

		} else {
			holder = (SektorHolder) convertView.getTag();
		}

		Prakarsa item = items.get(position);

		// The first line is hidden on every bind, so each row shows only the description views.
		holder.desc1Text.setVisibility(View.GONE);
		holder.desc2Text.setText(item.getDeskripsi());
		// The ki view repeats the description already shown in the second line.
		holder.kiText.setText(item.getDeskripsi());

		return convertView;
	}

	private static class SektorHolder {
		public TextView desc1Text;
		public TextView desc2Text;
		public TextView kmkText;
		public TextView kiText;

	}

}
