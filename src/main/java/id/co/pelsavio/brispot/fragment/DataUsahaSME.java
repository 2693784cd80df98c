/*
 * Loads, shows and saves the business data of one record in an input form. When the view is
 * created, it uses usahaId to read the stored UsahaData and the owner's PersonalData, fills the
 * text fields, and shows only the three-row licence group named by the stored identity value. The
 * identity field takes its value from a popup list, and each choice switches the visible group and
 * empties every licence input. A date picker returns the business date through onActivityResult,
 * and a checkbox copies the owner's address into the address fields. The next button runs
 * saveData, which checks the required fields, writes a fresh UsahaData through updateUsaha and,
 * when the count is positive, tells the SurveyTempatUsahaSME host to move to usahaPosition.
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
import id.co.pelsavio.brispot.SurveyTempatUsahaSME;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.UsahaData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.DateResultFragment;
import id.co.pelsavio.brispot.util.ItemSearchDialog;

import org.json.JSONObject;

/**
 * All view fields below are bound by ButterKnife.bind inside onCreateView, so they are null until
 * that call runs. Every listener and saveData reads them, which means nothing here may touch a
 * view field before onCreateView has bound the layout. The fragment must be created through
 * newInstance, because onCreate reads its two values from the argument bundle and does not check
 * whether that bundle exists.
 */
public class DataUsahaSME extends Fragment {
    /**
     * Page index read from the "position" argument. saveData passes it unchanged to the host's
     * goToPage after a successful update, so it must be an index the host activity accepts.
     */
    private int usahaPosition;
    /**
     * Record key read from the "id" argument. onCreateView passes it to both getUsaha and
     * getPersonalData, and saveData puts it into the first two UsahaData constructor slots, so the
     * update targets the same record that was loaded. An empty string skips all loading: the form
     * opens blank and ownerData stays null.
     */
    private String usahaId;

    /**
     * Text inputs bound from the layout ids. Each licence type has three inputs: a number field
     * ed_x and two companions, ed_exp_x and ed_next_x. saveData reads them into _x, _xExp and
     * _xNext strings in that order, and only the number field of the chosen type is ever checked
     * for emptiness.
     */
    @Bind(R.id.nama_perushaan)
    EditText nama_perushaan;
    @Bind(R.id.npwp_perushaan)
    EditText npwp_perushaan;
    @Bind(R.id.tgl_usaha)
    EditText tgl_usaha;
    @Bind(R.id.identitas_usaha)
    EditText identitas_usaha;
    @Bind(R.id.ed_tdp)
    EditText ed_tdp;
    @Bind(R.id.ed_exp_tdp)
    EditText ed_exp_tdp;
    @Bind(R.id.ed_next_tdp)
    EditText ed_next_tdp;
    @Bind(R.id.ed_siup)
    EditText ed_siup;
    @Bind(R.id.ed_exp_siup)
    EditText ed_exp_siup;
    @Bind(R.id.ed_next_siup)
    EditText ed_next_siup;
    @Bind(R.id.ed_situ)
    EditText ed_situ;
    @Bind(R.id.ed_exp_situ)
    EditText ed_exp_situ;
    @Bind(R.id.ed_next_situ)
    EditText ed_next_situ;
    @Bind(R.id.ed_siujk)
    EditText ed_siujk;
    @Bind(R.id.ed_exp_siujk)
    EditText ed_exp_siujk;
    @Bind(R.id.ed_next_siujk)
    EditText ed_next_siujk;
    @Bind(R.id.ed_api)
    EditText ed_api;
    @Bind(R.id.ed_exp_api)
    EditText ed_exp_api;
    @Bind(R.id.ed_next_api)
    EditText ed_next_api;
    @Bind(R.id.ed_ape)
    EditText ed_ape;
    @Bind(R.id.ed_exp_ape)
    EditText ed_exp_ape;
    @Bind(R.id.ed_next_ape)
    EditText ed_next_ape;
    @Bind(R.id.ed_ijin_lain)
    EditText ed_ijin_lain;
    @Bind(R.id.ed_exp_ijin_lain)
    EditText ed_exp_ijin_lain;
    @Bind(R.id.ed_next_ijin_lain)
    EditText ed_next_ijin_lain;
    @Bind(R.id.ed_ijin_lain2)
    EditText ed_ijin_lain2;
    @Bind(R.id.ed_exp_ijin_lain2)
    EditText ed_exp_ijin_lain2;
    @Bind(R.id.ed_next_ijin_lain2)
    EditText ed_next_ijin_lain2;
    /**
     * Address inputs. They are filled from UsahaData on load, overwritten from ownerData when the
     * checkbox is ticked, and the postal code and region fields are also handed to
     * ItemSearchDialog. saveData requires every one of them except kab_usaha, which it does not
     * read at all. The stored region comes from dati_usaha.
     */
    @Bind(R.id.address_usaha)
    EditText address_usaha;
    @Bind(R.id.rt_usaha)
    EditText rt_usaha;
    @Bind(R.id.rw_usaha)
    EditText rw_usaha;
    @Bind(R.id.pos_usaha)
    EditText pos_usaha;
    @Bind(R.id.prov_usaha)
    EditText prov_usaha;
    @Bind(R.id.kab_usaha)
    EditText kab_usaha;
    @Bind(R.id.dati_usaha)
    EditText dati_usaha;
    @Bind(R.id.kec_usaha)
    EditText kec_usaha;
    @Bind(R.id.kel_usaha)
    EditText kel_usaha;

    /**
     * Ticking this copies the owner's address from ownerData into the address fields. Unticking
     * does not restore the earlier text, and ticking does nothing when no owner data was loaded.
     */
    @Bind(R.id.cbSesuai_KTP)
    CheckBox cbSesuai_KTP;

    /**
     * Containers around the licence inputs, three per type, eight types, 24 in all. The load
     * switch and the popup handler each make one group of three VISIBLE and set the other 21 to
     * GONE. Until one of them runs, the visibility defined in the layout file applies.
     */
    @Bind(R.id.layout_tdp)
    LinearLayout layout_tdp;
    @Bind(R.id.layout_exp_tdp)
    LinearLayout layout_exp_tdp;
    @Bind(R.id.layout_next_tdp)
    LinearLayout layout_next_tdp;
    @Bind(R.id.layout_siup)
    LinearLayout layout_siup;
    @Bind(R.id.layout_exp_siup)
    LinearLayout layout_exp_siup;
    @Bind(R.id.layout_next_siup)
    LinearLayout layout_next_siup;
    @Bind(R.id.layout_situ)
    LinearLayout layout_situ;
    @Bind(R.id.layout_exp_situ)
    LinearLayout layout_exp_situ;
    @Bind(R.id.layout_next_situ)
    LinearLayout layout_next_situ;
    @Bind(R.id.layout_siujk)
    LinearLayout layout_siujk;
    @Bind(R.id.layout_exp_siujk)
    LinearLayout layout_exp_siujk;
    @Bind(R.id.layout_next_siujk)
    LinearLayout layout_next_siujk;
    @Bind(R.id.layout_api)
    LinearLayout layout_api;
    @Bind(R.id.layout_exp_api)
    LinearLayout layout_exp_api;
    @Bind(R.id.layout_next_api)
    LinearLayout layout_next_api;
    @Bind(R.id.layout_ape)
    LinearLayout layout_ape;
    @Bind(R.id.layout_exp_ape)
    LinearLayout layout_exp_ape;
    @Bind(R.id.layout_next_ape)
    LinearLayout layout_next_ape;
    @Bind(R.id.layout_ijin_lain)
    LinearLayout layout_ijin_lain;
    @Bind(R.id.layout_exp_ijin_lain)
    LinearLayout layout_exp_ijin_lain;
    @Bind(R.id.layout_next_ijin_lain)
    LinearLayout layout_next_ijin_lain;
    @Bind(R.id.layout_ijin_lain2)
    LinearLayout layout_ijin_lain2;
    @Bind(R.id.layout_exp_ijin_lain2)
    LinearLayout layout_exp_ijin_lain2;
    @Bind(R.id.layout_next_ijin_lain2)
    LinearLayout layout_next_ijin_lain2;

