/*
 * Shows AnswerOption entries in the shared sector search layout as a code line above a description
 * line. Count, item and id come directly from the supplied list, the id being the position.
 * getView reuses rows through a holder stored in the view tag. Only the two description views are
 * bound, so the kmk and ki views keep whatever the layout defines.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.AnswerOption;

import java.util.ArrayList;

public class KerjaSektorAdapter extends BaseAdapter {

	private ArrayList<AnswerOption> items;

	private LayoutInflater inflater;

	public KerjaSektorAdapter(Context context, ArrayList<AnswerOption> items) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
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
		KerjaSektorHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);
			holder = new KerjaSektorHolder();

			holder.desc1Text = (TextView) convertView.findViewById(R.id.desc1_text);
			holder.desc2Text = (TextView) convertView.findViewById(R.id.desc2_text);

			convertView.setTag(holder);

		} else {
			holder = (KerjaSektorHolder) convertView.getTag();
		}

		AnswerOption item = items.get(position);

		// Both getters are passed through toString, so each view shows the string form of the
		// object returned.
		holder.desc1Text.setText(item.getKode().toString());
		holder.desc2Text.setText(item.getDeskripsi().toString());

		return convertView;
	}

	private static class KerjaSektorHolder {
		public TextView desc1Text;
		public TextView desc2Text;

	}

}
