/*
 * Shows a cancelable dialog whose list of actions depends on the type given to the constructor:
 * four choices for "daily", two for "map", and none for any other value. show sets the layout,
 * binds the list and back button, builds the row labels with buildItems and wraps
 * DialogItemAdapter in a fade-in animation adapter. A daily click first derives a CPP id that
 * store.countCpp does not report, stores a nearly empty CppRecord under it, then dismisses the
 * dialog and starts the chosen activity with that id, a type string and the date. Map clicks open
 * KanfasingActivity with no extras. show must run before dismissDialog or any bound field is
 * usable.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import id.co.pelsavio.brispot.KanfasingActivity;
import id.co.pelsavio.brispot.MarketingActivity;
import id.co.pelsavio.brispot.MarketingArkAcitivity;
import id.co.pelsavio.brispot.MarketingTindakLanjutProspek;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CppRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class DialogActionDailyAct {

    /**
     * Created on the first show and reused by later calls, so a repeated show resets the content
     * of the same Dialog.
     */
    private Dialog dialog;
    private Context context;
    private DatabaseHelper store;
    private List<Item>  items;
    private DialogItemAdapter adapter;
    private View anchorView;
    private AlphaInAnimationAdapter wrapperAdapter;
    private SessionManager session;
    /**
     * Overwritten by each daily click with the id just generated; the switch then reads it for the
     * "id" extra.
     */
    String orderId = "";
    /**
     * Compared case-insensitively with "daily" and "map" both when building the labels and when
     * handling clicks, so rows and click handling always follow the same value.
     */
    String type = "";
    /**
     * Passed unchanged as the "tgl" extra to every daily destination.
     */
    String date = "";


	/**
	 * Filled by ButterKnife.bind in show and null until then.
	 */
	@Bind(R.id.list_view)
	ListView ListBtn;

    @Bind(R.id.btn_back)
    Button back;

    public DialogActionDailyAct(Context context,String type,String date, View anchorView) {
        this.context = context;
        store = new DatabaseHelper(context);
        this.anchorView = anchorView;
        this.type = type;
        this.date = date;
        session = new SessionManager(context);
    }
	
    public void show() {
        if (dialog == null)
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        // Setting the content view on every call gives a fresh layout, so the fields are bound
        // again below to the new views.
        dialog.setContentView(R.layout.dialog_action);
        dialog.setCancelable(true);
        dialog.show();
        // Must follow setContentView, or list_view and btn_back are not there to be found and the
        // required lookups fail.
        ButterKnife.bind(this, dialog);
        items = new ArrayList<Item>();
        // buildItems appends to the list it is given and returns that same list; for a type other
        // than daily or map it stays empty and the dialog shows no rows.
        items = buildItems(items,"");

        //Populate List
        adapter = new DialogItemAdapter(context,dialog,items);
        wrapperAdapter = new AlphaInAnimationAdapter(
                adapter);
        wrapperAdapter.setAbsListView(ListBtn);
        // The assert only runs when assertions are enabled. Otherwise a null from getViewAnimator() fails on the
        // next line.
        assert wrapperAdapter.getViewAnimator() != null;
        // Rows fade in after a 300 ms initial delay.
        wrapperAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        // 8dp converted to pixels for this screen's density.
        int dividerHeight = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        // Set after setDivider(null), because setting a divider resets the height to that
        // drawable's intrinsic height, which is zero for null.
        ListBtn.setDividerHeight(dividerHeight);

        // A zero length turns off the faded top and bottom edges.
        ListBtn.setFadingEdgeLength(0);

        ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        ListBtn.setDividerHeight(dividerHeight);
        ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The list draws from the animating wrapper, not from the plain adapter.
        ListBtn.setAdapter(wrapperAdapter);

        ListBtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every daily click inserts a new CppRecord before navigating, even when the click
                // ends up in the default branch. The id is "CPP", then the current year and month,
                // then three random digits, e.g. CPP202405 + 417 gives CPP202405417. An id already
                // stored (the table takes duplicates) is drawn again one digit longer, so ids never
                // repeat even once a month's 900 suffixes are used.
                if(type.equalsIgnoreCase("daily")){
                    //create id for daily act
                    Calendar calendar = Calendar.getInstance();
                    DateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.ENGLISH);
                    // Post-increment means the first candidate uses 3 random digits, the first
                    // retry 4, then 5 and so on. calendar is read once, so every retry keeps the
                    // same year and month: after a clash on CPP202405417 the next try is CPP202405
                    // plus a 4-digit number such as 3051.
                    int digits = 3;
                    do {
                        orderId = "CPP"+dateFormat.format(calendar.getTime()) + randomDigits(digits++);
                    } while (store.countCpp(orderId) > 0);

                    JSONObject json = new JSONObject();
                    // Apart from the id, the record holds empty strings, the literal "i" in one
                    // position and an empty JSONObject.
                    CppRecord order = new CppRecord(orderId, "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "i", "", "", "", json);
                    store.insert(order);

                    // Positions must match the order in buildItems: 0 Marketing, 1 Pembinaan, 2
                    // Penagihan, 3 Marketing ARK.
                    switch (position){
                        case 0:
                        {
                            dismissDialog();
                            // Case 0 and case 3 both send type MARKETING, but they open different
                            // activities and only case 0 adds the jenis extra.
                            Intent intent = new Intent(context, MarketingTindakLanjutProspek.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", orderId);
                            bundle.putString("type", "MARKETING");
                            bundle.putString("tgl", date);
                            bundle.putString("jenis","Marketing");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            break;
                        }
                        case 1:
                        {
                            dismissDialog();
                            // Pembinaan and Penagihan both open MarketingActivity and differ only
                            // in the type extra.
                            Intent intent = new Intent(context, MarketingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", orderId);
                            bundle.putString("type", "PEMBINAAN");
                            bundle.putString("tgl", date);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            break;
                        }
                        case 2:
                        {
                            dismissDialog();
                            Intent intent = new Intent(context, MarketingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", orderId);
                            bundle.putString("type", "PENAGIHAN");
                            bundle.putString("tgl", date);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            break;
                        }
                        case 3:
                        {
                            dismissDialog();
                            Intent intent = new Intent(context, MarketingArkAcitivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", orderId);
                            bundle.putString("type", "MARKETING");
                            bundle.putString("tgl", date);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            break;
                        }

                        // With the four daily items that buildItems adds, positions run from 0 to
                        // 3, so this is reached only if more daily items are added.
                        default:dismissDialog();
                            Toast.makeText(context, "Edit", Toast.LENGTH_LONG).show();
                            break;
                    }
                }else if(type.equalsIgnoreCase("map")){
                    // Map clicks insert no record and pass no extras, and orderId is left
                    // unchanged.
                    switch (position){
                        case 0:
                        {
                            dismissDialog();
                            Intent intent = new Intent(context, KanfasingActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case 1:
                        {
                            dismissDialog();
                            // Both map items open the same activity with the same intent that
                            // carries no extras.
                            Intent intent = new Intent(context, KanfasingActivity.class);
                            context.startActivity(intent);
                            break;
                        }

                        default:dismissDialog();
                            Toast.makeText(context, "Edit", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        });

        // Back only closes the dialog and inserts no record.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

    }

    /**
     * Builds an n-digit number by drawing the first digit from 1 to 9 and the rest from 0 to 9, so
     * the result never has a leading zero: n=3 gives 100 to 999. n must be at least 1, or writing
     * digits[0] throws. From n=19 the digits can exceed Long.MAX_VALUE, and parseLong then throws
     * NumberFormatException.
     */
    public static long randomDigits(int n) {
        Random rand = new Random();
        char[] digits = new char[n];
        digits[0] = (char) (rand.nextInt(9) + '1');
        for (int i = 1; i < n; i++) {
            digits[i] = (char) (rand.nextInt(10) + '0');
        }
        return Long.parseLong(new String(digits));
    }

    /**
     * Labels are added in a fixed order, and the click switch in show matches rows by that
     * position, so reordering here changes which activity each row opens.
     */
    private List<Item> buildItems(List<Item> items,String s) {
        if(type.equalsIgnoreCase("daily")){
            // create item
            Item item = new Item();
            item.label = "Marketing";

            items.add(item);

            // create 2nd item
            item = new Item();
            item.label = "Pembinaan";

            items.add(item);

            Item item3 = new Item();
            item3.label = "Penagihan";
            items.add(item3);

            Item item4 = new Item();
            item4.label = "Marketing ARK";
            items.add(item4);
        }else if(type.equalsIgnoreCase("map")){
            Item item = new Item();
            item.label = "Kanfas Perorangan";

            items.add(item);

            // create 2nd item
            item = new Item();
            item.label = "Kanfas Badan Usaha";
            items.add(item);
        }

        return items;
    }

    /**
     * Throws if called before show has created the dialog.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Holds only the text shown on one row.
     */
    private static class Item {

		String label;

	}

    /**
     * Renders each Item as a list_dialog_btn_item row with its label in the title TextView.
     */
    public static class DialogItemAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<Item> items;
        private SessionManager session;
        private Dialog dialog;

        public DialogItemAdapter(Context context , Dialog dialog, List<Item> items) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            session = new SessionManager(context);

            this.items = items;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            // The row count is the list size: four for daily, two for map, zero otherwise.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to onItemClick is always 0 and only the
            // position tells rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row already carries its ViewHolder in the tag, so inflation and
            // findViewById happen only for new rows.
            if (view == null) {
                view = inflater.inflate(
                        R.layout.list_dialog_btn_item, parent, false);

                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Item item = items.get(position);

            // The text is set on every call because a recycled row still shows its previous label.
            holder.title.setText(item.label);


            return view;
        }

        /**
         * Caches the title TextView of an inflated row so it is looked up only once per row view.
         */
        private static class ViewHolder {

            public TextView title;


        }

    }

}
