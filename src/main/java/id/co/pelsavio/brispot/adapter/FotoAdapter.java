/*
 * Shows a list of FotoItem rows in general_list_view, titling each row by its position and not by
 * any field of the item. ArrayAdapter supplies the count and items from the list passed to the
 * constructor. getView reuses rows through a holder kept in the view's tag.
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
import id.co.pelsavio.brispot.model.FotoItem;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class FotoAdapter extends ArrayAdapter<FotoItem> {
    private Context context;
    private ArrayList<FotoItem> items;
    private LayoutInflater inflater;
    private SessionManager session;
    private ProgressBar progressBar;

    /**
     * 0 is passed as the layout id to the base class because getView inflates general_list_view
     * itself.
     */
    public FotoAdapter(Context context, ProgressBar progressBar, ArrayList<FotoItem> items) {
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
        PictureGridHolder itemHolder;
        if (listItemView == null) {
            listItemView = this.inflater.inflate(R.layout.general_list_view, parent, false);

            itemHolder = new PictureGridHolder();
            itemHolder.titleText = (TextView) listItemView.findViewById(R.id.title);
            itemHolder.logoImage = (ImageView) listItemView.findViewById(R.id.logo);

            listItemView.setTag(itemHolder);
        } else {
            // view already define. retrieve view holder
            itemHolder = (PictureGridHolder) listItemView.getTag();
        }

        // Numbering is one-based, so position 0 shows "Gambar 1" and position 4 shows "Gambar 5".
        // The logo view is looked up but left as the layout defines it.
        itemHolder.titleText.setText("Gambar " + (position + 1));
        return listItemView;
    }

    /**
     * Holds the title and logo views of one inflated row so that recycled rows skip findViewById.
     */
    private static class PictureGridHolder {
        public TextView titleText;
        public ImageView logoImage;
    }
}
