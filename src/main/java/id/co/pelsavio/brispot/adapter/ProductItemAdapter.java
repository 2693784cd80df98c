/*
 * Lists BranchRecord entries, showing each entry's branch and branch name in
 * list_view_item_search_uker. It is a BaseAdapter over the caller's list, reading count and items
 * by position and using the position as the ID. getView inflates a row only when none is recycled,
 * and otherwise rebinds through the holder in the tag.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.BranchRecord;

import java.util.List;

public class ProductItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<BranchRecord> items;

    public ProductItemAdapter(Context context, List<BranchRecord> items) {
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
        // The ID equals the position, so the first branch has ID 0.
        return (long) position;
    }

    @Override
    public View getView(int pos, View listItemView, ViewGroup parent) {
        UkerSearchHolder itemHolder;

        // A null listItemView means no recycled row is available, so the layout is inflated and
        // its two views are cached in a new holder.
        if (listItemView == null) {
            listItemView = this.inflater.inflate(R.layout.list_view_item_search_uker, parent, false);
            itemHolder = new UkerSearchHolder();
            itemHolder.branchText = (TextView) listItemView.findViewById(R.id.branch);
            itemHolder.branchNameText = (TextView) listItemView.findViewById(R.id.branch_name);
            listItemView.setTag(itemHolder);
        } else {
            itemHolder = (UkerSearchHolder) listItemView.getTag();
        }

        BranchRecord uker = this.items.get(pos);

        // Both fields are set on every bind, so a recycled row never keeps text from the branch it
        // showed before.
        itemHolder.branchText.setText(uker.getBranch());
        itemHolder.branchNameText.setText(uker.getBranchName());

        return listItemView;
    }

    private static class UkerSearchHolder {
        public TextView branchText;
        public TextView branchNameText;
    }
}
