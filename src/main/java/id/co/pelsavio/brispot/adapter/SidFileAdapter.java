/*
 * Binds answer rows showing a result-colored bar, a checkbox titled with the name, and NIK, birth
 * date, address and file lines, using a view holder kept in each row's tag. Tapping the file line
 * starts a VIEW intent on the file path joined with the file name. The adapter itself is the
 * checkbox listener. When a box toggles, it climbs the view tree to the ListView, asks for the
 * row's position, and writes a copy of that answer with status "checked" or "uncheck" through
 * DatabaseHelper.updateAnswer. Any failure along that path is caught and printed.
 */
package id.co.pelsavio.brispot.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.Answer;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class SidFileAdapter extends ArrayAdapter<Answer> implements CompoundButton.OnCheckedChangeListener {
    private ArrayList<Answer> items;

    private Context context;
    private LayoutInflater inflater;
    private SessionManager store;
    private ProgressBar progressBar;
    private DatabaseHelper repository;

    /**
     * Item last read by getView or by onCheckedChanged; it is reassigned on every bind and on
     * every toggle.
     */
    private Answer selected;

    /**
     * The context must be an Activity, because getView casts it to one to resolve colors.
     */
    public SidFileAdapter(Context context, ProgressBar progressBar, ArrayList<Answer> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.store = new SessionManager(context);
        this.repository = new DatabaseHelper(context);

        this.progressBar = progressBar;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SidFileViewHolder holder;

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_sid_adapter, parent, false);
            holder = new SidFileViewHolder();

            holder.colorBar = (LinearLayout) convertView.findViewById(R.id.color_res);
            holder.resText = (TextView) convertView.findViewById(R.id.res);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            holder.nikText = (TextView) convertView.findViewById(R.id.nik);
            holder.tglText = (TextView) convertView.findViewById(R.id.tgl_lahir);
            holder.alamatText = (TextView) convertView.findViewById(R.id.alamat);
            holder.fileText = (TextView) convertView.findViewById(R.id.file);
            convertView.setTag(holder);
        } else {
            holder = (SidFileViewHolder) convertView.getTag();
        }

        selected = items.get(position);

        // Matches the result's string form with one decimal place: "0.0" and "1.0" give red, "1.5"
        // orange, "2.0" yellow and "3.0" green. Any other value sets no color in this call.
        // resText is held in the holder but is not written here.
        switch (selected.getResult().toString()) {
            case "0.0":
                holder.colorBar.setBackgroundColor(((Activity) context).getResources().getColor(R.color.material_red_500));
                break;
            case "1.0":
                holder.colorBar.setBackgroundColor(((Activity) context).getResources().getColor(R.color.material_red_500));
                break;
            case "1.5":
                holder.colorBar.setBackgroundColor(((Activity) context).getResources().getColor(R.color.material_orange_500));
                break;
            case "2.0":
                holder.colorBar.setBackgroundColor(((Activity) context).getResources().getColor(R.color.material_yellow_500));
                break;
            case "3.0":
                holder.colorBar.setBackgroundColor(((Activity) context).getResources().getColor(R.color.material_green_500));
                break;
        }
        // A name equal to "null" in any casing is shown as lowercase "null".
        holder.checkBox.setText(selected.getName().equalsIgnoreCase("null") ? "null":selected.getName());
        // Only a status equal to "checked", ignoring case, ticks the box; any other status unticks
        // it.
        if (selected.getStatus().equalsIgnoreCase("checked")) {
            holder.checkBox.setChecked(true);
        } else {
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
            }
        }
        holder.nikText.setText("NIK : "+selected.getNik());
        holder.tglText.setText("TGL : "+selected.getBirthDate());
        holder.alamatText.setText("ALAMAT : "+selected.getAddress());
        // Joins the path and the name with no separator, so path "a/" and name "b.pdf" give
        // "a/b.pdf". This is the same string the click handler parses as a URI.
        holder.fileText.setText("File : "+selected.getFilePath()+selected.getFileName());
        final Answer rowAnswer = selected;
        holder.fileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the action string of Intent.ACTION_VIEW. The answer is the one this row was
                // bound to. startActivity throws
                // ActivityNotFoundException if no app can handle the URI.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(rowAnswer.getFilePath()+rowAnswer.getFileName()));
                try {
                    context.startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        });
        // One adapter instance is the listener for every row, so onCheckedChanged has to work out
        // the row from the view tree rather than from a captured position.
        holder.checkBox.setOnCheckedChangeListener(this);
        return convertView;
    }

    /**
     * Finds the toggled row by walking from the checkbox up to the ListView. This relies on the
     * checkbox sitting exactly three levels below the row root in list_item_sid_adapter.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        try{
            // The row root sits three levels above the checkbox
            View rowRoot = (View) compoundButton.getParent().getParent().getParent();
            ListView listView = (ListView) rowRoot.getParent();
            // A row that is not attached to a list has a null parent, and then nothing is written.
            // getPositionForView returns -1 for a view the list does not hold; items.get then
            // throws, and the exception lands in the catch.
            if (listView != null) {
                int currentPosition = listView.getPositionForView(rowRoot);
                selected = items.get(currentPosition);
                if (b) {
                    // Copies every field of the answer except the status, which becomes "checked",
                    // and then updates the stored answer.
                    Answer answer = new Answer(selected.getId(), selected.getName(), selected.getNik(), selected.getBirthDate(), selected.getAddress(), "checked", selected.getType(), selected.getResult(), selected.getFileName(), selected.getFilePath(), selected.getNote());
                    repository.updateAnswer(answer);
                    // Reads back the answers stored under the same id after the update.
                    ArrayList<Answer> items = repository.getAnswers(selected.getId());
                    for (Answer i: items) {
                        i.getStatus();
                    }
                } else {
                    // Builds the same copy with status "uncheck" and updates the stored answer.
                    Answer answer = new Answer(selected.getId(), selected.getName(), selected.getNik(), selected.getBirthDate(), selected.getAddress(), "uncheck", selected.getType(), selected.getResult(), selected.getFileName(), selected.getFilePath(), selected.getNote());
                    repository.updateAnswer(answer);
                }
            }
        } catch (Exception ex) {
            // A view hierarchy of the wrong shape surfaces here as a ClassCastException. It is
            // only printed, and the database is left unchanged for that toggle.
            ex.printStackTrace();
        }
    }

    /**
     * Caches the seven child views of list_item_sid_adapter for recycled rows.
     */
    private static class SidFileViewHolder {
        public LinearLayout colorBar;
        public TextView resText;
        public CheckBox checkBox;
        public TextView nikText;
        public TextView tglText;
        public TextView alamatText;
        public TextView fileText;
    }
}
