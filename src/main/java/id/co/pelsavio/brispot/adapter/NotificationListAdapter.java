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
import id.co.pelsavio.brispot.model.NotificationItem;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

/**
 * Lists notifications with name, NIK and type, and an icon showing whether each was read.
 */
public class NotificationListAdapter extends ArrayAdapter<NotificationItem> {
    private ArrayList<NotificationItem> items;
    private LayoutInflater inflater;
    private Context context;
    private SessionManager helper;

    private ProgressBar progressBar;
    private NotificationItem currentItem;

    private static class ViewHolder {
        public TextView name;
        public TextView nik;
        public TextView type;
        public ImageView logo;
    }

    public NotificationListAdapter(Context context, ProgressBar progressBar, ArrayList<NotificationItem> items) {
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

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.notif_list_view, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) rowView.findViewById(R.id.nama);
            holder.nik = (TextView) rowView.findViewById(R.id.nik);
            holder.type = (TextView) rowView.findViewById(R.id.type);
            holder.logo = (ImageView) rowView.findViewById(R.id.logo_post);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        currentItem = items.get(position);
        holder.name.setText(currentItem.getName());
        holder.nik.setText(currentItem.getNik());
        holder.type.setText(currentItem.getType());

        // Status "r" shows the opened icon, any other the unread one
        if (!currentItem.getStatus().equalsIgnoreCase("")) {
            if (currentItem.getStatus().equalsIgnoreCase("r")) {
                // The cast needs an Activity context, otherwise a ClassCastException is thrown.
                holder.logo.setImageDrawable(((Activity) context).getResources().getDrawable(R.drawable.ic_drafts_white_24dp));
            } else {
                holder.logo.setImageDrawable(((Activity) context).getResources().getDrawable(R.drawable.ic_email_white_24dp));
            }
        }
        return rowView;
    }
}
