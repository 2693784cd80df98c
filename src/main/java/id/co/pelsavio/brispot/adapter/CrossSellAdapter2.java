/*
 * Shows a list of checkbox rows whose checked state mirrors per-customer flags kept in a local
 * database. The type string picks the mode: "krd" reads and writes a CreditCheck record, and "ps"
 * reads and writes a ColorResult record. On every call, getView reads the record for customerId,
 * finds the field named by the item's key, and applies it to the checkbox while the binding flag
 * is set. It then leaves a listener behind. When the user toggles a box, that listener writes "1"
 * or "0" through a helper that builds a record with only that key's field filled. The helpers
 * write through the DatabaseHelper that getView last stored, and getView and the listeners share
 * selectedItem.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.ColorResult;
import id.co.pelsavio.brispot.model.CreditCheck;
import id.co.pelsavio.brispot.model.CrossSellItem;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class CrossSellAdapter2 extends ArrayAdapter<CrossSellItem>
{
    /**
     * Caches the row's child views on the row view's tag, so a recycled row skips the findViewById
     * lookups and only a newly inflated row pays for them.
     */
    private static class ViewHolder
    {
        public LinearLayout layout;
        public CheckBox checkBox;
        public TextView title;
        public ImageView logo;
    }

    private LayoutInflater inflater;
    /**
     * The same list handed to ArrayAdapter in the constructor, so getView and the listeners index
     * the entries the adapter counts.
     */
    private ArrayList<CrossSellItem> items;
    private Context context;
    private SessionManager sessionManager;
    private String customerId;
    /**
     * Replaced with a new DatabaseHelper on every getView call. The four flag helpers write
     * through whichever instance the latest call left here, so they depend on getView having run
     * at least once before any listener fires.
     */
    private DatabaseHelper localStore;
    /**
     * Shared by getView and every row's listener. getView sets it to the row being bound, and each
     * listener sets it again from its own captured position before using it, because by the time
     * of a tap it may hold another row's item.
     */
    private CrossSellItem selectedItem;

    private CreditCheck status = null;
    /**
     * True while getView applies the stored state to a checkbox, so the listener skips writes.
     */
    private boolean binding = false;
    /**
     * Compared ignoring case. "krd" binds rows against CreditCheck keys and "ps" against
     * ColorResult keys. Any other value leaves title, checkbox and listener untouched, and only
     * the logo is changed.
     */
    private String type = "";

    /**
     * Resource id 0 is passed because getView inflates its own row layout. customerId selects the
     * one stored record that every row reads and writes.
     */
    public CrossSellAdapter2(Context context, ArrayList<CrossSellItem> items, String customerId, String type)
    {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManager = new SessionManager(context);
        this.customerId = customerId;
        this.type = type;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        // Final because the checkbox listener captures it. On a recycled view this is the holder
        // created when the view was first inflated.
        final ViewHolder holder;
        // A fresh helper is stored per bound row, and it must be assigned before any listener can
        // run, since saveKrdFlag, clearKrdFlag, setPsFlag and clearPsFlag all read this field.
        localStore = new DatabaseHelper(context);
        if (view == null)
        {
            view = inflater.inflate(R.layout.cross_sell_adapter, parent, false);

            holder = new ViewHolder();
            holder.layout = (LinearLayout) view.findViewById(R.id.llFrame);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.logo = (ImageView) view.findViewById(R.id.logo_post);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        selectedItem = items.get(position);
        ColorResult colorResult = null;
        if (type.equalsIgnoreCase("krd"))
        {
            // The record is read again for each row, so a row shows whatever the latest write
            // stored. When the customer has no record, nothing in this branch runs, and title,
            // checkbox and listener are not set on this path.
            CreditCheck creditCheck = localStore.getCreditCheck(customerId);
            if (creditCheck!=null)
            {
                // Points are 1/72 inch, not scaled pixels, so this size does not follow the system
                // font-scale setting.
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PT, 6);
                holder.title.setText(selectedItem.getTitle());
                // The listener is attached before the state below is applied; while that state is
                // applied the binding flag keeps it from writing through saveKrdFlag or
                // clearKrdFlag. Without the swap, a recycled view's old listener would write to
                // the previous row's key instead.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // Set only while getView is applying the stored state. Returning here
                        // keeps those programmatic setChecked calls from writing the same value
                        // back to the database.
                        if (binding)
                        {
                            return;
                        }
                        selectedItem = items.get(position);
                        if (isChecked)
                        {
                            // Stores "1" for this row's key. The setChecked that follows matches
                            // the state just reported, so CompoundButton fires no second callback.
                            saveKrdFlag(selectedItem.getKrdKey());
                            holder.checkBox.setChecked(true);
                        }
                        else if (!isChecked)
                        {
                            // Stores "0" for this row's key, with the same reasoning for the
                            // setChecked call after it.
                            clearKrdFlag(selectedItem.getKrdKey());
                            holder.checkBox.setChecked(false);
                        }
                    }
                });
                holder.checkBox.setTag(position);
                // From here until binding is reset, each setChecked call only mirrors the stored
                // record and triggers no write.
                binding = true;

                // Each block below is tried in turn against the item's key, ignoring case. Only a
                // stored value of "1" checks the box. Any other value, such as "0" or an empty
                // string, unchecks it, and a null value throws. A key matching no block leaves the
                // box as the view already had it. Example: key "amdal", getAmdal() returns "0",
                // and a recycled box is still checked, so the box ends up unchecked.
                if (selectedItem.getKrdKey().equalsIgnoreCase("daftar_hitam_bi"))
                {
                    if (creditCheck.getDaftarHitamBi().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getKrdKey().equalsIgnoreCase("daftar_kredit_macet_bi"))
                {
                    if (creditCheck.getDaftarKreditMacetBi().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getKrdKey().equalsIgnoreCase("daftar_hitam_bri"))
                {
                    if (creditCheck.getDaftarHitamBri().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getKrdKey().equalsIgnoreCase("blm_2_thn"))
                {
                    if (creditCheck.getBlm2Thn().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getKrdKey().equalsIgnoreCase("pengalaman_blm_2_thn"))
                {
                    if (creditCheck.getPengalamanBlm2Thn().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getKrdKey().equalsIgnoreCase("laba_1_thn"))
                {
                    if (creditCheck.getLaba1Thn().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getKrdKey().equalsIgnoreCase("amdal"))
                {
                    if (creditCheck.getAmdal().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getKrdKey().equalsIgnoreCase("equity_ratio"))
                {
                    if (creditCheck.getEquityRatio().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getKrdKey().equalsIgnoreCase("coverage_ratio"))
                {
                    if (creditCheck.getCoverageRatio().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getKrdKey().equalsIgnoreCase("current_ratio"))
                {
                    if (creditCheck.getCurrentRatio().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getKrdKey().equalsIgnoreCase("usaha_dilarang"))
                {
                    if (creditCheck.getUsahaDilarang().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getKrdKey().equalsIgnoreCase("usaha_dilarang"))
                {
                    if (creditCheck.getUsahaDilarang().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                // Must be cleared once the state is applied. Otherwise the early return in every
                // row's listener would swallow all later user taps, because this single flag is
                // shared across rows.
                binding = false;
            }
        }
        else if (type.equalsIgnoreCase("ps"))
        {
            // Here the customer's ColorResult drives the rows. As in the credit-check mode, a null
            // record skips all binding for the row.
            colorResult = localStore.getColorResult(customerId);
            if (colorResult!=null)
            {
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PT, 6);
                holder.title.setText(selectedItem.getTitle());
                // Setting any click listener makes the title clickable, so taps landing on the
                // title are consumed there and do nothing.
                holder.title.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                    }
                });
                // Unlike the credit-check listener, this one only writes the flag and does not
                // call setChecked again afterward.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if (binding)
                        {
                            return;
                        }
                        // Re-read from the captured position, for the reason given on the
                        // selectedItem field.
                        selectedItem = items.get(position);
                        if (isChecked)
                        {
                            setPsFlag(selectedItem.getPsKey());
                        }
                        else if (!isChecked)
                        {
                            clearPsFlag(selectedItem.getPsKey());
                        }
                    }
                });
                // Guards the programmatic setChecked calls below, as in the credit-check branch.
                binding = true;

                // The ten keys tested here are the ten that setPsFlag and clearPsFlag map to
                // fields. Only "1" checks the box, a null value throws, and a key matching no
                // block leaves the box unchanged.
                if (selectedItem.getPsKey().equalsIgnoreCase("kuning_1a"))
                {
                    if (colorResult.getKuning1a().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getPsKey().equalsIgnoreCase("kuning_1b"))
                {
                    if (colorResult.getKuning1b().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getPsKey().equalsIgnoreCase("kuning_1c"))
                {
                    if (colorResult.getKuning1c().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getPsKey().equalsIgnoreCase("kuning_2a"))
                {
                    if (colorResult.getKuning2a().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getPsKey().equalsIgnoreCase("kuning_2b"))
                {
                    if (colorResult.getKuning2b().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getPsKey().equalsIgnoreCase("merah_1a"))
                {
                    if (colorResult.getMerah1a().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getPsKey().equalsIgnoreCase("merah_1b"))
                {
                    if (colorResult.getMerah1b().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getPsKey().equalsIgnoreCase("merah_1c"))
                {
                    if (colorResult.getMerah1c().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getPsKey().equalsIgnoreCase("merah_2a"))
                {
                    if (colorResult.getMerah2a().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                if (selectedItem.getPsKey().equalsIgnoreCase("merah_2b"))
                {
                    if (colorResult.getMerah2b().equalsIgnoreCase("1"))
                    {
                        holder.checkBox.setChecked(true);
                    }
                    else if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                }
                // Cleared for the same reason as in the credit-check branch, so user taps write
                // again.
                binding = false;
            }
        }
        // Runs for every row in both modes, and also when no record was found, so every returned
        // row has its logo hidden.
        holder.logo.setVisibility(View.GONE);
        holder.logo.setImageResource(R.drawable.ic_info_black_24dp);

        return view;
    }

    /**
     * Builds a CreditCheck with sixteen fields after customerId, all empty except the one tied to
     * the key, which gets "1", and passes it to updateCreditCheck. The eleven keys map in order to
     * the first eleven fields, and the last five stay empty for every key. Example: "amdal" fills
     * the seventh field. A String switch matches exactly and case-sensitively, unlike the
     * equalsIgnoreCase checks in getView, and a null key throws.
     */
    private void saveKrdFlag(String flag)
    {
        // Every branch of the switch, default included, replaces this value before it is used.
        CreditCheck params = new CreditCheck(customerId,"","","","","","","","","","","","","","","","");
        switch (flag)
        {
            case "daftar_hitam_bi"                  : params = new CreditCheck(customerId,"1","","","","","","","","","","","","","","","");break;
            case  "daftar_kredit_macet_bi"          : params = new CreditCheck(customerId,"","1","","","","","","","","","","","","","","");break;
            case  "daftar_hitam_bri"                : params = new CreditCheck(customerId,"","","1","","","","","","","","","","","","","");break;
            case  "blm_2_thn"                       : params = new CreditCheck(customerId,"","","","1","","","","","","","","","","","","");break;
            case "pengalaman_blm_2_thn"             : params = new CreditCheck(customerId,"","","","","1","","","","","","","","","","","");break;
            case "laba_1_thn"                       : params = new CreditCheck(customerId,"","","","","","1","","","","","","","","","","");break;
            case "amdal"                            : params = new CreditCheck(customerId,"","","","","","","1","","","","","","","","","");break;
            case  "equity_ratio"                     : params = new CreditCheck(customerId,"","","","","","","","1","","","","","","","","");break;
            case  "coverage_ratio"                          : params = new CreditCheck(customerId,"","","","","","","","","1","","","","","","","");break;
            case  "current_ratio"                         : params = new CreditCheck(customerId,"","","","","","","","","","1","","","","","","");break;
            case  "usaha_dilarang"                  : params = new CreditCheck(customerId,"","","","","","","","","","","1","","","","","");break;
            // An unrecognised key still reaches updateCreditCheck, carrying a record whose sixteen
            // fields are all empty.
            default                                 : params = new CreditCheck(customerId,"","","","","","","","","","","","","","","","");break;
        }
        localStore.updateCreditCheck(params);
    }

    /**
     * Mirrors saveKrdFlag, writing "0" into the key's field with the same position table. For
     * example, "daftar_hitam_bi" is the first field and "usaha_dilarang" the eleventh.
     */
    private void clearKrdFlag(String flag)
    {
        CreditCheck params = new CreditCheck(customerId,"","","","","","","","","","","","","","","","");
        switch (flag)
        {
            case "daftar_hitam_bi"                  : params = new CreditCheck(customerId,"0","","","","","","","","","","","","","","","");break;
            case  "daftar_kredit_macet_bi"          : params = new CreditCheck(customerId,"","0","","","","","","","","","","","","","","");break;
            case  "daftar_hitam_bri"                : params = new CreditCheck(customerId,"","","0","","","","","","","","","","","","","");break;
            case  "blm_2_thn"                       : params = new CreditCheck(customerId,"","","","0","","","","","","","","","","","","");break;
            case "pengalaman_blm_2_thn"             : params = new CreditCheck(customerId,"","","","","0","","","","","","","","","","","");break;
            case "laba_1_thn"                       : params = new CreditCheck(customerId,"","","","","","0","","","","","","","","","","");break;
            case "amdal"                            : params = new CreditCheck(customerId,"","","","","","","0","","","","","","","","","");break;
            case  "equity_ratio"                     : params = new CreditCheck(customerId,"","","","","","","","0","","","","","","","","");break;
            case  "coverage_ratio"                          : params = new CreditCheck(customerId,"","","","","","","","","0","","","","","","","");break;
            case  "current_ratio"                         : params = new CreditCheck(customerId,"","","","","","","","","","0","","","","","","");break;
            case  "usaha_dilarang"                  : params = new CreditCheck(customerId,"","","","","","","","","","","0","","","","","");break;
            default                                 : params = new CreditCheck(customerId,"","","","","","","","","","","","","","","","");break;
        }
        // Writes through the helper that the most recent getView call stored.
        localStore.updateCreditCheck(params);
    }

    /**
     * Builds a ColorResult with twelve fields after customerId, all empty except the key's field,
     * which gets "0". The ten keys map in order to fields two through eleven, so the first and
     * twelfth fields stay empty for every key. For example, "kuning_1a" fills the second field and
     * "merah_2b" the eleventh. Matching is exact and case-sensitive, and an unknown key sends an
     * all-empty record.
     */
    private void clearPsFlag(String flag)
    {
        ColorResult params = new ColorResult(customerId,"","","","","","","","","","","","");
        switch (flag)
        {
            case "kuning_1a"                  : params = new ColorResult(customerId,"","0","","","","","","","","","","");break;
            case  "kuning_1b"          : params = new ColorResult(customerId,"","","0","","","","","","","","","");break;
            case  "kuning_1c"                : params = new ColorResult(customerId,"","","","0","","","","","","","","");break;
            case  "kuning_2a"                       : params = new ColorResult(customerId,"","","","","0","","","","","","","");break;
            case "kuning_2b"             : params = new ColorResult(customerId,"","","","","","0","","","","","","");break;
            case "merah_1a"                       : params = new ColorResult(customerId,"","","","","","","0","","","","","");break;
            case "merah_1b"                            : params = new ColorResult(customerId,"","","","","","","","0","","","","");break;
            case  "merah_1c"                     : params = new ColorResult(customerId,"","","","","","","","","0","","","");break;
            case  "merah_2a"                          : params = new ColorResult(customerId,"","","","","","","","","","0","","");break;
            case  "merah_2b"                         : params = new ColorResult(customerId,"","","","","","","","","","","0","");break;
            default                                 : params = new ColorResult(customerId,"","","","","","","","","","","","");break;
        }
        localStore.updateColorResult(params);
    }

    /**
     * Uses the same field layout as clearPsFlag but writes "1"; for example, "merah_1a" fills the
     * seventh field. The ps listener calls it when a box becomes checked.
     */
    private void setPsFlag(String flag)
    {
        ColorResult params = new ColorResult(customerId,"","","","","","","","","","","","");
        switch (flag)
        {
            case "kuning_1a"                  : params = new ColorResult(customerId,"","1","","","","","","","","","","");break;
            case  "kuning_1b"          : params = new ColorResult(customerId,"","","1","","","","","","","","","");break;
            case  "kuning_1c"                : params = new ColorResult(customerId,"","","","1","","","","","","","","");break;
            case  "kuning_2a"                       : params = new ColorResult(customerId,"","","","","1","","","","","","","");break;
            case "kuning_2b"             : params = new ColorResult(customerId,"","","","","","1","","","","","","");break;
            case "merah_1a"                       : params = new ColorResult(customerId,"","","","","","","1","","","","","");break;
            case "merah_1b"                            : params = new ColorResult(customerId,"","","","","","","","1","","","","");break;
            case  "merah_1c"                     : params = new ColorResult(customerId,"","","","","","","","","1","","","");break;
            case  "merah_2a"                          : params = new ColorResult(customerId,"","","","","","","","","","1","","");break;
            case  "merah_2b"                         : params = new ColorResult(customerId,"","","","","","","","","","","1","");break;
            default                                 : params = new ColorResult(customerId,"","","","","","","","","","","","");break;
        }
        // Like the other helpers, this relies on getView having assigned the database helper
        // first.
        localStore.updateColorResult(params);
    }
}
