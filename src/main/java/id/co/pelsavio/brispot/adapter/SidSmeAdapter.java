/*
 * Binds SID answer rows from list_item_sid_sme_adapter. Each row shows the name in its own text
 * view, a result-colored bar, NIK, birth date and address, plus a fixed link label that opens the
 * answer's file URL. Rows are recycled through a view holder kept in the tag. The adapter is the
 * listener for every checkbox. A toggle climbs the view tree to find the row position, builds a
 * copy of that answer with the new status, and replaces the stored record by deleting and
 * reinserting it, scoped by the searchKey given at construction. If the count query finds no
 * matching record, nothing is written.
 */
package id.co.pelsavio.brispot.adapter;

import android.app.Activity;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class SidSmeAdapter extends ArrayAdapter<Answer> implements CompoundButton.OnCheckedChangeListener {
    private ArrayList<Answer> items;

    private Context context;
    private LayoutInflater inflater;
    private SessionManager store;
    private ProgressBar progressBar;
    private DatabaseHelper repository;

    private Answer selected;

    private ArrayList<JSONObject> jsonItems;
    private JSONArray jsonArray;
    /**
     * Scopes every count, delete and insert in onCheckedChanged. The constructor always overwrites
     * this empty default.
     */
    private String searchKey = "";

    /**
     * The context must be an Activity, because colors are resolved through a cast to it.
     */
    public SidSmeAdapter(Context context, ProgressBar progressBar, ArrayList<Answer> items, String searchKey) {
        super(context, 0, items);
        this.jsonItems = new ArrayList<JSONObject>();
        this.jsonArray = new JSONArray();


        this.context = context;
        this.items = items;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.store = new SessionManager(context);
        this.repository = new DatabaseHelper(context);
        this.searchKey = searchKey;

        this.progressBar = progressBar;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SidSmeViewHolder holder;

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_sid_sme_adapter, parent, false);
            holder = new SidSmeViewHolder();

            holder.colorBar = (LinearLayout) convertView.findViewById(R.id.color_res);
            holder.resText = (TextView) convertView.findViewById(R.id.res);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            holder.namaText = (TextView) convertView.findViewById(R.id.nama);
            holder.nikText = (TextView) convertView.findViewById(R.id.nik);
            holder.tglText = (TextView) convertView.findViewById(R.id.tgl_lahir);
            holder.alamatText = (TextView) convertView.findViewById(R.id.alamat);
            holder.fileText = (TextView) convertView.findViewById(R.id.file);
            convertView.setTag(holder);
        } else {
            holder = (SidSmeViewHolder) convertView.getTag();
        }

        selected = items.get(position);


        // Matches the result as text with one decimal place: "0.0" and "1.0" give red, "1.5"
        // orange, "2.0" yellow and "3.0" green. Other values leave the bar's background as it was.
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
        // The checkbox carries no text here; the name goes to namaText instead. Any casing of
        // "null" is shown as lowercase "null".
        holder.namaText.setText(selected.getName().equalsIgnoreCase("null") ? "null":selected.getName());
        // Only "checked", in any casing, ticks the box; any other status unticks it.
        if (selected.getStatus().equalsIgnoreCase("checked")) {
            holder.checkBox.setChecked(true);
        } else {
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
            }
        }
        holder.nikText.setText("NIK : "+selected.getNik());
        holder.tglText.setText("TGL LAHIR: "+selected.getBirthDate());
        holder.alamatText.setText("ALAMAT : "+selected.getAddress());
        // The label text is fixed; the actual file location is built only when the label is
        // tapped.
        holder.fileText.setText("Lihat File hasil SID");
        final Answer rowAnswer = selected;
        holder.fileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the path and the name with no separator, so "a/" and "b.pdf" give
                // "a/b.pdf". Both values are read from this row's answer when the tap happens.
                String url = rowAnswer.getFilePath()+rowAnswer.getFileName();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
            }
        });
        // One listener serves all rows, so when it fires it must find the row from the view
        // hierarchy.
        holder.checkBox.setOnCheckedChangeListener(this);
        return convertView;
    }

    /**
     * Locates the toggled row by going up three parents to the row root and then asking the
     * ListView's getPositionForView. It then rewrites that answer in the database.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        try{
            // The row root sits three levels above the checkbox
            View rowRoot = (View) compoundButton.getParent().getParent().getParent();
            ListView listView = (ListView) rowRoot.getParent();
            // A detached row has no parent list, so the toggle is ignored. A view the list does
            // not hold gives position -1, which makes items.get throw, and the catch prints the
            // exception.
            if (listView != null) {
                int currentPosition = listView.getPositionForView(rowRoot);
                selected = items.get(currentPosition);
                if (b) {
                    // Copy of the answer whose only change is the status, set to "checked".
                    Answer answer = new Answer(selected.getId(), selected.getName(), selected.getNik(), selected.getBirthDate(), selected.getAddress(), "checked"
                            , selected.getType(), selected.getResult(), selected.getFileName(), selected.getFilePath(), selected.getNote());
                    // Checking needs a stored record matching the search key, name and NIK. With a
                    // count of 0, nothing is written.
                    int answerCount = repository.countAnswers(searchKey, selected.getName(), selected.getNik());
                    if (answerCount > 0) {
                        // The delete runs before the insert, so the record is replaced rather than
                        // duplicated. The delete uses the same key, name and NIK as the count.
                        repository.deleteAnswer(searchKey, selected.getName(), selected.getNik());
                        repository.insertAnswer(answer);
                    }
                } else {
                    Answer answer = new Answer(selected.getId(), selected.getName(), selected.getNik(), selected.getBirthDate(), selected.getAddress(), "uncheck"
                            , selected.getType(), selected.getResult(), selected.getFileName(), selected.getFilePath(), selected.getNote());
                    // Unchecking counts by search key, name and NIK, the same values the delete
                    // below passes.
                    int answerCount = repository.countAnswers(searchKey, selected.getName(), selected.getNik());
                    if (answerCount > 0) {
                        repository.deleteAnswer(searchKey, selected.getName(), selected.getNik());
                        repository.insertAnswer(answer);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Caches the eight child views of list_item_sid_sme_adapter for recycled rows.
     */
    private static class SidSmeViewHolder {
        public LinearLayout colorBar;
        public TextView resText;
        public CheckBox checkBox;
        public TextView namaText;
        public TextView nikText;
        public TextView tglText;
        public TextView alamatText;
        public TextView fileText;
    }
}
