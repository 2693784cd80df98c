/*
 * Shows PromoItem entries in the shared sector search layout, with the name in the first line and
 * the description in the second. Count, item and id come directly from the supplied list, the id
 * being the position. getView inflates a row only when no recycled view is offered and caches the
 * two TextViews in a holder stored in the view tag.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.PromoItem;

import java.util.ArrayList;

public class NamedItemAdapter extends BaseAdapter {

	private ArrayList<PromoItem> items;

	private LayoutInflater inflater;

	public NamedItemAdapter(Context context, ArrayList<PromoItem> values) {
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
		NamedItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);
			holder = new NamedItemHolder();

			holder.desc1Text = (TextView) convertView.findViewById(R.id.desc1_text);
			holder.desc2Text = (TextView) convertView.findViewById(R.id.desc2_text);

			convertView.setTag(holder);

		} else {
			holder = (NamedItemHolder) convertView.getTag();
		}

		// Only the two description views are bound; the other views of the layout keep their
		// layout defaults.
		PromoItem item = items.get(position);

		holder.desc1Text.setText(item.getNama());
		holder.desc2Text.setText(item.getDeskripsi());

		return convertView;
	}

	private static class NamedItemHolder {
		public TextView desc1Text;
		public TextView desc2Text;

	}

}
