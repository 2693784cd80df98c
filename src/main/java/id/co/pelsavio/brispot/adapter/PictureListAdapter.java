/*
 * Shows HomePhoto entries as rows of general_list_view, each labelled only by its position.
 * ArrayAdapter keeps the list passed to the constructor and answers count and item lookups.
 * getView inflates a row once and afterwards rebinds it through the holder stored in the view's
 * tag.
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
import id.co.pelsavio.brispot.model.HomePhoto;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class PictureListAdapter extends ArrayAdapter<HomePhoto> {
    private Context context;
    private ArrayList<HomePhoto> items;
    private LayoutInflater inflater;
    private SessionManager session;
    private ProgressBar progressBar;

    /**
     * The layout id given to super is 0 because getView always inflates general_list_view on its
     * own.
     */
    public PictureListAdapter(Context context, ProgressBar progressBar, ArrayList<HomePhoto> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        session = new SessionManager(context);
        this.progressBar = progressBar;
    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {
        // check if the view already exists, if so no need to inflate and findViewById again
        PictureListHolder itemHolder;
        if (listItemView == null) {
            listItemView = this.inflater.inflate(R.layout.general_list_view, parent, false);

            itemHolder = new PictureListHolder();
            itemHolder.titleText = (TextView) listItemView.findViewById(R.id.title);
            itemHolder.logoImage = (ImageView) listItemView.findViewById(R.id.logo);

            listItemView.setTag(itemHolder);
        } else {
            // view already define. retrieve view holder
            itemHolder = (PictureListHolder) listItemView.getTag();
        }

        // The label is the position plus one, so the first row reads "Gambar 1" and position 9
        // reads "Gambar 10"; the HomePhoto at that position is not read.
        itemHolder.titleText.setText("Gambar " + (position + 1));
        return listItemView;
    }

    /**
     * Keeps one row's title and logo views so a recycled row can be rebound without searching its
     * view tree again.
     */
    private static class PictureListHolder {
        public TextView titleText;
        public ImageView logoImage;
    }
}
