/*
 * Fills rows of the shared sector search layout with BankLain items. Count, item and id are taken
 * directly from the supplied list, with the position as id. getView reuses rows through a holder
 * kept in the view tag, shows a "kode Kerja" line and the name, copies the code into the kmk view
 * and empties the ki view.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.BankLain;

import java.util.ArrayList;

public class KerjaAdapter extends BaseAdapter {

	private ArrayList<BankLain> items;

	private LayoutInflater inflater;

	public KerjaAdapter(Context context, ArrayList<BankLain> items) {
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
		KerjaHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);
			holder = new KerjaHolder();

			holder.desc1Text = (TextView) convertView.findViewById(R.id.desc1_text);
			holder.desc2Text = (TextView) convertView.findViewById(R.id.desc2_text);
			holder.kmkText = (TextView) convertView.findViewById(R.id.kmk_text);
			holder.kiText = (TextView) convertView.findViewById(R.id.ki_text);

			convertView.setTag(holder);

		} else {
			holder = (KerjaHolder) convertView.getTag();
		}

		BankLain item = items.get(position);

		// The empty string prefix has no effect, so a code of 12 reads "kode Kerja : 12".
		holder.desc1Text.setText("" + "kode Kerja : " + item.getKode());
		holder.desc2Text.setText(item.getNama());
		// The kmk view repeats the code already shown in the first line.
		holder.kmkText.setText(item.getKode());
		// The ki view is blanked on every bind so no leftover text from the layout or an earlier
		// row remains.
		holder.kiText.setText("");

		return convertView;
	}

	private static class KerjaHolder {
		public TextView desc1Text;
		public TextView desc2Text;
		public TextView kmkText;
		public TextView kiText;

	}

}
