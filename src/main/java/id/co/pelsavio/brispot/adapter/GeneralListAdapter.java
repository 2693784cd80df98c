/*
 * Shows each string of the given array as the title of a general_list_view row, and the base class
 * counts rows from the same array. getView inflates a new row on every call and never uses
 * rowView, so no ViewHolder or tag is kept and each row is built fresh.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;

public class GeneralListAdapter extends ArrayAdapter<String> {
    private String[] items;
    public Context context;

    public GeneralListAdapter(Context context, String[] items, String activity_section, String title) {
        super(context, R.layout.general_list_view, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.general_list_view, parent, false);
        TextView name = (TextView) view.findViewById(R.id.title);
        ImageView logo = (ImageView) view.findViewById(R.id.logo);
        name.setText(items[position]);
        return view;
    }
}
