/*
 * Shows a two-part address form for the user given by id: one part for the KTP address and one for
 * the domicile. When a type is supplied, onCreateView fills the form from the CppRecord stored for
 * that user through DatabaseHelper. Tapping a postal-code field opens ItemSearchDialog with the
 * matching region fields. The next button saves every field as a new CppRecord and then asks
 * InputCPPNewActivity to move past this page's position. newInstance should be used so that the
 * position, id and type keys are present when onCreate runs.
 */
package id.co.pelsavio.brispot.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.InputCPPNewActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ItemSearchDialog;

import org.json.JSONObject;

public class FragmentAlamatCPP extends Fragment {
    private int position;
    @Bind(R.id.address_cpp)
    EditText address_cpp;
    @Bind(R.id.rt_cpp)
    EditText rt_cpp;
    @Bind(R.id.rw_cpp)
    EditText rw_cpp;
    @Bind(R.id.pos_cpp)
    EditText pos_cpp;
    @Bind(R.id.dati2_cpp)
    EditText dati2_cpp;
    @Bind(R.id.prov_cpp)
    EditText prov_cpp;
    @Bind(R.id.kab_cpp)
    EditText kab_cpp;
    @Bind(R.id.kec_cpp)
    EditText kec_cpp;
    @Bind(R.id.kel_cpp)
    EditText kel_cpp;
    @Bind(R.id.address_dom_cpp)
    EditText address_dom_cpp;
    @Bind(R.id.rt_dom_cpp)
    EditText rt_dom_cpp;
    @Bind(R.id.rw_dom_cpp)
    EditText rw_dom_cpp;
    @Bind(R.id.pos_dom_cpp)
    EditText pos_dom_cpp;
    @Bind(R.id.prov_dom_cpp)
    EditText prov_dom_cpp;
    @Bind(R.id.kab_dom_cpp)
    EditText kab_dom_cpp;
    @Bind(R.id.kec_dom_cpp)
    EditText kec_dom_cpp;
    @Bind(R.id.kel_dom_cpp)
    EditText kel_dom_cpp;
    @Bind(R.id.dom_lo)
    LinearLayout dom_lo;
    @Bind(R.id.cbSesuai_KTP)
    CheckBox cbSesuai_KTP;
    @Bind(R.id.next_btn)
    Button next_btn;

    /**
     * An empty value means a blank form; any other value loads the stored record, and "detail"
     * also relabels the next button.
     */
    private String formType;
    private String userId;
    private String defaultText = "";
    private String tempText = "";

    /**
     * The keys written here must match those that onCreate reads; type must not be null, because
     * onCreateView calls equalsIgnoreCase on it.
     */
    public static FragmentAlamatCPP newInstance(int position, String userId, String type) {
        FragmentAlamatCPP f = new FragmentAlamatCPP();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("id", userId);
        b.putString("type", type);

        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        userId = getArguments().getString("id");
        formType = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragmenet_alamat_cpp, container, false);
        ButterKnife.bind(FragmentAlamatCPP.this, view);
        // An empty type skips the database read entirely; a non-empty type with no stored record
        // for userId also leaves every field blank.
        if(!formType.equalsIgnoreCase("")){
            DatabaseHelper db = new DatabaseHelper(getActivity());
            CppRecord record = db.getCppRecord(userId);
            if(record != null){
                address_cpp.setText(record.getAddress());
                rt_cpp.setText(record.getRt());
                rw_cpp.setText(record.getRw());
                pos_cpp.setText(record.getPostalCode());
                prov_cpp.setText(record.getProvince());
                kab_cpp.setText(record.getKabupaten());
                kec_cpp.setText(record.getKecamatan());
                kel_cpp.setText(record.getKelurahan());
                address_dom_cpp.setText(record.getDomicileAddress());
                rt_dom_cpp.setText(record.getDomicileRt());
                rw_dom_cpp.setText(record.getDomicileRw());
                pos_dom_cpp.setText(record.getDomicilePostalCode());
                prov_dom_cpp.setText(record.getDomicileProvince());
                kab_dom_cpp.setText(record.getDomicileKabupaten());
                kec_dom_cpp.setText(record.getDomicileKecamatan());
                kel_dom_cpp.setText(record.getDomicileKelurahan());
                // The comparison ignores case, so "DETAIL" or "Detail" also switch the label to
                // LANJUT.
                if(formType.equalsIgnoreCase("detail")){
                    next_btn.setText("LANJUT");
                }
            }
        }
        // Shows or hides dom_lo. The branch is chosen by the checked flag b: unchecked shows the
        // domicile section.
        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    dom_lo.setVisibility(View.VISIBLE);
                } else {
                    dom_lo.setVisibility(View.GONE);
                }
            }
        });
        // The dialog receives the KTP postal field together with its province, kab, kec, kel and
        // dati2 fields.
        pos_cpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ItemSearchDialog(getActivity(),pos_cpp,prov_cpp,kab_cpp,kec_cpp,kel_cpp,dati2_cpp).show();
            }
        });

        // Opens the same dialog for the domicile fields; there is no domicile dati2 field, so
        // dati2_cpp is passed here as well.
        pos_dom_cpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ItemSearchDialog(getActivity(),pos_dom_cpp,prov_dom_cpp,kab_dom_cpp,kec_dom_cpp,kel_dom_cpp,dati2_cpp).show();
            }
        });

        // Saves first, then moves to the next page. The cast requires getActivity() to be an
        // InputCPPNewActivity; otherwise a ClassCastException ends the click after the save.
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new CppRecord from the current texts, using empty strings and an empty
                // JSONObject for the slots this page does not collect; dati2_cpp is not stored.
                new DatabaseHelper(getActivity()).saveCppRecord(new CppRecord(userId,"","","",
                        address_cpp.getText().toString(),
                        rt_cpp.getText().toString(),
                        rw_cpp.getText().toString(),
                        prov_cpp.getText().toString(),
                        kab_cpp.getText().toString(),
                        kec_cpp.getText().toString(),
                        kel_cpp.getText().toString(),
                        pos_cpp.getText().toString(),
                        "","","",
                        address_dom_cpp.getText().toString(),
                        rt_dom_cpp.getText().toString(),
                        rw_dom_cpp.getText().toString(),
                        prov_dom_cpp.getText().toString(),
                        kab_dom_cpp.getText().toString(),
                        kec_dom_cpp.getText().toString(),
                        kel_dom_cpp.getText().toString(),
                        pos_dom_cpp.getText().toString(),"","","","","","","","","","","","","",new JSONObject()));

                ((InputCPPNewActivity) getActivity()).moveToPageAfter(position);
            }
        });

        ViewCompat.setElevation(view, 50);
        return view;
    }

}
