/*
 * Lists KelolaanItem entries in pre_approve_list_view rows. The item's name is the title and
 * "Rekening : " with its account number is the description. getView reuses a tagged ViewHolder per
 * row and reads items by position from the list given to the constructor, which is also handed to
 * ArrayAdapter.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.KelolaanItem;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class PreApproveListAdapter extends ArrayAdapter<KelolaanItem> {
    private ArrayList<KelolaanItem> items;
    private LayoutInflater inflater;
    private Context context;
    private SessionManager helper;

    private ProgressBar progressBar;
    /**
     * Holds the item bound by the latest getView call. It is overwritten on each call and read
     * only within it.
     */
    private KelolaanItem currentItem;

    /**
     * Caches the title, description and logo views. They are found once per inflated row and kept
     * as the row's tag.
     */
    private static class ViewHolder {
        public TextView title;
        public TextView description;
        public ImageView logo;
    }

    public PreApproveListAdapter(Context context, ProgressBar progressBar, ArrayList<KelolaanItem> items) {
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

        if( rowView == null) {
            rowView = inflater.inflate(R.layout.pre_approve_list_view, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) rowView.findViewById(R.id.title);
            holder.description = (TextView) rowView.findViewById(R.id.desc);
            holder.logo = (ImageView) rowView.findViewById(R.id.logo);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Both texts are set on every call, so a recycled row always shows the current item. The
        // position must lie within the list.
        currentItem = items.get(position);
        holder.title.setText(currentItem.getName());
        holder.description.setText("Rekening : " + currentItem.getAccountNumber());
        return rowView;
    }
}
