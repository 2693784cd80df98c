/*
 * Shows a two-row dialog after data is saved, leading either to the home screen or to the
 * collateral list. The constructor stores the initiative id and creates the database and session
 * helpers without reading any record. show inflates the layout, binds list_view, ket and title,
 * fills the rows and handles taps. Both rows close the dialog first. Row 0 then starts
 * MainActivity; row 1 sets the inquiryPrakarsaSME session flag and starts
 * ListAgunanSmeNewActivity.
 */
package id.co.pelsavio.brispot.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import id.co.pelsavio.brispot.ListAgunanSmeNewActivity;
import id.co.pelsavio.brispot.MainActivity;
import id.co.pelsavio.brispot.R;

import java.util.ArrayList;
import java.util.List;

public class DialogLanjutAgunan {

    /**
     * Created on the first show and reused afterwards; dismiss closes this instance.
     */
    private Dialog dialog;
    private Context context;
    @Bind(R.id.list_view)
    ListView ListBtn;
    @Bind(R.id.ket)
    TextView ket;
    @Bind(R.id.title)
    TextView title;

    private SessionManager prefs;

    private List<DialogItem> items;
    private DialogItemAdapter adapter;
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animatedAdapter;
    private DatabaseHelper prakarsaStore;
    String spareTextA = "", spareTextB = "", idPrakarsa = "";


    public DialogLanjutAgunan(Context context, String id_prakarsa) {
        this.context = context;
        prakarsaStore = new DatabaseHelper(context);
        this.idPrakarsa = id_prakarsa;
        prefs = new SessionManager(context);
    }


    /**
     * Each call sets the layout again, rebinds the views and rebuilds the two rows.
     */
    public void show() {
        if (dialog == null)
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        // This layout must supply ket and title as well as list_view, because the binding below
        // throws if any of them is missing.
        dialog.setContentView(R.layout.dialog_action_wback);
        dialog.setCancelable(true);
        dialog.show();
        ButterKnife.bind(this, dialog);
        items = new ArrayList<>();
        items = buildItems(items, "");
        adapter = new DialogItemAdapter(context, dialog, items);
        animatedAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
        animatedAdapter.setAbsListView(ListBtn);
        // The adapter wiring and the 8dp divider spacing match DialogJenisAgunan.show.
        assert animatedAdapter.getViewAnimator() != null;
        animatedAdapter.getViewAnimator().setInitialDelayMillis(300);
        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);

        // Title and message are set in code after binding, so they replace whatever text the
        // layout holds.
        title.setText("Agunan");
        ket.setText("Data telah tersimpan. Untuk melanjutkan dapat melalui menu Agunan di Beranda atau lanjut Agunan ");
        int cardLateralMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, context.getResources().getDisplayMetrics());
        ListBtn.setDividerHeight(cardLateralMargin);


        ListBtn.setFadingEdgeLength(0);
        ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        ListBtn.setDividerHeight(cardLateralMargin);
        ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListBtn.setAdapter(animatedAdapter);

        // Positions follow buildItems: 0 is Beranda and 1 is Agunan.
        ListBtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        dismiss();

                        Intent homeIntent = new Intent(context, MainActivity.class);
                        context.startActivity(homeIntent);

                        break;
                    case 1:
                        dismiss();

                        Intent agunanIntent = new Intent(context, ListAgunanSmeNewActivity.class);
                        // The flag is saved and applied before startActivity is called for the
                        // collateral list.
                        prefs.saveBoolean("inquiryPrakarsaSME", true);
                        prefs.applyChanges();
                        context.startActivity(agunanIntent);

                        break;

                    default:
                        dismiss();
                        Toast.makeText(context, "Edit", Toast.LENGTH_LONG).show();
                        break;
                }

            }
        });

    }


    /**
     * Appends the same two rows on every call and returns the list it was given.
     */
    private List<DialogItem> buildItems(List<DialogItem> list, String filter) {
        DialogItem item = new DialogItem();

        item.label = "Beranda";
        list.add(item);
        DialogItem item1 = new DialogItem();
        item1.label = "Agunan";
        list.add(item1);


        return list;
    }

    private static class DialogItem {
        String label;

    }

    /**
     * Valid only after show has created the dialog.
     */
    public void dismiss() {
        dialog.dismiss();
    }


    public static class DialogItemAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<DialogItem> items;
        private SessionManager prefs;
        private Dialog dialog;

        public DialogItemAdapter(Context context, Dialog dialog, List<DialogItem> items) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            return 0;
        }

        /**
         * Reuses a recycled row view and its tagged holder when given one; otherwise it inflates
         * list_dialog_btn_item and stores a new holder as the tag.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ItemViewHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.list_dialog_btn_item, parent, false);
                holder = new ItemViewHolder();
                holder.titleView = (TextView) v.findViewById(R.id.title);
                v.setTag(holder);
            } else {
                holder = (ItemViewHolder) v.getTag();
            }
            DialogItem item = items.get(position);
            holder.titleView.setText(item.label);

            return v;
        }

        private static class ItemViewHolder {

            public TextView titleView;
        }
    }
}
