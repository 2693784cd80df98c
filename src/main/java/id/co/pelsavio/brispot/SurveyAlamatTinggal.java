/*
 * Lets a surveyor edit the residence address in a survey's PersonalData record, along with
 * ownership status and length of stay. onCreate loads the record for the "id" extra, fills the
 * form and ticks the checkbox when the KTP and domicile addresses match, ignoring case. It also
 * turns the stored ownership code into a spinner position. Ticking the checkbox copies the KTP
 * address into the form, and the postal-code field opens an ItemSearchDialog. The save button runs
 * saveTinggal, which turns the spinner back into a code, builds a new PersonalData and updates the
 * existing row. Unlike the business-address screen, it never inserts.
 */
package id.co.pelsavio.brispot;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ItemSearchDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SurveyAlamatTinggal extends android.support.v7.app.AppCompatActivity {
    /**
     * Taken from the "id" extra and used as the key for both getPersonalData and
     * updatePersonalData.
     */
    private String surveyId = "";

    private DatabaseHelper dbHelper = null;
    /**
     * The record loaded in onCreate. The checkbox listener reads its KTP fields, so ticking the
     * box does nothing when this is null.
     */
    private PersonalData tinggalData = null;
    private String catatan = "";
    private String jenisAlamat = "tempat_tinggal";
    private Uri imageUri = null;
    /**
     * Set only by saveTinggal, and only for spinner ids 1 to 3. Any other selection keeps the
     * existing value, which is "" on the first save.
     */
    private String statusKode = "";
    private String kodeLokasi = "";

    @Bind(R.id.cbSesuai_KTP)
    CheckBox cbSesuai_KTP;
    @Bind(R.id.alamat)
    EditText alamat;
    @Bind(R.id.rt)
    EditText rt;
    @Bind(R.id.rw)
    EditText rw;
    @Bind(R.id.pos)
    EditText pos;
    @Bind(R.id.dati2_dom)
    EditText dati2_dom;
    @Bind(R.id.provinsi)
    EditText provinsi;
    @Bind(R.id.kota)
    EditText kota;
    @Bind(R.id.kecamatan)
    EditText kecamatan;
    @Bind(R.id.kelurahan)
    EditText kelurahan;
    @Bind(R.id.status_kepemilikan)
    Spinner status_kepemilikan;
    @Bind(R.id.lama_menetap)
    EditText lama_menetap;
    @Bind(R.id.simpan)
    Button simpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_alamat_tinggal);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Survey Alamat Tinggal");
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        dbHelper = new DatabaseHelper(this);
        if (bundle != null) {
            surveyId = bundle.getString("id");
            tinggalData = dbHelper.getPersonalData(surveyId);

            if (tinggalData != null) {
                // The checkbox state is derived from the stored addresses and is never saved
                // itself. Its change listener is attached only after this block, so setting it
                // here does not overwrite the loaded domicile fields with KTP values.
                if (tinggalData.getAlamatKtp().equalsIgnoreCase(tinggalData.getAlamatDomisili())) {
                    cbSesuai_KTP.setChecked(true);
                } else {
                    cbSesuai_KTP.setChecked(false);
                }

                alamat.setText(tinggalData.getAlamatDomisili());
                rt.setText(tinggalData.getRtDomisili());
                rw.setText(tinggalData.getRwDomisili());
                pos.setText(tinggalData.getKodePosDomisili());
                dati2_dom.setText(tinggalData.getDati2Domisili());
                provinsi.setText(tinggalData.getProvinsiDomisili());
                kota.setText(tinggalData.getKotaDomisili());
                kecamatan.setText(tinggalData.getKecamatanDomisili());
                kelurahan.setText(tinggalData.getKelurahanDomisili());
                lama_menetap.setText(tinggalData.getLamaMenetap());
                
                // map the stored ownership code to its spinner position
                if(!tinggalData.getStatusKepemilikan().equalsIgnoreCase("")){
                    // Codes "0", "1" and "3" select positions 1, 2 and 3; for example "3" selects
                    // position 3. Any other non-empty code, such as "2", selects position 0. An
                    // empty code skips the switch and leaves the spinner's initial selection.
                    switch (tinggalData.getStatusKepemilikan()) {
                        case "0":
                            status_kepemilikan.setSelection(1);
                            break;

                        case "1":
                            status_kepemilikan.setSelection(2);
                            break;

                        case "3":
                            status_kepemilikan.setSelection(3);
                            break;

                        default:
                            status_kepemilikan.setSelection(0);
                            break;
                    }
                }
            }
        }

        cbSesuai_KTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Copies only when the box becomes checked. Unticking it leaves the copied values
                // in the form.
                if (b && tinggalData != null) {
                    alamat.setText(tinggalData.getAlamatKtp());
                    rt.setText(tinggalData.getRtKtp());
                    rw.setText(tinggalData.getRwKtp());
                    pos.setText(tinggalData.getKodePosKtp());
                    provinsi.setText(tinggalData.getProvinsiDomisili());
                    kota.setText(tinggalData.getKotaKtp());
                    kecamatan.setText(tinggalData.getKecamatanKtp());
                    kelurahan.setText(tinggalData.getKelurahanKtp());
                }
            }
        });

        // As on the business-address screen, the dialog is handed the postal-code and region
        // fields, and its choice reaches saveTinggal only through their text.
        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemSearchDialog dialog = new ItemSearchDialog(SurveyAlamatTinggal.this, pos, provinsi, kota, kecamatan, kelurahan, dati2_dom);
                dialog.show();
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTinggal();
            }
        });
    }

    /**
     * Reads the form as typed, with no validation. The spinner is translated back into the stored
     * code before the record is built.
     */
    private void saveTinggal(){
        Date currentTime = new Date();
        // Uses the device's default time zone and locale, with dots rather than colons in the time
        // part. The result is passed as the record's second-to-last argument.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        String tanggal = df.format(currentTime);

        String alamatText = alamat.getText().toString();
        String rtText = rt.getText().toString();
        String rwText = rw.getText().toString();
        String posText = pos.getText().toString();
        String dati2Text = dati2_dom.getText().toString();

        String provinsiText = provinsi.getText().toString();
        String kotaText = kota.getText().toString();
        String kecamatanText = kecamatan.getText().toString();
        String kelurahanText = kelurahan.getText().toString();
        String lama_menetapText = lama_menetap.getText().toString();
        long statusId = status_kepemilikan.getSelectedItemId();

        // Reverses the mapping in onCreate: id 1 gives "0", 2 gives "1" and 3 gives "3". Id 0
        // leaves statusKode as it was.
        if (statusId == 1L) {
            statusKode = "0";

        } else if (statusId == 2L) {
            statusKode = "1";
            
        } else if (statusId == 3L) {
            statusKode = "3";
        }

        try {
            // The constructor is positional; surveyId fills the first two slots. The domicile
            // block passes alamat, rt, rw and pos, then kelurahan, kecamatan, kota and provinsi,
            // the reverse of the form's order. Moving any argument shifts it into another column.
            PersonalData alamatData = new PersonalData(surveyId,surveyId,"","","","","","",
                    "","","","","","","",
                    "","","",
                    "","","","","","","","",
                    "",lama_menetapText,
                    "","","","","","","","",
                    "","",statusKode,"","","","","",
                    "","","","","","","","","","","",dati2Text,"","",
                    alamatText,rtText,rwText,posText,
                    kelurahanText,kecamatanText,kotaText,provinsiText,
                    "","","","","","",
                    "","","","",
                    "","",new JSONObject(),tanggal,"");


            int updateValue = 0;
            // Only an update is tried. If no row matches surveyId the count is 0, the failure
            // toast appears and the screen stays open.
            updateValue = dbHelper.updatePersonalData(alamatData);

            if (updateValue > 0){
                Toast.makeText(this, "Sukses survey tempat tinggal.",Toast.LENGTH_LONG).show();
                finish();
            }
            else{
                Toast.makeText(this, "Gagal update data tempat tinggal.",Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e){
            // Any exception while building or writing the record shows only its message and leaves
            // the screen open.
            Toast.makeText(this, e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The home button finishes the activity without saving; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
