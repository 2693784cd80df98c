/*
 * Shows a dialog saying a prakarsa record was saved, with two rows: one returns to MainActivity,
 * the other loads the stored Prakarsa for the given id and opens MarketingTindakLanjutProspek with
 * its details. The constructor stores the context and id and opens the database and session
 * helpers. show() creates the dialog, binds the views, builds the two menu items and wires the
 * list click handler. The item order from buildItems decides which position the click handler
 * treats as which action, and dismiss() needs show() to have run first because the dialog is
 * created there.
 */
package id.co.pelsavio.brispot.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.MainActivity;
import id.co.pelsavio.brispot.MarketingTindakLanjutProspek;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.Prakarsa;

import java.util.ArrayList;
import java.util.List;

public class DialogLanjutFixProspek {
	@Bind(R.id.title) TextView title;
	@Bind(R.id.ket) TextView ket;

    @Bind(R.id.list_view) ListView ListBtn;

    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;

    private Dialog dialog;
    private SessionManager prefs;
    private MenuAdapter menuAdapter;

    private List<MenuItem> menuItems;

    private Context context;

    String statusText = "";
    /**
     * Id passed to the constructor; it is used both to load the Prakarsa and as the id_prakarsa
     * extra.
     */
    String prakarsaId = "";
    String extraDataText = "";

    private DatabaseHelper database = null;

	public DialogLanjutFixProspek(Context context, String id_prakarsa){
		this.context = context;
        database = new DatabaseHelper(context);
        this.statusText = statusText;
        this.prakarsaId = id_prakarsa;
		this.prefs = new SessionManager(context);
	}

    public void show() {
        // The Dialog is created once and reused if show() is called again, but its content view
        // and bound views are set again on every call.
        if (dialog == null) dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_action_wback);
        dialog.setCancelable(true);
        dialog.show();
        // Binding must follow setContentView, because title, ket and ListBtn are looked up in the
        // dialog's layout.
        ButterKnife.bind(this, dialog);

        // ListView Adapter
        menuItems = new ArrayList<MenuItem>();
        // buildItems appends to and returns the same list, leaving Beranda at position 0 and
        // Lanjut at 1.
        menuItems = buildItems(menuItems, "");
        menuAdapter = new MenuAdapter(context, dialog, menuItems);
        // Wraps the menu adapter so rows fade in; the 300 ms initial delay set below holds back
        // the first animation.
        animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(menuAdapter);

        animationAdapter.setAbsListView(ListBtn);
        assert animationAdapter.getViewAnimator() != null;
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);

        title.setText("Prakarsa");
        ket.setText("Data telah tersimpan. Untuk melanjutkan dapat melalui menu Prospek di Beranda atau lanjut proses ");

        // Converts 8 dp to pixels for the row spacing, e.g. 16 px on a screen with density 2.0.
        int pxBtn = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        ListBtn.setDividerHeight(pxBtn);
        ListBtn.setFadingEdgeLength(0);
        ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        ListBtn.setDividerHeight(pxBtn);
        ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListBtn.setAdapter(animationAdapter);
        ListBtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions follow buildItems: 0 is Beranda and 1 is Lanjut, so default runs only
                // if more items are added.
                switch (position) {
                    case 0:
                            dismiss();
                            Intent homeIntent = new Intent(context, MainActivity.class);
                            context.startActivity(homeIntent);
                        break;
                    case 1:
                        dismiss();
                        dismiss();

                        // If getPrakarsa finds no row for this id, prakarsa is used below without
                        // a check.
                        Prakarsa prakarsa = database.getPrakarsa(prakarsaId);

                        Intent followUpIntent = new Intent(context, MarketingTindakLanjutProspek.class);

                        // Extras: id and nama come from the loaded Prakarsa, id_prakarsa is the
                        // constructor's id, and jenis is always Prospek.
                        Bundle b = new Bundle();
                        b.putString("id", prakarsa.getId());
                        b.putString("nama", prakarsa.getNama());
                        b.putString("id_prakarsa", prakarsaId);
                        b.putString("jenis", "Prospek");
                        followUpIntent.putExtras(b);

                        context.startActivity(followUpIntent);
                        break;
                    default:
                        dismiss();
                        Toast.makeText(context, "Edit" , Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    /**
     * Adds Beranda then Lanjut to entries and returns the same list; this order fixes the
     * positions the click handler switches on.
     */
    private List<MenuItem> buildItems(List<MenuItem> entries, String defaultMenu) {
        MenuItem menuItem;

        menuItem = new MenuItem();
        menuItem.label = "Beranda";
        entries.add(menuItem);

        menuItem = new MenuItem();
        menuItem.label = "Lanjut";
        entries.add(menuItem);

        return entries;
    }

	/**
	 * Requires show() to have run, since that is where dialog is assigned.
	 */
	public void dismiss(){
        dialog.dismiss();
	}

    // Class for list menu item.
    private static class MenuItem {
        String label;
    }

    // Adapter for list item.
    public static class MenuAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<MenuItem> items;
        private SessionManager prefs;
        private Dialog dialog;

        /**
         * The adapter supplies one row per MenuItem, showing its label in list_dialog_btn_item,
         * and recycles rows through a view holder kept in each row's tag.
         */
        public MenuAdapter(Context context, Dialog dialog, List<MenuItem> items) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = new SessionManager(context);
            this.items = items;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler goes by position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;

            // A new row is inflated only when there is no recycled view; otherwise the holder
            // saved in its tag avoids another findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_dialog_btn_item, parent, false);
                holder = new ItemViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            MenuItem item = items.get(position);
            holder.titleView.setText(item.label);

            return convertView;
        }

        private static class ItemViewHolder {
            public TextView titleView;
        }
    }
}
