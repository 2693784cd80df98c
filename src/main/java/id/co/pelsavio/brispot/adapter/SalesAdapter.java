/*
 * Fills sales cards in a list. Each row shows an image loaded from the item's URL, a category name
 * and a body text, while the title view is hidden. Rows reuse a view holder kept in the view's
 * tag, and items come from the ArrayAdapter's own list through getItem.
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
import id.co.pelsavio.brispot.model.SalesItem;
import id.co.pelsavio.brispot.util.ImageLoaderHelper;

import java.util.List;

public class SalesAdapter extends ArrayAdapter<SalesItem> implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * The list is passed straight to ArrayAdapter, which then serves getItem and the row count.
     */
    public SalesAdapter(Context context, List<SalesItem> salesItems){
        super(context,0,salesItems);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //saves the views so they dont have to be looked up again upon scrolling.
    private static class SalesViewHolder{
        public ImageView imageView;
        public TextView categoryText;
        public TextView titleText;
        public TextView textText;
    }


    //this is called when the ListView tries to display a row
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //Holds the references to the row elements

        SalesViewHolder holder;

        //if no reusable view exists, inflate the view and create the viewholder
        if(convertView == null){
            convertView = inflater.inflate(R.layout.list_item_sales, parent, false);

            holder = new SalesViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_google_cards_travel_image);
            holder.categoryText = (TextView) convertView.findViewById(R.id.list_item_google_cards_travel_category_name);
            holder.titleText = (TextView) convertView.findViewById(R.id.list_item_google_cards_travel_title);
            holder.textText = (TextView) convertView.findViewById(R.id.list_item_google_cards_travel_text);

            convertView.setTag(holder);
        }

        else {
            holder = (SalesViewHolder) convertView.getTag();
        }

        //the sales item at this position in the list
        SalesItem sales = getItem(position);

        // The image request goes through ImageLoaderHelper with the holder's ImageView as its
        // target, so every bind, including a recycled row's, starts a new load for that view.
        ImageLoaderHelper.loadImage(holder.imageView, sales.getImageUrl(), null);
        holder.categoryText.setText(sales.getCategoryName());
        holder.textText.setText(sales.getText());
        // The title view is hidden on every bind and its text is never set, so every row shows
        // only the category and the body text.
        holder.titleText.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Expects the clicked view's tag to hold an Integer. A missing tag makes the unboxing
        // throw a NullPointerException.
        int itemPosition = (Integer)view.getTag();
    }

}
