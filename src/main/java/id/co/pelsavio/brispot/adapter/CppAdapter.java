/*
 * Shows CppRecord entries as list rows through ArrayAdapter, which takes its count and items from
 * the same list passed to super. getView reuses recycled rows through a holder kept in the view's
 * tag. It then fills seven TextViews from the record at that position, six of them with a fixed
 * Indonesian label in front of the value. The context, SessionManager and progress bar are stored
 * at construction.
 */
package id.co.pelsavio.brispot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.util.SessionManager;

import java.util.ArrayList;

public class CppAdapter extends ArrayAdapter<CppRecord> {
    private Context context;
    private ArrayList<CppRecord> items;
    private SessionManager helper;
    private LayoutInflater inflater;
    private CppRecord selected;
    private ProgressBar progressBar;

    /**
     * Passing 0 as the layout id to super works here because getView is overridden and inflates
     * list_item_cpp_adapter itself instead of calling the base implementation.
     */
    public CppAdapter(Context context, ProgressBar progressBar, ArrayList<CppRecord> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        helper = new SessionManager(context);
        this.progressBar = progressBar;
    }

    @Override
    public View getView(int pos, View listItemView, ViewGroup parent) {
        // check if the view already exists if so, no need to inflate and findViewById again!
        CppHolder itemHolder;
        if (listItemView == null) {
            listItemView = this.inflater.inflate(R.layout.list_item_cpp_adapter, parent, false);

            itemHolder = new CppHolder();
            itemHolder.namaText = (TextView) listItemView.findViewById(R.id.nama_txt);
            itemHolder.nikText = (TextView) listItemView.findViewById(R.id.nik_txt);
            itemHolder.addressText = (TextView) listItemView.findViewById(R.id.address_txt);
            itemHolder.kelText = (TextView) listItemView.findViewById(R.id.kel_txt);
            itemHolder.kecText = (TextView) listItemView.findViewById(R.id.kec_txt);
            itemHolder.kabText = (TextView) listItemView.findViewById(R.id.kab_txt);
            itemHolder.provText = (TextView) listItemView.findViewById(R.id.prov_txt);

            listItemView.setTag(itemHolder);
        } else {
            // view already defined, retrieve view holder
            itemHolder = (CppHolder) listItemView.getTag();
        }

        // selected is a field shared by every call, so it holds only the record of the row bound
        // last; here it serves as a local for this bind.
        selected = items.get(pos);

        itemHolder.namaText.setText(selected.getNama());
        // Values are concatenated as they are, so a null field prints as "NIK : null" and an empty
        // one as "NIK : ".
        itemHolder.nikText.setText("NIK : " + selected.getNik());
        itemHolder.addressText.setText("Alamat : " + selected.getAlamat());
        itemHolder.kelText.setText("Kelurahan : " + selected.getKelurahan());
        itemHolder.kecText.setText("Kecamatan : " + selected.getKecamatan());
        itemHolder.kabText.setText("Kota : " + selected.getKota());
        itemHolder.provText.setText("Provinsi : " + selected.getProvinsi());

        return listItemView;
    }

    /**
     * Caches a row's seven TextViews so findViewById runs once per inflated row and not on every
     * bind.
     */
    private static class CppHolder {
        public TextView namaText, nikText, addressText, kelText, kecText, kabText, provText;
    }
}
