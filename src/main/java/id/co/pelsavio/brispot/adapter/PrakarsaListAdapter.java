/*
 * Lists Prakarsa entries in list_prakarsa_item rows, each showing the name, the item's date and
 * the whole days since that date. getView reuses a tagged ViewHolder, parses the date with the
 * pattern yyyy-MM-dd and colours the day count by age. A date that fails to parse is shown as it
 * stands with no count. The context must be an Activity, because it is cast to one to read
 * colours.
 */
package id.co.pelsavio.brispot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.util.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PrakarsaListAdapter extends ArrayAdapter<Prakarsa> {
    private ArrayList<Prakarsa> items;
    private LayoutInflater inflater;
    private Context context;
    private SessionManager helper;

    private ProgressBar progressBar;
    private Prakarsa currentItem;

    private static class ViewHolder {
        public TextView title;
        public TextView description;
        public TextView dayCount;
        /**
         * The day count's text colours, captured when the row is inflated. A recycled row that was
         * yellow or red is set back to these.
         */
        public ColorStateList dayCountColors;
        public ImageView logo;
    }

    public PrakarsaListAdapter(Context context, ProgressBar progressBar, ArrayList<Prakarsa> items) {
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
            rowView = inflater.inflate(R.layout.list_prakarsa_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) rowView.findViewById(R.id.title);
            holder.description = (TextView) rowView.findViewById(R.id.ket);
            holder.dayCount = (TextView) rowView.findViewById(R.id.ket_length);
            holder.dayCountColors = holder.dayCount.getTextColors();
            holder.logo = (ImageView) rowView.findViewById(R.id.logo);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        currentItem = items.get(position);
        holder.title.setText(currentItem.getName());

        // Days passed since the item's date, coloured when it gets old
        String dateFormat = "yyyy-MM-dd";
        // A new SimpleDateFormat is made on each call and uses the device's default time zone.
        // DateFormat.parse accepts a string whose start matches the pattern, so a value with a
        // trailing time is read as midnight of its date.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Calendar timeStart = Calendar.getInstance();
        Calendar timeFinish = Calendar.getInstance();

        try {
            Date ds = sdf.parse(currentItem.getDate());
            timeFinish.setTime(ds);

            long diff = timeStart.getTimeInMillis() - timeFinish.getTimeInMillis();
            // The milliseconds are divided by the length of one day and truncated toward zero.
            // Example: 3 days and 10 hours ago gives 3, shown as "3 hari" in yellow, while 5 hours
            // in the future gives 0.
            long days = ( diff/(1000L * 60 * 60 * 24));

            holder.description.setText(currentItem.getDate());
            holder.dayCount.setText(String.valueOf(days) + " hari");

            // Counts of 3 to 4 days turn yellow and over 4 turn red. Smaller counts use the
            // row's original colour.
            if( days > 2 && days <= 4 ) {
                holder.dayCount.setTextColor(((Activity)context).getResources().getColor(R.color.material_yellow_500));
            } else if( days > 4) {
                holder.dayCount.setTextColor(((Activity)context).getResources().getColor(R.color.material_red_300));
            } else {
                holder.dayCount.setTextColor(holder.dayCountColors);
            }
        } catch (ParseException e) {
            // The raw date string is still shown and the original colour restored, so a recycled
            // row keeps no count or colour from its previous item.
            e.printStackTrace();
            holder.description.setText(currentItem.getDate());
            holder.dayCount.setText("");
            holder.dayCount.setTextColor(holder.dayCountColors);
        }

        return rowView;
    }
}
