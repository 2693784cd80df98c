/*
 * A form page for a business's legal document: the user picks a type (SIUP, SKU or another permit)
 * and enters its number, and only the matching input's wrapper is shown. onCreate reads the page
 * position and record id from the arguments. onCreateView fills the form from a stored UsahaData,
 * sets up a type popup that switches which wrapper is visible, and sends the next button to
 * submitForm. submitForm checks the field that belongs to the chosen type, saves a UsahaData and
 * tells SurveyTempatUsaha to go to this page's position. selectedJenis is shared by prefill, the
 * popup and the save.
 */
package id.co.pelsavio.brispot.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.SurveyTempatUsaha;
import id.co.pelsavio.brispot.model.UsahaData;
import id.co.pelsavio.brispot.util.DatabaseHelper;

import org.json.JSONObject;

public class FragmentLegalitas extends Fragment
{
    @Bind(R.id.jenis) EditText jenis;
    @Bind(R.id.surat_ket) EditText surat_ket;
    @Bind(R.id.siup) EditText siup;
    @Bind(R.id.ijin_lain) EditText ijin_lain;
    @Bind(R.id.layout_lain) TextInputLayout layout_lain;
    @Bind(R.id.layout_siup) TextInputLayout layout_siup;
    @Bind(R.id.layout_sku) TextInputLayout layout_sku;
    @Bind(R.id.next_btn) Button next_btn;

    /**
     * Database key of the UsahaData record. An empty string skips prefill, and the value fills
     * both id slots of the saved record.
     */
    private String recordId;

    private int position;
    /**
     * Order matters: popup positions 0, 1 and 2 pick the SIUP, SKU and other-permit wrappers in
     * the item click handler.
     */
    private String[] jenisLabels = new String[]{"SIUP", "SKU", "PERIJINAN_LAINNYA"};
    private String selectedJenis;
    private ListPopupWindow jenisPopup;

    public FragmentLegalitas(){
        // Starts empty until a loaded record or the popup sets it, so a save keeps the stored type
        // when the user does not pick one.
        selectedJenis = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        // Arguments must already carry "position" and "id", and recordId must not be null because
        // onCreateView calls equalsIgnoreCase on it.
        recordId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_legalitas, container, false);
        ButterKnife.bind(this, v);

        if(!recordId.equalsIgnoreCase(""))
        {
            DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
            UsahaData usahaRecord = dbHelper.getUsahaData(recordId);

            if(usahaRecord != null)
            {
                // The three checks run in order and a later match overrides an earlier one. A
                // record holding both SIUP "123" and SKU "456" ends with type "SKU" and only the
                // SKU wrapper visible, though all three texts are still filled in.
                if(!usahaRecord.getIjinLain().equalsIgnoreCase("")){
                    ijin_lain.setText(usahaRecord.getIjinLain());
                    // This text differs from jenisLabels[2], which selectedJenis takes. submitForm
                    // accepts either spelling, so the other-permit check still applies.
                    jenis.setText("PERJANJIAN_LAINNYA");
                    selectedJenis = jenisLabels[2];
                    layout_siup.setVisibility(View.GONE);
                    layout_sku.setVisibility(View.GONE);
                    layout_lain.setVisibility(View.VISIBLE);
                }

                if(!usahaRecord.getSiup().equalsIgnoreCase("")){
                    siup.setText(usahaRecord.getSiup());
                    jenis.setText("SIUP");
                    selectedJenis = jenisLabels[0];
                    layout_siup.setVisibility(View.VISIBLE);
                    layout_lain.setVisibility(View.GONE);
                    layout_sku.setVisibility(View.GONE);
                }

                if(!usahaRecord.getSuratKet().equalsIgnoreCase("")){
                    surat_ket.setText(usahaRecord.getSuratKet());
                    jenis.setText("SKU");
                    selectedJenis = jenisLabels[1];
                    layout_siup.setVisibility(View.GONE);
                    layout_lain.setVisibility(View.GONE);
                    layout_sku.setVisibility(View.VISIBLE);
                }

            }
        }

