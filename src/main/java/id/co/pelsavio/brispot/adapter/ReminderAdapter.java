/*
 * Fills reminder rows from DailyActivity2 entries. Name, note and type are copied as text, the
 * time string is turned into hours and minutes, and the reminder value picks a bell icon. Rows are
 * recycled through a holder kept on the view's tag, and time and icon are cleared before being
 * set, so a reused row never keeps the previous entry's time or bell.
 */
package id.co.pelsavio.brispot.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class ReminderAdapter extends ArrayAdapter<DailyActivity2>
{
    /**
     * Child views cached on the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder
    {
        public TextView name;
        public TextView note;
        public TextView time;
        public TextView type;
        public ImageView logo;
    }

    private LayoutInflater inflater;
    private ArrayList<DailyActivity2> items;
    private Context context;
    private SessionManager sessionManager;
    private DailyActivity2 currentItem;
    private ProgressBar progressBar;

    /**
     * The context must be an Activity, because getView casts it to load the bell drawables. The
     * list is the one ArrayAdapter holds, so positions index the entries it counts.
     */
    public ReminderAdapter(Context context, ProgressBar progressBar, ArrayList<DailyActivity2> list)
    {
        super(context, 0, list);
        this.context = context;
        items = list;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManager = new SessionManager(context);
        this.progressBar = progressBar;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        if (view == null)
        {
            view = inflater.inflate(R.layout.reminder_list_view, parent, false);

            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.nama);
            holder.note = (TextView) view.findViewById(R.id.ket);
            holder.time = (TextView) view.findViewById(R.id.jam);
            holder.type = (TextView) view.findViewById(R.id.type);
            holder.logo = (ImageView) view.findViewById(R.id.logo_post);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        currentItem = items.get(position);

        holder.name.setText(currentItem.getName());
        holder.note.setText(currentItem.getNote());
        holder.type.setText(currentItem.getType());
        // A null time or reminder throws here. An empty time, or one of five characters or fewer,
        // shows no time text.
        holder.time.setText("");
        if (!currentItem.getTime().equalsIgnoreCase(""))
        {
            if (currentItem.getTime().toString().length()>5)
            {
                // Takes characters 0 to 1 as hours and 2 to 3 as minutes and ignores the rest, so
                // "093015" shows "09:30". The length check above guarantees both substrings are in
                // range.
                holder.time.setText(currentItem.getTime().substring(0,2)+":"+currentItem.getTime().substring(2,4));
            }
        }
        // Cleared first, so a recycled row whose reminder is empty shows no icon instead of the
        // previous row's bell.
        holder.logo.setImageDrawable(null);
        if (!currentItem.getReminder().equalsIgnoreCase(""))
        {
            // Only "y", in either case, gives the ringing bell. Any other non-empty value gives
            // the plain bell, and an empty value shows no icon.
            if (currentItem.getReminder().equalsIgnoreCase("y"))
            {
                holder.logo.setImageDrawable(((Activity) context).getResources().getDrawable(R.drawable.ic_bell_ring_outline));
            }
            else
            {
                holder.logo.setImageDrawable(((Activity) context).getResources().getDrawable(R.drawable.ic_bell_outline));
            }
        }
        return view;
    }
}
