/*
 * Shows a dialog with two actions, Edit and Hapus, for one agunan of a prakarsa. The constructor
 * loads the Prakarsa from DatabaseHelper once. show() inflates dialog_action, binds the views
 * through the generated ViewBinder, and fills the list with ActionAdapter wrapped in a fade-in
 * adapter. Clicks are handled by position. Edit picks a survey activity from the product type and
 * category and starts it with the ids as extras. Hapus deletes the agunan, recreates the host
 * activity and shows a Snackbar on the anchor view.
 */
package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.SimpananActivity;
import id.co.pelsavio.brispot.SurveyAgunanBangunanActivity;
import id.co.pelsavio.brispot.SurveyAgunanKendaraanActivity;
import id.co.pelsavio.brispot.SurveyAgunanPropertiKomersialActivity;
import id.co.pelsavio.brispot.SurveyAgunanTanahActivity;
import id.co.pelsavio.brispot.SurveyAgunanTanahRumahTinggalActivity;
import id.co.pelsavio.brispot.model.Prakarsa;

import java.util.ArrayList;
import java.util.List;

public class DialogActionAgunanList {

    /**
     * Injected by ButterKnife.bind in show(); stays null until show() has run.
     */
    @Bind(R.id.list_view)
    ListView ListBtn;
    @Bind(R.id.btn_back)
    Button back;

    String agunanId = "";

    private Context context;
    private List<DialogItem> items;
    private Dialog dialog;
    private ActionAdapter adapter;
    private AlphaInAnimationAdapter animationAdapter;
    private String prakarsaId;
    private Prakarsa customer;
    private DatabaseHelper repository;
    private View anchorView;
    /**
     * Compared case-insensitively in the Edit branch to choose the activity, and passed on as
     * "kategori_agunan".
     */
    String category;

    /**
     * The context must be an Activity, because the Hapus branch casts it before calling
     * recreate().
     */
    public DialogActionAgunanList(Context context, String agunanId, View view, String prakarsaId, String category) {
        this.context = context;
        this.agunanId = agunanId;
        this.prakarsaId = prakarsaId;
        this.repository = new DatabaseHelper(context);
        this.anchorView = view;
        this.category = category;
        // Read once here; the Edit branch calls getProductType() on it, so it must be non-null by
        // the time Edit is clicked.
        customer = repository.getPrakarsa(prakarsaId);
    }

