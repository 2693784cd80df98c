/*
 * Renders institution search results, each row showing the name with its id, the code, the
 * address, the NPL percentage and the scoring as label and value lines. Count, item and id lookups
 * read straight from the list given to the constructor, with the position serving as row id.
 * getView recycles rows through a holder kept in the view tag, then builds every line as a
 * SpannableStringBuilder with a tab stop so that the values after labels of different lengths
 * start at the same place.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TabStopSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.InstansiItem;

import java.util.ArrayList;

public class InstansiAdapter extends BaseAdapter {

	/**
	 * Assigned, not copied, in the constructor, so the rows reflect the caller's list as it stands
	 * when the list view next asks for them.
	 */
	private ArrayList<InstansiItem> items;

	private LayoutInflater inflater;

	public InstansiAdapter(Context context, ArrayList<InstansiItem> items) {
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
		// The row id is simply the position, so ids change whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InstansiHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_item_instansi_search, parent, false);
			holder = new InstansiHolder();

			holder.namaInstansiText = (TextView) convertView.findViewById(R.id.nama_instansi);
			holder.kodeInstansiText = (TextView) convertView.findViewById(R.id.kode_instansi);
			holder.alamatInstansiText = (TextView) convertView.findViewById(R.id.alamat_instansi);
			holder.nplText = (TextView) convertView.findViewById(R.id.npl_text);
			holder.scoreText = (TextView) convertView.findViewById(R.id.score_text);

			convertView.setTag(holder);

		} else {
			holder = (InstansiHolder) convertView.getTag();
		}

		InstansiItem item = items.get(position);

		// Every label ends with a tab, and TabStopSpan.Standard(70) across the whole string puts
		// the next tab stop 70 pixels in, so ": value" lines up on all five rows provided each
		// label is narrower than that; the instansi id follows the name in brackets, as in "Name
		// [12]".
		SpannableStringBuilder fullString = new SpannableStringBuilder("Nama Instansi \t: " + item.getNamaInstansi() + " [" + item.getInstansiId() + "]");
		fullString.setSpan(new TabStopSpan.Standard(70), 0, fullString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.namaInstansiText.setText(fullString, TextView.BufferType.SPANNABLE);

		fullString = new SpannableStringBuilder("Kode Instansi \t: " + item.getKodeInstansi());
		fullString.setSpan(new TabStopSpan.Standard(70), 0, fullString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.kodeInstansiText.setText(fullString, TextView.BufferType.SPANNABLE);

		fullString = new SpannableStringBuilder("Alamat Instansi \t: " + item.getAlamatInstansi());
		fullString.setSpan(new TabStopSpan.Standard(70), 0, fullString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.alamatInstansiText.setText(fullString, TextView.BufferType.SPANNABLE);

		// The NPL value is shown through its toString form followed by a percent sign, so a value
		// of 2.5 reads "NPL : 2.5 %" after the tab.
		fullString = new SpannableStringBuilder("NPL \t: " + item.getNpl().toString() + " %");
		fullString.setSpan(new TabStopSpan.Standard(70), 0, fullString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.nplText.setText(fullString, TextView.BufferType.SPANNABLE);

		fullString = new SpannableStringBuilder("Scoring \t: " + item.getScoring());
		fullString.setSpan(new TabStopSpan.Standard(70), 0, fullString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.scoreText.setText(fullString, TextView.BufferType.SPANNABLE);

		return convertView;
	}

	private static class InstansiHolder {
		public TextView namaInstansiText;
		public TextView kodeInstansiText;
		public TextView alamatInstansiText;
		public TextView nplText;
		public TextView scoreText;

	}

}
