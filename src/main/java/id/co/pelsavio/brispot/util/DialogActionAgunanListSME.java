/*
 * Offers Edit and Hapus actions for one agunan in a dialog and routes Edit to the SME survey
 * activities. The Prakarsa is fetched once in the constructor. show() builds and binds the dialog,
 * fills the list through ActionAdapter and a fade-in adapter, and acts on clicks by position. Edit
 * sends the ids, the prakarsa's nik and product type, and the category to the chosen activity.
 * Hapus deletes the agunan, recreates the host activity and shows a Snackbar on the anchor view.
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
import id.co.pelsavio.brispot.SurveyAgunanBangunanSMEActivity;
import id.co.pelsavio.brispot.SurveyAgunanKendaraanSMEActivity;
import id.co.pelsavio.brispot.SurveyAgunanPropertiKomersialSMEActivity;
import id.co.pelsavio.brispot.SurveyAgunanTanahRumahTinggalSMEActivity;
import id.co.pelsavio.brispot.SurveyAgunanTanahSMEActivity;
import id.co.pelsavio.brispot.model.Prakarsa;

import java.util.ArrayList;
import java.util.List;

public class DialogActionAgunanListSME {

    /**
     * Filled by ButterKnife.bind inside show(); null before that.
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
     * Decides the Edit target, compared case-insensitively, and is forwarded as "kategori_agunan".
     */
    String category;

    /**
     * The context is later cast to Activity in the Hapus branch, so it must be one.
     */
    public DialogActionAgunanListSME(Context context, String agunanId, View view, String prakarsaId, String category) {
        this.context = context;
        this.agunanId = agunanId;
        this.prakarsaId = prakarsaId;
        this.repository = new DatabaseHelper(context);
        this.anchorView = view;
        this.category = category;
        // This single lookup also supplies getNik() and getProductType() for the Edit extras, so
        // customer must be non-null when Edit is clicked.
        customer = repository.getPrakarsa(prakarsaId);
    }

    /**
     * Each call reuses the existing Dialog but resets its content view, then rebinds the views and
     * rebuilds both items and adapter.
     */
    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        }
        dialog.setContentView(R.layout.dialog_action);
        dialog.setCancelable(true);
        dialog.show();
        // Has to run after setContentView, because the views are found in the dialog's new
        // content.
        ButterKnife.bind(this, dialog);

        items = new ArrayList<>();
        // Items come out as Edit at 0 and Hapus at 1, matching the cases of the click switch.
        items = buildItems(items, "");
        adapter = new ActionAdapter(context, dialog, items);
        animationAdapter = new AlphaInAnimationAdapter(adapter);
        // The fade-in adapter is tied to the list before its animator is configured with a 300 ms
        // delay for the first row.
        animationAdapter.setAbsListView(ListBtn);
        assert animationAdapter.getViewAnimator() != null;
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);
        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        // 8 dp converted to pixels for the row gap; for example a density of 3.0 gives 24 px.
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
                // The switch works on row positions, so the order set in buildItems decides the
                // action.
                switch (position) {
                    case 0:
                        dismissDialog();
                        // Product type "12" opens SimpananActivity only for Simpanan or Deposito.
                        // Any other category leaves intent null, and nothing starts after the
                        // dismissal.
                        if (customer.getProductType().equalsIgnoreCase("12")) {
                            if (category.equalsIgnoreCase("Simpanan")) {
                                intent = new Intent(context, SimpananActivity.class);
                            } else if (category.equalsIgnoreCase("Deposito")) {
                                intent = new Intent(context, SimpananActivity.class);
                            }
                        } else {
                            // A display name or an agunan_ key selects each SME activity, ignoring
                            // case. Any category that matches none of them opens
                            // SurveyAgunanTanahRumahTinggalSMEActivity.
                            if (category.equalsIgnoreCase("Kendaraan") || category.equalsIgnoreCase("agunan_kendaraan")) {
                                intent = new Intent(context, SurveyAgunanKendaraanSMEActivity.class);
                            } else if (category.equalsIgnoreCase("Tanah") ||category.equalsIgnoreCase("agunan_tanah")) {
                                intent = new Intent(context, SurveyAgunanTanahSMEActivity.class);
                            } else if (category.equalsIgnoreCase("Bangunan") || category.equalsIgnoreCase("agunan_bangunan")) {
                                intent = new Intent(context, SurveyAgunanBangunanSMEActivity.class);
                            } else if (category.equalsIgnoreCase("PROPERTI KOMERISIAL") || category.equalsIgnoreCase("agunan_properti_komersial")) {
                                intent = new Intent(context, SurveyAgunanPropertiKomersialSMEActivity.class);
                            } else {
                                intent = new Intent(context, SurveyAgunanTanahRumahTinggalSMEActivity.class);
                            }
                        }

                        if (intent == null) {
                            break;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("id_prakarsa", prakarsaId);
                        bundle.putString("id_agunan", agunanId);
                        // Besides the ids, the SME activities also receive the prakarsa's nik and
                        // product type.
                        bundle.putString("nik", customer.getNik());
                        bundle.putString("tp_prod", customer.getProductType());
                        bundle.putString("kategori_agunan", category);
                        bundle.putString("action", "edit");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    case 1:
                        dismissDialog();
                        // The record is removed before recreate(), so the rebuilt activity no
                        // longer has it.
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

        // Closing via back just dismisses the dialog without changing any data.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

    }

    /**
     * Adds the two action rows to the passed list and hands back that same list.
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
     * Adapter that puts each DialogItem's title into a list_dialog_btn_item row.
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
            // Ids are constant 0; selection relies on the position only.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows are inflated and tagged with a ViewHolder; recycled rows reuse the tagged
            // holder.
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
     * Valid only after show() has assigned dialog; called earlier it dereferences null.
     */
    public void dismissDialog() {
        this.dialog.dismiss();
    }

}