    /**
     * The Dialog is created once and reused, but its content view is set again on every call, so
     * binding and the item list are rebuilt each time.
     */
    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }
        dialog.setContentView(R.layout.dialog_action);
        dialog.setCancelable(true);
        dialog.show();
        // Must follow setContentView, because the bound views are looked up in the dialog's
        // current content.
        ButterKnife.bind(this, dialog);

        items = new ArrayList<>();
        // Produces "Edit" at position 0 and "Hapus" at position 1, which is the order the click
        // switch relies on.
        items = buildItems(items, "");
        adapter = new ActionAdapter(context, dialog, items);
        animationAdapter = new AlphaInAnimationAdapter(adapter);
        // The list is attached to the animation adapter before its view animator is read; the 300
        // ms delay postpones the first row's fade-in.
        animationAdapter.setAbsListView(ListBtn);
        assert animationAdapter.getViewAnimator() != null;
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);
        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        // Converts 8 dp to pixels for the divider gap. At density 2.0 this gives 16 px, and the
        // cast truncates any fraction.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        ListBtn.setDividerHeight(height);
        ListBtn.setFadingEdgeLength(0);
        ListBtn.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        ListBtn.setDividerHeight(height);
        ListBtn.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        ListBtn.setAdapter(animationAdapter);
        ListBtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // The position indexes the items list directly, so reordering buildItems changes
                // which action runs.
                switch (position) {
                    case 0:
                        dismissDialog();
                        // For product type "12", only the Simpanan and Deposito categories open
                        // SimpananActivity. Any other category leaves intent null, and the break
                        // below then starts nothing after the dialog is already gone.
                        if (customer.getProductType().equalsIgnoreCase("12")) {
                            if (category.equalsIgnoreCase("Simpanan")) {
                                intent = new Intent(context, SimpananActivity.class);
                            } else if (category.equalsIgnoreCase("Deposito")) {
                                intent = new Intent(context, SimpananActivity.class);
                            }
                        } else {
                            // Each category matches either a display name or an agunan_ key,
                            // ignoring case; for example "AGUNAN_TANAH" opens
                            // SurveyAgunanTanahActivity. Any category that matches none of them
                            // falls through to SurveyAgunanTanahRumahTinggalActivity.
                            if (category.equalsIgnoreCase("Kendaraan") || category.equalsIgnoreCase("agunan_kendaraan")) {
                                intent = new Intent(context, SurveyAgunanKendaraanActivity.class);
                            } else if (category.equalsIgnoreCase("Tanah") || category.equalsIgnoreCase("agunan_tanah")) {
                                intent = new Intent(context, SurveyAgunanTanahActivity.class);
                            } else if (category.equalsIgnoreCase("Bangunan") || category.equalsIgnoreCase("agunan_bangunan")) {
                                intent = new Intent(context, SurveyAgunanBangunanActivity.class);
                            } else if (category.equalsIgnoreCase("PROPERTI KOMERISIAL") || category.equalsIgnoreCase("agunan_properti_komersial")) {
                                intent = new Intent(context, SurveyAgunanPropertiKomersialActivity.class);
                            } else {
                                intent = new Intent(context, SurveyAgunanTanahRumahTinggalActivity.class);
                            }
                        }

                        if (intent == null) {
                            break;
                        }
                        // The opened activity receives both ids, the category and action "edit"
                        // under these keys.
                        Bundle bundle = new Bundle();
                        bundle.putString("id_prakarsa", prakarsaId);
                        bundle.putString("id_agunan", agunanId);
                        bundle.putString("kategori_agunan", category);
                        bundle.putString("action", "edit");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    case 1:
                        dismissDialog();
                        // Deletes first and then recreates the host activity, so its screen is
                        // rebuilt after the record has been removed.
                        repository.deleteAgunan(agunanId);
                        Activity activity = (Activity) context;
                        activity.recreate();
                        Snackbar.make(anchorView, "Berhasil Menghapus Agunan", Snackbar.LENGTH_LONG).show();
                        break;
                    default:
                        dismissDialog();
                        Toast.makeText(context, "Edit", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });

        // Back only closes the dialog and leaves the data untouched.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

    }

    /**
     * Appends the two actions to the given list and returns that same list.
     */
    private List<DialogItem> buildItems(List<DialogItem> items, String query) {
        DialogItem edit = new DialogItem();
        edit.title = "Edit";
        items.add(edit);
        DialogItem hapus = new DialogItem();
        hapus.title = "Hapus";
        items.add(hapus);

        return items;
    }

    /**
     * Renders each DialogItem's title in a list_dialog_btn_item row.
     */
    public static class ActionAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private SessionManager helper;
        private List<DialogItem> items;
        private Dialog dialog;

        public ActionAdapter(Context context, Dialog dialog, List<DialogItem> items) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.helper = new SessionManager(context);
            this.items = items;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler goes by position, so the ids are never
            // needed.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view. A recycled row reuses the
            // TextView cached in its tag instead of calling findViewById again.
            if (view == null) {
                view = inflater.inflate(R.layout.list_dialog_btn_item, viewGroup, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            DialogItem item = (DialogItem) this.getItem(i);
            holder.titleView.setText(item.title);

            return view;
        }

        private static class ViewHolder {
            public TextView titleView;
        }
    }

    private static class DialogItem {
        String title;
    }

    /**
     * Requires show() to have created the dialog first; before that, dialog is null.
     */
    public void dismissDialog() {
        this.dialog.dismiss();
    }

}
