/*
 * Lists BidangUsaha entries in the list_view_item_sektor_search layout. Each row shows the entry's
 * description and its kmk and ki values, and keeps the code in a hidden view. The class implements
 * BaseAdapter directly over the caller's list: getCount, getItem and getItemId read that list by
 * position, and getView binds one row, reusing the holder stored in a recycled view's tag.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.BidangUsaha;

import java.util.ArrayList;

public class CreditItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<BidangUsaha> items;

    public CreditItemAdapter(Context context, ArrayList<BidangUsaha> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position itself, so the third row has ID 2, and the ID moves with the row
        // if items shift.
        return (long) position;
    }

    @Override
    public View getView(int pos, View listItemView, ViewGroup parent) {
        SektorSearchHolder itemHolder;

        // This is the same layout that AgentListAdapter inflates, but this adapter also looks up
        // kmk_text and ki_text, so the layout must contain all four ids or the setText calls below
        // fail on a null view.
        if (listItemView == null) {
            listItemView = this.inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);
            itemHolder = new SektorSearchHolder();
            itemHolder.desc1Text = (TextView) listItemView.findViewById(R.id.desc1_text);
            itemHolder.desc2Text = (TextView) listItemView.findViewById(R.id.desc2_text);
            itemHolder.kmkText = (TextView) listItemView.findViewById(R.id.kmk_text);
            itemHolder.kiText = (TextView) listItemView.findViewById(R.id.ki_text);
            listItemView.setTag(itemHolder);
        } else {
            itemHolder = (SektorSearchHolder) listItemView.getTag();
        }

        BidangUsaha lookup = this.items.get(pos);

        // desc1Text is hidden on every bind, not only when the row is inflated.
        itemHolder.desc1Text.setVisibility(View.GONE);
        itemHolder.desc1Text.setText(lookup.getCode());

        itemHolder.desc2Text.setText(lookup.getDescription());
        itemHolder.kmkText.setText(lookup.getKmk());
        itemHolder.kiText.setText(lookup.getKi());
        return listItemView;
    }

    private static class SektorSearchHolder {
        public TextView desc1Text;
        public TextView desc2Text;
        public TextView kmkText;
        public TextView kiText;

    }
}
