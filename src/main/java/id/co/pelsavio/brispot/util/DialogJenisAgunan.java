/*
 * Shows a list dialog of collateral types for one loan initiative, then opens the request or
 * survey screen that fits the tapped row. The constructor loads the Prakarsa record once. Its
 * getTpProd value decides which rows buildItems creates and what each row position means in
 * openSurvey, so both must keep the same row order. show builds the dialog, binds its views and
 * fills the list. The session's level_user value then sends a tap either straight to openSurvey or
 * through a second chooser that leads to openRequest or openSurvey.
 */
package id.co.pelsavio.brispot.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.RequestAgunanActivity;
import id.co.pelsavio.brispot.SimpananActivity;
import id.co.pelsavio.brispot.SurveyAgunanBangunanSMEActivity;
import id.co.pelsavio.brispot.SurveyAgunanBrinsActivity;
import id.co.pelsavio.brispot.SurveyAgunanKendaraanSMEActivity;
import id.co.pelsavio.brispot.SurveyAgunanPropertiKomersialSMEActivity;
import id.co.pelsavio.brispot.SurveyAgunanTanahRumahTinggalSMEActivity;
import id.co.pelsavio.brispot.SurveyAgunanTanahSMEActivity;
import id.co.pelsavio.brispot.model.Prakarsa;

import java.util.ArrayList;
import java.util.List;

public class DialogJenisAgunan {

    /**
     * Created on the first show and reused by later calls; dismiss and the click handlers close
     * this instance.
     */
    private Dialog dialog;
    private Context context;
    /**
     * Filled by ButterKnife.bind in show, so this field and back are null until show has run.
     */
    @Bind(R.id.list_view)
    ListView ListBtn;
    @Bind(R.id.btn_back)
    Button back;

    /**
     * Rows shown in the list, rebuilt on every show call; a row's index is the position later
     * passed to openRequest and openSurvey.
     */
    private List<DialogItem> items;
    private DialogItemAdapter adapter;
    /**
     * Wraps adapter so rows fade in; this wrapper, not adapter, is what ListBtn displays.
     */
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animatedAdapter;
    private SessionManager prefs;

    /**
     * Both ids are copied into every bundle sent to the next screen, under id_prakarsa and
     * id_agunan.
     */
    String idPrakarsa = "", idAgunan = "";
    /**
     * Read by show, buildItems and openSurvey; getTpProd on it selects between the savings rows
     * and the property and vehicle rows.
     */
    private Prakarsa prakarsa;
    private DatabaseHelper prakarsaStore;


    /**
     * Loads the Prakarsa for id_prakarsa right away. show, buildItems and openSurvey all call
     * getTpProd on it, so they need a non-null record. Because the field is never reassigned, the
     * product type stays fixed for this object's lifetime.
     */
    public DialogJenisAgunan(Context context, String id_prakarsa, String id_agunan) {
        this.context = context;
        this.idPrakarsa = id_prakarsa;
        this.idAgunan = id_agunan;

        // Its level_user value gates both the click routing and the extra Agunan Brins row.
        prefs           = new SessionManager(context);

        prakarsaStore   = new DatabaseHelper(context);
        prakarsa        = prakarsaStore.getPrakarsa(id_prakarsa);
    }


    /**
     * Each call sets the content view again, rebinds the views and rebuilds the rows from the
     * stored prakarsa and the current session level.
     */
    public void show() {
        if (dialog == null)
            dialog = new Dialog(context, R.style.CustomDialogTheme);
        // The layout must be set before ButterKnife.bind below, because binding looks up list_view
        // and btn_back in the dialog's current content and throws if either is missing.
        dialog.setContentView(R.layout.dialog_action);
        dialog.setCancelable(true);
        dialog.show();
        ButterKnife.bind(this, dialog);
        items = new ArrayList<>();
        // Rows depend on tpProd: for example, tpProd 12 puts Simpanan at position 0 and Deposito
        // at position 1.
        items = buildItems(items, "");
        adapter = new DialogItemAdapter(context, dialog, items);
        // setAbsListView attaches the wrapper to ListBtn; the view animator read next then delays
        // the first fade-in by 300 ms.
        animatedAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
        animatedAdapter.setAbsListView(ListBtn);
        assert animatedAdapter.getViewAnimator() != null;
        animatedAdapter.getViewAnimator().setInitialDelayMillis(300);
        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        // Converts 8 dp to pixels for the current screen, for example 16 px at a density of 2.0.
        int cardLateralMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, context.getResources().getDisplayMetrics());
        // With the divider drawable null, this height leaves an empty gap between rows. setDivider
        // resets the height, so the null divider has to be set before the height.
        ListBtn.setDividerHeight(cardLateralMargin);
        ListBtn.setFadingEdgeLength(0);
        ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        ListBtn.setDividerHeight(cardLateralMargin);
        ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Setting the animating wrapper rather than the plain adapter is what makes the rows fade
        // in.
        ListBtn.setAdapter(animatedAdapter);

