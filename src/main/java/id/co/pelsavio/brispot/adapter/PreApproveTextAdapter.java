/*
 * Shows PembinaanItem entries in rows inflated from pre_approve_list_view, with the name as the
 * title and "Rekening : " plus the account number below. Its ViewHolder holds only the two
 * TextViews, so this adapter never looks up the layout's logo view.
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
import id.co.pelsavio.brispot.model.PembinaanItem;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class PreApproveTextAdapter extends ArrayAdapter<PembinaanItem> {
    private ArrayList<PembinaanItem> items;
    private LayoutInflater inflater;
    private Context context;
    private SessionManager helper;

    private ProgressBar progressBar;
    /**
     * Replaced on each getView call and read only within it, so it refers to the item bound last.
     */
    private PembinaanItem currentItem;

    private static class ViewHolder {
        public TextView title;
        public TextView description;
    }

    public PreApproveTextAdapter(Context context, ProgressBar progressBar, ArrayList<PembinaanItem> items) {
        super(context, 0, items);

        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        helper = new SessionManager(context);
        this.progressBar = progressBar;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        /*
        * Inflate a new row, or reuse the holder of a recycled one
        * */
        ViewHolder holder;

        if( rowView == null ) {
            rowView = inflater.inflate(R.layout.pre_approve_list_view, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) rowView.findViewById(R.id.title);
            holder.description = (TextView) rowView.findViewById(R.id.desc);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Both texts are written on every call, so a recycled row never shows its earlier item.
        // The position must be within the list given to the constructor.
        currentItem = items.get(position);
        holder.title.setText(currentItem.getName());
        holder.description.setText("Rekening : " + currentItem.getAccountNumber());

        return rowView;
    }

}
