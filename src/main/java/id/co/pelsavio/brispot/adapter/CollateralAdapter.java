/*
 * Binds AgunanItem entries to rows of list_item_kelolaan_agunan in an Android list view. The
 * constructor passes the list to ArrayAdapter and also keeps it in a field. getView reads items by
 * position from that field and reuses each row's ViewHolder, so the three TextViews are looked up
 * once per inflated row.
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
import id.co.pelsavio.brispot.model.AgunanItem;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class CollateralAdapter extends ArrayAdapter<AgunanItem> {
    /**
     * The list given to the base class. getView indexes into it, so every position asked for must
     * be below its size.
     */
    private ArrayList<AgunanItem> items;
    private LayoutInflater inflater;
    private Context context;
    private SessionManager helper;

    private ProgressBar progressBar;
    /**
     * Overwritten on every getView call and read only within that call, so it holds whichever item
     * was bound last.
     */
    private AgunanItem currentItem;

    /**
     * Caches one row's three TextViews. It is stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    private static class ViewHolder {
        public TextView description;
        public TextView holderName;
        public TextView address;
    }

    public CollateralAdapter(Context context, ProgressBar progressBar, ArrayList<AgunanItem> items) {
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
            rowView = inflater.inflate(R.layout.list_item_kelolaan_agunan, parent, false);
            holder = new ViewHolder();
            holder.description = (TextView) rowView.findViewById(R.id.deskripsi_agunan_txt);
            holder.holderName = (TextView) rowView.findViewById(R.id.atas_nama_agunan_txt);
            holder.address = (TextView) rowView.findViewById(R.id.alamat_agunan_txt);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // All three views are set on every call, so a recycled row never keeps text from its
        // earlier item. The owner and address lines carry a fixed label in front of their values.
        currentItem = items.get(position);
        holder.description.setText(currentItem.getDescription());
        holder.holderName.setText("Atas Nama : " + currentItem.getOwnerName());
        holder.address.setText("Deskripsi : " + currentItem.getAddress());

        return rowView;
    }
}
