/*
 * Lists DailyHostItem entries in list_daily_host_adapter rows, each showing a name, a NIK and a
 * coloured badge for the customer kind. getView reuses a tagged ViewHolder, clears the badge and
 * fills in the name and NIK. It then splits the item's type string on "-" and a switch on the
 * first part picks the badge text and colours. An item whose prefix matches no case keeps the
 * cleared, empty badge.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.DailyHostItem;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class DailyHostAdapter extends ArrayAdapter<DailyHostItem> {
    /**
     * Scratch array that each getView call rewrites. It carries no state from one row to the next.
     */
    private String[] typeParts;

    private ArrayList<DailyHostItem> items;
    private LayoutInflater inflater;
    private Context context;
    private SessionManager helper;

    private ProgressBar progressBar;
    private DailyHostItem currentItem;

    /**
     * The view named nik is bound to desc_txt and type is bound to the badge view. The holder is
     * tagged on the row so recycling skips the lookups.
     */
    private static class ViewHolder {
        public TextView name;
        public TextView nik;
        public TextView type;
    }

    public DailyHostAdapter(Context context, ProgressBar progressBar, ArrayList<DailyHostItem> items) {
        super(context, 0, items);

        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        helper = new SessionManager(context);
        this.progressBar = progressBar;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        /*
        * Inflate a new row, or reuse the holder of a recycled one
        * */
        ViewHolder holder;

        if( rowView == null ) {
            rowView = inflater.inflate(R.layout.list_daily_host_adapter, parent, false);
            holder = new ViewHolder();

            holder.name = (TextView) rowView.findViewById(R.id.nama_txt);
            holder.nik = (TextView) rowView.findViewById(R.id.desc_txt);
            holder.type = (TextView) rowView.findViewById(R.id.type);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The badge is cleared first so a recycled row shows no earlier badge when the new type
        // prefix is empty or matches no case below.
        currentItem = items.get(position);
        holder.type.setText("");
        holder.type.setBackgroundColor(Color.TRANSPARENT);
        holder.name.setText(currentItem.getName());
        holder.nik.setText("NIK : " + currentItem.getNik());

        // The part before the first "-" tells the kind of customer
        typeParts = currentItem.getType().split("-");

        // String.split keeps a leading empty part, so a type of "" or one starting with "-" gives
        // an empty first part and the switch is skipped. Example: "pbn-17" splits to "pbn" and
        // "17", so the badge reads "Nasabah Pembinaan" on material_blue_A700 with white text.
        if (!typeParts[0].equalsIgnoreCase("")) {
            // The match is exact and case-sensitive. "PBN", or "inputcpp " with a trailing space,
            // hits no case and the badge stays cleared.
            switch (typeParts[0]) {
                case "inputcpp":
                    holder.type.setText("Nasabah CPP");
                    holder.type.setBackgroundColor(context.getResources().getColor(R.color.material_light_green_A700));
                    // Each case sets its own text colour because clearing the badge does not reset
                    // it. Without this, a recycled row would keep the text colour of its previous
                    // badge.
                    holder.type.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "data_debitur":
                    holder.type.setText("Nasabah Prakarsa");
                    holder.type.setBackgroundColor(context.getResources().getColor(R.color.material_light_yellow_A700));
                    holder.type.setTextColor(context.getResources().getColor(R.color.grey_60_percent));
                    break;
                case "pbn":
                    holder.type.setText("Nasabah Pembinaan");
                    holder.type.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A700));
                    holder.type.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "png":
                    holder.type.setText("Nasabah Penagihan");
                    holder.type.setBackgroundColor(context.getResources().getColor(R.color.material_red_A700));
                    holder.type.setTextColor(context.getResources().getColor(R.color.white));
                    break;
            }
        }

        return rowView;
    }
}