        jenisPopup = new ListPopupWindow(getActivity());
        jenisPopup.setAdapter(new ArrayAdapter(getActivity(), R.layout.lsit_item, jenisLabels));
        jenisPopup.setAnchorView(jenis);
        jenisPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        // Fixed popup height of 500 pixels, whatever the number of entries.
        jenisPopup.setHeight(500);
        jenisPopup.setModal(true);
        jenisPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shown text and selectedJenis are set together, so the value that is saved
                // matches what the user sees.
                jenis.setText(jenisLabels[position]);
                selectedJenis = jenisLabels[position];

                // Exactly one wrapper is made visible for each of the three positions.
                if(position == 0)
                {
                    layout_siup.setVisibility(View.VISIBLE);
                    layout_lain.setVisibility(View.GONE);
                    layout_sku.setVisibility(View.GONE);
                }

                if(position == 1)
                {
                    layout_siup.setVisibility(View.GONE);
                    layout_lain.setVisibility(View.GONE);
                    layout_sku.setVisibility(View.VISIBLE);
                }

                if(position == 2)
                {
                    layout_siup.setVisibility(View.GONE);
                    layout_sku.setVisibility(View.GONE);
                    layout_lain.setVisibility(View.VISIBLE);
                }

                jenisPopup.dismiss();
            }
        });

        jenis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jenisPopup.show();
            }
        });

        // Returning true consumes every key event, so the type field can only be set through the
        // popup.
        jenis.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                return true;
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        ViewCompat.setElevation(v, 50);
        return v;
    }

    /**
     * The checks are one if/else chain, so only the first failing check shows an error. With type
     * "SIUP" and an empty SIUP number, the error appears on siup, focus moves there and nothing is
     * saved.
     */
    private void submitForm()
    {
        String jenisValue = jenis.getText().toString();
        String suratKetValue = surat_ket.getText().toString();
        String siupValue = siup.getText().toString();
        String ijinLainLainValue = ijin_lain.getText().toString();

        // Every branch that sets validated to 0 also sets focusView, so focusView is non-null when
        // requestFocus runs.
        int validated = 1;
        View focusView = null;

        if (jenisValue.equalsIgnoreCase(""))
        {
            jenis.setError("Jenis cant be empty");
            focusView = jenis;
            validated = 0;
        }
        else if(jenisValue.equalsIgnoreCase("SKU") && suratKetValue.equalsIgnoreCase(""))
        {
            surat_ket.setError("Surat Keterangan cant be empty");
            focusView = surat_ket;
            validated = 0;
        }

        else if(jenisValue.equalsIgnoreCase("SIUP") && siupValue.equalsIgnoreCase(""))
        {
            siup.setError("SIUP cant be empty");
            focusView = siup;
            validated = 0;
        }

        else if((jenisValue.equalsIgnoreCase("PERJANJIAN_LAINNYA") || jenisValue.equalsIgnoreCase("PERIJINAN_LAINNYA")) && ijinLainLainValue.equalsIgnoreCase(""))
        {
            ijin_lain.setError("Perijinan Lainnya cant be empty");
            focusView = ijin_lain;
            validated = 0;
        }

        if(validated == 0)
        {
            focusView.requestFocus();
        }
        else
        {
            // Any exception from the save or from the cast of the host to SurveyTempatUsaha is
            // shown as a long toast with its message, and the page does not move.
            try
            {
                DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                // All three number fields are read and saved whatever the type, including text
                // typed into wrappers that are now hidden. Every other slot gets an empty string,
                // plus a new empty JSONObject.
                dbHelper.saveUsahaData(new UsahaData(recordId, recordId, "", "", "", selectedJenis, "", "", "", "", "", suratKetValue, "", "", "", siupValue, "", "", "", "", "", "", "", "", "", "", "", ijinLainLainValue, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", new JSONObject()));

                ((SurveyTempatUsaha)getActivity()).goToPage(position);
            }
            catch(Exception e)
            {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

    }



}
