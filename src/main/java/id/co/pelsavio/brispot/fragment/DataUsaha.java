/*
 * Shows, loads and saves the business section of a survey record whose id comes in the fragment
 * arguments. When the view is built, it reads the saved business data and the personal data for
 * that id through DatabaseHelper, fills the inputs, and shows the licence block matching the
 * stored identity type. Listeners let the user choose the identity type from a popup, pick a date
 * through a dialog fragment whose result returns via onActivityResult, open a postal code search,
 * and copy the personal address with a checkbox. The next button validates the inputs and writes
 * them back through updateDataUsaha; on success it asks the host SurveyTempatUsaha activity to go
 * to the stored page position.
 */
package id.co.pelsavio.brispot.fragment;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.SurveyTempatUsaha;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.UsahaData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DateResultFragment;
import id.co.pelsavio.brispot.util.ItemSearchDialog;

import org.json.JSONObject;

public class DataUsaha extends Fragment {
    /**
     * Page index read from the arguments, passed unchanged to goToPage after a successful save.
     */
    private int position;
    /**
     * Request code given to the date dialog; onActivityResult reads the date only when this value
     * comes back.
     */
    private int dateRequestCode = 101;

    @Bind(R.id.identitas_usaha) EditText identitas_usaha;
    @Bind(R.id.nama_perushaan) EditText nama_perushaan;
    @Bind(R.id.npwp_perushaan) EditText npwp_perushaan;
    @Bind(R.id.tgl_usaha) EditText tgl_usaha;
    @Bind(R.id.cbSesuai_KTP) CheckBox cbSesuai_KTP;
    @Bind(R.id.address_usaha) EditText address_usaha;
    @Bind(R.id.rt_usaha) EditText rt_usaha;
    @Bind(R.id.rw_usaha) EditText rw_usaha;
    @Bind(R.id.pos_usaha) EditText pos_usaha;

    @Bind(R.id.dati_usaha) EditText dati_usaha;
    @Bind(R.id.prov_usaha) EditText prov_usaha;
    @Bind(R.id.kab_usaha) EditText kab_usaha;
    @Bind(R.id.kec_usaha) EditText kec_usaha;
    @Bind(R.id.kel_usaha) EditText kel_usaha;
    @Bind(R.id.next_btn) Button next_btn;

    @Bind(R.id.layout_sku) LinearLayout layout_sku;
    @Bind(R.id.layout_siup) LinearLayout layout_siup;
    @Bind(R.id.layout_lain) LinearLayout layout_lain;

    @Bind(R.id.surat_ket) EditText surat_ket;
    @Bind(R.id.siup) EditText siup;
    @Bind(R.id.ijin_lain) EditText ijin_lain;

    private ListPopupWindow identitasPopup;
    /**
     * Order matters: popup rows 0, 1 and 2 select the SIUP, SKU and other-licence blocks. These
     * exact strings are also what the load switch and the checks in submitData compare against.
     */
    private String[] identitasOptions = {"SIUP", "SKU", "PERIJINAN_LAINNYA"};
    /**
     * Record id for both tables. When empty, onCreateView skips loading and the inputs start
     * blank.
     */
    private String usahaId = "";
    private String placeholder = "";
    /**
     * Personal data for the same id, used only by the checkbox. It stays null when nothing was
     * loaded, and then checking the box changes nothing.
     */
    private PersonalData ktpData = null;

    /**
     * Values go into the argument Bundle so the platform can restore them when it recreates the
     * fragment; onCreate reads them back.
     */
    public static DataUsaha newInstance(int page, String id) {
        DataUsaha pane = new DataUsaha();
        Bundle args = new Bundle();
        args.putInt("position", page);
        args.putString("id", id);
        pane.setArguments(args);

        return pane;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null unless the fragment was built through newInstance, so this line
        // relies on that factory having been used.
        position = getArguments().getInt("position");
        usahaId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_usaha, container, false);
        // Must follow inflate, since every @Bind id is looked up inside this view.
        ButterKnife.bind(this, view);