    /**
     * Runs saveData. That method is the only path from this form to the database.
     */
    @Bind(R.id.next_btn)
    Button next_btn;

    /**
     * Request code attached to the date picker through setTargetFragment. onActivityResult acts
     * only on results that carry this value, so results with any other code pass through
     * untouched.
     */
    private int dateRequestCode = 101;
    /**
     * Created in onCreateView and anchored under identitas_usaha. Its row positions index
     * identitasOptions directly.
     */
    private ListPopupWindow identitasPopup;
    /**
     * Order matters. Popup position 0 to 7 picks these entries in sequence, and the position
     * blocks in onItemClick show the group for the same index: 0 TDP, 1 SIUP, 2 SITU, 3 SIUJK, 4
     * API, 5 APE, 6 PERIJINAN_LAINNYA, 7 PERIJINAN_LAINNYA2. The same strings are the case labels
     * of the load switch and the type tests in saveData, so reordering or renaming one requires
     * matching changes in all three places.
     */
    private String[] identitasOptions = new String[]{"TDP", "SIUP", "SITU", "SIUJK", "API", "APE", "PERIJINAN_LAINNYA", "PERIJINAN_LAINNYA2"};

    private String pendingValue = "";

    /**
     * Owner data looked up with usahaId in onCreateView. It stays null when the id is empty or the
     * lookup returns null, and the checkbox listener tests for null before copying from it.
     */
    private PersonalData ownerData = null;

