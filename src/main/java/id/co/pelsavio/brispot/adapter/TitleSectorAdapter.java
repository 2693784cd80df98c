/*
 * Lists title codes using the shared sektor search row layout: the code with a "kode Gelar"
 * prefix, the name, the description, and an emptied fourth line. It extends BaseAdapter directly,
 * so the count, the items and the ids all come from the wrapped list. Rows recycle through a view
 * holder kept in the tag.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.StatusGelar;

import java.util.ArrayList;

public class TitleSectorAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the adapter reads whatever the list holds at bind time.
     */
    private ArrayList<StatusGelar> items;

    public TitleSectorAdapter(Context context, ArrayList<StatusGelar> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleSectorViewHolder holder;

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);

            holder = new TitleSectorViewHolder();
            holder.desc1Text = (TextView) convertView.findViewById(R.id.desc1_text);
            holder.desc2Text = (TextView) convertView.findViewById(R.id.desc2_text);
            holder.kmkText = (TextView) convertView.findViewById(R.id.kmk_text);
            holder.kiText = (TextView) convertView.findViewById(R.id.ki_text);
            convertView.setTag(holder);
        }

        else {
            holder = (TitleSectorViewHolder) convertView.getTag();
        }

        StatusGelar titleCode = items.get(position);
        holder.desc1Text.setText("kode Gelar : "+titleCode.getCode());
        holder.desc2Text.setText(titleCode.getName());
        holder.kmkText.setText(titleCode.getDescription());
        // Cleared on every bind, so the fourth line stays blank, including on recycled rows.
        holder.kiText.setText("");

        return convertView;
    }

    /**
     * Caches the four text views of list_view_item_sektor_search.
     */
    private static class TitleSectorViewHolder {
        public TextView desc2Text;
        public TextView desc1Text;
        public TextView kmkText;
        public TextView kiText;
    }
}
