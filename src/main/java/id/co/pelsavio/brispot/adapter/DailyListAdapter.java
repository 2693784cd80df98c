/*
 * Renders a timeline of DailyActivity2 entries. Each row shows a name, a description, an optional
 * time, a type label and one small view for each PIC entry. getView reuses a holder from recycled
 * rows, reads an optional status from the item's JSON body, and then labels the type in one of two
 * ways, depending on whether the session's level_user is "60". State that must not carry over
 * between rows is reset on each bind: the shared status field, the label and colours on the level
 * 60 path, and the PIC container. JSON errors are printed, and binding continues with whatever was
 * read before the error.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.DailyActivity2;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyListAdapter extends ArrayAdapter<DailyActivity2> {
    private Context context;
    private ArrayList<DailyActivity2> items;
    private LayoutInflater inflater;
    private SessionManager session;
    private ProgressBar progressBar;
    /**
     * item, parts and status are fields shared by every call and are reassigned on each bind, so
     * they describe only the row bound last.
     */
    private DailyActivity2 item;
    private String[] parts;
    private String status = "";

    public DailyListAdapter(Context context, ProgressBar progressBar, ArrayList<DailyActivity2> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        session = new SessionManager(context);
        this.progressBar = progressBar;
    }

    @Override
    public View getView(int pos, View listItemView, ViewGroup parent) {
        // check if the view already exists, if so no need to inflate and findViewById again
        final TimelineHolder itemHolder;
        if (listItemView == null) {
            listItemView = this.inflater.inflate(R.layout.timeline_layout, parent, false);

            itemHolder = new TimelineHolder();
            itemHolder.namaText = (TextView) listItemView.findViewById(R.id.nama_txt);
            itemHolder.descText = (TextView) listItemView.findViewById(R.id.desc_txt);
            itemHolder.timeText = (TextView) listItemView.findViewById(R.id.time_txt);
            itemHolder.flagImage = (ImageView) listItemView.findViewById(R.id.flag_done);
            itemHolder.typeText = (TextView) listItemView.findViewById(R.id.type);
            itemHolder.picLayout = (LinearLayout) listItemView.findViewById(R.id.pic_lo);

            listItemView.setTag(itemHolder);
        } else {
            // view already define. retrieve view holder
            itemHolder = (TimelineHolder) listItemView.getTag();
        }
        item = items.get(pos);
        // Reset because status is a field; without this, a row whose body has no "status" key
        // would inherit the previous row's value, for example "2".
        status = "";

        try {
            // The body must parse as a JSON object; if it fails, status stays empty and the rest
            // of the row is still drawn.
            JSONObject bodyJSON = new JSONObject(item.getBody());
            if(bodyJSON.has("status")) {
                status = bodyJSON.getString("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        itemHolder.namaText.setText(item.getNama());
        itemHolder.descText.setText(item.getDescription());

        // The time is shown only when it is longer than three characters, so "08:30" is shown and
        // "830" is blanked. The else branch clears any text left by a recycled row.
        if(!item.getTime().equalsIgnoreCase("") && item.getTime().toString().length() > 3) {
            itemHolder.timeText.setText(item.getTime());
        } else {
            itemHolder.timeText.setText("");
        }

        // Only the part before the first '-' is used, so "pbn-17" gives "pbn". An empty type
        // yields a one-element array holding "", which the check below skips.
        parts = item.getType().split("-");
        if(this.session.getSessionString("level_user").equalsIgnoreCase("60")) {
            // a recycled row still holds the previous item's label and colours
            itemHolder.typeText.setText("");
            itemHolder.flagImage.setBackgroundColor(Color.TRANSPARENT);
            itemHolder.typeText.setBackgroundColor(Color.TRANSPARENT);
            if(!parts[0].equalsIgnoreCase("")) {
                // Each known prefix maps to a label and to one colour used for both the flag and
                // the label background, and the short and long spellings ("pbn"/"pembinaan",
                // "png"/"penagihan") give the same result. Unknown prefixes leave the label empty
                // and transparent after the reset above.
                switch(parts[0]) {
                    case "inputcpp":
                        itemHolder.typeText.setText("CPP");
                        itemHolder.flagImage.setBackgroundColor(context.getResources().getColor(R.color.material_light_green_A700));
                        itemHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.material_light_green_A700));
                        itemHolder.typeText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "data_debitur":
                        itemHolder.typeText.setText("Prakarsa");
                        itemHolder.flagImage.setBackgroundColor(context.getResources().getColor(R.color.material_light_yellow_A700));
                        itemHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.material_light_yellow_A700));
                        itemHolder.typeText.setTextColor(context.getResources().getColor(R.color.grey_60_percent));
                        break;
                    case "pbn":
                        itemHolder.typeText.setText("Pembinaan");
                        itemHolder.flagImage.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A700));
                        itemHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A700));
                        itemHolder.typeText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pembinaan":
                        itemHolder.typeText.setText("Pembinaan");
                        itemHolder.flagImage.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A700));
                        itemHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A700));
                        itemHolder.typeText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "png":
                        itemHolder.typeText.setText("Penagihan");
                        itemHolder.flagImage.setBackgroundColor(context.getResources().getColor(R.color.material_red_A700));
                        itemHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.material_red_A700));
                        itemHolder.typeText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "penagihan":
                        itemHolder.typeText.setText("Penagihan");
                        itemHolder.flagImage.setBackgroundColor(context.getResources().getColor(R.color.material_red_A700));
                        itemHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.material_red_A700));
                        itemHolder.typeText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    default:
                        break;
                }
            }
        } else {
            // On this path the raw prefix is shown, unless the body's status is "2", in which case
            // "Prakarsa" replaces it.
            itemHolder.typeText.setText(parts[0]);
            if(status.equals("2"))
                itemHolder.typeText.setText("Prakarsa");
        }

        // a recycled row still holds the previous item's PIC views
        itemHolder.picLayout.removeAllViews();
        // Each entry in pics is a JSON string holding a "pn" field. One pic_personal view is
        // inflated per entry, with the disabled icon shown and the enabled icon hidden.
        JSONArray pics = item.getPics();
        try {
            for(int i = 0;i<pics.length();i++) {
                JSONObject pnObject = new JSONObject(pics.getString(i));
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated with a null parent and then attached by addView below.
                View view = inflater.inflate(R.layout.pic_personal, null);
                TextView nama = (TextView)view.findViewById(R.id.nama);
                nama.setText(pnObject.getString("pn"));
                ImageView disable = (ImageView)view.findViewById(R.id.disable_pn);
                ImageView enable = (ImageView)view.findViewById(R.id.enable_pn);
                disable.setVisibility(View.VISIBLE);
                enable.setVisibility(View.GONE);

                itemHolder.picLayout.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listItemView;
    }

    private static class TimelineHolder {
        public TextView namaText;
        public TextView descText;
        public TextView timeText;
        public ImageView flagImage;
        public TextView typeText;
        public LinearLayout picLayout;
    }
}
