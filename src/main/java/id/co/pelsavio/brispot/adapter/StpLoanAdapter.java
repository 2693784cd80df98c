/*
 * Lists pairings of an STP with a loan type in the shared sector search layout, one pairing per
 * row. Count, item and id read straight from the supplied list, the id being the position. getView
 * recycles rows through a holder in the view tag and fills two labelled lines, each built from a
 * code followed by its name or description.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.MappingLoanTypeItem;

import java.util.ArrayList;

public class StpLoanAdapter extends BaseAdapter {

	private ArrayList<MappingLoanTypeItem> items;
	private LayoutInflater inflater;

	public StpLoanAdapter(Context context, ArrayList<MappingLoanTypeItem> values) {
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
		StpLoanHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);
			holder = new StpLoanHolder();

			holder.stpText = (TextView) convertView.findViewById(R.id.desc1_text);
			holder.loanTypeText = (TextView) convertView.findViewById(R.id.desc2_text);

			convertView.setTag(holder);

		} else {
			holder = (StpLoanHolder) convertView.getTag();
		}

		MappingLoanTypeItem item = items.get(position);

		// Code and name are joined with a space after the label, so code "01" with name "A" reads
		// "STP : 01 A".
		holder.stpText.setText("STP : " + item.getStpCode() + " " + item.getStpName());
		// Built the same way from the loan type code and its description.
		holder.loanTypeText.setText("LoanType : " + item.getLoanTypeCode() + " " + item.getLoanTypeDesc());

		return convertView;
	}

	private static class StpLoanHolder {
		public TextView stpText;
		public TextView loanTypeText;

	}

}
