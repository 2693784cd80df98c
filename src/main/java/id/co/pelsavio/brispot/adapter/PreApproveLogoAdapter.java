/*
 * Shows PreApproveItem entries in pre_approve_list_view rows, with the item's name as the title
 * and "Rekening : " plus its account number beneath. The constructor keeps the given list and
 * hands it to ArrayAdapter. getView reads items from that list by position and reuses a tagged
 * ViewHolder, so each row's views are found only once.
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
import id.co.pelsavio.brispot.model.PreApproveItem;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class PreApproveLogoAdapter extends ArrayAdapter<PreApproveItem> {
    private ArrayList<PreApproveItem> items;
    private LayoutInflater inflater;
    private Context context;
    private SessionManager helper;

    private ProgressBar progressBar;
    /**
     * Overwritten by each getView call and used only inside that call, so it holds the item bound
     * most recently.
     */
    private PreApproveItem currentItem;

    /**
     * The three views of one row, looked up when the row is inflated and stored as its tag for
     * later reuse.
     */
    private static class ViewHolder {
        public TextView title;
        public TextView description;
        public ImageView logo;
    }

    public PreApproveLogoAdapter(Context context, ProgressBar progressBar, ArrayList<PreApproveItem> items) {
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

        // Title and description are rewritten on every call, so a recycled row shows no text from
        // its earlier item. The position must be below the list's size.
        currentItem = items.get(position);
        holder.title.setText(currentItem.getName());
        holder.description.setText("Rekening : " + currentItem.getAccountNumber());

        return rowView;
    }
}
