/*
 * Collects an address for the CPP record named by id and stores it in the local database.
 * newInstance stores position and id in the arguments, onCreate reads them, and onCreateView binds
 * the fields, creates the database and session helpers and wires two listeners. Tapping pos opens
 * ItemSearchDialog with the pos, prov, kab, kec, kel and dati fields. Tapping simpan runs
 * saveAlamat, which checks the fields, inserts or updates the record and asks KanfasingActivity to
 * move past this page.
 */
package id.co.pelsavio.brispot.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.KanfasingActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ItemSearchDialog;
import id.co.pelsavio.brispot.util.SessionManager;

import org.json.JSONObject;

public class KanfasAlamatFragment extends Fragment {

    private static final String ARG_POSITION = "position", ARG_ID = "id";

    private int position;
    private String id = "";
    @Bind(R.id.alamat) EditText alamat;
    @Bind(R.id.rt) EditText rt;
    @Bind(R.id.rw) EditText rw;
    @Bind(R.id.pos) EditText pos;
    @Bind(R.id.dati) EditText dati;
    @Bind(R.id.prov) EditText prov;
    @Bind(R.id.kab) EditText kab;
    @Bind(R.id.kec) EditText kec;
    @Bind(R.id.kel) EditText kel;
    @Bind(R.id.simpan) Button simpan;

    private DatabaseHelper database;
    private SessionManager session;

    /**
     * onCreate reads the arguments without a null check, so the fragment must be created here or
     * be given equal arguments.
     */
    public static KanfasAlamatFragment newInstance(int position, String id) {
        KanfasAlamatFragment f = new KanfasAlamatFragment();

        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_ID, id);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt(ARG_POSITION);
        id = getArguments().getString(ARG_ID);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout.
        View rootView = inflater.inflate(R.layout.fragment_kanvasing_alamat, container, false);

        ButterKnife.bind(this, rootView);

        // Created once per view and reused by every saveAlamat call.
        database = new DatabaseHelper(getActivity());
        session = new SessionManager(getActivity());

        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The six field views themselves are passed to the dialog, not their current text.
                ItemSearchDialog isc = new ItemSearchDialog(getActivity(), pos, prov, kab, kec, kel, dati);
                isc.show();
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAlamat();
            }
        });

        return rootView;
    }

    /**
     * Validation stops at the first empty field in the order alamat, rt, rw, pos, dati, prov, kab,
     * kec, kel, and only that field gets the error and focus. For example, with alamat filled and
     * both rt and rw empty, only rt shows the error.
     */
    private void saveAlamat() {
        String alamatv = alamat.getText().toString();
        String rtv = rt.getText().toString();
        String rwv = rw.getText().toString();
        String posv = pos.getText().toString();
        String dativ = dati.getText().toString();
        String provv = prov.getText().toString();
        String kabv = kab.getText().toString();
        String kecv = kec.getText().toString();
        String kelv = kel.getText().toString();
        View focusView = null;
        boolean process = true;

        // Only a truly empty string fails, so text made of spaces counts as filled.
        if (alamatv.equalsIgnoreCase("")) {
            focusView = alamat;
            alamat.setError("Inputan diperlukan.");
            process = false;
        } else if (rtv.equalsIgnoreCase("")) {
            focusView = rt;
            rt.setError("Inputan diperlukan.");
            process = false;
        } else if (rwv.equalsIgnoreCase("")) {
            focusView = rw;
            rw.setError("Inputan diperlukan.");
            process = false;
        } else if (posv.equalsIgnoreCase("")) {
            focusView = pos;
            pos.setError("Inputan diperlukan.");
            process = false;
        } else if (dativ.equalsIgnoreCase("")) {
            focusView = dati;
            dati.setError("Inputan diperlukan.");
            process = false;
        } else if (provv.equalsIgnoreCase("")) {
            focusView = prov;
            prov.setError("Inputan diperlukan.");
            process = false;
        } else if (kabv.equalsIgnoreCase("")) {
            focusView = kab;
            kab.setError("Inputan diperlukan.");
            process = false;
        } else if (kecv.equalsIgnoreCase("")) {
            focusView = kec;
            kec.setError("Inputan diperlukan.");
            process = false;
        } else if (kelv.equalsIgnoreCase("")) {
            focusView = kel;
            kel.setError("Inputan diperlukan.");
            process = false;
        }

        if (process) {
            JSONObject jo = new JSONObject();
            // Only the address part is filled, after three empty strings, in the order alamat, rt,
            // rw, prov, kab, kec, kel, pos. This order differs from the screen order. All other
            // strings are empty and the JSON part is empty.
            CppRecord cppRecord = new CppRecord(id, "", "", "",
                    alamatv, rtv, rwv, provv, kabv, kecv, kelv,
                    posv, "", "", "", "", ""
                    , "", "", "", ""
                    , "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", jo
            );

            // A positive count for id leads to an update and otherwise to an insert. Either way,
            // the hosting activity must be a KanfasingActivity for the page move that follows.
            int updateState = database.countCpp(id);

            if (updateState > 0) {
                database.updateCpp(cppRecord);
            } else {
                database.insertCpp(cppRecord);
            }

            ((KanfasingActivity) getActivity()).moveToPageAfter(position);

        } else {
            // focusView is non-null here because every branch that clears process also sets it.
            focusView.requestFocus();
        }
    }

}
