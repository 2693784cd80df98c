/*
 * Fills rows of the shared sector search layout with job types. Count, item and id come straight
 * from the list passed in, the id being the position. getView recycles each row through a holder
 * in its tag, then writes a "kode Jenis Kerja" line from the code, the name beneath it, the code
 * again in the kmk view, and clears the ki view.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.JenisPekerjaan;

import java.util.ArrayList;

public class JenisKerjaAdapter extends BaseAdapter {

	private ArrayList<JenisPekerjaan> items;

	private LayoutInflater inflater;

	public JenisKerjaAdapter(Context context, ArrayList<JenisPekerjaan> items) {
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
		JenisKerjaHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);
			holder = new JenisKerjaHolder();

			holder.desc1Text = (TextView) convertView.findViewById(R.id.desc1_text);
			holder.desc2Text = (TextView) convertView.findViewById(R.id.desc2_text);
			holder.kmkText = (TextView) convertView.findViewById(R.id.kmk_text);
			holder.kiText = (TextView) convertView.findViewById(R.id.ki_text);

			convertView.setTag(holder);

		} else {
			holder = (JenisKerjaHolder) convertView.getTag();
		}

		JenisPekerjaan item = items.get(position);

		// The leading empty string leaves the text unchanged; a code of 7 shows as "kode Jenis
		// Kerja : 7".
		holder.desc1Text.setText("" + "kode Jenis Kerja : " + item.getKode());
		holder.desc2Text.setText(item.getNama());
		// The kmk view repeats the same code that already appears in the first line.
		holder.kmkText.setText(item.getKode());
		// Setting an empty string on every call keeps the ki view blank whatever the layout or a
		// recycled row held before.
		holder.kiText.setText("");

		return convertView;
	}

	private static class JenisKerjaHolder {
		public TextView desc1Text;
		public TextView desc2Text;
		public TextView kmkText;
		public TextView kiText;

	}

}