        if (!usahaId.equalsIgnoreCase("")) {
            DatabaseHelper db = new DatabaseHelper(getActivity());
            UsahaData dt = db.getDataUsaha(usahaId);
            ktpData = db.getPersonalData(usahaId);
            // The database is closed right after both reads; dt and ktpData are plain objects used
            // afterwards.
            db.closeDatabase();

            if (dt != null) {
                identitas_usaha.setText(dt.getIdentitasUsaha());

                // An empty type keeps the layout's own visibility for the three blocks, and an
                // unknown type matches no case, but the shared fields below are filled either way.
                // Each case shows one block, fills that block's licence field from the record and
                // blanks the other two.
                if (!dt.getIdentitasUsaha().equalsIgnoreCase(""))
                    switch (dt.getIdentitasUsaha()) {
                        case "SIUP":
                            siup.setText(dt.getSiup());
                            surat_ket.setText("");
                            ijin_lain.setText("");

                            layout_sku.setVisibility(View.GONE);
                            layout_siup.setVisibility(View.VISIBLE);
                            layout_lain.setVisibility(View.GONE);

                            break;
                        case "SKU":
                            surat_ket.setText(dt.getSuratKeterangan());
                            siup.setText("");
                            ijin_lain.setText("");

                            layout_sku.setVisibility(View.VISIBLE);
                            layout_siup.setVisibility(View.GONE);
                            layout_lain.setVisibility(View.GONE);
                            break;
                        case "PERIJINAN_LAINNYA":
                            ijin_lain.setText(dt.getIjinLain());
                            surat_ket.setText("");
                            siup.setText("");

                            layout_sku.setVisibility(View.GONE);
                            layout_siup.setVisibility(View.GONE);
                            layout_lain.setVisibility(View.VISIBLE);
                            break;
                    }

                nama_perushaan.setText(dt.getNamaPerusahaan());
                npwp_perushaan.setText(dt.getNpwpPerusahaan());
                address_usaha.setText(dt.getAlamatUsaha());
                rt_usaha.setText(dt.getRtUsaha());
                rw_usaha.setText(dt.getRwUsaha());
                pos_usaha.setText(dt.getKodePosUsaha());
                prov_usaha.setText(dt.getProvinsiUsaha());
                kab_usaha.setText(dt.getKabupatenUsaha());
                dati_usaha.setText(dt.getKabupatenUsaha());
                kec_usaha.setText(dt.getKecamatanUsaha());
                kel_usaha.setText(dt.getKelurahanUsaha());
                tgl_usaha.setText(dt.getTanggalUsaha());
            }
        }

