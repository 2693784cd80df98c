/*
 * Shows a list of CrossSell offers with checkboxes, and keeps each checkbox's state in
 * DatabaseHelper for the current userId: ticking a row stores a selection and unticking it deletes
 * the selection. getView asks the store whether a record exists for the item and user, sets the
 * checkbox from that answer, and then attaches listeners. The checkbox listener calls addSelection
 * or removeSelection. A tap on the title toggles the checkbox and so goes through the same path. A
 * tap on the info icon opens a DialogCrossSell with the item's title and description. Both writes
 * use the crossSellStore field set in getView and add the session's pn and branch.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CrossSell;
import id.co.pelsavio.brispot.model.CrossSellItem2;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogCrossSell;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class CrossSellAdapter extends ArrayAdapter<CrossSell> {
    private Context context;
    private ArrayList<CrossSell> items;
    /**
     * Recreated at the start of every getView call; addSelection and removeSelection use whichever
     * instance was assigned last.
     */
    private DatabaseHelper crossSellStore;
    private SessionManager session;
    private LayoutInflater inflater;
    private ProgressBar progressBar;
    /**
     * Shared by all rows and overwritten on every bind, which is why each listener reloads
     * items.get(position) before using it.
     */
    private CrossSell selectedItem;
    private CrossSellItem2 checkedItem;
    private boolean titleClicked = false;
    private String userId;

    public CrossSellAdapter(Context context, ProgressBar progressBar, ArrayList<CrossSell> items, String userId) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        session = new SessionManager(context);
        this.progressBar = progressBar;
        this.userId = userId;
    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {
        // check if the view already exists, if so no need to inflate and findViewById again
        crossSellStore = new DatabaseHelper(context);
        final CrossSellHolder itemHolder;
        if (listItemView == null) {
            listItemView = inflater.inflate(R.layout.cross_sell_adapter, parent, false);

            itemHolder = new CrossSellHolder();
            itemHolder.frameLayout = (LinearLayout) listItemView.findViewById(R.id.llFrame);
            itemHolder.checkBox = (CheckBox) listItemView.findViewById(R.id.cb);
            itemHolder.titleText = (TextView) listItemView.findViewById(R.id.title);
            itemHolder.logoImage = (ImageView) listItemView.findViewById(R.id.logo_post);

            listItemView.setTag(itemHolder);
        } else {
            // view already define. retrieve view holder
            itemHolder = (CrossSellHolder) listItemView.getTag();
        }

        selectedItem = items.get(position);
        // A non-null result means this item is already stored as selected for userId, so the
        // checkbox is checked.
        checkedItem = crossSellStore.getCrossSell(selectedItem.getId(), userId);
        // The listener is removed before setChecked so that restoring a recycled row's state does
        // not fire the previous row's listener and write or delete a selection in the store.
        itemHolder.checkBox.setOnCheckedChangeListener(null);
        itemHolder.checkBox.setChecked(checkedItem != null);
        itemHolder.titleText.setText(selectedItem.getTitle());
        // Items whose parent id is not "0" are indented 50 px and show a checkbox with the icon
        // hidden. Items with parent id "0" show the info icon and hide the checkbox. INVISIBLE
        // keeps the hidden view's space, and the checkbox state is set above in both cases.
        if (!selectedItem.getParentId().equals("0")) {
            itemHolder.frameLayout.setPadding(50, 0, 0, 0);
            itemHolder.logoImage.setVisibility(View.INVISIBLE);
            itemHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            itemHolder.frameLayout.setPadding(0, 0, 0, 0);
            itemHolder.logoImage.setVisibility(View.VISIBLE);
            itemHolder.checkBox.setVisibility(View.INVISIBLE);
        }
        // Attached only after the stored state has been applied, so it fires only for later
        // changes, including those made by the title tap below.
        itemHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedItem = items.get(position);
                if (isChecked) {
                    addSelection(selectedItem.getId());
                } else {
                    removeSelection(selectedItem.getId());
                }
            }
        });

        // Toggling the checkbox here fires the checkbox listener, so a tap on the title adds or
        // removes the selection just as a direct tick does.
        itemHolder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleClicked = true;
                if (itemHolder.checkBox.isChecked()) {
                    itemHolder.checkBox.setChecked(false);
                } else {
                    itemHolder.checkBox.setChecked(true);
                }
            }
        });

        itemHolder.logoImage.setImageResource(R.drawable.ic_info_black_24dp);
        itemHolder.logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = items.get(position);
                DialogCrossSell dialog = new DialogCrossSell(context, selectedItem.getTitle(), selectedItem.getDescription());
                dialog.show();
            }
        });
        return listItemView;
    }

    private static class CrossSellHolder {
        public LinearLayout frameLayout;
        public CheckBox checkBox;
        public TextView titleText;
        public ImageView logoImage;
    }

    /**
     * Builds the stored record from the item id, the adapter's userId and the session values "pn"
     * and "branch". It relies on crossSellStore being set, which holds because only listeners
     * attached in getView call this method.
     */
    private void addSelection(String itemId) {
        String pn = this.session.getSessionString("pn");
        String branch = this.session.getSessionString("branch");
        CrossSellItem2 data = new CrossSellItem2(itemId, this.userId, pn, branch);
        crossSellStore.addCrossSell(data);
    }

    /**
     * Passes the same four values that addSelection stores: the item id, userId, and the session's
     * pn and branch.
     */
    private void removeSelection(String itemId) {
        String pn = this.session.getSessionString("pn");
        String branch = this.session.getSessionString("branch");
        crossSellStore.deleteCrossSell(itemId, this.userId, pn, branch);
    }
}
