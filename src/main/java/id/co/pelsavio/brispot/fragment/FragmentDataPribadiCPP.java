/*
 * A page of a multi-step personal-data form with fields for ID number, name, gender, birthplace
 * and birth date. It is filled from a CppRecord in the local database and saved back as one.
 * newInstance packs position, id and type into the arguments, and onCreate reads them.
 * onCreateView binds the views, fills them when a type is given, and wires three controls: a date
 * picker dialog whose answer comes back through onActivityResult, a gender popup that writes both
 * a visible label and a hidden stored code, and a next button. The next button saves unless the
 * type is "detail", then asks InputCPPNewActivity to move past this page's position.
 */
package id.co.pelsavio.brispot.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.InputCPPNewActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.util.DateResultFragment;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.model.CppRecord;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FragmentDataPribadiCPP extends Fragment
{
    /**
     * Index of this page in the host activity's sequence. It is handed back to moveToPageAfter so
     * the host knows which page to leave.
     */
    private int position;
    private int datePickerRequestCode;
    /**
     * Key of the CppRecord to load and to save under.
     */
    private String personId;
    /**
     * An empty string means there is nothing to prefill, and "detail" means the page only shows
     * data and never saves it.
     */
    private String personType;

    @Bind(R.id.nik_cpp) EditText nik_cpp;
    @Bind(R.id.nama_cpp) EditText nama_cpp;
    @Bind(R.id.klmn_cpp) EditText klmn_cpp;
    @Bind(R.id.klmn_cpp_hide) EditText klmn_cpp_hide;
    @Bind(R.id.tmp_lhr_cpp) EditText tmp_lhr_cpp;
    @Bind(R.id.tgl_lahir) EditText tgl_lhr_cpp;
    @Bind(R.id.next_btn) Button next_btn;

    /**
     * genderLabels and genderValues are parallel arrays: the label at index i is shown and the
     * code at the same index is stored. For example, "Perempuan" at index 1 stores "p".
     */
    private String[] genderLabels = new String[]{"Laki - Laki", "Perempuan"};
    private String[] genderValues = new String[]{"l", "p"};
    private ListPopupWindow genderPopup;
    private SessionManager session;

    /**
     * onCreate reads the "position", "id" and "type" keys without checking them, so the fragment
     * must be built here or given the same arguments.
     */
    public static FragmentDataPribadiCPP newInstance(int position, String id, String type)
    {
        FragmentDataPribadiCPP fragmentItem = new FragmentDataPribadiCPP();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("id", id);
        bundle.putString("type", type);
        fragmentItem.setArguments(bundle);

        return fragmentItem;
    }

    public FragmentDataPribadiCPP(){
        // Request code that ties the date picker's result back to this fragment in onActivityResult(int, int,
        // Intent).
        datePickerRequestCode = 101;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        personId = getArguments().getString("id");
        // personType must not be null, because onCreateView calls equalsIgnoreCase on it.
        personType = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragmenet_data_pribadi_cpp, container, false);
        session = new SessionManager(getActivity());
        // Must run before any field below is touched, because the widget fields are null until
        // bound.
        ButterKnife.bind(this, v);

        // Prefill runs only for a non-empty type, so a fresh entry starts with blank fields.
        if(!personType.equalsIgnoreCase(""))
        {
            DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
            CppRecord profileCpp = dbHelper.getCppRecord(personId);

            if(profileCpp != null)
            {
                nik_cpp.setText(profileCpp.getNik());
                nama_cpp.setText(profileCpp.getNama());
                // Maps the stored code back to its label. "l" is found at index 0 and shows "Laki
                // - Laki". indexOf is case-sensitive, so a code such as "L" or an unknown code
                // leaves both gender fields empty.
                String selectedGender = profileCpp.getKelamin();
                List<String> list = Arrays.asList(genderValues);
                int index = list.indexOf(selectedGender);
                if(index != -1){
                    klmn_cpp.setText(genderLabels[index]);
                    klmn_cpp_hide.setText(profileCpp.getKelamin());
                }

                tmp_lhr_cpp.setText(profileCpp.getTempatLahir());
                tgl_lhr_cpp.setText(profileCpp.getTanggalLahir());
                next_btn.setText("LANJUT");
            }
        }

        tgl_lhr_cpp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before the dialog opens, so it does not stay over the
                // picker.
                if(view != null){
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                FragmentManager manager = getFragmentManager();
                DialogFragment dialogFragment = new DateResultFragment();
                // Setting this fragment as target lets the dialog return its date through onActivityResult(int,
                // int, Intent).
                dialogFragment.setTargetFragment(FragmentDataPribadiCPP.this, datePickerRequestCode);
                dialogFragment.show(manager, "date picker");
            }
        });

        // The popup is anchored under the gender field and is modal, so a tap outside it dismisses
        // it rather than reaching the views below.
        genderPopup = new ListPopupWindow(getActivity());
        genderPopup.setAdapter(new ArrayAdapter(getActivity(), R.layout.lsit_item, genderLabels));
        genderPopup.setAnchorView(klmn_cpp);
        genderPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        // Fixed popup height of 500 pixels, whatever the number of entries.
        genderPopup.setHeight(500);
        genderPopup.setModal(true);
        genderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes both arrays, which keeps the visible label and the
                // saved code in step.
                klmn_cpp.setText(genderLabels[position]);
                klmn_cpp_hide.setText(genderValues[position]);
                genderPopup.dismiss();
            }
        });


        klmn_cpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderPopup.show();
            }
        });

        // Returning true consumes every key event, so nothing can be typed into the gender field
        // and only the popup sets it.
        klmn_cpp.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                return true;
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In "detail" mode nothing is saved, but the page still advances through the host,
                // which must be an InputCPPNewActivity or the cast fails.
                if(!personType.equalsIgnoreCase("detail"))
                {
                    DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                    // Only ID number, name, gender code, birthplace and birth date come from this
                    // page. Every other constructor slot gets an empty string, and the last gets a
                    // new empty JSONObject. The gender slot takes the hidden code field, not the
                    // visible label.
                    dbHelper.saveCppRecord(new CppRecord(personId, nik_cpp.getText().toString(), nama_cpp.getText().toString(), klmn_cpp_hide.getText().toString(), "", "", "", "", "", "", "", "", tmp_lhr_cpp.getText().toString(), tgl_lhr_cpp.getText().toString(), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", new JSONObject()));
                }

                ((InputCPPNewActivity)getActivity()).moveToPageAfter(position);
            }
        });


        // Raises the page's root view to an elevation of 50 so it draws a shadow over the views
        // behind it.
        ViewCompat.setElevation(v, 50);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the view binder's unbind, which releases the widget fields once the view is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check for the results
        if (requestCode == datePickerRequestCode){
            // Only the request code is checked. The date is read from the "date" string extra of
            // the returned intent and shown as entered.
            String tglLahir = data.getStringExtra("date");
            tgl_lhr_cpp.setText(tglLahir);
        }
    }
}
