/*
 * Shows loan term options in the shared sector search layout, with loanTermType, fixed at
 * construction, deciding how each row is filled. Count, item and id come from the supplied list,
 * the id being the position. getView recycles rows through a holder in the view tag, writes the
 * kmk and ki values, and then applies the branch for the type, so every row of one adapter goes
 * through the same branch.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.LoanItem;

import java.util.ArrayList;

public class LoanTermAdapter extends BaseAdapter {

	private ArrayList<LoanItem> items;
	private LayoutInflater inflater;
	/**
	 * Selects the switch branch in getView; it must not be null, because a switch on a null String
	 * throws NullPointerException.
	 */
	private String loanTermType;

	public LoanTermAdapter(Context context, ArrayList<LoanItem> values, String loanTermType) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = values;
		this.loanTermType = loanTermType;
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
		LoanTermHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);
			holder = new LoanTermHolder();

			holder.desc1Text = (TextView) convertView.findViewById(R.id.desc1_text);
			holder.desc2Text = (TextView) convertView.findViewById(R.id.desc2_text);
			holder.kmkText = (TextView) convertView.findViewById(R.id.kmk_text);
			holder.kiText = (TextView) convertView.findViewById(R.id.ki_text);

			convertView.setTag(holder);

		} else {
			holder = (LoanTermHolder) convertView.getTag();
		}

		final LoanItem loan = items.get(position);

		// kmk and ki are written before the switch so that the grace branch can overwrite the kmk
		// text with the loan type.
		holder.kmkText.setText(loan.getKmk());
		holder.kiText.setText(loan.getKi());

		switch (loanTermType) {
		case "waktu":
			holder.desc1Text.setText(loan.getJangkaWaktu() + " Bulan");
			holder.desc2Text.setVisibility(View.GONE);
			break;

		case "angsuran":
			holder.desc1Text.setText(loan.getPeriodeAngsuran() + " Bulan");
			holder.desc2Text.setText(loan.getJenisAngsuran());
			break;

		case "grace":
			// The conditional binds tighter than the concatenation, so an empty grace period shows
			// just "0" while "3" shows "3 Bulan".
			holder.desc1Text.setText(loan.getGracePeriod().equalsIgnoreCase("") ? "0" : loan.getGracePeriod() + " Bulan");
			holder.desc2Text.setText(loan.getGracePeriodDesc());
			holder.kmkText.setText("Loan Type : " + loan.getLoanType());
			holder.kmkText.setVisibility(View.VISIBLE);
			break;

		default:
			// Unlike the "waktu" branch, the raw term is shown here without the " Bulan" suffix.
			holder.desc1Text.setText(loan.getJangkaWaktu());
			holder.desc2Text.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class LoanTermHolder {
		public TextView desc1Text;
		public TextView desc2Text;
		public TextView kmkText;
		public TextView kiText;

	}

}
