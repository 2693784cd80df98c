/*
 * Shows ExistingLoan entries in rows of list_item_cpp_adapter. getView reuses a tagged ViewHolder
 * per row and reads the loan at each position from the list passed to the constructor. It writes
 * the loan's name, account number, outstanding balance and suplesi value into four of the row's
 * TextViews and hides two others.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.ExistingLoan;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class CppListAdapter extends ArrayAdapter<ExistingLoan> {
    private ArrayList<ExistingLoan> items;
    private LayoutInflater inflater;
    private Context context;
    private SessionManager helper;

    private ExistingLoan currentItem;

    /**
     * Holds all seven TextViews of the layout so a recycled row needs no further lookups. The
     * field names follow the layout ids, not the loan data now written into them.
     */
    private static class ViewHolder {
        public TextView name;
        public TextView nik;
        public TextView address;
        public TextView village;
        public TextView subdistrict;
        public TextView district;
        public TextView province;
    }

    public CppListAdapter(Context context, ArrayList<ExistingLoan> items) {
        super(context, 0, items);

        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        helper = new SessionManager(context);
    }

    /**
     * Three views take loan data whatever their names: address gets "Acct : " plus the account
     * number, village gets the outstanding balance, and subdistrict gets the suplesi value, each
     * with its own label.
     */
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        /*
        * Inflate a new row, or reuse the holder of a recycled one
        * */
        ViewHolder holder;

        if( rowView == null ) {
            rowView = inflater.inflate(R.layout.list_item_cpp_adapter, parent, false);
            holder = new ViewHolder();

            holder.name = (TextView) rowView.findViewById(R.id.nama_txt);
            holder.nik = (TextView) rowView.findViewById(R.id.nik_txt);
            holder.address = (TextView) rowView.findViewById(R.id.address_txt);
            holder.village = (TextView) rowView.findViewById(R.id.kel_txt);
            holder.subdistrict = (TextView) rowView.findViewById(R.id.kec_txt);
            holder.district = (TextView) rowView.findViewById(R.id.kab_txt);
            holder.province = (TextView) rowView.findViewById(R.id.prov_txt);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        currentItem = items.get(position);
        holder.name.setText(currentItem.getName());
        holder.address.setText("Acct : " + currentItem.getAccountNumber());
        holder.village.setText("Baki Debet : " + currentItem.getOutstandingBalance());
        holder.subdistrict.setText("Suplesi : " + currentItem.getSuplesi());

        // These two views are hidden on every bind, not only at inflation, and nothing here makes
        // them visible again. Every row, new or recycled, therefore leaves them out of the layout.
        holder.district.setVisibility(View.GONE);
        holder.province.setVisibility(View.GONE);

        return rowView;
    }
}
