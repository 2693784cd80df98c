/*
 * Binds a list of Agunan records to list rows, showing each record's description, owner name and
 * remarks in three text views. It extends ArrayAdapter over the same list it keeps in items, so
 * count and item lookup come from the base class while getView reuses recycled rows through a
 * holder stored in the view tag.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.Agunan;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class AgunanAdapter extends ArrayAdapter<Agunan> {

	private Context context;
	private ProgressBar progressBar;
	private ArrayList<Agunan> items;
	private LayoutInflater inflater;

	/**
	 * Overwritten on every getView call, so it holds the item of the row drawn last rather than a
	 * user's choice.
	 */
	private Agunan selectedItem;
	private SessionManager sessionManager;

	public AgunanAdapter(Context context, ProgressBar progressBar, ArrayList<Agunan> values) {
		super(context, 0, values);
		this.context = context;
		this.items = values;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sessionManager = new SessionManager(context);
		this.progressBar = progressBar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AgunanHolder holder;
		// Inflating only when no recycled view is offered, and caching the three TextViews in the
		// tag, avoids a findViewById pass for every row as the list scrolls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_agunan_adapter, parent, false);
			holder = new AgunanHolder();

			holder.deskripsiText = (TextView) convertView.findViewById(R.id.deskripsi_agunan_txt);
			holder.atasNamaText = (TextView) convertView.findViewById(R.id.atas_nama_agunan_txt);
			holder.alamatText = (TextView) convertView.findViewById(R.id.alamat_agunan_txt);

			convertView.setTag(holder);

		} else {
			holder = (AgunanHolder) convertView.getTag();

		}

		selectedItem = items.get(position);
		holder.deskripsiText.setText(selectedItem.getDeskripsi());
		holder.atasNamaText.setText("Atas Nama : " + selectedItem.getAtasNama());
		// The third view is filled from the keterangan field under the label "Deskripsi : ".
		holder.alamatText.setText("Deskripsi : " + selectedItem.getKeterangan());

		return convertView;
	}

	private static class AgunanHolder {
		public TextView deskripsiText;
		public TextView atasNamaText;
		public TextView alamatText;

	}

}