        // Routes a tap by the session's level_user. Levels 60 and 51 are handled; any other value
        // matches no case, so the tap has no effect.
        ListBtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // i is final so the chooser callbacks below can capture it. Whichever chooser entry is
            // picked, openRequest or openSurvey receives the tapped row's position, not the
            // chooser's which index.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // User level 60 may request or fill in the survey; level 51 may only fill it in
                switch (prefs.getSessionString("level_user")) {
                    case "60":
                        // Chooser entries: which 0 leads to openRequest and which 1 to openSurvey.
                        final CharSequence[] WGrequestSlide = {"Request", "Isi Sendiri"};


                        // This local builder named dialog shadows the field, so the dismiss()
                        // calls below still close the list dialog, while the chooser is built and
                        // shown from this builder.
                        final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
                        // For tpProd 12 the rows are Simpanan and Deposito, and a tap opens that
                        // form directly, with no chooser.
                        if (prakarsa.getTpProd().equalsIgnoreCase("12")) {
                            switch (i) {
                                case 0:
                                    openSurvey(i);
                                    break;
                                case 1:
                                    openSurvey(i);
                                    break;
                            }
                        } else {
                            // Each case closes the list dialog, then shows a chooser titled with
                            // that row's label. Example: tapping Tanah at position 2 and picking
                            // Request calls openRequest(2), which sends kategori_agunan
                            // agunan_tanah to RequestAgunanActivity. Picking Isi Sendiri instead
                            // calls openSurvey(2), which opens the Tanah survey form.
                            switch (i) {
                                case 0:
                                    dismiss();
                                    dialog.setTitle("Rumah Tinggal").setItems(WGrequestSlide, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    openRequest(i);
                                                    break;
                                                case 1:
                                                    openSurvey(i);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    dialog.show();
                                    break;
                                case 1:
                                    dismiss();
                                    dialog.setTitle("Kendaraan").setItems(WGrequestSlide, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    openRequest(i);
                                                    break;
                                                case 1:
                                                    openSurvey(i);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    dialog.show();
                                    break;
                                case 2:
                                    dismiss();
                                    dialog.setTitle("Tanah").setItems(WGrequestSlide, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    openRequest(i);
                                                    break;
                                                case 1:
                                                    openSurvey(i);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    dialog.show();
                                    break;
                                case 3:
                                    dismiss();
                                    dialog.setTitle("Bangunan").setItems(WGrequestSlide, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    openRequest(i);
                                                    break;
                                                case 1:
                                                    openSurvey(i);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    dialog.show();
                                    break;
                                case 4:
                                    dismiss();
                                    dialog.setTitle("Properti Komersial").setItems(WGrequestSlide, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    openRequest(i);
                                                    break;
                                                case 1:
                                                    openSurvey(i);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    dialog.show();
                                    break;

                                default:
                                    dismiss();
                                    Toast.makeText(context, "Default", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                        break;
                    // Level 51 gets a chooser whose only entry is Isi Sendiri, so every path here
                    // leads to openSurvey and none to openRequest.
                    case "51":
                        final CharSequence[] WGvaluasiSlideA = {"Isi Sendiri"};

                        final android.support.v7.app.AlertDialog.Builder dialogA = new android.support.v7.app.AlertDialog.Builder(context);
                        // Same direct routing as level 60 uses for tpProd 12.
                        if (prakarsa.getTpProd().equalsIgnoreCase("12")) {
                            switch (i) {
                                case 0:
                                    openSurvey(i);
                                    break;
                                case 1:
                                    openSurvey(i);
                                    break;
                            }
                        } else {

                            // Cases 0 to 5 follow the buildItems order for level 51, including the
                            // sixth row added only for that level. For tpProd 1 only case 0 can be
                            // tapped, since that product gets a single row.
                            switch (i) {
                                case 0:
                                    dismiss();
                                    dialogA.setTitle("Rumah Tinggal").setItems(WGvaluasiSlideA, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    openSurvey(i);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    dialogA.show();
                                    break;
                                case 1:
                                    dismiss();
                                    dialogA.setTitle("Kendaraan").setItems(WGvaluasiSlideA, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    openSurvey(i);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    dialogA.show();
                                    break;
                                case 2:
                                    dismiss();
                                    dialogA.setTitle("Tanah").setItems(WGvaluasiSlideA, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    openSurvey(i);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    dialogA.show();
                                    break;
                                case 3:
                                    dismiss();
                                    dialogA.setTitle("Bangunan").setItems(WGvaluasiSlideA, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    openSurvey(i);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    dialogA.show();
                                    break;
                                case 4:
                                    dismiss();
                                    dialogA.setTitle("Properti Komersial").setItems(WGvaluasiSlideA, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    openSurvey(i);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    dialogA.show();
                                    break;
                                case 5:
                                    dismiss();
                                    dialogA.setTitle("Agunan Brins").setItems(WGvaluasiSlideA, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    openSurvey(i);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    dialogA.show();
                                    break;

                                default:
                                    dismiss();
                                    Toast.makeText(context, "Default", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }

                        break;

                }

            }
        });

        // The back button only closes the dialog; no screen is started.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Maps a row position to a request category string and starts RequestAgunanActivity with it.
     * Only the level-60 choosers call this, with positions 0 to 4; a position outside that range
     * would leave kategori_agunan as the empty string.
     */
    private void openRequest(int position) {
        String kategori_agunan = "";
        switch (position) {
            case 0:
                kategori_agunan = "agunan_tanah_rumah_tinggal";
                break;
            case 1:
                kategori_agunan = "agunan_kendaraan";
                break;
            case 2:
                kategori_agunan = "agunan_tanah";
                break;
            case 3:
                kategori_agunan = "agunan_bangunan";
                break;
            case 4:
                kategori_agunan = "agunan_properti_komersial";
                break;
        }

        // The bundle carries both ids, an empty action and the category chosen above.
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, RequestAgunanActivity.class);
        bundle.putString("id_prakarsa", idPrakarsa);
        bundle.putString("action", "");
        bundle.putString("id_agunan", idAgunan);
        bundle.putString("kategori_agunan", kategori_agunan);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Starts the form screen for a row position. What a position means depends on tpProd in the
     * same way buildItems laid out the rows, so the two switches must change together. A position
     * with no matching case starts nothing.
     */
    private void openSurvey(int position) {
        Bundle bundle = new Bundle();
        // For tpProd 12 both positions open SimpananActivity, told apart only by kategori_agunan
        // Simpanan or Deposito.
        if (prakarsa.getTpProd().equalsIgnoreCase("12")) {
            switch (position) {
                case 0:
                    Intent simpananIntent = new Intent(context, SimpananActivity.class);
                    bundle.putString("id_prakarsa", idPrakarsa);
                    bundle.putString("action", "");
                    bundle.putString("id_agunan", idAgunan);
                    bundle.putString("kategori_agunan", "Simpanan");
                    simpananIntent.putExtras(bundle);
                    context.startActivity(simpananIntent);
                    break;
                case 1:
                    Intent depositoIntent = new Intent(context, SimpananActivity.class);
                    bundle.putString("id_prakarsa", idPrakarsa);
                    bundle.putString("action", "");
                    bundle.putString("id_agunan", idAgunan);
                    bundle.putString("kategori_agunan", "Deposito");
                    depositoIntent.putExtras(bundle);
                    context.startActivity(depositoIntent);
                    break;
            }

        } else {

            // The four property forms and the vehicle form also receive nik and tp_prod from the
            // prakarsa; the Brins form at position 5 gets neither.
            switch (position) {
                case 0:
                    Intent rumahTinggalIntent = new Intent(context, SurveyAgunanTanahRumahTinggalSMEActivity.class);
                    bundle.putString("id_prakarsa", idPrakarsa);
                    bundle.putString("action", "");
                    bundle.putString("nik", prakarsa.getNik());
                    bundle.putString("tp_prod", prakarsa.getTpProd());
                    bundle.putString("id_agunan", idAgunan);
                    bundle.putString("kategori_agunan", "RumahTempatTinggal");
                    rumahTinggalIntent.putExtras(bundle);
                    context.startActivity(rumahTinggalIntent);
                    break;
                case 1:
                    Intent kendaraanIntent = new Intent(context, SurveyAgunanKendaraanSMEActivity.class);
                    bundle.putString("id_prakarsa", idPrakarsa);
                    bundle.putString("action", "");
                    bundle.putString("nik", prakarsa.getNik());
                    bundle.putString("tp_prod", prakarsa.getTpProd());
                    bundle.putString("id_agunan", idAgunan);
                    bundle.putString("kategori_agunan", "Kendaraan");
                    kendaraanIntent.putExtras(bundle);
                    context.startActivity(kendaraanIntent);
                    break;
                case 2:
                    Intent tanahIntent = new Intent(context, SurveyAgunanTanahSMEActivity.class);
                    bundle.putString("id_prakarsa", idPrakarsa);
                    bundle.putString("action", "");
                    bundle.putString("nik", prakarsa.getNik());
                    bundle.putString("tp_prod", prakarsa.getTpProd());
                    bundle.putString("id_agunan", idAgunan);
                    bundle.putString("kategori_agunan", "Tanah");
                    tanahIntent.putExtras(bundle);
                    context.startActivity(tanahIntent);
                    break;
                case 3:
                    Intent bangunanIntent = new Intent(context, SurveyAgunanBangunanSMEActivity.class);
                    bundle.putString("id_prakarsa", idPrakarsa);
                    bundle.putString("action", "");
                    bundle.putString("nik", prakarsa.getNik());
                    bundle.putString("tp_prod", prakarsa.getTpProd());
                    bundle.putString("id_agunan", idAgunan);
                    bundle.putString("kategori_agunan", "Bangunan");
                    bangunanIntent.putExtras(bundle);
                    context.startActivity(bangunanIntent);
                    break;
                case 4:
                    Intent propertiKomersialIntent = new Intent(context, SurveyAgunanPropertiKomersialSMEActivity.class);
                    bundle.putString("id_prakarsa", idPrakarsa);
                    bundle.putString("action", "");
                    bundle.putString("nik", prakarsa.getNik());
                    bundle.putString("tp_prod", prakarsa.getTpProd());
                    bundle.putString("id_agunan", idAgunan);
                    bundle.putString("kategori_agunan", "PropertiKomersial");
                    propertiKomersialIntent.putExtras(bundle);
                    context.startActivity(propertiKomersialIntent);
                    break;
                case 5:
                    // The level-51 chooser titled "Agunan Brins" opens the BRINS form.
                    Intent brinsIntent = new Intent(context, SurveyAgunanBrinsActivity.class);
                    bundle.putString("id_prakarsa", idPrakarsa);
                    bundle.putString("action", "");
                    bundle.putString("id_agunan", idAgunan);
                    bundle.putString("kategori_agunan", "Brins");
                    brinsIntent.putExtras(bundle);
                    context.startActivity(brinsIntent);
                    break;
            }


        }
    }


    /**
     * Appends rows to list and returns that same list. Their order fixes the positions that the
     * click handler, openRequest and openSurvey act on.
     */
    private List<DialogItem> buildItems(List<DialogItem> list, String filter) {
        DialogItem item = new DialogItem();


        // tpProd 12 yields two rows and tpProd 1 yields one; any other value yields five, or six
        // for level 51.
        if (prakarsa.getTpProd().equalsIgnoreCase("12")) {
            item.label = "Simpanan"; list.add(item);
            DialogItem item1 = new DialogItem();
            item1.label = "Deposito"; list.add(item1);
        } else {
            // Example: tpProd 1 gives the single row Rumah Tinggal at position 0, which leads to
            // the Rumah Tinggal chooser.
            if (prakarsa.getTpProd().equalsIgnoreCase("1")) {
                item.label = "Rumah Tinggal";
                list.add(item);
            } else {
                item.label = "Rumah Tinggal";
                list.add(item);
                DialogItem item1 = new DialogItem();
                item1.label = "Kendaraan";
                list.add(item1);
                DialogItem item2 = new DialogItem();
                item2.label = "Tanah";
                list.add(item2);
                DialogItem item3 = new DialogItem();
                item3.label = "Bangunan";
                list.add(item3);
                DialogItem item4 = new DialogItem();
                item4.label = "Properti Komersial";
                list.add(item4);
                // Level 51 also lists "Agunan Brins", the position 5 its chooser handles.
                if (prefs.getSessionString("level_user").equalsIgnoreCase("51")) {
                    DialogItem item5 = new DialogItem();
                    item5.label = "Agunan Brins";
                    list.add(item5);
                }
            }
        }


        return list;
    }

    /**
     * Holds only the text a row shows.
     */
    private static class DialogItem {
        String label;

    }

    /**
     * Valid only after show has created the dialog; before that, dialog is null.
     */
    public void dismiss() {
        dialog.dismiss();
    }


    /**
     * Supplies the rows to the list, inflating list_dialog_btn_item for each one and writing its
     * label into the title view.
     */
    public static class DialogItemAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<DialogItem> items;
        private SessionManager prefs;
        private Dialog dialog;

        public DialogItemAdapter(Context context, Dialog dialog, List<DialogItem> items) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = new SessionManager(context);
            // Keeps a reference to the list passed in, so getCount and getView read the same rows
            // that show built.
            this.items = items;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            // Matches the size of the list from buildItems, for example 6 for level 51 with a
            // product other than 12 or 1.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Every row reports id 0; rows are told apart only by position.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row view when one is passed in, taking its holder from the tag instead
         * of looking up the title again. A newly inflated view gets a fresh holder stored as its
         * tag.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ItemViewHolder holder;
            if (v == null) {
                // Passing parent with false gives the row the list's layout params, while the list
                // attaches the view itself.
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

        /**
         * Caches the title view so recycled rows skip findViewById.
         */
        private static class ItemViewHolder {

            public TextView titleView;
        }
    }
}
