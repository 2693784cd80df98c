/*
 * Shows a search dialog of BidangUsaha records from DatabaseHelper.getBidangUsahaList. Tapping a
 * record fills four text fields and an amount field, then sets up a popup of fixed options on
 * anchorField. Typing filters records by code and rebuilds filteredItems, which the tap handler
 * indexes. loanType picks the amount source and the popup list: KMK, matched ignoring case, takes
 * the record's KMK amount and the A205–A208 options, and any other type takes the default amount
 * and the A256–A259 options, with the amount overridden to 30 for Konsumtif. The popup is rebuilt
 * on every selection and opens when anchorField is clicked.
 */
package id.co.pelsavio.brispot.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.CreditItemAdapter;
import id.co.pelsavio.brispot.model.BidangUsaha;

import java.util.ArrayList;

public class LoanTypeSearchDialog {

    private Context context;
    private Dialog dialog;
    private EditText searchField;
    private TextView clearButton;
    private ListView listView;
    private ProgressBar progressBar;
    private ArrayList<BidangUsaha> allItems;
    private ArrayList<BidangUsaha> filteredItems;
    private EditText codeField;
    private EditText nameField;
    private EditText thirdField;
    private EditText fourthField;
    private EditText amountField;
    /**
     * Read only when an item is tapped, through equalsIgnoreCase, so it must not be null by then.
     */
    private String loanType;
    private EditText anchorField;
    /**
     * Overwritten with a new popup on each item tap before this class ever shows one; the
     * anchorField listeners read this field when clicked.
     */
    private ListPopupWindow popupWindow;
    /**
     * The popup's click handler reads this field when an option is chosen, so it must hold the
     * same array the popup's adapter was built from.
     */
    private String[] popupItems = null;

    public LoanTypeSearchDialog(Context context, EditText codeField, EditText nameField, EditText thirdField, EditText fourthField, EditText amountField, String loanType, EditText anchorField, ListPopupWindow popupWindow) {
        this.context = context;
        this.codeField = codeField;
        this.nameField = nameField;
        this.thirdField = thirdField;
        this.fourthField = fourthField;
        this.amountField = amountField;
        this.loanType = loanType;
        this.anchorField = anchorField;
        this.popupWindow = popupWindow;
    }

    public void show() {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.context, R.style.CustomDialogTheme);
        }

        this.dialog.setContentView(R.layout.activity_search_bars_light);
        this.dialog.setCancelable(true);
        this.dialog.show();

        this.searchField = this.dialog.findViewById(R.id.search_field);
        this.clearButton = this.dialog.findViewById(R.id.clear_btn);
        this.listView = this.dialog.findViewById(R.id.list_view);
        this.progressBar = this.dialog.findViewById(R.id.linear_progress_bar);

        this.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void afterTextChanged(Editable s) {
                // The query is trimmed, so text of only spaces counts as empty and shows every
                // item.
                String query = s.toString().trim();
                filteredItems = new ArrayList<>();

                for (BidangUsaha item : allItems) {
                    // Matches the query against the record's code, not its name, ignoring case in
                    // the default locale; a code "ab12" is kept for the query "B1".
                    if (item.getCode().toLowerCase().contains(query.toLowerCase())) {
                        filteredItems.add(item);
                    }
                }

                listView.setAdapter(new CreditItemAdapter(context, filteredItems));
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches the adapter because filteredItems is either allItems in its
                // loaded order or the exact list given to the adapter by the latest filter pass.
                BidangUsaha item = filteredItems.get(position);
                codeField.setText(item.getCode());
                nameField.setText(item.getName());

                fourthField.setText(item.getGroupCode());
                thirdField.setText(item.getName());

                // Case is ignored, so "kmk" also takes this branch; a null loanType throws
                // NullPointerException here.
                if (loanType.equalsIgnoreCase("KMK")) {
                    amountField.setText(item.getKmkAmount());

                    popupItems = new String[]{"A205 | KUPEDES EKSPLOITASI PERTANIAN", "A206 | KUPEDES EKSPLOITASI PERINDUSTRIAN", "A207 | KUPEDES EKSPLOITASI PERDAGANGAN", "A208 | KUPEDES EKSPLOITASI LAIN-LAIN"};

                    // A fresh popup replaces the field on every tap, so clicking anchorField opens
                    // the popup built by the most recent selection.
                    popupWindow = new ListPopupWindow(context);
                    popupWindow.setAdapter(new ArrayAdapter<>(context, R.layout.lsit_item, popupItems));
                    popupWindow.setAnchorView(anchorField);
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The height is a fixed 500 pixels, and the width wraps the option text.
                    popupWindow.setHeight(500);
                    // Modal, so the popup holds focus while it is open.
                    popupWindow.setModal(true);

                    popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The whole option text, code and label together, goes into
                            // anchorField.
                            anchorField.setText(popupItems[position]);
                            popupWindow.dismiss();
                        }
                    });

                    // A view keeps only one click listener, so setting it again on a later tap
                    // replaces the earlier one rather than adding a second.
                    anchorField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.show();
                        }
                    });

                    // Swallow key input so the field is only filled from the popup
                    anchorField.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                } else {
                    // The default amount is written first; only the Konsumtif check below can
                    // overwrite it.
                    amountField.setText(item.getDefaultAmount());

                    if (loanType.equalsIgnoreCase("Konsumtif")) {
                        // For example, loanType "konsumtif" leaves amountField holding "30",
                        // whatever the record's default amount was.
                        amountField.setText("30");
                    }

                    popupItems = new String[]{"A256 | KUPEDES INVESTASI PERTANIAN", "A257 | KUPEDES INVESTASI PERINDUSTRIAN", "A258 | KUPEDES INVESTASI PERDAGANGAN", "A259 | KUPEDES INVESTASI LAIN-LAIN"};

                    // Built the same way as the KMK popup; only the option list differs.
                    popupWindow = new ListPopupWindow(context);
                    popupWindow.setAdapter(new ArrayAdapter<>(context, R.layout.lsit_item, popupItems));
                    popupWindow.setAnchorView(anchorField);
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setHeight(500);
                    popupWindow.setModal(true);

                    popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The selected option's full text is copied into anchorField, and the
                            // popup in the field is closed.
                            anchorField.setText(popupItems[position]);
                            popupWindow.dismiss();
                        }
                    });

                    anchorField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.show();
                        }
                    });

                    // Swallow key input so the field is only filled from the popup
                    anchorField.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                }

                // Runs after either branch, so every selection re-enables codeField and closes the
                // dialog.
                codeField.setEnabled(true);
                dialog.dismiss();
            }
        });

        bindClearButton();

        // The context must be an Activity or the cast throws ClassCastException; records are read
        // from the database again on every show().
        this.allItems = new DatabaseHelper((Activity) this.context).getBidangUsahaList();
        this.filteredItems = this.allItems;
        // This local copy, in the same order as allItems, is what the adapter shows; the field
        // still refers to allItems.
        ArrayList<BidangUsaha> filteredItems = new ArrayList<>();

        for (BidangUsaha item : this.allItems) {
            filteredItems.add(item);
        }

        this.listView.setAdapter(new CreditItemAdapter(this.context, filteredItems));
    }

    /**
     * Clear re-enables codeField and closes the dialog; no field text or search text is changed.
     */
    private void bindClearButton() {
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeField.setEnabled(true);
                dialog.dismiss();
            }
        });
    }
}
