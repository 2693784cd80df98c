/*
 * Lists DagangItem entries by reusing the list_view_item_kodepos_search layout. Its views are
 * named for location fields, but here they show an item's name, quantity, unit price and unit HPP,
 * and the provinsi view is hidden. The class is a BaseAdapter over the caller's list, with
 * positions used as IDs. getView reuses the holder stored in a recycled row's tag.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.DagangItem;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<DagangItem> items;

    public ItemListAdapter(Context context, ArrayList<DagangItem> items) {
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
        return (long) position;
    }

    @Override
    public View getView(int pos, View listItemView, ViewGroup parent) {
        KodeposSearchHolder itemHolder;
        if (listItemView == null) {
            listItemView = this.inflater.inflate(R.layout.list_view_item_kodepos_search, parent, false);
            itemHolder = new KodeposSearchHolder();
            itemHolder.posText = (TextView) listItemView.findViewById(R.id.pos_txt);
            itemHolder.provinsiText = (TextView) listItemView.findViewById(R.id.provinsi_txt);
            itemHolder.kabupatenText = (TextView) listItemView.findViewById(R.id.kabupaten_txt);
            // The kecamatan id is capitalised as R.id.Kecamatan_txt and must match the layout
            // exactly, or findViewById returns null.
            itemHolder.kecamatanText = (TextView) listItemView.findViewById(R.id.Kecamatan_txt);
            itemHolder.kelurahanText = (TextView) listItemView.findViewById(R.id.kelurahan_txt);
            listItemView.setTag(itemHolder);
        } else {
            itemHolder = (KodeposSearchHolder) listItemView.getTag();
        }
        DagangItem kp = this.items.get(pos);
        // posText gets the name without a label, while the next three views get labelled values; a
        // quantity of 3 prints "Jumlah : 3".
        itemHolder.posText.setText(kp.getNama());
        itemHolder.kelurahanText.setText("Jumlah : " + kp.getJumlah());
        itemHolder.kecamatanText.setText("Harga Satuan : " + kp.getHargaSatuan());
        itemHolder.kabupatenText.setText("HPP Satuan : " + kp.getHppSatuan());
        // Hidden on every bind because no DagangItem value is placed in this view.
        itemHolder.provinsiText.setVisibility(View.GONE);
        return listItemView;
    }

    private static class KodeposSearchHolder {
        public TextView posText, kelurahanText, kecamatanText, kabupatenText, provinsiText;

    }
}
