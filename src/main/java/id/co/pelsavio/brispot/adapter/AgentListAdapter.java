/*
 * Supplies LookupItem entries to a list view, one row for each entry in the list passed to the
 * constructor. The adapter stores that list itself rather than a copy, so its count and contents
 * follow the caller's list. getView uses the holder pattern: a row view is inflated from
 * list_view_item_sektor_search once, its two TextViews are cached in the view's tag, and a
 * recycled row only has its text rebound.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.LookupItem;

import java.util.ArrayList;

public class AgentListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<LookupItem> items;

    public AgentListAdapter(Context context, ArrayList<LookupItem> items) {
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
        // The ID is just the position, so an item's ID changes if the list is reordered or items
        // are inserted before it.
        return (long) position;
    }

    @Override
    public View getView(int pos, View listItemView, ViewGroup parent) {
        SektorDetailHolder itemHolder;

        // A null listItemView means there is no recycled row to reuse, so the layout is inflated
        // and its views are looked up once; otherwise the holder saved in the tag is reused.
        if (listItemView == null) {
            listItemView = this.inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);

            itemHolder = new SektorDetailHolder();
            itemHolder.desc1Text = (TextView) listItemView.findViewById(R.id.desc1_text);
            itemHolder.desc2Text = (TextView) listItemView.findViewById(R.id.desc2_text);

            listItemView.setTag(itemHolder);
        } else {
            itemHolder = (SektorDetailHolder) listItemView.getTag();
        }

        LookupItem lookup = this.items.get(pos);

        // The code is still written into desc1Text while it is hidden, so the row shows only the
        // description although the view also holds the code.
        itemHolder.desc1Text.setVisibility(View.GONE);
        itemHolder.desc1Text.setText(lookup.getCode());
        itemHolder.desc2Text.setText(lookup.getDescription());

        return listItemView;
    }

    private static class SektorDetailHolder {
        public TextView desc1Text;
        public TextView desc2Text;

    }
}
