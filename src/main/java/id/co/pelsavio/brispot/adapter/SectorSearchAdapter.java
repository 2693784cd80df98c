/*
 * Lists CppItem entries in list_view_item_sektor_search rows: the first line is "NIK : " with the
 * item's NIK and the second is its name. As a BaseAdapter it reports count, item and id from the
 * list given to the constructor. getView reuses a tagged ViewHolder per row.
 */
package id.co.pelsavio.brispot.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CppItem;

import java.util.ArrayList;

public class SectorSearchAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy. getCount and getView read whatever the caller has put
     * in it by the time the list is redrawn.
     */
    private ArrayList<CppItem> items;
    private LayoutInflater inflater;
    private Activity activity;

    private static class ViewHolder {
        public TextView desc1;
        public TextView desc2;
    }

    public SectorSearchAdapter(Context context, ArrayList<CppItem> items) {
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
    public long getItemId(int pos) {
        // The id is just the position, so it does not follow an item when the list changes.
        return pos;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);
            holder = new ViewHolder();
            holder.desc1 = (TextView) rowView.findViewById(R.id.desc1_text);
            holder.desc2 = (TextView) rowView.findViewById(R.id.desc2_text);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        CppItem item = items.get(position);

        holder.desc1.setText("NIK : " + item.getNik());
        holder.desc2.setText(item.getName());

        return rowView;
    }
}
