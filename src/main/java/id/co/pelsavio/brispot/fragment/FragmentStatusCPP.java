/*
 * Shows a form for one CPP record holding marital status, phone, email and business sector,
 * pre-filled from the local database when a non-empty type is given. newInstance packs position,
 * id and type into the arguments, onCreate reads them back, and onCreateView binds the views,
 * fills them and wires the buttons. Both buttons write the form into the record with updateCpp.
 * next_btn then opens DialogSimpanCPP_new, while save_btn opens LanjutPrakarsaNew. The sector's
 * name is shown in sektor_cpp while its code sits in sektor_cpp_hide, and only the code is saved.
 */
package id.co.pelsavio.brispot.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.BidangUsaha;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DialogSimpanCPP_new;
import id.co.pelsavio.brispot.util.LanjutPrakarsaNew;
import id.co.pelsavio.brispot.util.SearchDialog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FragmentStatusCPP extends Fragment {

    /**
     * Keys shared by newInstance and onCreate. If only one side changes, getInt returns 0 and
     * getString returns null.
     */
    private static final String ARG_POSITION = "position", ARG_ID = "id", ARG_TYPE = "type";

    private int position;
    /**
     * An empty type means a new form with nothing loaded, and "detail" loads the record and
     * relabels next_btn. Any other non-empty value loads the record without relabeling.
     */
    private String id, type;
    /**
     * Its selected position serves as an index into R.array.status_pernikahan_value, both when
     * loading a stored status and when saving.
     */
    @Bind(R.id.nikah_cpp) Spinner nikah_cpp;
    @Bind(R.id.hp_cpp) EditText hp_cpp;
    @Bind(R.id.email_cpp) EditText email_cpp;
    @Bind(R.id.sektor_cpp) EditText sektor_cpp;
    /**
     * Holds the sector code that is saved. sektor_cpp only shows the matching name.
     */
    @Bind(R.id.sektor_cpp_hide) EditText sektor_cpp_hide;
    @Bind(R.id.sub_sektor_cpp) EditText sub_sektor_cpp;

    @Bind(R.id.next_btn) Button next_btn;
    @Bind(R.id.save_btn) Button save_btn;

    /**
     * Arguments travel in a Bundle so position, id and type are restored with the fragment; they
     * are read back in onCreate(Bundle).
     */
    public static FragmentStatusCPP newInstance(int position, String id, String type) {
        FragmentStatusCPP f = new FragmentStatusCPP();

        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_ID, id);
        b.putString(ARG_TYPE, type);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads arguments set by newInstance; getArguments() must return that Bundle or these calls fail.
        position = getArguments().getInt(ARG_POSITION);
        id = getArguments().getString(ARG_ID);
        type = getArguments().getString(ARG_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout.
        View rootView = inflater.inflate(R.layout.fragment_status_cpp, container, false);

        // The bound fields stay null until this call, so every use of them below must come after
        // it.
        ButterKnife.bind(this, rootView);

        //populate prev value if exists
        if(!type.equalsIgnoreCase("")) {
            DatabaseHelper db = new DatabaseHelper(getActivity());
            CppRecord cr = db.getCpp(id);
            // When no record comes back for id, every field keeps its layout default.
            if (cr != null) {
                hp_cpp.setText(cr.getHp());
                email_cpp.setText(cr.getEmail());
                String nikah = cr.getStatusNikah();

                List<String> listnikah = Arrays.asList(getResources().getStringArray(R.array.status_pernikahan_value));
                // indexOf gives -1 when the stored status is not in the value array, so the
                // selection is only set when the status is found.
                int posnikah = listnikah.indexOf(nikah);
                if (posnikah >= 0) {
                    nikah_cpp.setSelection(posnikah);
                }

                db.loadData();

                BidangUsaha bu = db.getBidangUsaha(cr.getSektor());
                // The name and code are filled only when the stored sector code resolves to a
                // BidangUsaha. Otherwise both sector fields stay empty.
                if (bu != null) {
                    sektor_cpp_hide.setText(cr.getSektor());
                    sektor_cpp.setText(bu.getName());
                }

                if (type.equalsIgnoreCase("detail")) {
                    next_btn.setText("CLOSE");
                }
            }
        }


        sektor_cpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a new SearchDialog on each tap and hands it both the visible and the
                // hidden sector fields.
                SearchDialog sd = new SearchDialog(getActivity(), sektor_cpp, sektor_cpp_hide, "");
                sd.show();
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseHelper db = new DatabaseHelper(getActivity());
                int posnikah = nikah_cpp.getSelectedItemPosition();
                String[] nila = getResources().getStringArray(R.array.status_pernikahan_value);
                // Only id, the marital status value, the sector code, phone and email are filled.
                // Every other string is empty and the JSON part is a new empty JSONObject.
                db.updateCpp(new CppRecord(id, "", "", "", "", "", "", "", "", "", "", "", "",
                        "", nila[posnikah], "", "", "", "", "", "", "",
                        "", sektor_cpp_hide.getText().toString(), hp_cpp.getText().toString(),
                        email_cpp.getText().toString(), "", "", "", "", "",
                        "", "", "", "", "", new JSONObject()));

                // Opens only after updateCpp has returned, with the same id.
                DialogSimpanCPP_new dsc = new DialogSimpanCPP_new(getActivity(), id);
                dsc.show();
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseHelper db = new DatabaseHelper(getActivity());
                int posnikah = nikah_cpp.getSelectedItemPosition();
                String[] nila = getResources().getStringArray(R.array.status_pernikahan_value);
                // Builds the same record as next_btn, so both buttons store identical data and
                // differ only in the dialog they open next.
                db.updateCpp(new CppRecord(id, "", "", "", "", "", "", "", "", "", "", "", "",
                        "", nila[posnikah], "", "", "", "", "", "", "",
                        "", sektor_cpp_hide.getText().toString(), hp_cpp.getText().toString(),
                        email_cpp.getText().toString(), "", "", "", "", "",
                        "", "", "", "", "", new JSONObject()));

                db.getCpp(id);
                // Opens the continuation dialog for the record just written.
                LanjutPrakarsaNew lp = new LanjutPrakarsaNew(getActivity(), id);
                lp.showDialog();

            }
        });

        // ViewCompat applies elevation only on platform versions that support it.
        ViewCompat.setElevation(rootView, 50f);


        return rootView;
    }

}
