/*
 * Binds account rows for a list. Each row shows a colored bar and a status label taken from the
 * item's result, a checkbox titled with the name, and CIF, account and kolek lines. Rows are
 * recycled through a view holder kept in the view's tag. Toggling a checkbox writes a copy of that
 * item, with status "checked" or "uncheck", through DatabaseHelper.updateAccount. The shared
 * selected field is reassigned both while binding a row and inside each checkbox listener.
 */
package id.co.pelsavio.brispot.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.AccountItem;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class CifAccountAdapter extends ArrayAdapter<AccountItem> {
    /**
     * Same list handed to the ArrayAdapter superclass, so the position passed to getView indexes
     * it directly.
     */
    private ArrayList<AccountItem> items;

    private Context context;
    private LayoutInflater inflater;
    private SessionManager store;
    private ProgressBar progressBar;
    private DatabaseHelper repository;

    /**
     * Item last read by getView or by a checkbox listener. It is overwritten on every bind, so it
     * only refers to the current row within a single call.
     */
    private AccountItem selected;

    /**
     * Builds its own SessionManager and DatabaseHelper from the context. The context must be an
     * Activity, because getView casts it to one to resolve colors.
     */
    public CifAccountAdapter(Context context, ProgressBar progressBar, ArrayList<AccountItem> items) {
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
        CifAccountViewHolder holder;

        // Inflates the row and looks up its children only for a fresh row. A recycled row reuses
        // the holder stored in its tag, which avoids repeated findViewById calls.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_sid_adapter, parent, false);
            holder = new CifAccountViewHolder();

            holder.colorBar = (LinearLayout) convertView.findViewById(R.id.color_res);
            holder.statusText = (TextView) convertView.findViewById(R.id.res);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            holder.cifText = (TextView) convertView.findViewById(R.id.nik);
            holder.acctText = (TextView) convertView.findViewById(R.id.tgl_lahir);
            holder.kolekText = (TextView) convertView.findViewById(R.id.alamat);

            convertView.setTag(holder);
        } else {
            holder = (CifAccountViewHolder) convertView.getTag();
        }

        selected = items.get(position);

        // Picks the bar color from the result's string form: "0" and "1" give red, "1.5" orange,
        // "2" yellow and "3" green, and the same string becomes the status text. Any other string,
        // for example "1.0", matches no case, so the bar is cleared and the string is still shown
        // as the status text.
        switch (selected.getResult().toString()) {
            case "0":
                holder.colorBar.setBackgroundColor(((Activity) context).getResources().getColor(R.color.material_red_500));
                holder.statusText.setText(selected.getResult().toString());
                break;
            case "1":
                holder.colorBar.setBackgroundColor(((Activity) context).getResources().getColor(R.color.material_red_500));
                holder.statusText.setText(selected.getResult().toString());
                break;
            case "1.5":
                holder.colorBar.setBackgroundColor(((Activity) context).getResources().getColor(R.color.material_orange_500));
                holder.statusText.setText(selected.getResult().toString());
                break;
            case "2":
                holder.colorBar.setBackgroundColor(((Activity) context).getResources().getColor(R.color.material_yellow_500));
                holder.statusText.setText(selected.getResult().toString());
                break;
            case "3":
                holder.colorBar.setBackgroundColor(((Activity) context).getResources().getColor(R.color.material_green_500));
                holder.statusText.setText(selected.getResult().toString());
                break;
            default:
                holder.colorBar.setBackgroundColor(Color.TRANSPARENT);
                holder.statusText.setText(selected.getResult().toString());
                break;
        }
        // A name equal to "null" in any casing is shown as lowercase "null", so "NULL" appears as
        // "null". Any other name is shown unchanged.
        holder.checkBox.setText(selected.getName().equalsIgnoreCase("null") ? "null":selected.getName());
        // A recycled row still carries the listener of its previous position; detach it before restoring the state
        holder.checkBox.setOnCheckedChangeListener(null);
        // Restores the checkbox from the stored status. Only the word "checked", ignoring case,
        // ticks the box; anything else, such as "uncheck", clears it.
        if (selected.getStatus().equalsIgnoreCase("checked")) {
            holder.checkBox.setChecked(true);
        } else {
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
            }
        }
        holder.cifText.setText("CIF : "+selected.getCif());
        holder.acctText.setText("ACCT : "+selected.getAccount());
        holder.kolekText.setText("KOLEK : "+selected.getKolek());
        // Attached only after the state is restored, so the setChecked calls above cannot trigger
        // a database write.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Re-reads the item by the captured position, because selected may by now point at
                // whichever row was bound last.
                selected = items.get(position);
                if (b) {
                    // Copies every field of the item except the status, which becomes "checked".
                    // The copy is passed to updateAccount together with the name as a separate
                    // argument.
                    AccountItem item = new AccountItem(selected.getId()
                            , selected.getName()
                            , selected.getNik()
                            , "checked"
                            , selected.getBirthDate()
                            , selected.getCif()
                            , selected.getAccount()
                            , selected.getKolek()
                            , selected.getResult()
                            , selected.getNote());
                    repository.updateAccount(item, selected.getName());
                    CifAccountAdapter.this.items.set(position, item);
                    ArrayList<AccountItem> items = repository.getAccounts(selected.getId());
                    for (AccountItem i: items) {
                        i.getStatus();
                    }
                } else {
                    // Builds the same kind of copy with status "uncheck" and writes it through the
                    // same update call.
                    AccountItem item  = new AccountItem(selected.getId()
                            , selected.getName()
                            , selected.getNik()
                            , "uncheck"
                            , selected.getBirthDate()
                            , selected.getCif()
                            , selected.getAccount()
                            , selected.getKolek()
                            , selected.getResult()
                            , selected.getNote());
                    repository.updateAccount(item, selected.getName());
                    CifAccountAdapter.this.items.set(position, item);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the six child views of list_item_sid_adapter, so binding a recycled row needs no
     * lookups.
     */
    private static class CifAccountViewHolder {
        public LinearLayout colorBar;
        public TextView statusText;
        public CheckBox checkBox;
        public TextView cifText;
        public TextView acctText;
        public TextView kolekText;
    }
}
