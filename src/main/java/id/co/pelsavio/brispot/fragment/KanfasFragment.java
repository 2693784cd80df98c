/*
 * Shows a form for one record in either an individual ("individu") or an institution ("instansi")
 * variant, and saves it to the local database. newInstance stores the page position and record id
 * as arguments, onCreate reads them back, and onCreateView inflates the layout, binds the widgets,
 * selects the individual variant and wires the listeners. The two checkboxes are kept mutually
 * exclusive, and the type field holds the active variant's text, which saveData reads to decide
 * which extra fields to require and store. After a successful save the hosting KanfasingActivity
 * is asked to move to the page after this fragment's position.
 */
package id.co.pelsavio.brispot.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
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

import id.co.pelsavio.brispot.KanfasingActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.model.CppRecord;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DatePickerBuilder;
import id.co.pelsavio.brispot.util.SearchDialog;
import id.co.pelsavio.brispot.util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class KanfasFragment extends Fragment {
    /**
     * Page index taken from the arguments; saveData passes it to moveToPageAfter once the record
     * is written.
     */
    private int position;
    private DatabaseHelper dbHelper;
    private SessionManager prefs;

    @Bind(R.id.cbexistInd)
    CheckBox cbexistInd;
    @Bind(R.id.cbexistInst)
    CheckBox cbexistInst;
    @Bind(R.id.type)
    EditText type;
    @Bind(R.id.lo_individu)
    LinearLayout lo_individu;
    @Bind(R.id.lo_instansi)
    LinearLayout lo_instansi;
    @Bind(R.id.til_nik)
    TextInputLayout til_nik;
    @Bind(R.id.nik)
    EditText nik;
    @Bind(R.id.nama)
    EditText nama;
    @Bind(R.id.sekon)
    EditText sekon;
    @Bind(R.id.sekon_hide)
    EditText sekon_hide;
    @Bind(R.id.tgl_lahir)
    EditText tgl_lahir;
    @Bind(R.id.tmp_lahir)
    EditText tmp_lahir;
    @Bind(R.id.tgl_akta_awal)
    EditText tgl_akta_awal;
    @Bind(R.id.nomor_akta)
    EditText nomor_akta;
    @Bind(R.id.tgl_akta_akhir)
    EditText tgl_akta_akhir;
    @Bind(R.id.nomor_akta_akhir)
    EditText nomor_akta_akhir;
    @Bind(R.id.telp)
    EditText telp;
    @Bind(R.id.email)
    EditText email;
    @Bind(R.id.simpan)
    Button simpan;

    /**
     * Replaced in onCreate by the "id" argument; it is the key both for the existence check in
     * saveData and for the stored CppRecord.
     */
    private String itemId = "";

    /**
     * Builds the fragment with its page position and record id in the argument bundle. Both values
     * are read back in onCreate(Bundle), so they must keep the keys "position" and "id".
     */
    public static KanfasFragment newInstance(int position, String id) {
        KanfasFragment kanfasFragment = new KanfasFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("id", id);
        kanfasFragment.setArguments(args);
        return kanfasFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when no bundle was set, so the fragment has to be created
        // through newInstance or this line throws.
        position = getArguments().getInt("position");
        itemId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kanvasing, container, false);
        ButterKnife.bind(this, view);
        // The helpers are built against the current activity each time the view is created, after
        // binding so the widgets exist before any listener can run.
        dbHelper = new DatabaseHelper(getActivity());
        prefs = new SessionManager(getActivity());

        // The default state is set before the listeners are attached, so none of them fires for
        // it; it matches the checked branch of the individual listener.
        cbexistInd.setChecked(true);
        cbexistInst.setChecked(false);
        lo_individu.setVisibility(View.VISIBLE);
        lo_instansi.setVisibility(View.GONE);
        til_nik.setHint("NIK");
        type.setText("individu");
        // Unchecking either box checks the other. Checking the institution box, for example, makes
        // its listener uncheck this box, which fires this listener with false; that sets the
        // institution box to true again, but it is already checked, so CompoundButton fires
        // nothing more and the chain ends.
        cbexistInd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    cbexistInst.setChecked(false);
                    lo_individu.setVisibility(View.VISIBLE);
                    lo_instansi.setVisibility(View.GONE);
                    til_nik.setHint("NIK");
                    type.setText("individu");
                }else {
                    cbexistInst.setChecked(true);
                    lo_individu.setVisibility(View.GONE);
                    lo_instansi.setVisibility(View.VISIBLE);
                    til_nik.setHint("NPWP");
                    type.setText("instansi");
                }
            }
        });

        // Mirror of the listener above with the two variants swapped; both must set the same
        // visibility, hint and type text for a given state, or the form and saveData disagree.
        cbexistInst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    cbexistInd.setChecked(false);
                    lo_individu.setVisibility(View.GONE);
                    lo_instansi.setVisibility(View.VISIBLE);
                    til_nik.setHint("NPWP");
                    type.setText("instansi");
                }else {
                    cbexistInd.setChecked(true);
                    lo_individu.setVisibility(View.VISIBLE);
                    lo_instansi.setVisibility(View.GONE);
                    til_nik.setHint("NIK");
                    type.setText("individu");
                }
            }
        });

        sekon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveData stores the text of sekon_hide, not of sekon, but reports a missing
                // value on the visible sekon field.
                SearchDialog dialog = new SearchDialog(getActivity(), sekon, sekon_hide, "" );
                dialog.show();
            }
        });
        tgl_lahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker allows dates from 100 years before today up to 7 years after, and
                // opens on today; if today falls in year Y, years Y-100 through Y+7 can be chosen.
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.YEAR, -100);
                Calendar maxDate = Calendar.getInstance();
                maxDate.add(Calendar.YEAR, +7);

                Calendar myCalendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
                Date defaultDate = myCalendar.getTime();

                DatePickerBuilder builder = new DatePickerBuilder(getActivity(), defaultDate, minDate.getTime(), maxDate.getTime()) {
                    @Override
                    public void onDateSet(Calendar calendar) {
                        // The chosen date is written as yyyy-MM-dd, so a pick of 5 March 1990
                        // becomes 1990-03-05; saveData stores that text unchanged.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        tgl_lahir.setText(sdf.format(calendar.getTime()));
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                builder.show();
            }
        });
        // Same range and output format as the birth-date picker, writing into the first deed date
        // field.
        tgl_akta_awal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.YEAR, -100);
                Calendar maxDate = Calendar.getInstance();
                maxDate.add(Calendar.YEAR, +7);

                Calendar myCalendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
                Date defaultDate = myCalendar.getTime();

                DatePickerBuilder builder = new DatePickerBuilder(getActivity(), defaultDate, minDate.getTime(), maxDate.getTime()) {
                    @Override
                    public void onDateSet(Calendar calendar) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        tgl_akta_awal.setText(sdf.format(calendar.getTime()));
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                builder.show();
            }
        });
        // Same range and output format again, writing into the amended deed date field.
        tgl_akta_akhir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.YEAR, -100);
                Calendar maxDate = Calendar.getInstance();
                maxDate.add(Calendar.YEAR, +7);

                Calendar myCalendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
                Date defaultDate = myCalendar.getTime();

                DatePickerBuilder builder = new DatePickerBuilder(getActivity(), defaultDate, minDate.getTime(), maxDate.getTime()) {
                    @Override
                    public void onDateSet(Calendar calendar) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        tgl_akta_akhir.setText(sdf.format(calendar.getTime()));
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                builder.show();
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });
        return view;
    }

    /**
     * Validates the form, then inserts or updates the record and moves the pager on. Emptiness is
     * tested by comparing with "", so a field holding only spaces passes.
     */
    private void saveData() {
        String _type = type.getText().toString();
        String _nik = nik.getText().toString();
        String _nama = nama.getText().toString();
        String _sekon = sekon_hide .getText().toString();
        String _tgl_lahir = tgl_lahir.getText().toString();
        String _tmp_lahir = tmp_lahir.getText().toString();
        String _tgl_akta_awal = tgl_akta_awal.getText().toString();
        String _nomor_akta = nomor_akta.getText().toString();
        String _tgl_akta_akhir = tgl_akta_akhir.getText().toString();
        String _nomor_akta_akhir = nomor_akta_akhir.getText().toString();
        String _telp = telp.getText().toString();
        String _email = email .getText().toString();

        // The common chain checks nik, nama, sekon, telp and email in that order and flags only
        // the first empty one.
        boolean cancel = false;
        View focusView = null;
        if(_nik.equalsIgnoreCase("")){
            focusView = nik;
            nik.setError("Inputan diperlukan.");
            cancel = true;
        }else if(_nama.equalsIgnoreCase("")){
            focusView = nama;
            nama.setError("Inputan diperlukan.");
            cancel = true;
        }else if(_sekon.equalsIgnoreCase("")){
            focusView = sekon;
            sekon.setError("Inputan diperlukan.");
            cancel = true;
        }else if(_telp.equalsIgnoreCase("")){
            focusView = telp;
            telp.setError("Inputan diperlukan.");
            cancel = true;
        }else if(_email.equalsIgnoreCase("")){
            focusView = email;
            email.setError("Inputan diperlukan.");
            cancel = true;
        }

        // This chain runs even when the common chain already failed, so two fields can be flagged
        // at once; focusView then ends on this chain's field. For example, with nik and tgl_lahir
        // both empty, both show an error and focus goes to tgl_lahir.
        if(_type.equalsIgnoreCase("individu")){
            if(_tgl_lahir.equalsIgnoreCase("")){
                focusView = tgl_lahir;
                tgl_lahir.setError("Inputan diperlukan.");
                cancel = true;
            }else if(_tmp_lahir.equalsIgnoreCase("")){
                focusView = tmp_lahir;
                tmp_lahir.setError("Inputan diperlukan.");
                cancel = true;
            }
        }else {
            if(_tgl_akta_awal.equalsIgnoreCase("")){
                focusView = tgl_akta_awal;
                tgl_akta_awal.setError("Inputan diperlukan.");
                cancel = true;
            }else if(_nomor_akta.equalsIgnoreCase("")){
                focusView = nomor_akta;
                nomor_akta.setError("Inputan diperlukan.");
                cancel = true;
            }else if(_tgl_akta_akhir.equalsIgnoreCase("")){
                focusView = tgl_akta_akhir;
                tgl_akta_akhir.setError("Inputan diperlukan.");
                cancel = true;
            }else if(_nomor_akta_akhir.equalsIgnoreCase("")){
                focusView = nomor_akta_akhir;
                nomor_akta_akhir.setError("Inputan diperlukan.");
                cancel = true;
            }
        }

        // Whenever cancel is true, focusView was set in the same branch, so it is not null here.
        if(cancel){
            focusView.requestFocus();
        }else {
            try {
                // aktaDetail stays an empty object unless type is exactly "instansi", ignoring
                // case; only then does it carry the four deed values.
                JSONObject aktaDetail = new JSONObject();
                if(_type.equalsIgnoreCase("instansi")){
                    aktaDetail.put("tgl_akta", _tgl_akta_awal);
                    aktaDetail.put("nomor_akta", _nomor_akta);
                    aktaDetail.put("tgl_akta_perubahan", _tgl_akta_akhir);
                    aktaDetail.put("nomor_akta_perubahan", _nomor_akta_akhir);
                }
                // The constructor is positional, so each form value must sit at the position its
                // parameter expects; values this form does not collect are passed as empty
                // strings.
                CppRecord cpp = new CppRecord(itemId, _nik, _nama, "", "", "", "",
                        "", "", "", "", "", _tmp_lahir, _tgl_lahir, "", "", "",
                        "", "", "", "", "", "", _sekon, _telp, _email, "", "",
                        "", "", "", "", "", "", "", "", aktaDetail );
                // Update the stored record when one with this id exists, otherwise insert it
                if(dbHelper.countById(itemId) > 0){
                    dbHelper.updateRecord(cpp);
                }else {
                    dbHelper.insertRecord(cpp);
                }
                // The database is closed after the write and before the page change.
                dbHelper.closeDatabase();
                ((KanfasingActivity) getActivity()).moveToPageAfter(position);
            } catch (JSONException e) {
                // A JSONException skips every remaining step in the block, including the page
                // change; it is only printed, and the user gets no message.
                e.printStackTrace();
            }
        }
    }
}