    /**
     * Packs the page index and record id into the argument bundle under the keys "position" and
     * "id", which onCreate reads back, so the keys must stay in step. Because the values travel as
     * fragment arguments, they are restored when the system re-creates the fragment, unlike values
     * set on fields after construction.
     */
    public static DataUsahaSME newInstance (int position, String id) {
        DataUsahaSME fragment = new DataUsahaSME();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("id", id);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() returns a bundle only when setArguments was called, as newInstance does,
        // so a fragment built with the plain constructor fails here. getInt gives 0 if "position"
        // is missing.
        usahaPosition = getArguments().getInt("position");
        usahaId = getArguments().getString("id");
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching here as well would add it twice.
        View v = inflater.inflate(R.layout.fragment_data_usaha_sme, container, false);

        // Binding has to come first: every line below reads a bound view, and each would throw on
        // a null field without this call.
        ButterKnife.bind(this, v);
        // Loading runs only for a non-empty id. With an empty id, the form shows the layout's
        // defaults, ownerData stays null and the checkbox has no effect.
        if (usahaId.equalsIgnoreCase("") == false) {
            DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
            // Both lookups use the same usahaId as their key, so the business row and the owner's
            // personal data are fetched for the same record.
            UsahaData u = dbHelper.getUsaha(usahaId);

            ownerData = dbHelper.getPersonalData(usahaId);

            // A null result skips all filling, including the company name and address, and leaves
            // the form as inflated.
            if (u != null) {
                identitas_usaha.setText(u.getIdentitas());
                // An empty stored identity skips the switch entirely. A non-empty value that
                // matches no case falls into default. In both cases no group visibility is
                // changed, although the identity text is already shown.
                if (u.getIdentitas().equalsIgnoreCase("") == false) {
                    // A Java switch on a String matches exactly, with case, while saveData
                    // compares types with equalsIgnoreCase. For example, a stored "tdp" matches no
                    // case here and shows no group, yet saveData still treats it as TDP.
                    switch (u.getIdentitas()) {
                        // Each case has the same shape: put the stored number, expiry and next
                        // values of its own type into its three inputs, set the other licence
                        // inputs to empty text, then show its own three layouts and hide the
                        // remaining 21. TDP reads getTdp, getTdpExp and getTdpNext.
                        case "TDP":
                            ed_tdp.setText(u.getTdp());
                            ed_exp_tdp.setText(u.getTdpExp());
                            ed_next_tdp.setText(u.getTdpNext());

                            ed_siup.setText("");
                            ed_exp_siup.setText("");
                            ed_next_siup.setText("");
                            ed_situ.setText("");
                            ed_exp_situ.setText("");
                            ed_next_situ.setText("");
                            ed_siujk.setText("");
                            ed_exp_siujk.setText("");
                            ed_next_siujk.setText("");
                            ed_api.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");
                            ed_ape.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");
                            ed_ijin_lain.setText("");
                            ed_exp_ijin_lain.setText("");
                            ed_next_ijin_lain.setText("");
                            ed_ijin_lain2.setText("");
                            ed_exp_ijin_lain2.setText("");
                            ed_next_ijin_lain2.setText("");

                            layout_tdp.setVisibility(View.VISIBLE);
                            layout_exp_tdp.setVisibility(View.VISIBLE);
                            layout_next_tdp.setVisibility(View.VISIBLE);
                            layout_siup.setVisibility(View.GONE);
                            layout_exp_siup.setVisibility(View.GONE);
                            layout_next_siup.setVisibility(View.GONE);
                            layout_situ.setVisibility(View.GONE);
                            layout_exp_situ.setVisibility(View.GONE);
                            layout_next_situ.setVisibility(View.GONE);
                            layout_siujk.setVisibility(View.GONE);
                            layout_exp_siujk.setVisibility(View.GONE);
                            layout_next_siujk.setVisibility(View.GONE);
                            layout_api.setVisibility(View.GONE);
                            layout_exp_api.setVisibility(View.GONE);
                            layout_next_api.setVisibility(View.GONE);
                            layout_ape.setVisibility(View.GONE);
                            layout_exp_ape.setVisibility(View.GONE);
                            layout_next_ape.setVisibility(View.GONE);
                            layout_ijin_lain.setVisibility(View.GONE);
                            layout_exp_ijin_lain.setVisibility(View.GONE);
                            layout_next_ijin_lain.setVisibility(View.GONE);
                            layout_ijin_lain2.setVisibility(View.GONE);
                            layout_exp_ijin_lain2.setVisibility(View.GONE);
                            layout_next_ijin_lain2.setVisibility(View.GONE);
                            break;
                        // SIUP case: takes its three values from getSiup, getSiupExp and
                        // getSiupNext, shows the SIUP layouts and hides the rest.
                        case "SIUP":
                            ed_tdp.setText("");
                            ed_exp_tdp.setText("");
                            ed_next_tdp.setText("");

                            ed_siup.setText(u.getSiup());
                            ed_exp_siup.setText(u.getSiupExp());
                            ed_next_siup.setText(u.getSiupNext());
                            ed_situ.setText("");
                            ed_exp_situ.setText("");
                            ed_next_situ.setText("");
                            ed_siujk.setText("");
                            ed_exp_siujk.setText("");
                            ed_next_siujk.setText("");
                            ed_api.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");
                            ed_ape.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");
                            ed_ijin_lain.setText("");
                            ed_exp_ijin_lain.setText("");
                            ed_next_ijin_lain.setText("");
                            ed_ijin_lain2.setText("");
                            ed_exp_ijin_lain2.setText("");
                            ed_next_ijin_lain2.setText("");

                            layout_tdp.setVisibility(View.GONE);
                            layout_exp_tdp.setVisibility(View.GONE);
                            layout_next_tdp.setVisibility(View.GONE);
                            layout_siup.setVisibility(View.VISIBLE);
                            layout_exp_siup.setVisibility(View.VISIBLE);
                            layout_next_siup.setVisibility(View.VISIBLE);
                            layout_situ.setVisibility(View.GONE);
                            layout_exp_situ.setVisibility(View.GONE);
                            layout_next_situ.setVisibility(View.GONE);
                            layout_siujk.setVisibility(View.GONE);
                            layout_exp_siujk.setVisibility(View.GONE);
                            layout_next_siujk.setVisibility(View.GONE);
                            layout_api.setVisibility(View.GONE);
                            layout_exp_api.setVisibility(View.GONE);
                            layout_next_api.setVisibility(View.GONE);
                            layout_ape.setVisibility(View.GONE);
                            layout_exp_ape.setVisibility(View.GONE);
                            layout_next_ape.setVisibility(View.GONE);
                            layout_ijin_lain.setVisibility(View.GONE);
                            layout_exp_ijin_lain.setVisibility(View.GONE);
                            layout_next_ijin_lain.setVisibility(View.GONE);
                            layout_ijin_lain2.setVisibility(View.GONE);
                            layout_exp_ijin_lain2.setVisibility(View.GONE);
                            layout_next_ijin_lain2.setVisibility(View.GONE);
                            break;
                        // SITU case: takes its three values from getSitu, getSituExp and
                        // getSituNext.
                        case "SITU":
                            ed_tdp.setText("");
                            ed_exp_tdp.setText("");
                            ed_next_tdp.setText("");
                            ed_siup.setText("");
                            ed_exp_siup.setText("");
                            ed_next_siup.setText("");

                            ed_situ.setText(u.getSitu());
                            ed_exp_situ.setText(u.getSituExp());
                            ed_next_situ.setText(u.getSituNext());
                            ed_siujk.setText("");
                            ed_exp_siujk.setText("");
                            ed_next_siujk.setText("");
                            ed_api.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");
                            ed_ape.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");
                            ed_ijin_lain.setText("");
                            ed_exp_ijin_lain.setText("");
                            ed_next_ijin_lain.setText("");
                            ed_ijin_lain2.setText("");
                            ed_exp_ijin_lain2.setText("");
                            ed_next_ijin_lain2.setText("");

                            layout_tdp.setVisibility(View.GONE);
                            layout_exp_tdp.setVisibility(View.GONE);
                            layout_next_tdp.setVisibility(View.GONE);
                            layout_siup.setVisibility(View.GONE);
                            layout_exp_siup.setVisibility(View.GONE);
                            layout_next_siup.setVisibility(View.GONE);
                            layout_situ.setVisibility(View.VISIBLE);
                            layout_exp_situ.setVisibility(View.VISIBLE);
                            layout_next_situ.setVisibility(View.VISIBLE);
                            layout_siujk.setVisibility(View.GONE);
                            layout_exp_siujk.setVisibility(View.GONE);
                            layout_next_siujk.setVisibility(View.GONE);
                            layout_api.setVisibility(View.GONE);
                            layout_exp_api.setVisibility(View.GONE);
                            layout_next_api.setVisibility(View.GONE);
                            layout_ape.setVisibility(View.GONE);
                            layout_exp_ape.setVisibility(View.GONE);
                            layout_next_ape.setVisibility(View.GONE);
                            layout_ijin_lain.setVisibility(View.GONE);
                            layout_exp_ijin_lain.setVisibility(View.GONE);
                            layout_next_ijin_lain.setVisibility(View.GONE);
                            layout_ijin_lain2.setVisibility(View.GONE);
                            layout_exp_ijin_lain2.setVisibility(View.GONE);
                            layout_next_ijin_lain2.setVisibility(View.GONE);
                            break;
                        // SIUJK case: takes its three values from getSiujk, getSiujkExp and
                        // getSiujkNext.
                        case "SIUJK":
                            ed_tdp.setText("");
                            ed_exp_tdp.setText("");
                            ed_next_tdp.setText("");
                            ed_siup.setText("");
                            ed_exp_siup.setText("");
                            ed_next_siup.setText("");
                            ed_situ.setText("");
                            ed_exp_situ.setText("");
                            ed_next_situ.setText("");

                            ed_siujk.setText(u.getSiujk());
                            ed_exp_siujk.setText(u.getSiujkExp());
                            ed_next_siujk.setText(u.getSiujkNext());
                            ed_api.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");
                            ed_ape.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");
                            ed_ijin_lain.setText("");
                            ed_exp_ijin_lain.setText("");
                            ed_next_ijin_lain.setText("");
                            ed_ijin_lain2.setText("");
                            ed_exp_ijin_lain2.setText("");
                            ed_next_ijin_lain2.setText("");

                            layout_tdp.setVisibility(View.GONE);
                            layout_exp_tdp.setVisibility(View.GONE);
                            layout_next_tdp.setVisibility(View.GONE);
                            layout_siup.setVisibility(View.GONE);
                            layout_exp_siup.setVisibility(View.GONE);
                            layout_next_siup.setVisibility(View.GONE);
                            layout_situ.setVisibility(View.GONE);
                            layout_exp_situ.setVisibility(View.GONE);
                            layout_next_situ.setVisibility(View.GONE);
                            layout_siujk.setVisibility(View.VISIBLE);
                            layout_exp_siujk.setVisibility(View.VISIBLE);
                            layout_next_siujk.setVisibility(View.VISIBLE);
                            layout_api.setVisibility(View.GONE);
                            layout_exp_api.setVisibility(View.GONE);
                            layout_next_api.setVisibility(View.GONE);
                            layout_ape.setVisibility(View.GONE);
                            layout_exp_ape.setVisibility(View.GONE);
                            layout_next_ape.setVisibility(View.GONE);
                            layout_ijin_lain.setVisibility(View.GONE);
                            layout_exp_ijin_lain.setVisibility(View.GONE);
                            layout_next_ijin_lain.setVisibility(View.GONE);
                            layout_ijin_lain2.setVisibility(View.GONE);
                            layout_exp_ijin_lain2.setVisibility(View.GONE);
                            layout_next_ijin_lain2.setVisibility(View.GONE);
                            break;
                        // API case: takes its three values from getApi, getApiExp and getApiNext.
                        case "API":
                            ed_tdp.setText("");
                            ed_exp_tdp.setText("");
                            ed_next_tdp.setText("");
                            ed_siup.setText("");
                            ed_exp_siup.setText("");
                            ed_next_siup.setText("");
                            ed_situ.setText("");
                            ed_exp_situ.setText("");
                            ed_next_situ.setText("");
                            ed_siujk.setText("");
                            ed_exp_siujk.setText("");
                            ed_next_siujk.setText("");

                            ed_api.setText(u.getApi());
                            ed_exp_api.setText(u.getApiExp());
                            ed_next_api.setText(u.getApiNext());
                            ed_ape.setText("");
                            ed_exp_ape.setText("");
                            ed_next_ape.setText("");
                            ed_ijin_lain.setText("");
                            ed_exp_ijin_lain.setText("");
                            ed_next_ijin_lain.setText("");
                            ed_ijin_lain2.setText("");
                            ed_exp_ijin_lain2.setText("");
                            ed_next_ijin_lain2.setText("");

                            layout_tdp.setVisibility(View.GONE);
                            layout_exp_tdp.setVisibility(View.GONE);
                            layout_next_tdp.setVisibility(View.GONE);
                            layout_siup.setVisibility(View.GONE);
                            layout_exp_siup.setVisibility(View.GONE);
                            layout_next_siup.setVisibility(View.GONE);
                            layout_situ.setVisibility(View.GONE);
                            layout_exp_situ.setVisibility(View.GONE);
                            layout_next_situ.setVisibility(View.GONE);
                            layout_siujk.setVisibility(View.GONE);
                            layout_exp_siujk.setVisibility(View.GONE);
                            layout_next_siujk.setVisibility(View.GONE);
                            layout_api.setVisibility(View.VISIBLE);
                            layout_exp_api.setVisibility(View.VISIBLE);
                            layout_next_api.setVisibility(View.VISIBLE);
                            layout_ape.setVisibility(View.GONE);
                            layout_exp_ape.setVisibility(View.GONE);
                            layout_next_ape.setVisibility(View.GONE);
                            layout_ijin_lain.setVisibility(View.GONE);
                            layout_exp_ijin_lain.setVisibility(View.GONE);
                            layout_next_ijin_lain.setVisibility(View.GONE);
                            layout_ijin_lain2.setVisibility(View.GONE);
                            layout_exp_ijin_lain2.setVisibility(View.GONE);
                            layout_next_ijin_lain2.setVisibility(View.GONE);
                            break;
                        // APE case: takes its three values from getApe, getApeExp and getApeNext.
                        case "APE":
                            ed_tdp.setText("");
                            ed_exp_tdp.setText("");
                            ed_next_tdp.setText("");
                            ed_siup.setText("");
                            ed_exp_siup.setText("");
                            ed_next_siup.setText("");
                            ed_situ.setText("");
                            ed_exp_situ.setText("");
                            ed_next_situ.setText("");
                            ed_siujk.setText("");
                            ed_exp_siujk.setText("");
                            ed_next_siujk.setText("");
                            ed_api.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");

                            ed_ape.setText(u.getApe());
                            ed_exp_ape.setText(u.getApeExp());
                            ed_next_ape.setText(u.getApeNext());
                            ed_ijin_lain.setText("");
                            ed_exp_ijin_lain.setText("");
                            ed_next_ijin_lain.setText("");
                            ed_ijin_lain2.setText("");
                            ed_exp_ijin_lain2.setText("");
                            ed_next_ijin_lain2.setText("");

                            layout_tdp.setVisibility(View.GONE);
                            layout_exp_tdp.setVisibility(View.GONE);
                            layout_next_tdp.setVisibility(View.GONE);
                            layout_siup.setVisibility(View.GONE);
                            layout_exp_siup.setVisibility(View.GONE);
                            layout_next_siup.setVisibility(View.GONE);
                            layout_situ.setVisibility(View.GONE);
                            layout_exp_situ.setVisibility(View.GONE);
                            layout_next_situ.setVisibility(View.GONE);
                            layout_siujk.setVisibility(View.GONE);
                            layout_exp_siujk.setVisibility(View.GONE);
                            layout_next_siujk.setVisibility(View.GONE);
                            layout_api.setVisibility(View.GONE);
                            layout_exp_api.setVisibility(View.GONE);
                            layout_next_api.setVisibility(View.GONE);
                            layout_ape.setVisibility(View.VISIBLE);
                            layout_exp_ape.setVisibility(View.VISIBLE);
                            layout_next_ape.setVisibility(View.VISIBLE);
                            layout_ijin_lain.setVisibility(View.GONE);
                            layout_exp_ijin_lain.setVisibility(View.GONE);
                            layout_next_ijin_lain.setVisibility(View.GONE);
                            layout_ijin_lain2.setVisibility(View.GONE);
                            layout_exp_ijin_lain2.setVisibility(View.GONE);
                            layout_next_ijin_lain2.setVisibility(View.GONE);
                            break;
                        // PERIJINAN_LAINNYA case: the stored values come from getIjinLain,
                        // getIjinLainExp and getIjinLainNext, and the ijin_lain group is the one
                        // shown.
                        case "PERIJINAN_LAINNYA":
                            ed_tdp.setText("");
                            ed_exp_tdp.setText("");
                            ed_next_tdp.setText("");
                            ed_siup.setText("");
                            ed_exp_siup.setText("");
                            ed_next_siup.setText("");
                            ed_situ.setText("");
                            ed_exp_situ.setText("");
                            ed_next_situ.setText("");
                            ed_siujk.setText("");
                            ed_exp_siujk.setText("");
                            ed_next_siujk.setText("");
                            ed_api.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");
                            ed_ape.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");

                            ed_ijin_lain.setText(u.getIjinLain());
                            ed_exp_ijin_lain.setText(u.getIjinLainExp());
                            ed_next_ijin_lain.setText(u.getIjinLainNext());
                            ed_ijin_lain2.setText("");
                            ed_exp_ijin_lain2.setText("");
                            ed_next_ijin_lain2.setText("");

                            layout_tdp.setVisibility(View.GONE);
                            layout_exp_tdp.setVisibility(View.GONE);
                            layout_next_tdp.setVisibility(View.GONE);
                            layout_siup.setVisibility(View.GONE);
                            layout_exp_siup.setVisibility(View.GONE);
                            layout_next_siup.setVisibility(View.GONE);
                            layout_situ.setVisibility(View.GONE);
                            layout_exp_situ.setVisibility(View.GONE);
                            layout_next_situ.setVisibility(View.GONE);
                            layout_siujk.setVisibility(View.GONE);
                            layout_exp_siujk.setVisibility(View.GONE);
                            layout_next_siujk.setVisibility(View.GONE);
                            layout_api.setVisibility(View.GONE);
                            layout_exp_api.setVisibility(View.GONE);
                            layout_next_api.setVisibility(View.GONE);
                            layout_ape.setVisibility(View.GONE);
                            layout_exp_ape.setVisibility(View.GONE);
                            layout_next_ape.setVisibility(View.GONE);
                            layout_ijin_lain.setVisibility(View.VISIBLE);
                            layout_exp_ijin_lain.setVisibility(View.VISIBLE);
                            layout_next_ijin_lain.setVisibility(View.VISIBLE);
                            layout_ijin_lain2.setVisibility(View.GONE);
                            layout_exp_ijin_lain2.setVisibility(View.GONE);
                            layout_next_ijin_lain2.setVisibility(View.GONE);
                            break;
                        // PERIJINAN_LAINNYA2 case: uses getIjinLain2, getIjinLain2Exp and
                        // getIjinLain2Next and shows the ijin_lain2 group, the last of the eight.
                        case "PERIJINAN_LAINNYA2":
                            ed_tdp.setText("");
                            ed_exp_tdp.setText("");
                            ed_next_tdp.setText("");
                            ed_siup.setText("");
                            ed_exp_siup.setText("");
                            ed_next_siup.setText("");
                            ed_situ.setText("");
                            ed_exp_situ.setText("");
                            ed_next_situ.setText("");
                            ed_siujk.setText("");
                            ed_exp_siujk.setText("");
                            ed_next_siujk.setText("");
                            ed_api.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");
                            ed_ape.setText("");
                            ed_exp_api.setText("");
                            ed_next_api.setText("");
                            ed_ijin_lain.setText("");
                            ed_exp_ijin_lain.setText("");
                            ed_next_ijin_lain.setText("");

                            ed_ijin_lain2.setText(u.getIjinLain2());
                            ed_exp_ijin_lain2.setText(u.getIjinLain2Exp());
                            ed_next_ijin_lain2.setText(u.getIjinLain2Next());

                            layout_tdp.setVisibility(View.GONE);
                            layout_exp_tdp.setVisibility(View.GONE);
                            layout_next_tdp.setVisibility(View.GONE);
                            layout_siup.setVisibility(View.GONE);
                            layout_exp_siup.setVisibility(View.GONE);
                            layout_next_siup.setVisibility(View.GONE);
                            layout_situ.setVisibility(View.GONE);
                            layout_exp_situ.setVisibility(View.GONE);
                            layout_next_situ.setVisibility(View.GONE);
                            layout_siujk.setVisibility(View.GONE);
                            layout_exp_siujk.setVisibility(View.GONE);
                            layout_next_siujk.setVisibility(View.GONE);
                            layout_api.setVisibility(View.GONE);
                            layout_exp_api.setVisibility(View.GONE);
                            layout_next_api.setVisibility(View.GONE);
                            layout_ape.setVisibility(View.GONE);
                            layout_exp_ape.setVisibility(View.GONE);
                            layout_next_ape.setVisibility(View.GONE);
                            layout_ijin_lain.setVisibility(View.GONE);
                            layout_exp_ijin_lain.setVisibility(View.GONE);
                            layout_next_ijin_lain.setVisibility(View.GONE);
                            layout_ijin_lain2.setVisibility(View.VISIBLE);
                            layout_exp_ijin_lain2.setVisibility(View.VISIBLE);
                            layout_next_ijin_lain2.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }

                // These fields are set after the switch whatever the stored type is, so a record
                // with an unknown identity still shows its name, NPWP, address and date.
                nama_perushaan.setText(u.getNamaPerusahaan());
                npwp_perushaan.setText(u.getNpwp());

                address_usaha.setText(u.getAlamat());
                rt_usaha.setText(u.getRt());
                rw_usaha.setText(u.getRw());
                pos_usaha.setText(u.getKodePos());
                prov_usaha.setText(u.getProvinsi());
                kab_usaha.setText(u.getDati2());
                dati_usaha.setText(u.getDati2());
                kec_usaha.setText(u.getKecamatan());
                kel_usaha.setText(u.getKelurahan());

                // The business date is shown exactly as stored. New values come only from the date
                // picker's "date" string, so stored text normally has the picker's format.
                tgl_usaha.setText(u.getTglUsaha());
            }
        }

        // Tapping the postal code field opens ItemSearchDialog. The dialog receives references to
        // the postal code field and all five region fields: province, kabupaten, kecamatan,
        // kelurahan and dati.
        pos_usaha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                ItemSearchDialog d = new ItemSearchDialog(getActivity(), pos_usaha, prov_usaha, kab_usaha, kec_usaha, kel_usaha, dati_usaha);
                d.show();
            }
        });

        // Tapping the date field opens DateResultFragment as a dialog. The picker's result comes
        // back to this fragment's onActivityResult with dateRequestCode, because this fragment is
        // set as its target.
        tgl_usaha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // getFragmentManager returns the manager that holds this fragment, so the dialog
                // is added alongside it.
                FragmentManager fm = getFragmentManager();
                DialogFragment df = new DateResultFragment();
                df.setTargetFragment(DataUsahaSME.this, dateRequestCode);
                df.show(fm, "date picker");
            }
        });

        // The popup is rebuilt on every onCreateView, so each new view hierarchy gets a popup
        // anchored to its own identitas_usaha instance.
        identitasPopup = new ListPopupWindow(getActivity());
        // One row per entry of identitasOptions, laid out with R.layout.lsit_item. Row positions
        // therefore equal array indexes.
        identitasPopup.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.lsit_item, identitasOptions));
        identitasPopup.setAnchorView(identitas_usaha);
        identitasPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        // The height is a fixed 500 pixels, not dp. If the eight rows are taller than that on a
        // given screen, the list scrolls inside the popup.
        identitasPopup.setHeight(500);
        // Modal mode makes the popup take input focus and close on a touch outside it, so the form
        // behind cannot be edited while it is open.
        identitasPopup.setModal(true);

        identitasPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                // Writing the chosen string into the field is what saveData later reads as both
                // _identitasUsaha and tipeUsaha. The popup is the only way to change this value.
                identitas_usaha.setText(identitasOptions[position]);

                // Only one of these eight independent blocks matches, because position is a single
                // value from 0 to 7. Each block shows one group, then empties all 24 licence
                // inputs, including the chosen type's own. So any selection, even the current type
                // again, discards typed or loaded licence values. Example: a record loaded as SIUP
                // with its number filled; picking SIUP again keeps the SIUP group visible but
                // empties its three inputs, and saveData then rejects the empty SIUP number.
                if (position == 0) {
                    layout_tdp.setVisibility(View.VISIBLE);
                    layout_exp_tdp.setVisibility(View.VISIBLE);
                    layout_next_tdp.setVisibility(View.VISIBLE);
                    layout_siup.setVisibility(View.GONE);
                    layout_exp_siup.setVisibility(View.GONE);
                    layout_next_siup.setVisibility(View.GONE);
                    layout_situ.setVisibility(View.GONE);
                    layout_exp_situ.setVisibility(View.GONE);
                    layout_next_situ.setVisibility(View.GONE);
                    layout_siujk.setVisibility(View.GONE);
                    layout_exp_siujk.setVisibility(View.GONE);
                    layout_next_siujk.setVisibility(View.GONE);
                    layout_api.setVisibility(View.GONE);
                    layout_exp_api.setVisibility(View.GONE);
                    layout_next_api.setVisibility(View.GONE);
                    layout_ape.setVisibility(View.GONE);
                    layout_exp_ape.setVisibility(View.GONE);
                    layout_next_ape.setVisibility(View.GONE);
                    layout_ijin_lain.setVisibility(View.GONE);
                    layout_exp_ijin_lain.setVisibility(View.GONE);
                    layout_next_ijin_lain.setVisibility(View.GONE);
                    layout_ijin_lain2.setVisibility(View.GONE);
                    layout_exp_ijin_lain2.setVisibility(View.GONE);
                    layout_next_ijin_lain2.setVisibility(View.GONE);

                    ed_tdp.setText("");
                    ed_exp_tdp.setText("");
                    ed_next_tdp.setText("");
                    ed_siup.setText("");
                    ed_exp_siup.setText("");
                    ed_next_siup.setText("");
                    ed_situ.setText("");
                    ed_exp_situ.setText("");
                    ed_next_situ.setText("");
                    ed_siujk.setText("");
                    ed_exp_siujk.setText("");
                    ed_next_siujk.setText("");
                    ed_api.setText("");
                    ed_exp_api.setText("");
                    ed_next_api.setText("");
                    ed_ape.setText("");
                    ed_exp_ape.setText("");
                    ed_next_ape.setText("");
                    ed_ijin_lain.setText("");
                    ed_exp_ijin_lain.setText("");
                    ed_next_ijin_lain.setText("");
                    ed_ijin_lain2.setText("");
                    ed_exp_ijin_lain2.setText("");
                    ed_next_ijin_lain2.setText("");
                }

                // Position 1 maps to SIUP, the second entry of identitasOptions.
                if (position == 1) {
                    layout_tdp.setVisibility(View.GONE);
                    layout_exp_tdp.setVisibility(View.GONE);
                    layout_next_tdp.setVisibility(View.GONE);
                    layout_siup.setVisibility(View.VISIBLE);
                    layout_exp_siup.setVisibility(View.VISIBLE);
                    layout_next_siup.setVisibility(View.VISIBLE);
                    layout_situ.setVisibility(View.GONE);
                    layout_exp_situ.setVisibility(View.GONE);
                    layout_next_situ.setVisibility(View.GONE);
                    layout_siujk.setVisibility(View.GONE);
                    layout_exp_siujk.setVisibility(View.GONE);
                    layout_next_siujk.setVisibility(View.GONE);
                    layout_api.setVisibility(View.GONE);
                    layout_exp_api.setVisibility(View.GONE);
                    layout_next_api.setVisibility(View.GONE);
                    layout_ape.setVisibility(View.GONE);
                    layout_exp_ape.setVisibility(View.GONE);
                    layout_next_ape.setVisibility(View.GONE);
                    layout_ijin_lain.setVisibility(View.GONE);
                    layout_exp_ijin_lain.setVisibility(View.GONE);
                    layout_next_ijin_lain.setVisibility(View.GONE);
                    layout_ijin_lain2.setVisibility(View.GONE);
                    layout_exp_ijin_lain2.setVisibility(View.GONE);
                    layout_next_ijin_lain2.setVisibility(View.GONE);

                    ed_tdp.setText("");
                    ed_exp_tdp.setText("");
                    ed_next_tdp.setText("");
                    ed_siup.setText("");
                    ed_exp_siup.setText("");
                    ed_next_siup.setText("");
                    ed_situ.setText("");
                    ed_exp_situ.setText("");
                    ed_next_situ.setText("");
                    ed_siujk.setText("");
                    ed_exp_siujk.setText("");
                    ed_next_siujk.setText("");
                    ed_api.setText("");
                    ed_exp_api.setText("");
                    ed_next_api.setText("");
                    ed_ape.setText("");
                    ed_exp_ape.setText("");
                    ed_next_ape.setText("");
                    ed_ijin_lain.setText("");
                    ed_exp_ijin_lain.setText("");
                    ed_next_ijin_lain.setText("");
                    ed_ijin_lain2.setText("");
                    ed_exp_ijin_lain2.setText("");
                    ed_next_ijin_lain2.setText("");
                }

                // Position 2 maps to SITU.
                if (position == 2) {
                    layout_tdp.setVisibility(View.GONE);
                    layout_exp_tdp.setVisibility(View.GONE);
                    layout_next_tdp.setVisibility(View.GONE);
                    layout_siup.setVisibility(View.GONE);
                    layout_exp_siup.setVisibility(View.GONE);
                    layout_next_siup.setVisibility(View.GONE);
                    layout_situ.setVisibility(View.VISIBLE);
                    layout_exp_situ.setVisibility(View.VISIBLE);
                    layout_next_situ.setVisibility(View.VISIBLE);
                    layout_siujk.setVisibility(View.GONE);
                    layout_exp_siujk.setVisibility(View.GONE);
                    layout_next_siujk.setVisibility(View.GONE);
                    layout_api.setVisibility(View.GONE);
                    layout_exp_api.setVisibility(View.GONE);
                    layout_next_api.setVisibility(View.GONE);
                    layout_ape.setVisibility(View.GONE);
                    layout_exp_ape.setVisibility(View.GONE);
                    layout_next_ape.setVisibility(View.GONE);
                    layout_ijin_lain.setVisibility(View.GONE);
                    layout_exp_ijin_lain.setVisibility(View.GONE);
                    layout_next_ijin_lain.setVisibility(View.GONE);
                    layout_ijin_lain2.setVisibility(View.GONE);
                    layout_exp_ijin_lain2.setVisibility(View.GONE);
                    layout_next_ijin_lain2.setVisibility(View.GONE);

                    ed_tdp.setText("");
                    ed_exp_tdp.setText("");
                    ed_next_tdp.setText("");
                    ed_siup.setText("");
                    ed_exp_siup.setText("");
                    ed_next_siup.setText("");
                    ed_situ.setText("");
                    ed_exp_situ.setText("");
                    ed_next_situ.setText("");
                    ed_siujk.setText("");
                    ed_exp_siujk.setText("");
                    ed_next_siujk.setText("");
                    ed_api.setText("");
                    ed_exp_api.setText("");
                    ed_next_api.setText("");
                    ed_ape.setText("");
                    ed_exp_ape.setText("");
                    ed_next_ape.setText("");
                    ed_ijin_lain.setText("");
                    ed_exp_ijin_lain.setText("");
                    ed_next_ijin_lain.setText("");
                    ed_ijin_lain2.setText("");
                    ed_exp_ijin_lain2.setText("");
                    ed_next_ijin_lain2.setText("");
                }

                // Position 3 maps to SIUJK.
                if (position == 3) {
                    layout_tdp.setVisibility(View.GONE);
                    layout_exp_tdp.setVisibility(View.GONE);
                    layout_next_tdp.setVisibility(View.GONE);
                    layout_siup.setVisibility(View.GONE);
                    layout_exp_siup.setVisibility(View.GONE);
                    layout_next_siup.setVisibility(View.GONE);
                    layout_situ.setVisibility(View.GONE);
                    layout_exp_situ.setVisibility(View.GONE);
                    layout_next_situ.setVisibility(View.GONE);
                    layout_siujk.setVisibility(View.VISIBLE);
                    layout_exp_siujk.setVisibility(View.VISIBLE);
                    layout_next_siujk.setVisibility(View.VISIBLE);
                    layout_api.setVisibility(View.GONE);
                    layout_exp_api.setVisibility(View.GONE);
                    layout_next_api.setVisibility(View.GONE);
                    layout_ape.setVisibility(View.GONE);
                    layout_exp_ape.setVisibility(View.GONE);
                    layout_next_ape.setVisibility(View.GONE);
                    layout_ijin_lain.setVisibility(View.GONE);
                    layout_exp_ijin_lain.setVisibility(View.GONE);
                    layout_next_ijin_lain.setVisibility(View.GONE);
                    layout_ijin_lain2.setVisibility(View.GONE);
                    layout_exp_ijin_lain2.setVisibility(View.GONE);
                    layout_next_ijin_lain2.setVisibility(View.GONE);

                    ed_tdp.setText("");
                    ed_exp_tdp.setText("");
                    ed_next_tdp.setText("");
                    ed_siup.setText("");
                    ed_exp_siup.setText("");
                    ed_next_siup.setText("");
                    ed_situ.setText("");
                    ed_exp_situ.setText("");
                    ed_next_situ.setText("");
                    ed_siujk.setText("");
                    ed_exp_siujk.setText("");
                    ed_next_siujk.setText("");
                    ed_api.setText("");
                    ed_exp_api.setText("");
                    ed_next_api.setText("");
                    ed_ape.setText("");
                    ed_exp_ape.setText("");
                    ed_next_ape.setText("");
                    ed_ijin_lain.setText("");
                    ed_exp_ijin_lain.setText("");
                    ed_next_ijin_lain.setText("");
                    ed_ijin_lain2.setText("");
                    ed_exp_ijin_lain2.setText("");
                    ed_next_ijin_lain2.setText("");
                }

                // Position 4 maps to API.
                if (position == 4) {
                    layout_tdp.setVisibility(View.GONE);
                    layout_exp_tdp.setVisibility(View.GONE);
                    layout_next_tdp.setVisibility(View.GONE);
                    layout_siup.setVisibility(View.GONE);
                    layout_exp_siup.setVisibility(View.GONE);
                    layout_next_siup.setVisibility(View.GONE);
                    layout_situ.setVisibility(View.GONE);
                    layout_exp_situ.setVisibility(View.GONE);
                    layout_next_situ.setVisibility(View.GONE);
                    layout_siujk.setVisibility(View.GONE);
                    layout_exp_siujk.setVisibility(View.GONE);
                    layout_next_siujk.setVisibility(View.GONE);
                    layout_api.setVisibility(View.VISIBLE);
                    layout_exp_api.setVisibility(View.VISIBLE);
                    layout_next_api.setVisibility(View.VISIBLE);
                    layout_ape.setVisibility(View.GONE);
                    layout_exp_ape.setVisibility(View.GONE);
                    layout_next_ape.setVisibility(View.GONE);
                    layout_ijin_lain.setVisibility(View.GONE);
                    layout_exp_ijin_lain.setVisibility(View.GONE);
                    layout_next_ijin_lain.setVisibility(View.GONE);
                    layout_ijin_lain2.setVisibility(View.GONE);
                    layout_exp_ijin_lain2.setVisibility(View.GONE);
                    layout_next_ijin_lain2.setVisibility(View.GONE);

                    ed_tdp.setText("");
                    ed_exp_tdp.setText("");
                    ed_next_tdp.setText("");
                    ed_siup.setText("");
                    ed_exp_siup.setText("");
                    ed_next_siup.setText("");
                    ed_situ.setText("");
                    ed_exp_situ.setText("");
                    ed_next_situ.setText("");
                    ed_siujk.setText("");
                    ed_exp_siujk.setText("");
                    ed_next_siujk.setText("");
                    ed_api.setText("");
                    ed_exp_api.setText("");
                    ed_next_api.setText("");
                    ed_ape.setText("");
                    ed_exp_ape.setText("");
                    ed_next_ape.setText("");
                    ed_ijin_lain.setText("");
                    ed_exp_ijin_lain.setText("");
                    ed_next_ijin_lain.setText("");
                    ed_ijin_lain2.setText("");
                    ed_exp_ijin_lain2.setText("");
                    ed_next_ijin_lain2.setText("");
                }

                // Position 5 maps to APE.
                if (position == 5) {
                    layout_tdp.setVisibility(View.GONE);
                    layout_exp_tdp.setVisibility(View.GONE);
                    layout_next_tdp.setVisibility(View.GONE);
                    layout_siup.setVisibility(View.GONE);
                    layout_exp_siup.setVisibility(View.GONE);
                    layout_next_siup.setVisibility(View.GONE);
                    layout_situ.setVisibility(View.GONE);
                    layout_exp_situ.setVisibility(View.GONE);
                    layout_next_situ.setVisibility(View.GONE);
                    layout_siujk.setVisibility(View.GONE);
                    layout_exp_siujk.setVisibility(View.GONE);
                    layout_next_siujk.setVisibility(View.GONE);
                    layout_api.setVisibility(View.GONE);
                    layout_exp_api.setVisibility(View.GONE);
                    layout_next_api.setVisibility(View.GONE);
                    layout_ape.setVisibility(View.VISIBLE);
                    layout_exp_ape.setVisibility(View.VISIBLE);
                    layout_next_ape.setVisibility(View.VISIBLE);
                    layout_ijin_lain.setVisibility(View.GONE);
                    layout_exp_ijin_lain.setVisibility(View.GONE);
                    layout_next_ijin_lain.setVisibility(View.GONE);
                    layout_ijin_lain2.setVisibility(View.GONE);
                    layout_exp_ijin_lain2.setVisibility(View.GONE);
                    layout_next_ijin_lain2.setVisibility(View.GONE);

                    ed_tdp.setText("");
                    ed_exp_tdp.setText("");
                    ed_next_tdp.setText("");
                    ed_siup.setText("");
                    ed_exp_siup.setText("");
                    ed_next_siup.setText("");
                    ed_situ.setText("");
                    ed_exp_situ.setText("");
                    ed_next_situ.setText("");
                    ed_siujk.setText("");
                    ed_exp_siujk.setText("");
                    ed_next_siujk.setText("");
                    ed_api.setText("");
                    ed_exp_api.setText("");
                    ed_next_api.setText("");
                    ed_ape.setText("");
                    ed_exp_ape.setText("");
                    ed_next_ape.setText("");
                    ed_ijin_lain.setText("");
                    ed_exp_ijin_lain.setText("");
                    ed_next_ijin_lain.setText("");
                    ed_ijin_lain2.setText("");
                    ed_exp_ijin_lain2.setText("");
                    ed_next_ijin_lain2.setText("");
                }

                // Position 6 maps to PERIJINAN_LAINNYA. After a save, no emptiness check runs on
                // this type's number.
                if (position == 6) {
                    layout_tdp.setVisibility(View.GONE);
                    layout_exp_tdp.setVisibility(View.GONE);
                    layout_next_tdp.setVisibility(View.GONE);
                    layout_siup.setVisibility(View.GONE);
                    layout_exp_siup.setVisibility(View.GONE);
                    layout_next_siup.setVisibility(View.GONE);
                    layout_situ.setVisibility(View.GONE);
                    layout_exp_situ.setVisibility(View.GONE);
                    layout_next_situ.setVisibility(View.GONE);
                    layout_siujk.setVisibility(View.GONE);
                    layout_exp_siujk.setVisibility(View.GONE);
                    layout_next_siujk.setVisibility(View.GONE);
                    layout_api.setVisibility(View.GONE);
                    layout_exp_api.setVisibility(View.GONE);
                    layout_next_api.setVisibility(View.GONE);
                    layout_ape.setVisibility(View.GONE);
                    layout_exp_ape.setVisibility(View.GONE);
                    layout_next_ape.setVisibility(View.GONE);
                    layout_ijin_lain.setVisibility(View.VISIBLE);
                    layout_exp_ijin_lain.setVisibility(View.VISIBLE);
                    layout_next_ijin_lain.setVisibility(View.VISIBLE);
                    layout_ijin_lain2.setVisibility(View.GONE);
                    layout_exp_ijin_lain2.setVisibility(View.GONE);
                    layout_next_ijin_lain2.setVisibility(View.GONE);

                    ed_tdp.setText("");
                    ed_exp_tdp.setText("");
                    ed_next_tdp.setText("");
                    ed_siup.setText("");
                    ed_exp_siup.setText("");
                    ed_next_siup.setText("");
                    ed_situ.setText("");
                    ed_exp_situ.setText("");
                    ed_next_situ.setText("");
                    ed_siujk.setText("");
                    ed_exp_siujk.setText("");
                    ed_next_siujk.setText("");
                    ed_api.setText("");
                    ed_exp_api.setText("");
                    ed_next_api.setText("");
                    ed_ape.setText("");
                    ed_exp_ape.setText("");
                    ed_next_ape.setText("");
                    ed_ijin_lain.setText("");
                    ed_exp_ijin_lain.setText("");
                    ed_next_ijin_lain.setText("");
                    ed_ijin_lain2.setText("");
                    ed_exp_ijin_lain2.setText("");
                    ed_next_ijin_lain2.setText("");
                }

                // Position 7 maps to PERIJINAN_LAINNYA2, the last entry. A position outside 0 to 7
                // would match no block and only set the text at the top of this method.
                if (position == 7) {
                    layout_tdp.setVisibility(View.GONE);
                    layout_exp_tdp.setVisibility(View.GONE);
                    layout_next_tdp.setVisibility(View.GONE);
                    layout_siup.setVisibility(View.GONE);
                    layout_exp_siup.setVisibility(View.GONE);
                    layout_next_siup.setVisibility(View.GONE);
                    layout_situ.setVisibility(View.GONE);
                    layout_exp_situ.setVisibility(View.GONE);
                    layout_next_situ.setVisibility(View.GONE);
                    layout_siujk.setVisibility(View.GONE);
                    layout_exp_siujk.setVisibility(View.GONE);
                    layout_next_siujk.setVisibility(View.GONE);
                    layout_api.setVisibility(View.GONE);
                    layout_exp_api.setVisibility(View.GONE);
                    layout_next_api.setVisibility(View.GONE);
                    layout_ape.setVisibility(View.GONE);
                    layout_exp_ape.setVisibility(View.GONE);
                    layout_next_ape.setVisibility(View.GONE);
                    layout_ijin_lain.setVisibility(View.GONE);
                    layout_exp_ijin_lain.setVisibility(View.GONE);
                    layout_next_ijin_lain.setVisibility(View.GONE);
                    layout_ijin_lain2.setVisibility(View.VISIBLE);
                    layout_exp_ijin_lain2.setVisibility(View.VISIBLE);
                    layout_next_ijin_lain2.setVisibility(View.VISIBLE);

                    ed_tdp.setText("");
                    ed_exp_tdp.setText("");
                    ed_next_tdp.setText("");
                    ed_siup.setText("");
                    ed_exp_siup.setText("");
                    ed_next_siup.setText("");
                    ed_situ.setText("");
                    ed_exp_situ.setText("");
                    ed_next_situ.setText("");
                    ed_siujk.setText("");
                    ed_exp_siujk.setText("");
                    ed_next_siujk.setText("");
                    ed_api.setText("");
                    ed_exp_api.setText("");
                    ed_next_api.setText("");
                    ed_ape.setText("");
                    ed_exp_ape.setText("");
                    ed_next_ape.setText("");
                    ed_ijin_lain.setText("");
                    ed_exp_ijin_lain.setText("");
                    ed_next_ijin_lain.setText("");
                    ed_ijin_lain2.setText("");
                    ed_exp_ijin_lain2.setText("");
                    ed_next_ijin_lain2.setText("");
                }

                // Closing here returns control to the form. Because the popup is modal, it would
                // otherwise stay open over the fields after a choice.
                identitasPopup.dismiss();
            }
        });

        // A tap is the only way to change the identity value, since the key listener below
        // swallows all typing.
        identitas_usaha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                identitasPopup.show();
            }
        });

        // consume all key input so the value can only be chosen from the popup
        identitas_usaha.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey (View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                // Copying happens only when the box becomes checked and owner data was loaded. It
                // overwrites whatever the user had typed in the nine address fields. Clearing the
                // box fires this listener with isChecked false and changes nothing.
                if (isChecked && ownerData != null) {
                    address_usaha.setText(ownerData.getAlamat());
                    rt_usaha.setText(ownerData.getRt());
                    rw_usaha.setText(ownerData.getRw());
                    pos_usaha.setText(ownerData.getKodePos());
                    prov_usaha.setText(ownerData.getProvinsi());
                    kab_usaha.setText(ownerData.getKabupaten());
                    kec_usaha.setText(ownerData.getKecamatan());
                    kel_usaha.setText(ownerData.getKelurahan());
                    dati_usaha.setText(ownerData.getDati2());
                }
            }
        });

        // Saving happens only on this button. Leaving the page by other means writes nothing to
        // the database.
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                saveData();
            }
        });

        // ViewCompat applies the 50-pixel elevation only on platform versions that support view
        // elevation and ignores the call on older ones, so the same line runs on every API level.
        ViewCompat.setElevation(v, 50);
        return v;
    }

    /**
     * Results from the date picker arrive here through the target-fragment mechanism. Only the
     * request code is compared, so the string under the extra key "date" replaces the field text
     * whenever this code comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == dateRequestCode) {
            String value = data.getStringExtra("date");

            tgl_usaha.setText(value);
            // The early return ends handling after the date case, so other request codes reach the
            // end of the method without any effect.
            return;
        }
    }

    /**
     * Reads every input once as a string, runs all required-field checks without stopping at the
     * first failure, and writes only when all of them pass. Because every check runs, each empty
     * required field gets its own error marker in a single pass. Each failing check overwrites
     * focusView, so focus lands on the last failing field in check order.
     */
    private void saveData () {
        View focusView = null;

        // Snapshot of all inputs taken before validation. The later steps use only these strings,
        // so field changes during the save do not affect what is written.
        String _namaPerusahaan = nama_perushaan.getText().toString();
        String _npwp = npwp_perushaan.getText().toString();
        String _tglUsaha = tgl_usaha.getText().toString();
        String _identitasUsaha = identitas_usaha.getText().toString();
        String _addressUsaha = address_usaha.getText().toString();
        String _rtUsaha = rt_usaha.getText().toString();
        String _rwUsaha = rw_usaha.getText().toString();
        String _posUsaha = pos_usaha.getText().toString();
        String _provUsaha = prov_usaha.getText().toString();
        String _datiUsaha = dati_usaha.getText().toString();
        String _kecUsaha = kec_usaha.getText().toString();
        String _kelUsaha = kel_usaha.getText().toString();

        String _tdp = ed_tdp.getText().toString();
        String _tdpExp = ed_exp_tdp.getText().toString();
        String _tdpNext = ed_next_tdp.getText().toString();

        String _siup = ed_siup.getText().toString();
        String _siupExp = ed_exp_siup.getText().toString();
        String _siupNext = ed_next_siup.getText().toString();

        String _situ = ed_situ.getText().toString();
        String _situExp = ed_exp_situ.getText().toString();
        String _situNext = ed_next_situ.getText().toString();

        String _siujk = ed_siujk.getText().toString();
        String _siujkExp = ed_exp_siujk.getText().toString();
        String _siujkNext = ed_next_siujk.getText().toString();

        String _api = ed_api.getText().toString();
        String _apiExp = ed_exp_api.getText().toString();
        String _apiNext = ed_next_api.getText().toString();

        String _ape = ed_ape.getText().toString();
        String _apeExp = ed_exp_ape.getText().toString();
        String _apeNext = ed_next_ape.getText().toString();

        String _ijinLain = ed_ijin_lain.getText().toString();
        String _ijinLainExp = ed_exp_ijin_lain.getText().toString();
        String _ijinLainNext = ed_next_ijin_lain.getText().toString();

        String _ijinLain2 = ed_ijin_lain2.getText().toString();
        String _ijinLain2Exp = ed_exp_ijin_lain2.getText().toString();
        String _ijinLain2Next = ed_next_ijin_lain2.getText().toString();


        // Same text as _identitasUsaha, read a second time. It selects which licence number must
        // be filled.
        String tipeUsaha = identitas_usaha.getText().toString();

        boolean valid = true;
        // Required-field checks, in order: identity, date, address, RT, RW, postal code, province,
        // dati, kecamatan, kelurahan. Example: identity and kelurahan both empty gives errors on
        // both fields, and focus goes to kel_usaha because its check runs later. The name, NPWP
        // and kab_usaha are not required.
        if (_identitasUsaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = identitas_usaha;
            identitas_usaha.setError("Identitas cant be empty.");
        }
        // The date field is filled only through the picker, so this error usually means the picker
        // was never used or returned nothing.
        if (_tglUsaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = tgl_usaha;
            tgl_usaha.setError("Tanggal Usaha cant be empty.");
        }
        if (_addressUsaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = address_usaha;
            address_usaha.setError("Alamat cant be empty.");
        }
        if (_rtUsaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = rt_usaha;
            rt_usaha.setError("RT cant be empty.");
        }
        if (_rwUsaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = rw_usaha;
            rw_usaha.setError("RW cant be empty.");
        }
        if (_posUsaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = pos_usaha;
            pos_usaha.setError("Kode Pos cant be empty.");
        }
        if (_provUsaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = prov_usaha;
            prov_usaha.setError("Provinsi cant be empty.");
        }
        if (_datiUsaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = dati_usaha;
            dati_usaha.setError("Dati2 cant be empty.");
        }
        if (_kecUsaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = kec_usaha;
            kec_usaha.setError("Kecamatan cant be empty.");
        }
        if (_kelUsaha.equalsIgnoreCase("")) {
            valid = false;
            focusView = kel_usaha;
            kel_usaha.setError("Kelurahan cant be empty.");
        }

        // This type check runs after the address checks, so a failure here takes the focus.
        // Example: type TDP with an empty TDP number and an empty RT marks both fields, and focus
        // goes to ed_tdp. Only the number input is required; expiry and next inputs are never
        // checked. The two PERIJINAN types have no branch, so their numbers may stay empty.
        if (tipeUsaha.equalsIgnoreCase("TDP")) {
            if (_tdp.equalsIgnoreCase("") == true) {
                focusView = ed_tdp;
                valid = false;
                ed_tdp.setError("TDP cant be empty");
            }
        }
        else if (tipeUsaha.equalsIgnoreCase("SIUP")) {
            if (_siup.equalsIgnoreCase("") == true) {
                focusView = ed_siup;
                valid = false;
                ed_siup.setError("SIUP cant be empty");
            }
        }
        else if (tipeUsaha.equalsIgnoreCase("SITU")) {
            if (_situ.equalsIgnoreCase("") == true) {
                focusView = ed_situ;
                valid = false;
                ed_situ.setError("SITU cant be empty");
            }
        }
        else if (tipeUsaha.equalsIgnoreCase("SIUJK")) {
            if (_siujk.equalsIgnoreCase("") == true) {
                focusView = ed_siujk;
                valid = false;
                ed_siujk.setError("SIUJK cant be empty");
            }
        }
        else if (tipeUsaha.equalsIgnoreCase("API")) {
            if (_api.equalsIgnoreCase("") == true) {
                focusView = ed_api;
                valid = false;
                ed_api.setError("API cant be empty");
            }
        }
        else if (tipeUsaha.equalsIgnoreCase("APE")) {
            if (_ape.equalsIgnoreCase("") == true) {
                focusView = ed_ape;
                valid = false;
                ed_ape.setError("APE cant be empty");
            }
        }


        // focusView is never null here. Every branch that sets valid to false also assigns
        // focusView first, so requestFocus always has a target. Returning early leaves the
        // database untouched and the form as the user left it.
        if (valid == false) {
            // Focus moves to the last failing field, which scrolls the form to it so the user sees
            // at least one error marker.
            focusView.requestFocus();
            return;
        }
        else {
            try {
                // A new helper is created for each save, and the database is closed right after
                // the update call.
                DatabaseHelper dbHelper = new DatabaseHelper(getActivity());

                // An empty JSONObject fills the last constructor slot, so the saved record carries
                // no detail entries from this form.
                JSONObject detailJson = new JSONObject();

                // The arguments are positional and must follow the UsahaData constructor's
                // parameter order exactly. usahaId fills the first two slots, and empty strings
                // fill the slots this form has no input for. Reordering any variable here silently
                // stores it under another column, with no error at compile time or at runtime,
                // since most slots are Strings.
                UsahaData data = new UsahaData(this.usahaId, this.usahaId, "", _namaPerusahaan, _npwp, _identitasUsaha, "", "", _tglUsaha,
                        "", "", _tdp, _tdp, _tdpExp, _tdpNext, _siup, _siupExp, _siupNext, _situ, _situExp, _situNext, _siujk, _siujkExp, _siujkNext,
                        _ape, _apeExp, _apeNext, _ijinLain, _ijinLainExp, _ijinLainNext, _ijinLain2, _ijinLain2Exp, _ijinLain2Next, _api, _apiExp, _apiNext,
                        _addressUsaha, _rtUsaha, _rwUsaha, _posUsaha, _provUsaha, _datiUsaha, _kecUsaha, _kelUsaha,
                        "", "", detailJson);

                // updateUsaha returns a count that is compared with zero below. A zero or negative
                // value takes the failure toast branch instead of navigation.
                int result = dbHelper.updateUsaha(data);

                dbHelper.closeDatabase();

                // A positive count means at least one row was updated. The host is then cast to
                // SurveyTempatUsahaSME and moved to the page at usahaPosition. If the fragment sits
                // in any other host, the cast throws, and the catch below shows that as a toast
                // instead of navigating.
                if (result > 0) {
                    ((SurveyTempatUsahaSME) getActivity()).goToPage(this.usahaPosition);
                }
                else {
                    // The user stays on the form with the entered values intact, so the save can
                    // be tried again with the button.
                    Toast.makeText(getActivity(), "Gagal update data usaha.", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e) {
                // Any exception from the database calls, from building UsahaData or from the host
                // cast lands here. Its message is shown as a long toast, nothing navigates, and
                // the entered values remain in the form.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
