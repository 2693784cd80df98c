/*
 * Lists BusinessTypeInfo entries using list_view_item_sektor_search, showing the description and
 * the kmk and ki values, with the code written to a hidden view. As a BaseAdapter over the
 * caller's list, it answers count, item and ID by position. getView binds each row through a
 * holder cached in the view's tag.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.BusinessTypeInfo;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<BusinessTypeInfo> items;

    public ProductAdapter(Context context, ArrayList<BusinessTypeInfo> items) {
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
        // Position doubles as the ID, so IDs are not tied to a particular item once the list
        // changes order.
        return (long) position;
    }

    @Override
    public View getView(int pos, View listItemView, ViewGroup parent) {
        SektorListHolder itemHolder;

        if (listItemView == null) {
            // All four ids, including kmk_text and ki_text, must exist in this layout, since each
            // one is written on every bind.
            listItemView = this.inflater.inflate(R.layout.list_view_item_sektor_search, parent, false);
            itemHolder = new SektorListHolder();
            itemHolder.desc1Text = (TextView) listItemView.findViewById(R.id.desc1_text);
            itemHolder.desc2Text = (TextView) listItemView.findViewById(R.id.desc2_text);
            itemHolder.kmkText = (TextView) listItemView.findViewById(R.id.kmk_text);
            itemHolder.kiText = (TextView) listItemView.findViewById(R.id.ki_text);
            listItemView.setTag(itemHolder);
        } else {
            itemHolder = (SektorListHolder) listItemView.getTag();
        }

        BusinessTypeInfo lookup = this.items.get(pos);

        // The row hides desc1Text each time it is bound and still sets the code into it, so only
        // the description, kmk and ki are visible.
        itemHolder.desc1Text.setVisibility(View.GONE);
        itemHolder.desc1Text.setText(lookup.getCode());
        itemHolder.desc2Text.setText(lookup.getDescription());
        itemHolder.kmkText.setText(lookup.getKmk());
        itemHolder.kiText.setText(lookup.getKi());
        return listItemView;
    }

    private static class SektorListHolder {
        public TextView desc1Text;
        public TextView desc2Text;
        public TextView kmkText;
        public TextView kiText;

    }
}