        pos_usaha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The postal code field and the five region fields are handed to ItemSearchDialog
                // together; this fragment reads them back only when submitting.
                new ItemSearchDialog(getActivity(), pos_usaha, prov_usaha, kab_usaha, kec_usaha, kel_usaha, dati_usaha).show();
            }
        });
        tgl_usaha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                DialogFragment frag = new DateResultFragment();
                // Setting this fragment as target with dateRequestCode is what routes the picked
                // date back into onActivityResult(int, int, Intent) below.
                frag.setTargetFragment(DataUsaha.this, dateRequestCode);
                frag.show(fm, "date picker");
            }
        });

        // The popup is built once per view creation. 500 is a height in pixels, and modal makes
        // the popup take touches outside it until dismissed.
        identitasPopup = new ListPopupWindow(getActivity());
        identitasPopup.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.lsit_item, identitasOptions));
        identitasPopup.setAnchorView(identitas_usaha);
        identitasPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        identitasPopup.setHeight(500);
        identitasPopup.setModal(true);
        identitasPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the clicked row index, which shadows the fragment's page
                // position field.
                identitas_usaha.setText(identitasOptions[position]);

                // Every choice empties all three licence fields, even when the same type is picked
                // again, so switching type discards any number already typed.
                if (position == 0) {
                    layout_siup.setVisibility(View.VISIBLE);
                    layout_lain.setVisibility(View.GONE);
                    layout_sku.setVisibility(View.GONE);

                    surat_ket.setText("");
                    siup.setText("");
                    ijin_lain.setText("");
                }
                if (position == 1) {
                    layout_siup.setVisibility(View.GONE);
                    layout_lain.setVisibility(View.GONE);
                    layout_sku.setVisibility(View.VISIBLE);

                    surat_ket.setText("");
                    siup.setText("");
                    ijin_lain.setText("");
                }
                if (position == 2) {
                    layout_siup.setVisibility(View.GONE);
                    layout_sku.setVisibility(View.GONE);
                    layout_lain.setVisibility(View.VISIBLE);

                    surat_ket.setText("");
                    siup.setText("");
                    ijin_lain.setText("");
                }

                identitasPopup.dismiss();
            }
        });

        identitas_usaha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Together with the key listener below, a tap is the only way to set the identity
                // type.
                identitasPopup.show();
            }
        });
        // Swallow key input so the field can only be filled from the popup
        identitas_usaha.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking copies the values. Unchecking leaves the copied address in place.
                if (isChecked) {
                    if (ktpData != null) {
                        address_usaha.setText(ktpData.getAlamat());
                        rt_usaha.setText(ktpData.getRt());
                        rw_usaha.setText(ktpData.getRw());
                        pos_usaha.setText(ktpData.getKodePos());
                        prov_usaha.setText(ktpData.getProvinsi());
                        kab_usaha.setText(ktpData.getKabupaten());
                        kec_usaha.setText(ktpData.getKecamatan());
                        kel_usaha.setText(ktpData.getKelurahan());
                        dati_usaha.setText(ktpData.getDati2());
                    }
                }
            }
        });
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });

        // The elevation value is in pixels.
        ViewCompat.setElevation(view, 50);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is matched. The text of the Intent's "date" extra replaces the
        // date field as given.
        if (requestCode == dateRequestCode) {
            String val = data.getStringExtra("date");
            tgl_usaha.setText(val);
        }
    }

    /**
     * Reads every input into locals named like the fields, which is why the views are reached
     * through this. below. Nama and NPWP are saved without any check, while the type, date and
     * address fields must be non-empty.
     */
    private void submitData() {
        String nama_perushaan = this.nama_perushaan.getText().toString();
        String npwp_perushaan = this.npwp_perushaan.getText().toString();
        String tgl_usaha = this.tgl_usaha.getText().toString();
        String identitas_usaha = this.identitas_usaha.getText().toString();
        String address_usaha = this.address_usaha.getText().toString();
        String rt_usaha = this.rt_usaha.getText().toString();
        String rw_usaha = this.rw_usaha.getText().toString();
        String pos_usaha = this.pos_usaha.getText().toString();
        String prov_usaha = this.prov_usaha.getText().toString();
        String dati_usaha = this.dati_usaha.getText().toString();
        String kec_usaha = this.kec_usaha.getText().toString();
        String kel_usaha = this.kel_usaha.getText().toString();

        String surat_ket = this.surat_ket.getText().toString();
        String siup = this.siup.getText().toString();
        String ijin_lain = this.ijin_lain.getText().toString();

        // Same text as identitas_usaha, read again for the licence checks.
        String type = this.identitas_usaha.getText().toString();

        boolean valid = true;
        // Each failed check overwrites focusView, so focus goes to the last invalid field in check
        // order, not the first one on screen.
        View focusView = null;

        // equalsIgnoreCase("") is an emptiness test, so a value made only of spaces passes.
        if (identitas_usaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.identitas_usaha;
            this.identitas_usaha.setError("Identitas cant be empty.");
        }
        if (tgl_usaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.tgl_usaha;
            this.tgl_usaha.setError("Tanggal Usaha cant be empty.");
        }
        if (address_usaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.address_usaha;
            this.address_usaha.setError("Alamat cant be empty.");
        }
        if (rt_usaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.rt_usaha;
            this.rt_usaha.setError("RT cant be empty.");
        }
        if (rw_usaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.rw_usaha;
            this.rw_usaha.setError("RW cant be empty.");
        }
        if (pos_usaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.pos_usaha;
            this.pos_usaha.setError("Kode Pos cant be empty.");
        }
        if (prov_usaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.prov_usaha;
            this.prov_usaha.setError("Provinsi cant be empty.");
        }
        if (dati_usaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.dati_usaha;
            this.dati_usaha.setError("Dati2 cant be empty.");
        }
        if (kec_usaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.kec_usaha;
            this.kec_usaha.setError("Kecamatan cant be empty.");
        }
        if (kel_usaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.kel_usaha;
            this.kel_usaha.setError("Kelurahan cant be empty.");
        }
        // Only the licence field for the chosen type is required. For example, type "SKU" with
        // surat_ket empty flags surat_ket, while siup and ijin_lain may stay blank. An empty type
        // triggers none of these branches, but the first check has already flagged it.
        if (type.equalsIgnoreCase("SKU") && surat_ket.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.surat_ket;
            this.surat_ket.setError("Surat Keterangan cant be empty");
        } else if (type.equalsIgnoreCase("SIUP") && siup.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.siup;
            this.siup.setError("SIUP cant be empty");
        } else if (type.equalsIgnoreCase("PERIJINAN_LAINNYA") && ijin_lain.equalsIgnoreCase("")) {
            valid = false;
            focusView = this.ijin_lain;
            this.ijin_lain.setError("Perijinan Lainnya cant be empty");
        }

        // Every branch that clears valid also sets focusView, so it is non-null here.
        if (!valid) {
            focusView.requestFocus();
        } else {
            try {
                DatabaseHelper db = new DatabaseHelper(getActivity());
                JSONObject json = new JSONObject();
                // Arguments are positional: usahaId goes into the first two, each form value has a
                // fixed slot and placeholder fills every other one. Any change to the UsahaData
                // constructor order must be mirrored here. The JSONObject is passed empty.
                UsahaData dt = new UsahaData(usahaId, usahaId, placeholder, nama_perushaan, npwp_perushaan, identitas_usaha, placeholder,
                        placeholder, tgl_usaha, placeholder, placeholder, surat_ket, placeholder, placeholder, placeholder, siup, placeholder,
                        placeholder, placeholder, placeholder, placeholder, placeholder, placeholder, placeholder, placeholder, placeholder,
                        placeholder, ijin_lain, placeholder, placeholder, placeholder, placeholder, placeholder, placeholder, placeholder,
                        placeholder, address_usaha, rt_usaha, rw_usaha, pos_usaha, prov_usaha, dati_usaha, kec_usaha, kel_usaha,
                        placeholder, placeholder, json);
                // A result above zero counts as saved; zero means no row was updated, and the user
                // gets the failure toast.
                int i = db.updateDataUsaha(dt);

                db.closeDatabase();

                // The cast needs the host activity to be SurveyTempatUsaha; otherwise the
                // ClassCastException lands in the catch below.
                if (i > 0)
                    ((SurveyTempatUsaha) getActivity()).goToPage(position);
                else
                    Toast.makeText(getActivity(), "Gagal update data usaha.", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // Any exception from the database work or the cast is shown as its message in a
                // long toast, and the page does not advance.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
