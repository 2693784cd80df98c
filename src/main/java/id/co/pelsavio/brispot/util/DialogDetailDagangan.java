/*
 * Dialog that adds one traded item to a list owned by the caller. On save, the typed quantity
 * times price and quantity times hpp are added to the totals shown in two EditText fields the
 * caller passed in. The new item is then appended to the caller's list and the dialog closes. The
 * list view shows that same list through ItemListAdapter.
 */
package id.co.pelsavio.brispot.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.ItemListAdapter;
import id.co.pelsavio.brispot.model.DagangItem;

import java.util.ArrayList;
import java.util.Locale;

public class DialogDetailDagangan {
    private Dialog dialog;
    private Context context;
    private Double totalSales, totalHpp;
    private EditText salesField,hppField;
    /**
     * The caller's list is changed in place, so the caller sees each added item without any return
     * value.
     */
    private ArrayList<DagangItem> items;
    String emptyText = "";

    @Bind(R.id.jenis_dagangan_jafd)
    EditText jenis_dagangan_jafd;
    @Bind(R.id.jml_dagangan_jafd)
    EditText jml_dagangan_jafd;
    @Bind(R.id.harga_jual_jafd)
    EditText harga_jual_jafd;
    @Bind(R.id.hpp_jual_jafd)
    EditText hpp_jual_jafd;
    @Bind(R.id.btn_simpan)
    Button simpan;
    @Bind(R.id.btn_back)
    Button back;
    @Bind(R.id.list_view)
    ListView mList;

    public DialogDetailDagangan(Context context, Double sales, Double hpp, ArrayList<DagangItem> items, EditText salesField, EditText hppField){
        this.context = context;
        this.totalSales = sales;
        this.totalHpp = hpp;
        this.items = items;
        this.salesField = salesField;
        this.hppField = hppField;
    }

    public void showDialog(){
        if(dialog == null){
            dialog = new Dialog(context,R.style.CustomDialogTheme);
        }
        dialog.setContentView(R.layout.dialog_action_finansial_dagang);
        dialog.setCancelable(true);
        dialog.show();

        ButterKnife.bind(this, dialog);

        simpan.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                try{
                    // A blank field counts as 0. Non-numeric text throws NumberFormatException,
                    // which the catch below prints. Because every parse runs before any setText or
                    // add, a bad value leaves the fields and the list unchanged and keeps the
                    // dialog open.
                    Double qty = jml_dagangan_jafd.getText().toString().equalsIgnoreCase("") ? 0:Double.parseDouble(jml_dagangan_jafd.getText().toString());
                    Double qtyPrice = harga_jual_jafd.getText().toString().equalsIgnoreCase("") ? 0:Double.parseDouble(harga_jual_jafd.getText().toString());
                    Double qtyHpp = hpp_jual_jafd.getText().toString().equalsIgnoreCase("") ? 0:Double.parseDouble(hpp_jual_jafd.getText().toString());
                    // The caller's fields hold grouped numbers such as "1,500" or "1.500", so
                    // commas and dots are removed before parsing.
                    Double curSales = salesField.getText().toString().equalsIgnoreCase("") ? 0:Double.parseDouble(salesField.getText().toString().replaceAll("[$,.]", ""));
                    Double curHpp = hppField.getText().toString().equalsIgnoreCase("") ? 0:Double.parseDouble(hppField.getText().toString().replaceAll("[$,.]", ""));

                    // Example: the sales field shows "1,500", the hpp field shows "1,000", and the
                    // user enters qty 2, price 250, hpp 200. curSales is 1500, so totalSales is
                    // 1500 + 2 × 250 = 2000. totalHpp is 1000 + 2 × 200 = 1400.
                    totalSales = curSales + (qty * qtyPrice);
                    totalHpp = curHpp + (qty * qtyHpp);

                    // US grouping with no decimals turns 2000 into "2,000". The replaceAll above
                    // strips that format again on the next save. Fractions are rounded off in the
                    // displayed total.
                    salesField.setText(String.format(Locale.US, "%,.0f", totalSales));
                    hppField.setText(String.format(Locale.US, "%,.0f", totalHpp));

                    // The item keeps the raw typed strings rather than the parsed numbers, so a
                    // blank quantity stays "" in the item.
                    DagangItem item = new DagangItem(
                            jenis_dagangan_jafd.getText().toString(),
                            jml_dagangan_jafd.getText().toString(),
                            harga_jual_jafd.getText().toString(),
                            hpp_jual_jafd.getText().toString()
                    );
                    items.add(item);

                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The adapter wraps the same list object that save appends to. No adapter is set when no
        // list was passed.
        if(items !=null){
            mList.setAdapter(new ItemListAdapter(context, items));
        }
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    public void dismiss() {
        dialog.dismiss();
    }

}
